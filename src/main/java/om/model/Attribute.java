/*
 * Plain holder of one stored value: its id, label, value and content type.
 */
package om.model;

/**
 * A stored labelled value of an item.
 */
public class Attribute {

	private String id = null;
	private String contentType = null;
	private String label = null;
	private String value = null;

	/**
	 * The id stays null until setId is called, and Attributes.addPK keys each attribute by getId.
	 */
	public Attribute() {
	}//CNSTR

	public Attribute(String id) {
		this.id = id;
	}//CNSTR

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getContentType() { return contentType; }
	public void setContentType(String contentType) { this.contentType = contentType; }

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

}//Attribute
