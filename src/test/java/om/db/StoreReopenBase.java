/*
 * Defines a store-and-reopen round trip that each subclass runs against the persistence manager it
 * names. The test writes pm.properties into the temporary directory and builds two entities: one
 * has a multi-line field and a 70000-character field, and they are linked. It adds two rules and a
 * start time, then commits, shuts down and reopens. It checks that the entities, fields, link,
 * rules and setting came back. The label and definition listing taken before the commit is
 * compared afterwards only when full() is true.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.api.objects.Sink;
import om.model.LabelMetaTypes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Store and reopen through OpenMind in the format a subclass names; each subclass runs in its own
 * JVM, so each gets its own manager.
 */
abstract class StoreReopenBase {
  @TempDir Path dir;

  abstract String manager();

  /** whether labels and definitions come back too */
  abstract boolean full();

  /** labels and definitions as OpenMind lists them */
  static String meta(OpenMind om) {
    // The empty string turns the expression into string concatenation; adding two lists directly
    // would not compile.
    return om.listObjectClasses() + "" + om.listRelationLabels() + om.listAttributeNames() + om.listContentTypes()
      + om.listFieldNames("Person") + om.getSource4Relation("Person", "worksFor") + om.listSinkNames("Company");
  }

  @Test void committedRepositoryComesBackAfterReopen() throws Exception {
    // pm names the manager class, cstr the data file and tmpfile the backup file. A file in the
    // base directory takes precedence over the class-path resource.
    Files.writeString(dir.resolve("pm.properties"), "pm=" + manager() + "\ncstr=data.om\ntmpfile=data.bak\n");
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    List<Throwable> problems = new ArrayList<>();
    om.registerProblemHandler(problems::add);
    om.openConnection();
    MetaProvider mp = new MetaProvider(om);
    Entity anna = om.createEntity("Person", "text", "Anna");
    anna.addField(om.createField("note", "text", "line 1\nline 2"));
    // The value is longer than a 16-bit length can count, so a format must not store lengths that
    // way.
    anna.addField(om.createField("text", "text", "x".repeat(70000)));
    Entity acme = om.createEntity("Company", "text", "Acme");
    assertTrue(om.save(anna) && om.save(acme));
    om.link(anna, "worksFor", acme);
    assertTrue(mp.declareRule(LabelMetaTypes.ATTRIBUTE, "note", "maxLength", "80"));
    assertTrue(mp.declareRule(LabelMetaTypes.RELATION, "worksFor", "card", "1"));
    mp.getSettings().setStartTime("t0");
    // Captured before the commit, so that after reopening the stored state is compared with what
    // was in memory.
    String meta = meta(om);
    om.commit();
    om.shutdown();
    assertTrue(Files.exists(dir.resolve("data.om")));
    // Reopening the same instance reads everything back from data.om.
    om.openConnection();

    assertEquals(2, om.size());
    Entity a = om.getEntity(anna.getId());
    assertEquals("Person|Anna|text", a.getObjectClass() + "|" + a.getEigenName() + "|" + a.getContentType());
    assertEquals("note", a.getFields().get(0).getLabel());
    assertEquals("line 1\nline 2", a.getFields().get(0).getValue());
    assertEquals("x".repeat(70000), a.getFields().get(1).getValue());
    Sink s = a.getLinkSinks().get(0);
    assertEquals("worksFor|Acme", s.getRelationLabel() + "|" + s.getRelatedEntity().getEigenName());
    assertEquals(1, om.getRelationExtent().size());
    assertEquals(List.of("maxLength"), om.listAttributeRules("note"));
    assertEquals("1", om.getRelationRuleValue("worksFor", "card"));
    assertEquals("t0", mp.getSettings().getStartTime());
    if (full()) assertEquals(meta, meta(om));
    assertTrue(problems.isEmpty(), problems.toString());
  }
}
