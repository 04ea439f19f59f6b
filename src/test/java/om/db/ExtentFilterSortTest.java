/*
 * Checks extents, filtering and sorting through OpenMind on one repository filled once: four
 * Person entities, one Company and a knows link from Carl to Dora, with extents in insertion
 * order.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import om.api.OpenMind;
import om.api.objects.Entity;
import om.model.Item;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Extents, filter and sort through OpenMind: persons anna, bob, Carl, Dora (Carl knows Dora) and
 * one company.
 */
class ExtentFilterSortTest {
  @TempDir static Path dir;
  static OpenMind om;
  static List<Throwable> problems = new ArrayList<>();

  @BeforeAll static void open() {
    Binder.setup(dir.toString());
    om = new OpenMind();
    om.registerProblemHandler(problems::add);
    om.openConnection();
    List<Entity> p = new ArrayList<>();
    for (String n : List.of("anna", "bob", "Carl", "Dora")) {
      p.add(om.createEntity("Person", "text", n));
      om.save(p.get(p.size() - 1));
    }
    om.save(om.createEntity("Company", "text", "Acme"));
    om.link(p.get(2), "knows", p.get(3));
  }

  static List<String> names(Extent e) {
    List<String> l = new ArrayList<>();
    for (String id : e.list) l.add(om.getEigenName(id));
    return l;
  }

  /**
   * At depth 0 the result is the upper-case names Carl and Dora; at depth 1 it is Carl, the one
   * person with a sink; at -1 all four stay.
   */
  static Filter filter(int depth) {
    return new Filter() {
      public int getSearchDepth() { return depth; }
      // items: names starting upper case
      public boolean match(Item i) { return Character.isUpperCase(i.getEigenName().charAt(0)); }
      // entities: those with a sink
      public boolean match(Entity e) { return !e.getLinkSinks().isEmpty(); }
    };
  }

  @Test void extentsAndSize() {
    assertEquals(List.of("anna", "bob", "Carl", "Dora", "Acme"), names(om.getItemExtent()));
    assertEquals(List.of("anna", "bob", "Carl", "Dora"), names(om.getItemExtent("Person")));
    // An unknown class gives an empty extent, not an error.
    assertEquals(0, om.getItemExtent("Nobody").size());
    assertEquals(1, om.getRelationExtent().size());
    // size counts the five items; the one relation is not included.
    assertEquals(5, om.size());
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void filterByDepth() {
    Extent e = om.getItemExtent("Person");
    om.filter(e, filter(0));
    assertEquals(List.of("Carl", "Dora"), names(e));
    e = om.getItemExtent("Person");
    om.filter(e, filter(1));
    assertEquals(List.of("Carl"), names(e));
    e = om.getItemExtent("Person");
    om.filter(e, filter(-1));
    assertEquals(4, e.size());
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void sortWithComparatorOverEntities() {
    Extent e = om.getItemExtent();
    List<String> list = e.list;
    // stringNormalizedCompare places anna and bob between Acme and Carl, so the reversed order is
    // Dora, Carl, bob, anna, Acme.
    Comparator<Entity> byName = (a, b) -> Sorter.stringNormalizedCompare(a.getEigenName(), b.getEigenName());
    om.sort(e, new Sorter(byName.reversed()));
    // sort reorders the extent's own list rather than replacing it.
    assertSame(list, e.list);
    assertEquals(List.of("Dora", "Carl", "bob", "anna", "Acme"), names(e));
    assertTrue(problems.isEmpty(), problems.toString());
  }
}
