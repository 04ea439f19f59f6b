package om.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ids with a cursor, which starts before the first id.
 */
public class Extent {

  /**
   * The ids; Sorter reorders this list in place.
   */
  public List<String> list = new ArrayList<String>() ;

  private int cursor = -1 ;

  public Extent() {
  }//CNSTR

  public void cursorToBegin() { cursor = -1 ; }

  /**
   * Moves to the next id; false past the end.
   */
  public boolean next() {
    cursor++ ;
    return cursor < list.size() ;
  }//next

  public String current() { return list.get( cursor ) ; }

  /**
   * Drops the current id; the next call of next gives the one after it.
   */
  public void remove() {
    list.remove( cursor ) ;
    cursor-- ;
  }//remove

  public int size() { return list.size() ; }

}//Extent
