/*
 * Adds threshold columns for numeric monitors on top of the ExportMonitor column groups. The
 * verify type chosen at construction decides, separately for the lower and upper limit, whether
 * createMonitorJudgement writes a threshold as a truncated integer or as a decimal. Subclasses
 * pick the types in their constructors, then either reuse createCsvFormat or define their own
 * column order.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorNumericValueInfo;

import java.util.ArrayList;

public class ExportMonitorNumeric extends ExportMonitor {

	/**
	 * 整数のverifyの型
	 */
	public static final int INPUT_VERIFICATION_INTEGER_NUMBER = 0;

	/**
	 * 実数のverifyの型
	 */
	public static final int INPUT_VERIFICATION_REAL_NUMBER = 1;

	/**
	 * 正の整数のverifyの型
	 */
	public static final int INPUT_VERIFICATION_POSITIVE_INTEGER = 2;

	/**
	 * 正の実数のverifyの型
	 */
	public static final int INPUT_VERIFICATION_POSITIVE_REAL = 3;

	/**
	 * 下限値の数値の範囲のverifyの型
	 */
	private int m_inputVerifyType1 = ExportMonitorNumeric.INPUT_VERIFICATION_INTEGER_NUMBER;

	/**
	 * 上限値の数値の範囲のverifyの型
	 */
	private int m_inputVerifyType2 = ExportMonitorNumeric.INPUT_VERIFICATION_INTEGER_NUMBER;

	/**
	 * コンストラクタ
	 *
	 * verifyの型を指定する。
	 * 指定したverify型（引数）で、下限値・上限値のverifyをする際の型が同一になる。
	 * @param inputVerifyType 利用するverifyの型を指定する。オプションの型はこのクラスの定数を参照
	 */
	public ExportMonitorNumeric(int inputVerifyType) {
		super();
		// Only values 0 and 2 give integer output in createMonitorJudgement; 1, 3 or any other
		// value gives decimal output.
		m_inputVerifyType1 =  inputVerifyType;
		m_inputVerifyType2 =  inputVerifyType;
	}

	/**
	 * コンストラクタ
	 *
	 * verifyの型を下限値・上限値それぞれに指定する。
	 * @param inputVerifyType1 下限値のverifyに利用する型を指定する。オプションの型はこのクラスの定数を参照
	 * @param inputVerifyType2  上限値のverifyに利用する型を指定する。オプションの型はこのクラスの定数を参照
	 */
	public ExportMonitorNumeric( int inputVerifyType1, int inputVerifyType2) {
		super();
		// The two limits can differ; ExportMonitorPing passes positive real for the lower limit
		// and positive integer for the upper one.
		m_inputVerifyType1 =  inputVerifyType1;
		m_inputVerifyType2 =  inputVerifyType2;
	}

	/**
	 * CSVファイルのフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo winfo) {

		// Default column order for numeric monitors: base (3), rule (2), type-specific info,
		// collection condition (1), thresholds (5), notifications (6), application and valid flag.
		// A null application becomes an empty string.
		ArrayList<String> wlist = new ArrayList<String>();
		
		wlist.addAll(this.createMonitorBase(winfo)); //監視情報（基本情報）
		wlist.addAll(this.createMonitorRule(winfo)); //監視ルール情報
		wlist.addAll(this.createMonitorInfo(winfo)); //監視情報（固有情報）
		wlist.addAll(this.createMonitorBlock(winfo)); //収集条件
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
	 * 監視情報（閾値判定情報）のフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorJudgement(MonitorInfo winfo) {

		ArrayList<String> wlist = new ArrayList<String>();
		ArrayList<String> ilist = new ArrayList<String>();
		ArrayList<String> wilist = new ArrayList<String>();

		// 下限値・上限値の2列分
		for(int ii=0; ii<2; ++ii){
			// Two empty strings per priority let set(0) and set(1) below replace existing slots.
			// They also keep four threshold columns when a priority has no entry.
			ilist.add("");
			wilist.add("");
		}
		
		ArrayList<MonitorNumericValueInfo> ninfoList = winfo.getNumericValueInfo();
		if(ninfoList != null){
			for(int num = 0; num < ninfoList.size(); num++){
				MonitorNumericValueInfo ninfo = ninfoList.get(num);
				if(ninfo != null){
					ArrayList<String> wrlist=null;
					// Only priorities 3 and 2 are exported, as the info pair then the warning
					// pair; other entries are skipped. A later entry with the same priority
					// overwrites an earlier one.
					if(3 == ninfo.getPriority()){ // 情報
						wrlist = ilist;
					}else if(2 == ninfo.getPriority()){ // 警告
						wrlist = wilist;
					}else{
						continue;
					}

					if(	ExportMonitorNumeric.INPUT_VERIFICATION_INTEGER_NUMBER == m_inputVerifyType1 ||
						ExportMonitorNumeric.INPUT_VERIFICATION_POSITIVE_INTEGER==m_inputVerifyType1){
						
						// longValue truncates toward zero, so 12.9 becomes "12" and -1.5 becomes
						// "-1".
						wrlist.set(0, Long.toString(
									Double.valueOf(ninfo.getThresholdLowerLimit()).longValue()));
					}
					else{
						// Decimal output uses Double.toString, so 10 becomes "10.0" and 0.5 stays
						// "0.5".
						wrlist.set(0, Double.toString(ninfo.getThresholdLowerLimit()));
					}
					
					if(	ExportMonitorNumeric.INPUT_VERIFICATION_INTEGER_NUMBER == m_inputVerifyType2 ||
							ExportMonitorNumeric.INPUT_VERIFICATION_POSITIVE_INTEGER==m_inputVerifyType2){
							
						wrlist.set(1, Long.toString(
									Double.valueOf(ninfo.getThresholdUpperLimit()).longValue()));
					}
					else{
						wrlist.set(1, Double.toString(ninfo.getThresholdUpperLimit()));
					}
				}
			}
		}
		
		// Always five columns: info lower, info upper, warning lower, warning upper, then the
		// failure priority as text.
		wlist.addAll(ilist);
		wlist.addAll(wilist);
		wlist.add(PriorityConstant.typeToString(winfo.getFailurePriority())); //失敗

		return wlist;
	}

}
