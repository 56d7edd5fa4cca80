package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.etl.models.data.impl.TableUtil;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This model represents the Hive Transform, a transformation that generates PROC
 * SQL code to connect to Hadoop and runs the transform's HiveQL statements.
 * 
 */
public class HiveTransformModel extends AbstractDataTransform {

    /** Resource bundle */
    private static final WAdminResource bundle = WAdminResource.getBundle(HiveTransformModel.class);

    /** Transformation's property set name */
    protected static final String PROPERTYSET_NAME = "HIVE_OPTIONS";

    /** Transformation's class defined by the 'Classes' metadata group */
    public static final String TRANSFORMATION_CLASS = "Hive Transform";

    /** Transformation's role defined by the 'TransformRoles' metadata group */
    public static final String TRANSFORMATION_ROLE = "Hive Transform";

    /** Display name in the Application Registration Manager */
    public static final String ARM_DISPLAY_NAME = "Hive Transform";

    /** Property names by Metadata for Transformation additional proc options */
    private static final String PROPERTY_NAME_ADDITIONAL_PROC_OPTIONS = "AdditionalProcOptions";

    /** Event raised when Transformation additional proc options' value changed */
    private static final String ADDITIONAL_OPTIONS_CHANGED = "add_opts_changed";

    /** Event raised when a hive statement has been added. */
    public static final String HIVE_STATEMENT_ADDED = "hive_stmt_added";

    /** Event raised when a hive statement has been removed. */
    public static final String HIVE_STATEMENT_REMOVED = "hive_stmt_removed";

    /** Event raised when the order of the hive statements has changed. */
    public static final String HIVE_STATEMENT_MOVED = "hive_stmt_moved";

    /** Additional options written into the code */
    private String m_additionalOptions;

    /** Represents list of statements that define the model. */
    private StatementList m_statements;

    /**
     * Constructs model for the Hive Transform.
     * 
     * @param sID ID for new model
     * @param model Model to which new sub-model belongs.
     */
    public HiveTransformModel(String sID, IModel model) {
        super(sID, model);
        m_statements = new StatementList(this);
    }

    /**
     * Always reports the HADOOP type, whatever tables are connected.
     */
    public int getDBMSExecutionType() {
        return DBMSTypeFactory.getInstance().getDBMSType("HADOOP").getDBMSTypeID();
    }

    /** {@inheritDoc} */
    public boolean isAddWorkTableAvailable() {
        return true;
    }

    /** {@inheritDoc} */
    protected void postRemoveDataTarget(IDataObject target) {
        // A statement whose target is the removed table loses that reference.
        for (HiveStatement s : getHiveStatements()) {
            if (s.getTargetTable() == target)
                s.setTargetTable(null);
        }
    }

    /** {@inheritDoc} */
    protected void postRemoveDataSource(IDataObject source) {
        // A statement whose target table is the removed object loses that reference.
        for (HiveStatement s : getHiveStatements()) {
            if (s.getTargetTable() == source)
                s.setTargetTable(null);
        }
    }

    @Override
    protected int getMaximumDataTargetCount() {
        // There is no limit on the number of targets or sources.
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getMaximumDataSourceCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns the statements.
     * 
     * @return an array of statements.
     */
    public HiveStatement[] getHiveStatements() {
        // Returns an array rather than the list, so callers that add or remove statements while
        // looping over it are unaffected.
        return (HiveStatement[]) m_statements.toArray(new HiveStatement[m_statements.size()]);
    }

    /**
     * A list of statements.
     * 
     * @return StatementList a list of statements.
     */
    public List getHiveStatementList() {
        // Returns the live statement list, not a copy.
        return m_statements;
    }

    /**
     * Adds selected statement to the list of statements.
     * 
     * @param statement a statement to add
     */
    public void addHiveStatement(HiveStatement statement) {
        // A statement that is already in the list is ignored.
        if (m_statements.contains(statement))
            return;
        // A statement that is re-added after removal is taken off the deleted list, so a save does
        // not delete it from metadata.
        removeFromDeletedObjects(statement);

        m_statements.add(statement);
    }

    /**
     * Retrieves the new statement name by the pattern: 'Statement <i>Index</i>';
     * 
     * @return statement name
     */
    public String getNewStatementName() {
        // The search starts one past the current count and climbs until no statement has the name.
        // For example, with 3 statements it tries index 4, then 5, and so on, which covers names
        // already taken after removals or renames.
        int count = getHiveStatements().length + 1;
        String name = bundle.formatString("HiveStatement.DefaultName.txt", count);
        while (!isNameUnique(name)) {
            count++;
            name = bundle.formatString("HiveStatement.DefaultName.txt", count);
        }
        return name;
    }

    /**
     * Checks names list to get unique name for the new statement.
     * 
     * @param name a proposal name.
     * @return boolean true if name is unique.
     */
    private boolean isNameUnique(String name) {
        for (HiveStatement statement : getHiveStatements()) {
            // The name comparison is exact and case-sensitive.
            if (name.equals(statement.getName()))
                return false;
        }
        return true;
    }

    public ClassifierMap getCM(OMRAdapter omr) throws MdException, RemoteException {
        return super.getClassifierMapObject(omr);
    }

    /**
     * Removes selected statement from the list of statements. Statement is
     * saved in the list of deleted objects to be able to delete the object from
     * metadata.
     * 
     * @param statement a statement to remove
     */
    public void removeHiveStatement(HiveStatement statement) {
        if (!m_statements.contains(statement))
            return;
        // The statement is recorded as deleted before it leaves the list, so a later save can
        // remove its metadata object.
        addToDeletedObjects(statement);
        m_statements.remove(statement);
    }

    protected String getTransformRole() {
        return TRANSFORMATION_ROLE;
    }

    public String getTransformClass() {
        return TRANSFORMATION_CLASS;
    }

    protected String getDefaultName() {
        return bundle.getString("Hive.Name.txt");
    }

    @Override
    public String getDisplayType() {
        return bundle.getString("Hive.DisplayType.txt");
    }

    public String getAbsoluteName() {
        return ARM_DISPLAY_NAME;
    }

    /**
     * Source tables are searched first, and targets only when no source is on a Hadoop server.
     * Returns null when neither side has one.
     */
    public IHadoopServer getHadoopServer() {
        IHadoopServer server = getServer(getSourceTables());
        if (server == null)
            server = getServer(getTargetTables());
        return server;
    }

    private IHadoopServer getServer(ITable[] tables) {
        for (ITable iDataObject : tables) {
            if (!(iDataObject instanceof IPhysicalTable))
                continue;
            IPhysicalTable table = (IPhysicalTable) iDataObject;
            // A table counts only if it is of Hadoop DBMS type and its database server is a Hadoop
            // server. The first match wins.
            if (table.getDBMSType() instanceof HADOOPType) {
                IServer server = table.getDatabaseServer();
                if (server instanceof IHadoopServer)
                    return (IHadoopServer) server;
            }
        }

        return null;
    }

    private IPhysicalTable getHadoopTable(ITable[] tables) {
        for (ITable iDataObject : tables) {
            if (!(iDataObject instanceof IPhysicalTable))
                continue;
            IPhysicalTable table = (IPhysicalTable) iDataObject;

            // Returns the first table of Hadoop DBMS type, without checking its server.
            if (table.getDBMSType() instanceof HADOOPType)
                return table;
        }

        return null;
    }

    private IPhysicalTable getHadoopTable() {
        IPhysicalTable table = getHadoopTable(getSourceTables());
        if (table == null)
            table = getHadoopTable(getTargetTables());
        return table;
    }

    /**
     * Recursively adds all the code that is necessary for the Hive Transform.
     * 
     * @param codeSegment code block
     * @param validate whether to validate the model
     * @return code block
     */
    public ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean validate) throws CodegenException,
            MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
        super.getGeneratedCode(codeSegment, validate);
        // Code generation needs a Hadoop server reached through a Hive table. If none is found on
        // either side, generation stops with a CodegenException.
        IHadoopServer server = getHadoopServer();
        if (server == null)
            throw new CodegenException("Hadoop Server cannot be null", null);

        // Add delete-target-table option if required
        for (HiveStatement statement : getHiveStatements()) {
            // Deletes are emitted before the PROC SQL block opens, so each flagged target table is
            // dropped before any statement writes to it. A statement with no target table, or with
            // a target that is not a physical table, is skipped.
            if (statement.getDeleteTargetTable()) {
                if (statement.getTargetTable() != null && statement.getTargetTable() instanceof IPhysicalTable) {
                        genTableDelete(codeSegment, statement.getTargetTable());
                }
            }
        }

        // Add connection string and code for PROC SQL
        HADOOPType hadoopDBMS = (HADOOPType) DBMSTypeFactory.getInstance().getDBMSType(server.getProductName());
        // The DBMS type comes from the server's product name. The connection is built from the
        // first Hadoop table found, searching sources before targets.
        IPhysicalTable hadoopTable = getHadoopTable();

        // Every statement runs inside one PROC SQL step, between a single connect and disconnect.
        // The order of getHiveStatements() is the order in which the statements execute.
        codeSegment.addSourceCode("proc sql;\n").indent();

        hadoopDBMS.genConnect(codeSegment, hadoopTable);

        for (HiveStatement statement : getHiveStatements()) {
            statement.getGeneratedCode(codeSegment, hadoopDBMS, hadoopTable, this);
        }

        hadoopDBMS.genDisconnect(codeSegment, hadoopTable);

        codeSegment.unIndent().addSourceCode("quit;\n\n");

        return codeSegment;
    }

    @Override
    public boolean isChanged() {
        // Editing a statement counts as a change to the transform, so saveToOMR does not skip it.
        return super.isChanged() || haveStatementsChanged();
    }

    /**
     * Checks whether at least one statement has been changed.
     * 
     * @return boolean true if at least one statement has been changed.
     */
    private boolean haveStatementsChanged() {
        for (HiveStatement statement : getHiveStatements()) {
            if (statement.isChanged())
                return true;
        }
        return false;
    }

    /**
     * Missing mappings, sources or targets alone do not make this transform incomplete.
     * Completeness rests on the Hive checks in isComplete and isSourceTargetTablesComplete.
     */
    protected boolean doesNoMappingsMeanIncomplete() {
        return false;
    }

    protected boolean doesNoSourcesMeanIncomplete() {
        return false;
    }

    protected boolean doesNoTargetsMeanIncomplete() {
        return false;
    }

    // override isComplete() to check that all the tables are from the same
    // Hadoop server
    public boolean isComplete() {
        // If the server comparison throws, the flag stays false and the transform reads as
        // incomplete.
        boolean allTablesSameServer = false;
        try {
            allTablesSameServer = TableUtil.hasEqualDeployedComponents(getHadoopServer(), getAllHiveTables());
        } catch (BadLibraryDefinitionException e) {
            e.printStackTrace();
        }
        return super.isComplete() && allTablesSameServer;
    }

    // also requires all the source tables to be Hive tables
    protected boolean isSourceTargetTablesComplete() {
        // Each source must be a physical table of Hadoop type, while targets may be of any type.
        // With no sources, this check passes.
        return super.isSourceTargetTablesComplete() && getAreAllSourcesHiveTables();
    }

    public boolean getAreAllSourcesHiveTables() {

        ITable[] sourceTables = getSourceTables();
        for (ITable table : sourceTables) {
            if (!(table instanceof IPhysicalTable))
                return false;
            else if (!(((IPhysicalTable) table).getDBMSType() instanceof HADOOPType))
                return false;
            else
                continue;
        }
        return true;
    }

    public List getReasonsIncomplete() {
        List lReasons = super.getReasonsIncomplete();

        // first, check if any Hive tables are connected
        if (getAllHiveTables().length == 0) {
            lReasons.add(bundle.getString("HiveTransformModel.ReasonIncomplete.NoHiveTablesConnected.txt"));
        }

        // check to make sure that all the Hive tables are on the same server
        boolean allTablesSameServer = false;
        try {
            // This repeats the check in isComplete. If the comparison throws, the
            // different-servers reason is reported.
            allTablesSameServer = TableUtil.hasEqualDeployedComponents(getHadoopServer(), getAllHiveTables());
        } catch (BadLibraryDefinitionException e) {
            e.printStackTrace();
        }
        if (!allTablesSameServer) {
            lReasons.add(bundle.getString("HiveTransformModel.ReasonIncomplete.HiveTablesOnDifferentServers.txt"));
        }

        // check to make sure that all the source tables are Hive Tables
        if (!getAreAllSourcesHiveTables()) {
            lReasons.add(bundle.getString("HiveTransformModel.ReasonIncomplete.SourceTablesMustBeHiveTables.txt"));
        }
        return lReasons;
    }

    /**
     * Returns all tables for Hive Transform whose DBMS type is Hadoop. This
     * will include both source and target tables.
     * 
     * @return All tables whose DBMS type is Hadoop
     */
    public IPhysicalTable[] getAllHiveTables() {
        // Filters getAllPhysicalTables, so tables that are not physical appear in neither this
        // list nor getAllNonHiveTables.
        List tables = new ArrayList();

        IPhysicalTable[] allPhysicalTables = getAllPhysicalTables();
        for (IPhysicalTable table : allPhysicalTables) {
            if (table.getDBMSType() instanceof HADOOPType)
                tables.add(table);
        }

        return (IPhysicalTable[]) tables.toArray(new IPhysicalTable[tables.size()]);
    }

    /**
     * Returns all tables for Hive Transform whose DBMS type is not Hadoop This
     * will include both source and target tables.
     * 
     * @return All tables whose DBMS type is not Hadoop
     */
    public IPhysicalTable[] getAllNonHiveTables() {
        List tables = new ArrayList();

        IPhysicalTable[] allPhysicalTables = getAllPhysicalTables();
        for (IPhysicalTable table : allPhysicalTables) {
            if (!(table.getDBMSType() instanceof HADOOPType))
                tables.add(table);
        }

        return (IPhysicalTable[]) tables.toArray(new IPhysicalTable[tables.size()]);
    }

    /**
     * Get all tables for the Hive Transform regardless of their DBMS type.
     * 
     * @return All tables that are either sources or targets
     */
    protected IPhysicalTable[] getAllPhysicalTables() {
        List tables = new ArrayList();

        ITable[] sources = getSourceTables();
        for (int i = 0; i < sources.length; i++) {
            if (sources[i] instanceof IPhysicalTable)
                tables.add(sources[i]);
        }

        ITable[] targets = getTargetTables();
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] instanceof IPhysicalTable)
                tables.add(targets[i]);
        }
        return (IPhysicalTable[]) tables.toArray(new IPhysicalTable[tables.size()]);
    }

    /**
     * Sets new value for Transformation additional proc options property. Does
     * nothing if new value equals to the old one.
     * 
     * @param value new additional proc options value
     */
    public void setAdditionalOptions(String value) {
        // An unchanged value records no undo edit and fires no event.
        if (ObjectComparator.isEqual(m_additionalOptions, value))
            return;
        // The undo edit captures the old value before it is overwritten.
        if (isUndoSupported())
            undoableEditHappened(new SetAdditionalOptionsUndoable(m_additionalOptions, value));
        m_additionalOptions = value;
        fireModelChangedEvent(ADDITIONAL_OPTIONS_CHANGED, null);
    }

    /**
     * Returns Transformation additional proc options.
     * 
     * @return Transformation additional proc options
     */
    public String getAdditionalOptions() {
        return m_additionalOptions;
    }

    /**
     * Loads the model from the given source.
     * 
     * @param omr A reference to the OMR Adapter
     * @throws MdException if a Metadata Foundation API error occurred
     * @throws RemoteException if a generic server communication error occurred
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);

        TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
        // The current value is the default when the property is absent. Because this goes through
        // the setter, it can record an undo edit and fire an event. setChanged(false) below clears
        // the changed state that loading leaves behind.
        setAdditionalOptions(loadStringOptionFromOMR(omr, PROPERTYSET_NAME, PROPERTY_NAME_ADDITIONAL_PROC_OPTIONS,
                m_additionalOptions));
        // Statements are loaded from the HiveQL feature maps of the class map. loadMappingsFromOMR
        // skips those same maps, so no feature map becomes both a statement and a mapping.
        m_statements.loadFromOMR(omr, getClassifierMapObject(omr).getFeatureMaps());
        setChanged(false);
    }

    /**
     * Loads model's mapping objects from the OMR.
     * 
     * @param omr OMR adapter instance
     * @param mdoCM Transformation's class map
     * @throws MdException if a Metadata Foundation API error occurred
     * @throws RemoteException if a generic server communication error occurred
     */
    protected void loadMappingsFromOMR(OMRAdapter omr, ClassifierMap mdoCM) throws MdException, RemoteException {
        List lFMs = mdoCM.getFeatureMaps();
        for (int iFM = 0; iFM < lFMs.size(); iFM++) {
            FeatureMap mdoFM = (FeatureMap) lFMs.get(iFM);
            // HiveQL feature maps hold statements that StatementList loads, so they are kept out
            // of the mapping list.
            if ("HiveQL".equals(mdoFM.getTransformRole()))
                continue;

            IMapping mapping = createMapping(omr, mdoFM);
            // Dead mappings are queued for deletion from metadata instead of being added.
            if (mapping.isDead())
                addToDeletedObjects(mapping);
            else
                addMapping(mapping);
        }
    }

    /** {@inheritDoc} */
    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        // A transform that is still new has nothing in metadata to delete.
        if (isNew())
            return;

        for (HiveStatement statement : getHiveStatements()) {
            // Statements are deleted from metadata before the transform itself.
            statement.deleteFromOMR(omr);
        }

        super.deleteFromOMR(omr);
    }

    /**
     * Saves the model to the given source.
     * 
     * @param omr A reference to the OMR Adapter
     * @throws MdException if a Metadata Foundation API error occurred
     * @throws RemoteException if a generic server communication error occurred
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        // An unchanged transform writes nothing.
        if (!isChanged())
            return;

        super.saveToOMR(omr);

        m_statements.saveToOMR(omr, getClassifierMapObject(omr).getFeatureMaps());

        // add statement objects to OMR
        List lFMs = getClassifierMapObject(omr).getFeatureMaps(false);
        for (HiveStatement statement : getHiveStatements()) {
            Root mdoMapping = omr.acquireOMRObject(statement);
            lFMs.add(mdoMapping);
        }

        setChanged(false);
    }

    public void updateIDs(Map mapIDs) {
        // Statements get their remapped IDs before the transform itself.
        for (HiveStatement statement : getHiveStatements()) {
            statement.updateIDs(mapIDs);
        }
        super.updateIDs(mapIDs);
    }

    public void delete() {
        for (HiveStatement statement : getHiveStatements()) {
            statement.delete();
        }
        super.delete();
    }

    public void dispose() {
        super.dispose();
        for (HiveStatement statement : getHiveStatements()) {
            statement.dispose();
        }
    }

    // Because a statement has a reference to one of the tables,
    // change the table for that statement to the new table
    protected void preReplaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap) {
        for (HiveStatement s : getHiveStatements()) {
            // Only statements that point at the old table by identity are switched to the new one.
            if (s.getTargetTable() == oldTable)
                s.setTargetTable((IPhysicalTable) newTable);
        }
    }

    /**
     * The list of statements fires the added, removed and moved events. Only HiveStatement objects
     * can be added, and only HiveQL feature maps load as statements.
     */
    private class StatementList extends ModelList {

        private IFilter m_addFilter;

        /**
         * Construct the list of statements.
         * 
         * @param owner Owner of the list.
         */
        public StatementList(AbstractPersistableObject owner) {
            super(owner, new String[] { HIVE_STATEMENT_ADDED, HIVE_STATEMENT_REMOVED, HIVE_STATEMENT_MOVED }, 2);
            m_addFilter = new ListFilter();
            setAssociationItemFilter(new LoadFilter());
        }

        protected IPersistableObject createObjectFromOMRObject(OMRAdapter omr, Root mdoObject) throws MdException,
                RemoteException {
            // The new statement takes the metadata object's FQID as its ID and belongs to the same
            // model as this transform.
            return new HiveStatement(mdoObject.getFQID(), HiveTransformModel.this.getModel());
        }

        public void add(int iObj, Object obj) {
            // Objects that are not statements are dropped without an error.
            if (!m_addFilter.pass(obj))
                return;
            super.add(iObj, obj);
        }

        /**
         * Makes sure that only statement objects are added to the list.
         */
        private class ListFilter implements IFilter {

            /**
             * Called by outside to check whether this object needs to pass the filter
             * 
             * @param obj the object to test the filter
             * @return true if object passes the filter
             */
            public boolean pass(Object obj) {
                return obj instanceof HiveStatement;
            }
        }

        /**
         * Makes sure that only HiveQL feature maps are loaded as statements.
         */
        private class LoadFilter implements IFilter {

            /**
             * Called by outside to check whether this object needs to pass the filter
             * 
             * @param obj the object to test the filter
             * @return true if object passes the filter
             */
            public boolean pass(Object obj) {
                if (!(obj instanceof FeatureMap))
                    return false;
                FeatureMap mapping = (FeatureMap) obj;
                try {
                    // A failure while reading the role is logged at debug level and counts as not
                    // a statement.
                    if (!"HiveQL".equals(mapping.getTransformRole()))
                        return false;
                } catch (RemoteException e) {
                    ModelLogger.getDefaultLogger().debug(e);
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Undo and redo go through setAdditionalOptions, so each one fires the options-changed event.
     */
    private class SetAdditionalOptionsUndoable extends AbstractUndoableEdit {

        /** Old additional options value */
        private String m_oldValue;

        /** New additional options value */
        private String m_newValue;

        /**
         * Create an undoable action for changing the additional options property
         * of the model
         */
        public SetAdditionalOptionsUndoable(String oldValue, String newValue) {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }

        public void undo() {
            super.undo();
            setAdditionalOptions(m_oldValue);
        }

        public void redo() {
            super.redo();
            setAdditionalOptions(m_newValue);
        }
    }
}
