/*
 * Keeps a registry of Definition objects keyed by their object class in a synchronized hash map.
 * add keeps the first definition for a class and only traces a duplicate, while set overwrites.
 * get falls back to a fresh empty Definition instead of null. clear swaps in a new map, so
 * references obtained earlier from getDefinitions keep the old contents.
 */
package om.model;

import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Object-Definitions model
 * with mapping from ObjectClass to Definitions
 * 
 */
public class Definitions {

	private Map<String, Definition> definitions;

	public Definitions() {
		clear();
	}

	public void clear() {
		definitions = new HashMap<>();
		// Wrapping makes single calls on the map synchronized; setDefinitions can later replace it
		// with any map.
		definitions = Collections.synchronizedMap(definitions);

	}

	public int size() {
		// Gives -1 only when the map was set to null through setDefinitions.
		return (definitions == null) ? -1 : definitions.size();
	}

	
	/**
	 * Adds the definition unless one for its object class is already registered;
	 * in that case only a trace is written.
	 */
	public void add(Definition def) {
		String key = def.getObjectClass();
		if (definitions.containsKey(key))
			SysUtl.trace(
					"Adding failed. A definition with (%) is in the the dictionary: %",
					key, definitions.get(key).toString());
		else
			definitions.put(key, def);

	}

	public void set(Definition def) {
		definitions.put(def.getObjectClass(), def);
	}

	public Definition get(String objectClass) {
		if (!definitions.containsKey(objectClass))
			return new Definition();
		return definitions.get(objectClass);
	}

	public boolean contains(String name) throws Problem {
		return definitions.containsKey(name);
	}

	public void remove(String name) {
		definitions.remove(name);
	}

	public Iterator<String> nameIterator() {
		return definitions.keySet().iterator();
	}

	public List<Definition> getAllDefinitions() {
		List<Definition> list = new ArrayList<>();
		Iterator<String> iter = definitions.keySet().iterator();
		while (iter.hasNext()) {
			list.add(definitions.get(iter.next()));
		}
		// The list is a snapshot in key-set order and cannot be modified, but the definitions in
		// it are the stored instances.
		return Collections.unmodifiableList(list);
	}

	public Map<String, Definition> getDefinitions() {
		// Returns the live map, so changes through it act on the registry directly.
		return definitions;
	}

	public void setDefinitions(Map<String, Definition> definitions) {
		this.definitions = definitions;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		Iterator<Definition> iter = getAllDefinitions().iterator();
		Definition d;
		while (iter.hasNext()) {
			d = iter.next();
			s.append(d.toString());
			s.append(";");
		}
		return s.toString();
	}

	public static void unittest() {
	}

}
