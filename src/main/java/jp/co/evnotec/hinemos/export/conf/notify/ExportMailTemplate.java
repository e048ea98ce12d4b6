/*
 * Exports each mail template whose ID the manager returns into a single CSV file.
 * exportMailTemplate gets the IDs from getMailTemplateIdList, loads each template with
 * getMailTemplate, and turns it into a four-column row with createCsvFormat. It then sorts the
 * rows and writes them under the configured export directory. Both fetch methods end the process
 * with status 14 on any exception, so the export either finishes or stops; it never goes on with
 * partial data.
 */
package jp.co.evnotec.hinemos.export.conf.notify;

import com.clustercontrol.notify.mail.ejb.entity.MailTemplateInfoData;
import com.clustercontrol.notify.mail.ejb.session.MailTemplateController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMailTemplate {

	private static Log log = LogFactory.getLog(ExportMailTemplate.class);

	public void exportMailTemplate(){
		log.info(Messages.getMsg("MailTemplate.Start", new String[]{Messages.getMsg("ExportTool.Export")}));


		// ファイル出力のための変数
		ArrayList csvList = new ArrayList();
		ArrayList<String> eachList;

		// メールテンプレートIDリストを取得
		ArrayList mailTemplateIdList = getMailTemplateIdList();

		// メールテンプレートエクスポートのデータ部
		if (mailTemplateIdList instanceof ArrayList) {
			for(String mailTemplateId : (ArrayList<String>)mailTemplateIdList) {
				// ログ出力
				Object[] arguments = new Object[] {mailTemplateId};
				log.info(Messages.getMsg("MailTemplateID", arguments));

				// メールテンプレート情報を取得
				eachList = createCsvFormat(getMailTemplate(mailTemplateId));
				csvList.add(eachList);
			}
			// The comparator is built with 0, and column 0 of every row is the template ID.
			Collections.sort(csvList, new StringListComparator(0));
		}
		String str = "";
		// When file.timestamp is "on" in any letter case, an underscore and a yyyyMMdd_HHmmss
		// stamp are added to the name, giving MAILTEMPLATE_<stamp>.csv. Otherwise the name is
		// MAILTEMPLATE.csv.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str =  "_" + df.format(new Date());
		}

		// ファイルを出力
		WriteCsvFile.writeCsvFile(
				Config.getConfig("Export.Dir") + "/" + "MAILTEMPLATE" + str + ".csv"
				, csvList
				);

		log.info(Messages.getMsg("MailTemplate.End", new String[]{Messages.getMsg("ExportTool.Export")}));
	}


	/**
	 * Csvテキストファイルの文字列にして返します
	 *
	 * @return Csvテキストファイル文字列形式
	 */
	public ArrayList<String> createCsvFormat(MailTemplateInfoData mailTemplate) {

		// The row layout is template ID, description, subject, body. A null description, subject
		// or body becomes an empty column, so the column positions stay fixed.
		ArrayList<String> row = new ArrayList<String>();

		// メールテンプレートIDを出力
		row.add(mailTemplate.getMailTemplateId());


		// デシリプション
		if (mailTemplate.getDescription() != null) {
			row.add(mailTemplate.getDescription());
		} else {
			row.add("");
		}


		// 件名
		if (mailTemplate.getSubject() != null) {
			row.add(mailTemplate.getSubject());
		} else {
			row.add("");
		}


		// 本文
		if (mailTemplate.getBody() != null) {
			// The body is passed through CheckString.checkReturn before it is stored in the row.
			row.add(CheckString.checkReturn(mailTemplate.getBody()));
		} else {
			row.add("");
		}

		return row;
	}

	/**
	 * メールテンプレート情報を取得する。
	 * 
	 * @param mailTemplateId
	 */
	protected MailTemplateInfoData getMailTemplate(String mailTemplateId) {

		MailTemplateController connect = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		MailTemplateInfoData mailTemplateInfoData = null;

		// On any exception the error is logged and the JVM exits with status 14. A null return
		// here can therefore only come from the controller itself.
		try {
			mailTemplateInfoData = connect.getMailTemplateInfo(mailTemplateId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return mailTemplateInfoData;
	}

	/**
	 * メールテンプレートIDリストを取得する。
	 */
	protected ArrayList getMailTemplateIdList() {

		MailTemplateController connect = EjbConnectionManager.getConnectionManager().getMailTemplateController();
		ArrayList mailTemplateIdList = null;

		// Same failure rule as getMailTemplate: on any exception the error is logged and the
		// process exits with status 14.
		try {
			mailTemplateIdList = connect.getMailTemplateIdList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return mailTemplateIdList;
	}

}
