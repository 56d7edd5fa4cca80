package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Transfer;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Plugin transform for a data-transfer step. It supplies palette metadata, a creation template,
 * and copy and remove templates, and hands code generation to Transfer.
 */
public class SASDataTransfer implements TransformInterface, ClassifierMapUtilityInterface {
	static WAdminResource bundle = new WAdminResource(SASDataTransfer.class);

	/**
	 * Instance fields are read from the static bundle, which is always initialized before any
	 * instance exists.
	 */
	ImageIcon m_icon = bundle.getImageIcon("SASDataTransfer.LoadData.image");
	String m_tooltip = bundle.getString("SASDataTransfer.ToolTip.txt");
	String m_category = bundle.getString("SASDataTransfer.Category.txt");
	String m_name = bundle.getString("SASDataTransfer.Name.txt");

	/**
	 * Plugin initialization hook
	 */
	public void initPlugin() {
	}

	/**
	 * Plugin cleanup hook
	 */
	public void dispose() {
	}

	/**
	 * Display name of the Transformation
	 * 
	 * @return
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * list of transform names
	 * 
	 * @return
	 */
	public ArrayList getNames() {
		ArrayList l = new ArrayList();
		l.add(m_name);
		return l;
	}

	/**
	 * Default Icon for the Transform
	 * 
	 * @return
	 */
	public Icon getIcon() {
		return m_icon;
	}

	/**
	 * Default Tooltip when user hovers over the Icon
	 * 
	 * @return
	 */
	public String getToolTip() {
		return m_tooltip;
	}

	/**
	 * Tab name associated with the transformation
	 * 
	 * @return
	 */
	public String getCategory() {
		return m_category;
	}

	/**
	 * XML which can be used for creating the Transform To be dropped in the tab
	 * 
	 * @return
	 */
	public String getXML() {
		// Bundle values are inserted without escaping, so they must not contain quotes or angle
		// brackets. The SQLType attribute holds the numeric java.sql.Types.VARCHAR, which is 12.
		// Minimum and Maximum of 1 on both associations allow exactly one source and one target.
		// The ClassifierMap name reuses the same key as getName().
		return new String(
				"<TransformationStep Name=\"" + bundle.getString("SASDataTransfer.TSName.txt") + "\">"
						+ "<Properties>"
						+ "<Property Name=\"Class\" PropertyName=\"Class\""
						+ " DefaultValue=\"com.ralnoro.wadmin.visuals.SASDataTransfer\">"
						+ "<OwningType>"
						+ "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />" + "</OwningType>"
						+ "</Property>" + "</Properties>"

						+ "<UsingPrototype>" + "<Prototype Name=\"PFDTEMPLATE\" >" + "<PrototypeProperties>"

						+ "<AssociationProperty Name=\""
						+ bundle.getString("SASLoader.TemplateName.txt") + "\""
						+ " MetadataType=\"INPUT\" "
						+ "Desc=\""
						+ bundle.getString("SASLoader.TemplateDesc.txt") + "\""
						+ " AssociationName=\"ClassifierSources\" "
						+ "Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"

						+ "<AssociationProperty Name=\""
						+ bundle.getString("SASLoader.TemplateName.txt") + "\""
						+ " MetadataType=\"OUTPUT\" "
						+ "Desc=\""
						+ bundle.getString("SASLoader.TemplateDesc.txt") + "\""
						+ " AssociationName=\"ClassifierTargets\" "
						+ "Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"

						+ "</PrototypeProperties>" + "</Prototype>" + "</UsingPrototype>"

						+ "<Transformations>"

						+ "<ClassifierMap Name=\""
						+ bundle.getString("SASDataTransfer.Name.txt") + "\""
						+ " IsActive=\"1\" >"

						+ "<ClassifierTargets>" + "<WorkTable Name=\""
						+ bundle.getString("SASDataTransfer.WorkTableName.txt") + "\" />"
						+ "</ClassifierTargets>"

						+ "</ClassifierMap>"

						+ "</Transformations>"
						+ "</TransformationStep>");

	}

	/**
	 * Defines the valid drop targets for this transform. Any or all of TEMPLATE,
	 * LINK and CANVAS
	 * 
	 * @return
	 */
	public ArrayList getValidDropTargets() {
		// The capacity of 1 is only an initial size. The list grows to hold all three targets.
		ArrayList targets = new ArrayList(1);
		targets.add(TransformInterface.LINK);
		targets.add(TransformInterface.CANVAS);
		targets.add(TransformInterface.TEMPLATE);
		return targets;
	}

	/**
	 * Implement if the transform has it's own properties. Otherwise return null;
	 * (Use WorkspaceOMAView as a sample)
	 * 
	 * @param dataPC
	 */
	public javax.swing.JInternalFrame displayProperties(com.ralnoro.metadata.CMetadata dataPC) {
		// The view is looked up by class name through this class's loader. The string must match
		// SASDataTransferTransformationStepView exactly.
		return WsViewFactory.showPropertyView(dataPC,
				"com.ralnoro.wadmin.visuals.SASDataTransferTransformationStepView",
				this.getClass().getClassLoader()).getFrame();

	}

	/**
	 * Returns the list of attribute names for a given classifier Atribute names
	 * that can be used to Identifer the Transform. These are valid on the
	 * Clasifier and in some cases on the table in a cluster select
	 * 
	 * @return
	 */
	public ArrayList getAttributeNameList() {
		// The attribute name matches the getAttrSomeAttr method below, so rename both together.
		ArrayList l = new ArrayList();
		l.add("SomeAttr");
		return l;
	}

	/**
	 * Returns the name of the Class that implements this interface.
	 * 
	 * @return
	 */
	public String getTransformClass() {
		// This must match the Class property DefaultValue written by getXML().
		return "com.ralnoro.wadmin.visuals.SASDataTransfer";
	}

	/**
	 * Sample Attribute method
	 * 
	 * @return
	 */
	public String getAttrSomeAttr() {
		return "this is a some data";
	}

	/**
	 * Returns the shape to be used to draw this transform.
	 * 
	 * @return
	 */
	public int getShape() {
		return 3;
	}

	/**
	 * Additional menu items if any for the popup menu.
	 */
	public String getXMLPopupMenu() {
		return null;
	}

	/**
	 * Code generation is delegated entirely to Transfer, and any MdException propagates to the
	 * caller.
	 */
	public void executeUtility(CodegenRequest request, ClassifierMap cmap) throws MdException {
		Transfer.executeUtility(request, cmap);
	}

	/**
	 * Web command processor
	 *
	 * @param vce
	 */
	public void processCommand(XMLCommandEvent vce) {
		// Commands are only logged. No command changes any state.
		String command = vce.getCommand();
		Util.printLogln("Command is " + command);
	}

	public String getDescription() {
		return bundle.getString("SASDataTransfer.description.txt");
	}

	/**
	 * Drag and Drop support. These methods serve one of two purposes: 1. A dummy
	 * implementation which returns true for onBeforDrop and onAfterDrop 2. A
	 * method containing code the user wants to run immediately before or after a
	 * drag and drop operation. See method documentation for further details.
	 */
	public boolean onBeforeDrop(MdObjectStore mdos) {
		// Both drop hooks accept every drop without inspecting the store.
		return true;
	}

	public boolean onAfterDrop(MdObjectStore mdos) {
		return true;
	}

	public void onDelete(ChangeEvent vce, CMetadata dataCM) {
	}

	/**
	 * A method containing code which is run after the metadata template is set.
	 * This means one can determine whether the property was set and use this
	 * information.
	 *
	 * @param vce
	 */
	public void onTemplateEvent(ChangeEvent vce, CMetadata dataCM) {
	}

	public void stateChanged(ChangeEvent vce) {
	}

	/**
	 * This is a structure-only template of nested empty elements. Compared with SASExtract's
	 * version, it has no FeatureMap children and no SourceCode, SubstitutionVariables or
	 * AssociatedRowSelector under ClassifierMap.
	 */
	public String getRemoveXML() {
		String xml = "<TransformationStep>" +
				"<Extensions/>" +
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
				"</PropertySet>" +
				"</PropertySets>" +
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
				"</ClassifierMap>" +
				"</Transformations>" +
				"</TransformationStep>";
		return new String(xml);
	}

	/**
	 * Any metadata is reported as runnable, including null.
	 */
	public boolean isRunnable(CMetadata dataCM) {
		return true;
	}

	/**
	 * This is identical to SASExtract.getCopyXML(), so keep the two in step when the structure
	 * changes.
	 */
	public String getCopyXML() {
		String xml =
				"<TransformationStep>" +
						"<UsingPrototype>" +
						"<Prototype>" +
						"<PrototypeProperties>" +
						"<AssociationProperty/>" +
						"</PrototypeProperties>" +
						"</Prototype>" +
						"</UsingPrototype>" +
						"<Extensions>" +
						"<Extension/>" +
						"</Extensions>" +
						"<Notes/>" +
						"<Documents/>" +
						"<ComputeLocations/>" +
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
						"<Properties>" +
						"<Property>" +
						"<OwningType>" +
						"<PropertyType/>" +
						"</OwningType>" +
						"</Property>" +
						"</Properties>" +
						"<Transformations>" +
						"<ClassifierMap>" +
						"<ClassifierTargets>" +
						"<WorkTable/>" +
						"</ClassifierTargets>" +
						"</ClassifierMap>" +
						"</Transformations>" +
						"</TransformationStep>";
		return new String(xml);
	}
}
