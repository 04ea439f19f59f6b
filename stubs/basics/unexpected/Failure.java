// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.unexpected;

import basics.utl.SUtl;

/** An unchecked failure. */
public class Failure extends RuntimeException {

  public Failure(String message) {
    super(message);
  }//CNSTR

  /** The message is fmt with each % replaced by the next argument, as SUtl.sprint does. */
  public Failure(String fmt, Object[] args) {
    super(SUtl.sprint(fmt, args));
  }//CNSTR

  public Failure(Throwable cause, String message) {
    super(message, cause);
  }//CNSTR

}//Failure
