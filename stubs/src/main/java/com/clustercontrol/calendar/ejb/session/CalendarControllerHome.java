// Stand-in for the manager client API's calendar home (not served by any registry).
package com.clustercontrol.calendar.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CalendarControllerHome extends EJBHome {
	CalendarController create() throws CreateException, RemoteException;
}
