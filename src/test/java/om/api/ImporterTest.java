/*
 * Builds source repositories in separate base directories under one temporary folder, copies their
 * data files into base/work/inbox of a target and runs OpenMind.main with -import or -merge, then
 * opens the target to check the result. repo fills and commits one repository and returns its data
 * file; main copies the files, switches the base directory, runs the import and reopens. ann and
 * bob hold the entities from the last annKnowsBob call, so tests can compare ids and follow the
 * knows link.
 */
package om.api;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.Sink;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OpenMind.main imports and merges inbox files that repositories in other base directories wrote.
 * The persistence manager is shared; each test switches base directories with Binder.setup.
 */
class ImporterTest {
  @TempDir Path tmp;
  Entity ann, bob;

  // A repository in its own base directory, filled and committed; returns its data file.
  Path repo(String name, Consumer<OpenMind> fill) throws Exception {
    // Each repository gets its own directory, because Binder.setup switches the base directory for
    // the persistence manager that every OpenMind instance here shares.
    Path dir = Files.createDirectories(tmp.resolve(name));
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    om.openConnection();
    fill.accept(om);
    om.commit();
    // The committed data of the repository is in openmind.txt in its base directory.
    return dir.resolve("openmind.txt");
  }

  Path annKnowsBob(String name) throws Exception {
    return repo(name, om -> {
      ann = om.createEntity("Person", "text", "Ann");
      ann.addField(om.createField("email", "text", "ann@new"));
      ann.addField(om.createField("age", "int", "30"));
      bob = om.createEntity("Person", "text", "Bob");
      om.save(ann);
      om.save(bob);
      om.link(ann, "knows", bob);
      // A relation rule is stored too, so the import of rules can be checked.
      om.meta.defineRelationRule("knows", "k", "v");
    });
  }

  // Copies the files into base/work/inbox, runs main there and reopens the repository.
  OpenMind main(Path base, String args, Path... files) throws Exception {
    Path inbox = Files.createDirectories(base.resolve("work/inbox"));
    // Each copy is named after its parent directory, so the openmind.txt files of a and b do not
    // collide and a skipped file can be named, such as bad.txt.
    for(Path f : files) Files.copy(f, inbox.resolve(f.getParent().getFileName() + ".txt"));
    Binder.setup(base.toString());
    // The argument string is split on spaces, as in "-import -in work/inbox" giving three
    // arguments.
    OpenMind.main(args.split(" "));
    OpenMind om = new OpenMind();
    om.openConnection();
    return om;
  }

  static String field(Entity e, String label) {
    for(Field f : e.getFields()) if(f.getLabel().equals(label)) return f.getValue();
    return null;
  }

  /**
   * Asserts exactly one sink with the label knows and returns the entity at its other end.
   */
  static Entity knows(Entity e) {
    List<Sink> sinks = e.getLinkSinks();
    assertEquals(1, sinks.size());
    assertEquals("knows", sinks.get(0).getRelationLabel());
    return sinks.get(0).getRelatedEntity();
  }

  @Test void importKeepsIdsFieldsRelationsAndRules() throws Exception {
    Path a = annKnowsBob("a");
    Path b = repo("b", om -> om.save(om.createEntity("p1", "City", "text", "Paris")));
    // The entity of b was created with the explicit id p1, so finding it under p1 shows that ids
    // are kept.
    OpenMind om = main(tmp.resolve("base"), "-import -in work/inbox", a, b);
    Entity e = om.getEntity(ann.getId());
    assertEquals("Ann", e.getEigenName());
    assertEquals("30", field(e, "age"));
    assertEquals(bob.getId(), knows(e).getId());
    assertEquals("Paris", om.getEntity("p1").getEigenName());
    assertEquals("v", om.getRelationRuleValue("knows", "k"));
  }

  @Test void importWithoutPreserveGivesNewIds() throws Exception {
    Path a = annKnowsBob("a");
    // With -preserve false both persons get new ids, yet the knows link still leads to the new
    // Bob, so relation ends follow the new ids.
    OpenMind om = main(tmp.resolve("base"), "-import -in work/inbox -preserve false", a);
    List<String> ids = om.getItemExtent("Person").list;
    assertEquals(2, ids.size());
    assertFalse(ids.contains(ann.getId()) || ids.contains(bob.getId()));
    Entity e = om.getEntity(ids.get(0));
    // The extent order is not assumed, so whichever of the two ids is Ann is picked.
    if(!e.getEigenName().equals("Ann")) e = om.getEntity(ids.get(1));
    assertEquals("ann@new", field(e, "email"));
    Entity other = knows(e);
    assertEquals("Bob", other.getEigenName());
    assertTrue(ids.contains(other.getId()));
  }

  /**
   * The target already holds a Person named Ann with email and phone and a City also named Ann;
   * merging the file of a joins only the Person, since class and eigen name both match.
   */
  @Test void mergeJoinsItemOfSameClassAndEigenName() throws Exception {
    String[] old = new String[1];
    repo("base", om -> {
      Entity e = om.createEntity("Person", "text", "Ann");
      e.addField(om.createField("email", "text", "ann@old"));
      e.addField(om.createField("phone", "text", "123"));
      om.save(e);
      om.save(om.createEntity("City", "text", "Ann"));
      old[0] = e.getId();
    });
    Path a = annKnowsBob("a");
    OpenMind om = main(tmp.resolve("base"), "-merge -in work/inbox", a);
    // Two persons (the merged Ann and the new Bob) and still one City named Ann.
    assertEquals(2, om.getItemExtent("Person").size());
    assertEquals(1, om.getItemExtent("City").size());
    Entity e = om.getEntity(old[0]);
    assertEquals("ann@new", field(e, "email"));
    assertEquals("123", field(e, "phone"));
    assertEquals("30", field(e, "age"));
    // Three fields: email takes the incoming value, phone is kept from the target and age is added
    // from the file.
    assertEquals(3, e.getFields().size());
    assertEquals("Bob", knows(e).getEigenName());
  }

  /**
   * Runs main twice for each mode in that mode's own base directory; after the second run there is
   * still exactly one relation.
   */
  @Test void aRelationAlreadyHeldIsNotStoredAgain() throws Exception {
    Path a = annKnowsBob("a");
    for(String mode : new String[]{"import", "merge"}) {
      main(tmp.resolve(mode), "-" + mode + " -in work/inbox", a);
      OpenMind om = main(tmp.resolve(mode), "-" + mode + " -in work/inbox");
      assertEquals(1, om.getRelationExtent().size(), mode);
    }
  }

  /**
   * The imported file brings its definitions, so Company and its field and link are defined in the
   * target afterwards.
   */
  @Test void theFileSchemaComesAlong() throws Exception {
    Path s = repo("s", om -> {
      om.meta.enshureField("Company", "name", "text");
      om.meta.enshureLink("Company", "employs", "Person");
    });
    OpenMind om = main(tmp.resolve("base"), "-import -in work/inbox", s);
    assertTrue(om.listDefinitions().contains("Company"));
    assertTrue(om.meta.isdefField("Company", "name") && om.meta.isdefSource("Company", "employs"));
  }

  @Test void anAbsoluteFolderImports() throws Exception {
    Path a = annKnowsBob("a");
    // An absolute path after -in works as well as one relative to the base directory.
    OpenMind om = main(tmp.resolve("base"), "-import -in " + tmp.resolve("base/work/inbox"), a);
    assertEquals("Ann", om.getEntity(ann.getId()).getEigenName());
  }

  @Test void unreadableFileIsReportedAndSkipped() throws Exception {
    Path bad = Files.createDirectories(tmp.resolve("bad")).resolve("x");
    // A data file whose content cannot be read as a repository; in the inbox it is called bad.txt.
    Files.writeString(bad, "#ITEMS\n1\n#ITEM: \n");
    Path a = annKnowsBob("good");
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Standard error is captured to check the report and restored in finally even if main throws.
    System.setErr(new PrintStream(out, true));
    OpenMind om;
    try {
      om = main(tmp.resolve("base"), "-import -in work/inbox", bad, a);
    } finally {
      System.setErr(err);
    }
    assertTrue(out.toString().contains("bad.txt"), out.toString());
    assertEquals("Ann", om.getEntity(ann.getId()).getEigenName());
    // Two items, Ann and Bob: nothing from the bad file is stored.
    assertEquals(2, om.size());
  }
}
