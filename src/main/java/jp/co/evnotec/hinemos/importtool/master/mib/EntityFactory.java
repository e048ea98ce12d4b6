/*
 * Parses one MIB file with Mibble and keeps two results: a MIB master entity from MibFactory and
 * trap entities from TrapsFactory. The getters return null before the first create and afterwards
 * the values from the latest successful load.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;
import com.clustercontrol.snmptrap.ejb.entity.SnmpTrapMibMasterData;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;

/**
 * MIBファイルからMIBとTrapのエンティティを作成するクラス <BR>
 *
 * MIBファイルが取り込むMIBは、同じフォルダから探します。
 */
public class EntityFactory {

	/** MIBのエンティティ */
	private SnmpTrapMibMasterData mibData = null;

	/** Trapのエンティティ群 */
	private List<SnmpTrapMasterInfo> trapsData = null;

	/**
	 * MIBファイルを読み込み、エンティティを作成します。
	 *
	 * @param filePath MIBファイルのパス
	 * @throws IOException ファイルが読めない場合
	 * @throws MibLoaderException MIBが解析できない、または取り込むMIBが見つからない場合
	 */
	public void create(String filePath) throws IOException, MibLoaderException {
		File file = new File(filePath);
		MibLoader loader = new MibLoader();
		// The path is made absolute first because a bare file name has no parent; that folder is
		// added so imported MIBs are found beside the file.
		loader.addDir(file.getAbsoluteFile().getParentFile());
		Mib mib = loader.load(file);
		mibData = new MibFactory().create(mib);
		trapsData = new TrapsFactory().create(mib);
	}

	/**
	 * 最後に読み込んだMIBのエンティティを返します。
	 */
	public SnmpTrapMibMasterData getMibData() {
		return mibData;
	}

	/**
	 * 最後に読み込んだMIBのTrapのエンティティ群を返します。
	 */
	public List<SnmpTrapMasterInfo> getTrapsData() {
		return trapsData;
	}
}
