/*
 * Counts the monitoring settings of one kind and keeps running totals for a single report row.
 * Subclasses fetch a list of MonitorInfo and store it with setIdList. For each entry they add
 * getNodeCount to the node total, and node count times notification count to the notification
 * total. createOutput then turns the list size and both totals into one row whose columns line up
 * with createOutputHeader. The totals only grow through the add methods, so reusing an instance
 * without resetting them through the setters adds onto earlier results.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.rmi.RemoteException;
import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;

/**
 * モニタ設定を確認するクラス
 *
 *
 */
public class CheckMonitor {

	// 監視設定のリスト
	private ArrayList idList = null;
	// 総ノード数
	private int nodeTotalCount = 0;
	// 総通知数
	private int notifyTotalCount = 0;

	/**
	 * モニタ設定の個数を取得
	 * @return 監視設定の個数
	 */
	public int getListCount() {
		//null チェック
		int count = 0;
		// instanceof is false for null, so a list that was never set, or was set to null, counts
		// as 0.
		if (idList instanceof ArrayList) {
			count = idList.size();
		}
		return count;
	}
	
	/**
	 * 設定されているノード数を取得
	 * 
	 * 監視設定の監視種別ごとに該当するノード数を取得する
	 * Http/SNMPTRAP/Sql監視はこのメソッドをオーバーライドする
	 * @return 対象ノード数
	 */
	public int getNodeCount(MonitorInfo info) {
		int nodeCount = 0;
		// A block value of 0 asks the repository for the execution target list of the setting's
		// facility and counts its entries. Any other value counts as a single node. If the remote
		// call throws RemoteException, the count stays 0.
		if (info.getMonitorBlock() == 0){	
			RepositoryController repository = EjbConnectionManager
			.getConnectionManager().getRepositoryController();
			try {
				ArrayList nodes = repository.getExecTargetFacilityIdList(info.getFacilityId());
				nodeCount = nodes.size();
			} catch (RemoteException e) {
			}
		}else{
			nodeCount = 1;
		}
		return nodeCount;
	}
	
	/**
	 * 設定されている通知数を取得
	 * 通知IDのリストの要素数をカウントするのみ
	 * @return 通知数
	 */
	public int getNotifyCount(MonitorInfo info) {
		int count = 0;
		// A null notify ID list yields 0 instead of an exception.
		if (info.getNotifyId() != null) {
			count = info.getNotifyId().size();
		}
		return count;
	}
	
	/**
	 * 通知数算出用以外で共通モジュールのメソッド
	 */
	public static ArrayList<String> createOutputHeader() {
		// Column names come in the same order in which createOutput fills its values.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("MonitorType");
		ret.add("MonitorCount");
		ret.add("TotalNodeCount");
		ret.add("ToralNotifyCount");
		return ret;
	}
	
	public ArrayList<String> createOutput(String type) {
		// Row values are the type label, the number of stored settings, then the node and
		// notification totals, all as strings.
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(type);
		ret.add(String.valueOf(getListCount()));
		ret.add(String.valueOf(getNodeTotalCount()));
		ret.add(String.valueOf(getNotifyTotalCount()));
		return ret;
	}
	
	//getter/setter
	public ArrayList getIdList() {
		return idList;
	}
	public void setIdList(ArrayList idList) {
		this.idList = idList;
	}
	public int getNodeTotalCount() {
		return nodeTotalCount;
	}
	public void setNodeTotalCount(int nodeTotalCount) {
		this.nodeTotalCount = nodeTotalCount;
	}
	/**
	 * Adds to the running total instead of replacing it; the check methods call this once per
	 * setting.
	 */
	public void addNodeTotalCount(int nodeTotalCount) {
		this.nodeTotalCount += nodeTotalCount;
	}
	public int getNotifyTotalCount() {
		return notifyTotalCount;
	}
	public void setNotifyTotalCount(int notifyTotalCount) {
		this.notifyTotalCount = notifyTotalCount;
	}
	public void addNotifyTotalCount(int notifyTotalCount) {
		this.notifyTotalCount += notifyTotalCount;
	}
}
