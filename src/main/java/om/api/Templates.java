/*
 * Maintains the metadata schema held by a MetaProvider. It covers object classes, attribute names,
 * content types, relation labels, the link sources and sinks recorded on each class's Definition,
 * and rules keyed by attribute or relation. The "enshure" methods check first and create only what
 * is missing, and they report success when the item already exists. Most methods catch any
 * Throwable, pass it to openMind.handleProblem and return false, null or their input. Definitions
 * are read from metaProvider, changed in memory and written back with storeDefinitions, while
 * Labels are only appended to and never stored here.
 */
package om.api;

import basics.utl.SysUtl;

import java.util.ArrayList;
import java.util.List;

import om.api.objects.Entity;
import om.api.objects.ObjectBuilder;
import om.api.objects.Sink;
import om.api.objects.Source;
import om.db.MetaProvider;
import om.model.Definition;
import om.model.Definitions;
import om.model.LabelMetaTypes;
import om.model.Labels;
import om.model.Rules;

public class Templates {

    /**
     * openMind receives every caught problem and answers the rule lookups; metaProvider is the
     * store that all definitions, labels and rules are read from and written to. Both are set once
     * by the constructor.
     */
    OpenMind openMind = null;
    MetaProvider metaProvider = null;

    public Templates(OpenMind openMindContext, MetaProvider metaProvider) {
        this.openMind = openMindContext;
        this.metaProvider = metaProvider;
    }

    /**
     * A new EntityShaping is built on each call. If shaping throws, the problem is reported and
     * the same entity object that was passed in is returned, so callers get an entity back instead
     * of an exception.
     */
    public Entity shapeEntity(Entity entity) {
        try {
            EntityShaping es = new EntityShaping(openMind, metaProvider, entity);
            return es.applyTemplate();
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return entity;
        }
    }

    /**
     * Uses the class-name constructor of EntityShaping and returns only its Definition; on failure
     * the caller gets null.
     */
    public Definition getShapedDefinition(String objectClass) {
        try {
            return new EntityShaping(openMind, metaProvider, objectClass).getDefinition();
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return null;
        }
    }

    // Enshure section //////////////////////////////////////////////

    public boolean enshureDefinition(String objectClass) {
        // After the class is registered, a bare Definition holding only the class name is added
        // and the whole Definitions set is persisted, but only when none exists yet. The result of
        // enshureObjectClass does not change the return value, which is true whenever nothing
        // throws.
        try {
            enshureObjectClass(objectClass);
            Definitions defs = metaProvider.getDefinitions();
            Definition def = null;
            if (!defs.contains(objectClass)) {
                def = new Definition();
                def.setObjectClass(objectClass);
                defs.add(def);
                metaProvider.storeDefinitions(defs);
            }
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Steps run in this order: attribute name and Definition entry, then class and attribute in
     * metaProvider, then the rule. For example, with rule "max" already "10", asking for "10"
     * returns true without writing, while asking for "20" calls defineFieldRule again with "20".
     */
    public boolean enshureField(String object, String attributeName, String ruleKey, String ruleValue, String contentType) {
        try {
            enshureAttributeName(object, attributeName, contentType);
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!metaProvider.isdefAttributeName(object, attributeName)) {
                if (!metaProvider.defineAttributeName(object, attributeName, contentType)) {
                    return false;
                }
            }
            // Enshure the rule
            if (!isdefFieldRule(object, attributeName, ruleKey)) {
                return defineFieldRule(object, attributeName, ruleKey, ruleValue);
            } else {
                // If getFieldRuleValue yields null here, the NullPointerException is caught below
                // and the method returns false.
                if (openMind.getFieldRuleValue(object, attributeName, ruleKey).equals(ruleValue)) {
                    return true;
                } else {
                    return defineFieldRule(object, attributeName, ruleKey, ruleValue);
                }
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    public boolean undefine(String object) {
        try {
            if (metaProvider.isdef(object)) {
                SysUtl.trace("undefine(%:String) - not implemented yet.", new Object[] { object });
                return false;
            } else {
                return true;
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    public boolean isdef(String name) {
        try {
            return metaProvider.isdef(name);
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Package-private factory that builds an unsaved Sink for the relation label and copies the
     * relation's rule entries into it through ObjectBuilder.collectRules. It returns null on
     * failure.
     */
    Sink createEmptySink(String relationLabel) {
        try {
            Sink anchor = new Sink();
            anchor.setRelationLabel(relationLabel);

            ObjectBuilder.collectRules(anchor, openMind.listRelationRuleEntries(relationLabel));
            return anchor;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return null;
        }

    }

    /**
     * Removal succeeds trivially when the class or its sink is absent. Only an existing sink makes
     * the result depend on undefineLinkSink. Note the argument order: isdefSink takes the label
     * first, while undefineLinkSink takes the class first.
     */
    public boolean undefineSink(String object, String label) {
        try {
            if (metaProvider.isdef(object)) {

                if (isdefSink(label, object)) {
                    if (metaProvider.undefineLinkSink(object, label)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Ensures relation label, object class and sink before the rule. The rule is stored per
     * relation label, not per class, so two classes sharing a relation share its rules.
     */
    public boolean enshureSink(String relationName, String object, String ruleKey, String ruleValue) {
        try {
            if (!enshureRelationLabel(relationName)) {
                return false;
            }
            if (!enshureObjectClass(object)) {
                return false;
            }
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!isdefSink(relationName, object)) {
                // The two-argument overload repeats the label and class checks before calling
                // defineSink. Its false result stops this method before any rule is written.
                if (!enshureSink(relationName, object)) {
                    return false;
                }
            }

            if (!isdefRelationRule(relationName, ruleKey)) {
                return defineRelationRule(relationName, ruleKey, ruleValue);
            } else {
                // Same compare-then-define pattern as the field rules: an equal value needs no
                // write, and a differing or missing one goes through defineRelationRule.
                if (metaProvider.getRelationRule(relationName, ruleKey).equals(ruleValue)) {
                    return true;
                } else {
                    return defineRelationRule(relationName, ruleKey, ruleValue);
                }
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns true both when the sink already existed and when defineSink succeeded. Note that
     * defineSink takes the class first and the relation second.
     */
    public boolean enshureSink(String relationName, String object) {
        try {
            if (!enshureRelationLabel(relationName)) {
                return false;
            }
            if (!enshureObjectClass(object)) {
                return false;
            }
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!isdefSink(relationName, object)) {
                if (metaProvider.defineSink(object, relationName)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Unlike most methods here, a failure is not passed to handleProblem. It simply reads as "no
     * rule", which leads the enshure callers to define the rule.
     */
    public boolean isdefRelationRule(String relation, String ruleKey) {
        try {
            Rules rules = metaProvider.getRules();
            return rules.containsRule(LabelMetaTypes.RELATION, relation, ruleKey);
        } catch (Throwable t) {
            return false;
        }

    }

    /**
     * Mirror of createEmptySink for the source side of a relation. The Source is built in memory,
     * filled with the relation's rules, and never stored.
     */
    Source createEmptySource(String relationLabel) {
        try {
            Source link = new Source();
            link.setRelationLabel(relationLabel);
            ObjectBuilder.collectRules(link, openMind.listRelationRuleEntries(relationLabel));
            return link;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return null;
        }
    }

    /**
     * Takes the class first and the label second, the reverse of isdefSink. A class with no
     * Definition counts as having no sources.
     */
    public boolean isdefSource(String objectType, String label) {
        try {
            Definitions defs = metaProvider.getDefinitions();
            if (!defs.contains(objectType)) {
                return false;
            }
            Definition def = defs.get(objectType);
            return def.containsLinkSourceLabel(label);
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Removal is idempotent in the same way as undefineSink: an absent class or absent source
     * yields true.
     */
    public boolean undefineSource(String object, String label) {
        try {
            if (metaProvider.isdef(object)) {

                if (isdefSource(object, label)) {
                    if (metaProvider.undefineLinkSource(object, label)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Registers the class before the relation label, the reverse of enshureSink. srcObject is the
     * class at the other end of the relation, as enshureLink passes its right class here. The rule
     * check afterwards follows the same pattern as enshureSink.
     */
    public boolean enshureSource(String object, String relationName, String ruleKey, String ruleValue, String srcObject) {
        try {
            if (!enshureObjectClass(object)) {
                return false;
            }
            if (!enshureRelationLabel(relationName)) {
                return false;
            }
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!isdefSource(object, relationName)) {
                if (!metaProvider.defineSource(object, relationName, srcObject)) {
                    return false;
                }
            }
            if (!isdefRelationRule(relationName, ruleKey)) {
                return defineRelationRule(relationName, ruleKey, ruleValue);
            } else {
                if (metaProvider.getRelationRule(relationName, ruleKey).equals(ruleValue)) {
                    return true;
                } else {
                    return defineRelationRule(relationName, ruleKey, ruleValue);
                }
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * The left class gets the source side and the right class gets the sink side. For example,
     * ("Person", "owns", "Car") records source "owns" on Person toward Car and sink "owns" on Car.
     * Because of the &&, the sink is not attempted when the source step returns false.
     */
    public boolean enshureLink(String leftClass, String relationName, String rightClass) {
        return enshureSource(leftClass, relationName, rightClass) && enshureSink(relationName, rightClass);
    }

    /**
     * Rule-less variant of the five-argument enshureSource. It returns true when the source
     * already existed or defineSource succeeded.
     */
    public boolean enshureSource(String object, String relationName, String srcObject) {
        try {
            if (!enshureObjectClass(object)) {
                return false;
            }
            if (!enshureRelationLabel(relationName)) {
                return false;
            }
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!isdefSource(object, relationName)) {
                if (metaProvider.defineSource(object, relationName, srcObject)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /*
     * Checks whether the object type defines a link sink with the given label
     */
    public boolean isdefSink(String label, String objectType) {
        try {
            // A class without any Definition is reported as having no sinks. The label is matched
            // only against that Definition's link sink labels.
            Definitions defs = metaProvider.getDefinitions();
            if (!defs.contains(objectType)) {
                return false;
            }
            Definition def = defs.get(objectType);
            return def.containsLinkSinkLabel(label);
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Removes the attribute from the field label collection of the Definition returned by
     * getDefinition and returns the result of that remove. No storeDefinitions call follows here.
     * An unknown class or attribute returns true.
     */
    public boolean undefineField(String object, String attributeName, String contentType) {
        try {
            if (metaProvider.isdef(object)) {
                if (metaProvider.isdefAttributeName(object, attributeName)) {
                    return metaProvider.getDefinition(object).getFieldLabels().remove(attributeName);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Declares the attribute name globally first, then attaches it to the class through
     * metaProvider.defineAttributeName. Unlike enshureAttributeName, it neither adds the ATTRIBUTE
     * label nor edits Definitions directly.
     */
    public boolean enshureField(String object, String attributeName, String contentType) {
        try {
            if (!metaProvider.existsAttributeName(attributeName)) {
                if (!metaProvider.declareAttributeName(attributeName)) {
                    return false;
                }
            }
            if (!enshureObjectClass(object)) {
                return false;
            }
            if (!metaProvider.isdef(object)) {
                if (!metaProvider.defineObjectClass(object)) {
                    return false;
                }
            }
            if (!metaProvider.isdefAttributeName(object, attributeName)) {
                if (metaProvider.defineAttributeName(object, attributeName, contentType)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    public boolean isdefFieldRule(String objCls, String attribute, String ruleKey) {
        // Field rules are namespaced as class plus attribute: ("Person", "name") gives
        // "Person.name". A null class looks up the bare attribute name. There is no try block
        // here, so any exception reaches the caller, which in enshureField is caught there.
        String nsField = objCls == null ? attribute : objCls.concat(".").concat(attribute);
        Rules rules = metaProvider.getRules();
        return rules.containsRule(LabelMetaTypes.ATTRIBUTE, nsField, ruleKey);
    }

    public boolean defineFieldRule(String objCls, String label, String ruleKey, String rule) {
        try {
            // Unlike isdefFieldRule, a null objCls makes concat throw. The problem is then
            // reported and false is returned, so field rules are only ever written under
            // class-qualified names.
            String nsField = objCls.concat(".").concat(label);
            return metaProvider.declareRule(LabelMetaTypes.ATTRIBUTE, nsField, ruleKey, rule);

        } catch (Throwable ex) {
            openMind.handleProblem(ex);
            return false;
        }
    }

    public boolean defineRelationRule(String label, String ruleKey, String rule) {
        try {
            // Relation rules are keyed by the bare label, with no class prefix.
            return metaProvider.declareRule(LabelMetaTypes.RELATION, label, ruleKey, rule);

        } catch (Throwable ex) {
            openMind.handleProblem(ex);
            return false;
        }
    }

    public boolean isdefObjectClass(String objectClass) {
        try {
            return metaProvider.isdef(objectClass);
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    public boolean isdefField(String objectClass, String fieldName) {
        try {
            return metaProvider.isdefAttributeName(objectClass, fieldName);
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Returns the names from listObjectClasses that isdef does not confirm. If iteration fails
     * partway, the names gathered so far are returned, and the result is never null.
     */
    public List<String> listUndefinedObjectClasses() {
        List<String> undefined = new ArrayList<String>();
        try {
            for (String t : metaProvider.listObjectClasses()) {
                if (!metaProvider.isdef(t)) {
                    undefined.add(t);
                }
            }
        } catch (Throwable t) {
            openMind.handleProblem(t);
        }
        return undefined;
    }

    public boolean enshureObjectClass(String label) {
        // Defining the class happens outside the try, so exceptions from isdef or
        // defineObjectClass propagate to the caller instead of reaching handleProblem.
        if (!metaProvider.isdef(label)) {
            if (!metaProvider.defineObjectClass(label)) {
                return false;
            }
        }
        try {
            Labels labels = metaProvider.getLabels();
            // The label is appended only if absent.
            List<String> list = labels.getLabels(LabelMetaTypes.OBJECT);

            // A linear scan over the OBJECT labels keeps the list free of duplicates. The method
            // returns true whether the label was found or appended.
            for (String existing : list) {
                if (existing.equals(label)) {
                    return true;
                }
            }
            labels.add(LabelMetaTypes.OBJECT, label);
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Same append-if-absent scan for CONTENT labels. The method returns nothing, so callers cannot
     * tell a failure apart from success.
     */
    public void enshureContentType(String label) {
        try {
            Labels labels = metaProvider.getLabels();
            List<String> list = labels.getLabels(LabelMetaTypes.CONTENT);

            for (String existing : list) {
                if (existing.equals(label)) {
                    return;
                }
            }
            labels.add(LabelMetaTypes.CONTENT, label);
        } catch (Throwable t) {
            openMind.handleProblem(t);
        }
    }

    /**
     * Returns false both when the content type is absent and when reading the labels fails.
     */
    public boolean isdefContentType(String label) {
        try {
            Labels labels = metaProvider.getLabels();
            List<String> list = labels.getLabels(LabelMetaTypes.CONTENT);

            for (String existing : list) {
                if (existing.equals(label)) {
                    return true;
                }
            }

        } catch (Throwable t) {
            openMind.handleProblem(t);

        }
        return false;
    }

    /**
     * Brings three layers in line: the global attribute name, the ATTRIBUTE label list, and the
     * class Definition's field label with its content type. The result of declareAttributeName is
     * not checked.
     */
    public void enshureAttributeName(String objectType, String attributeLabel, String contentType) {
        try {
            if (!metaProvider.existsAttributeName(attributeLabel)) {
                metaProvider.declareAttributeName(attributeLabel);
            }
            enshureObjectClass(objectType);

            Labels labels = metaProvider.getLabels();
            List<String> list = labels.getLabels(LabelMetaTypes.ATTRIBUTE);

            boolean hasLabel = false;
            for (String existing : list) {
                if (existing.equals(attributeLabel)) {
                    hasLabel = true;
                    break;
                }
            }
            if (!hasLabel) {
                labels.add(LabelMetaTypes.ATTRIBUTE, attributeLabel);
            }

            // mustStore limits writing back Definitions to the cases where a Definition was
            // created or a field was added.
            boolean mustStore = false;
            Definitions defs = metaProvider.getDefinitions();
            Definition def = null;
            if (!defs.contains(objectType)) {
                def = new Definition();
                def.setObjectClass(objectType);
                mustStore = true;
            } else {
                def = defs.get(objectType);
            }
            if (!def.containsField(attributeLabel)) {
                def.addFieldLabel(attributeLabel, contentType);
                // defs.set is the only step that puts a newly created Definition into defs. A new
                // Definition is therefore kept only through this field-adding branch.
                defs.set(def);
                mustStore = true;
            }
            if (mustStore) {
                metaProvider.storeDefinitions(defs);
            }
            return;

        } catch (Throwable t) {
            openMind.handleProblem(t);
        }
    }

    /**
     * Registers the relation label globally and returns true whether it was added or already
     * present.
     */
    public boolean enshureRelationLabel(String relationLabel) {
        try {
            Labels labels = metaProvider.getLabels();
            // The label is appended only if absent.
            List<String> list = labels.getLabels(LabelMetaTypes.RELATION);

            boolean hasLabel = false;
            for (String existing : list) {
                if (existing.equals(relationLabel)) {
                    hasLabel = true;
                    break;
                }
            }
            if (!hasLabel) {
                labels.add(LabelMetaTypes.RELATION, relationLabel);
            }
            return true;
        } catch (Throwable t) {
            openMind.handleProblem(t);
            return false;
        }
    }

    /**
     * Updates both ends of a relation in one Definitions batch. The left class gets a source label
     * pointing to rightType, the right class gets a sink label, and a single storeDefinitions runs
     * at the end if anything changed.
     */
    public void enshureRelationLabel(String leftType, String relationLabel, String rightType) {
        try {
            Labels labels = metaProvider.getLabels();
            List<String> list = labels.getLabels(LabelMetaTypes.RELATION);

            boolean hasLabel = false;
            for (String existing : list) {
                if (existing.equals(relationLabel)) {
                    hasLabel = true;
                    break;
                }
            }
            if (!hasLabel) {
                labels.add(LabelMetaTypes.RELATION, relationLabel);
            }

            enshureObjectClass(leftType);

            boolean mustStore = false;
            Definitions defs = metaProvider.getDefinitions();
            Definition def = null;
            if (!defs.contains(leftType)) {
                def = new Definition();
                def.setObjectClass(leftType);
                mustStore = true;
            } else {
                def = defs.get(leftType);
            }
            // The right-hand type is stored with the source label, so the Definition records where
            // the relation leads.
            if (!def.containsLinkSourceLabel(relationLabel)) {
                def.addLinkSourceLabel(relationLabel, rightType);
                defs.set(def);
                mustStore = true;
            }
            enshureObjectClass(rightType);
            // The variable def is reused for the right-hand class. The left class's changes are
            // already in defs through the earlier defs.set call.
            if (!defs.contains(rightType)) {
                def = new Definition();
                def.setObjectClass(rightType);
                mustStore = true;
            } else {
                def = defs.get(rightType);
            }
            if (!def.containsLinkSinkLabel(relationLabel)) {
                def.addLinkSinkLabel(relationLabel);
                defs.set(def);
                mustStore = true;
            }

            if (mustStore) {
                metaProvider.storeDefinitions(defs);
            }
            return;
        } catch (Throwable t) {
            openMind.handleProblem(t);
        }
    }
}
