/*
 * Deletes every scope except three reserved IDs. getScopeList reads the scope list, takes the ID
 * in column 0 of each row and fetches that scope's Property tree. delete then extracts facilityId
 * from each tree, skips the reserved IDs and calls deleteScopeInfo for the rest. Every property is
 * read before any delete is sent. Errors log a connection failure and exit with status 14, so
 * scopes after the failing one remain.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.bean.Property;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteScope {

	private static Log log = LogFactory.getLog(DeleteScope.class);

	public DeleteScope() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Scope.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList<Property> l = getScopeList();
		Iterator i = l.iterator();
		Property prop = null;
		String id = null;
		while(i.hasNext()){
			prop = (Property)i.next();
			// Only the first facilityId match is used, and its value is cast to String; a null ID
			// here would throw at the matches call below.
			id = (String)((Property)PropertyUtil.getProperty(prop, "facilityId").get(0)).getValue();
			//組み込みスコープは削除対象外とする(以下のIDとする)
			if (id.matches("(INTERNAL|REGISTERED|UNREGISTERED)")) {
				continue;
			}
			deleteScopeInfo(id);
		}

		log.info(Messages.getMsg("ImportTool.Scope.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteScopeInfo(String facilityId) {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			log.info(Messages.getMsg("ImportTool.FacilityID",new Object[]{facilityId})+" ("+Messages.getMsg("delete")+")");
			repositoryCtrl.deleteScope(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected Property getScopeProperty() {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		Property p = null;
		try {
			p = repositoryCtrl.getScopeProperty("", 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return p;
	}

	protected ArrayList getScopeList() {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList propertyList = new ArrayList<Property>();
		try {
			ArrayList l = repositoryCtrl.getScopeList("");
			// A null list skips the loop, and getScopeList then returns an empty list, so delete's
			// loop runs zero times.
			if(l instanceof ArrayList){
				Iterator i = l.iterator();
				ArrayList row = null;
				while(i.hasNext()){
					row = (ArrayList)i.next();
					propertyList.add(repositoryCtrl.getScopeProperty((String)row.get(0), 2, Locale.getDefault()));
				}
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return propertyList;
	}
}
