package om.model;

/**
 * Codes of the label meta types; Labels and Rules keep one map per code.
 */
public class LabelMetaTypes {

	public static final int OBJECT = 1;
	public static final int RELATION = 2;
	public static final int ATTRIBUTE = 3;
	public static final int CONTENT = 4;

}//LabelMetaTypes
