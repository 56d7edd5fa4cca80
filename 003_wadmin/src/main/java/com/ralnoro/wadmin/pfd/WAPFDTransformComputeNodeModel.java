/*
 * Model behind a compute transform node on the process flow diagram, tying its TransformationStep
 * to a WAPFDTransformComputeNode view that addNode places on the panel. When nodes are connected,
 * step dependencies are added, and an output classifier found by walking back through data steps
 * is mapped into the input classifier maps of the next data step. Capacity checks compare
 * dependency counts with template limits. Deletion removes metadata as the plugin's remove XML
 * directs, then cascades through linked neighbors.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WAPFDTransformComputeNodeModel extends WAPFDTransformNodeModel
{
	private static WAdminResource m_bundle = new WAdminResource(WAPFDTransformComputeNodeModel.class);

public WAPFDTransformComputeNodeModel(PFDPanel ParentPanel, CMetadata ActiveObject)
{
	super(ParentPanel, ActiveObject);
}

public WAPFDTransformComputeNodeModel(PFDPanel ParentPanel)
{
	super(ParentPanel, null);
}

/**
 * Builds a new step from the plugin and shows it; m_activeJob must be a Job with at least one
 * activity.
 */
public void addNode(MdObjectStore oms, TransformInterface ti) throws PFDException, MdException
{
	ArrayList al_arrayInputLinks = new ArrayList();
	ArrayList al_arrayOutputLinks = new ArrayList();
	TransformationStep newStep = (TransformationStep)WAPFDTransformNodeModel.makeDropObject(m_activeJob, oms, ti, al_arrayInputLinks, al_arrayOutputLinks);
	// A null step means the plugin could not build a transform; throwing here leaves this model
	// without an object id or view node.
	if (newStep == null)
		throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
	m_objectID = newStep.getFQID();
	// The job's first activity is the source object for the new activity; the cast and
	// elementAt(0) fail if the job is not a Job or has no activities.
	TransformationActivity ta_Activity = (TransformationActivity)MdObjectFactory.createComplexMetadataObject(oms, (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0) );
	newStep.getActivities(false).add(ta_Activity);
	m_viewNode = new WAPFDTransformComputeNode( new Point(0,0), (ImageIcon)ti.getIcon(), newStep.getName(), this, m_parentPanel );
	m_viewNode.addNode();
}

public void addNode(CMetadata ActiveObject, String Name) throws PFDException, MdException
{
	m_viewNode = new WAPFDTransformComputeNode(new Point(0,0), getIcon(ActiveObject), Name, this, m_parentPanel);
	m_viewNode.addNode();
}

public void addNode(CMetadata ActiveObject) throws PFDException, MdException
{
	m_viewNode = new WAPFDTransformComputeNode(new Point(0,0), getIcon(ActiveObject), ActiveObject.getName(), this, m_parentPanel);
	m_viewNode.addNode();
}

/**
 * Walks back to the nearest data step before ts_Step and returns null if there is none. If that
 * step has a node on the panel, its model answers, possibly recursing further back; otherwise an
 * empty classifier on that step is used.
 */
public Classifier findOutputClassifierOnThisStepToMapTo(MdObjectStore oms, TransformationStep ts_Step) throws MdException
{
	// if your predecessor is data
	TransformationStep ts_Predecessor = findPreviousDataStep(ts_Step);
	if (ts_Predecessor == null)
		return null;
	// if the predecessor transformation has a node on the PFD
	WAPFDTransformNodeModel sourceNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(ts_Predecessor.getFQID());
	if (sourceNodeModel == null) // not instantiated on panel
		return findEmptyExistingClassifier(ts_Predecessor);
	return sourceNodeModel.findOutputClassifierOnThisStepToMapTo(oms, ts_Predecessor);
}

public void connectNodeMetadata(MdObjectStore oms, WAPFDNodeInterface input, WAPFDNodeInterface output, ArrayList al_arrayOutputLinks)
											throws MdException, PFDException
{
	CMetadata source = input.getWAPFDNodeModel().getMetadataObject(oms);
	CMetadata target = output.getWAPFDNodeModel().getMetadataObject(oms);
	Classifier ClassifierToMapFromSource = null;
	TransformationStep ts_Target = (TransformationStep)target;
	ArrayList arrayIn = new ArrayList();
	// Looked up before the early return; arrayIn receives the next data step after the target, if
	// any, which becomes ts_Output.
	ArrayList al_InputCMs = findInputCMsOnThisStepToMapTo(ts_Target, arrayIn);
	TransformationStep ts_Output = null;
	if (arrayIn.size() > 0)
		ts_Output = (TransformationStep)arrayIn.get(0);
	if (source instanceof Classifier) // dealing with a data step, connection already made
		return;
	TransformationStep ts_Source = (TransformationStep)source;
	// hook up the dependencies
	hookupSP(oms, (TransformationStep)source, (TransformationStep)target);
	// find the classifier to map from!
	TransformationStep ts_ClassifierStep = ts_Source;
	// hookupSP above adds the step dependency before any mapping; the source model is then asked
	// for a classifier reached from the source step.
	ClassifierToMapFromSource = ((WAPFDTransformNodeModel)input.getWAPFDNodeModel()).findOutputClassifierOnThisStepToMapTo(oms, ts_ClassifierStep);
	if (ClassifierToMapFromSource == null)
	{
		// Fallback: search from the nearest data step before the target; if there is none, nothing
		// is mapped and no exception is raised.
		ts_ClassifierStep = findPreviousDataStep(ts_Target);
		if (ts_ClassifierStep != null)
		{
			ClassifierToMapFromSource = ((WAPFDTransformNodeModel)input.getWAPFDNodeModel()).findOutputClassifierOnThisStepToMapTo(oms, ts_ClassifierStep);
			if (ClassifierToMapFromSource == null)
				throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
		}
	}
	// Here we make the actual mapping of intput and output
	if (ClassifierToMapFromSource != null)
		connectNodeMetadata(oms, ts_ClassifierStep, ts_Output, al_InputCMs, ClassifierToMapFromSource);
}

protected int getNumFullExistingClassifiers(TransformationStep ts_Step) throws MdException
{
	return getNumFullOutputs(ts_Step);
}

// Returns the input classifier maps of the next data step and adds that step to ar_out.
protected ArrayList findInputCMsOnThisStepToMapTo(TransformationStep ts_Step, ArrayList ar_out) throws MdException
{
	ArrayList input = new ArrayList();
	int successful = -1;
	// if your successor is data
	TransformationStep ts_successor = findNextDataStep(ts_Step);
	// Without a later data step the list stays empty and ar_out is left unchanged, so callers see
	// size 0.
	if (ts_successor == null)
		return input;
	input = findInputCMsOnThisStepToMapTo(ts_successor);
	ar_out.add(ts_successor);
	return input;
}

//This method is used to determine if a succesor datastore (for output) is full.
protected int getNumFullInputs(TransformationStep ts_step) throws MdException
{
	// Counts successor dependencies; fNodeHasSpace compares the same count with the INPUT template
	// limit.
	Vector succDeps = ts_step.getSuccessorDependencies(false);
	return succDeps.size();
}

// This method is used to determine if a predeccessor datastore (for input) is full.
protected int getNumFullOutputs(TransformationStep ts_step) throws MdException
{
	Vector preDeps = ts_step.getPredecessorDependencies(false);
	return preDeps.size();
}

protected void cleanupThisNode(TransformationStep ts_step, ArrayList ar_out)
            throws com.ralnoro.metadata.MdException, PFDException
{}

/**
 * Direction 0 checks input room by successor dependencies; any other value checks output room by
 * predecessor dependencies. A template limit of 0 means unlimited: with an INPUT limit of 2, one
 * successor gives true and two give false.
 */
public boolean fNodeHasSpace(MdObjectStore oms, int direction) throws MdException
{
	TransformationStep ts_step = (TransformationStep)getMetadataObject(oms);

	switch(direction)
	{
		case 0:	// Input
		{
			int maxTemplates = getMaxTemplates(ts_step, "INPUT");
			if (maxTemplates == 0)
				return true;
			if ((ts_step.getSuccessorDependencies(false).size() < getMaxTemplates(ts_step, "INPUT")))
				return true;
			return false;
		}
		default: // 1 output
		{
			if ((ts_step.getPredecessorDependencies(false).size() < getMaxTemplates(ts_step, "OUTPUT")))
				return true;
			else
			{
				if (getMaxTemplates(ts_step, "OUTPUT") == 0)
					return true;
				else
					return false;
			}
		}
	}
}

// This is the method that will remove the object from its use in a different node on the PFD.
// Instead of removing, we look at the remove XML, and do those actions.
public void deleteFromOtherNode(ArrayList allNodes) throws com.ralnoro.metadata.MdException, PFDException
{
	// Detaches this node from the diagram and its metadata, then deletes each neighbor that a
	// removed link reports back, so removal can cascade; the view node is deleted last because its
	// link lists are read first.
	TransformationStep step = (TransformationStep)getMetadataObject();
	TransformInterface xform = getTransformFromStep(step);
	if (xform == null)
	{
		// Without the plugin no remove XML is known, so nothing is removed and only the selection
		// is cleared.
		Util.printOutputln("Cant find transform plugin");
		m_parentPanel.clearSelections();
		return;
	}
	String removeString = xform.getRemoveXML();
	// When the plugin supplies no XML, the default names the child parts of the step to remove.
	if (removeString == null)
		removeString = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>" +
					"<SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties>" +
					"<Property><OwningType/></Property></Properties>" +
					"<Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable>" +
					"</ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";

	m_parentPanel.removeNode(step.getFQID());
	step.getViewList().remove(m_parentPanel.getOwningView());
	TransformationStep ts_Parent = step;
	MdObjectStore oms = (MdObjectStore)m_activeJob.getObjectStore();
	PluginUtil.doRemoveFromChildStore(oms, removeString, ts_Parent);

	Vector ar_Links = m_viewNode.getInputLinks();
	for (int i=0; i<ar_Links.size(); i++)
	{
		// A non-null neighbor is recursively deleted through the same method.
		WAPFDNode neighbor = ((WAPFDLink)ar_Links.elementAt(i)).doDeleteInputLink(allNodes);
		if (neighbor != null)
		{
			neighbor.deleteFromOtherNode(allNodes);
			step = null;
		}
	}
	ar_Links = m_viewNode.getOutputLinks();
	for (int i=0; i<ar_Links.size(); i++)
	{
		WAPFDNode neighbor = ((WAPFDLink)ar_Links.elementAt(i)).doDeleteOutputLink(allNodes);
		if (neighbor != null)
		{
			neighbor.deleteFromOtherNode(allNodes);
			step = null;
		}
	}
	m_viewNode.deleteNode();
}

}
