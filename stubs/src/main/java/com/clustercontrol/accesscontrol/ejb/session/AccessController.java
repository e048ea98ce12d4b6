// Stand-in for the manager client API's user account bean (not served by any registry).
package com.clustercontrol.accesscontrol.ejb.session;

import com.clustercontrol.bean.Property;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface AccessController extends EJBObject {
	/** Rows of [uid, name, description, creatorName, createTimestamp, modifierName, modifyTimestamp]. */
	ArrayList getUserList() throws RemoteException;

	/** Mode 0: an empty template; any other mode: the stored user. */
	Property getUserProperty(String uid, int mode, Locale locale) throws RemoteException;

	void addUser(Property property) throws CreateException, RemoteException;

	void modifyUser(Property property) throws RemoteException;

	void deleteUser(String uid) throws FinderException, RemoteException;
}
