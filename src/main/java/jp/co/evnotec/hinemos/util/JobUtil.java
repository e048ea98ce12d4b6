/*
 * Validates a job tree by walking JobTreeItem nodes recursively. findJobId and findJobUnitId
 * search a subtree depth first for an ID, and getTopJobTreeItem climbs through parents. The three
 * check methods examine an item and then recurse into its children, returning as soon as a child
 * subtree reports false and logging the job ID for a problem found. checkWaitRule requires each
 * wait-rule job ID to name a sibling, while checkFacilityId and checkNotifyId ask RepositoryUtil
 * and NotifyUtil, so those two can make server calls per item.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.jobmanagement.bean.JobCommandInfo;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobNotificationsInfo;
import com.clustercontrol.jobmanagement.bean.JobObjectInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.bean.JobWaitRuleInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブ管理関連の情報に関するチェックを行います。
 * 
 */
public class JobUtil {

	private static Log log = LogFactory.getLog(JobUtil.class);

	/**
	 * 引数のジョブIDを持つジョブがジョブツリー上に存在しない場合はfalseを返します。<BR>
	 *
	 * @param id パラメータ 検索ジョブID
	 * @param items ジョブツリーの最上位ジョブアイテム
	 * @return 引数ジョブIDが存在しない場合はfalse、存在する場合はtrue
	 * @see com.clustercontrol.jobmanagement.bean.JobInfo
	 * @see com.clustercontrol.jobmanagement.bean.JobTreeItem
	 */
	public static boolean findJobId(String id, JobTreeItem items) {
		// id must not be null; the search ends at the first match, so subtrees after a matching
		// one are not visited.
		boolean ret = false;

		JobInfo jobInfo = items.getData();
		if (jobInfo != null && jobInfo instanceof JobInfo) {
			/* 同一のジョブIDを持つジョブが存在する場合 */
			if (id.compareTo(jobInfo.getId()) == 0) {
				return true;
			}
		}

		JobTreeItem[] topJobTreeItems = items.getChildren();
		for (int i = 0; i < topJobTreeItems.length; i++) {
			ret = findJobId(id, topJobTreeItems[i]);
			if (ret) {
				break;
			}
		}

		return ret;
	}

	/**
	 * 引数のジョブユニットIDを持つジョブユニット（種別0）がジョブツリー上に存在しない場合はfalseを返します。<BR>
	 *
	 * @param id パラメータ 検索ジョブユニットID
	 * @param items ジョブツリーの最上位ジョブアイテム
	 * @return 引数ジョブユニットIDが存在しない場合はfalse、存在する場合はtrue
	 */
	public static boolean findJobUnitId(String id, JobTreeItem items) {
		JobInfo jobInfo = items.getData();
		// Only items of type 0 can match; an item of another type with the same ID is passed over,
		// but its children are still searched.
		if (jobInfo != null && jobInfo.getType() == 0 && id.compareTo(jobInfo.getId()) == 0) {
			return true;
		}
		for (JobTreeItem child : items.getChildren()) {
			if (findJobUnitId(id, child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 引数のジョブツリーアイテムが属するトップレベルのジョブツリーアイテムを返します。<BR>
	 * 
	 * @param items ジョブツリーアイテム
	 * @return トップレベルのジョブツリーアイテム
	 * @see com.clustercontrol.jobmanagement.bean.JobTreeItem
	 */
	public static JobTreeItem getTopJobTreeItem(JobTreeItem items) {
		// Climbs one parent at a time and returns the nearest ancestor whose data has type -1;
		// with no such ancestor it returns the root, and an item without a parent comes back
		// unchanged. The type of items itself is never checked, and every ancestor must have
		// non-null data.
		if (items == null) {
			return null;
		}

		JobTreeItem item = items;
		while(item.getParent() != null) {
			JobTreeItem parent = item.getParent(); 
			if (parent.getData().getType() == -1) {
				item = item.getParent();
				break;
			}
			item = item.getParent();
		}

		return item;
	}

	/**
	 * 事前条件にて指定しているジョブIDが、同じ親を持つ他のジョブとして存在するか否かの
	 * チェックを実行します。
	 *
	 * @param items ジョブツリーアイテム
	 * @return 事前条件に正しくジョブIDが設定されている場合はtrue、されていない場合
	 *		   はfalse
	 * @see com.clustercontrol.jobmanagement.bean.JobInfo
	 * @see com.clustercontrol.jobmanagement.bean.JobTreeItem
	 * @see com.clustercontrol.jobmanagement.bean.JobObjectInfo
	 * @see com.clustercontrol.jobmanagement.bean.JobWaitRuleInfo
	 */
	public static boolean checkWaitRule(JobTreeItem items) {
		boolean ret = true;

		if (items == null) {
			return ret;
		}

		JobTreeItem jobTreeItem = items;
		JobInfo info = jobTreeItem.getData();
		String id = null;
		JobWaitRuleInfo waitRuleInfo = null;

		if (jobTreeItem.getData() != null) {
			if (jobTreeItem.getData() instanceof JobInfo) {
				info = jobTreeItem.getData();
				id = info.getId();

				waitRuleInfo = info.getWaitRule();
				if (waitRuleInfo != null) {
					if (waitRuleInfo instanceof JobWaitRuleInfo) {
						if (waitRuleInfo.getObject() != null && waitRuleInfo.getObject().size() > 0) {
							// The raw cast assumes getObject holds JobObjectInfo elements.
							for (JobObjectInfo objectInfo : (ArrayList<JobObjectInfo>) (ArrayList) waitRuleInfo.getObject()) {
								if (objectInfo.getType() == 2) {
									/* 種別2の判定対象はジョブIDのチェックを行わない */
									continue;
								}

								String waitingId = objectInfo.getJobId();
								boolean check = false;

								// Siblings are the children of the parent item, so items must have
								// a parent whenever its wait rule lists objects other than type 2.
								JobTreeItem[] topJobTreeItems = items.getParent().getChildren();
								for (int i = 0; i < topJobTreeItems.length; i++) {
									JobTreeItem jobTreeItemTop = topJobTreeItems[i];
									JobInfo jobInfoTop = jobTreeItemTop.getData();
									if (jobInfoTop != null && jobInfoTop instanceof JobInfo) {
										/* 自身以外のジョブを対象とする */
										if (!id.equals(jobInfoTop.getId())) {
											if (waitingId.compareTo(jobInfoTop.getId()) == 0) {
												/* ジョブツリー上にチェック対象ジョブが存在する場合 */
												check = true;
												break;
											}
										}
									}
								}

								if (!check) {
									String[] args = {id, waitingId};
									log.error(Messages.getMsg("ImportTool.Job.1", args));
									// Returns at the first unresolved object, so later objects and
									// this item's children are neither checked nor logged.
									return false;
								}
							}
						}
					}
				}
			}
		}

		JobTreeItem[] topJobTreeItems = items.getChildren();
		for (int i = 0; i < topJobTreeItems.length; i++) {
			ret = checkWaitRule(topJobTreeItems[i]);
			if(!ret){
				return ret;
			}
		}
		return ret;
	}

	/**
	 * コマンドジョブにおいて指定するファシリティIDが正しく設定されているか否かを
	 * <CODE>RepositoryUtil</CODE>のファシリティID存在チェックにより確認します。
	 *
	 * @param items ジョブツリーアイテム
	 * @return 指定するファシリティIDが正しい場合はtrue、正しくない場合はfalse
	 * @see com.clustercontrol.jobmanagement.bean.JobCommandInfo
	 * @see com.clustercontrol.jobmanagement.bean.JobTreeItem
	 * @see com.clustercontrol.jobmanagement.bean.JobInfo
	 */
	public static boolean checkFacilityId(JobTreeItem items) {
		boolean ret = true;
		if (items == null) {
			return ret;
		}

		JobTreeItem jobTreeItem = items;
		JobInfo info = jobTreeItem.getData();
		String id = null;
		JobCommandInfo commandInfo = null;

		if (jobTreeItem.getData() != null) {
			if (jobTreeItem.getData() instanceof JobInfo) {
				info = jobTreeItem.getData();
				id = info.getId();

				commandInfo = info.getCommand();
				if (commandInfo != null && commandInfo instanceof JobCommandInfo) {
					// Every item that has a command is checked, costing one repository lookup per
					// item.
					if (!RepositoryUtil.findFacilityId(commandInfo.getFacilityID())) {
						/* 実行コマンドに対するファシリティIDが存在しない場合 */
						String[] args = {id, commandInfo.getFacilityID()};
						log.error(Messages.getMsg("ImportTool.Job.2", args));
						ret = false;
					}
				}
			}
		}

		JobTreeItem[] topJobTreeItems = items.getChildren();
		for (int i = 0; i < topJobTreeItems.length; i++) {
			ret = checkFacilityId(topJobTreeItems[i]);
			if(!ret){
				return ret;
			}
		}
		return ret;
	}

	/**
	 * ジョブの通知設定において指定する通知IDが存在するか否かを
	 * <CODE>NotifyUtil</CODE>の通知ID存在チェックにより確認します。
	 *
	 * @param items ジョブツリーアイテム
	 * @return 通知IDが正しく設定されている場合はtrue、正しくない場合はfalse
	 * @see com.clustercontrol.jobmanagement.bean.JobNotificationsInfo
	 * @see com.clustercontrol.notify.bean.NotifyRelationInfo
	 * @see com.clustercontrol.jobmanagement.bean.JobTreeItem
	 */
	public static boolean checkNotifyId(JobTreeItem items) {
		boolean ret = true;

		if (items == null) {
			return ret;
		}

		JobTreeItem jobTreeItem = items;
		JobInfo info = jobTreeItem.getData();
		String id = null;
		Collection<JobNotificationsInfo> notifications = null;

		if (jobTreeItem.getData() != null) {
			if (jobTreeItem.getData() instanceof JobInfo) {
				info = jobTreeItem.getData();
				id = info.getId();

				notifications = info.getNotifications();
				if (notifications != null) {
					/* 種別0の最初の通知設定のみを対象とする */
					for (JobNotificationsInfo notification : notifications) {
						if (notification.getType() != 0) {
							continue;
						}
						if (notification.getNotifyId() != null) {
							// Stops at the first missing notify ID in this setting, so at most one
							// message is logged per item.
							for (NotifyRelationInfo notifyInfo : (Collection<NotifyRelationInfo>) notification.getNotifyId()) {
								if (!NotifyUtil.findNotifyId(notifyInfo.getNotifyId())) {
									/* 通知IDが存在しない場合 */
									String[] args = {id, notifyInfo.getNotifyId()};
									log.error(Messages.getMsg("ImportTool.Job.4", args));
									ret = false;
									break;
								}
							}
						}
						break;
					}
				}
			}
		}

		JobTreeItem[] topJobTreeItems = items.getChildren();
		for (int i = 0; i < topJobTreeItems.length; i++) {
			// The child is checked before && is applied, so when this item already failed, the
			// first child is still checked and logged before false is returned.
			ret = checkNotifyId(topJobTreeItems[i]) && ret;
			if(!ret){
				return ret;
			}
		}
		return ret;
	}
}
