/*
 * Checks that a call before openConnection is reported as a problem and that unknown classes raise
 * a Failure.
 */
package om.db;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;
import basics.unexpected.Failure;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import om.api.OpenMind;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ErrorPathsTest {

  @Test void callBeforeOpenIsReportedAndMissingFileOpensEmpty(@TempDir Path dir) {
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    List<Throwable> problems = new ArrayList<>();
    om.registerProblemHandler(problems::add);
    // Before openConnection the extent call reports one problem and still returns an empty extent;
    // after opening, a directory without a data file gives an empty repository with no problems.
    assertEquals(0, om.getItemExtent().size());
    assertEquals(1, problems.size());
    problems.clear();
    om.openConnection();
    assertTrue(PersistenceManagerFactory.getInstance().isConnected());
    assertEquals(0, om.size());
    assertTrue(problems.isEmpty(), problems.toString());
  }

  @Test void unknownClassThrowsFailure() {
    PersistenceManager pm = PersistenceManagerFactory.getInstance();
    // getPersistent raises a Failure for a class it does not manage, whether the id is null or
    // not.
    assertThrows(Failure.class, () -> pm.getPersistent(String.class, null));
    assertThrows(Failure.class, () -> pm.getPersistent(String.class, "id"));
  }
}
