// Stand-in for the manager client API's "no such notification" exception (not served by any registry).
package com.clustercontrol;

public class NotifyNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotifyNotFoundException(String message) {
		super(message);
	}
}
