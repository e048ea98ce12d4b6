// MIB stand-in: one loaded MIB module, over a jsmiparser module (see MibLoader).
package net.percederberg.mibble;

import java.util.ArrayList;

import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.snmp.SnmpTrapType;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVersion;

public class Mib {
	private final SmiModule module;
	private final ArrayList<MibSymbol> symbols = new ArrayList<MibSymbol>();

	Mib(SmiModule module) {
		this.module = module;
		for (SmiSymbol symbol : module.getSymbols()) {
			if (symbol instanceof SmiTrapType) {
				SmiTrapType trap = (SmiTrapType) symbol;
				symbols.add(new MibValueSymbol(this, trap.getId(), new SnmpTrapType(trap),
						new NumberValue(trap.getSpecificType())));
			} else if (symbol instanceof SmiNotificationType) {
				SmiNotificationType notification = (SmiNotificationType) symbol;
				symbols.add(new MibValueSymbol(this, notification.getId(), new SnmpNotificationType(notification),
						new ObjectIdentifierValue(notification.getNode())));
			} else if (symbol instanceof SmiOidValue && ((SmiOidValue) symbol).getNode() != null) {
				symbols.add(new MibValueSymbol(this, symbol.getId(), null,
						new ObjectIdentifierValue(((SmiOidValue) symbol).getNode())));
			} else {
				symbols.add(new MibSymbol(this, symbol.getId()));
			}
		}
	}

	public String getName() {
		return module.getId();
	}

	/** 1 for an SMIv1 module, 2 for an SMIv2 one. */
	public int getSmiVersion() {
		return module.getVersion() == SmiVersion.V1 ? 1 : 2;
	}

	/** The parser keeps no comments. */
	public String getHeaderComment() {
		// Always null here, as in getFooterComment, whereas Mibble gives the comment text of the
		// MIB.
		return null;
	}

	/** The parser keeps no comments. */
	public String getFooterComment() {
		return null;
	}

	/** The symbols the module defines, in the order it defines them. */
	public ArrayList<MibSymbol> getAllSymbols() {
		return symbols;
	}
}
