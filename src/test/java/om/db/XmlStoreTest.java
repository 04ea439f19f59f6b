package om.db;

class XmlStoreTest extends StoreReopenBase {
  String manager() { return "om.db.impl.FileXML"; }
  boolean full() { return false; }
}
