/*
 * Exports notification definitions to CSV, one file per notify type. exportNotify gets the IDs
 * from getNotifyIdList, loads each definition with getNotify, and builds a row with
 * createCsvFormat. It sorts each row into one of six lists by notify type 0 to 5. createCsvFormat
 * writes six common columns and then calls the builder for that type. Each builder adds columns in
 * blocks for priorities 3, 2, 0 and 1, and some also add type-only columns. Each list is sorted
 * and written to its own NOTIFY_*.csv file. Both fetch methods exit with status 14 on any
 * exception.
 */
package jp.co.evnotec.hinemos.export.conf.notify;

import com.clustercontrol.bean.EventConfirmConstant;
import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.RenotifyTypeConstant;
import com.clustercontrol.bean.StatusValidPeriodConstant;
import com.clustercontrol.bean.SyslogFacilityConstant;
import com.clustercontrol.bean.SyslogSeverityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.notify.bean.NotifyCommandInfo;
import com.clustercontrol.notify.bean.NotifyEventInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyInfoDetail;
import com.clustercontrol.notify.bean.NotifyJobInfo;
import com.clustercontrol.notify.bean.NotifyLogEscalateInfo;
import com.clustercontrol.notify.bean.NotifyMailInfo;
import com.clustercontrol.notify.bean.NotifyStatusInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportNotify {

	private static Log log = LogFactory.getLog(ExportNotify.class);

	public void exportNotify(){
		log.info(Messages.getMsg("Nofity.Start", new String[]{Messages.getMsg("ExportTool.Export")}));


		// ファイル出力のための変数
		ArrayList<String> eachList;
		// There is one row list per notify type. The dispatch below maps 0 to status, 1 to event,
		// 2 to mail, 3 to job, 4 to log escalate and 5 to command, matching the branch comments in
		// createCsvFormat.
		ArrayList csvStatusList = new ArrayList();
		ArrayList csvEventList = new ArrayList();
		ArrayList csvMailList = new ArrayList();
		ArrayList csvJobList = new ArrayList();
		ArrayList csvLogEscalateList = new ArrayList();
		ArrayList csvCommandList = new ArrayList();

		// 通知IDリストを取得
		ArrayList notifyIdList = getNotifyIdList();

		// 通知エクスポートのデータ部
		if (notifyIdList instanceof ArrayList) {
			for (String notifyId : (ArrayList<String>)notifyIdList) {
				// ログ出力
				Object[] arguments = new Object[] {notifyId};
				log.info(Messages.getMsg("NotifyID", arguments));

				// 通知情報を取得
				NotifyInfo notifyInfo = getNotify(notifyId);
				// The row is built before the type is checked. A definition whose type is outside
				// 0 to 5 is formatted but goes into no list, so it appears in no file.
				eachList = createCsvFormat(notifyInfo);
				// 通知種別ごとのリストに振り分け
				if(notifyInfo.getNotifyType().intValue() == 0){
					csvStatusList.add(eachList);
				} else if(notifyInfo.getNotifyType().intValue() == 1){
					csvEventList.add(eachList);
				} else if(notifyInfo.getNotifyType().intValue() == 2){
					csvMailList.add(eachList);
				} else if(notifyInfo.getNotifyType().intValue() == 3){
					csvJobList.add(eachList);
				} else if(notifyInfo.getNotifyType().intValue() == 4){
					csvLogEscalateList.add(eachList);
				} else if(notifyInfo.getNotifyType().intValue() == 5){
					csvCommandList.add(eachList);
				}
			}
			// Each type list is sorted on its own, using a comparator built with 0. Column 0 of
			// every row is the notify ID.
			Collections.sort(csvStatusList, new StringListComparator(0));
			Collections.sort(csvEventList, new StringListComparator(0));
			Collections.sort(csvMailList, new StringListComparator(0));
			Collections.sort(csvJobList, new StringListComparator(0));
			Collections.sort(csvLogEscalateList, new StringListComparator(0));
			Collections.sort(csvCommandList, new StringListComparator(0));
		}
		// The stamp is computed once before any file is written, so all six files share the same
		// suffix, as in NOTIFY_STATUS_<stamp>.csv and NOTIFY_EVENT_<stamp>.csv.
		String str = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str =  "_" + df.format(new Date());
		}

		// ファイルを出力
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_STATUS" + str + ".csv"
				, csvStatusList
				);
		// ファイルを出力
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_EVENT" + str + ".csv"
				, csvEventList
				);
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_MAIL" + str + ".csv"
				, csvMailList
				);
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_JOB" + str + ".csv"
				, csvJobList
				);
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_LOG_ESCALATE" + str + ".csv"
				, csvLogEscalateList
				);
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "NOTIFY_COMMAND" + str + ".csv"
				, csvCommandList
				);

		log.info(Messages.getMsg("Nofity.End", new String[]{Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * Csvテキストファイルの文字列にして返します
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	public ArrayList<String> createCsvFormat(NotifyInfo notify) {

		// The common columns are notify ID, description, initial count, renotify type label,
		// renotify period and valid flag. The columns for the notify type follow them.
		ArrayList<String> row = new ArrayList<String>();
		ArrayList eachList = null;

		row.add(notify.getNotifyId());			// 通知ID
		row.add(notify.getDescription());		// デシリプション
		row.add(notify.getInitialCount().toString());		// 初回通知タイミング

		// 再通知間隔に従って再通知間隔タイプと再通知間隔
		if(notify.getRenotifyType().intValue() == 0){
			row.add(RenotifyTypeConstant.STRING_ALWAYS_NOTIFY);
			row.add("");
		} else if(notify.getRenotifyType().intValue() == 1){
			row.add(RenotifyTypeConstant.STRING_PERIOD);
			row.add(notify.getRenotifyPeriod().toString());
		} else if(notify.getRenotifyType().intValue() == 2){
			row.add(RenotifyTypeConstant.STRING_NO_NOTIFY);
			row.add("");
		} else {
			row.add("");
			row.add("");				
		}

		row.add(ValidConstant.typeToString(notify.getValidFlg().intValue()));		// 有効フラグ

		// Exactly one builder runs, chosen by notify type. For a type outside 0 to 5 the row ends
		// after the six common columns.
		if(notify.getNotifyType().intValue() == 0){
			// ステータス通知
			eachList = createStatusCsvFormat(notify);
			row.addAll(eachList);
		} else if(notify.getNotifyType().intValue() == 1){
			// イベント通知
			eachList = createEventCsvFormat(notify);
			row.addAll(eachList);
		} else if(notify.getNotifyType().intValue() == 2){
			// メール通知
			eachList = createMailCsvFormat(notify);
			row.addAll(eachList);
		} else if(notify.getNotifyType().intValue() == 3){
			// ジョブ通知
			eachList = createJobCsvFormat(notify);
			row.addAll(eachList);
		} else if(notify.getNotifyType().intValue() == 4){
			// ログエスカレート通知
			eachList = createSyslogCsvFormat(notify);
			row.addAll(eachList);
		} else if(notify.getNotifyType().intValue() == 5){
			// コマンド通知
			eachList = createCommandCsvFormat(notify);
			row.addAll(eachList);
		}

		return row;
	}
	/**
	 * Csvテキストファイルの文字列にして返します（ステータス通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createStatusCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();
		ArrayList priorityApplicationList = new ArrayList();

		// The detail list is read only when the type is 0. Each detail adds its valid flag to the
		// list for its priority. A priority-3 detail also adds three status-only columns. The
		// output order is critical, warning, unknown, info, then the status-only columns.
		if(notify.getNotifyType().intValue() == 0){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;
					NotifyStatusInfo statusInfo = (NotifyStatusInfo)detail;

					// ステータス通知のみ：有効期間、無効時通知、更新時重要度
					priorityApplicationList.add(StatusValidPeriodConstant.typeToString(statusInfo.getStatusValidPeriod().intValue()));
					// A value of 11 selects the "notify.status.invalid.period.delete" message. Any
					// other value selects the "notify.status.invalid.period.updatet" message.
					if ( statusInfo.getStatusInvalidFlg().intValue() == 11) {
						priorityApplicationList.add(com.clustercontrol.util.Messages.getString("notify.status.invalid.period.delete"));
					} else {
						priorityApplicationList.add(com.clustercontrol.util.Messages.getString("notify.status.invalid.period.updatet"));
					}
					priorityApplicationList.add(PriorityConstant.typeToString(statusInfo.getStatusUpdatePriority().intValue()));

				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}
				priorityDetailList.add(ValidConstant.typeToString(detail.getValidFlg().intValue()));	// 有効フラグ
			}


		} else {

			// 優先度ごと
			for(int i = 0; i < 3; i++){
				priorityApplicationList.add("");
			}
			priorityCriticalList.add("");
			priorityWarningList.add("");
			priorityUnknownList.add("");
			priorityInfoList.add("");
		}

		row = new ArrayList<String>();
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);
		row.addAll(priorityApplicationList);

		return row;
	}

	/**
	 * Csvテキストファイルの文字列にして返します（イベント通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createEventCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();

		// Each event detail adds two columns to its priority's list: the valid flag and the
		// EventConfirmConstant label of its event-normal-state value. With one detail per priority
		// this gives eight columns, in the order critical, warning, unknown, info.
		if(notify.getNotifyType().intValue() == 1){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				NotifyEventInfo eventInfo = (NotifyEventInfo)detail;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;
				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}
				priorityDetailList.add(ValidConstant.typeToString(eventInfo.getValidFlg().intValue()));	// イベント通知のみ：有効フラグ

				// イベント通知のみ：イベント確認フラグ
				priorityDetailList.add(EventConfirmConstant.typeToString(eventInfo.getEventNormalState().intValue()));
			}

		} else {

			// イベント通知のみ：有効フラグ、イベント確認フラグ

			for(int i = 0; i < 2; i++){
				priorityCriticalList.add("");
				priorityWarningList.add("");
				priorityUnknownList.add("");
				priorityInfoList.add("");
			}

		}

		row = new ArrayList<String>();
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);

		return row;
	}
	/**
	 * Csvテキストファイルの文字列にして返します（メール通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createMailCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();
		ArrayList mailTemplateIdList = new ArrayList();

		// The mail template ID is read only from a priority-3 detail and goes first in the output,
		// blank when null. Each detail then adds its valid flag and mail address (blank when null)
		// to its priority's list. With one detail per priority this gives 1 + 8 = 9 columns.
		if(notify.getNotifyType().intValue() == 2){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				NotifyMailInfo mailInfo = (NotifyMailInfo)detail;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;
					if (mailInfo.getMailTemplateId() != null) {
						mailTemplateIdList.add(mailInfo.getMailTemplateId());
					} else {
						mailTemplateIdList.add("");
					}
				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}
				priorityDetailList.add(ValidConstant.typeToString(mailInfo.getValidFlg().intValue()));	// メール通知のみ：有効フラグ
				// メール通知のみ：メールアドレス
				if (mailInfo.getMailAddress() != null) {
					priorityDetailList.add(mailInfo.getMailAddress());
				} else {
					priorityDetailList.add("");
				}
			}

		} else {

			// For a type other than 2, one blank template column and two blanks per priority are
			// written, nine in total.
			mailTemplateIdList.add("");

			// メール通知のみ：メールテンプレートID、メールアドレス

			// 優先度ごと
			for(int i = 0; i < 2; i++){
				priorityCriticalList.add("");
				priorityWarningList.add("");
				priorityUnknownList.add("");
				priorityInfoList.add("");
			}
		}

		row = new ArrayList<String>();
		row.addAll(mailTemplateIdList);
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);

		return row;
	}
	/**
	 * Csvテキストファイルの文字列にして返します（ジョブ通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createJobCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();
		ArrayList jobDetailList = new ArrayList();

		// A priority-3 detail also supplies two scope columns, which come first in the output.
		// Each detail adds four columns to its priority's list: valid flag, job ID, jobunit ID and
		// the label of the failure priority. A null job ID or jobunit ID is written as blank.
		if(notify.getNotifyType().intValue() == 3){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				NotifyJobInfo jobInfo = (NotifyJobInfo)detail;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;

					// ジョブ通知のみ：ジョブ実行スコープ種別、ジョブ実行スコープ
					if (jobInfo.getJobExecFacilityFlg() != null && jobInfo.getJobExecFacilityFlg().intValue() == 0) {
						jobDetailList.add(com.clustercontrol.util.Messages.getString("notify.node.generation"));
					} else {
						jobDetailList.add(com.clustercontrol.util.Messages.getString("notify.node.fix"));
					}
					if (jobInfo.getJobExecFacility() != null) {
						jobDetailList.add(jobInfo.getJobExecFacility());
					} else {
						jobDetailList.add("");
					}
				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}
				priorityDetailList.add(ValidConstant.typeToString(jobInfo.getValidFlg().intValue()));	// 有効フラグ
				if (jobInfo.getJobId() != null) {
					priorityDetailList.add(jobInfo.getJobId());
				} else {
					priorityDetailList.add("");
				}
				if (jobInfo.getJobunitId() != null) {
					priorityDetailList.add(jobInfo.getJobunitId());
				} else {
					priorityDetailList.add("");
				}
				priorityDetailList.add(PriorityConstant.typeToString(jobInfo.getJobFailurePriority().intValue()));	// 呼出失敗時の重要度
			}

			
		} else {

			// For a type other than 3, two blank scope columns and three blanks per priority are
			// written.
			for(int i = 0; i < 2; i++){
				jobDetailList.add("");
			}

			// 優先度ごと
			for(int i = 0; i < 3; i++){
				priorityCriticalList.add("");
				priorityWarningList.add("");
				priorityUnknownList.add("");
				priorityInfoList.add("");
			}

		}

		row = new ArrayList<String>();
		row.addAll(jobDetailList);
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);

		return row;
	}
	/**
	 * Csvテキストファイルの文字列にして返します（ログエスカレート通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createSyslogCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();
		ArrayList escalateDetailList = new ArrayList();

		// A priority-3 detail supplies three escalation columns: scope type, scope and port. These
		// go first in the output. Each detail then adds four columns to its priority's list: valid
		// flag, syslog facility label, syslog severity label and escalation message (blank when
		// null).
		if(notify.getNotifyType().intValue() == 4){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				NotifyLogEscalateInfo logEscalateInfo = (NotifyLogEscalateInfo)detail;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;

					// ログエスカレート通知のみ：送信先スコープ種別、送信先スコープ、ポート番号

					if (logEscalateInfo.getEscalateFacilityFlg() != null && logEscalateInfo.getEscalateFacilityFlg().intValue() == 0) {
						escalateDetailList.add(com.clustercontrol.util.Messages.getString("notify.node.generation"));
					} else {
						escalateDetailList.add(com.clustercontrol.util.Messages.getString("notify.node.fix"));
					}
					if (logEscalateInfo.getEscalateFacility() != null) {
						escalateDetailList.add(logEscalateInfo.getEscalateFacility());
					} else {
						escalateDetailList.add("");
					}
					escalateDetailList.add(logEscalateInfo.getEscalatePort().toString());
					
				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}

				priorityDetailList.add(ValidConstant.typeToString(logEscalateInfo.getValidFlg().intValue()));	// 有効フラグ

				priorityDetailList.add(SyslogFacilityConstant.typeToString(logEscalateInfo.getSyslogFacility().intValue()));	// カテゴリ
				priorityDetailList.add(SyslogSeverityConstant.typeToString(logEscalateInfo.getSyslogPriority().intValue()));	// 深刻度

				if (logEscalateInfo.getEscalateMessage() != null) {
					priorityDetailList.add(logEscalateInfo.getEscalateMessage());	// エスカレートメッセージ
				} else {
					priorityDetailList.add("");
				}
			}

			
		} else {

			// For a type other than 4, three blank escalation columns and four blanks per priority
			// are written. That is 19 in total, the same count as one detail per priority.
			for(int i = 0; i < 3; i++) {
				escalateDetailList.add("");
			}

			// 優先度ごと
			for(int i = 0; i < 4; i++){
				priorityCriticalList.add("");
				priorityWarningList.add("");
				priorityUnknownList.add("");
				priorityInfoList.add("");
			}

		}

		row = new ArrayList<String>();
		row.addAll(escalateDetailList);
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);

		return row;
	}
	/**
	 * Csvテキストファイルの文字列にして返します（コマンド通知）
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	protected ArrayList<String> createCommandCsvFormat(NotifyInfo notify){

		ArrayList<String> row;
		ArrayList priorityCriticalList = new ArrayList();
		ArrayList priorityWarningList = new ArrayList();
		ArrayList priorityInfoList = new ArrayList();
		ArrayList priorityUnknownList = new ArrayList();

		// Each command detail adds three columns to its priority's list: valid flag, effective
		// user and command. Unlike the other builders, the user and the command are added exactly
		// as returned, without replacing null with blank.
		if(notify.getNotifyType().intValue() == 5){

			for (NotifyInfoDetail detail : (ArrayList<NotifyInfoDetail>)notify.getNotifyInfoDetail()) {
				ArrayList priorityDetailList = null;
				NotifyCommandInfo commandInfo = (NotifyCommandInfo)detail;
				// 各優先度ごとに対応のリストを変数に代入
				if (detail.getPriority().intValue() == 3) {
					priorityDetailList = priorityCriticalList;
				} else if (detail.getPriority().intValue() == 2) {
					priorityDetailList = priorityWarningList;
				} else if (detail.getPriority().intValue() == 1) {
					priorityDetailList = priorityInfoList;
				} else if (detail.getPriority().intValue() == 0) {
					priorityDetailList = priorityUnknownList;
				}

				priorityDetailList.add(ValidConstant.typeToString(commandInfo.getValidFlg().intValue()));	// 有効フラグ
				priorityDetailList.add(commandInfo.getEffectiveUser());	// 実効ユーザ
				priorityDetailList.add(commandInfo.getCommand());	// コマンド
			}

		} else {
			// For a type other than 5, three blanks per priority are written, twelve in total.
			for(int i = 0; i < 3; i++) {
				priorityCriticalList.add("");
				priorityWarningList.add("");
				priorityUnknownList.add("");
				priorityInfoList.add("");
			}
		}

		row = new ArrayList<String>();
		row.addAll(priorityCriticalList);
		row.addAll(priorityWarningList);
		row.addAll(priorityUnknownList);
		row.addAll(priorityInfoList);

		return row;
	}

	/**
	 * 通知情報を取得する。
	 * 
	 * @param notifyId
	 */
	protected NotifyInfo getNotify(String notifyId) {

		NotifyController connect = EjbConnectionManager.getConnectionManager().getNotifyController();
		NotifyInfo notifyInfo = null;

		// On any exception the error is logged and the process exits with status 14. exportNotify
		// therefore never continues after a failed fetch.
		try {
			notifyInfo = connect.getNotify(notifyId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return notifyInfo;
	}

	/**
	 * 通知IDリストを取得する。
	 */
	protected ArrayList getNotifyIdList() {

		NotifyController connect = EjbConnectionManager.getConnectionManager().getNotifyController();
		ArrayList notifyIdList = null;

		// On any exception the error is logged and the process exits with status 14. A null list
		// returned without an exception leads exportNotify to write six empty files.
		try {
			notifyIdList = connect.getNotifyIdList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return notifyIdList;
	}

}
