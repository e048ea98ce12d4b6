// MIB stand-in: a number value in a MIB (see MibLoader).
package net.percederberg.mibble.value;

public class NumberValue {
	private final Number value;

	public NumberValue(Number value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
