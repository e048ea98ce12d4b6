// Stand-in for the manager client API's mail notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyMailInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private String mailTemplateId;
	private String mailAddress;

	public String getMailTemplateId() {
		return mailTemplateId;
	}

	public void setMailTemplateId(String mailTemplateId) {
		this.mailTemplateId = mailTemplateId;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}
}
