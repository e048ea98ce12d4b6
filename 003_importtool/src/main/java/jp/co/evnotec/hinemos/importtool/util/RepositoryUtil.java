/*
 * Checks whether a facility ID is usable: it passes if it is the placeholder, a node, or a scope
 * the repository controller can load, and any exception in those checks leaves the result false.
 */
package jp.co.evnotec.hinemos.importtool.util;

import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.Locale;

import javax.ejb.FinderException;

public class RepositoryUtil {

	public static boolean findFacilityId(String facilityId) {
		boolean result = false;
		RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();

		try {
			if (facilityId.compareTo("${FACILITY_ID}") == 0) {
				// the facility ID placeholder is always accepted
				result = true;
			} else {
				if(repositoryController.isNode(facilityId)) {
					result = true;
				}
				else {
					// throws if no scope with this ID exists
					repositoryController.getScopeProperty(facilityId, 2, Locale.getDefault());
					result = true;
				}
			}

		} catch (FinderException e) {
		} catch (Exception e) {
		}
		
		// A null ID throws inside the try and is caught, so it also yields false.
		return result;
	}
}
