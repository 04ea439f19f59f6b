package om.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Items keyed by id, in insertion order.
 */
public class Items {

	private Map<String, Item> items = new LinkedHashMap<>();

	/**
	 * Adds the object under its id, replacing one stored under the same id.
	 */
	public void addPK(Item o) {
		items.put(o.getId(), o);
	}//addPK

	public Item get(String id) {
		return items.get(id);
	}//get

	public void remove(String id) {
		items.remove(id);
	}//remove

	public int size() {
		return items.size();
	}//size

	public Iterator<String> keyIterator() {
		return items.keySet().iterator();
	}//keyIterator

	public void clear() {
		items.clear();
	}//clear

	public Map<String, Item> getItems() { return items; }
	public void setItems(Map<String, Item> items) { this.items = items; }

}//Items
