package om.db;

import basics.application.Binder;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.SysUtl;

import java.sql.Connection;
import java.util.Properties;

/**
 * Base class for a persistence manager of openmind data. Provides the functions
 * to do CRUD on Item, Relation and Attribute.
 */
public abstract class PersistenceManager { 

  /**
   * Property file loaded by config.
   */
  public static final String PM_PROPERTIES = "pm.properties" ; 
  
  public static final String KEY_CONNECTION_STRING = "cstr" ;
  
  public static final String KEY_TMP_CONNECTION_STRING = "tmpfile" ;
  
  /**
   * The value "auto" enables auto commit in the file based manager.
   */
  public static final String KEY_COMMIT = "commit" ;
  
  // Properties
  protected Properties properties = null ;

  /**
   * Used to store the persistent instance of datagraph. 
   */
  protected Connection connection = null ;
  
  /**
   * Specific connection information.
   */
  protected String connectionString = null ;
  
  /**
   * Specific connection information for a backup file.
   */
  protected String tmpConnectionString = null;
  
  public abstract Transaction getTransaction() ;
  
  public abstract boolean isConnected() ;
  
  public abstract void drop() ;
  
  /**
   * Open the mind/datagraph.
   */
  public abstract void openConnection() ;
  
  /**
   * Close the mind/datagraph.
   */
  public abstract void closeConnection() ;

  /**
   * Internal operation throwing failure when error occurs, using then also Problem
   * makes verbose code.
   * @param clazz
   * @param object
   * @param id
   */
  public abstract void makePersistent(Class<?> clazz, Object object, String id) throws Failure ;

  public abstract Object getPersistent(Class<?> clazz, String id) throws Problem ;

  public abstract void removePersistent(Class<?> clazz, String id) throws Problem ;

  /**
   * A default configuration for a concrete PM.
   * Loads and sets all properties necessary to connect to the database.
   * @throws Failure if the properties cannot be loaded.
   */
  protected void config()  {
    // The failure is logged and then rethrown, so a missing properties file stops configuration.
    try { properties = Binder.loadProperties(PM_PROPERTIES) ; }
    catch( Failure e ) { SysUtl.terror( null, e.getMessage() ) ; throw e ; }
  }
  
}
