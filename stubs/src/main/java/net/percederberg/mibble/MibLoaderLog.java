// MIB stand-in: the problems found while loading a MIB (see MibLoader).
package net.percederberg.mibble;

import java.io.PrintStream;
import java.util.ArrayList;

public class MibLoaderLog {
	private final ArrayList<String> entries = new ArrayList<String>();

	void add(String entry) {
		entries.add(entry);
	}

	int count() {
		return entries.size();
	}

	/** Prints one problem a line. */
	public void printTo(PrintStream out) {
		for (String entry : entries) {
			out.println("Error: " + entry);
		}
	}
}
