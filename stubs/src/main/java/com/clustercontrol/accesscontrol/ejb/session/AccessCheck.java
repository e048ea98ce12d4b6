// Stand-in for the manager client API's sign-in check bean (not served by any registry).
package com.clustercontrol.accesscontrol.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AccessCheck extends EJBObject {
	void checkLogin() throws RemoteException;
}
