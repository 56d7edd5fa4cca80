/*
 * Turns one job's metadata into the node and link model shown by the process flow diagram panel.
 * The job comes in through the constructor, and the panel is asked by FQID whether a node already
 * exists before a new one is made, so each object gets one node no matter how many steps refer to
 * it. buildView walks the job's stored activities, while buildViewFromStore gathers new steps from
 * an object store's change list; both hand each step to processStep. processStep makes the step's
 * node, one output document node, the table nodes of its classifier maps and the nodes of the
 * steps found through its successor dependencies, and it links them. getPFDMetadata separately
 * fills the job from an XML request built from a start element and a template.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDDocumentNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDExternalTableNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDLink;
import com.ralnoro.wadmin.pfd.WAPFDNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTableNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformComputeNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformLoaderNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This module is responsible for the data model for the PFD viewer.
 * 
 * 
 */
public class WAJobSpecificView {

    /**
     * WAdmin resource bundle.
     */
    static WAdminResource bundle = new WAdminResource(WAJobSpecificView.class);
    /**
     * The job whose steps are drawn; buildView and buildViewFromStore read it, while
     * getPFDMetadata works on its own argument.
     */
    private Job m_job;
    /**
     * Panel that owns the diagram; processStep uses it to look up existing node models by FQID, to
     * get the owning view, and as the owner of every node model and link it builds.
     */
    private PFDPanel m_parentPanel;
    /**
     * Error code returned by getError; it starts at 0 and nothing shown here changes it.
     */
    int m_iError = 0;
    /**
     * Error code value 1, the value getError documents for an error.
     */
    public static int ERROR_LOADERTARGETEMPTY = 1;

    /**
     * Constructor for WAJobSpecificView.
     * 
     * 
     */
    public WAJobSpecificView(CMetadata objTransformation, PFDPanel parentPanel) {
        // The cast throws ClassCastException unless the given metadata object is a Job, so only
        // jobs can be passed here.
        m_job = (Job) objTransformation;
        m_parentPanel = parentPanel;

    }

    /**
     * Get The PFD Metadata Stream
     * 
     * 
     */
    public Document getPFDMetadata(Job job) throws MdException {

        // Start element naming the job by its FQID, with an empty element for each association
        // that getMetadata should fill for the job.
        String strStartObject = "<Job Id=\"" + job.getFQID() + "\" Name=\"\" >"
                + "<JobActivities/>" + "<TransformationSources/>" + "<TransformationTargets/>" + "<Properties/>"
                + "<ResponsibleParties/>" + "<Extensions/>" + "<TriggeredEvents/>" + "<Notes/>" + "<Documents/>"
                + "</Job>";

        // The template lists, for each metadata type that may be reached from the job, which
        // attributes and associations to return.
        String strTemplate;

        // Reads the UseOldTemplate flag from the application defaults file; when the key is absent
        // the default false picks the new template below.
        if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("UseOldTemplate", false)) {
            strTemplate = "<TEMPLATES>" + "<TransformationActivity Id=\"\" Name=\"\" >" + "<TransformationTargets/>"
                    + "<Steps/>" + "</TransformationActivity>"
                    + "<TransformationStep Id=\"\" Name=\"\" TransformRole=\"\">" + "<ResponsibleParties/>"
                    + "<Extensions/>" + "<Properties/>" + "<UsingPrototype/>" + "<TriggeredEvents/>"
                    + "<SuccessorDependencies/>" + "<PredecessorDependencies/>" + "<Notes/>" + "<Documents/>"
                    + "<Transformations/>" + "<ComputeLocations/>" + "<PropertySets/>" + "</TransformationStep>"
                    + "<SyncStep Id=\"\" Name=\"\" TransformRole=\"\">" + "<ResponsibleParties/>" + "<Extensions/>"
                    + "<Properties/>" + "<UsingPrototype/>" + "<TriggeredEvents/>" + "<SuccessorDependencies/>"
                    + "<PredecessorDependencies/>" + "<Notes/>" + "<Documents/>" + "<ComputeLocations/>"
                    + "<PropertySets/>" + "</SyncStep>"
                    + "<ClassifierMap Id=\"\" Name=\"\"><PropertySets/><ClassifierTargets/><TransformationTargets/>"
                    + "<UsingPrototype/><ClassifierSources/>" + "<FeatureMaps/>" + "<AssociatedRowSelector/>"
                    + "<SubstitutionVariables/>" + "<TriggeredEvents/>" + "</ClassifierMap>"
                    + "<Select Id=\"\" Name=\"\"><ClassifierTargets/><ClassifierSources/>" + "<FeatureMaps/>"
                    + "<OrderByForSelect/>" + "<WhereForSelect/>" + "<PropertySets/>" + "<AssociatedRowSelector/>"
                    + "<SubstitutionVariables/>" + "</Select>" + "<OrderByClause><Columns/></OrderByClause>"
                    + "<FeatureMap Id=\"\" Name=\"\"><FeatureSources/><FeatureTargets/><TargetFeatureMaps/>"
                    + "<SourceCode/>" + "<SubstitutionVariables/>" + "<Properties/>" + "<TransformationSources/>"
                    + "</FeatureMap>" + "<Column Id=\"\" SASColumnName=\"\" SASColumnType=\"\">" + "<Keys/>"
                    + "<PropertySets/>" + "</Column><Index Id=\"\" >" + "<Columns/>" + "<Properties/>" + "</Index>"
                    + "<Key Id=\"\" >" + "<KeyedColumns/>" + "<PropertySets/>" + "</Key>"
                    + "<Prototype Id=\"\">" + "<PrototypeProperties/>" + "<Properties/>" + "</Prototype>"
                    + "<Property Id=\"\">" + "<OwningType/>" + "<SpecTargetTransformations/>" + "<Properties/>"
                    + "<StoredConfiguration/>" + "<TargetTransformations/>" + "</Property>"
                    + "<Transformation Id=\"\" Name=\"\">" + "<SourceSpecifications/>" + "<SourceCode/>"
                    + "<SubstitutionVariables/>" + "</Transformation>" + "<PhysicalTable Id=\"\" Name=\"\">"
                    + "<Columns/>" + "<PropertySets/>" + "<TablePackage/>" + "<Indexes/>" + "<ForeignKeys/>"
                    + "<UniqueKeys/>" + "</PhysicalTable>" + "<PropertySet Id=\"\" Name=\"\">" + "<Properties/>"
                    + "<SetProperties/>" + "</PropertySet>" + "<WorkTable Id=\"\" Name=\"\">" + "<Columns/>"
                    + "<TablePackage/>" + "<PropertySets/>" + "</WorkTable>" + "<SASLibrary>"
                    + "<DeployedComponents/>" + "<UsingPackages/>" + "<Properties/>" + "<Aliases/>"
                    + "</SASLibrary>" + "<Variable Id=\"\" Name=\"\">" + "<AssociatedObject/>" + "</Variable>"
                    + "<RowSelector>" + "<SourceCode/>" + "</RowSelector>" + "<UniqueKey Id=\"\" Name=\"\">"
                    + "<KeyedColumns/>" + "<ForeignKeys/>" + "</UniqueKey>" + "<ForeignKey Id=\"\" Name=\"\">"
                    + "<Table/>" + "<KeyedColumns/>" + "<KeyAssociations/>" + "</ForeignKey>"
                    + "<ResponsibleParty>" + "<Persons/>" + "</ResponsibleParty>" + "<Event Id=\"\" Name= \"\">"
                    + "<PropertySets/>" + "<TriggeringTransforms/>" + "<SourceTransformations/>" + "</Event>"
                    + "</TEMPLATES>";
        } else {
            // Prints a marker so the output shows that the new template is in use.
            Util.printOutputln("!!!Using new pfd template!!!");
            // Same as the old template except that it adds ExternalTable, File, SASFileRef and
            // AssociationProperty elements, adds PropertySets under Prototype and Notes under
            // Property, and keeps only KeyAssociations under ForeignKey.
            strTemplate = "<TEMPLATES>" + "<TransformationActivity Id=\"\" Name=\"\" >" + "<TransformationTargets/>"
                    + "<Steps/>" + "</TransformationActivity>"
                    + "<TransformationStep Id=\"\" Name=\"\" TransformRole=\"\">" + "<ResponsibleParties/>"
                    + "<Extensions/>" + "<Properties/>" + "<UsingPrototype/>" + "<TriggeredEvents/>"
                    + "<SuccessorDependencies/>" + "<PredecessorDependencies/>" + "<Notes/>" + "<Documents/>"
                    + "<Transformations/>" + "<ComputeLocations/>" + "<PropertySets/>" + "</TransformationStep>"
                    + "<SyncStep Id=\"\" Name=\"\" TransformRole=\"\">" + "<ResponsibleParties/>" + "<Extensions/>"
                    + "<Properties/>" + "<UsingPrototype/>" + "<TriggeredEvents/>" + "<SuccessorDependencies/>"
                    + "<PredecessorDependencies/>" + "<Notes/>" + "<Documents/>" + "<ComputeLocations/>"
                    + "<PropertySets/>" + "</SyncStep>"
                    + "<ClassifierMap Id=\"\" Name=\"\"><PropertySets/><ClassifierTargets/><TransformationTargets/>"
                    + "<UsingPrototype/><ClassifierSources/>" + "<FeatureMaps/>" + "<AssociatedRowSelector/>"
                    + "<SubstitutionVariables/>" + "<TriggeredEvents/>" + "</ClassifierMap>"
                    + "<Select Id=\"\" Name=\"\"><ClassifierTargets/><ClassifierSources/>" + "<FeatureMaps/>"
                    + "<OrderByForSelect/>" + "<WhereForSelect/>" + "<PropertySets/>" + "<AssociatedRowSelector/>"
                    + "<SubstitutionVariables/>" + "</Select>" + "<OrderByClause><Columns/></OrderByClause>"
                    + "<FeatureMap Id=\"\" Name=\"\"><FeatureSources/><FeatureTargets/><TargetFeatureMaps/>"
                    + "<SourceCode/>" + "<SubstitutionVariables/>" + "<Properties/>" + "<TransformationSources/>"
                    + "</FeatureMap>" + "<Column Id=\"\" SASColumnName=\"\" SASColumnType=\"\">" + "<Keys/>"
                    + "<PropertySets/>" + "</Column><Index Id=\"\" >" + "<Columns/>" + "<Properties/>" + "</Index>"
                    + "<Key Id=\"\" >" + "<KeyedColumns/>" + "<PropertySets/>" + "</Key>"
                    + "<Prototype Id=\"\">" + "<PrototypeProperties/>" + "<PropertySets/>" + "<Properties/>" + "</Prototype>"
                    + "<Property Id=\"\">" + "<OwningType/>" + "<Notes/>" + "<SpecTargetTransformations/>" + "<Properties/>"
                    + "<StoredConfiguration/>" + "<TargetTransformations/>" + "</Property>"
                    + "<Transformation Id=\"\" Name=\"\">" + "<SourceSpecifications/>" + "<SourceCode/>"
                    + "<SubstitutionVariables/>" + "</Transformation>" + "<PhysicalTable Id=\"\" Name=\"\">"
                    + "<Columns/>" + "<PropertySets/>" + "<TablePackage/>" + "<Indexes/>" + "<ForeignKeys/>"
                    + "<UniqueKeys/>" + "</PhysicalTable>" + "<ExternalTable Id=\"\" Name=\"\">" + "<Columns/>"
                    + "<OwningFile/>" + "</ExternalTable>" + "<File Id=\"\" Name=\"\">" + "<FileRefs/>" + "<Directories/>"
                    + "<PropertySets/>" + "</File>" + "<SASFileRef Id=\"\" Name=\"\"/>" + "<PropertySet Id=\"\" Name=\"\">"
                    + "<Properties/>" + "<SetProperties/>" + "</PropertySet>" + "<AssociationProperty Id=\"\" Name=\"\">"
                    + "<UsingPrototype/>" + "</AssociationProperty>" + "<WorkTable Id=\"\" Name=\"\">" + "<Columns/>"
                    + "<TablePackage/>" + "<PropertySets/>" + "</WorkTable>" + "<SASLibrary>" + "<DeployedComponents/>"
                    + "<UsingPackages/>" + "<Properties/>" + "<Aliases/>" + "</SASLibrary>" + "<Variable Id=\"\" Name=\"\">"
                    + "<AssociatedObject/>" + "</Variable>" + "<RowSelector>" + "<SourceCode/>" + "</RowSelector>"
                    + "<UniqueKey Id=\"\" Name=\"\">" + "<KeyedColumns/>" + "<ForeignKeys/>" + "</UniqueKey>"
                    + "<ForeignKey Id=\"\" Name=\"\">" + "<KeyAssociations/>" + "</ForeignKey>"
                    + "<ResponsibleParty>" + "<Persons/>" + "</ResponsibleParty>" + "<Event Id=\"\" Name= \"\">"
                    + "<PropertySets/>" + "<TriggeringTransforms/>" + "<SourceTransformations/>" + "</Event>"
                    + "</TEMPLATES>";
        }

        // The start object and template go to MetadataUtil.getMetadata together with the constant
        // 268, passed as it stands.
        Document document = MetadataUtil.getMetadata(strStartObject, strTemplate, 268);

        // The first child of the returned document is taken as the job element that answers the
        // start object.
        Node node = document.getFirstChild();
        // Copies that element's attributes and child associations onto the given job object, so
        // the caller gets both a filled job and the raw document.
        MetadataUtil.populateObject(job, node.getAttributes(), node.getChildNodes());

        // The returned document still holds the full response that the job was filled from.
        return document;
    }

    /**
     * Adds to the diagram every TransformationStep found in the store's change list, first tying
     * each one to an activity of this job; new nodes are appended to nodeList.
     */
    public void buildViewFromStore(MdObjectStore store, ArrayList nodeList) throws MdException {
        TransformationActivity activity = null;

        // A job with no activity gets a new one, so the collected steps always have an activity to
        // join.
        if (m_job.getJobActivities(false).size() == 0) {
            // The activity is created in the job's own object store and repository, not in the
            // store passed in.
            activity = (TransformationActivity) MdObjectFactory.createComplexMetadataObject((MdObjectStore) m_job
                    .getObjectStore(), null, "JobActivity", "TransformationActivity", m_job.getRepositoryID());

            // Adding the job to the activity's jobs links the new activity to this job.
            activity.getJobs(false).add(m_job);
        } else {
            // With existing activities, only the first one receives the new steps.
            activity = (TransformationActivity) m_job.getJobActivities(false).elementAt(0);
        }

        ArrayList stepList = new ArrayList();
        CMetadata obj = null;

        int i = 0;
        // The size is read again on each pass, so every entry of the change list is checked in
        // order.
        while (i < store.getChangeList().size()) {
            obj = (CMetadata) store.getChangeList().get(i);
            // Exact, case-sensitive match on the type name; other changed objects such as tables
            // or maps are skipped.
            if (obj.getCMetadataType().compareTo("TransformationStep") == 0) {
                ((TransformationStep) obj).getActivities().add(activity);
                // Steps are collected here and processed only after the whole change list has been
                // scanned.
                stepList.add(obj);
            }
            i++;
        }

        // Each collected step is processed in change-list order, sharing the same nodeList.
        for (i = 0; i < stepList.size(); i++)
            processStep((TransformationStep) stepList.get(i), nodeList);
    }

    /**
     * Builds a view of the job from the transformation steps of its activities.
     * 
     * 
     */
    public void buildView() throws MdException {

        // The activity count is read once, before the loop starts.
        int actCnt = m_job.getJobActivities(false).size();

        /* For each activity located, build the view */
        for (int i = 0; i < actCnt; ++i) {
            TransformationActivity act = (TransformationActivity) m_job.getJobActivities(false).elementAt(i);

            AssociationList stepList = act.getSteps(false);
            for (int j = 0; j < stepList.size(); j++) {
                // A null node list tells processStep not to collect the models it makes; nodes
                // already known to the panel are found again through getNodeModel.
                processStep((TransformationStep) stepList.get(j), null);
            }

        }

    }

    /**
     * Get an error code depending on whether an error occurred or not
     * 
     * @return iError, 1 for error and 0 for no error
     */
    public int getError() {
        // Stays 0 unless something sets m_iError.
        return m_iError;
    }

    /**
     * Returns null when the step has no successor dependencies; otherwise returns, for each
     * StepPrecedence in its successor dependencies in order, every predecessor of that precedence.
     * Duplicates are kept, so a step named by two precedences appears twice.
     */
    private ArrayList getNextSteps(CMetadata fromStep) throws MdException {
        ArrayList complete = new ArrayList();

        // The cast means fromStep must be a TransformationStep.
        if (((TransformationStep) fromStep).getSuccessorDependencies(false).size() > 0) {
            int i = 0;
            while (i < ((TransformationStep) fromStep).getSuccessorDependencies(false).size()) {
                // Each successor dependency is a StepPrecedence; its predecessor list supplies the
                // steps returned.
                StepPrecedence temp = (StepPrecedence) ((TransformationStep) fromStep).getSuccessorDependencies(false)
                        .get(i);

                for (int j = 0; j < temp.getPredecessors(false).size(); j++)
                    complete.add(temp.getPredecessors(false).get(j));

                i++;
            }
        } else
            return null;

        return complete;

    }

    /**
     * Adds a transformation step to the model. Creates a transformation node and table nodes for its sources and
     * targets, and nodes and links for the steps that follow it.
     * 
     * @param step
     *            The transformation step to add.
     * @param nodeList
     *            The running list of nodes that are in the model.
     * 
     * 
     */
    protected void processStep(TransformationStep step, ArrayList nodeList) throws MdException {
        // The step's transformations; processStep reads each one as a ClassifierMap further down.
        AssociationList statements;
        TransformationStep complete = null;
        // Holds the step's node until the successor loop, which reuses it for each successor's
        // node.
        WAPFDNodeModel model = null;
        WAPFDNodeModel prev = null;

        // The transformations are read without the flag used in later calls; any element that is
        // not a ClassifierMap makes the cast in the loop below throw.
        statements = step.getTransformations(false);
        // A non-null result means the step already has a node, made by an earlier call, and that
        // node is reused instead of a new one.
        model = m_parentPanel.getNodeModel(step.getFQID());

        /* Check to see if we got a recycled node */
        if (model == null) {
            /*
             * Select the correct type of node based on whether it is a loader or an actual transformation step
             */
            if (step.getTransformRole().indexOf("Loader") == -1) {

                // Inside the non-loader branch, a step with no transformations gets a compute
                // node, and any other step a plain transform node. The role test is a
                // case-sensitive substring match, so a role such as "TableLoader" counts as a
                // loader.
                if (step.getTransformations().size() == 0) {
                    model = new WAPFDTransformComputeNodeModel(m_parentPanel,
                            step);
                } else {
                    model = new WAPFDTransformNodeModel(m_parentPanel,
                            step);

                }
            } else {

                // Loader steps get a loader node, which also reads its transform from the step
                // right away.
                model = new WAPFDTransformLoaderNodeModel(m_parentPanel,
                        step);
                // Only here, in the step's own node, is getTransformFromStep called.
                model.getTransformFromStep(step);
            }
            ((WAPFDTransformNodeModel) model).addNode(step);

            /* Add this transform node to the running list of nodes */
            if (nodeList != null)
                nodeList.add(model);
        }

        /* Add the first HPFOUTPUT document that is not yet in the model. */
        AssociationList docs = step.getDocuments();
        // Stops the scan at the first document added, so at most one output document node is added
        // per call.
        boolean foundDoc = false;
        int m = 0;

        // Example: with documents A (HPFOUTPUT, already in the panel), B (another role) and C
        // (HPFOUTPUT, new), A and B are skipped, C is added, and the loop ends.
        while (m < docs.size() && foundDoc == false) {
            // The fully qualified name keeps this metadata Document apart from the DOM Document
            // imported above.
            com.ralnoro.metadata.Document doc = (com.ralnoro.metadata.Document) docs.get(m);

            /* Make sure this document hasn't been added to the model */
            if (doc.getTextRole().equalsIgnoreCase("HPFOUTPUT")
                    && m_parentPanel.getNodeModel(doc.getFQID()) == null) {
                // The role test ignores case, so "hpfoutput" also matches.
                foundDoc = true;

                WAPFDDocumentNodeModel docModel = new WAPFDDocumentNodeModel(m_parentPanel, doc);
                // The document node is added with the step's node as its second argument.
                docModel.addNode(doc, model);

                if (nodeList != null)
                    nodeList.add(docModel);

                // The link goes from the step's node to the document node.
                WAPFDLink link = new WAPFDLink(model
                        .getViewNode(), docModel.getViewNode(), m_parentPanel);
            }
            m++;
        }

        /*
         * This loop adds the target and source tables of each classifier map to the model
         */
        WAPFDNodeModel tsModel = model;
        // Lets only the first classifier map add source nodes; target nodes are added from every
        // map.
        boolean firstMap = true;

        // An empty list skips the loop, leaving the step with only its node and any document.
        for (int i = 0; statements.size() != 0 && i < statements.size(); i++) {
            /* STEP TARGETS */
            ClassifierMap temp = (ClassifierMap) statements.get(i);
            // Targets of this map; work tables among them get no node and no link.
            AssociationList targetList = temp.getClassifierTargets(false);

            for (int j = 0; j < targetList.size(); j++) {

                if (!(targetList.get(j) instanceof WorkTable)) {
                    Classifier sourceClass = (Classifier) (targetList.get(j));
                    // An existing node for the same FQID is reused, so a table shared by several
                    // steps appears once and gains one more link.
                    WAPFDNodeModel findTable = m_parentPanel.getNodeModel(sourceClass.getFQID());

                    if (findTable == null) {
                        // The node type is chosen by a case-insensitive type name: ExternalTable,
                        // Document, or any other type as a plain table.
                        String cType = sourceClass.getCMetadataType();

                        if (cType.equalsIgnoreCase("ExternalTable"))
                            findTable = new WAPFDExternalTableNodeModel(m_parentPanel, sourceClass);
                        else if (cType.equalsIgnoreCase("Document"))
                            findTable = new WAPFDDocumentNodeModel(m_parentPanel, sourceClass);
                        else findTable = new WAPFDTableNodeModel(m_parentPanel, sourceClass);

                        ((WAPFDTableNodeModel) findTable).addNode(sourceClass);
                        // Done only for new nodes; a reused node keeps what it already showed.
                        findTable.updateObjectWithOMAView(sourceClass, m_parentPanel.getOwningView());

                        // Only newly built nodes go into the list, so the list holds no duplicates
                        // from reuse.
                        if (nodeList != null) nodeList.add(findTable);
                    }
                    // Target links run from the step's node to the table node.
                    WAPFDLink link = new WAPFDLink(model
                            .getViewNode(),
                            findTable.getViewNode(), m_parentPanel);
                }
            }

            // Sources are added only while firstMap is true, so sources of the second and later
            // maps are never added.
            if (firstMap) {
                /* STEP SOURCES */
                AssociationList sourceList = temp.getClassifierSources(false);

                // A map with no sources adds nothing here but still clears firstMap below.
                if (sourceList.size() > 0) {
                    for (int k = 0; k < sourceList.size(); k++) {

                        // Work tables are skipped here in the same way as for targets.
                        if (!(sourceList.get(k) instanceof WorkTable)) {
                            Classifier targetClass = (Classifier) (sourceList.get(k));
                            // As with targets, an existing node found by FQID is reused.
                            WAPFDNodeModel findTable = m_parentPanel.getNodeModel(targetClass.getFQID());

                            if (findTable == null) {
                                // Same type choice as for targets: ExternalTable, Document, or a
                                // plain table.
                                String cType = targetClass.getCMetadataType();

                                if (cType.equalsIgnoreCase("ExternalTable"))
                                    findTable = new WAPFDExternalTableNodeModel(m_parentPanel, targetClass);
                                else if (cType.equalsIgnoreCase("Document"))
                                    findTable = new WAPFDDocumentNodeModel(m_parentPanel, targetClass);
                                else findTable = new WAPFDTableNodeModel(m_parentPanel, targetClass);

                                ((WAPFDTableNodeModel) findTable).addNode(targetClass);
                                // New source nodes are updated against the panel's owning view,
                                // like target nodes.
                                findTable.updateObjectWithOMAView(targetClass, m_parentPanel.getOwningView());
                                // Reused nodes are not added to the list again.
                                if (nodeList != null) nodeList.add(findTable);
                            }

                            // Source links run the other way: from the table node into the step's
                            // node.
                            WAPFDLink link = new WAPFDLink(
                                    findTable.getViewNode(),
                                    model.getViewNode(),
                                    m_parentPanel);
                        }
                    }

                }

                // Cleared after the first map whether or not it had sources.
                firstMap = false;
            }
        }
        ((WAPFDTransformNodeModel) model)
                .updateTemplateVisual((TransformationStep) model
                        .getMetadataObject());

        /* Get the next transformations to follow and process them too */
        ArrayList nextSteps = getNextSteps(step);
        // getNextSteps gives null when the step has no successor dependencies, so nothing after
        // the step's own node is linked.
        if (nextSteps != null) {
            for (int m1 = 0; m1 < nextSteps.size(); m1++) {
                // Each entry is a step from the predecessor lists of this step's successor
                // dependencies.
                complete = (TransformationStep) nextSteps.get(m1);

                // Starts as null, so the previous object below is always read from tsModel.
                WAPFDNodeModel end = null;
                // A step that already has a node reuses it; only its node and links are made here,
                // not its sources, targets or documents.
                model = m_parentPanel.getNodeModel(complete.getFQID());
                if (model == null) {

                    // The same case-sensitive substring test and node type choice as for the step
                    // itself: loader, compute, or plain transform.
                    if (complete.getTransformRole().indexOf("Loader") == -1) {
                        if (complete.getTransformations().size() == 0)
                            model = new WAPFDTransformComputeNodeModel(
                                    m_parentPanel, complete);
                        else
                            model = new WAPFDTransformNodeModel(m_parentPanel,
                                    complete);
                    } else {
                        // This loader node is built without the getTransformFromStep call that the
                        // step's own node gets.
                        model = new WAPFDTransformLoaderNodeModel(m_parentPanel,
                                complete);
                    }

                    ((WAPFDTransformNodeModel) model).addNode(complete);

                    // Only nodes made in this pass go into the list.
                    if (nodeList != null)
                        nodeList.add(model);
                }
                /* A loader step is not linked back to a preceding transformation step */
                CMetadata objCurrentModel = model.getMetadataObject();
                CMetadata objPreviousModel = null;
                // Because end is null, the previous object is always the processed step's
                // metadata, which is a TransformationStep since the cast in updateTemplateVisual
                // just above passed.
                objPreviousModel = end != null ? end.getMetadataObject() : tsModel
                        .getMetadataObject();
                // With a TransformationStep as the previous object, the link depends only on the
                // role: a step whose role is "Extract" is linked, while one whose role contains
                // "Loader" is not.
                if (objCurrentModel instanceof TransformationStep
                        && (!(objPreviousModel instanceof TransformationStep) || ((TransformationStep) objCurrentModel)
                                .getTransformRole().indexOf("Loader") == -1)) {
                    // The link runs from this step's node to the processed step's node kept in
                    // tsModel.
                    WAPFDLink link = new WAPFDLink(model
                            .getViewNode(), tsModel
                            .getViewNode(), m_parentPanel);
                }

                if (prev != null) {
                    WAPFDLink link = new WAPFDLink(prev
                            .getViewNode(), model
                            .getViewNode(), m_parentPanel);
                }
            }
        }
    }
}
