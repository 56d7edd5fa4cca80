/*
 * Describes a data-validation transformation step as a workspace plugin. Its static display
 * strings and icon come from a resource bundle, and m_XML is the step template: one INPUT and one
 * OUTPUT association, each limited to exactly one, and a VALIDATE ClassifierMap that targets a
 * work table. getCopyXML and getRemoveXML return element skeletons, displayProperties opens a
 * property view named by m_stepView, and code generation is handed to the codegen class of the
 * same simple name. The lifecycle and event hooks do nothing, and the drop and run checks always
 * return true.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

public class DataValidation implements TransformInterface, ClassifierMapUtilityInterface
{

  /**
   * Static fields initialize in textual order, so bundle must stay above the fields that read it;
   * moved lower, m_icon and the strings below would hit a null bundle.
   */
  private static WAdminResource bundle = new WAdminResource(DataValidation.class);
  /**
   * Each key is looked up once, when the class loads, so every instance shares the same icon and
   * strings.
   */
  final static ImageIcon m_icon    = bundle.getImageIcon("DataValidation.Insert.image");
  final static String   m_tooltip = bundle.getString("DataValidation.ToolTip.txt");
  final static String   m_desc    = bundle.getString("DataValidation.Description.txt");
  final static String   m_name    = bundle.getString("DataValidation.Name.txt");
  final static String   m_category = bundle.getString("DataValidation.Category.txt");
  /**
   * This is an instance field read through getClass(), so a subclass in another package gets its
   * own package name here. That name then flows into m_stepView and getTransformClass, while m_XML
   * keeps the fixed names.
   */
  protected String      m_package = this.getClass().getPackage().getName();
  /**
   * This is a literal rather than the runtime simple name, so a subclass still builds names ending
   * in "DataValidation".
   */
  final static String   m_class = "DataValidation";
  /**
   * Instance initializers also run in order: m_package must come first, or this concatenates
   * "null". Unsubclassed this gives "com.ralnoro.wadmin.visuals.DataValidationTransformationStepView".
   */
  protected   String    m_stepView = m_package + "." + m_class + "TransformationStepView";

// THIS IS THE TRANSFORMATION STEP
  final static String m_XML = "<TransformationStep Name=\"" +
      bundle.getString("DataValidation.TSName.txt") +
      "\" TransformRole=\"com.ralnoro.wadmin.visuals.DataValidation\">" +
      "<UsingPrototype>" +
            "<Prototype Name=\"PFDTEMPLATE\" >" +
                  "<PrototypeProperties>" +
                        "<AssociationProperty Name=\"" + bundle.getString("DataValidation.TemplateName.txt") + "\" " +
                                            "MetadataType=\"INPUT\" " +
                                            "Desc=\"" + bundle.getString("DataValidation.TemplateDesc.txt") + "\" " +
                                            "AssociationName=\"ClassifierSources\" " +
                                            "Maximum=\"1\" " +
                                            "Minimum=\"1\" " +
                                            "IsVisible=\"1\"/>" +
                        "<AssociationProperty Name=\"" + bundle.getString("DataValidation.TemplateName.txt") + "\" " +
                                            "MetadataType=\"OUTPUT\" " +
                                            "Desc=\"" + bundle.getString("DataValidation.TemplateDesc.txt") + "\" " +
                                            "AssociationName=\"ClassifierTargets\" " +
                                            "Maximum=\"1\" " +
                                            "Minimum=\"1\" " +
                                            "IsVisible=\"1\"/>" +
                  "</PrototypeProperties>" +
            "</Prototype>" +
      "</UsingPrototype>" +
      "<Transformations>" +
        "<ClassifierMap Name=\"" + bundle.getString("DataValidation.Name.txt") + "\" TransformRole=\"VALIDATE\" IsActive=\"1\">" +
        "<ClassifierTargets>" +
        "<WorkTable Name=\"" + bundle.getString("DataValidation.WorkTableName.txt") + "\" />" +
        "</ClassifierTargets>" +
        "</ClassifierMap>" +
      "</Transformations>" +

      "<Properties>" +
      "<Property Name=\"Class\" PropertyName=\"Class\" " +
        "DefaultValue=\"com.ralnoro.wadmin.visuals.DataValidation\">" +
        "<OwningType>" +
        "<PropertyType Name=\"String\" SQLType=\"" + Types.VARCHAR + "\" />" +
        "</OwningType>" +
      "</Property>" +
      "</Properties>" +
      "</TransformationStep>";

 /**
  * A skeleton of elements with no attributes, returned unchanged by getCopyXML.
  */
 final static String m_copyXML = "<TransformationStep>" +
     "<UsingPrototype>" +
     "<Prototype>" +
     "<PrototypeProperties/>" +
     "</Prototype>" +
     "</UsingPrototype>" +
     "<SourceCode/>" +
     "<SuccessorDependencies/>" +
     "<PredecessorDependencies/>" +
     "<Properties/>" +
     "<PropertySets>" +
         "<PropertySet>" +
             "<Properties/>" +
             "<SetProperties/>" +
         "</PropertySet>" +
     "</PropertySets>" +
     "<Transformations>" +
     "<ClassifierMap>" +
         "<ClassifierTargets>" +
             "<WorkTable/>" +
         "</ClassifierTargets>" +
     "</ClassifierMap>" +
     "</Transformations>" +
     "<PropertySets/>" +
 "</TransformationStep>" ;

 /**
  * A deeper skeleton of elements with no attributes, returned unchanged by getRemoveXML. It
  * reaches down through columns, triggered events and feature maps to their source code and
  * substitution variables.
  */
 final static String m_removeXML = "<TransformationStep>" +
     "<UsingPrototype>" +
         "<Prototype>" +
         "<PrototypeProperties>" +
         "<AssociationProperty/>" +
         "</PrototypeProperties>" +
         "</Prototype>" +
     "</UsingPrototype>" +
     "<SuccessorDependencies/>" +
     "<PredecessorDependencies/>" +
     "<Extensions>" +
         "<Extension/>" +
     "</Extensions>" +
     "<Notes/>" +
     "<Documents/>" +
     "<PrimaryPropertyGroup>" +
         "<PropertyGroup>" +
         "<Properties>" +
         "<Property/>" +
         "</Properties>" +
         "</PropertyGroup>" +
     "</PrimaryPropertyGroup>" +
     "<SourceCode>" +
         "<TextStore/>" +
     "</SourceCode>" +
     "<Properties/>" +
     "<Transformations>" +
         "<ClassifierMap>" +
             "<FeatureMaps/>" +
             "<ClassifierTargets>" +
                 "<WorkTable>" +
                 "<Columns>" +
                 "<Column>" +
                 "<SourceFeatureMaps/>" +
                 "</Column>" +
                 "</Columns>" +
                 "</WorkTable>" +
             "</ClassifierTargets>" +
             "<TriggeredEvents>" +
                 "<Event>" +
                 "<PropertySets>" +
                 "<PropertySet>" +
                     "<SetProperties>" +
                     "<Property>" +
                     "<TargetTransformations>" +
                     "<FeatureMap>" +
                     "<SubstitutionVariables/>" +
                     "<SourceCode/>" +
                     "<TransformationSources/>" +
                     "</FeatureMap>" +
                     "</TargetTransformations>" +
                     "</Property>" +
                     "</SetProperties>" +
                 "</PropertySet>" +
                 "</PropertySets>" +
                 "<SourceTransformations>" +
                     "<FeatureMap>" +
                     "<SubstitutionVariables/>" +
                     "<SourceCode/>" +
                     "</FeatureMap>" +
                     "<Transformation>" +
                     "<SubstitutionVariables/>" +
                     "<SourceCode/>" +
                     "</Transformation>" +
                 "</SourceTransformations>" +
                 "</Event>" +
             "</TriggeredEvents>" +
             "<TransformationTargets>" +
                 "<PhysicalTable>" +
                 "<PropertySet/>" +
                 "</PhysicalTable>" +
             "</TransformationTargets>" +
         "</ClassifierMap>" +
         "<TriggeredEvents/>" +
     "</Transformations>" +
 "</TransformationStep>";


  /**
   * No work is done here, because all state comes from the static and instance field initializers
   * above.
   */
  public  DataValidation() {
  }

  /**
   * Nothing is set up or released by initPlugin or dispose, since the plugin holds only fixed
   * strings and the icon.
   */
  public void initPlugin() {
  }
  public void dispose() {
  }
  public String getName() {
    return m_name;
  }
  /**
   * A new list is built on each call, holding only m_name, so a caller may change it without
   * affecting later calls.
   */
  public ArrayList getNames() {
    ArrayList list = new ArrayList();
    list.add(m_name);
    return list;
  }
  public Icon getIcon() {
    return m_icon;
  }
  public String getToolTip() {
    return m_tooltip;
  }
  public String getCategory() {
    return m_category;
  }
  public String getXML() {
    return m_XML;
  }
  /**
   * A new list is built on each call, holding the three targets in order: LINK, CANVAS, TEMPLATE.
   */
  public ArrayList getValidDropTargets() {
    ArrayList list = new ArrayList(1);
    list.add(TransformInterface.LINK);
    list.add(TransformInterface.CANVAS);
    list.add(TransformInterface.TEMPLATE);
    return list;
  }
  /**
   * Passes the m_stepView class name together with this class's own loader, so the view class is
   * looked up through the loader that loaded the plugin. Only the frame of the returned view is
   * handed back.
   */
  public JInternalFrame displayProperties(CMetadata cmetadata) {
  return WsViewFactory.showPropertyView(cmetadata, m_stepView, this.getClass().getClassLoader()).getFrame();
}
  /**
   * Returns null rather than an empty list, so callers must check for null.
   */
  public ArrayList getAttributeNameList() {
    return null;
  }
  /**
   * Unsubclassed this yields "com.ralnoro.wadmin.visuals.DataValidation", the same value m_XML
   * hard-codes as TransformRole and the Class property default.
   */
  public String getTransformClass() {
    return  m_package + "." + m_class;
  }
  public  String getAttrSomeAttr() {
    return null;
  }
  public int getShape() {
    return 3;
  }
  /**
   * No popup menu is supplied, and processCommand below ignores every command.
   */
  public String getXMLPopupMenu() {
    return null;
  }
  public void processCommand(XMLCommandEvent xmlcommandevent) {
  }
  public String getDescription() {
    return m_desc;
  }
  /**
   * Deleting the step and template events trigger no action here.
   */
  public void onDelete(ChangeEvent event, CMetadata cmetadata) {
  }
  public void onTemplateEvent(ChangeEvent event, CMetadata cmetadata) {
  }
  /**
   * Accepts every drop without looking at the store, and onAfterDrop likewise always reports
   * success.
   */
  public boolean onBeforeDrop(MdObjectStore mdobjectstore)
  {
    return true;
  }

  public boolean onAfterDrop(MdObjectStore mdobjectstore) {
    return true;
  }
  public void stateChanged(ChangeEvent changeevent) {
  }

  /**
   * The fully qualified name is needed here because the simple name DataValidation would resolve
   * to this class. Any MdException from the codegen method passes through unchanged.
   */
  public  void executeUtility(com.ralnoro.codegen.CodegenRequest request, com.ralnoro.metadata.ClassifierMap map)
     throws com.ralnoro.metadata.MdException {
   com.ralnoro.codegen.DataValidation.executeUtility(request, map);
 }
 public  String getRemoveXML() {
   return m_removeXML;
 }
 /**
  * Reports the step as runnable for any metadata, without reading the argument.
  */
 public  boolean isRunnable(com.ralnoro.metadata.CMetadata metadata) {
   return true;
 }
 public  String getCopyXML() {
   return m_copyXML;
 }
}
