package om.api.objects;

import java.util.UUID;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.MetaProvider;
import om.model.Relation;

/**
 * Stores relations between two entities: left item = source, right item = sink.
 */
public class RelationBuilder extends ObjectBuilder {

  public RelationBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
    super(om,metaProvider,dataProvider);
  }//CNSTR

  /**
   * Stores a new relation, its eigen name being the label; returns its new id.
   */
  public String save(Entity source, String label, Entity sink) {
    Relation r = new Relation(UUID.randomUUID().toString());
    r.setEigenName(label);
    return save(source,r,sink);
  }//save

  /**
   * Stores the relation again with the two entities as its ends; returns its id.
   */
  public String save(Entity source, Relation r, Entity sink) {
    r.setLeftItemId(source.getId());
    r.setRightItemId(sink.getId());
    dataProvider.storeRelation(r);
    return r.getId();
  }//save
}//RelationBuilder
