/*
 * Exports HTTP monitor items of monitor type 1 to HTTP.csv in the configured export directory.
 * exportHttp gets all HTTP items through getHttpList, builds one row per matching item with
 * createCsvFormat, sorts the rows and passes them to WriteCsvFile. Each row joins the inherited
 * column groups with the request URL and timeout from createMonitorInfo. The constructor passes
 * the positive-integer verify type for both limits, so thresholds are written as integers.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.ValidConstant;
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
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorHttp extends ExportMonitorNumeric {

	private static Log log = LogFactory.getLog(ExportMonitorHttp.class);

	/**
	 * コンストラクタ
	 * 
	 * 数値の範囲のverifyの型（整数・実数）を指定して、親クラス( ExportMonitorNumeric)のコンストラクタを呼び出す。
	 */
	public ExportMonitorHttp() {

		// Both threshold limits are therefore truncated to whole numbers, e.g. 12.9 is written as
		// 12.
		super(ExportMonitorNumeric.INPUT_VERIFICATION_POSITIVE_INTEGER);
	}

	/**
	 * HTTP(数値)監視エクスポート処理
	 */
	public void exportHttp() {
		log.info(Messages.getMsg("Http.Start", new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList monitorList = this.getHttpList(); //監視項目リストの取得
		MonitorInfo winfo = null;

		//監視項目リストが取得できた場合
		if(monitorList instanceof ArrayList){
			for(Iterator iter = ((ArrayList<MonitorInfo>)monitorList).iterator(); iter.hasNext();){ //取得したデータの分だけループ
				winfo = (MonitorInfo)iter.next();
				// The same query also returns items of other monitor types; they are skipped here,
				// and ExportMonitorHttpString takes type 2.
				if(winfo.getMonitorType() == 1) { // 監視種別が数値のもの
					// 監視項目IDの出力
					Object[] args = { winfo.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));
					blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
				}
			}
			//監視項目ID順でソート
			Collections.sort(blist, new StringListComparator(0));
		}

		//ファイル名に日時など付与
		String str = "";
		// When file.timestamp is on, in any letter case, an underscore plus the yyyyMMdd_HHmmss
		// stamp goes before .csv, so runs in different seconds write separate files.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		
		//CSVファイルに書き込む
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/HTTP"+str+".csv", blist);
		
		log.info(Messages.getMsg("Http.End", new String[] {Messages.getMsg("ExportTool.Export")}));

	}

	/**
	 * CSVファイルのフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo winfo) {

		// Column order: base (3), rule (2), URL and timeout (2), thresholds (5), notifications
		// (6), application and valid flag, 20 in all. Unlike the parent order, it leaves out the
		// collection-condition column.
		ArrayList<String> wlist = new ArrayList<String>();
		
		wlist.addAll(this.createMonitorBase(winfo)); //監視情報（基本情報）
		wlist.addAll(this.createMonitorRule(winfo)); //監視ルール情報
		wlist.addAll(this.createMonitorInfo(winfo)); //監視情報（固有情報）
		wlist.addAll(this.createMonitorJudgement(winfo)); //判定情報
		wlist.addAll(this.createMonitorNotify(winfo)); //通知情報
		if(winfo.getApplication() != null)
			wlist.add(winfo.getApplication()); //アプリケーション
		else
			wlist.add("");
		wlist.add(ValidConstant.typeToString(winfo.getValid())); //有効/無効
		return wlist;
}
	
	/**
	 * 監視情報（固有情報）のフォーマット作成処理 <br>
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo){
		
		ArrayList<String> wlist = new ArrayList<String>();
		
		// A missing HttpCheckInfo is replaced by a new default instance so the URL and timeout
		// columns are still produced.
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
	 * HTTP(数値)監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getHttpList(){

		MonitorHttpController controller = EjbConnectionManager.getConnectionManager().getMonitorHttpController();
		ArrayList wlist = null;

		// Any failure from the controller is logged and ends the process with exit status 14, so a
		// caller only ever receives the controller's own result.
		try {
			wlist = controller.getHttpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return wlist;
	}
}
