package om.db;

import om.api.objects.Entity;
import om.model.Item;

/**
 * A condition for OpenMind.filter: depth 0 matches items, above 0 entities, below 0 nothing is
 * filtered.
 */
public interface Filter {

  public int getSearchDepth() ;

  public boolean match( Item item ) ;

  public boolean match( Entity entity ) ;

}//Filter
