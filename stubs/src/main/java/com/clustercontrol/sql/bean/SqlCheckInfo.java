// Stand-in for the manager client API's SQL check settings (not served by any registry).
package com.clustercontrol.sql.bean;

import java.io.Serializable;

public class SqlCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
