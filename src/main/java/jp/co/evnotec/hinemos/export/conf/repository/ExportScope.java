/*
 * Exports the scope hierarchy to a SCOPE CSV file. exportScope fetches the facility tree through
 * getFacilityTree. getFacilityTreeItem walks it depth first; for each scope item it loads the
 * ScopeInfo via getScope and builds a row of scope ID, name, description and parent scope ID. Rows
 * are sorted on the scope ID in column 0 and written under Export.Dir. Manager call failures end
 * the process with exit status 14.
 */
package jp.co.evnotec.hinemos.export.conf.repository;

import com.clustercontrol.bean.FacilityTreeItem;
import com.clustercontrol.repository.bean.FacilityInfo;
import com.clustercontrol.repository.bean.ScopeInfo;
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
 * ノード構成情報（スコープ）のエクスポートを行なうクラス <BR>
 * 
 */
public class ExportScope {

	/** ログ出力の実体 */
	private static Log log = LogFactory.getLog(ExportScope.class);

	/**
	 * ノード構成情報をエクスポート
	 */
	public void exportScope() {

		log.info(
				Messages.getMsg(
						"Scope.Start",
						new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> scopeList = new ArrayList<ArrayList<String>>();

		// スコープ情報の取得
		FacilityTreeItem facilityTree = getFacilityTree();
		// 情報の取得
		getFacilityTreeItem(facilityTree, scopeList);

		// scopeId を昇順に並び替え
		Collections.sort(scopeList,
				new StringListComparator(0));

		// タイムスタンプ設定を判断しフォーマット
		String strTimestamp = "";
		String isTimestamp = Config.getConfig("file.timestamp");
		// Only "on", in any case, adds "_yyyyMMdd_HHmmss" to the name; any other value writes
		// SCOPE.csv each time.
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
				+ "/SCOPE"
				+ strTimestamp
				+ ".csv", scopeList);

		// end
		log.info(
				Messages.getMsg(
						"Scope.End",
						new String[] {Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * スコープ情報を格納
	 * 
	 * @param facilityTree
	 * @param scopeList
	 */
	public void getFacilityTreeItem(FacilityTreeItem facilityTree,
			ArrayList<ArrayList<String>> scopeList) {
		// 自分がFacilityIdを持っていたらFacilityInfoが返ってくるので真。スコープならば格納。
		if (facilityTree.getData() instanceof FacilityInfo) {
			FacilityInfo facilityInfo = (FacilityInfo)facilityTree.getData();
			// Only items of facility type 0 with a non-empty ID become rows. The null test must
			// stay before compareTo, which would throw on a null ID.
			if (facilityInfo.getFacilityId() != null
					&& facilityInfo.getFacilityId().compareTo("") != 0
					&& facilityInfo.getFacilityType().intValue() == 0) {
				Object[] args = {facilityInfo.getFacilityId()};
				log.info(Messages.getMsg("FacilityID", args));
				ScopeInfo info = getScope(facilityInfo.getFacilityId());

				ArrayList<String> item = createCsvFormat(info);

				String parentScopeId = "";
				// A scope with no parent, or whose parent has no FacilityInfo or a null or empty
				// ID, gets an empty parent column.
				if ((facilityTree.getParent() != null)
						&& (facilityTree.getParent().getData() instanceof FacilityInfo)) {
					FacilityInfo parentInfo = (FacilityInfo)facilityTree
							.getParent().getData();
					if (parentInfo.getFacilityId() != null
							&& parentInfo.getFacilityId().compareTo("") != 0) {
						// 親スコープID を格納
						parentScopeId = parentInfo.getFacilityId();
					}
				}

				// Here the parent ID is appended as the last column, after the description, while
				// the node scope export puts it first.
				item.add(parentScopeId);
				scopeList.add(item);
			}
		}

		// 子を持つファシリティに対して、再帰的に処理実行
		FacilityTreeItem[] children = facilityTree.getChildren();
		// Every child is visited whatever its type, so scopes nested at any depth are reached.
		for (FacilityTreeItem child : children) {
			this.getFacilityTreeItem(child, scopeList);
		}
	}

	/**
	 * スコープリストを CSV 形式に変換します。
	 * 
	 * @param scopeInfo
	 *            {@link ScopeInfo}
	 * @return list エクスポートするスコープリスト
	 */
	public ArrayList<String> createCsvFormat(ScopeInfo scopeInfo) {
		// The column order is ID, name, description. The sort in exportScope relies on the ID
		// staying in column 0.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getStringValue(scopeInfo.getFacilityId()));
		list.add(getStringValue(scopeInfo.getFacilityName()));
		list.add(getStringValue(scopeInfo.getDescription()));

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
	 * スコープ情報プロパティ取得処理
	 * 
	 * @param facilityId
	 *            情報の取得対象となるスコープのID
	 * @return 取得したスコープ情報プロパティ
	 */
	protected ScopeInfo getScope(String facilityId) {
		RepositoryController manager = EjbConnectionManager
				.getConnectionManager().getRepositoryController();

		ScopeInfo node = null;

		try {
			node = manager.getScopeProperty(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting here with status 14 happens during the tree walk, before exportScope writes
			// anything, so no partial file is produced.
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
