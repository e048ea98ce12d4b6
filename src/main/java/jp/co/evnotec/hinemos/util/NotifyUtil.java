/*
 * Tells whether a notify id exists by asking the manager's NotifyController for it. If a
 * transaction is rolled back because of an application deadlock, the call is retried up to five
 * times, 10 seconds apart. A FinderException means the id was not found, and the method returns
 * false. Any other failure is logged and ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.notify.ejb.session.NotifyController;

import javax.ejb.FinderException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.tm.JBossTransactionRolledbackException;
import org.jboss.util.deadlock.ApplicationDeadlockException;

/**
 * The Class NotifyUtil.
 *
 */
public class NotifyUtil {
	
	/** The log. */
	private static Log log = LogFactory.getLog( NotifyUtil.class );
	
	/**
	 * Find notify id.
	 *
	 * @param notifyId the notify id
	 * @return true, if successful
	 */
	public static boolean findNotifyId(String notifyId) {
		boolean find = false;
		NotifyController notifyController = EjbConnectionManager.getConnectionManager().getNotifyController();
		try {
			// The i < retry - 1 test lets attempts 0 to 3 retry. A deadlock on the fifth attempt
			// is rethrown, which exits the process.
			int retry = 5;
			for(int i=0; i<retry; i++){
				try {
					notifyController.getNotify(notifyId);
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
