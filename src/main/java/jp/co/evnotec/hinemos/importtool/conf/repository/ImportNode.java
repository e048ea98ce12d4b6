/*
 * Imports node definitions from NODE.csv in the configured import directory: importNode reads all
 * rows, createNodeInfo maps each row's columns by position onto a NodeInfo, and registerNodeInfo
 * adds the node or, if getNode finds one with the same facility ID, modifies it. Rerunning the
 * import therefore updates existing nodes instead of failing on them. An over-long facility ID
 * ends the process with code 20, manager failures with code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.FacilityNotFoundException;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.repository.bean.NodeHostnameInfo;
import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ノード情報定義をインポートするクラス
 *
 * NODE.csv（ExportNodeが出力する39列）を読み込み、ノードを追加または変更します。
 */
public class ImportNode {
	// ログ
	private static Log log = LogFactory.getLog(ImportNode.class);

	/** ノード一覧格納用リスト */
	private ArrayList<ArrayList<String>> nodeInfos = null;

	/**
	 * ノード情報インポート処理
	 */
	public void importNode() {
		log.info(Messages.getMsg("Node.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		// ノードCSVファイル読み込み
		nodeInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/NODE.csv");

		// ノード登録
		for (ArrayList<String> nodeInfo : nodeInfos) {
			registerNodeInfo(createNodeInfo(nodeInfo));
		}

		log.info(Messages.getMsg("Node.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * CSVの1行からノード情報を作成する
	 *
	 * @param nodeInfo CSVの1行ごとの情報を保持したリスト
	 * @return ノード情報
	 */
	public NodeInfo createNodeInfo(ArrayList<String> nodeInfo) {
		NodeInfo ni = new NodeInfo();

		// ファシリティID
		String facilityId = CheckString.checkLength(nodeInfo.get(0), 64);
		// Only the facility ID is fatal when too long, because it identifies the node; name and
		// description go through checkLength, which truncates and warns.
		if (!facilityId.equals(nodeInfo.get(0))) {
			String errargs[] = { com.clustercontrol.util.Messages.getString("facility.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", errargs));
			System.exit(20);
		}
		ni.setFacilityId(facilityId);
		ni.setFacilityName(checkLength(nodeInfo.get(1), 256, "facility.name"));
		ni.setDescription(checkLength(nodeInfo.get(2), 1024, "description"));
		// Each column position here must match the CSV column order; a shifted column moves every
		// later value into the wrong field.
		ni.setPlatformFamily(cell(nodeInfo, 3));
		ni.setHardwareType(cell(nodeInfo, 4));
		ni.setIconImage(cell(nodeInfo, 5));
		// Yes/no columns (6 for valid, 19 for DHCP client) are converted through toBoolean.
		ni.setValid(toBoolean(cell(nodeInfo, 6)));
		ni.setSnmpPort(Integer.valueOf(cell(nodeInfo, 7)));
		ni.setSnmpCommunity(cell(nodeInfo, 8));
		ni.setSnmpVersion(cell(nodeInfo, 9));
		ni.setSnmpTimeout(Integer.valueOf(cell(nodeInfo, 10)));
		ni.setSnmpRetryCount(Integer.valueOf(cell(nodeInfo, 11)));
		ni.setSnmpProxy(cell(nodeInfo, 12));
		ni.setWbemUser(cell(nodeInfo, 13));
		ni.setWbemUserPassword(cell(nodeInfo, 14));
		ni.setWbemPort(Integer.valueOf(cell(nodeInfo, 15)));
		ni.setWbemProtocol(cell(nodeInfo, 16));
		ni.setWbemTimeout(Integer.valueOf(cell(nodeInfo, 17)));
		ni.setWbemRetryCount(Integer.valueOf(cell(nodeInfo, 18)));
		ni.setDhcpClient(toBoolean(cell(nodeInfo, 19)));
		ni.setIpAddressType(Integer.valueOf(cell(nodeInfo, 20)));
		ni.setIpAddressVersion(Integer.valueOf(cell(nodeInfo, 21)));
		ni.setIpAddressV4(cell(nodeInfo, 22));
		ni.setIpAddressV6(cell(nodeInfo, 23));
		// ホスト名は1件のみ
		NodeHostnameInfo hostname = new NodeHostnameInfo();
		hostname.setHostname(cell(nodeInfo, 24));
		ArrayList<NodeHostnameInfo> hostnames = new ArrayList<NodeHostnameInfo>();
		hostnames.add(hostname);
		ni.setNodeHostnameInfo(hostnames);
		ni.setNodeName(cell(nodeInfo, 25));
		ni.setOsName(cell(nodeInfo, 26));
		ni.setOsRelease(cell(nodeInfo, 27));
		ni.setOsVersion(cell(nodeInfo, 28));
		ni.setCharacterSet(cell(nodeInfo, 29));
		ni.setVirtualizationNodeType(cell(nodeInfo, 30));
		ni.setVmManagementNode(cell(nodeInfo, 31));
		ni.setVmIndex(Integer.valueOf(cell(nodeInfo, 32)));
		ni.setVmName(cell(nodeInfo, 33));
		ni.setVirtualizationSolution(cell(nodeInfo, 34));
		ni.setVmId(cell(nodeInfo, 35));
		ni.setVmUser(cell(nodeInfo, 36));
		ni.setVmUserPassword(cell(nodeInfo, 37));
		ni.setVmProtocol(cell(nodeInfo, 38));
		return ni;
	}

	/**
	 * 長さを超える値は切り捨て、警告を出力します。
	 */
	private String checkLength(String value, int length, String itemKey) {
		// The warning is logged whenever CheckString.checkLength changes the value, and the
		// returned value is stored either way.
		String checked = CheckString.checkLength(value, length);
		if (!checked.equals(value)) {
			String errargs[] = { com.clustercontrol.util.Messages.getString(itemKey), String.valueOf(length) };
			log.warn(Messages.getMsg("ImportTool.Common.2", errargs));
		}
		return checked;
	}

	/**
	 * 列の値を返します。末尾の空の列はCSV読込時に落ちるため、列がない場合は空文字とします。
	 */
	private String cell(ArrayList<String> nodeInfo, int index) {
		return index < nodeInfo.size() ? nodeInfo.get(index) : "";
	}

	/**
	 * The CSV text is first mapped to the yes/no type value, then that type to a Boolean.
	 */
	private Boolean toBoolean(String value) {
		return YesNoConstant.typeToBoolean(YesNoConstant.stringToType(value));
	}

	/**
	 * ノードを登録します。
	 *
	 * @param ni ノード情報
	 */
	protected void registerNodeInfo(NodeInfo ni) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		String facilityId = ni.getFacilityId();
		try {
			// getNode returns null for an unknown facility and instanceof is false for null, so a
			// missing node is added and an existing one is modified with the full imported data.
			if (getNode(facilityId) instanceof NodeInfo) {
				Object[] pathArg = { facilityId };
				log.info(Messages.getMsg("FacilityID", pathArg) + " (" + Messages.getMsg("modify") + ")");
				repCtrl.modifyNode(ni);
			} else {
				Object[] pathArg = { facilityId };
				log.info(Messages.getMsg("FacilityID", pathArg) + " (" + Messages.getMsg("add") + ")");
				repCtrl.addNode(ni);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ノード情報を取得します。
	 *
	 * @param facilityId
	 * @return ノード情報（存在しない場合はnull）
	 */
	protected NodeInfo getNode(String facilityId) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		NodeInfo node = null;
		try {
			// A FacilityNotFoundException is swallowed so node stays null, which registerNodeInfo
			// treats as "add"; any other exception exits with code 14.
			node = repCtrl.getNode(facilityId);
		} catch (FacilityNotFoundException e) {
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return node;
	}
}
