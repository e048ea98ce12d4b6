/*
 * Collects per-file outcomes of a MIB import: a caller passes an index into the constructor's path
 * array to one of six recording methods, each of which appends that path to its own list. The
 * counts and lists can then be read, and isConnectError derives a connection failure from them. A
 * path recorded more than once appears in each list it was recorded in.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import java.util.ArrayList;
import java.util.List;

/**
 * MIBインポートの結果を保持するクラス <BR>
 *
 * インポート対象のファイルごとに、成功・重複・Trapなし・依存MIBなし・登録エラー・読込エラーの
 * いずれかを記録します。
 */
public class ResultSubject {

	/** インポート対象のファイルのパス */
	private final String[] filePaths;

	/**
	 * Each list keeps paths in recording order; the getters below return these same list objects.
	 */
	private final List<String> successList = new ArrayList<String>();
	private final List<String> duplicateList = new ArrayList<String>();
	private final List<String> noTrapList = new ArrayList<String>();
	private final List<String> noDependentList = new ArrayList<String>();
	private final List<String> errorList = new ArrayList<String>();
	private final List<String> ioErrorList = new ArrayList<String>();

	/**
	 * コンストラクタ
	 *
	 * @param filePaths インポート対象のファイルのパス
	 */
	public ResultSubject(String[] filePaths) {
		this.filePaths = filePaths;
	}

	public int getFilePathSize() {
		return filePaths.length;
	}

	public String getFilePath(int i) {
		return filePaths[i];
	}

	/** 登録に成功したファイル */
	public void success(int i) {
		// i must be a valid index into filePaths; otherwise an ArrayIndexOutOfBoundsException is
		// thrown.
		successList.add(filePaths[i]);
	}

	/** 既に登録されていたファイル */
	public void duplicate(int i) {
		duplicateList.add(filePaths[i]);
	}

	/** Trapを定義していないファイル */
	public void noTrap(int i) {
		noTrapList.add(filePaths[i]);
	}

	/** 解析できない、または取り込むMIBが見つからないファイル */
	public void noDependent(int i) {
		noDependentList.add(filePaths[i]);
	}

	/** マネージャへの登録に失敗したファイル */
	public void error(int i) {
		errorList.add(filePaths[i]);
	}

	/** 読み込めないファイル */
	public void ioError(int i) {
		ioErrorList.add(filePaths[i]);
	}

	/**
	 * マネージャに接続できなかった（登録を試みたファイルがすべて登録エラーになった）場合はtrue。
	 */
	public boolean isConnectError() {
		// Example: 3 files with 2 errors and 1 no-trap give true; adding one duplicate makes it
		// false, and with no errors at all it is false.
		return errorList.size() > 0 && successList.isEmpty() && duplicateList.isEmpty();
	}

	/**
	 * マネージャに登録を拒否された場合はtrue。拒否と接続失敗は区別できないため、常にfalse。
	 */
	public boolean isAccessError() {
		return false;
	}

	/**
	 * 途中で中止した場合はtrue。コマンドラインからの実行は中止しないため、常にfalse。
	 */
	public boolean isCancel() {
		return false;
	}

	public int getSuccessCount() {
		return successList.size();
	}

	public int getDuplicateCount() {
		return duplicateList.size();
	}

	public int getNoTrapCount() {
		return noTrapList.size();
	}

	public int getNoDependentCount() {
		return noDependentList.size();
	}

	public int getErrorCount() {
		return errorList.size();
	}

	public int getIoErrorCount() {
		return ioErrorList.size();
	}

	public List<String> getSuccessList() {
		return successList;
	}

	public List<String> getDuplicateList() {
		return duplicateList;
	}

	public List<String> getNoTrapList() {
		return noTrapList;
	}

	public List<String> getNoDependentList() {
		return noDependentList;
	}

	public List<String> getErrorList() {
		return errorList;
	}

	public List<String> getIoErrorList() {
		return ioErrorList;
	}
}
