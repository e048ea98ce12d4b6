/*
 * Reads RESOURCE.csv from the directory configured as Input.Dir.Conf and turns each row into a
 * MonitorInfo whose check info is a MonitorPerfCheckInfo. Each monitor is then sent to the manager
 * through MonitorPerfController. importPerformance loads the existing monitors into the
 * monitorList field before any row is processed, and registerMonitorInfo reads that field to
 * choose between modify and add. Rows are built and registered one at a time in file order, so a
 * bad row ends the process after earlier rows are already stored. Manager failures exit with
 * status 14, and duplicate keys exit with status 20.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.monitor.bean.MonitorPerfCheckInfo;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.importtool.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorPerformance extends ImportMonitorNumeric {

    private static Log log = LogFactory.getLog( ImportMonitorPerformance.class );

    /**
     * Snapshot of existing monitors, fetched once per run and not updated after rows are added, so
     * an ID repeated in the CSV is only ever looked up against the original list.
     */
    private	ArrayList monitorList = null;

    /**
     * Parsed CSV rows, each a list of cell strings addressed by column position.
     */
    private ArrayList<ArrayList<String>> monitorInfos = null;

    public void importPerformance(){

        log.info(Messages.getMsg("ImportTool.Resource.Start",
                new String[]{Messages.getMsg("ImportTool.Import")}));
        monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/RESOURCE.csv");
        // The snapshot must be loaded before the loop, because registerMonitorInfo reads
        // monitorList for every row.
        monitorList= getMonitorList();
        for (ArrayList monitorInfo : monitorInfos) {
            registerMonitorInfo(createMonitorInfo(monitorInfo));
        }
        log.info(Messages.getMsg("ImportTool.Resource.End",
                new String[]{Messages.getMsg("ImportTool.Import")}));
    }

    /**
     * 監視設定情報を生成します。
     * @param      monitorInfo    監視設定情報
     * @return      監視設定対象
     */
    @Override
    protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
        // Columns 0–2 go to the base builder, and each later builder gets a subList slice, so its
        // cell indexes restart at 0. For example, cell 5, the collector item name, is index 0
        // inside createMonitorCheck. A row shorter than 19 cells makes subList throw
        // IndexOutOfBoundsException.
        MonitorInfo monitorInfoObj = new MonitorInfo();
        // This must run first, because createMonitorCheck looks up collector items by the facility
        // ID that this call sets.
        createMonitorBase(monitorInfo, monitorInfoObj);
        createMonitorRule(monitorInfo.subList(3, 5), monitorInfoObj);
        createMonitorCheck(monitorInfo.subList(5, 6), monitorInfoObj);
        createMonitorBlock(monitorInfo.subList(6, 7), monitorInfoObj);
        createMonitorJudgement(monitorInfo.subList(7, 12), monitorInfoObj);
        createMonitorNotify(monitorInfo.subList(12, 17), monitorInfoObj);
        createMonitorApplication(monitorInfo.subList(17, 18), monitorInfoObj);
        createMonitorVaild(monitorInfo.subList(18, 19), monitorInfoObj);

        return monitorInfoObj;
    }

    // 性能監視：
    @Override
    protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo monitor){
        MonitorPerfCheckInfo perfInfo = new MonitorPerfCheckInfo();

        // Only items available for this row's facility are searched, and the first item whose full
        // name equals the cell supplies the item code and device name. If none matches, perfInfo
        // is still attached but carries no item code.
        for (CollectorItemInfo item : CollectorItemCodeFactory.getAvailableCollectorItemList(monitor.getFacilityId())){
            if(CollectorItemCodeFactory.getFullItemName(item).equals(monitorInfo.get(0))){
            	perfInfo.setItemCode(item.getItemCode());
            	perfInfo.setDeviceName(item.getDeviceName());
            	break;
            }
        }
        // The check info is put on the monitor before the superclass call, so the superclass works
        // on a monitor that already carries it.
        monitor.setCheckInfo(perfInfo);

        super.createMonitorCheck(monitorInfo, monitor);
    }

    protected	void	registerMonitorInfo(MonitorInfo	monitor){

        MonitorPerfController monitorPerfController
        = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
        try {

            // The ID is looked up in the snapshot taken at start: a match is modified, anything
            // else is added.
            ArrayList monitorListObj = checkMonitorList(monitor.getMonitorId(), monitorList);
            if(monitorListObj instanceof ArrayList){
                // On a match, element 8 is read as the registration date and element 7 as the
                // registering user, so the existing values are carried into the modify request.
                Date 		regdate 	= (Date)monitorListObj.get(8);
                String		reguser		= (String)monitorListObj.get(7);

                monitor.setRegDate(new Timestamp(regdate.getTime()));
                monitor.setRegUser(reguser);

                // インポート対象にコレクタIDの項目はないため、既存の監視設定から引き継ぐ
                MonitorInfo collectorInfoEntity = getPerformance(monitor.getMonitorId());
                // This costs a second round trip to the manager. The stored check info is cast to
                // MonitorPerfCheckInfo, and any failure here falls into the generic catch and
                // exits with 14.
                String collectorId = ((MonitorPerfCheckInfo)collectorInfoEntity.getCheckInfo()).getCollectorId();
                ((MonitorPerfCheckInfo)monitor.getCheckInfo()).setCollectorId(collectorId);

                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("modify") + ")");
                monitorPerfController.modifyPerformance(monitor);
            }
            else{
                log.info(Messages.getMsg("ImportTool.MonitorID",
                        new Object[]{monitor.getMonitorId()})+ " (" + Messages.getMsg("add") + ")");
                monitorPerfController.addPerformance(monitor);
            }
        } catch (DuplicateKeyException e) {
            // A duplicate key ends the whole import with status 20, and rows registered before
            // this one stay in place.
            log.error(Messages.getMsg("ImportTool.Common.1",
                    new String[]{monitor.getMonitorId()}));
            System.exit(20);

        } catch (Exception e) {
            // Every other exception, runtime errors raised while preparing the request included,
            // is logged as a connection failure and exits with 14.
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
    }

    protected	MonitorInfo	getPerformance(String monitorId){

        MonitorPerfController monitorPerfController
        = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
        MonitorInfo	monitorInfo = null;
        try {
            // Returns whatever the controller returns for the ID; on any exception the process
            // exits with 14 rather than returning null.
            monitorInfo = monitorPerfController.getPerformance(monitorId);
        } catch (Exception e) {
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
        return	monitorInfo;
    }

    protected	ArrayList	getMonitorList(){

        MonitorPerfController monitorPerfController
        = EjbConnectionManager.getConnectionManager().getMonitorPerfController();

        ArrayList monitorList = null;
        try {
            // Called once per run by importPerformance. A null result is handled by
            // checkMonitorList as if no monitors existed.
            monitorList = monitorPerfController.getPerformanceList();
        } catch (Exception e) {
            log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
            System.exit(14);
        }
        return	monitorList;
    }
}
