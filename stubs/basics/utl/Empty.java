// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

import java.util.ArrayList;
import java.util.List;

/** Emptiness tests and empty values. */
public class Empty {

  /** True for null or "". */
  public static boolean is(String s) {
    return s == null || s.isEmpty();
  }//is

  /** A new empty list. */
  public static <T> List<T> list() {
    return new ArrayList<>();
  }//list

}//Empty
