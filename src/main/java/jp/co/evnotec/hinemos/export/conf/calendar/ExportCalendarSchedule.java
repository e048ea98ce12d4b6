/*
 * Renders each calendar as a week-by-week grid covering one year, written as one CSV file per
 * calendar. exportSchedule fetches all calendars and calls createScheduleCsvFormat for each. That
 * method loads the calendar's rules and exceptions, wraps them in an ExportDate and asks it for
 * each day's entries, from the Sunday on or before the first of the current month until one year
 * later. Each week becomes a row of dates followed by five rows of seven cells, filled by day of
 * week.
 */
package jp.co.evnotec.hinemos.export.conf.calendar;

import com.clustercontrol.calendar.ejb.session.CalendarController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * カレンダ表形式のエクスポートクラス
 */
public class ExportCalendarSchedule {
	private static Log log = LogFactory.getLog(ExportCalendarSchedule.class);

	/**
	 * カレンダからCSVファイルを出力する
	 */
	public void exportSchedule() {

		log.info(Messages.getMsg("Calendar.Schedule.Start", new String[] { Messages
				.getMsg("ExportTool.Export") }));

		ArrayList calendarList = null;
		ArrayList csvList = new ArrayList();

		// 全カレンダの取得
		calendarList = getCalendarList();

		// Computed before the loop, so every per-calendar file from one run shares the suffix.
		String timestampFormat = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date now = new Date();
			String timeStamp = simpleDateFormat.format(now);
			timestampFormat = "_" + timeStamp;
			
		}
		if (calendarList instanceof ArrayList) {
			
			for (ArrayList calendar : (ArrayList<ArrayList>) calendarList) {
				String myCalendarId = (String) calendar.get(0);
				String[] args = {		
					myCalendarId			
				};
				log.info(Messages.getMsg("CalendarID", args));
				csvList = createScheduleCsvFormat(calendar);

				// The calendar ID goes in parentheses, so a calendar with ID CAL01 and no
				// timestamp is written to CALENDAR_(CAL01).csv.
				WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/CALENDAR" + "_" + "(" + myCalendarId + ")" 	+ timestampFormat + ".csv",csvList );
				
			}
		}
		log.info(Messages.getMsg("Calendar.Schedule.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}
	
	/**
	 * カレンダ表形式のCSVデータを作成する
	 * @param calendar カレンダ情報
	 * @return csv表形式csvデータ
	 */
	protected ArrayList<ArrayList<String>> createScheduleCsvFormat(ArrayList calendar){
		ArrayList<ArrayList<String>> csvData = new ArrayList<ArrayList<String>>();
		
		
		//カレンダIDの取得
		String calendarId = (String) calendar.get(0);
		
		//カレンダ詳細データを取得
		ArrayList ruleList = new ArrayList();
		ArrayList exceptionList = new ArrayList();
		ruleList = getRuleList(calendarId);
		exceptionList = getExceptionList(calendarId);
		
		ExportDate exportDate = new ExportDate(calendar, ruleList, exceptionList);
		
		//表示される日付を取得
		Calendar targetStrart = Calendar.getInstance();
		targetStrart.setTime(new Date());
		
		//今月の初日
		targetStrart.set(Calendar.DATE, 1);
		
		//表の作成開始日 今月初日の直前の日曜日
		targetStrart.add(Calendar.DATE, (targetStrart.get(Calendar.DAY_OF_WEEK) - 1) * -1);
		
		//カーソル用カレンダ
		Calendar targetDay = Calendar.getInstance();
		// The copy is taken before the year is added, because targetStrart is then reused as the
		// end marker.
		targetDay.setTime(targetStrart.getTime());
		
		//表の作成終了日 作成開始日から一年
		targetStrart.add(Calendar.YEAR, 1);
		// The end is exclusive because the loop uses before. A year is 365 or 366 days and 364
		// days is exactly 52 weeks, so the last day processed is a Sunday or a Monday, which
		// leaves a partial week for the code after the loop.
		Date targetEnd = targetStrart.getTime();
		
		//日付ラベル作成
		ArrayList dateList;
		ArrayList weekList = null;

		while (targetDay.getTime().before(targetEnd)){
			
			
			//カレンダ表のヘッダー作成
			if (targetDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){

				//ヘッダー作成（日付を入れる）
				csvData.add(createHeaderFormat(targetDay.getTime()));
				
				//カレンダ本日の格納用2次元配列作成
				weekList = new ArrayList<ArrayList<String>>();
				// Five rows per week cap the number of entries shown per day.
				for (int i = 0 ; i < 5 ; i++){
					//スケジュールデータ入れる空の1次元配列を挿入
					weekList.add(createEmptyFormat());
				}
			}
			
			//対象日付のデータを取得
			dateList =exportDate.exportDate(targetDay.getTime());
			
			//対象日付の曜日インデックスの作成、スケジュールデータのセット
			//一週間の2次元配列をループ
			int weekFlg = 0;
			// Entry n of a day goes into row n, and entries after the fifth are dropped by the
			// break below.
			for (String data : (ArrayList<String>) dateList){
			
				//データセット
				//曜日が日曜=>index 0
				((ArrayList) weekList.get(weekFlg)).set(targetDay.get(Calendar.DAY_OF_WEEK) - 1, data);
				
				//何行目
				weekFlg++;
				
				//最大週数分処理したらブレイク
				if (weekFlg >= 5){
					break;
				}
			}
			
			
			//カレンダ本日の格納用2次元配列をすべて追加する
			if (targetDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
				csvData.addAll(weekList);
				// Setting weekList to null marks that no rows are pending, so the check after the
				// loop does not add this week twice.
				weekList = null;
			}
			
			//日付を進める（一日プラス）
			targetDay.add(Calendar.DATE,1);
		}
		
		//土曜日以降のデータをセットし忘れるため、
		//ループの後ここでまとめて入れる。
		if (weekList != null){
			csvData.addAll(weekList);
		}
		
		return csvData;
	}
	
	
	/**
	 * ヘッダーを作成する
	 * @param targetDay 週の開始日
	 * @return csvData ヘッダーデータ
	 */
	protected ArrayList<String> createHeaderFormat(Date targetDay){
		// Produces seven dates starting at the given day in the default-locale date format. The
		// caller passes a Sunday, so the columns line up with DAY_OF_WEEK - 1.
		ArrayList<String> csvData = new ArrayList<String>();
		
		//日曜から土曜日のヘッダーを用意
		Calendar targetCal = Calendar.getInstance();
		targetCal.setTime(targetDay);	
		
		//一週間分ループ
		for (int i = 0 ; i < 7 ; i++ ){
			
			//日付をヘッダーに追加
			csvData.add(DateFormat.getDateInstance().format(targetCal.getTime()));
			//日付を進める
			targetCal.add(Calendar.DATE, 1);

		}
		
		
		return csvData;
	}
	
	/**
	 * スケジュールデータを格納する空の行を用意する。
	 * @return csvData 空の行データ
	 */
	protected ArrayList<String> createEmptyFormat(){
		// Seven empty cells are needed because ArrayList.set throws for an index that is not yet
		// present.
		ArrayList<String> csvData = new ArrayList<String>();
		
		//日曜から土曜日の空欄を用意
		//一週間分ループ 
		for (int i = 0 ; i < 7 ; i++ ){
			
			csvData.add("");

		}
		
		return csvData;
	}
	
	/**
	 * Follows the same fetch-or-exit-with-14 pattern as getRuleList and getCalendarList.
	 */
	protected ArrayList getExceptionList(String id) {
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			list = calendarController.getAddList(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
	
	protected ArrayList getRuleList(String id) {
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			list = calendarController.getWeekdayList(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
	
	protected ArrayList getCalendarList(){
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			list = calendarController.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
