/*
 * Reads, stores and removes items, relations and attributes through the persistence manager, which
 * getPM fetches from the factory on each call rather than keeping it. Single objects are looked up
 * by their class and id. An extent is built by copying the keys of the whole Items or Relations
 * collection into a new Extent, so callers walk a fixed list of ids and fetch each object
 * separately.
 */
package om.db;

import basics.unexpected.Problem;

import java.util.Iterator;

import om.api.OpenMind;
import om.model.Attribute;
import om.model.Item;
import om.model.Items;
import om.model.Relation;
import om.model.Relations;

/**
 * Reads, stores and removes items, relations and attributes through the persistence manager.
 */
public class DataProvider extends AbstractProvider {

  public DataProvider( OpenMind om ) {
    super( om ) ;
  }//CNSTR

  /********************************************************************************
   *  Extents
   ********************************************************************************/
  public Extent getItemExtent() throws Problem {
    // The whole Items collection is fetched by passing a null id, and its keys go into the extent
    // in the collection's own iteration order.
    Items items = (Items) getPM().getPersistent( Items.class, null ) ;
    Extent extent = new Extent() ;
    for( Iterator<String> i = items.keyIterator() ; i.hasNext() ; ) extent.list.add( i.next() ) ;
    return extent ;
  }//getItemExtent

  /**
   * The ids of the items of that object class.
   */
  public Extent getItemExtent( String objectClass ) throws Problem {
    Items items = (Items) getPM().getPersistent( Items.class, null ) ;
    Extent extent = new Extent() ;
    for( Iterator<String> i = items.keyIterator() ; i.hasNext() ; ) {
      String id = i.next() ;
      // The given class is the receiver of equals, so a null objectClass throws on the first item,
      // while an item whose class is null is just left out.
      if( objectClass.equals( items.get( id ).getObjectClass() ) ) extent.list.add( id ) ;
    }
    return extent ;
  }//getItemExtent

  public Extent getRelationExtent() throws Problem {
    // As for items, the null id fetches the whole Relations collection, here with no filter.
    Relations relations = (Relations) getPM().getPersistent( Relations.class, null ) ;
    Extent extent = new Extent() ;
    for( Iterator<String> i = relations.keyIterator() ; i.hasNext() ; ) extent.list.add( i.next() ) ;
    return extent ;
  }//getRelationExtent

  /********************************************************************************
   *  Single objects, null when unknown
   ********************************************************************************/
  public Item getItem( String id ) throws Problem {
    return (Item) getPM().getPersistent( Item.class, id ) ;
  }//getItem

  public Relation getRelation( String id ) throws Problem {
    return (Relation) getPM().getPersistent( Relation.class, id ) ;
  }//getRelation

  public Attribute getAttribute( String id ) throws Problem {
    return (Attribute) getPM().getPersistent( Attribute.class, id ) ;
  }//getAttribute

  public void storeItem( Item item ) {
    // The key is taken from the object itself, so its id must be set before it is stored.
    getPM().makePersistent( Item.class, item, item.getId() ) ;
  }//storeItem

  public void storeRelation( Relation relation ) {
    getPM().makePersistent( Relation.class, relation, relation.getId() ) ;
  }//storeRelation

  public void storeAttribute( Attribute attribute ) {
    getPM().makePersistent( Attribute.class, attribute, attribute.getId() ) ;
  }//storeAttribute

  public void removeItem( String id ) throws Problem {
    getPM().removePersistent( Item.class, id ) ;
  }//removeItem

  public void removeRelation( String id ) throws Problem {
    getPM().removePersistent( Relation.class, id ) ;
  }//removeRelation

  public void removeAttribute( String id ) throws Problem {
    getPM().removePersistent( Attribute.class, id ) ;
  }//removeAttribute

}//DataProvider
