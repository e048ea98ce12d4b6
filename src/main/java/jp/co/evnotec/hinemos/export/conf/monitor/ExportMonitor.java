/*
 * Builds the CSV row for one monitor item as a list of strings, one string per column, from a
 * MonitorInfo. Each column group comes from its own protected method: base info, collection
 * condition, rule, type-specific info and notifications. Subclasses join these groups in their own
 * createCsvFormat. Here createCsvFormat and createMonitorInfo return empty lists, and the
 * subclasses shown override them. No state is shared, and each method allocates and returns a new
 * list.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.RunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.util.Messages;

import java.util.ArrayList;
import java.util.Collection;

public class ExportMonitor {

	/** コンストラクタ */
	public ExportMonitor() {
		super();
	}

	/**
	 * CSVファイルのフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	public ArrayList<String> createCsvFormat(MonitorInfo winfo) {

		// Returns an empty row; the export subclasses replace this with their own column order.
		ArrayList<String> wlist = new ArrayList<String>();
		
		return wlist;
	}
	
	/**
	 * 監視情報（基本情報）のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorBase(MonitorInfo winfo) {

		// Always three columns: monitor ID, description and facility ID. A null description
		// becomes an empty string so the column count stays fixed.
		ArrayList<String> wlist = new ArrayList<String>();
		
		wlist.add(winfo.getMonitorId()); //監視項目ID
		if(winfo.getDescription() != null)
			wlist.add(winfo.getDescription()); //説明
		else
			wlist.add("");
		wlist.add(winfo.getFacilityId()); //ファシリティID
		
		return wlist;

	}

	/**
	 * 収集条件のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorBlock(MonitorInfo winfo) {

		ArrayList<String> wlist = new ArrayList<String>();
		
		//収集条件
		if(winfo.getMonitorBlock() == 1){
			// One column: a monitor block value of exactly 1 gives the "scope" message text, and
			// any other value gives "node".
			wlist.add(Messages.getString("scope"));
		}
		else{
			wlist.add(Messages.getString("node"));
		}
				
		return wlist;
	}
	
	/**
	 * 監視ルール情報のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorRule(MonitorInfo winfo) {

		ArrayList<String> wlist = new ArrayList<String>();
		
		// Two columns: the run interval as text from RunIntervalConstant, then the calendar ID, or
		// an empty string when it is null.
		wlist.add(RunIntervalConstant.typeToString(winfo.getRunInterval())); // 収集間隔
		if(winfo.getCalendarId() != null){
			wlist.add(winfo.getCalendarId()); //カレンダID
		}
		else{
			wlist.add("");
		}
		
		return wlist;
	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo){
		
		ArrayList<String> wlist = new ArrayList<String>();
		
		return wlist;
	}
	
	/**
	 * 監視情報（通知情報）のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorNotify(MonitorInfo winfo) {

		ArrayList<String> wlist = new ArrayList<String>();
		String notifyEvent = "";
		String notifyStatus = "";
		String notifyStatusUpdate = "";
		String notifyJobEnd = "";
		String notifyCommand = "";
		String notifySnmptrap = "";
		
		// Six fixed columns, one per notify type 0 to 5, each starting empty. Relations of any
		// other type are ignored, and when two relations share a type the later one in the list
		// wins. The cast needs the collection to be an ArrayList.
		if(winfo.getNotifyId() != null){
			Collection notifyIds = winfo.getNotifyId();
			for(int i = 0; i < notifyIds.size(); i++){
				NotifyRelationInfo rinfo = (NotifyRelationInfo)((ArrayList)notifyIds).get(i);
				if(rinfo.getNotifyType() == 0){
					notifyEvent = rinfo.getNotifyId();
				}
				else if(rinfo.getNotifyType() == 1){
					notifyStatus = rinfo.getNotifyId();
				}
				else if(rinfo.getNotifyType() == 2){
					notifyStatusUpdate = rinfo.getNotifyId();
				}
				else if(rinfo.getNotifyType() == 3){
					notifyJobEnd = rinfo.getNotifyId();
				}
				else if(rinfo.getNotifyType() == 4){
					notifyCommand = rinfo.getNotifyId();
				}
				else if(rinfo.getNotifyType() == 5){
					notifySnmptrap = rinfo.getNotifyId();
				}
			}
		}
		wlist.add(notifyEvent); //イベント通知
		wlist.add(notifyStatus); //ステータス通知
		wlist.add(notifyStatusUpdate); //ステータス更新通知
		wlist.add(notifyJobEnd); //ジョブ実行結果通知
		wlist.add(notifyCommand); //監視通知コマンド
		wlist.add(notifySnmptrap); //トラップ送信

		return wlist;
	}

}
