package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.Join;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.OMAView;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is the "model" of the user visible control. In all cases (except
 * the canvas) we should be able to determine what this node represents, ie.
 * step, input table, output table, or just a regular join style node. For
 * example, in order to disconnect 2 nodes, this class should be able to
 * orchestrate that. The node knows what output table it is, and knows what link
 * it is.
 * 
 * 
 */

public class WAPFDNodeModel {

    // ************* Instance Vars *********** //
    /**
     * this represents the metadata objectID. Use href, not a metadataobject. We
     * don't want to have to refresh anything when the job gets disconnected and
     * reconnected
     */
    protected String m_objectID = null;

    /**
     * A refernce to a the Job object. Used mainly to determine the iomapping
     */
    protected CMetadata m_activeJob = null;

    /**
     * a reference to the panel that owns this node
     */
    protected PFDPanel m_parentPanel = null;

    /**
     * The view node associated with this model.
     */
    protected WAPFDNodeInterface m_viewNode = null;

    // ********* Constants ****************** //
    public static final int CANVAS = 0;

    /**
     * CANVAS, NODE, LINK and TEMPLATE are the values returned by getintLogicalLocation. TABLE is
     * never returned by it.
     */
    public static final int NODE = 1;

    public static final int LINK = 2;

    public static final int TABLE = 3;

    public static final int TEMPLATE = 4;

    /**
     * A node is initialized by a NodeModel. In all cases other than the canvas,
     * this should be initialized with a reference to the panel (which supplies
     * the job needed for the IO mappings) and the metadata object (if it was
     * passed in - might be null if, say, we are making a custom node on the fly)
     */
    public WAPFDNodeModel(PFDPanel panel, CMetadata mdObject) {
        // The panel must be non-null. The job is captured once and used later by isOutputTable,
        // properties and removeFMs.
        m_activeJob = panel.getActiveJob();
        m_parentPanel = panel;
        // With a null mdObject the id stays null and the model is not registered with the panel,
        // so later lookups use a null id.
        if (mdObject != null) {
            m_objectID = mdObject.getFQID();
            m_parentPanel.addNodeModelToHashmap(mdObject.getFQID(), this);
        }
    }

    // *************** Public Methods **********************//
    /**
     * Registers this model with the parent panel under the object's id.
     */
    public void addNodeModelToHashmap(CMetadata mdObject) {
        // Unlike the constructor, this registers the model without setting m_objectID.
        m_parentPanel.addNodeModelToHashmap(mdObject.getFQID(), this);
    }

    public void handleLocation(MdObjectStore SDSStore, PFDPrimitive fromStep,
            ArrayList links) throws MdException, PFDException {
    }

    /**
     * Function to return the type of node this is
     * 
     * @param primitive
     * @return int type
     */
    public int getintLogicalLocation(PFDPrimitive primitive) {
        // Order matters: any WAPFDNode yields NODE before the template check is reached. Null, or
        // anything unmatched, yields CANVAS.
        int mynode = CANVAS;
        if (primitive == null)
            mynode = CANVAS;
        else if (primitive instanceof WAPFDNode)
            mynode = NODE;
        else if (primitive instanceof WAPFDTemplateNode)
            mynode = TEMPLATE;
        else if (primitive instanceof WAPFDLink)
            mynode = LINK;
        return mynode;
    }

    /**
     * This method will just null out the object references.
     */
    protected void dispose() {
        // The panel reference is kept. After this, lookups use a null id, and methods that need
        // the job fail.
        m_activeJob = null;
        m_viewNode = null;
        m_objectID = null;
    }

    /**
     * Returns the CMetadata for the node, looked up in the active job's store.
     * 
     * @return Metadata
     */
    public CMetadata getMetadataObject() {
        // Requires m_activeJob to be set. The lookup happens on every call, so no stale object is
        // held between calls.
        return ((MdObjectStore) m_activeJob.getObjectStore())
                .getObject(m_objectID);
    }

    /**
     * get the metadata from the steps store (similar to above method, but won't
     * work for jobs).
     * 
     * @param step
     * @return CMetadata
     */
    public CMetadata getMetadataObject(CMetadata step) {
        // The step's store is used instead of the active job's store.
        return ((MdObjectStore) step.getObjectStore()).getObject(m_objectID);
    }

    /**
     * @param store
     *            a metadata objectstore
     * @return CMetadata
     */
    public CMetadata getMetadataObject(MdObjectStore store) {
        return store.getObject(m_objectID);
    }

    /**
     * If we found the metadata for the join, we might have something new that
     * we want (like viewdata permission)
     * 
     * @param join
     * @param view
     */
    public void updateObjectWithOMAView(CMetadata join, OMAView view) {
        // A null join is ignored.
        if (join != null)
            join.getViewList().add(view);
    }

    /**
     * These methods couple the view and model nodes together.
     * 
     * @param viewNode
     */
    public void setViewNode(WAPFDNode viewNode) {
        // The parameter is a WAPFDNode, while the getter returns the wider interface type.
        m_viewNode = viewNode;
    }

    public WAPFDNodeInterface getViewNode() {
        return m_viewNode;
    }

    /*******************************************************************************************************************************************************************************************************************************************************************************************
     * Protected Methods
     ******************************************************************************************************************************************************************************************************************************************************************************************/
    protected void removeNode() {
    }

    /**
     * method will return true if the metadata id passed in is a target of one
     * of the job's activities.
     * 
     * @param metadataID
     * @return boolean
     * @throws MdException
     */
    protected boolean isOutputTable(String metadataID) throws MdException {
        boolean found = false;
        // The active job must be a Job, and each activity must be a TransformationActivity, or a
        // ClassCastException follows.
        AssociationList jobSteps = ((Job) m_activeJob).getJobActivities(false);
        for (int i = 0; i < jobSteps.size(); i++) {
            AssociationList list2 = ((TransformationActivity) jobSteps
                    .elementAt(i)).getTransformationTargets(false);
            for (int s = 0; s < list2.size(); s++) {
                String fqid = ((CMetadata) list2.elementAt(s)).getFQID();
                // The match is exact and case-sensitive. The break leaves only the inner loop;
                // later activities are still scanned, but found stays true.
                if (fqid.compareTo(metadataID) == 0) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    // /////////////////////////////////////////////////////////////
    // Method to handle the properly displaying the dialog
    // ////////////////////////////////////////////////////////////

    /**
     * properties
     */
    public void properties() throws MdException {

        // The dialog edits a copy built in a separate store configured with
        // setIsGotToServerForMetadata(false), not the job's own object.
        CMetadata md = getMetadataObject();
        // make a copy of the storeobject for edits
        MdObjectStore store = MdObjectFactory.createObjectStore(m_activeJob.getObjectStore());
        store.setIsGotToServerForMetadata(false);
        CMetadata props = MdObjectFactory.createComplexMetadataObject(store,
                null, md);
        // Joins use the JoinView. Any other object must be a TransformationStep, or the cast below
        // throws.
        if (md instanceof Join) {
            m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(
                    props, "com.ralnoro.query.wa.", "JoinView").getFrame());
        } else {
            // If the step has no "Class" property, a null name is passed to getTransform.
            String className = getClassName((TransformationStep) getMetadataObject());
            TransformInterface trans = ((WAdminTreeObject) Workspace
                    .getWorkspace().getTreeObject()).getTransformManager()
                    .getTransform(className);
            m_parentPanel.addChildFrame(trans.displayProperties(props));
        }
    }

    /**
     * get class name
     * 
     * @param step
     * @return String
     * @throws MdException
     */
    public static String getClassName(TransformationStep step)
            throws MdException {
        // Returns the default value of the first property named exactly "Class", or null if there
        // is none.
        String ret = null;
        AssociationList list4 = step.getProperties();
        for (int g = 0; g < list4.size(); g++) {
            Property prop = (Property) list4.get(g);
            if (prop.getPropertyName().equals("Class")) {
                ret = prop.getDefaultValue();
                break;
            }
        }
        return ret;
    }

    /**
     * get transformation from step
     * 
     * @param step
     * @return TransformInterface
     */
    public TransformInterface getTransformFromStep(TransformationStep step) {
        TransformInterface trans = null;
        String className = null;
        // This is the same lookup as getClassName, but any exception is printed and null is
        // returned instead of being thrown.
        try {
            AssociationList list4 = step.getProperties();
            for (int g = 0; g < list4.size(); g++) {
                Property prop = (Property) list4.get(g);
                if (prop.getPropertyName().equals("Class")) {
                    className = prop.getDefaultValue();
                    break;
                }
            }
            trans = ((WAdminTreeObject) Workspace.getWorkspace()
                    .getTreeObject()).getTransformManager().getTransform(
                    className);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return trans;
    }

    /**
     * @param SdwDeletedItems
     * @throws PFDException
     * @throws MdException
     */
    public void delete(ArrayList SdwDeletedItems) throws MdException,
            PFDException {

    }// end method

    /**
     * delete an item if the this model wraps an output table
     * 
     */
    public void deleteFromOtherNode(ArrayList deletedItems) throws MdException,
            PFDException {
    }

    /**
     * disconnect this model from the given node
     * 
     */
    public void disconnectFromNode(WAPFDNode node, ArrayList deletedItems)
            throws MdException, PFDException {
    }

    /**
     * update the objectID of the node
     * 
     * @param oldID
     * @param newID
     */
    public void updateIDs(String oldID, String newID) {
        // A null id never matches. oldID must be non-null whenever m_objectID is set, or compareTo
        // throws.
        if (m_objectID != null) {
            if (m_objectID.compareTo(oldID) == 0)
                m_objectID = newID;
        }
    }

    /**
     * remove unwanted mappings
     * 
     * @param output
     * @throws MdException
     * @throws PFDException
     */
    public void removeFMs(DataTable output) throws MdException, PFDException {
        // Uses the job captured at construction.
        removeFMs(m_activeJob, output);
    }

    /**
     * remove unwanted mappings
     * 
     * @param aJob
     * @param output
     * @throws MdException
     * @throws PFDException
     */
    public static void removeFMs(CMetadata aJob, DataTable output)
            throws MdException, PFDException {
        // A null keep list means no column is exempt.
        removeFMs(aJob, output, null);
    }

    /**
     * remove unwanted mappings
     * 
     * @param aJob
     * @param output
     * @param stuff
     *            columns whose mappings are kept
     * @throws MdException
     * @throws PFDException
     */
    public static void removeFMs(CMetadata aJob, DataTable output, List stuff)
            throws MdException, PFDException {

        // If the output has no columns, nothing is removed.
        AssociationList ss = output.getColumns(false);
        if (ss == null || ss.size() <= 0)
            return;

        // Objects are collected here and removed from aJob's store in one call after every column
        // is scanned. Trimmed sources, however, are removed from the maps directly as the scan
        // goes.
        ArrayList stuffToRemove = new ArrayList();

        Column c = null;
        FeatureMap fm = null;

        for (int i = 0; i < ss.size(); i++) {
            // get the column and make sure its not going to be output
            c = ((Column) ss.get(i));

            // Columns in the keep list are matched with equals, and all of their mappings stay.
            if (stuff != null && stuff.contains(c)) {
                // this column has been marked for output. any reference to it
                // should be in its own join mapping, which is not to be
                // deleted.
                continue;
            }

            // get all the feature maps for the target (these go from the
            // output -> source)
            AssociationList list = c.getSourceFeatureMaps(false);

            for (int j = 0; j < list.size(); j++) {

                // A map with two or more sources loses only the first source whose FQID equals
                // this column's, ignoring case. For example, sources [A, C] on column C become
                // [A]. A map with zero or one source is queued along with its substitution
                // variables, only its first source code, and all its properties.
                fm = (FeatureMap) list.get(j);

                // must have only one source. since the user can display
                // anything they want now, we might need to remove the
                // feature source that refers to the old table
                if (fm.getFeatureSources(false).size() > 1) {

                    // we need to find which one is wrong
                    for (int d = 0; d < fm.getFeatureSources(false).size(); d++) {

                        if (((Column) fm.getFeatureSources(false).get(d))
                                .getFQID().equalsIgnoreCase(c.getFQID())) {
                            fm.getFeatureSources(false).remove(d);
                            break;
                        }
                    }
                } else {
                    // else we can remove the whole mapping.
                    stuffToRemove.add(fm);
                    // the fm's subvariables
                    for (int s = 0; s < fm.getSubstitutionVariables().size(); s++)
                        stuffToRemove.add(fm.getSubstitutionVariables().elementAt(s));

                    // the sourcecodes
                    AssociationList sourceCodes = fm.getSourceCodes();

                    // only the first one is removed
                    if (sourceCodes.size() > 0)
                        stuffToRemove.add((Root) sourceCodes.get(0));

                    // the properties
                    AssociationList properties = fm.getProperties();
                    if (properties.size() > 0) {
                        for (int p = 0; p < properties.size(); p++) {
                            stuffToRemove.add((Root) properties.get(p));
                        }// end properties.
                    }// if size > 0

                }// else it can be removed.
            }// for all times

            // now handle the feature mappings that point TO our output columns
            AssociationList list2 = c.getTargetFeatureMaps(false);
            for (int d = 0; d < list2.size(); d++) {

                // Maps that target the column follow the same rules, but here getFeatureSources is
                // called without the false argument.
                fm = (FeatureMap) list2.get(d);
                // must have only one source. However, since the user can
                // display anything they want now, we might need to remove
                // the feature source that refers to the old table
                if (fm.getFeatureSources().size() > 1) {
                    // we need to find which one is wrong
                    for (int k = 0; k < fm.getFeatureSources().size(); k++) {

                        if (((Column) fm.getFeatureSources().get(k)).getFQID()
                                .equalsIgnoreCase(c.getFQID())) {
                            fm.getFeatureSources().remove(k);
                            break;
                        }
                    }
                } else {
                    // else we can remove the whole mapping.
                    stuffToRemove.add(fm);
                    // the fm's subvariables
                    for (int v = 0; v < fm.getSubstitutionVariables().size(); v++)
                        stuffToRemove.add(fm.getSubstitutionVariables().elementAt(v));

                    // the sourcecodes
                    AssociationList mySourceCodes = fm.getSourceCodes();
                    // only the first one is removed
                    if (mySourceCodes.size() > 0)
                        stuffToRemove.add((Root) mySourceCodes.get(0));

                    // the properties
                    AssociationList properties = fm.getProperties();
                    if (properties.size() > 0) {
                        for (int p = 0; p < properties.size(); p++) {
                            stuffToRemove.add((Root) properties.get(p));
                        }// end properties.
                    }// if size > 0
                }// else it can be removed
            }// for all times
        }// for all columns of the table

        // get rid of the dross in the aJob model
        if (stuffToRemove.size() > 0)
            ((MdObjectStore) aJob.getObjectStore())
                    .removeObjectsFromStore(stuffToRemove);

    }// end method to remove mappings

	//
	//  helper methods used by the sync, data and information node models
	//
	protected void hookupSP(  MdObjectStore store, TransformationStep fromStep, TransformationStep toStep ) throws MdException
	{
	
		// connect up successors and predecessors
		StepPrecedence sp = 
			(StepPrecedence)MdObjectFactory.createComplexMetadataObject( 
				store,
				null,
				"untitled",
				"StepPrecedence",
				m_activeJob.getRepositoryID(),
				null );

		// A step's predecessor dependencies are the precedences where it is the predecessor, so
		// they point downstream. Its successor dependencies point upstream. findNextDataStep walks
		// the first list and findPreviousDataStep walks the second.
		fromStep.getPredecessorDependencies( false ).add( sp );
		sp.getSuccessors( false ).add( toStep );
	}
	
	
	protected void removeSP( MdObjectStore store, StepPrecedence sp  ) throws MdException
	{
	
		if( sp == null )
			return;
			
		// remove predecessors and successors
		sp.getSuccessors( false ).removeAllElements( false );
		sp.getPredecessors( false ).removeAllElements( false );
	
		// remove the stepPrecedence
		ArrayList rem = new ArrayList();
		rem.add( sp );
		store.removeObjectsFromStore( rem );
	}	
}// end
