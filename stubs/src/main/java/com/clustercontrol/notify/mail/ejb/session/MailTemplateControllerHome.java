// Stand-in for the manager client API's mail template home (not served by any registry).
package com.clustercontrol.notify.mail.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MailTemplateControllerHome extends EJBHome {
	MailTemplateController create() throws CreateException, RemoteException;
}
