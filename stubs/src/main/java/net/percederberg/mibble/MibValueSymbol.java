// MIB stand-in: a MIB symbol with a value: a trap (its type an SnmpTrapType, its value the specific
// number), a notification (an SnmpNotificationType, its OID) or another OID (no type).
package net.percederberg.mibble;

public class MibValueSymbol extends MibSymbol {
	private final Object type;
	private final Object value;

	MibValueSymbol(Mib mib, String name, Object type, Object value) {
		super(mib, name);
		this.type = type;
		this.value = value;
	}

	public Object getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
