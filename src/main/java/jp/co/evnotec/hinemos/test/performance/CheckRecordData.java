/*
 * Exports recorded performance data for one facility to a CSV file. It also reports, for each
 * configured item, the newest time a non-NaN value was seen. The public write(path) splits the
 * collection period into windows of a hundred intervals, fetches each window from the manager's
 * CollectorController one item at a time, and passes the merged set to the private write, which
 * appends rows and updates lastDate and checkResultMap. check() only reads checkResultMap, so
 * before write(path) has run every item reads NG. File output happens only when the
 * performance.csv.write setting is true, but the check bookkeeping runs either way.
 */
package jp.co.evnotec.hinemos.test.performance;

import com.clustercontrol.performance.bean.CollectedDataInfo;
import com.clustercontrol.performance.bean.CollectedDataSet;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;
import com.clustercontrol.performance.ejb.session.CollectorController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

/**
 * <B>事業分類</B>
 * IT基盤
 *
 * <B>機能分類</B>
 * 性能管理
 *
 * <B>プログラム名</B>
 * 検証用プログラム
 * 性能データのファイル出力を行う
 */

public class CheckRecordData {

	private CollectorProperty property;
	private String facilityID;
	private File file;
	private FileOutputStream fos;
	private OutputStreamWriter osw;
	private BufferedWriter bw;
	/**
	 * Date of the last row handled; later rows at or before it are skipped, so a sample on a
	 * shared window boundary is not written twice. Null means no row has been handled yet, which
	 * also makes the private write emit the header row.
	 */
	private Date lastDate = null;
	/**
	 * Number of collection intervals covered by one request window.
	 */
	private int getSize = 100;
	private long collectStartTime;
	private long collectStopTime;
	private Date startTime;
	private Date stopTime;
	private boolean csvWrite = false;

	/**
	 * Maps a full item name to the newest date with a non-NaN value; a missing key makes check()
	 * report NG.
	 */
	private HashMap<String, Date> checkResultMap;

	public CheckRecordData(CollectorProperty property, String facilityID, Date startTime, Date stopTime) {
		this.property = property;
		this.facilityID = facilityID;
		checkResultMap = new HashMap<String, Date>();
		this.startTime = startTime;
		this.stopTime = stopTime;
		
		String csv = Config.getConfig("performance.csv.write");
		// Any value other than "true" (ignoring case), including a missing setting, turns file
		// output off.
		csvWrite = Boolean.parseBoolean(csv);
	}

	/**
	 * Opens the writer chain over file, which write(path) sets first; when CSV output is off
	 * nothing is opened and bw stays null.
	 */
	private void openFile() throws FileNotFoundException {
		if (!csvWrite) {
			return;
		}
		try {
			this.fos = new FileOutputStream(file);
			this.osw = new OutputStreamWriter(fos);
			this.bw = new BufferedWriter(osw);

		} catch (FileNotFoundException e) {
			throw e;
		} finally {

		}
	}

	private void closeFile() throws IOException {
		// ファイルが開けていない場合は何もしない
		if (!csvWrite || this.bw == null) {
			return;
		}
		try {
			// Closed outermost first; an IOException from bw skips the remaining closes and
			// propagates.
			this.bw.close();
			this.osw.close();
			this.fos.close();

		} catch (IOException e) {
			throw e;
		} finally {

		}

	}

	/**
	 * Builds one row per configured item: collector ID, facility ID, full item name, then either
	 * the newest non-NaN date from checkResultMap in the default locale's date-time format or NG.
	 */
	public ArrayList<ArrayList<String>> check() {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

		RecordCollectorData collectorData = property.getCollectorData();

		for (int i = 0; i < property.getItemList().size(); ++i) {
			CollectorItemInfo itemInfo = (CollectorItemInfo) property.getItemList().get(i);
			String itemFullName = CollectorItemCodeFactory.getFullItemName(itemInfo.getItemCode(), itemInfo.getDeviceName());

			ArrayList<String> tmpResult = new ArrayList<String>();
			// 収集データID
			tmpResult.add(collectorData.getCollectorID());
			// 設置場所
			tmpResult.add(facilityID);
			// アイテム名（デバイス名付き）
			tmpResult.add(itemFullName);

			if (checkResultMap.get(itemFullName) instanceof Date) {
				tmpResult.add(DateFormat.getDateTimeInstance().format(checkResultMap.get(itemFullName)));
			} else {
				tmpResult.add("NG");
			}

			result.add(tmpResult);
		}
		return result;
	}

	/**
	 * 収集データをファイルに出力します。
	 */
	public void write(String path) {
		try {

			this.file = new File(path);

			this.openFile();
			RecordCollectorData collectorData = property.getCollectorData();
			// An explicit start time overrides the collector's recorded start date.
			if (startTime instanceof Date) {
				collectStartTime = startTime.getTime();
			} else {
				collectStartTime = collectorData.getStartDate().getTime();
			}
			if (stopTime instanceof Date) {
				collectStopTime = stopTime.getTime();
			} else {
				// A collector with no stop date is treated as still running, so the range ends at
				// the current time.
				if (collectorData.getStopDate() == null) {
					collectStopTime = System.currentTimeMillis();
				} else {
					collectStopTime = collectorData.getStopDate().getTime();
				}
			}
			int intervalTime = collectorData.getIntervalSec();

			// Window length in milliseconds: with a 60 s interval this is 60 × 1000 × 100 =
			// 6,000,000 ms, so each request covers 100 minutes of samples.
			int collectSpan = intervalTime * 1000 * getSize;
			long collectTimeOut = intervalTime * 3 * 1000;

			long drag = 0;

			// 取得開始時刻（日付型）
			Date getStartDate;
			// 取得終了時刻（日付型）
			Date getEndDate;
			// 対象のCollectorControllerを取得する
			CollectorController bean = null;

			long loopStartTime = collectStartTime;
			int loopCount = (int) (collectStopTime - collectStartTime) / collectSpan + 1;
			// Each window ends exactly where the next begins, so a boundary sample can be returned
			// twice; the private write drops the repeat using lastDate. The last window may extend
			// past collectStopTime.
			for (int i = 0; loopStartTime < collectStopTime; i++) {
				long getStartTime = loopStartTime - drag;
				long getEndTime = loopStartTime + collectSpan;

				getStartDate = new Date(getStartTime);
				getEndDate = new Date(getEndTime);

				// Call Bean Object.
				bean = EjbConnectionManager.getConnectionManager().getCollectorController();

				if (bean == null) {
					throw new RemoteException("Can't connect to manager.");
				}

				// 時間の範囲内のデータを指定されたデバイスから取得する
				CollectedDataSet dataSet = new CollectedDataSet();
				List<CollectorItemInfo> itemList = property.getItemList();
				// Items are requested one at a time and merged, so the set holds one list per item
				// in itemList order.
				for (int itemIndex = 0; itemIndex < property.getItemList().size(); ++itemIndex) {
					String[] facilityIdList = { facilityID };
					CollectorItemInfo[] ritemInfoList = { itemList.get(itemIndex) };
					CollectedDataSet itemDataSet = bean.getRecordCollectedData(facilityIdList, ritemInfoList, getStartDate, getEndDate);
					if (itemDataSet == null) {
						throw new RemoteException("Get performance data failed.");
					}
					dataSet.addCollectedDataList(itemDataSet);
				}
				// write
				this.write(dataSet);

				loopStartTime += collectSpan;
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				this.closeFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * CollectedDataSet 抜け漏れ調査用書き出しメソッド
	 *
	 * @param collectedDataSet 書き出す収集データ
	 * @exception IOException ファイル出力時に異常が発生した場合に送出します
	 */
	private void write(CollectedDataSet collectedDataSet) throws IOException {

		try {

			List<CollectorItemInfo> baseItemList = property.getItemList();
			List<CollectorItemInfo> itemList = property.getItemList();

			List[] totalValueListOfList;

			// 日付以外のスタイル。区切り文字はコンマ（＋スペース、見易さの為）
			String style = null;

			// 初回のみの処理
			if (lastDate == null && csvWrite) {

				// 出力ファイルのカラム行を作る
				style = Messages.getMsg("EXPORT_COLUMN_TIME");

				for (int i = 0; i < itemList.size(); ++i) {
					for (int j = 0; j < baseItemList.size(); ++j) {
						CollectorItemInfo baseItem = baseItemList.get(j);

						// Adds the column name of the first entry in baseItemList with the same
						// item code and device name; setting j to the list size ends the search
						// after that match.
						if (baseItem.getItemCode().equals(itemList.get(i).getItemCode())
								&& baseItem.getDeviceName().equals(itemList.get(i).getDeviceName())) {
							String baseItemName = CollectorItemCodeFactory.getFullItemName(baseItem.getItemCode(),
									baseItem.getDeviceName());
							style += ", " + baseItemName;
							j = baseItemList.size();
						}
					}
				}
				bw.write(style);

				bw.newLine();
			}
			// One slot for each data list the set reports for this facility.
			totalValueListOfList = new List[collectedDataSet.getDataListNum(facilityID)];

			// The set must hold exactly one list per configured item. Otherwise an error line is
			// written and the window is abandoned without updating lastDate or checkResultMap.
			// The error line is written only when CSV output is on.
			if (totalValueListOfList.length != itemList.size()) {
				if (csvWrite) {
					style = Messages.getMsg("INVALID_DATA_IN_DB");
					bw.write(style);
					bw.newLine();
				}
				return;
			}

			for (int i = 0; i < itemList.size(); ++i) {
				totalValueListOfList[i] = collectedDataSet.getCollectedDataList(facilityID, itemList.get(i));
			}

			/*
			 * 各アイテムのデータ数が揃っていることを確認する。
			 * そもそもデータが全く無い時は、一回も回らないだけ。
			 */
			int recordSize = totalValueListOfList[0].size();

			// Lists of unequal length cannot be aligned row by row, so the window is abandoned
			// with an error line and no change to lastDate or checkResultMap.
			for (int i = 1; i < itemList.size(); ++i) {
				if (recordSize != totalValueListOfList[i].size()) {
					if (csvWrite) {
						style = Messages.getMsg("INVALID_DATA_IN_DB");
						bw.write(style);
						bw.newLine();
					}
					return;
				}
			}

			CollectedDataInfo lastDataInfo = null;
			for (int j = 0; j < recordSize; ++j) {

				CollectedDataInfo baseInfo = (CollectedDataInfo) totalValueListOfList[0].get(j);

				// Skips rows already handled in the previous window, judged by the first item's
				// date.
				if (lastDate != null && baseInfo.getDate().getTime() <= lastDate.getTime()) {
					continue;
				}

				style = null;
				for (int i = 0; i < itemList.size(); ++i) {

					lastDataInfo = (CollectedDataInfo) totalValueListOfList[i].get(j);

					// Row layout is the first item's date followed by each item's value in
					// itemList order, e.g. a date then "12.5, 3.0" for two items.
					if (i == 0) {
						style = DateFormat.getDateTimeInstance().format(lastDataInfo.getDate()) + ", "
								+ Double.toString(lastDataInfo.getValue());
					} else {
						style += ", " + Double.toString(lastDataInfo.getValue());
					}

				}
				if (csvWrite) {
					bw.write(style);
					bw.newLine();
				}
			}
			// アイテムごとに値が取得できた最新の日時を記録する
			for (int i = 0; i < itemList.size(); ++i) {
				CollectorItemInfo info = itemList.get(i);
				String itemFullName = CollectorItemCodeFactory.getFullItemName(info.getItemCode(), info.getDeviceName());
				for (int j = 0; j < recordSize; ++j) {

					CollectedDataInfo baseInfo = (CollectedDataInfo) totalValueListOfList[0].get(j);

					if (lastDate != null && baseInfo.getDate().getTime() <= lastDate.getTime()) {
						continue;
					}
					CollectedDataInfo dataInfo = (CollectedDataInfo) totalValueListOfList[i].get(j);
					// NaN marks a missing sample, so only real values count; before() keeps the
					// newest date for the item across windows.
					if (!Double.isNaN(dataInfo.getValue())
							&& (checkResultMap.get(itemFullName) == null || checkResultMap.get(itemFullName).before(
									dataInfo.getDate()))) {
						checkResultMap.put(itemFullName, dataInfo.getDate());
					}
				}
			}

			// 起点の最終取得日付として保存する
			if (lastDataInfo != null) {
				// lastDataInfo belongs to the last item of the last row not skipped, so its date
				// becomes the skip threshold for the next window; a window with no new rows leaves
				// lastDate unchanged.
				lastDate = lastDataInfo.getDate();
			}

		} catch (IOException e) {
			// Passed on to write(path), which prints it and closes the file.
			throw e;
		} finally {

		}
	}
}
