// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.utl;

/** Reflection helpers. */
public class ObjectUtl {

  /** A new instance by the public no-argument constructor, or null when the class can't be loaded or built. */
  public static Object createInstanceOf(String className) {
    try {
      return Class.forName(className).getConstructor().newInstance();
    }
    catch (Exception | LinkageError e) {
      return null;
    }
  }//createInstanceOf

}//ObjectUtl
