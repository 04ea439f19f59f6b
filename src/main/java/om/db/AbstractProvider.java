package om.db;

import om.api.OpenMind;

/**
 * Base of the providers: they report through om and work on the factory's persistence manager.
 */
public abstract class AbstractProvider {

  protected OpenMind om = null ;

  public AbstractProvider( OpenMind om ) { this.om = om ; }

  public PersistenceManager getPM() { return PersistenceManagerFactory.getInstance() ; }

}//AbstractProvider
