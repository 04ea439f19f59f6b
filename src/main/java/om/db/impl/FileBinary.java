/*
 * Persists the repository to the data file through a binary serializer held in the inherited
 * serializer field. readFile and flushFile each claim that field, open the file, let the base
 * class readRepository or writeRepository drive the serializer, then close it and release the
 * field. A call made while the field is still set throws Failure. Backup and rollback do nothing
 * and report success.
 */
package om.db.impl;

import basics.filesystem.serializer.SerializerFileBinary;
import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;

import om.db.PMFileBase;

/** Makes the DB persistent in a file in a <i>binary</i> format. */
public class FileBinary extends PMFileBase {

  /**
   * Returns true without copying anything, so a transaction begin over this store cannot fail
   * here.
   */
  @Override public boolean generateBackup() {
    return true;
  }

  @Override public boolean rollBack() {
    return true;
  }

  @Override public synchronized boolean readFile() {
    boolean result = false;

    // The serializer field doubles as a busy flag: non-null means another read or write holds it.
    if (serializer != null)
      throw new Failure("Serializer is not free.");

    final File file = getDataFile();
    SysUtl.trace("Try to open % for reading.", file.getAbsolutePath());
    // A missing file is not treated as an error; false is returned and the repository is left
    // untouched.
    if (!file.exists())
      return result;

    serializer = new SerializerFileBinary();
    try {
      ((SerializerFileBinary) serializer).openForReading(file);
    }
    catch (Failure p) {
      SysUtl.terror(p, "Can't open " + file.getAbsolutePath());
      // Releases the field so a later call does not trip the busy check.
      serializer = null;
      return result;
    }
    try {
      readRepository();
      result = true;
    }
    catch (final Throwable t) {
      // Any throwable from readRepository is logged and turns into a false result instead of
      // propagating; the finally block still closes the file.
      SysUtl.terror(t, "Reading binary data source failed: ");
    }
    finally {
      try {
        ((SerializerFileBinary) serializer).close();
      }
      catch (final Failure p) {
        SysUtl.terror(p, null);
      }
    }
    // Cleared after the finally block so the next read or write can claim the serializer.
    serializer = null;
    return result;
  }

  @Override public boolean flushFile() {
    boolean done = false;
    if (serializer != null)
      throw new Failure("Serializer is not free.");

    final File file = getDataFile();

    serializer = new SerializerFileBinary();
    try {
      ((SerializerFileBinary) serializer).openForWriting(file);
    }
    catch (final Failure p) {
      SysUtl.terror(null, "Can't open " + file);
    }
    try {
      writeRepository();
      done = true;
    }
    catch (final Throwable t) {
      SysUtl.terror(t, "Writing data to file % failed.", file
        .getAbsoluteFile());
    }
    finally {
      try {
        ((SerializerFileBinary) serializer).close();
      }
      catch (final Failure p) {
        SysUtl.terror(p, null);
        // A failed close means the file may be incomplete, so the write is reported as failed even
        // when writeRepository finished.
        done = false;
      }
    }
    serializer = null;
    return done;
  }
}
