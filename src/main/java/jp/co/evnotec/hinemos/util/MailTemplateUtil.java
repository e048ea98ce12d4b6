/*
 * Tells whether a mail template id exists by asking the manager's MailTemplateController for it.
 * If a transaction is rolled back because of an application deadlock, the call is retried up to
 * five times, 10 seconds apart. A FinderException means the id was not found, and the method
 * returns false. Any other failure is logged and ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;

import javax.ejb.FinderException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.tm.JBossTransactionRolledbackException;
import org.jboss.util.deadlock.ApplicationDeadlockException;

/**
 * The Class MailTemplateUtil.
 *
 */
public class MailTemplateUtil {
	
	/** The log. */
	private static Log log = LogFactory.getLog( MailTemplateUtil.class );
	
	/**
	 * Find mail template id.
	 *
	 * @param inputId the input id
	 * @return true, if successful
	 */
	public static boolean findMailTemplateId(String inputId) {
		boolean find = false;
		MailTemplateController mailTemplateController = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		try {
			// There are five attempts. Attempts i = 0 to 3 sleep and retry on a deadlock; on the
			// last attempt (i == 4) the exception is rethrown and handled as a connection failure.
			int retry = 5;
			for(int i=0; i<retry; i++){
				try {
					mailTemplateController.getMailTemplateInfo(inputId);
					find = true;
					break;
				} catch (JBossTransactionRolledbackException e) {
					if (e.getCause() instanceof ApplicationDeadlockException && i < retry -1) { 
						//ApplicationDeadlockException の場合は retry
						log.debug("ApplicationDeadlockException");
						Thread.sleep(10000);
						continue;
					} else {
						throw e;
					}
				}
			}
		} catch (FinderException e1) { 
			// 処理なし
		} catch (Exception e1) {
			//接続に失敗した場合は処理を終了する
			log.error(Messages.getMsg("ConnectManagerFailed"), e1);
			System.exit(14);
		}
		return find;
	}
}
