/*
 * Reads every node's full NodeInfo, sets its valid flag to the given value and writes it back with
 * modifyNode. getNodeList first asks for all node facility IDs and then fetches each node by ID,
 * so the whole list is built before any change is sent. changeNodeInfo then sends one node at a
 * time. A failure while reading or writing logs a connection error and exits with status 14,
 * leaving nodes after the failure unchanged.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Changes the item 'valid' of every node
 *
 */
public class ChangeValidNode {

	private static Log log = LogFactory.getLog(ChangeValidNode.class);

	public ChangeValidNode() {
		super();
	}

	public void changeValid (boolean valid) {
		log.info(Messages.getMsg("ImportTool.Node.Start", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		ArrayList<NodeInfo> l = getNodeList();
		// No null check is needed: getNodeList starts from a new list, and if reading fails the
		// process exits rather than returning.
		Iterator i = l.iterator();
		NodeInfo prop = null;
		while(i.hasNext()){
			prop = (NodeInfo)i.next();
			prop.setValid(valid);
			changeNodeInfo(prop);
		}

		log.info(Messages.getMsg("ImportTool.Node.End", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}

	protected void changeNodeInfo(NodeInfo prop) {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		// The ID is read only for the log line; the whole object is what modifyNode receives.
		String facilityId = prop.getFacilityId();
		try {
			log.info(Messages.getMsg("ImportTool.FacilityID",new Object[]{facilityId})+" ("+Messages.getMsg("modify")+")");
			repositoryCtrl.modifyNode(prop);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected ArrayList<NodeInfo> getNodeList() {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList<NodeInfo> propertyList = new ArrayList<NodeInfo>();
		try {
			ArrayList<String> idlist = repositoryCtrl.getNodeFacilityIdList();
			for (String facilityId : idlist) {
				propertyList.add(repositoryCtrl.getNode(facilityId));
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return propertyList;
	}
}
