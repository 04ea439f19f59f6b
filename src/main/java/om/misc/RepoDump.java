/*
 * Dumps an OpenMind repository's schema and items: main opens a connection, builds the window,
 * then calls meta before data. meta writes content types, attribute and relation labels, undefined
 * object classes and each definition's attributes and relations with their rules through the
 * shared static printer. data walks the item extent of each definition and writes every entity
 * found. The constructor must run before data, because data uses the printer and the text area
 * that the constructor sets up, while meta creates a printer itself when none exists yet.
 */
package om.misc;

import basics.utl.SysUtl;

import java.awt.Font;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.db.Extent;
import om.model.Definition;

public class RepoDump {
	/**
	 * Shared by the static meta and the instance method data; the constructor sets it, or meta
	 * does lazily.
	 */
	static Printer printer;

	public static void main(String[] args) {
		OpenMind om1 = new OpenMind();
		om1.openConnection();
		// Built before meta runs, so the window exists and the printer is already set when meta
		// checks it.
		RepoDump d = new RepoDump();
		meta(om1);
		d.data(om1);
	}

	/**
	 * Text area inside the window; data appends one line per entity to it.
	 */
	JTextArea view = null;
	static Font defaultFont = new Font("Monospaced", Font.PLAIN, 10);

	/**
	 * constructor: set up window
	 */
	public RepoDump() {
		view = new JTextArea(40, 100);
		view.setFont(defaultFont);
		JFrame frame = new JFrame("OpenMind Repo Dump");
		JScrollPane pane = new JScrollPane();
		// The text area becomes the viewport's view so it scrolls within the pane.
		pane.getViewport().add(view);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(pane);
		frame.pack();
		frame.setVisible(true);
		printer = new Printout();
	}

	/**
	 * show all existing items
	 * 
	 * @param om1 connected
	 */
	public RepoDump data(OpenMind om1) {
		// A null connection ends the dump after one message and still returns this for chaining.
		if (om1 == null) {
			printer.println("Can't open repository (data). Try later.");
			return this;
		}
		printer.println("REPOSITORY-DATA DUMP");
		// Runs across all types, so numbering continues from one type to the next instead of
		// restarting.
		int counter = 0;
		SysUtl.trace(om1.size() + " items");
		Extent extent = om1.getItemExtent();

		// First pass: writes every item id from the unfiltered extent to standard output.
		while (extent.next()) {
			System.out.println(extent.current());
		}

		Iterator<String> I = om1.listDefinitions().iterator();
		while (I.hasNext()) {
			String objtype = I.next();
			printer.println("-- content type: " + objtype + " --");
			extent = om1.getItemExtent(objtype);
			// Moves the cursor to the start so next() walks this type's extent from its first
			// item.
			extent.cursorToBegin();
			while (extent.next()) {
				String id = extent.current();
				Entity entity = om1.getEntity(id);
				// The third entity found overall, for example, is printed as "3.) " followed by
				// its text.
				System.out.println(++counter + ".) " + entity.toString());
				System.out.println(entity.toString());
				view.append(entity.toString() + "\n");
			}
		}
		return this;
	}

	/**
	 * show all meta data
	 * 
	 * @param om1
	 *            connected
	 */
	public static void meta(OpenMind om1) {
		// Lets meta run on its own, without a constructed RepoDump.
		if (printer == null)
			printer = new Printout();
		if (om1 == null) {
			printer.println("OpenMind not initializd.");
			return;
		}

		printer.println("META-DATA DUMP");
		printer.println("content-types:");
		// Each section prints " - none -" when its list is empty, else one " +"-prefixed line per
		// entry.
		if (om1.listContentTypes().size() == 0)
			printer.println(" - none -");
		else
			for (String s : om1.listContentTypes())
				printer.println(" +" + s);

		printer.println("attribute-labels:");
		if (om1.listAttributeNames().size() == 0)
			printer.println(" - none -");
		else
			for (String s : om1.listAttributeNames())
				printer.println(" +" + s);

		printer.println("relation-labels:");
		if (om1.listRelationLabels().size() == 0)
			printer.println(" - none -");
		else
			for (String s : om1.listRelationLabels())
				printer.println(" +" + s);

		printer.println("undefined object-classs:");
		if (om1.meta.listUndefinedObjectClasses().size() == 0)
			printer.println(" - none -");
		else
			for (String s : om1.meta.listUndefinedObjectClasses())
				printer.println(" +" + s);

		printer.println("definitions:");

		Iterator<String> I = om1.listDefinitions().iterator();
		while (I.hasNext()) {
			String objtype = I.next();
			printer.println(" object-class(" + objtype + ")");
			// The shaped definition supplies the attribute and relation labels listed for this
			// object class.
			Definition def = om1.meta.getShapedDefinition(objtype);

			Set<String> attlabels = def.getFieldLabels();
			Set<String> rellabels = def.getLinkSourceLabels();
			Iterator<String> iter1, iter2;
			if (attlabels.size() == 0)
				printer.println(" - no attributes - ");
			else {
				iter1 = attlabels.iterator();
				String att, rval, rkey;
				while (iter1.hasNext()) {
					att = iter1.next();
					printer.println(" +attribute(" + att + ")");
					// Rule keys and values are both looked up under class.attribute.
					iter2 = om1.listFieldRules(objtype, att).iterator();
					while (iter2.hasNext()) {
						rkey = iter2.next();
						rval = om1.getFieldRuleValue(objtype, att, rkey);
						printer.println("  +rule(" + rkey + "=" + rval + ")");
					}
				}
			}
			if (rellabels.size() == 0)
				printer.println(" - no relations - ");
			else {
				iter1 = rellabels.iterator();
				String rel, rval, rkey;
				while (iter1.hasNext()) {
					rel = iter1.next();
					printer.println(" +relation(" + rel + ")");
					// Relation rules are looked up by relation label alone, while attribute rules
					// also need the class.
					iter2 = om1.listRelationRules(rel).iterator();
					while (iter2.hasNext()) {
						rkey = iter2.next();
						rval = om1.getRelationRuleValue(rel, rkey);
						printer.println("  +rule(" + rkey + "=" + rval + ")");
					}
				}
			}
		}
	}
}
