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
import java.nio.charset.StandardCharsets;

/**
 * DataOutputStream/DataInputStream records. A string is a null marker (boolean) followed, when not
 * null, by its UTF-8 byte count (int) and those bytes; null reads back as null. An int is writeInt. A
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
    if (s == null) return;
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    out.writeInt(bytes.length);
    out.write(bytes);
  }//write

  @Override public void write(int i) throws IOException {
    out.writeInt(i);
  }//write

  @Override public String readString() throws IOException {
    if (!in.readBoolean()) return null;
    byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }//readString

  @Override public int readInt() throws IOException {
    return in.readInt();
  }//readInt

  /** Skips one written string. */
  @Override public void skipLine() throws IOException {
    readString();
  }//skipLine

}//SerializerFileBinary
