// Stand-in for the manager client API's property tree (not served by any registry): a node
// with an ID, a value and child nodes, sent over the wire between the tools and the manager.
package com.clustercontrol.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Property implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private Object value;
	private final ArrayList<Property> children = new ArrayList<Property>();

	public Property(String id, Object value) {
		this.id = id;
		this.value = value;
	}

	public String getID() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public ArrayList<Property> getChildren() {
		return children;
	}

	public Property addChildren(Property child) {
		children.add(child);
		return this;
	}
}
