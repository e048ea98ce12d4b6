// Stand-in for the manager client API's command notification detail entity data (not served by any registry).
package com.clustercontrol.notify.ejb.entity;

import com.clustercontrol.notify.bean.NotifyCommandInfo;

public class NotifyCommandInfoData extends NotifyCommandInfo {
	private static final long serialVersionUID = 1L;
}
