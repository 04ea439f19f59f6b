package om.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Relations keyed by id, in insertion order.
 */
public class Relations {

	private Map<String, Relation> relations = new LinkedHashMap<>();

	/**
	 * Adds the object under its id, replacing one stored under the same id.
	 */
	public void add(Relation o) {
		relations.put(o.getId(), o);
	}//add

	public Relation get(String id) {
		return relations.get(id);
	}//get

	public void remove(String id) {
		relations.remove(id);
	}//remove

	public int size() {
		return relations.size();
	}//size

	public Iterator<String> keyIterator() {
		return relations.keySet().iterator();
	}//keyIterator

	public void clear() {
		relations.clear();
	}//clear

	public Map<String, Relation> getRelations() { return relations; }
	public void setRelations(Map<String, Relation> relations) { this.relations = relations; }

}//Relations
