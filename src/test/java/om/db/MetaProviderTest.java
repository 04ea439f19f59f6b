/*
 * Checks MetaProvider's label, definition and rule handling against one repository that is opened
 * once for the whole class. The OpenMind instance, the MetaProvider and the problem list are
 * static and shared. Whatever one test declares stays in place for the tests after it, so each
 * test uses names the others don't touch. Tests that expect failures count the reported problems
 * and clear the list; the other tests assert that it is empty.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import om.api.OpenMind;
import om.model.LabelMetaTypes;
import om.model.Labels;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Meta management through MetaProvider on one repository; each test uses its own labels.
 */
class MetaProviderTest {
  @TempDir static Path dir;
  static OpenMind om;
  static MetaProvider mp;
  /**
   * Filled by the registered handler and shared by all tests, so a test that expects problems must
   * clear it.
   */
  static List<Throwable> problems = new ArrayList<>();

  @BeforeAll static void open() {
    Binder.setup(dir.toString());
    om = new OpenMind();
    // The handler is registered before opening, so problems reported from openConnection onward
    // are collected too.
    om.registerProblemHandler(problems::add);
    om.openConnection();
    mp = new MetaProvider(om);
  }

  @Test void labelsOfEachTypeAreDeclaredAndUndeclared() {
    assertTrue(mp.declareObjectClass("O") && mp.declareRelationLabel("R") && mp.declareAttributeName("A")
      && mp.declareContentType("C"));
    assertTrue(mp.existsObjectClass("O") && mp.containsRelationLabel("R") && mp.existsAttributeName("A")
      && mp.existsContentType("C"));
    assertTrue(mp.undeclareObjectClass("O") && mp.undeclareRelationLabel("R") && mp.undeclareAttributeName("A")
      && mp.undeclareContentType("C"));
    assertFalse(mp.existsObjectClass("O") || mp.containsRelationLabel("R") || mp.existsAttributeName("A")
      || mp.existsContentType("C"));
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void definitionsAndRules() {
    assertTrue(mp.defineObjectClass("P"));
    assertTrue(mp.defineAttributeName("P", "name", "text"));
    assertTrue(mp.isdefAttributeName("P", "name"));
    // declaring needs the attribute label and the definition
    assertFalse(mp.declareAttributeName("P", "age", "int"));
    mp.declareAttributeName("age");
    assertTrue(mp.declareAttributeName("P", "age", "int"));
    assertFalse(mp.declareAttributeName("Q", "age", "int"));
    // Two problems: one for "age" before it was declared, and one for the undefined class Q.
    assertEquals(2, problems.size());
    problems.clear();
    // sources and sinks need a declared relation
    assertFalse(mp.defineSource("P", "owns", "Q"));
    mp.declareRelationLabel("owns");
    // The source entry goes on P's definition and the sink entry on Q's.
    assertTrue(mp.defineSource("P", "owns", "Q") && mp.defineSink("Q", "owns"));
    assertEquals(Set.of("Q"), mp.getDefinition("P").getSource4Relation("owns"));
    assertTrue(mp.getDefinition("Q").containsLinkSinkLabel("owns"));
    // Clears what the failed defineSource reported, without checking how many problems that was.
    problems.clear();
    // a rule declares its label
    assertTrue(mp.declareRule(LabelMetaTypes.ATTRIBUTE, "P.name", "max", "9"));
    assertTrue(mp.existsAttributeName("P.name"));
    assertEquals("9", mp.getAttributeRule("P.name", "max"));
    // A rule that was never set reads as an empty string, not null.
    assertEquals("", mp.getAttributeRule("P.name", "min"));
    // An unknown label gives an empty iterator rather than a failure.
    assertFalse(mp.iterateRelationRules("unknown").hasNext());
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void removeLabelCleansTheDefinitions() throws Exception {
    for (String c : List.of("X", "Y", "Z")) {
      mp.declareObjectClass(c);
      mp.defineAttributeName(c, "f", "text");
    }
    mp.declareAttributeName("f");
    mp.declareRelationLabel("r");
    mp.declareRelationLabel("s");
    // Z's source set for "r" becomes {X, Y}, and its set for "s" becomes {X}.
    mp.defineSource("Z", "r", "X");
    mp.defineSource("Z", "r", "Y");
    mp.defineSource("Z", "s", "X");
    mp.defineSink("Z", "r");
    // type 3: the field goes from every definition
    assertTrue(mp.removeLabel("f", 3));
    assertFalse(mp.existsAttributeName("f") || mp.isdefAttributeName("X", "f") || mp.isdefAttributeName("Z", "f"));
    // type 1: the class leaves the source sets, a set of it alone goes, and so does its definition
    assertTrue(mp.removeLabel("X", 1));
    assertFalse(mp.existsObjectClass("X") || mp.isdef("X"));
    // "r" keeps Y. The set for "s" held only X, so that whole entry is gone.
    assertEquals(Set.of("Y"), mp.getDefinition("Z").getSource4Relation("r"));
    assertFalse(mp.getDefinition("Z").containsLinkSourceLabel("s"));
    // type 2: the relation leaves sources and sinks
    assertTrue(mp.removeLabel("r", 2));
    assertFalse(mp.containsRelationLabel("r"));
    assertFalse(mp.getDefinition("Z").containsLinkSourceLabel("r") || mp.getDefinition("Z").containsLinkSinkLabel("r"));
    // A second removal of the same label returns false.
    assertFalse(mp.removeLabel("r", 2));
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void removingAClassWalksEverySourceLabel() throws Exception {
    for (String c : List.of("Person", "Company", "City")) mp.declareObjectClass(c);
    for (String r : List.of("worksFor", "livesIn", "knows")) mp.declareRelationLabel(r);
    mp.defineSource("Person", "worksFor", "Company");
    mp.defineSource("Person", "livesIn", "City");
    mp.defineSource("Person", "knows", "Person");
    // Of Person's three source sets, only livesIn held City alone, so only that entry goes.
    assertTrue(mp.removeLabel("City", 1));
    assertFalse(mp.existsObjectClass("City") || mp.getDefinition("Person").containsLinkSourceLabel("livesIn"));
    assertEquals(Set.of("worksFor", "knows"), mp.getDefinition("Person").getLinkSourceLabels());
  }

  @Test void relationToDefinitionPutsTheRelationLabelIntoTheSinks() {
    mp.defineObjectClass("Van");
    mp.defineObjectClass("Car");
    // Added through OpenMind rather than MetaProvider; the sink entry is expected on the target
    // class only.
    om.addRelationToDefinition("Van", "drives", "Car");
    assertEquals(Set.of("Car"), mp.getDefinition("Van").getSource4Relation("drives"));
    assertEquals(Set.of("drives"), mp.getDefinition("Car").getLinkSinkLabels());
    assertTrue(mp.getDefinition("Van").getLinkSinkLabels().isEmpty());
  }

  @Test void labelsSelfTest() {
    // Labels runs its own checks here; the test passes unless they throw.
    Labels.unittest();
  }
}
