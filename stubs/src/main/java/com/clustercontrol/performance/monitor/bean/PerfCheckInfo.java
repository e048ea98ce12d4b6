// Stand-in for the manager client API's resource check settings (not served by any registry).
package com.clustercontrol.performance.monitor.bean;

import java.io.Serializable;

public class PerfCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
