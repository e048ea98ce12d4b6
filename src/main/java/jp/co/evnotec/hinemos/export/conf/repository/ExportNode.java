/*
 * Exports every node registered on the manager to a NODE CSV file, one row per node. exportNode
 * gets the node facility IDs from getNodeList, fetches each NodeInfo with getNode, turns it into a
 * row with createCsvFormat, sorts the rows on the facility ID in column 0 and writes them under
 * Export.Dir. createCsvFormat formats values through getStringValue, getIntegerValue and
 * getBooleanValue. A subclass can therefore change how cells look by overriding those three
 * methods, without touching column order. Manager call failures end the process with exit status
 * 14.
 */
package jp.co.evnotec.hinemos.export.conf.repository;

import com.clustercontrol.bean.SnmpVersionConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.repository.bean.NodeHostnameInfo;
import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ファシリティ(ノード)のエクスポートを行なうクラス <BR>
 * 
 */
public class ExportNode {

	/** ログ出力の実体 */
	private static Log log = LogFactory.getLog(ExportNode.class);

	/**
	 * NODEの情報をエクスポート
	 */
	public void exportNode() {

		log.info(
				Messages.getMsg(
						"Node.Start",
						new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> nodeList = new ArrayList<ArrayList<String>>();
		ArrayList<?> outputList = getNodeList();
		// A null list fails this test, leaving nodeList empty, so the written file has no rows.
		if (outputList instanceof ArrayList<?>) {
			Iterator<?> itr = ((ArrayList<?>)outputList).iterator();
			while (itr.hasNext()) {
				// 情報の取得
				String facilityId = (String)itr.next();
				Object[] args = {facilityId};
				log.info(Messages.getMsg("FacilityID", args));
				NodeInfo info = getNode(facilityId);

				// CSV形式へ変換
				ArrayList<String> item = createCsvFormat(info);
				nodeList.add(item);
			}
			// facilityIdを昇順に並び替え
			Collections.sort(nodeList,
					new StringListComparator(0));
		}

		// タイムスタンプ設定を判断しフォーマット
		String strTimestamp = "";
		String isTimestamp = Config.getConfig("file.timestamp");
		// When file.timestamp is "on" in any case, the name becomes NODE_yyyyMMdd_HHmmss.csv using
		// the current local time; any other value writes NODE.csv each time.
		if (isTimestamp.equalsIgnoreCase("on")) {
			// フォーマット指定
			// 日付を「yyyyMMdd_HHmmss」という形式に設定
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date date = new Date();
			strTimestamp = "_"
					+ simpledateformat.format(date);
		}

		// 取得リストをファイルに書き込む
		String outDir = Config.getConfig("Export.Dir");
		WriteCsvFile.writeCsvFile(outDir
				+ "/NODE"
				+ strTimestamp
				+ ".csv", nodeList);

		log.info(
				Messages.getMsg(
						"Node.End",
						new String[] {Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * ノード情報リストを CSV 形式に変換します。
	 * 
	 * @param nodeInfo
	 *            {@link NodeInfo}
	 * @return list エクスポートするノード情報リスト
	 */
	public ArrayList<String> createCsvFormat(NodeInfo nodeInfo) {
		// The order of these adds defines the CSV layout, starting with the facility ID that
		// exportNode sorts on. Inserting or moving a column shifts every later one.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getStringValue(nodeInfo.getFacilityId()));
		list.add(getStringValue(nodeInfo.getFacilityName()));
		list.add(getStringValue(nodeInfo.getDescription()));
		list.add(getStringValue(nodeInfo.getPlatformFamily()));
		list.add(getStringValue(nodeInfo.getHardwareType()));
		list.add(getStringValue(nodeInfo.getIconImage()));
		list.add(getBooleanValue(nodeInfo.isValid()));
		list.add(getIntegerValue(nodeInfo.getSnmpPort()));
		list.add(getStringValue(nodeInfo.getSnmpCommunity()));

		String version = getStringValue(nodeInfo.getSnmpVersion());
		// Any SNMP version other than the V1 and V2 constants is written as an empty column.
		if (!version.equals(SnmpVersionConstant.STRING_V1)
				&& !version.equals(SnmpVersionConstant.STRING_V2)) {
			version = ""; // V1、V2以外はエクスポートしない
		}
		list.add(version);

		list.add(getIntegerValue(nodeInfo.getSnmpTimeout()));
		list.add(getIntegerValue(nodeInfo.getSnmpRetryCount()));
		list.add(getStringValue(nodeInfo.getSnmpProxy()));
		list.add(getStringValue(nodeInfo.getWbemUser()));
		list.add(getStringValue(nodeInfo.getWbemUserPassword()));
		list.add(getIntegerValue(nodeInfo.getWbemPort()));
		list.add(getStringValue(nodeInfo.getWbemProtocol()));
		list.add(getIntegerValue(nodeInfo.getWbemTimeout()));
		list.add(getIntegerValue(nodeInfo.getWbemRetryCount()));
		list.add(getBooleanValue(nodeInfo.getDhcpClient()));
		list.add(getIntegerValue(nodeInfo.getIpAddressType()));
		list.add(getIntegerValue(nodeInfo.getIpAddressVersion()));
		list.add(getStringValue(nodeInfo.getIpAddressV4()));
		list.add(getStringValue(nodeInfo.getIpAddressV6()));
		// Only the first hostname entry is exported, and the list needs at least one entry, or
		// get(0) throws IndexOutOfBoundsException.
		list.add(getStringValue(((NodeHostnameInfo)nodeInfo.getNodeHostnameInfo().get(0))
				.getHostname()));
		list.add(getStringValue(nodeInfo.getNodeName()));
		list.add(getStringValue(nodeInfo.getOsName()));
		list.add(getStringValue(nodeInfo.getOsRelease()));
		list.add(CheckString.checkReturn(getStringValue(nodeInfo.getOsVersion())));
		list.add(getStringValue(nodeInfo.getCharacterSet()));
		list.add(getStringValue(nodeInfo.getVirtualizationNodeType()));
		list.add(getStringValue(nodeInfo.getVmManagementNode()));
		list.add(getIntegerValue(nodeInfo.getVmIndex()));
		list.add(getStringValue(nodeInfo.getVmName()));
		list.add(getStringValue(nodeInfo.getVirtualizationSolution()));
		list.add(getStringValue(nodeInfo.getVmId()));
		list.add(getStringValue(nodeInfo.getVmUser()));
		list.add(getStringValue(nodeInfo.getVmUserPassword()));
		list.add(getStringValue(nodeInfo.getVmProtocol()));
		return list;
	}

	/**
	 * getStringValue Override if you would like modify the format.
	 * 
	 * @param str
	 * @return
	 */
	public String getStringValue(String str) {
		// This is an overridable hook, and the default returns the value unchanged, so a null
		// field gives a null cell.
		return str;
	}

	/**
	 * getIntegerValue Override if you would like modify the format.
	 * 
	 * @param i
	 * @return
	 */
	public String getIntegerValue(Integer i) {
		// The default is Integer.toString, so a port of 161 becomes "161"; the value must not be
		// null.
		return i.toString();
	}

	/**
	 * getBooleanValue Override if you would like modify the format.
	 * 
	 * @param bool
	 * @return
	 */
	public String getBooleanValue(Boolean bool) {
		// Unboxing the flag means a null Boolean throws. true maps to
		// YesNoConstant.typeToString(1) and false to typeToString(0).
		if (bool) {
			return YesNoConstant.typeToString(1);
		} else {
			return YesNoConstant.typeToString(0);
		}
	}

	/**
	 * Get NodeInfo from server.
	 * 
	 * @param facilityId
	 * @return NodeInfo
	 */
	protected NodeInfo getNode(String facilityId) {
		RepositoryController manager = EjbConnectionManager
				.getConnectionManager().getRepositoryController();

		NodeInfo node = null;

		try {
			node = manager.getNode(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception is logged and the JVM exits with status 14 instead of returning.
			System.exit(14);
		}
		return node;
	}

	/**
	 * Get NodeInfo list from server.
	 * 
	 * @return nodeList
	 */
	protected ArrayList<?> getNodeList() {
		RepositoryController manager = EjbConnectionManager
				.getConnectionManager().getRepositoryController();

		ArrayList<?> outputList = null;
		try {
			outputList = manager.getNodeFacilityIdList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Same exit rule as getNode; this ID list is read before any node is fetched.
			System.exit(14);
		}
		return outputList;
	}
}
