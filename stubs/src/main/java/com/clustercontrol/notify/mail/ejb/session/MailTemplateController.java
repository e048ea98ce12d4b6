// Stand-in for the manager client API's mail template bean (not served by any registry).
package com.clustercontrol.notify.mail.ejb.session;

import com.clustercontrol.notify.mail.ejb.entity.MailTemplateInfoData;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MailTemplateController extends EJBObject {
	/** Rows of [mailTemplateId, description, regUser, regDate, updateUser, updateDate]. */
	ArrayList getMailTemplateList() throws RemoteException;

	ArrayList getMailTemplateIdList() throws RemoteException;

	MailTemplateInfoData getMailTemplateInfo(String mailTemplateId) throws FinderException, RemoteException;

	void addMailTemplate(MailTemplateInfoData info) throws CreateException, RemoteException;

	void modifyMailTemplate(MailTemplateInfoData info) throws FinderException, RemoteException;

	void deleteMailTemplate(String mailTemplateId) throws FinderException, RemoteException;
}
