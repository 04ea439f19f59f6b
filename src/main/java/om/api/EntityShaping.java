package om.api;

import java.util.ArrayList;
import java.util.List;

import om.api.objects.Entity;
import om.api.objects.Field;
import om.db.MetaProvider;
import om.model.Definition;

/**
 * Shapes entities after the definition of their object class. A null class means no definition.
 */
public class EntityShaping {
  private OpenMind     openMind     = null;
  private MetaProvider metaProvider = null;
  private Entity       entity       = null;
  private String       objectClass  = null;

  public EntityShaping(OpenMind openMind, MetaProvider metaProvider, Entity entity) {
    this(openMind,metaProvider,entity.getObjectClass());
    this.entity = entity;
  }//CNSTR

  public EntityShaping(OpenMind openMind, MetaProvider metaProvider, String objectClass) {
    this.openMind = openMind;
    this.metaProvider = metaProvider;
    this.objectClass = objectClass;
  }//CNSTR

  /**
   * The definition of the class, an empty one when the class is null or undefined.
   */
  public Definition getDefinition() {
    return (objectClass == null) ? new Definition() : metaProvider.getDefinition(objectClass);
  }//getDefinition

  /**
   * Labels of the relations that start at the class.
   */
  public List<String> listSources() {
    return new ArrayList<String>(getDefinition().getLinkSourceLabels());
  }//listSources

  /**
   * Labels of the relations that end at the class.
   */
  public List<String> listSinks() {
    return new ArrayList<String>(getDefinition().getLinkSinkLabels());
  }//listSinks

  /**
   * For a defined class, a new entity of it with one empty field per field label, an empty Sink
   * per link source label and an empty Source per link sink label; otherwise the entity itself.
   */
  public Entity applyTemplate() {
    if((objectClass == null) || !metaProvider.isdef(objectClass)) return entity;
    Definition def = getDefinition();
    Entity e = Entity.createByObjectClass(objectClass);
    for(String label : def.getFieldLabels()) {
      Field f = new Field(label);
      f.setContentType(def.getContentType4FieldLabel(label));
      e.addField(f);
    }//for
    for(String label : listSources()) e.addSink(openMind.meta.createEmptySink(label));
    for(String label : listSinks()) e.addSource(openMind.meta.createEmptySource(label));
    return e;
  }//applyTemplate
}//EntityShaping
