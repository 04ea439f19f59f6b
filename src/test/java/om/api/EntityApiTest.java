/*
 * Exercises OpenMind end to end against a flat-file repository set up in a temporary base
 * directory that all tests of the class share. The repository and the problem list are static, so
 * each test works with its own object classes and relation labels and does not see another test's
 * data. reopen commits, shuts down and reconnects, so checks made after it read what was committed
 * through a fresh connection. Problems reported through the registered handler collect in one
 * list, and tests assert it stays empty to catch failures that the API reports instead of
 * throwing.
 */
package om.api;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.Link;
import om.api.objects.NullEntity;
import om.db.DataProvider;
import om.db.MetaProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Entities, links and schema through OpenMind on a flat-file repository in a temporary base
 * directory. The repository is shared by the tests of this class, so each uses its own classes.
 */
class EntityApiTest {
  @TempDir static Path dir;
  static OpenMind om;
  static List<Throwable> problems = new ArrayList<>();

  @BeforeAll static void open() throws Exception {
    // The properties file is written before Binder.setup, so the setup and the connection opened
    // next find it in the base directory.
    Files.writeString(dir.resolve("pm.properties"), "pm=om.db.impl.FileFlat\ncstr=om.txt\ntmpfile=om.bak\n");
    Binder.setup(dir.toString());
    om = new OpenMind();
    om.openConnection();
    // Every problem OpenMind reports lands in problems; some tests assert the list is empty.
    om.registerProblemHandler(t -> problems.add(t));
  }

  /**
   * Committing comes before shutdown, so what openConnection reads back includes every save and
   * link made so far.
   */
  static void reopen() {
    om.commit();
    om.shutdown();
    om.openConnection();
  }

  /**
   * Turns links into sorted label:eigenName strings so sets compare regardless of link order; a
   * link with no related entity gives the label and a bare colon, as the template links of
   * schemaThroughTemplates show.
   */
  static Set<String> links(List<? extends Link> links) {
    Set<String> s = new TreeSet<>();
    for(Link l : links) s.add(l.getRelationLabel() + ":" + l.getRelatedEntity().getEigenName());
    return s;
  }

  /**
   * Uses three forms of createEntity (class only, class with content type and name, and with an
   * explicit id) and two forms of createField, then reopens and reads the values back.
   */
  @Test void entitiesAreSavedUpdatedAndReadBack() throws Exception {
    Entity a = om.createEntity("Person");
    a.setEigenName("Anna");
    a.setContentType("text");
    a.addField(om.createField("age", "int", "30"));
    Entity b = om.createEntity("Person", "text", "Bert");
    Entity c = om.createEntity("p-c", "Person", "text", "Carl");
    Field f = om.createField("nick");
    f.setValue("C");
    c.addField(f);
    // The && chain stops at the first failed save, so any failure makes the assertion false.
    assertTrue(om.save(a) && om.save(b) && om.save(c));
    reopen();
    Entity got = om.getEntity(a.getId());
    assertEquals("Person|Anna|text", got.getObjectClass() + "|" + got.getEigenName() + "|" + got.getContentType());
    Field age = got.getFields().get(0);
    assertEquals("age=30:int", age.getLabel() + "=" + age.getValue() + ":" + age.getContentType());
    assertEquals("Carl", om.getEigenName("p-c"));
    assertEquals("C", om.getEntityLight("p-c").getFields().get(0).getValue());
    // getEntityLight also finds an entity by its generated id and carries the eigen name.
    assertEquals("Bert", om.getEntityLight(b.getId()).getEigenName());
    // saving again replaces the fields and drops the old attributes
    DataProvider dp = new DataProvider(om);
    // The old attribute id is taken from the raw Item before the second save, so the last check
    // can show that the old attribute record is gone, not merely unlinked.
    String oldAttribute = dp.getItem(a.getId()).getAttributeIdList().get(0);
    a.getFields().get(0).setValue("31");
    assertTrue(om.save(a));
    got = om.getEntity(a.getId());
    assertEquals(1, got.getFields().size());
    assertEquals("31", got.getFields().get(0).getValue());
    // A null here means the second save deleted the attribute record that held the value 30.
    assertNull(dp.getAttribute(oldAttribute));
    assertTrue(problems.isEmpty(), problems.toString());
  }

  /**
   * x is the source and y the sink of chases, so y gets one link source; removing x must remove
   * that relation too, leaving y without sources, and removing x a second time returns false.
   */
  @Test void removeDeletesTheEntityAndItsRelations() {
    Entity x = om.createEntity("Dog", "text", "Rex");
    Entity y = om.createEntity("Dog", "text", "Fido");
    assertTrue(om.save(x) && om.save(y));
    om.link(x, "chases", y);
    assertEquals(1, om.getEntity(y.getId()).getLinkSources().size());
    assertTrue(om.remove(x));
    // An unknown id gives the shared NullEntity instance rather than null, which is why assertSame
    // is used.
    assertSame(NullEntity.instance(), om.getEntity(x.getId()));
    assertTrue(om.getEntity(y.getId()).getLinkSources().isEmpty());
    assertFalse(om.remove(x));
  }

  @Test void linksInBothFormsShowOnBothEndsAlsoAfterReopen() {
    Entity book = om.createEntity("Book", "text", "Dune");
    Entity herbert = om.createEntity("Author", "text", "Herbert");
    Entity other = om.createEntity("Author", "text", "Other");
    herbert.addField(om.createField("born", "int", "1920"));
    assertTrue(om.save(book) && om.save(herbert) && om.save(other));
    om.link(book, "writtenBy", herbert);
    // in memory, each end refers to the other one
    assertSame(herbert, book.getLinkSinks().get(0).getRelatedEntity());
    assertSame(book, herbert.getLinkSources().get(0).getRelatedEntity());
    // a known relation id is stored again with the new ends, an unknown one gives a new relation
    String rid = book.getLinkSinks().get(0).getRelationId();
    // Passing rid again stores the relation under the same id with Other as its sink, so after the
    // reopen Dune shows writtenBy:Other and no longer writtenBy:Herbert.
    om.link(book, rid, "writtenBy", other);
    assertEquals(rid, book.getLinkSinks().get(1).getRelationId());
    assertSame(other, book.getLinkSinks().get(1).getRelatedEntity());
    assertSame(book, other.getLinkSources().get(0).getRelatedEntity());
    om.link(book, "no-such-rid", "editedBy", herbert);
    assertNotEquals("no-such-rid", book.getLinkSinks().get(2).getRelationId());
    reopen();
    Entity b = om.getEntity(book.getId());
    // Three links were made in memory but two remain stored, because the writtenBy relation to
    // Herbert was overwritten under the same id.
    assertEquals(Set.of("editedBy:Herbert", "writtenBy:Other"), links(b.getLinkSinks()));
    // Dune is never on the sink end of a relation, so it has no link sources.
    assertTrue(b.getLinkSources().isEmpty());
    assertEquals(Set.of("editedBy:Dune"), links(om.getEntity(herbert.getId()).getLinkSources()));
    assertEquals(Set.of("writtenBy:Dune"), links(om.getEntity(other.getId()).getLinkSources()));
    // toString shows each sink as label->eigenName.
    assertTrue(b.toString().contains("writtenBy->Other"), b.toString());
    // depth 1: related entities come with their fields and without links
    Entity related = b.getLinkSinks().stream().filter(l -> l.getRelationLabel().equals("editedBy")).findFirst().get().getRelatedEntity();
    assertEquals("1920", related.getFields().get(0).getValue());
    assertTrue(related.getLinkSinks().isEmpty() && related.getLinkSources().isEmpty());
    // the light form has no links
    assertTrue(om.getEntityLight(book.getId()).getLinkSinks().isEmpty());
    // The lists are compared as sets, so their order and any repeats do not matter; both Author
    // entities stand at the sink end of writtenBy and editedBy.
    assertEquals(Set.of("editedBy", "writtenBy"), Set.copyOf(om.listSourceNames("Book")));
    assertEquals(Set.of("editedBy", "writtenBy"), Set.copyOf(om.listSinkNames("Author")));
  }

  /**
   * enshureField with a rule key and value returns true whether it creates the field or finds it;
   * a new value for the same key replaces the old one, as the switch from text to html shows.
   */
  @Test void schemaThroughTemplates() {
    Templates t = om.meta;
    assertTrue(t.enshureField("Car", "color", "format", "text", "string"));
    assertTrue(t.enshureField("Car", "color", "format", "text", "string"));
    assertEquals("text", om.getFieldRuleValue("Car", "color", "format"));
    assertTrue(t.enshureField("Car", "color", "format", "html", "string"));
    assertEquals("html", om.getFieldRuleValue("Car", "color", "format"));
    // One rule key after three calls: the rule was replaced, not added.
    assertEquals(List.of("format"), om.listFieldRules("Car", "color"));
    assertTrue(t.enshureField("Car", "wheels", "int"));
    // enshureLink makes Car the source and Owner the target of ownedBy, which also defines Owner
    // as an object class, as isdefObjectClass confirms.
    assertTrue(t.enshureLink("Car", "ownedBy", "Owner"));
    // enshureSink puts Car on the sink end of parkedIn with the rule max=1; enshureSource below
    // puts Car on the source end of tows with Trailer as target and max=2.
    assertTrue(t.enshureSink("parkedIn", "Car", "max", "1"));
    assertEquals("1", om.getRelationRuleValue("parkedIn", "max"));
    assertTrue(t.enshureSource("Car", "tows", "max", "2", "Trailer"));
    assertEquals("2", om.getRelationRuleValue("tows", "max"));
    assertTrue(t.isdef("Car") && t.isdefObjectClass("Owner") && t.isdefField("Car", "wheels"));
    assertTrue(t.isdefSource("Car", "ownedBy") && t.isdefSink("ownedBy", "Owner"));
    assertTrue(t.isdefSink("parkedIn", "Car") && t.isdefSource("Car", "tows"));
    t.enshureContentType("image");
    assertTrue(om.listContentTypes().contains("image"));
    assertTrue(om.listDefinitions().containsAll(List.of("Car", "Owner")));
    assertTrue(om.listObjectClasses().containsAll(List.of("Car", "Owner")));
    assertTrue(om.listAttributeNames().containsAll(List.of("color", "wheels")));
    assertTrue(om.listRelationLabels().containsAll(List.of("ownedBy", "parkedIn", "tows")));
    assertEquals(Set.of("color", "wheels"), Set.copyOf(om.listFieldNames("Car")));
    // A class declared through MetaProvider without a definition is reported as undefined; the
    // list then holds only Ghost.
    new MetaProvider(om).declareObjectClass("Ghost");
    assertEquals(List.of("Ghost"), t.listUndefinedObjectClasses());

    // a template of the class: empty fields with their content types, empty links
    Entity car = om.createEntity("Car");
    car.addField(om.createField("color", "string", "red"));
    // The value red of the input is not copied: color comes back null with its defined string
    // type, and wheels is added though car never had it.
    Entity shaped = om.shape(car);
    assertNotEquals(car.getId(), shaped.getId());
    Set<String> fields = new TreeSet<>();
    for(Field f : shaped.getFields()) fields.add(f.getLabel() + ":" + f.getContentType() + ":" + f.getValue());
    assertEquals(Set.of("color:string:null", "wheels:int:null"), fields);
    // Car is the source of ownedBy and tows, so those appear as sinks; Car is the sink of
    // parkedIn, so that label shows as a link source.
    assertEquals(Set.of("ownedBy:", "tows:"), links(shaped.getLinkSinks()));
    assertEquals(Set.of("parkedIn:"), links(shaped.getLinkSources()));
    // the empty links carry the rules of their relation label
    for(Link l : shaped.getLinkSinks()) if(l.getRelationLabel().equals("tows")) assertEquals("2", l.getRules().get("max"));
    assertEquals("1", shaped.getLinkSources().get(0).getRules().get("max"));
    Entity loose = om.createEntity("Loose");
    // A class without a definition comes back as the same object, unchanged.
    assertSame(loose, t.shapeEntity(loose));

    assertTrue(t.undefineField("Car", "wheels", "int"));
    assertTrue(t.undefineSink("Car", "parkedIn"));
    assertTrue(t.undefineSource("Car", "tows"));
    // After the reopen the removals are still in effect, while color, which was not undefined,
    // stays.
    reopen();
    assertFalse(t.isdefField("Car", "wheels"));
    assertTrue(t.isdefField("Car", "color"));
    assertFalse(t.isdefSink("parkedIn", "Car") || t.isdefSource("Car", "tows"));
  }

  @Test void matchingRelationLabelsInEachBranch() {
    Templates t = om.meta;
    assertTrue(t.enshureLink("Ship", "sails", "Port") && t.enshureLink("Ship", "sinks", "Sea"));
    assertTrue(t.enshureLink("Crew", "sleeps", "Port"));
    // source labels of the source class
    assertEquals(List.of("sails"), om.listMatchingRelationLabels("Ship", "sa.*", null));
    // a source class without source labels: sink labels of the target class
    assertEquals(Set.of("sails", "sleeps"), Set.copyOf(om.listMatchingRelationLabels("Port", null, "Port")));
    // With no source class the target class Port selects its sink labels, and the pattern narrows
    // them to sleeps.
    assertEquals(List.of("sleeps"), om.listMatchingRelationLabels(null, "sl.*", "Port"));
    // no classes: every relation label that matches
    assertEquals(List.of("sinks"), om.listMatchingRelationLabels(null, "si.*", null));
    // No classes and no pattern give an empty list, not every label.
    assertTrue(om.listMatchingRelationLabels(null, null, null).isEmpty());
  }

  /**
   * getRelations maps each relation label whose source is the class to the set of its target
   * classes; a class without any gives null, not an empty map.
   */
  @Test void relationsOfAClassMapEachLabelToItsTargets() {
    assertTrue(om.meta.enshureLink("Person", "livesIn", "City") && om.meta.enshureLink("Person", "knows", "Person"));
    assertEquals(Map.of("livesIn", Set.of("City"), "knows", Set.of("Person")), om.getRelations("Person"));
    assertNull(om.getRelations("Nobody"));
  }
}
