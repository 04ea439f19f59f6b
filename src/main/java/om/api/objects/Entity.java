package om.api.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An item of the repository as the API sees it: its fields in order, its outgoing links (Sink,
 * the related entity is the target) and its incoming links (Source, the related entity is the
 * source).
 */
public class Entity {
  private String id = null;
  private String objectClass = null;
  private String eigenName = null;
  private String contentType = null;
  private List<Field>  fields      = new ArrayList<Field>();
  private List<Sink>   linkSinks   = new ArrayList<Sink>();
  private List<Source> linkSources = new ArrayList<Source>();

  protected Entity(String id, String objectClass) {
    this.id = id;
    this.objectClass = objectClass;
  }//CNSTR

  /**
   * A new entity with a fresh unique id.
   */
  public static Entity createByObjectClass(String objectClass) {
    return new Entity(UUID.randomUUID().toString(),objectClass);
  }//createByObjectClass

  public static Entity createByObjectClass(String id, String objectClass) {
    return new Entity(id,objectClass);
  }//createByObjectClass

  public String getId() { return id; }

  public String getObjectClass() { return objectClass; }

  public String getEigenName() { return eigenName; }

  public void setEigenName(String eigenName) { this.eigenName = eigenName; }

  public String getContentType() { return contentType; }

  public void setContentType(String contentType) { this.contentType = contentType; }

  public List<Field> getFields() { return fields; }

  public void addField(Field field) { fields.add(field); }

  public List<Sink> getLinkSinks() { return linkSinks; }

  public List<Source> getLinkSources() { return linkSources; }

  public void addSink(Sink sink) { linkSinks.add(sink); }

  public void addSource(Source source) { linkSources.add(source); }

  /**
   * Object class, eigen name and content type, then the fields as label=value, the outgoing
   * links as label->related eigen name and the incoming ones as label<-related eigen name.
   */
  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    s.append(getObjectClass()).append(" '").append(getEigenName()).append("' (");
    s.append(getContentType()).append(") fields{");
    String sep = "";
    for(Field f : getFields()) {
      s.append(sep).append(f.getLabel()).append("=").append(f.getValue());
      sep = "; ";
    }//for
    s.append("} sinks{");
    sep = "";
    for(Sink l : getLinkSinks()) {
      s.append(sep).append(l.getRelationLabel()).append("->").append(l.getRelatedEntity().getEigenName());
      sep = "; ";
    }//for
    s.append("} sources{");
    sep = "";
    for(Source l : getLinkSources()) {
      s.append(sep).append(l.getRelationLabel()).append("<-").append(l.getRelatedEntity().getEigenName());
      sep = "; ";
    }//for
    return s.append("}").toString();
  }//toString
}//Entity
