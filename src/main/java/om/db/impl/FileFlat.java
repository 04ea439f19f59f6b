/*
 * Persists the repository to a flat-format file through SerializerFileFlat and keeps a copy-based
 * backup for transactions. Read and flush methods share the inherited serializer field as a busy
 * flag, throwing Failure if it is already set, and call readRepository or writeRepository between
 * open and close. generateBackup copies the data file to the backup path, and rollBack copies it
 * back and reloads. The no-argument flushFile rereads the file after a successful write, while the
 * filename overloads resolve the name against Binder.getBasedir() and do not reload.
 */
package om.db.impl;

import basics.application.Binder;
import basics.filesystem.serializer.SerializerFileFlat;
import basics.unexpected.Failure;
import basics.utl.SysUtl;

import java.io.File;
import java.io.IOException;

import om.db.PMFileBase;

import org.apache.commons.io.FileUtils;

public class FileFlat extends PMFileBase {

  @Override public synchronized boolean readFile() {
    boolean result = false;
    if (serializer != null)
      throw new Failure("Serializer is not free.");

    final File file = getDataFile();

    SysUtl.trace("Try to open % for reading.", file.getAbsolutePath());
    // A missing file returns false and leaves the repository as it was.
    if (!file.exists())
      return result;

    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat) serializer).openForReading(file);
    }
    catch (final Exception p) {
      SysUtl.terror(p, "Can't open " + file.getAbsolutePath());
      serializer = null;
      return result;
    }
    try {
      readRepository();
      result = true;
    }
    catch (final Throwable t) {
      // Throwables from readRepository are logged and yield false; the serializer is still closed
      // in the finally block.
      SysUtl.terror(t, "Reading flat data source failed: ");
    }
    finally {
      try {
        ((SerializerFileFlat) serializer).close();
      }
      catch (final Exception p) {
        SysUtl.terror(p, null);
      }
    }
    serializer = null;
    return result;
  }

  /** Copies the data file to the backup file. */
  @Override public synchronized boolean generateBackup() {
    try {
      final File src = getDataFile();
      final File dest = getDataFileBackup();
      // Overwrites the backup with the current data file; an IOException, such as a data file that
      // does not exist yet, returns false, which makes a transaction begin throw.
      FileUtils.copyFile(src, dest);
      return true;
    }
    catch (final IOException ioe) {
      System.out.println("BACKUP: can not make the backup");
      System.out.println(ioe);
      return false;
    }
  }

  @Override public boolean rollBack() {
    try {
      final File src = getDataFileBackup();
      final File dest = getDataFile();
      // Restores the backup over the data file, then readFile reloads the in-memory repository
      // from it; true is returned once the copy succeeds, without checking readFile's result.
      FileUtils.copyFile(src, dest);
      // reload the restored file
      readFile();
      return true;
    }
    catch (final IOException ioe) {
      System.out.println("RollBack: can not make the rollback");
      return false;
    }
  }

  @Override public synchronized boolean flushFile() {
    boolean done = false;
    if (serializer != null)
      throw new Failure("Serializer is not free.");

    final File file = getDataFile();
    SysUtl.trace("Store " + file);

    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat) serializer).openForWriting(file);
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
        ((SerializerFileFlat) serializer).close();
        // The field must be cleared before readFile, because readFile throws Failure while it is
        // still set.
        serializer = null;
        // reload the file once it is saved whole
        if (done) readFile();
      }
      catch (final Failure p) {
        SysUtl.terror(p, null);
        // A close failure overrides a successful write and makes the result false.
        done = false;
      }
    }

    // Cleared again for the path where close threw before the reset inside the try ran.
    serializer = null;
    return done;
  }

  @Override public synchronized boolean readFile(final String filename) {
    boolean result = false;
    if (serializer != null)
      throw new Failure("Serializer is not free.");
    final File folder = Binder.getBasedir();
    // For example, filename "x.dat" resolves to x.dat inside the base directory, bypassing
    // getDataFile.
    final File file = new File(folder, filename);

    SysUtl.trace("Try to open % for reading.", file.getAbsolutePath());
    if (!file.exists())
      return result;

    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat) serializer).openForReading(file);
    }
    catch (final Exception p) {
      SysUtl.terror(p, "Can't open " + file.getAbsolutePath());
      serializer = null;
      return result;
    }
    try {
      readRepository();
      result = true;
    }
    catch (final Throwable t) {
      SysUtl.terror(t, "Reading flat data source failed: ");
    }
    finally {
      try {
        ((SerializerFileFlat) serializer).close();
      }
      catch (final Exception p) {
        SysUtl.terror(p, null);
      }
    }
    serializer = null;
    return result;
  }

  @Override public synchronized boolean flushFile(final String filename) {
    boolean done = false;
    if (serializer != null)
      throw new Failure("Serializer is not free.");
    final File folder = Binder.getBasedir();

    // Writes to the named file in the base directory; unlike flushFile(), nothing is reread
    // afterwards.
    final File file = new File(folder, filename);
    SysUtl.trace("Store " + file);
    serializer = new SerializerFileFlat();
    try {
      ((SerializerFileFlat) serializer).openForWriting(file);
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
        ((SerializerFileFlat) serializer).close();
      }
      catch (final Failure p) {
        SysUtl.terror(p, null);
        done = false;
      }
    }
    serializer = null;
    return done;
  }
}
