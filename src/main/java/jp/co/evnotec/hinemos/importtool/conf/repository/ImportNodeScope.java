/*
 * Replaces node-to-scope memberships in the repository with those listed in NODE_SCOPE.csv in the
 * configured import directory. importNodeScope reads the CSV and fetches the whole facility tree.
 * It walks the tree with deleteNodeScope to release each node from the scope above it, and only
 * then assigns each CSV row's node to its scope, so releases always come before the file's
 * assignments. Every repository call goes through the RepositoryController from
 * EjbConnectionManager, and a failure in any of them logs the error and ends the process with exit
 * status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.bean.FacilityTreeItem;
import com.clustercontrol.repository.bean.FacilityInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ノードスコープ情報定義をインポートするクラス
 */
public class ImportNodeScope {
	// ログ
	private static Log log = LogFactory.getLog(ImportNodeScope.class);

	/** ノードスコープ詳細一覧格納用リスト */
	private ArrayList<ArrayList<String>> nodeScopeInfos = null;

	/**
	 * ノードスコープ情報インポート処理
	 */
	public void importNodeScope() {
		log.info(
				Messages.getMsg("NodeScope.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		// インポートディレクトリの設定取得
		String filePath = Config.getConfig("Import.Dir")
				+ "/NODE_SCOPE.csv";

		// ノードスコープCSVファイル読み込み
		nodeScopeInfos = ReadCsvFile.readCsvFile(filePath);

		// 既存スコープ情報取得
		FacilityTreeItem tree = getFacilityTree();

		// 既存スコープ情報削除
		deleteNodeScope(tree);

		// スコープカード登録
		for (ArrayList<String> nodeScope : nodeScopeInfos) {
			// Column 0 is the scope ID and column 1 the node ID, so each row needs at least two
			// columns; a row "WEB,node01" assigns node01 to scope WEB.
			registerNodeScopeInfo(nodeScope.get(0), new String[] { nodeScope.get(1) });
		}

		log.info(Messages.getMsg("NodeScope.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * ノードスコープ情報を削除します。
	 */
	public void deleteNodeScope(FacilityTreeItem item) {
		if (item.getData() instanceof FacilityInfo) {
			FacilityInfo data = (FacilityInfo) item.getData();
			// ファシリティ種別 1 はノード
			if (data.getFacilityType().intValue() == 1) {
				// Nodes with a null or empty facility ID are not released, but their children are
				// still visited below.
				if (data.getFacilityId() != null && data.getFacilityId().compareTo("") != 0) {
					// The scope ID stays empty when the parent item is missing, holds no
					// FacilityInfo, or has a null or empty ID; the release is still sent with that
					// empty ID.
					String parentId = "";
					if (item.getParent() != null && item.getParent().getData() instanceof FacilityInfo) {
						FacilityInfo parentData = (FacilityInfo) item.getParent().getData();
						if (parentData.getFacilityId() != null && parentData.getFacilityId().compareTo("") != 0) {
							parentId = parentData.getFacilityId();
						}
					}
					releaseNodeScope(parentId, new String[] { data.getFacilityId() });
				}
			}
		}
		// Recursion visits the children of every item, whatever its type, so nodes under nested
		// scopes are reached depth-first.
		FacilityTreeItem[] items = item.getChildren();
		for (FacilityTreeItem child : items) {
			deleteNodeScope(child);
		}
	}

	/**
	 * スコープにノードを所属登録します。
	 * 
	 * @param scopeId
	 * @param node
	 */
	protected void registerNodeScopeInfo(String scopeId, String[] node) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			// An empty node array makes no repository call, and only the first node ID is logged
			// even when more are passed.
			if (node.length > 0) {
				Object[] pathArg = { scopeId, node[0] };
				log.info(Messages.getMsg("ImportTool.Repository.2", pathArg)
						+ " (" + Messages.getMsg("add") + ")");
				repCtrl.assignNodeScope(scopeId, node);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ノードをスコープから切り離します。
	 * 
	 * @param scopeId　スコープID
	 * @param node　ノードID
	 */
	protected void releaseNodeScope(String scopeId, String[] node) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			if (node.length > 0) {
				Object[] pathArg = { scopeId, node[0] };
				log.info(Messages.getMsg("ImportTool.Repository.2", pathArg)
						+ " (" + Messages.getMsg("delete") + ")");
				repCtrl.releaseNodeScope(scopeId, node);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ファシリティツリーを取得します。
	 * 
	 * @return ファシリティツリー
	 */
	protected FacilityTreeItem getFacilityTree() {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		FacilityTreeItem item = null;
		try {
			// The tree is requested for the JVM's default locale.
			item = repCtrl.getFacilityTree(Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return item;
	}
}
