/*
 * Builds metadata object trees from a parsed XML DOM and deep-copies existing objects by an XML
 * template, applying attributes and associations through reflection on set and get methods named
 * after XML nodes. populateNewObjects sets the parent's attributes from a node's attribute map,
 * creates one object for each grandchild element, fills each by recursing, and only then attaches
 * the finished children to the parent as AssociationLists. Association nodes whose MetadataType
 * mentions INPUT or OUTPUT are collected into the caller's inputs and outputs lists along the way.
 * copyObjects copies attributes, then doCopy walks the template, sharing leaf associations and
 * deep-copying nested ones, and records each original FQID against its copy in the supplied map.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PFDMetadataParsing
{
  /**
   * Option flags are distinct single-bit values, so several can be combined with bitwise OR into
   * one option word.
   */
  private static final int OMI_TRUSTED_CLIENT = 268435456;
  private static final int OMI_GET_ID = 536870912;
  public static final int OMI_ALL = 1;
  public static final int OMI_EXPAND = 2;
  public static final int OMI_TEMPLATE = 4;
  public static final int OMI_ALL_SIMPLE = 8;
  public static final int OMI_INCLUDE_SUBTYPES = 16;
  public static final int OMI_XMLSELECT = 128;
  public static final int OMI_GET_METADATA = 256;

  /**
   * Because populateNewObjects and doComplex recurse into each other, the whole subtree below nl
   * is created before setComplex attaches the first level. complexLocations and the returned array
   * of lists share indices, so entry i of each describes the same association element.
   */
  public static CMetadata populateNewObjects(CMetadata parent, NamedNodeMap keyTags, NodeList nl, String repositoryId, ArrayList inputs, ArrayList outputs)
  {
    CMetadata newParent = null;
    newParent = doSimple(parent, keyTags, inputs, outputs);
    ArrayList complexLocations = new ArrayList();
    setComplex(newParent, complexLocations, doComplex(newParent, nl, complexLocations, null, repositoryId, inputs, outputs));
    return newParent;
  }
  /**
   * Returns the same parent it was given, after mutating it. Every typed setter receives the
   * attribute's string value and the constant 1 as its int argument.
   */
  private static CMetadata doSimple(CMetadata parent, NamedNodeMap element, ArrayList inputs, ArrayList outputs) {
    int length = element.getLength();
    Object[] seterArgs = new Object[2];
    Class[] seterTypes = { String.class, Integer.TYPE };
    Integer T = new Integer(1);
    boolean is_association = false;
    if ((parent instanceof AssociationProperty)) {
      is_association = true;
    }

    // Each attribute is applied through its set<AttributeName>(String, int) method
    for (int i = 0; i < length; i++) {
      try { StringBuffer m_name = new StringBuffer("set");
        StringBuffer toGet = null;
        // Only AssociationProperty parents are sorted into inputs or outputs, and the attribute is
        // still applied below like any other. The INPUT test runs first, so a type containing both
        // words goes to inputs only.
        if ((is_association) && (element.item(i).getNodeName().equals("MetadataType"))) {
          String type = element.item(i).getNodeValue();

          if (type.indexOf("INPUT") > -1)
            inputs.add(parent);
          else if (type.indexOf("OUTPUT") > -1) {
            outputs.add(parent);
          }
        }
        m_name.append(element.item(i).getNodeName());
        seterArgs[0] = element.item(i).getNodeValue();
        // For an attribute named Name the method looked up is setName(String, int). A failed
        // lookup jumps to the NoSuchMethodException handler, so invoke is skipped.
        Method seter = parent.getClass().getMethod(m_name.substring(0, m_name.length()), seterTypes);
        seterArgs[1] = T;
        try {
          seter.invoke(parent, seterArgs);
        }
        catch (InvocationTargetException e) {
          Util.printOutputln("PFDMetadataParsing::doSimple - Error calling method on object: " + parent.getFQID());
          Util.printStackTrace();
        }
        catch (IllegalAccessException ee)
        {
          Util.printOutputln("PFDMetadataParsing::doSimple - Access error on method: " + m_name.substring(0, m_name.length()) + "on object: " + parent.getFQID());
          Util.printStackTrace();
        } } catch (NoSuchMethodException e) {
        // an attribute without a typed setter is kept by its name
        parent.setAttribute(element.item(i).getNodeName(), element.item(i).getNodeValue());
      }
    }

    return parent;
  }

  /**
   * The incoming setComplexCallParams argument is ignored and replaced by a fresh array sized to
   * the element count. The kind of each new object follows the parent's store: store type 1 uses
   * the parent's MdObjectStore, while any other type makes a server-store-only object.
   */
  private static ArrayList[] doComplex(CMetadata parent, NodeList elements, ArrayList complexObjects, ArrayList[] setComplexCallParams, String repositoryId, ArrayList inputs, ArrayList outputs)
  {
    String name = "";
    Class[] setTypes = null;
    int length = elements.getLength();
    MdStore store = parent.getObjectStore();
    setComplexCallParams = new ArrayList[length];
    for (int i = 0; i < length; i++) {
      NodeList attrs = elements.item(i).getChildNodes();
      int s = attrs.getLength();
      ArrayList tmpComplex = new ArrayList(s);
      setComplexCallParams[i] = tmpComplex;
      // add(i, ...) requires the list to hold exactly i entries beforehand. populateNewObjects
      // passes a new empty list, so that condition is met.
      complexObjects.add(i, elements.item(i).getNodeName());

      for (int j = 0; j < s; j++) {
        NamedNodeMap attrMap = attrs.item(j).getAttributes();
        int length_attr = attrMap.getLength();

        String type = attrs.item(j).getNodeName();
        Node pt = attrMap.getNamedItem("Name");
        if (pt != null) {
          name = pt.getNodeValue();
        }

        CMetadata object = null;
        if (store.getStoreType() != 1)
          object = MdObjectFactory.createComplexMetadataObjectServerStoreOnly(name, type, repositoryId);
        else {
          object = MdObjectFactory.createComplexMetadataObject((MdObjectStore)store, null, name, type, repositoryId, null);
        }

        // The new object is registered in the parent's change list before its own attributes and
        // children are filled.
        parent.addElementToChangeList(object);

        CMetadata o = populateNewObjects(object, attrMap, attrs.item(j).getChildNodes(), repositoryId, inputs, outputs);

        tmpComplex.add(o);
      }
    }
    return setComplexCallParams;
  }

  /**
   * Each association list is marked with state 4 before it is handed to the parent.
   */
  private static void setComplex(CMetadata parent, ArrayList complexObjects, ArrayList[] setComplexCallParams)
  {
    int length = complexObjects.size();
    Object[] seterArgs = new Object[1];
    Class[] seterTypes = { AssociationList.class };
    for (int i = 0; i < length; i++) {
      String name = (String)complexObjects.get(i);
      ArrayList list = setComplexCallParams[i];
      AssociationList ls = new AssociationList(name, setComplexCallParams[i]);
      ls.setState(4);
      try {
        Method seter = null;
        // Association setters use the plural form: set<Name>s(AssociationList)
        StringBuffer m_name = new StringBuffer("set");
        m_name.append(name);
        // With this rule, Column becomes setColumns, and Columns also stays setColumns.
        if (!name.endsWith("s")) {
          m_name.append("s");
        }
        seter = parent.getClass().getMethod(m_name.substring(0, m_name.length()), seterTypes);

        seterArgs[0] = ls;
        try {
          seter.invoke(parent, seterArgs);
        }
        catch (InvocationTargetException e) {
          Util.printOutputln("PFDMetadataParsing::setComplex -> Can't call method: " + m_name.substring(0, m_name.length()) + ", Object not found");

          Util.printStackTrace();
        }
        catch (IllegalAccessException ee)
        {
          Util.printOutputln("PFDMetadataParsing::setComplex -> Can't call method: " + m_name.substring(0, m_name.length()) + ", No Permission");

          Util.printStackTrace();
        } } catch (NoSuchMethodException e) {
        // an association without a typed setter is filled by its name
        parent.getAssociation(name).addAll(list);
      }
    }
  }

  /**
   * Attributes are copied before parsing, so they stay on newObject even when the template XML
   * fails to parse. On MdException, oldObject gets no map entry and the exception is passed to
   * displayMetadataExceptionMessage with the context "parsing".
   */
  public static void copyObjects(MdObjectStore toStore, CMetadata newObject, CMetadata oldObject, String XML, HashMap<String, CMetadata> newToOldMap)
  {
    MdStoreUtil.copyObjectAttributes(oldObject, newObject);
    try
    {
      // Only the first child of the parsed document is used as the template root.
      Node root = MetadataUtil.parseXML(XML).getFirstChild();
      doCopy(toStore, oldObject, newObject, root, newToOldMap);
      newToOldMap.put(oldObject.getFQID(), newObject);
    } catch (MdException mde) {
      Util.printStackTrace();
      MessageUtil.displayMetadataExceptionMessage(mde, "parsing");
    }
  }

  /**
   * Each child of templateNode names an association of oldObject. Getters are called as
   * get<Entry>s(false), with an s appended unless the entry already ends in s. Exceptions are
   * printed and that entry is skipped, so one failing entry does not stop the others.
   */
  private static void doCopy(MdObjectStore toStore, CMetadata oldObject, CMetadata newObject, Node templateNode, HashMap<String, CMetadata> newToOldMap)
  {
    String name = "";
    Class[] getTypes = null;
    String type = templateNode.getNodeName();
    NodeList attrsTemplate = templateNode.getChildNodes();
    int lengthTemplates = attrsTemplate.getLength();
    for (int i = 0; i < lengthTemplates; i++)
    {
      String entry = attrsTemplate.item(i).getNodeName();
      type = attrsTemplate.item(i).getNodeName();
      NodeList attrsElements = attrsTemplate.item(i).getChildNodes();
      if (attrsElements.getLength() == 0) {
        // Leaf template entry: share the existing associated objects with the new object
        try
        {
          StringBuffer m_name = new StringBuffer("get");
          m_name.append(entry);
          if (!entry.endsWith("s")) {
            m_name.append("s");
          }

          AssociationList el = null;
          Method seter = null;
          Object[] seterArgs = null;

          getTypes = new Class[] { Boolean.TYPE };
          Method getter = oldObject.getClass().getMethod(m_name.substring(0, m_name.length()), getTypes);
          seterArgs = new Object[] { new Boolean(false) };
          AssociationList old_el = (AssociationList)getter.invoke(oldObject, seterArgs);
          AssociationList new_el = (AssociationList)newObject.getClass().getMethod(m_name.substring(0, m_name.length()), getTypes).invoke(newObject, seterArgs);

          // The same object references are appended rather than copies, so the old and new objects
          // end up associated with identical members.
          for (int k = 0; k < old_el.size(); k++)
            new_el.add(old_el.elementAt(k));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else {
        // Nested template entry: deep copy each associated object and recurse
        for (int k = 0; k < attrsElements.getLength(); k++) {
          Node element = attrsElements.item(k);
          type = element.getNodeName();
          AssociationList ls = null;
          CMetadata new_object = null;
          try {
            StringBuffer m_name = new StringBuffer("get");
            m_name.append(entry);
            if (!entry.endsWith("s")) {
              m_name.append("s");
            }

            getTypes = new Class[] { Boolean.TYPE };
            Method getter = oldObject.getClass().getMethod(m_name.substring(0, m_name.length()), getTypes);
            Object[] getterArgs = new Object[] { new Boolean(false) };
            ls = (AssociationList)getter.invoke(oldObject, getterArgs);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          // An association that is empty, or could not be read, copies nothing for this template
          // child.
          if (ls != null && ls.size() > 0) {
            for (int x = 0; x < ls.size(); x++) {
              CMetadata entity = (CMetadata)ls.elementAt(x);

              // Each associated object is deep copied into toStore (made as "Copy of " plus the
              // original name, the attribute copy gives it the original's name), keeps its type and
              // repository, and is recorded in newToOldMap under the original's FQID before its own
              // children are copied.
              new_object = MdObjectFactory.createComplexMetadataObject(toStore, null, "Copy of " + entity.getName(), entity.getCMetadataType(), entity.getRepositoryID());

              MdStoreUtil.copyObjectAttributes(entity, new_object);
              newToOldMap.put(entity.getFQID(), new_object);

              try
              {
                Object[] getterArgs = new Object[] { new Boolean(false) };
                getTypes = new Class[] { Boolean.TYPE };
                StringBuffer m_name = new StringBuffer("get");
                m_name.append(entry);
                if (!entry.endsWith("s")) {
                  m_name.append("s");
                }

                // The copy is appended to newObject's matching association before the recursion.
                // The child template element then decides which of the copy's own associations are
                // copied.
                Method get = newObject.getClass().getMethod(m_name.substring(0, m_name.length()), getTypes);

                AssociationList el = (AssociationList)get.invoke(newObject, getterArgs);

                el.add(new_object);

                doCopy(toStore, entity, new_object, element, newToOldMap);
              }
              catch (Exception e) {
                Util.printStackTrace(e);
              }
            }
          }
        }
      }
    }
  }
}
