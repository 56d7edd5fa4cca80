package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Extension of a transform model for a loader transform.
 */
public class WAPFDTransformLoaderNodeModel extends WAPFDTransformNodeModel {

	public WAPFDTransformLoaderNodeModel(PFDPanel ParentPanel, CMetadata ActiveObject) {
		super(ParentPanel, ActiveObject);
	}

	public WAPFDTransformLoaderNodeModel(PFDPanel ParentPanel) {
		super(ParentPanel, null);
	}

	/**
	  * This is the overloaded version of the WAPFDNodeModel handleLocation for transforms,
	  * this is a special version for transformations that can have inputs as well as
	  * outputs!! It handles the job of "settingup" the inputs and outputs, invoking
	  * the connection of the transform with for each,
	  * and then calls up to the superclass's version to attach their visual node model.
	  */
	public void handleLocation(MdObjectStore oms, PFDPrimitive pfd, ArrayList allNodes) throws MdException, PFDException
	{
		// Location codes: 0 is self, 1 is input, 4 is output. Any other value is rejected.
		TransformationStep ts_thisStep = (TransformationStep)getMetadataObject(oms);
		switch (getintLogicalLocation(pfd)) 
		{
			case 0: //dropped on self
				updateTemplateVisual(ts_thisStep);
				break;
			case 1:{ //input
				// dropping on a table or another loader is not a valid location
				if (pfd instanceof WAPFDTableNode || pfd instanceof WAPFDTransformLoaderNode) {
					m_parentPanel.updateView();
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				WAPFDTransformNodeModel model = (WAPFDTransformNodeModel) ((WAPFDTransformNode) pfd).getWAPFDNodeModel();
				// The view is refreshed before each throw so the rejected drop is redrawn. A
				// target reporting free input space is rejected as a location. A target with no
				// free output space is rejected for lack of space.
				if (model.fNodeHasSpace(oms, 0)) {
					m_parentPanel.updateView();
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				} else if (!model.fNodeHasSpace(oms, 1)) {
					m_parentPanel.updateView();
					throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
				}
				// make the metadata link
				connectNodeMetadata(oms, (WAPFDTransformNode)pfd, getViewNode(), allNodes);
				// make the graphical link
				new WAPFDLink(model.getViewNode(), getViewNode(), m_parentPanel);
				// update your self and the new source table too
				updateTemplateVisual(ts_thisStep);
				// Maps onto the first target of the first classifier map. That target must be a
				// DataTable, or a ClassCastException is thrown.
				MappingUtil.doAutomaticMappings((DataTable)
					((ClassifierMap)ts_thisStep.getTransformations().elementAt(0)).getClassifierTargets(false).elementAt(0));
			} break;
      		case 4: //output
            	// Assumes the drop target is a template node. A template of type 0 is refused as
            	// an output.
            	if (((WAPFDTemplateNodeModel)((WAPFDTemplateNode) pfd).getWAPFDNodeModel()).getTemplateType(oms) == 0) {
					m_parentPanel.updateView();
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
            	}
        		super.handleLocation(oms, pfd, allNodes);
          		break;
			default: //not an acceptable place to drop, do nothing but dont delete
	    		throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
	   }
	}

/**
  * Since most transforms can only have one output, this implementation returns the
  * first one as these most closely match the tables attached to them.
*/

public Classifier findOutputClassifierOnThisStepToMapTo(TransformationStep ts_Step) throws MdException
{
	// Takes no object store, so it is a separate overload from the (oms, step) form. It throws if
	// there is no transformation or no target.
	Vector targets = ((ClassifierMap)ts_Step.getTransformations(false).elementAt(0)).getClassifierTargets(false);
	return (Classifier)targets.elementAt(0);
}

public void addNode(CMetadata ActiveObject) throws PFDException, MdException {
	// First, we make the viewNode - no input, no output
	m_viewNode = new WAPFDTransformLoaderNode(new Point(0,0), getIcon(ActiveObject), ActiveObject.getName(), this, m_parentPanel);
	// and ask it to place itself on the PFD canvas
	m_viewNode.addNode();
}

public void addNode(MdObjectStore oms, TransformInterface ti) throws PFDException, MdException
{
	ArrayList al_arrayInputLinks = new ArrayList();
	ArrayList al_arrayOutputLinks = new ArrayList();
	TransformationStep newStep = (TransformationStep)WAPFDTransformNodeModel.makeDropObject(m_activeJob, oms, ti, al_arrayInputLinks, al_arrayOutputLinks);
	if (newStep == null)
		throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
	m_objectID = newStep.getFQID();
	TransformationActivity ta_Activity = (TransformationActivity)MdObjectFactory.createComplexMetadataObject(oms, (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0) );
	newStep.getActivities(false).add(ta_Activity);
	m_viewNode = new WAPFDTransformLoaderNode( new Point(0,0), (ImageIcon)ti.getIcon(), newStep.getName(), this, m_parentPanel );
	m_viewNode.addNode();
}

/**
 * Unlike addNode(oms, ti), this attaches the caller's activity itself rather than a new one. The
 * given table becomes the step's first classifier target.
 */
public static WAPFDTransformNodeModel addLoaderToJob(PFDPanel pfdPanel, CMetadata job, MdObjectStore oms,
													TransformationActivity ta_Activity,
													DataTable dataTableTarget, TransformInterface ti)
											  throws MdException {
	ArrayList inputs = new ArrayList();
	ArrayList outputs = new ArrayList();
	TransformationStep newStep = (TransformationStep)WAPFDTransformNodeModel.makeDropObject(job, oms, ti, inputs, outputs);
	if (newStep == null)
		throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
    newStep.getActivities().add(ta_Activity);
    
    // Connect an output
    ((ClassifierMap)newStep.getTransformations().elementAt(0)).getClassifierTargets(false).add(dataTableTarget);
    
    WAPFDTransformLoaderNodeModel loaderModel = new WAPFDTransformLoaderNodeModel(pfdPanel, newStep);
    // The view node takes its name and icon from the new step.
    loaderModel.addNode(newStep);
    return loaderModel;
}

/**
  * Method for handling all deletion calls from select tables
**/

public void deleteFromTable(ArrayList allNodes) throws MdException, PFDException
{
	// Only the template visual is refreshed here; no metadata is changed.
	TransformationStep step = (TransformationStep)getMetadataObject();
	updateTemplateVisual(step);
}


}
