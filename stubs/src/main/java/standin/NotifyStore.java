// Manager stand-in: notifications and mail templates, kept in memory.
package standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.mail.ejb.entity.MailTemplateInfoData;

public class NotifyStore {
	final Table<NotifyInfo> notifies = new Table<NotifyInfo>();
	final Table<MailTemplateInfoData> templates = new Table<MailTemplateInfoData>();
	private final HistoryStore history;

	NotifyStore(HistoryStore history) {
		this.history = history;
	}

	/** Counts the history's events on the facility from the monitor the group ID ends with. */
	public NotifyActionInhibitionInfo getNotifyActionInhibition(String notifyGroupId, String notifyId, String facilityId) {
		int count = 0;
		for (ReportEventInfo event : history.getEventList(facilityId, null, null)) {
			if (notifyGroupId != null && notifyGroupId.endsWith("-" + event.getMonitorId())) {
				count++;
			}
		}
		return new NotifyActionInhibitionInfo(count);
	}

	public ArrayList getNotifyList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (NotifyInfo info : notifies.values()) {
			list.add(new ArrayList<Object>(Arrays.asList(info.getValidFlg(), info.getNotifyType(), info.getNotifyId(),
					info.getDescription(), null, null, null, null)));
		}
		return list;
	}

	public ArrayList getNotifyIdList() {
		return notifies.ids();
	}

	public NotifyInfo getNotify(String notifyId) throws FinderException {
		return notifies.get(notifyId);
	}

	public void addNotify(NotifyInfo info) throws DuplicateKeyException {
		notifies.add(info.getNotifyId(), info);
	}

	public void modifyNotify(NotifyInfo info) throws FinderException {
		notifies.modify(info.getNotifyId(), info);
	}

	public void deleteNotify(String notifyId) throws FinderException {
		notifies.delete(notifyId);
	}

	public void deleteMailTemplate(String mailTemplateId) throws FinderException {
		templates.delete(mailTemplateId);
	}

	public ArrayList getMailTemplateList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (MailTemplateInfoData info : templates.values()) {
			list.add(new ArrayList<Object>(Arrays.asList(info.getMailTemplateId(), info.getDescription(),
					info.getRegUser(), info.getRegDate(), info.getUpdateUser(), info.getUpdateDate())));
		}
		return list;
	}

	public ArrayList getMailTemplateIdList() {
		return templates.ids();
	}

	public MailTemplateInfoData getMailTemplateInfo(String mailTemplateId) throws FinderException {
		return templates.get(mailTemplateId);
	}

	public void addMailTemplate(MailTemplateInfoData info) throws DuplicateKeyException {
		info.setRegDate(new Timestamp(System.currentTimeMillis()));
		info.setRegUser("standin");
		templates.add(info.getMailTemplateId(), info);
	}

	public void modifyMailTemplate(MailTemplateInfoData info) throws FinderException {
		info.setUpdateDate(new Timestamp(System.currentTimeMillis()));
		info.setUpdateUser("standin");
		templates.modify(info.getMailTemplateId(), info);
	}
}
