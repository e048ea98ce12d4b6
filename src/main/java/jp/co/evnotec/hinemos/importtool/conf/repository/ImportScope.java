/*
 * Creates or updates repository scopes from SCOPE.csv in the configured import directory.
 * importScope sorts the rows, reorders them with sortParentsFirst, skips reserved IDs, and builds
 * a ScopeInfo for each remaining row with createScopeInfo. registerScopeInfo then asks getScope
 * whether the ID exists, and either modifies that scope or adds a new one under the row's parent.
 * Connection failures end the process with status 14, and an over-long facility ID ends it with
 * status 20.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.FacilityNotFoundException;
import com.clustercontrol.repository.bean.ScopeInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.StringListComparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * スコープ情報定義をインポートするクラス
 */
public class ImportScope {
	// ログ
	private static Log log = LogFactory.getLog(ImportScope.class);

	/** スコープ一覧格納用リスト */
	private ArrayList<ArrayList<String>> scopeInfos = null;

	/**
	 * スコープ情報インポート処理
	 */
	public void importScope() {
		log.info(Messages.getMsg("Scope.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		// インポートディレクトリの設定取得
		String filePath = Config.getConfig("Import.Dir")
				+ "/SCOPE.csv";

		// スコープCSVファイル読み込み
		scopeInfos = ReadCsvFile.readCsvFile(filePath);

		// 並び替え
		Collections.sort(scopeInfos, new StringListComparator(0));
		// Collections.sort is stable, so this second sort keeps the first sort's order among rows
		// that its comparator treats as equal.
		Collections.sort(scopeInfos, new StringListComparator(3));
		// Each row is then moved after the row of its parent scope, when that is in the CSV.
		scopeInfos = sortParentsFirst(scopeInfos);

		// スコープ登録
		for (ArrayList<String> scopeInfo : scopeInfos) {
			// matches requires the whole ID to be one of the three names, so an ID such as
			// INTERNAL2 is still imported.
			if (scopeInfo.get(0).matches("(INTERNAL|REGISTERED|UNREGISTERED)")) {
				continue;
			}
			ScopeInfo si = createScopeInfo(scopeInfo);
			String parentFacilityId = "";
			// Rows with fewer than four columns are added with an empty parent ID.
			if (scopeInfo.size() >= 4) {
				parentFacilityId = scopeInfo.get(3);
			}
			registerScopeInfo(parentFacilityId, si);
		}

		log.info(Messages.getMsg("Scope.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	private ArrayList<ArrayList<String>> sortParentsFirst(ArrayList<ArrayList<String>> rows) {
		ArrayList<ArrayList<String>> sorted = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> rest = new ArrayList<ArrayList<String>>(rows);
		// Each pass holds back rows whose parent, in column 3, is another ID still waiting, and
		// emits the rest in their current order. For example, A with an empty parent, B under A
		// and C under B come out as A, then B, then C over three passes.
		while (!rest.isEmpty()) {
			HashSet<String> pending = new HashSet<String>();
			for (ArrayList<String> row : rest) {
				pending.add(row.get(0));
			}
			ArrayList<ArrayList<String>> next = new ArrayList<ArrayList<String>>();
			for (ArrayList<String> row : rest) {
				if (row.size() >= 4 && !row.get(3).equals(row.get(0)) && pending.contains(row.get(3))) {
					next.add(row);
				} else {
					sorted.add(row);
				}
			}
			// When a pass emits nothing, the waiting rows form a parent cycle, such as X under Y
			// and Y under X. They are appended as they stand so that the loop ends.
			if (next.size() == rest.size()) {
				sorted.addAll(next);
				break;
			}
			rest = next;
		}
		return sorted;
	}

	/**
	 * スコープ一覧を元にスコープ情報を作成する
	 * 
	 * @param scopeInfo CSVの1行ごとの情報を保持したリスト
	 * @return スコープ情報
	 */
	public ScopeInfo createScopeInfo(ArrayList<String> scopeInfo) {

		ScopeInfo si = new ScopeInfo();

		// ファシリティID
		String scopeId = CheckString.checkLength(scopeInfo.get(0),
				64);
		// Any difference between checkLength's result and the raw ID counts as exceeding 64 and
		// ends the process with status 20. For the name and description below, a difference only
		// logs a warning and the returned value is stored.
		if (!scopeId.equals(scopeInfo.get(0))) {
			String errargs[] = {
					com.clustercontrol.util.Messages.getString("facility.id"),
					"64"
			};
			log.error(Messages.getMsg("ImportTool.Common.2", errargs));
			System.exit(20);
		}
		// スコープID
		si.setFacilityId(scopeId);

		// ファシリティ名
		String scopeName = CheckString.checkLength(scopeInfo.get(1),
				256);
		if (!scopeName.equals(scopeInfo.get(1))) {
			String errargs[] = {
					com.clustercontrol.util.Messages.getString("facility.name"),
					"256"
			};
			log.warn(Messages.getMsg("ImportTool.Common.2", errargs));
		}
		// ファシリティ名
		si.setFacilityName(scopeName);

		// The description column is optional; a two-column row sets no description.
		if (scopeInfo.size() >= 3) {
			// 説明
			String description = CheckString.checkLength(scopeInfo.get(2),
					1024);
			if (!description.equals(scopeInfo.get(2))) {
				String errargs[] = {
						com.clustercontrol.util.Messages.getString("description"),
						"1024"
				};
				log.warn(Messages.getMsg("ImportTool.Common.2", errargs));
			}
			// 説明
			si.setDescription(description);

		}

		return si;
	}

	/**
	 * スコープカードを登録します。
	 * 
	 * @param si スコープ情報
	 */
	protected void registerScopeInfo(String parentId, ScopeInfo si) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		String scopeId = si.getFacilityId();
		try {
			// getScope gives null for an unknown ID, so that scope is added under parentId; an
			// existing scope is modified and no parent is passed.
			if (getScope(scopeId) instanceof ScopeInfo) {
				Object[] pathArg = { scopeId };
				log.info(Messages.getMsg("FacilityID", pathArg)
						+ " (" + Messages.getMsg("modify") + ")");
				repCtrl.modifyScope(si);
			} else {
				Object[] pathArg = { scopeId };
				log.info(Messages.getMsg("FacilityID", pathArg)
						+ " (" + Messages.getMsg("add") + ")");
				repCtrl.addScope(parentId, si);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * スコープ情報を取得します。
	 * 
	 * @param scopeId
	 * @return
	 */
	protected ScopeInfo getScope(String scopeId) {
		RepositoryController repCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ScopeInfo scope = null;
		try {
			scope = repCtrl.getScopeProperty(scopeId);
		} catch (FacilityNotFoundException e) {
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return scope;
	}
}
