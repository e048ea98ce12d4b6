/*
 * Runs as a standalone process that periodically writes MBean attributes to CSV. The constructor
 * reads numbered MBean.Name/MBean.FileName pairs from the configuration. exec then schedules a
 * repeating task on a daemon timer, and each run of that task hands every pair to
 * OutputMBeanAttribute. The main thread reads standard input until "quit", then cancels the timer
 * and exits with code 0.
 */
package jp.co.evnotec.hinemos.jmx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JMXTool {
    private static Log log = LogFactory.getLog(JMXTool.class);

    /** タイマー */
    protected Timer timer = new Timer(true);

    /** ObjectName */
    private HashMap<String,String> mbeanMap = new HashMap<String,String>();

    /**
     * コンストラクタ
     */
    public JMXTool() {
        // Loading stops at the first index where either value is empty, up to 100 pairs. For
        // example, if pairs 1 and 2 are set and pair 3 is missing, two MBeans are loaded.
        for(int i = 1; i <= 100; i++) {
            String mbeanName = Config.getConfig("MBean.Name." + i);
            String fileName = Config.getConfig("MBean.FileName." + i);
            if(0 < mbeanName.length() && 0 < fileName.length()) {
                // If an MBean name is repeated, the file name from the later index replaces the
                // earlier one.
                mbeanMap.put(mbeanName, fileName);
            } else {
                break;
            }
        }
    }

    /**
     * メイン処理
     *
     * @param args コマンドライン引数
     */
    public static void main(String[] args) throws Exception {
        log.info(Messages.getMsg("JMXTool.Exec"));
        JMXTool jmxTool = new JMXTool();

        jmxTool.exec();

        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        while(true){
            try {
                // At the end of input, readLine returns null and equals throws. That is caught
                // below, and the thread then waits on jmxTool; nothing in this class calls notify,
                // so the timer keeps running.
                if(br.readLine().equals("quit")){
                    break;
                }
            } catch (Exception e) {
                // 標準入力を読めない場合は待機を続ける
                synchronized (jmxTool) {
                    jmxTool.wait();
                }
            }
        }
        jmxTool.terminate();

        log.info(Messages.getMsg("JMXTool.Exit"));
        System.exit(0);
    }

    /**
     * 出力処理
     *
     */
    public void exec() {
        // The value is in milliseconds and is used as both the first delay and the period. For
        // example, 60000 means the first run after one minute and then one run every minute. A
        // non-numeric value throws here, out of main.
        Long interval = Long.parseLong(Config.getConfig("Interval"));
        timer.schedule(new CheckTask(), interval, interval);
    }

    /**
     * 終了処理
     *
     */
    public void terminate() {
        // Cancelling stops all future runs; a run that is already in progress is allowed to
        // finish.
        timer.cancel();
    }

    /**
     * 出力処理タスク
     *
     */
    protected class CheckTask extends TimerTask {
        @Override
        public void run() {
            check();
        }
    }

    
    /**
     * チェック処理
     *
     */
    public void check() {
        // One writer object is shared across every MBean within a single timer run; this method
        // runs on the timer thread.
        OutputMBeanAttribute oma = new OutputMBeanAttribute();
        for (Iterator<String> it = mbeanMap.keySet().iterator(); it.hasNext();) {
            String mbeanName = it.next();
            oma.check(mbeanName, mbeanMap.get(mbeanName));
        }
    }
}
