/*
 * Holds the schema of one object class: field labels mapped to their content type, link source
 * labels mapped to sets of object classes, and a set of link sink labels. The constructor creates
 * all three empty, and each part has its own add, remove, contains, count and iterator methods.
 * Label getters return the underlying key sets or set rather than copies, so changes made through
 * them affect the definition. toString joins the class name with the three parts.
 */
package om.model;

import basics.unexpected.Problem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Instances are shaped relatively straight-forward by parts, in detail:
 * - label, or namely the class' name or alias.
 * - fields, the composition details of the class.
 * - source links, details about outgoing references.
 * - anchor (sink) links.
 */
public class Definition {

	/**
	 * Key under which Definitions stores this instance; null until setObjectClass is called.
	 */
	private String objectClass = null; 

	
	/**
	 * Field label to content type; each label appears once and a later addition replaces its type.
	 */
	private Map<String, String> fieldLabels = null; 
	
	
	/**
	 * Relation label to the set of object classes registered for it.
	 */
	private Map<String,Set<String>> linkSourceLabels = null;
	private Set<String> linkSinkLabels = null;

	public Definition() {
		fieldLabels = new HashMap<>();
		linkSourceLabels = new HashMap<>();
		linkSinkLabels  = new HashSet<>();
	}

	public void addFieldLabel(String label, String contentType) throws Problem {
		// Putting an existing label replaces its content type, so adding name as text and then as
		// number leaves number.
		fieldLabels.put(label, contentType);
	}

	/**
	 * Stores the given set itself and replaces any set held for the label.
	 */
	public void addLinkSourceLabel(String label, Set<String> definitions) {
		linkSourceLabels.put(label, definitions);
	}

	public void addLinkSourceLabel(String label, String objectClass) {
		
		// Creates the set on first use, so calls for the same label collect classes: adding A then
		// B under "owns" yields {A, B}.
		if (linkSourceLabels.get(label) == null) {
			linkSourceLabels.put(label, new HashSet<>());
		}
		linkSourceLabels.get(label).add(objectClass);
	}

	public void addLinkSinkLabel(String label) {
		linkSinkLabels.add(label);
	}

	public boolean containsField(String fielLabel) {
		return fieldLabels.containsKey(fielLabel);
	}

	public boolean containsLinkSourceLabel(String relLabel) {
		return linkSourceLabels.containsKey(relLabel);
	}

	public boolean containsLinkSinkLabel(String relLabel) {
		return linkSinkLabels.contains(relLabel);
	}

	public void removeFieldLabel(String fielLabel) {
		fieldLabels.remove(fielLabel);
	}

	public void removeLinkSourceLabel(String label) {
		linkSourceLabels.remove(label);
	}

	public void removeLinkSinkLabel(String label) {
		linkSinkLabels.remove(label);
	}

	public Iterator<String> fieldLabelIterator() {
		return fieldLabels.keySet().iterator();
	}

	public Iterator<String> linkSourceLabelIterator() {
		return linkSourceLabels.keySet().iterator();
	}

	public Iterator<String> linkSinkLabelIterator() {
		return linkSinkLabels.iterator();
	}

	public int countLinkSourceLabels() {
		return linkSourceLabels.size();
	}

	public int countLinkSinkLabels() {
		return linkSinkLabels.size();
	}

	public int countFieldLabels() {
		return fieldLabels.size();
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}

	public Set<String> getFieldLabels() {
		// Returns the map's key-set view, so removing from it removes the field and later
		// additions show up in it.
		return fieldLabels.keySet();
	}

	public Set<String> getLinkSourceLabels() {
		return linkSourceLabels.keySet();
	}

	public Set<String> getLinkSinkLabels() {
		return linkSinkLabels;
	}

	public void setAnchorLabels(Set<String> anchorLabels) {
		// Holds the given set itself, so later changes to it by the caller change this
		// definition's sinks.
		this.linkSinkLabels = anchorLabels;

	}

	@Override
	public String toString() {
		// For class Person with field name of type text and no links this yields "Person;
		// attributes:{name=text}; sources:{}; sinks:[]".
		StringBuilder s = new StringBuilder();
		s.append(objectClass);
		if (fieldLabels != null) {
			s.append("; attributes:");
			s.append(fieldLabels.toString());
		}
		if (linkSourceLabels != null) {
			s.append("; sources:");
			s.append(linkSourceLabels.toString());
		}
		if (linkSinkLabels != null) {
			s.append("; sinks:");
			s.append(linkSinkLabels.toString());
		}
		return s.toString();
	}

	public String getContentType4FieldLabel(String fieldLabel) {
		// Null when the field label is unknown.
		return fieldLabels.get(fieldLabel);
	}

	public Set<String>  getSource4Relation(String relationName) {
		// Null when no source set is registered for the relation.
		return linkSourceLabels.get(relationName);
	}

}
