/*
 * Renders a transformation step as a node on a process-flow diagram panel and answers what may be
 * done with it. The constructors set its drawing style. showProperties and viewData open views on
 * the node's metadata object, and the template counters and capability flags report on its links
 * and permitted actions. The static isValidLocation is the gate for dropping a transform plugin
 * onto a template node, link or node: it returns normally to accept the drop and throws
 * PFDException with a message-resource key to refuse it. The automap pair reads the step's
 * "AUTOMAP" setting through MappingUtil and writes it into an AUTOMAP property set.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Join;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The node model's metadata object must be a Join or a TransformationStep, because the methods
 * below cast it to one of these.
 */
public class WAPFDTransformNode extends WAPFDNode implements WAPFDPrimitiveInterface {
/**
 * Creates a transform node with the default size, style and colours.
 * @param point java.awt.Point
 * @param image javax.swing.ImageIcon
 * @param label java.lang.String
 * @param nodeModel com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel
 * @param parentPanel com.ralnoro.wadmin.pfd.PFDPanel
 */
public WAPFDTransformNode(Point point, ImageIcon image, String label, WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel) 
{		
	// Passes a 34x34 size and style 2 to the base class. The next three lines then replace the
	// base drawing with a pen of width 3 in blue and a light-blue fill.
	super(point, new Dimension(34,34), 2, image, label, nodeModel, parentPanel);	
	getDrawable().getPen().setLineWidth(3);
	getDrawable().getPen().setColor(new Color(70, 119, 206));
	getDrawable().getBrush().setColor(new Color(205, 218, 241));

}

/**
 * This constructor keeps the pen and brush that the base class sets. Only the shorter constructor
 * applies the transform colours.
 */
public WAPFDTransformNode(Point location, Dimension size, int style, ImageIcon image, String label, WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel) 
{		
	super(location, size, style, image, label, nodeModel, parentPanel);	
}

public void showProperties() throws MdException, com.ralnoro.wadmin.pfd.PFDException
{
		// A temporary store is built from the active job's store and has its server flag cleared.
		// A second metadata object is then made in that store from the node's object, and the view
		// is given that object rather than the node's own.
		MdObjectStore tmpStore = MdObjectFactory.createObjectStore(m_parentPanel.getActiveJob().getObjectStore());
		tmpStore.setIsGotToServerForMetadata(false);
		CMetadata sourceObj = m_nodeModel.getMetadataObject();
		CMetadata cmObject = MdObjectFactory.createComplexMetadataObject(tmpStore, null, sourceObj);

		// Joins always open the fixed JoinView. Any other step is cast to TransformationStep, and
		// the view comes from the plugin named by the step's "Class" property.
		if (sourceObj instanceof Join)
		{
			m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(cmObject, "com.ralnoro.query.wa.", "JoinView").getFrame());
		}
		else
		{
			int i = 0;
			String className = null;
			// If reading the properties throws, the stack trace is printed and className keeps
			// whatever was found, which is null if nothing was.
			try {
				AssociationList associationList = ((TransformationStep)m_nodeModel.getMetadataObject()).getProperties();
	
				// Takes the default value of the first property named exactly "Class"; the match
				// is case-sensitive and the loop stops there.
				for (i = 0; i < associationList.size(); i++)
				{
					Property p = (Property) associationList.get(i);
					if (p.getPropertyName().equals("Class"))
					{
						className = (String) p.getDefaultValue();
						break;
					}
				}
			} catch (Exception e ) { com.ralnoro.metadata.Util.printStackTrace(e); }
			// Finds the plugin through the workspace tree's transform manager, then adds the frame
			// from its displayProperties to the panel as a child frame.
			TransformInterface t = ((WAdminTreeObject)com.ralnoro.workspace.Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(className);
			m_parentPanel.addChildFrame(t.displayProperties(cmObject));
		}	
}

	/**
	 * Counts only input links whose source is a template node. For example, three input links, two
	 * of them from template nodes, give 2.
	 */
	public int getShowingInputTemplates()
	{
		Vector inputLinks = getInputLinks();
		int numTemplates = 0;

		for (int i = 0; i < inputLinks.size(); i++)
		{
			if (((WAPFDLink)inputLinks.elementAt(i)).getFromNode() instanceof WAPFDTemplateNode)
				numTemplates++;
		}
		return numTemplates;
	}
	
	/**
	 * Mirror of getShowingInputTemplates: counts only output links whose target is a template
	 * node.
	 */
	public int getShowingOutputTemplates()
	{
		Vector outputLinks = getOutputLinks();
		int numTemplates = 0;

		for (int i = 0; i < outputLinks.size(); i++)
		{
			if (((WAPFDLink)outputLinks.elementAt(i)).getToNode() instanceof WAPFDTemplateNode)
				numTemplates++;
		}
		return numTemplates;
	}


/**
 * Fixed answers: popup, step code, delete and properties are allowed; view data, make output and
 * view job are refused.
 */
public boolean fCanShowPopup() {return true;}
public boolean fCanViewStepCode() {return true;}
public boolean fCanViewData() {return false;}
public boolean fCanDelete() {return true;}
public boolean fCanShowProperties() {return true;}
public boolean fCanMakeOutput() {return false;}
public boolean fCanViewJob() {return false;}

/**
 * Delegates to the model with direction 0 for input templates. A metadata read error is shown to
 * the user under "Reading" and counts as not allowed.
 */
public boolean fCanAddInputTemplate()
{
	try {
		return ((WAPFDTransformNodeModel)getWAPFDNodeModel()).fCanAddTemplate((TransformationStep)getMetadataObject(), 0);
	} catch (MdException ex) {
		MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		return false;
	}	
}

/**
 * Same as fCanAddInputTemplate but with direction 1, for output templates.
 */
public boolean fCanAddOutputTemplate()
{
	try {
		return ((WAPFDTransformNodeModel)getWAPFDNodeModel()).fCanAddTemplate((TransformationStep)getMetadataObject(), 1);
	} catch (MdException ex) {
		MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		return false;
	}	
}

/**
 * Checks whether the given transform may be dropped on the given primitive.
 *
 * @param store The object store.
 * @param primitive The primitive the transform is dropped on.
 * @param transform The transform being dropped.
 * @exception PFDException If the drop location is not valid.
 */
public static void isValidLocation(MdObjectStore store, PFDPrimitive primitive, TransformInterface transform) throws MdException, PFDException
{
	// A null target has nothing to check, so the drop is accepted.
	if (primitive == null)
		return;
	else if (primitive instanceof WAPFDTemplateNode)
	{
		// Get information on the template node.
		WAPFDTemplateNode template = (WAPFDTemplateNode)primitive;		
		// The template's model points back to the transform node model that owns it. That model's
		// step, its plugin (parentTransform) and the template's AssociationProperty drive the
		// checks below.
		WAPFDTransformNodeModel transformModel = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)template.getWAPFDNodeModel()).getAssociatedTransformNodeModel();		
		TransformationStep targetStep = (TransformationStep) (transformModel).getMetadataObject();										
		TransformInterface parentTransform = transformModel.getTransformFromStep(targetStep);											
		AssociationProperty associationProperty = (AssociationProperty)template.getWAPFDNodeModel().getMetadataObject();
		// For plugins that limit types, the association name must contain "ALL",
		// "ClassifierSources" or "ClassifierTargets", tested as case-sensitive substrings. Any
		// other name is rejected.
		if (parentTransform instanceof com.ralnoro.wadmin.plugins.TransformLimitTypeInterface)
		{
			String name = associationProperty.getAssociationName();
			if (name.indexOf("ALL") == -1 && 
				name.indexOf("ClassifierSources") == -1 &&
				name.indexOf("ClassifierTargets") == -1)
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDETRANSFORMATIONS.txt");							
		}

		// A control transform may not go on a template that belongs to an entity-type step.
		if (MacroPluginUtilities.isEntityTypeTransform(targetStep) && transform instanceof TransformControlInterface)
		{
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		}				
		
		if (transform instanceof MacroPlugin)
		{
			String xml;
			// The store exists only to ask the macro for its entity. It is disposed on both paths,
			// including before the throw.
			MdObjectStore tmpStore = MdObjectFactory.createObjectStore(null, "entity testing store");
			if (((MacroPlugin)transform).getEntity(tmpStore) != null)
			{
				// A macro that yields an entity is refused when the template's transform shows as
				// a compute node.
				if(transformModel.getViewNode() instanceof WAPFDTransformComputeNode)
				{
					tmpStore.dispose();
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}
			tmpStore.dispose();
			
			// A null XML accepts the drop and skips every check that follows. XML without
			// "AssociationProperty" is rejected.
			xml = transform.getXML();
			if (xml == null)
				return;
			if (xml.indexOf("AssociationProperty") == -1)
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");					
			}
			// 0 for an input template (it has output links), 1 for an output template
			int direction = 1;
			if (template.getOutputLinks().size() > 0)
				direction = 0;				
			// If the parent plugin lists TEMPLATE_TARGET_CLASSIFIER_ONLY, only input-side
			// templates (direction 0) accept the drop.
			ArrayList dropTargets = parentTransform.getValidDropTargets();
			for (int i = 0; i < dropTargets.size(); i++)
			{
				if (((Integer) dropTargets.get(i)).intValue() == TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue() && direction != 0)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");
				}
			}
			
			int inputIndex = xml.indexOf("INPUT");
			int outputIndex = xml.indexOf("OUTPUT");
							
			// Either word is enough, but it must match the template's links. For example, a
			// template with two output links and no input links, whose XML mentions only "INPUT",
			// reaches the final throw.
			if (outputIndex == -1 && inputIndex == -1)
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");							
			else if (((WAPFDTemplateNode)primitive).getInputLinks().size() > 0 && inputIndex > -1)
				return;
			else if (((WAPFDTemplateNode)primitive).getOutputLinks().size() > 0 && outputIndex > -1)
				return;
			else
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");							
		}			
		else
		{
			// 0 for an input template (it has output links), 1 for an output template
			int direction = 1;
			if (template.getOutputLinks().size() > 0)
				direction = 0;			
		
			// The dropped plugin's own target list must contain TEMPLATE, or TEMPLATE_INPUT_ONLY
			// with direction 0, or TEMPLATE_OUTPUT_ONLY with direction 1. The first match ends the
			// loop.
			boolean validTarget = false;
			ArrayList dropTargets = (transform).getValidDropTargets();					
			for (int i = 0; i < dropTargets.size(); i++)
			{
				int mode = (((Integer) dropTargets.get(i)).intValue());					
				if (mode == TransformInterface.TEMPLATE.intValue())
				{
					validTarget = true;
					break;
				}
				else if (mode == TransformInterface.TEMPLATE_INPUT_ONLY.intValue() && direction == 0)
				{
					validTarget = true;
					break;
				}
				else if (mode == TransformInterface.TEMPLATE_OUTPUT_ONLY.intValue() && direction != 0)
				{
					validTarget = true;
					break;
				}								
			}
			
			// A loader plugin may not be dropped on a template of a loader transform node.
			if (((WAPFDTemplateNodeModel)template.getWAPFDNodeModel()).getAssociatedTransformNodeModel() instanceof WAPFDTransformLoaderNodeModel && transform instanceof TransformLoaderInterface)
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPLOADERTRANSFORMONTEMPLATE.txt");												
			}				
						
			// dropTargets is reused for the parent plugin's list and applies the same
			// classifier-only rule as the macro branch. Because the validTarget throw comes after
			// these checks, a loader or classifier refusal is reported ahead of the generic
			// message.
			dropTargets = parentTransform.getValidDropTargets();

			for (int i = 0; i < dropTargets.size(); i++)
			{
				if (((Integer) dropTargets.get(i)).intValue() == TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue() && direction != 0)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");
				}
			}
							
			if (!validTarget)
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");					
			}				
		}
	}
	else if (primitive instanceof WAPFDLink)
	{
		// Macro checks on a link run before the general link checks below, not instead of them.
		if (transform instanceof MacroPlugin)
		{
			String xml;

			xml = transform.getXML();
			if (xml == null)
				return;
			if (xml.indexOf("AssociationProperty") == -1)
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");					
			}

			int inputIndex = xml.indexOf("INPUT");
			int outputIndex = xml.indexOf("OUTPUT");
							
			// Here both "INPUT" and "OUTPUT" must appear, unlike the template case, where one
			// matching word suffices.
			if (outputIndex == -1 || inputIndex == -1)
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");
			// Macros may not be dropped on links next to a compute node
			WAPFDLink link = (WAPFDLink)primitive;
			WAPFDNodeInterface fromNode = link.getWAFromNode();
			WAPFDNodeInterface toNode = link.getWAToNode();						
			if (fromNode instanceof WAPFDTransformComputeNode || toNode instanceof WAPFDTransformComputeNode)
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
		}
		
		// See if this link is valid first
		WAPFDLink link = (WAPFDLink)primitive;				
		// This check and all later ones apply to every transform on a link, macros included.
		if (!link.isValidMetadataDropLocation())
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");					
		}

		boolean validTarget = false;
		// The plugin must list LINK among its valid drop targets.
		ArrayList dropTargets = transform.getValidDropTargets();
		for (int i = 0; i < dropTargets.size(); i++)
		{
			if (((Integer) dropTargets.get(i)).intValue() == TransformInterface.LINK.intValue())
			{
				validTarget = true;
				break;
			}
		}

		if (!validTarget)
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");					
		}				
		
		// LOADERS are not valid on LINKS
		if (transform instanceof TransformLoaderInterface)
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
		}				
		
		WAPFDNodeInterface fromNode = link.getWAFromNode();
		WAPFDNodeInterface toNode = link.getWAToNode();			
		// A link leaving a loader node never accepts a drop. A link leaving a table node refuses
		// control transforms.
		if (fromNode instanceof WAPFDTransformLoaderNode)
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
		}
		else if (fromNode instanceof WAPFDTableNode 
		&& 		 transform instanceof TransformControlInterface)
		{
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSYNCTRANSFORMONLINK.txt");
		}
		// Control transforms are refused when either end of the link is an entity-type transform
		// step; the same test repeats for the target end below.
		if (fromNode instanceof WAPFDTransformNode)
		{
			WAPFDTransformNode srcTransNode = (WAPFDTransformNode)fromNode;
			WAPFDTransformNodeModel srcTransModel = (WAPFDTransformNodeModel) srcTransNode.getWAPFDNodeModel();
			boolean isEntityTrans = MacroPluginUtilities.isEntityTypeTransform((TransformationStep) srcTransModel.getMetadataObject());
			
			if (isEntityTrans && transform instanceof TransformControlInterface) 
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
		}
		if (toNode instanceof WAPFDTransformNode)
		{
			WAPFDTransformNode destTransNode = (WAPFDTransformNode)toNode;
			WAPFDTransformNodeModel destTransModel = (WAPFDTransformNodeModel) destTransNode.getWAPFDNodeModel();
			boolean isEntityTrans = MacroPluginUtilities.isEntityTypeTransform((TransformationStep) destTransModel.getMetadataObject());
			
			if (isEntityTrans && transform instanceof TransformControlInterface) 
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
		}					
		// A link touching a template node at either end is refused, but only after every earlier
		// check has passed.
		if (fromNode instanceof WAPFDTemplateNode || toNode instanceof WAPFDTemplateNode)
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");			
		}					
	}				
	else if (primitive instanceof WAPFDNode)
	{
		// Dropping onto any node is refused. A primitive that is none of these types falls through
		// and is accepted.
		throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONNODE.txt");
	}	
}

public void viewData() {
	// Opens ViewDataView on the node's metadata object through the workspace view factory.
	WsViewFactory.showView(m_nodeModel.getMetadataObject(),
			com.ralnoro.wadmin.visuals.ViewDataView.class);
}

/**
 * Determine whether Automap is "on" for a transform
 */

public boolean isAutomapEnabled() throws MdException {
    
    // Reading the setting is delegated to MappingUtil. The node's object must be a
    // TransformationStep.
    TransformationStep myTrans = (TransformationStep) m_nodeModel.getMetadataObject();
    return MappingUtil.isAutoMapEnabled( myTrans );
}



/**
 * Set the value of the "Automap" property for this step.
 * <p>The value is kept as "on" or "off" in the first Extension of a PropertySet
 * named "AUTOMAP" on the step.
 */
public void setAutomapEnabled( boolean enable ) throws MdException {
    
    // First see if there already is an AUTOMAP property set on this step, if not make a new one
    TransformationStep myTrans = (TransformationStep) m_nodeModel.getMetadataObject();
    AssociationList mySets = myTrans.getPropertySets();
    // New property sets and extensions are created in the step's own object store.
    MdObjectStore myOS = (MdObjectStore) myTrans.getObjectStore();		

    String newPropertyName = "AUTOMAP";
    // The id given to new metadata objects is characters 9 to 16 of the default repository's FQID.
    // The FQID must be at least 17 characters long, or substring throws.
    String relId = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9,17);
    PropertySet mySet = null;
    boolean psFound = false;
    
    // Find the property set if it exists  
    for ( int i=0; i < mySets.size(); i++ ) {
        // Looks for the first set named "AUTOMAP", ignoring case. If none matches, mySet is left
        // on the last set examined and is replaced at creation.
        mySet = (PropertySet)mySets.get(i);
		String propSetName = mySet.getName();
		if ( propSetName.equalsIgnoreCase(newPropertyName) ) {
            psFound = true;
			break;
        }		
    }

    // if the propertyset was not found, add it
    
    if ( !psFound ) {
        // The new set is appended to the step's property sets, so later calls find it instead of
        // adding another.
        mySet = (PropertySet) MdObjectFactory.createComplexMetadataObject(myOS, null,
                                                                          newPropertyName, "PropertySet", 
                                                                          relId, null );
        // add the propertySet to the trans
        myTrans.getPropertySets().add(mySet);
    }
		
	// Extensions off propertySets
	AssociationList myExtensions = (AssociationList)mySet.getExtensions();
	Extension myE = null;
	
	// find the propertySet Extension if it exists
	if  ( myExtensions.size() == 0 ) {
        // With no extensions, a new AUTOMAP extension is added. Otherwise the first extension is
        // reused whatever its name, so repeated calls only rewrite its value.
        myE = (Extension) MdObjectFactory.createComplexMetadataObject(myOS, null,
                                                                            newPropertyName, "Extension", 
                                                                            relId, null );		
        mySet.getExtensions().add(myE);
	} else {
		myE = (Extension)mySet.getExtensions().get(0);
	}
   
    // Set the automap property on or off
    if ( !enable ){
        // The setting is stored as the lower-case strings "off" and "on".
        myE.setValue("off" );  //Value is set off
    } else {
        myE.setValue("on" );
    }

      
}
}
