// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.unexpected;

/** Receives the problems a component reports instead of throwing them. */
public interface ProblemHandler {

  void handleProblem(Throwable t);

}//ProblemHandler
