/*
 * Facade over a persistence layer that holds a metadata model (object classes, attributes, content
 * types, relation labels and rules) and the entity data stored under it. The constructor wires one
 * PersistenceManager, a MetaProvider and a DataProvider, and hands both providers to Templates,
 * the item, relation and entity builders and the Importer. The call order main shows is
 * openConnection, then work on entities, then commit, then shutdown. save and link first make sure
 * the metadata they need exists, then write data through the builders. Most methods catch any
 * Throwable, pass it to handleProblem and return a neutral value such as an empty Extent,
 * NullEntity, false or an empty list instead of throwing.
 */
package om.api;

import basics.application.Args;
import basics.unexpected.DefaultProblemHandler;
import basics.unexpected.Failure;
import basics.unexpected.ProblemHandler;
import basics.utl.CollectionUtl;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import om.api.objects.Entity;
import om.api.objects.EntityBuilder;
import om.api.objects.Field;
import om.api.objects.ItemBuilder;
import om.api.objects.NullEntity;
import om.api.objects.NullField;
import om.api.objects.RelationBuilder;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.db.DataProvider;
import om.db.Extent;
import om.db.Filter;
import om.db.MetaProvider;
import om.db.PersistenceManager;
import om.db.PersistenceManagerFactory;
import om.db.Sorter;
import om.misc.Depth;
import om.model.Definition;
import om.model.Definitions;
import om.model.Item;
import om.model.LabelMetaTypes;
import om.model.Labels;
import om.model.Relation;
import om.model.Rules;

/**
 * Implements ProblemHandler, and each object built in the constructor except the persistence
 * manager receives this instance, so code holding it can route problems into handleProblem.
 */
public class OpenMind implements ProblemHandler {
  /**
   * Message for save when the object class cannot be ensured; the % is a placeholder for the
   * object class name passed alongside it.
   */
  private static final String OCU = "ObjectClass '%' was not defined.";
  
  /**
   * Obtained from PersistenceManagerFactory in the constructor; analyzeState checks it for null
   * and for a live connection when a problem carries neither cause nor message.
   */
  PersistenceManager pm = null;
  //OpenMind referencing database using respective provider objects
  private MetaProvider metaProvider = null;
  private DataProvider dataProvider = null;
  /**
   * Public so callers can reach the metadata Templates directly; save, link and shape go through
   * it to ensure content types, object classes and links.
   */
  public  Templates    meta         = null;
  /**
   * Receives every problem passed to handleProblem; starts as the default handler and can be
   * replaced through registerProblemHandler, and if set to null, problems are dropped without a
   * report.
   */
  private ProblemHandler problemHandler = DefaultProblemHandler.singleton();
  //builders provide techniques for entity creation
  ItemBuilder         itemBuilder     = null;
  RelationBuilder     relationBuilder = null;
  EntityBuilder       entityBuilder   = null;
  //import/export utility
  Importer importer = null;

  /**
   * Both providers must exist before Templates, the builders and the Importer are constructed,
   * since each takes them as arguments. No connection is opened here; main calls openConnection
   * right after construction.
   */
  public OpenMind() {
    pm = PersistenceManagerFactory.getInstance();
    metaProvider     = new MetaProvider(this);
    dataProvider     = new DataProvider(this);
    meta             = new Templates(this,metaProvider);    
    itemBuilder      = new ItemBuilder(this,metaProvider,dataProvider);          
    relationBuilder  = new RelationBuilder(this,metaProvider,dataProvider);
    entityBuilder    = new EntityBuilder(this,metaProvider,dataProvider);
    importer         = new Importer(this,metaProvider,dataProvider);
  }//CNSTR    
  

  /********************************************************************************
   *  Mgt
   ********************************************************************************/
  public void openConnection() {
    // Connection errors don't propagate; they go to handleProblem, so a caller cannot tell from
    // this void call whether the connection was opened.
    try {
      pm.openConnection();
    } catch(Throwable t) {
      handleProblem(t);
    }
  }//openConnection  

  public void begin() {
    try {
      // Starts the persistence manager's current transaction; commit later ends it.
      pm.getTransaction().begin();
    } catch(Throwable t) {
      handleProblem(t);
    }
  }//begin
  
  public void drop() {
    try {
      // As everywhere in this class, a failure while dropping is reported, not thrown.
      pm.drop();
    } catch(Throwable t) {
      handleProblem(t);
    }
  }//drop
  
  public void shutdown() {
    try {
      pm.closeConnection();
    } catch(Throwable t) {
      handleProblem(t);
    }
  }//shutdown  
  
   
  public void commit() {
    try {
      // If commit fails, the transaction is rolled back before the problem is reported, so that
      // transaction's changes are not kept.
      pm.getTransaction().commit();
    } catch(Throwable t) {
      pm.getTransaction().rollback();      
      handleProblem(t);
    }
  }//commit

  /********************************************************************************
   *  Extents
   ********************************************************************************/        
  public Extent getItemExtent() {
    try {
      // On failure a newly built empty Extent is returned, so callers can iterate the result
      // without a null check.
      return dataProvider.getItemExtent();
    }catch(Throwable t) {
      handleProblem(t);
      return new Extent();
    }
  }//getItemExtent      

  public Extent getItemExtent(String objectClass) {     
    try {
      // Restricts the extent to items of the given object class; failure again yields an empty
      // Extent.
      return dataProvider.getItemExtent(objectClass);
    }catch(Throwable t) {
      handleProblem(t);
      return new Extent();
    } 
  }//getItemExtent     

  public Extent getRelationExtent() {     
    try {
      // Extent over stored relations rather than items.
      return dataProvider.getRelationExtent();
    }catch(Throwable t) {
      handleProblem(t);
      return new Extent();
    } 
  }//getRelationExtent   

  /********************************************************************************
   *  filter & sort 
   ********************************************************************************/      
  /**
   * Sorts elements stored in an extent according to a defined order given by sorter.
   * @param  extent
   * @param  sorter
   */
  public void sort(Extent extent, Sorter sorter) {    
    try {
      // The sorter gets this instance as its reader before sorting, so it can look up what it
      // sorts by through this API; the extent is reordered in place.
      sorter.setReader(this);
      sorter.sort(extent);
    } catch(Throwable t) {
      handleProblem(t);          
    }
  }//sort

  /**
   * Filters elsements from an extent. Removes elements not passing a defined filter condition.
   * <ul>
   * <li> If filter.getSearchDepth == 0, quick search by item attributes.  </li>
   * <li> If filter.getSearchDepth > 0, expensive search including related entities.  </li>
   * <li> If filter.getSearchDepth < 0, no operation    </li>
   * </ul>
   * @param extent       elements to filter
   * @param filter       filter condition (rule)
   */
  public void filter(Extent extent, Filter filter) {    
    try {
      // The cursor is reset first so every element is examined, even if the extent was iterated
      // before.
      extent.cursorToBegin();
      int pos = 0;
      // Depth 0 matches against the bare Item fetched from dataProvider, without related entities.
      if(filter.getSearchDepth() == 0) {      
        while(extent.next()) {
          // Removing through the extent drops the current element during iteration; elements that
          // match stay.
          if(!filter.match(dataProvider.getItem(extent.current()))) extent.remove();
          pos++;
        }//while
      }else if(filter.getSearchDepth() > 0) {
        // A depth above 0 builds a full entity for each element through getEntity, which collects
        // with Depth 1, so each test costs more lookups. A negative depth matches neither branch
        // and leaves the extent untouched.
        while(extent.next()) {
          if(!filter.match(getEntity(extent.current()))) extent.remove();
        }//while
  
      }//_elseif      
    } catch(Throwable t) {
      handleProblem(t);
    }
  }//filter

  /********************************************************************************
   *  CRUD using entities
   ********************************************************************************/  
  public Entity getEntity(String id) {
    Item item = null;
    try {
      // If getItem returns null, getEntity(Item) turns it into NullEntity rather than failing.
      item = dataProvider.getItem(id);
      return getEntity(item);
    } catch(Throwable t) {
      handleProblem(t);
      return NullEntity.instance();
    } 
  }//getEntity
  
  /**
   * Same lookup as getEntity, but the entity is built with collectLight instead of a Depth-based
   * collect.
   */
  public Entity getEntityLight(String id) {
    Item item = null;
    try {
      item = dataProvider.getItem(id);
      return getEntityLight(item);
    } catch(Throwable t) {
      handleProblem(t);
      return NullEntity.instance();
    } 
  }//getEntityLight  
  
  private Entity getEntity(Item item) {
    Entity e = null;
    try {
      // Full collection with a Depth of 1; a null item yields NullEntity instead of an exception.
      if(item != null) e = entityBuilder.collect(item,new Depth(1));
      else e = NullEntity.instance();
    } catch(Throwable t) {      
      // NullEntity is set before the problem is reported, so a failing collect still returns an
      // entity object.
      e = NullEntity.instance();
      handleProblem(t);
    }    
    return e;      
  }//getEntity 
  
  private Entity getEntityLight(Item item) {
    Entity e = null;
    try {
      // collectLight takes no depth, unlike the collect call in getEntity(Item).
      if(item != null) e = entityBuilder.collectLight(item);
      else e = NullEntity.instance();
    } catch(Throwable t) {      
      e = NullEntity.instance();
      handleProblem(t);
    }    
    return e;      
  }//getEntityLight 
  
  /**
   * Creates empty entity of the given object class
   * @param objectClass name for object class
   * @return Entity
   */
  public Entity createEntity(String objectClass) {        
    try {
      // A failure yields NullEntity, so the caller still gets an entity object.
      return Entity.createByObjectClass(objectClass);
    } catch(Throwable t) {
      handleProblem(t);
      return NullEntity.instance();
    } 
  }//createEntity
  
  /**
   * Variant that fixes the entity id up front; value becomes the eigen name and cType the entity's
   * content type.
   */
  public Entity createEntity(String id, String objectClass, String cType, String value) {        
    try {
      Entity e = Entity.createByObjectClass(id,objectClass);         
      e.setEigenName(value);
      e.setContentType(cType);
      return e; 
    } catch(Throwable t) {
      handleProblem(t);
      return NullEntity.instance();
    } 
  }//createEntity    
  
  public Entity createEntity(String objectClass, String cType, String value) {        
    try {
      // Same as the id variant but without giving an id to createByObjectClass.
      Entity e = Entity.createByObjectClass(objectClass);         
      e.setEigenName(value);
      e.setContentType(cType);
      return e; 
    } catch(Throwable t) {
      handleProblem(t);
      return NullEntity.instance();
    } 
  }//createEntity   
  
  /**
   * Shape creates clean template entity according to the objectclass defined by e.
   * The resulting entity contains the relevant/canonic defined fields of the concrete/original e-object class definition.
   * Hereby no fields are related to specific values.
   * @param e   Entity to clean
   * @return Entity related to the same objectClass as parameter e and without field values. Default case: Original e (constraint fulfilled);
   */
    public Entity shape(Entity e) {
      try {
        return meta.shapeEntity(e);
      }catch(Throwable t) {
        handleProblem(t);
        // On failure the input entity comes back unchanged, the documented default.
        return e;
      } 
    }//shape  
  
  public Field createField(String label) {        
    try {
      // Fields are created through entityBuilder; any failure yields NullField.
      return entityBuilder.newField(label);
    } catch(Throwable t) {
      handleProblem(t);
      return NullField.instance();
    } 
  }//createField
  
  public Field createField(String label,String cType, String value) {        
    try {
      // The value is set before the content type, in the same order createEntity uses for eigen
      // name and content type.
      Field f = entityBuilder.newField(label);
      f.setValue(value);
      f.setContentType(cType);
      return f;
    } catch(Throwable t) {
      handleProblem(t);
      return NullField.instance();
    } 
  }//createField    
    
  /**
   * Creates and adds a relation between source and sink entity. 
   * @param sourceEntity  source entity
   * @param relation      relation label
   * @param sinkEntity    related entity
   */
  public void link(Entity sourceEntity, String relation, Entity sinkEntity) {    
    try {      
      String sourceClassName = sourceEntity.getObjectClass();
      String sinkClassName   = sinkEntity.getObjectClass();      
      // The link between the two object classes is ensured in the metadata before anything is
      // stored.
      meta.enshureLink(sourceClassName,relation,sinkClassName);
      // The relation id returned by save is given to both Source and Sink, so both in-memory ends
      // refer to the same stored relation.
      String rid = relationBuilder.save(sourceEntity,relation,sinkEntity);
      Source source = new Source(rid,relation,sourceEntity);
      Sink   sink   = new Sink(rid,relation,sinkEntity);  
      // Each entity records the other end: the source gains a Sink wrapping the sink entity, and
      // the sink gains a Source wrapping the source entity. This runs only after save returned, so
      // a failing save leaves both entities unchanged.
      sourceEntity.addSink(sink);
      sinkEntity.addSource(source);        
    } catch(Throwable t) {      
      handleProblem(t);
    }
  }//link  
  
  public void link(Entity sourceEntity, String rid, String relation, Entity sinkEntity) {
    try {      
      String sourceClassName = sourceEntity.getObjectClass();
      String sinkClassName   = sinkEntity.getObjectClass();      
      meta.enshureLink(sourceClassName,relation,sinkClassName);
      Relation r = dataProvider.getRelation(rid);
      // If rid is not found, a trace is written and a fresh relation is saved, so rid is replaced
      // by the new id; otherwise the found Relation is saved again with the two entities.
      if(r == null) {
        SysUtl.trace("Expected relation '%' not found, must create new link between % and %",
          new Object[]{rid,sourceEntity.toString(),sinkEntity.toString()});
        rid = relationBuilder.save(sourceEntity,relation,sinkEntity);
      }else {
        // save returns the id used from here on, which need not equal the rid passed in.
        rid = relationBuilder.save(sourceEntity,r,sinkEntity);
      }//_elseif
      Source source = new Source(rid,relation,sourceEntity);
      Sink   sink   = new Sink(rid,relation,sinkEntity);  
      sourceEntity.addSink(sink);
      sinkEntity.addSource(source);        
    } catch(Throwable t) {      
      handleProblem(t);
    }
  }//link  
      
  /**
   * Enshures the definition and builds/expands the corresponding database entities
   * @param entity              Entity to be definded and expanded
   * @return                    result of storing the entity, false as a default error value.
   */
  public boolean save(Entity entity) {
    try {    
      String c = entity.getObjectClass();
      // The content type is ensured first, then the object class; if the class cannot be ensured,
      // a Failure is thrown and nothing is stored.
      meta.enshureContentType(entity.getContentType());
      
      if(!meta.enshureObjectClass(c)) throw new Failure(OCU,new Object[]{entity.getObjectClass()});
      //enshure attribute declaration
      for(Field f : entity.getFields()) {      
        // Each label is declared once as a global attribute name, then defined for this class with
        // the field's content type. For example, saving a class A entity with field x declares x
        // and defines it for A; a later class B entity with field x only adds the definition for
        // B.
        String name = f.getLabel();
        if(!metaProvider.existsAttributeName(name)) metaProvider.declareAttributeName(name);        
          if(!metaProvider.isdefAttributeName(c,name)) metaProvider.defineAttributeName(c,name,f.getContentType());        
      }//for
      
      // Data is written only after all metadata steps succeeded; the boolean comes from
      // expandAndStore.
      return itemBuilder.expandAndStore(entity);        
    } catch(Throwable t) {
      handleProblem(t);
      return false;
    }
  }//save

  public boolean remove(Entity entity) {
    try {            
      // Removal is delegated entirely to the item builder; no metadata is touched here.
      return itemBuilder.removeEntity(entity);      
    } catch(Throwable t) {
      handleProblem(t);
      return false;
    }
  }//remove
 

  /********************************************************************************
   *  simple database querys
   ********************************************************************************/      
  
  public String getEigenName(String id) {
    try {
      Item item = dataProvider.getItem(id);
      // An unknown id and a failure both give "", the same value as an empty eigen name.
      return item == null ? "" : item.getEigenName();
    } catch(Throwable t) {
      handleProblem(t);
      return "";
    }
  }//getEigenName  
  
  public List<String> listDefinitions() {
    Iterator<String> iter = null;
    try {
      Definitions defs = metaProvider.getDefinitions();      
      // The names are copied through CollectionUtl rather than handed out as the live iterator; a
      // missing Definitions object passes a null iterator.
      iter = (defs == null) ? null : defs.nameIterator();      
      return CollectionUtl.deepCopyStringList(iter);
    }catch(Throwable t) {
      handleProblem(t);    
    }
    // Reached only after a failure, since the try block returns otherwise.
    return Empty.list();
  }//listDefinitions
  
  public List<String> listFieldNames(String objectClass) {
    Iterator<String> iter = null;
    try {
      // listFieldNames, listSinkNames and listSourceNames differ only in which label iterator of
      // the class Definition they copy.
      Definition def = metaProvider.getDefinition(objectClass);
      iter = (def == null) ? null : def.fieldLabelIterator();      
      return CollectionUtl.deepCopyStringList(iter);
    } catch(Throwable t) {
      handleProblem(t);
    }
    return Empty.list();
  }//listFieldNames
  
  public List<String> listSinkNames(String objectClass) {
    Iterator<String> iter = null;
    try {
      Definition def = metaProvider.getDefinition(objectClass);
      iter = (def == null) ? null : def.linkSinkLabelIterator();      
      return CollectionUtl.deepCopyStringList(iter);
    } catch(Throwable t) {
      handleProblem(t);
    }
    return Empty.list();
  }//listSinkNames

  public List<String> listSourceNames(String objectClass) {
    Iterator<String> iter = null;
    try {
      Definition def = metaProvider.getDefinition(objectClass);
      iter = (def == null) ? null : def.linkSourceLabelIterator();      
      return CollectionUtl.deepCopyStringList(iter);
    } catch(Throwable t) {
      handleProblem(t);
    }
    return Empty.list();
  }//listSourceNames    
  
  /**
   * Lists relation labels matching the given regular expression and the given source and target types.
   * @param srcType           source object class (if null not checked)
   * @param relLabelRegex     String (if null match all)
   * @param tarType           target object class (if null not checked)
   * @return                  list of relation labels passed through the filter.
   */
  public List<String> listMatchingRelationLabels(String srcType, String relLabelRegex, String tarType) {
    // The first strategy that applies wins: the source labels of srcType when there are any,
    // otherwise the sink labels of tarType, otherwise the relation labels matching the regex
    // when one is given. With all three arguments null, the result is an empty list.
    try {
      // EntityShaping supplies the source and sink labels for each class; the labels found are
      // then checked against meta.
      EntityShaping es_src = new EntityShaping(this,metaProvider,srcType);
      EntityShaping es_tar = new EntityShaping(this,metaProvider,tarType);
      
      List<String> list = new ArrayList<String>();

      Iterator<String> srcLabels = null;
      if(((srcLabels = es_src.listSources().iterator()) != null) && srcLabels.hasNext()) {
        while(srcLabels.hasNext()) {
          String label = srcLabels.next();      
          // The regex is tested first, then the label must be defined as a source for srcType; a
          // label failing either check is skipped.
          if((relLabelRegex != null) && !SUtl.matches(relLabelRegex,label)) continue;
          if((srcType != null) && !(meta.isdefSource(srcType,label))) continue;
          list.add(label);
        }//while
      }else if(tarType != null) {
        Iterator<String> sinkLabels = es_tar.listSinks().iterator();
        while(sinkLabels.hasNext()) {
          String label = sinkLabels.next();      
          if((relLabelRegex != null) && !SUtl.matches(relLabelRegex,label)) continue;
          // tarType is non-null in this branch, so each label must be defined in meta as a sink
          // for tarType.
          if((tarType != null) && !(meta.isdefSink(label,tarType))) continue;
          list.add(label);
        }//while              
      }else if(relLabelRegex != null) {
         // Falls back to all relation labels in the metadata, keeping those the regex matches.
         for(String label : this.listRelationLabels()) {
           if((relLabelRegex != null) && !SUtl.matches(relLabelRegex,label)) continue;
           list.add(label);
         }//while
      }//_elseif
      // An unmodifiable view, so callers cannot add to the result.
      return Collections.unmodifiableList(list);
    } catch(Throwable t) {
      handleProblem(t);
    }
    return Empty.list();
  }//listMatchingRelationLabels
       
  public int size() {
    try {
      // Loads the whole item extent just to count it; failure gives 0.
      return dataProvider.getItemExtent().size();
    } catch(Throwable t) {
      handleProblem(t);
      return 0;
    }
  }//size  
     
  public List<String> listObjectClasses() {
    List<String> list = null;
    try {
      Labels labels = metaProvider.getLabels(); 
      // The four label-list methods differ only in the LabelMetaTypes kind they read; on failure
      // list stays null and is still passed to deepCopyStringList.
      list = labels.getLabels(LabelMetaTypes.OBJECT);
    } catch(Throwable t) {
      handleProblem(t);
    }    
    return CollectionUtl.deepCopyStringList(list);
  }//listObjectClasses  
  
  public List<String> listContentTypes() {
    List<String> list = null;
    try {
      Labels labels = metaProvider.getLabels(); 
      list = labels.getLabels(LabelMetaTypes.CONTENT);
    } catch(Throwable t) {
      handleProblem(t);
    }    
    return CollectionUtl.deepCopyStringList(list);
  }//listContentTypes  
  
  public List<String> listAttributeNames() {
    List<String> list = null;
    try {
      Labels labels = metaProvider.getLabels(); 
      list = labels.getLabels(LabelMetaTypes.ATTRIBUTE);
    } catch(Throwable t) {
      handleProblem(t);
    }    
    return CollectionUtl.deepCopyStringList(list);
  }//listAttributeNames  
  
  public List<String> listRelationLabels() {
    List<String> list = null;
    try {
      Labels labels = metaProvider.getLabels(); 
      list = labels.getLabels(LabelMetaTypes.RELATION);
    } catch(Throwable t) {
      handleProblem(t);
    }
    return CollectionUtl.deepCopyStringList(list);
  }//listRelationLabels  
  
  public List<String> listAttributeRules(String attLabel) {    
    Iterator<String> iterator = null;
    try {
      Rules rules = metaProvider.getRules();      
      // Rule keys registered under the ATTRIBUTE kind for this label.
      iterator = rules.iterateRuleKeys(LabelMetaTypes.ATTRIBUTE,attLabel);  
    }catch(Throwable t) {
      handleProblem(t);
    }
    return CollectionUtl.deepCopyStringList(iterator);
  }//listAttributeRules  

  public List<Map.Entry<String,String>> listAttributeRuleEntries(String attLabel) {    
    // A fresh ArrayList detached from the provider's iterator; a null iterator leaves it empty.
    List<Map.Entry<String,String>> copy = new ArrayList<>();
    try {
      Iterator<Map.Entry<String,String>> iterator = metaProvider.iterateAttributeRules(attLabel);
      if(iterator != null) {
        while(iterator.hasNext()) copy.add(iterator.next());
      }//_if
    }catch(Throwable t) {
      handleProblem(t);
    }
    return copy;
  }//listAttributeRuleEntries    
  
  /**
   * Package-private counterpart of listAttributeRuleEntries for relation rules, with the same
   * empty-list result on a null iterator.
   */
  List<Map.Entry<String,String>> listRelationRuleEntries(String relLabel) {    
    List<Map.Entry<String,String>> copy = new ArrayList<>();
    try {
      Iterator<Map.Entry<String,String>> iterator = metaProvider.iterateRelationRules(relLabel);
      if(iterator != null) {
        while(iterator.hasNext()) copy.add(iterator.next());
      }//_if
    }catch(Throwable t) {
      handleProblem(t);
    }
    return copy;
  }//listRelationRuleEntries      

  public String getRelationRuleValue(String relationLabel, String ruleName) {
    // value starts as "", which is what callers get on failure.
    String value = "";
    try {
      value = SUtl.$(metaProvider.getRelationRule(relationLabel,ruleName));
    } catch(Throwable t) {
      handleProblem(t);
    }
    return value;
  }//getRelationRuleValue

  public String getFieldRuleValue(String objCls, String fieldName, String ruleName) {
    String value = "";
    try {
      // Field rules use the key class + "." + field; for example, class Person and field age give
      // Person.age.
      String nsField = objCls.concat(".").concat(fieldName);
      value = SUtl.$(metaProvider.getAttributeRule(nsField,ruleName));
    } catch(Throwable t) {
      handleProblem(t);
    }
    return value;
  }//getFieldRuleValue


  public List<String> listRelationRules(String relLabel) {    
    Iterator<String> iterator = null;
    try {
      Rules rules = metaProvider.getRules();      
      iterator = rules.iterateRuleKeys(LabelMetaTypes.RELATION,relLabel);  
    }catch(Throwable t) {
      handleProblem(t);
    }
    return CollectionUtl.deepCopyStringList(iterator);
  }//listRelationRules
  
  public List<String> listFieldRules(String objCls, String attribute) {    
    Iterator<String> iterator = null;
    try {
      // A null objCls selects the bare attribute name; otherwise it is the same class.field key
      // that getFieldRuleValue builds.
      String nsField = objCls == null ? attribute : (objCls.concat(".").concat(attribute));      
      Rules rules = metaProvider.getRules();      
      iterator = rules.iterateRuleKeys(LabelMetaTypes.ATTRIBUTE,nsField);  
      
    }catch(Throwable t) {
      handleProblem(t);
    }
    return CollectionUtl.deepCopyStringList(iterator);
  }//listFieldRules    

  /********************************************************************************
   *  Exception handling
   ********************************************************************************/
  public void registerProblemHandler(ProblemHandler p) { problemHandler = p; }

  /**
   * A problem without cause or message carries little detail, so analyzeState may replace it with
   * a Failure that names the missing persistence manager or connection.
   */
  public void handleProblem(Throwable t) {
    //analyze special cases and create user friendly exception dynamically
    if((t.getCause() == null) && (t.getMessage() == null)) t = analyzeState(t);
    try {
      // Exceptions from the registered handler are swallowed, so reporting one problem does not
      // raise another.
      if(problemHandler != null) problemHandler.handleProblem(t);
    } catch(Throwable tt) {
      //no more exception
    }
  }//handleProblem

  private Throwable analyzeState(Throwable t) {
    // The checks run in order, missing manager first, then lost connection; for example, a bare
    // exception with no message while disconnected becomes "Not connected to database." wrapping
    // the original.
    if(pm == null) return new Failure(t,"No persistence manager, bad configuration.");
    if(!pm.isConnected()) return new Failure(t,"Not connected to database.");
    return t;
  }//analyzeState
  
    public static void main(String[] _args) {        
        // Forces "\n" as the line separator for anything written during the run.
        System.setProperty("line.separator", "\n");
        // The import switch reads the in option (default work/inbox) and the preserve switch
        // (default true); merge reads the same folder but never preserves ids. Both may run in one
        // call, import first, each followed by its own commit.
        Args args = new Args(_args);        
        OpenMind om1 = new OpenMind();        
        om1.openConnection();
        
        if(args.getSwitch("import",false)) {
          String folder =       args.getOption("in",      "work/inbox");
          boolean preserveIds = args.getSwitch("preserve", true);
          // A separate Importer built on this instance's providers.
          Importer imp = new Importer(om1,om1.metaProvider,om1.dataProvider);
          imp.start(folder,preserveIds);
          om1.commit();
        }//_if        
        if(args.getSwitch("merge",false)) {
          String folder =       args.getOption("in",      "work/inbox");
          boolean preserveIds = false;
          Importer imp = new Importer(om1,om1.metaProvider,om1.dataProvider);
          imp.startMerge(folder,preserveIds);
          om1.commit();
        }//_if        
        // The connection is closed whichever switches were given.
        om1.shutdown();
    }//main

    //get all attributes for specific definition
    public Set<String> getAttributes4Definition(String objectClass) {
        // This method and the ones after it have no try/catch, so exceptions reach the caller, and
        // an unknown object class yields null. Each field label is printed to standard output
        // before the set is returned.
        if (metaProvider.getDefinitions().getDefinitions().containsKey(objectClass)) {
            Definition def = metaProvider.getDefinition(objectClass);
            Iterator<String> it = def.getFieldLabels().iterator();
            System.out.println("Labels for: "+objectClass);
            while (it.hasNext()) {
                System.out.println("Label: "+it.next());
            }
            return def.getFieldLabels();
        } else {
            System.out.println("not found atts for: "+objectClass);
            return null;
        }        
    }
    
    //get ContentType for specific attribute across Definition
    public String getContentType4Attribute(String objectClass, String att) {
        // Null when the class is not defined; otherwise the Definition supplies the content type
        // for the label.
        if (metaProvider.getDefinitions().getDefinitions().containsKey(objectClass)) {
            Definition def = metaProvider.getDefinition(objectClass);
            return def.getContentType4FieldLabel(att);
        }else {
            return null;
        }
    }
    
    //get Relations on sink for specified Definition
    //so return all Relations wherein the specified Definition is Source
    public Set<String> getRelation(String objectClass) {
        // Delegates to metaProvider for the labels of relations where this class is the source;
        // null for an unknown class.
        if (metaProvider.getDefinitions().getDefinitions().containsKey(objectClass)) {
            return metaProvider.getRelationLinkSource(objectClass);
        }else return null;
    }//getRelation
    
    //get Source for SpecificObject and Relation
    public Set<String> getSource4Relation(String objectClass,String relation) {
        // Null both when the class is unknown and when the relation is not a link source label of
        // that class.
        if (metaProvider.getDefinitions().getDefinitions().containsKey(objectClass)) {
            Definition def = metaProvider.getDefinition(objectClass);
            if (def.containsLinkSourceLabel(relation)) return def.getSource4Relation(relation);
        } 
        return null;
    }//getSource4Relation
    
    public Set<String> getValueToAttribute(String label) {
        // Only content type labels are looked up. The TreeSet keeps the values in natural string
        // order, whatever order the source set had.
        if (metaProvider.getLabels().getLabels(LabelMetaTypes.CONTENT).contains(label)) {
            // Null when the content label has no value set.
            Set<String> values = metaProvider.getLabels().getValueToContent(label);
            if (values != null) {
                List<String> list = new ArrayList<String>(values);
                Collections.sort(list);
                Set<String> set = new TreeSet<>();
                for (String item : list)  {
                    set.add(item);
                }
                return set;
            }else return null;
        }else {
            return null;
        }
    }
    
    public Map<String,Set<String>> getRelations(String objectClass) {
        if (metaProvider.getDefinitions().getDefinitions().containsKey(objectClass)) {
            Definition def = metaProvider.getDefinition(objectClass);
            // The LinkedHashMap keeps the order of getLinkSourceLabels; each relation label maps
            // to its set from getSource4Relation.
            Map<String,Set<String>> relations = new LinkedHashMap<>();
            for (String relation : def.getLinkSourceLabels()) relations.put(relation, def.getSource4Relation(relation));
            return relations;
        }else {
            return null;
        }
    }
    
    //enshure attribute declaration  
    public void addAttribute(String label) {        
        // This and the following add methods delegate straight to metaProvider without error
        // handling, so failures reach the caller instead of the problem handler.
        metaProvider.addAttribute(label);                
    }
    
    public void addValueToAttribute(String label, String value) {
        metaProvider.addValueToAttribute(label, value);
    }
    
    public void addRelationToDefinition(String objClassSrc, String relation, String objClassTg){
        metaProvider.addRelationToDefinition(objClassSrc,relation,objClassTg);
    }
    
    public void addAttributeToDefinition(String objClass, String label, String contentType) {
            metaProvider.addAttributeToDefinition(objClass,label,contentType);
    }
    
    public void addDefinition(String objClass) {
         metaProvider.addDefinition(objClass);
    }
}//OpenMind
