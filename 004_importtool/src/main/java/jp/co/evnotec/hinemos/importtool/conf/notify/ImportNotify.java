/*
 * Reads five notification CSV files from the configured input directory, turns each row into a
 * NotifyInfo holding four per-priority detail records, and registers each one through the notify
 * EJB controller. importNotify loads all the files, then takes one snapshot of existing
 * notifications with getNotifyList. Only after that does it run createNotifyInfo and
 * registerNotifyInfo row by row, in the order status, event, mail, job and log escalation.
 * registerNotifyInfo chooses modify or add by looking the ID up in that snapshot through
 * checkNotifyList. An over-long ID, a missing mail template or a duplicate key ends the process
 * with exit code 20, and other controller failures end it with 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.bean.EventConfirmConstant;
import com.clustercontrol.bean.ExclusionConstant;
import com.clustercontrol.bean.PriorityConstant;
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
import com.clustercontrol.notify.ejb.session.NotifyController;

import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.MailTemplateUtil;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通知をDBへ登録するclass
 *
 */
public class ImportNotify {

	private static Log log = LogFactory.getLog(ImportNotify.class);
	/**
	 * Snapshot of notification rows from the controller, filled once per import by getNotifyList;
	 * checkNotifyList compares element 2 of each row with the notify ID.
	 */
	private ArrayList notifyList = null;
	/**
	 * Parsed CSV rows, each a list of column strings. Columns 0 to 4 share one layout across all
	 * five lists, and the matching create method reads the type-specific columns after them.
	 */
	private ArrayList<ArrayList<String>> notifyStatusInfos = null;
	private ArrayList<ArrayList<String>> notifyEventInfos = null;
	private ArrayList<ArrayList<String>> notifyMailInfos = null;
	private ArrayList<ArrayList<String>> notifyJobInfos = null;
	private ArrayList<ArrayList<String>> notifyLogEscalateInfos = null;

	/**
	 * 通知情報のimport処理
	 */
	public void importNotify(){
		// import開始
		log.info(Messages.getMsg("ImportTool.Nofity.Start",
				new String[]{ Messages.getMsg("ImportTool.Import") }));
		// CSVファイルにあるフォルダ名を取得
		String inputDir = Config.getConfig("Input.Dir.Conf");
		// NOTIFY_STATUS.csvの読み込み
		notifyStatusInfos = ReadCsvFile.readCsvFile(inputDir + "/NOTIFY_STATUS.csv");
		// NOTIFY_EVENT.csvの読み込み
		notifyEventInfos = ReadCsvFile.readCsvFile(inputDir + "/NOTIFY_EVENT.csv");
		// NOTIFY_MAIL.csvの読み込み
		notifyMailInfos = ReadCsvFile.readCsvFile(inputDir + "/NOTIFY_MAIL.csv");
		// NOTIFY_JOB.csvの読み込み
		notifyJobInfos = ReadCsvFile.readCsvFile(inputDir + "/NOTIFY_JOB.csv");
		// NOTIFY_LOG_ESCALATE.csvの読み込み
		notifyLogEscalateInfos = ReadCsvFile.readCsvFile(inputDir + "/NOTIFY_LOG_ESCALATE.csv");

		// Must run before the loops, because checkNotifyList reads this snapshot. It is never
		// updated after an add, so a later row that repeats an ID is sent to addNotify again.
		notifyList = getNotifyList();

		// 変換及び登録
		for(ArrayList notifyInfo : notifyStatusInfos){
			// The second argument is the type code: createNotifyInfo stores it and uses it to pick
			// the detail builder.
			registerNotifyInfo(createNotifyInfo(notifyInfo, 0));
		}
		for(ArrayList notifyInfo : notifyEventInfos){
			registerNotifyInfo(createNotifyInfo(notifyInfo, 1));
		}
		for(ArrayList notifyInfo : notifyMailInfos){
			registerNotifyInfo(createNotifyInfo(notifyInfo, 2));
		}
		for(ArrayList notifyInfo : notifyJobInfos){
			registerNotifyInfo(createNotifyInfo(notifyInfo, 3));
		}
		for(ArrayList notifyInfo : notifyLogEscalateInfos){
			registerNotifyInfo(createNotifyInfo(notifyInfo, 4));
		}


		// import終了
		log.info(Messages.getMsg("ImportTool.Nofity.End",
				new String[]{ Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * 通知情報作成
	 * @param notify
	 * @param notifyType
	 * @return NotifyInfo クラス
	 */
	public NotifyInfo createNotifyInfo(ArrayList<String> notify, int notifyType){
		// Columns 0 to 4 are common to every type: ID, description, inhibition flag, inhibition
		// value and valid flag; the remaining columns go to the type-specific builder.
		NotifyInfo info = new NotifyInfo();	// 共用

		// 共用部分
		String notifyId = CheckString.checkLength(notify.get(0), 64);
		// An ID that checkLength changes (longer than 64) is fatal with exit code 20, while an
		// over-long description below only logs a warning and keeps what checkLength returned.
		if(!notifyId.equals(notify.get(0))){
			String[] str = {com.clustercontrol.util.Messages.getString("notify.id"),
							"64"};
			log.error(Messages.getMsg("ImportTool.Common.2", str));
			System.exit(20);
		}
		info.setNotifyId(notifyId);

		String description = CheckString.checkLength(notify.get(1), 256);
		if(!description.equals(notify.get(1))){
			String[] str = {com.clustercontrol.util.Messages.getString("description"),
					"256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", str));
		}
		info.setDescription(description);
		info.setInhibitionFlg(ExclusionConstant.stringToType(notify.get(2)));
		// Column 3 is parsed as a frequency when the flag is 1 and as a period when it is 2; for
		// any other flag it is not read, so it may be empty. A non-numeric value with flag 1 or 2
		// throws NumberFormatException.
		if(info.getInhibitionFlg().intValue() == 1){
			info.setInhibitionFrequency(Integer.parseInt(notify.get(3)));
		}else if(info.getInhibitionFlg().intValue() == 2){
			info.setInhibitionPeriod(Integer.parseInt(notify.get(3)));
		}
		info.setValidFlg(ValidConstant.stringToType(notify.get(4)));
		info.setNotifyType(notifyType);

		// 0:ステータス, 1:イベント, 2:メール, 3:ジョブ, 4:ログエスカレーション
		if(info.getNotifyType().intValue() == 0){
			createStatusNotifyInfo(notify, info);
		}else if(info.getNotifyType().intValue() == 1){
			createEventNotifyInfo(notify, info);
		}else if(info.getNotifyType().intValue() == 2){
			createMailNotifyInfo(notify, info);
		}else if(info.getNotifyType().intValue() == 3){
			createJobNotifyInfo(notify, info);
		}else if(info.getNotifyType().intValue() == 4){
			createSyslogNotifyInfo(notify, info);
		}
		return info;
	}

	/**
	 * ステータス通知の通知detail情報作成
	 * @param notify
	 * @param info
	 */
	protected void createStatusNotifyInfo(ArrayList<String> notify, NotifyInfo info){
		// priority連動
		ArrayList list = new ArrayList();

		// Columns 13, 14 and 15 hold settings that are copied into all four detail records.
		int statusValiPeriod = StatusValidPeriodConstant.stringToType(notify.get(13));
		int statusInvalFlg;
		// Only an exact match with the localized delete label gives 11; any other text, including
		// an empty cell, gives 12.
		if(notify.get(14).equals(com.clustercontrol.util.Messages.getString("notify.status.invalid.period.delete"))){
			statusInvalFlg = 11;
		}else{
			statusInvalFlg = 12;
		}
		int statusPriority = PriorityConstant.stringToType(notify.get(15));

		// Index i maps to priority 3, 2, 0, 1 in turn, and each priority owns two columns starting
		// at 5 + 2i; for i = 3 (priority 1) that is valid flag column 11 and inhibition column 12.
		for(int i = 0; i < 4; i++){
			NotifyStatusInfo notifyDetailInfo = new NotifyStatusInfo();
			notifyDetailInfo.setNotifyId(info.getNotifyId());
			if(i == 0){
				notifyDetailInfo.setPriority(3);
			}else if(i == 1){
				notifyDetailInfo.setPriority(2);
			}else if(i == 2){
				notifyDetailInfo.setPriority(0);
			}else if(i == 3){
				notifyDetailInfo.setPriority(1);
			}
			notifyDetailInfo.setValidFlg(ValidConstant.stringToType(notify.get((i * 2) + 5)));
			notifyDetailInfo.setInhibitionFlg(ValidConstant.stringToType(notify.get((i * 2) + 6)));
			notifyDetailInfo.setStatusValidPeriod(statusValiPeriod);
			notifyDetailInfo.setStatusInvalidFlg(statusInvalFlg);
			notifyDetailInfo.setStatusUpdatePriority(statusPriority);
			list.add(notifyDetailInfo);
		}
		info.setNotifyInfoDetail(list);
	}

	/**
	 * イベント通知の通知detail情報作成
	 * @param notify
	 * @param info
	 */
	protected void createEventNotifyInfo(ArrayList<String> notify, NotifyInfo info){
		// priority連動
		ArrayList list = new ArrayList();
		// Same priority order 3, 2, 0, 1, with four columns per priority starting at 5 + 4i: valid
		// flag, normal state, inhibition flag and inhibition state. For i = 3 that is columns 17
		// to 20.
		for(int i = 0; i < 4; i++){
			NotifyEventInfo notifyDetailInfo = new NotifyEventInfo();
			notifyDetailInfo.setNotifyId(info.getNotifyId());
			if(i == 0){
				notifyDetailInfo.setPriority(3);
			}else if(i == 1){
				notifyDetailInfo.setPriority(2);
			}else if(i == 2){
				notifyDetailInfo.setPriority(0);
			}else if(i == 3){
				notifyDetailInfo.setPriority(1);
			}
			notifyDetailInfo.setValidFlg(ValidConstant.stringToType(notify.get((i * 4) + 5)));
			notifyDetailInfo.setEventNormalState(EventConfirmConstant.stringToType(notify.get((i * 4) + 6)));
			notifyDetailInfo.setInhibitionFlg(ValidConstant.stringToType(notify.get((i * 4) + 7)));
			notifyDetailInfo.setEventInhibitionState(EventConfirmConstant.stringToType(notify.get((i * 4) + 8)));
			list.add(notifyDetailInfo);
		}
		info.setNotifyInfoDetail(list);
	}

	/**
	 * メール通知の通知detail情報作成
	 * @param notify
	 * @param info
	 */
	protected void createMailNotifyInfo(ArrayList<String> notify, NotifyInfo info){
		// priority連動
		ArrayList list = new ArrayList();

		// Column 5 is the template ID shared by all four detail records. If MailTemplateUtil does
		// not find it, the row is fatal with exit code 20.
		String mailTempId = notify.get(5);
		// mailtemplate idの存在チェック
		if(!MailTemplateUtil.findMailTemplateId(mailTempId)){
			String[] str = {info.getNotifyId(), mailTempId};
			log.error(Messages.getMsg("ImportTool.MailTemplate.1", str));
			System.exit(20);
		}

		// Three columns per priority starting at 6 + 3i: valid flag, address string and inhibition
		// flag; i = 3 reads columns 15 to 17. An address over 1024 characters only logs a warning.
		for(int i = 0; i < 4; i++){
			NotifyMailInfo notifyDetailInfo = new NotifyMailInfo();
			notifyDetailInfo.setNotifyId(info.getNotifyId());
			if(i == 0){
				notifyDetailInfo.setPriority(3);
			}else if(i == 1){
				notifyDetailInfo.setPriority(2);
			}else if(i == 2){
				notifyDetailInfo.setPriority(0);
			}else if(i == 3){
				notifyDetailInfo.setPriority(1);
			}
			notifyDetailInfo.setValidFlg(ValidConstant.stringToType(notify.get((i * 3) + 6)));
			String mailAdd = CheckString.checkLength(notify.get((i * 3) + 7), 1024);
			if(!mailAdd.equals(notify.get((i * 3) + 7))){
				String[] str = {com.clustercontrol.util.Messages.getString("email.address.ssv"),
						"1024"};
				log.warn(Messages.getMsg("ImportTool.Common.2", str));
			}
			notifyDetailInfo.setMailAddress(mailAdd);
			notifyDetailInfo.setInhibitionFlg(ValidConstant.stringToType(notify.get((i * 3) + 8)));
			notifyDetailInfo.setMailTemplateId(mailTempId);
			list.add(notifyDetailInfo);
		}
		info.setNotifyInfoDetail(list);
	}

	/**
	 * ジョブ実行監視通知の通知detail情報作成
	 * @param notify
	 * @param info
	 */
	protected void createJobNotifyInfo(ArrayList<String> notify, NotifyInfo info){

		// priority連動
		ArrayList list = new ArrayList();

		int jobFacilityId = 0;
		int jobExecFacilityFlg;
		// An exact match with the localized node-generation label gives flag 0, and any other text
		// gives 1. That flag and the facility in column 6 are shared by all four details.
		if(notify.get(5).equals(com.clustercontrol.util.Messages.getString("notify.node.generation"))){
			jobExecFacilityFlg = 0;
		}else{
			jobExecFacilityFlg = 1;
		}
		String jobExecFacility = notify.get(6);

		// Four columns per priority starting at 7 + 4i: valid flag, job ID, inhibition flag and
		// failure priority; i = 3 reads columns 19 to 22.
		for(int i = 0; i < 4; i++){
			NotifyJobInfo notifyDetailInfo = new NotifyJobInfo();
			notifyDetailInfo.setNotifyId(info.getNotifyId());
			if(i == 0){
				notifyDetailInfo.setPriority(3);
			}else if(i == 1){
				notifyDetailInfo.setPriority(2);
			}else if(i == 2){
				notifyDetailInfo.setPriority(0);
			}else if(i == 3){
				notifyDetailInfo.setPriority(1);
			}
			notifyDetailInfo.setValidFlg(ValidConstant.stringToType(notify.get((i * 4) + 7)));
			notifyDetailInfo.setJobId(notify.get((i * 4) + 8));
			notifyDetailInfo.setInhibitionFlg(ValidConstant.stringToType(notify.get((i * 4) + 9)));
			notifyDetailInfo.setJobFailurePriority(PriorityConstant.stringToType(notify.get((i * 4) + 10)));
			notifyDetailInfo.setJobExecFacilityFlg(jobExecFacilityFlg);
			notifyDetailInfo.setJobExecFacility(jobExecFacility);
			list.add(notifyDetailInfo);
		}
		info.setNotifyInfoDetail(list);
	}

	/**
	 * ログエスカレーション通知の通知detail情報作成
	 * @param notify
	 * @param info
	 */
	protected void createSyslogNotifyInfo(ArrayList<String> notify, NotifyInfo info){
		// priority連動
		ArrayList list = new ArrayList();

		int escFacilityFlg = 0;
		int escFacilitFlg;
		// Chosen the same way as in the job builder: the node-generation label gives 0 and
		// anything else gives 1, with the facility in column 6.
		if(notify.get(5).equals(com.clustercontrol.util.Messages.getString("notify.node.generation"))){
			escFacilitFlg = 0;
		}else{
			escFacilitFlg = 1;
		}
		String escFacilit = notify.get(6);
		// Column 7 must parse as an integer, otherwise NumberFormatException is thrown; the port
		// is copied into every detail record.
		int escPort = Integer.parseInt(notify.get(7));

		// Five columns per priority starting at 8 + 5i: valid flag, syslog facility, severity,
		// message and inhibition flag; i = 3 reads columns 23 to 27. A message over 1024
		// characters only logs a warning.
		for(int i = 0; i < 4; i++){
			NotifyLogEscalateInfo notifyDetailInfo = new NotifyLogEscalateInfo();
			notifyDetailInfo.setNotifyId(info.getNotifyId());
			if(i == 0){
				notifyDetailInfo.setPriority(3);
			}else if(i == 1){
				notifyDetailInfo.setPriority(2);
			}else if(i == 2){
				notifyDetailInfo.setPriority(0);
			}else if(i == 3){
				notifyDetailInfo.setPriority(1);
			}
			notifyDetailInfo.setValidFlg(ValidConstant.stringToType(notify.get((i * 5) + 8)));
			notifyDetailInfo.setSyslogFacility(SyslogFacilityConstant.stringToType(notify.get((i * 5) + 9)));
			notifyDetailInfo.setSyslogPriority(SyslogSeverityConstant.stringToType(notify.get((i * 5) + 10)));
			String message = CheckString.checkLength(notify.get((i * 5) + 11), 1024);
			if(!message.equals(notify.get((i * 5) + 11))){
				String[] str = {com.clustercontrol.util.Messages.getString("message"),
						"1024"};
				log.warn(Messages.getMsg("ImportTool.Common.2", str));
			}
			notifyDetailInfo.setEscalateMessage(message);
			notifyDetailInfo.setInhibitionFlg(ValidConstant.stringToType(notify.get((i * 5) + 12)));
			notifyDetailInfo.setEscalateFacilityFlg(escFacilitFlg);
			notifyDetailInfo.setEscalateFacility(escFacilit);
			notifyDetailInfo.setEscalatePort(escPort);
			list.add(notifyDetailInfo);
		}
		info.setNotifyInfoDetail(list);
	}

	/**
	 * 登録確認を行う
	 * 通知情報
	 * @param notifyId
	 * @return 一致(null以外), 不一致(null)
	 */
	protected ArrayList checkNotifyList(String notifyId){
		ArrayList notify = null;
		boolean findFlag = false;

		// A null snapshot fails this test, so every ID is treated as new.
		if(notifyList instanceof ArrayList){
			for(Iterator iterdata = notifyList.iterator(); iterdata.hasNext(); ){
				notify = (ArrayList) iterdata.next();
				// Casts element 2 to String and compares it with the ID. findFlag is needed
				// because notify still holds the last row after a loop that found no match.
				if(((String)notify.get(2)).compareTo(notifyId) == 0){
					findFlag = true;
					break;
				}
			}
		}

		if(findFlag){
			return notify;
		}else{
			return null;
		}
	}

	/**
	 * 通知情報の登録
	 * @param notifyInfo
	 */
	protected void registerNotifyInfo(NotifyInfo notifyInfo){
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		try{
			// A non-null row from the snapshot means modify. DuplicateKeyException exits with 20;
			// any other exception from the controller calls exits with 14 after logging the cause.
			if(checkNotifyList(notifyInfo.getNotifyId()) instanceof ArrayList){
				// 重複のためmodify
				Object[] messages = {notifyInfo.getNotifyId()};
				log.info(Messages.getMsg("ImportTool.NotifyID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyNotify(notifyInfo);
			}else{
				// 新規のためadd
				Object[] messages = {notifyInfo.getNotifyId()};
				log.info(Messages.getMsg("ImportTool.NotifyID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addNotify(notifyInfo);
			}
		}catch(DuplicateKeyException e1){
			String[] tmp = {notifyInfo.getNotifyId()};
			log.error(Messages.getMsg("ImportTool.Common.1", tmp));
			System.exit(20);
		}catch(Exception e2){
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e2);
			System.exit(14);
		}
	}

	/**
	 * DBから通知情報取得
	 * @return DB(NOTIFYテーブル)から通知リスト
	 */
	protected ArrayList getNotifyList(){
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		ArrayList dbData = null;

		// Any exception ends the process with code 14, so this method returns only what the
		// controller itself gave back.
		try{
			dbData = controller.getNotifyList();
		}catch(Exception e){
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return dbData;
	}
}
