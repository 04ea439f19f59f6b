package om.db;

import basics.application.Binder;
import basics.filesystem.serializer.SerializerBase;
import basics.unexpected.Failure;
import basics.unexpected.Problem;
import basics.utl.Empty;
import basics.utl.SUtl;
import basics.utl.SysUtl;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import om.db.impl.ConnectionAdapterDummy;
import om.db.impl.FileTransaction;
import om.model.Attribute;
import om.model.Attributes;
import om.model.Definition;
import om.model.Definitions;
import om.model.Item;
import om.model.Items;
import om.model.LabelMetaTypes;
import om.model.Labels;
import om.model.Relation;
import om.model.Relations;
import om.model.Rules;
import om.model.Settings;
import om.model._RepositoryRoot;

/**
 * Base of a file based persistence manager. The repository is kept in memory
 * and serialized to and from a file.
 */
public abstract class PMFileBase extends PersistenceManager {

  // Error messages
  private static final String E0 = "GetPersistent failed, id:%, clazz:%" ;
  private static final String E1 = "RemovePersistent failed, id:%, clazz:%" ;
  private static final String E2 = "MakePersistent failed, id:%, clazz:%" ;

  // Properties
  // CARE! static! is the in-memory repository (we can have only one repository at a time!)
  protected static _RepositoryRoot datagraph = null ;

  /**
   * Shared by every instance like datagraph, and every read and write method below dereferences
   * it, so it must be assigned before any of them runs.
   */
  protected static SerializerBase serializer = null ;

  protected boolean isInTransaction = false ;
  protected boolean autoCommit = false ;

  private static final String DEFAULT_REPOSITORY_NAME = "openmind.txt" ;
  private static final String DEFAULT_BACKUP_NAME = "backup.txt" ;

  private static final String W0 = "Repository not read, empty mind." ;

  /**
   * A connection string starting with "//" bypasses the base directory: the rest is used as the
   * path, so "///data/om.txt" becomes "/data/om.txt". A plain name such as "om.txt" resolves
   * inside the base directory. connectionString must be set first, normally by openConnection.
   */
  protected File getDataFile() {
    File file = null ;
    File folder = Binder.getBasedir() ;
    if ( connectionString.startsWith("//") )
      file = new File( connectionString.substring(2) ) ;
    else
      file = new File( folder, connectionString ) ;
    return file ;
  }
  
  /**
   * Same path rule as getDataFile, applied to the backup name held in tmpConnectionString.
   */
  protected File getDataFileBackup() {
    File file = null ;
    File folder = Binder.getBasedir() ;
    if ( tmpConnectionString.startsWith("//") )
      file = new File( tmpConnectionString.substring(2) ) ;
    else
      file = new File( folder, tmpConnectionString ) ;
    return file ;
  }
  
  // Shared transaction, created lazily
  private static FileTransaction transaction = null ;
  /**
   * The transaction is static, so all instances share one, bound to whichever instance called this
   * first.
   */
  @Override
  public FileTransaction getTransaction() {
    if( transaction == null ) 
      transaction = new FileTransaction(this) ;
    return transaction ;
  }

  @Override
  public boolean isConnected() { return datagraph != null ; }

  /**
   * Leaves an empty repository in place, so isConnected reports true afterwards even if no
   * connection was opened.
   */
  @Override
  public void drop() { datagraph = new _RepositoryRoot() ; }

  /**
   * Reads the file data into main memory
   * @return TRUE if the file was read, FALSE otherwise
   */
  public abstract boolean readFile() ;
  
  /**
   * Backups the file data into a backup file
   * @return TRUE if the file was generated, FALSE otherwise
   */
  public abstract boolean generateBackup() ;
  
  /**
   * Restores the file data from backup file
   * @return TRUE if the file was restored, FALSE otherwise
   */
  public abstract boolean rollBack() ;

  /**
   * Try to write in-memory data into the filesystem. 
   * @return TRUE if the write was performed successfully, FALSE otherwise
   */
  public abstract boolean flushFile() ;

  /**
   * Reads the given file into memory.
   * @param filename
   * @return always FALSE in this base implementation
   */
  public boolean readFile( String filename ) { return false ; }

  /**
   * Writes the in-memory data into the given file.
   * @param filename
   * @return always FALSE in this base implementation
   */
  public boolean flushFile( String filename ) { return false ; }

  /**
   * An empty id replaces a whole collection of the repository. A non-empty id stores a single
   * Item, Relation or Attribute. Any other class throws Failure. The repository must be open.
   */
  @Override
  public void makePersistent(Class<?> clazz, Object object, String id) {
    if( Empty.is(id) ) {
      if( clazz.equals( Items.class ) )
        datagraph.setItems((Items) object);
      else if( clazz.equals( Relations.class ) )
        datagraph.setRelations( (Relations) object);
      else if( clazz.equals( Attributes.class ) )
        datagraph.setAttributes( (Attributes) object);
      else if( clazz.equals( Labels.class ) )
        datagraph.setLabels( (Labels) object);
      else if( clazz.equals( Rules.class ) )
        datagraph.setRules( (Rules) object);
      else if( clazz.equals( Definitions.class ) )
        datagraph.setDefinitions( (Definitions) object);
      else if( clazz.equals( Settings.class ) )
        datagraph.setSettings( (Settings) object);
      else throw new Failure( SUtl.sprint(E2, id, clazz)) ;
    } else {
      // For single objects the id only selects this branch; the object itself is passed to the
      // setter.
      if( clazz.equals( Item.class ) )
        datagraph.setItem( (Item) object);
      else if( clazz.equals( Relation.class ) )
        datagraph.setRelation( (Relation) object);
      else if( clazz.equals( Attribute.class ) )
        datagraph.setAttribute( (Attribute) object);
      else throw new Failure( SUtl.sprint(E2, id, clazz)) ;
    }
  }

  @Override
  public Object getPersistent(Class<?> clazz, String id) throws Problem {
    // An empty id returns a whole collection; a non-empty id looks up one Item, Relation or
    // Attribute. Any other class throws Failure.
    if( Empty.is(id) ) {
      if( clazz.equals( Items.class ) )
        return datagraph.getItems();
      else if( clazz.equals( Relations.class ) )
        return datagraph.getRelations();
      else if( clazz.equals( Attributes.class ) )
        return datagraph.getAttributes();
      else if( clazz.equals( Labels.class ) )
        return datagraph.getLabels();
      else if( clazz.equals( Rules.class ) )
        return datagraph.getRules();
      else if( clazz.equals( Definitions.class ) )
        return datagraph.getDefinitions();
      else if( clazz.equals( Settings.class ) )
        return datagraph.getSettings();
      else throw new Failure( SUtl.sprint(E0, id, clazz)) ;
    } else {
      if( clazz.equals( Item.class ) )
        return datagraph.getItem(id);
      else if( clazz.equals( Relation.class ) )
        return datagraph.getRelation(id);
      else if( clazz.equals( Attribute.class ) )
        return datagraph.getAttribute(id);
      else throw new Failure( SUtl.sprint(E0, id, clazz)) ;
    }
  }

  @Override
  public void removePersistent(Class<?> clazz, String id) throws Problem {
    // An empty id empties the whole collection in place; a non-empty id removes only that entry.
    if( Empty.is(id) ) {
      if( clazz.equals( Items.class ) )
        datagraph.getItems().clear();
      else if( clazz.equals( Relations.class ) )
        datagraph.getRelations().clear();
      else if( clazz.equals( Attributes.class ) )
        datagraph.getAttributes().clear();
      else if( clazz.equals( Labels.class ) )
        datagraph.getLabels().clear();
      else if( clazz.equals( Rules.class ) )
        datagraph.getRules().clear();
      else if( clazz.equals( Definitions.class ) ) {
        datagraph.getDefinitions().clear();
      }
      else if( clazz.equals( Settings.class ) )
        datagraph.getSettings().clear();
      else throw new Failure( SUtl.sprint(E1, id, clazz)) ;
    } else {
      if( clazz.equals( Item.class ) )
        datagraph.getItems().remove(id);
      else if( clazz.equals( Relation.class ) )
        datagraph.getRelations().remove(id);
      else if( clazz.equals( Attribute.class ) )
        datagraph.getAttributes().remove(id);
      else throw new Failure( SUtl.sprint(E1, id, clazz)) ;
    }
  }

  // Methods
  /**
   * Open a connection into datagraph.
   * @throws Failure
   */
  @Override
  public void openConnection() throws Failure {
    // Properties are parsed only on the first open. Later opens reuse the strings already set and
    // only re-create the in-memory repository. config must have loaded the properties, otherwise
    // this throws Failure.
    if (this.connectionString == null){
      if( properties == null )
        throw new Failure( getClass().getSimpleName()+": properties are Null. ") ;
      if ( !properties.containsKey(KEY_CONNECTION_STRING) ){
        SysUtl.terror( null, "Missing property key: "+KEY_CONNECTION_STRING+", using default.") ;
        connectionString = DEFAULT_REPOSITORY_NAME ;
      }
      else{  
        this.connectionString = (String)properties.get(KEY_CONNECTION_STRING);
      }
      if ( !properties.containsKey(KEY_TMP_CONNECTION_STRING) ){
        SysUtl.terror( null, "Missing property key: "+KEY_TMP_CONNECTION_STRING+", using default.") ;
        tmpConnectionString = DEFAULT_BACKUP_NAME ;
      }
      else{  
        this.tmpConnectionString = (String)properties.get(KEY_TMP_CONNECTION_STRING);
      }
      if ( properties.containsKey(KEY_COMMIT) ){  
        // Only the value "auto", in any case, turns auto commit on; any other value turns it off,
        // and a missing key leaves the current setting.
        this.autoCommit = ((String)properties.get(KEY_COMMIT)).equalsIgnoreCase("auto") ;
      }
    }
    // A fresh empty root is created before reading, so a failed read leaves an empty repository
    // rather than the previous contents.
    connection = new ConnectionAdapterDummy() ;
    datagraph = new _RepositoryRoot() ;
    // A missing file leaves an empty repository
    if (!readFile()){
      SysUtl.trace( W0);
    }
  }


  /**
   * Close the repository connection. Data structures are also cleared.
   */
  @Override
  public void closeConnection() { 
    // datagraph is static, so closing through any instance disconnects every instance.
    connection = null ;
    datagraph = null ;
    isInTransaction = false ;
  }


  // ================================================================================================
  // FILE I/O OPERATIONS


  /**
   * Writes the whole data repository onto the filesystem
   * @throws IOException
   */
  public void writeRepository() throws IOException {
    // ITEMS
    write( datagraph.getItems() );
    // Sections are written in exactly the order readRepository reads them: items, relations,
    // attributes, labels, definitions, settings, rules. Both methods must change together.
    write( datagraph.getRelations() );
    write( datagraph.getAttributes() );

    // LABELS 
    writeLabels( datagraph.getLabels() );

    // DEFINITIONS
    writeDefinitions( datagraph.getDefinitions() );

    // SETTINGS
    writeSettings( datagraph.getSettings() );

    // RULES
    writeRules( datagraph.getRules() );
  }


  /**
   * Reads the whole data repository from the filesystem
   * @throws IOException
   */
  public void readRepository() throws IOException {
    // An IOException is printed and thrown on, so the caller sees the failure. A partial read keeps
    // the sections already set.
    try {
      // Replaces the shared repository before the first section is read.
      datagraph = new _RepositoryRoot() ;
      // Items
      datagraph.setItems( readItems() ) ;
      System.out.println("---------------------------ready Items");
      datagraph.setRelations( readRelations() ) ;
      System.out.println("---------------------------ready Relations");
      datagraph.setAttributes( readAttributes() ) ;
      System.out.println("---------------------------ready Attributes");

      //Labels
      datagraph.setLabels( readLabels() ) ;

      // Definitions
      datagraph.setDefinitions( readDefinitions() ) ;

      //SETTINGS
      datagraph.setSettings( readSettings() ) ;

      //Rules
      datagraph.setRules( readRules() ) ;
    } catch (IOException e) {
      System.out.println( e.getMessage() );
      throw e;
    }
  }


  /**
   * Section layout: header line, start time, end time. readSettings reads them in the same order.
   */
  public void writeSettings( Settings sets ) throws IOException {
    serializer.write("#SETTINGS" ) ;
    serializer.write( sets.getStartTime() ) ;
    serializer.write( sets.getEndTime() ) ;
  }

  public Settings readSettings() throws IOException {
    // Skips the "#SETTINGS" header.
    serializer.skipLine() ;
    Settings sets = new Settings() ;
    sets.setStartTime( serializer.readString() ) ;
    sets.setEndTime( serializer.readString() ) ;
    return sets ;
  }


  /**
   * Layout: header, definition count, then that many definition blocks. readDefinitions trusts the
   * count.
   */
  public void writeDefinitions( Definitions defs ) throws IOException {
    serializer.write("#DEFINITIONS" ) ;
    // Amount of definitions
    int x = defs.size() ;
    serializer.write( x ) ;
    Iterator<String> iter = defs.nameIterator() ;
    // For each definition
    while ( iter.hasNext() ){
      String name = iter.next() ;
      Definition def = defs.get(name) ;
      writeDefinition(def) ;
    }
  }


  /**
   * Block layout: header, object class, field count with label/content-type pairs, link-source
   * count with label, source count and sources, then link-sink count with labels.
   */
  public void writeDefinition( Definition def ) throws IOException {
    serializer.write("#DEFINITION" ) ;
    // Object Class /name
    serializer.write( def.getObjectClass() ) ;

    Iterator<String> iter = null ;
    // Amount of fields
    serializer.write( def.countFieldLabels() ) ;
    iter = def.getFieldLabels().iterator() ;
    while ( iter.hasNext() ){
      String label = iter.next() ;
      // Label
      serializer.write(label) ;
      // ContentType
      serializer.write( def.getContentType4FieldLabel(label) ) ;
    }

    // Amount of Link Sources
    serializer.write( def.countLinkSourceLabels() ) ;
    iter = def.getLinkSourceLabels().iterator() ;
    // For each label
    while ( iter.hasNext() ){
      String label = iter.next() ;
      // Label
      serializer.write(label);
      // Amount of Source Definitions
      Set<String> srcDefinitions = def.getSource4Relation(label) ;
      serializer.write(srcDefinitions.size()) ;
      // For each Source Definition
      Iterator<String> it = srcDefinitions.iterator() ;
      while ( it.hasNext() ){
        // Source Definition
        serializer.write(it.next());
      }
    }

    //  Amount of Link Sinks
    serializer.write( def.countLinkSinkLabels() ) ;
    iter = def.getLinkSinkLabels().iterator() ;
    // For each label
    while ( iter.hasNext() ){
      String label = iter.next() ;
      // Label
      serializer.write(label) ;
    }
  }


  public Definitions readDefinitions() throws IOException {
    serializer.skipLine() ;
    Definitions defs = new Definitions() ;
    // Amount of definitions
    int x = serializer.readInt() ;
    for ( int i=0 ; i<x ; i++ ){
      // For each definition
      // Read Definition
      Definition def = readDefinition() ;
      // Add Definition
      defs.add(def) ;
    }
    return defs ;
  }


  /**
   * Reads a block in the order writeDefinition writes it; the header line is skipped.
   */
  public Definition readDefinition() throws IOException {
    serializer.skipLine() ;
    Definition def = new Definition() ;
    // Object Class / Name
    def.setObjectClass( serializer.readString() ) ;

    // Amount of fields
    int x = serializer.readInt() ;
    // For each label
    for ( int i=0 ; i<x ; i++ ){
      // For each docfield
      // Label
      String label = serializer.readString() ;
      // Content Type
      String contentType = serializer.readString() ;
      // Add definition field
      try {
        // Both strings are already consumed, so a rejected field is only printed and the stream
        // stays aligned for the next field.
        def.addFieldLabel(label, contentType) ;
      } catch (Problem e) {
        e.printStackTrace();
      }
    }

    // Amount of Link Sources
    x = serializer.readInt() ;
    // For each label
    for ( int i=0 ; i<x ; i++ ){
      // For each link
      // Label
      String label = serializer.readString() ;
      // Amount of Source Definitions
      int z = serializer.readInt() ;
      // Definitions
      Set<String> definitions = new HashSet<String>() ;
      // For each Source Definition label
      for ( int j=0 ; j<z ; j++ ){
        // Add Source Definitions
        definitions.add(serializer.readString()) ;
      }
      // Add Source Link
      def.addLinkSourceLabel(label, definitions) ;
    }

    // Amount of Link Sinks
    x = serializer.readInt() ;
    // For each label
    for ( int i=0 ; i<x ; i++ ){
      // For each link
      // Label
      String label = serializer.readString() ;
      // Add link sink
      def.addLinkSinkLabel(label) ;
    }
    return def ;
  }



  public void writeLabels( Labels labels ) throws IOException {
    serializer.write("#LABELS");
    // Amount of different labels types
    int types = labels.size() ;
    serializer.write(types);

    // Label types are numbered from 1, so a size of 4 writes types 1, 2, 3 and 4.
    for ( int type=0 ; type < types ; type++ ){
      writeLabelsOfOneType(labels, type+1) ;
    }
  }


  public Labels readLabels() throws IOException {
    serializer.skipLine();
    Labels labels  = new Labels() ;

    // Read amount of different labels types
    int types = serializer.readInt() ;

    // The loop index is not used as the type; each record carries its own type.
    for ( int i=1 ; i < types+1 ; i++ ){
      labels = readLabelsOfOneType(labels) ;
    }

    return labels ;
  }


  /**
   * Section layout: "#LABEL:<type>" header, label count, then per label: type, label, value count,
   * values.
   */
  public void writeLabelsOfOneType( Labels labels, int type ) throws IOException { 
    serializer.write("#LABEL:"+SharedStatics.verboseMetaType(type));
    List<String> list = null ;
    try {
      list = labels.getLabels(type) ;

      // The reader trusts this count, so it must equal the number of records the loop below
      // writes.
      int size = labels.size(type) ;
      // Write amount of different labels
      serializer.write(size) ;

      for ( int i=0 ; i < list.size() ; i++ ){
        String label = list.get(i) ;
        // Write Label Type
        serializer.write(type) ;
        // Write Label
        serializer.write(label) ;
        // Write amount of values; only content type labels carry values
        if ( type==LabelMetaTypes.CONTENT ){
          // The value count is written before the values, so the reader knows how many lines
          // belong to this label.
          serializer.write( labels.getValueToContent(label).size() ) ;  
          // Write Values
          Iterator <String> it = labels.getValueToContent(label).iterator() ;
          while ( it.hasNext() ){
            serializer.write(it.next()) ;  
          }
        }
        else{
          // There are no values to be stored
          serializer.write( 0 ) ;
        }
      }
    } catch (Throwable e) {
      // Any error is printed and thrown on, so a section that ends early fails the write.
      e.printStackTrace();
      throw e;
    }

  }


  /**
   * Skips the "#LABEL:" header, then reads records in the layout writeLabelsOfOneType uses.
   */
  public Labels readLabelsOfOneType( Labels labels ) throws IOException{
    serializer.skipLine() ;
    // Amount of labels
    int x = serializer.readInt() ;
    // For each label
    for ( int i=0 ; i<x ; i++ ){
      // Label
      int type =  serializer.readInt() ;
      String label = serializer.readString() ;
      try {
        labels.add(type,label) ;
        // Read amount of values
        int countValues = serializer.readInt() ;

        for ( int z=0 ; z < countValues ; z++ ){
          // For each value
          String value = serializer.readString() ;
          // Store value for label
          labels.addValueToContent(label, value) ;
        } 
      } catch (Problem e) {
        e.printStackTrace();
      }
    }
    return labels ;
  }


  /**
   * Null entries are counted out first, so the count written matches the number of item records
   * that follow.
   */
  public void write( Items items ) throws IOException {
    serializer.write("#ITEMS") ;
    int validAmoundItems = 0 ;
    Item obj ;
    for ( Iterator<String> i = items.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = items.get(k) ;
      if ( obj != null ){
        validAmoundItems++ ;
      }
    }
    serializer.write(validAmoundItems) ;
    for ( Iterator<String> i = items.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = items.get(k) ;
      if ( obj != null ) write( obj ) ;
    }
  }

  public void write( Relations relations ) throws IOException {
    serializer.write("#RELATIONS") ;
    int validAmoundRels = 0 ;
    Relation obj ;
    for ( Iterator<String> i = relations.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = relations.get(k) ;
      if ( obj != null ){
        validAmoundRels++ ;
      }
    }
    serializer.write(validAmoundRels) ;
    for ( Iterator<String> i = relations.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = relations.get(k) ;
      if ( obj != null ) write( obj ) ;
    }
  }


  /**
   * Skips the "#ITEMS" header and trusts the count that follows it.
   */
  public Items readItems() throws IOException {
    serializer.skipLine() ;
    Items items = new Items() ;
    // Amount of Items
    int x = serializer.readInt() ;
    for ( int i=0 ; i<x ; i++ ){
      // For each Item
      // Read Item
      Item item = readItem() ;
      // Add Item
      items.addPK(item) ;
    }
    return items ; 
  }

  public Relations readRelations() throws IOException {
    serializer.skipLine() ;
    Relations relations = new Relations() ;
    // Amount of Relations
    int x = serializer.readInt() ;
    for ( int i=0 ; i<x ; i++ ){
      // For each Relation
      // Read Relation
      Relation relation = readRelation() ;
      // Add Relation
      relations.add(relation) ;
    }
    return relations ; 
  }


  /**
   * Each attribute record is preceded by its key line; readAttributes skips that line and rebuilds
   * the key with addPK.
   */
  public void write( Attributes attributes ) throws IOException {
    serializer.write("#ATTRIBUTES") ;
    int amountValidAtt = 0 ;
    Attribute obj ;

    for ( Iterator<String> i = attributes.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = attributes.get(k) ;
      if ( obj != null ){
        amountValidAtt++ ;
      }
    }
    serializer.write(amountValidAtt) ;

    for ( Iterator<String> i = attributes.keyIterator() ; i.hasNext() ; ){
      String k = i.next() ;
      obj = attributes.get(k) ;
      if ( obj != null ){
        serializer.write(k);
        write( obj ) ;
      }
    }
  }


  public Attributes readAttributes() throws IOException {
    serializer.skipLine() ;
    Attributes attributes = new Attributes() ;
    // Amount of Attributes
    int x = serializer.readInt() ;
    for ( int i=0 ; i<x ; i++ ){
      // For each Attribute, skip its key line
      serializer.skipLine() ;
      // Read Attribute
      Attribute attribute = readAttribute() ;
      // Add Attribute
      attributes.addPK(attribute) ;
    }
    return attributes ;
  }


  //================================================================================================
  // OBJECT I/O OPERATIONS


  /**
   * Writes an Item 
   * @param item
   * @throws IOException
   */
  public void write( Item item ) throws IOException {
    // Field order must match readItem: id, object class, content type, eigen name, attribute id
    // list, position.
    serializer.write("#ITEM: ") ;
    // Ids
    serializer.write( item.getId() ) ;
    // ObjectClasses
    serializer.write( item.getObjectClass() ) ;
    // ContentTypes
    serializer.write( item.getContentType() ) ;
    // EigenName
    serializer.write( item.getEigenName() ) ;
    // AttributeIdLists
    serializer.writeListOfStrings( item.getAttributeIdList() ) ;
    // Positions
    serializer.write( item.getPosition() ) ;
  }


  /**
   * Reads an Item
   * @throws IOException
   */
  public Item readItem() throws IOException {
    // Skips the "#ITEM: " header line.
    serializer.skipLine() ;
    Item item = null;

    // Id
    String id =  serializer.readString() ;
    item = new Item( id ) ;

    // ObjectClass
    String objectClass =  serializer.readString() ;
    item.setObjectClass( objectClass ) ;

    // ContentType
    String contentType =  serializer.readString() ;
    item.setContentType( contentType ) ;

    // EigenName
    String eigenName =  serializer.readString() ;
    item.setEigenName( eigenName ) ;

    // AttributeIdList
    List<String> attributeIdList =  serializer.readStringList() ;
    item.setAttributeIdList( attributeIdList ) ;

    // Position
    int position =  serializer.readInt() ;
    item.setPosition( position ) ;

    return item ;
  }


  /**
   * Writes a Relation 
   * @param relation
   * @throws IOException
   */
  public void write( Relation relation ) throws IOException {
    // Field order must match readRelation: id, left item id, eigen name, right item id, object
    // class, content type, attribute id list, position.
    serializer.write("#RELATION") ;
    // Ids
    serializer.write( relation.getId() ) ;
    // SourceId
    serializer.write( relation.getLeftItemId() ) ;
    // EigenName
    serializer.write( relation.getEigenName() ) ;
    // Target Id
    serializer.write( relation.getRightItemId() ) ;
    // ObjectClasses
    serializer.write( relation.getObjectClass() ) ;
    // ContentTypes
    serializer.write( relation.getContentType() ) ;
    // AttributeIdLists
    serializer.writeListOfStrings(relation.getAttributeIdList()) ;
    // Positions
    serializer.write( relation.getPosition() ) ;
  }


  /**
   * Reads a Relation
   * @throws IOException
   */
  public Relation readRelation() throws IOException {
    // Skips the "#RELATION" header line.
    serializer.skipLine() ;
    Relation relation = null;

    // Id
    String id =  serializer.readString() ;
    relation = new Relation( id ) ;
    // SourceId
    String sourceId =  serializer.readString() ;
    relation.setLeftItemId(sourceId) ;
    // EigenName
    String eigenName =  serializer.readString() ;
    relation.setEigenName( eigenName ) ;
    // Target Id
    String targetId =  serializer.readString() ;
    relation.setRightItemId(targetId);
    // ObjectClass
    String objectClass =  serializer.readString() ;
    relation.setObjectClass( objectClass ) ;
    // ContentType
    String contentType =  serializer.readString() ;
    relation.setContentType( contentType ) ;
    // AttributeIdList
    List<String> attributeIdList =  serializer.readStringList() ;
    relation.setAttributeIdList( attributeIdList ) ;
    // Position
    int position =  serializer.readInt() ;
    relation.setPosition( position ) ;

    return relation ;
  }


  /**
   * Writes an Attribute 
   * @param attribute
   * @throws IOException
   */
  public void write( Attribute attribute ) throws IOException {
    // Field order must match readAttribute: id, content type, label, value.
    serializer.write("#ATTRIBUTE") ;
    // Id
    serializer.write(attribute.getId());
    // ContentType
    serializer.write( attribute.getContentType() ) ;
    // Label
    serializer.write( attribute.getLabel() ) ;
    // Value
    serializer.write( attribute.getValue() ) ;
  }


  /**
   * Reads an Attribute
   * @return the attribute read
   * @throws IOException
   */
  public Attribute readAttribute() throws IOException {
    // Skips the "#ATTRIBUTE" header line.
    serializer.skipLine() ;
    Attribute attribute = null ;

    // Id
    String id =  serializer.readString() ;
    attribute = new Attribute(id);
    // ContentType
    String contentType =  serializer.readString() ;
    attribute.setContentType(contentType);
    // Label
    String label   =  serializer.readString() ;
    attribute.setLabel( label ) ;
    // Value
    String value =  serializer.readString() ;
    attribute.setValue(value);

    return attribute ;
  }



  //================================================================================================
  // RULES OPERATIONS


  /**
   * Writes all rules for each type and object
   * @param rules
   * @throws IOException
   */
  public void writeRules( Rules rules ) throws IOException {
    // Amount of different labels types    
    int types = rules.size() ;
    // Unlike the other sections, rules have no header line; readRules reads this count directly.
    // Types are numbered from 1.
    serializer.write(types);
    for ( int type=0 ; type < types ; type++ ){
      writeRulesOfOneType(rules, type+1) ;
    }
  }


  /**
   * Writes all rules for a given type and objects
   * @param rules
   * @param type
   * @throws IOException
   */
  public void writeRulesOfOneType( Rules rules , int type ) throws IOException{
    // For each object
    Iterator<String> labelIter = null ;
    // Per type: label count, then per label a "#RULES" comment line, a rule count and the rule
    // records.
    labelIter = rules.iterateLabels(type) ;
    // Write amount of different labels
    int labelsCount = rules.size(type) ;
    serializer.write(labelsCount) ;
    // For each label
    while ( labelIter.hasNext() ){
      // Each rule record repeats its type and label, and the reader uses those repeated values,
      // not its loop position.
      String label = labelIter.next() ;
      // Write comment
      serializer.write("#RULES for type "+SharedStatics.verboseMetaType(type)+"/"+label);
      // Write amount of different rule keys
      int rulesCount = rules.size(type, label) ;
      serializer.write(rulesCount) ;
      // For each rule key
      Iterator<String> ruleKeyIter = rules.iterateRuleKeys(type, label) ;
      // Write all rule keys
      while ( ruleKeyIter.hasNext() ){
        String ruleKey = ruleKeyIter.next() ;
        // Rule
        String rule = rules.getRule(type, label, ruleKey) ;
        // Write Type
        serializer.write(type) ;
        // Write Label
        serializer.write(label) ;
        // Write Rule Key
        serializer.write(ruleKey) ;
        // Write Rule
        serializer.write(rule) ;
      }
    }
  }


  /**
   * Reads all the rules of every type
   * @return the rules read
   * @throws IOException
   */

  public Rules readRules() throws IOException{
    // No header line is skipped here, to match writeRules.
    Rules rules = new Rules() ;
    // Read amount of different labels types
    int types = serializer.readInt() ;

    for ( int i=1 ; i < types+1 ; i++ ){
      rules = readRulesOfOneType(rules) ;
    }
    return rules ;
  }


  /**
   * Reads all the rules of one type
   * @param rules
   * @return the given rules with the read ones added
   * @throws IOException
   */
  public Rules readRulesOfOneType( Rules rules ) throws IOException{
    // Read amount of labels
    int labelsCount = serializer.readInt() ;

    // For each label
    for ( int i=0 ; i < labelsCount ; i++ ){
      // Skip comment
      serializer.skipLine() ;
      // Read Amount of rules key
      int rulesCount = serializer.readInt() ;
      // Read all rule keys
      for ( int r=0 ; r < rulesCount ; r++ ){
        // Read Type
        int type = serializer.readInt() ;
        // Read Label
        String label = serializer.readString() ;
        // Read Rule Key
        String ruleKey = serializer.readString() ;
        // Read Rule
        String rule = serializer.readString() ;
        //  Add rule
        rules.putRule(type, label, ruleKey, rule);
      }
    }
    return rules;
  }

}
