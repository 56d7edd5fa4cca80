/*
 * Diagram node for a job, whose properties open a job view and which allows properties and job
 * viewing but not data viewing. The static isValidLocation checks where a dragged job may land and
 * throws PFDException with a message key when it may not. Template-node drops are judged by the
 * transform owning the template. Link drops are judged by the link and its two end nodes. Drops
 * onto any other node are refused.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.transforms.control.Loop;
import com.ralnoro.wadmin.transforms.control.LoopEnd;
import com.ralnoro.wadmin.visuals.SASReturnCodeCheck;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * This handles drops of jobs on other nodes in the PFD..
 * 
 *
 */

public class WAPFDJobNode extends WAPFDTransformNode {
	protected static final WAdminResource m_bundle = new WAdminResource(WAPFDJobNode.class);
	public WAPFDJobNode(Point loc, ImageIcon image, String sCaption, WAPFDJobNodeModel model, PFDPanel parentPanel) {
			super(loc, image, sCaption, model, parentPanel);
	}


	
	public WAPFDJobNode(Point loc, Dimension dim, int prim, ImageIcon image, String sCaption, WAPFDJobNodeModel model, PFDPanel parentPanel) {
		super(loc,dim, prim, image, sCaption, model, parentPanel);			
	}

	
	public void showProperties() throws MdException, PFDException{
		// special properties for PFD.
		// WAPFDTransformNode.showProperties lets no RemoteException pass, so it is reported here.
		try {
		// The property view gets a copy of the node's metadata built in a fresh object store, not
		// the node's own object, and its frame is registered as a child of the panel.
		CMetadata iObj = getMetadataObject();
		MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
		CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore, null, iObj);
		m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.JobView",this.getClass().getClassLoader()).getFrame());
		} catch (RemoteException re) { Workspace.handleRemoteException(re); }
	}
	
	public boolean fCanViewData(){
		return false;
	}
	public boolean fCanShowProperties(){
		return true;
	}

	
	public boolean fCanViewJob(){
		return true;
	}
	// Validations for relationships.
	public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException{
		// this has to be from a pfd node-type object..
		if (primLogicalLocation == null )
			return;
		if (primLogicalLocation instanceof WAPFDTemplateNode){
			WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
			// The transform node model that owns the template decides what may be dropped on it.
			WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)(((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel());
			TransformationStep step = (TransformationStep)model.getMetadataObject();
			TransformInterface transformInterface = model.getTransformFromStep(step);
			AssociationProperty assocProp = (AssociationProperty)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getMetadataObject(); 
			// For transforms that limit types, the association name must contain ALL,
			// ClassifierSources, ClassifierTargets or Job; a name holding none of these is
			// rejected.
			if (transformInterface instanceof TransformLimitTypeInterface){
				String type = assocProp.getAssociationName();
				if (type.indexOf("ALL") ==-1 &&
					type.indexOf("ClassifierSources") ==-1&&
					type.indexOf("ClassifierTargets") ==-1	&&
					type.indexOf("Job")==-1  ){
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEJOB.txt");
				}
			} 
			// A template with any output links counts as an input template; one with none counts
			// as an output template.
			boolean fIsOutputTemplate = true;		
			if (templateNode.getOutputLinks().size()> 0 ){
				fIsOutputTemplate = false;
			}

			// Only three transform kinds accept a job: Loop on an output template, LoopEnd and
			// SASReturnCodeCheck on an input template; every other case throws the invalid-drop
			// exception.
			boolean bValidDrop = false;
			if (transformInterface instanceof Loop){
				if (fIsOutputTemplate){
					bValidDrop = true;
				}
			}
			if (transformInterface instanceof LoopEnd){
				if (!fIsOutputTemplate){
					bValidDrop = true;
				}
			}
			if (transformInterface instanceof SASReturnCodeCheck){
				if (!fIsOutputTemplate){
					bValidDrop = true;
				}
			}
			if (!bValidDrop){
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			// An output template is also refused if the transform lists the classifier-only drop
			// target among its valid drop targets.
			ArrayList validDropObjects = transformInterface.getValidDropTargets();
			for (int i =0; i < validDropObjects.size(); i++){
				int location = ((Integer)validDropObjects.get(i)).intValue();
				// check for classifier.
				//can only do it on input or output..
				if (location == TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue() && fIsOutputTemplate )
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");
			}			
				
		} else if (primLogicalLocation instanceof WAPFDLink){
			WAPFDLink existingLink = (WAPFDLink)primLogicalLocation;
			// A link drop needs a link that accepts metadata drops, a from node that is not a
			// loader node, and two compute-node ends, neither of which is a template node.
			if (!existingLink.isValidMetadataDropLocation())
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");
			
			WAPFDNodeInterface fromNode = existingLink.getWAFromNode();
			WAPFDNodeInterface toNode = existingLink.getWAToNode();
			if (fromNode instanceof WAPFDTransformLoaderNode)
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");
			if (fromNode instanceof WAPFDTransformComputeNode && toNode instanceof WAPFDTransformComputeNode){
				if (fromNode instanceof WAPFDTemplateNode || toNode instanceof WAPFDTemplateNode)
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");
			} else {
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOLINK.txt");
			}			
		} else if (primLogicalLocation instanceof WAPFDNode){
			// Any other node refuses the job; primitives that are neither templates, links nor
			// nodes pass without a check.
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTONODE.txt");
		}	
	}
}
