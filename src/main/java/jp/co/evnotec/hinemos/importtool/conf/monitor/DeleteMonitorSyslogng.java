/*
 * Clears all syslog-ng monitor rules in a single controller call instead of deleting them one by
 * one, so it needs no list step. A failure logs a connection error and exits with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.syslogng.ejb.session.SyslogNGController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteMonitorSyslogng {

	private static Log log = LogFactory.getLog(DeleteMonitorSyslogng.class);

	public DeleteMonitorSyslogng() {
		super();
	}

	public void delete () {
		log.info(Messages.getMsg("ImportTool.Syslogng.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// No list is read first, so the run is the same whether the manager holds zero rules or
		// many.
		deleteMonitorInfo();

		log.info(Messages.getMsg("ImportTool.Syslogng.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	protected void deleteMonitorInfo() {
		SyslogNGController syslogng = EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();
		// 空のリストで登録し直すことで全ルールを削除する
		ArrayList emptyList = new ArrayList();
		try {
			syslogng.createMonitorRuleList(emptyList);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			
			System.exit(14);	// 例外が発生したときはインポートを中止する
		}
	}
}
