/*
 * Writes the pattern of each syslog-ng monitor rule onto the nodes that the rule covers, over SSH,
 * so that the monitor has matching input. test() first builds two maps keyed by node facility ID:
 * messageMap holds filter patterns from the syslog-ng monitor manager, and fileMap holds
 * log-transfer file paths from the log-transfer manager. Both maps turn scope IDs into node IDs
 * through getFacilityIdList. For each node in messageMap, logger() reads the node's platform; for
 * Linux, loggerLinux asks on the console for a user, opens one SSH session and runs one exec
 * channel per pattern. Every repository or manager call that throws logs the error and ends the
 * process with status 14.
 */
package jp.co.evnotec.hinemos.test.monitor.syslogng;

import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.SyslogNGController;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestMonitorSyslogng {

	/** ログ出力のインスタンス。 */
	private static Log log = LogFactory.getLog(TestMonitorSyslogng.class);

	/*入力受付用*/
	protected BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

	/* メッセージリスト表 */
	protected HashMap<String, ArrayList<String>> messageMap = new HashMap<String, ArrayList<String>>();
	/* ファイルリスト表 */
	protected HashMap<String, ArrayList<String>> fileMap = new HashMap<String, ArrayList<String>>();

	/** 接続先IPアドレス取得用の属性リスト */
	protected static final ArrayList<String> attributeListTarget = new ArrayList<String>();
	/** プラットフォーム取得用の属性リスト */
	protected static final ArrayList<String> attributeListPlatform = new ArrayList<String>();

	static {
		// These names are the keys getTargetIP reads back from the getNodeDetail result, so a
		// renamed key here must be renamed there too.
		attributeListTarget.add("ipProtocolNumber");
		attributeListTarget.add("ccNodeName");
		attributeListTarget.add("ipNetworkNumber");
		attributeListTarget.add("ccIpNetworkNumberV6");

		// getPlatform reads only this attribute from the node detail map.
		attributeListPlatform.add("ccPlatform");
	}

	/**
	 * 実行メソッド
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		TestMonitorSyslogng test = new TestMonitorSyslogng();
		test.test();
	}

	/**
	 * 実行処理。
	 */
	public void test() {
		log.info("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg("TestTool.Syslogng.Start"));

		/** メッセージリスト 取得 */
		messageMap = getMessageMap();

		/** ファイルリスト 取得 */
		fileMap = getFileMap();

		/** リストからIDを取得 */
		Iterator<String> it = messageMap.keySet().iterator();

		// HashMap gives no fixed key order, so nodes are processed in no set order. A node that
		// appears only in fileMap gets nothing written.
		while (it.hasNext()) {
			String facilityId = it.next();

			Object[] param = new Object[] { facilityId };
			log.info("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg(
					"TestTool.FacilityID", param));

			/** ロガー実行 */
			logger(facilityId);

		}

		log.info("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg("TestTool.Syslogng.End"));
	}

	/**
	 * loggerを実行
	 * 
	 * @param facilityId
	 */
	protected void logger(String facilityId) {

		// プラットフォーム取得
		String platform = getPlatform(facilityId);

		// Only these three spellings match. Any other platform, including the empty string
		// returned for an empty facility ID, makes this method do nothing.
		if (platform.matches(".*(Linux|LINUX|linux).*")) {

			// Linuxの場合
			loggerLinux(facilityId);

		} else if (platform.matches(".*(Windows|WINDOWS|windows).*")) {

			// Windowsの場合
			loggerWindows(facilityId);

		}

	}

	/**
	 * loggerを実行 (Linuxの場合)
	 * 
	 * @param facilityId
	 */
	protected void loggerLinux(String facilityId) {

		// Any exception here ends the process with status 14, including a failed uid read, a
		// refused connection or a failed command channel.
		try {

			String userName = "";
			String targetIP = getTargetIP(facilityId);

			// SSH JAVA Console
			// Connection(Exec)

			JSch jsch = new JSch();

			/** 接続ユーザーID取得 */
			System.out.println("Enter uid (" + targetIP + ")");
			System.out.print("uid > ");
			// The user name is typed on the console for each Linux node in turn.
			userName = reader.readLine();

			/** セッション情報登録 */
			Session session = jsch.getSession(userName, targetIP, 22);

			/** ユーザインフォ登録 */
			UserInfo ui = new MyUserInfo();
			// During connect, MyUserInfo answers host-key questions and the password prompt from
			// the console.
			session.setUserInfo(ui);

			/** セッション接続 */
			session.connect();

			Channel channel;

			/** 対象メッセージが登録されているかチェック */
			if (messageMap.get(facilityId) instanceof ArrayList) {

				/** ファイル(*)にメッセージを書き込む */
				for (String msg : messageMap.get(facilityId)) {

					// target stays the empty literal unless one of this node's transfer file paths
					// occurs in the message. The first match in list order wins.
					String target = "";
					String command = "";

					if (fileMap.get(facilityId) instanceof ArrayList) {
						for (String file : fileMap.get(facilityId)) {
							// The path is placed inside a regular expression, so it matches by
							// pattern rather than literal text. For example, the message "err
							// /var/log/a.log" matches the path /var/log/a.log, and any '.' in the
							// path also matches any single character.
							if (msg.matches(".*" + file + ".*")) {
								target = file;
								break;
							}
						}
					}

					// シェルの単一引用符内で安全に扱えるようにエスケープ
					String quotedMsg = msg.replace("'", "'\\''");

					// The reference test holds only while target is still the empty literal
					// assigned above. In that case the message goes to the system log through
					// logger; otherwise it is appended to the matched file. Quoting example: it's
					// becomes 'it'\''s'.
					if (target == "") {
						/** 設定ファイルが無い場合:LOGGERコマンド */
						command = "logger '" + quotedMsg + "'";

					} else {
						/** 設定ファイルが有る場合:ECHOコマンド */
						command = "echo '" + quotedMsg + "' >> '" + target.replace("'", "'\\''") + "'";
					}

					/** 実行コマンドを表示 */
					log.info("[" + Messages.getMsg("TestSyslog") + "] " + "Command Execute : " + command);
					// The command is written to the console as well as to the log.
					System.out.println("Command Execute : " + command);

					/** チャネルオープン */
					channel = session.openChannel("exec");

					/** コマンドをセットする */
					((ChannelExec) channel).setCommand(command);

					/** チャネルにインプットストリームをセットする */
					channel.setInputStream(null);

					/** チャネルにエラーストリームをセットする */
					((ChannelExec) channel).setErrStream(System.err);

					/** インプットストリームを取得する */
					InputStream in = channel.getInputStream();

					/** チャネル接続 */
					channel.connect();

					/** 読み込み用バッファ */
					byte[] tmp = new byte[1024];

					// Polls every 500 ms and prints any remote output until the channel closes.
					// The exit status is read only after the close.
					while (true) {

						String outStr = "";

						/** インプットストリームを読み込む */
						while (in.available() > 0) {
							/** インプットストリームから読み込む */
							int i = in.read(tmp, 0, 1024);
							// read returns -1 at end of stream, which ends this pass.
							if (i < 0)
								break;
							/** バイナリを文字列に変換し、出力 */
							outStr = new String(tmp, 0, i);
							// Each chunk is decoded with the platform default charset.
							System.out.print(outStr);
						}

						/** 接続中か否か判定 */
						if (channel.isClosed()) {
							// The exit status is only logged. A nonzero status does not stop the
							// loop over the remaining messages.
							log.info("[" + Messages.getMsg("TestSyslog") + "] " + "ExitCode : "
									+ channel.getExitStatus());
							System.out.println("ExitCode : " + channel.getExitStatus());
							break;
						}

						/** 一時待機 */
						try {
							// Interruption of the wait is ignored, and polling goes on.
							Thread.sleep(500);
						} catch (Exception ee) {
						}
					}

					// Each message gets its own exec channel, closed here before the next one. The
					// SSH session is shared by all messages for this node.
					channel.disconnect();
				}
			}

			/** セッション切断 */
			session.disconnect();

		} catch (Exception e) {

			log.error("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg(
					"TestTool.ConnectManagerFailed"), e);
			// Every failure path in this class uses the same exit status 14.
			System.exit(14);
		}
	}

	/**
	 * loggerを実行 (Windowsの場合)
	 * 
	 * @param facilityId
	 */
	protected void loggerWindows(String facilityId) {
	}

	/**
	 * プラットフォームを取得
	 * 
	 * @param facilityId
	 * @return
	 */
	protected String getPlatform(String facilityId) {

		// ノードマネージャ接続
		RepositoryController repositoryManager =
				EjbConnectionManager.getConnectionManager().getRepositoryController();

		// An empty string is returned when the facility ID is null or empty.
		String platform = "";

		if (facilityId != null && !"".equals(facilityId)) {
			try {

				HashMap<String, Object> map =
						repositoryManager.getNodeDetail(facilityId, attributeListPlatform);
				// If the node detail lacks this attribute, the result is null.
				platform = (String) map.get("ccPlatform");

			} catch (Exception e) {

				log.error("[" + Messages.getMsg("TestSyslog") + "] "
						+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}

		}

		return platform;

	}

	/**
	 * IPアドレス取得
	 * 
	 * @param facilityId
	 * @return
	 */
	protected String getTargetIP(String facilityId) {

		// ノードマネージャ接続
		RepositoryController repositoryManager =
				EjbConnectionManager.getConnectionManager().getRepositoryController();

		// IPv4 is assumed when the node has no protocol number attribute.
		int ipVersion = 4;
		String ipAddress = "";

		if (facilityId != null && !"".equals(facilityId)) {
			try {

				HashMap<String, Object> map =
						repositoryManager.getNodeDetail(facilityId, attributeListTarget);

				/** IPProtocolVersion取得 */
				if (map.get("ipProtocolNumber") != null) {
					// The value is cast to Integer, so the repository must store the version as an
					// Integer.
					ipVersion = (Integer) map.get("ipProtocolNumber");
				} else {
					ipVersion = 4;
				}

				/** ノードからIPアドレス取得 */
				if (ipVersion == 6) {
					// The stored IPv6 text is resolved. Exactly one address is required; any other
					// count throws UnknownHostException, which the catch turns into exit 14.
					InetAddress[] address =
							InetAddress.getAllByName((String) map.get("ccIpNetworkNumberV6"));
					// IPv6 アドレス一致数判定
					if (address.length != 1) {
						throw new UnknownHostException();
					}
					ipAddress = address[0].getHostAddress();
				} else {
					// The IPv4 address is used as stored, with no resolution or check.
					ipAddress = (String) map.get("ipNetworkNumber");
				}

			} catch (Exception e) {

				log.error("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg(
						"TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		}
		// Empty when the facility ID is null or empty, in which case the SSH session is created
		// with an empty host.
		return ipAddress;
	}

	/**
	 * ファシリティのリストを取得
	 * 
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> getFacilityIdList(String facilityId) {

		// ノードマネージャ接続
		RepositoryController repositoryManager =
				EjbConnectionManager.getConnectionManager().getRepositoryController();

		ArrayList<String> list = new ArrayList<String>();

		try {
			// A node ID comes back as a one-element list; a scope ID is expanded by the repository
			// into its target facility IDs.
			boolean node = repositoryManager.isNode(facilityId);

			if (node == true) {

				list.add(facilityId);

			} else {
				list.addAll(repositoryManager.getExecTargetFacilityIdList(facilityId));
			}

		} catch (Exception e) {

			log.error("[" + Messages.getMsg("TestSyslog") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return list;
	}

	/**
	 * メッセージリストを作成
	 * 
	 * @return
	 */
	protected HashMap<String, ArrayList<String>> getMessageMap() {

		// Patterns of all monitors are merged per node, and duplicates are kept. Example: monitor
		// A with pattern x on a scope holding N1 and N2, plus monitor B with pattern y on N1,
		// gives N1:[x, y] and N2:[x].
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

		ArrayList<LogFilterInfo> list = getSyslogngList();

		// instanceof is false for null, so a null rule list yields an empty map.
		if (list instanceof ArrayList) {

			for (LogFilterInfo info : list) {

				Object[] param = new Object[] { info.getMonitorId() };
				log.info("[" + Messages.getMsg("TestSyslog") + "] "
						+ Messages.getMsg("TestTool.MonitorID", param));

				ArrayList<String> facilityList = getFacilityIdList(info.getFacilityId());

				for (String facilityId : facilityList) {
					/** 既に登録されているか */
					ArrayList<String> mapList = map.get(facilityId);

					if (!(mapList instanceof ArrayList))
						mapList = new ArrayList<String>();

					// The pattern is used later both as the text written to the node and as the
					// string searched for file paths.
					mapList.add(info.getPattern());
					map.put(facilityId, mapList);

				}

			}

		}

		return map;

	}

	/**
	 * ルール一覧を取得
	 * 
	 * @return
	 */
	protected ArrayList<LogFilterInfo> getSyslogngList() {

		// 監視Syslog-ngマネージャ接続
		SyslogNGController manager =
				EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();

		ArrayList<LogFilterInfo> list = null;

		try {

			list = manager.getFilterInfoList();

		} catch (Exception e) {

			log.error("[" + Messages.getMsg("TestSyslog") + "] " + Messages.getMsg(
					"TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return list;
	}

	/**
	 * 送信先ファイル一覧を取得
	 * 
	 * @return
	 */
	protected HashMap<String, ArrayList<String>> getFileMap() {

		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

		// Raw list of rows; element 0 of each row is taken as the transfer ID.
		ArrayList logTransferIdList = getLogTransferIdList();

		if (logTransferIdList instanceof ArrayList) {

			for (ArrayList transferId : (ArrayList<ArrayList>) logTransferIdList) {

				Object[] param = new Object[] { (String) transferId.get(0) };
				log.info("[" + Messages.getMsg("TestSyslog") + "] "
						+ Messages.getMsg("TestTool.TransferID", param));

				LogTransferInfo logTransferInfo = getLogTransfer((String) transferId.get(0));

				// A transfer set on a scope adds its paths to every node in that scope.
				ArrayList<String> facilityList = getFacilityIdList(logTransferInfo.getFacilityId());

				for (String facilityId : facilityList) {
					/** 既に登録されているか */
					ArrayList<String> mapList = map.get(facilityId);

					if (!(mapList instanceof ArrayList))
						mapList = new ArrayList<String>();

					// The file info is treated as a list of LogTransferFileInfo through a cast to
					// raw ArrayList, so any other runtime type fails here.
					ArrayList<LogTransferFileInfo> list =
							(ArrayList<LogTransferFileInfo>) (ArrayList) logTransferInfo.getFileInfo();

					for (LogTransferFileInfo info : list) {
						// Paths from several transfers build up per node, duplicates included.
						mapList.add(info.getFilePath());
					}

					map.put(facilityId, mapList);

				}

			}

		}

		return map;

	}

	/**
	 * ログ送信情報取得
	 * 
	 * @param logTransferId
	 * @return
	 */
	protected LogTransferInfo getLogTransfer(String logTransferId) {

		// ログ収集マネージャ接続
		LogTransferController manager =
				EjbConnectionManager.getConnectionManager().getLogTransferController();

		LogTransferInfo logTransferInfo = null;

		try {

			logTransferInfo = manager.getLogTransfer(logTransferId);

		} catch (Exception e) {
			log.error("[" + Messages.getMsg("TestSyslog") + "] " + Messages
					.getMsg("TestTool.ConnectManagerFailed"),
					e);
			System.exit(14);
		}
		return logTransferInfo;
	}

	/**
	 * ログ送信ID一覧を取得
	 * 
	 * @return
	 */
	protected ArrayList getLogTransferIdList() {

		// ログ収集マネージャ接続
		LogTransferController manager =
				EjbConnectionManager.getConnectionManager().getLogTransferController();

		ArrayList result = null;
		try {
			result = manager.getLogTransferList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("TestSyslog") + "] " + Messages
					.getMsg("TestTool.ConnectManagerFailed"),
					e);
			System.exit(14);
		}
		return result;

	}

	/**
	 * JSch prompt handler that reads answers from the console. The passphrase is never read, as
	 * getPassphrase returns null.
	 */
	public static class MyUserInfo implements UserInfo {
		
		protected BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

		protected String passwd;

		public String getPassword() {
			// Null until promptPassword has stored a value.
			return passwd;
		}

		public boolean promptYesNo(String str) {
			try {
				System.out.println("\n" + str);
				System.out.print("y/n > ");
				// Only "y" or "yes" accepts, in any case and with surrounding spaces trimmed; any
				// other reply declines.
				String resp = reader.readLine().trim().toLowerCase();
				if (resp.equals("y")) {
					return true;
				} else if (resp.equals("yes")) {
					return true;
				}
				return false;
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
		}

		public String getPassphrase() {
			return null;
		}

		public boolean promptPassphrase(String message) {
			// Returns true without reading any input.
			return true;
		}

		public boolean promptPassword(String message) {
			try {
				System.out.println("\nEnter password");
				System.out.print("password > ");
				// The password is read with a plain readLine, so it shows on the console as typed.
				passwd = reader.readLine();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		public void showMessage(String message) {
			System.out.print("message");
		}
	}
}
