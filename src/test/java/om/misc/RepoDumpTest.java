/*
 * Checks RepoDump's two outputs on a small repository. data fills the view's text with each
 * entity's string form, its fields and its links. The static meta method prints class, attribute,
 * relation and rule lines through the replaceable printer.
 */
package om.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import basics.application.Binder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import om.api.OpenMind;
import om.api.objects.Entity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepoDumpTest {

	@Test
	void dumpShowsEntitiesAndDefinitions(@TempDir Path dir) {
		Binder.setup(dir.toString());
		OpenMind om = new OpenMind();
		om.openConnection();
		Entity anna = om.createEntity("Person", "text", "Anna");
		anna.addField(om.createField("email", "text", "anna@example.org"));
		Entity acme = om.createEntity("Company", "text", "Acme");
		om.save(anna);
		om.save(acme);
		om.link(anna, "worksFor", acme);
		om.meta.defineFieldRule("Person", "email", "format", "mail");

		RepoDump d = new RepoDump();
		List<String> lines = new ArrayList<>();
		// The printer is static, so this collector stays in place for any later use of RepoDump in
		// the same JVM.
		RepoDump.printer = lines::add;
		RepoDump.meta(om);
		d.data(om);

		String text = d.view.getText();
		assertTrue(text.contains(om.getEntity(anna.getId()).toString()), text);
		assertTrue(text.contains(om.getEntity(acme.getId()).toString()), text);
		assertTrue(text.contains("anna@example.org") && text.contains("worksFor"), text);
		assertTrue(lines.contains(" object-class(Person)") && lines.contains(" object-class(Company)"), lines.toString());
		assertTrue(lines.contains(" +attribute(email)") && lines.contains(" +relation(worksFor)"), lines.toString());
		// Each rule line comes right after its attribute line, indented by one more space.
		assertEquals("  +rule(format=mail)", lines.get(lines.indexOf(" +attribute(email)") + 1), lines.toString());

		// A null repository prints a message instead of throwing.
		RepoDump.meta(null);
		assertTrue(lines.contains("OpenMind not initializd."), lines.toString());
	}//dumpShowsEntitiesAndDefinitions

}//RepoDumpTest
