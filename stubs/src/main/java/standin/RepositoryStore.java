// Manager stand-in: nodes, scopes and the nodes assigned to each scope, kept in memory.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;

import com.clustercontrol.FacilityNotFoundException;
import com.clustercontrol.bean.FacilityTreeItem;
import com.clustercontrol.bean.Property;
import com.clustercontrol.repository.bean.FacilityInfo;
import com.clustercontrol.repository.bean.NodeInfo;
import com.clustercontrol.repository.bean.ScopeInfo;

/**
 * Keeps nodes and scopes in memory under facility IDs that must be unique across both kinds, with
 * a parent map and per-scope member sets forming a scope tree in insertion order. Lookups through
 * found throw FacilityNotFoundException for unknown IDs, and addScope needs an existing parent
 * unless the parent ID is null or empty, storing null as "" for a top scope. Execution targets and
 * the facility tree walk the parent map recursively, so a scope yields the nodes of its descendant
 * scopes too. Deleting a scope deletes its descendants, and deleting a node removes it from every
 * scope.
 */
public class RepositoryStore {
	private final LinkedHashMap<String, NodeInfo> nodes = new LinkedHashMap<String, NodeInfo>();
	private final LinkedHashMap<String, ScopeInfo> scopes = new LinkedHashMap<String, ScopeInfo>();
	/** Scope ID to its parent scope ID ("" for a top scope). */
	private final LinkedHashMap<String, String> parents = new LinkedHashMap<String, String>();
	/** Scope ID to the IDs of the nodes assigned to it. */
	private final LinkedHashMap<String, LinkedHashSet<String>> members = new LinkedHashMap<String, LinkedHashSet<String>>();

	public synchronized ArrayList getNodeFacilityIdList() {
		return new ArrayList<String>(nodes.keySet());
	}

	public synchronized NodeInfo getNode(String facilityId) throws FacilityNotFoundException {
		return found(nodes, facilityId);
	}

	public synchronized void addNode(NodeInfo info) throws DuplicateKeyException {
		if (nodes.containsKey(info.getFacilityId()) || scopes.containsKey(info.getFacilityId())) {
			throw new DuplicateKeyException(info.getFacilityId());
		}
		nodes.put(info.getFacilityId(), info);
	}

	public synchronized void modifyNode(NodeInfo info) throws FacilityNotFoundException {
		found(nodes, info.getFacilityId());
		nodes.put(info.getFacilityId(), info);
	}

	public synchronized boolean isNode(String facilityId) {
		return nodes.containsKey(facilityId);
	}

	public synchronized ScopeInfo getScopeProperty(String facilityId) throws FacilityNotFoundException {
		return found(scopes, facilityId);
	}

	public synchronized Property getScopeProperty(String facilityId, int mode, Locale locale)
			throws FacilityNotFoundException {
		ScopeInfo scope = found(scopes, facilityId);
		return new Property("scope", null).addChildren(new Property("facilityId", scope.getFacilityId()))
				.addChildren(new Property("facilityName", scope.getFacilityName()))
				.addChildren(new Property("description", scope.getDescription()));
	}

	public synchronized void addScope(String parentFacilityId, ScopeInfo info) throws CreateException {
		if (nodes.containsKey(info.getFacilityId()) || scopes.containsKey(info.getFacilityId())) {
			throw new DuplicateKeyException(info.getFacilityId());
		}
		if (parentFacilityId != null && parentFacilityId.length() > 0 && !scopes.containsKey(parentFacilityId)) {
			throw new CreateException("no parent scope " + parentFacilityId);
		}
		scopes.put(info.getFacilityId(), info);
		parents.put(info.getFacilityId(), parentFacilityId == null ? "" : parentFacilityId);
		members.put(info.getFacilityId(), new LinkedHashSet<String>());
	}

	public synchronized void modifyScope(ScopeInfo info) throws FacilityNotFoundException {
		found(scopes, info.getFacilityId());
		scopes.put(info.getFacilityId(), info);
	}

	public synchronized void assignNodeScope(String scopeId, String[] facilityIds) throws FacilityNotFoundException {
		found(scopes, scopeId);
		for (String id : facilityIds) {
			found(nodes, id);
		}
		for (String id : facilityIds) {
			members.get(scopeId).add(id);
		}
	}

	public synchronized void releaseNodeScope(String scopeId, String[] facilityIds) {
		if (members.containsKey(scopeId)) {
			for (String id : facilityIds) {
				members.get(scopeId).remove(id);
			}
		}
	}

	public synchronized ArrayList getExecTargetFacilityIdList(String facilityId) {
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		if (nodes.containsKey(facilityId)) {
			ids.add(facilityId);
		}
		collectNodes(facilityId, ids);
		return new ArrayList<String>(ids);
	}

	private void collectNodes(String scopeId, LinkedHashSet<String> ids) {
		if (members.containsKey(scopeId)) {
			ids.addAll(members.get(scopeId));
		}
		for (Map.Entry<String, String> entry : parents.entrySet()) {
			if (entry.getValue().equals(scopeId)) {
				collectNodes(entry.getKey(), ids);
			}
		}
	}

	public synchronized Property getNodeProperty(String facilityId, int mode, Locale locale)
			throws FacilityNotFoundException {
		NodeInfo node = found(nodes, facilityId);
		return new Property("node", null).addChildren(new Property("facilityId", node.getFacilityId()))
				.addChildren(new Property("facilityName", node.getFacilityName()));
	}

	public synchronized HashMap<String, Object> getNodeDetail(String facilityId, ArrayList<String> attributes)
			throws FacilityNotFoundException {
		NodeInfo node = found(nodes, facilityId);
		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("ccPlatform", node.getPlatformFamily());
		all.put("ipProtocolNumber", node.getIpAddressVersion());
		all.put("ipNetworkNumber", node.getIpAddressV4());
		all.put("ccIpNetworkNumberV6", node.getIpAddressV6());
		HashMap<String, Object> detail = new HashMap<String, Object>();
		for (String attribute : attributes) {
			detail.put(attribute, all.get(attribute));
		}
		return detail;
	}

	public synchronized ArrayList getScopeList(String parentFacilityId) {
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (Map.Entry<String, String> entry : parents.entrySet()) {
			if (entry.getValue().equals(parentFacilityId)) {
				ScopeInfo scope = scopes.get(entry.getKey());
				list.add(new ArrayList<String>(Arrays.asList(scope.getFacilityId(), scope.getFacilityName(),
						scope.getDescription())));
			}
		}
		return list;
	}

	public synchronized void deleteNode(String facilityId) throws FacilityNotFoundException {
		found(nodes, facilityId);
		nodes.remove(facilityId);
		for (LinkedHashSet<String> ids : members.values()) {
			ids.remove(facilityId);
		}
	}

	public synchronized void deleteScope(String facilityId) throws FacilityNotFoundException {
		found(scopes, facilityId);
		for (Object child : getScopeList(facilityId)) {
			deleteScope((String) ((ArrayList) child).get(0));
		}
		scopes.remove(facilityId);
		parents.remove(facilityId);
		members.remove(facilityId);
	}

	public synchronized FacilityTreeItem getFacilityTree(Locale locale) {
		FacilityTreeItem root = new FacilityTreeItem(null, null);
		addScopes(root, "");
		return root;
	}

	private void addScopes(FacilityTreeItem parent, String parentId) {
		for (Map.Entry<String, String> entry : parents.entrySet()) {
			if (entry.getValue().equals(parentId)) {
				ScopeInfo scope = scopes.get(entry.getKey());
				FacilityTreeItem item = new FacilityTreeItem(parent, facility(scope.getFacilityId(), scope.getFacilityName(), 0));
				addScopes(item, scope.getFacilityId());
				for (String nodeId : members.get(scope.getFacilityId())) {
					new FacilityTreeItem(item, facility(nodeId, nodes.get(nodeId).getFacilityName(), 1));
				}
			}
		}
	}

	private static FacilityInfo facility(String id, String name, int type) {
		FacilityInfo info = new FacilityInfo();
		info.setFacilityId(id);
		info.setFacilityName(name);
		info.setFacilityType(type);
		return info;
	}

	static <T> T found(Map<String, T> map, String id) throws FacilityNotFoundException {
		if (!map.containsKey(id)) {
			throw new FacilityNotFoundException(id);
		}
		return map.get(id);
	}
}
