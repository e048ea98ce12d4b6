/*
 * Deletes every node registered in the repository. getNodeList asks for all node facility IDs and
 * fetches a Property tree for each node using the default locale. delete then pulls the facilityId
 * entry out of each tree and passes it to deleteNodeInfo. All node properties are fetched before
 * the first delete is sent, and any exception logs a connection failure and exits with status 14.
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

public class DeleteNode {
	private static Log log = LogFactory.getLog(DeleteNode.class);

	public DeleteNode() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Node.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList<Property> l = getNodeList();
		Iterator i = l.iterator();
		Property prop = null;
		while(i.hasNext()){
			prop = (Property)i.next();
			// PropertyUtil.getProperty returns a list of matches for the name. Only the first
			// match is used and its value is cast to String, so every tree must contain a
			// facilityId property.
			deleteNodeInfo((String)((Property)PropertyUtil.getProperty(prop, "facilityId").get(0)).getValue());
		}

		log.info(Messages.getMsg("ImportTool.Node.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteNodeInfo(String facilityId) {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			log.info(Messages.getMsg("ImportTool.FacilityID",new Object[]{facilityId})+" ("+Messages.getMsg("delete")+")");
			repositoryCtrl.deleteNode(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected ArrayList<Property> getNodeList() {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList<Property> propertyList = new ArrayList<Property>();
		try {
			ArrayList<String> idlist = repositoryCtrl.getNodeFacilityIdList();
			for (String facilityId : idlist) {
				// Reading stops at the first failing node and exits, so no deletes start after a
				// partial read.
				propertyList.add(repositoryCtrl.getNodeProperty(facilityId, 2, Locale.getDefault()));
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return propertyList;
	}
}
