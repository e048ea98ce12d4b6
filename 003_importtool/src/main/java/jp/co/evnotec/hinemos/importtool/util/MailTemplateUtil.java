/*
 * Reports whether a mail template ID exists by fetching it through the MailTemplateController from
 * EjbConnectionManager: a successful fetch gives true, a FinderException gives false, and any
 * other failure logs an error and exits with code 14.
 */
package jp.co.evnotec.hinemos.importtool.util;

import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;

import javax.ejb.FinderException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.tm.JBossTransactionRolledbackException;
import org.jboss.util.deadlock.ApplicationDeadlockException;

/**
 * 通知テンプレートに関する情報のチェックを行います。
 * 
 */
public class MailTemplateUtil {

	private static Log log = LogFactory.getLog(MailTemplateUtil.class);

	/**
	 * 引数の通知テンプレートIDを持つ通知テンプレートが存在しない場合はfalseを返します。<BR>
	 *
	 * @param id パラメータ 検索通知テンプレートID
	 * @return 引数通知テンプレートIDが存在しない場合はfalse、存在する場合はtrue
	 * @see com.clustercontrol.notify.mail.ejb.session.MailTemplateController
	 */
	public static boolean findNotifyId(String id) {
		MailTemplateController mailTemplateController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		mailTemplateController = conman.getMailTemplateController();

		boolean ret = false;

		try {
			int maxTries = 5;	//デッドロック時は最大5回まで試行する
			// Only a rolled-back transaction caused by a deadlock is retried; if all five attempts
			// hit one, the loop ends with false.
			for(int i=0; i<maxTries; i++){
				try{
					mailTemplateController.getMailTemplateInfo(id);
					ret = true;
					break;
				} catch(JBossTransactionRolledbackException ex){
					if(ex.getCause() instanceof ApplicationDeadlockException){
						log.debug("ApplicationDeadlockException");
					} else {
						throw ex;
					}
				}
			}
		} catch (FinderException e) {
			// 存在しない場合はfalseを返す
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}
}
