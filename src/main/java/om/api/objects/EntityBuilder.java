package om.api.objects;

import basics.unexpected.Problem;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.misc.Depth;
import om.model.Attribute;
import om.model.Item;
import om.model.Relation;

/**
 * Builds entities from stored items, their attributes and their relations.
 */
public class EntityBuilder extends ObjectBuilder {

  public EntityBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
    super(om,metaProvider,dataProvider);
  }//CNSTR

  /**
   * The entity of the item with its fields and, while the depth is above 0, each relation that
   * starts at it as a Sink and each that ends at it as a Source. Related entities are built one
   * level less deep, so depth 1 gives them fields and no links. A relation whose other end has no
   * item relates to NullEntity.
   */
  public Entity collect(Item item, Depth depth) throws Problem {
    Entity e = collectLight(item);
    if(depth.getValue() < 1) return e;
    Depth next = new Depth(depth.getValue() - 1);
    Extent extent = dataProvider.getRelationExtent();
    extent.cursorToBegin();
    while(extent.next()) {
      Relation r = dataProvider.getRelation(extent.current());
      if(item.getId().equals(r.getLeftItemId())) {
        e.addSink(new Sink(r.getId(),r.getEigenName(),related(r.getRightItemId(),next)));
      }//_if
      if(item.getId().equals(r.getRightItemId())) {
        e.addSource(new Source(r.getId(),r.getEigenName(),related(r.getLeftItemId(),next)));
      }//_if
    }//while
    return e;
  }//collect

  private Entity related(String id, Depth depth) throws Problem {
    Item item = dataProvider.getItem(id);
    return (item == null) ? NullEntity.instance() : collect(item,depth);
  }//related

  /**
   * The entity of the item with its fields, no links.
   */
  public Entity collectLight(Item item) throws Problem {
    Entity e = Entity.createByObjectClass(item.getId(),item.getObjectClass());
    e.setEigenName(item.getEigenName());
    e.setContentType(item.getContentType());
    for(String aid : item.getAttributeIdList()) {
      Attribute a = dataProvider.getAttribute(aid);
      Field f = newField(a.getLabel());
      f.setValue(a.getValue());
      f.setContentType(a.getContentType());
      e.addField(f);
    }//for
    return e;
  }//collectLight

  public Field newField(String label) {
    return new Field(label);
  }//newField
}//EntityBuilder
