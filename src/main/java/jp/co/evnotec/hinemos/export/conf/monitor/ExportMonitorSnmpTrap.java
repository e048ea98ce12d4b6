/*
 * Exports SNMP trap monitor settings to TRAP.csv. exportSnmpTrap fetches the monitors through
 * getSnmpTrapList, builds one row each with createCsvFormat, sorts the rows and writes the file
 * under Export.Dir, with a timestamp when file.timestamp is on. createCsvFormat is overridden here
 * and fixes the column order: base columns, calendar ID, the trap columns from createMonitorInfo,
 * notification columns, application and valid flag. createMonitorInfo requires each MonitorInfo to
 * be a MonitorSnmpTrapInfo and exports only the first OID entry. It pads with blanks when there is
 * no entry, so every row has the same width.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapOidInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorSnmpTrap extends ExportMonitor{
	
	private static Log log = LogFactory.getLog(ExportMonitorSnmpTrap.class);

	public void exportSnmpTrap() {
		log.info(Messages.getMsg("SnmpTrap.Start", new String[]{
				Messages.getMsg("ExportTool.Export")}));
		/** DBデータを読み込む */
		ArrayList csvManys = new ArrayList();
		ArrayList monitorDataList = this.getSnmpTrapList();
		// A null list fails instanceof, so the loop and the sort are skipped and writeCsvFile
		// receives no rows.
		if (monitorDataList instanceof ArrayList) {
			Iterator i = monitorDataList.iterator();
			while (i.hasNext()) {
				MonitorInfo m_data = (MonitorInfo) i.next();
				Object[] args = { m_data.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				csvManys.add(createCsvFormat(m_data));
			}
			// The rows are sorted once, after all of them are built, keyed on list index 0.
			Collections.sort(csvManys, new StringListComparator(0));
		}
		/** TRAP.csvファイルに出力　*/
		String tm = "";
		// The case-insensitive "on" adds a suffix of the form _yyyyMMdd_HHmmss, as
		// TRAP_<stamp>.csv.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			tm = "_" + format.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/TRAP"+tm+".csv",csvManys);

		log.info(Messages.getMsg("SnmpTrap.End", new String[]{
				Messages.getMsg("ExportTool.Export")}));
	}
	
	/* (非 Javadoc)
	 * @see jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitor#createCsvFormat(com.clustercontrol.monitor.run.bean.MonitorInfo)
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo monitor){
		ArrayList<String> list = new ArrayList<String>();
		// Columns are appended in a fixed order; inserting or moving one shifts every later column
		// in TRAP.csv.
		list.addAll(this.createMonitorBase(monitor));
		// カレンダID
		if(monitor.getCalendarId() != null){
			list.add(monitor.getCalendarId());
		}else{
			list.add("");
		}
		list.addAll(this.createMonitorInfo(monitor));
		list.addAll(this.createMonitorNotify(monitor));
		// 所属
		if(monitor.getApplication() != null){
			list.add(monitor.getApplication());
		}else{
			list.add("");
		}
		// The valid flag is written as its ValidConstant label and is always the last column.
		list.add(ValidConstant.typeToString(monitor.getValid()));
		return list;
	}
	
	/* (非 Javadoc)
	 * @see jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitor#createMonitorInfo(com.clustercontrol.monitor.run.bean.MonitorInfo)
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo monitor){
		ArrayList<String> list = new ArrayList<String>();

		// The cast makes MonitorSnmpTrapInfo a precondition: any other MonitorInfo subtype throws
		// ClassCastException here.
		MonitorSnmpTrapInfo trap = (MonitorSnmpTrapInfo) monitor;
		
		// コミュニティ名
		if(trap.getCommunityName() != null){
			list.add(trap.getCommunityName());
		}else{
			list.add("");
		}
		
		// 監視オプション
		switch (trap.getCheckMode()) {
		// Check mode 1 and check mode 2 each map to their own label. Any other value, such as 0 or
		// 3, falls to the specific-OID label.
		case 1:
			list.add(com.clustercontrol.util.Messages.getString("OidListComposite.AllMaterOid"));
			break;
		case 2:
			list.add(com.clustercontrol.util.Messages.getString("OidListComposite.NoMasterOid"));
			break;
		default:
			list.add(com.clustercontrol.util.Messages.getString("OidListComposite.SpecificOid"));
			break;
		}

		// Only the first element of the OID list is exported, as nine columns. A null or empty
		// list instead writes nine blanks, so the notification, application and valid columns that
		// follow stay aligned.
		if(trap.getOidInfos()!=null){
			ArrayList oidList = trap.getOidInfos();
			if(oidList.size()>0){
				// 先頭のOID情報のみ出力
				Iterator i = oidList.iterator();
				// This is always true, since the list size is above zero; the second and later
				// OIDs are never read.
				if(i.hasNext()){
					// The cast assumes each element of getOidInfos is a MonitorSnmpTrapOidInfo.
					MonitorSnmpTrapOidInfo oidInfo = (MonitorSnmpTrapOidInfo) i.next();
					// MIB
					if(oidInfo.getMib() != null){
						list.add(oidInfo.getMib());
					}else{
						list.add("");
					}
					// SNMPTRAPの名称
					if(oidInfo.getTrapName() != null){
						list.add(oidInfo.getTrapName());
					}else{
						list.add("");
					}
					// SNMPTRAPのOID
					if(oidInfo.getTrapOid() != null){
						list.add(oidInfo.getTrapOid());
					}else{
						list.add("");
					}
					// Generic-TrapID
					list.add(String.valueOf(oidInfo.getGenericId()));
					// Specific-Trap-ID
					list.add(String.valueOf(oidInfo.getSpecificId()));
					// 有効/無効
					list.add(ValidConstant.typeToString(oidInfo.getValidFlg()));
					// 重要度
					list.add(PriorityConstant.typeToString(oidInfo.getPriority()));
					// メッセージ
					if(oidInfo.getLogmsg() != null){
						// Message and description pass through CheckString.checkReturn before
						// export, unlike MIB, trap name and OID.
						list.add(CheckString.checkReturn(oidInfo.getLogmsg()));
					}else{
						list.add("");
					}
					// 説明
					if(oidInfo.getDescr() != null){
						list.add(CheckString.checkReturn(oidInfo.getDescr()));
					}else{
						list.add("");
					}
				}
			}else{
				// 空白列を挿入
				list.add("");
				// This and the following blanks, together with the one above, make nine in all,
				// one each for MIB through description.
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				list.add("");
				list.add("");
			}
		}else{
			// 空白列を挿入
			list.add("");
			// These are the same nine blanks as in the empty-list branch, used here when the OID
			// list is null.
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
			list.add("");
		}
		return list;
	}

	protected ArrayList getSnmpTrapList() {
		MonitorSnmpTrapController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		ArrayList arrayList = null;
		try{
			// Any exception is logged and ends the JVM with status 14, so exportSnmpTrap only sees
			// the result of a successful call.
			arrayList = controller.getMonitorList();
		}catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return arrayList;
	}
	
}
