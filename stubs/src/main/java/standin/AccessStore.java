// Manager stand-in: user accounts, kept in memory while it runs.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.bean.Property;
import com.clustercontrol.util.PropertyUtil;

public class AccessStore {
	/** The permission flags of a user, in the order of the CSV columns. */
	static final String[] FLAGS = { "RepositoryRead", "RepositoryWrite", "AccessControlRead",
			"AccessControlWrite", "MonitorRead", "MonitorWrite", "JobManagementRead", "JobManagementWrite",
			"JobManagementExecute", "PerformanceRead", "PerformanceWrite", "PerformanceExecute",
			"CollectiveRunRead", "CollectiveRunWrite", "CollectiveRunExecute", "SyslogNgMonitorRead",
			"SyslogNgMonitorWrite", "PingMonitorRead", "PingMonitorWrite", "PortMonitorRead",
			"PortMonitorWrite", "ProcessMonitorRead", "ProcessMonitorWrite", "SnmpMonitorRead",
			"SnmpMonitorWrite", "SnmptrapMonitorRead", "SnmptrapMonitorWrite", "SqlMonitorRead",
			"SqlMonitorWrite", "AgentMonitorRead", "AgentMonitorWrite", "HttpMonitorRead", "HttpMonitorWrite",
			"LogTransferRead", "LogTransferWrite", "CalendarRead", "CalendarWrite", "NotifyRead",
			"NotifyWrite", "PriorityJudgmentRead", "PriorityJudgmentWrite", "MaintenanceRead",
			"MaintenanceWrite", "VmManagementRead", "VmManagementWrite", "VmManagementExecute",
			"TroubleDetectionRead", "TroubleDetectionWrite", "WebServiceExecute" };

	private final LinkedHashMap<String, Property> users = new LinkedHashMap<String, Property>();

	public synchronized ArrayList getUserList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (Property user : users.values()) {
			ArrayList<Object> row = new ArrayList<Object>();
			for (String id : new String[] { "uid", "namae", "description", "creatorName", "createTimestamp",
					"modifierName", "modifyTimestamp" }) {
				row.add(value(user, id));
			}
			list.add(row);
		}
		return list;
	}

	public synchronized Property getUserProperty(String uid, int mode, Locale locale) {
		if (mode != 0 && users.containsKey(uid)) {
			return users.get(uid);
		}
		Property user = new Property("user", null);
		for (String id : new String[] { "uid", "namae", "description" }) {
			user.addChildren(new Property(id, ""));
		}
		for (String flag : FLAGS) {
			user.addChildren(new Property(flag, Boolean.FALSE));
		}
		for (String id : new String[] { "creatorName", "createTimestamp", "modifierName", "modifyTimestamp" }) {
			user.addChildren(new Property(id, null));
		}
		return user;
	}

	/**
	 * In this stub the creator is always recorded as the fixed name standin, whereas the manager
	 * records the signed-in user who adds the account.
	 */
	public synchronized void addUser(Property user) throws DuplicateKeyException {
		String uid = (String) value(user, "uid");
		if (users.containsKey(uid)) {
			throw new DuplicateKeyException(uid);
		}
		set(user, "creatorName", "standin");
		set(user, "createTimestamp", new Date());
		users.put(uid, user);
	}

	/**
	 * This stub does not check that the user exists, so an unknown ID is simply added. It also
	 * leaves modifierName unset, whereas the manager records who changed the user.
	 */
	public synchronized void modifyUser(Property user) {
		set(user, "modifyTimestamp", new Date());
		users.put((String) value(user, "uid"), user);
	}

	public synchronized void deleteUser(String uid) throws FinderException {
		if (users.remove(uid) == null) {
			throw new FinderException(uid);
		}
	}

	static Object value(Property tree, String id) {
		ArrayList values = PropertyUtil.getPropertyValue(tree, id);
		return values.isEmpty() ? null : values.get(0);
	}

	static void set(Property tree, String id, Object value) {
		for (Object node : PropertyUtil.getProperty(tree, id)) {
			((Property) node).setValue(value);
		}
	}
}
