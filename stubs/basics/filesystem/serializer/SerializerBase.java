// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.filesystem.serializer;

import java.io.IOException;
import java.util.List;

/** Writes and reads values in order; a subclass gives the file format. */
public abstract class SerializerBase {

  public abstract void write(String s) throws IOException;

  public abstract void write(int i) throws IOException;

  /** The count, then the items. */
  public abstract void writeListOfStrings(List<String> list) throws IOException;

  public abstract String readString() throws IOException;

  public abstract int readInt() throws IOException;

  public abstract List<String> readStringList() throws IOException;

  /** Drops one written value (a section header or key). */
  public abstract void skipLine() throws IOException;

}//SerializerBase
