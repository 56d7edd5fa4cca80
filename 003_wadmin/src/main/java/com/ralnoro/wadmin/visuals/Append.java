/*
 * Describes the Append step to the transformation workspace. It supplies the name, icon, tool tip,
 * category and description read from its resource bundle, the XML templates for creating, removing
 * and copying a step, and the property view for an existing step. The creation XML declares a step
 * whose prototype has two input association properties on ClassifierSources, each with Minimum 2,
 * and one output property on ClassifierTargets, and whose Class property holds this class's full
 * name. Code generation is passed to the static executeUtility of the codegen Append class. The
 * copy, drop, delete, template and command hooks do no work of their own.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.plugins.PluginResourceBundle;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformUnionInterface;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Plugin for the Append transformation: supplies the XML used to create, remove and copy a step
 * and hands code generation to com.ralnoro.codegen.Append.
 */
public class Append implements TransformUnionInterface, ClassifierMapUtilityInterface {
	private static PluginResourceBundle bundle =
		new PluginResourceBundle(Append.class);

	protected ImageIcon m_icon;
	protected String m_strToolTip;
	protected String m_strDesc;
	protected String m_strName;
	protected String m_strCategory;
	/**
	 * Field initializers run in declaration order, so m_package and m_class must stay above
	 * m_stepView and m_strGetXML, which are built from them. With this package the view resolves
	 * to com.ralnoro.wadmin.visuals.AppendTransformationStepView.
	 */
	protected String m_package = this.getClass().getPackage().getName();
	protected String m_class = "Append";
	protected String m_stepView = m_package + ".AppendTransformationStepView";

	/**
	 * Built once per instance from resource strings, and setGetXML can replace it. The
	 * TransformRole attribute and the Class default value both equal getTransformClass(). The
	 * Select transformation targets a work table named from the resource bundle. SQLType is the
	 * java.sql.Types VARCHAR constant written as a number.
	 */
	protected String m_strGetXML =
		"<TransformationStep Name=\"" + bundle.getString(m_class + ".Name.txt")
		+ "\" TransformRole=\"" + m_package + "." + m_class + "\">" +
		"<UsingPrototype>" +
		"<Prototype Name=\"PFDTEMPLATE\" >" +
		"<PrototypeProperties>" +
		"<AssociationProperty Name=\""
		+ bundle.getString(m_class + ".TemplateName.txt")
		+ "\" MetadataType=\"INPUT\" Desc=\""
		+ bundle.getString(m_class + ".TemplateDesc.txt")
		+ "\" AssociationName=\"ClassifierSources\" Minimum=\"2\" IsVisible=\"1\"/>" +
		"<AssociationProperty Name=\""
		+ bundle.getString(m_class + ".TemplateName.txt")
		+ "\" MetadataType=\"INPUT\" Desc=\""
		+ bundle.getString(m_class + ".TemplateDesc.txt")
		+ "\" AssociationName=\"ClassifierSources\" Minimum=\"2\" IsVisible=\"1\"/>" +
		"<AssociationProperty Name=\""
		+ bundle.getString(m_class + ".TemplateName.txt")
		+ "\" MetadataType=\"OUTPUT\" Desc=\""
		+ bundle.getString(m_class + ".TemplateDesc.txt")
		+ "\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>" +
		"</PrototypeProperties>" +
		"</Prototype>" +
		"</UsingPrototype>" +
		"<Properties>" +
		"<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" +
		m_package + "." + m_class + "\">" +
		"<OwningType>" +
		"<PropertyType Name=\"String\" SQLType=\"" +Types.VARCHAR + "\" />" +
		"</OwningType>" +
		"</Property>" +
		"</Properties>" +
		"<Transformations>" +
		"<Select Name=\""+ bundle.getString("Append.Name.txt") + "\" IsActive=\"1\" >" +
		"<ClassifierTargets>" + "<WorkTable Name=\""
		+ bundle.getString("Append.WorkTableName.txt") + "\" >" + "</WorkTable>" + "</ClassifierTargets>" +
		"</Select>" +
		"</Transformations>" +
		"</TransformationStep>";

	/**
	 * Returned unchanged by getRemoveXML; it carries no names or attribute values, only the
	 * nesting of element types under a step.
	 */
	protected String m_strRemoveXML =
		"<TransformationStep>" +
		"<Extensions/>" +
		"<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>" +
		"<SourceCode/>" +
		"<SuccessorDependencies/>" +
		"<PredecessorDependencies/>" +
		"<Properties/>" +
		"<PropertySets><PropertySet><Properties/></PropertySet></PropertySets>" +
		"<Transformations><ClassifierMap><FeatureMaps/>" +
		"<PropertySets><PropertySet><Properties><Property><SpecTargetTransformations/><StoredConfiguration/></Property></Properties></PropertySet></PropertySets>" +
		"<ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets>" +
		"<UsingPrototype/>" +
		"</ClassifierMap></Transformations>" +
		"</TransformationStep>";

	/**
	 * Has the same attribute-free form as the removal template and is returned by getCopyXML.
	 */
	protected String m_strCopyXML =
		"<TransformationStep>" +
		"<UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype>" +
		"<Extensions><Extension/></Extensions>" +
		"<Notes/>" +
		"<Documents/>" +
		"<ComputeLocations/>" +
		"<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup>" +
		"<SourceCode><TextStore/></SourceCode>" +
		"<Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties>" +
		"<Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations>" +
		"</TransformationStep>";

	public Append () {
		// Every resource key is prefixed with m_class, so this constructor reads keys such as
		// "Append.ToolTip.txt" and "Append.Name.txt".
		m_icon = bundle.getImageIcon( m_class + ".Insert.image");
		m_strToolTip = bundle.getString( m_class + ".ToolTip.txt" );
		m_strCategory = bundle.getString( m_class + ".Category.txt" );
		m_strName = bundle.getString( m_class + ".Name.txt" );
		m_strDesc = bundle.getString( m_class + ".Desc.txt" );

	}

	/**
	 * The fully qualified name is required because this class is also called Append; an
	 * unqualified Append would name this plugin class, not the codegen one.
	 */
	public void executeUtility(CodegenRequest codegenRequest, ClassifierMap map) throws MdException {
		// call the codegen utility that implements the append.
		com.ralnoro.codegen.Append.executeUtility(codegenRequest, map);
	}

	// *** TransformInterface methods ***/

	public void initPlugin() { }
	public void dispose() { }
	public String getName() { return m_strName; }
	public javax.swing.Icon getIcon() { return m_icon; }
	public String getToolTip() { return m_strToolTip; }
	public String getCategory() { return m_strCategory; }
	public String getXML() { return m_strGetXML; }
	public void setGetXML(String value) { m_strGetXML = value; }
	public String getRemoveXML() { return m_strRemoveXML; }
	public String getCopyXML() { return m_strCopyXML; }
	public boolean onBeforeCopy(com.ralnoro.metadata.MdObjectStore sourceStore) { return true; }
	public boolean onAfterCopy(com.ralnoro.metadata.MdObjectStore newStore) { return true; }
	public boolean onBeforeDrop(com.ralnoro.metadata.MdObjectStore sourceStore) { return true; }
	public boolean onAfterDrop(com.ralnoro.metadata.MdObjectStore sourceStore) { return true; }
	/**
	 * The step is not inspected; every step is reported as runnable.
	 */
	public boolean isRunnable(com.ralnoro.metadata.CMetadata transformationStep) {return true;}
	/**
	 * The list starts with capacity 1 and grows as the three drop target kinds are added: link,
	 * canvas and template.
	 */
	public ArrayList getValidDropTargets()	{
		ArrayList a = new ArrayList(1);
		a.add( TransformInterface.LINK );
		a.add( TransformInterface.CANVAS );
		a.add( TransformInterface.TEMPLATE );
		return a;
	}
	/**
	 * The view class named by m_stepView is loaded through this plugin's class loader, and the
	 * frame of the resulting property view is returned.
	 */
	public JInternalFrame displayProperties( com.ralnoro.metadata.CMetadata transformation )	{
		return WsViewFactory.showPropertyView(transformation, m_stepView,
				this.getClass().getClassLoader()).getFrame();
	}
	public int getShape() { return 3; }
	/** No custom pop-up menu is provided.
	 * @return null
	 * */
	public String getXMLPopupMenu() { return null; }
	/** Does nothing.
	 * @see com.ralnoro.visuals.util.XMLCommandEvent
	 * */
	public void processCommand(XMLCommandEvent header) {
		return;
	}
	public String getDescription() { return m_strDesc; }
	public void  onDelete(javax.swing.event.ChangeEvent e,com.ralnoro.metadata.CMetadata ob) { return; }
	public void onTemplateEvent(javax.swing.event.ChangeEvent e,com.ralnoro.metadata.CMetadata ob) { return; }
	public void stateChanged(javax.swing.event.ChangeEvent e) { return; }

	/**
	 * Gives the same string as the TransformRole attribute and the Class default value in
	 * m_strGetXML, since all three are built from m_package and m_class.
	 */
	public String getTransformClass() {
		// get the full class name.
		return  m_package + "." + m_class;
	}

}
