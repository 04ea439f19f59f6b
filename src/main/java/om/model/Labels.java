package om.model;

import basics.testing.Units;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.SUtl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The label-part of the shaper schema model: lists of labels per label meta
 * type, and sets of values per content label.
 * 
 * @see LabelMetaTypes
 */
public class Labels {
	
	private static final String E0 = "Invalid label meta type (%).";
	private static final String E1 = "Label Null not allowed.";
	/**
	 * container for lists of labels
	 */
	private Map<Integer, List<String>> typedLabelMaps;
	/**
	 * CONTENT label to its values; a set is created only for a label that has none, and remove
	 * drops it.
	 */
	private Map<String, Set<String>> valuesToContent;

	/**
	 * creates empty label lists for all label meta types
	 */
	public Labels() {
		clear();
	}

	public void clear() {
		typedLabelMaps = new HashMap<>();
		typedLabelMaps.put(LabelMetaTypes.OBJECT, new ArrayList<String>());
		typedLabelMaps.put(LabelMetaTypes.RELATION, new ArrayList<String>());
		typedLabelMaps.put(LabelMetaTypes.ATTRIBUTE, new ArrayList<String>());
		typedLabelMaps.put(LabelMetaTypes.CONTENT, new ArrayList<String>());
		valuesToContent = new HashMap<>();
	}

	/**
	 * @return num kinds of label types
	 */
	public int size() {
		// Counts meta types, not labels, so it is 4 after clear() however many labels are added.
		return typedLabelMaps.size();
	}

	/**
	 * @return number of labels of the given type; an unknown type raises a Failure.
	 */
   public int size(int type) {
		return getLabelsOfType(type).size();
	}

	/**
	 * A null label throws before the type check; Failure is unchecked, since remove and size don't
	 * declare it.
	 */
	public boolean contains(int type, String label) throws Problem {
		if (label == null)
			throw new Failure(E1);
		return getLabelsOfType(type).contains(label);
	}

	/**
	 * Registers the label as CONTENT label if needed and adds the value to its set.
	 * 
	 * @return always true
	 */
	public boolean addValueToContent(String label, String value) throws Problem {
		if (label == null)
			throw new Failure(E1);
		// The lists keep insertion order and stay free of duplicates only through these contains
		// checks.
		if (!contains(LabelMetaTypes.CONTENT, label))
			typedLabelMaps.get(LabelMetaTypes.CONTENT).add(label);

		// A label already listed through add keeps its existing set, and values accumulate.
		if (!valuesToContent.containsKey(label))
			valuesToContent.put(label, new HashSet<String>());
		valuesToContent.get(label).add(value);

		return true;
	}

	/**
	 * Remove a value from the content set of a label.
	 * @return true if the item was found and thus removed.
	 */
	public boolean removeValueToContent(String label, String value) {
		// The label and an empty set stay in place after its last value is removed.
		if (valuesToContent.containsKey(label) &&
			valuesToContent.get(label).contains(value)) {
			valuesToContent.get(label).remove(value);			
			return true;
		}
		return false;
	}

	/**
	 * the currently defined set of values for the given label. 
	 * @return null if there is no set in the map.
	 */
	  public Set<String> getValueToContent(String label) {
		// The live set, so callers can change it directly; after add with CONTENT it is an empty
		// set, not null.
		if (valuesToContent.containsKey(label))
			return valuesToContent.get(label);
		return null;
	}

	/**
	 * Adds a label of the given type; a new CONTENT label gets an empty value set.
	 */
	 public void add(int type, String label) throws Problem {
		if (label == null)
			throw new Failure(E1);
		List<String> list = getLabelsOfType(type);
		// Adding an existing label does nothing, so its value set is not reset.
		if (!list.contains(label)) {
			list.add(label);
			if (LabelMetaTypes.CONTENT == type)
				valuesToContent.put(label, new HashSet<String>());
		}
	}

	 public void remove(int type, String label) {
		if (label == null)
			throw new Failure(E1);
		List<String> list = getLabelsOfType(type);
		if (list.contains(label)) {
			// add keeps labels unique, so List.remove(Object) drops the only occurrence.
			list.remove(label);
			if (LabelMetaTypes.CONTENT == type)
				if (valuesToContent.containsKey(label))
					valuesToContent.remove(label);
		}
	}

    /**
     * The live list; changes through it bypass the null and duplicate checks.
     */
    public List<String> getLabels(int type) {
		return getLabelsOfType(type);
	}

	/**
	 * handles the basic access to label contents
	 */
	private List<String> getLabelsOfType(int type) {
		// Valid keys are the LabelMetaTypes constants put in clear(); any other number, or one
		// missing from a map set through setTypedLabelMaps, raises Failure.
		if (typedLabelMaps.containsKey(type))
			return typedLabelMaps.get(type);
		else
			throw new Failure(SUtl.sprint(E0, type));
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("OBJECTS={");
		// Each type is wrapped separately, so a missing type prints its error text and the rest
		// still print.
		try {
			s.append(getLabelsOfType(LabelMetaTypes.OBJECT).toString());
		} catch (Exception e) {
			s.append(e.getMessage());
		}
		s.append("} RELATIONS={");
		try {
			s.append(getLabelsOfType(LabelMetaTypes.RELATION).toString());
		} catch (Exception e) {
			s.append(e.getMessage());
		}

		s.append("} ATTRIBUTES={");
		try {
			s.append(getLabelsOfType(LabelMetaTypes.ATTRIBUTE).toString());
		} catch (Exception e) {
			s.append(e.getMessage());
		}
		s.append("} CONTENT={");
		try {
			s.append(getLabelsOfType(LabelMetaTypes.CONTENT).toString());
		} catch (Exception e) {
			s.append(e.getMessage());
		}

		s.append("}");
		return s.toString();
	}

	public Map<Integer, List<String>> getTypedLabelMaps() {
		return typedLabelMaps;
	}

	/**
	 * Replaces the lists but leaves valuesToContent as it is.
	 */
	public void setTypedLabelMaps(Map<Integer, List<String>> container) {
		this.typedLabelMaps = container;
	}

	public static void unittest() {
		Labels r = new Labels();
		try {
			r.add(LabelMetaTypes.OBJECT, "L1");
			Units.assertFalse(r.contains(LabelMetaTypes.ATTRIBUTE, "L1"), "no label L1 for attribute defined.");
			Units.assertFalse(r.contains(LabelMetaTypes.OBJECT, "L2"), "no label L2 for OBJECT defined yet.");
			Units.assertTrue(r.contains(LabelMetaTypes.OBJECT, "L1"), "labels L1 was defined");
			r.add(LabelMetaTypes.OBJECT, "L2");
			r.add(LabelMetaTypes.OBJECT, "L3");
			// The same label may exist under different types, because the lists are per type.
			r.add(LabelMetaTypes.ATTRIBUTE, "L3");
			Units.assertTrue(r.size(LabelMetaTypes.OBJECT) == 3,"3 labels were defined for OBJECT, not " + r.size(LabelMetaTypes.OBJECT));
			Units.assertTrue(r.size() == 4, "4 labels were defined, not " + r.size());
			Units.assertTrue(r.getLabels(LabelMetaTypes.OBJECT).size() == 3, "3 labels expected for OBJECT, not " + r.size());

		} catch (Exception e) {
			Units.handleAsFailure(e);
		}

	}

}
