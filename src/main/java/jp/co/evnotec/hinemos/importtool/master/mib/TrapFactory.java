package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;

import net.percederberg.mibble.MibSymbol;

/**
 * Trapエンティティを作成するクラス <BR>
 */
public abstract class TrapFactory {
	/** ドットの文字 */
	protected static final char DOT_CHAR = '.';

	/**
	 * MIB要素からTrapエンティティを作成します。
	 * 
	 * @param symbol MIBの要素
	 * @return 作成したTrapエンティティ
	 */
	public abstract SnmpTrapMasterInfo create(MibSymbol symbol);
}
