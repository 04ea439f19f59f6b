// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.testing;

import basics.unexpected.Failure;

/** Assertions for the self-tests in the code. */
public class Units {

  public static void assertTrue(boolean condition, String message) {
    if (!condition) throw new Failure(message);
  }//assertTrue

  public static void assertFalse(boolean condition, String message) {
    if (condition) throw new Failure(message);
  }//assertFalse

  /** Rethrows e as a Failure. */
  public static void handleAsFailure(Exception e) {
    if (e instanceof Failure) throw (Failure) e;
    throw new Failure(e, e.getMessage());
  }//handleAsFailure

}//Units
