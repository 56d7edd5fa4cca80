/*
 * Describes a file-reading transformation to the workspace. Its display name, description, icon,
 * tooltip and category come from a resource bundle, each under a key built from the inherited
 * m_className. Code generation is handed to FileReaderCodegen. Three methods return XML as
 * strings: getXML gives a full TransformationStep with a Class property, one input and one output
 * template association, and an active ClassifierMap with a work table target. getRemoveXML and
 * getCopyXML give element skeletons that carry no names or values.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.FileReaderCodegen;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class FileReader
  extends AbstractTransform
  implements TransformLimitTypeInterface
{
  /**
   * The bundle is tied to this class.
   */
  private static WAdminResource bundle = new WAdminResource(FileReader.class);
  
  /**
   * Each lookup key is m_className plus a fixed suffix; for example, if m_className is FileReader,
   * the key is FileReader.Name.txt. getXML also writes this same result into the ClassifierMap
   * Name attribute.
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
    // The icon key ends in ViewData.image, unlike the text keys, which end in .txt.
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
   * The whole job is passed to FileReaderCodegen.executeUtility, and any MdException it throws
   * reaches the caller unchanged.
   */
  public void executeUtility(CodegenRequest cr, ClassifierMap entry)
    throws MdException
  {
    FileReaderCodegen.executeUtility(cr, entry);
  }
  
  /**
   * Bundle strings and getTransformClass are inserted as attribute values exactly as they are.
   * They must therefore not contain quotes or angle brackets, or the markup breaks. The call
   * m_className.toUpperCase() throws if m_className is null.
   */
  public String getXML()
  {
    StringBuffer xml = new StringBuffer();
    // The step's TransformRole is the fixed text FileReader. The ClassifierMap's TransformRole is
    // m_className in upper case; for example, FileReader becomes FILEREADER. The input association
    // accepts only ExternalTable and the output accepts ALL, each with Minimum and Maximum of 1.
    // Both Desc attributes read one fixed bundle key rather than one built from m_className.
    xml.append("<TransformationStep Name=\"").append(bundle.getString(m_className + ".TSName.txt")).append("\"").append(" TransformRole=\"").append("FileReader").append("\">").append("<Properties>").append("<Property Name=\"Class\" PropertyName=\"Class\" ").append("DefaultValue=\"").append(getTransformClass()).append("\">").append("<OwningType>").append("<PropertyType Name=\"String\" SQLType=\"").append(12).append("\" />").append("</OwningType>").append("</Property>").append("</Properties>").append("<UsingPrototype>").append("<Prototype Name=\"PFDTEMPLATE\" >").append("<PrototypeProperties>").append("<AssociationProperty Name=\"").append(bundle.getString(new StringBuilder().append(m_className).append(".InputTemplateName.txt").toString()))
      
      .append("\" MetadataType=\"INPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\" AssociationName=\"ExternalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("<AssociationProperty Name=\"").append(bundle.getString(m_className + ".OutputTemplateName.txt")).append("\" MetadataType=\"OUTPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>").append("</PrototypeProperties>").append("</Prototype>").append("</UsingPrototype>").append("<Transformations>").append("<ClassifierMap Name=\"").append(getName()).append("\" TransformRole=\"").append(m_className.toUpperCase()).append("\" IsActive=\"1\">").append("<ClassifierTargets>").append("<WorkTable Name=\"")
      .append(bundle.getString(m_className + ".WorkTableName.txt")).append("\" />").append("</ClassifierTargets>").append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    return xml.toString();
  }
  
  /**
   * Holds no instance data, so every call gives the same text. The ClassifierMap branch reaches
   * down to WorkTable, Columns, Column and SourceFeatureMaps, besides FeatureMaps and
   * AssociatedRowSelector.
   */
  @Override
  public String getRemoveXML()
  {
    StringBuffer xml = new StringBuffer();
    xml.append("<TransformationStep>").append("<Extensions/>").append("<UsingPrototype>").append("<Prototype>").append("<PrototypeProperties/>").append("</Prototype>").append("</UsingPrototype>").append("<SuccessorDependencies/>").append("<PredecessorDependencies/>").append("<Notes/>").append("<Documents/>").append("<PropertySets>").append("<PropertySet>").append("<Properties/>").append("<SetProperties/>").append("</PropertySet>").append("</PropertySets>").append("<Properties/>").append("<SourceCode>").append("<TextStore/>").append("</SourceCode>").append("<Transformations>").append("<ClassifierMap>").append("<FeatureMaps>").append("<FeatureMap>").append("<SourceCode/>").append("<SubstitutionVariables/>").append("</FeatureMap>").append("</FeatureMaps>").append("<ClassifierTargets>").append("<WorkTable>").append("<Columns>").append("<Column>").append("<SourceFeatureMaps/>").append("</Column>").append("</Columns>").append("</WorkTable>").append("</ClassifierTargets>")
      .append("<SourceCode/>").append("<SubstitutionVariables/>").append("<AssociatedRowSelector/>").append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    return xml.toString();
  }
  
  /**
   * Also free of instance data. It lists a different set of elements from getRemoveXML, including
   * ComputeLocations, PrimaryPropertyGroup and Property/OwningType/PropertyType, and ends the
   * ClassifierMap at an empty WorkTable.
   */
  @Override
  public String getCopyXML()
  {
    StringBuffer xml = new StringBuffer();
    xml.append("<TransformationStep>").append("<UsingPrototype>").append("<Prototype>").append("<PrototypeProperties>").append("<AssociationProperty/>").append("</PrototypeProperties>").append("</Prototype>").append("</UsingPrototype>").append("<Extensions>").append("<Extension/>").append("</Extensions>").append("<Notes/>").append("<Documents/>").append("<SourceCode>").append("<TextStore/>").append("</SourceCode>").append("<ComputeLocations/>").append("<PrimaryPropertyGroup>").append("<PropertyGroup>").append("<Properties>").append("<Property/>").append("</Properties>").append("</PropertyGroup>").append("</PrimaryPropertyGroup>")
      .append("<Properties>").append("<Property>").append("<OwningType>").append("<PropertyType/>").append("</OwningType>").append("</Property>").append("</Properties>").append("<PropertySets>").append("<PropertySet>").append("<Properties/>").append("<SetProperties/>").append("</PropertySet>").append("</PropertySets>").append("<Transformations>").append("<ClassifierMap>").append("<ClassifierTargets>").append("<WorkTable/>").append("</ClassifierTargets>").append("</ClassifierMap>").append("</Transformations>").append("</TransformationStep>");
    
    return xml.toString();
  }
}
