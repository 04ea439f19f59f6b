/*
 * Runs the shared round trip with the XML manager, without the meta comparison. It also checks
 * that reading a broken XML file returns false and keeps the entities already in memory.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Files;

import om.api.OpenMind;

import org.junit.jupiter.api.Test;

class XmlStoreTest extends StoreReopenBase {
  String manager() { return "om.db.impl.FileXML"; }
  boolean full() { return false; }

  @Test void corruptFileLeavesMemoryAlone() throws Exception {
    Files.writeString(dir.resolve("pm.properties"), "pm=" + manager() + "\ncstr=data.om\n");
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    om.openConnection();
    assertTrue(om.save(om.createEntity("Note", "text", "kept")));
    // An XML document cut off in the middle of a tag, written over a file that holds nothing yet.
    Files.writeString(dir.resolve("data.om"), "<java><object class=");
    assertFalse(((PMFileBase) PersistenceManagerFactory.getInstance()).readFile());
    assertEquals(1, om.size());
  }
}
