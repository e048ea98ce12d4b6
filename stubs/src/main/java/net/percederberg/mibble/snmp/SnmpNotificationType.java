// MIB stand-in: an SMIv2 NOTIFICATION-TYPE (see MibLoader).
package net.percederberg.mibble.snmp;

import java.util.ArrayList;

import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiVariable;

public class SnmpNotificationType {
	private final SmiNotificationType notification;

	public SnmpNotificationType(SmiNotificationType notification) {
		this.notification = notification;
	}

	public String getDescription() {
		return notification.getDescription();
	}

	/** The OBJECTS, as ObjectIdentifierValues. */
	public ArrayList<ObjectIdentifierValue> getObjects() {
		ArrayList<ObjectIdentifierValue> list = new ArrayList<ObjectIdentifierValue>();
		for (SmiVariable variable : notification.getObjects()) {
			list.add(new ObjectIdentifierValue(variable.getNode()));
		}
		return list;
	}
}
