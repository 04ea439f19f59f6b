// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.filesystem.serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Writes and reads values in order; a subclass gives the file format. */
public abstract class SerializerBase {

  public abstract void write(String s) throws IOException;

  public abstract void write(int i) throws IOException;

  /** The count, then the items; null is written as an empty list. */
  public void writeListOfStrings(List<String> list) throws IOException {
    write(list == null ? 0 : list.size());
    if (list != null)
      for (String s : list) write(s);
  }//writeListOfStrings

  public abstract String readString() throws IOException;

  public abstract int readInt() throws IOException;

  public List<String> readStringList() throws IOException {
    int n = readInt();
    List<String> list = new ArrayList<>(n);
    for (int i = 0; i < n; i++) list.add(readString());
    return list;
  }//readStringList

  /** Drops one written value (a section header or key). */
  public abstract void skipLine() throws IOException;

}//SerializerBase
