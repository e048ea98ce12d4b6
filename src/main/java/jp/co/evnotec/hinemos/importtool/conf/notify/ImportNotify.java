/*
 * Imports notification settings from six CSV files in the Import.Dir directory: status, event,
 * mail, job, log escalation and command. importNotify reads every file first, then fetches the
 * notify settings already registered. It then passes each row through createNotifyInfo, which
 * fills six common columns and dispatches on the type code (0–5) to a per-type builder that
 * creates four detail records, one per priority. registerNotifyInfo uses checkNotifyList against
 * that one fetched list to choose between modifyNotify and addNotify. Invalid IDs and manager
 * failures end the whole process through System.exit.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.bean.EventConfirmConstant;
import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.RenotifyTypeConstant;
import com.clustercontrol.bean.StatusValidPeriodConstant;
import com.clustercontrol.bean.SyslogFacilityConstant;
import com.clustercontrol.bean.SyslogSeverityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.notify.bean.NotifyEventInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyJobInfo;
import com.clustercontrol.notify.bean.NotifyLogEscalateInfo;
import com.clustercontrol.notify.bean.NotifyMailInfo;
import com.clustercontrol.notify.bean.NotifyStatusInfo;
import com.clustercontrol.notify.ejb.entity.NotifyCommandInfoData;
import com.clustercontrol.notify.ejb.session.NotifyController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通知設定情報をインポートするクラス<BR>
 *
 */

public class ImportNotify {

	/**
	 * A single static logger is shared by all instances; progress, warnings and fatal errors all
	 * go through it.
	 */
	private static Log log = LogFactory.getLog(ImportNotify.class);

	/**
	 * Raw rows returned by the manager. checkNotifyList reads column 2 of each row as the notify
	 * ID, and the list stays null until getNotifyList has run.
	 */
	private ArrayList notifyList = null;
	/**
	 * Each of these six fields holds one CSV file as rows of string columns. importNotify fills
	 * them, and they are read only by its loops.
	 */
	private ArrayList<ArrayList<String>> notifyStatusInfos = null;
	private ArrayList<ArrayList<String>> notifyEventInfos = null;
	private ArrayList<ArrayList<String>> notifyMailInfos = null;
	private ArrayList<ArrayList<String>> notifyJobInfos = null;
	private ArrayList<ArrayList<String>> notifyLogEscalateInfos = null;
	private ArrayList<ArrayList<String>> notifyCommandInfos = null;
	
	/**
	 * 通知設定情報ファイル（NOTIFY_STATUS.csv,NOTIFY_EVENT.csv,
	 * NOTIFY_MAIL.csv,NOTIFY_JOB.csv,NOTIFY_LOG_ESCALATE.csv,NOTIFY_COMMAND.csv）
	 * を読み込み通知設定をインポートします<BR>
	 * 
	 */
	public void importNotify() {
		log.info(Messages.getMsg("Nofity.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		// All six files are read before anything is registered. Each path is the Import.Dir
		// setting joined with a fixed file name.
		notifyStatusInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_STATUS.csv");
		notifyEventInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_EVENT.csv");
		notifyMailInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_MAIL.csv");
		notifyJobInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_JOB.csv");
		notifyLogEscalateInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_LOG_ESCALATE.csv");
		notifyCommandInfos = ReadCsvFile.readCsvFile(Config
				.getConfig("Import.Dir")
				+ "/NOTIFY_COMMAND.csv");
		
		// 登録されている通知設定一覧を取得
		notifyList = getNotifyList();

		// 通知種別（0:ステータス、1:イベント、2:メール、3:ジョブ、4:ログエスカレーション、5:コマンド）
		for(ArrayList entryList : this.notifyStatusInfos) {
			
			// The second argument is the type code from the comment above. It selects which
			// builder createNotifyInfo calls, so the loops must stay paired with the correct file.
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 0);
			
			registerNotifyInfo(notifyInfo);
		}
		for(ArrayList entryList : this.notifyEventInfos) {
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 1);
			registerNotifyInfo(notifyInfo);
		}
		for(ArrayList entryList : this.notifyMailInfos) {
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 2);
			
			registerNotifyInfo(notifyInfo);
		}
		for(ArrayList entryList : this.notifyJobInfos) {
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 3);
			registerNotifyInfo(notifyInfo);
		}
		for(ArrayList entryList : this.notifyLogEscalateInfos) {
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 4);
			registerNotifyInfo(notifyInfo);
		}
		for(ArrayList entryList : this.notifyCommandInfos) {
			NotifyInfo notifyInfo = createNotifyInfo(entryList, 5);
			registerNotifyInfo(notifyInfo);
		}
		
		log.info(Messages.getMsg("Nofity.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}
	
	/**
	 * リスト情報を元に通知情報を作成します<BR>
	 * 
	 * @param entryList 通知設定リスト
	 * @param notifyType 通知種別
	 * @return 通知情報
	 */
	public NotifyInfo createNotifyInfo(ArrayList<String> entryList, int notifyType) {
		
		// Common column layout: 0 ID, 1 description, 2 initial count, 3 renotify type, 4 renotify
		// period, 5 valid flag. Type-specific columns begin at 6.
		NotifyInfo notifyInfo = new NotifyInfo();
		
		//通知ID
		String notifyId = CheckString.checkLength(entryList.get(0), 64);
		
		// 通知IDが６４文字を超える場合エラーメッセージを表示して終了
		if (!notifyId.equals(entryList.get(0))) {
			// checkLength returning a different string means the ID was over 64 characters. An ID
			// cannot be shortened safely, so the import aborts with exit code 20 instead of just
			// warning.
			String[] message = { com.clustercontrol.util.Messages.getString("notify.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2",
					message));
			System.exit(20);
		}
		notifyInfo.setNotifyId(notifyId);
		
		//説明
		String description = CheckString.checkLength(entryList.get(1), 256);
		
		// 説明が２５６文字を超える場合警告メッセージを表示
		if (!description.equals(entryList.get(1))) {
			// An over-long description is not fatal. The shortened text is stored and only a
			// warning is logged.
			String[] message = { com.clustercontrol.util.Messages.getString("description"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2",
					message));
		}
		notifyInfo.setDescription(description);
		
		// 最初の通知までの回数
		int initialCount = Integer.parseInt(entryList.get(2));
		// Integer.parseInt throws NumberFormatException on blank or non-numeric text, and nothing
		// here catches it.
		notifyInfo.setInitialCount(initialCount);
		//再通知の有無
		int renotifyTypeFlg = RenotifyTypeConstant.stringToType(entryList.get(3));
		notifyInfo.setRenotifyType(renotifyTypeFlg);
		// 再通知間隔
		int renotifyPeriod = 0;
		// Column 4 is parsed only when the renotify type is 1. For any other type the period is
		// never set on notifyInfo, so that column may be blank.
		if(notifyInfo.getRenotifyType().intValue()==1){
			renotifyPeriod = Integer.parseInt(entryList.get(4));
			notifyInfo.setRenotifyPeriod(renotifyPeriod);
		}
		//有効・無効フラグ
		int validFlg
		    = ValidConstant.stringToType(entryList.get(5));
		notifyInfo.setValidFlg(validFlg);
		// 通知種別
		notifyInfo.setNotifyType(notifyType);
		
		// A type code outside 0–5 matches no branch, and the result carries only the common fields
		// with no detail list.
		if(notifyInfo.getNotifyType().intValue()==0) {
			createStatusNotifyInfo(entryList, notifyInfo);
			
		} else if(notifyInfo.getNotifyType().intValue()==1) {
			createEventNotifyInfo(entryList, notifyInfo);
			
		} else if(notifyInfo.getNotifyType().intValue()==2) {
			createMailNotifyInfo(entryList, notifyInfo);
			
		} else if(notifyInfo.getNotifyType().intValue()==3) {
			createJobNotifyInfo(entryList, notifyInfo);
			
		} else if(notifyInfo.getNotifyType().intValue()==4) {
			createSyslogNotifyInfo(entryList, notifyInfo);
			
		} else if(notifyInfo.getNotifyType().intValue()==5) {
			createCommandNotifyInfo(entryList, notifyInfo);
		}
	
		return notifyInfo;
	}
	
	/**
	 *ステータス通知情報を作成します<BR>
	 *
	 *@param entryList 通知設定リスト
	 *@param notifyInfo 通知情報
	 *
	 */
	protected void createStatusNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
		
		//通知詳細
		ArrayList<NotifyStatusInfo> detailList = new ArrayList<NotifyStatusInfo>();
		// Status columns: 6–9 are the per-priority valid flags, 10 is the validity period, 11 is
		// the expiry handling label and 12 is the update priority.
		NotifyStatusInfo statusInfo = null;
		// 状態有効期限(sec)
		int statusValidPeriodTemp = StatusValidPeriodConstant.stringToType(entryList.get(10));
		// 有効期限経過後の扱い（11:削除、12:更新）
		int statusInvalidFlg;
		// Only an exact match with the localized "delete" label gives 11. Any other text,
		// including blank, gives 12 (update).
		if(entryList.get(11).equals(com.clustercontrol.util.Messages.getString("notify.status.invalid.period.delete"))){
			statusInvalidFlg = 11;
		} else {
			statusInvalidFlg = 12;
		}
		// 状態更新時重要度
		int statusUpdatePriorityTemp = PriorityConstant.stringToType(entryList.get(12));
		
		// Each of the four passes uses the same three shared values from columns 10–12 and differs
		// only in priority and valid flag.
		for(int i=0; i<4; i++) {
			statusInfo = new NotifyStatusInfo();
			//通知ID
			statusInfo.setNotifyId(notifyInfo.getNotifyId());
			//重要度
			if(i==0) {
				// Priorities are assigned in the order 3, 2, 0, 1, which matches the column order.
				// For example, i=2 reads its valid flag from column 8 and gets priority 0.
				statusInfo.setPriority(3);
			} else if(i==1) {
				statusInfo.setPriority(2);
			} else if(i==2) {
				statusInfo.setPriority(0);
			} else if(i==3) {
				statusInfo.setPriority(1);
			}
			//有効・無効
			int validFlgTemp = ValidConstant.stringToType(entryList.get(i + 6));
			statusInfo.setValidFlg(validFlgTemp);

			statusInfo.setStatusValidPeriod(statusValidPeriodTemp);
			statusInfo.setStatusInvalidFlg(statusInvalidFlg);
			statusInfo.setStatusUpdatePriority(statusUpdatePriorityTemp);
			
			detailList.add(statusInfo);
		}
		notifyInfo.setNotifyInfoDetail(detailList);
	}
	/**
	 *イベント通知情報を作成します<BR>
	 *
	 *@param entryList 通知設定リスト
	 *@param notifyInfo 通知情報
	 *
	 */
	protected void createEventNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
	
		// Event columns come in pairs starting at 6: a valid flag, then the event state flag for
		// that priority.
		ArrayList<NotifyEventInfo> detailList = new ArrayList<NotifyEventInfo>();
		NotifyEventInfo eventInfo = null;
		
		for(int i=0; i<4; i++) {
			eventInfo = new NotifyEventInfo();
			//通知ID
			eventInfo.setNotifyId(notifyInfo.getNotifyId());
			//重要度
			if(i==0) {
				eventInfo.setPriority(3);
			} else if(i==1) {
				eventInfo.setPriority(2);
			} else if(i==2) {
				eventInfo.setPriority(0);
			} else if(i==3) {
				eventInfo.setPriority(1);
			}
			//有効・無効
			int validFlgTemp = ValidConstant.stringToType(entryList.get(i * 2 + 6));
			// Pair offsets are i*2+6 and i*2+7. For example, i=0 reads columns 6 and 7, and i=3
			// reads columns 12 and 13.
			eventInfo.setValidFlg(validFlgTemp);
			// イベント更新時設定フラグ
			int eventNormalStateTemp = EventConfirmConstant.stringToType(entryList.get(i * 2 + 7));
			eventInfo.setEventNormalState(eventNormalStateTemp);
			
			detailList.add(eventInfo);
		}
		notifyInfo.setNotifyInfoDetail(detailList);
	}
	/**
	 *メール通知情報を作成します<BR>
	 *
	 *@param entryList 通知設定リスト
	 *@param notifyInfo 通知情報
	 *
	 */
	protected void createMailNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
		
		ArrayList<NotifyMailInfo> detailList = new ArrayList<NotifyMailInfo>();
		NotifyMailInfo mailInfo = null;
		// テンプレートID
		String mailTemplateId = entryList.get(6);
		for(int i=0; i<4; i++) {
			mailInfo = new NotifyMailInfo();
			//通知ID
			mailInfo.setNotifyId(notifyInfo.getNotifyId());
			//重要度
			if(i==0) {
				mailInfo.setPriority(3);
			} else if(i==1) {
				mailInfo.setPriority(2);
			} else if(i==2) {
				mailInfo.setPriority(0);
			} else if(i==3) {
				mailInfo.setPriority(1);
			}
			//有効・無効
			int validFlgTemp = ValidConstant.stringToType(entryList.get(i * 2 + 7));
			mailInfo.setValidFlg(validFlgTemp);
			
			// メールアドレス（１０２４文字を超える場合は切り詰めて警告）
			String mailAddress = CheckString.checkLength(entryList.get(i *2 + 8), 1024);
			if (!mailAddress.equals(entryList.get(i * 2 + 8))) {
				String[] message = { com.clustercontrol.util.Messages.getString("email.address.ssv"), "1024" };
				log.warn(Messages.getMsg("ImportTool.Common.2",
						message));
			}
			// An address longer than 1024 characters is shortened and stored with a warning rather
			// than rejected.
			mailInfo.setMailAddress(mailAddress);
			mailInfo.setMailTemplateId(mailTemplateId);
			
			detailList.add(mailInfo);
		}
		notifyInfo.setNotifyInfoDetail(detailList);
	}
	/**
	 *ジョブ通知情報を作成します<BR>
	 *
	 *@param entryList 通知設定リスト
	 *@param notifyInfo 通知情報
	 *
	 */
	protected void createJobNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
		
		ArrayList<NotifyJobInfo> detailList = new ArrayList<NotifyJobInfo>();
		NotifyJobInfo jobInfo = null;
		// ジョブ実行ファシリティフラグ
		int jobExecFacilityFlg;
		// Only text equal to the localized "node generation" label gives flag 0. Any other value
		// gives 1, which means a fixed facility.
		if(entryList.get(6).equals(com.clustercontrol.util.Messages.getString("notify.node.generation"))){
			jobExecFacilityFlg = 0;
		} else {
			jobExecFacilityFlg = 1;
		}
		// ジョブ実行ファシリティID
		String jobExecFacility = null;
		// Column 7 is read only for flag 1. Otherwise the facility stays null on every record.
		if(1 == jobExecFacilityFlg) {
			jobExecFacility = entryList.get(7);
		}
		
		for(int i=0; i<4; i++) {
			jobInfo = new NotifyJobInfo();
			//通知ID
			jobInfo.setNotifyId(notifyInfo.getNotifyId());
			//重要度
			if(i==0) {
				jobInfo.setPriority(3);
			} else if(i==1) {
				jobInfo.setPriority(2);
			} else if(i==2) {
				jobInfo.setPriority(0);
			} else if(i==3) {
				jobInfo.setPriority(1);
			}
			//有効・無効
			int validFlgTemp = ValidConstant.stringToType(entryList.get(i * 4 + 8));
			jobInfo.setValidFlg(validFlgTemp);
			
			// ジョブID
			jobInfo.setJobId(entryList.get(i * 4 + 9));
			// ジョブユニットID
			jobInfo.setJobunitId(entryList.get(i * 4 + 10));
			// ジョブ異常時優先度
			int jobFailurePriority = PriorityConstant.stringToType(entryList.get(i * 4 + 11));
			jobInfo.setJobFailurePriority(jobFailurePriority);
			jobInfo.setJobExecFacilityFlg(jobExecFacilityFlg);
			jobInfo.setJobExecFacility(jobExecFacility);

			detailList.add(jobInfo);
		}
		notifyInfo.setNotifyInfoDetail(detailList);
	}
	/**
	 *Syslog通知情報を作成します<BR>
	 *
	 *@param entryList 通知設定リスト
	 *@param notifyInfo 通知情報
	 *
	 */
	protected void createSyslogNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
		
		ArrayList<NotifyLogEscalateInfo> detailList = new ArrayList<NotifyLogEscalateInfo>();
		NotifyLogEscalateInfo logInfo = null;
		// syslog送信先ファシリティフラグ
		int escalateFacilityFlg;
		// The facility flag is decided the same way as in the job builder. Column 7 is used only
		// when the flag is 1, and the port in column 8 must be numeric or parseInt throws.
		if(entryList.get(6).equals(com.clustercontrol.util.Messages.getString("notify.node.generation"))){
			escalateFacilityFlg = 0;
		} else {
			escalateFacilityFlg = 1;
		}
		// syslog送信先ファシリティID
		String escalateFacility = null;
		if(1 == escalateFacilityFlg) {
			escalateFacility = entryList.get(7);
		}
		// syslog送信先ポート
		int port = Integer.parseInt(entryList.get(8));

		for(int i=0; i<4; i++) {
			logInfo = new NotifyLogEscalateInfo();
			//通知ID
			logInfo.setNotifyId(notifyInfo.getNotifyId());
			//重要度
			if(i==0) {
				logInfo.setPriority(3);
			} else if(i==1) {
				logInfo.setPriority(2);
			} else if(i==2) {
				logInfo.setPriority(0);
			} else if(i==3) {
				logInfo.setPriority(1);
			}
			//有効・無効
			int validFlgTemp
			    = ValidConstant.stringToType(entryList.get(i * 4 + 9));
			logInfo.setValidFlg(validFlgTemp);
			
			// syslogファシリティ
			int syslogFacility = SyslogFacilityConstant.stringToType(entryList.get(i * 4 + 10));
			logInfo.setSyslogFacility(syslogFacility);
			// syslog重要度
			int syslogPriority = SyslogSeverityConstant.stringToType(entryList.get(i * 4 + 11));
			logInfo.setSyslogPriority(syslogPriority);
			
			// syslog送信メッセージ
			String escalateMessage = CheckString.checkLength(entryList.get(i * 4 + 12), 1024);
			if (!escalateMessage.equals(entryList.get(i * 4 + 12))) {
				String[] message = { com.clustercontrol.util.Messages.getString("message"), "1024" };
				log.warn(Messages.getMsg("ImportTool.Common.2",
						message));
			}
			// Over-long messages are cut to 1024 characters with a warning. The facility, flag and
			// port are the same on all four records.
			logInfo.setEscalateMessage(escalateMessage);
			logInfo.setEscalateFacilityFlg(escalateFacilityFlg);
			logInfo.setEscalateFacility(escalateFacility);
			logInfo.setEscalatePort(port);
			
			detailList.add(logInfo);
		}
		notifyInfo.setNotifyInfoDetail(detailList);

	}
	
	/**
	 * コマンド通知情報を作成します<BR>
	 *
	 * @param entryList 通知設定リスト
	 * @param notifyInfo 通知情報
	 * 
	 */
	protected void createCommandNotifyInfo(ArrayList<String> entryList, NotifyInfo notifyInfo) {
		
		ArrayList<NotifyCommandInfoData> detailList = new ArrayList<NotifyCommandInfoData>();
		NotifyCommandInfoData commandInfo = null;
		
		for(int i=0; i<4; i++) {
			commandInfo = new NotifyCommandInfoData();
			
			//通知ID
			commandInfo.setNotifyId(notifyInfo.getNotifyId());
			
			// 環境変数設定とタイムアウト(ms)
			commandInfo.setSetEnvironment(1);
			commandInfo.setTimeout(15000L);
			
			// 重要度
			if(i==0) {
				commandInfo.setPriority(3);
			} else if(i==1) {
				commandInfo.setPriority(2);
			} else if(i==2) {
				commandInfo.setPriority(0);
			} else if(i==3) {
				commandInfo.setPriority(1);
			}
			
			// カラム数に応じて値をセット
			if (entryList.size() > (i * 3 + 8)){
				// 有効・無効
				int validFlgTemp
			    	= ValidConstant.stringToType(entryList.get(i * 3 + 6));
				// When the row is long enough, the valid flag comes from column i*3+6, the
				// effective user from i*3+7 and the command from i*3+8.
				commandInfo.setValidFlg(validFlgTemp);
				
				// 実効ユーザ
				String effectiveUser = CheckString.checkLength(entryList.get(i * 3 + 7), 64);
				if (!effectiveUser.equals(entryList.get(i * 3 + 7))) {
					String[] message = { com.clustercontrol.util.Messages.getString("message"), "64" };
					log.warn(Messages.getMsg("ImportTool.Common.2",
						message));
				}
				// An effective user longer than 64 characters is cut and stored with a warning; it
				// is not rejected.
				commandInfo.setEffectiveUser(effectiveUser);
				
				// コマンド実行文字列
				String command = CheckString.checkLength(entryList.get(i * 3 + 8), 1024);
				if (!command.equals(entryList.get(i * 3 + 8))) {
					String[] message = { com.clustercontrol.util.Messages.getString("message"), "1024" };
					log.warn(Messages.getMsg("ImportTool.Common.2",
						message));
				}
				// A command longer than 1024 characters is cut to that length and stored with a
				// warning.
				commandInfo.setCommand(command);
		
			} else {
				
				// 有効・無効
				commandInfo.setValidFlg(0);
				// 実効ユーザ
				commandInfo.setEffectiveUser("");
				// コマンド実行文字列
				commandInfo.setCommand("");
			}
			
			
			detailList.add(commandInfo);
		}
		
		notifyInfo.setNotifyInfoDetail(detailList);
	}
		
	/**
	 * すでに登録されている通知設定一覧の中に
	 * 処理対象通知設定が登録されているかどうかを判定し、
	 * 一覧の中に処理対象通知設定の登録があればその行を返却します<BR>
	 *
	 * @param key 通知ID
	 * @return 通知設定データ
	 */
	protected ArrayList checkNotifyList(String key) {
		// A null list fails the instanceof check, so every ID is treated as unregistered.
		if (notifyList instanceof ArrayList) {
			for (ArrayList entry : (ArrayList<ArrayList>) notifyList) {
				// The scan is linear and requires an exact, case-sensitive match on column 2. The
				// first matching row is returned.
				if ((((String) entry.get(2)).compareTo(key) == 0)) {
					return entry;
				}
			}
		}
		return null;
	}

	/**
	 * EJBを実行し、Hinemos上に通知設定情報を登録あるいは、更新します<BR>
	 *
	 * @param notifyInfo 通知設定情報
	 */
	protected void registerNotifyInfo(NotifyInfo notifyInfo) {
		// The controller is looked up again on every call instead of being cached.
		NotifyController importNotify = EjbConnectionManager
		.getConnectionManager().getNotifyController();
		try {
			// Whether to modify or add is decided only against the list fetched at the start of
			// importNotify.
			if (checkNotifyList(notifyInfo.getNotifyId()) instanceof ArrayList) {
				Object[] message = {notifyInfo.getNotifyId()};
				log.info(Messages.getMsg("NotifyID",message) + " (" + Messages.getMsg("modify") + ")");
				importNotify.modifyNotify(notifyInfo);
			} else {
				Object[] message = {notifyInfo.getNotifyId()};
				log.info(Messages.getMsg("NotifyID",message) + " (" + Messages.getMsg("add") + ")");
				importNotify.addNotify(notifyInfo);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception from the manager logs the error and ends the JVM with code 14, so rows
			// after the failing one are never registered.
			System.exit(14);
		}
	}
	
	/**
	 * Hinemosに登録されている通知設定一覧を取得します<BR>
	 * @return 通知設定一覧<BR>
	 */
	protected ArrayList getNotifyList() {
		NotifyController importNotify = EjbConnectionManager
			.getConnectionManager().getNotifyController();
		ArrayList ret = null;
		try {
			// The result is the raw list that checkNotifyList scans. A failure exits with code 14
			// before ret could be returned as null.
			ret = importNotify.getNotifyList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}

}
