package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Extract;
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
 * Plugin transform for an extract step. It supplies palette metadata, a creation template, and
 * copy and remove templates, and hands code generation to Extract.
 */
public class SASExtract implements TransformInterface, ClassifierMapUtilityInterface {
	static WAdminResource bundle = new WAdminResource(SASExtract.class);

	/**
	 * Instance fields read the static bundle, which is initialized before any instance is created.
	 */
	ImageIcon m_icon = bundle.getImageIcon("SASExtract.ViewData.image");
	String m_tooltip = bundle.getString("SASExtract.ToolTip.txt");
	String m_category = bundle.getString("SASExtract.Category.txt");
	String m_name = bundle.getString("SASExtract.Name.txt");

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
		// Bundle values are inserted unescaped, so they must not contain quotes or angle brackets.
		// TransformRole is set here but not in SASDataTransfer's template. SQLType is
		// java.sql.Types.VARCHAR, which is 12. Exactly one source and one target are allowed,
		// because Minimum and Maximum are both 1. The transformation element is Select, while the
		// copy and remove templates below describe ClassifierMap.
		return new String(
				"<TransformationStep Name=\"" + bundle.getString("SASExtract.TSName.txt") + "\""
						+ " TransformRole=\"SASExtract\">"

						+ "<Properties>"
						+ "<Property Name=\"Class\" PropertyName=\"Class\""
						+ " DefaultValue=\"com.ralnoro.wadmin.visuals.SASExtract\">"
						+ "<OwningType>"
						+ "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />" + "</OwningType>"
						+ "</Property>" + "</Properties>"

						+ "<UsingPrototype>" + "<Prototype Name=\"PFDTEMPLATE\" >"
						+ "<PrototypeProperties>"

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

						+ "<Select Name=\""
						+ bundle.getString("SASExtract.Name.txt") + "\""
						+ " IsActive=\"1\" >"

						+ "<ClassifierTargets>"
						+ "<WorkTable Name=\"" + bundle.getString("SASExtract.WorkTableName.txt") + "\" >"
						+ "</WorkTable>"
						+ "</ClassifierTargets>"

						+ "</Select>"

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
		// The capacity of 1 is only an initial size. All three targets are added.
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
		// The view class is resolved by name through this class's loader, so the string must track
		// SASExtractTransformationStepView.
		return WsViewFactory.showPropertyView(dataPC,
				"com.ralnoro.wadmin.visuals.SASExtractTransformationStepView",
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
		// This name matches getAttrSomeAttr below, so rename both together.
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
		// This must equal the Class property DefaultValue in getXML().
		return "com.ralnoro.wadmin.visuals.SASExtract";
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
	 * Code generation is delegated wholly to Extract. MdException is passed through unchanged.
	 */
	public void executeUtility(CodegenRequest request, ClassifierMap cmap) throws MdException {
		Extract.executeUtility(request, cmap);
	}
	

	/**
	 * Web command processor
	 *
	 * @param vce
	 */
	public void processCommand(XMLCommandEvent vce) {
		// The command is only logged, with no further handling.
		String command = vce.getCommand();
		Util.printLogln("Command is " + command);
	}

	public String getDescription() {
		return bundle.getString("SASExtract.description.txt");
	}

	/**
	 * Drag and Drop support. These methods serve one of two purposes: 1. A dummy
	 * implementation which returns true for onBeforDrop and onAfterDrop 2. A
	 * method containing code the user wants to run immediately before or after a
	 * drag and drop operation. See method documentation for further details.
	 */
	public boolean onBeforeDrop(MdObjectStore mdos) {
		// Both drop hooks accept unconditionally and ignore the store.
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

	public String getRemoveXML() {
		// This is a structure-only template. Unlike SASDataTransfer's, it lists FeatureMap
		// children and SourceCode, SubstitutionVariables and AssociatedRowSelector under
		// ClassifierMap.
		String xml =
				"<TransformationStep>" +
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
						"<FeatureMaps>" +
						"<FeatureMap>" +
						"<SourceCode/>" +
						"<SubstitutionVariables/>" +
						"</FeatureMap>" +
						"</FeatureMaps>" +
						"<ClassifierTargets>" +
						"<WorkTable>" +
						"<Columns>" +
						"<Column>" +
						"<SourceFeatureMaps/>" +
						"</Column>" +
						"</Columns>" +
						"</WorkTable>" +
						"</ClassifierTargets>" +
						"<SourceCode/>" +
						"<SubstitutionVariables/>" +
						"<AssociatedRowSelector/>" +
						"</ClassifierMap>" +
						"</Transformations>" +
						"</TransformationStep>";
		return new String(xml);
	}

	/**
	 * Every step reports runnable regardless of its metadata.
	 */
	public boolean isRunnable(CMetadata dataCM) {
		return true;
	}

	public String getCopyXML() {
		// This is identical to SASDataTransfer.getCopyXML(), so change the two together.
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
