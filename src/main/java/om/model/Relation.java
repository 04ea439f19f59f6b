package om.model;

/**
 * A stored link from the left item (source) to the right item (sink); its label is the eigen name.
 */
public class Relation extends Item {

	private String leftItemId = null;
	private String rightItemId = null;

	public Relation() {
	}//CNSTR

	public Relation(String id) {
		super(id);
	}//CNSTR

	public String getLeftItemId() { return leftItemId; }
	public void setLeftItemId(String leftItemId) { this.leftItemId = leftItemId; }

	public String getRightItemId() { return rightItemId; }
	public void setRightItemId(String rightItemId) { this.rightItemId = rightItemId; }

}//Relation
