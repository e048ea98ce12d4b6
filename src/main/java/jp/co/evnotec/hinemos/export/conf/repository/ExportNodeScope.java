/*
 * Exports which nodes sit in which scopes to a NODE_SCOPE CSV file. exportNodeScope fetches the
 * whole facility tree once with getFacilityTree. getFacilityTreeItem then walks it depth first;
 * for each node item it fetches the NodeInfo through getNode and adds a row of parent scope ID,
 * facility ID and facility name. Rows are sorted by parent scope ID, then facility ID, before
 * being written under Export.Dir. Manager call failures end the process with exit status 14.
 */
package jp.co.evnotec.hinemos.export.conf.repository;

import com.clustercontrol.bean.FacilityTreeItem;
import com.clustercontrol.repository.bean.FacilityInfo;
import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ノード配置スコープのエクスポートを行なうクラス <BR>
 * 
 */
public class ExportNodeScope {

	/** ログ出力の実体 */
	private static Log log = LogFactory.getLog(ExportNodeScope.class);

	/**
	 * ノード配置スコープ情報をエクスポート
	 */
	public void exportNodeScope() {

		log.info(
				Messages.getMsg(
						"NodeScope.Start",
						new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> nodeScopeList = new ArrayList<ArrayList<String>>();

		// スコープ構成情報の取得
		FacilityTreeItem facilityTree = getFacilityTree();
		// 情報の取得
		getFacilityTreeItem(facilityTree, nodeScopeList);

		// ノードIDで並べた後、親スコープIDを昇順に並べる
		Collections.sort(nodeScopeList, new StringListComparator(1));
		// Collections.sort is stable. Sorting on column 1 first and column 0 last leaves rows
		// ordered by parent scope ID, with ties ordered by node ID; swapping the two calls would
		// swap that priority.
		Collections.sort(nodeScopeList, new StringListComparator(0));

		// タイムスタンプ設定を判断しフォーマット
		String strTimestamp = "";
		String isTimestamp = Config.getConfig("file.timestamp");
		// Only "on", in any case, adds "_yyyyMMdd_HHmmss" to the name; any other value writes
		// NODE_SCOPE.csv.
		if (isTimestamp.equalsIgnoreCase("on")) {
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date date = new Date();
			strTimestamp = "_"
					+ simpledateformat.format(date);
		}

		// 取得リストをファイルに書き込む
		String outDir = Config.getConfig("Export.Dir");
		WriteCsvFile.writeCsvFile(outDir
				+ "/NODE_SCOPE"
				+ strTimestamp
				+ ".csv", nodeScopeList);

		// end
		log.info(
				Messages.getMsg(
						"NodeScope.End",
						new String[] {Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * スコープ下のノード情報を格納
	 * 
	 * @param facilityTree
	 * @param nodeScopeList
	 */
	public void getFacilityTreeItem(FacilityTreeItem facilityTree,
			ArrayList<ArrayList<String>> nodeScopeList) {
		// 自分がノードだったら、自分の情報をリストに格納（ノード配置スコープ用）
		if (facilityTree.getData() instanceof FacilityInfo) {
			FacilityInfo facilityInfo = (FacilityInfo)facilityTree.getData();
			// Only items of facility type 1 with a non-empty ID become rows. Type 1 is tested
			// first, and the null test comes before compareTo, which would throw on a null ID.
			if (facilityInfo.getFacilityType().intValue() == 1
					&& facilityInfo.getFacilityId() != null
					&& facilityInfo.getFacilityId().compareTo("") != 0) {
				Object[] args = {facilityInfo.getFacilityId()};
				log.info(Messages.getMsg("FacilityID", args));
				// The node is fetched at each placement, so a node under two scopes is fetched
				// twice and gives two rows with different parent IDs.
				NodeInfo info = getNode(facilityInfo.getFacilityId());

				ArrayList<String> item = createCsvFormat(info);

				String parentScopeId = "";
				// The parent column stays empty when there is no parent, the parent's data is not
				// a FacilityInfo, or its ID is null or empty.
				if ((facilityTree.getParent() != null)
						&& (facilityTree.getParent().getData() instanceof FacilityInfo)) {
					FacilityInfo parentInfo = (FacilityInfo)facilityTree
							.getParent().getData();
					if (parentInfo.getFacilityId() != null
							&& parentInfo.getFacilityId().compareTo("") != 0) {
						parentScopeId = parentInfo.getFacilityId();
					}
				}
				// facilityId の左に親スコープID を追加
				item.add(0, parentScopeId);
				// After the insert at index 0 the row reads parent scope ID, facility ID, facility
				// name.
				nodeScopeList.add(item);
			}
		}

		// 子を持つファシリティに対して、再帰的に処理実行
		FacilityTreeItem[] children = facilityTree.getChildren();
		// Every child is visited whatever its type, so nodes nested in deeper scopes are reached
		// too.
		for (FacilityTreeItem child : children) {
			this.getFacilityTreeItem(child, nodeScopeList);
		}
	}

	/**
	 * ノード情報リストを CSV 形式に変換します。
	 * 
	 * @param nodeInfo
	 *            {@link NodeInfo}
	 * @return list エクスポートするノード情報リスト
	 */
	public ArrayList<String> createCsvFormat(NodeInfo nodeInfo) {
		// Only ID and name are added here; getFacilityTreeItem inserts the parent scope ID in
		// front.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getStringValue(nodeInfo.getFacilityId()));
		list.add(getStringValue(nodeInfo.getFacilityName()));

		return list;
	}

	/**
	 * getStringValue Override if you would like modify the format.
	 * 
	 * @param str
	 * @return
	 */
	public String getStringValue(String str) {
		return str;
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
			// Any exception is logged and the JVM exits with status 14.
			System.exit(14);
		}
		return node;
	}

	/**
	 * Get FacilityTree from server.
	 * 
	 * @return FacilityTree
	 */
	protected FacilityTreeItem getFacilityTree() {
		RepositoryController manager = EjbConnectionManager
				.getConnectionManager().getRepositoryController();

		FacilityTreeItem facilityTree = null;
		try {
			// The tree is requested for the JVM default locale.
			facilityTree = manager.getFacilityTree(Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return facilityTree;
	}
}
