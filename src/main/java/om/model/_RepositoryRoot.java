package om.model;

import java.beans.Transient;

/**
 * The whole repository in memory; a new one is empty.
 */
public class _RepositoryRoot {

	private Items items = new Items();
	private Relations relations = new Relations();
	private Attributes attributes = new Attributes();
	private Labels labels = new Labels();
	private Rules rules = new Rules();
	private Definitions definitions = new Definitions();
	private Settings settings = new Settings();

	// single objects, null when unknown; set adds or replaces by id
	public Item getItem(String id) { return items.get(id); }
	public void setItem(Item item) { items.addPK(item); }

	public Relation getRelation(String id) { return relations.get(id); }
	public void setRelation(Relation relation) { relations.add(relation); }

	public Attribute getAttribute(String id) { return attributes.get(id); }
	public void setAttribute(Attribute attribute) { attributes.addPK(attribute); }

	// the parts
	public Items getItems() { return items; }
	public void setItems(Items items) { this.items = items; }

	public Relations getRelations() { return relations; }
	public void setRelations(Relations relations) { this.relations = relations; }

	public Attributes getAttributes() { return attributes; }
	public void setAttributes(Attributes attributes) { this.attributes = attributes; }

	public Labels getLabels() { return labels; }
	public void setLabels(Labels labels) { this.labels = labels; }

	public Rules getRules() { return rules; }
	public void setRules(Rules rules) { this.rules = rules; }

	// Transient for XMLEncoder: the synchronized map of Definitions sends it into endless recursion,
	// so the XML file leaves the definitions out.
	@Transient
	public Definitions getDefinitions() { return definitions; }
	public void setDefinitions(Definitions definitions) { this.definitions = definitions; }

	public Settings getSettings() { return settings; }
	public void setSettings(Settings settings) { this.settings = settings; }

}//_RepositoryRoot
