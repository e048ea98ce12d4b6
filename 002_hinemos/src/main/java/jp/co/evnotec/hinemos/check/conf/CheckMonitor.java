/*
 * Base for the per-type survey classes: it holds the list of monitor rows and two running totals,
 * nodes and notifications weighted by nodes, which a subclass fills in one pass. The subclass
 * calls setIdList, then the add methods once per monitor, then createOutput, which emits a
 * four-column string row in the same order as createOutputHeader.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.ejb.FinderException;
import javax.naming.NamingException;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;

public class CheckMonitor {

	/**
	 * Null until setIdList is called; getListCount reports its size as the monitor count column.
	 */
	private ArrayList idList = null;
	private int nodeTotalCount = 0;
	private int notifyTotalCount = 0;

	public int getListCount() {
		// instanceof is false for null, so a missing list counts as zero monitors instead of
		// throwing.
		if (idList instanceof ArrayList) {
			return idList.size();
		} else {
			return 0;
		}
	}

	/**
	 * 監視設定に対するノード数を取得します。
	 * 
	 * @param monitor 監視項目情報
	 */
	public int getNodeCount(MonitorInfo monitor) {
		int nodeCount = 0;
		// Only a monitor block of 0 triggers a repository lookup of the nodes under the facility
		// ID; any other value counts as a single node.
		if (monitor.getMonitorBlock() == 0) {
			RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();
			try {
				// Remote, finder and naming failures are swallowed and leave 0, so such a monitor
				// adds nothing to either total.
				nodeCount = repositoryController.getNodeList(monitor.getFacilityId(), 0).size();
			} catch (RemoteException e) {
			} catch (FinderException e) {
			} catch (NamingException e) {
			}
		} else {
			nodeCount = 1;
		}
		return nodeCount;
	}

	/**
	 * 監視設定に対する通知設定数を取得します。
	 * 
	 * @param monitor 監視項目情報
	 */
	public int getNotifyCount(MonitorInfo monitor) {
		int notifyCount = 0;
		// A null notify ID list counts as zero notifications.
		if (monitor.getNotifyId() != null) {
			notifyCount = monitor.getNotifyId().size();
		}
		return notifyCount;
	}

	/**
	 * 出力用リストのヘッダを生成します。
	 */
	public static ArrayList<String> createOutputHeader() {
		ArrayList<String> outputHeader = new ArrayList<String>();
		outputHeader.add("MonitorType");
		outputHeader.add("MonitorCount");
		outputHeader.add("TotalNodeCount");
		outputHeader.add("ToralNotifyCount");
		return outputHeader;
	}

	/**
	 * 調査結果を出力用リストに変換します。
	 * @param monitorType	監視種別ID
	 */
	public ArrayList<String> createOutput(String monitorType) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(monitorType);
		// Columns 1 to 3 are decimal strings because CheckConf parses them back with
		// Integer.parseInt to build its Total row.
		result.add(String.valueOf(getListCount()));
		result.add(String.valueOf(getNodeTotalCount()));
		result.add(String.valueOf(getNotifyTotalCount()));
		return result;
	}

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

	public void addNodeTotalCount(int nodeCount) {
		this.nodeTotalCount = this.nodeTotalCount + nodeCount;
	}

	public int getNotifyTotalCount() {
		return notifyTotalCount;
	}

	public void setNotifyTotalCount(int notifyTotalCount) {
		this.notifyTotalCount = notifyTotalCount;
	}

	public void addNotifyTotalCount(int notifyCount) {
		this.notifyTotalCount = this.notifyTotalCount + notifyCount;
	}

}
