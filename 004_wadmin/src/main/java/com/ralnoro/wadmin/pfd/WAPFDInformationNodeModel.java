/*
 * Models a process-designer node whose metadata object is a Transformation: it picks an icon from
 * the transform role, builds the view node, and reacts to drops, deletes and link changes. The
 * addNode overloads either create a full Transformation in a store or wrap an existing one, then
 * set m_viewNode through makeViewNode. handleLocation, delete and disconnectNodeMetadata all read
 * m_viewNode. Deleting first detaches the transformation from TransformationStep sources and
 * targets and removes the targets' step precedences, then deletes links and finally the view node.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
// The process designer's node models (WAPFDTableNodeModel) work on the local metadata types.
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * NOTE:  This is used to represent IMAP / MQ transforms.
 * 
 *
 */
public class WAPFDInformationNodeModel extends WAPFDTableNodeModel {
	
	/**
	 * The resource bundle for this class.
	 */
	private static WAdminResource m_bundle = new WAdminResource(WAPFDInformationNodeModel.class);
	/**
	 * No view node exists until one of the addNode overloads calls makeViewNode.
	 */
	public WAPFDInformationNodeModel(PFDPanel parentPanel, CMetadata object) {
		super(parentPanel, object);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.pfd.WAPFDTableNodeModel#getIcon(com.ralnoro.metadata.remote.CMetadata)
	 */
	protected ImageIcon getIcon(CMetadata object) {
		// Only Transformation objects are checked for a role; any other object, or a role naming
		// neither IMAP nor MQ, falls through to the user-exit step icon.
		if (object instanceof Transformation) {
			try {
				String role = ((com.ralnoro.metadata.remote.Transformation)object).getTransformRole();
				// indexOf matches a substring anywhere in the role, and IMAP is tested first, so a
				// role containing both markers gets the IMap icon.
				if (role.indexOf(PFDUtil.PFD_TRANSFORMROLE_IMAP)>-1){
					return m_bundle.getImageIcon("PFD.IMap.image");
				}
				if (role.indexOf(PFDUtil.PFD_TRANSFORMROLE_MQ)>-1){
					return m_bundle.getImageIcon("PFD.MQ.image");
				}
			} catch (RemoteException re) {
				// After the workspace handles a remote failure, control falls through and the
				// default icon is returned.
				com.ralnoro.workspace.Workspace.handleRemoteException(re);
			} 
		}
		return m_bundle.getImageIcon("SASUserExit.StepOut.image");
	}
	public void addNode(MdObjectStore newStore, CMetadata nodeBeingAdded) throws PFDException, MdException{
		try {

		// Builds a complete transformation in newStore from the dropped object; the cast expects
		// the factory to return a Transformation.
		Transformation transform = (Transformation)com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(newStore, nodeBeingAdded);
		
		// Loads the transformation's related metadata through the OMI utility, passing a depth of
		// 8, before the owning view is applied.
		com.ralnoro.workspace.Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(transform,null,null,null,8);
		updateObjectWithOMAView(transform,m_parentPanel.getOwningView());
		// The new object's fully qualified ID becomes this model's object ID before the view node
		// is built.
		m_objectID = transform.getFQID();
		makeViewNode(transform);
		m_viewNode.addNode();	
		} catch (RemoteException re) { com.ralnoro.workspace.Workspace.handleRemoteException(re); }
	}
	protected void makeViewNode(Transformation transform) throws MdException{
		ImageIcon iconToUse = getIcon(transform);
		m_viewNode = new WAPFDInformationNode(new Point(0,0),iconToUse,transform.getName(), this, m_parentPanel);
	}
	/**
	 * Wraps an existing Transformation without creating anything in a store; any other CMetadata
	 * type fails the cast.
	 */
	public void addNode(CMetadata transformNodeBeingAdded) throws PFDException, MdException{
		makeViewNode((Transformation)transformNodeBeingAdded);		
		m_viewNode.addNode();	// replace with graphical object (icon) when they drop it.
	}
	public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws MdException, PFDException{	
		
		// Only logical location 4, a template node, is accepted; locations 0, 1, 2 and any other
		// value throw PFDException with the invalid-drop key.
		switch (getintLogicalLocation(primLogicalLocation)){
		case 0:
			// PFD node ..- no...
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		case 1:
			// Link
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		case 2:
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		case 4:
			// template node.
			WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
			WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
			int type = templateModel.getTemplateType(newStore);
			if (type == 1){
				// The metadata is connected to the template before the template node is swapped
				// for this model's view node, whichever template type is returned.
				templateModel.connectNodeMetadata(newStore,this.getViewNode(), null, affectedObjects);
				templateNode.replaceTemplateNode((WAPFDNode)getViewNode());					
			} else {
				templateModel.connectNodeMetadata(newStore,this.getViewNode(), null, affectedObjects);
				templateNode.replaceTemplateNode((WAPFDNode)getViewNode());					
			}
			break;	
		default:
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		}

	}
	public void delete(ArrayList affectedObjects) throws MdException, PFDException {
		// Can delete.
		Transformation transform = (Transformation)getMetadataObject();
		// Collects the steps that consumed this transformation so their step precedences can be
		// removed after the associations are cut.
		ArrayList targetTSobjects = new ArrayList();
	
		// Remove the associations to the transformation steps.
		for (int j = transform.getTransformationSources(false).size()-1; j > -1 ; j--){
			Root object = (Root)transform.getTransformationSources(false).get(j);
			if (object.getCMetadataType().equalsIgnoreCase("TransformationStep")){
				TransformationStep ts = (TransformationStep)object;
				ts.getSourceTransformations(false).remove(transform);
			}
		}
		// Same backward walk over targets, and each TransformationStep found is also kept for
		// precedence removal.
		for (int j = transform.getTransformationTargets(false).size()-1; j > -1 ; j--){
			Root object = (Root)transform.getTransformationTargets(false).get(j);
			if (object.getCMetadataType().equalsIgnoreCase("TransformationStep")){
				TransformationStep ts = (TransformationStep)object;
				ts.getTargetTransformations(false).remove(transform);
				targetTSobjects.add(ts);
			}
		}			
		// Go through and delete the SPs..
		for (int f = 0; f < targetTSobjects.size(); f++){
			TransformationStep step = (TransformationStep)targetTSobjects.get(f);
			if (step.getSuccessorDependencies().size() >0){
				int num = step.getSuccessorDependencies(false).size()-1;
				for (int t = num; t > -1 ; t--){
					removeSP((MdObjectStore)step.getObjectStore(), (StepPrecedence)step.getSuccessorDependencies(false).get(t));
				}
			}
		}
		// For each node in this, need to make sure to reset the visual..
		
		Vector outputLinks = m_viewNode.getOutputLinks();
		// Deleting an output link returns the node at its other end unless that node is also going
		// away; the surviving node is cast to a transform node model over a TransformationStep and
		// its template visual is refreshed.
		for (int i = 0; i < outputLinks.size(); i++){
			WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(i);
			WAPFDNode returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
			if (returningToNode != null){
				WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningToNode.getWAPFDNodeModel();
				nodeModel.updateTemplateVisual((TransformationStep)nodeModel.getMetadataObject());
			}
		}
		Vector inputLinks = m_viewNode.getInputLinks();
		// Input links get the same treatment as output links.
		for (int i = 0; i < inputLinks.size(); i++){
			WAPFDLink inputLink = (WAPFDLink)inputLinks.elementAt(i);
			WAPFDNode returningFromNode = inputLink.doDeleteInputLink(affectedObjects);  // returningFromNode will return null if its getting deleted
			if (returningFromNode != null){
				WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();
				nodeModel.updateTemplateVisual((TransformationStep)nodeModel.getMetadataObject());
			}
		}

		// The view node is removed only after the metadata associations and the links are gone.
		m_viewNode.deleteNode();
	}

	/**
	 * Reads the from node's metadata as a TransformationStep and delegates with toTransformation
	 * and both association properties passed as null.
	 */
	public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, TransformationStep toTransformation, AssociationProperty deletedTableAssocProp, AssociationProperty assocProp) throws MdException, RemoteException, PFDException{
		CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
		TransformationStep step = (TransformationStep)fromNodeObject;
		connectNodeMetadata(newStore,step, toNode, null, null, null);
	}

	public void connectNodeMetadata(MdObjectStore newStore, TransformationStep fromTransformation, WAPFDNodeInterface toNode, TransformationStep toTransformation, AssociationProperty deletedTableAssocProp, AssociationProperty assocProp) throws MdException, RemoteException, PFDException{
		CMetadata toNodeObject = toNode.getWAPFDNodeModel().getMetadataObject(newStore);
		// Type names are compared case-insensitively; any target that is not a Transformation
		// leaves the metadata untouched.
		if (!toNodeObject.getCMetadataType().equalsIgnoreCase("Transformation"))
			return;
		// With both steps given, toTransformation is added to the from step's sources; through the
		// overload above toTransformation is null, so neither this block nor the next runs.
		if (fromTransformation != null && toTransformation != null){
			TransformationStep fromstep = fromTransformation;
			fromstep.getTransformationSources().add(toTransformation);
		}
		// Also hook up the step precedence to the step that follows this one.
		if (toTransformation != null && toTransformation.getTargetTransformations().size() > 0){
			TransformationStep nextTS = (TransformationStep)toTransformation.getTargetTransformations().get(0);
			hookupSP(newStore,fromTransformation, nextTS);
		}
	}

	protected void disconnectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps) throws MdException, RemoteException, PFDException {
		// The from node's metadata must be a TransformationStep or the cast fails.
		TransformationStep fromStep = (TransformationStep)fromNode.getWAPFDNodeModel().getMetadataObject(newStore);
		
		Vector outputLinks = m_viewNode.getOutputLinks();
		// For each output link, the step at its far end is searched for the first successor
		// dependency whose first predecessor has fromStep's FQID; e.g. with SP1 (predecessor A)
		// and SP2 (predecessor fromStep), SP2 is removed.
		for (int j = 0; j < outputLinks.size(); j++){
			WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(j);
			WAPFDNode tempNode = (WAPFDNode)outputLink.getToNode();
			WAPFDNodeModel tempModel = tempNode.getWAPFDNodeModel();
			TransformationStep nextStep = (TransformationStep)tempModel.getMetadataObject(newStore);
			StepPrecedence stepPrec=null;
			// A far-end node with no metadata object is skipped.
			if (nextStep != null){
				for (int i = 0; i < nextStep.getSuccessorDependencies(false).size(); i++){
					StepPrecedence candidate = (StepPrecedence)nextStep.getSuccessorDependencies(false).elementAt(i);
					if (((CMetadata)candidate.getPredecessors(false).elementAt(0)).getFQID().compareTo(fromStep.getFQID()) ==0) {
						stepPrec = candidate;
						break;
					}
				}
				if (stepPrec != null)
					removeSP(newStore, stepPrec);
			}
		}
	}
	public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException, PFDException {
		// nothing special.
	}
}
