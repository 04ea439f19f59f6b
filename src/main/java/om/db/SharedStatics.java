package om.db;

import om.model.LabelMetaTypes;

/**
 * Constants and helpers shared by the persistence managers.
 */
public class SharedStatics {

  /**
   * The name of a label meta type, e.g. LabelMetaTypes.OBJECT gives "OBJECT".
   */
  public static String verboseMetaType( int type ) {
    switch( type ) {
      case LabelMetaTypes.OBJECT: return "OBJECT" ;
      case LabelMetaTypes.RELATION: return "RELATION" ;
      case LabelMetaTypes.ATTRIBUTE: return "ATTRIBUTE" ;
      case LabelMetaTypes.CONTENT: return "CONTENT" ;
      default: return "UNKNOWN" ;
    }
  }//verboseMetaType

}//SharedStatics
