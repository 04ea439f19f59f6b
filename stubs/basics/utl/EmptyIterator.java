// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator with no elements. */
public class EmptyIterator<T> implements Iterator<T> {

  @Override public boolean hasNext() {
    return false;
  }//hasNext

  @Override public T next() {
    throw new NoSuchElementException();
  }//next

}//EmptyIterator
