package om.db;

import basics.application.Binder;
import basics.utl.ObjectUtl;

import java.util.Properties;

/**
 * Hands out the one persistence manager of the process. Its class is named by the key "pm" in
 * pm.properties, FileFlat when the key is absent.
 */
public class PersistenceManagerFactory {

  public static final String KEY_PM = "pm" ;

  private static final String DEFAULT_PM = "om.db.impl.FileFlat" ;

  private static PersistenceManager instance = null ;

  /**
   * Null when the named class can't be built (OpenMind then reports a bad configuration).
   */
  public static synchronized PersistenceManager getInstance() {
    if( instance == null ) {
      Properties properties = Binder.loadProperties( PersistenceManager.PM_PROPERTIES ) ;
      String name = properties.getProperty( KEY_PM, DEFAULT_PM ) ;
      PersistenceManager pm = (PersistenceManager) ObjectUtl.createInstanceOf( name ) ;
      if( pm == null ) return null ;
      pm.config() ;
      instance = pm ;
    }
    return instance ;
  }//getInstance

}//PersistenceManagerFactory
