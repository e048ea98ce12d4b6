/*
 * Provides the shared steps that turn slices of one CSV row into fields of a MonitorInfo. Each
 * monitor-type subclass overrides createMonitorInfo to call these steps with subList slices in a
 * fixed order, and overrides createMonitorCheck to attach its own check info. The steps all work
 * on the MonitorInfo being built: createMonitorBase sets the monitor and facility IDs that later
 * steps read. createMonitorCheck and createMonitorNotify both derive the monitor type ID from
 * whatever check info is already on that object. Failed hard checks (monitor ID, unknown facility,
 * unknown notify ID) end the process with status 20, while over-long description and application
 * text only log a warning.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.RunIntervalConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.hinemosagent.bean.MonitorAgentInfo;
import com.clustercontrol.http.bean.HttpCheckInfo;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.performance.monitor.bean.PerfCheckInfo;
import com.clustercontrol.ping.bean.PingCheckInfo;
import com.clustercontrol.port.bean.PortCheckInfo;
import com.clustercontrol.process.bean.ProcessCheckInfo;
import com.clustercontrol.snmp.bean.SnmpCheckInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.util.Messages;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.NotifyUtil;
import jp.co.evnotec.hinemos.util.RepositoryUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitor {
    private static Log log = LogFactory.getLog(ImportMonitor.class);

    /**
     * 監視設定情報を生成します。
     * @param	monitorInfo	監視設定情報
     * @return				監視設定対象
     */
    protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
        return new MonitorInfo();
    }

    /**
     * 監視設定基本情報を生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorBase(List<String> monitorInfo, MonitorInfo monitor){
        String str;

        // 監視項目ID(0)
        str = CheckString.checkLength(monitorInfo.get(0), 64);
        // A monitor ID is not accepted in any altered form. If checkLength returns anything other
        // than the cell, the error is logged and the process exits with status 20.
        if(!str.equals(monitorInfo.get(0))){
            String [] args= {Messages.getString("monitor.id"),"64"};
            log.error(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
            System.exit(20);
        }
        monitor.setMonitorId(str);

        // 説明(1)
        str = CheckString.checkLength(monitorInfo.get(1), 256);
        // The description is only warned about, and the value returned by checkLength is stored
        // even when it differs from the cell.
        if(!str.equals(monitorInfo.get(1))){
            String [] args= {Messages.getString("description"),"256"};
            log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
        }
        monitor.setDescription(str);

        // ファシリティID(2)
        monitor.setFacilityId(monitorInfo.get(2));
        // The facility ID is stored before it is verified. The error message uses the monitor ID
        // set above, so this step must come after the ID step.
        if(	 !RepositoryUtil.findFacilityId(monitorInfo.get(2))){
            String [] args= {monitor.getMonitorId(),monitorInfo.get(2)};
            log.error(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Repository.1", args));
            System.exit(20);
        }
    }

    /**
     * 監視設定集計情報を生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorBlock(List<String> monitorInfo, MonitorInfo monitor){

        // 集計処理(0)
        if(monitorInfo.get(0).compareTo(Messages.getString("scope")) == 0){
            // Only a cell exactly equal to the localized scope label gives 1. Any other text, an
            // empty cell included, gives 0, and a null cell makes compareTo throw
            // NullPointerException.
            monitor.setMonitorBlock(1);
        }
        else{
            monitor.setMonitorBlock(0);
        }
    }

    /**
     * 監視設定ルールを生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorRule(List<String> monitorInfo, MonitorInfo monitor){

        // 監視実行間隔(0)
        monitor.setRunInterval(RunIntervalConstant.stringToType(monitorInfo.get(0)));
        // カレンダID(1)
        monitor.setCalendarId(monitorInfo.get(1));
    }

    /**
     * 監視設定監視タイプを生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo monitor){

        // Subclasses must attach their check info before calling this, because instanceToTypeId
        // reads it; when nothing matches, the type ID becomes an empty string.
        monitor.setMonitorTypeId(instanceToTypeId(monitor));

    }

    /**
     * 監視設定判定情報を生成します（判定のある監視種別のクラスで実装します）。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorJudgement(List<String> monitorInfo, MonitorInfo monitor){
    }

    /**
     * 監視設定通知グループ情報を生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorNotify(List<String> monitorInfo, MonitorInfo monitor){
        // Collects one NotifyRelationInfo for each non-blank cell, with the cell's position
        // becoming its notify type.
        ArrayList<NotifyRelationInfo> notifyIdList = new ArrayList<NotifyRelationInfo>();
        NotifyRelationInfo notifyInfo;

        // The group ID combines the monitor type ID and the monitor ID, so the check info and
        // monitor ID must already be set. The same group ID is copied onto every relation built
        // below.
        monitor.setNotifyGroupId(NotifyRelationInfo.createNotifyGroupId(instanceToTypeId(monitor), monitor.getMonitorId()));
        // Exactly six notify columns are read. A shorter sublist throws
        // IndexOutOfBoundsException.
        for(int i = 0; i < 6 ; i++){

            // 通知IDが未設定の場合は読み飛ばす
            if (!(monitorInfo.get(i) instanceof String) || 0 >= monitorInfo.get(i).length()){
                // instanceof String is false for null, so a missing cell is skipped just like an
                // empty one.
                continue;
            }
            // A non-blank ID that NotifyUtil cannot find ends the process with status 20, even if
            // earlier cells were valid.
            if(!NotifyUtil.findNotifyId(monitorInfo.get(i))){
                String [] args= {monitor.getMonitorId(), monitorInfo.get(i)};
                log.error(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Notify.1", args));
                System.exit(20);
            }
            notifyInfo = new NotifyRelationInfo();
            notifyInfo.setNotifyId(monitorInfo.get(i));
            notifyInfo.setNotifyGroupId(monitor.getNotifyGroupId());
            // Every relation is created with flag 0.
            notifyInfo.setNotifyFlg(0);
            // The notify type equals the column position. With cells "", "N1", "", "", "", "N2",
            // N1 gets type 1, N2 gets type 5, and the blank cells add nothing.
            if(i == 0){
                notifyInfo.setNotifyType(0);
            }
            else if(i == 1){
                notifyInfo.setNotifyType(1);
            }
            else if(i == 2){
                notifyInfo.setNotifyType(2);
            }
            else if(i == 3){
                notifyInfo.setNotifyType(3);
            }
            else if(i == 4){
                notifyInfo.setNotifyType(4);
            }
            else if(i == 5){
                notifyInfo.setNotifyType(5);
            }
            notifyIdList.add(notifyInfo);
        }
        // If all six cells are blank, an empty list is set.
        monitor.setNotifyId(notifyIdList);
    }

    /**
     * 監視設定アプリケーションを生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorApplication(List<String> monitorInfo, MonitorInfo monitor){

        // アプリケーション(0)
        String str = CheckString.checkLength(monitorInfo.get(0), 64);
        // As with the description, an application name only produces a warning, and the returned
        // value is stored.
        if(!str.equals(monitorInfo.get(0))){
            String [] args= {Messages.getString("application"),"64"};
            log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
        }
        monitor.setApplication(str);
    }

    /**
     * 監視設定有効・無効を生成します。
     * @param	monitorInfo	監視設定情報
     * @param	monitor		監視設定対象
     */
    protected void createMonitorVaild(List<String> monitorInfo, MonitorInfo monitor){

        // 有効・無効(0)
        monitor.setValid(ValidConstant.stringToType(monitorInfo.get(0)));
    }

    /**
     * Returns the first entry whose monitor ID equals monitorId. Returns null when the list is null
     * or nothing matches. Each entry must be a MonitorInfo.
     */
    protected MonitorInfo  checkMonitorList(String monitorId ,ArrayList monitorInfos){
        // instanceof is false for null, which is how a null list yields no match.
        if(monitorInfos instanceof ArrayList){
            // The raw list is cast without a check, so an element that is not a MonitorInfo throws
            // ClassCastException when the loop reaches it.
            for(MonitorInfo monitor : (ArrayList<MonitorInfo>) monitorInfos){
                // compareTo is an exact, case-sensitive match, and a null ID on either side throws
                // NullPointerException.
                if(monitor.getMonitorId().compareTo(monitorId) == 0){
                    return monitor;
                }
            }
        }
        return null;
    }

    protected String	instanceToTypeId(MonitorInfo	monitor){
        // The checks run in this order and the first hit wins, so a monitor carrying more than one
        // kind of check info gets the earliest type. SNMP trap and log filter are recognized by
        // the monitor object's own class rather than by a check info.
        if(monitor.getCheckInfo() instanceof MonitorAgentInfo){
            return "MON_AGT";
        }
        else if(monitor.getHttpCheckInfo() instanceof HttpCheckInfo){
            return "MON_HTP";
        }
        else if(monitor.getPingCheckInfo() instanceof PingCheckInfo){
            return "MON_PNG";
        }
        else if(monitor.getProcessCheckInfo() instanceof ProcessCheckInfo){
            return "MON_PRC";
        }
        else if(monitor.getSnmpCheckInfo() instanceof SnmpCheckInfo){
            return "MON_SNMP";
        }
        else if(	monitor instanceof MonitorSnmpTrapInfo){
            return "MON_SNMP_TRP";
        }
        else if(monitor.getSqlCheckInfo() instanceof SqlCheckInfo){
            return "MON_SQL";
        }
        else if(monitor.getPerfCheckInfo() instanceof PerfCheckInfo){
            return "MON_PRF";
        }
        else if(monitor.getPortCheckInfo() instanceof PortCheckInfo){
            return "MON_PRT";
        }
        else if(	monitor instanceof LogFilterInfo){
            return "MON_LOG";
        }
        return "";
    }
}
