package om.db;

/**
 * Constants and helpers shared by the persistence managers.
 */
public class SharedStatics {

  /**
   * The name of a label meta type, e.g. 1 gives "OBJECT".
   */
  public static String verboseMetaType( int type ) {
    switch( type ) {
      case 1: return "OBJECT" ;
      case 2: return "RELATION" ;
      case 3: return "ATTRIBUTE" ;
      case 4: return "CONTENT" ;
      default: return "UNKNOWN" ;
    }
  }//verboseMetaType

}//SharedStatics
