// Stand-in for the manager client API's property tree helper (not served by any registry).
package com.clustercontrol.util;

import com.clustercontrol.bean.Property;

import java.util.ArrayList;

public class PropertyUtil {

	/** Every node of the tree (the root included) whose ID is the one given, in tree order. */
	public static ArrayList getProperty(Property property, String id) {
		ArrayList<Property> found = new ArrayList<Property>();
		collect(property, id, found);
		return found;
	}

	/** The values of the nodes that {@link #getProperty} finds. */
	public static ArrayList getPropertyValue(Property property, String id) {
		ArrayList<Object> values = new ArrayList<Object>();
		for (Object node : getProperty(property, id)) {
			values.add(((Property) node).getValue());
		}
		return values;
	}

	private static void collect(Property node, String id, ArrayList<Property> found) {
		if (node == null) {
			return;
		}
		if (id.equals(node.getID())) {
			found.add(node);
		}
		for (Property child : node.getChildren()) {
			collect(child, id, found);
		}
	}
}
