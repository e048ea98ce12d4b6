/*
 * Deletes all SNMP monitor settings. delete fetches them via getMonitorList, and for each entry
 * passes both its monitor ID and its monitor type to deleteMonitorInfo, which forwards the pair to
 * the SNMP controller. The list here holds MonitorInfo objects rather than rows of columns, so
 * each element is cast to that type. Errors in either helper are logged as a failed manager
 * connection and end the process with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteMonitorSnmp {

	private static Log log = LogFactory.getLog(DeleteMonitorSnmp.class);

	public DeleteMonitorSnmp() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Snmp.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList l = getMonitorList();
		// A null result fails the instanceof test, so nothing is deleted and only the start and
		// end messages are logged.
		if(l instanceof ArrayList){
			Iterator i = l.iterator();
			MonitorInfo row = null;
			int monitorType;
			while(i.hasNext()){
				row = (MonitorInfo)i.next();
				// The type and the ID must come from the same monitor.
				monitorType = row.getMonitorType();
				deleteMonitorInfo(row.getMonitorId(), monitorType);
			}
		}

		log.info(Messages.getMsg("ImportTool.Snmp.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteMonitorInfo(String monitorId, int monitorType) {
		MonitorSnmpController monitorSnmpCtrl = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		try {
			log.info(Messages.getMsg("ImportTool.MonitorID",new Object[]{monitorId})+" ("+Messages.getMsg("delete")+")");
			// The type passed here must match the monitor's, or the call is made with the wrong
			// pair.
			monitorSnmpCtrl.deleteSnmp(monitorId, monitorType);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}

	/**
	 * System.exit does not return after a caught exception, so the value handed back is always
	 * what getSnmpList returned.
	 */
	protected ArrayList getMonitorList() {
		MonitorSnmpController monitorSnmpCtrl = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		ArrayList l = null;
		try {
			l = monitorSnmpCtrl.getSnmpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
		return l;
	}
}
