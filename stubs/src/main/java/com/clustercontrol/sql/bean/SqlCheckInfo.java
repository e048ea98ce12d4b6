// Stand-in for the manager client API's SQL check settings (not served by any registry).
package com.clustercontrol.sql.bean;

import java.io.Serializable;

public class SqlCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String connectionUrl;
	private String jdbcDriver;
	private String user;
	private String password;
	private String query;

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
