/*
 * Exports HTTP monitor items of monitor type 2 to two files: HTTP_STR.csv with one row per item,
 * and HTTP_STR_RULE.csv with the judgement rows each item yields. The row layout and the judgement
 * rows come from the inherited ExportMonitorString. Only createMonitorInfo is supplied here,
 * giving the request URL and timeout columns. Items come from the same controller query as the
 * type 1 HTTP export and are filtered by type.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.http.bean.HttpCheckInfo;
import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.IntegerListComparator;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorHttpString extends ExportMonitorString {

	private static Log log = LogFactory.getLog(ExportMonitorHttpString.class);

	/**
	 * HTTP(文字列)監視エクスポート処理
	 */
	public void exportHttp() {
		log.info(Messages.getMsg("Http.Start", new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		// Holds the judgement rows of all items in one flat list: createMonitorJudgement yields
		// several rows per item, and addAll appends each row on its own.
		ArrayList<ArrayList<String>> rlist = new ArrayList<ArrayList<String>>();

		ArrayList monitorList = this.getHttpList(); //監視項目リストの取得
		MonitorInfo winfo = null;

		//監視項目リストが取得できた場合
		if(monitorList instanceof ArrayList){
			for(Iterator iter = ((ArrayList<MonitorInfo>)monitorList).iterator(); iter.hasNext();){ //取得したデータの分だけループ
				winfo = (MonitorInfo)iter.next();
				if(winfo.getMonitorType() == 2) { // 監視種別が文字列のもの
					// 監視項目IDの出力
					Object[] args = { winfo.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));
					blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
					rlist.addAll(this.createMonitorJudgement(winfo)); //判定情報作成
				}
			}

			//監視項目ID順でソート
			Collections.sort(blist, new StringListComparator(0));
			// Collections.sort is stable. Sorting first with the comparator on index 1 and then on
			// index 0 orders rows by index 0, and ties keep the order of the first sort.
			Collections.sort(rlist, new IntegerListComparator(1));
			Collections.sort(rlist, new StringListComparator(0));
		}

		//ファイル名に日時など付与
		String str = "";
		// Both files get the same suffix, so a rule file can be matched to the item file of the
		// same run.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}

		//CSVファイルに書き込む
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/HTTP_STR"+str+".csv", blist);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/HTTP_STR_RULE"+str+".csv", rlist);

		log.info(Messages.getMsg("Http.End", new String[] {Messages.getMsg("ExportTool.Export")}));

	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理 <br>
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo){

		ArrayList<String> wlist = new ArrayList<String>();

		// A missing HttpCheckInfo becomes a default instance. The URL column is blank when null,
		// and the timeout is written through String.valueOf.
		HttpCheckInfo hinfo = winfo.getHttpCheckInfo();
		if(hinfo == null) {
			hinfo = new HttpCheckInfo();
		}

		if(hinfo.getRequestUrl() != null){
			wlist.add(hinfo.getRequestUrl());
		}
		else{
			wlist.add("");
		}

		wlist.add(String.valueOf(hinfo.getTimeout()));

		return wlist;
	}


	/**
	 * HTTP(文字列)監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getHttpList(){

		MonitorHttpController controller = EjbConnectionManager.getConnectionManager().getMonitorHttpController();
		ArrayList wlist = null;

		// Any failure is logged and exits with status 14, so only the controller's result is
		// returned.
		try {
			wlist = controller.getHttpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return wlist;
	}
}
