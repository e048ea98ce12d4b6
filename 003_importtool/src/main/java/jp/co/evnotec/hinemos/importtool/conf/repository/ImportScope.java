/*
 * Creates or updates scopes from the SCOPE.csv file under the configured input directory.
 * importScope reads the rows, loads the existing scopes from the server into scopeList, sorts the
 * rows and reorders them with orderByParent so that a parent listed in the file is handled before
 * its children, and skips rows whose first column is one of three reserved IDs. For each remaining
 * row createScopeInfo fills a fresh property template from columns 0 to 2, and registerScopeInfo
 * modifies the scope when checkScopeList finds its ID in scopeList, or adds it under the column 3
 * parent otherwise. A duplicate key ends the process with exit code 20, other server failures with
 * 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.repository;

import com.clustercontrol.bean.Property;
import com.clustercontrol.repository.ejb.session.RepositoryController;
import com.clustercontrol.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.StringListComparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * リポジトリ スコープの登録を行います。
 *
 */
public class ImportScope {

	private static Log log = LogFactory.getLog(ImportScope.class);

	/**
	 * Existing scopes, fetched once before any row is registered; scopes added during the run are
	 * not put here, so a later row with the same ID still takes the add path.
	 */
	private ArrayList<Property> scopeList = null;
	/**
	 * Rows from the file: column 0 fills facilityId, columns 1 and 2 fill facilityName and notes,
	 * and column 3, when present, is the parent ID.
	 */
	private ArrayList<ArrayList<String>> scopeInfos = null;

	/**
	 * CSVファイルにて指定されたスコープを作成します。<BR>
	 * 実行に伴い、内部で<CODE>createScopeInfo</CODE>,<CODE>registerScopeInfo</CODE>
	 * を呼び出します。
	 *
	 */
	public void importScope() {

		log.info(Messages.getMsg("ImportTool.Scope.Start"));

		String u1 = "INTERNAL";
		String u2 = "REGISTERED";
		String u3 = "UNREGISTERED";
		// String.matches needs the whole first column to equal one of the three words, so an ID
		// that only contains one of them is still processed.
		String unusedFacility = "(" + u1 + "|" + u2 + "|" + u3 + ")";
		String csvPath = Config.getConfig("Input.Dir.Conf") + "/SCOPE.csv";

		ArrayList<ArrayList<String>> instance = ReadCsvFile.readCsvFile(csvPath);
		scopeInfos = instance;
		scopeList = getScopeList();

		/* 
		 * scopeInfos配列内のArrayListにある値が"INTERNAL","REGISTERED","UNREGISTERED"で
		 * ない場合は新規作成or修正、
		 * 値が"INTERNAL","REGISTERED","UNREGISTERED"の場合は何もしない 
		 */
		/* scopeIdでソート */
		Collections.sort(scopeInfos, new StringListComparator(0));
		/* parentIdでソート */
		Collections.sort(scopeInfos, new StringListComparator(3));
		scopeInfos = orderByParent(scopeInfos);

		// Rows are sorted by column 3 last. Because Collections.sort is stable, rows with the same
		// parent ID keep their column 0 order. Registration follows this order, except that a row
		// is moved after the row of its parent scope when that parent is in the file.
		for (ArrayList<String> scopeInfo : scopeInfos) {
			if (!scopeInfo.get(0).matches(unusedFacility)) {
				String parentId = "";
				Property scopeProperty = createScopeInfo(scopeInfo);
				// Rows with fewer than four columns are added with an empty parent ID.
				if (scopeInfo.size() >= 4) {
					parentId = scopeInfo.get(3);
				}
				registerScopeInfo(parentId, scopeProperty);
			}
		}
	}

	/**
	 * Makes repeated passes over the pending rows: a row moves to the output when no other pending
	 * row has its parent ID in column 0, and passes continue while at least one row moves.
	 * Example: rows A with parent B, then B with parent R, where R is not in the file; the first
	 * pass keeps A waiting because B is pending and moves B, and the second pass moves A, giving
	 * B, A. Rows caught in a cycle, such as A under B and B under A, never move and are appended
	 * in their sorted order.
	 */
	private static ArrayList<ArrayList<String>> orderByParent(ArrayList<ArrayList<String>> rows) {
		ArrayList<ArrayList<String>> pending = new ArrayList<ArrayList<String>>(rows);
		ArrayList<ArrayList<String>> ordered = new ArrayList<ArrayList<String>>();
		boolean progress = true;
		while (!pending.isEmpty() && progress) {
			progress = false;
			for (Iterator<ArrayList<String>> it = pending.iterator(); it.hasNext();) {
				ArrayList<String> row = it.next();
				String parentId = row.size() >= 4 ? row.get(3) : "";
				boolean waiting = false;
				for (ArrayList<String> other : pending) {
					// Identity comparison, so a row never waits on itself even if its ID equals
					// its parent ID; any other row carrying the parent's ID, duplicates included,
					// makes it wait.
					if (other != row && other.get(0).equals(parentId)) {
						waiting = true;
						break;
					}
				}
				if (!waiting) {
					ordered.add(row);
					// Removal goes through the iterator because pending is changed while it is
					// iterated; the inner loop has already finished reading pending at this point.
					it.remove();
					progress = true;
				}
			}
		}
		ordered.addAll(pending);
		return ordered;
	}

	/**
	 * CSVファイルから読み込んだスコープ情報をもとに、<CODE>Property</CODE>インスタンスを
	 * 作成します。
	 *
	 * @param scopeListItem CSVファイルから読み込んだスコープ情報
	 * @return 指定されたスコープ情報から作成された<CODE>Property</CODE>インスタンスを
	 *		  返します。
	 * @see com.clustercontrol.bean.Property
	 * @see com.clustercontrol.util.PropertyUtil
	 */
	public Property createScopeInfo(ArrayList<String> scopeListItem) {
		// Each call fetches the template from the server again; the row needs at least three
		// columns, because get(2) is not guarded.
		Property scope = getScopeProperty();
		Property property = null;

		//スコープID
		property = (Property) PropertyUtil.getProperty(scope, "facilityId").get(0);
		property.setValue(scopeListItem.get(0));

		//説明
		property = (Property) PropertyUtil.getProperty(scope, "facilityName").get(0);
		property.setValue(scopeListItem.get(1));

		//備考
		property = (Property) PropertyUtil.getProperty(scope, "notes").get(0);
		property.setValue(scopeListItem.get(2));
		return scope;
	}

	/**
	 * 作成したスコープのスコープIDと同IDの情報がスコープリストにあるか否かを判断
	 * し、<CODE>Property</CODE>インスタンスを返します。
	 *
	 * @param facilityID パラメータ ファシリティID
	 * 
	 * @return 一致するファシリティID をもつスコープが存在すれば、そのスコープ情報を
	 *		  返します。一致するファシリティID をもつスコープが存在しなければ
	 *		  <CODE>null</CODE>を返します。
	 * @see com.clustercontrol.bean.Property
	 * @see com.clustercontrol.util.PropertyUtil
	 */
	protected Property checkScopeList(String facilityID) {
		// Linear scan comparing each scope's facilityId value with compareTo; facilityID must not
		// be null, and the first match wins when IDs repeat.
		Property property = null;

		for (Property scope : scopeList) {
			if (((String)((Property)PropertyUtil.getProperty(scope, "facilityId").get(0)).getValue()).compareTo(facilityID) == 0) {
				return scope;
			}
		}

		return property;
	}

	/**
	 * 作成されたスコープ情報を<CODE>repositoryController</CODE>を経由してリポジト
	 * リ情報に登録します。
	 *
	 * @param parentID 親スコープID
	 * @param scope
	 */
	protected void registerScopeInfo(String parentID, Property scope) {
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		Property facilityInfo = null;
		String facilityID = (String)((Property)PropertyUtil.getProperty(scope, "facilityId").get(0)).getValue();
		try {
			// instanceof is false for null, so an ID with no match takes the add path; modifyScope
			// receives the newly built property, not the one found in scopeList, and parentID is
			// ignored on that path.
			if (checkScopeList(facilityID) instanceof Property) {
				facilityInfo = scope;
				Object[] args =	{facilityID};
				log.info(Messages.getMsg("ImportTool.FacilityID", args) + " (" + Messages.getMsg("modify") + ")");
				repositoryController.modifyScope(facilityInfo);
			} else {
				Object[] args =	{facilityID};
				log.info(Messages.getMsg("ImportTool.FacilityID", args) + " (" + Messages.getMsg("add") + ")");
				repositoryController.addScope(parentID, scope);
			}
		} catch (DuplicateKeyException e) {
			String facilityId[] = { facilityID };
			log.error(Messages.getMsg("ImportTool.Common.1", facilityId));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * スコープ情報を<CODE>repositoryController</CODE>を経由してGUIに表示させるた
	 * めの<CODE>Property</CODE>インスタンスを取得します。
	 *
	 * @return スコープが登録可能な形式の<CODE>Property</CODE>インスタンスを返します。
	 * @see com.clustercontrol.bean.Property
	 */
	protected Property getScopeProperty() {
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		Property property = null;
		try {
			// Called once per row through createScopeInfo; the returned property is filled in
			// place by the caller.
			property = repositoryController.getScopeProperty("", 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return property;
	}

	/**
	 * Builds scopeList: getScopeList returns rows whose first element is passed back to
	 * getScopeProperty as an ID, so there is one server call per existing scope. A null list fails
	 * the instanceof test and leaves the result empty.
	 */
	protected ArrayList getScopeList() {
		RepositoryController repositoryController = null;
		EjbConnectionManager conman = EjbConnectionManager.getConnectionManager();
		repositoryController = conman.getRepositoryController();

		ArrayList ret = new ArrayList();
		try {
			ArrayList list = repositoryController.getScopeList("");
			if (list instanceof ArrayList) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					ArrayList data = (ArrayList)iterator.next();
					Property scope = repositoryController.getScopeProperty((String)data.get(0), 2, Locale.getDefault());
					ret.add(scope);
				}
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}
}
