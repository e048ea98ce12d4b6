/*
 * Exports resource monitor items to RESOURCE.csv. exportPerformance gets every item through
 * getPerformanceList, logs each monitor ID, builds its row with the inherited numeric
 * createCsvFormat and sorts the rows before writing. The type-specific column holds one full
 * collector item name, looked up through CollectorItemCodeFactory for the item's facility. The
 * constructor passes the real-number verify type, so thresholds are written as decimals.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.monitor.bean.PerfCheckInfo;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorPerformance extends ExportMonitorNumeric {

	private static Log log = LogFactory.getLog(ExportMonitorPerformance.class);

	/**
	 * コンストラクタ
	 * 
	 * 数値の範囲のverifyの型（整数・実数）を指定して、親クラス( ExportMonitorNumeric)のコンストラクタを呼び出す。
	 */
	public ExportMonitorPerformance() {
		// Both limits are written in decimal form, so a threshold of 80 appears as "80.0".
		super(ExportMonitorNumeric.INPUT_VERIFICATION_REAL_NUMBER);
	}
	
	/**
	 * リソース監視エクスポート処理
	 */
	public void exportPerformance() {
		log.info(Messages.getMsg("Resource.Start", new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList monitorList = this.getPerformanceList(); //監視項目リストの取得
		MonitorInfo winfo = null;

		//監視項目リストが取得できた場合
		if(monitorList instanceof ArrayList){
			for(Iterator iter = ((ArrayList<MonitorInfo>)monitorList).iterator(); iter.hasNext();){ //取得したデータの分だけループ
				winfo = (MonitorInfo)iter.next();
				// 監視項目IDの出力
				Object[] args = { winfo.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
			}
			//監視項目ID順でソート
			Collections.sort(blist, new StringListComparator(0));
		}

		//ファイル名に日時など付与
		String str = "";
		// The optional timestamp suffix is built as in the other exports, from the file.timestamp
		// setting.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		
		//CSVファイルに書き込む
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/RESOURCE"+str+".csv", blist);
		
		log.info(Messages.getMsg("Resource.End", new String[] {Messages.getMsg("ExportTool.Export")}));

	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理 <br>
	 * ※固有情報の内、収集項目の名称
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo){
		
		ArrayList<String> wlist = new ArrayList<String>();

		// One column, preset to empty so it is still emitted when there is no PerfCheckInfo or no
		// collector item matches.
		wlist.add("");
		PerfCheckInfo rinfo = winfo.getPerfCheckInfo();
		if(rinfo==null)
			return wlist;
		
		for(Iterator iter = CollectorItemCodeFactory.getAvailableCollectorItemList(winfo.getFacilityId()).iterator(); iter.hasNext();) {
			CollectorItemInfo itemInfo = (CollectorItemInfo)iter.next();
			// An item matches only when both its item code and its display name equal those in the
			// check info; the first match is used and stops the scan.
			if(itemInfo.getItemCode().equals(rinfo.getItemCode()) && itemInfo.getDisplayName().equals(rinfo.getDisplayName())) {
				wlist.set(0, CollectorItemCodeFactory.getFullItemName(itemInfo));
				break;
			}
		}
		
		return wlist;
	}
	
	/**
	 * 性能管理監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getPerformanceList(){

		MonitorPerfController controller = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
		ArrayList wlist = null;

		// Any failure is logged and exits with status 14, so only the controller's result is
		// returned.
		try {
			wlist = controller.getPerformanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return wlist;
	}
}
