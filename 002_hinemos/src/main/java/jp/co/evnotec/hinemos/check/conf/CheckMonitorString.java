/*
 * Works out, for string-type monitors, the largest number of notification IDs attached to any
 * single judgement entry.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorStringValueInfo;

import java.util.ArrayList;

public class CheckMonitorString extends CheckMonitor {
	
	/**
	 * Returns the maximum, not the sum: entries with 1, 3 and 0 notify IDs give 3, and a null or
	 * empty judgement list gives 0.
	 */
	public int getJudgementNotifyCount(MonitorInfo info) {
		int notifyCount = 0;
		int tempCount = 0;
		
		// 判定情報
		ArrayList list = info.getJudgementInfo();
		if (list instanceof ArrayList) {
			for (MonitorStringValueInfo vInfo : (ArrayList<MonitorStringValueInfo>)list) {
				// 文字列判定情報
				tempCount = getJudgementNotifyCount(vInfo);
				if (tempCount > notifyCount) {
					notifyCount = tempCount;
				}
			}
		}

		return notifyCount;
	}

	protected int getJudgementNotifyCount(MonitorStringValueInfo info) {
		int notifyCount = 0;
		
		// 通知IDのリスト
		if (info.getNotifyId() != null) {
			notifyCount = info.getNotifyId().size();
		}

		return notifyCount;
	}

}
