// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.application;

import java.util.HashMap;
import java.util.Map;

/**
 * Command-line arguments like "-import -in work/inbox -preserve false": "-name" alone is a switch
 * that is on, "-name value" gives the value.
 */
public class Args {
  // name to value; null for a name given without a value
  private final Map<String, String> values = new HashMap<>();

  public Args(String[] args) {
    for (int i = 0; i < args.length; i++) {
      if (!args[i].startsWith("-")) continue;
      String name = args[i].replaceFirst("^-+", "");
      String value = null;
      if (i + 1 < args.length && !args[i + 1].startsWith("-"))
        value = args[++i];
      values.put(name, value);
    }
  }//CNSTR

  /** Absent gives dflt; given alone it is on; a value of false or off turns it off. */
  public boolean getSwitch(String name, boolean dflt) {
    if (!values.containsKey(name)) return dflt;
    String v = values.get(name);
    return v == null || !(v.equalsIgnoreCase("false") || v.equalsIgnoreCase("off"));
  }//getSwitch

  /** The value given after -name, else dflt. */
  public String getOption(String name, String dflt) {
    String v = values.get(name);
    return v == null ? dflt : v;
  }//getOption

}//Args
