/*
 * Imports scopes from SCOPE.csv into the manager. It first loads the CSV and the list of scopes
 * already registered on the manager. It then orders the rows so that each parent scope comes
 * before its children. For every row other than the reserved IDs, it builds a scope property from
 * a manager template and either modifies the existing scope or adds a new one under the parent in
 * column 3. The registered-scope list is kept in a field and must be loaded before
 * registerScopeInfo runs. An ID that is too long, or a duplicate key, exits with code 20; any
 * other manager error exits with code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.bean.Property;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.StringListComparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportScope {

    private static Log log = LogFactory.getLog(ImportScope.class);

    /**
     * This list is loaded once at the start and is not updated as scopes are added later in the
     * run.
     */
    private ArrayList<Property> scopeList = null; // スコープ設定済みリスト(Manager)
    private ArrayList<ArrayList<String>> scopeInfos = null; // CSVから読み込んだスコープ情報

    public void importScope() {
        log.info(Messages.getMsg("Scope.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

        // ファイル読み込み
        scopeInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SCOPE.csv");

        // Managerに登録済みのスコープリストを取得する
        scopeList = this.getScopeList();

        // ファシリティID、親ファシリティIDの順で並び替え
        Collections.sort(scopeInfos, new StringListComparator(0));
        // Collections.sort is stable, so this second sort becomes the primary order, and the first
        // sort only orders rows that tie on this one.
        Collections.sort(scopeInfos, new StringListComparator(3));
        // 親スコープが子スコープより先に登録されるよう並び替え
        scopeInfos = this.orderParentsFirst(scopeInfos);

        for(ArrayList<String> scopeInfo : scopeInfos){

            // スコープの定義済みIDではないかチェック
            if(!scopeInfo.get(0).matches("(INTERNAL|REGISTERED|UNREGISTERED)")){


                // スコープ情報を作成
                Property scopeProperty = this.createScopeInfo(scopeInfo);
                String parentFacilityId = "";
                // Rows with only three columns get an empty parent; createScopeInfo reads column
                // 2, so each row needs at least three columns.
                if(scopeInfo.size() >= 4){
                    parentFacilityId = scopeInfo.get(3);
                }
                this.registerScopeInfo(parentFacilityId, scopeProperty);
            }
        }

        log.info(Messages.getMsg("Scope.End", new String[]{Messages.getMsg("ImportTool.Import")}));
    }

    /**
     * CSV内の親スコープが、その子スコープより前に来るよう並び替えます。
     *
     * @param infos CSVから読み込んだスコープ情報
     * @return 並び替えたスコープ情報
     */
    private ArrayList<ArrayList<String>> orderParentsFirst(ArrayList<ArrayList<String>> infos) {
        // Each pass moves into ordered every row whose parent ID is not the ID of another row
        // still pending, and passes repeat until none are left. Example: for A(parent B), B(parent
        // none), C(parent A), pass one holds A because B is pending, moves B, and holds C because
        // A is pending. Pass two moves A and then C, giving B, A, C.
        ArrayList<ArrayList<String>> ordered = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> pending = new ArrayList<ArrayList<String>>(infos);
        while (!pending.isEmpty()) {
            int before = pending.size();
            for (Iterator<ArrayList<String>> it = pending.iterator(); it.hasNext();) {
                ArrayList<String> info = it.next();
                String parent = info.size() >= 4 ? info.get(3) : "";
                boolean parentPending = false;
                for (ArrayList<String> other : pending) {
                    // The identity check means a row that names itself as its parent is never held
                    // back by itself.
                    if (other != info && other.get(0).equals(parent)) {
                        parentPending = true;
                        break;
                    }
                }
                if (!parentPending) {
                    ordered.add(info);
                    it.remove();
                }
            }
            // When a pass moves nothing, the rows left form a parent cycle, such as X under Y and
            // Y under X. They are added in their current order so that the loop ends.
            if (pending.size() == before) {
                ordered.addAll(pending);
                break;
            }
        }
        return ordered;
    }

    /**
     * スコープ情報をImportファイルから読み込み、Propertyを作成します。
     * 
     * @param line CSVの1行
     * @return スコープのProperty
     */
    public Property createScopeInfo(ArrayList<String> line) {
        // The template is fetched from the manager once per row, so each CSV row costs one remote
        // call here.
        Property scopeProperty = this.getScopeProperty();
        Object[] args = null;

        //IDのバリデーションチェック
        String facilityId = CheckString.checkLength(line.get(0), 64);
        // If checkLength returns anything other than the input, the ID is rejected and the whole
        // import stops with code 20. For the name and description below, the same check only logs
        // a warning and keeps the returned value.
        if (!facilityId.equals(line.get(0))) {
            args = new Object[] {com.clustercontrol.util.Messages.getString("facility.id"), "64" };
            log.error(Messages.getMsg("ImportTool.Common.2", args));
            System.exit(20);
        }
        ((Property) PropertyUtil.getProperty(scopeProperty, "facilityId").get(0)).setValue(facilityId);

        //名前のバリデーションチェック
        String facilityName = CheckString.checkLength(line.get(1), 256);
        if (!facilityName.equals(line.get(1))) {
            args = new Object[] {com.clustercontrol.util.Messages.getString("facility.name"),
                    "256" };
            log.warn(Messages.getMsg("ImportTool.Common.2", args));
        }
        ((Property) PropertyUtil.getProperty(scopeProperty, "facilityName").get(0)).setValue(facilityName);

        //説明のバリデーションチェック
        String description = CheckString.checkLength(line.get(2), 1024);
        if (!description.equals(line.get(2))) {
            args = new Object[] {com.clustercontrol.util.Messages.getString("description"), "1024" };
            log.warn(Messages.getMsg("ImportTool.Common.2", args));
        }
        ((Property) PropertyUtil.getProperty(scopeProperty, "notes").get(0)).setValue(description);

        return scopeProperty;
    }

    /**
     * 既に同一のファシリティIDのスコープが登録済みか調べる
     *
     * @param facilityId
     * @return　ある場合にはスコープ情報、ない場合にはnullを返す。
     */
    protected Property checkScopeList(String facilityId){

        Property exprop = null;
        for(Property prop : scopeList){
            // IDs are compared exactly with compareTo, and the first match is returned.
            if (((String) ((Property) PropertyUtil.getProperty(prop, "facilityId").get(0)).getValue()).compareTo(facilityId) == 0){
                return prop;
            }
        }
        return null;
    }

    /**
     * スコープを登録
     *
     * @param parentFacilityId
     * @param prop
     */
    protected void registerScopeInfo(String parentFacilityId, Property prop){
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();

        Object[] args = null;
        Property exprop = null;
        String facilityId = (String) ((Property) PropertyUtil.getProperty(prop, "facilityId").get(0)).getValue();
        try {
            
            // The existence check uses the list taken at the start, so a second row with the same
            // ID in the CSV goes to addScope again. If the manager raises DuplicateKeyException,
            // the process exits with code 20.
            exprop = this.checkScopeList(facilityId);
            if(exprop instanceof Property){
                //設定済みのスコープの場合には修正
                args = new Object[] {facilityId};
                log.info(Messages.getMsg("FacilityID", args)
                        + " (" + Messages.getMsg("modify") + ")");
                // Only the property is passed when modifying, so the parent ID in column 3 has no
                // effect on a scope that already exists.
                repositoryController.modifyScope(prop);
            } else {
                args = new Object[] {facilityId};
                log.info(Messages.getMsg("FacilityID", args)
                        + " (" + Messages.getMsg("add") + ")");
                repositoryController.addScope(parentFacilityId, prop);
            }

        } catch (DuplicateKeyException e) {
            args = new Object[] { facilityId };
            log.error(Messages.getMsg("ImportTool.Common.1", args));
            System.exit(20);
        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            System.exit(14);
        }
    }

    /**
     * Managerよりスコーププロパティを取得します。
     *
     * @return スコープのProperty
     */
    protected Property getScopeProperty() {
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();
        Property prop = null;
        try {
            prop = repositoryController.getScopeProperty("", 0, Locale.getDefault());
        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            System.exit(14);
        }

        return prop;
    }

    /**
     * Managerよりスコーププロパティの一覧を取得します。
     *
     * @return スコープのProperty一覧
     */
    protected ArrayList getScopeList() {
        RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();
        ArrayList<Property> ret = new ArrayList<Property>();
        try {
            // The first element of each entry is used as the facility ID, so each registered scope
            // costs one more remote call to getScopeProperty.
            ArrayList retList = repositoryController.getScopeList("");
            // The instanceof test is false for null, so a null list gives an empty result and
            // every CSV row is added as new.
            if(retList instanceof ArrayList){
                for(ArrayList info : (ArrayList<ArrayList>) retList){
                    ret.add(repositoryController.getScopeProperty((String) info.get(0), 2, Locale.getDefault()));
                }
            }
        } catch (Exception e) {
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
            System.exit(14);
        }

        return ret;
    }
}
