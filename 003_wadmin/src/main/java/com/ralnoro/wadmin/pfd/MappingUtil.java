package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.OrderByClause;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Select;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Variable;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.wadmin.plugins.StopAutomaticMappingInterface;
import com.ralnoro.wadmin.plugins.TransformUnionInterface;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MappingUtil
{
    /**
     * Class-wide state shared by every caller. m_stopAutoMapping and m_oMiningTargetTable are
     * written as a side effect of the graph walks in getSources and getTargets; m_autoMapping is
     * only set and cleared by doAutomaticMappings here.
     */
    private static boolean m_autoMapping = false;
    private static boolean m_stopAutoMapping = false;
    private static DataTable m_oMiningTargetTable = null;

    /**
     * This method checks to see if auto-mapping is enabled or not.
     * @param oStep the transfomration step whose property sets we check
     * @return boolean true of auto-mapping is enabled
     */
    public static boolean isAutoMapEnabled(TransformationStep oStep) throws MdException
    {
        // The first property set named AUTOMAP, in any case, decides. With no extensions auto-map
        // is on. It is off when the first extension's value is "off" in any case, and on for any
        // other value.
        AssociationList oPropertySets = oStep.getPropertySets();

        for (int i = 0; i < oPropertySets.size(); i++)
        {
            PropertySet oPropertySet = (PropertySet)oPropertySets.get(i);

            if (oPropertySet.getName().equalsIgnoreCase("AUTOMAP"))
            {
                AssociationList oExtensions = oPropertySet.getExtensions();

                if (oExtensions.size() == 0)
                {
                    return true;
                }
                else
                {
                    String sValue = ((Extension)oExtensions.get(0)).getValue();

                    if (sValue.equalsIgnoreCase("off"))
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }

        // Default is true
        return true;
    }

    /**
     * This method will quickmap every single unmapped column by matching whole names to whole names
     * and types. It will never be a valid match if names/types do not match.
     * @param oSourceMetadata the table who contains the source columns
     * @param oTargetMetadata the table who contains the columns we wish to map to
     */
    public static void quickMap(CMetadata oSourceMetadata, CMetadata oTargetMetadata) throws MdException
    {
        // The target table needs at least one target classifier map with at least one step; that
        // first step decides whether auto-map applies.
        TransformationStep oTargetStep = (TransformationStep)((ClassifierMap)((DataTable)oTargetMetadata).getTargetClassifierMaps(false).get(0)).getSteps(false).get(0);

        if (!isAutoMapEnabled(oTargetStep))
        {
            return;
        }

        Object oTransform = WAPFDTransformNodeModel.getInterfaceClass(oTargetStep);

        if (!(oTransform instanceof TransformUnionInterface))
        {
            ArrayList targeUnmapped = MappingUtil.findUnmappedTargets((DataTable) oTargetMetadata);
            for (int x = 0; x < targeUnmapped.size(); x++)
            {
                Column oTargetColumn = (Column) targeUnmapped.get(x);
                boolean match = false;
                AssociationList colSources = ((DataTable) oSourceMetadata).getColumns(false);
                for (int y = 0; y < colSources.size() && match == false; y++)
                {
                    Column oSourceColumn = (Column) colSources.get(y);
                    // A match needs the same name and type, ignoring case, and a target length at
                    // least the source length. A CHAR target of length 20 accepts a CHAR source of
                    // length 10 but not one of length 30. The first matching source in column
                    // order wins.
                    if (oTargetColumn.getSASColumnName().equalsIgnoreCase(oSourceColumn.getSASColumnName()) &&
                        oTargetColumn.getSASColumnType().equalsIgnoreCase(oSourceColumn.getSASColumnType()) && oTargetColumn.getSASColumnLength() >= oSourceColumn.getSASColumnLength())
                    {
                        match = true;
                        MappingUtil.addFeatureMap(oSourceColumn, oTargetColumn, (DataTable) oTargetMetadata);
                    }
                }
            }
        }
        else
        {
            // A union target takes a source from each input table, so every target column is
            // considered, whether it is already mapped or not.
            AssociationList targetColumns = ((DataTable) oTargetMetadata).getColumns(false);
            AssociationList sourceColumns = ((DataTable) oSourceMetadata).getColumns(false);

            for (int x = 0; x < targetColumns.size(); x++)
            {
                Column oTargetColumn = (Column) targetColumns.get(x);
                for (int y = 0; y < sourceColumns.size(); y++)
                {
                    Column oSourceColumn = (Column) sourceColumns.get(y);
                    if (oTargetColumn.getSASColumnName().equalsIgnoreCase(oSourceColumn.getSASColumnName()) &&
                        oTargetColumn.getSASColumnType().equalsIgnoreCase(oSourceColumn.getSASColumnType()) && oTargetColumn.getSASColumnLength() >= oSourceColumn.getSASColumnLength())
                    {
                        // Appends to the first existing feature map instead of creating another,
                        // so one map collects the matching column from each input.
                        if (oTargetColumn.getTargetFeatureMaps().size() > 0)
                        {
                            AssociationList oUnionSources = ((FeatureMap) oTargetColumn.getTargetFeatureMaps(false).get(0)).getFeatureSources(false);
                            if (!containsColumn(oUnionSources, oSourceColumn))
                            {
                                oUnionSources.add(oSourceColumn);
                            }
                        }
                        else
                        {
                            MappingUtil.addFeatureMap(oSourceColumn, oTargetColumn, (DataTable) oTargetMetadata);
                        }

                        // Only the first matching source column of this table is used for each
                        // target column.
                        break;
                    }
                }
            }
        }
    }

    /**
     * This method will quickmap every single unmapped column by matching whole names to whole names
     * and types. It will never be a valid match if names/types do not match.
     * @param oSourceTable the table who contains the source columns
     * @param oTargetTable the table who contains the columns we wish to map to
     */
    public static void quickMap(DataTable oSourceTable, DataTable oTargetTable, ClassifierMap oClassifierMap) throws MdException
    {
        // Auto-map is decided by the first step of the supplied classifier map. New feature maps
        // go into that map rather than into the table's first target classifier map.
        TransformationStep oTargetStep = (TransformationStep)oClassifierMap.getSteps().get(0);

        if (!isAutoMapEnabled(oTargetStep))
        {
            return;
        }

        ArrayList targeUnmapped = MappingUtil.findUnmappedTargets(oTargetTable);
        for (int x = 0; x < targeUnmapped.size(); x++)
        {
            Column oTargetColumn = (Column) targeUnmapped.get(x);
            boolean match = false;
            AssociationList colSources = oSourceTable.getColumns(false);

            for (int y = 0; y < colSources.size() && match == false; y++)
            {
                Column oSourceColumn = (Column) colSources.get(y);
                if (oTargetColumn.getSASColumnName().equalsIgnoreCase(oSourceColumn.getSASColumnName()) &&
                        oTargetColumn.getSASColumnType().equalsIgnoreCase(oSourceColumn.getSASColumnType()) && oTargetColumn.getSASColumnLength() >= oSourceColumn.getSASColumnLength())
                {
                    match = true;
                    MappingUtil.addFeatureMap(oSourceColumn, oTargetColumn, oClassifierMap);
                }
            }

        }
    }

    /**
     * Creates a ONETOONE map in the classifier map's object store. MdException propagates, and
     * nothing is added to a change list.
     */
    protected static void addFeatureMap(Column oSourceColumn, Column oTargetColumn, ClassifierMap oClassifierMap) throws MdException
    {
        String sRepositoryID = ((Workspace) Workspace.getWorkspace()).getDefaultRepositoryId();
        FeatureMap oFeatureMap = (FeatureMap) MdObjectFactory.createComplexMetadataObject((MdObjectStore)oClassifierMap.getObjectStore(), null, "newmap", "FeatureMap", sRepositoryID);

        // Add featuremap to classifier
        oClassifierMap.getFeatureMaps().add(oFeatureMap);
        oFeatureMap.getFeatureSources().add(oSourceColumn);
        oFeatureMap.getFeatureTargets().add(oTargetColumn);
        oFeatureMap.setTransformRole("ONETOONE");
    }

    /**
     * Attaches the map to the table's first target classifier map and registers it on the table's
     * change list. Any failure is printed and swallowed, so the caller carries on as if the map
     * had been made.
     */
    protected static void addFeatureMap(Column oSourceColumn, Column oTargetColumn, DataTable oDataTable)
    {
        try
        {
            String sRepositoryID = ((Workspace) Workspace.getWorkspace()).getDefaultRepository().getFQID().substring(9);
            FeatureMap oFeatureMap = (FeatureMap) MdObjectFactory.createComplexMetadataObject((MdObjectStore)oDataTable.getObjectStore(), null, "newmap", "FeatureMap", sRepositoryID);

            //add featuremap to classifier
            ((ClassifierMap)oDataTable.getTargetClassifierMaps(false).get(0)).getFeatureMaps().add(oFeatureMap);
            oFeatureMap.getFeatureSources().add(oSourceColumn);
            oFeatureMap.getFeatureTargets().add(oTargetColumn);
            oFeatureMap.setTransformRole("ONETOONE");
            oDataTable.addElementToChangeList(oFeatureMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method will return an ArrayList of columns of all the columns that do not have a
     * ONETOONE or DERIVED mapping to them (the _LOADTM column is never returned).
     * @param oTable the table who contains the columns we wish to map to
     * @return ArrayList all the target columns that need to be mapped
     */
    public static ArrayList findUnmappedTargets(DataTable oTable)
    {
        // A column counts as mapped only through a feature map whose role is ONETOONE or DERIVED;
        // any other role leaves it unmapped. On any exception the list gathered so far is
        // returned.
        ArrayList fullAL = new ArrayList();

        try
        {
            AssociationList oColumnList = oTable.getColumns(false);
            boolean found;

            for (int i = 0; i < oColumnList.size(); i++)
            {
                Column oTargetColumn = (Column)oColumnList.get(i);
                found = false;
                AssociationList oFeatureTargetMapList = oTargetColumn.getTargetFeatureMaps(false);

                for (int x = 0; x < oFeatureTargetMapList.size() && found == false; x++)
                {
                    FeatureMap oFeatureMap = (FeatureMap)oFeatureTargetMapList.get(x);
                    String sHarvestTransformRole = oFeatureMap.getTransformRole();

                    // Check the transform role of the feature map
                    if (sHarvestTransformRole.equalsIgnoreCase("ONETOONE") || sHarvestTransformRole.equalsIgnoreCase("DERIVED"))
                    {
                        found = true;
                    }
                }

                // _LOADTM is tested against the metadata name, not the SAS column name, ignoring
                // case.
                if (!found && oTargetColumn.getName().compareToIgnoreCase("_LOADTM") != 0)
                {
                    fullAL.add(((Column) oColumnList.get(i)));
                }
            }

            return fullAL;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fullAL;
    }

    /**
     * This method creates any missing columns in the target table (when it is a terminated
     * work table with auto-mapping enabled) and then quickmaps the source columns to the
     * target columns.
     * @param oPrevSourceTable the source table
     * @param oPrevTargetTable the target table
     */
    public static void createColumnMappings(DataTable oPrevSourceTable, DataTable oPrevTargetTable) throws MdException
    {
        // Columns are created first so that the new target columns are among the unmapped targets
        // quickMap fills. Two DataTable arguments select the CMetadata overload of quickMap.
        buildCols(oPrevSourceTable, oPrevTargetTable);
        quickMap(oPrevSourceTable, oPrevTargetTable);
    }

    /**
     * This method creates any missing columns in the target table (when it is a terminated
     * work table with auto-mapping enabled). If the target table is terminated, the classifier
     * maps it feeds are remapped to the new columns and the source columns are quickmapped
     * to the target columns.
     * @param oPrevSourceTable the source table
     * @param oPrevTargetTable the target table
     * @param deleteTable not used
     */
    public static void createColumnMappings(DataTable oPrevSourceTable, DataTable oPrevTargetTable, boolean deleteTable) throws MdException
    {
        // Keys are the SAS names of columns created in the target table. The map is empty when
        // nothing was created and null when the source table has no columns.
        HashMap sourceColumns = buildCols(oPrevSourceTable, oPrevTargetTable);

        AssociationList targets = oPrevTargetTable.getSourceClassifierMaps(false);
        if (isTerminated(oPrevTargetTable))
        {
            // The first classifier map fed by the source table supplies the tables that
            // columnAffected checks, so the source table must feed at least one map. Remapping and
            // quickMap happen only when the target table is terminated.
            ClassifierMap classMap = (ClassifierMap) oPrevSourceTable.getSourceClassifierMaps(false).get(0);
            for (int i = 0; i < targets.size(); i++)
            {
                ClassifierMap classTarget = (ClassifierMap) targets.get(i);
                // With false, a downstream map with several inputs swaps only references to
                // columns of classMap's source tables.
                remapUsingSourceColumns(classTarget, sourceColumns, classMap, false);
            }

            quickMap(oPrevSourceTable, oPrevTargetTable);
        }
    }

    /**
     * Remaps the transformations of the successor steps to the columns of the source tables
     * of the given step.
     * @param oTransformationStep the step whose sources the successors are remapped to
     */
    public static void rebuildFeatureMapsOnDelete(TransformationStep oTransformationStep)throws MdException
    {
        // get the successor steps of this step
        AssociationList oPreDependenciesList = oTransformationStep.getPredecessorDependencies(false);
        // Each successor step reached through this step's predecessor dependencies has its
        // classifier maps remapped. This happens once per source table of each of this step's
        // classifier maps.
        for (int i = 0; i < oPreDependenciesList.size(); i++)
        {
            AssociationList oSuccessorsList = ((StepPrecedence) oPreDependenciesList.get(i)).getSuccessors(false);
            for (int j = 0; j < oSuccessorsList.size(); j++)
            {
                AssociationList oSuccessTransformsList = ((TransformationStep) oSuccessorsList.get(j)).getTransformations(false);
                for (int k = 0; k < oSuccessTransformsList.size(); k++)
                {
                    ClassifierMap oSuccessClassMap = (ClassifierMap) oSuccessTransformsList.get(k);

                    AssociationList oTransformsList = oTransformationStep.getTransformations(false);
                    for (int l = 0; l < oTransformsList.size(); l++)
                    {
                        ClassifierMap oClassMap = (ClassifierMap) oTransformsList.get(l);
                        AssociationList oDataTablesList = oClassMap.getClassifierSources(false);
                        for (int m = 0; m < oDataTablesList.size(); m++)
                        {
                            DataTable oPrecedTable = (DataTable) oDataTablesList.get(m);
                            // Keyed by SAS column name; a later column with the same name in this
                            // table replaces an earlier one.
                            HashMap newColumns = new HashMap();

                            for (int n = 0; n < oPrecedTable.getColumns(false).size(); n++)
                            {
                                Column oColumn = (Column) oPrecedTable.getColumns(false).get(n);
                                newColumns.put(oColumn.getSASColumnName(), oColumn);
                            }

                            // With remappingNecessary true, a successor map with several sources
                            // swaps only references to columns of this step's output tables. With
                            // one source every pass swaps again. So if this step reads T1 and then
                            // T2, both holding CUST_ID, the successor ends up pointing at T2's
                            // CUST_ID.
                            remapUsingSourceColumns(oSuccessClassMap, newColumns, oClassMap, true);
                        }

                    }
                }
            }
        }
    }

    /**
     * Swaps column references for the same-named column in sourceColumns. This covers feature-map
     * sources, feature-map substitution variables, the first ORDER BY clause of a Select and
     * classifier-level substitution variables. Lookup is by exact SAS column name, since HashMap
     * keys are case-sensitive, unlike the case-insensitive matching in quickMap and makeCols. A
     * reference with no same-named entry is left as it is.
     */
    private static void remapUsingSourceColumns(ClassifierMap oTargetClassMap, HashMap sourceColumns, ClassifierMap classMap, boolean remappingNecessary) throws MdException
    {
        if (sourceColumns == null)
        {
            return;
        }

        boolean checkToBeMade = false;
        int currSize = oTargetClassMap.getClassifierSources(false).size();
        // With zero or one classifier source every reference is a candidate. With two or more,
        // only references that columnAffected ties to classMap are swapped, so columns coming from
        // the other inputs stay put.
        if (currSize > 1) checkToBeMade = true;

        AssociationList currFeatureMaps = oTargetClassMap.getFeatureMaps(false);
        for (int i = 0; i < currFeatureMaps.size(); i++)
        {
            FeatureMap map = (FeatureMap) currFeatureMaps.get(i);
            AssociationList currSources = map.getFeatureSources(false);
            for (int k = 0; k < currSources.size(); k++)
            {

                Column origcolumn = (Column) currSources.get(k);
                if (checkToBeMade == false || columnAffected(origcolumn, classMap, remappingNecessary) == true)
                {
                    String colNameString = origcolumn.getSASColumnName();
                    Column newSrcColumn = null;
                    if (sourceColumns != null && sourceColumns.size() > 0)
                    {
                        newSrcColumn = (Column) sourceColumns.get(colNameString);
                    }

                    if (newSrcColumn != null)
                    {
                        // Removing and then adding at the same index keeps the new reference at
                        // the old position in the list.
                        map.getFeatureSources(false).remove(k);
                        map.getFeatureSources(false).add(k, newSrcColumn);
                    }
                }
            }

            AssociationList subsVars = map.getSubstitutionVariables(false);
            for (int k= 0; k < subsVars.size(); k++)
            {
                Variable var = (Variable) subsVars.get(k);
                // Each feature-map substitution variable is expected to have a Column as its first
                // associated object.
                Column origcolumn = (Column) var.getAssociatedObjects(false).get(0);

                if (checkToBeMade == false || columnAffected(origcolumn, classMap, remappingNecessary) == true)
                {
                    Column newSrcColumn = (Column) sourceColumns.get(origcolumn.getSASColumnName());

                    if (newSrcColumn != null)
                    {
                        var.getAssociatedObjects(false).remove(0);
                        var.getAssociatedObjects(false).add(0, newSrcColumn);
                    }
                }
            }
        }

        if (oTargetClassMap instanceof Select)
        {
            Select oSelect = (Select) oTargetClassMap;
            AssociationList OrderBys = oSelect.getOrderByForSelects(false);
            if (OrderBys.size() > 0)
            {
                // Only the first ORDER BY clause is remapped.
                OrderByClause oby = (OrderByClause) OrderBys.get(0);

                AssociationList OrderByCols = oby.getColumns(false);
                for (int k= 0; k < OrderByCols.size(); k++)
                {
                    Column origcolumn = (Column) OrderByCols.get(k);
                    if (checkToBeMade == false || columnAffected(origcolumn, classMap, remappingNecessary) == true)
                    {
                        Column newOrdByCol = (Column) sourceColumns.get(origcolumn.getSASColumnName());

                        if (newOrdByCol != null)
                        {
                            oby.getColumns(false).remove(k);
                            oby.getColumns(false).add(k, newOrdByCol);
                        }
                    }
                }
            }
        }

        AssociationList subsVars = oTargetClassMap.getSubstitutionVariables(false);
        for (int k = 0; k < subsVars.size(); k++)
        {
            Object orig = null;
            Variable var = (Variable) subsVars.get(k);

            // Without associated objects the marker is tested instead; only an original that is a
            // Column is considered for remapping.
            if (var.getAssociatedObjects(false).size() == 0)
            {
                orig = var.getMarker();
            }
            else
            {
                orig = var.getAssociatedObjects(false).get(0);
            }

            if (orig instanceof Column)
            {
                Column origCol = (Column) orig;
                if (checkToBeMade == false || columnAffected(origCol, classMap, remappingNecessary) == true)
                {
                    Column newSrcColumn = (Column) sourceColumns.get(origCol.getSASColumnName());
                    if (newSrcColumn != null)
                    {
                        var.getAssociatedObjects(false).remove(0);
                        var.getAssociatedObjects(false).add(0, newSrcColumn);
                    }
                }
            }

        }
    }

    /**
     * Matches by metadata id, not by name. With remappingNecessary false the column must belong to
     * one of classMap's source tables; with true, to one of its target tables. Empty lists give
     * false.
     */
    private static boolean columnAffected(Column col, ClassifierMap classMap, boolean remappingNecessary) throws MdException
    {
        if (remappingNecessary == false)
        {
            AssociationList sources = classMap.getClassifierSources(false);
            for (int i = 0; i < sources.size(); i++)
            {
                DataTable table = (DataTable) sources.get(i);
                AssociationList columns = table.getColumns(false);
                for (int k = 0; k < columns.size(); k++)
                {
                    Column currCol = (Column) columns.get(k);
                    if (col.getId().equals(currCol.getId()))
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            AssociationList targets = classMap.getClassifierTargets(false);
            for (int i = 0; i < targets.size(); i++)
            {
                DataTable table = (DataTable) targets.get(i);
                AssociationList columns = table.getColumns(false);
                for (int k = 0; k < columns.size(); k++)
                {
                    Column currCol = (Column) columns.get(k);
                    if (col.getId().equals(currCol.getId()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean containsColumn(AssociationList oColumns, Column oColumn) throws MdException
    {
        for (int i = 0; i < oColumns.size(); i++)
        {
            if (((Column) oColumns.get(i)).getId().equals(oColumn.getId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     *  This function will check to see if the target table of the current transformation
     *  is a terminated work table.  If so, we will force create new columns in the current work table,
     *  provided auto-map is enabled for its transformation step.
     * @param oTargetTable the target table of the current transformation
     * @return HashMap the new mapped columns created in the current work table
     */
    private static HashMap buildCols(DataTable oSourceTable, DataTable oTargetTable) throws MdException
    {
        HashMap newColumns = new HashMap();

        // Check to see if we should make new columns in the target table
        if ((oTargetTable instanceof WorkTable) && isTerminated(oTargetTable))
        {
            // Obtain the first classifier map
            ClassifierMap oClassMap = (ClassifierMap) oTargetTable.getTargetClassifierMaps().get(0);
            TransformationStep oTargetStep = (TransformationStep)oClassMap.getSteps().get(0);

            // Check to see if auto-map is enabled in this classifier map
            if (!isAutoMapEnabled(oTargetStep))
            {
                return newColumns;
            }

            // Make the new columns in the target table
            newColumns = makeCols(oTargetTable, oSourceTable);
        }

        return newColumns;
    }

    /**
     * This method will copy the columns of oTransformTargetTable whose names are not yet in
     * oLoaderTargetTable into oLoaderTargetTable, with no FeatureMaps & no arcs!
     * @param oLoaderTargetTable DataTable, the table that will receive the new copied columns
     * @param oTransformTargetTable DataTable, the table whose columns are copied
     * @return HashMap, a HashMap of Key:new Column name (in string) Value:new Column object,
     * or null if oTransformTargetTable has no columns
     * @throws MdException
     */
    private static HashMap makeCols(DataTable oLoaderTargetTable, DataTable oTransformTargetTable) throws MdException
    {
        // A null argument yields an empty map, not null.
        HashMap hmNewCols = new HashMap();
        List oSourceColList = new Vector();
        String sName = "";
        String sTempCol = "";
        if (oLoaderTargetTable != null && oTransformTargetTable != null)
        {
            AssociationList oColList = oTransformTargetTable.getColumns(false);
            if (oColList.size() <= 0)
            {
                return null;
            }
            AssociationList oLastColList = oLoaderTargetTable.getColumns(false);

            if (oColList.size() > 0)
            {
                boolean exists;
                for (int i = 0; i < oColList.size(); i++)
                {
                    exists = false;
                    Column oCol = (Column)oColList.get(i);
                    sName = oCol.getSASColumnName();

                    for (int j = 0; j < oLastColList.size(); j++)
                    {
                        Column oLastCol = (Column)oLastColList.get(j);
                        sTempCol = oLastCol.getSASColumnName();
                        // Names are compared ignoring case; a source column whose name already
                        // exists in the receiving table is skipped.
                        if (sName.compareToIgnoreCase(sTempCol) == 0)
                        {
                            exists = true;
                            break;
                        }
                    }

                    // Names already queued are skipped as well, so of two source columns differing
                    // only in case the first one wins.
                    for (int q = 0; q < oSourceColList.size(); q++)
                    {
                        sTempCol = ((Column)oSourceColList.get(q)).getSASColumnName();
                        if (sName.compareToIgnoreCase(sTempCol) == 0)
                        {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists)
                    {
                        oSourceColList.add(oCol);
                    }
                }
            }
            else
            {
                oSourceColList = oColList;
            }

        }

        // Make new columns for these columns in the receiving table
        for (int i = 0; i < oSourceColList.size(); i++)
        {
            Column oCol = (Column)oSourceColList.get(i);
            // _LOADTM is filtered by metadata name, while the checks above compare SAS column
            // names.
            if (oCol.getName().compareToIgnoreCase("_LOADTM") != 0)
            {
                // Created under its position in the queue (the third queued column as Column2), it
                // takes the source column's name with its other attributes.
                Column oNewCol = (Column)MdObjectFactory.createComplexMetadataObject((MdObjectStore)oLoaderTargetTable.getObjectStore(), null, "Column" + i, "Column", oLoaderTargetTable.getRepositoryID());
                MdStoreUtil.copyObjectAttributes(oCol, oNewCol, 1);
                oLoaderTargetTable.getColumns(false).add(oNewCol);
                // Keyed by the copied column's SAS name; remapUsingSourceColumns looks columns up
                // by this key.
                hmNewCols.put(oNewCol.getSASColumnName(), oNewCol);
            }
        }
        return hmNewCols;
    }

    private static void copyFeatureMaps(ClassifierMap oTargetMap, ClassifierMap oSourceMap) throws MdException
    {
        AssociationList oFmList = oSourceMap.getFeatureMaps(false);
        for (int i = 0; i < oFmList.size(); i++)
        {

            FeatureMap oFm = (FeatureMap)oFmList.get(i);
            // Each copy is created in the source map's store and repository, keeps the original's
            // name and is attached to oTargetMap. Source and target columns are shared by
            // reference; only the source code text store is created anew.
            FeatureMap oNewFeatureMap = (FeatureMap)MdObjectFactory.createComplexMetadataObject((MdObjectStore)oSourceMap.getObjectStore(), null, oFm.getName(), "FeatureMap", oSourceMap.getRepositoryID());
            MdStoreUtil.copyObjectAttributes(oFm, oNewFeatureMap, 1);

            AssociationList oFmSourcesList = oFm.getFeatureSources(false);
            for (int j = 0; j < oFmSourcesList.size(); j++)
            {
                Column oCol = (Column)oFmSourcesList.get(j);
                oNewFeatureMap.getFeatureSources(false).add(oCol);
            }

            AssociationList oFmTargetsList = oFm.getFeatureTargets(false);
            for (int j = 0; j < oFmTargetsList.size(); j++)
            {
                Column oCol = (Column)oFmTargetsList.get(j);
                oNewFeatureMap.getFeatureTargets(false).add(oCol);;
            }

            TextStore oTargetCode = (TextStore)oFm.getSourceCode();
            if (oTargetCode != null)
            {
                TextStore oNewTextStore = (TextStore)MdObjectFactory.createComplexMetadataObject((MdObjectStore)oSourceMap.getObjectStore(), null, oTargetCode.getName(), "TextStore", oSourceMap.getRepositoryID());
                MdStoreUtil.copyObjectAttributes(oTargetCode, oNewTextStore);
                oNewFeatureMap.getSourceCodes(false).add(oNewTextStore);
            }
            oTargetMap.getFeatureMaps(false).add(oNewFeatureMap);
        }
    }

    /**
     * True when the first step of any classifier map fed by the table has a transform role
     * containing LOADER, in any case. Every such map must have a step.
     */
    private static boolean foundLoader(DataTable oTable) throws MdException
    {
        boolean found = false;
        AssociationList oTargetClass = oTable.getSourceClassifierMaps(false);
        for (int i = 0; i < oTargetClass.size(); i++)
        {
            ClassifierMap oNewClassMap = (ClassifierMap) oTargetClass.get(i);
            TransformationStep oStep = (TransformationStep) oNewClassMap.getSteps(false).get(0);
            String transformRole = oStep.getTransformRole();
            if (transformRole.toUpperCase().indexOf("LOADER") >= 0)
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * This method checks whether automatic mapping should stop for the current transform.
     * It only stops when the transform supports stopping automatic mapping and none of
     * its source specifications is a mining result.
     * @param oClassMap ClassifierMap, the current classifier map we want to check for automatic mapping
     * @return boolean true if automatic mapping should stop
     * @throws MdException
     */
    private static boolean stopAutoMapping(ClassifierMap oClassMap) throws MdException
    {
        // Stops only for a transform implementing StopAutomaticMappingInterface with no
        // MiningResult among its source specifications. A map with no source specifications also
        // stops.
        m_stopAutoMapping = false;
        TransformationStep oTransform = null;

        if (!oClassMap.getSteps(false).isEmpty())
        {
            oTransform = (TransformationStep)oClassMap.getSteps(false).get(0);
        }
        Object obj = WAPFDTransformNodeModel.getInterfaceClass(oTransform);
        if (obj instanceof StopAutomaticMappingInterface)
        {
            AssociationList oTargetTables = oClassMap.getClassifierTargets();
            if (!oTargetTables.isEmpty())
            {
                // The mining target is recorded before the MiningResult test, so it is replaced
                // even when this method returns false. Nothing in this class clears it;
                // performMapping keeps skipping column creation for that table until another such
                // map replaces it.
                m_oMiningTargetTable = (DataTable) oTargetTables.get(0);
            }

            AssociationList oSourceList = oClassMap.getSourceSpecifications(false);
            int numOfSourceTables = oSourceList.size();

            for (int i = 0; i < numOfSourceTables; i++)
            {
                Root oSource = (Root) oSourceList.get(i);
                if (oSource instanceof MiningResult)
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * This function will loop through the graph, find the top-most source tables of the given table,
     * then it will perform auto-mapping for all the tables leading down from them.
     *
     * @param oSourceTable DataTable, the table in the chain of tables to be worked on
     * @throws MdException
     */
    public static void doAutomaticMappings(DataTable oSourceTable) throws MdException
    {
        // The first pass maps downward from every non-work table above oSourceTable. The second
        // maps from oSourceTable itself when a non-work table lies below it. Tables reached by
        // both passes are processed twice; makeCols skips names already present, so the repeat
        // adds no duplicate columns.
        m_autoMapping = true;

        // Find in the graph, the top most source tables
        Vector hmUpperSourceMapTables = new Vector();
        sourceTerminals(oSourceTable, hmUpperSourceMapTables);

        // Call performMapping for each of these upper source table (to get recursive mapping)
        for (int w = 0; w < hmUpperSourceMapTables.size(); w++)
        {
            performMapping((DataTable)hmUpperSourceMapTables.get(w));
        }

        // Call performMapping on the source table if it leads to any terminal target tables
        Vector hmLowerSourceMapTables = new Vector();
        targetTerminals(oSourceTable, hmLowerSourceMapTables);
        if (hmLowerSourceMapTables.size() > 0)
        {
            performMapping(oSourceTable);
        }

        m_autoMapping = false;
    }

    /**
     * This function will loop through graph provided by the source table,
     * finding the top-most source tables of this current transformation
     * @param oSourceTable DataTable, the current table
     * @param hmMapTables Vector, the vector receiving the top-most source tables in the graph
     * @throws MdException
     */
    private static void sourceTerminals(DataTable oSourceTable, Vector hmMapTables) throws MdException
    {
        // Recurses through WorkTables; any other table is a terminal. A terminal reached along two
        // paths is added twice. Exceptions other than MdException are dropped, keeping whatever
        // was collected so far.
        try
        {
            // Check for the upper source tables (ones that target the current source table)
            Vector oUpperSourceTables = getSources(oSourceTable);
            for (int i = 0; i < oUpperSourceTables.size(); i++)
            {
                DataTable oCurrentTable = (DataTable)oUpperSourceTables.get(i);

                // If we have a level higher, call sourceTerminals on oCurrentTable
                if (oCurrentTable instanceof WorkTable)
                {
                    sourceTerminals(oCurrentTable, hmMapTables);
                }
                else
                {
                    hmMapTables.add(oCurrentTable);
                }
            }
        }
        catch(MdException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This function will loop through graph provided by the source table,
     * finding the bottom-most target tables of this current transformation
     * @param oSourceTable DataTable, the current table
     * @param hmMapTables Vector, the vector receiving the bottom-most target tables in the graph
     * @throws MdException
     */
    private static void targetTerminals(DataTable oSourceTable, Vector hmMapTables) throws MdException
    {
        // Same rules as sourceTerminals, walking downward through getTargets, which also rewrites
        // m_stopAutoMapping.
        try
        {
            // Check for the lower target tables (ones that the current table feeds)
            Vector oUpperSourceTables = getTargets(oSourceTable);
            for (int i = 0; i < oUpperSourceTables.size(); i++)
            {
                DataTable oCurrentTable = (DataTable)oUpperSourceTables.get(i);

                // If we have a level lower, call targetTerminals on oCurrentTable
                if (oCurrentTable instanceof WorkTable)
                {
                    targetTerminals(oCurrentTable, hmMapTables);
                }
                else
                {
                    hmMapTables.add(oCurrentTable);
                }
            }
        }
        catch(MdException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This function will loop through graph provided by the source table,
     * finding the top-most source tables of this current transformation
     * @param oSourceTable DataTable, the current table
     * @param hmMapTables Vector, the vector receiving the top-most source tables in the graph
     * @throws MdException
     */
    private static void sourceCopyTerminals(DataTable oSourceTable, Vector hmMapTables) throws MdException
    {
        // Walks exactly like sourceTerminals, including the side effects of getSources on the
        // class-wide fields.
        try
        {
            // Check for the upper source tables (ones that target the current source table)
            Vector oUpperSourceTables = getSources(oSourceTable);
            for (int i = 0; i < oUpperSourceTables.size(); i++)
            {
                DataTable oCurrentTable = (DataTable)oUpperSourceTables.get(i);

                // If we have a level higher, call sourceCopyTerminals on oCurrentTable
                if (oCurrentTable instanceof WorkTable)
                {
                    sourceCopyTerminals(oCurrentTable, hmMapTables);
                }
                else
                {
                    hmMapTables.add(oCurrentTable);
                }
            }
        }
        catch(MdException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This function will loop through graph provided by the source table,
     * finding the bottom-most target tables of this current transformation
     * @param oSourceTable DataTable, the current table
     * @param hmMapTables Vector, the vector receiving the bottom-most target tables in the graph
     * @throws MdException
     */
    private static void targetCopyTerminals(DataTable oSourceTable, Vector hmMapTables) throws MdException
    {
        // Walks exactly like targetTerminals, including the side effects of getTargets on the
        // class-wide fields.
        try
        {
            // Check for the lower target tables (ones that the current table feeds)
            Vector oUpperSourceTables = getTargets(oSourceTable);
            for (int i = 0; i < oUpperSourceTables.size(); i++)
            {
                DataTable oCurrentTable = (DataTable)oUpperSourceTables.get(i);

                // If we have a level lower, call targetCopyTerminals on oCurrentTable
                if (oCurrentTable instanceof WorkTable)
                {
                    targetCopyTerminals(oCurrentTable, hmMapTables);
                }
                else
                {
                    hmMapTables.add(oCurrentTable);
                }
            }
        }
        catch(MdException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This function will find whether this table is terminated on the top
     * and bottom (i.e. does it flow from a source table to a target table).
     * @param oTable DataTable, the table for which we check whether it is terminated
     * @throws MdException
     */
    public static boolean isTerminated(DataTable oTable) throws MdException
    {
        // Terminated means at least one non-work table is reachable below and one above, passing
        // only through work tables. Null gives false.
        if (oTable == null)
        {
            return false;
        }

        // Vectors containing the source & target tables
        Vector hmUpperTargetMapTables = new Vector();
        Vector hmLowerSourceMapTables = new Vector();

        targetTerminals(oTable, hmUpperTargetMapTables);
        sourceTerminals(oTable, hmLowerSourceMapTables);

        if (hmUpperTargetMapTables.size() > 0 && hmLowerSourceMapTables.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This function will find whether this table is terminated on the top
     * and bottom (i.e. does it flow from a source table to a target table).
     * @param oTable DataTable, the table for which we check whether it is terminated
     * @throws MdException
     */
    public static boolean isCopyTerminated(DataTable oTable) throws MdException
    {
        if (oTable == null)
        {
            return false;
        }

        Vector hmUpperTargetMapTables = new Vector();
        Vector hmLowerSourceMapTables = new Vector();

        // Find whether this table is terminated on the top & bottom (i.e. does it flow from a source table to a target table)
        targetCopyTerminals(oTable, hmUpperTargetMapTables);
        sourceCopyTerminals(oTable, hmLowerSourceMapTables);

        if (hmUpperTargetMapTables.size() > 0 && hmLowerSourceMapTables.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This method maps the given table to all its target tables and recurses down the graph
     * @param oSourceTable
     */
    public static void performMapping(DataTable oSourceTable) throws MdException
    {
        // The flag is read right after this call and before createColumnMappings. That call
        // reaches isTerminated, which overwrites the flag again, so only this read reflects
        // oSourceTable's own classifier maps.
        Vector hmLowerTargetMapTables = getTargets(oSourceTable);

        // Must recheck, the flag m_stopAutoMapping could have changed in getTargets
        if (m_stopAutoMapping)
        {
            return;
        }

        // Do the mapping on all the necessary target tables
        for (int i = 0; i < hmLowerTargetMapTables.size(); i++)
        {
            DataTable oTargetTable = (DataTable)hmLowerTargetMapTables.get(i);

            // Column creation is skipped for the recorded mining target, but recursion below it
            // still happens.
            if (!oTargetTable.equals(m_oMiningTargetTable))
            {
                // Create the initial correct missing columns from target to source
                createColumnMappings(oSourceTable, oTargetTable);
            }

            // Recursion stops at physical tables, cubes, reports and external tables; work tables
            // and any other type are walked through.
            if (!validateDropObject(oTargetTable))
            {
                // Recursively call performMapping on the children
                performMapping(oTargetTable);
            }
        }
    }

    /**
     * This method returns a Vector containing all the source table objects for a particular target
     * @param oTable
     * @return Vector, the Vector containing the source table objects
     * @throws MdException
     */
    private static Vector getSources(DataTable oTable) throws MdException
    {
        Vector oSources = new Vector();

        // Grab the source tables for this table
        AssociationList oTargetClassifierMaps = oTable.getTargetClassifierMaps(false);
        for (int i = 0; i < oTargetClassifierMaps.size(); i++)
        {
            ClassifierMap oClassMap = (ClassifierMap)oTargetClassifierMaps.get(i);
            // Each map overwrites m_stopAutoMapping here too. isTerminated and the terminal
            // walkers reach this method, so merely checking whether a table is terminated changes
            // m_stopAutoMapping and can replace m_oMiningTargetTable.
            m_stopAutoMapping = stopAutoMapping(oClassMap);
            AssociationList oClassifierSourceList = oClassMap.getClassifierSources(false);

            for (int j = 0; j < oClassifierSourceList.size(); j++)
            {
                oSources.add(oClassifierSourceList.get(j));
            }
        }

        return oSources;
    }

    /**
     * This method returns a Vector containing all the target table objects for a particular source
     * @param oTable
     * @return Vector, the Vector containing the target table objects
     * @throws MdException
     */
    private static Vector getTargets(DataTable oTable) throws MdException
    {
        Vector oTargets = new Vector();

        // Grab the target tables for this table
        AssociationList oSourceClassifierMaps = oTable.getSourceClassifierMaps(false);
        for (int i = 0; i < oSourceClassifierMaps.size(); i++)
        {
            ClassifierMap oClassMap = (ClassifierMap)oSourceClassifierMaps.get(i);
            // Every classifier map overwrites m_stopAutoMapping, so after the loop it holds the
            // verdict for the last map only. For example, if the table feeds map A (stop) and then
            // map B (no stop), the flag ends false and performMapping also maps through A's
            // targets.
            m_stopAutoMapping = stopAutoMapping(oClassMap);
            AssociationList oClassifierTargetList = oClassMap.getClassifierTargets(false);

            for (int j = 0; j < oClassifierTargetList.size(); j++)
            {
                oTargets.add(oClassifierTargetList.get(j));
            }
        }

        return oTargets;
    }

    public static boolean validateDropObject(CMetadata oMetadataObject)
    {
        boolean isValid = false;
        String sDataType = oMetadataObject.getCMetadataType();

        // Type names are compared exactly and case-sensitively.
        if(sDataType.compareTo("PhysicalTable") == 0 ||
           sDataType.compareTo("Cube") == 0 ||
           sDataType.compareTo("Report") == 0 ||
           sDataType.compareTo("ExternalTable") == 0)
        {
            isValid = true;
        }

        return isValid;
    }
}
