/*
 * Holds one stored object as plain bean properties: id, object class, content type, eigen name, a
 * list of attribute ids and a position, each read and replaced directly by its getter and setter.
 */
package om.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored object: its class, content type, eigen name and the ids of its attributes.
 */
public class Item {

	private String id = null;
	private String objectClass = null;
	private String contentType = null;
	private String eigenName = null;
	/**
	 * A new item starts with an empty list, not null; the getter returns this same list, so adding
	 * ids through it changes the item.
	 */
	private List<String> attributeIdList = new ArrayList<>();
	private int position = 0;

	public Item() {
	}//CNSTR

	public Item(String id) {
		this.id = id;
	}//CNSTR

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getObjectClass() { return objectClass; }
	public void setObjectClass(String objectClass) { this.objectClass = objectClass; }

	public String getContentType() { return contentType; }
	public void setContentType(String contentType) { this.contentType = contentType; }

	public String getEigenName() { return eigenName; }
	public void setEigenName(String eigenName) { this.eigenName = eigenName; }

	public List<String> getAttributeIdList() { return attributeIdList; }
	public void setAttributeIdList(List<String> attributeIdList) { this.attributeIdList = attributeIdList; }

	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }

}//Item
