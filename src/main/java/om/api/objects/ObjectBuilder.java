package om.api.objects;

import java.util.List;
import java.util.Map;

import om.api.OpenMind;
import om.db.DataProvider;
import om.db.MetaProvider;

/**
 * Base of the builders: each works on the providers of one OpenMind.
 */
public abstract class ObjectBuilder {
  protected OpenMind     om           = null;
  protected MetaProvider metaProvider = null;
  protected DataProvider dataProvider = null;

  public ObjectBuilder(OpenMind om, MetaProvider metaProvider, DataProvider dataProvider) {
    this.om = om;
    this.metaProvider = metaProvider;
    this.dataProvider = dataProvider;
  }//CNSTR

  /**
   * Puts each entry into the link's rules; a key given again replaces the earlier value.
   */
  public static void collectRules(Link link, List<Map.Entry<String,String>> entries) {
    for(Map.Entry<String,String> e : entries) link.getRules().put(e.getKey(),e.getValue());
  }//collectRules
}//ObjectBuilder
