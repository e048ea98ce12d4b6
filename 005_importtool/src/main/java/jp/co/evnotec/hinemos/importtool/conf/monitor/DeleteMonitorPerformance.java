/*
 * Removes every performance monitor setting from the manager. delete fetches the list through
 * getMonitorList, then calls deleteMonitorInfo once per row, with start and end log messages
 * around the loop. Each row is a list, and its first element is taken as the monitor ID. Both
 * helpers get the controller from the shared connection manager on each call. Any failure ends the
 * process with status 14, so monitors after the failing one stay in place.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteMonitorPerformance {

	private static Log log = LogFactory.getLog(DeleteMonitorPerformance.class);

	public DeleteMonitorPerformance() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Resource.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList l = getMonitorList();
		// The instanceof test is also false for null, so a null list skips the loop and only the
		// end message is logged.
		if(l instanceof ArrayList){
			Iterator i = l.iterator();
			ArrayList row = null;
			while(i.hasNext()){
				row = (ArrayList)i.next();
				deleteMonitorInfo((String)row.get(0));
			}
		}

		log.info(Messages.getMsg("ImportTool.Resource.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteMonitorInfo(String monitorId) {
		MonitorPerfController monitorPerfCtrl = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
		try {
			log.info(Messages.getMsg("ImportTool.MonitorID",new Object[]{monitorId})+" ("+Messages.getMsg("delete")+")");
			monitorPerfCtrl.deletePerformance(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected ArrayList getMonitorList() {
		MonitorPerfController monitorPerfCtrl = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
		ArrayList l = null;
		try {
			l = monitorPerfCtrl.getPerformanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return l;
	}
}
