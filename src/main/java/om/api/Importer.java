package om.api;

import basics.application.Binder;
import basics.filesystem.serializer.SerializerFileFlat;
import basics.unexpected.Failure;
import basics.utl.SUtl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.api.objects.Sink;
import om.db.DataProvider;
import om.db.Extent;
import om.db.MetaProvider;
import om.db.impl.FileFlat;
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

/**
 * Imports or merges the flat repository files of a folder into the open repository through the
 * OpenMind API. Nothing is committed here; the caller commits once after the whole folder.
 */
public class Importer {
  private static final String E0 = "Import folder % can't be listed.";
  private static final String E1 = "Import file % can't be read, skipped.";

  private OpenMind     om           = null;
  private MetaProvider metaProvider = null;

  public Importer(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
    this.om           = om;
    this.metaProvider = metaProvider;
  }//CNSTR

  /**
   * Imports every file of the folder (relative to the base directory) as new entities; with
   * preserveIds an item keeps its id and replaces a stored item of that id.
   */
  public void start(String folder, boolean preserveIds) {
    importFolder(folder,preserveIds,false);
  }//start

  /**
   * As start, but an item whose object class and eigen name equal a stored item's is merged into
   * that item.
   */
  public void startMerge(String folder, boolean preserveIds) {
    importFolder(folder,preserveIds,true);
  }//startMerge

  private void importFolder(String folder, boolean preserveIds, boolean merge) {
    try {
      // a relative folder lies below the base directory
      File dir = new File(folder).isAbsolute() ? new File(folder) : new File(Binder.getBasedir(),folder);
      File[] files = dir.listFiles(File::isFile);
      if(files == null) throw new Failure(SUtl.sprint(E0,folder));
      Arrays.sort(files,Comparator.comparing(File::getName));
      for(File file : files) {
        // A file is read whole before anything is built, so a bad file adds nothing.
        FlatReader reader = new FlatReader();
        try {
          reader.read(file);
        } catch(Throwable t) {
          om.handleProblem(new Failure(t,SUtl.sprint(E1,file.getName())));
          continue;
        }
        importFile(reader,preserveIds,merge);
      }//for
    } catch(Throwable t) {
      om.handleProblem(t);
    }
  }//importFolder

  private void importFile(FlatReader in, boolean preserveIds, boolean merge) {
    // file item id -> entity it became
    Map<String,Entity> entities = new HashMap<String,Entity>();
    for(Iterator<String> i = in.items.keyIterator(); i.hasNext(); ) {
      Item item = in.items.get(i.next());
      Entity e = merge ? findStored(item) : null;
      if(e == null) {
        e = preserveIds
          ? om.createEntity(item.getId(),item.getObjectClass(),item.getContentType(),item.getEigenName())
          : om.createEntity(item.getObjectClass(),item.getContentType(),item.getEigenName());
      }//_if
      for(String aid : item.getAttributeIdList()) {
        Attribute a = in.attributes.get(aid);
        if(a == null) continue;
        Field f = findField(e,a.getLabel());
        if(f != null) f.setValue(a.getValue());
        else e.addField(om.createField(a.getLabel(),a.getContentType(),a.getValue()));
      }//for
      om.save(e);
      entities.put(item.getId(),e);
    }//for

    for(Iterator<String> i = in.relations.keyIterator(); i.hasNext(); ) {
      Relation r = in.relations.get(i.next());
      Entity left  = entities.get(r.getLeftItemId());
      Entity right = entities.get(r.getRightItemId());
      // a relation to an item outside the file is dropped, and so is one already held
      if((left == null) || (right == null) || isLinked(left,r.getEigenName(),right)) continue;
      om.link(left,r.getEigenName(),right);
    }//for

    // the file's schema, in file order: labels, then definitions; what is defined already stays
    for(String label : in.labels.getLabels(LabelMetaTypes.OBJECT)) metaProvider.declareObjectClass(label);
    for(String label : in.labels.getLabels(LabelMetaTypes.RELATION)) metaProvider.declareRelationLabel(label);
    for(String label : in.labels.getLabels(LabelMetaTypes.ATTRIBUTE)) metaProvider.declareAttributeName(label);
    for(String label : in.labels.getLabels(LabelMetaTypes.CONTENT)) metaProvider.declareContentType(label);
    for(Iterator<String> i = in.definitions.nameIterator(); i.hasNext(); ) {
      Definition def = in.definitions.get(i.next());
      String cls = def.getObjectClass();
      om.meta.enshureObjectClass(cls);
      for(String field : def.getFieldLabels()) om.meta.enshureField(cls,field,def.getContentType4FieldLabel(field));
      for(String rel : def.getLinkSourceLabels()) {
        for(String target : def.getSource4Relation(rel)) om.meta.enshureLink(cls,rel,target);
      }//for
    }//for

    for(int type = 1; type <= in.rules.size(); type++) {
      for(Iterator<String> l = in.rules.iterateLabels(type); l.hasNext(); ) {
        String label = l.next();
        Iterator<Map.Entry<String,String>> rules = in.rules.iterateRuleEntries(type,label);
        while(rules.hasNext()) {
          Map.Entry<String,String> rule = rules.next();
          metaProvider.declareRule(type,label,rule.getKey(),rule.getValue());
        }//while
      }//for
    }//for
  }//importFile

  // The stored entity of the item's object class and eigen name, null when there is none.
  private Entity findStored(Item item) {
    Extent extent = om.getItemExtent(item.getObjectClass());
    extent.cursorToBegin();
    while(extent.next()) {
      String id = extent.current();
      if(Objects.equals(om.getEigenName(id),item.getEigenName())) return om.getEntity(id);
    }//while
    return null;
  }//findStored

  // Whether the stored left entity holds a relation of that label to the right entity already.
  private boolean isLinked(Entity left, String label, Entity right) {
    for(Sink s : om.getEntity(left.getId()).getLinkSinks()) {
      if(Objects.equals(s.getRelationLabel(),label) && Objects.equals(s.getRelatedEntity().getId(),right.getId())) return true;
    }//for
    return false;
  }//isLinked

  private Field findField(Entity e, String label) {
    for(Field f : e.getFields()) {
      if(Objects.equals(f.getLabel(),label)) return f;
    }//for
    return null;
  }//findField

  /**
   * Reads one flat file with PMFileBase's section readers into its own collections, leaving the
   * open repository alone. The shared serializer is freed again afterwards, as FileFlat needs it.
   */
  private static class FlatReader extends FileFlat {
    Items       items       = null;
    Relations   relations   = null;
    Attributes  attributes  = null;
    Labels      labels      = null;
    Definitions definitions = null;
    Rules       rules       = null;

    void read(File file) throws IOException {
      SerializerFileFlat flat = new SerializerFileFlat();
      flat.openForReading(file);
      serializer = flat;
      try {
        // the sections in file order; settings are only passed over
        items       = readItems();
        relations   = readRelations();
        attributes  = readAttributes();
        labels      = readLabels();
        definitions = readDefinitions();
        readSettings();
        rules       = readRules();
      } finally {
        serializer = null;
        flat.close();
      }
    }//read
  }//FlatReader
}//Importer
