// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.unexpected;

/** Reports a problem's class, message and cause on standard error. */
public class DefaultProblemHandler implements ProblemHandler {
  private static final DefaultProblemHandler SINGLETON = new DefaultProblemHandler();

  private DefaultProblemHandler() {
  }//CNSTR

  public static DefaultProblemHandler singleton() {
    return SINGLETON;
  }//singleton

  @Override public void handleProblem(Throwable t) {
    System.err.println("PROBLEM " + t.getClass().getName() + ": " + t.getMessage());
    Throwable cause = t.getCause();
    if (cause != null)
      System.err.println("  caused by " + cause.getClass().getName() + ": " + cause.getMessage());
  }//handleProblem

}//DefaultProblemHandler
