/*
 * Tells whether a facility id is known to the repository. An id is accepted when isNode is true;
 * otherwise it is accepted when it can be fetched as a scope. The literal placeholder
 * ${FACILITY_ID} is accepted without any lookup. Deadlock rollbacks are retried up to five times,
 * 10 seconds apart. Unlike the mail template and notify lookups, any other exception here simply
 * returns false.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.Locale;

import javax.ejb.FinderException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.tm.JBossTransactionRolledbackException;
import org.jboss.util.deadlock.ApplicationDeadlockException;

/**
 * The Class RepositoryUtil.
 *
 */
public class RepositoryUtil {
	
	/** The log. */
	private static Log log = LogFactory.getLog( RepositoryUtil.class );
	
	/**
	 * Find facility id.
	 *
	 * @param inputFacilityId the input facility id
	 * @return true, if successful
	 */
	public static boolean findFacilityId(String inputFacilityId) {
		boolean find = false;
		RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			// A null id makes compareTo throw NullPointerException, which the final catch turns
			// into false.
			if ( inputFacilityId.compareTo("${FACILITY_ID}") != 0 ) {
				int retry = 5;
				for(int i=0; i<retry; i++){
					try {
						if(!repositoryController.isNode(inputFacilityId)){
							// ノードではない場合はスコープとして取得
							repositoryController.getScopeProperty(inputFacilityId, 2, Locale.getDefault());
						}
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
			} else {
				// ${FACILITY_ID}の場合は指定のまま
				find = true;
			}
		} catch (FinderException e1) { 
			// 処理なし
		} catch (Exception e1) {
			// 処理なし
		}
		return find;
	}
}
