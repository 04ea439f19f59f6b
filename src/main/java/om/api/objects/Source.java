package om.api.objects;

/**
 * An incoming link: the related entity is the source of the relation.
 */
public class Source extends Link {

  public Source() {
    super();
  }//CNSTR

  public Source(String rid, String relationLabel, Entity related) {
    super(rid,relationLabel,related);
  }//CNSTR
}//Source
