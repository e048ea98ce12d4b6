/*
 * Imports process monitor settings from PROCESS.csv in the configured input directory into the
 * manager. importProcess reads every row and fetches the registered process monitors once. It then
 * turns each row into a MonitorInfo whose check bean holds a command and parameter, and
 * registerMonitorInfo modifies a monitor already in that list or adds a new one. Any server
 * failure ends the process through System.exit.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.process.bean.MonitorProcessInfo;
import com.clustercontrol.process.ejb.session.MonitorProcessController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 設定情報一括登録[監視設定(process)機能]
 *
 */
public class ImportMonitorProcess extends ImportMonitorNumeric {
	/** ロガー */
	private static Log log = LogFactory.getLog(ImportMonitorProcess.class);

	/** 登録済み情報 */
	private ArrayList monitorList = null;

	/** 登録情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * インポート情報を作成します。
	 */
	public void importProcess() {
		log.info(Messages.getMsg("ImportTool.Process.Start"));
		this.monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/PROCESS.csv");
		// The registered list is read once, so rows are compared only with monitors that existed
		// before this run started.
		this.monitorList = this.getMonitorList();
		for (ArrayList<String> monitorInfo : monitorInfos) {
			// 監視設定のインポート情報設定
			MonitorInfo info = this.createMonitorInfo(monitorInfo);

			// 監視設定の登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.Process.End"));
	}

	/**
	 * 監視設定のインポート情報を設定します。
	 *
	 * @param monitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		MonitorInfo info = new MonitorInfo();

		// Rows need at least 20 columns: 5 and 6 feed the check, 7 the block, 8 to 12 the
		// judgement, 13 to 17 the notify, 18 the application and 19 the valid flag. Fewer columns
		// make subList throw IndexOutOfBoundsException.
		this.createMonitorBase(monitorInfo, info);

		this.createMonitorRule(monitorInfo.subList(3, 5), info);

		this.createMonitorCheck(monitorInfo.subList(5, 7), info);

		this.createMonitorBlock(monitorInfo.subList(7, 8), info);

		this.createMonitorJudgement(monitorInfo.subList(8, 13), info);

		this.createMonitorNotify(monitorInfo.subList(13, 18), info);

		this.createMonitorApplication(monitorInfo.subList(18, 19), info);

		this.createMonitorVaild(monitorInfo.subList(19, 20), info);

		return info;
	}

	/**
	 * チェック情報を作成します。
	 *
	 * @param params チェック情報
	 * @param info 監視項目情報
	 */
	@Override
	protected void createMonitorCheck(
			List<String> params,
			MonitorInfo info) {
		MonitorProcessInfo checkInfo = new MonitorProcessInfo();
					
		// コマンド
		checkInfo.setCommand(params.get(0));

		// パラメータ
		checkInfo.setParam(params.get(1));
		
		info.setCheckInfo(checkInfo);
		// The parent check step is called after setCheckInfo, with the same two columns.
		super.createMonitorCheck(params, info);
	}

	/**
	 * 監視設定(process)を登録します。
	 *
	 * @param info
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorProcessController controller = EjbConnectionManager.getConnectionManager().getMonitorProcessController();
		try {
			// A result that is not an ArrayList, including null, sends the row to addProcess; an
			// ArrayList is the matching registered row.
			ArrayList checkMonitor = this.checkMonitorList(info.getMonitorId(), this.monitorList);
			if (checkMonitor instanceof ArrayList) {

				// Element 8 of the matched row is read as the registration date and element 7 as
				// the registering user, and both are copied so the modify keeps them.
				Date regDate = (Date)checkMonitor.get(8);
				String regUser = (String)checkMonitor.get(7);

				info.setRegDate(new Timestamp(regDate.getTime()));
				info.setRegUser(regUser);
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");

				controller.modifyProcess(info);
			} else {
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addProcess(info);
			}
		} catch (DuplicateKeyException e) {
			// Duplicate monitor ID ends the run with code 20; any other exception ends it with 14.
			String [] args = {info.getMonitorId()};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 監視設定(process)一覧を取得します。
	 *
	 * @return 監視設定(process) 一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorProcessController controller = EjbConnectionManager.getConnectionManager().getMonitorProcessController();
		ArrayList list = null;
		try {
			list = controller.getProcessList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
