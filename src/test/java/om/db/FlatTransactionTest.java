package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Files;
import java.nio.file.Path;

import om.api.OpenMind;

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
    assertEquals(Files.readString(data), Files.readString(backup));
    assertTrue(om.save(om.createEntity("Note", "text", "second")));
    om.commit();
    assertTrue(Files.readString(data).contains("second"));
    PersistenceManagerFactory.getInstance().getTransaction().rollback();
    assertEquals(Files.readString(backup), Files.readString(data));
    // memory follows the restored file, so the next commit doesn't write the entity back
    assertEquals(1, om.size());
    om.commit();
    assertEquals(Files.readString(backup), Files.readString(data));
    om.shutdown();
    om.openConnection();
    assertEquals(1, om.size());
    om.drop();
    assertEquals(0, om.size());
    assertTrue(om.listObjectClasses().isEmpty());
  }
}
