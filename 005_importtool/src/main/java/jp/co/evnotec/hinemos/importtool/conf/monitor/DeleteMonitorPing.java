/*
 * Deletes all ping monitor settings. delete reads the list from getMonitorList and passes the ID
 * in column 0 of each row to deleteMonitorInfo, logging ping-specific start and end messages
 * around the loop. The controller is looked up again for each helper call rather than held in a
 * field. An exception in either helper logs a connection failure and exits with status 14, which
 * stops the loop at that monitor.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.ping.ejb.session.MonitorPingController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteMonitorPing {

	private static Log log = LogFactory.getLog(DeleteMonitorPing.class);

	public DeleteMonitorPing() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Ping.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList l = getMonitorList();
		if(l instanceof ArrayList){
			Iterator i = l.iterator();
			ArrayList row = null;
			while(i.hasNext()){
				row = (ArrayList)i.next();
				// Each row is cast to ArrayList and its column 0 to String; a row of another shape
				// throws ClassCastException, which no catch here handles.
				deleteMonitorInfo((String)row.get(0));
			}
		}

		log.info(Messages.getMsg("ImportTool.Ping.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteMonitorInfo(String monitorId) {
		MonitorPingController monitorPingCtrl = EjbConnectionManager.getConnectionManager().getMonitorPingController();
		try {
			log.info(Messages.getMsg("ImportTool.MonitorID",new Object[]{monitorId})+" ("+Messages.getMsg("delete")+")");
			monitorPingCtrl.deletePing(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	protected ArrayList getMonitorList() {
		MonitorPingController monitorPingCtrl = EjbConnectionManager.getConnectionManager().getMonitorPingController();
		ArrayList l = null;
		try {
			l = monitorPingCtrl.getPingList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return l;
	}
}
