/*
 * Deletes every mail template from the manager. delete reads the template list through
 * getMailTemplateList and hands the ID in column 0 of each row to deleteMailTemplateInfo, with
 * start and end messages logged around the loop. Each helper fetches the mail template controller
 * from the connection manager when it is called. Any exception logs a connection failure and exits
 * with status 14, so templates after the failing one stay.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteMailTemplate {

	private static Log log = LogFactory.getLog(DeleteMailTemplate.class);

	public DeleteMailTemplate() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.MailTemplate.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList l = getMailTemplateList();
		// A null list fails this test and skips the loop, and an empty list runs it zero times; in
		// both cases only the two log messages appear.
		if(l instanceof ArrayList){
			Iterator i = l.iterator();
			ArrayList row = null;
			while(i.hasNext()){
				row = (ArrayList)i.next();
				deleteMailTemplateInfo((String)row.get(0));
			}
		}

		log.info(Messages.getMsg("ImportTool.MailTemplate.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteMailTemplateInfo(String mailTemplateId) {
		MailTemplateController mailTemplateCtrl = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		try {
			log.info(Messages.getMsg("ImportTool.MailTemplateID",new Object[]{mailTemplateId})+" ("+Messages.getMsg("delete")+")");
			mailTemplateCtrl.deleteMailTemplate(mailTemplateId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected ArrayList getMailTemplateList() {
		MailTemplateController mailTemplateCtrl = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		ArrayList l = null;
		try {
			l = mailTemplateCtrl.getMailTemplateList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return l;
	}
}
