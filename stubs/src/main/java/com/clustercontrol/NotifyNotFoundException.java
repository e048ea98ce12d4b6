// Stand-in for the manager client API's "no such notification" exception (not served by any registry); unchecked, since one caller catches it and another does not.
package com.clustercontrol;

public class NotifyNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotifyNotFoundException(String message) {
		super(message);
	}
}
