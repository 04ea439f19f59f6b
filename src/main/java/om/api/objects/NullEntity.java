package om.api.objects;

/**
 * The one Entity that stands for none: empty id, class, eigen name and content type, no fields
 * and no links; its setters and add methods change nothing.
 */
public class NullEntity extends Entity {
  private static final NullEntity INSTANCE = new NullEntity();

  private NullEntity() {
    super("","");
    super.setEigenName("");
    super.setContentType("");
  }//CNSTR

  public static NullEntity instance() { return INSTANCE; }

  @Override public void setEigenName(String eigenName) { }

  @Override public void setContentType(String contentType) { }

  @Override public void addField(Field field) { }

  @Override public void addSink(Sink sink) { }

  @Override public void addSource(Source source) { }
}//NullEntity
