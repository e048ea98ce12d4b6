// Stand-in for the manager client API's unknown manager error exception (not served by any registry).
package com.clustercontrol;

public class HinemosUnknownException extends Exception {
	private static final long serialVersionUID = 1L;

	public HinemosUnknownException(String message) {
		super(message);
	}
}
