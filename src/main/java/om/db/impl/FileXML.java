/*
 * Persists the repository as a Java Bean XML document: readFile decodes one object from the data
 * file into the inherited datagraph, and flushFile encodes datagraph back to the same file. It
 * uses neither the serializer field nor readRepository and writeRepository. Backup and rollback do
 * nothing and return true.
 */
package om.db.impl;

import basics.utl.SysUtl;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import om.db.PMFileBase;
import om.model._RepositoryRoot;

/** Makes the DB persistent in a file in a Java Bean XML format. */
public class FileXML extends PMFileBase {

  public FileXML() {
  }

  /** generateBackup does nothing. */
  @Override public boolean generateBackup() {
    return true;
  }

  @Override public boolean rollBack() {
    return true;
  }

  @Override public synchronized boolean readFile() {
    boolean result = false;

    final File file = getDataFile();
    SysUtl.trace("Try to open % for reading.", file.getAbsolutePath());
    if (!file.exists())
      return result;

    try (final XMLDecoder decoder = new XMLDecoder(new FileInputStream(file))) {
      // The first object in the file is cast to the repository root; a decode error or failed cast
      // is caught below, logged and leaves result false.
      datagraph = (_RepositoryRoot) decoder.readObject();
      result = true;
    }
    catch (final Exception e) {
      SysUtl.terror(e, "Reading XML data source failed: " + file);
    }
    return result;
  }

  @Override public boolean flushFile() {
    boolean done = false;
    // Starts empty so the error message still has a value if getDataFile itself throws.
    String file = "";
    try {
      file = getDataFile().getAbsolutePath();
      // try-with-resources closes the encoder, which writes out the XML before done is set.
      try (final XMLEncoder e = new XMLEncoder(new FileOutputStream(file))) {
        e.writeObject(datagraph);
      }
      done = true;
    }
    catch (final Throwable t) {
      SysUtl.terror(t, "Writing data to file % failed.", file);
    }
    return done;
  }
}
