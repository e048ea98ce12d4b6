// Stand-in for the manager client API's unknown manager error exception (not served by any registry); unchecked, since one caller catches it and another does not.
package com.clustercontrol;

public class HinemosUnknownException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public HinemosUnknownException(String message) {
		super(message);
	}
}
