/*
 * Imports HTTP string monitor settings from CSV files in the configured import directory and adds
 * or updates each one through the HTTP monitor controller. importHttp reads the setting rows and
 * the rule rows first. It then fetches the current HTTP monitor list once and turns each setting
 * row into a MonitorInfo with createMonitorInfo, which registerMonitorInfo sends on. The list held
 * in monitorList is what registerMonitorInfo checks to choose between add and modify, so it must
 * be loaded before the loop runs. Any exception from a controller call ends the process with
 * status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.http.bean.HttpCheckInfo;
import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTP(文字列監視)インポート情報クラス<BR>
 *
 */
public class ImportMonitorHttpString extends ImportMonitorString{

	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorHttpString.class);

	/** 監視設定一覧 */
	private ArrayList monitorList = null;

	/** 監視設定インポート情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * コンストラクタ
	 */
	public ImportMonitorHttpString() {
		super();
	}

	/**
	 * HTTP(文字列監視)インポート情報を読み込み、登録を行う。
	 */
	public void importHttp() {
		// Both CSV files are read before any row is built, and the controller list is fetched once
		// for the whole run rather than once per row.
		log.info(Messages.getMsg("Http.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

		// HTTPインポート情報読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/HTTP_STR.csv");

		// 監視判定情報インポート情報読み込み
		monitorRuleInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/HTTP_STR_RULE.csv");

		// 監視設定一覧取得
		monitorList = getMonitorList();

		// HTTPインポート情報
		for (ArrayList monitorInfo : monitorInfos) {

			// 監視設定インポート情報作成
			MonitorInfo info = createMonitorInfo(monitorInfo);

			// 監視設定インポート
			registerMonitorInfo(info);
		}

		log.info(Messages.getMsg("Http.End", new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * 監視項目別の監視設定情報をインポート情報より作成する
	 * 
	 * @param monitorInfo インポート情報
	 * @return 監視設定情報
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		// Columns are taken by fixed position: the whole row goes to createMonitorBase, 3–4 to the
		// rule step, 5–6 to the check step, 7–12 to notification, 13 to application, 14 is the
		// fixed failure priority and 15 the validity flag. subList end indexes are exclusive, so
		// subList(3, 5) yields columns 3 and 4, and a row shorter than 16 columns throws
		// IndexOutOfBoundsException.
		MonitorInfo info = new MonitorInfo();
		createMonitorBase(monitorInfo, info);
		createMonitorRule(monitorInfo.subList(3, 5), info);
		createMonitorCheck(monitorInfo.subList(5, 7), info);
		createMonitorNotify(monitorInfo.subList(7, 13), info);
		createMonitorApplication(monitorInfo.subList(13, 14), info);

		// 障害の優先度固定
		if (monitorInfo.get(14) instanceof String) {
			// A null cell fails instanceof and an empty one fails the length test, so for either
			// of them the failure priority is left as it was; only a non-empty value, e.g. a
			// priority label, is converted and set.
			if (monitorInfo.get(14).length() > 0) {
				info.setFailurePriority(
						PriorityConstant.stringToType(monitorInfo.get(14)));
			}
		}

		createMonitorVaild(monitorInfo.subList(15, 16), info);
		// The judgement step here receives only info, not a slice of CSV columns, unlike the
		// numeric importers.
		createMonitorJudgement(info);
		return info;
	}

	/**
	 * 監視設定情報の監視情報(監視判定)を取得する
	 * 
	 * @param monitorInfo インポート情報
	 * @param info 監視設定情報
	 */
	@Override
	protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo info) {
		// Column 5 of the row arrives as index 0 (request URL) and column 6 as index 1 (timeout).
		HttpCheckInfo httpInfo = new HttpCheckInfo();

		// リクエストURLの文字数チェック
		String reqUrl = CheckString.checkLength(monitorInfo.get(0), 2083);
		// The warning is logged only when checkLength returns text different from the cell, and
		// the checked value, not the raw cell, is stored; 2083 is passed both as the limit and as
		// the message argument.
		if(!reqUrl.equals(monitorInfo.get(0))){
			String messages[] = {com.clustercontrol.util.Messages.getString("request.url"), "2083"};
			log.warn(Messages.getMsg("ImportTool.Common.2" ,messages));
		}
		// The timeout is read with Integer.parseInt, so a non-numeric cell throws
		// NumberFormatException, which nothing in this class catches.
		httpInfo.setRequestUrl(reqUrl);

		// リクエストタイムアウト
		httpInfo.setTimeout(Integer.parseInt(monitorInfo.get(1)));

		// 監視設定情報に情報をセット
		info.setHttpCheckInfo(httpInfo);
		// 監視タイプをセット(HTTP文字列)
		info.setMonitorType(2);

		// The HTTP check info and monitor type are placed on info before the parent step runs, so
		// that step sees them.
		super.createMonitorCheck(monitorInfo, info);
	}

	/**
	 * 監視設定を登録する
	 * @param info 監視設定情報
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorHttpController controller = EjbConnectionManager.getConnectionManager().getMonitorHttpController();

		// A match on monitor ID turns the row into an update that keeps the stored registration
		// date and user. Without a match, the row is added as a new setting.
		try {
			// 同じ監視IDの設定が存在するか判定
			MonitorInfo existInfo = checkMonitorList(info.getMonitorId(), monitorList);
			// 存在する場合
			if (existInfo instanceof MonitorInfo) {
				// 登録日時・登録ユーザを既存設定から引き継ぐ
				info.setRegDate(existInfo.getRegDate());
				info.setRegUser(existInfo.getRegUser());
				// 監視設定を更新する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyHttp(info);
			} else {
				// 監視設定を登録する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addHttp(info);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Because the process exits here, rows after a failing one are never imported, while
			// earlier rows stay registered.
			System.exit(14);
		}
	}

	/**
	 * 監視設定一覧を取得する
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorHttpController controller = EjbConnectionManager.getConnectionManager().getMonitorHttpController();

		ArrayList monitorList = null;
		try {
			// The method returns only after a successful call, because the failure path exits the
			// process.
			monitorList = controller.getHttpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return monitorList;
	}
}
