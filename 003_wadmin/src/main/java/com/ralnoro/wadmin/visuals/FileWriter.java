/*
 * Registers a file-writing loader step with the workspace, using the same pattern as FileReader
 * but extending AbstractLoader. Display text and the icon come from bundle keys built on
 * m_className, and getTransformClass supplies the default Class value written by getXML.
 * displayProperties opens FileWriterTransformationStepView for a given step. executeUtility hands
 * code generation to FileWriterCodegen.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.FileWriterCodegen;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class FileWriter
  extends AbstractLoader
  implements TransformLoaderInterface, ClassifierMapUtilityInterface, TransformLimitTypeInterface
{
  /**
   * The bundle is tied to this class.
   */
  static WAdminResource bundle = new WAdminResource(FileWriter.class);
  

  ImageIcon m_icon;
  
  String m_tooltip;
  
  String m_category;
  
  String m_name;

  /**
   * Unlike FileReader, the step's TransformRole here is Loader. The input accepts ALL associations
   * while the output accepts only ExternalTable, and both Desc values are literal text rather than
   * bundle strings. The ClassifierMap is written with no ClassifierTargets.
   * m_className.toUpperCase() throws if m_className is null.
   */
  public String getXML()
  {
    StringBuffer xml = new StringBuffer();
    xml.append("<TransformationStep Name=\"").append(bundle.getString(m_className + ".TSName.txt")).append("\"").append(" TransformRole=\"").append("Loader").append("\">").append("<Properties>").append("<Property Name=\"Class\" PropertyName=\"Class\" ").append("DefaultValue=\"").append(getTransformClass()).append("\">").append("<OwningType>").append("<PropertyType Name=\"String\" SQLType=\"").append(12).append("\" />").append("</OwningType>").append("</Property>").append("</Properties>").append("<UsingPrototype>").append("<Prototype Name=\"PFDTEMPLATE\" >").append("<PrototypeProperties>").append("<AssociationProperty Name=\"").append(bundle.getString(new StringBuilder().append(m_className).append(".InputTemplateName.txt").toString()))
      
      .append("\" MetadataType=\"INPUT\" Desc=\"PhysicalTable, ExternalTable, Transformation\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("<AssociationProperty Name=\"").append(bundle.getString(new StringBuilder().append(m_className).append(".OutputTemplateName.txt").toString())).append("\" MetadataType=\"OUTPUT\" Desc=\"ExternalTable\" AssociationName=\"ExternalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("</PrototypeProperties>").append("</Prototype>").append("</UsingPrototype>").append("<Transformations>").append("<ClassifierMap Name=\"").append(getName()).append("\" TransformRole=\"").append(m_className.toUpperCase()).append("\" IsActive=\"1\">")
      .append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    
    return xml.toString();
  }
  
  /**
   * The skeleton matches FileReader.getRemoveXML, except that the ClassifierMap has no
   * ClassifierTargets/WorkTable/Columns branch.
   */
  @Override
  public String getRemoveXML()
  {
    StringBuffer xml = new StringBuffer();
    xml.append("<TransformationStep>").append("<Extensions/>").append("<UsingPrototype>").append("<Prototype>").append("<PrototypeProperties/>").append("</Prototype>").append("</UsingPrototype>").append("<SuccessorDependencies/>").append("<PredecessorDependencies/>").append("<Notes/>").append("<Documents/>").append("<PropertySets>").append("<PropertySet>").append("<Properties/>").append("<SetProperties/>").append("</PropertySet>").append("</PropertySets>").append("<Properties/>").append("<SourceCode>").append("<TextStore/>").append("</SourceCode>").append("<Transformations>").append("<ClassifierMap>").append("<FeatureMaps>").append("<FeatureMap>").append("<SourceCode/>").append("<SubstitutionVariables/>").append("</FeatureMap>").append("</FeatureMaps>").append("<SourceCode/>").append("<SubstitutionVariables/>")
      .append("<AssociatedRowSelector/>").append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    return xml.toString();
  }
  
  /**
   * Produces exactly the same text as FileReader.getCopyXML and uses no instance data.
   */
  @Override
  public String getCopyXML()
  {
    StringBuffer xml = new StringBuffer();
    xml.append("<TransformationStep>").append("<UsingPrototype>").append("<Prototype>").append("<PrototypeProperties>").append("<AssociationProperty/>").append("</PrototypeProperties>").append("</Prototype>").append("</UsingPrototype>").append("<Extensions>").append("<Extension/>").append("</Extensions>").append("<Notes/>").append("<Documents/>").append("<SourceCode>").append("<TextStore/>").append("</SourceCode>").append("<ComputeLocations/>").append("<PrimaryPropertyGroup>").append("<PropertyGroup>").append("<Properties>").append("<Property/>").append("</Properties>").append("</PropertyGroup>").append("</PrimaryPropertyGroup>")
      .append("<Properties>").append("<Property>").append("<OwningType>").append("<PropertyType/>").append("</OwningType>").append("</Property>").append("</Properties>").append("<PropertySets>").append("<PropertySet>").append("<Properties/>").append("<SetProperties/>").append("</PropertySet>").append("</PropertySets>").append("<Transformations>").append("<ClassifierMap>").append("<ClassifierTargets>").append("<WorkTable/>").append("</ClassifierTargets>").append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    
    return xml.toString();
  }
  
  /**
   * The view class is named by a string and loaded through this class's loader. A renamed or moved
   * view must be changed here too, or the lookup fails when the dialog opens. The caller receives
   * the view's frame.
   */
  public JInternalFrame displayProperties(CMetadata tStep)
  {
    return WsViewFactory.showPropertyView(tStep, "com.ralnoro.wadmin.visuals.FileWriterTransformationStepView", getClass().getClassLoader()).getFrame();
  }
  
  /**
   * The package is read at run time, but the simple name is fixed, so a subclass still reports
   * com.ralnoro.wadmin.visuals.FileWriter.
   */
  public String getTransformClass() {
    String pkg = getClass().getPackage().getName();
    // For a class in com.ralnoro.wadmin.visuals this gives com.ralnoro.wadmin.visuals.FileWriter;
    // a subclass in another package gets that package followed by .FileWriter.
    return pkg + '.' + "FileWriter";
  }
  
  /**
   * The key is m_className plus .Name.txt; getXML also uses this value as the ClassifierMap Name.
   */
  public String getName()
  {
    return bundle.getString(m_className + ".Name.txt");
  }
  
  public String getDescription()
  {
    return bundle.getString(m_className + ".description.txt");
  }
  
  public Icon getIcon()
  {
    return bundle.getImageIcon(m_className + ".ViewData.image");
  }
  
  public String getToolTip()
  {
    return bundle.getString(m_className + ".ToolTip.txt");
  }
  
  public String getCategory()
  {
    return bundle.getString(m_className + ".Category.txt");
  }
  
  /**
   * Calls FileWriterCodegen.codegen, whereas FileReader calls executeUtility on its own codegen
   * class. Any MdException passes straight through.
   */
  public void executeUtility(CodegenRequest aReq, ClassifierMap cm)
    throws MdException
  {
    FileWriterCodegen.codegen(aReq,cm);
  }
}
