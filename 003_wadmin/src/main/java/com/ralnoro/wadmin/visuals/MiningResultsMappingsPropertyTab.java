/*
 * Maps source columns onto the required inputs of the mining results in a transformation step, and
 * shows and stores those mappings. moveDataToView loads the source and target models, sets the
 * quoting and case flags, and decides whether target tables may be edited. It then redraws
 * mappings from the FeatureMaps the target rows already hold, or runs quickMap when no row holds
 * one. validateData checks each row's mapping type and expression. moveDataToStore writes each
 * mapped row into a FeatureMap, attaches it to the ClassifierMap whose mining result owns the
 * column's table, and deletes leftover FeatureMaps that are not user defined.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.model.MiningResultsTargetColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Data mapping panel for mining results.
 */
public class MiningResultsMappingsPropertyTab extends MappingsPropertyTab {

    /**
     * Static so the nested static selector class can read its labels from the same resource
     * bundle.
     */
    private static WAdminResource bundle = new WAdminResource(MiningResultsMappingsPropertyTab.class);
    private static final boolean g_bGotoServer = true;

    /**
     * Set by moveDataToView when any target row already carries a FeatureMap in column 10; while
     * it stays false, that method runs quickMap.
     */
    protected boolean m_bHasFM = false;

    /**
     * Creates a tab for specifying mappings for mining results
     *
     * @param ts transformation step
     */
    public MiningResultsMappingsPropertyTab(TransformationStep ts, int iPosition) {
        super(ts, "MiningResults", false, false, false, false, false, false);
        // Context help for this tab comes from the shared help product rather than the tab's own.
        setHelpTopic("mapping_tab_mresults");
        setHelpProduct("shared");
    }

    //
    // Component Added Methods
    //
    protected void createTargetTable() {
        // The listener goes on the model before the table is built, so every later model edit can
        // mark the tab as changed.
        m_mdlTarget = new MiningResultsTargetColumnsTableModel();
        m_mdlTarget.setTransformationStep(m_oTS);
        m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);

        m_tblTarget = new WsTable(m_mdlTarget);
        m_tblTarget.setName("Required Inputs");
        // Columns are removed before settings are restored, so the view and model column indexes
        // can differ; every view lookup below converts them.
        removeTargetTableColumns();
        m_tblTarget.setMultipleSelectionDragEnabled(true);
        m_tblTarget.setUndoManager(m_TargetTableUndoManager);
        m_tblTarget.setTablePopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.setViewportPopupMenuRequestListener(m_lsnrTargetTablePopup);
        m_tblTarget.addFocusListener(m_lsnrTableFocus);
        m_tblTarget.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
        ((WsDefaultTableRowModel) m_tblTarget.getRowModel()).addRowModelListener(m_lsnrTargetTableRowModel);

        // Ctrl+A and Delete are bound to the shared select-all and delete actions, whose enabled
        // state updateActions keeps current.
        m_tblTarget.getActionMap().put(m_actSelectAll, m_actSelectAll);
        m_tblTarget.getActionMap().put(m_actDelete, m_actDelete);
        m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), m_actSelectAll);
        m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

        ColumnsTableNameCellRenderer cellRenderer = new ColumnsTableNameCellRenderer();
        // Set the column index that contains information such as the class name for icons
        cellRenderer.setTypeColumnIndex(7);
        // Model column 0 is the name column; converting it to a view index keeps the renderer on
        // the right column after removals or reordering.
        int viewNameColumnIndex = m_tblTarget.convertColumnIndexToView(0);
        m_tblTarget.getColumnModel().getColumn(viewNameColumnIndex).setCellRenderer(cellRenderer);

        viewNameColumnIndex = m_tblTarget.convertColumnIndexToView(1);
        // Conversion gives -1 for a hidden column, so the dialog editor is installed only when the
        // expression column is visible and not in the first view position.
        if (viewNameColumnIndex > 0) {  // expression column is shown
            WsDialogTableCellEditor cellEditor = new WsDialogTableCellEditor();
            cellEditor.setDialog(new cExpressionDialog());
            // Closing the expression dialog ends the edit, so the new text reaches the model and
            // fires the listener's column 1 case.
            cellEditor.setStopEditingOnDialogClose(true);
            m_tblTarget.getColumnModel().getColumn(viewNameColumnIndex).setCellEditor(cellEditor);
        }

        // The key matches the one written in saveSettingsAndCleanUp, so column widths and order
        // survive between sessions.
        m_tblTarget.restoreSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".TargetTable");

        m_scrTarget = new JScrollPane(m_tblTarget);
        m_scrTarget.setMinimumSize(new Dimension(100, 150));
        m_scrTarget.setPreferredSize(new Dimension(200, 200));

        m_lblTarget = new JLabel(bundle.getString("MiningResultsMappingsPropertyTab.TargetTables.txt"));
        m_lblTarget.setDisplayedMnemonic(bundle.getString("MiningResultsMappingsPropertyTab.TargetTables.mnem").charAt(0));
        m_lblTarget.setLabelFor(m_tblTarget);
        // The label keeps its natural height, and only its widths are fixed to match the scroll
        // pane below it.
        Dimension dimPref = m_lblTarget.getPreferredSize();
        m_lblTarget.setMinimumSize(new Dimension(100, dimPref.height));
        m_lblTarget.setPreferredSize(new Dimension(200, dimPref.height));
    }

    /**
     * Sets the note that explains what the table contains, based on the specified tables
     *
     * @param lblTable label component that will contain the explanation
     * @param lTable list of <code>DataTable</code> objects
     * @param sSuffix string with source or target to be used to get the proper translation from the bundle
     */
    protected void updateTableLabel(JLabel lblTable, List lTable, String sSuffix) {
        String sText;
        // An empty table list clears the label. Otherwise only the first table's name is shown,
        // even when the list holds several; for example, the suffix "Target" reads the bundle key
        // ending in "TargetTable.fmt".
        if (lTable.size() == 0) {
            sText = "";
        } else {
            String sName = TransformationTargetColumnsTableModel.getDataTableDisplayName((DataTable) lTable.get(0));
            sText = bundle.messageString("MiningResultsMappingsPropertyTab." + sSuffix + "Table.fmt", sName);
        }
        lblTable.setText(sText);
    }

    //
    // Input Validation Methods
    //
    public boolean validateData() {
        // Commits any cell being edited first; if the editor rejects its value, validation fails
        // at once and the edit stays open.
        if (!m_tblTarget.stopCellEditing()) {
            return false;
        }

        boolean bAllTargetsHaveMapping = true;
        // The view index of the expression column is used to select and reopen the faulty cell for
        // the user.
        int nExpressionColumn = m_tblTarget.convertColumnIndexToView(1);

        // check for targets that have no mapping and whether a Derived mapping has an expression set
        String sDerivedString = TransformationTargetColumnsTableModel.getViewMappingTypeString(2);
        // Mapping type display strings at index 0 and 2 stand for None and Derived; model column 6
        // holds the display string of each row.
        String sNoneString = TransformationTargetColumnsTableModel.getViewMappingTypeString(0);
        int nTargetRowCount = m_mdlTarget.getRowCount();
        for (int ii = 0; ii < nTargetRowCount; ii++) {
            // Rows are checked in model order, and the first failing row stops the loop, so only
            // one error is reported per call.
            String sMappingType = (String) m_mdlTarget.getValueAt(ii, 6);
            if (sMappingType.equals(sNoneString)) {
                bAllTargetsHaveMapping = false;
            }
            // must have expression set for derived
            String sExpression = (String) m_mdlTarget.getValueAt(ii, 1);
            // A Derived row with a blank or whitespace-only expression is an error, and editing
            // starts on that cell. A blank expression on any other type passes.
            if (sExpression.trim().length() == 0) {
                if (sMappingType.equals(sDerivedString)) {
                    MessageUtil.displayMessage(
                            bundle.getString("MiningResultsMappingPropertyTab.DerivedRequiresExpressionError.txt"),
                            JOptionPane.ERROR_MESSAGE);
                    // select the targets expression so the user can fix it
                    int nViewRowIndex = m_tblTarget.convertRowIndexToView(ii);
                    m_tblTarget.selectCell(nViewRowIndex, nExpressionColumn);
                    m_tblTarget.editCellAt(nViewRowIndex, nExpressionColumn); // start editing so it can be easily fixed
                    return false;
                }
            } else if (sExpression.trim().length() != 0) {
                // validate mappings with expression
                if (!autoMapColumnsFromExpression(ii, sExpression, true)) {
                    // select the targets expression so the user can edit it
                    int nViewRowIndex = m_tblTarget.convertRowIndexToView(ii);
                    m_tblTarget.selectCell(nViewRowIndex, nExpressionColumn);
                    return false;
                }
            }
        }
        // Unmapped rows only raise a warning and do not make validation fail.
        if (!bAllTargetsHaveMapping) {
            MessageUtil.displayMessage(
                    bundle.getString("MiningResultsMappingPropertyTab.AllRequiredInputsMustBeMapped.txt"),
                    JOptionPane.WARNING_MESSAGE);
        }
        // The user is asked only when the order was changed and the table is not back in its
        // original order.
        if (m_bOrderChanged && !m_tblTarget.isOriginalOrder()) {
            // confirm whether the mappings should be stored in the current table order
            int nResponse = MessageUtil.displayMessage(
                    bundle.getString("MiningResultsMappingPropertyTab.SaveOrderMessage.txt"),
                    bundle.getString("MiningResultsMappingPropertyTab.SaveOrderTitle.txt"),
                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            switch (nResponse) {
                // Yes copies the sorted row order into the model and still returns true. No
                // returns true without storing the order. Cancel, closing the dialog or any other
                // answer returns false.
                case JOptionPane.YES_OPTION: {
                    // set the rowmodel mappings because they may have changed order when the user sorted the table.
                    WsDefaultTableRowModel ttrm = (WsDefaultTableRowModel) m_tblTarget.getRowModel();
                    m_mdlTarget.setRowMappings(ttrm.getRowMappings());
                    break;
                }
                case JOptionPane.NO_OPTION:
                    // don't store mappings in current order
                    return true;
                case JOptionPane.CANCEL_OPTION:
                case JOptionPane.CLOSED_OPTION:
                default:
                    return false;
            }
       } else {
            // set the rowmodel mappings in the table model because they may have changed order when the user sorted the table.
            WsDefaultTableRowModel ttrm = (WsDefaultTableRowModel) m_tblTarget.getRowModel();
            m_mdlTarget.setRowMappings(ttrm.getRowMappings());
        }

        return true;
    }

    /**
     * Validates a mapping between the specified source and target columns
     *
     * @param nSourceModelRowIndex - index within source model of row with source column
     * @param nTargetModelRowIndex - index within target model of row with target column
     * @return null if mapping can be made or message indicating problem which subclass can specialize
     */
    protected String validateMapping(int nSourceModelRowIndex, int nTargetModelRowIndex) {
        // Source column 4 and target column 7 hold type strings, which must match exactly. The
        // returned keys name the problem rather than a display message.
        String sSourceType = (String) m_mdlSource.getValueAt(nSourceModelRowIndex, 4);
        String sTargetType = (String) m_mdlTarget.getValueAt(nTargetModelRowIndex, 7);
        if (!sSourceType.equals(sTargetType)) {
            return "DifferentTypes";
        }

        // Source column 5 and target column 8 hold lengths. A source of 40 against a target of 30
        // gives "ShorterTarget", while equal lengths pass.
        Integer intSourceLength = (Integer) m_mdlSource.getValueAt(nSourceModelRowIndex, 5);
        Integer intTargetLength = (Integer) m_mdlTarget.getValueAt(nTargetModelRowIndex, 8);
        if (intSourceLength.intValue() > intTargetLength.intValue()) {
            return "ShorterTarget";
        }

        return null;
    }

    /**
     * Sets the panel to show all the information presented in tables and labels from the information in the source and target table models
     *
     * @throws MdException if message bus error occurs
     */
    public void moveDataToView() throws MdException {
        m_bHasFM = false;
        m_tblTarget.cancelCellEditing();
        // Listening is off while the models reload, so loading does not mark the tab as changed.
        setListeningForChanges(false);
        m_pnlMappings.removeAllMappings();
        m_mdlSource.moveDataToModel();
        m_mdlTarget.moveDataToModel();

        // note, must always process source tables before target tables so we can find the indexes of the selected source columns
        List lDataTable = m_mdlSource.getDataTables();
        if (!m_bMultipleSources) {
            updateTableLabel(m_lblSource, lDataTable, "Source");
        }
        // One source table that needs quotes turns on both quoting and case sensitivity; the scan
        // stops at the first such table.
        m_bUsesQuotes = false;
        m_bCaseSensitive = false;
        int ndt, nSize = lDataTable.size();
        for (ndt = 0; ndt < nSize; ndt++) {
            if (DBMSNamesPropertyHandler.needQuotes((DataTable) lDataTable.get(ndt))) {
                m_bUsesQuotes = true;
                m_bCaseSensitive = true;
                break;
            }
        }

        lDataTable = m_mdlTarget.getDataTables();
        if (!m_bMultipleTargets) {
            updateTableLabel(m_lblTarget, lDataTable, "Target");
        }
        // Target tables are editable only when none of them is a PhysicalTable or RelationalTable;
        // the first one found turns editing off.
        m_bEditableTargetTables = true;
        nSize = lDataTable.size();
        for (ndt = 0; ndt < nSize; ndt++) {
            DataTable dt = (DataTable) lDataTable.get(ndt);
            if (dt.getCMetadataType().equals("PhysicalTable") || dt.getCMetadataType().equals("RelationalTable")) {
                m_bEditableTargetTables = false;
                break;
            }
        }
        // Columns 0, 2, 3, 7 and 8 (name, table, type and length among them) follow that
        // editability.
        m_mdlTarget.getColumn(3).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(0).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(2).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(7).setEditable(m_bEditableTargetTables);
        m_mdlTarget.getColumn(8).setEditable(m_bEditableTargetTables);

        int ntr, nTargetRows = m_mdlTarget.getRowCount();
        for (ntr = 0; ntr < nTargetRows; ntr++) {
            // Each source column of an existing FeatureMap is looked up by its Column in source
            // column 6. Only the first matching row gets a drawn mapping, and sources with no
            // match are dropped from the view.
            FeatureMap fmap = (FeatureMap) m_mdlTarget.getValueAt(ntr, 10);
            if (fmap != null) {
                m_bHasFM = true;
                AssociationList alsource = fmap.getFeatureSources();
                int nns, nsCount = alsource.size();
                for (nns = 0; nns < nsCount; nns++) {
                    Column cmap = (Column) alsource.get(nns);
                    int[] nrows = m_mdlSource.findRows(6, cmap);
                    if (nrows.length >= 1) {
                        WsMapping mapping = new WsMapping(nrows[0], ntr, fmap);
                        m_pnlMappings.addMapping(mapping);
                    }
                }
            }
        }
        if (nTargetRows > 0) {
            m_tblTarget.selectCell(0, 0);
        }
        if (m_tblSource.getRowCount() > 0) {
            m_tblSource.selectCell(0, 0); // select the 1st row
            m_tblSource.requestFocus();
        }
        // quickMap runs with listening on, so the mappings it creates count as a change and will
        // be saved.
        if (!m_bHasFM) {
            // no existing feature maps, quick map
            setListeningForChanges(true);
            quickMap();
        }

        // The sort memory is cleared after loading, so the loaded order counts as the starting
        // order for later order checks.
        m_tblTarget.clearSortMemory();
        setListeningForChanges(true);
    }

    //
    // Save Data Methods
    //
    /**
     * Moves the data in the table models to the appropriate metadata objects
     *
     * @throws MdException if a metadata error occurs
     */
    public void moveDataToStore() throws MdException {

        // Returns early when nothing changed, so no store objects are touched.
        if (!hasDataChanged()) {
            return; // nothing to save
        }

        // save target table model data first
        m_mdlTarget.moveDataToStore();

        // Display strings for None, One-to-one and Many-to-one (indexes 0, 1 and 3) are turned
        // into the stored role names below.
        String sNoTypeString = TransformationTargetColumnsTableModel.getViewMappingTypeString(0);
        String sOneToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString(1);
        String sManyToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString(3);
        String sOneToOneRole = "ONETOONE";
        String sDerivedRole = "DERIVED";
        String sManyToOneRole = "MANYTOONE";

        Workspace.getWorkspace().getMdObjectFactory();
        MdObjectStore mds = (MdObjectStore) m_oTS.getObjectStore();

        // lOldTables and lCMaps are parallel lists: entry i pairs the first transformation source
        // of a MiningResult with the ClassifierMap that lists it.
        List lOldTables = new ArrayList();
        List lCMaps = new ArrayList();
        AssociationList alcmap = m_oTS.getTransformations(false);
        int ncmap, nCmapCount = alcmap.size();
        AssociationList[] alfmap = new AssociationList[nCmapCount];
        List[] lfmaps = new List[nCmapCount];
        // Each ClassifierMap's FeatureMaps are copied into lfmaps and its list is emptied. Maps
        // still in use are added back below, and whatever stays in lfmaps is handled at the end.
        for (ncmap = 0; ncmap < nCmapCount; ncmap++) {
            ClassifierMap cmap = (ClassifierMap) alcmap.get(ncmap);
            alfmap[ncmap] = cmap.getFeatureMaps(false);
            lfmaps[ncmap] = new ArrayList(alfmap[ncmap]);
            alfmap[ncmap].removeAllElements();

            AssociationList als = cmap.getSourceSpecifications();
            int nns, nsCount = als.size();
            for (nns = 0; nns < nsCount; nns++) {
                Root sdata = (Root) als.get(nns);
                // Only MiningResult sources count; a ClassifierMap with two such results gets two
                // entries that both point to it.
                if (sdata instanceof MiningResult) {
                    MiningResult mr = (MiningResult) sdata;
                    AssociationList altrans = mr.getTransformationSources();
                    if (!altrans.isEmpty()) {
                        lOldTables.add(altrans.get(0)); // only the first transformation source is used
                        lCMaps.add(cmap);
                    }
                }
            }
        }
        int ntr, nTargetRows = m_mdlTarget.getRowCount();
        for (ntr = 0; ntr < nTargetRows; ntr++) {
            String sMappingForRequiredInput = (String) m_mdlTarget.getValueAt(ntr, 6);
            // A row set to None loses its FeatureMap reference. Its old map remains in the
            // leftover list and is deleted later unless it is user defined.
            if (sMappingForRequiredInput.equals(sNoTypeString)) {
                m_mdlTarget.setValueAt(null, ntr, 10);
                continue; // this target is not mapped
            }

            // Model column 9 holds the target Column and column 10 its FeatureMap, which is
            // created on first save with that column as its single target.
            Column cColumn = (Column) m_mdlTarget.getValueAt(ntr, 9);
            FeatureMap oFM = (FeatureMap) m_mdlTarget.getValueAt(ntr, 10);
            if (oFM == null) {
                oFM = (FeatureMap) MdObjectFactory.createComplexMetadataObject(mds, sMappingForRequiredInput, "FeatureMap", m_oTS.getRepositoryID());
                oFM.getFeatureTargets(false).add(cColumn);
                m_mdlTarget.setValueAt(oFM, ntr, 10);
            }
            // The FeatureMap name is kept equal to the mapping type display string; setters are
            // called only on a real change.
            if (!oFM.getName().equals(sMappingForRequiredInput)) {
                oFM.setName(sMappingForRequiredInput);
            }
            String sMappingType;
            // One-to-one and Many-to-one map to their roles, and every other type becomes DERIVED;
            // for example, a Derived row stores role "DERIVED".
            if (sMappingForRequiredInput.equals(sOneToOne)) {
                sMappingType = sOneToOneRole;
            } else if (sMappingForRequiredInput.equals(sManyToOne)) {
                sMappingType = sManyToOneRole;
            } else { // Derived, created from an Expression
                sMappingType = sDerivedRole;
            }
            if (!oFM.getTransformRole().equals(sMappingType)) {
                oFM.setTransformRole(sMappingType);
            }
            // Sources are rebuilt each time from the mappings drawn for this row, using the Column
            // held in source column 6.
            AssociationList aSources = oFM.getFeatureSources(false);
            aSources.removeAllElements();

            List lMappings = m_pnlMappings.findMappingsForRow(ntr, false);
            int nnm, nMappingCount = lMappings.size();
            for (nnm = 0; nnm < nMappingCount; nnm++) {
                WsMapping mapping = (WsMapping) lMappings.get(nnm);
                Column ci = (Column) m_mdlSource.getValueAt(mapping.getSource(), 6);
                aSources.add(ci);
            }
            // set the source code value
            String sNewCode, sExpression = (String) m_mdlTarget.getValueAt(ntr, 1);
            TextStore tsIExp = (TextStore) oFM.getSourceCode();
            // A non-empty expression is tokenized against the new sources with the quoting and
            // case flags. A TextStore is created when none exists, and otherwise its text is
            // rewritten only when it differs.
            if (sExpression.length() > 0) {
                sNewCode = ExpressionParser.tokenizeString(sExpression, aSources, oFM, m_bUsesQuotes, m_bCaseSensitive);
                if (tsIExp == null) {
                    tsIExp = (TextStore) MdObjectFactory.createComplexMetadataObject(mds, "FeatureMapExpression", "TextStore", m_oTS.getRepositoryID());
                    tsIExp.setTextRole("FeatureMapExpression");
                    tsIExp.setStoredText(sNewCode);
                    oFM.setSourceCode(tsIExp);
                } else {
                    if (!tsIExp.getStoredText().equals(sNewCode)) {
                        tsIExp.setStoredText(sNewCode);
                    }
                }
            } else { // no expression, remove source code object
                // An empty expression removes the stored source code and the map's substitution
                // variables from the store.
                if (tsIExp != null) {
                    mds.removeObjectFromStore(tsIExp, null);
                    mds.removeObjectsFromStore(oFM.getSubstitutionVariables());
                }
            }

            //Add the FeatureMap to the ClassifierMap
            int nOldTable = lOldTables.indexOf(cColumn.getTable());
            if (nOldTable < 0) {
                continue; // no classifier map lists this column's table
            }
            // The paired ClassifierMap is converted back to its index in alcmap, so the right
            // alfmap and lfmaps slots are used.
            int ntable = alcmap.indexOf(lCMaps.get(nOldTable));
            alfmap[ntable].add(oFM);
            //Remove the FeatureMap from already created list
            if (lfmaps[ntable].contains(oFM)) {
                lfmaps[ntable].remove(oFM);
            }
        }

        // FeatureMaps left in the old lists are removed from the store unless they are user defined
        for (ncmap = 0; ncmap < nCmapCount; ncmap++) {
            int nfmap, nfmapCount = lfmaps[ncmap].size();
            for (nfmap = 0; nfmap < nfmapCount; nfmap++) {
                FeatureMap fmobj = (FeatureMap) lfmaps[ncmap].get(nfmap);
                if (fmobj.getIsUserDefined() == 0) {
                    mds.removeObjectFromStore(fmobj, "<FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap>");
                } else {
                    alfmap[ncmap].add(fmobj);
                }
            }
        }

        // Both flags are cleared only after everything is written, so a failure on the way leaves
        // the tab still marked as changed.
        setDataChanged(false);
        m_bOrderChanged = false; // done, reset change flag
    }

    //
    // Component State Methods
    //
    public void setEditable(boolean bEdit) {
        super.setEditable(bEdit);
        // Dragging between the tables follows the editable state, but direct cell editing of the
        // target table stays off.
        m_pnlMappings.setDraggingFromSourceTableEnabled(bEdit);
        m_pnlMappings.setDraggingFromTargetTableEnabled(bEdit);
        m_tblTarget.setEditable(false); // prevent direct cell editing
        updateActions();
    }

    public void saveSettingsAndCleanUp() {
        // The keys match those restored when the tables were built, one for each table.
        m_tblSource.saveSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".SourceTable");
        m_tblTarget.saveSettings("MiningResultsMappingsPropertyTab." + m_sSettingsKey + ".TargetTable");
    }

    protected void updateActions() {
        // Lets callers make batch selection changes without recomputing the actions each time.
        if (m_bIgnoreActionUpdates) {
            return;
        }

        boolean bEditable = isEditable();
        boolean bTopRow = false, bBottomRow = false;
        boolean bMappingAllowed = true;
        int[] nSelectedSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
        int[] nSelectedTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
        int nNumSelectedSourceRows = nSelectedSourceRows.length;
        int nNumSelectedTargetRows = nSelectedTargetRows.length;
        int nTargetRowCount = m_tblTarget.getRowCount();
        // Selected target view rows are scanned for the first and last row. With 5 rows and rows 0
        // and 2 selected, bTopRow is true, so Move Up is disabled.
        for (int ii = 0; ii < nNumSelectedTargetRows; ii++) {
            int nIndex = nSelectedTargetRows[ii];
            if (nIndex == 0) {
                bTopRow = true;
            }
            if (nIndex == nTargetRowCount - 1) {
                bBottomRow = true;
            }
            if (bTopRow && bBottomRow) {
                break;
            }
        }
        // The duplicate check runs only for exactly one target row. Both arrays are converted to
        // model indexes in place, and any selected source already mapped to that target blocks New
        // Mapping.
        if (nNumSelectedTargetRows == 1) {
            m_tblSource.convertRowIndexesToModel(nSelectedSourceRows);
            m_tblTarget.convertRowIndexesToModel(nSelectedTargetRows);

            // Source 0 is a placeholder that is replaced by each selected source before the
            // lookup.
            WsMapping mapping = new WsMapping(0, nSelectedTargetRows[0]);
            for (int nss = 0; nss < nNumSelectedSourceRows; nss++) {
                mapping.setSource(nSelectedSourceRows[nss]);
                if (m_pnlMappings.mappingExists(mapping)) {
                    bMappingAllowed = false;
                    break;
                }
            }
        }

        int nMappings = m_pnlMappings.getMappingsCount();
        int nSelectedMappings = m_pnlMappings.getSelectedMappings().size();
        // One source row is needed unless multiple source columns are enabled, in which case any
        // number from one up will do.
        boolean bSourceSelected = (!m_bMultipleSourceColumnsEnabled ? nNumSelectedSourceRows == 1 : nNumSelectedSourceRows >= 1);
        // A target row can be deleted only when target tables are editable, rows are selected and
        // the target table has focus.
        boolean bDeleteTarget = this.m_bEditableTargetTables && (nNumSelectedTargetRows > 0) && m_tblTarget.hasFocus();

        // New column, expression, import and the propagation actions are always disabled on this
        // tab.
        this.m_actNewColumn.setEnabled(false);
        this.m_actNewMapping.setEnabled(bEditable && !this.m_bExpanded && bSourceSelected && nNumSelectedTargetRows == 1
                && bMappingAllowed);
        this.m_actDelete.setEnabled(bEditable && (nSelectedMappings > 0 || bDeleteTarget));
        this.m_actMoveUp.setEnabled(bEditable && (nNumSelectedTargetRows > 0) && (!bTopRow));
        this.m_actMoveDown.setEnabled(bEditable && (nNumSelectedTargetRows > 0) && (!bBottomRow));
        this.m_actSelectAll.setEnabled(bEditable && !this.m_bExpanded && (nMappings >= 1));
        this.m_actQuickMap.setEnabled(bEditable && !this.m_bExpanded);
        this.m_actExpression.setEnabled(false);
        this.m_actImport.setEnabled(false);
        this.m_actQuickPropagate.setEnabled(false);
        this.m_actPropagateModelColumns.setEnabled(false);
    }

    //
    // Utility Class
    //
    protected static class cExtendedObjectsSelector extends ObjectsSelectorPanel {

        /**
         * The tables listed in the combo; combo item i+1 stands for table i, because item 0 means
         * all tables.
         */
        private List m_lTargetTables;
        private WAComboBox m_cmbTargetTables;
        private JLabel m_lblTargetTables;
        private final MiningResultsMappingsPropertyTab owner0;

        public cExtendedObjectsSelector(MiningResultsMappingsPropertyTab owner, List lTables) {
            // Sets up the base selector panel for Column objects; the extra controls take grid row
            // 0 above its own content.
            super("Column");
            owner0 = owner;

            m_lTargetTables = lTables;
            m_cmbTargetTables = new WAComboBox();
            // The "All" item is added first, which keeps the index offset used by
            // getSelectedTables.
            m_cmbTargetTables.addItem(bundle.getString("MiningResultsMappingsPropertyTab.cExtendedObjectsSelector.All.txt"));
            int nti, ntSize = m_lTargetTables.size();
            for (nti = 0; nti < ntSize; nti++) {
                String sName = MiningResultsTargetColumnsTableModel.getDataTableDisplayName((DataTable) m_lTargetTables.get(nti));
                m_cmbTargetTables.addItem(sName);
            }
            m_lblTargetTables = WsUIUtilities.createLabelForComponent(
                    m_cmbTargetTables, bundle, "MiningResultsMappingsPropertyTab.cExtendedObjectsSelector.TargetTables");

            // add/layout the components
            add(m_lblTargetTables, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
            // The combo takes all extra width, while the label keeps its natural size.
            add(m_cmbTargetTables, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        }

        public List getSelectedTables() {
            // Index 0 returns the stored list itself. Otherwise a one-element list is returned;
            // for example, index 2 gives the table at position 1.
            if (m_cmbTargetTables.getSelectedIndex() == 0) {
                return m_lTargetTables;
            }

            List lTable = new ArrayList(1);
            lTable.add(m_lTargetTables.get(m_cmbTargetTables.getSelectedIndex() - 1));
            return lTable;
        }
    }
    //
    // Event Listener Classes
    //
    protected class cTargetTableModelListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            // Any model event marks the data as changed while listening is on, including inserts
            // and deletes, not only updates.
            if (isListeningForChanges()) {
                setDataChanged(true);
            }
            // Only updates to a single column trigger the steps below; an event for all columns
            // has column -1 and falls to the default case.
            if (e.getType() == TableModelEvent.UPDATE) {
                int nRow = e.getFirstRow();
                int nColumn = e.getColumn();

                switch (nColumn) {
                    case 1:
                        // After an expression edit the mapping type is refreshed first, then the
                        // mappings are redrawn from the expression with the flag false, not true
                        // as in validateData.
                        updateMappingType(nRow);
                        String sExpression = (String) m_mdlTarget.getValueAt(nRow, 1);
                        autoMapColumnsFromExpression(nRow, sExpression, false);
                        break;
                    case 3:
                        // The chosen table display name is matched against the target tables, and
                        // the matching table's description is copied into column 4. With no match,
                        // column 4 is left unchanged.
                        String sDataTable = (String) m_mdlTarget.getValueAt(nRow, nColumn);
                        List lTables = m_mdlTarget.getDataTables();
                        int nti, ntSize = lTables.size();
                        for (nti = 0; nti < ntSize; nti++) {
                            DataTable oDT = (DataTable) lTables.get(nti);
                            String sTable = TransformationTargetColumnsTableModel.getDataTableDisplayName(oDT);
                            if (sTable.equals(sDataTable)) {
                                m_mdlTarget.setValueAt(oDT.getDesc(), nRow, 4);
                                break;
                            }
                        }
                        break;
                    case 7:
                    case 8:
                        // A type or length edit that updateMappingType rejects is undone.
                        // invokeLater runs the undo after this notification finishes, so the model
                        // is not changed while it is still firing this event.
                        if (!updateMappingType(nRow)) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    m_TargetTableUndoManager.undo();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
