package om.api.objects;

/**
 * A labelled value of an entity; stored as one Attribute of the entity's item.
 */
public class Field {
  private String label = null;
  private String value = null;
  private String contentType = null;

  public Field(String label) {
    this.label = label;
  }//CNSTR

  public String getLabel() { return label; }

  public String getValue() { return value; }

  public void setValue(String value) { this.value = value; }

  public String getContentType() { return contentType; }

  public void setContentType(String contentType) { this.contentType = contentType; }
}//Field
