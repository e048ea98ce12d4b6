/*
 * Supplies remote session controllers of the manager. Each getter goes through create, which calls
 * lookup to log in with the Manager.User, Manager.Password and Manager.URL settings, finds the
 * home by the interface's simple name, and invokes its no-argument create method by reflection.
 * Only the singleton is kept, so every getter call repeats login, lookup and creation and yields a
 * new bean. Failures are logged and become null. The wrapper methods at the end call a controller
 * at once and catch the resulting NullPointerException, returning null too.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.accesscontrol.ejb.session.AccessController;
import com.clustercontrol.calendar.ejb.session.CalendarController;
import com.clustercontrol.collectiverun.ejb.session.CollectiveRunController;
import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentController;
import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.monitor.ejb.session.MonitorController;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;
import com.clustercontrol.performance.ejb.session.CollectorController;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;
import com.clustercontrol.ping.ejb.session.MonitorPingController;
import com.clustercontrol.port.ejb.session.MonitorPortController;
import com.clustercontrol.process.ejb.session.MonitorProcessController;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;
import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jnp.interfaces.NamingContext;

/**
 * マネージャの各コントローラを取得するクラス<BR>
 *
 * {@link LoginManager} でログインし、JNDIからホームを引いてセッションBeanを作成します。
 * 失敗した場合はログを出力してnullを返します（呼び出し元の例外処理で終了します）。
 */
public class EjbConnectionManager {

	private static Log log = LogFactory.getLog(EjbConnectionManager.class);

	/**
	 * Created lazily by getConnectionManager and then reused; it holds no other state.
	 */
	private static EjbConnectionManager instance = null;

	/**
	 * 自身のインスタンスを返します。
	 *
	 * @return インスタンス
	 */
	public static synchronized EjbConnectionManager getConnectionManager() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new EjbConnectionManager();
		}
		return instance;
	}

	/**
	 * ログインし、JNDIから名前を引きます。
	 *
	 * @param name JNDI名
	 * @return 引いたオブジェクト（失敗時はnull）
	 */
	private Object lookup(String name) {
		try {
			// Runs on every lookup, reading the credentials and URL from Config each time.
			NamingContext context = LoginManager.getContextManager().getNamingContext(
					Config.getConfig("Manager.User"), Config.getConfig("Manager.Password"),
					Config.getConfig("Manager.URL"));
			// A null context is passed on as a null result rather than raised as an exception.
			if (context == null) {
				return null;
			}
			return context.lookup(name);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * リモートインタフェース名で登録されたホームを引き、セッションBeanを作成します。
	 *
	 * @param name リモートインタフェースの単純名
	 * @return セッションBean（失敗時はnull）
	 */
	@SuppressWarnings("unchecked")
	private <T> T create(String name) {
		// The name is the simple remote interface name, for example "JobController", and lookup
		// uses it directly as the JNDI name.
		Object home = lookup(name);
		if (home == null) {
			return null;
		}
		try {
			// The home's public no-argument create method is found and invoked by reflection. The
			// cast to T is unchecked due to erasure, so a bean of the wrong type fails as a
			// ClassCastException in the typed getter that returns it, outside this catch.
			return (T) home.getClass().getMethod("create").invoke(home);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * Each typed getter returns a freshly created bean or null. The monitor and performance
	 * classes meet that null as a NullPointerException inside their own try blocks.
	 */
	public AccessController getAccessController() {
		return create("AccessController");
	}

	public RepositoryController getRepositoryController() {
		return create("RepositoryController");
	}

	public NotifyController getNotifyController() {
		return create("NotifyController");
	}

	public MailTemplateController getMailTemplateController() {
		return create("MailTemplateController");
	}

	public CalendarController getCalendarController() {
		return create("CalendarController");
	}

	public MonitorPingController getMonitorPingController() {
		return create("MonitorPingController");
	}

	public MonitorPortController getMonitorPortController() {
		return create("MonitorPortController");
	}

	public MonitorProcessController getMonitorProcessController() {
		return create("MonitorProcessController");
	}

	public MonitorHttpController getMonitorHttpController() {
		return create("MonitorHttpController");
	}

	public MonitorAgentController getMonitorAgentController() {
		return create("MonitorAgentController");
	}

	public MonitorPerfController getMonitorPerfController() {
		return create("MonitorPerfController");
	}

	public MonitorSnmpController getMonitorSnmpController() {
		return create("MonitorSnmpController");
	}

	public MonitorSqlController getMonitorSqlController() {
		return create("MonitorSqlController");
	}

	public CollectorController getCollectorController() {
		return create("CollectorController");
	}

	public MonitorSnmpTrapController getMonitorSnmpTrapController() {
		return create("MonitorSnmpTrapController");
	}

	public MonitorSyslogNGController getMonitorSyslogNGController() {
		return create("MonitorSyslogNGController");
	}

	public LogTransferController getLogTransferController() {
		return create("LogTransferController");
	}

	public MaintenanceController getMaintenanceController() {
		return create("MaintenanceController");
	}

	public JobController getJobController() {
		return create("JobController");
	}

	public CollectiveRunController getCollectiveRunController() {
		return create("CollectiveRunController");
	}

	/**
	 * イベント履歴を取得します。
	 *
	 * @param facilityId ファシリティID（nullの場合は全ファシリティ）
	 * @param fromDate 出力日時の開始（nullの場合は指定なし）
	 * @param toDate 出力日時の終了（nullの場合は指定なし）
	 * @return イベントのリスト（取得できない場合はnull）
	 */
	public ArrayList<ReportEventInfo> getEvent(String facilityId, Date fromDate, Date toDate) {
		try {
			// On failure create returns null; the cast of null succeeds, and the call on it throws
			// a NullPointerException that is caught below, so any failure yields null.
			return ((MonitorController) create("MonitorController")).getEventList(facilityId, fromDate, toDate);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * ファシリティのイベント履歴を取得します（重要度の判定は呼び出し元で行います）。
	 *
	 * @param facilityId ファシリティID
	 * @param fromDate 出力日時の開始
	 * @param toDate 出力日時の終了
	 * @return イベントのリスト（取得できない場合はnull）
	 */
	public ArrayList<ReportEventInfo> getEventByPriority(String facilityId, Date fromDate, Date toDate) {
		// No priority filtering happens here; it returns exactly what getEvent returns for the
		// same arguments.
		return getEvent(facilityId, fromDate, toDate);
	}

	/**
	 * ステータス情報を取得します。
	 *
	 * @param facilityId ファシリティID（nullの場合は全ファシリティ）
	 * @return ステータスのリスト（取得できない場合はnull）
	 */
	public ArrayList<StatusInfoData> getStatus(String facilityId) {
		try {
			// Creates its own MonitorController, separate from getEvent, so each call logs in
			// again.
			return ((MonitorController) create("MonitorController")).getStatusList(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * マネージャのJMXアダプタ（jmx/invoker/RMIAdaptor）を取得します。
	 *
	 * @return RMIAdaptor（取得できない場合はnull）
	 */
	public RMIAdaptor getRMIAdaptor() {
		// Unlike the controller getters, the looked-up object is returned as it is, with no create
		// call. A non-null object of another type would throw a ClassCastException, which is not
		// caught.
		return (RMIAdaptor) lookup("jmx/invoker/RMIAdaptor");
	}

	/**
	 * 通知設定を取得します。
	 *
	 * @param notifyId 通知ID
	 * @return 通知設定（取得できない場合はnull）
	 */
	public NotifyInfo getNotifyId(String notifyId) {
		try {
			// A null controller throws inside the try, so a null result covers both a failed
			// connection and a failed getNotify call.
			return getNotifyController().getNotify(notifyId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * 通知の抑制情報を取得します。
	 *
	 * @param notifyGroupId 通知グループID
	 * @param notifyId 通知ID
	 * @param facilityId ファシリティID
	 * @return 抑制情報（取得できない場合はnull）
	 */
	public NotifyActionInhibitionInfo getNotifyActionInhibition(String notifyGroupId, String notifyId, String facilityId) {
		try {
			// This call fails the same way as getNotifyId: a missing controller or an exception
			// from the call gives null.
			return getNotifyController().getNotifyActionInhibition(notifyGroupId, notifyId, facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}

	/**
	 * トラップマスタの情報を取得します。
	 *
	 * @param trapOid トラップOID
	 * @param genericId Generic ID
	 * @param specificId Specific ID
	 * @return トラップマスタの情報（取得できない場合はnull）
	 */
	public SnmpTrapMasterInfo getSnmpTrapMasterInfo(String trapOid, int genericId, int specificId) {
		try {
			// Each call creates a new trap controller; any failure is logged and gives null.
			return getMonitorSnmpTrapController().getSnmpTrapMasterInfo(trapOid, genericId, specificId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			return null;
		}
	}
}
