/*
 * Runs the shared reopen tests against FileBinary, with full() true.
 */
package om.db;

class BinaryStoreTest extends StoreReopenBase {
  String manager() { return "om.db.impl.FileBinary"; }
  boolean full() { return true; }
}
