package om.api.objects;

/**
 * An outgoing link: the related entity is the target of the relation.
 */
public class Sink extends Link {

  public Sink() {
    super();
  }//CNSTR

  public Sink(String rid, String relationLabel, Entity related) {
    super(rid,relationLabel,related);
  }//CNSTR
}//Sink
