/*
 * Adds a per-judgement notification count for settings that carry string judgement values. The
 * public method scans each MonitorStringValueInfo of a setting and keeps the largest notify ID
 * count found. The HTTP, SNMP and SQL checks compare that count with the setting's own notify ID
 * count.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorStringValueInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文字列監視の監視設定を確認するクラス
 * 判定値を含むような監視種別にこのクラスを継承する
 * 
 *
 */
public class CheckMonitorString extends CheckMonitor{

	/**
	 * 判定値ごとの通知数の最大値を取得する
	 * @return 判定数
	 */
	public int getJudgementNotifyCount(MonitorInfo info) {
		// 判定値ごとの通知IDの数のうち最大値を返す
		int max = 0;
		ArrayList monitorStringValues = info.getStringValueInfo();
		// A null value list leaves the maximum at 0.
		if (monitorStringValues instanceof ArrayList){
			for( Iterator itrMonitorValue = monitorStringValues.iterator();itrMonitorValue.hasNext();){
				MonitorStringValueInfo monitorStringValue = (MonitorStringValueInfo) itrMonitorValue.next();
				// Example: values holding 2, 0 and 3 notify IDs give a maximum of 3.
				int detailCount = this.getJudgementNotifyCount(monitorStringValue);
				if(detailCount > max){
					max = detailCount;
				}
			}
		}
		return max;
	}
	
	/**
	 * MonitorStringValueInfo単位でJudgementNotifyCountを算出
	 */
	protected int getJudgementNotifyCount(MonitorStringValueInfo monitorStringValue){
		int count = 0;
		// A value with a null notify ID list counts as 0.
		if (monitorStringValue.getNotifyId() != null) {
			count = monitorStringValue.getNotifyId().size();
		}
		return count;
	}
}
