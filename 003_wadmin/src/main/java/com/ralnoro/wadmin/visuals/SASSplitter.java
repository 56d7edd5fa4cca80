/*
 * Splitter transformation plugin: it gives the workspace a palette entry (name, icon, tooltip and
 * category from the resource bundle), an XML template for a step with one input and two classifier
 * maps, and skeleton XML for remove and copy. Code generation is handed to
 * Splitter.executeUtility. onAdd and onDelete receive change events whose source is a list of
 * metadata objects. They record the current step, map and work table in fields, and cleanupMap
 * then reads those fields, so it must run only after a handler has set all three.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Splitter;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.Variable;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

public class SASSplitter implements TransformInterface, ClassifierMapUtilityInterface, ProcessEventListener  {

	ImageIcon m_icon;
	String m_tooltip;
	String m_category;
	String m_name;
	/**
	 * Handed to PluginUtil.doRemoveFromChildStore in onDelete as the structure to remove with a
	 * surplus work table: its columns and its target classifier maps with their feature maps.
	 */
	String CHILD_TEMPLATE =
		"<WorkTable><Columns/><TargetClassifierMaps><ClassifierMap><FeatureMaps/></ClassifierMap></TargetClassifierMaps></WorkTable>";
	/**
	 * Static, so it is shared by every instance; it supplies both "SASSplitter.*" and
	 * "SASLoader.*" keys.
	 */
	static WAdminResource bundle = new WAdminResource(SASSplitter.class);

	/**
	 * Scratch list that cleanupMap overwrites at each stage; it carries no state between calls.
	 */
	AssociationList m_al;
	/**
	 * Set by onAdd/onDelete to the classifier map being examined; cleanupMap clears this map's
	 * children.
	 */
	ClassifierMap m_map;
	/**
	 * First classifier target of m_map; cleanupMap removes its columns.
	 */
	WorkTable m_wrkTable;
	/**
	 * Step found in the last event; its object store is the one cleanupMap removes objects from.
	 */
	TransformationStep m_step;

	/**
	 * Display values are read once per instance here, so bundle changes after construction are not
	 * seen by the getters.
	 */
	public SASSplitter() {
		// default constructor

		m_icon = bundle.getImageIcon("SASSplitter.StepOut.image");
		m_tooltip = bundle.getString("SASSplitter.ToolTip.txt");
		m_category = bundle.getString("SASSplitter.Category.txt"); 
		m_name = bundle.getString("SASSplitter.Name.txt");  

	}

	public void initPlugin() {

	}

	public void dispose() {

	}

	public String getName() {
		return m_name;
	}

	public ArrayList getNames() {
		
		ArrayList al = new ArrayList();
		al.add(m_name);
		return al;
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

	/**
	 * Builds the drop template: the step, a Class property naming this class, a prototype for one
	 * input and at least two outputs, and two classifier maps that each target a new work table.
	 */
	public String getXML() {
		StringBuffer bfr = new StringBuffer();
		bfr.append("<TransformationStep");
		bfr.append(" Name=\"").append(bundle.getString("SASSplitter.TSName.txt")).append("\"");
		// onAdd and onDelete act only on steps whose role contains this text, so changing it
		// disconnects those handlers.
		bfr.append(" TransformRole=\"SASSplitter\"");
		bfr.append(" IsActive=\"1\">");
		bfr.append("<Properties>");
			bfr.append("<Property Name=\"Class\"");
			bfr.append(" PropertyName=\"Class\"");
			bfr.append(" DefaultValue=\"com.ralnoro.wadmin.visuals.SASSplitter\">");
			bfr.append("<OwningType>");
				bfr.append("<PropertyType Name=\"String\" ");
				// Writes the numeric JDBC type code for VARCHAR, not the word.
				bfr.append("SQLType=\"").append(Types.VARCHAR).append("\" />");
			bfr.append("</OwningType>");
			bfr.append("</Property>");	
		bfr.append("</Properties>");	

		// define prototype for ClassifierSources
		bfr.append("<UsingPrototype>");
		bfr.append("<Prototype Name=\"PFDTEMPLATE\" >");
		bfr.append("<PrototypeProperties>");
		bfr.append("<AssociationProperty Name=\"");
		bfr.append(bundle.getString("SASLoader.TemplateName.txt"));
		bfr.append("\" MetadataType=\"INPUT\"");
		bfr.append(" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\"");
		// Maximum and Minimum are both 1, so the step takes exactly one source.
		bfr.append(" AssociationName=\"ClassifierSources\" Maximum=\"1\"");
		bfr.append(" Minimum=\"1\" IsVisible=\"1\"/>");
		bfr.append("<AssociationProperty Name=\"");
		bfr.append(bundle.getString("SASLoader.TemplateName.txt"));
		bfr.append("\" MetadataType=\"OUTPUT\"");
		bfr.append(" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\"");
		bfr.append(" AssociationName=\"ClassifierTargets\"");
		// Only a lower bound of two targets is given, so more outputs may be attached.
		bfr.append(" Minimum=\"2\" IsVisible=\"1\"/>");
		bfr.append("<AssociationProperty Name=\"");
		bfr.append(bundle.getString("SASLoader.TemplateName.txt"));
		bfr.append("\" MetadataType=\"OUTPUT\"");
		bfr.append(" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\"");
		bfr.append(" AssociationName=\"ClassifierTargets\"");
		bfr.append(" Minimum=\"2\" IsVisible=\"1\"/>");
		bfr.append("</PrototypeProperties>");
		bfr.append("</Prototype>");
		bfr.append("</UsingPrototype>");
		
		// supply CM template
		bfr.append("<Transformations>");

		// the First Classifier map
		bfr.append("<ClassifierMap");
		bfr.append(" Name=\"").append(bundle.getString("SASSplitter.CMName1.txt")).append("\"");
		bfr.append(" IsActive=\"1\" >");
		bfr.append("<ClassifierTargets>");
		bfr.append("<WorkTable Name=\"").append(bundle.getString("SASSplitter.WorkTableName1.txt")).append("\" >");
		bfr.append("</WorkTable>");
		bfr.append("</ClassifierTargets>");
		bfr.append("</ClassifierMap>");

		// the Second Classifier map
		bfr.append("<ClassifierMap");
		bfr.append(" Name=\"").append(bundle.getString("SASSplitter.CMName2.txt")).append("\"");
		bfr.append(" IsActive=\"1\" >");
		bfr.append("<ClassifierTargets>");
		bfr.append("<WorkTable Name=\"").append(bundle.getString("SASSplitter.WorkTableName2.txt")).append("\" >");
		bfr.append("</WorkTable>");
		bfr.append("</ClassifierTargets>");
		bfr.append("</ClassifierMap>");
		
		bfr.append("</Transformations>");
		bfr.append("</TransformationStep>");
		return new String(bfr.toString());

	}

	public ArrayList getValidDropTargets() {

		ArrayList al = new ArrayList(1);

		al.add(TransformInterface.LINK);
		al.add(TransformInterface.CANVAS);
		al.add(TransformInterface.TEMPLATE);

		return al;
	}

	/**
	 * The view class is named by string and loaded through this class's loader, so renaming
	 * SASSplitterTransformationStepView breaks this call without a compile error.
	 */
	public JInternalFrame displayProperties(CMetadata cm) {
		return (JInternalFrame) WsViewFactory.showPropertyView(cm, "com.ralnoro.wadmin.visuals.SASSplitterTransformationStepView", getClass().getClassLoader()).getFrame();
	}

	public ArrayList getAttributeNameList() {
		ArrayList al = new ArrayList();
		al.add("SomeAttr");

		return al;
	}

	public String getTransformClass() {
		// Must match the Class property DefaultValue written by getXML.
		return "com.ralnoro.wadmin.visuals.SASSplitter";
	}

	public String getAttrSomeAttr() {
		return "this is a some data";
	}

	public int getShape() {
		return 3;
	}

	public String getXMLPopupMenu() {
		return null;
	}

	public void executeUtility(CodegenRequest codeGenReq, ClassifierMap cm) throws MdException {
		// Any MdException from the generator goes to the caller; nothing is caught here.
		Splitter.executeUtility(codeGenReq, cm);
	}

	public void processCommand(XMLCommandEvent evt) {
		String command = evt.getCommand();
		Util.printLogln("Command is " + command);
	}

	public String getDescription() {
		return bundle.getString("SASSplitter.description.txt");
	}

	public boolean isRunnable(CMetadata cm) {
		return true;
	}
	
	/**
	 * Inspects the splitter steps among the added objects and the
	 * work tables targeted by their ClassifierMap transformations.
	 */
	public void onAdd(ChangeEvent evt) {
		
		ArrayList al = null;
		try {
			Object obSource = evt.getSource();
			// Events carrying anything other than an ArrayList are ignored.
			if (obSource instanceof ArrayList) {
				al = (ArrayList) obSource;
			} else {
				return;
			}
			
			Iterator it=al.iterator();
			while (it.hasNext()) {
				CMetadata cm = (CMetadata)it.next();
				if (cm instanceof TransformationStep) {
					m_step = (TransformationStep) cm;
				} else {
					return;
				}
				
				String sTransRole = m_step.getTransformRole();				
				// Substring match, so any role containing "SASSplitter" is accepted.
				if (sTransRole.indexOf("SASSplitter") == -1) {
					return;
				}
			
				AssociationList alTransforms = m_step.getTransformations(false);
				int nSize = alTransforms.size();
				for(int i=0;i<nSize;i++) {
					// Every transformation is cast to ClassifierMap; the loop leaves m_map and
					// m_wrkTable at the last one.
					m_map = (ClassifierMap) alTransforms.elementAt(i);
					// the target will be a working table
					AssociationList alTargets = m_map.getClassifierTargets(false);
					// Only the first classifier target is looked at.
					m_wrkTable = (WorkTable) alTargets.elementAt(0);
					AssociationList alSourceMaps = m_wrkTable.getSourceClassifierMaps(false);
					int nTableSize = alSourceMaps.size();
					 if (nTableSize == 0) {
					 }
						
				}  // for each transform
			}
		} catch (MdException mdEx) {
			MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
		}
	}

	/**
	 * This method is called when templates are yanked off the canvas
	 */
	public void onDelete(ChangeEvent evt, CMetadata cm) {
		ArrayList al;
		try {
			Object obSource = evt.getSource();
			if (obSource instanceof ArrayList) {
				al = (ArrayList)obSource;
				
			} else {
				return;
			}
		
			Iterator it = al.iterator();
			while (it.hasNext()) {
				CMetadata cmTmpl = (CMetadata) it.next();
				if (cmTmpl instanceof TransformationStep) {
					m_step = (TransformationStep) cmTmpl;
				} else {
					return;
				}
				String sTransRole = m_step.getTransformRole();
				if (sTransRole.indexOf("SASSplitter") == -1) {
					return;
				}
	
				// Starts as the map count and is lowered on each table removal, while the loop
				// bound is re-read from the step on every pass. Example: with 3 maps and an unfed
				// table at index 1, 3 > 2 removes it, nMapSize becomes 2 and i steps back to 0 and
				// then up to 1; a later unfed table then goes to cleanupMap instead.
				int nMapSize = m_step.getTransformations(false).size();
				for(int i=0;i<m_step.getTransformations(false).size();i++) {
					m_map = (ClassifierMap) m_step.getTransformations(false).elementAt(i);
					AssociationList alTargets = m_map.getClassifierTargets(false);
					m_wrkTable = (WorkTable) alTargets.elementAt(0);
					boolean handledMap = false;
					// The table is fed by no classifier map.
					if (m_wrkTable.getSourceClassifierMaps(false).size() == 0) {
						// Above the two maps the template creates, the orphan table is removed
						// outright; at two or fewer only its contents are cleared, so the step
						// keeps two outputs.
						if(nMapSize >2)
						{
							String sString = CHILD_TEMPLATE;
							PluginUtil.doRemoveFromChildStore((MdObjectStore)m_wrkTable.getObjectStore(), sString, m_wrkTable);
							nMapSize--;
							i--;
						}
						else
							cleanupMap();
						// Marks the map as done so the no-source check below does not call
						// cleanupMap a second time.
						handledMap = true;
					}
					// remove the map if no one connects to it
					if (!handledMap && m_map.getClassifierSources().size() == 0) {
						cleanupMap();
					}
				}
			}
		} catch (MdException mdEx) {
			MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
			return;
		}
	}

	/**
	 * cleanup objects on the current map and its work table
	 */
	public void cleanupMap() {
		// Collects the objects and removes them from the step's store in a single call: only the
		// first associated row selector, then all substitution variables and feature maps of
		// m_map, then all columns of m_wrkTable.
		ArrayList alTSChildren = new ArrayList();
		try {
			m_al = m_map.getAssociatedRowSelectors(false);
			if (m_al.size() > 0) {
				alTSChildren.add((RowSelector) m_al.elementAt(0));
			}
			// substitution variables
			m_al = m_map.getSubstitutionVariables();
			for (int i = 0; i < m_al.size(); i++) {
				alTSChildren.add((Variable) m_al.elementAt(i));
			}
			m_al = m_map.getFeatureMaps();

			for (int i = 0; i < m_al.size(); i++) {
				alTSChildren.add((FeatureMap) m_al.elementAt(i));
			}
			m_al = m_wrkTable.getColumns();
			for (int i = 0; i < m_al.size(); i++) {
				alTSChildren.add((Column) m_al.elementAt(i));
			}
			// The store is not called when nothing was collected.
			if (alTSChildren.size() > 0) {
				((MdObjectStore) m_step.getObjectStore()).removeObjectsFromStore(alTSChildren);
			}
		} catch (MdException mdEx) {
			MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
		}

	}
	
	/**
	 * onTemplateEvent
	 * Not coded - does nothing
	 */
	public void onTemplateEvent(ChangeEvent evt, CMetadata cm) {

	}

	/**
	 * onBeforeDrop
	 * @return always true
	 * @param mdos
	 */
	public boolean onBeforeDrop(MdObjectStore mdos) {
		return true;

	}

	/**
	 * onAfterDrop
	 * @return always true
	 * @param mdos
	 */
	public boolean onAfterDrop(MdObjectStore mdos) {
		return true;

	}

	/**
	 * The stateChanged method
	 * @param evt
	 */
	public void stateChanged(ChangeEvent evt) {
	}
	
	/**
	 * getRemoveXML
	 * Return the XML for a Removal Processing
	 * @return XML string
	 */
	public String getRemoveXML() {
		// Skeleton of element names only: every element is empty or holds only other elements,
		// with no attributes or values.
		StringBuffer bfr = new StringBuffer();
		bfr.append("<TransformationStep>");
		bfr.append("<Extensions/>");
		bfr.append("<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>");
		bfr.append("<SourceCode/>");
		bfr.append("<SuccessorDependencies/>");
		bfr.append("<PredecessorDependencies/>");
		bfr.append("<Properties/>");
		bfr.append("<PropertySets><PropertySet><Properties/></PropertySet></PropertySets>");
		bfr.append("<Transformations><ClassifierMap>");
			bfr.append("<FeatureMaps><FeatureMap><SubstitutionVariables/></FeatureMap></FeatureMaps>");
			bfr.append("<ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets>");
			bfr.append("<SubstitutionVariables/>");
			bfr.append("<AssociatedRowSelector/>");
		bfr.append("</ClassifierMap></Transformations>");
		bfr.append("</TransformationStep>");
	
		return bfr.toString();
	}

	/**
	 * Like getRemoveXML, it lists element names only; under Transformations it names just the
	 * classifier map's WorkTable target, with no columns or feature maps.
	 */
	public String getCopyXML() {
		StringBuffer bfr = new StringBuffer();
		bfr.append("<TransformationStep>");
			bfr.append("<UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype>");
			bfr.append("<Notes/><Documents/><ComputeLocations/>");
			bfr.append("<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup>");
			bfr.append("<SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties>");
			bfr.append("<Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations>");
		bfr.append("</TransformationStep>");
		
		return bfr.toString();
	}


}
