// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Copies of collections. */
public class CollectionUtl {

  /** A new list of the remaining strings; null gives an empty list. */
  public static List<String> deepCopyStringList(Iterator<String> iter) {
    List<String> list = new ArrayList<>();
    if (iter != null)
      while (iter.hasNext()) list.add(iter.next());
    return list;
  }//deepCopyStringList

  /** A new list of the same strings; null gives an empty list. */
  public static List<String> deepCopyStringList(List<String> source) {
    return source == null ? new ArrayList<>() : new ArrayList<>(source);
  }//deepCopyStringList

}//CollectionUtl
