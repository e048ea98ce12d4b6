/*
 * Rebuilds node assignments from the NODE_SCOPE.csv file under the configured input directory.
 * importNodeScope reads the file into rows, fetches the whole facility tree from the server and
 * walks it with deleteNodeScope, which releases each type 1 item from the facility of its parent
 * item in the tree. Only after that pass does it send one assignment per row, passing the column 0
 * ID first and the column 1 ID in the target array, the same argument layout the release pass uses
 * for parent and node. Each server call gets a RepositoryController from EjbConnectionManager, and
 * any failure logs and ends the process with exit code 14, so a run can stop with some assignments
 * already changed.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.bean.FacilityInfo;
import com.clustercontrol.bean.FacilityTreeItem;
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
 * リポジトリ スコープにおいて作成済みのノードに対して、管理スコープの割り当てを
 * 実行します。
 *
 */
public class ImportNodeScope {

	private static Log log = LogFactory.getLog(ImportNodeScope.class);
	/**
	 * Rows read by importNodeScope; each row needs at least two columns, because columns 0 and 1
	 * are read without a size check.
	 */
	private ArrayList<ArrayList<String>> nodeScopeInfos = null;

	/**
	 * CSVファイルにて指定されたノードに対して管理スコープの割り当てを実行します。<BR>
	 * 実行に伴い、内部で<CODE>deleteNodeScope</CODE>メソッド、
	 * <CODE>registerNodeScopeInfo</CODE>を呼び出します。
	 *
	 */
	public void importNodeScope() {
		log.info(Messages.getMsg("ImportTool.NodeScope.Start"));

		String csvPath = Config.getConfig("Input.Dir.Conf") + "/NODE_SCOPE.csv";
		ArrayList<ArrayList<String>> instance = ReadCsvFile.readCsvFile(csvPath);
		nodeScopeInfos = instance;

		// The tree is fetched and released before any row is registered, so the release pass only
		// sees assignments that existed before this run.
		FacilityTreeItem facilityTree = getFacilityTree();
		deleteNodeScope(facilityTree);

		String[] facilityIds = null;
		String	 facilityId = null;
		for (ArrayList<String> nodeScopeInfo : nodeScopeInfos) {
			// Each row makes one call with a single-element target array; a pair listed twice in
			// the file is sent twice.
			facilityIds = new String[] {nodeScopeInfo.get(1)};
			facilityId = nodeScopeInfo.get(0);
			registerNodeScopeInfo(facilityId, facilityIds);
		}

		log.info(Messages.getMsg("ImportTool.NodeScope.End"));
	}

	/**
	 * ノードに設定されている管理スコープの割り当てを全て解除します。
	 *
	 * @param items
	 * @see com.clustercontrol.bean.FacilityInfo
	 * @see com.clustercontrol.bean.FacilityTreeItem
	 */
	public void deleteNodeScope(FacilityTreeItem items) {
		// Walks depth first from items: a FacilityInfo of type 1 with a non-empty ID is released
		// from its parent's facility, and the children of every item are visited whatever its
		// type.
		FacilityInfo facilityInfo = null;

		if (items.getData() instanceof FacilityInfo) {
			facilityInfo = (FacilityInfo) items.getData();
			if (facilityInfo.getType() == 1) { // ノード
				String scopeName = "";

				if (facilityInfo.getFacilityId() != null && facilityInfo.getFacilityId().compareTo("") != 0) {

					// When there is no parent, the parent is not a FacilityInfo or its ID is null
					// or empty, scopeName stays empty and release is still called with it.
					if (items.getParent() != null && items.getParent().getData() instanceof FacilityInfo) {
						FacilityInfo parentFacilityInfo = (FacilityInfo) items.getParent().getData();
						if (parentFacilityInfo.getFacilityId() != null && parentFacilityInfo.getFacilityId().compareTo("") != 0) {
							scopeName = parentFacilityInfo.getFacilityId();
						}
					}

					releaseNodeScope(scopeName, new String[] {facilityInfo.getFacilityId()});
				}
			}
		}

		// The loop iterates getChildren directly, so leaf items must return an array, not null.
		FacilityTreeItem[] treeItems = items.getChildren();
		for (FacilityTreeItem treeItem : treeItems) {
			deleteNodeScope(treeItem);
		}
	}

	/**
	 * 作成されたノードに対して管理スコープを割り当てます。
	 *
	 */
	protected void registerNodeScopeInfo(String facilityID, String[] targets) {
		// Looks up the controller on every call; with an empty target array nothing is logged or
		// sent, and only targets[0] appears in the log even though the whole array is passed on.
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		try {
			if (targets.length > 0) {
				Object[] args =	{facilityID, targets[0]};	
				log.info(Messages.getMsg("ImportTool.Repository.2", args) + " (" + Messages.getMsg("add") + ")");
				repositoryController.assignNodeScope(facilityID, targets);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ノードに設定されている管理スコープの割り当てを解除します。
	 *
	 */
	protected void releaseNodeScope(String facilityID, String[] targets) {
		// Same steps as registerNodeScopeInfo, but it calls releaseNodeScope and logs with the
		// delete label.
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		try {
			if (targets.length > 0) {
				Object[] args =	{facilityID, targets[0]};
				log.info(Messages.getMsg("ImportTool.Repository.2", args) + " (" + Messages.getMsg("delete") + ")");
				repositoryController.releaseNodeScope(facilityID, targets);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ファシリティツリーを取得します。
	 *
	 * @return ファシリティツリー
	 */
	protected FacilityTreeItem getFacilityTree() {
		// Fetches the tree for the default locale; on failure the process exits, so null reaches
		// the caller only if the controller itself returns it.
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		FacilityTreeItem treeItem = null;
		try {
			treeItem = repositoryController.getFacilityTree(Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return treeItem;
	}
}
