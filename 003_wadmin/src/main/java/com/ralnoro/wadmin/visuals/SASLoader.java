/*
 * Describes a loader transformation step to the workspace. Its name, icon, tooltip, category and
 * description come from the class's resource bundle. getXML gives the metadata for a new step:
 * exactly one input, exactly one PhysicalTable output, a Class property and an active classifier
 * map. displayProperties opens SASLoaderTransformationStepView on a step, and executeUtility
 * passes a classifier map to DBMSLoader for code generation. getRemoveXML and getCopyXML return
 * fixed element templates for removing and copying a step.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSLoader;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
   com.ralnoro.wadmin.visuals.SASLoader is the class associated with the
	SASLoader transformation step.
 
*/
public class SASLoader
   implements TransformLoaderInterface,  ClassifierMapUtilityInterface, TransformLimitTypeInterface
{
   /**
    * Built when the class loads, so it is ready before any instance field below reads it.
    */
   static WAdminResource bundle = new WAdminResource(SASLoader.class);
   /**
    * Each instance reads these four values from the bundle once, when it is constructed, so every
    * key must be present in the class's resources.
    */
   ImageIcon m_icon = bundle.getImageIcon("SASLoader.Insert.image");
   String m_tooltip = bundle.getString("SASLoader.ToolTip.txt");
   String m_category = bundle.getString("SASLoader.Category.txt");
	/**
	 * getName returns this value, and getNames returns it as its only entry.
	 */
	String m_name = bundle.getString("SASLoader.Name.txt");
   public void initPlugin()
   {
   }
   public void dispose()
   {
   }
   public String getName()
   {
		return m_name;
   }
	/**
	 * Builds a new one-element list on every call, so a caller can change the list without
	 * affecting this object or later calls.
	 */
	public ArrayList getNames()
	{
		ArrayList tmp = new ArrayList();
		tmp.add( m_name );
		return tmp;
	}
   public Icon getIcon()
   {
      return m_icon;
   }
   public String getToolTip()
   {
      return m_tooltip;
   }
   public String getCategory()
   {
      return m_category;
   }
   
   /**
    * Rebuilds the XML on every call. Resource strings go into attribute values without escaping,
    * so a translated value that contains a double quote, an ampersand or a less-than sign would
    * produce malformed markup. Maximum and Minimum are both 1, so the step needs exactly one input
    * under any association and exactly one output limited to PhysicalTable. SQLType is the int
    * value of java.sql.Types.VARCHAR, which is 12.
    */
   public String getXML()
   {
	   return new String( "<TransformationStep Name=\"" + bundle.getString("SASLoader.TSName.txt") + "\" TransformRole=\"Loader:HIDE\">"
                         + "<UsingPrototype>"
                         + "<Prototype Name=\"PFDTEMPLATE\" >"
                         + "<PrototypeProperties>"
                         + "<AssociationProperty Name=\"" + bundle.getString("SASLoader.TemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\"" 
                                                 + bundle.getString("SASLoader.TemplateDesc.txt") + "\"" +" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                         + "<AssociationProperty Name=\"" + bundle.getString("SASLoader.TargetTemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\"" 
                                                 + bundle.getString("SASLoader.TargetTemplateDesc.txt") + "\"" +" AssociationName=\"PhysicalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                         + "</PrototypeProperties>"
                         + "</Prototype>"
                         + "</UsingPrototype>"
                         + "<Properties>" 
                         + "<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASLoader\">"
                         + "<OwningType>"
					          + "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />"
                         + "</OwningType>"
                         + "</Property>"
                         + "</Properties>"
								 + "<Transformations>"
								 + "<ClassifierMap Name=\"" + bundle.getString("SASLoader.CMName.txt") + "\" IsActive=\"1\" >"
								 + "</ClassifierMap>"
								 + "</Transformations>"
                         + "</TransformationStep>" );

   }
   /**
    * Returns node, output-only template and link, in that order.
    */
   public ArrayList getValidDropTargets()
   {
      ArrayList tmp = new ArrayList(1);
      tmp.add( TransformInterface.NODE );

		//
		// Also allow dropping on a template that is defined as an output template,
		// matching the OUTPUT association in the XML Prototype section.
		//
        tmp.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);

		tmp.add( TransformInterface.LINK );
      return tmp;
   }
   /**
    * The view class is named by a string and loaded through this class's loader, so renaming
    * SASLoaderTransformationStepView means changing this literal too. The method returns the frame
    * of the view it creates.
    */
   public JInternalFrame displayProperties( CMetadata p_transform )
   {
      return( WsViewFactory.showPropertyView( p_transform, "com.ralnoro.wadmin.visuals.SASLoaderTransformationStepView", getClass().getClassLoader() ).getFrame() );
   }
   public String getTransformClass()
   {
		// Built from the runtime package, so it gives "com.ralnoro.wadmin.visuals.SASLoader" only
		// while this class stays in that package. The Class property in getXML holds that name as
		// a fixed literal.
		String pkg = getClass().getPackage().getName();
      return ( pkg + ".SASLoader");
   }
   /**
    * Returns a single fixed attribute name, and getAttrSomeAttr below returns a fixed string for
    * that same name.
    */
   public ArrayList getAttributeNameList()
   {
      ArrayList tmp = new ArrayList();
      tmp.add( "SomeAttr" );
      return tmp;
   }
   public String getAttrSomeAttr()
   {
      return ( "this is a some data" );
   }	
	/**
	 * The shape code is fixed at 7; SASReturnCodeCheck returns 3.
	 */
	public int getShape()
	{


		return 7;


	}
   /**
      Location of the XML that defines the right-click popup menu.
   */
   public String getXMLPopupMenu()
   {
		// A relative resource path resolves against this class's package, so the file must be on
		// the class path at com/ralnoro/wadmin/visuals/res/LoaderMenu.xml. If it is missing the
		// method returns null; otherwise it returns the URL as text.
		java.net.URL url = getClass().getResource( "res/LoaderMenu.xml" );
		return ( url == null ? null : url.toString() );

   }

	public void onDelete( ChangeEvent ce, CMetadata node )
	{
	}
	public void onTemplateEvent( ChangeEvent ce, CMetadata source )
	{
	}

   /**
    * Only logs the command string and takes no other action for any command.
    */
   public void processCommand( XMLCommandEvent xce )
   {
		String cmd = xce.getCommand();
      Util.printLogln( "Command is " + cmd );
   }
   public String getDescription()
   {
      return bundle.getString("SASLoader.description.txt");
   }

   /**
    * Generates the loader code for the given classifier map.
    */
   public void executeUtility(CodegenRequest generator, ClassifierMap transform) throws MdException
   {
	   // Code generation is delegated entirely, and any MdException it raises propagates to the
	   // caller unchanged.
	   DBMSLoader.codegen(generator, transform);
   }
   /**
    * Always returns true, so drops are never vetoed, either here or in onAfterDrop.
    */
   public boolean onBeforeDrop( MdObjectStore store )
   {
      return ( true );
   }
   public boolean onAfterDrop( MdObjectStore store )
   {
      return ( true );
   }
   /**
      The node is always enabled.
   */
   public boolean isRunnable( CMetadata trans )
   {
      return true;
   }
	public void stateChanged( ChangeEvent ce )
	{

	}
    /**
     * Not implemented; does nothing.
     * */
	public void hideTransform()
    {
    }
	/**
	 * Builds the same nested skeleton of empty elements on every call, and nothing in it depends
	 * on the instance. It covers extensions, prototype, dependencies, notes, documents, property
	 * sets, source code, and a classifier map with one feature map.
	 */
	public String getRemoveXML()
	{
		StringBuffer b = new StringBuffer();
		b.append( "<TransformationStep>" );
			b.append( "<Extensions/>" );
			b.append( "<UsingPrototype>" );
				b.append( "<Prototype>" );
					b.append( "<PrototypeProperties/>" );
				b.append( "</Prototype>" );
			b.append( "</UsingPrototype>" );
			b.append( "<SuccessorDependencies/>" );
			b.append( "<PredecessorDependencies/>" );
			b.append( "<Notes/>" );
			b.append( "<Documents/>" );
			b.append( "<PropertySets>" );
				b.append( "<PropertySet>" );
					b.append( "<Properties/>" );
					b.append( "<SetProperties/>" );
				b.append( "</PropertySet>" );
			b.append( "</PropertySets>" );
			b.append( "<Properties/>" );
			b.append( "<SourceCode>" );
				b.append( "<TextStore/>" );
			b.append( "</SourceCode>" );
			b.append( "<Transformations>" );
				b.append( "<ClassifierMap>" );
					b.append( "<FeatureMaps>" );
						b.append( "<FeatureMap>" );
						b.append( "<SourceCode/>" );
						b.append( "<SubstitutionVariables/>" );
						b.append( "</FeatureMap>" );
					b.append( "</FeatureMaps>" );
					b.append( "<SourceCode/>" );
					b.append( "<SubstitutionVariables/>" );
					b.append( "<AssociatedRowSelector/>" );
				b.append( "</ClassifierMap>" );
			b.append( "</Transformations>" );
		b.append( "</TransformationStep>" );

		return( b.toString() );
	}
	/**
	 * The copy template differs from the remove template. It adds ComputeLocations, a primary
	 * property group, a property with its owning type, and ClassifierTargets. It leaves out the
	 * successor and predecessor dependencies and the feature maps.
	 */
	public String getCopyXML()
	{
		StringBuffer b = new StringBuffer();
		b.append( "<TransformationStep>" );
		b.append( "<UsingPrototype>" );
		b.append( "<Prototype>" );
		b.append( "<PrototypeProperties>" );
		b.append( "<AssociationProperty/>" );
		b.append( "</PrototypeProperties>" );
		b.append( "</Prototype>" );
		b.append( "</UsingPrototype>" );
		b.append( "<Extensions>" );
		b.append( "<Extension/>" );
		b.append( "</Extensions>" );
		b.append( "<Notes/>" );
		b.append( "<Documents/>" );
		b.append( "<ComputeLocations/>" );
		b.append( "<PrimaryPropertyGroup>" );
		b.append( "<PropertyGroup>" );
		b.append( "<Properties>" );
		b.append( "<Property/>" );
		b.append( "</Properties>" );
		b.append( "</PropertyGroup>" );
		b.append( "</PrimaryPropertyGroup>" );
		b.append( "<SourceCode>" );
		b.append( "<TextStore/>" );
		b.append( "</SourceCode>" );
		b.append( "<Properties>" );
		b.append( "<Property>" );
		b.append( "<OwningType>" );
		b.append( "<PropertyType/>" );
		b.append( "</OwningType>" );
		b.append( "</Property>" );
		b.append( "</Properties>" );

		b.append( "<Transformations>" );
		b.append( "<ClassifierMap>" );
		b.append( "<ClassifierTargets/>" );
		b.append( "</ClassifierMap>" );
		b.append( "</Transformations>" );
		b.append( "</TransformationStep>" );
		return( b.toString() );
	}
}
