/*
 * Converts an SMIv2 NOTIFICATION-TYPE symbol into a trap master entry. It rebuilds the
 * notification's OID from the OID of its grandparent plus the last two components. One of the six
 * listed standard traps is then mapped to its generic ID; any other notification is treated as
 * enterprise-specific. The UEI, log message and description are built as in the SNMPv1 factory,
 * from the notification OID and its objects.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;

import java.util.ArrayList;

import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * SNMP V2以降用ファクトリー <BR>
 */
public class TrapV2Factory extends TrapFactory {

	/** 全SNMPトラップのルートOID */
	private static final String SNMP_TRAPS = ".1.3.6.1.6.3.1.1.5";
	/** 汎用トラップのOID一覧 */
	private static final ArrayList<String> GENERIC_TRAPS = new ArrayList<String>();

	static {
		// Entries are stored without the leading dot, since they are compared against
		// oid.substring(1). Each ends in a single digit from 1 to 6, which the trap OID built from
		// the last character relies on.
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.1");
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.2");
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.3");
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.4");
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.5");
		GENERIC_TRAPS.add("1.3.6.1.6.3.1.1.5.6");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.evnotec.hinemos.importtool.master.mib.TrapFactory#create(net.percederberg.mibble.MibSymbol)
	 */
	@Override
	public SnmpTrapMasterInfo create(MibSymbol symbol) {
		if (symbol == null) {
			return null;
		}

		SnmpTrapMasterInfo info = new SnmpTrapMasterInfo();

		MibValueSymbol v = (MibValueSymbol) symbol;
		SnmpNotificationType type = (SnmpNotificationType) v.getType();
		ObjectIdentifierValue ent = (ObjectIdentifierValue) v.getValue();
		// A notification without an object-identifier parent yields null.
		if (!(ent.getParent() instanceof ObjectIdentifierValue)) {
			return null;
		}
		ObjectIdentifierValue parent = (ObjectIdentifierValue) ent.getParent();

		// TOID設定
		String oid = DOT_CHAR +
				parent.getParent().toString() + DOT_CHAR + parent.getValue() + DOT_CHAR + ent.getValue();
		int len = oid.length();
		int idx1 = oid.lastIndexOf('.');
		String lastId = oid.substring(idx1 + 1);

		// A non-numeric last component leaves snmpId at -1.
		int snmpId = -1;
		try {
			snmpId = Integer.parseInt(lastId);
		} catch (NumberFormatException e) {
			// 処理なし
		}
		// TrapOID、GenericID、SpecificID（一覧は先頭のドットなしで比較）
		if (GENERIC_TRAPS.contains(oid.substring(1))) {
			// Example: .1.3.6.1.6.3.1.1.5.3 gives the trap OID .1.3.6.1.6.3.1.1.5.3, generic ID 2
			// and specific ID 0.
			info.setTrapOid(SNMP_TRAPS + DOT_CHAR + oid.charAt(len - 1));
			info.setGenericId(snmpId - 1);
			info.setSpecificId(0);
		} else {
			info.setGenericId(6);
			info.setSpecificId(snmpId);
			// The trap OID drops the last component, and also the one before it when that one is
			// 0. So .1.2.3.0.7 and .1.2.3.7 both give .1.2.3, with specific ID 7.
			int idx2 = oid.lastIndexOf('.', idx1 - 1);
			String t1 = oid.substring(idx2 + 1, idx1);
			if (t1.equals("0")) {
				info.setTrapOid(oid.substring(0,idx2));
			} else {
				info.setTrapOid(oid.substring(0,idx1));
			}
		}

		// UEI
		String uei = ent.toDetailString();
		uei = uei.replaceAll(
				"\\([0-9]*\\)",
				"");
		uei = uei.replaceAll(
				"\\.",
				"/");
		uei = uei.replaceAll(
				".*(mib-2|enterprises)/",
				"");
		info.setUei(uei);

		// メッセージ
		StringBuilder msgBuf = new StringBuilder();
		StringBuilder descrBuf = new StringBuilder();
		msgBuf.append(ent.getName() + "(" + symbol.getMib().getName() + ") received.");
		descrBuf.append(type.getDescription());

		for (int i = 0; i < type.getObjects().size(); i++) {
			ObjectIdentifierValue o = (ObjectIdentifierValue) type.getObjects().get(i);
			msgBuf.append(" " + o.getName() + "=%parm[#" + Integer.toString(i + 1) + "]%");
			descrBuf.append("\n" + o.getName() + "=%parm[#" + Integer.toString(i + 1) + "]%");
		}
		info.setLogmsg(msgBuf.toString());
		info.setDescr(descrBuf.toString());

		return info;
	}
}
