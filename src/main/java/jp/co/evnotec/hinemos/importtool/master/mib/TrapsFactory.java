/*
 * Collects trap master entries from every symbol of a parsed MIB. SMIv1 trap types go to a
 * TrapV1Factory and SMIv2 notification types to a TrapV2Factory; both factories are made once, in
 * the constructor.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;

import java.util.ArrayList;
import java.util.List;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.snmp.SnmpTrapType;

/**
 * Trapsエンティティを作成するクラス <BR>
 */
public class TrapsFactory {
	/** V1用ファクトリー */
	private TrapFactory v1Factory = null;
	/** V2以降用ファクトリー */
	private TrapFactory v2Factory = null;

	/**
	 * Trapsクラスのコンストラクタ。
	 */
	public TrapsFactory() {
		v1Factory = new TrapV1Factory();
		v2Factory = new TrapV2Factory();
	}

	/**
	 * MIBの情報からTrapのエンティティ群を作成します。
	 * 
	 * @param mib MIBの情報
	 * @return 作成したTrapのエンティティ群
	 */
	public List<SnmpTrapMasterInfo> create(Mib mib) {
		if (mib == null) {
			return null;
		}

		List<SnmpTrapMasterInfo> traps = new ArrayList<SnmpTrapMasterInfo>();

		for (Object o : mib.getAllSymbols()) {
			if (o instanceof MibValueSymbol) {
				SnmpTrapMasterInfo trap = null;

				// V1用
				if (((MibSymbol) o).getMib().getSmiVersion() == 1) {
					if (((MibValueSymbol) o).getType() instanceof SnmpTrapType) {
						trap = v1Factory.create((MibSymbol) o);
					}
				}
				// V2以降
				else if (((MibSymbol) o).getMib().getSmiVersion() == 2) {
					if (((MibValueSymbol) o).getType() instanceof SnmpNotificationType) {
						trap = v2Factory.create((MibSymbol) o);
					}
				}

				// Null results fail this check and are dropped. Kept entries get the MIB name and
				// priority 0, and a MIB with no traps gives an empty list.
				if (trap instanceof SnmpTrapMasterInfo) {
					// MIB名設定
					trap.setMib(mib.getName());
					// 優先度
					trap.setPriority(0);
					traps.add(trap);
				}
			}
		}

		return traps;
	}
}
