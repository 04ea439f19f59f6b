/*
 * Tests transactions and failure paths of the flat file manager against a fresh temporary base
 * directory. The first test steps through save, commit, begin, commit, rollback, reopen and drop,
 * and compares openmind.txt with backup.txt after each step. The second test cuts the data file
 * short and points it at a full device. It checks that readFile and flushFile then return false,
 * and that a failed write leaves the in-memory rules as they were.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import om.api.OpenMind;
import om.model.LabelMetaTypes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Transactions with FileFlat, picked by the class-path pm.properties (no file in the base dir).
 */
class FlatTransactionTest {

  @Test void beginBacksUpCommitWritesRollbackRestoresDropEmpties(@TempDir Path dir) throws Exception {
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    om.openConnection();
    Path data = dir.resolve("openmind.txt"), backup = dir.resolve("backup.txt");
    assertTrue(om.save(om.createEntity("Note", "text", "first")));
    om.commit();
    om.begin();
    // begin copies the committed data file to the backup, so the two match before the second
    // entity is saved.
    assertEquals(Files.readString(data), Files.readString(backup));
    assertTrue(om.save(om.createEntity("Note", "text", "second")));
    om.commit();
    assertTrue(Files.readString(data).contains("second"));
    // Rollback is called on the factory's transaction directly, not through OpenMind.
    PersistenceManagerFactory.getInstance().getTransaction().rollback();
    assertEquals(Files.readString(backup), Files.readString(data));
    // memory follows the restored file, so the next commit doesn't write the entity back
    assertEquals(1, om.size());
    // A commit after the rollback must leave the restored file unchanged.
    om.commit();
    assertEquals(Files.readString(backup), Files.readString(data));
    om.shutdown();
    // Reopening reads from disk, so a count of 1 shows the rollback lasted.
    om.openConnection();
    assertEquals(1, om.size());
    om.drop();
    assertEquals(0, om.size());
    assertTrue(om.listObjectClasses().isEmpty());
  }

  @Test void shortFileFailsToReadAndFailedWriteKeepsMemory(@TempDir Path dir) throws Exception {
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    om.openConnection();
    // The cast holds only while the configured manager extends PMFileBase, which exposes readFile
    // and flushFile as booleans.
    PMFileBase pm = (PMFileBase) PersistenceManagerFactory.getInstance();
    MetaProvider mp = new MetaProvider(om);
    assertTrue(om.save(om.createEntity("Note", "text", "first")));
    assertTrue(mp.declareRule(LabelMetaTypes.ATTRIBUTE, "note", "maxLength", "80"));
    om.commit();
    Path data = dir.resolve("openmind.txt");
    String whole = Files.readString(data);
    // Keeps only the part before the settings section, so reading the file must fail.
    Files.writeString(data, whole.substring(0, whole.indexOf("#SETTINGS")));
    assertFalse(pm.readFile());
    Files.writeString(data, whole);
    assertTrue(pm.readFile());
    // a content type listed without its value set can't be written
    mp.getLabels().getLabels(LabelMetaTypes.CONTENT).add("plain");
    assertFalse(pm.flushFile());
    assertEquals(List.of("maxLength"), om.listAttributeRules("note"));
    // Removed again, so that the next flush can fail only because of the device.
    mp.getLabels().getLabels(LabelMetaTypes.CONTENT).remove("plain");
    // a full disk
    Files.delete(data);
    // On Linux, /dev/full opens normally but every write fails for lack of space.
    Files.createSymbolicLink(data, Paths.get("/dev/full"));
    assertFalse(pm.flushFile());
  }
}
