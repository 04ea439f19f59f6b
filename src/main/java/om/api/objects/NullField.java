package om.api.objects;

/**
 * The one Field that stands for none; its setters change nothing.
 */
public class NullField extends Field {
  private static final NullField INSTANCE = new NullField();

  private NullField() {
    super("");
  }//CNSTR

  public static NullField instance() { return INSTANCE; }

  @Override public String getValue() { return ""; }

  @Override public void setValue(String value) { }

  @Override public String getContentType() { return ""; }

  @Override public void setContentType(String contentType) { }
}//NullField
