package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Sort;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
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

/**
 * This class implements the methods necessary to operate the SASSort workspace
 * transformation.
 *
 *
 */
public class SASSort
   implements TransformInterface, ClassifierMapUtilityInterface {

  // <editor-fold defaultstate="collapsed" desc="Variables">

  //
  // Variables
  //
  static WAdminResource bundle = new WAdminResource(SASSort.class);

  /**
   * These instance fields read the static bundle during construction; Java initializes the static
   * first, so the lookups see a built bundle.
   */
  private ImageIcon m_icon     = bundle.getImageIcon("SASSort.Insert.image");
  private String    m_tooltip  = bundle.getString("SASSort.ToolTip.txt");
  private String    m_category = bundle.getString("SASSort.Category.txt");
  private String    m_name     = bundle.getString("SASSort.Name.txt");

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructor">

  //
  // constructor
  //
  public SASSort() {
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="TransformInterface Methods">

  //
  // setup the plugin
  //
  @Override
  public void initPlugin() {
  }

  //
  // cleanup the plugin
  //
  @Override
  public void dispose() {
  }

  //
  // get the name of the plugin
  //
  @Override
  public String getName() {
    return m_name;
  }

  //
  // get the name of the plugin
  //
  @Override
  public ArrayList getNames() {
    // A new single-element list on each call, so callers changing it do not affect the plugin.
    ArrayList list = new ArrayList();
    list.add(this.m_name);
    return list;
  }

  //
  // get the icon for the plugin
  //
  @Override
  public Icon getIcon() {
    return m_icon;
  }

  //
  // get the tool tip for the plugin
  //
  @Override
  public String getToolTip() {
    return m_tooltip;
  }

  //
  // get the category for the plugin
  //
  @Override
  public String getCategory() {
    return m_category;
  }

  //
  // get the xml that represents the plugin
  //
  @Override
  public String getXML() {

    // TransformRole names this class; the prototype demands exactly one source and one target
    // (Minimum and Maximum both 1). The SQLType attribute receives the numeric JDBC code for
    // VARCHAR (12), not the word.
    StringBuffer xml = new StringBuffer()
       .append("<TransformationStep Name=\"")
       .append( bundle.getString("SASSort.TSName.txt") )
       .append("\" TransformRole=\"com.ralnoro.wadmin.visuals.SASSort\">")

       .append("<UsingPrototype>")
       .append(  "<Prototype Name=\"PFDTEMPLATE\" >")
       .append(    "<PrototypeProperties>")

       .append(      "<AssociationProperty Name=\"")
       .append( bundle.getString("SASLoader.TemplateName.txt") )
       .append(      "\" MetadataType=\"INPUT\" Desc=\"")
       .append( bundle.getString("SASLoader.TemplateDesc.txt") )
       .append(      "\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")

       .append(      "<AssociationProperty Name=\"")
       .append( bundle.getString("SASLoader.TemplateName.txt") )
       .append(      "\" MetadataType=\"OUTPUT\" Desc=\"")
       .append( bundle.getString("SASLoader.TemplateDesc.txt") )
       .append(      "\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")

       .append(    "</PrototypeProperties>")
       .append(  "</Prototype>")
       .append("</UsingPrototype>")

       .append("<Transformations>")
       .append(  "<Select Name=\"")
       .append( bundle.getString("SASSort.Name.txt") )
       .append( "\" TransformRole=\"SORT\" IsActive=\"1\">")
       .append(    "<ClassifierTargets>")
       .append(      "<WorkTable Name=\"")
       .append( bundle.getString("SASSort.WorkTableName.txt") )
       .append(   "\" />")
       .append(    "</ClassifierTargets>")
       .append(    "<OrderByForSelect>")
       .append(   "<OrderByClause Name=\"Order By Clause\" />")
       .append(    "</OrderByForSelect>")
       .append(  "</Select>")
       .append("</Transformations>")

       .append("<Properties>")
       .append( "<Property Name=\"Class\" PropertyName=\"Class\" ")
                .append("DefaultValue=\"com.ralnoro.wadmin.visuals.SASSort\">")
       .append(    "<OwningType>")
       .append(      "<PropertyType Name=\"String\" SQLType=\"").append( Types.VARCHAR ).append("\" />")
       .append(    "</OwningType>")
       .append("</Property>")
       .append("</Properties>")

       .append("</TransformationStep>");

    return new String(xml);

  }

  //
  // get a list of valid drop targets for this transformation
  // (an array list of strings taken from TransformInterface
  //
  @Override
  public ArrayList getValidDropTargets() {

    // The capacity of 1 is only a hint; the list grows to hold all three targets.
    ArrayList spots = new ArrayList(1);
    spots.add(TransformInterface.LINK);
    spots.add(TransformInterface.CANVAS);
    spots.add(TransformInterface.TEMPLATE);
    return spots;

  }

  //
  // display a view of the properties of the transformation.
  // all properties dialogs are in a tabbed layout
  //
  @Override
  public JInternalFrame displayProperties(CMetadata metadata) {
    // The view is named by string and loaded through this class's loader, so renaming or moving
    // SASSortTransformationStepView means changing this string too.
    return WsViewFactory.showPropertyView(metadata, "com.ralnoro.wadmin.visuals.SASSortTransformationStepView",
                                     getClass().getClassLoader()).getFrame();
  }

  //
  // get a list of attributes that are reference by this plugin
  // (an array list of strings)
  //
  @Override
  public ArrayList getAttributeNameList() {
    // Returns null rather than an empty list; callers must check for null.
    return null;
  }

  //
  // get the class name of this plugin
  //
  @Override
  public String getTransformClass() {
    // Derived from the runtime class's package, so it matches the TransformRole in getXML only
    // while the class stays in com.ralnoro.wadmin.visuals.
    String packageName = getClass().getPackage().getName();
    return packageName + ".SASSort";
  }

  //
  // get a string to search for in the attributes of the transformation
  //
  @Override
  public String getAttrSomeAttr() {
    // Null means no attribute search string.
    return null;
  }

  //
  // get the apropriate connector shape to draw the link connector
  //
  @Override
  public int getShape() {
    return 3;
  }

  //
  // get any custom menu that should be displayed as a RMB menu in a link.
  //
  @Override
  public String getXMLPopupMenu() {
    // Null means no custom link menu.
    return null;
  }

  //
  // process a command associated with the plugin
  //
  @Override
  public void processCommand(XMLCommandEvent xEvent) {
    String command = xEvent.getCommand();
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="PlugInInterface Methods">

  //
  // get the description for the transformation
  // (brief description)
  //
  @Override
  public String getDescription() {
    return bundle.getString("SASSort.description.txt");
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="TransUtilityPlugInInterface Methods">

  //
  // execute the utility
  //
  @Override
  public void executeUtility(CodegenRequest request, ClassifierMap opts)
     throws MdException {

    // Code generation is handed to Sort; any MdException it raises propagates unchanged.
    Sort.executeUtility( request, opts );

  }

  // <editor-fold defaultstate="collapsed" desc="WMIView.ContainerGeneralPropertyTab">


  //
  // Fired when the parent's state changes
  //
  @Override
  public void stateChanged(ChangeEvent e) {
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="addable/deletable methods">

  //
  // called when removing from the view
  //
  @Override
  public void onDelete(ChangeEvent e, CMetadata target) {
  }

  //
  // called when adding to the view
  //
  @Override
  public void onTemplateEvent(ChangeEvent e, CMetadata target) {
  }

  //
  // optionally veto the drop before it occurs
  //
  @Override
  public boolean onBeforeDrop(MdObjectStore folderObj) {
    // Never vetoes a drop.
    return true;
  }

  //
  // do any post processing after the object has been dropped
  //
  @Override
  public boolean onAfterDrop(MdObjectStore folderObj) {
    // No post-drop work; always reports success.
    return true;
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="XML Removal / Copy methods">

  //
  // get the xml to use for deleting this transformation
  //
  @Override
  public String getRemoveXML() {

    // The empty elements form a template of associations, not data. Unlike the copy template, it
    // reaches the work table's columns and their SourceFeatureMaps, plus both dependency lists.
    StringBuffer xml = new StringBuffer()
           .append("<TransformationStep><Extensions/>")
             .append("<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>")
             .append("<SourceCode/>")
             .append("<SuccessorDependencies/><PredecessorDependencies/>")
             .append("<Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets>")
             .append("<Transformations><Select>")
               .append("<ClassifierTargets><WorkTable>")
                 .append("<Columns><Column><SourceFeatureMaps/></Column></Columns>")
               .append("</WorkTable></ClassifierTargets>")
               .append("<OrderByForSelect/>")
             .append("</Select></Transformations>")
             .append("<PropertySets/>")
            .append("</TransformationStep>");

    return new String(xml);
  }

  //
  // can this plugin be executed?
  //
  @Override
  public boolean isRunnable(CMetadata folderObject) {
    // folderObject is not examined; the step is always reported runnable.
    return true;
  }

  //
  // get the xml to use for copying this plugin into a local model rep
  //
  @Override
  public String getCopyXML() {

    // Unlike the remove template, this one carries Notes, Documents, ComputeLocations, the
    // property group, the source text store and the order-by clause, but not the work table's
    // columns.
    StringBuffer xml = new StringBuffer()
           .append("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties>")
               .append("<AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype>")
             .append("<Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/>")
             .append("<PrimaryPropertyGroup><PropertyGroup><Properties>")
               .append("<Property/></Properties></PropertyGroup></PrimaryPropertyGroup>")
             .append("<SourceCode><TextStore/></SourceCode><Properties>")
               .append("<Property><OwningType><PropertyType/></OwningType></Property></Properties>")
             .append("<Transformations><Select><ClassifierTargets><WorkTable/></ClassifierTargets>")
               .append("<OrderByForSelect><OrderByClause/></OrderByForSelect></Select></Transformations>")
            .append("</TransformationStep>");

    return new String(xml);
  }

  // </editor-fold>

}
