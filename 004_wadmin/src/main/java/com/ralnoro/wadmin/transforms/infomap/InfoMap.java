package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class InfoMap implements TransformInterface, TransformLimitTypeInterface, ClassifierMapUtilityInterface  {
	/**
	 * Bound to InfoMap.class even for subclasses, while the keys use the runtime class name.
	 */
	private static WAdminResource bundle=new WAdminResource(InfoMap.class);
	protected ImageIcon m_icon;
	protected String m_tooltip;
	protected String m_description;
	protected String  m_name;
	protected String m_category;
	protected String m_fullClassName=getClass().getName();
	/**
	 * Simple class name for resource keys, e.g. "com.ralnoro.wadmin.transforms.infomap.InfoMap" gives
	 * "InfoMap". getClass() is the runtime class, so a subclass gets its own keys. This relies on
	 * m_fullClassName being declared, and so initialized, first.
	 */
	protected String m_class=m_fullClassName.substring(m_fullClassName.lastIndexOf(".")+1);
	protected String m_stepView;
	
	/** The XML for copy */
	static final String m_copyXML ="<TransformationStep>" +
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
								"<PropertySets>" +
								"<Properties>" +
								"<Property/>" +
								"</Properties>" +
								"</PropertySets>" +
								"</TransformationStep>";
						   
		/** The XML for remove */				   
		static final String m_removeXML ="<TransformationStep>" +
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
								"<PropertySets>" +
								"<PropertySet>" +
								"<Properties>" +
								"<Property/>" +
								"</Properties>" +
								"</PropertySet>" +
								"</PropertySets>" +
								"<Transformations>" +
								"<ClassifierMap>" +
								"<FeatureMaps/>" +
								"<ClassifierTargets>" +
								"</ClassifierTargets>" +
								"</ClassifierMap>" +
								"<TriggeredEvents/>" +
								"</Transformations>" +
								"</TransformationStep>";

	public InfoMap (){
		// Field initializers run before this body, so m_class is already set; keys look like
		// "InfoMap.Name.txt".
		m_name = bundle.getString(m_class+".Name.txt");
		m_description = bundle.getString(m_class+".Description.txt");
		m_category = bundle.getString(m_class+".Category.txt");
	    m_icon = bundle.getImageIcon(m_class+".Icon.image");
	    m_tooltip = bundle.getString(m_class+".ToolTip.txt");
	    // For example "com.ralnoro.wadmin.transforms.infomap.InfoMapTransformStepView";
	    // displayProperties opens the view by this name.
	    m_stepView = m_fullClassName+"TransformStepView";
}

	public ArrayList getValidDropTargets() {
		ArrayList<Integer> al = new ArrayList<Integer>();
		// Only tables are accepted as drop targets.
		al.add(TransformInterface.TABLE);
		return al;
	}

	public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException {
		// Code generation is delegated to the static InfoMapCodeGen.executeUtility.
		InfoMapCodeGen.executeUtility(cgReq, iMeta);	
	}
	
	/**
	 * Displays the InfoMapTransformStepView property view for the given
	 * metadata object.
	 */
	public JInternalFrame displayProperties(CMetadata metadataObject) {
        // Uses this class's loader so the view class is looked up next to the plugin.
        return WsViewFactory.showPropertyView(metadataObject, m_stepView, getClass().getClassLoader()).getFrame();
	};
	
	/**
	 * Always allows the drop.
	 */
	public boolean onBeforeDrop (com.ralnoro.metadata.remote.MdObjectStore iStore) {
		return true;	
	};
	
	/**
	 * Nothing to do after the drop.
	 */
	public boolean onAfterDrop(com.ralnoro.metadata.remote.MdObjectStore iStore) {
		return true;	   
	};
	
	public void processCommand(XMLCommandEvent e) {
		// XML commands are ignored.
		return;	
	};

	/** Get the XML of the transformation step. */
	public String getXML() {

		// The input association takes exactly one PhysicalTable (Minimum and Maximum are both 1).
		// m_name and the resource text are inserted verbatim into attribute values.
		String m_XML =
			"<TransformationStep Name=\"" +
			m_name +
			"\" TransformRole=\"" +
			m_fullClassName +
			"\">" +
			"<UsingPrototype>" +
			"<Prototype Name=\"PFDTEMPLATE\" >" +
			"<PrototypeProperties>" +
			"<AssociationProperty Name=\"" +
			bundle.getString(m_class+".InputTemplateDesc.txt") +
			"\" MetadataType=\"INPUT\" Desc=\"" +
			bundle.getString(m_class+".InputTemplateDesc.txt") +
			"\" AssociationName=\"PhysicalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>" +
			"</PrototypeProperties>" +
			"</Prototype>" +
			"</UsingPrototype>" +
			"<Transformations>"+
			"<ClassifierMap Name=\"" +
			m_name +"\" TransformRole =\"" +
			m_fullClassName +
			"\" IsActive=\"1\" >"+
			"</ClassifierMap>"+
			"</Transformations>"+
			"<Properties>" +
			"<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" +
			m_fullClassName +
			"\">" +
			"<OwningType>" +
			"<PropertyType Name=\"String\" SQLType=\"" +
			Types.VARCHAR +
			"\" />" +
			"</OwningType>" +
			"</Property>" +
			"</Properties>" +
			"</TransformationStep>";

		return m_XML;
	}

	/**	No popup menu; returns null. */
	public String getXMLPopupMenu() {
		return null;
	}


	/** Get the XML to handle copy.
	 * @return XML for copy
	 */
	public String getCopyXML() {
		return m_copyXML;
	}

	/** Get the XML to handle remove.
	* @return XML.
	*/
	public String getRemoveXML() {
		return m_removeXML;
	}

	/** Nothing to initialize. */
	public void initPlugin() {
	}

	/** Nothing to release. */
	public void dispose() {
	}

	/** Returns the tooptip for the plugin. */
	public String getToolTip() {
		return m_tooltip;
	}

	/** Get the category that this transform belongs to. */
	public String getCategory() {
		return m_category;
	}

	/** Get the description of what the transform does. */
	public String getDescription() {
		return m_description;
	}

	/** Get the icon for the transform. */
	public Icon getIcon() {
		return m_icon;
	}

	/** Get the name of the plugin. */
	public String getName() {
		return m_name;
	}
	
	/**
	 * Every step is reported as runnable.
	 */
	public boolean isRunnable(CMetadata step) {
		return true;
	}

	/** Returns the class name of this transform. */
	public String getTransformClass() {
		// Same value as m_fullClassName, also taken from the runtime class.
		return this.getClass().getName();
	}

}
