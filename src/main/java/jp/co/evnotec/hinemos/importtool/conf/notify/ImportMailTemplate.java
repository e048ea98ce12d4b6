/*
 * Reads MAILTEMPLATE.csv from the configured import directory, converts each row into a
 * MailTemplateInfoData and adds it or modifies it on the server through the mail template EJB
 * controller. importMailTemplate takes one snapshot of existing templates with getMailTemplateList
 * before the row loop. registerMailTemplateInfo looks each ID up in that snapshot through
 * checkMailTemplateList, and on a match copies the stored registration date and user into the data
 * before calling modify. An ID longer than 64 characters or a duplicate key stops the process with
 * exit code 20, and other controller failures stop it with 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.notify.mail.ejb.entity.MailTemplateInfoData;
import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * メールテンプレートをDBへ登録するclass
 */
public class ImportMailTemplate {

	private static Log log = LogFactory.getLog(ImportMailTemplate.class);
	/**
	 * Snapshot of template rows from the controller. Element 0 is matched as the ID, element 2 is
	 * read as the registering user and element 3 as a Date.
	 */
	private ArrayList mailTemplateList = null;
	private ArrayList<ArrayList<String>> mailTemplateInfos = null;

	/**
	 * import処理
	 */
	public void importMailTemplate(){
		// import開始
		log.info(Messages.getMsg("ImportTool.MailTemplate.Start",
				new String[]{ Messages.getMsg("ImportTool.Import") }));
		// CSVファイルのあるフォルダ名を取得
		String inputDir = Config.getConfig("Import.Dir");
		// MAILTEMPLATE.csvの読み込み
		mailTemplateInfos = ReadCsvFile.readCsvFile(inputDir + "/MAILTEMPLATE.csv");

		// The snapshot is taken once, and rows added during the loop below are not put into it.
		mailTemplateList = getMailTemplateList();

		for(ArrayList mailTemplateInfo : mailTemplateInfos){
			registerMailTemplateInfo(createMailTemplateInfo(mailTemplateInfo));
		}

		// import終了
		log.info(Messages.getMsg("ImportTool.MailTemplate.End",
				new String[]{ Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * メールテンプレート情報作成
	 * @param mailTemplate
	 * @return MailTemplateInfoData クラス
	 */
	public MailTemplateInfoData createMailTemplateInfo(ArrayList<String> mailTemplate){
		// Columns are 0 ID, 1 description, 2 subject, 3 body; an absent body column is an empty
		// body.
		MailTemplateInfoData mailTemplateInfoData = new MailTemplateInfoData();

		// A changed ID is fatal with exit code 20, while an over-long description or subject only
		// logs a warning and keeps what checkLength returned.
		String mailTempId = CheckString.checkLength(mailTemplate.get(0), 64);
		if(!mailTempId.equals(mailTemplate.get(0))){
			String[] str = {com.clustercontrol.util.Messages.getString("mail.template.id"),
							"64"};
			log.error(Messages.getMsg("ImportTool.Common.2", str));
			System.exit(20);
		}
		mailTemplateInfoData.setMailTemplateId(mailTempId);

		String description = CheckString.checkLength(mailTemplate.get(1), 256);
		if(!description.equals(mailTemplate.get(1))){
			String[] str = {com.clustercontrol.util.Messages.getString("description"),
					"256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", str));
		}
		mailTemplateInfoData.setDescription(description);

		String subject = CheckString.checkLength(mailTemplate.get(2), 256);
		if(!subject.equals(mailTemplate.get(2))){
			String[] str = {com.clustercontrol.util.Messages.getString("subject"),
					"256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", str));
		}
		mailTemplateInfoData.setSubject(subject);

		mailTemplateInfoData.setBody(mailTemplate.size() > 3 ? mailTemplate.get(3) : "");

		return mailTemplateInfoData;
	}

	/**
	 * 登録確認を行う
	 * メールテンプレート情報
	 * @param mailTemplateId
	 * @return 一致(null以外), 不一致(null)
	 */
	protected ArrayList checkMailTemplateList(String mailTemplateId){
		ArrayList mailTemplate = null;
		boolean findFlag = false;

		// A null snapshot means every ID is treated as new. findFlag stops the method from
		// returning the last row scanned when nothing matched.
		if(mailTemplateList instanceof ArrayList){
			for(Iterator iterdata = mailTemplateList.iterator(); iterdata.hasNext(); ){
				mailTemplate = (ArrayList) iterdata.next();
				if(((String)mailTemplate.get(0)).compareTo(mailTemplateId) == 0){
					findFlag = true;
					break;
				}
			}
		}

		if(findFlag){
			return mailTemplate;
		}else{
			return null;
		}
	}

	/**
	 * メールテンプレート情報の登録
	 * @param mailTemplateInfoData
	 */
	protected void registerMailTemplateInfo(MailTemplateInfoData mailTemplateInfoData){
		MailTemplateController controller = EjbConnectionManager.getConnectionManager().getMailTemplateController();

		try{
			ArrayList mailTemplate = checkMailTemplateList(mailTemplateInfoData.getMailTemplateId());
			if(mailTemplate instanceof ArrayList){
				// The stored registration date and user are copied into the object sent to modify.
				// If element 3 is not a Date, the ClassCastException is caught below and ends the
				// process with code 14.
				Date regDate = (Date)mailTemplate.get(3);
				String regUser = (String)mailTemplate.get(2);
				mailTemplateInfoData.setRegDate(new Timestamp(regDate.getTime()));
				mailTemplateInfoData.setRegUser(regUser);
				// 重複のためmodify
				Object[] messages = {mailTemplateInfoData.getMailTemplateId()};
				log.info(Messages.getMsg("ImportTool.MailTemplateID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyMailTemplate(mailTemplateInfoData);
			}else{
				// 新規のためadd
				Object[] messages = {mailTemplateInfoData.getMailTemplateId()};
				log.info(Messages.getMsg("ImportTool.MailTemplateID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addMailTemplate(mailTemplateInfoData);
			}
		}catch(DuplicateKeyException e1){
			String[] tmp = {mailTemplateInfoData.getMailTemplateId()};
			log.error(Messages.getMsg("ImportTool.Common.1", tmp));
			System.exit(20);
		}catch(Exception e2){
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e2);
			System.exit(14);
		}
	}

	/**
	 * DBからメールテンプレート情報取得
	 * @return DBに登録されているメールテンプレート情報
	 */
	protected ArrayList getMailTemplateList(){
		MailTemplateController controller = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		ArrayList dbData = null;

		// Any exception ends the process with code 14.
		try{
			dbData = controller.getMailTemplateList();
		}catch(Exception e){
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return dbData;
	}
}
