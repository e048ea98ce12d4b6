/*
 * Exports ping monitor items to PING.csv. exportPing gets all items through getPingList, builds
 * each row with the inherited numeric createCsvFormat, then sorts and writes the rows. The
 * type-specific part of each row is run count, run interval and timeout from createMonitorInfo.
 * The constructor makes lower thresholds decimals and upper thresholds truncated integers.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PingRunCountConstant;
import com.clustercontrol.bean.PingRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.ping.bean.PingCheckInfo;
import com.clustercontrol.ping.ejb.session.MonitorPingController;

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

public class ExportMonitorPing extends ExportMonitorNumeric {

	private static Log log = LogFactory.getLog(ExportMonitorPing.class);

	/**
	 * コンストラクタ
	 * 
	 * 数値の範囲のverifyの型（正の実数・整数）
	 * を指定して、親クラス( ExportMonitorNumeric)のコンストラクタを呼び出す。
	 */
	public ExportMonitorPing() {
		// For example, a lower limit of 100 is written "100.0" and an upper limit of 2.7 is
		// written "2".
		super(ExportMonitorNumeric.INPUT_VERIFICATION_POSITIVE_REAL,
				  ExportMonitorNumeric.INPUT_VERIFICATION_POSITIVE_INTEGER);
	}

	/**
	 * Ping監視エクスポート処理
	 */
	public void exportPing() {
		log.info(Messages.getMsg("Ping.Start", new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList monitorList = this.getPingList(); //監視項目リストの取得
		MonitorInfo winfo = null;

		//監視項目リストが取得できた場合
		if(monitorList instanceof ArrayList){
			for(Iterator iter = ((ArrayList<MonitorInfo>)monitorList).iterator(); iter.hasNext();){ //取得したデータの分だけループ
				winfo = (MonitorInfo)iter.next();
				// 監視項目IDの出力
				Object[] args = { winfo.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				// Each row has 22 columns: base 3, rule 2, ping 3, condition 1, thresholds 5,
				// notifications 6, application and valid flag.
				blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
			}
			//監視項目ID順でソート
			Collections.sort(blist, new StringListComparator(0));
		}

		//ファイル名に日時など付与
		String str = "";
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		
		//CSVファイルに書き込む
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/PING"+str+".csv", blist);
		
		log.info(Messages.getMsg("Ping.End", new String[] {Messages.getMsg("ExportTool.Export")}));

	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理 <br>
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo){
		
		ArrayList<String> wlist = new ArrayList<String>();
		
		// A missing PingCheckInfo becomes a new instance, so all three columns are still produced,
		// blank wherever the value is null.
		PingCheckInfo pinfo = winfo.getPingCheckInfo();
		if(pinfo == null) {
			pinfo = new PingCheckInfo();
		}

		if(pinfo.getRunCount() != null){
			// Run count and run interval codes become display text through their constant classes,
			// while the timeout is written with toString.
			wlist.add(PingRunCountConstant.typeToString(
										pinfo.getRunCount().intValue()));
		}
		else{
			wlist.add("");
		}

		if(pinfo.getRunInterval() != null){
			wlist.add(PingRunIntervalConstant.typeToString(
					pinfo.getRunInterval().intValue()));
		}
		else{
			wlist.add("");
		}

		if(pinfo.getTimeout() != null){
			wlist.add(pinfo.getTimeout().toString());
		}
		else{
			wlist.add("");
		}
		
		return wlist;
	}
	
	/**
	 * Ping監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getPingList(){

		MonitorPingController controller = EjbConnectionManager.getConnectionManager().getMonitorPingController();
		ArrayList wlist = null;

		// Any failure is logged and exits with status 14, so only the controller's result is
		// returned.
		try {
			wlist = controller.getPingList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return wlist;
	}
}
