/*
 * Reads HTTP.csv from the directory configured as Import.Dir and builds a MonitorInfo with an
 * HttpCheckInfo for each row. Each monitor is then added or modified through
 * MonitorHttpController. importHttp loads the existing HTTP monitors into monitorList before the
 * loop, and registerMonitorInfo uses that snapshot to choose modify or add. Rows are built outside
 * any try block, so a parse error such as a non-numeric timeout escapes importHttp as an
 * exception. Manager failures exit with status 14, or 20 for a duplicate key.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.http.bean.HttpCheckInfo;
import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorHttp extends ImportMonitorNumeric {

    private static Log log = LogFactory.getLog( ImportMonitorHttp.class );

    /**
     * Snapshot of existing HTTP monitors, fetched once per run; IDs added during the run are not
     * appended.
     */
    private	ArrayList monitorList = null;

    private ArrayList<ArrayList<String>> monitorInfos = null;

    public void importHttp(){

        log.info(Messages.getMsg("ImportTool.Http.Start",
                new String[]{Messages.getMsg("ImportTool.Import")}));
        monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir")+"/HTTP.csv");
        // Loaded before the loop because registerMonitorInfo reads it for every row.
        monitorList = getMonitorList();
        for (ArrayList monitorInfo : monitorInfos) {
            registerMonitorInfo(createMonitorInfo(monitorInfo));
        }
        log.info(Messages.getMsg("ImportTool.Http.End",
                new String[]{Messages.getMsg("ImportTool.Import")}));
    }
    /**
     * 監視設定情報を生成します。
     * @param      monitorInfo    監視設定情報
     * @return      監視設定対象
     */
    @Override
    protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
        MonitorInfo monitorInfoObj = new MonitorInfo();
        // Reads cells 0–2 straight from the full row, and must run first so later steps have the
        // monitor and facility IDs.
        createMonitorBase(monitorInfo, monitorInfoObj);
        // Column layout: 3–4 rule, 5–6 check, 7–11 judgement, 12–17 notify, 18 application, 19
        // valid. There is no block column, so setMonitorBlock is never called here. A row needs at
        // least 20 columns.
        createMonitorRule(monitorInfo.subList(3, 5), monitorInfoObj);
        createMonitorCheck(monitorInfo.subList(5, 7), monitorInfoObj);
        createMonitorJudgement(monitorInfo.subList(7, 12), monitorInfoObj);
        createMonitorNotify(monitorInfo.subList(12, 18), monitorInfoObj);
        createMonitorApplication(monitorInfo.subList(18, 19), monitorInfoObj);
        createMonitorVaild(monitorInfo.subList(19, 20), monitorInfoObj);

        return monitorInfoObj;
    }

    @Override
    protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo monitor){
        HttpCheckInfo httpInfo = new HttpCheckInfo();

        // URL(0)
        String requestUrl = CheckString.checkLength(monitorInfo.get(0), 2083);
        if(!requestUrl.equals(monitorInfo.get(0))){
            String [] args= {com.clustercontrol.util.Messages.getString("request.url"),"2083"};
            log.warn(Messages.getMsg("ImportTool.Common.2", args));
        }
        httpInfo.setRequestUrl(requestUrl);
        // タイムアウト(1)
        httpInfo.setTimeout(Integer.parseInt(monitorInfo.get(1)));
        // The timeout has passed through Integer.parseInt by this point, so an empty or
        // non-numeric cell would already have thrown NumberFormatException out of importHttp.
        monitor.setHttpCheckInfo(httpInfo);
        // Both values are set before the superclass call, so the superclass works on a monitor
        // that already carries the HTTP check info.
        monitor.setMonitorType(1);

        super.createMonitorCheck(monitorInfo, monitor);
    }

    protected	void	registerMonitorInfo(MonitorInfo	monitor){

        MonitorHttpController monitorHttpController
        = EjbConnectionManager.getConnectionManager().getMonitorHttpController();
        try {

            // A repeated CSV ID that is absent from the snapshot is sent to addHttp twice, because
            // the snapshot is never updated after an add.
            MonitorInfo existInfo = checkMonitorList(monitor.getMonitorId(), monitorList);
            // An existing monitor keeps its original registration date and user.
            if(existInfo instanceof MonitorInfo){
                monitor.setRegDate(existInfo.getRegDate());
                monitor.setRegUser(existInfo.getRegUser());

                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("modify") + ")");
                monitorHttpController.modifyHttp(monitor);
            }
            else{
                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("add") + ")");
                monitorHttpController.addHttp(monitor);
            }
        } catch (DuplicateKeyException e) {
            // A duplicate key exits with status 20, and earlier rows stay registered.
            log.error(Messages.getMsg("ImportTool.Common.1",
                    new String[]{monitor.getMonitorId()}));
            System.exit(20);

        } catch (Exception e) {
            // Any other exception, runtime errors included, is logged as a connection failure and
            // exits with status 14.
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
    }

    protected	ArrayList	getMonitorList(){

        MonitorHttpController monitorHttpController
        = EjbConnectionManager.getConnectionManager().getMonitorHttpController();

        ArrayList monitorList = null;
        try {
            // A null result is treated by checkMonitorList as no existing monitors, so every row
            // would go to addHttp.
            monitorList = monitorHttpController.getHttpList();
        } catch (Exception e) {
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
        return	monitorList;
    }
}
