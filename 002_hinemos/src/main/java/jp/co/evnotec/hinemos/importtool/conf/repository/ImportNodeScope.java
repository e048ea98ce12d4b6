/*
 * Reads NODE_SCOPE.csv from the configured import directory and rebuilds node-to-scope membership
 * on the manager. The CSV rows are held in a field and are not used until the tree pass finishes.
 * First, the manager's facility tree is walked recursively, and every node item (type 1) is
 * released from the scope directly above it. After that, each CSV row assigns its node to its
 * scope. Any failed manager call logs an error and ends the process with exit code 14.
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

public class ImportNodeScope {

    private static Log log = LogFactory.getLog(ImportNodeScope.class);

    /**
     * Each row uses column 0 as the scope facility ID and column 1 as the node facility ID;
     * importNodeScope fills this field.
     */
    private ArrayList<ArrayList<String>> nodeScopeInfos = null;

    public void importNodeScope() {
        log.info(Messages.getMsg("NodeScope.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

        // ファイル読み込み
        nodeScopeInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/NODE_SCOPE.csv");
        // Memberships are released before any are assigned, so after the run the nodes in the tree
        // belong only to the scopes listed in the CSV.
        deleteNodeScope(this.getFacilityTree());
        for(ArrayList<String> nodeScopeInfo : nodeScopeInfos){
            // Each row makes one assign call with a single node, so a CSV with N rows makes N
            // calls.
            registerNodeScopeInfo(nodeScopeInfo.get(0), new String[]{nodeScopeInfo.get(1)});
        }

        log.info(Messages.getMsg("NodeScope.End", new String[]{Messages.getMsg("ImportTool.Import")}));
    }

    /**
     * FacilityTreeItemを受け取り、スコープファシリティに所属している全てのノードのスコープ所属情報を削除します。
     * 
     * @param facilityInfoItem FacilityTreeItem
     */
    public void deleteNodeScope(FacilityTreeItem facilityInfoItem){

        //FacilityTreeItemの情報をチェック
        if(facilityInfoItem.getData() instanceof FacilityInfo){
            FacilityInfo facilityInfo = (FacilityInfo) facilityInfoItem.getData();
            // 種別 1 はノード
            if (facilityInfo.getType() == 1
                   && facilityInfo.getFacilityId() != null
                   && facilityInfo.getFacilityId().compareTo("") != 0) {
                // If there is no usable parent, this initial value is passed to the release call
                // unchanged.
                String scopeFacilityId = "";
                //親ファシリティを取得
                if(facilityInfoItem.getParent() != null){
                    if(facilityInfoItem.getParent().getData() instanceof FacilityInfo){
                        FacilityInfo parentFacilityInfo = (FacilityInfo) facilityInfoItem.getParent().getData();
                        if(parentFacilityInfo.getFacilityId() != null
                                && parentFacilityInfo.getFacilityId().compareTo("") != 0){
                            // If the same node appears under several scopes in the tree, each
                            // occurrence is released from its own parent.
                            scopeFacilityId = parentFacilityInfo.getFacilityId();
                        }
                    }
                }
                //ノードスコープ所属解除
                this.releaseNodeScope(scopeFacilityId, new String[]{facilityInfo.getFacilityId()});                
            }
        }
        //子ノードについてもチェック
        FacilityTreeItem[] children = facilityInfoItem.getChildren();
        // The children are visited whether or not the current item is a node, so the root and the
        // scope items are still walked down to every leaf.
        for(FacilityTreeItem child:children){
            this.deleteNodeScope(child);
        }        
    }

    /**
     * ノードのスコープを登録します。
     *
     */
    protected void registerNodeScopeInfo(String scopeFacilityId, String[] nodeFacilityIds ){
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();

        try {
            // An empty array skips both the log line and the call; the callers in this class
            // always pass exactly one ID.
            if (nodeFacilityIds.length > 0) {
                log.info(Messages.getMsg("ImportTool.Repository.2",
                        new Object[] {scopeFacilityId, nodeFacilityIds[0]}) + " (" + Messages.getMsg("add") + ")");
                repositoryController.assignNodeScope(scopeFacilityId, nodeFacilityIds);
            }

        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            // Exiting here stops the rows that follow, but rows that were already assigned stay
            // assigned on the manager.
            System.exit(14);
        }
    }

    /**
     * ノードのスコープ所属を解除します。
     *
     */
    protected void releaseNodeScope(String scopeFacilityId, String[] nodeFacilityIds ){
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();

        try {
            if (nodeFacilityIds.length > 0) {
                log.info(Messages.getMsg("ImportTool.Repository.2",
                        new Object[] {scopeFacilityId, nodeFacilityIds[0]}) + " (" + Messages.getMsg("delete") + ")");
                repositoryController.releaseNodeScope(scopeFacilityId, nodeFacilityIds);
            }

        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            // A failure here stops the tree walk, so the rest of the tree keeps its old
            // memberships and no CSV row is assigned.
            System.exit(14);
        }
    }

    /**
     * Managerよりファシリティツリーを取得します。
     *
     * @return ファシリティツリー
     */
    protected FacilityTreeItem getFacilityTree() {
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();
        FacilityTreeItem facilityTree = null;
        try {
            facilityTree = repositoryController.getFacilityTree(Locale.getDefault());
        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            System.exit(14);
        }

        return facilityTree;
    }

}
