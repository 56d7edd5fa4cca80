/*
 * Implements the model behind a transform-step node on the process flow diagram: it builds a step
 * from a dropped plugin, reacts to the step being dropped on empty space, a link or a template
 * node, and deletes the step while reconnecting its neighbours. Connecting works on two layers
 * that must stay consistent: classifier maps (which tables a step reads and writes) and step
 * precedences (execution order). Template nodes are then added or removed to match the minimum and
 * maximum counts in the step's prototype. All methods share the inherited active job, parent
 * panel, view node and object id, and most of them re-read the step through getMetadataObject.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.PrototypeProperty;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.Variable;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.PluginUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

/*
 * 
 * this class implements a WAPFDNodeModel object, its main function being to represent model interfaces for WAPFD node objects
 * instantiated from the plug in's
 */

public class WAPFDTransformNodeModel extends WAPFDNodeModel 
{
	/**
	 * Resource bundle for this class, read only by getIcon for its fallback icons.
	 */
	private static WAdminResource m_bundle = new WAdminResource(WAPFDTransformNodeModel.class);
	/**
	 * Removal XML skeleton handed to PluginUtil.doRemoveFromChildStore by delete when neither the
	 * plugin nor an ESMACRO class property supplies one; it lists the step associations
	 * (prototype, code, both dependency sides, properties, and classifier maps with feature maps
	 * and work-table columns) to remove with the step.
	 */
	protected static final String DEFAULT_REMOVE_TEMPLATE = 
		"<TransformationStep>"+
		"<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>"+
		"<SourceCode/>"+
		"<SuccessorDependencies/>"+
		"<PredecessorDependencies/>"+
		"<Properties><Property><OwningType/></Property></Properties>"+
		"<Transformations>"+
		"<ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns/></WorkTable></ClassifierTargets></ClassifierMap>"+
		"</Transformations>"+
		"</TransformationStep>";
	

	/**
	 * Wraps an existing step; the metadata is passed to the base model, which resolves it later
	 * through getMetadataObject.
	 */
	public WAPFDTransformNodeModel(PFDPanel parentPanel, CMetadata newMetadata) 
	{
		super(parentPanel, newMetadata);
	}
	
	/**
	 * Starts without metadata; addNode(store, drop) supplies it by storing the new step's FQID in
	 * m_objectID.
	 */
	public WAPFDTransformNodeModel(PFDPanel parentPanel) 
	{
		super(parentPanel,null);	
	}
	
	
	//
	//  these methods provides handling for node primitives dropped on nodes of this model type
	//

	public void addNode( MdObjectStore store, TransformInterface drop ) throws PFDException, MdException
	{
		// create in memory tree structures, simple elements for XML output and empty complex objects to hold those
		// trees 
		ArrayList connectees = new ArrayList();
		// Both lists are filled by PFDMetadataParsing.populateNewObjects inside makeDropObject.
		ArrayList connected  = new ArrayList();
		// makeDropObject parses the plugin XML into a new step, tagging new objects with the first
		// eight characters of the active job's FQID.
		TransformationStep mTransform = (TransformationStep) makeDropObject( m_activeJob, store, drop,connectees, connected );		

		// A failed build is reported with a resource key, before any object is attached to the
		// job.
		if( mTransform == null )
		{
			throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATETRANFORM.txt");
		}
		
		// From here on getMetadataObject resolves to the new step, so this must come before any
		// call that reads the model's metadata.
		this.m_objectID = mTransform.getFQID();

		// attach a copy of the job's first activity to the new step
		TransformationActivity transformActivity = 
			(TransformationActivity)MdObjectFactory.createComplexMetadataObject( 
				store, 
				(TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0));
		 
		// The step gets a new activity built by MdObjectFactory from element 0 of the job's
		// activities, so the job needs at least one activity or elementAt throws.
		mTransform.getActivities(false).add(transformActivity);

		// The view node starts at the origin and takes the plugin's own icon instead of looking it
		// up through getIcon.
		m_viewNode = new WAPFDTransformNode( new Point(0,0), (ImageIcon)drop.getIcon(), mTransform.getName(), this, m_parentPanel );
		m_viewNode.addNode();
	}
	/**
	 * Used for steps that already exist in metadata; the icon is resolved from the step's Class
	 * property by getIcon.
	 */
	public void addNode( CMetadata drop ) throws PFDException, MdException
	{
		m_viewNode = new WAPFDTransformNode( new Point(0,0), getIcon(drop), drop.getName(), this, m_parentPanel );
		m_viewNode.addNode();
	}
	public void addNode( CMetadata drop, String name ) throws PFDException, MdException
	{

		// realDrop only chooses the icon; the shown name is always the name argument.
		CMetadata realDrop = drop;
		
		// a feature map is shown with the icon of its classifier map's step
		if( drop instanceof FeatureMap )
		{
			// Takes the first step of the feature map's classifier map, so that map must have at
			// least one step.
			realDrop = (CMetadata) ((FeatureMap)drop).getAssociatedClassifierMap().getSteps().get( 0 );
		}
		m_viewNode = new WAPFDTransformNode( new Point(0,0), getIcon(realDrop), name, this, m_parentPanel );
		m_viewNode.addNode();
	}

	/**
	 * Applies the drop of this step onto a diagram location, chosen by getintLogicalLocation: code
	 * 0 only refreshes templates, 1 (another node) is refused, 2 (a link) inserts the step between
	 * the link's ends, 4 (a template node) binds the step into that template, and any other code
	 * is refused. Most refusals refresh the panel before throwing so the dragged node goes back to
	 * where it was.
	 */
	public void handleLocation( MdObjectStore store, PFDPrimitive location, ArrayList undoArray ) throws MdException, PFDException
	{
		// transformation step this will drop onto
		TransformationStep transformStep = ( TransformationStep )getMetadataObject( store );
		switch( getintLogicalLocation(location) )
		{
			case 0:
				// Nothing is connected here; the template placeholders are just recomputed against
				// the step's prototype.
				updateTemplateVisual( (TransformationStep)getMetadataObject( store ) );
				break;
			case 1:
				// dropped onto another node
				{
					m_parentPanel.updateView(); 
					throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONNODE.txt");
				}
			// Link drop: the old upstream-to-downstream connection is undone on both layers, then
			// rebuilt as upstream to this step to downstream, reusing the downstream classifier
			// maps.
			case 2:
			{
				// dropped onto a link: disconnect previous metadata association
				final WAPFDLink link = ( WAPFDLink )location;

				// The link itself decides whether metadata may be dropped on it; the check runs
				// before any metadata changes.
				if( !link.isValidMetadataDropLocation() )
				{
					m_parentPanel.updateView(); 
					throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
				}
				
				WAPFDNodeInterface fromNode = link.getWAFromNode();
				WAPFDNodeInterface toNode   = link.getWAToNode();

				// A link leaving a loader node is refused.
				if( fromNode instanceof WAPFDTransformLoaderNode )
				{
					m_parentPanel.updateView();
					throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
				}
				// A step model that is also a TransformControlInterface may not sit between a
				// table node and its consumer; this refusal throws without refreshing the panel.
				if( fromNode instanceof WAPFDTableNode && this instanceof TransformControlInterface )
				{
					throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
				}
				
				
				// un-connect on back side of drop
				undoArray.add( fromNode.getWAPFDNodeModel().getMetadataObject( store ) );
				undoArray.add( toNode.getWAPFDNodeModel().getMetadataObject( store ) );
				WAPFDTransformNodeModel toModel = (WAPFDTransformNodeModel)toNode.getWAPFDNodeModel();

				// classifier maps freed on the back side, reused when reconnecting to the new step
				ArrayList oldConnectees = new ArrayList();
				TransformationStep dropStep = (TransformationStep)getMetadataObject( store );

				// The template property that tied the downstream step to the upstream object is
				// cut loose and kept in pTemplate, so it can be re-pointed at the dropped step a
				// few lines below.
				AssociationProperty pTemplate = 
					MacroPluginUtilities.removeLinkToAssociationProperty( 
						(TransformationStep)toModel.getMetadataObject(store), 
						fromNode.getWAPFDNodeModel().getMetadataObject( store ) );
	
				// The last argument decides whether feature maps on the unhooked tables are
				// removed: a dropped step with two or more classifier maps passes true, otherwise
				// the feature maps stay. The classifier maps freed on the downstream step are
				// collected into oldConnectees.
				if( ((TransformationStep)getMetadataObject(store)).getTransformations().size() > 1 )
					toModel.disconnectNodeMetadata( store, fromNode, toNode, oldConnectees, true );
				else        
					toModel.disconnectNodeMetadata( store, fromNode, toNode, oldConnectees, false ); 
	
				// auto-connect to template on front side of drop, replacing prevailing connection
				MacroPluginUtilities.createLinkToAssociationProperty( 
					(TransformationStep)toModel.getMetadataObject(store), pTemplate, (TransformationStep)getMetadataObject(store) );
				// Only the visual link goes here; its metadata was already undone by the
				// disconnect above.
				link.disconnectLink();

				ArrayList connected = new ArrayList();
				// The downstream side reuses the maps freed by the disconnect, so the downstream
				// step keeps its existing classifier maps. It is wired first: a step whose
				// definition holds no classifier map (Compute Step) gets its map there, and the
				// upstream side, with fresh connectees, then maps into it.
				toModel.connectNodeMetadata( store, getViewNode(), toNode, oldConnectees );
				// Links are created in the same order as their metadata: downstream first, then
				// upstream.
				new WAPFDLink( getViewNode(), toNode, m_parentPanel );

				// connected is empty, so the dropped step's open classifier maps are found by
				// findInputCMsOnThisStepToMapTo.
				connectNodeMetadata( store, fromNode, getViewNode(), connected );
				new WAPFDLink( fromNode, getViewNode(), m_parentPanel );
				
				// Refreshes templates after both connections, when the step's used input and
				// output counts are final.
				updateTemplateVisual( dropStep );

				// replace any appropriate WorkTable reference mapping columns
				DataTable wtMetadata = null;
				// Source table of the dropped step's first map; it stays null when that map has no
				// source yet.
				DataTable parentRBRMetadata = null;

				// is there a workTable node on this step
				if( dropStep.getTransformations().size() > 0 )
				{	
					wtMetadata =
						(DataTable)
						 ((ClassifierMap)dropStep.getTransformations().elementAt(0)).
						 	getClassifierTargets(false).
						 	elementAt(0);
					// is there still a mapping predecessor to this step
					if( ((ClassifierMap)dropStep.getTransformations().elementAt(0)).getClassifierSources( false ).size() > 0 )
						parentRBRMetadata =
							(DataTable)((ClassifierMap)dropStep.getTransformations().elementAt(0)).
						 		getClassifierSources( false ).
						 		elementAt(0);

					// Columns are mapped from the first source table into the work table, only
					// when both are present.
					if( parentRBRMetadata != null && wtMetadata != null)
						MappingUtil.createColumnMappings( parentRBRMetadata, wtMetadata, true );
				}

				// update macro variables in templates of the target step which point to the replaced table
				AssociationList fromLocs = ((TransformationStep)toNode.getWAPFDNodeModel().getMetadataObject( store )).getTransformations( false );
				for( int i = 0; i < fromLocs.size(); i++ )
				{
					AssociationList templates = ((ClassifierMap)fromLocs.get( i )).getSubstitutionVariables( false );
					
					for( int j = 0; j < templates.size(); j++ )
					{
						Variable templateVar = (Variable)templates.get( j );
						Root templateBuddy = (Root)templateVar.getAssociatedObjects( false ).get( 0 );
	
						// does this templateBuddy match our parent found table
						if( parentRBRMetadata != null && templateBuddy instanceof PhysicalTable && templateBuddy.getId().equals( parentRBRMetadata.getId() ) )
						{
							// Remove then insert at index 0 keeps the variable's binding in the
							// same position.
							templateVar.getAssociatedObjects( false ).remove( 0 );
							templateVar.getAssociatedObjects( false ).add( 0, wtMetadata );
						}
					
					}
				}
				
				break;
			}	
			// Template drop: the step fills an empty template slot of another step after capacity
			// is checked for the template's role.
			case 4:
			{
				// dropped onto a template node
				WAPFDTemplateNodeModel wapfdNode = (WAPFDTemplateNodeModel)(((WAPFDTemplateNode)location).getWAPFDNodeModel());
				
				// test to see if a transform has a loop back to itself
				if( wapfdNode.getAssociatedStep( store ).getFQID().equals( transformStep.getFQID() ) )
				{
					m_parentPanel.updateView(); 
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				// A maximum of 0 counts as unlimited in every check below.
				int numClassifiers = 0;
				int numSource      = 0;
				int maxTemplates   = 0;
				
				// output template case
				if( wapfdNode.getTemplateType( (MdObjectStore)m_activeJob.getObjectStore() ) == 0 )
				{				
					numClassifiers = getNumFullExistingClassifiers( transformStep );
					maxTemplates = getMaxTemplates( transformStep, "OUTPUT" );

					if( maxTemplates != 0 && numClassifiers >= maxTemplates )
					{
						m_parentPanel.updateView(); 
						throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
					}
				}
				else
				{
					// get number of connected sources
					if( transformStep.getTransformations( false ).size() > 0 )
					{						
						numSource = ((ClassifierMap)transformStep.getTransformations( false ).elementAt(0)).getClassifierSources( false ).size();
						maxTemplates = getMaxTemplates( transformStep, "INPUT" );
						if( maxTemplates != 0 && numSource >= maxTemplates )
						{
							m_parentPanel.updateView(); 
							throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
						}	
					}
					else
					{
						numSource = transformStep.getSuccessorDependencies(false).size();
						if( numSource > 0 )
						{							
	 						maxTemplates = getMaxTemplates( transformStep, "INPUT" );
							if( maxTemplates != 0 && numSource >= maxTemplates )
							{
								m_parentPanel.updateView(); 
								throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
							}	
						}
					}

				}						
				((WAPFDTemplateNodeModel)(((WAPFDTemplateNode)location).getWAPFDNodeModel())).connectNodeMetadata( 
					store, getViewNode(), null, undoArray ); 
			
				((WAPFDTemplateNode)location).replaceTemplateNode( (WAPFDNode) getViewNode() );

				// place of location of new data - to account for templates
				updateTemplateVisual( transformStep  );

				// find place where we need to actually map to
				TransformationStep mapClasses = findNextDataStep( transformStep );
				if( mapClasses == null )
					mapClasses = findPreviousDataStep( transformStep );
								
				if( mapClasses != null	&& ((ClassifierMap)mapClasses.getTransformations(false).elementAt(0)).getClassifierTargets( false ).size() > 0 )
					MappingUtil.doAutomaticMappings( (DataTable)((ClassifierMap)mapClasses.getTransformations(false).elementAt(0)).getClassifierTargets(false).elementAt(0) );
			}
				break;
			// Covers code 3 and any unknown location code.
			default:
				{
					m_parentPanel.updateView(); 
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
		}
	}

	/*
	 * This method will find the output classifier this step will create into its
	 * classifier map.
	 * the classifier will be an empty workTable that this step targets in its classifier map. if 
	 * required, the method will create an empty classifier and put it onto
	 * the default classifier map (or a new classifier map).
	 */
	public Classifier findOutputClassifierOnThisStepToMapTo( MdObjectStore store, TransformationStep transformStep ) throws MdException
	{
		
		// stepWithClassifier is the step whose classifier map receives the output, which differs
		// from transformStep only for sync steps.
		Classifier classif = null;
		TransformationStep stepWithClassifier = null;
		
		// A sync step holds no classifier maps of its own; it uses the nearest upstream data step,
		// but only when the step has an incoming precedence and a model on this panel, otherwise
		// no classifier is returned.
		if( transformStep instanceof SyncStep )
		{   //if this step has no preceding steps then we don't lay it out
			WAPFDTransformNodeModel model =	(WAPFDTransformNodeModel)m_parentPanel.getNodeModel(transformStep.getFQID());
			if(!(transformStep.getSuccessorDependencies(false).size() > 0 && model != null))
				return null;
			//get the predecessor step
			stepWithClassifier = model.findPreviousDataStep(transformStep);
			if(stepWithClassifier == null)
				return null;
			//and append on to that if we are an output step
			classif =  findEmptyExistingClassifier(  stepWithClassifier) ;  //  hook our data to the previously touched		
		}
		else
		{
			// An existing target not yet read by any classifier map is reused before anything is
			// created.
			classif =  findEmptyExistingClassifier(  transformStep );  //  hook our data to the previously touched
			stepWithClassifier = transformStep;
		}

		if( classif == null )
		{
			// One will be created

			int maxTargets = getMaxTemplates( stepWithClassifier, "OUTPUT" );

			// Entity type steps add their output work table to the first classifier map, bounded
			// by the number of targets on that map.
			if( MacroPluginUtilities.isEntityTypeTransform( stepWithClassifier ) )
			{
				if( maxTargets == 0 || ((ClassifierMap)stepWithClassifier.getTransformations(false).get(0)).getClassifierTargets(false).size() < maxTargets )
				{
					/* Entity NodesPlugins have only 1 Classifier Map */
					ClassifierMap classifMap = (ClassifierMap)stepWithClassifier.getTransformations( false ).get(0);
					WorkTable workTable  = 
						(WorkTable) MdObjectFactory.createComplexMetadataObject( 
							(MdObjectStore)stepWithClassifier.getObjectStore(), 
							null,
							stepWithClassifier.getName(),
							"WorkTable",
							stepWithClassifier.getRepositoryID() );  
					classifMap.getClassifierTargets().add( workTable );
					// A blank table name gets a generated one so the new work table is never left
					// unnamed.
					String tName = workTable.getSASTableName();
					if( tName == null || tName.trim().compareTo("") == 0 )
						workTable.setSASTableName( TransformUtil.createWorkTableName() );
					classif = workTable;
				}
			}
			else
			{
				// Other steps get a new classifier map per output, bounded by the number of maps
				// on the step. Example: maximum 2 with one map allows one more.
				if( maxTargets == 0 || stepWithClassifier.getTransformations( false ).size() < maxTargets )
				{
					ClassifierMap classifMap =	(ClassifierMap) 
						MdObjectFactory.createComplexMetadataObject( 
							(MdObjectStore)stepWithClassifier.getObjectStore(), 
							null,
							"untitled",
							"ClassifierMap",
							stepWithClassifier.getRepositoryID() );  

					WorkTable workTable  = 
						(WorkTable) MdObjectFactory.createComplexMetadataObject( 
							(MdObjectStore)stepWithClassifier.getObjectStore(), 
							null,
							stepWithClassifier.getName(),
							"WorkTable",
							stepWithClassifier.getRepositoryID() );  
					classifMap.getClassifierTargets().add( workTable );
					// The new map takes the first source of the step's first map, when it has one.
					if(stepWithClassifier.getTransformations(false).size() > 0 && ((ClassifierMap)(stepWithClassifier.getTransformations(false)).elementAt(0)).getClassifierSources(false).size() >0)
				    	classifMap.getClassifierSources(false).add(  ((ClassifierMap)(stepWithClassifier.getTransformations(false)).elementAt(0)).getClassifierSources(false).elementAt(0) );
					// Registering the step on the map ties the new map to the step; callers such
					// as connectNodeMetadata rely on the map's steps to find the producer.
					classifMap.getSteps().add(stepWithClassifier );
					String tName = workTable.getSASTableName();
					if( tName == null || tName.trim().compareTo("") == 0 )
						workTable.setSASTableName( TransformUtil.createWorkTableName() );
					classif = workTable;
			   }

			}
		}

		return classif;
	}

	
	/**
	 * Connects with a given classifier used as the upstream output, skipping the output-classifier
	 * search.
	 */
	public void connectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList connectees, CMetadata classifier ) throws MdException, PFDException
	{
		connectNodeMetadata( store, fromNode, toNode, connectees, false, classifier  );
	}
	/**
	 * Plain connect: no hookup-only mode and no preset classifier.
	 */
	public void connectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList connectees ) throws MdException, PFDException
	{
		connectNodeMetadata( store, fromNode, toNode, connectees, false, null  );
	}

	/**
	 * Connect with an explicit hookup-only choice and no preset classifier.
	 */
	public void connectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList connectees, boolean doHookUpOnly ) throws MdException, PFDException
	{
		connectNodeMetadata( store, fromNode, toNode, connectees, doHookUpOnly, null  );
	}

	/**
	 * Main connect: reads both ends' metadata from their node models, chooses the downstream
	 * classifier maps, finds or creates what the upstream side outputs, wires them, and adds a
	 * step precedence. The cast of toStep to TransformationStep means the downstream end must
	 * always be a step.
	 */
	public void connectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList connectees, boolean doHookUpOnly, CMetadata classifier ) throws MdException, PFDException
	{
		CMetadata fromStep = fromNode.getWAPFDNodeModel().getMetadataObject( store );
		CMetadata toStep = toNode.getWAPFDNodeModel().getMetadataObject( store );
		
		Classifier outClassifier = null;

		TransformationStep targStep = (TransformationStep)toStep;

		// Hookup-only adds the precedence alone and leaves every classifier map as it is, as used
		// when reconnecting after a delete of a compute node.
		if( doHookUpOnly )  // a re-connect operation
		{
			hookupSP( store, (TransformationStep)fromStep, (TransformationStep)toStep );
			return;
		}		
				
		// Empty or null connectees means "find them": any map without sources, or a map with room,
		// or the first map when the INPUT maximum is 0; none found means the step is full.
		if( connectees == null || connectees.size() == 0 ) // find the classifier maps on the target step to connect to
		{
			connectees = findInputCMsOnThisStepToMapTo( targStep );
			if( connectees.size() == 0 )
				throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
		}	

		// table source case
		if( fromStep instanceof Classifier )
			connectNodeMetadata( store, (Classifier)fromStep, (TransformationStep)toStep, connectees );
		else
		{
			if( classifier != null )
			{
				// A preset classifier is treated like a table source, plus the precedence between
				// the two steps.
				connectNodeMetadata( store, (Classifier)classifier, (TransformationStep)toStep, connectees );
				hookupSP( store, (TransformationStep)fromStep, (TransformationStep)toStep );
			}
			else
			{
				// The upstream node's own model picks or creates the output classifier, since
				// sync-step handling depends on that model's panel lookups.
				outClassifier = 
					((WAPFDTransformNodeModel)fromNode.
								getWAPFDNodeModel()).
									findOutputClassifierOnThisStepToMapTo( 
										store,
										(TransformationStep)fromStep );
	
				if( outClassifier == null )
				{
					// A null result from a step that holds maps means its outputs are all used.
					if( ((TransformationStep)fromStep).getTransformations(false).size() != 0 )
						throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
					else
					{
						// the from step holds no classifier maps of its own; find the real data
						// step above it, which may be null
						TransformationStep realStep = findPreviousDataStep( (TransformationStep)fromStep );
	
						// With no upstream data step, outClassifier stays null and only the
						// precedence and template binding are made.
						if( realStep != null )
						{
							outClassifier = 
									((WAPFDTransformNodeModel)fromNode.
												getWAPFDNodeModel()).
													findOutputClassifierOnThisStepToMapTo( 
														store,
														realStep );
							if( outClassifier == null )
								throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
						}
					}
				}
		
		
				// Maps first, then the precedence, so the precedence is only added after the maps
				// connect without throwing.
				connectNodeMetadata( store, (TransformationStep)fromStep, (TransformationStep)toStep, connectees, outClassifier );
				hookupSP( store, (TransformationStep)fromStep, (TransformationStep)toStep );
			}
		}
	}

	
	//
	// These two methods are used internally.  They are for the edit of metadata objects from the screen
	//
	protected void connectNodeMetadata( MdObjectStore store, Classifier classifier, TransformationStep targStep, ArrayList connectees, TransformationStep outStep ) throws MdException, PFDException
	{
		for( int i = 0; i < connectees.size(); i++ )
			((ClassifierMap)connectees.get(i)).getClassifierSources( false ).add( classifier );

		// this is an output table of a previous transform step, so the steps
		// are hooked up with a step precedence as well
		if( WAPFDTableNodeModel.isOutputTable(  (Job)m_activeJob, classifier  ) )
		{
			TransformationStep sinkerOfPrevOutputLoc =
				(TransformationStep) 
					((ClassifierMap) classifier.getTargetClassifierMaps( false ).
						get(0)).getSteps( false ).
							get(0);	
							
			if( outStep == null )
				hookupSP( store, sinkerOfPrevOutputLoc, targStep );	
			else
				hookupSP( store, sinkerOfPrevOutputLoc, outStep );				

		}

		if( MacroPluginUtilities.isEntityTypeTransform( targStep ) )
		{
			AssociationProperty nextAP = 
				(AssociationProperty)
					MacroPluginUtilities.getNextAvailableObjectToConnectTo( 
						store,
						targStep,
						"INPUT" );
			// With no free INPUT template left, the classifier is connected to the maps without a
			// template binding.
			if( nextAP != null )
				nextAP.setUsingPrototype( classifier );
		}
	}
	/**
	 * Table source without a separate precedence target.
	 */
	protected void connectNodeMetadata( MdObjectStore store, Classifier classifier, TransformationStep targStep, ArrayList connectees ) throws MdException, PFDException
	{
		connectNodeMetadata( store, classifier, targStep, connectees, null );
	}

	/**
	 * Registers each downstream map in the output classifier's list of source classifier maps,
	 * which marks the classifier as read. Later checks such as findEmptyExistingClassifier and
	 * getNumFullExistingClassifiers test that list.
	 */
	protected void connectNodeMetadata( MdObjectStore store, TransformationStep sourceNode, TransformationStep targStep, ArrayList connectees, Classifier outClassifier ) throws MdException, PFDException
	{
		for( int i = 0; i < connectees.size(); i++ )
		{
			ClassifierMap connectee = (ClassifierMap)connectees.get(i);
			// a skeletal plugin gives a null outClassifier
			if( outClassifier != null )
				outClassifier.getSourceClassifierMaps( false ).add( connectee );
		}

		// The entity input template is bound even when outClassifier is null.
		if( MacroPluginUtilities.isEntityTypeTransform( targStep ) )
		{
			AssociationProperty nextAP = 
				(AssociationProperty)
					MacroPluginUtilities.getNextAvailableObjectToConnectTo( 
						store,
						targStep,
						"INPUT" );
			if( nextAP != null )
				nextAP.setUsingPrototype( outClassifier );
		}
	}


	//
	//  these methods provides handling for node primitives dropped on nodes of this model type
	//
	public void disconnectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList rememberMin) throws MdException, PFDException
	{
		disconnectNodeMetadata( store, fromNode, toNode, rememberMin, true );
	}
	/**
	 * Dispatches on the upstream metadata: a classifier (table) or a step.
	 */
	public void disconnectNodeMetadata( MdObjectStore store, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode, ArrayList rememberMin, boolean doBlitz) throws MdException, PFDException
	{
		CMetadata fromStep = fromNode.getWAPFDNodeModel().getMetadataObject( store );
		CMetadata toStep = toNode.getWAPFDNodeModel().getMetadataObject( store );

		if( fromStep instanceof Classifier )
		{
			disconnectNodeMetadata( store, (Classifier) fromStep, (TransformationStep)toStep, rememberMin, doBlitz );
		}
		else
		{
			disconnectNodeMetadata( store, (TransformationStep)fromStep, (TransformationStep)toStep, rememberMin, doBlitz );
		}
	}	

	//
	// These two methods are used internally.  They are for the edit of metadata objects from the screen
	//
	//used to unhook elements in the classifer map when we drag the data off a template

	protected void disconnectNodeMetadata( MdObjectStore store, Classifier classifier, TransformationStep toStep, ArrayList rememberMin, boolean doBlitzFeatureMaps ) throws MdException, PFDException
	{

		// find the step that holds the classifier maps
		TransformationStep thisStep = findNextDataStep( toStep );		

		// findNextDataStep may return a step further downstream when toStep holds no maps itself.
		for( int j = 0; j < thisStep.getTransformations( false ).size(); j++ )
		{
			ClassifierMap thisCM = (ClassifierMap)thisStep.getTransformations( false ).elementAt( j );

			String lookOutFor = classifier.getFQID();
			// Walks sources from the end so removeElementAt does not shift entries still to be
			// checked.
			for( int i = thisCM.getClassifierSources(false).size() - 1; i > -1; i-- )	
			{
				if( ((CMetadata)thisCM.getClassifierSources( false ).elementAt(i)).getFQID().equals( lookOutFor ) )
				{
					if( rememberMin != null )
						rememberMin.add( thisCM );
					
					if( doBlitzFeatureMaps )
						removeFMs( (DataTable)classifier );
					
					thisCM.getClassifierSources( false ).removeElementAt( i );
					// remove the link from the step's template
					MacroPluginUtilities.removeLinkToAssociationProperty( 
						toStep, 
						classifier );
				}
			}
		}

		// Extra idle maps and tables are only removed after the sources are gone, since cleanup
		// only looks at maps with no sources.
		cleanupThisNode( toStep, rememberMin );
		
		cleanupThisEntityNodeOutputs( toStep );
		
		// is this an output table from a previous step
		
		if( isOutputTable( classifier.getFQID() ) )
		{
			TransformationStep sinkerOfPrevOutputLoc =
				(TransformationStep) 
					((ClassifierMap) classifier.getTargetClassifierMaps( false ).
						elementAt(0)).getSteps( false ).
							elementAt(0);	
			
			// now (try) to find and remove it
			StepPrecedence sp = null;
			// Looks for the precedence whose first predecessor is the producing step and stops at
			// the first match.
			for( int i = 0; i < toStep.getSuccessorDependencies( false ).size(); i++ )	
			{
				sp = (StepPrecedence)toStep.getSuccessorDependencies( false ).elementAt(i);
				if( ((CMetadata)sp.getPredecessors(false).elementAt(0)).getFQID().compareTo( sinkerOfPrevOutputLoc.getFQID() ) == 0 )
				{
					// gotcha, drop it
					break;
				}
			}
		
			removeSP( store, sp );
		}
	}			

	/**
	 * Removes the precedence between two steps, then unhooks the classifiers between the nearest
	 * data steps around them, drops the template link, and trims surplus outputs on toStep.
	 */
	protected void disconnectNodeMetadata( MdObjectStore store, TransformationStep fromStep, TransformationStep toStep, ArrayList rememberMin, boolean doDFMs ) throws MdException, PFDException
	{
		// now (try) to find and remove it
		StepPrecedence sp = null;
		// The precedence is matched on its first predecessor only.
		for( int i = 0; i < toStep.getSuccessorDependencies( false ).size(); i++ )	
		{
			sp = (StepPrecedence)toStep.getSuccessorDependencies( false ).elementAt(i);
			if( ((CMetadata)sp.getPredecessors(false).elementAt(0)).getFQID().compareTo( fromStep.getFQID() ) == 0 )
			{
				// gotcha, drop it
				break;
			}
		}
	
		removeSP( store, sp );
	
		// Sync steps hold no maps, so unhooking works between the data step at or after toStep and
		// the data step at or before fromStep.
		TransformationStep lastRealFrom = findNextDataStep( toStep );
		TransformationStep firstRealFrom = findPreviousDataStep( fromStep );
		
		// for normal case and sync hookups.
		if( lastRealFrom != null && firstRealFrom != null )
			unhookSteps( firstRealFrom, lastRealFrom, rememberMin, doDFMs );

		MacroPluginUtilities.removeLinkToAssociationProperty( 
			toStep, 
			fromStep );

		cleanupThisNode( toStep, rememberMin  );			
		cleanupThisEntityNodeOutputs( toStep );
		
	}
	/**
	 * This is the method that performs the unhooking of the fmaps from the parent
	 * classifer
	 * @param fromStep the step we are unhooking from
	 * @param toStep the step we are moving the templated data from (move point)
	 * @param rememberMin
	 * @param doDFMs only blitz fmaps if true
	 * @throws MdException
	 */
	protected void unhookSteps( TransformationStep fromStep, TransformationStep toStep, ArrayList rememberMin, boolean doDFMs ) throws MdException
	{

		// for normal case and sync hookups.
		for( int j = 0; j < toStep.getTransformations( false ).size(); j++ )
		{
			ClassifierMap thisCM = (ClassifierMap)toStep.getTransformations( false ).elementAt( j );
			
			// Backwards again, so removing index i leaves lower indexes in place.
			for( int i = thisCM.getClassifierSources(false).size() - 1; i > -1; i-- )	
			{				
				boolean foundHook = false;
				
				// search for workTable that our targStep has on his source map 
				for( int k = 0; k < fromStep.getTransformations( false ).size(); k++ )
				{
					ClassifierMap tCM = (ClassifierMap) fromStep.getTransformations( false ).elementAt( k );
					for( int m = 0; m < tCM.getClassifierTargets( false ).size(); m++ )
					{
						Classifier mClassifier = (Classifier) tCM.getClassifierTargets( false ).elementAt( m );

						// The size check keeps elementAt(i) in range if the list changed during
						// the loop.
						if( thisCM.getClassifierSources( false ).size() > 0 && ((CMetadata)thisCM.getClassifierSources( false ).elementAt(i)).getFQID().equals( 
							mClassifier.getFQID() ) )
						{
							foundHook = true;
							
							if( rememberMin != null )
								rememberMin.add( thisCM );
							
							if( doDFMs )
								removeFMs( (DataTable)mClassifier );
						}
					}
				}
				
				
				// Removal waits until every target was compared, so each index is removed at most
				// once.
				if( foundHook )
					thisCM.getClassifierSources( false ).removeElementAt( i );
			}
		}
	
	}

	//
	// These methods are used internally.  They are for the search of data/transform nodes from screen objects
	//

	// finds the next step that contains a scalar or workRBT node
	protected TransformationStep findNextDataStep( TransformationStep aStep  ) throws MdException
	{
		if( aStep.getTransformations( false ).size() > 0  )
			return aStep;
		else if( aStep.getPredecessorDependencies( false ).size() != 0 ) // are we top of tree
			return findNextDataStep( (TransformationStep)((StepPrecedence)aStep.getPredecessorDependencies( false ).elementAt( 0 )).getSuccessors( false ).elementAt(0) );
	
		return null;
	}
	
	// finds the previous step that contains a scalar or workRBT node
	protected TransformationStep findPreviousDataStep( TransformationStep aStep  ) throws MdException
	{
		if( aStep.getTransformations().size() > 0 )
			return aStep;
		else if( aStep.getSuccessorDependencies( false ).size() == 0 ) // are we bottom of tree
			return null;	
	
		return findPreviousDataStep( (TransformationStep)((StepPrecedence)aStep.getSuccessorDependencies( false ).elementAt( 0 )).getPredecessors( false ).elementAt(0) );
	}

	// finds the next step to move into
	protected TransformationStep findNextStep( TransformationStep aStep  ) throws MdException
	{
		TransformationStep retVal = null;

		if( aStep.getPredecessorDependencies( false ).size() == 0 ) // are we top of tree
			return null;	
	
		StepPrecedence firstFound = (StepPrecedence)aStep.getPredecessorDependencies( false ).elementAt( 0 );
		if( firstFound.getSuccessors( false ).size() > 0 )
			retVal = (TransformationStep)firstFound.getSuccessors( false ).elementAt(0);
		
		return retVal;
	}	

	// finds the previous step to move up
	protected TransformationStep findPreviousStep( TransformationStep aStep  ) throws MdException
	{
		TransformationStep retVal = null;
	
		if( aStep.getSuccessorDependencies( false ).size() == 0 ) // are we bottom of tree
			return null;	
	
		StepPrecedence firstFound = (StepPrecedence)aStep.getSuccessorDependencies( false ).elementAt( 0 );
		if( firstFound.getPredecessors( false ).size() > 0 )
			retVal = (TransformationStep)firstFound.getPredecessors( false ).elementAt(0);
	
		return retVal;
	}

	// icon of the step's plugin, or the group icon when the plugin gives none
	protected ImageIcon getIcon( CMetadata drop )
	{
		ImageIcon icon = null;
		if( drop instanceof TransformationStep )
		{
			TransformationStep transformStep = (TransformationStep)drop;
			String className = null;
			try
			{
				AssociationList v = transformStep.getProperties();
				for(int i = 0; i < v.size(); i++)
				{
					Property p = (Property) v.get(i);
					if(p.getPropertyName().equals("Class"))
					{
						className = p.getDefaultValue();
						break;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// className may still be null here; the transform manager is asked anyway, and a
			// failed result lands in the catch below.
			TransformInterface plugin = ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(className);
			try
			{
				icon = (ImageIcon)plugin.getIcon();
			}
			catch(Exception e)
			{
				icon = m_bundle.getImageIcon("PFDFrame.groupIcon.image");
			}
		}
		else if( drop instanceof Prototype )
		{
			icon = m_bundle.getImageIcon("SASUserExit.StepOut.image");
		}
		return icon;
	}



	/**
	 * Tells whether one more connection fits; isInputTemp 0 means input, any other value output.
	 * Input fits when a map is open, the INPUT maximum is 0, or the first map has fewer sources
	 * than the maximum. Output fits when an unread classifier exists, the map count is below the
	 * maximum, or the maximum is 0. Example: INPUT maximum 3, two sources, no open map gives true.
	 * The step must hold at least one map, since elementAt(0) is read first.
	 */
	public boolean fNodeHasSpace( MdObjectStore store, int isInputTemp ) throws MdException
	{
		TransformationStep transformStep = ( TransformationStep )getMetadataObject( store );
		AssociationList conSources = ((ClassifierMap)transformStep.getTransformations( false ).elementAt( 0 )).getClassifierSources( false );
		
		if( isInputTemp == 0 )
			if( findInputCMsOnThisStepToMapTo( transformStep ).size() > 0 )
				return true;
			else if( getMaxTemplates( transformStep,  "INPUT" ) == 0 )
				return true;			
			else if( conSources.size() < getMaxTemplates( transformStep,  "INPUT" ))
				return true;
			else
				return false;
			
		else if( findEmptyExistingClassifier( transformStep ) != null ) 
			   return true;
		else if( transformStep.getTransformations( false ).size() < getMaxTemplates( transformStep,  "OUTPUT" ) )
			return true;
		else if( getMaxTemplates( transformStep,  "OUTPUT" ) == 0 )
			return true;	
		else
			return false;
	}


	// determines if user can delete template based on:
	// does it have anything connected to it? can you have less templates than this step currently has?
	public boolean fCanDeleteTemplate( TransformationStep aStep, int isInputTemp, AssociationProperty drop ) throws MdException
	{
		if( isInputTemp == 0 )
		{
			if( MacroPluginUtilities.isEntityTypeTransform( aStep ) )
			{
				int rolesMin, index;
	
				// Templates are counted in prototype order; only positions above the minimum
				// qualify.
				rolesMin = getDefaultNumTemplates( aStep, "INPUT");
				AssociationList prototypeProps = 
					((Prototype)aStep.getUsingPrototype()).getPrototypeProperties();
				
				index = 0;                
				for( int i = 0; i < prototypeProps.size(); i++ )
				{
					if(((AssociationProperty)prototypeProps.get(i)).getMetadataType().equalsIgnoreCase( "INPUT" ) )
					{	
						index++;
						// only templates beyond the minimum can be deleted
						if( index > rolesMin )
						{
							// A default template at such a position is always deletable; otherwise
							// drop must be the property at that position.
							if( MacroPluginUtilities.isTemplateDefault( drop ) )
								return true;
							if( drop.getFQID().equals( ((PrototypeProperty)prototypeProps.get(i)).getFQID() ) )
								return true;
						}
					}
				}
		
				return false;
			}
			else
			{
				int numTemp = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
	
				// Example: minimum 2, one full input, no sync inputs, one shown template gives 2
				// >= 2, so no delete.
				if( getDefaultNumTemplates( aStep, "INPUT" ) >= getNumFullInputs( aStep )+getNumFullInputTransformations( aStep ) + numTemp )
					return false;
		
				return true;
			}
		}
		else if( MacroPluginUtilities.isEntityTypeTransform( aStep ) )
		{
			int rolesMin, index;

			// Same rule for the OUTPUT role of entity steps.
			rolesMin = getDefaultNumTemplates( aStep, "OUTPUT");
			
			AssociationList prototypeProps = ((Prototype)aStep.getUsingPrototype()).getPrototypeProperties();
			
			index = 0;
			for( int i = 0; i < prototypeProps.size(); i++ )
			{
				if(((AssociationProperty)prototypeProps.get(i)).getMetadataType().equalsIgnoreCase( "OUTPUT" ) )
				{
					index++;

					// only templates beyond the minimum can be deleted
					if( index > rolesMin )
					{
						if( MacroPluginUtilities.isTemplateDefault( drop ) )
							return true;
						if( drop.getFQID().equals( ((PrototypeProperty)prototypeProps.get(i)).getFQID() ) )
							return true;
					}
				}
			}

			return false;
	
		}
		else
		{
		
		
			int numTemp = ((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
	
			// Example: minimum 1, one full classifier, no sync outputs, one shown template gives 1
			// >= 2 false, so the delete is allowed.
			if( getDefaultNumTemplates( aStep, "OUTPUT" ) >= getNumFullExistingClassifiers( aStep ) + getNumFullOutputTransformations( aStep ) + numTemp )
				return false;
				
			return true;
		}
	}
	
	/**
	 * Adding is allowed when the role maximum is 0 or above used plus shown templates. Example:
	 * INPUT maximum 3, two full inputs, one shown template gives 3 > 3 false, so no add.
	 */
	public boolean fCanAddTemplate( TransformationStep aStep, int isInputTemp ) throws MdException
	{	
		if( isInputTemp == 0 )
		{	
			int numTemp = ((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
			int numRoleTemp = getMaxTemplates( aStep, "INPUT" );
	
			if( numRoleTemp == 0  || numRoleTemp > getNumFullInputs( aStep )+getNumFullInputTransformations( aStep ) + numTemp )
				return true;

			return false;
		}
		else
		{
			int numTemp = ((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
			int numRoleTemp = getMaxTemplates( aStep, "OUTPUT" );

			if( numRoleTemp == 0 || numRoleTemp > getNumFullExistingClassifiers( aStep ) + getNumFullOutputTransformations( aStep ) + numTemp )
				return true;
			
			return false;
		}
	}
	
	/**
	 * Picks downstream maps for a new source: every map with no sources; failing that, the map
	 * held in returnCM when the first map is below the INPUT maximum; failing that, the first map
	 * when the maximum is 0. An empty result means no room.
	 */
	protected ArrayList findInputCMsOnThisStepToMapTo( TransformationStep transformStep ) throws MdException
	{
		ArrayList connectees = new ArrayList();
		ClassifierMap returnCM = null;
		
		for( int i = 0; i < transformStep.getTransformations( false ).size(); i++ )
		{
			returnCM = (ClassifierMap)transformStep.getTransformations( false ).elementAt( i );
			if( returnCM.getClassifierSources( false ).size() == 0 )
				connectees.add( returnCM );			
		}
		
		
		//find some inputs that aren't full
		if( connectees.size() == 0 && transformStep.getTransformations( false ).size() > 0 )
		{
			// When the step has no prototype the maximum is -1, so this test fails.
			if( ((ClassifierMap)transformStep.getTransformations( false ).elementAt( 0 )).getClassifierSources(false).size() < getMaxTemplates( transformStep, "INPUT" ) )
				connectees.add( returnCM );
		}
		
		if( connectees.size() == 0 && getMaxTemplates( transformStep, "INPUT" ) == 0 )
			connectees.add( transformStep.getTransformations( false ).elementAt( 0 ) );
		
		return connectees;
	}
	
	/**
	 * Returns the first target, across maps in order, that no classifier map reads yet, or null
	 * when every target is read.
	 */
	protected Classifier findEmptyExistingClassifier(  TransformationStep stepToLookAt ) throws MdException
	{
		Classifier retVal = null;
	
		AssociationList srcClassifierMaps = stepToLookAt.getTransformations( false );
		for( int j = 0; j < srcClassifierMaps.size(); j++ )
		{	
			AssociationList classifierTargets = ((ClassifierMap)srcClassifierMaps.get(j)).getClassifierTargets( false );
			for( int i = 0; i < classifierTargets.size(); i++ )
			{	
				Classifier possiblyEmpty = (Classifier)classifierTargets.get(i);
				if( possiblyEmpty.getSourceClassifierMaps( false ).size() == 0 )
				{
					retVal = possiblyEmpty;
					return retVal;
				}
			}
		}
		return retVal;
	}  

	/**
	 * subroutine used in the various loops above
	 * to get an output count passed in as a parameter
	 */
	protected int getNumFullExistingClassifiers( TransformationStep transformStep ) throws MdException
	{
		int classCount = 0;
		Classifier classifier = null;

		AssociationList classifierMaps =	transformStep.getTransformations( false );
	
		for( int j = 0; j < classifierMaps.size(); j++ )
		{
			AssociationList classifierTargets =((ClassifierMap)classifierMaps.get(j)).getClassifierTargets( false ); 
			for( int i = 0; i < classifierTargets.size(); i++ )
			{
				classifier = (Classifier)classifierTargets.get(i);
				if( classifier.getCMetadataType().equals( "ExternalTable" ) )
					classCount++;
				else if( classifier.getSourceClassifierMaps( false ).size() > 0 )
					classCount++;
				else if( classifier.getCMetadataType().equalsIgnoreCase( "PhysicalTable" ) )
					classCount++;
			}
		}
		return classCount;
	}

	/**
	 * subroutine used to get both the output count passed in as a parameter
	 * and a special count where we are treating a sync step in a number of places to be 
	 * the equilvalent of a data step
	 */
	protected int getNumFullOutputTransformations( TransformationStep transformStep ) throws MdException
	{
		int transformCount = 0;

		if( transformStep.getPredecessorDependencies( false ).size() > 0 )
			for( int i = 0; i < transformStep.getPredecessorDependencies( false ).size(); i++ )
			{
				StepPrecedence stepPrec = (StepPrecedence)transformStep.getPredecessorDependencies( false ).get(i);
				if( stepPrec.getPredecessors(false).size() > 0 )
				{
					// The step is read from the successors while the check is on the predecessors,
					// so a precedence needs both lists filled.
					TransformationStep tStep = (TransformationStep)stepPrec.getSuccessors(false).elementAt(0);
					if( tStep instanceof SyncStep )
					{
						if( findNextDataStep( tStep ) == null )
								transformCount++;
					}
				}
			}

		return transformCount;
	}	

	/**
	 * subroutine to get an input count passed in as a parameter
	 */
	protected int getNumFullInputs( TransformationStep transformStep ) throws MdException
	{

		// No classifier maps cannot have full inputs
		if( transformStep.getTransformations(false).size() == 0 )
			return 0;

		AssociationList conClassifs = ((ClassifierMap)transformStep.getTransformations(false).elementAt( 0 )).getClassifierSources( false );
		return conClassifs.size();
	}


	/**
	 * subroutine to get an input count passed in as a parameter
	 * AND a special count where we are treating a sync step the same way as a data step
	 */
	protected int getNumFullInputTransformations( TransformationStep transformStep ) throws MdException
	{
		int transformCount = 0;
	
		if( transformStep.getSuccessorDependencies( false ).size() > 0 )
			for( int i = 0; i < transformStep.getSuccessorDependencies( false ).size(); i++ )
			{
				StepPrecedence stepPrec = (StepPrecedence)transformStep.getSuccessorDependencies( false ).get(i);
				if( stepPrec.getPredecessors( false ).size() > 0 )
				{
					TransformationStep tStep = (TransformationStep)stepPrec.getPredecessors( false ).elementAt(0);
					if( tStep instanceof SyncStep )
					{
						if( findPreviousDataStep( tStep ) == null )
								transformCount++;
					}
				}
			}
	
		return transformCount;
	}	
	
	/**
	 * Builds a step from the plugin XML: a SyncStep for control plugins, otherwise a
	 * TransformationStep, all new objects tagged with the first eight characters of stepInSet's
	 * FQID, so that FQID must hold at least eight characters.
	 */
	protected static CMetadata makeDropObject(CMetadata stepInSet,  MdObjectStore store, TransformInterface drop, ArrayList connectees, ArrayList connected ) throws MdException
	{
		CMetadata retStep = null;			
		String tag = stepInSet.getFQID().substring(0,8);

		// Only the first child of the parsed document is used as the step definition.
		Node node = MetadataUtil.parseXML( drop.getXML() ).getFirstChild();	
		if(drop instanceof TransformControlInterface)
			retStep = (SyncStep) MdObjectFactory.createComplexMetadataObject( store, null, drop.getName(), "SyncStep", tag );
		else
			retStep = (TransformationStep) MdObjectFactory.createComplexMetadataObject( store, null, drop.getName(), "TransformationStep", tag );

		// The parser fills the step's attributes and children and records connection candidates in
		// the two lists.
		retStep = (TransformationStep) PFDMetadataParsing.populateNewObjects( retStep, node.getAttributes(), node.getChildNodes(), tag, connectees, connected );

		if(drop instanceof MacroPlugin)
		{
			//need to set up the prototypes before creating the connection points
			if( MacroPluginUtilities.isEntityTypeTransform( (TransformationStep)retStep ) )
			{
				// Entity macro plugins get their prototype version set before default template
				// links are made, since the links come from that prototype.
				int pUID = ((MacroPlugin)drop).getPrototypeVersion( (TransformationStep)retStep );

				((MacroPlugin)drop).updateTransformVersion( (TransformationStep)retStep, pUID );
				MacroPluginUtilities.createAllDefaultLinksToAssociationProperties( (TransformationStep)retStep );
			}
		}	

		AssociationList transformations = ((TransformationStep)retStep).getTransformations( false );
			
		// setup workTables
		int i = 0;
		for( int j = 0; j < transformations.size(); j++ )
		{
			AssociationList classifierTargets = 
				((ClassifierMap)transformations.get(j)).getClassifierTargets( false );
			
			for( int k = 0; k < classifierTargets.size(); k++ )
			{
				DataTable table = (DataTable)classifierTargets.get(k);
				if( table instanceof WorkTable )
				{
					WorkTable tt = (WorkTable)table;
					String tName = tt.getSASTableName();
					if( tName == null || tName.trim().compareTo("") == 0 )
					{
						tt.setSASTableName( TransformUtil.createWorkTableName( i ) );
						i++;
					}
				}
			}
		}
	
		return retStep;
	}




	/**
	 * This is the key piece of code that is responsible for deleting 
	 * nodes from the diagram.
	 * With a single input link and a single output link the neighbouring nodes
	 * are reconnected after the delete.  With several input or output links, or
	 * for loader and file reader steps, every link is deleted on its own.
	 * Sync steps following a step that reads tables are deleted as well.
	 */
	public void delete( ArrayList undoMd ) throws MdException, PFDException
	{
		CMetadata fromStep = null;
		TransformationStep toStep    = ( TransformationStep )getMetadataObject();
		// Without a plugin, the delete still proceeds; removal XML then comes from the ESMACRO
		// check or the default template.
		TransformInterface plugin = getTransformFromStep( toStep );
	
		if( plugin == null )
			Util.printOutputln( "NOTE:  Cant find transform plugin" );
	
		TransformationStep thisStep       = null;

		// if there is a feature map
		if( toStep.getTransformations( false ).size() > 0 )
		{
			// is it a table feature map
			boolean isFMaps = false;
			for( int i = 0; i < toStep.getTransformations( false ).size(); i++ )
			{
				ClassifierMap tCM = (ClassifierMap)toStep.getTransformations( false ).elementAt( i );
				if( tCM.getClassifierSources( false ).size() ==0  ) continue;
				CMetadata tCMTarget = (CMetadata)tCM.getClassifierSources( false ).elementAt( 0 );
				if( tCMTarget.getCMetadataType().equals( "PhysicalTable" ) )
				{
					isFMaps = true;
				}
			}
			
			// if its table mappings
			if( isFMaps )
				{  // walk on until we hit a step that is not a sync step
					boolean outOfBounds = false;
					thisStep  = findNextStep( toStep );

					while( !outOfBounds )
					{   // walk down rows of tree until get a non sync step
						if( thisStep == null )
							{ // walked off end of tree
								outOfBounds = true;
								break;
							}
						else if( getTransformFromStep( thisStep ) instanceof TransformControlInterface )
						{
							WAPFDNodeModel model = m_parentPanel.getNodeModel( thisStep.getFQID() );

							// The next step is found before the sync node is deleted, since
							// deleting it removes the precedence the walk follows.
							thisStep = findNextStep( thisStep ); // if next row dissapears we end above!
							model.deleteFromOtherNode( undoMd );
						}
						else 
						{
							fromStep = thisStep;  // last one replaces it
							outOfBounds = true;
						}
					}
				}
		}
		
		Vector inputLinkVector = m_viewNode.getInputLinks();
		Vector outputLinkVector = m_viewNode.getOutputLinks();
		
		// plugins only
		if( inputLinkVector.size() == 1 && outputLinkVector.size() == 1 && toStep.getTransformRole().indexOf( "Loader" ) <= -1 )
		{
			MappingUtil.rebuildFeatureMapsOnDelete( toStep );
		}

		if( toStep.getTransformations().size() > 0 )
		{
			ClassifierMap tmpCM = (ClassifierMap)toStep.getTransformations().elementAt(0);
			
			if( tmpCM.getClassifierTargets( false ).size() > 0 && tmpCM.getClassifierSources( false ).size() >  0 )
			{
				// Both tables come from the first map, which needs a target and a source;
				// downstream variables bound to the target are re-pointed at the source.
				DataTable androClassMetadata = (DataTable)tmpCM.getClassifierTargets( false ).elementAt( 0 );
		
				DataTable parentRBR = (DataTable)tmpCM.getClassifierSources( false ).elementAt( 0 );
		
				// point macro variables of the following steps from our target back to our source
				AssociationList successors = toStep.getPredecessorDependencies( false );
				for( int j = 0; j < successors.size(); j++ )
				{
					StepPrecedence stepPred = (StepPrecedence) successors.get( j );
					AssociationList formerChain = stepPred.getSuccessors( false );

					for( int i = 0; i < formerChain.size(); i++ )
					{	
						TransformationStep step  = (TransformationStep)formerChain.get( i );	
						AssociationList trans = step.getTransformations( false );		
						for( int k = 0; k < trans.size(); k++ )
						{
							AssociationList transvar = ((ClassifierMap)trans.get(k)).getSubstitutionVariables( false );

							for( int x = 0; x < transvar.size(); x++ )
							{
								Variable paramVar = (Variable)transvar.get(x);
								Root paramTable = (Root)paramVar.getAssociatedObjects( false ).get(0);
								
								// does this match our target table
								if( paramTable instanceof PhysicalTable && paramTable.getId().equals( androClassMetadata.getId() ) )
								{
									paramVar.getAssociatedObjects( false ).remove( 0 );
									paramVar.getAssociatedObjects( false ).add( 0, parentRBR );
								}
							}
						}
					}
				}
			}
		}

		// The downstream step's template link to this step is kept in toTempProperty so it can be
		// pointed at the upstream node after reconnecting.
		AssociationProperty toTempProperty = null;
		TransformationStep realnextStep = findNextStep( toStep );
		if( realnextStep != null )
			toTempProperty = MacroPluginUtilities.removeLinkToAssociationProperty( realnextStep, toStep );
	
		// Removal XML order: the plugin's own, then the macro plugin string for an ESMACRO class
		// role, then DEFAULT_REMOVE_TEMPLATE.
		String xml = null;
		if( plugin != null ) 
			xml = plugin.getRemoveXML();
		else if( getPluginClassPropertyRole(toStep) != null && getPluginClassPropertyRole(toStep).indexOf( "ESMACRO" ) > -1 )
			xml = MacroPlugin.getRemoveXMLString();

		boolean isFound = false;
		WorkTable dropMe = null;
		
		// Looks for an upstream entity step whose work table this step reads; that table's list of
		// reading maps is emptied so it counts as free again, and isFound ends both loops. This
		// step must hold at least one map for get(0).
		for( int j = 0; j < inputLinkVector.size(); j++ )
		{
			WAPFDNodeInterface inputLinkNode = ((WAPFDLink)inputLinkVector.elementAt(j)).getWAFromNode();
			if( inputLinkNode instanceof WAPFDTransformNode )
			{
				WAPFDTransformNodeModel inLinkModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)inputLinkNode).getWAPFDNodeModel();
				TransformationStep inStep = (TransformationStep)inLinkModel.getMetadataObject();
				if( MacroPluginUtilities.isEntityTypeTransform( inStep ) )
				{
					ClassifierMap tCM = (ClassifierMap)toStep.getTransformations( false ).get(0);
					for( int k = 0; k < tCM.getClassifierSources( false ).size(); k++ )
					{
						CMetadata classifTarg = (CMetadata)tCM.getClassifierSources( false ).get(k);
						String lookOutFor = classifTarg.getFQID();
						ClassifierMap inCM = (ClassifierMap)inStep.getTransformations( false ).get(0);
						for( int i = 0; i < inCM.getClassifierTargets( false ).size(); i++ )
						{
							WorkTable wTable = (WorkTable)inCM.getClassifierTargets( false ).get( i );
					
							if( lookOutFor.equals( wTable.getFQID() ) )
							{   // match
								dropMe = wTable;
								((DataTable)dropMe).getSourceClassifierMaps( false ).removeAllElements();
								isFound = true;
								break;
							}	
						}
	
						if( isFound ) break;
					}
					
					if( isFound ) break;
				}
			}
		}
		
		if( xml == null ) xml = DEFAULT_REMOVE_TEMPLATE;
		// The node leaves the panel and this view before its metadata leaves the job's store.
		m_parentPanel.removeNode( toStep.getFQID() );
		toStep.getViewList().remove( m_parentPanel.getOwningView() );	
		PluginUtil.doRemoveFromChildStore( (MdObjectStore)m_activeJob.getObjectStore(), xml, toStep );

		WAPFDNode inNode = null;
		WAPFDNode outNode = null;

		// two types of inputs and outputs (same for both) - multi vs. single
		if( ( inputLinkVector.size() > 1 || outputLinkVector.size() > 1 ) 
			|| 
		     toStep.getTransformRole().indexOf( "Loader" ) > -1
			|| 
			 toStep.getTransformRole().indexOf( "FileReader" ) > -1 )
		{		
			int i = 0;		
			for( i = 0; i < inputLinkVector.size(); i++ )
				{
					// The work table freed above is cleared again after each input link delete.
					inNode = ((WAPFDLink)inputLinkVector.elementAt(i)).doDeleteInputLink( undoMd );
					
					if( inNode  != null )
					{
						if( isFound )
						{
							dropMe.getSourceClassifierMaps( false ).removeAllElements( );
						}

						inNode.deleteFromOtherNode( undoMd );
						inNode = null;
					}
				}

			for( i = 0; i < outputLinkVector.size(); i++ )
				{
					outNode = ((WAPFDLink)outputLinkVector.elementAt(i)).doDeleteOutputLink( undoMd );
					
					if( outNode  != null )
					{
						outNode.deleteFromOtherNode( undoMd );
						outNode = null;
					}
				}
		}
		else if( !(outputLinkVector.size() > 1 || inputLinkVector.size() > 1) )
		{
			if( outputLinkVector.size() == 1 )
			{
				outNode = ((WAPFDLink)outputLinkVector.elementAt(0)).doDeleteOutputLink( undoMd );
			}

			if( inputLinkVector.size() == 1 )
			{
				WAPFDLink inLink2 = ((WAPFDLink)inputLinkVector.elementAt(0));

				if( isFound )
				{
					for( int i = 0; i > dropMe.getSourceClassifierMaps( false ).size(); i++ )
						dropMe.getSourceClassifierMaps( false ).remove( i );
				}
				inNode = inLink2.doDeleteInputLink( undoMd );
			}
		}

		// The view node goes before reconnecting, so the new link does not meet this node's links.
		m_viewNode.deleteNode();

		// Reconnect only when both neighbours exist and the output neighbour is not a document
		// node; both are recorded for undo first.
		if( inNode  != null && outNode  != null  && !(outNode instanceof WAPFDDocumentNode ))
		{	
			// add over and up to remember min
			undoMd.add( inNode.getWAPFDNodeModel().getMetadataObject() );
			undoMd.add( outNode.getWAPFDNodeModel().getMetadataObject() );

			// connect a input to output node for reconnect - filling in the blank			
			WAPFDTransformNodeModel toModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)outNode).getWAPFDNodeModel();

			// A compute model reconnects with hookup-only, adding just the precedence; other
			// models also rewire maps, with null connectees so the downstream open maps are found.
			if( this instanceof WAPFDTransformComputeNodeModel )
				toModel.connectNodeMetadata( (MdObjectStore)m_activeJob.getObjectStore(), inNode, outNode, null, true );
			else
				toModel.connectNodeMetadata( (MdObjectStore)m_activeJob.getObjectStore(), inNode, outNode ,null );

			new WAPFDLink( inNode, outNode, m_parentPanel );

			//  this reconnects the template
			if( toTempProperty != null )
			{
				MacroPluginUtilities.createLinkToAssociationProperty( 
					(TransformationStep)toModel.getMetadataObject(), toTempProperty, inNode.getMetadataObject() );
			}

			toModel.updateTemplateVisual( (TransformationStep)toModel.getMetadataObject() );			

			if( inNode instanceof WAPFDTransformNode )
			{
				WAPFDTransformNodeModel inModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)inNode).getWAPFDNodeModel();
				inModel.updateTemplateVisual( (TransformationStep)inModel.getMetadataObject() );
			}

		}
		else if( inNode  != null && inNode instanceof WAPFDTransformNode )
		{
			WAPFDTransformNodeModel inModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)inNode).getWAPFDNodeModel();
			inModel.updateTemplateVisual( (TransformationStep)inModel.getMetadataObject() );
		}
		else if( outNode  != null && outNode instanceof WAPFDTransformNode )
		{
			WAPFDTransformNodeModel outModel = (WAPFDTransformNodeModel)((WAPFDTransformNode)outNode).getWAPFDNodeModel();
			outModel.updateTemplateVisual( (TransformationStep)outModel.getMetadataObject() );
		}

		else if( inNode  != null && inNode instanceof WAPFDTableNode )
		{
			((WAPFDTableNodeModel) ((WAPFDTableNode)inNode).getWAPFDNodeModel()).deleteFromOtherNode( undoMd );
		}
	
		// A document node downstream is deleted together with this step.
		if( outNode  != null && outNode instanceof WAPFDDocumentNode  )
			outNode.deleteNode();
				
		if( fromStep != null )
		{	
			WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel( fromStep.getFQID() );
			nodeModel.updateTemplateVisual( (TransformationStep)fromStep );
		}

	}
	
	/**
	 * Called when a neighbour is deleted: records this step for undo, trims entity outputs beyond
	 * the minimum, and refreshes templates.
	 */
	public void deleteFromOtherNode( ArrayList undoMd ) throws MdException, PFDException
	{
		TransformationStep toStep = ( TransformationStep )getMetadataObject();
		undoMd.add( toStep );
		cleanupThisEntityNodeOutputs( toStep );
		updateTemplateVisual( toStep );
	}


	/**
	 * when we disconnect this plugin from a fIndRow, we need to cleanup the last template if it is not connected
	 */
	public void disconnectFromNode( WAPFDNode fIndRow, ArrayList undoCollection ) throws MdException, PFDException
	{
		disconnectNodeMetadata( (MdObjectStore)m_activeJob.getObjectStore(), fIndRow, getViewNode(), null );

		// need to remember metadata for undo 
		CMetadata fIndMetadata = fIndRow.getWAPFDNodeModel().getMetadataObject();
 
		// This is the base plugin node we came from in a link
		CMetadata thisMetadata = getMetadataObject();
		undoCollection.add( thisMetadata );

		updateTemplateVisual( (TransformationStep)thisMetadata );

		if( fIndMetadata instanceof Classifier )
		{
			if( fIndMetadata instanceof DataTable )
				MacroPluginUtilities.removeLinkToAssociationProperty( (TransformationStep)thisMetadata, (DataTable)fIndMetadata );

			fIndRow.deleteFromOtherNode( undoCollection );
		}
		else   // Sync Step Case
		{
			if( thisMetadata instanceof TransformationStep )
				MacroPluginUtilities.removeLinkToAssociationProperty( (TransformationStep)thisMetadata, (TransformationStep)fIndMetadata );
			
			((WAPFDTransformNodeModel)fIndRow.getWAPFDNodeModel()).updateTemplateVisual( (TransformationStep)fIndMetadata );
			undoCollection.add( fIndMetadata );
		}
	}

	/**
	 * True when there are two or more input links, fewer links than the INPUT maximum, or a
	 * maximum of 0 or -1. Example: maximum 1 with one link gives false.
	 */
	public boolean isMultiInputNode() throws MdException
	{
		Vector inputLinks = m_viewNode.getInputLinks();
		
		if( inputLinks.size() > 1 )
			return true;
		if(inputLinks.size() < getMaxTemplates( (TransformationStep)this.getMetadataObject(),  "INPUT") ) 
			return true;
		if(getMaxTemplates( (TransformationStep)this.getMetadataObject(),  "INPUT") <= 0) 
			return true;

		return false;
	}
        
	/**
	 * Same test on output links and the OUTPUT maximum.
	 */
	public boolean isMultiOutputNode() throws MdException
	{
		Vector outputLinks = m_viewNode.getOutputLinks(); 
		if( outputLinks.size() > 1 )
			return true;
		else if( outputLinks.size() < getMaxTemplates( (TransformationStep)this.getMetadataObject(),  "OUTPUT") ) 
			return true;
		else if( getMaxTemplates( (TransformationStep)this.getMetadataObject(),  "OUTPUT") <= 0) 
			return true;

		return false;
	}

	/**
	 * Finds this step's plugin by the default value of its Class property; a failed property read
	 * is printed and className stays null.
	 */
	public TransformInterface getInterfaceClass()
	{
		TransformationStep transformStep = ( TransformationStep )getMetadataObject();
	
		String className = null;
		try
		{
			AssociationList v = transformStep.getProperties();
			for(int i = 0; i < v.size(); i++)
			{
				Property p = (Property) v.get(i);
				if(p.getPropertyName().equals("Class"))
				{
					className = p.getDefaultValue();
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(className);
	}

	/**
	 * Trims idle outputs on a step: each map with no sources whose first target is a work table no
	 * map reads has that table's columns removed from the store. While the map count is above the
	 * OUTPUT minimum, such maps and their tables are also removed from the store and from mem.
	 * Example: minimum 1, three maps, two idle gives overFlow 2, so both idle maps go. A minimum
	 * of 0 skips everything.
	 */
	protected void cleanupThisNode( TransformationStep transformStep, ArrayList mem  ) throws MdException, PFDException
	{
		int maxOutputTemplates = getDefaultNumTemplates( transformStep, "OUTPUT");
		int overFlow = 0;

		if( maxOutputTemplates == 0 )
			return;
					
		if( transformStep.getTransformations(false).size() > maxOutputTemplates )
			overFlow = transformStep.getTransformations(false).size() - maxOutputTemplates;			
	
		// Backwards, so the later maps are removed first.
		for( int i = transformStep.getTransformations(false).size() - 1; i > -1; i-- )
		{
			ClassifierMap tmpCM = (ClassifierMap)transformStep.getTransformations(false).elementAt( i );

			if( tmpCM.getClassifierSources( false ).size() == 0 && tmpCM.getClassifierTargets( false ).size() > 0 )
			{
				boolean cleaner = false;

				DataTable androClassMetadata = (DataTable) tmpCM.getClassifierTargets( false ).elementAt( 0 );

				if( androClassMetadata instanceof WorkTable )
				{
					// only unused work tables are cleaned up
					if( ((WorkTable)androClassMetadata).getSourceClassifierMaps( false ).size() == 0 )
						cleaner = true; 
				}
				
				if( cleaner ) // this is temp thing
				{
					//remove columns
					AssociationList columns = androClassMetadata.getColumns( false );
					
					if( columns != null && columns.size() > 0 )
					{
						ArrayList colAssociationList = new ArrayList();
					
						for( int l = 0; l < columns.size(); l++ )
						{
							colAssociationList.add( (Column)columns.elementAt( l ) );
						}
					
						if( colAssociationList.size() > 0 )
						{
							MdObjectStore odep = (MdObjectStore) m_activeJob.getObjectStore();
							odep.removeObjectsFromStore( colAssociationList );
						}
					}

					if( overFlow > 0 )
					{	
						if( mem != null )
						{
							// The removed map must leave mem too, or a later connect would reuse a
							// deleted map.
							for( int j = mem.size() - 1; j > -1; j-- )
							{
								if( ((ClassifierMap)mem.get(j)).getFQID().equals( tmpCM.getFQID() ) )
								{
									mem.remove( j );
									break;
								}
							}
						}
						
						// remove the classifier map and its table
						ArrayList alter =  new ArrayList();
						alter.add( tmpCM );
						alter.add( androClassMetadata );
						MdObjectStore store = (MdObjectStore) m_activeJob.getObjectStore();
						store.removeObjectsFromStore( alter );
						overFlow--;
					}
				}
			}
		}
	}

	/**
	 * Entity steps only: targets of the first map past the OUTPUT minimum that no map reads are
	 * removed with their columns. Example: minimum 1, three targets, index 1 unread, index 2 read
	 * removes index 1 only.
	 */
	protected void cleanupThisEntityNodeOutputs( TransformationStep transformStep )
		throws MdException, PFDException
	{

		if( transformStep.getTransformRole().indexOf( "Entity" ) == -1 )
			return;
					
		if( transformStep.getTransformations().size() == 0 )
			return;
		ClassifierMap modelCM =
			(ClassifierMap)transformStep.getTransformations(false).get(0);
		
					
		int maxOutputTemplates =
			getDefaultNumTemplates( transformStep, "OUTPUT");
		
		if( maxOutputTemplates == -1 ) return;
					
		AssociationList classifierTargets = 
			modelCM.getClassifierTargets( false );
		
		// Nothing to trim when the target count is within the minimum.
		if( maxOutputTemplates >= classifierTargets.size() )
			return;
		
		ArrayList removeTheseObjects = new ArrayList();
                 
		for( int j = 0; j < classifierTargets.size(); j++ )
		{
			if( j < maxOutputTemplates ) continue;
			DataTable androClassMetadata =
				(DataTable)classifierTargets.get(j);
		
			if( androClassMetadata.getSourceClassifierMaps( false ).size() <= 0)
			{
				AssociationList columns = androClassMetadata.getColumns( false );
				for( int l = 0; l < columns.size(); l++ )
				{
					Column tColumn = (Column)columns.elementAt( l );
					removeTheseObjects.add( tColumn );
				}
				removeTheseObjects.add( androClassMetadata );
			}
		
		}
		if( removeTheseObjects.size() > 0 )
		{
			((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore( removeTheseObjects );
		}
	}

	/**
	 * Adds a work table target for an entity output template; a non-default template is also bound
	 * to the new table.
	 */
	protected DataTable addEntityNodeOutputs( 
		TransformationStep transformStep, AssociationProperty parentOrClassifierProperty, int numTemplatesBefore )    
			throws MdException, PFDException
	{
		
		WorkTable targetmetadata = null;

		ClassifierMap classifierMap =
			(ClassifierMap)transformStep.getTransformations(false).get(0);
					
		if( MacroPluginUtilities.isTemplateDefault( parentOrClassifierProperty ) )
			targetmetadata = makeWorkTable( parentOrClassifierProperty, classifierMap);
		else
		{
			targetmetadata = makeWorkTable( parentOrClassifierProperty, classifierMap);
			parentOrClassifierProperty.setUsingPrototype( targetmetadata );
		}
		
		return targetmetadata;
	}

	/**
	 * Creates a work table named after the first step of the map, adds it to the map's targets,
	 * sets the template's work-table macro variable, and fills a blank table name with one
	 * generated from index 0.
	 */
	protected WorkTable makeWorkTable( AssociationProperty parentOrClassifierProperty, ClassifierMap classifierMap) 
		throws MdException
	{
		TransformationStep s2 =
			(TransformationStep) classifierMap.getSteps(false).get(0 );
		WorkTable workTable  = 
			(WorkTable) MdObjectFactory.createComplexMetadataObject( 
				(MdObjectStore)parentOrClassifierProperty.getObjectStore(), 
				null,
				s2.getName(),
				"WorkTable",
				parentOrClassifierProperty.getRepositoryID() );  
		classifierMap.getClassifierTargets( false ).add( workTable );
		MacroPluginUtilities.setWorkTableMacroVariable( 
			parentOrClassifierProperty, workTable );
		int i = 0;
		String tName = workTable.getSASTableName();
		if( tName == null || tName.trim().compareTo("") == 0 )
		{
			workTable.setSASTableName( TransformUtil.createWorkTableName( i ) );
			i++;
		}
		return workTable;
	}
	/**
	 * Returns the minimum of the first prototype property of the given role whose minimum is 0 or
	 * more, or 0 without a prototype or such property. Example: OUTPUT minimums -1 then 2 give 2.
	 */
	protected int getDefaultNumTemplates( TransformationStep transformStep, String inputBasedOrOutputBasedRole ) 
		throws MdException
	{
		int rolesTemplates = 0;
		int i = 0;
		if( transformStep.getUsingPrototype() != null )
		{
			AssociationList prototypeProps =
				((Prototype)transformStep.getUsingPrototype()).getPrototypeProperties();
			
			for(  i = 0; i < prototypeProps.size(); i++ )
			{
				if(
					((AssociationProperty)prototypeProps.get(i)).getMetadataType().equals(
						inputBasedOrOutputBasedRole) )
				{                    
					if( ((AssociationProperty)prototypeProps.get(i)).getMinimum() >= 0 )
					{
						rolesTemplates =
							((AssociationProperty)prototypeProps.get(i)).getMinimum();
						break;
					}
				}
			}
		}
		return rolesTemplates;
	}

	/**
	 * Returns the maximum of the first prototype property of the role; -1 when the step has no
	 * prototype or no such property. Callers read 0 as unlimited.
	 */
	protected int getMaxTemplates( TransformationStep transformStep, String inputBasedOrOutputBasedRole ) 
		throws MdException
	{
		int rolesMaxTemplates = -1;

		if( transformStep.getUsingPrototypes().size() == 0 )
			return rolesMaxTemplates;

		AssociationList prototypeProps =
			((Prototype)transformStep.getUsingPrototype()).getPrototypeProperties();

		for( int i = 0; i < prototypeProps.size(); i++ )
		{
			if(
				((AssociationProperty)prototypeProps.get(i)).getMetadataType().equals(inputBasedOrOutputBasedRole))
			{
				rolesMaxTemplates =	
					((AssociationProperty)prototypeProps.get(i)).getMaximum();
				break;
			}
		}


		return rolesMaxTemplates;
	}

	/**
	 * Example: OUTPUT minimum 2, one output in use, three shown gives 4 > 2 and removes 3 - (2 -
	 * 1) = 2; with uses at or above the minimum, every shown template is removed.
	 */
	protected int getNumOutputTemplatesToRemove( TransformationStep step ) throws MdException
	{
		int numAvailableOutputTemplates =
			((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
		int maxOutputTemplates =
			getDefaultNumTemplates( step, "OUTPUT");
		int numOutputTemplatesBeingUsed =
			getNumFullExistingClassifiers( step )
				+
				getNumFullOutputTransformations( step );

		int deltaRemoves = 0;
		if( numAvailableOutputTemplates + numOutputTemplatesBeingUsed > maxOutputTemplates )
		{
			if( numOutputTemplatesBeingUsed >= maxOutputTemplates )
				deltaRemoves = numAvailableOutputTemplates;
			else
			{
				deltaRemoves =
					numAvailableOutputTemplates - (
						maxOutputTemplates - numOutputTemplatesBeingUsed );
			}
		}
		
		return deltaRemoves;
	}

	/**
	 * Same arithmetic for inputs, from full inputs of the first map plus upstream sync steps
	 * without data.
	 */
	protected int getNumInputTemplatesToRemove( TransformationStep step ) throws MdException
	{
		int numAvailableInputTemplates =
			((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
		int maxInputTemplates = getDefaultNumTemplates( step, "INPUT" );
		int numInputTemplatesBeingUsed = 0;


		numInputTemplatesBeingUsed = getNumFullInputs( step )
			+
			getNumFullInputTransformations( step );
			

		int deltaRemoves = 0;

		if( numAvailableInputTemplates + numInputTemplatesBeingUsed > maxInputTemplates )
		{
			if( numInputTemplatesBeingUsed >= maxInputTemplates )
				deltaRemoves = numAvailableInputTemplates;
			else
			{
				deltaRemoves =
					numAvailableInputTemplates - ( 
						maxInputTemplates - numInputTemplatesBeingUsed );
			}
		}
		
		return deltaRemoves;
	}


	/**
	 * Example: OUTPUT minimum 3, one shown, one used gives 3 - 2 = 1 template to add.
	 */
	protected int getNumOutputTemplatesToAdd( TransformationStep step ) throws MdException
	{	
		int numAvailableOutputTemplates = 
			((WAPFDTransformNode)getViewNode()).getShowingOutputTemplates();
		int maxOutputTemplates = getDefaultNumTemplates( step, "OUTPUT" );

		int numOutputTemplatesBeingUsed =
			getNumFullExistingClassifiers( step )
				+
				getNumFullOutputTransformations( step );

		int deltaAdds = 0;

		if( maxOutputTemplates > (numAvailableOutputTemplates + numOutputTemplatesBeingUsed) )
			deltaAdds = maxOutputTemplates - (numAvailableOutputTemplates + numOutputTemplatesBeingUsed);
	
		return deltaAdds;
	}

	/**
	 * Same for inputs: templates are added up to the INPUT minimum.
	 */
	protected int getNumInputTemplatesToAdd( TransformationStep step ) throws MdException
	{
		int numAvailableInputTemplates = 
			((WAPFDTransformNode)getViewNode()).getShowingInputTemplates();
		int maxInputTemplates = getDefaultNumTemplates( step, "INPUT" );

		int numInputTemplatesBeingUsed = 
			getNumFullInputs( step )
				+
				getNumFullInputTransformations( step );
		int deltaAdds = 0;

		if( maxInputTemplates > (numAvailableInputTemplates + numInputTemplatesBeingUsed) )
			deltaAdds = maxInputTemplates - (numAvailableInputTemplates + numInputTemplatesBeingUsed);

		return deltaAdds;
	}

	/**
	 * Adds or removes input and output template nodes so that the shown templates
	 * match the step's prototype.  Entity type macro plugins are handled separately.
	 */
	public void updateTemplateVisual( TransformationStep step ) throws MdException, PFDException
	{
		// The deltas are computed before the entity check, so entity steps compute them but use
		// their own methods.
		int deltaAdds = getNumInputTemplatesToAdd( step );
		int deltaOutAdds = getNumOutputTemplatesToAdd( step );
		int deltaRemoves = getNumInputTemplatesToRemove( step );
		int deltaOutRemoves = getNumOutputTemplatesToRemove( step );

		if( MacroPluginUtilities.isEntityTypeTransform( step ) )
		{
			updateOutputTemplateVisualMacroPlugin( step );
			updateInputTemplateVisualMacroPlugin( step );
			return;
		}
			
		if( deltaAdds == 0 && deltaOutAdds == 0 && deltaRemoves == 0 && deltaOutRemoves == 0 )
			return;
		else if( deltaAdds > 0 || deltaOutAdds > 0 )
		{
			
			AssociationList prototypeProperties =
				((Prototype)step.getUsingPrototype()).getPrototypeProperties( false );
	
			AssociationProperty theAP = null;    // this is the active AP, whether default or no
			AssociationProperty defAP = null;    // this will be the default AP only
				
			boolean fell = false;
			// Each pass picks an INPUT property: one with an empty partner name is taken at once;
			// a default template is remembered; without a pick the default is used, and with no
			// default the method returns, skipping output additions and all removals.
			while( deltaAdds > 0  )
			{
				fell = false;
				for( int i = 0; i < prototypeProperties.size(); i++ )
				{
					AssociationProperty ap = 
						(AssociationProperty)prototypeProperties.get(i);
					theAP = ap;
	
					if( ap.getMetadataType().equals( "INPUT" ) )
					{
						if( ap.getPartnerName().length() == 0 )
						{
							fell = true;
							break;
						}
						
						if( MacroPluginUtilities.isTemplateDefault( ap ) )
							defAP = ap;
						else if( m_parentPanel.
									getNodeModel( ap.getFQID() ) == null )
						{  // no template model on screen yet
							if( m_parentPanel.
									getNodeModel( ap.getFQID() ) != null 
								|| ap.getUsingPrototypes( false ).isEmpty() || ap.getUsingPrototypes( false ).get(0) == null ) 
							{
								fell = true;
								break;
							}
						}								
					}
				}

				if( fell == false ) theAP = defAP;	
	
				if( theAP == null ) return;
				
				deltaAdds--;
				
				WAPFDTemplateNodeModel am =
					new WAPFDTemplateNodeModel(
						m_parentPanel, 
						theAP );
					
				// Each input template gets a node and a link from the template to this step.
				am.addNode( theAP );
	
				new WAPFDLink(
						am.getViewNode(),
						m_viewNode,
						m_parentPanel );
			}
			
			fell = false;
			theAP = null;
			defAP = null;
			
			// Same picking for OUTPUT properties; an output property is usable when unbound, bound
			// to a table no map reads, or bound to something other than a step.
			while( deltaOutAdds > 0 )
			{
				fell = false;
				for( int i = 0; i < prototypeProperties.size(); i++ )
				{
					AssociationProperty ap =
						(AssociationProperty)prototypeProperties.get(i);
					theAP = ap;
					
					if( ap.getMetadataType().equals( "OUTPUT" ) )
					{
						if( ap.getPartnerName().length() == 0 )
						{
							fell = true;
							break;
						}
						
						if( MacroPluginUtilities.isTemplateDefault( ap ) )
							defAP = ap;
						else if( m_parentPanel.
									getNodeModel( ap.getFQID() ) == null )
						{
							// usable if it is not yet bound to an output table or to a step
							if( m_parentPanel.
									getNodeModel( ap.getFQID() ) != null || ap.getUsingPrototypes( false ).isEmpty() 
								|| ( ap.getUsingPrototype() instanceof DataTable
									? ((DataTable)ap.getUsingPrototype()).getSourceClassifierMaps( false ).size() <= 0
									: !(ap.getUsingPrototype() instanceof TransformationStep) ) ) 
							{
								fell = true;
								break;
							}
						}
					}
				}
				if( fell == false ) theAP = defAP;
	
				if( theAP == null ) return;
				
				deltaOutAdds--;
	
				WAPFDTemplateNodeModel am =
					new WAPFDTemplateNodeModel(
						m_parentPanel, 
						theAP );
					
				am.addNode( theAP );
	
				// Output links run from this step to the template.
				new WAPFDLink(
						m_viewNode,
						am.getViewNode(),
						m_parentPanel);
			}
		}

		// Input templates are removed from the last link backwards; only templates with no
		// metadata or an empty partner name are removed, and the loop stops after deltaRemoves of
		// them.
		if( deltaRemoves > 0 )
		{
			int removed = 0;
			Vector theLinks = getViewNode().getInputLinks();
			for( int j = theLinks.size() - 1; j > -1; j-- )
			{
				WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
				if( aLink.getWAFromNode() instanceof WAPFDTemplateNode )
				{
					WAPFDTemplateNode tNode = (WAPFDTemplateNode)aLink.getWAFromNode();
					AssociationProperty ap = (AssociationProperty)tNode.getMetadataObject();
					if( ap != null && ap.getPartnerName().length() != 0 )
					{
						// required templates stay
						if( ap.getIsRequired() > 0 )
							continue;
					}
					else
					{
						aLink.disconnectLink();
						tNode.dispose();
						removed++;
					}
				}
				if( removed == deltaRemoves )
					break;
			}
		}

		// Same removal for output templates.
		if( deltaOutRemoves > 0 )
		{
			int removed = 0;
			Vector theLinks = getViewNode().getOutputLinks();
			for( int j = theLinks.size() - 1; j > -1; j-- )
			{
				WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
				if( aLink.getWAToNode() instanceof WAPFDTemplateNode )
				{
					WAPFDTemplateNode tNode = (WAPFDTemplateNode)aLink.getWAToNode();
					AssociationProperty ap = (AssociationProperty)tNode.getMetadataObject();
					if( ap != null && ap.getPartnerName().length() != 0 )
					{
						// required templates stay
						if( ap.getIsRequired() > 0 )
							continue;
					}
					else
					{
						aLink.disconnectLink();
						tNode.dispose();
						removed++;
					}
				}
				if( removed == deltaOutRemoves )
					return;
			}
			return;
		}
	}

		
	// see if we are adding templates to a static defined node (such as part as drop into diagram)
	public void updateOutputTemplateVisualMacroPlugin( TransformationStep step ) throws MdException, PFDException
	{
		int minStaticTemplates = getDefaultNumTemplates( step, 
			"OUTPUT" );
		
		if( step.getUsingPrototypes().isEmpty() == false )
		{
			AssociationList prototypeProperties = 
				((Prototype)step.getUsingPrototype()).getPrototypeProperties();
			
			int outputCount = 0;
			for( int i = 0; i < prototypeProperties.size(); i++ )
			{
				AssociationProperty ap =
					(AssociationProperty)prototypeProperties.get(i);
				
				if( ap.getMetadataType().equals( "OUTPUT" ) ) 	 
				{
					outputCount++;
					
					if( MacroPluginUtilities.isTemplateDefault( ap ) ) break;	
	
					if( m_parentPanel.
										getNodeModel( ap.getFQID() ) == null )
					{
						// outputCount is the 1-based position among OUTPUT properties, compared
						// with the minimum.
						if( outputCount <= minStaticTemplates )
						{
							if( m_parentPanel.
											getNodeModel( ap.getFQID() ) != null || ap.getUsingPrototypes( false ).isEmpty()
								|| ( ap.getUsingPrototype() instanceof DataTable
									? ((DataTable)ap.getUsingPrototype()).getSourceClassifierMaps( false ).size() <= 0
									: !(ap.getUsingPrototype() instanceof TransformationStep) ) ) 
							{
								WAPFDTemplateNodeModel am =
									new WAPFDTemplateNodeModel(
										m_parentPanel, 
										ap );
									
								am.addNode( ap );
								new WAPFDLink(
										m_viewNode,
										am.getViewNode(),
										m_parentPanel);
							}
						}
						else
						{
							if( !ap.getUsingPrototypes( false ).isEmpty()
								&& ( ap.getUsingPrototype() instanceof DataTable
									? ((DataTable)ap.getUsingPrototype()).getSourceClassifierMaps( false ).size() <= 0
									: !(ap.getUsingPrototype() instanceof TransformationStep) ) ) 
							{
								WAPFDTemplateNodeModel am =
									new WAPFDTemplateNodeModel(
										m_parentPanel, 
										ap );
									
								am.addNode( ap );
								new WAPFDLink(
										m_viewNode,
										am.getViewNode(),
										m_parentPanel);
							}
						}
					}
				}
			}                    
			
			outputCount = 0;
			for( int i = 0; i < prototypeProperties.size(); i++ )
			{
				AssociationProperty ap =
					(AssociationProperty)prototypeProperties.get(i);
	
				if( ap.getMetadataType().equals( "OUTPUT" ) ) 	 
				{
					outputCount++;
					
					if( MacroPluginUtilities.isTemplateDefault( ap ) )
						return;
					if( m_parentPanel.
										getNodeModel( ap.getFQID() ) != null )
					{	
						if( outputCount <= minStaticTemplates )
						{
							if( ap.getUsingPrototypes( false ).isEmpty() == false )
							{	
								ap.getUsingPrototype();
								// an output table that is already used drops its template
								if( ap.getUsingPrototype() instanceof DataTable && ((DataTable)ap.getUsingPrototype()).getSourceClassifierMaps( false ).size() > 0 )
								{
									WAPFDTemplateNode node = (WAPFDTemplateNode)((WAPFDTemplateNodeModel)
											m_parentPanel.getNodeModel(
												ap.getFQID() )).getViewNode();
									Vector theLinks = node.getInputLinks();
									for( int j = theLinks.size() - 1; j > -1; j-- )
									{
										WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
										aLink.disconnectLink();
										node.dispose();
									}
								}
							}
						}
						else
						{
							if( ap.getUsingPrototypes( false ).isEmpty()
							|| !(ap.getUsingPrototype() instanceof DataTable)
							|| ((DataTable)ap.getUsingPrototype()).getSourceClassifierMaps( false ).size() != 0 )
							{	
								WAPFDTemplateNode vNode =
									((WAPFDTemplateNode)
										((WAPFDTemplateNodeModel)
											m_parentPanel.getNodeModel(
												ap.getFQID() )).getViewNode());
								Vector theLinks = vNode.getInputLinks();
	
								for( int j = theLinks.size() - 1; j > -1; j-- )
								{
									WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
									aLink.disconnectLink();
									vNode.dispose();
								}
							}
						}
					}
				}
			}                    
		}
		else if( step.getUsingPrototypes().isEmpty() ) 
		{
		}
	}

	/**
	 * Entity input version: the first pass adds nodes for unbound INPUT properties within the
	 * minimum; the second removes shown nodes whose property is bound, and any unbound ones beyond
	 * the minimum. Both passes stop at the first default template.
	 */
	public void updateInputTemplateVisualMacroPlugin( TransformationStep step ) throws MdException, PFDException
	{
		int minStaticTemplates = getDefaultNumTemplates( step, 
			"INPUT" );

		if( step.getUsingPrototypes().isEmpty() == false )
		{
			AssociationList prototypeProperties =
				((Prototype)step.getUsingPrototype()).getPrototypeProperties();
				
			int inputCount = 0;

			for( int i = 0; i < prototypeProperties.size(); i++ )
			{
				AssociationProperty ap =
					(AssociationProperty)prototypeProperties.get(i);
	
				if( ap.getMetadataType().equals( "INPUT" ) )
				{
					inputCount++;	
					
					if( MacroPluginUtilities.isTemplateDefault( ap ) ) break;	
					
					if( m_parentPanel.
										getNodeModel( ap.getFQID() ) == null )
					{
						if( inputCount <= minStaticTemplates )
						{
							if( m_parentPanel.
											getNodeModel( ap.getFQID() ) != null
											|| ap.getUsingPrototypes( false ).isEmpty() )
							{
								WAPFDTemplateNodeModel am =
									new WAPFDTemplateNodeModel(
										m_parentPanel, 
										ap );
									
								am.addNode( ap );

								new WAPFDLink(
										am.getViewNode(),
										m_viewNode,
										m_parentPanel);
							}
						}	
					}
				}
			}

			inputCount = 0;
			
			for( int i = 0; i < prototypeProperties.size(); i++ )
			{
				AssociationProperty ap =
					(AssociationProperty)prototypeProperties.get(i);
	
				if( ap.getMetadataType().equals( "INPUT" ) )
				{	
					inputCount++;	
					if( MacroPluginUtilities.isTemplateDefault( ap ) ) 
						return;
					if( m_parentPanel.
										getNodeModel( ap.getFQID() ) != null )
					{
						// a bound input drops its template
						if( ap.getUsingPrototypes( false ).isEmpty() == false )
						{
							WAPFDTemplateNode vNode =
									((WAPFDTemplateNode)
										((WAPFDTemplateNodeModel)
											m_parentPanel.getNodeModel(
												ap.getFQID() )).getViewNode());
	
							Vector theLinks = vNode.getOutputLinks();
							for( int j = theLinks.size() - 1; j > -1; j-- )
							{
								WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
	
								aLink.disconnectLink();
	
								vNode.dispose();
							}
						}	
						// templates beyond the minimum are removed as well
						else if( inputCount > minStaticTemplates )
						{
							WAPFDTemplateNode vNode =
									((WAPFDTemplateNode)
										((WAPFDTemplateNodeModel)
											m_parentPanel.getNodeModel(
												ap.getFQID() )).getViewNode());
										
							Vector theLinks = vNode.getOutputLinks();
							for( int j = theLinks.size() - 1; j > -1; j-- )
							{
								WAPFDLink aLink = (WAPFDLink)theLinks.elementAt( j );
	
								aLink.disconnectLink();
	
								vNode.dispose();
							}
						}
					}
				}
			}
		}
	}
		

	/**
	 * Shows one more template of a role; isInputTemplate 0 means input, 1 output. Non-entity steps
	 * take the first property of the role. Entity steps take the first free property with no node
	 * on the panel, or the default template.
	 */
	public void addTemplate( TransformationStep transformStep, int isInputTemplate ) throws MdException
	{
		AssociationList allProperties = ((Prototype)transformStep.getUsingPrototype()).getPrototypeProperties( false );
		String roleName = ( ( isInputTemplate == 0 ) ? "INPUT" : "OUTPUT" );

		ArrayList showingProperties = new ArrayList();
		AssociationProperty defAP = null;    // this will be the default AP only
		AssociationProperty theAP = null;    // this is the active AP, whether default or no
					
		for( int i = 0; i < allProperties.size(); i++ )
		{   //collect the templates of this role
			theAP = (AssociationProperty)allProperties.get(i);
			if( theAP.getMetadataType().equals( roleName ) )
				showingProperties.add( theAP );				
		}	
		
		boolean fell = true;
		int topOfPile;
		
		for( topOfPile = 0; topOfPile < showingProperties.size(); topOfPile++ )
		{
			theAP = (AssociationProperty)showingProperties.get( topOfPile );
			// The first property of the role is used for non-entity steps.
			if( MacroPluginUtilities.isEntityTypeTransform( transformStep ) == false )
			{
				fell = true;
				break;
			}
			fell = false;
			if( MacroPluginUtilities.isTemplateDefault( theAP ) )
				defAP = theAP;
			else if( m_parentPanel.getNodeModel( theAP.getFQID() ) == null )				
			{
				// Read for every candidate without a node, so an entity step must hold at least
				// one classifier map.
				ClassifierMap firstCM =	(ClassifierMap)transformStep.getTransformations().get(0);
			
				if( isInputTemplate == 0 )
				{                       
					if( theAP.getUsingPrototype() == null )
					{
						// unbound input template
						fell = true;                        
						break;
					}
				}
				else
				{
					// An output property is free when unbound or bound to a table no map reads
					// yet.
					if( theAP.getUsingPrototypes( false ).isEmpty() )
					{
						fell = true;
						break;
					}
					if( theAP.getUsingPrototype() instanceof DataTable && ((DataTable)theAP.getUsingPrototype()).getSourceClassifierMaps( false ).size() <= 0 ) 
					{
						// output table not yet used
						fell = true;
						break;
					}
				}
			}
		}
		// No free property found: the default template is used, which may be null.
		if( !fell ) theAP = defAP;

		WAPFDTemplateNodeModel am =
			new WAPFDTemplateNodeModel(
				m_parentPanel, 
				theAP );
				
		am.addNode( theAP );

		if( isInputTemplate == 0 )
		{
			new WAPFDLink(
				am.getViewNode(),
				m_viewNode,
				m_parentPanel);
		}
		else
		{		
			new WAPFDLink(
				m_viewNode,
				am.getViewNode(),
				m_parentPanel);
		}

		// Value 1 selects the output role here, so an entity step also gets a new work table
		// behind the new output template.
		if( MacroPluginUtilities.isEntityTypeTransform( transformStep ) && isInputTemplate == 1 )
			addEntityNodeOutputs( transformStep, theAP, topOfPile );
	}

	/**
	 * Static form of getInterfaceClass for any step; the Class property lookup and the fallbacks
	 * are the same.
	 */
	public static final TransformInterface getInterfaceClass( TransformationStep transformStep )
	{
		String className = null;
		try
		{
			AssociationList v = transformStep.getProperties();
			for(int i = 0; i < v.size(); i++)
			{
				Property p = (Property) v.get(i);
				if(p.getPropertyName().equals("Class"))
				{
					className = p.getDefaultValue();
						break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(className);
	}

	
	/**
	 * Returns the role of the first property named CLASS in any letter case, or null when there is
	 * none.
	 */
	public String getPluginClassPropertyRole(TransformationStep transformStep)
		throws MdException
	{
		AssociationList proplist = transformStep.getProperties();
		String transformRole = null;
		for (int i = 0; i < proplist.size(); i++)
		{
			Property prop = (Property) proplist.get(i);
			String name = prop.getPropertyName();
			if( name.toUpperCase().compareTo("CLASS") == 0 )
			{
				transformRole = prop.getPropertyRole();
				break;
			}
		}
		return transformRole;
	}



	/* reader node model utilities */
	public static WAPFDTransformNodeModel addReaderToJob( PFDPanel view, CMetadata drop, MdObjectStore store, 
		TransformationActivity dumbActivity, DataTable targetTable, TransformInterface readerPlugin ) throws MdException
	{
		// create in memory tree structures, simple elements for XML output and empty complex objects to hold those
		// trees 
		ArrayList connectees = new ArrayList();
		ArrayList connected  = new ArrayList();

		TransformationStep mTransform = (TransformationStep) makeDropObject( drop, store, readerPlugin, connectees, connected );		
			
		mTransform.getActivities().add( dumbActivity );
		((ClassifierMap)mTransform.getTransformations().elementAt( 0 )).getClassifierSources( false ).add( targetTable );
		// The model receives the step directly, so no m_objectID set-up is needed before addNode.
		WAPFDTransformNodeModel model = new WAPFDTransformNodeModel( view, mTransform );
		model.addNode( mTransform );
		return model;	
	}     
}
