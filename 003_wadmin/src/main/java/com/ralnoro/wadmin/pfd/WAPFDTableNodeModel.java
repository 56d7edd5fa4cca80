package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Variable;
import com.ralnoro.metadata.impl.ExternalTableImpl;
import com.ralnoro.metadata.impl.PhysicalTableImpl;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.SASLoader;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This is the process flow diagram model for a table node. It handles dropping the table on the
 * canvas, a node or a template, making it an output with its loader, and deleting it along with
 * its links.
 */
public class WAPFDTableNodeModel extends WAPFDNodeModel
{

	/**
	 * @param parentPanel com.ralnoro.wadmin.pfd.PFDPanel
	 * @param metaObj CMetadata
	 */
	public WAPFDTableNodeModel(PFDPanel parentPanel, CMetadata metaObj)
	{
		super(parentPanel, metaObj);
	}

	/**
	 * @param store com.ralnoro.metadata.MdObjectStore
	 * @param metaObj com.ralnoro.metadata.CMetadata
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 * @exception com.ralnoro.metadata.MdException
	 */
	public void addNode(MdObjectStore store, CMetadata metaObj) throws PFDException, MdException {
		
		//a column stands for its table
		if (metaObj instanceof Column) {
			metaObj = ((Column)metaObj).getTable();
		}

		CMetadata metaA2;
		
		if (metaObj instanceof Classifier) {
			metaA2 = (Classifier)metaObj;
		} else {
			// Any non-Classifier object is rebuilt in the given store from its name, type and
			// FQID. The result is cast to DataTable, so the type must produce one.
			metaA2 = (DataTable)MdObjectFactory.createComplexMetadataObject(store, null, metaObj.getName(), metaObj.getCMetadataType(), metaObj.getFQID(), null);
		}
		  
		if (metaA2 instanceof Classifier){
			((DataTable)metaA2).getColumns();
		}		             
		
		//this sets the base metadata object for any given tableNodeModel.
		updateObjectWithOMAView((Classifier)metaA2, m_parentPanel.getOwningView());
	  
		// The id is taken from the object after the view update, before the view node is made.
		this.m_objectID = metaA2.getFQID();
		  
		this.makeViewNode((Classifier)metaA2);

		this.m_viewNode.addNode();
	}

	protected void makeViewNode(Classifier  metaA2)
	{
		this.m_viewNode = new WAPFDTableNode(new Point(0, 0), WAdminResource.getTypeIcon(metaA2.getCMetadataType(), false), metaA2.getName(), this, m_parentPanel);
		
	}
	/**
	 * @param metaObj The metadata object of the table (or of one of its columns) that we are dropping in
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 * @exception com.ralnoro.metadata.MdException
	 */
	public void addNode(CMetadata metaObj) throws PFDException, MdException {
		
		Classifier table = null;
		// For dropping in columns of various tables
		if (metaObj instanceof Column) {
			table = ((Column)metaObj).getTable();
		} else {
			table = (Classifier)metaObj;
		}
		
		this.makeViewNode(table);
		
		this.m_viewNode.addNode();
		
	}
	/**
	 * @param store The object store
	 * @param selectedNode The node that we dropped on
	 * @param nodeArray List of currently selected metadata items (like columns/tables)
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */
	public void handleLocation(MdObjectStore store, PFDPrimitive selectedNode, ArrayList nodeArray)
				throws MdException, PFDException
	{		
		handleLocation(store,selectedNode, nodeArray, null);
	}
	/**
	 * @param store The object store
	 * @param selectedNode The node that we dropped on
	 * @param nodeArray List of currently selected metadata items (like columns/tables)
	 * @param source Passed on when connecting the new loader to the selected transform
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */	
	public void handleLocation(MdObjectStore store, PFDPrimitive selectedNode, ArrayList nodeArray, CMetadata source)
 		throws MdException, PFDException {
		
		DataTable table = (DataTable)this.getMetadataObject(store);
		// 0 is the canvas, 1 a node, 2 a link and 4 a template. Any other value, 3 included, ends
		// in the default rejection.
		int loc = this.getintLogicalLocation(selectedNode);
		switch (loc) {
			case 0 : // dropped on the canvas
				//we dropped a table in a new location on the canvas... so just add the table to the canvas and associate all columns selected with the node.
				if (this.isOutputTable()) {
					//make sure that we just delete the node.. nothing should ever be done.
					this.m_viewNode.deleteNode();
					// Only the view node is removed, so a table that is already an output is
					// taken off the canvas and the drop still fails.
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_TABLEALREADYOUTPUT.txt");
				} else {
					WAPFDTransformNodeModel templateModel = addTableToCanvas(store, table); // this adds the table to the canvas
					
					TransformationStep m_localObject = (TransformationStep)templateModel.getMetadataObject(store);
					
					templateModel.updateTemplateVisual(m_localObject); // this updates the template for the visual
				}
				break;
			case 1 : // dropped on a node
				if (selectedNode instanceof WAPFDTableNode || selectedNode instanceof WAPFDTransformLoaderNode) {
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				} else {
					WAPFDTransformNodeModel selectedNodeModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)selectedNode).getWAPFDNodeModel();
					// make sure this node does not have templates showing otherwise we can't drop this table on it
					// (space side 0 is the input side, 1 the output side)
					if (selectedNodeModel.isMultiInputNode() && selectedNodeModel.fNodeHasSpace(store, 0) && ((WAPFDTransformNode)selectedNodeModel.getViewNode()).getShowingInputTemplates() > 0) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					} else if (selectedNodeModel.isMultiOutputNode() && selectedNodeModel.fNodeHasSpace(store, 1) && ((WAPFDTransformNode)selectedNodeModel.getViewNode()).getShowingOutputTemplates() > 0) {
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					} else if (!selectedNodeModel.isMultiInputNode() && !selectedNodeModel.isMultiOutputNode()) {
						// A transform that is neither multi-input nor multi-output never accepts a
						// dropped table.
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
					} else {
						//simple links
						if (selectedNodeModel.fNodeHasSpace(store, 0) && !selectedNodeModel.isMultiOutputNode()) {
							//associate the table node with the input of the selected transform
							selectedNodeModel.connectNodeMetadata(store, this.getViewNode(), (WAPFDNodeInterface)selectedNode, nodeArray);
													
							//Draw a link to the newly added... 
							new WAPFDLink(this.getViewNode(), (WAPFDTransformNode)selectedNode, m_parentPanel);						
						} else if (this.isOutputTable()) {
							// The view is refreshed before each rejection, so the canvas is
							// redrawn after the failed drop.
							m_parentPanel.updateView();
							throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
						} else {
							if (!selectedNodeModel.fNodeHasSpace(store, 1)) {
								m_parentPanel.updateView();
								// The output side needs space before a new loader is built.
								// Otherwise no loader or link is created.
								throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");								
							} else {
								WAPFDTransformNodeModel templateModel = addTableToCanvas(store, table);
								//update the metadata object
							
								templateModel.connectNodeMetadata(store, 
																 (WAPFDTransformNode)(selectedNode), 
																 templateModel.getViewNode(), nodeArray, source);
							
								//draw the link
								new WAPFDLink((WAPFDTransformNode)selectedNode, templateModel.getViewNode(), m_parentPanel);
							}
						}

						// Automatic mappings run only after one of the link branches above has
						// succeeded.
						MappingUtil.doAutomaticMappings(table);
						
					}					
				}
				
				break;
			case 2 : // dropped on a link
				// dropping a table here is not allowed
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");
			case 4 : // dropped on a template
				WAPFDTemplateNode templ = (WAPFDTemplateNode)selectedNode;
				WAPFDTemplateNodeModel model = (WAPFDTemplateNodeModel)templ.getWAPFDNodeModel();
				TransformationStep step = model.getAssociatedStep(store);
												
				// check if this is an output table
				if (this.isOutputTable()) {
					// A table may not be dropped on the template of the step that already loads
					// it. Only the first step of its first target classifier map counts as its
					// loader.
					TransformationStep tableLoader = getTableLoader((Job)this.m_activeJob, table);
					if (tableLoader != null && tableLoader.getFQID().equals(step.getFQID())) {
						m_parentPanel.updateView();
						throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");						
					}
				}

				// Any template type other than 1 is treated as a connect node and links straight
				// to this table node.
				if (model.getTemplateType(store) == 1) { // real transform
					// check to see if this table is an output table  - if so we can't drop it on a template as we have already dropped it... 
					if (this.isOutputTable()) {
						m_parentPanel.updateView();						
						throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");						
					} else {
						// A null result means the template's step is already a loader. The table
						// node itself then replaces the template, and no step precedences are
						// added.
						WAPFDTransformNodeModel templateModel = addTableToCanvas(store, table, model.getAssociatedStep(store));

						if (templateModel != null) {
							//hook up the metadata object
							model.connectNodeMetadata(store, templateModel.getViewNode(), null, nodeArray);							
							
							//Replace the templates that were hooked up to this with it...							
							templ.replaceTemplateNode((WAPFDNode)templateModel.getViewNode());
														
							// hook up the SPs on the templateModel...
							updateTableInputs(table, templateModel, store, (TransformationStep)templateModel.getMetadataObject(store));
						} else {
							//this table was already associated w/ this transform... 
							model.connectNodeMetadata(store, this.getViewNode(), null, nodeArray);								
							//Replace the templates that were hooked up to this with it...							
							templ.replaceTemplateNode((WAPFDNode)this.getViewNode());
						}
					}
				} else { // connect node 
					//hook up the metadata object
					model.connectNodeMetadata(store, this.getViewNode(), null, nodeArray);								
					//Replace the templates that were hooked up to this with it...							
					templ.replaceTemplateNode((WAPFDNode)this.getViewNode());
				}

				MappingUtil.doAutomaticMappings(table);

				break;
			default :
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		}
	}
	/**
	 * @param store The object store
	 * @param table The table that we are adding as an output
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */
	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore store, DataTable table) throws MdException, PFDException {
		return addTableToCanvas(store, table, null);
	}
	/**
	 * @param store The object store
	 * @param table The table that we are adding as an output
	 * @param transform An existing transform, or null
	 * @return the new loader node model, or null when the transform is already a loader
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */
	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore store, DataTable table, TransformationStep transform) throws MdException, PFDException {
		// The activity used below is always the job's first activity, so the job must have at
		// least one.
		WAPFDTransformLoaderNodeModel loadNode = null;

		// add in the activity
		TransformationActivity activity = (TransformationActivity)MdObjectFactory.createComplexMetadataObject(store, (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0));

		// Any role containing "Loader" counts as an existing loader. In that case no loader is
		// created and no link drawn: the caller puts the table in place of the loader's template,
		// whose link from the loader then leads to the table.
		if (transform != null && transform.getTransformRole().indexOf("Loader") != -1 ) {
			// the loader is already on the canvas and linked to its template

		} else {
			// Physical tables get a SASLoader and external tables a FileWriter. These are the only
			// table kinds that get a loader node.
			if (table instanceof PhysicalTableImpl) {
				//This node is not being added as a template it is a real node so we need to have the transform real hookup
				SASLoader waloader = new SASLoader();
				loadNode = (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(m_parentPanel, m_activeJob, store, activity, table,waloader);
			} else if (table instanceof ExternalTableImpl) {
				FileWriter fileWriter = new FileWriter();

				loadNode =  (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(m_parentPanel, m_activeJob, store, activity, table,fileWriter);
			}

			/**
				Draw the link to the new node
				*/
			new WAPFDLink(loadNode.getViewNode(), this.getViewNode(), m_parentPanel);
		}
		// add this to the output association
		activity.getTransformationTargets(false).add(table);
		// In both branches the table has already been added as a target of the job's first
		// activity. The return value is null when the transform was already a loader.
		return loadNode;
	}
	/**
	 * @return whether this table is a target of any activity of the active job
	 * @exception com.ralnoro.metadata.MdException
	 */
	public boolean isOutputTable() throws MdException
	{
		// This is true when any activity of the active job lists this table as a target, compared
		// by FQID. The break leaves only the inner loop.
		boolean foundItem = false;
	
		AssociationList activities = ((Job)m_activeJob).getJobActivities(false);

		for (int lp = 0; lp < activities.size(); lp++) {

			TransformationActivity ta = (TransformationActivity)activities.elementAt(lp);

			AssociationList targetClassifierMaps = ta.getTransformationTargets(false);

			for (int lp2 = 0; lp2 < targetClassifierMaps.size(); lp2++) {

				CMetadata assoc = (CMetadata)targetClassifierMaps.elementAt(lp2);

				if (assoc.getFQID().compareTo(this.getMetadataObject().getFQID()) == 0) {
					foundItem = true;
					break;
				}
			}
		}
		return foundItem;
	}


	/**
	 * Removes this table from the targets of the first activity that has it.
	 * @return whether the table was found
	 * @exception com.ralnoro.metadata.MdException
	 */
	public boolean removeThisTableAsAnOutputTable(DataTable inter) throws MdException
	{
		// Matching uses the FQID of this model's own metadata object. Only the first occurrence is
		// removed, in the first activity that holds it.
		boolean foundItem = false;
	
		AssociationList activities = ((Job)m_activeJob).getJobActivities(false);

		for (int lp = 0; lp < activities.size(); lp++) {

			TransformationActivity ta = (TransformationActivity)activities.elementAt(lp);

			AssociationList targetClassifierMaps = ta.getTransformationTargets(false);

			for (int lp2 = 0; lp2 < targetClassifierMaps.size(); lp2++) {

				CMetadata assoc = (CMetadata)targetClassifierMaps.elementAt(lp2);

				if (assoc.getFQID().compareTo(this.getMetadataObject().getFQID()) == 0) {
					foundItem = true;
					targetClassifierMaps.remove(lp2);
					break;
				}
			}

			if (foundItem) {
				break;
			}
		}
		return foundItem;
	}
	
	
	/**
	 * @return whether the classifier is a target of any activity of the job
	 * @exception com.ralnoro.metadata.MdException
	 */
	public static boolean isOutputTable(Job m_activeJob, Classifier inter) throws MdException
	{
		boolean foundItem = false;
		
		AssociationList activities = m_activeJob.getJobActivities(false);

		for (int lp = 0; lp < activities.size(); lp++) {

			TransformationActivity ta = (TransformationActivity)activities.elementAt(lp);

			AssociationList targetClassifierMaps = ta.getTransformationTargets(false);

			for (int lp2 = 0; lp2 < targetClassifierMaps.size(); lp2++) {

				CMetadata assoc = (CMetadata)targetClassifierMaps.elementAt(lp2);

				if (assoc.getFQID().compareTo(inter.getFQID()) == 0) {
					foundItem = true;
					break;
				}
			}
		}
		return foundItem;
	}
	
	/**
	 * @return the first step of the table's first target classifier map, or null if there is none
	 * @exception com.ralnoro.metadata.MdException
	 */
	public static TransformationStep getTableLoader(Job m_inter, Classifier sourceTable) throws MdException {
		
		// Only the first target classifier map and its first step are looked at. With no target
		// map the result is null.
		AssociationList cm_list =  sourceTable.getTargetClassifierMaps(false);
		
		if (cm_list.size() == 0) {
			return null;
		} else {
			ClassifierMap	target_CM = (ClassifierMap)cm_list.elementAt(0);
			
			TransformationStep step = (TransformationStep) target_CM.getSteps(false).elementAt(0);
			
			return step;
		}
	}
	/**
	 * @return whether the object with this id is a target of any activity of the job
	 * @exception com.ralnoro.metadata.MdException
	 */
	public static boolean isOutputTable(Job m_activeJob, String id) throws MdException
	{
		boolean foundItem = false;
		
		AssociationList activities = m_activeJob.getJobActivities(false);

		for (int lp = 0; lp < activities.size(); lp++) {

			TransformationActivity ta = (TransformationActivity)activities.elementAt(lp);

			AssociationList targetClassifierMaps = ta.getTransformationTargets(false);

			for (int lp2 = 0; lp2 < targetClassifierMaps.size(); lp2++) {

				CMetadata assoc = (CMetadata)targetClassifierMaps.elementAt(lp2);

				if (assoc.getFQID().compareTo(id) == 0) {
					foundItem = true;
					break;
				}
			}
		}
		return foundItem;
	}
	
	/**
	 * Rejects reconnecting onto a node when this table is already an output table.
	 * @param source The node that we are trying to attach a link to.
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 * @exception com.ralnoro.metadata.MdException
	 */
	public void checkReconnectLocation(PFDPrimitive source) throws PFDException, MdException {
		
		// Only drops on a node are checked. Every other location is accepted without checks.
		switch (this.getintLogicalLocation(source)) {
			case 1 : // dropped on a node
				
				if (this.isOutputTable()) {
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATEOUTPUTTABLE.txt");
				}
				break;
			default :
				break;
		}
	}
	
	/**
	 * Adds this table as an output of the active job.
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */
	public void makeOutput() throws MdException, PFDException {
			
		MdObjectStore store = (MdObjectStore)m_activeJob.getObjectStore();
		
		DataTable table = (DataTable)getMetadataObject(store);
		
		// add in the new table as an output
		WAPFDTransformNodeModel loaderNode = addTableToCanvas(store,table);

		// With no transform given, the loader branch is never taken, so a loader model comes back
		// for physical and external tables.
		TransformationStep transform = (TransformationStep)loaderNode.getMetadataObject(store);
		
		loaderNode.updateTemplateVisual(transform); // this updates the template for the visual

		// add SP's
		updateTableInputs(table, loaderNode, store, transform);

	}
	
	public void updateTableInputs(DataTable table, WAPFDTransformNodeModel loaderNode, MdObjectStore store, TransformationStep transform) throws MdException {
		
		// Keys are the FQIDs of inbound transforms that have more than one transformation, so such
		// a transform gets its step precedence hooked up only once. Transforms with one
		// transformation or fewer are never recorded and are handled on every source map. Example:
		// two source maps both coming from a transform with 2 transformations give one hookupSP
		// call, not two.
		HashMap addedFiles = new HashMap();
			
		if (table.getSourceClassifierMaps(false).size() >  0) {
			// add the SP on the mapping
			CMetadata sourceClassMap = null;

			// The source classifier maps are fetched again on each pass, and each map is taken to
			// have at least one step.
			for (int lp = 0; lp < table.getSourceClassifierMaps(false).size(); lp++) {
				
				sourceClassMap = (CMetadata)table.getSourceClassifierMaps(false).elementAt(lp);

				// get the inbound transform
				TransformationStep inboundTransform = (TransformationStep)((ClassifierMap)sourceClassMap).getSteps(false).elementAt(0);

				// Attempt to do only a single link per transform
				if (inboundTransform.getTransformations(false).size() <= 1 || addedFiles.get(inboundTransform.getFQID()) == null) {

					// The step precedence is hooked up unless the inbound transform's first
					// successor dependency already has the target transform as its first
					// predecessor. A null transform always counts as not linked, so hookupSP is
					// then called with null.
					boolean hasSuccLink = false;

					if (inboundTransform.getSuccessorDependencies(false).size() > 0) {
						StepPrecedence sp = (StepPrecedence)inboundTransform.getSuccessorDependencies(false).elementAt(0);
						if (sp.getPredecessors().size() > 0 && transform != null && ((CMetadata)sp.getPredecessors().elementAt(0)).getFQID().equals(transform.getFQID())) {
							hasSuccLink = false;
						} else {
							hasSuccLink = true;
						}
					} else {
						hasSuccLink = true;
					}

					if (hasSuccLink) {
						loaderNode.hookupSP(store, transform, inboundTransform);
					}

					if (inboundTransform.getTransformations(false).size() > 1) {
						addedFiles.put(inboundTransform.getFQID(), inboundTransform.getFQID());
					}
				}
			}
		}
	}

	public void showProperties()
	{
		CMetadata metaObj = this.getMetadataObject();
		
		// Properties are shown for a copy built in a fresh object store, not for this model's
		// object.
		MdObjectStore store = MdObjectFactory.createObjectStore();
		
		CMetadata realOne = MdObjectFactory.createComplexMetadataObject(store, (MdObjectStore)null, metaObj);

		this.m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(realOne, "com.ralnoro.wadmin.visuals.", "View").getFrame());
	}	
	/**
	 * @param inputTemplateNodes java.util.ArrayList
	 * @exception com.ralnoro.metadata.MdException
	 * @exception com.ralnoro.wadmin.pfd.PFDException
	 */
	public void deleteFromOtherNode(ArrayList inputTemplateNodes) throws MdException, PFDException {
				
		DataTable dataTable = (DataTable)getMetadataObject();
						
		// A table that is still the target of a classifier map keeps its place as an output.
		if (dataTable.getTargetClassifierMaps(false).size() > 0) {
			//the table is still loaded by a transform (simply ignore)
			return;
		} else {
			//otherwise drop it as an output
			if (isOutputTable())
				removeThisTableAsAnOutputTable(dataTable);
		}
		
	}	

	public void delete(ArrayList broadCastNodes) throws MdException, PFDException {
				
		DataTable dataTable = (DataTable)getMetadataObject();
						
		// Both cleanups run before the output check, so they apply to every deleted table.
		removeFMs(dataTable);
		
		removeSubVars(dataTable);
		
		// check to see if this is an output table
		if (isOutputTable()) {
			String id = dataTable.getFQID();
			// Unlike isOutputTable, only the first activity's targets are searched here. Only the
			// first match is removed.
			TransformationActivity transformAct = (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0);
			for (int lp = 0; lp < transformAct.getTransformationTargets(false).size(); lp++) {
				CMetadata found = (CMetadata)transformAct.getTransformationTargets(false).elementAt(lp);
				if (found.getFQID().equals(id)) {
					transformAct.getTransformationTargets(false).remove(lp);
					break;
				}
			}

			Vector links = this.m_viewNode.getOutputLinks();
			Vector inputs = this.m_viewNode.getInputLinks();
			
			for (int lp = 0; lp < inputs.size(); lp++) {
				WAPFDLink oneLink = (WAPFDLink)inputs.elementAt(lp);
				WAPFDNode realNode = oneLink.doDeleteInputLink(broadCastNodes);
				// Each input link that yields a loader node removes the table's target classifier
				// map at index 0 before that loader is deleted.
				if (realNode != null) {
					//this is loaderNode - so we definitely need to delete it
					dataTable.getTargetClassifierMaps(false).remove(0); // remove the target mapping

					((WAPFDTransformLoaderNodeModel)(realNode.getWAPFDNodeModel())).deleteFromTable(broadCastNodes);
				}
			}
			// remove the classifierMap
			for (int lp = dataTable.getSourceClassifierMaps(false).size() - 1; lp > -1; lp--) {
				// Removing from the end keeps the lower indexes valid as the list shrinks.
				dataTable.getSourceClassifierMaps(false).remove(lp);
			}

			for (int lp = 0; lp < links.size(); lp++) {
				WAPFDLink oneLink = (WAPFDLink)links.elementAt(lp);
				WAPFDNode realNode = oneLink.doDeleteOutputLink(broadCastNodes);
				if (realNode != null) {
					if (realNode instanceof WAPFDTransformNode) {
						// remove the link that attached this mapping to the other tables
						MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)((WAPFDTransformNode)realNode).getMetadataObject(), dataTable); 
					}
					
					realNode.deleteFromOtherNode(broadCastNodes);
				}
			}
			
		} else {

			// remove the classifierMap
			for (int lp = dataTable.getSourceClassifierMaps(false).size() - 1; lp > -1; lp--) {
				dataTable.getSourceClassifierMaps(false).remove(lp);
			}

			Vector links = this.m_viewNode.getOutputLinks();
			
			for (int lp = 0; lp < links.size(); lp++) {
				WAPFDLink oneLink = (WAPFDLink)links.elementAt(lp);
				WAPFDNode realNode = oneLink.doDeleteOutputLink(broadCastNodes);
				if (realNode != null) {
					if (realNode instanceof WAPFDTransformNode) {
						// remove the link that attached this mapping to the other tables
						MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)((WAPFDTransformNode)realNode).getMetadataObject(), dataTable); 
					}
					
					realNode.deleteFromOtherNode(broadCastNodes);
				}
			}
		}

		//at the very end remove the node
		this.m_viewNode.deleteNode();

	}

	/**
	 * This flushes the associated objects of the table's own variables and of every variable of
	 * each of its columns.
	 */
	private void removeSubVars(DataTable dataTable) throws MdException {
		Variable var = null;

		AssociationList vars = dataTable.getVariables(false);
		for (int lp =0; lp < vars.size(); lp++) {
			var = (Variable)vars.get(lp);
			var.getAssociatedObjects(false).flushAll();
		}

		AssociationList columns = dataTable.getColumns(false);
		for (int lp = 0; lp < columns.size(); lp++) {

			vars = ((Column)columns.get(lp)).getVariables(false);
			for (int lp2 =0; lp2 < vars.size(); lp2++) {
				var = (Variable)vars.get(lp2);
				var.getAssociatedObjects(false).flushAll();
			}
		}
	}

}
