// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.filesystem.serializer;

import basics.unexpected.Failure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DataOutputStream/DataInputStream records. A string is a null marker (boolean) followed, when not
 * null, by its writeUTF form (at most 64K bytes); null reads back as null. An int is writeInt. A
 * list is its count, then its items.
 */
public class SerializerFileBinary extends SerializerBase {
  private DataOutputStream out = null;
  private DataInputStream in = null;

  public void openForReading(File file) {
    try {
      in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
    }
    catch (IOException e) {
      throw new Failure(e, "Can't open " + file + " for reading: " + e.getMessage());
    }
  }//openForReading

  public void openForWriting(File file) {
    try {
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }
    catch (IOException e) {
      throw new Failure(e, "Can't open " + file + " for writing: " + e.getMessage());
    }
  }//openForWriting

  /** Closes whatever is open; nothing open is no error. */
  public void close() {
    try {
      if (out != null) out.close();
      if (in != null) in.close();
    }
    catch (IOException e) {
      throw new Failure(e, "Closing failed: " + e.getMessage());
    }
    finally {
      out = null;
      in = null;
    }
  }//close

  @Override public void write(String s) throws IOException {
    out.writeBoolean(s != null);
    if (s != null) out.writeUTF(s);
  }//write

  @Override public void write(int i) throws IOException {
    out.writeInt(i);
  }//write

  @Override public void writeListOfStrings(List<String> list) throws IOException {
    write(list == null ? 0 : list.size());
    if (list != null)
      for (String s : list) write(s);
  }//writeListOfStrings

  @Override public String readString() throws IOException {
    return in.readBoolean() ? in.readUTF() : null;
  }//readString

  @Override public int readInt() throws IOException {
    return in.readInt();
  }//readInt

  @Override public List<String> readStringList() throws IOException {
    int n = readInt();
    List<String> list = new ArrayList<>(n);
    for (int i = 0; i < n; i++) list.add(readString());
    return list;
  }//readStringList

  /** Skips one written string. */
  @Override public void skipLine() throws IOException {
    readString();
  }//skipLine

}//SerializerFileBinary
