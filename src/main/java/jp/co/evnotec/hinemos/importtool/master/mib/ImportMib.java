/*
 * Loads SNMP MIB files and registers each one's MIB and trap definitions through
 * MonitorSnmpTrapController, then prints a summary. importMib builds a ResultSubject from the file
 * paths, parses each file with EntityFactory, and records one outcome per file in that subject.
 * getResult reads those counts and lists to build the report, so it depends on importMib having
 * filled subject first.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.io.IOException;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import net.percederberg.mibble.MibLoaderException;

/**
 * MIBのインポート処理を行うクラス <BR>
 */
public class ImportMib {

	/** 結果オブジェクト */
	protected ResultSubject subject = null;

	/**
	 * MIBファイルをインポートします。
	 * 
	 * @param args MIBファイルのパス
	 */
	public void importMib(String[] args) {
		MonitorSnmpTrapController ctrl = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		this.subject = new ResultSubject(args);

		EntityFactory factory = new EntityFactory();

		for (int i = 0; i < this.subject.getFilePathSize(); i++) {
			boolean next = false;
			try {
				// A parse failure stops only this file. An I/O failure is recorded as ioError; a
				// MibLoaderException prints the loader's log and is recorded as noDependent. In
				// both cases next stays false, so no registration is tried.
				factory.create(this.subject.getFilePath(i));
				next = true;
			} catch (IOException e) {
				this.subject.ioError(i);
			} catch (MibLoaderException e) {
				System.out.print("\n");
				System.out.print("************** Exception : " + this.subject.getFilePath(i) + " ****************************\n");
				System.out.print(this.subject.getFilePath(i));
				e.getLog().printTo(System.out);
				this.subject.noDependent(i);
			}

			try {
				// The loop body runs at most once, because each path through it ends in break.
				while (next) {
					// A file that parsed but yields no traps is recorded as noTrap, and nothing is
					// registered for it.
					if (factory.getTrapsData().size() <= 0) {
						this.subject.noTrap(i);
						break;
					}

					// MIB登録
					ctrl.addMibMaster(factory.getMibData());
					// Trap登録
					for (SnmpTrapMasterInfo toidData : factory.getTrapsData()) {
						// Trap　登録
						ctrl.addOidMaster(toidData);
					}
					this.subject.success(i);
					break;
				}
			} catch (Exception e) {
				// A DuplicateKeyException from either add counts as a duplicate warning; any other
				// exception counts as an error.
				if (e instanceof DuplicateKeyException) {
					// 重複している場合
					this.subject.duplicate(i);
				} else {
					this.subject.error(i);
				}
			}
		}

		String msg = getResult();
		System.out.print(msg);
	}

	/**
	 * 成否結果メッセージ作成します。
	 * 
	 * @return 成否結果メッセージ
	 */
	protected String getResult() {
		StringBuilder ret = new StringBuilder();

		ret.append("************** Summay ****************************\n\n");

		// At most one status line is printed, chosen in the order connect error, access error,
		// cancel.
		if (this.subject.isConnectError()) {
			ret.append(Messages.getMsg("ImportTool.Mib.9") + "\n\n");
		} else if (this.subject.isAccessError()) {
			ret.append(Messages.getMsg("ImportTool.Mib.10") + "\n\n");
		} else if (this.subject.isCancel()) {
			ret.append(Messages.getMsg("ImportTool.Mib.7") + "\n\n");
		}

		int success = this.subject.getSuccessCount();
		// Duplicates, missing dependencies and files without traps count as warnings, while I/O
		// failures and other errors count as failures. For example, one success, one duplicate and
		// one unreadable file give success 1, failed 1 and warning 1.
		int warning = this.subject.getDuplicateCount() + this.subject.getNoDependentCount() + this.subject.getNoTrapCount();
		int error = this.subject.getErrorCount() + this.subject.getIoErrorCount();

		ret.append(Messages.getMsg("successful") + " : " + success + "\n");
		ret.append(Messages.getMsg("failed") + " : " + error + "\n\n");
		ret.append(Messages.getMsg("warning") + " : " + warning + "\n");

		if (success > 0) {
			ret.append("-------------- " + Messages.getMsg("successful") + " ----------------------------\n\n");
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.6"), this.subject.getSuccessList()));
		}

		if (error > 0) {
			ret.append("-------------- " + Messages.getMsg("failed") + " ----------------------------\n\n");
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.2"), this.subject.getIoErrorList()));
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.4"), this.subject.getErrorList()));
		}

		if (warning > 0) {
			ret.append("-------------- " + Messages.getMsg("warning") + " ----------------------------\n\n");
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.5"), this.subject.getDuplicateList()));
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.8"), this.subject.getNoTrapList()));
			ret.append(getFileListMessages(Messages.getMsg("ImportTool.Mib.3"), this.subject.getNoDependentList()));
		}

		return ret.toString();
	}

	/**
	 * ファイル一覧を作成します。
	 * 
	 * @param type タイプ
	 * @param list ファイル一覧
	 * @return ファイル一覧の文字列
	 */
	protected String getFileListMessages(String type, List<String> list) {
		// An empty list yields an empty string, so a category with no files adds nothing to its
		// section.
		if (list.size() > 0) {
			StringBuilder ret = new StringBuilder();

			ret.append(" " + type + "\n");
			for (String l : list) {
				ret.append(" " + l + "\n");
			}

			ret.append("\n");
			return ret.toString();
		}

		return "";
	}
}
