package om.model;

import basics.unexpected.Failure;
import basics.utl.EmptyIterator;
import basics.utl.SUtl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rule texts by label meta type, label and rule key.
 * 
 * @see LabelMetaTypes
 */
public class Rules {

	private static final String E0 = "Invalid label meta type (%).";

	/**
	 * type -> label -> rule key -> rule
	 */
	private Map<Integer, Map<String, Map<String, String>>> typedRuleMaps;

	/**
	 * creates empty rule maps for all label meta types
	 */
	public Rules() {
		clear();
	}//CNSTR

	public void clear() {
		typedRuleMaps = new HashMap<>();
		typedRuleMaps.put(LabelMetaTypes.OBJECT, new LinkedHashMap<>());
		typedRuleMaps.put(LabelMetaTypes.RELATION, new LinkedHashMap<>());
		typedRuleMaps.put(LabelMetaTypes.ATTRIBUTE, new LinkedHashMap<>());
		typedRuleMaps.put(LabelMetaTypes.CONTENT, new LinkedHashMap<>());
	}//clear

	/**
	 * Puts the rule under the key of the label, replacing the rule held there.
	 */
	public void putRule(int type, String label, String key, String rule) {
		Map<String, Map<String, String>> labels = getRulesOfType(type);
		if (!labels.containsKey(label))
			labels.put(label, new LinkedHashMap<>());
		labels.get(label).put(key, rule);
	}//putRule

	/**
	 * Gives null when the label has no such rule.
	 */
	public String getRule(int type, String label, String key) {
		Map<String, String> rules = getRulesOfType(type).get(label);
		return rules == null ? null : rules.get(key);
	}//getRule

	public boolean containsRule(int type, String label, String key) {
		Map<String, String> rules = getRulesOfType(type).get(label);
		return rules != null && rules.containsKey(key);
	}//containsRule

	public Iterator<String> iterateLabels(int type) {
		return getRulesOfType(type).keySet().iterator();
	}//iterateLabels

	public Iterator<String> iterateRuleKeys(int type, String label) {
		Map<String, String> rules = getRulesOfType(type).get(label);
		return rules == null ? new EmptyIterator<String>() : rules.keySet().iterator();
	}//iterateRuleKeys

	public Iterator<Map.Entry<String, String>> iterateRuleEntries(int type, String label) {
		Map<String, String> rules = getRulesOfType(type).get(label);
		return rules == null ? new EmptyIterator<Map.Entry<String, String>>() : rules.entrySet().iterator();
	}//iterateRuleEntries

	/**
	 * @return num kinds of label types, as Labels.size()
	 */
	public int size() {
		return typedRuleMaps.size();
	}//size

	/**
	 * @return number of labels with rules of the given type
	 */
	public int size(int type) {
		return getRulesOfType(type).size();
	}//size

	/**
	 * @return number of rules of the label
	 */
	public int size(int type, String label) {
		Map<String, String> rules = getRulesOfType(type).get(label);
		return rules == null ? 0 : rules.size();
	}//size

	/**
	 * An unknown type raises a Failure, as in Labels.
	 */
	private Map<String, Map<String, String>> getRulesOfType(int type) {
		if (typedRuleMaps.containsKey(type))
			return typedRuleMaps.get(type);
		else
			throw new Failure(SUtl.sprint(E0, type));
	}//getRulesOfType

	public Map<Integer, Map<String, Map<String, String>>> getTypedRuleMaps() {
		return typedRuleMaps;
	}

	public void setTypedRuleMaps(Map<Integer, Map<String, Map<String, String>>> typedRuleMaps) {
		this.typedRuleMaps = typedRuleMaps;
	}

}//Rules
