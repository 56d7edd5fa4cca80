/*
 * Lists every column of every target table of a transformation step as one table row, and writes
 * the edited rows back into the metadata store. After setTransformationStep, moveDataToModel walks
 * the step's classifier maps and collects the distinct target tables into m_lDataTables. For each
 * column of those tables it builds an eleven-cell row: nine cells are shown and two hidden cells
 * carry the Column and its FeatureMap. moveDataToStore reuses those hidden Column objects, creates
 * new ones for rows that have none and reattaches each to the table named in its row. It then
 * removes from the store every former column that no row claimed. The two inner column classes
 * reject an edit that would give two rows the same column name in one table.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Table model for the target columns of a transformation step.
 *
 */
public class TransformationTargetColumnsTableModel extends WsAbstractTableModel {

    /**
     * Keep this field above g_saMappingTypes, because that array reads from the bundle while it is
     * being initialized.
     */
    private static WAdminResource bundle = new WAdminResource(TransformationTargetColumnsTableModel.class);
    private static final boolean g_bGotoServer = true;

    /**
     * Index of each cell in a row list and in m_aColumns; moveDataToModel and
     * getRowValuesForColumn add cells in exactly this order, so any reordering must be made in all
     * three places. Indexes 9 and 10 lie past the visible count and are hidden.
     */
    public static final int COLUMNNAME_COLUMN  = 0;
    public static final int EXPRESSION_COLUMN  = 1;
    public static final int COLUMNDESCR_COLUMN = 2;
    public static final int TABLENAME_COLUMN   = 3;
    public static final int TABLEDESCR_COLUMN  = 4;
    public static final int GROUPBY_COLUMN     = 5;
    public static final int MAPPINGTYPE_COLUMN = 6;
    public static final int TYPE_COLUMN        = 7;
    public static final int LENGTH_COLUMN      = 8;
    public static final int COLUMN_COLUMN      = 9;
    public static final int FEATUREMAP_COLUMN  = 10;

    /**
     * Widths handed to the column constructors in createColumnDefinitions; the hidden columns get
     * none.
     */
    public static final int TABLENAME_WIDTH    = 100;
    public static final int TABLEDESCR_WIDTH   = 110;
    public static final int COLUMNNAME_WIDTH   = 100;
    public static final int EXPRESSION_WIDTH   = 75;
    public static final int COLUMNDESCR_WIDTH  = 110;
    public static final int GROUPBY_WIDTH      = 75;
    public static final int MAPPINGTYPE_WIDTH  = 85;
    public static final int TYPE_WIDTH         = 75;
    public static final int LENGTH_WIDTH       = 50;

    /**
     * Mapping type codes, which also index g_saMappingTypes, so their values must stay 0 to 4 in
     * the same order as that array's labels.
     */
    public static final int UNMAPPED_MAPPING   = 0;
    public static final int ONETOONE_MAPPING   = 1;
    public static final int DERIVED_MAPPING    = 2;
    public static final int MANYTOONE_MAPPING  = 3;
    public static final int UNKNOWN_MAPPING    = 4;

    /**
     * getColumnCount reports only the nine visible columns, so the view shows indexes 0 to 8; the
     * sum of 11 sizes m_aColumns and every row list.
     */
    protected static final int VISIBLE_COLUMNS = 9;
    protected static final int HIDDEN_COLUMNS = 2;

    /**
     * Must be set through setTransformationStep before moveDataToModel or moveDataToStore, both of
     * which dereference it.
     */
    protected TransformationStep m_oTS;
    /**
     * Distinct target tables in the order first met; their positions line up with the Table combo
     * values built in moveDataToModel and with the per-table column lists in moveDataToStore.
     */
    protected List m_lDataTables;
    /**
     * Optional; when set, entry n names the row that moveDataToStore reads on its n-th pass, so it
     * needs at least one entry per row.
     */
    protected int[] m_aRowMappings;

    /**
     * Labels indexed by the mapping type codes above; getViewMappingTypeString(int) reads this
     * array directly, so an index outside 0 to 4 throws.
     */
    protected static String[] g_saMappingTypes = { bundle.getString("CommonTableModel.None.txt"),
                                                   bundle.getString("CommonTableModel.OneToOne.txt"),
                                                   bundle.getString("CommonTableModel.Derived.txt"),
                                                   bundle.getString("CommonTableModel.ManyToOne.txt"),
                                                   bundle.getString("CommonTableModel.Unknown.txt") };

    /**
     * Column definitions are built before any data is loaded; the Table column has no choices
     * until moveDataToModel supplies them.
     */
    public TransformationTargetColumnsTableModel() {
        super();
        createColumnDefinitions();

        m_lDataTables = new ArrayList();
    }

    protected void createColumnDefinitions() {
        // View type names become the fixed choices of the Type column.
        String[] vAvalableCblTypes = WsColumnMetadataUtil.getViewTypes();

        // Holds visible and hidden column definitions together, 9 + 2 = 11 entries.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        // Name column subclass that checks a new name against the other rows of the same target
        // table; the last argument, 32, is passed as its maximum length.
        m_aColumns[COLUMNNAME_COLUMN]  = new cColumnNameTableColumn(this, COLUMNNAME_COLUMN,
                                                                    bundle.getString("TransformationTargetColumnsTableModel.Column.txt"),
                                                                    COLUMNNAME_WIDTH,
                                                                    32);
        m_aColumns[EXPRESSION_COLUMN]  = new WsStringTableColumn(EXPRESSION_COLUMN,
                                                                 bundle.getString("TransformationTargetColumnsTableModel.Expression.txt"),
                                                                 EXPRESSION_WIDTH);
        m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN,
                                                                 bundle.getString("TransformationTargetColumnsTableModel.ColumnDescr.txt"),
                                                                 COLUMNDESCR_WIDTH,
                                                                 200);
        // Table column subclass that rechecks name uniqueness when a row is moved to another
        // table.
        m_aColumns[TABLENAME_COLUMN]   = new cTableNameTableColumn(this, TABLENAME_COLUMN,
                                                                   bundle.getString("TransformationTargetColumnsTableModel.Table.txt"),
                                                                   TABLENAME_WIDTH);
        m_aColumns[TABLEDESCR_COLUMN]  = new WsStringTableColumn(TABLEDESCR_COLUMN,
                                                                 bundle.getString("TransformationTargetColumnsTableModel.TableDescr.txt"),
                                                                 TABLEDESCR_WIDTH);
        // Group By starts as false for new rows and is loaded as false for every existing row.
        m_aColumns[GROUPBY_COLUMN]     = new WsBooleanTableColumn(GROUPBY_COLUMN,
                                                                  bundle.getString("TransformationTargetColumnsTableModel.GroupBy.txt"),
                                                                  GROUPBY_WIDTH,
                                                                  false);
        // New rows show the None label, matching the UNMAPPED code given to rows without a feature
        // map.
        m_aColumns[MAPPINGTYPE_COLUMN] = new WsStringTableColumn(MAPPINGTYPE_COLUMN,
                                                                 bundle.getString("TransformationTargetColumnsTableModel.MappingType.txt"),
                                                                 MAPPINGTYPE_WIDTH,getViewMappingTypeString(UNMAPPED_MAPPING));
        m_aColumns[TYPE_COLUMN]        = new WsEnumeratedTableColumn(TYPE_COLUMN,
                                                                     bundle.getString("TransformationTargetColumnsTableModel.Type.txt"),
                                                                     TYPE_WIDTH,
                                                                     vAvalableCblTypes);
        m_aColumns[LENGTH_COLUMN]      = new WsIntegerTableColumn(LENGTH_COLUMN,
                                                                  bundle.getString("TransformationTargetColumnsTableModel.Length.txt"),
                                                                  LENGTH_WIDTH,
                                                                  8,
                                                                  1,
                                                                  32767);
        // Hidden cells for the row's Column object and its FeatureMap; a null Column cell tells
        // moveDataToStore to create a new column.
        m_aColumns[COLUMN_COLUMN]      = new WsMetadataTableColumn();
        m_aColumns[FEATUREMAP_COLUMN]  = new WsMetadataTableColumn();

        //NOTE: Table Description and Mapping Type are ReadOnly!
        ((WsAbstractTableColumn)m_aColumns[TABLEDESCR_COLUMN]).setEditable(false);
        ((WsAbstractTableColumn)m_aColumns[MAPPINGTYPE_COLUMN]).setEditable(false);
    }

    /**
     * Plain setter; it does not reload rows, so moveDataToModel must be called afterwards to show
     * the new step.
     */
    public void setTransformationStep(TransformationStep oTS) {
        m_oTS = oTS;
    }

    public TransformationStep getTransformationStep() {
        return m_oTS;
    }

    /**
     * Passing null makes moveDataToStore process rows in their own order.
     */
    public void setRowMappings(int[] aMappings) {
        m_aRowMappings = aMappings;
    }

    public int[] getRowMappings() {
        return m_aRowMappings;
    }

    /**
     * Returns the model's own list, not a copy, so changes made through it affect name lookups and
     * storing.
     */
    public List getDataTables() {
        return m_lDataTables;
    }

    /* Returns the display label for a mapping type constant, taken from g_saMappingTypes. */
    public static String getViewMappingTypeString(int nMappingType) {
        //       "{None, OneToOne, Derived, ManyToOne, Unknown}"
        return g_saMappingTypes[nMappingType];
    }

    /**
     * A null map gives UNMAPPED; otherwise the transform role is matched ignoring case, so
     * "derived" gives 2. Any other role, the empty string included, gives UNKNOWN.
     */
    public static int getMappingTypeEnum(FeatureMap oFeatureMap) {
        int nMappingType = UNMAPPED_MAPPING;

        if (oFeatureMap == null)
            nMappingType = UNMAPPED_MAPPING;
        else {
            String strTranRole = oFeatureMap.getTransformRole();

            if (strTranRole.equalsIgnoreCase("ONETOONE"))
                nMappingType = ONETOONE_MAPPING;
            else if (strTranRole.equalsIgnoreCase("DERIVED"))
                nMappingType = DERIVED_MAPPING;
            else if (strTranRole.equalsIgnoreCase("MANYTOONE"))
                nMappingType = MANYTOONE_MAPPING;
            else
                nMappingType = UNKNOWN_MAPPING;
        }

        return nMappingType;
    }

    /**
     * Known codes get their bundle label. For UNKNOWN the raw role text is shown when it is
     * non-empty, so an unrecognised role such as "CUSTOM" displays as "CUSTOM", while an empty
     * role shows the Unknown label. A null map yields UNMAPPED, so getTransformRole is never
     * called on null here.
     */
    public static String getViewMappingTypeString(FeatureMap oFeatureMap) {
        int nMappingType = getMappingTypeEnum(oFeatureMap);
        String strMingTypeLabel;

        if (nMappingType != UNKNOWN_MAPPING)
            strMingTypeLabel = getViewMappingTypeString(nMappingType);
        else {
            String strTranRole = oFeatureMap.getTransformRole();

            if (strTranRole.length() != 0)
                strMingTypeLabel = strTranRole;
            else
                strMingTypeLabel = getViewMappingTypeString(nMappingType);
        }

        return strMingTypeLabel;
    }

    /**
     * Only visible columns are counted, so the two hidden cells never appear in the view.
     */
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    public int getDefaultEditColumnIndex() {
        return COLUMNNAME_COLUMN;
    }

    /**
     * Sets the populated flag the first time and returns at once on every later call; nothing is
     * read here.
     */
    public void populateStore() throws MdException {
        if (isStorePopulated())
            return;

        //not implemented
        setStorePopulated(true);
    }

    /**
     * Rebuilds all rows from the transformation step. Existing rows are dropped first and the
     * deletion is fired, so views never see stale row indexes.
     */
    public void moveDataToModel() throws MdException {
        int nRowCount = m_lData.size();

        if (nRowCount > 0) {
            m_lData.clear();
            fireTableRowsDeleted(0, nRowCount - 1);
        }
        // Tables are collected again from scratch, so a table no longer targeted by the step
        // disappears from the Table choices.
        m_lDataTables.clear();

        AssociationList alColumns;
        AssociationList alFeatureMaps;

        // Each classifier map contributes its target tables, its source tables for the quoting
        // check, and its feature maps for the mapping lookup.
        AssociationList   alClassifierMaps = m_oTS.getTransformations();
        ClassifierMap     oCLM;
        DataTable         oDT;
        Column            oCol;
        FeatureMap        oFM;
        List              row;
        int nClassifierMapCount = alClassifierMaps.size();
        int nQuoteExprCount;
        boolean bNeedsQuotes;

        //We should end up with a composite of all target tables and their columns
        for (int nClassifierMapIndex = 0; nClassifierMapIndex < nClassifierMapCount; nClassifierMapIndex++) {
            oCLM = (ClassifierMap)alClassifierMaps.get(nClassifierMapIndex);
            alFeatureMaps = oCLM.getFeatureMaps();

            //expressions are detokenized with quoting if any source table needs quoted names
            bNeedsQuotes = false;
            // bNeedsQuotes is reset for each classifier map, so one map's source tables never
            // change how another map's expressions are detokenized.
            AssociationList alClassifierSources = oCLM.getClassifierSources();
            nQuoteExprCount = alClassifierSources.size();
            for (int i = 0; i < nQuoteExprCount; i++) {
                DataTable oQuoteCheck = (DataTable)alClassifierSources.get(i);
                if (DBMSNamesPropertyHandler.needQuotes(oQuoteCheck)) {
                    bNeedsQuotes = true;
                    break;
                }
            }

            AssociationList alClassifierTargets = oCLM.getClassifierTargets();
            int nClassifierTargetCount = alClassifierTargets.size();

            for (int nDataTableIndex = 0; nDataTableIndex < nClassifierTargetCount; nDataTableIndex++) {
                oDT = (DataTable)alClassifierTargets.get(nDataTableIndex);

                // A table targeted by several classifier maps is added only once. Its columns are
                // listed with the feature maps of the first map that targets it; later maps are
                // not searched for that table.
                if (!m_lDataTables.contains(oDT)) {
                    m_lDataTables.add(oDT);

                    alColumns = oDT.getColumns();
                    int nColumnCount = alColumns.size();
                    for (int nColumnIndex = 0; nColumnIndex < nColumnCount; nColumnIndex++) {
                        oCol = (Column)alColumns.get(nColumnIndex);
                        String strTableName = getDataTableDisplayName(oDT);

                        // Only this classifier map's feature maps are searched, and user-defined
                        // ones are skipped.
                        oFM = findFeatureMapForColumn(alFeatureMaps, oCol);

                        String expressionString = "";
                        int	nMappingType = UNMAPPED_MAPPING;
                        if (oFM != null ) {
                            // Roles are compared ignoring case. A ONETOONE map with no source
                            // columns is dropped, leaving the row unmapped with a null FeatureMap
                            // cell. DERIVED yields an expression from the map's stored text, or ""
                            // when there is none. Any other unrecognised role keeps the FeatureMap
                            // cell but shows None, unlike getMappingTypeEnum, which would report
                            // Unknown.
                            String strTranRole = oFM.getTransformRole();

                            if (strTranRole.equalsIgnoreCase("ONETOONE")) {
                                AssociationList alSourceCols = oFM.getFeatureSources();
                                if (alSourceCols.size() == 0)
                                    oFM = null;
                                else
                                    nMappingType = ONETOONE_MAPPING;
                            } else if (strTranRole.equalsIgnoreCase("Derived")) {
                                nMappingType = DERIVED_MAPPING;

                                // The stored text is tokenized; detokenizeString turns it back
                                // into display text, quoting names when bNeedsQuotes is set.
                                TextStore oTS = (TextStore)oFM.getSourceCode();

                                if (oTS != null)
                                    expressionString = ExpressionParser.detokenizeString(oTS.getStoredText(), oFM, bNeedsQuotes);
                            } else if (strTranRole.equalsIgnoreCase("MANYTOONE"))
                                nMappingType = MANYTOONE_MAPPING;
                        } else
                            nMappingType = UNMAPPED_MAPPING;

                        // Cells are added in column-index order, ending with the two hidden
                        // objects; the count must equal getColumnCount() + getHiddenColumnCount().
                        row = new ArrayList(getColumnCount() + getHiddenColumnCount());
                        row.add(oCol.getSASColumnName());
                        row.add(expressionString);
                        row.add(oCol.getDesc());
                        row.add(strTableName);
                        row.add(oDT.getDesc());
                        row.add(new Boolean(false));
                        row.add(getViewMappingTypeString(nMappingType));
                        row.add(WsColumnMetadataUtil.getColumnViewTypeString(oCol));
                        row.add(new Integer(oCol.getSASColumnLength()));
                        row.add(oCol);
                        row.add(oFM);

                        m_lData.add(row);
                   }
                }
            }
        }

        //combobox edits Table names.  So load all into enumeration.
        int nTables = m_lDataTables.size();
        // Display names are stored in m_lDataTables order, so position i in the combo refers to
        // the same table as position i in the list.
        String[] astrTables = new String[nTables];
        for (int i = 0; i < nTables; i++)
            astrTables[i] = getDataTableDisplayName((DataTable)m_lDataTables.get(i));

        // The cast holds because cTableNameTableColumn extends WsEnumeratedTableColumn.
        WsEnumeratedTableColumn oTableCol = (WsEnumeratedTableColumn)m_aColumns[TABLENAME_COLUMN];
        // With no target tables the previous choices and default are left unchanged. Otherwise the
        // first table's description becomes the default for new rows.
        if (nTables > 0) {
            oTableCol.setPossibleValues(astrTables);
            oDT = (DataTable)m_lDataTables.get(0);
            ((WsStringTableColumn)m_aColumns[TABLEDESCR_COLUMN]).setDefaultValue(oDT.getDesc());
        }

        nRowCount = m_lData.size();
        if (nRowCount > 0)
            fireTableRowsInserted(0, nRowCount - 1);

        m_nRowInstances = nRowCount;
    }

    /**
     * Writes rows back to the metadata objects and relies on m_lDataTables having been filled by
     * moveDataToModel.
     */
    public void moveDataToStore() throws MdException {
        //strategy - reuse existing MD objects.  Data in Meta must match Client::Model.
        //Columns of every target table are detached first and re-added per row;
        //columns not claimed by any row are removed from the store afterwards.
        AssociationList[] aalDTCols = new AssociationList[m_lDataTables.size()];
        // Starts as every column the tables held; each column claimed by a row is taken out, and
        // whatever remains at the end is deleted from the store.
        List lDTCols = new ArrayList();
        int nDataTables = m_lDataTables.size();
        for (int i = 0; i < nDataTables; i++) {
            aalDTCols[i] = ((DataTable)m_lDataTables.get(i)).getColumns(false);
            lDTCols.addAll(aalDTCols[i]);
            aalDTCols[i].removeAllElements();
        }

        Workspace.getWorkspace().getMdObjectFactory();
        // The step's store is used both to create new columns and to delete orphans.
        MdObjectStore oMdOS = (MdObjectStore)m_oTS.getObjectStore();

        int nRowCount = m_lData.size();
        int nActualRow;
        for (int nRow = 0; nRow < nRowCount; nRow++) {
            // With mappings {2, 0, 1} the first pass stores row 2, then row 0, then row 1; this
            // sets the order in which columns are re-added to their tables.
            nActualRow = m_aRowMappings != null ? m_aRowMappings[nRow] : nRow;

            Column oStoreCol;
            // A null Column cell marks a row added through getRowValuesForColumn, so a fresh
            // Column is created below instead of reusing an object.
            Column oEditCol = (Column)getValueAt(nActualRow, COLUMN_COLUMN);

            String strNewName = (String)getValueAt(nActualRow, COLUMNNAME_COLUMN);
            if (oEditCol == null) {
                // The new column is created with the step's repository ID. Writing it back into
                // the hidden cell means a second call reuses it rather than creating a duplicate.
                oStoreCol = (Column)MdObjectFactory.createComplexMetadataObject(oMdOS,
                                                                                strNewName,
                                                                                "Column",
                                                                                m_oTS.getRepositoryID());

                //Remember the newly created Column in the row.
                setValueAt(oStoreCol, nActualRow, COLUMN_COLUMN);
            } else
                oStoreCol = oEditCol;

            // Name and description are written only when they differ from the stored values; the
            // type is always passed to updateType.
            if (!strNewName.equals(oStoreCol.getSASColumnName())) {
                oStoreCol.setSASColumnName(strNewName);
                oStoreCol.setName(strNewName);  //keep Name in sync with SASColumnName
            }
            String strDescr = (String)getValueAt(nActualRow, COLUMNDESCR_COLUMN);
            if (!oStoreCol.getDesc().equals(strDescr))
                oStoreCol.setDesc(strDescr);

            String strColType = (String)getValueAt(nActualRow, TYPE_COLUMN);
            WsColumnMetadataUtil.updateType(oStoreCol, strColType);

            // The Length cell must hold an Integer, as moveDataToModel and getRowValuesForColumn
            // put there.
            int nColLength = ((Integer)getValueAt(nActualRow, LENGTH_COLUMN)).intValue();
            if (nColLength != oStoreCol.getSASColumnLength())
                oStoreCol.setSASColumnLength(nColLength);

            // The row's table is found by display name and the first match wins. An existing
            // column whose table name matches none stays in lDTCols and is deleted below. A column
            // moved to another table is simply re-added to that table's list.
            String strNewTable = (String)getValueAt(nActualRow, TABLENAME_COLUMN);
            for (int nDT = 0; nDT < nDataTables; nDT++) {
                if (getDataTableDisplayName((DataTable)m_lDataTables.get(nDT)).equals(strNewTable)) {
                    aalDTCols[nDT].add(oStoreCol);

                    // Newly created columns were never in lDTCols, so there is nothing to remove
                    // for them.
                    if (lDTCols.contains(oStoreCol))
                        lDTCols.remove(oStoreCol);

                    break;
                }
            }
        }

        //Remove orphaned columns
        int nDTCols = lDTCols.size();
        // Every column left unclaimed is removed through the store, which is given a template
        // naming the column's Extensions, SourceFeatureMaps and TargetFeatureMaps associations.
        for (int nDTCol = 0; nDTCol < nDTCols; nDTCol++)
            oMdOS.removeObjectFromStore((Column)lDTCols.get(nDTCol), "<Column><Extensions/><SourceFeatureMaps/><TargetFeatureMaps/></Column>");
    }

    /**
     * Copies a column's name, description, type, length and a table name into an existing row. The
     * expression, mapping type and both hidden cells are left untouched, so the row still stores
     * to its original Column object.
     */
    public void setRowFromColumn(Column oCol, String strTable, int nRow) {
        String strColType = WsColumnMetadataUtil.getColumnViewTypeString(oCol);
        Integer nColLength = new Integer(oCol.getSASColumnLength());

        setValueAt(oCol.getSASColumnName(), nRow, COLUMNNAME_COLUMN);
        setValueAt(oCol.getDesc(), nRow, COLUMNDESCR_COLUMN);
        setValueAt(strColType, nRow, TYPE_COLUMN);
        setValueAt(nColLength, nRow, LENGTH_COLUMN);
        setValueAt(strTable, nRow, TABLENAME_COLUMN);
    }

    /**
     * Builds an unmapped row for a column in cell order. Both hidden cells are null, so
     * moveDataToStore creates a new Column for it instead of attaching oCol itself.
     */
    public List getRowValuesForColumn(Column oCol, DataTable oDT) {

        String strColType = WsColumnMetadataUtil.getColumnViewTypeString(oCol);
        String strTableName = getDataTableDisplayName(oDT);

        List row = new ArrayList(getColumnCount() + getHiddenColumnCount());
        row.add(oCol.getSASColumnName());
        row.add("");
        row.add(oCol.getDesc());
        row.add(strTableName);
        row.add(oDT.getDesc());
        row.add(Boolean.valueOf(false));
        row.add(getViewMappingTypeString(UNMAPPED_MAPPING));
        row.add(strColType);
        row.add(new Integer(oCol.getSASColumnLength()));
        row.add(null); //COLUMN
        row.add(null); //FEATUREMAP

        return row;
    }

    /**
     * With exactly one table that table is returned whatever name is given. With several, the
     * display name must match exactly, else null.
     */
    protected DataTable getDataTableForName(String strTableName) {
        int nTableCount = m_lDataTables.size();
        DataTable oDT;

        if (nTableCount == 1) {
            return (DataTable)m_lDataTables.get(0);
        } else {
            /* Match on the display name:
             * physical tables by SAS table name,
             * others by name.
             */
            for (int i = 0; i < nTableCount; i ++) {
                oDT = (DataTable)m_lDataTables.get(i);
                if (getDataTableDisplayName(oDT).equals(strTableName))
                    return oDT;
            }
        }
        return null;
    }

    /**
     * Returns the first non-user-defined feature map whose targets contain the column, or null;
     * user-defined maps are never matched.
     */
    public FeatureMap findFeatureMapForColumn(AssociationList alFeatureMaps, Column oCol) throws MdException {
        FeatureMap oFM;
        AssociationList alTargets;
        int nDefinedFeatureMapsCount = alFeatureMaps.size();
        for (int nDefinedFeatureMapIndex = 0; nDefinedFeatureMapIndex < nDefinedFeatureMapsCount; nDefinedFeatureMapIndex++) {
            oFM = (FeatureMap)alFeatureMaps.get(nDefinedFeatureMapIndex);
            if (oFM.getIsUserDefined() == 0) {
                alTargets = oFM.getFeatureTargets();
                if (alTargets.contains(oCol)) {
                    return oFM;
                }
            }
        }
        return null;
    }

    //Physical tables are shown by SAS table name, other tables by name.
    public static String getDataTableDisplayName(DataTable oDT) {
        if (oDT instanceof PhysicalTable)
            return ((PhysicalTable)oDT).getSASTableName();
        else
            return oDT.getName();
    }

    /**
     * Returns false when any row other than nEditRow has the same column name in the same table.
     * Names compare case-sensitively only when the target table needs quotes, so "Amount" and
     * "AMOUNT" clash unless it does. If the quoting check throws, the error is shown and the
     * case-insensitive comparison is used. Passing -1 checks every row.
     */
    public boolean validateColumnNameUniqueness(String strTargetTableName,
                                                String strNewColName,
                                                int nEditRow) {
        boolean bFoundMatch = false;
        String strTargetColName;
        String strListedTableName;
        int nTableRowCount;
        boolean bDBNeedsQuotes = false;
        try {
            bDBNeedsQuotes = DBMSNamesPropertyHandler.needQuotes(getDataTableForName(strTargetTableName));
        } catch (MdException oMEE) {
            MessageUtil.displayMetadataExceptionMessage(oMEE, "Accessing");
        }


        nTableRowCount = getRowCount();
        for (int nCurrRow = 0; nCurrRow < nTableRowCount; nCurrRow++) {
            if (nCurrRow != nEditRow) {
                strTargetColName = (String)getValueAt(nCurrRow, COLUMNNAME_COLUMN);
                strListedTableName = (String)getValueAt(nCurrRow, TABLENAME_COLUMN);

                if (bDBNeedsQuotes)
                    bFoundMatch = strNewColName.equals(strTargetColName) && strTargetTableName.equals(strListedTableName);
                else
                    bFoundMatch = strNewColName.equalsIgnoreCase(strTargetColName) && strTargetTableName.equalsIgnoreCase(strListedTableName);

                if (bFoundMatch)
                    return false;
            }
        }

        return true;
    }

    /**
     * Same rule as validateColumnNameUniqueness, but the name comes from oEditCol's SAS column
     * name instead of a string argument.
     */
    public boolean validateColumnUniqueness(String strTargetTableName,
                                            Column oEditCol,
                                            int nEditRow) {
        boolean bFoundMatch = false;
        String strTargetColName;
        String strListedTableName;
        int nTableRowCount;
        boolean bDBNeedsQuotes = false;

        try {
            bDBNeedsQuotes = DBMSNamesPropertyHandler.needQuotes(getDataTableForName(strTargetTableName));
        } catch (MdException oMEE) {
            MessageUtil.displayMetadataExceptionMessage(oMEE, "Accessing");
        }


        nTableRowCount = getRowCount();
        for (int nCurrRow = 0; nCurrRow < nTableRowCount; nCurrRow++) {
            if (nCurrRow != nEditRow) {
                strTargetColName = oEditCol.getSASColumnName();
                strListedTableName = (String)getValueAt(nCurrRow, TABLENAME_COLUMN);

                if (bDBNeedsQuotes)
                    bFoundMatch = strTargetColName.equals((String)getValueAt(nCurrRow, COLUMNNAME_COLUMN)) && strTargetTableName.equals(strListedTableName);
                else
                    bFoundMatch = strTargetColName.equalsIgnoreCase((String)getValueAt(nCurrRow, COLUMNNAME_COLUMN)) && strTargetTableName.equalsIgnoreCase(strListedTableName);

                if (bFoundMatch)
                    return false;
            }
        }

        return true;
    }

    /* Inner Class used for custom editing of Enumerated Field Column */
    public static class cTableNameTableColumn extends WsEnumeratedTableColumn
    {
        /**
         * The concrete model, needed for the row reads and the uniqueness check that the general
         * WsAbstractTableModel parameter does not offer.
         */
        private final TransformationTargetColumnsTableModel tableModel;
                
        public cTableNameTableColumn(TransformationTargetColumnsTableModel model, int index, String columnName, int width) {
            super(index, columnName, width);
            
            tableModel=model;
        }

        /**
         * Called when a row's table changes. The row's current column name must not already exist
         * in the newly chosen table; otherwise an error naming both is shown and the edit is
         * refused.
         */
        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int nRow) {
            String strTargetColName = (String)tableModel.getValueAt(nRow, COLUMNNAME_COLUMN);

            boolean bUniqueToTable = tableModel.validateColumnNameUniqueness((String)oValue, strTargetColName, nRow);

            if (!bUniqueToTable) {
                MessageUtil.displayMessage(bundle.messageString("TransformationTargetColumnsTableModel.DuplicateColumnError.fmt",
                                                   strTargetColName,
                                                   oValue),
                                                   JOptionPane.ERROR_MESSAGE);
                return false;
            } else
                return true;
        }
    }

    /* Inner Class used for custom editing of String Name Column */
    protected static class cColumnNameTableColumn extends WsUniqueNameTableColumn
    {
        /**
         * The concrete model, kept so the uniqueness rule can be delegated to
         * validateColumnNameUniqueness.
         */
        private final TransformationTargetColumnsTableModel tableModel;
                
        public cColumnNameTableColumn(TransformationTargetColumnsTableModel model, int index, String columnName, int width, int maxLength) {
            super(model, index, columnName, width, maxLength);
            tableModel=model;
        }

        /**
         * Override to check if names exist across TableColumns
         */
        protected boolean validateNameUniqueness(String strTargetColName, int nEditRow) {
            // Row -1 stands for a row not yet added, so the Table column's default value is used
            // as its table, as set by moveDataToModel from the first target table.
            String strTargetTableName;

            //check uniqueness to targeted table
            if (nEditRow == -1)
                strTargetTableName = ((WsEnumeratedTableColumn)m_mdlTable.getColumn(TABLENAME_COLUMN)).getDefaultValue();
            else
                strTargetTableName = (String)m_mdlTable.getValueAt(nEditRow, TABLENAME_COLUMN);

            return tableModel.validateColumnNameUniqueness(strTargetTableName, strTargetColName, nEditRow);
        }
    }
}
