// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

/** Trace and error lines on the console. */
public class SysUtl {

  /** The formatted line (see SUtl.sprint) on standard output. */
  public static void trace(String fmt, Object... args) {
    System.out.println(SUtl.sprint(fmt, args));
  }//trace

  /** An error line on standard error: the formatted text, if any, then t's class and message, if t is given. */
  public static void terror(Throwable t, String fmt, Object... args) {
    StringBuilder s = new StringBuilder("ERROR");
    if (fmt != null) s.append(' ').append(SUtl.sprint(fmt, args));
    if (t != null) s.append(' ').append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
    System.err.println(s);
  }//terror

}//SysUtl
