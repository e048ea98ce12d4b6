// MIB stand-in: an SMIv1 TRAP-TYPE (see MibLoader).
package net.percederberg.mibble.snmp;

import java.util.ArrayList;

import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVariable;

public class SnmpTrapType {
	private final SmiTrapType trap;

	public SnmpTrapType(SmiTrapType trap) {
		this.trap = trap;
	}

	/** The ENTERPRISE OID, an ObjectIdentifierValue. */
	public Object getEnterprise() {
		return trap.getEnterpriseOid() == null ? null : new ObjectIdentifierValue(trap.getEnterpriseOid().getNode());
	}

	public String getDescription() {
		return trap.getDescription();
	}

	/** The VARIABLES, as ObjectIdentifierValues. */
	public ArrayList<ObjectIdentifierValue> getVariables() {
		ArrayList<ObjectIdentifierValue> list = new ArrayList<ObjectIdentifierValue>();
		for (SmiVariable variable : trap.getVariables()) {
			list.add(new ObjectIdentifierValue(variable.getNode()));
		}
		return list;
	}
}
