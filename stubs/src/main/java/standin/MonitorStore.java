// Manager stand-in: the monitor settings of every kind, kept in memory by kind and monitor ID.
package standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;
import com.clustercontrol.snmptrap.ejb.entity.SnmpTrapMibMasterData;
import com.clustercontrol.syslogng.bean.LogFilterInfo;

public class MonitorStore {
	private final Table<MonitorInfo> monitors = new Table<MonitorInfo>();
	/** Trap master entries by "trap OID/generic ID/specific ID". */
	final Table<SnmpTrapMasterInfo> trapMaster = new Table<SnmpTrapMasterInfo>();
	/** MIB master entries by MIB name. */
	final Table<SnmpTrapMibMasterData> mibMaster = new Table<SnmpTrapMibMasterData>();

	/** The store of one kind: the calls of its controller go to the methods below. */
	public static class Kind {
		final MonitorStore store;
		final String kind;

		Kind(MonitorStore store, String kind) {
			this.store = store;
			this.kind = kind;
		}

		ArrayList list() {
			ArrayList<MonitorInfo> list = new ArrayList<MonitorInfo>();
			for (String id : store.monitors.ids()) {
				if (id.startsWith(kind + "/")) {
					list.add(store.get(id));
				}
			}
			return list;
		}

		MonitorInfo get(String monitorId) throws FinderException {
			return store.monitors.get(kind + "/" + monitorId);
		}

		void add(MonitorInfo info) throws DuplicateKeyException {
			info.setRegDate(new Timestamp(System.currentTimeMillis()));
			info.setRegUser("standin");
			store.monitors.add(kind + "/" + info.getMonitorId(), info);
		}

		void modify(MonitorInfo info) throws FinderException {
			info.setUpdateDate(new Timestamp(System.currentTimeMillis()));
			info.setUpdateUser("standin");
			store.monitors.modify(kind + "/" + info.getMonitorId(), info);
		}

		public ArrayList getPingList() { return list(); }
		public void addPing(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyPing(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getPortList() { return list(); }
		public void addPort(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyPort(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getProcessList() { return list(); }
		public void addProcess(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyProcess(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getHttpList() { return list(); }
		public void addHttp(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyHttp(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getPerformanceList() { return list(); }
		public MonitorInfo getPerformance(String monitorId) throws FinderException { return get(monitorId); }
		public void addPerformance(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyPerformance(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getSnmpList() { return list(); }
		public void addSnmp(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifySnmp(MonitorInfo info) throws FinderException { modify(info); }
		public ArrayList getSqlList() { return list(); }
		public MonitorInfo getSqlInfo(String monitorId, int monitorType) throws FinderException { return get(monitorId); }
		public void addSql(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifySql(MonitorInfo info) throws FinderException { modify(info); }
		/** The JDBC drivers the SQL monitor offers: [display name, driver class]. */
		public ArrayList getJdbcDriverList() {
			ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
			for (String[] driver : new String[][] { { "PostgreSQL", "org.postgresql.Driver" },
					{ "MySQL", "com.mysql.jdbc.Driver" }, { "Oracle", "oracle.jdbc.driver.OracleDriver" } }) {
				list.add(new ArrayList<String>(Arrays.asList(driver)));
			}
			return list;
		}

		public ArrayList getMonitorList() { return list(); }
		public void addMonitor(MonitorSnmpTrapInfo info) throws DuplicateKeyException { add(info); }
		public void modifyMonitor(MonitorSnmpTrapInfo info) throws FinderException { modify(info); }

		public void addMibMaster(SnmpTrapMibMasterData mib) throws DuplicateKeyException {
			store.mibMaster.add(mib.getMib(), mib);
		}

		public void addOidMaster(SnmpTrapMasterInfo trap) throws DuplicateKeyException {
			store.trapMaster.add(trap.getTrapOid() + "/" + trap.getGenericId() + "/" + trap.getSpecificId(), trap);
		}

		public SnmpTrapMasterInfo getSnmpTrapMasterInfo(String trapOid, int genericId, int specificId)
				throws FinderException {
			return store.trapMaster.get(trapOid + "/" + genericId + "/" + specificId);
		}

		/** Syslog filters: the whole list is replaced at once. */
		public ArrayList<LogFilterInfo> getFilterInfoList() { return list(); }

		public void createMonitorRuleList(ArrayList<LogFilterInfo> filters) throws DuplicateKeyException {
			synchronized (store) {
				for (Object old : list()) {
					try {
						store.monitors.delete(kind + "/" + ((MonitorInfo) old).getMonitorId());
					} catch (FinderException e) {
						// already gone
					}
				}
				for (LogFilterInfo filter : filters) {
					add(filter);
				}
			}
		}

		void delete(String monitorId) throws FinderException {
			store.monitors.delete(kind + "/" + monitorId);
		}

		public void deletePing(String monitorId) throws FinderException { delete(monitorId); }
		public void deletePort(String monitorId) throws FinderException { delete(monitorId); }
		public void deleteProcess(String monitorId) throws FinderException { delete(monitorId); }
		public void deleteHttp(String monitorId) throws FinderException { delete(monitorId); }
		public void deleteAgent(String monitorId) throws FinderException { delete(monitorId); }
		public void deletePerformance(String monitorId) throws FinderException { delete(monitorId); }
		public void deleteSql(String monitorId) throws FinderException { delete(monitorId); }
		public void deleteSnmp(String monitorId, int monitorType) throws FinderException { delete(monitorId); }
		public void deleteMonitor(String monitorId) throws FinderException { delete(monitorId); }

		public ArrayList getAgentList() { return list(); }
		public void addAgent(MonitorInfo info) throws DuplicateKeyException { add(info); }
		public void modifyAgent(MonitorInfo info) throws FinderException { modify(info); }
	}

	private MonitorInfo get(String key) {
		try {
			return monitors.get(key);
		} catch (FinderException e) {
			return null;
		}
	}

	public Kind kind(String kind) {
		return new Kind(this, kind);
	}
}
