// MIB stand-in: a MIB that could not be loaded, with the problems found (see MibLoader).
package net.percederberg.mibble;

import java.io.File;

public class MibLoaderException extends Exception {
	private static final long serialVersionUID = 1L;

	private final transient MibLoaderLog log;

	public MibLoaderException(File file, MibLoaderLog log) {
		super("MIB " + file + " could not be loaded");
		this.log = log;
	}

	public MibLoaderLog getLog() {
		return log;
	}
}
