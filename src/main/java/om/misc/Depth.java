package om.misc;

/**
 * How far EntityBuilder.collect follows links: 0 gives no links, 1 gives the related entities
 * without links of their own.
 */
public class Depth {

	private int value = 0;

	public Depth(int value) {
		this.value = value;
	}//CNSTR

	public int getValue() {
		return value;
	}//getValue
}//Depth
