/*
 * Manages the schema metadata of an OpenMind store: declared labels per meta type,
 * per-object-class definitions with their attribute fields and link sources and sinks, rules keyed
 * by label type and label, and settings. Each operation fetches the current Labels, Definitions,
 * Rules or Settings object from getPM() by its class with a null id and changes it in memory.
 * defineSource and defineSink also write Definitions back through storeDefinitions. Label removal
 * runs through removeLabel, which delegates to removeObject or removeRelation to strip references
 * from every definition before the label itself is removed.
 */
package om.db;

import basics.unexpected.Problem;
import basics.utl.EmptyIterator;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import om.api.OpenMind;
import om.model.Definition;
import om.model.Definitions;
import om.model.LabelMetaTypes;
import om.model.Labels;
import om.model.Rules;
import om.model.Settings;

/**
 * Label types are the LabelMetaTypes codes: object class, relation, attribute, content type.
 * Most public methods catch every Throwable, pass it to om.handleProblem, and return false,
 * "", null or an empty result instead of throwing. Methods declared with throws Problem do not
 * catch and let the caller handle failures.
 */
public class MetaProvider extends AbstractProvider {
	
	/**
	 * Passes the OpenMind instance to AbstractProvider; the om whose handleProblem every catch
	 * block calls is not declared here and comes from there.
	 */
	public MetaProvider(OpenMind om) {
		super(om);
	}

	//-------------------------------------------------------------------
	// rename definitions (not yet implemented)
	//-------------------------------------------------------------------
	public boolean renameObjectClass (String labelOld, String labelNew) {
		try {
			if (!existsObjectClass(labelOld)) return false;
			SysUtl.trace("Renaming Object Type Label is not yet implemented!");
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean renameContentType (String labelOld, String labelNew) {
		try {
			if (!existsContentType(labelOld)) return false;
			SysUtl.trace("Renaming Object Type Label is not yet implemented!");
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean renameAttributeName (String labelOld, String labelNew) {
		try {
			if (!existsAttributeName(labelOld)) return false;
			SysUtl.trace("Renaming Object Type Label is not yet implemented!");
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean renameRelationName (String labelOld, String labelNew) {
		try {
			if (!containsRelationLabel(labelOld)) return false;
			SysUtl.trace("Renaming Object Type Label is not yet implemented!");
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	//-------------------------------------------------------------------
	// declarations
	//-------------------------------------------------------------------
	public boolean declareObjectClass (String label) {
		try {
			// Checking first means a repeated declaration returns true without calling labels.add
			// a second time.
			if (existsObjectClass(label)) return true;
			var labels = getLabels(); 
			labels.add(LabelMetaTypes.OBJECT, label);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
		
	/**
	 * Adds the label under the given meta type with no existence check, so callers that need a
	 * repeat call to be harmless test first, as declareContentType does. Failures are reported
	 * here and turned into false, so nothing from this call reaches the callers' own catch blocks.
	 */
	private boolean declareLabel (int type, String label) {
		try {
			var labels = getLabels(); 
			labels.add(type, label);
			return true;
			
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	/**
	 * Has no catch of its own, so any Throwable from getLabels or remove reaches the caller's
	 * catch block. It returns true whenever it completes, which lets it end the or-expression in
	 * undeclareContentType.
	 */
	private boolean undeclareLabel (int type, String label) {
		var labels = getLabels(); 
		labels.remove(type, label);
		return true;
	}
	
	public boolean declareAttributeName (
		String objectType, String attributeLabel, String contentType
	) {
		// Requires the attribute label to be declared as ATTRIBUTE and the object type to already
		// have a definition. Either gap raises a Problem that the catch block reports, giving
		// false. Unlike defineAttributeName, this overload never creates a definition.
		try {
			var labels = getLabels();
			if (!labels.contains(LabelMetaTypes.ATTRIBUTE, attributeLabel)) 
				throw new Problem("Unknown attribute type: " + attributeLabel);
			
			var defs = getDefinitions();
			if (!defs.contains(objectType)) 
				throw new Problem("Unknown definition: " + objectType);
			
			var def = defs.get(objectType); 
			def.addFieldLabel(attributeLabel, contentType);
			defs.set(def);
			return true;
			
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean declareContentType (String label) {
		try {
			// Short-circuits: an already declared content type yields true without calling
			// declareLabel, so no second entry is added.
			return existsContentType(label) 
				|| declareLabel(LabelMetaTypes.CONTENT, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean declareAttributeName (String label) {
		try {
			// Adds to the ATTRIBUTE labels without consulting existsAttributeName first.
			return declareLabel(LabelMetaTypes.ATTRIBUTE, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean declareRelationLabel (String label) {
		try {
			return declareLabel(LabelMetaTypes.RELATION, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean undeclareContentType (String label) {
		try {
			// An undeclared content type counts as already removed and yields true at once.
			// Otherwise the result is undeclareLabel's.
			return !existsContentType(label) 
				|| undeclareLabel(LabelMetaTypes.CONTENT, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean undeclareAttributeName (String label) {
		try {
			return undeclareLabel(LabelMetaTypes.ATTRIBUTE, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean undeclareRelationLabel (String label) {
		try {
			return undeclareLabel(LabelMetaTypes.RELATION, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean undeclareObjectClass (String label) {
		try {
			// An undeclared class is treated as already removed and yields true.
			if (!existsObjectClass(label)) return true;
			var labels = getLabels();
			labels.remove(LabelMetaTypes.OBJECT, label);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	//-------------------------------------------------------------------
	public boolean undefineLinkSource 
	(String objectClass, String relationLabel) {
		// A class without a definition has nothing to undefine, so true is returned. Otherwise the
		// relation is dropped from the definition's link sources and the definition is set back
		// into Definitions.
		try {
			var defs = getDefinitions();
			Definition def = null;
			if (!defs.contains(objectClass)) return true;
			def = defs.get(objectClass);
			def.removeLinkSourceLabel(relationLabel);
			defs.set(def);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	//-------------------------------------------------------------------
	public boolean undefineLinkSink 
	(String objectType, String relationLabel) {
		// Mirrors undefineLinkSource on the sink side of the definition.
		try {
			var defs = getDefinitions();
			if (!defs.contains(objectType)) return true;
			var def = defs.get(objectType); 
			def.removeLinkSinkLabel(relationLabel);
			defs.set(def);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	//-------------------------------------------------------------------
	// definitions
	//-------------------------------------------------------------------
	public boolean defineObjectClass (String objectClass) {
		try {
			var defs = getDefinitions();
			// An existing definition is kept untouched, so its fields and links survive a repeated
			// call. Only a missing class gets a fresh Definition named after it.
			if (defs.contains(objectClass)) return true;
			var def = new Definition();
			def.setObjectClass(objectClass);
			defs.set(def);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean defineAttributeName 
	(String objectClass, String name, String contentType) {
		// Creates the definition when the class has none, so neither the class nor the attribute
		// label needs a prior declaration. Example: defineAttributeName("Person", "age", "int") on
		// a store without a Person definition yields one with a single field age of content type
		// int.
		try {
			var defs = getDefinitions();
			Definition def = null;
			if (!defs.contains(objectClass)) {
				def = new Definition();
				def.setObjectClass(objectClass);
			} else def = defs.get(objectClass);
			def.addFieldLabel(name, contentType);
			defs.set(def);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean defineSource (
		String objectClass, String label, String source
	) {
		// Only the relation label is validated; the object class gets a definition on demand.
		// After defs.set, the whole Definitions object is handed to storeDefinitions and so to
		// makePersistent.
		try {
			var labels = getLabels();
			if(!labels.contains(LabelMetaTypes.RELATION, label)) 
				throw new Problem("Unknown relation: " + label);
			
			var defs = getDefinitions();
			Definition def = null;
			if (!defs.contains(objectClass)) {
				def = new Definition();
				def.setObjectClass(objectClass);
			} else def = defs.get(objectClass);
			def.addLinkSourceLabel(label, source);
			defs.set(def);
			storeDefinitions(defs);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean defineSink (String objectClass, String label) {
		// Records only the relation label on the sink side. Which classes the relation points to
		// is kept on the source side by defineSource.
		try {
			var labels = getLabels();
			if(!labels.contains(LabelMetaTypes.RELATION, label)) 
				throw new Problem("Unknown relation: " + label);
			
			var defs = getDefinitions();
			Definition def = null;
			if (!defs.contains(objectClass)) {
				def = new Definition();
				def.setObjectClass(objectClass);
			} else def = defs.get(objectClass);
			def.addLinkSinkLabel(label);
			defs.set(def);
			storeDefinitions(defs);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public Iterator<Map.Entry<String, String>> iterateAttributeRules (
		String attLabel
	) {
		// Starts as null so that a failure in getRules or iterateRuleEntries leaves it null, and
		// the method falls back to an EmptyIterator. Callers can therefore loop over the result
		// without a null check.
		Iterator<Map.Entry<String, String>> iterator = null;
		try {
			var rules = getRules();
			iterator = rules.iterateRuleEntries(LabelMetaTypes.ATTRIBUTE, attLabel);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return iterator != null ? iterator : new EmptyIterator();
	}
	
	public Iterator<Map.Entry<String, String>> iterateRelationRules (
		String relLabel
	) {
		// Same null-to-EmptyIterator fallback as iterateAttributeRules, for RELATION rules.
		Iterator<Map.Entry<String, String>> iterator = null;
		try {
			var rules = getRules();
			iterator = rules.iterateRuleEntries(LabelMetaTypes.RELATION, relLabel);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return iterator != null ? iterator : new EmptyIterator();
	}
	
	public Iterator<String> iterateRelationRuleIDs (String relLabel) {
		// Yields only the rule keys of the relation, with the same EmptyIterator fallback.
		Iterator<String> iterator = null;
		try {
			var rules = getRules();
			iterator = rules.iterateRuleKeys(LabelMetaTypes.RELATION, relLabel);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return iterator != null ? iterator : new EmptyIterator();
	}
	
	//-------------------------------------------------------------------
	// meta Persistent getters and setters
	//-------------------------------------------------------------------
	public Settings getSettings () {
		// Unlike the iterator methods, this returns null when the lookup fails, so callers must
		// check the result.
		Settings settings = null;
		try {
			settings = (Settings) getPM().getPersistent(Settings.class, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return settings;
	}

	public void storeSettings (Settings settings) {
		try {
			// Writes under the same class key and null id that getSettings reads.
			getPM().makePersistent(Settings.class, settings, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}

	public Labels getLabels () {
		Labels labels = null;
		try {
			// Returns null after reporting the problem when the persistence lookup fails.
			labels = (Labels) getPM().getPersistent(Labels.class, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return labels;
	}

	public void storeLabels (Labels labels) {
		try {
			// Uses the Labels class key with a null id, matching getLabels.
			getPM().makePersistent(Labels.class, labels, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}

	public Definitions getDefinitions () {
		Definitions definitions = null;
		try {
			// Returns null after reporting the problem when the lookup fails.
			definitions = (Definitions) getPM().getPersistent(Definitions.class, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return definitions;
	}

	public void storeDefinitions (Definitions definitions) {
		try {
			// Same class key and null id that getDefinitions reads.
			getPM().makePersistent(Definitions.class, definitions, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}

	/**
	 * Returns the definition for the id, or an empty definition if none exists.
	 */
	public Definition getDefinition (String id) {
		Definition definition = null;
		try {
			// If the lookup fails or yields null, the fallback below returns a new Definition that
			// is not part of Definitions.
			definition = getDefinitions().get(id);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return definition != null ? definition : new Definition();
	}

	public boolean isdef (String id) {
		try {
			// True only when Definitions holds an entry for the id; a lookup failure reads as
			// false.
			return getDefinitions().contains(id);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}

	public Rules getRules () {
		Rules rules = null;
		try {
			// Returns null after reporting the problem when the lookup fails.
			rules = (Rules) getPM().getPersistent(Rules.class, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return rules;
	}

	public void storeRules (Rules rules) {
		try {
			// Same class key and null id that getRules reads.
			getPM().makePersistent(Rules.class, rules, null);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}

	public List<String> listObjectClasses () {
		List<String> list = null;
		try {
			// The fallback below is an empty ArrayList, so callers never receive null.
			list = getLabels().getLabels(LabelMetaTypes.OBJECT);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return list != null ? list : new ArrayList<String>();
	}

	public String getAttributeRule (String attribute, String ruleKey) {
		try {
			var rules = getRules();
			// Checks containsRule first, so a missing rule yields "" instead of reaching getRule.
			// Both a missing rule and a failure give "", so callers cannot tell them apart.
			if (!rules.containsRule(LabelMetaTypes.ATTRIBUTE, attribute, ruleKey)) 
				return "";
			
			return SUtl.$(rules.getRule(LabelMetaTypes.ATTRIBUTE, attribute, ruleKey)); 
		} catch (Throwable t) {
			om.handleProblem(t);
			return "";
		}
	}

	public String getRelationRule (String relation, String ruleKey) {
		try {
			var rules = getRules();
			// Same lookup as getAttributeRule, using the RELATION rules.
			if (!rules.containsRule(LabelMetaTypes.RELATION, relation, ruleKey)) 
				return "";
			
			return SUtl.$(rules.getRule(LabelMetaTypes.RELATION, relation, ruleKey)); 
		} catch (Throwable t) {
			om.handleProblem(t);
			return "";
		}
	}
	
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public boolean existsObjectClass (String label) {
		List<String> list = null;
		try {
			var labels = getLabels();
			// A linear scan with String.equals on the stored labels gives an exact, case-sensitive
			// match. A null label never matches, because equals is called on the stored value.
			list = labels.getLabels(LabelMetaTypes.OBJECT);
			for (String l : list) {
				if (l.equals(label)) return true; 
			}
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean existsContentType (String label) {
		List<String> list = null;
		try {
			var labels = getLabels();
			// Same exact linear scan as existsObjectClass, over the CONTENT labels.
			list = labels.getLabels(LabelMetaTypes.CONTENT);
			for (String l : list) {
				if (l.equals(label)) return true; 
			}
			return false;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public boolean existsAttributeName (String label) {
		List<String> list = null;
		try {
			var labels = getLabels();
			// Same scan over the ATTRIBUTE labels; when no label matches, control reaches the
			// final return false.
			list = labels.getLabels(LabelMetaTypes.ATTRIBUTE);
			for (String l : list) {
				if (l.equals(label)) return true; 
			}
			
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
		return false;
	}
	
	public boolean containsRelationLabel (String label) {
		List<String> list = null;
		try {
			var labels = getLabels();
			// On failure the catch only reports, and control falls through to the final return
			// false.
			list = labels.getLabels(LabelMetaTypes.RELATION);
			for (String l : list) {
				if (l.equals(label)) return true; 
			}
			
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return false;
	}
	
	public boolean isdefAttributeName (String objectType, String label) {
		try {
			var defs = getDefinitions();
			// False when the object type has no definition; otherwise it is whatever that
			// definition's containsField reports for the label.
			if (!defs.contains(objectType)) return false;
			return defs.get(objectType).containsField(label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	//--------------------------------------------------------------------------
	public boolean removeObjectClass (String label) {
		// existsObjectClass reports its own failures and answers false, in which case this returns
		// true without touching Labels. Only the OBJECT label is removed; unlike removeObject,
		// this leaves definitions and the links that name the class in place.
		if (!existsObjectClass(label)) return true;
		try {
			var labels = getLabels(); 
			labels.remove(LabelMetaTypes.OBJECT, label);
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
		return true;
	}
	
	public boolean declareRule (
		int type, String label, String ruleKey, String rule
	){
		try {
			// Declares the label under the given type on first use, then stores the rule under
			// ruleKey, so a rule can be attached without a prior declare call. Example:
			// declareRule(LabelMetaTypes.ATTRIBUTE, "age", "min", "0") adds age to the ATTRIBUTE
			// labels if absent, and getAttributeRule("age", "min") then finds the rule.
			var labels = getLabels(); 
			if(!labels.contains(type, label)) labels.add(type, label);
			var rules = getRules(); 
			rules.putRule(type, label, ruleKey, rule);
			return true;
		} catch (Throwable t) {
			om.handleProblem(t);
			return false;
		}
	}
	
	public Iterator<String> iterateAttributeRuleIDs (String attLabel) {
		Iterator<String> iterator = null;
		try {
			var rules = getRules();
			// Uses the same EmptyIterator fallback as iterateRelationRuleIDs, for ATTRIBUTE rules.
			iterator = rules.iterateRuleKeys(LabelMetaTypes.ATTRIBUTE, attLabel);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
		return iterator != null ? iterator : new EmptyIterator();
	}
	
	public Set<String> getRelationLinkSource (String objectClass) {
		// Goes through getDefinition, so an unknown class yields the link-source labels of a fresh
		// empty Definition rather than failing on a missing entry.
		var def = getDefinition(objectClass);
		return def.getLinkSourceLabels();
	}
	
	public void addValueToContentType (String label, String value) 
	throws Problem {
		// No catch here: a Problem or runtime failure propagates to the caller.
		Labels labels = getLabels();
		labels.addValueToContent(label, value);
	}
	
	public void addAttribute (String label) {
		try {
			Labels labels = getLabels();
			// Adds to the ATTRIBUTE labels with no existence check.
			labels.add(LabelMetaTypes.ATTRIBUTE, label);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}
	
	public void addValueToAttribute (String label, String value) {
		try {
			Labels labels = getLabels();
			// Calls the same addValueToContent as addValueToContentType, but reports failures
			// instead of throwing them.
			labels.addValueToContent(label, value);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}
	
	public void addAttributeToDefinition 
	(String objClass, String label, String contentType) {
		try {
			// Works on the object getDefinition returns; for an unknown class that is a new
			// Definition which is not part of Definitions.
			var def = getDefinition(objClass);
			def.addFieldLabel(label, contentType);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}
	
	public void addRelationToDefinition 
	(String objClassSrc, String relation, String objClassTg) {
		try {
			// Records the relation on both ends: the source definition maps the relation to the
			// target class, and the target definition lists the relation as a sink. Example:
			// addRelationToDefinition("Person", "owns", "Car") gives Person the source entry
			// owns→Car and Car the sink label owns.
			var srcDef = getDefinition(objClassSrc);
			var tgDef = getDefinition(objClassTg);
			srcDef.addLinkSourceLabel(relation,objClassTg);
			tgDef.addLinkSinkLabel(relation);
		} catch (Throwable t) {
			om.handleProblem(t);
		}
	}
	
	//-------------------------------------------------------------------
	public void addLabel (String label, int type) throws Problem {
		// The parameter order is label then type, the reverse of Labels.add. Failures propagate to
		// the caller.
		Labels labels = getLabels();
		labels.add(type, label);
	}
	
	//-------------------------------------------------------------------
	public void addDefinition (String objectClass) {
		// Uses defs.add rather than defs.set and runs no contains check first.
		var defs = getDefinitions();
		Definition def = new Definition();
		def.setObjectClass(objectClass);
		defs.add(def);
	}
	
	//-------------------------------------------------------------------
	public boolean addFieldToDefinition 
	(String objectClass, String label, String contentType) throws Problem {
		var defs = getDefinitions();
		// Returns false without creating anything when the class has no definition, unlike
		// defineAttributeName.
		if (defs.contains(objectClass)){
			var def = defs.get(objectClass);
			def.addFieldLabel(label, contentType);
			return true;
		} else
			return false;
	}
	
	//-------------------------------------------------------------------
	public boolean addLinkSourceToDef 
	(String objectClass, String relLabel, String src) throws Problem {
		var defs = getDefinitions();
		// The contains check means getDefinition finds an existing entry here instead of building
		// its empty fallback; unknown classes give false.
		if (defs.contains(objectClass)){
			var def = getDefinition(objectClass);
			def.addLinkSourceLabel(relLabel, src);
		}
		else return false;
		return true;
	}
	
	//-------------------------------------------------------------------
	public boolean addLinkSourceToDef 
	(String objectClass, String relLabel, Set<String> srcs) throws Problem {
		var defs = getDefinitions();
		// Does the same as the single-source overload, but attaches a whole set of source classes
		// to the relation in one call.
		if (defs.contains(objectClass)){
			var def = getDefinition(objectClass);
			def.addLinkSourceLabel(relLabel, srcs);
			return true;
		}  else
			return false;
	}
	
	//-------------------------------------------------------------------
	public boolean addLinkSinkToDef 
	(String objectClass, String relLabel) throws Problem {
		var defs = getDefinitions();
		// Returns false for a class without a definition; otherwise the relation is added to that
		// definition's sink labels.
		if (defs.contains(objectClass)){
			var def = getDefinition(objectClass);
			def.addLinkSinkLabel(relLabel);
		}
		else return false;
		return true;
	}

	//-------------------------------------------------------------------
	public boolean removeLabel (String label, int type) throws Problem {
		// Removes everything that references the label first, then the label itself. This order is
		// required because removeObject and removeRelation only act while labels still contains
		// the label. A content type removes only the label.
		System.out.println(
			"Deleting the label: " + label + "/ ContentType: " + type
		);
		var labels = getLabels();
		if(labels.contains(type, label)) {
			// OBJECT and RELATION delegate to removeObject and removeRelation. ATTRIBUTE strips
			// the field from each definition, and any other type skips straight to removing the
			// label.
			switch (type) {
			case LabelMetaTypes.OBJECT:
				System.out.println("Deleting label as Object." );
				this.removeObject(label);
				break;
			case LabelMetaTypes.RELATION:
				System.out.println("Deleting label as Relation." );
				this.removeRelation(label);
				break;
			case LabelMetaTypes.ATTRIBUTE:
				System.out.println(
					"Deleting label as Attribute fo each Def." 
				);
				// Walks every definition that getAllDefinitions returns and removes the field
				// named after the label from each one.
				List<Definition> listDef = getDefinitions().getAllDefinitions();
				for (int i = 0; i < listDef.size(); i++){
					Definition def = listDef.get(i);
					def.removeFieldLabel(label);
					}
				break;
			}
				labels.remove(type,label);
				return true;
		} else
			return false;
	}
	
	//-------------------------------------------------------------------
	public boolean removeObject (String objectClass) throws Problem{
		
		var labels = getLabels();
		// Acts only when the class is a declared OBJECT label; otherwise it returns false and
		// nothing changes.
		if(labels.contains(LabelMetaTypes.OBJECT, objectClass)) {

			var defs = getDefinitions();
			var listDef = defs.getAllDefinitions();
			for (int i = 0; i < listDef.size(); i++){
				Definition def = listDef.get(i);
				// Uses an explicit iterator so that itSrc.remove can delete a relation from the
				// link-source labels during the walk, which a for-each loop would reject with a
				// ConcurrentModificationException.
				Iterator<String> itSrc =def.getLinkSourceLabels().iterator();
				while (itSrc.hasNext()){
					String relSrc = itSrc.next();
					// For each relation whose source set names the class, other classes left in
					// the set mean only this class is removed. If it is the only one, the whole
					// relation entry goes, so no empty source set remains. Example: owns→{Person,
					// Company} becomes owns→{Company}, while owns→{Person} loses the owns entry.
					if (def.getSource4Relation(relSrc).contains(objectClass)){	
						if (def.getSource4Relation(relSrc).size()>1)
							def.getSource4Relation(relSrc).remove(objectClass);
						else
							itSrc.remove();
					}
				}
			}
			// Finally drops the class's own definition if it has one. The OBJECT label stays for
			// removeLabel to remove afterwards.
			if(defs.contains(objectClass)){
				defs.remove(objectClass);
			}
		} else
			return false;
		
		return true;
	}
	//-------------------------------------------------------------------
	public boolean removeRelation (String relation) throws Problem {
		var labels = getLabels();
		// Acts only when the relation is a declared RELATION label; otherwise it returns false.
		if(labels.contains(LabelMetaTypes.RELATION, relation)) {
			
			var defs = getDefinitions(); 
			// Walks the values of the collection that defs.getDefinitions() returns, dropping the
			// relation from both the sink and the source side of each definition that has it.
			Iterator<Definition> itDef = defs.getDefinitions().values().iterator();
			while (itDef.hasNext()){
				Definition def = itDef.next();
				
					if (def.containsLinkSinkLabel(relation))
						def.removeLinkSinkLabel(relation);
					if (def.containsLinkSourceLabel(relation))
						def.removeLinkSourceLabel(relation);
				
			}
			return true;
		} else
			return false;
	}
}
