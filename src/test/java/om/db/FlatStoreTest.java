/*
 * Runs the shared store-and-reopen check with the flat file manager, including labels and
 * definitions.
 */
package om.db;

class FlatStoreTest extends StoreReopenBase {
  String manager() { return "om.db.impl.FileFlat"; }
  boolean full() { return true; }
}
