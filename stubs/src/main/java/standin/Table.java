// Manager stand-in: one kind of setting kept in memory by ID, in the order it was added.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

/**
 * Keeps rows by ID in insertion order; get, modify and delete throw FinderException for unknown
 * IDs, and add throws DuplicateKeyException.
 */
public class Table<T> {
	private final LinkedHashMap<String, T> rows = new LinkedHashMap<String, T>();

	public synchronized ArrayList<String> ids() {
		return new ArrayList<String>(rows.keySet());
	}

	public synchronized ArrayList<T> values() {
		return new ArrayList<T>(rows.values());
	}

	public synchronized boolean has(String id) {
		return rows.containsKey(id);
	}

	public synchronized T get(String id) throws FinderException {
		if (!rows.containsKey(id)) {
			throw new FinderException(id);
		}
		return rows.get(id);
	}

	public synchronized void add(String id, T row) throws DuplicateKeyException {
		if (rows.containsKey(id)) {
			throw new DuplicateKeyException(id);
		}
		rows.put(id, row);
	}

	public synchronized void modify(String id, T row) throws FinderException {
		get(id);
		rows.put(id, row);
	}

	public synchronized void delete(String id) throws FinderException {
		get(id);
		rows.remove(id);
	}
}
