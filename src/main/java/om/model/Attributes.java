package om.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes keyed by id, in insertion order.
 */
public class Attributes {

	private Map<String, Attribute> attributes = new LinkedHashMap<>();

	/**
	 * Adds the object under its id, replacing one stored under the same id.
	 */
	public void addPK(Attribute o) {
		attributes.put(o.getId(), o);
	}//addPK

	public Attribute get(String id) {
		return attributes.get(id);
	}//get

	public void remove(String id) {
		attributes.remove(id);
	}//remove

	public int size() {
		return attributes.size();
	}//size

	public Iterator<String> keyIterator() {
		return attributes.keySet().iterator();
	}//keyIterator

	public void clear() {
		attributes.clear();
	}//clear

	public Map<String, Attribute> getAttributes() { return attributes; }
	public void setAttributes(Map<String, Attribute> attributes) { this.attributes = attributes; }

}//Attributes
