package om.db;

import basics.encoding.UTF8Utl;

import java.util.Comparator;
import java.util.ListIterator;

import om.api.OpenMind;
import om.api.objects.Entity;

public class Sorter { 
  
  private Comparator comparator = null ;
  
  private OpenMind openMind = null ;
  
  public Sorter( Comparator comparator ) { this.comparator = comparator ; }
  
  // CARE throws NPE when not set!
  public void setReader( OpenMind provider ) { openMind = provider ; }
  
  /**
   * Performs a text based comparison.
   * @param s1
   * @param s2
   * @return 
   */
  public static int stringNormalizedCompare(String s1, String s2) {
    // Null sorts before any string and is checked before normalizing; two nulls also give -1.
    if( s1 == null )      return -1 ;
    else if( s2 == null ) return 1 ;
    String n1 = UTF8Utl.normalize( s1 ) ;
    String n2 = UTF8Utl.normalize( s2 ) ;
    return n1.compareToIgnoreCase( n2 );
  }

  /**
   * Comparator that converts String values to double values and compares them.
   * If conversion is not possible, we try an alphabetical comparison.
   * @param s1
   * @param s2
   * @return
   */
  @SuppressWarnings("unchecked")
  public static int stringAsNumericCompare(String s1, String s2 ) {
    // When both strings parse as numbers they compare numerically, so "10" comes after "9".
    // Otherwise they compare as text, case-sensitive, so "10" comes before "9a".
    try {
      Double d1 = Double.parseDouble(s1),
             d2 = Double.parseDouble(s2);
      return d1.compareTo(d2);
    } catch (Exception e) {
      // A null s1 fails here too and falls through to the null checks. A null s2 fails in both
      // attempts and gives 1.
      try { return s1.compareTo(s2); }
      catch( Exception e1 ) {
        if( s1 == null ) return -1 ;
        else if( s2 == null ) return 1 ;
        return 0 ;
    } }
  }
  
  public void sort( Extent extent ) {
    // Lists with fewer than two entries are already in order.
    if( extent.size() < 2 ) return ;
    Object[] a = extent.list.toArray();
    quickSort( a, 0, a.length - 1 );
    // Writing back through the list iterator keeps the same list object, reordered in place.
    ListIterator i = extent.list.listIterator() ;
    for ( int j = 0 ; j < a.length ; j++ ) {
      i.next();
      i.set( a[j] );
    }
  }

  // CARE we typically get only the id, so we cannot sort them directly
  public void quickSort( Object[] array, int left, int right ) {
    if ( left < right ) {
      String temp ;
      int L = left;
      int R = right;
      // Addition binds tighter than the shift, so this is the midpoint: left 2, right 7 gives 4.
      int S = left + right >> 1 ;
      // Entries are ids. The pivot entity is fetched once, but every comparison fetches the entity
      // for the compared id.
      Entity mid = openMind.getEntityLight( (String) array[S] );
      // left: Start-Cursor von links nach rechts
      // right: Start-Cursor von rechts nach links
      while ( true ) {
        // wenn aktuelles Element kleiner Pivot
        while ( comparator.compare( openMind.getEntityLight( (String) array[L] ), mid ) < 0 ) L++;
        // wenn aktuelles Element groesser Pivot
        while ( comparator.compare( openMind.getEntityLight( (String) array[R] ), mid ) > 0 ) R--;
        // Hoare partition: the cursors cross when the loop ends, so R is the end of the left part
        // and L is the start of the right part.
        if ( L <= R ) {
          // Elementeaustausch
          temp = (String) array[R];
          array[R] = array[L];
          array[L] = temp;
          L++;
          R--;
        }
        if ( L > R ) break;
      }
      // Rekursion 
      quickSort( array, left, R );
      quickSort( array, L, right );
    }
  }
  
}
