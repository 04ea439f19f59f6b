// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.encoding;

import java.text.Normalizer;

/** Unicode text helpers. */
public class UTF8Utl {

  /** The NFC form of s; null gives "". */
  public static String normalize(String s) {
    return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFC);
  }//normalize

}//UTF8Utl
