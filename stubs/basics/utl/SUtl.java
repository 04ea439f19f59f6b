// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

import java.util.regex.Pattern;

/** String helpers. */
public class SUtl {

  /** Each % in fmt takes the next argument's text; a % without an argument left stays as it is. */
  public static String sprint(String fmt, Object... args) {
    if (fmt == null) return "";
    StringBuilder s = new StringBuilder();
    int next = 0;
    for (int i = 0; i < fmt.length(); i++) {
      char c = fmt.charAt(i);
      if (c == '%' && args != null && next < args.length)
        s.append(String.valueOf(args[next++]));
      else
        s.append(c);
    }
    return s.toString();
  }//sprint

  /** "" for null, else the string. */
  public static String $(String s) {
    return s == null ? "" : s;
  }//$

  /** True when the whole of s matches regex. */
  public static boolean matches(String regex, String s) {
    return Pattern.matches(regex, s);
  }//matches

  public static String tag(String open, String body, String close) {
    return open + body + close;
  }//tag

}//SUtl
