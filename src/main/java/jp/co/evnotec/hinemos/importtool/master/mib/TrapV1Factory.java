/*
 * Converts an SMIv1 TRAP-TYPE symbol into a trap master entry: the enterprise OID becomes the trap
 * OID, the generic ID is 6 and the trap's number is the specific ID. It also builds a UEI path, a
 * log message and a description.
 */
package jp.co.evnotec.hinemos.importtool.master.mib;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;

import net.percederberg.mibble.MibSymbol;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpTrapType;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * SNMP V1 用ファクトリー <BR>
 */
public class TrapV1Factory extends TrapFactory {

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
		SnmpTrapType type = (SnmpTrapType) v.getType();
		// An enterprise that is not an object identifier yields null, which TrapsFactory drops.
		if (!(type.getEnterprise() instanceof ObjectIdentifierValue)) {
			return null;
		}
		ObjectIdentifierValue ent = (ObjectIdentifierValue) type.getEnterprise();
		NumberValue val = (NumberValue) v.getValue();
		// TOID
		info.setTrapOid(DOT_CHAR + ent.toString());
		// ジェネリックID
		info.setGenericId(6);
		// スペシフィックID
		info.setSpecificId(Integer.valueOf(val.toString()));

		// UEI
		String uei = (ent.toDetailString() + "/" + v.getName());
		// Trace: the detail string a.enterprises(1).vendor(7) with the name fooTrap loses its
		// numbers, has its dots turned to slashes, and is cut after the last mib-2/ or
		// enterprises/, leaving vendor/fooTrap.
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
		msgBuf.append(v.getName() + "(" + symbol.getMib().getName() + ") received.");
		descrBuf.append(type.getDescription());

		// Placeholders count from 1: variables x and y give the message suffix x=%parm[#1]%
		// y=%parm[#2]% and one description line for each.
		for (int i = 0; i < type.getVariables().size(); i++) {
			ObjectIdentifierValue o = (ObjectIdentifierValue) type.getVariables().get(i);
			msgBuf.append(" " + o.getName() + "=%parm[#" + Integer.toString(i + 1) + "]%");
			descrBuf.append("\n" + o.getName() + "=%parm[#" + Integer.toString(i + 1) + "]%");
		}
		info.setLogmsg(msgBuf.toString());
		info.setDescr(descrBuf.toString());

		return info;
	}
}
