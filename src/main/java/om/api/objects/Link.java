package om.api.objects;

import java.util.HashMap;
import java.util.Map;

/**
 * What a Sink and a Source share: the relation id, the relation label, the entity at the other end
 * and the rules collected for the label. A link made without an entity points at NullEntity.
 */
public abstract class Link {
  private String relationId = null;
  private String relationLabel = null;
  private Entity relatedEntity = NullEntity.instance();
  private Map<String,String> rules = new HashMap<String,String>();

  protected Link() {
  }//CNSTR

  protected Link(String rid, String relationLabel, Entity related) {
    this.relationId = rid;
    this.relationLabel = relationLabel;
    this.relatedEntity = related;
  }//CNSTR

  public String getRelationId() { return relationId; }

  public String getRelationLabel() { return relationLabel; }

  public void setRelationLabel(String relationLabel) { this.relationLabel = relationLabel; }

  public Entity getRelatedEntity() { return relatedEntity; }

  public Map<String,String> getRules() { return rules; }
}//Link
