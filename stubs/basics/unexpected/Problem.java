// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.unexpected;

/** A checked problem the caller is expected to handle. */
public class Problem extends Exception {

  public Problem(String message) {
    super(message);
  }//CNSTR

}//Problem
