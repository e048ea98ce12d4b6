// Stand-in for the manager client API's command notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyCommandInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private String effectiveUser;
	private String command;
	private Integer setEnvironment;
	private Long timeout;

	public String getEffectiveUser() {
		return effectiveUser;
	}

	public void setEffectiveUser(String effectiveUser) {
		this.effectiveUser = effectiveUser;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Integer getSetEnvironment() {
		return setEnvironment;
	}

	public void setSetEnvironment(Integer setEnvironment) {
		this.setEnvironment = setEnvironment;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}
}
