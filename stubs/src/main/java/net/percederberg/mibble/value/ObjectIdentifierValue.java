// MIB stand-in: an OID in a MIB, over a node of jsmiparser's OID tree (see MibLoader).
package net.percederberg.mibble.value;

import org.jsmiparser.smi.SmiOidNode;
import org.jsmiparser.smi.SmiOidValue;

public class ObjectIdentifierValue {
	private final SmiOidNode node;

	public ObjectIdentifierValue(SmiOidNode node) {
		this.node = node;
	}

	/** The last number of the OID. */
	public int getValue() {
		return node.getValue();
	}

	/** The OID one level up, or null at the top. */
	public ObjectIdentifierValue getParent() {
		SmiOidNode parent = node.getParent();
		return parent == null || parent.getParent() == null ? null : new ObjectIdentifierValue(parent);
	}

	/** The symbol naming this OID, or its number when no symbol names it. */
	public String getName() {
		for (SmiOidValue value : node.getValues()) {
			return value.getId();
		}
		return String.valueOf(node.getValue());
	}

	/** The OID in dotted numbers, e.g. 1.3.6.1.4.1. */
	@Override
	public String toString() {
		return node.getOidStr();
	}

	/** The OID as name(number) steps, e.g. iso(1).org(3).dod(6). */
	public String toDetailString() {
		ObjectIdentifierValue parent = getParent();
		String step = node.getValues().isEmpty() ? String.valueOf(getValue()) : getName() + "(" + getValue() + ")";
		return parent == null ? step : parent.toDetailString() + "." + step;
	}
}
