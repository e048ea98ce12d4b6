/*
 * Gets one MBean's metadata through the JBoss RMI adaptor and reads each of its attributes in
 * turn. The results form a single CSV row: the time taken, then a name/value pair for each
 * attribute. The row is written to a file in JMX.Dir named with the given file name and today's
 * date. Connection and lookup errors are logged only, so the caller's timer keeps running.
 */
package jp.co.evnotec.hinemos.jmx;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * MBean情報を取得しCSVファイルを出力するクラスです。
 * 
 */
public class OutputMBeanAttribute {

    /** ログ */
    private static Log log = LogFactory.getLog(OutputMBeanAttribute.class);

    /** JNDIのルックアップ名 */
    public static final String LOOKUP_NAME = "jmx/invoker/RMIAdaptor";

    /** JBossオブジェクト名 */
    public static final String OBJECT_NAME = "jboss.jca:name=HinemosDS,service=ManagedConnectionPool";

    /**
     * チェック処理
     * 
     * CSVファイルを出力します。
     * 
     * @param objectName オブジェクト名文字列
     * @param FileName CSVのファイル名文字列
     */
    public void check(String objectName, String FileName) {

        // CSVとして出力
        ArrayList<ArrayList<String>> outList = new ArrayList<ArrayList<String>>();
        // The row layout is [time, name1, value1, name2, value2, ...]; for example, two attributes
        // give five columns.
        ArrayList<String> tmpList = new ArrayList<String>();
        // 取得時刻を出力
        tmpList.add(DateFormat.getDateTimeInstance().format(new Date()));
        
        // JMXのオブジェクト取得
        RMIAdaptor rmiAdaptor = EjbConnectionManager.getConnectionManager().getRMIAdaptor();

        try{
            ObjectName oName = new ObjectName(objectName);

            log.info("ObjectName = " + objectName);
            MBeanInfo mbi = rmiAdaptor.getMBeanInfo(oName);

            for (MBeanAttributeInfo info : mbi.getAttributes()){
                String attrName = info.getName();

                log.info("AttributeName = " + attrName);
                tmpList.add(attrName);

                try {
                    // A failed read and a null value both write an empty string, which keeps the
                    // columns paired but means the two cases look the same in the file.
                    Object obj = rmiAdaptor.getAttribute(oName, attrName);
                    if(obj != null){
                        tmpList.add(obj.toString());
                    } else {
                        tmpList.add("");
                    }
                } catch(Exception e) {
                    tmpList.add("");
                    log.debug("Error : getAttribute", e);
                }
            }
            outList.add(tmpList);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // The file name carries the day as yyyyMMdd, so each MBean gets one file per day, for
            // example name_20240101.csv.
            WriteCsvFile.writeCsvFile(Config.getConfig("JMX.Dir") + "/" + FileName + "_"+ sdf.format(new Date()) + ".csv", outList);

        } catch (Exception e) {
            // A malformed object name or an MBean that cannot be reached lands here, and nothing
            // is written for this run; the next timer run tries again.
            log.error(Messages.getMsg("ConnectManagerFailed"), e);
        }
    }
}
