// MIB stand-in: a symbol defined in a MIB (see MibLoader).
package net.percederberg.mibble;

public class MibSymbol {
	private final Mib mib;
	private final String name;

	MibSymbol(Mib mib, String name) {
		this.mib = mib;
		this.name = name;
	}

	public Mib getMib() {
		return mib;
	}

	public String getName() {
		return name;
	}

	/** The parser keeps no comments. */
	public String getComment() {
		// Always null here; Mibble gives the symbol's comment.
		return null;
	}
}
