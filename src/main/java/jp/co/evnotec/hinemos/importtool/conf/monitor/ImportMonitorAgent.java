/*
 * Reads AGENT.csv from the directory configured as Import.Dir and builds a MonitorInfo with a
 * MonitorAgentInfo check for each row. Each monitor is then added or modified through
 * MonitorAgentController. importAgent fills the monitorList field from the manager before the
 * loop, and registerMonitorInfo compares each row's monitor ID against that snapshot. Rows are
 * processed in file order, and any failure ends the process: status 20 for a duplicate key and 14
 * for other errors.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.hinemosagent.bean.MonitorAgentInfo;
import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorAgent extends ImportMonitorTruth{

    private static Log log = LogFactory.getLog( ImportMonitorAgent.class );

    /**
     * Snapshot of existing agent monitors, taken once at the start of importAgent; rows added
     * during the run are not appended to it.
     */
    private	ArrayList monitorList = null;

    private ArrayList<ArrayList<String>> monitorInfos = null;

    public void importAgent(){

        log.info(Messages.getMsg("ImportTool.Agent.Start",
                new String[]{Messages.getMsg("ImportTool.Import")}));
        monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir")+"/AGENT.csv");
        // Must be loaded before the loop, because registerMonitorInfo reads monitorList for every
        // row.
        monitorList= getMonitorList();
        for (ArrayList monitorInfo : monitorInfos) {
            registerMonitorInfo(createMonitorInfo(monitorInfo));
        }
        log.info(Messages.getMsg("ImportTool.Agent.End",
                new String[]{Messages.getMsg("ImportTool.Import")}));
    }

    /**
     * 監視設定情報を生成します。
     * @param      monitorInfo    監視設定情報
     * @return      監視設定対象
     */
    @Override
    protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
        // Cell layout: 0–2 base, 3–4 rule, 5–6 job and log agent flags, 7 block, 8–10 judgement,
        // 11–16 notify, 17 application, 18 valid. A row shorter than 19 cells makes subList throw
        // IndexOutOfBoundsException.
        MonitorInfo monitorInfoObj = new MonitorInfo();
        createMonitorBase(monitorInfo, monitorInfoObj);
        createMonitorRule(monitorInfo.subList(3, 5), monitorInfoObj);
        createMonitorCheck(monitorInfo.subList(5, 7), monitorInfoObj);
        createMonitorBlock(monitorInfo.subList(7, 8), monitorInfoObj);
        createMonitorJudgement(monitorInfo.subList(8, 11), monitorInfoObj);
        createMonitorNotify(monitorInfo.subList(11, 17), monitorInfoObj);
        createMonitorApplication(monitorInfo.subList(17, 18), monitorInfoObj);
        createMonitorVaild(monitorInfo.subList(18, 19), monitorInfoObj);

        return monitorInfoObj;
    }

    @Override
    protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo monitor){
        MonitorAgentInfo agentInfo = new MonitorAgentInfo();

        // ジョブエージェント(0)、ログエージェント(1)
        agentInfo.setCheckJobAgent(YesNoConstant.stringToType(monitorInfo.get(0)));
        agentInfo.setCheckLogAgent(YesNoConstant.stringToType(monitorInfo.get(1)));
        // The agent check info is set before the superclass call, so the superclass works on a
        // monitor that already carries it.
        monitor.setCheckInfo(agentInfo);

        super.createMonitorCheck(monitorInfo, monitor);
    }

    protected	void	registerMonitorInfo(MonitorInfo	monitor){

        MonitorAgentController monitorAgentController
        = EjbConnectionManager.getConnectionManager().getMonitorAgentController();
        try {

            // If the CSV repeats an ID that was not in the snapshot, both rows go to addAgent,
            // because the snapshot is not updated after an add.
            MonitorInfo existInfo = checkMonitorList(monitor.getMonitorId(), monitorList);
            // An existing monitor keeps its original registration date and user.
            if(existInfo instanceof MonitorInfo){
                monitor.setRegDate(existInfo.getRegDate());
                monitor.setRegUser(existInfo.getRegUser());

                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("modify") + ")");
                monitorAgentController.modifyAgent(monitor);
            }
            else{
                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("add") + ")");
                monitorAgentController.addAgent(monitor);
            }
        } catch (DuplicateKeyException e) {
            // A duplicate key exits with status 20, and rows registered before this one remain in
            // place.
            log.error(Messages.getMsg("ImportTool.Common.1",
                    new String[]{monitor.getMonitorId()}));
            System.exit(20);

        } catch (Exception e) {
            // Every other exception, runtime errors included, is reported as a connection failure
            // and exits with status 14.
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
    }

    protected	ArrayList	getMonitorList(){

        MonitorAgentController monitorAgentController
        = EjbConnectionManager.getConnectionManager().getMonitorAgentController();

        ArrayList monitorList = null;
        try {
            // A null list from the controller is treated by checkMonitorList as no existing
            // monitors, so every row would go to addAgent.
            monitorList = monitorAgentController.getAgentList();
        } catch (Exception e) {
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
        return	monitorList;
    }
}
