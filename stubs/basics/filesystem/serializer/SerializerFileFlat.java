// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.filesystem.serializer;

import basics.unexpected.Failure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text, one value a line. A list is its count, then its items. Null is written as an empty
 * line and reads back as "". Backslash, line feed and carriage return inside a value are written
 * as \\, \n and \r, so any string reads back as written.
 */
public class SerializerFileFlat extends SerializerBase {
  private BufferedWriter out = null;
  private BufferedReader in = null;

  public void openForReading(File file) {
    try {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new Failure(e, "Can't open " + file + " for reading: " + e.getMessage());
    }
  }//openForReading

  public void openForWriting(File file) {
    try {
      out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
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
    if (s != null) out.write(escape(s));
    out.write('\n');
  }//write

  @Override public void write(int i) throws IOException {
    write(Integer.toString(i));
  }//write

  @Override public String readString() throws IOException {
    return unescape(readLine());
  }//readString

  @Override public int readInt() throws IOException {
    return Integer.parseInt(readLine().trim());
  }//readInt

  @Override public void skipLine() throws IOException {
    readLine();
  }//skipLine

  private String readLine() throws IOException {
    String line = in.readLine();
    if (line == null) throw new EOFException("End of file reached.");
    return line;
  }//readLine

  private static String escape(String s) {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\') b.append("\\\\");
      else if (c == '\n') b.append("\\n");
      else if (c == '\r') b.append("\\r");
      else b.append(c);
    }
    return b.toString();
  }//escape

  private static String unescape(String s) {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) {
        c = s.charAt(++i);
        if (c == 'n') c = '\n';
        else if (c == 'r') c = '\r';
      }
      b.append(c);
    }
    return b.toString();
  }//unescape

}//SerializerFileFlat
