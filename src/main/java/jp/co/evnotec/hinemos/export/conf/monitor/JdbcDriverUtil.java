/*
 * Fetches the JDBC driver list offered by the manager for SQL monitors. Each call goes to the
 * manager again, and any failure exits the process with status 14.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL監視で利用できるJDBCドライバを取得するクラス<BR>
 */
public class JdbcDriverUtil {

	private static Log log = LogFactory.getLog(JdbcDriverUtil.class);

	/**
	 * JDBCドライバのリスト（各要素は[表示名, ドライバクラス名]）をマネージャから取得します。
	 * 失敗した場合は終了コード14で終了します。
	 *
	 * @return JDBCドライバのリスト
	 */
	public static List<List<String>> getJdbcDriver() {
		MonitorSqlController controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		// On success the controller's result replaces this empty list. On failure the process
		// exits first, so the empty default is never returned from an exception.
		List<List<String>> list = new ArrayList<List<String>>();
		try {
			list = controller.getJdbcDriverList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
