package om.api.objects;

import basics.unexpected.Problem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.model.Attribute;
import om.model.Item;
import om.model.Relation;

/**
 * Stores entities as items with one attribute per field, and removes them.
 */
public class ItemBuilder extends ObjectBuilder {

  public ItemBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
    super(om,metaProvider,dataProvider);
  }//CNSTR

  /**
   * Stores the entity as an item under its id. The attributes of an item stored earlier under
   * that id are dropped; every field gets a new attribute with a new id.
   */
  public boolean expandAndStore(Entity entity) throws Problem {
    Item old = dataProvider.getItem(entity.getId());
    if(old != null) {
      for(String aid : old.getAttributeIdList()) dataProvider.removeAttribute(aid);
    }//_if
    Item item = new Item(entity.getId());
    item.setObjectClass(entity.getObjectClass());
    item.setContentType(entity.getContentType());
    item.setEigenName(entity.getEigenName());
    for(Field f : entity.getFields()) {
      Attribute a = new Attribute(UUID.randomUUID().toString());
      a.setLabel(f.getLabel());
      a.setValue(f.getValue());
      a.setContentType(f.getContentType());
      dataProvider.storeAttribute(a);
      item.getAttributeIdList().add(a.getId());
    }//for
    dataProvider.storeItem(item);
    return true;
  }//expandAndStore

  /**
   * Removes the item, its attributes and every relation that starts or ends at it; false when no
   * item has the entity's id.
   */
  public boolean removeEntity(Entity entity) throws Problem {
    String id = entity.getId();
    Item item = dataProvider.getItem(id);
    if(item == null) return false;
    // Relation ids are gathered first, so the extent is not changed while it is walked.
    List<String> rids = new ArrayList<String>();
    Extent extent = dataProvider.getRelationExtent();
    extent.cursorToBegin();
    while(extent.next()) {
      Relation r = dataProvider.getRelation(extent.current());
      if(id.equals(r.getLeftItemId()) || id.equals(r.getRightItemId())) rids.add(r.getId());
    }//while
    for(String rid : rids) dataProvider.removeRelation(rid);
    for(String aid : item.getAttributeIdList()) dataProvider.removeAttribute(aid);
    dataProvider.removeItem(id);
    return true;
  }//removeEntity
}//ItemBuilder
