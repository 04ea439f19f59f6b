/*
 * Runs the error paths of OpenMind on a fresh repository in its own temporary directory: unknown
 * ids give NullEntity or an empty eigen name and report no problem, while saving an entity whose
 * class is null returns false and reports a problem saying it was not defined.
 */
package om.api;

import static org.junit.jupiter.api.Assertions.*;

import basics.application.Binder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import om.api.objects.NullEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Error paths; a class of its own, because the failed save leaves metadata for a null class.
 */
class EntityErrorTest {
  @TempDir Path dir;

  @Test void unknownIdsAndUnensurableClasses() {
    Binder.setup(dir.toString());
    OpenMind om = new OpenMind();
    om.openConnection();
    List<Throwable> problems = new ArrayList<>();
    om.registerProblemHandler(t -> problems.add(t));
    assertSame(NullEntity.instance(), om.getEntity("unknown"));
    assertSame(NullEntity.instance(), om.getEntityLight("unknown"));
    // The eigen name of an unknown id is the empty string, not null.
    assertEquals("", om.getEigenName("unknown"));
    assertTrue(problems.isEmpty(), problems.toString());
    assertFalse(om.save(om.createEntity(null, "text", "x")));
    assertTrue(problems.stream().anyMatch(p -> String.valueOf(p.getMessage()).contains("was not defined")), problems.toString());
  }
}
