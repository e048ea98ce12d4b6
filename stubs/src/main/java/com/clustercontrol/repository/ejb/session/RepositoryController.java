// Stand-in for the manager client API's repository bean: nodes, scopes and the nodes assigned
// to each scope (not served by any registry).
package com.clustercontrol.repository.ejb.session;

import com.clustercontrol.FacilityNotFoundException;
import com.clustercontrol.bean.FacilityTreeItem;
import com.clustercontrol.bean.Property;
import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.bean.ScopeInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface RepositoryController extends EJBObject {
	ArrayList getNodeFacilityIdList() throws RemoteException;

	NodeInfo getNode(String facilityId) throws FacilityNotFoundException, RemoteException;

	void addNode(NodeInfo info) throws CreateException, RemoteException;

	void modifyNode(NodeInfo info) throws FacilityNotFoundException, RemoteException;

	boolean isNode(String facilityId) throws FinderException, RemoteException;

	ScopeInfo getScopeProperty(String facilityId) throws FacilityNotFoundException, RemoteException;

	/** The scope as a property tree (facilityId, facilityName, description). */
	Property getScopeProperty(String facilityId, int mode, Locale locale) throws FacilityNotFoundException,
			RemoteException;

	void addScope(String parentFacilityId, ScopeInfo info) throws CreateException, RemoteException;

	void modifyScope(ScopeInfo info) throws FacilityNotFoundException, RemoteException;

	void assignNodeScope(String scopeId, String[] facilityIds) throws FacilityNotFoundException, RemoteException;

	void releaseNodeScope(String scopeId, String[] facilityIds) throws RemoteException;

	/** The IDs of the nodes a facility stands for: the node itself, or every node in the scope and its subscopes. */
	ArrayList getExecTargetFacilityIdList(String facilityId) throws RemoteException;

	/** Scopes nest under their parents (the root holds the top ones); nodes stand under their scopes. */
	FacilityTreeItem getFacilityTree(Locale locale) throws RemoteException;

	/** The node as a property tree (facilityId, facilityName). */
	Property getNodeProperty(String facilityId, int mode, Locale locale) throws FacilityNotFoundException, RemoteException;

	/** Rows of [facilityId, facilityName, description] of the scopes right under the parent ("" for the top). */
	ArrayList getScopeList(String parentFacilityId) throws RemoteException;

	void deleteNode(String facilityId) throws FacilityNotFoundException, RemoteException;

	/** Deletes the scope with the scopes under it. */
	void deleteScope(String facilityId) throws FacilityNotFoundException, RemoteException;

	/**
	 * The node's attributes asked for: ccPlatform (platform), ipProtocolNumber (4 or 6),
	 * ipNetworkNumber (IPv4 address), ccIpNetworkNumberV6 (IPv6 address).
	 */
	HashMap<String, Object> getNodeDetail(String facilityId, ArrayList<String> attributes)
			throws FacilityNotFoundException, RemoteException;
}
