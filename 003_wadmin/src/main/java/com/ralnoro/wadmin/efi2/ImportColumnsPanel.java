/*
 * Swing panel that lets the user pick one of four sources for an external table's column
 * definitions: columns chosen from existing tables, a format file on the application server read
 * with a one-character delimiter, a COBOL copybook file held in metadata, or column names read
 * from a header record of the data. moveDataToView fills the two combos from saved history and
 * from the table's existing format-file associations. The shared item listener keeps only the
 * chosen source's controls enabled. validateData then runs the chosen import and leaves column
 * objects in m_lColumns or header names in m_lNames, read back through getColumns and getNames.
 * moveDataToStore only saves the combo histories and the delimiter.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.visuals.ObjectsSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.ExternalFormatFileUtil;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ImportColumnsPanel extends WAPanel {
    /**
     * Loaded once in the static initializer and used for every label, tooltip, action text and
     * message, so it must exist before any instance runs initialize.
     */
    private static WAdminResource bundle;
    /**
     * History key and size for the format-file combo; moveDataToView and moveDataToStore repeat
     * the same key and limit as literals, so a change here has to be made there as well.
     */
    private static final String FORMAT_FILES_KEY = "ImportColumnsPanel.FormatFiles";
    private static final int FORMAT_FILES_MAX = 8;
    /**
     * History key and size for the copybook combo, repeated as literals in moveDataToStore.
     */
    private static final String COBOLCOPYBOOK_FILES_KEY = "ImportColumnsPanel.COBOLCopyBookFiles";
    private static final int COBOLCOPYBOOK_FILES_MAX = 8;
    /**
     * Key under which the last delimiter typed is saved and reloaded.
     */
    private static final String DELIMITER_KEY = "ImportColumnsPanel.Delimiter";
    /**
     * Tag for a plain format file; formatFile compares its extension argument against the literal
     * "EFF", and any other value, such as "COBEFF", takes the copybook path.
     */
    private static final String EFF = "EFF";
    /**
     * The four source radio buttons share one ButtonGroup, so at most one is selected and
     * validateData branches on whichever that is.
     */
    private JRadioButton m_rbnTables;
    private JRadioButton m_rbnFormatFile;
    private JRadioButton m_rbnCobolCopyBook;
    private JRadioButton m_rbnColumnHeadings;
    private JLabel m_lblFormatFile;
    private WAComboBox m_cmbFormatFile;
    private JLabel m_lblCobolCopyBook;
    private WAComboBox m_cmbCobolCopyBook;
    private JLabel m_lblRecordBefore;
    private JLabel m_lblRecordAfter;
    private WAIntTextField m_txtRecord;
    private JLabel m_lblSkipNamesBefore;
    private JLabel m_lblSkipNamesAfter;
    private WAIntTextField m_txtSkipNames;
    private JLabel m_lblDelimiter;
    private WATextField m_txtDelimiter;
    private JButton m_btnSelect;
    private JButton m_btnFormatFileBrowse;
    private JButton m_btnCopybookImporter;
    /**
     * Buttons are built from these actions, so enabling or disabling an action in the item
     * listener also enables or disables its button.
     */
    private WsAbstractAction m_actSelect;
    private WsAbstractAction m_actFormatFileBrowse;
    private WsAbstractAction m_actSettings;
    private WsAbstractAction m_actCopybookImporter;
    /**
     * Model of the external table being edited; supplies the table, the application server, the
     * column layout and the format-file association that validateData and formatFile update.
     */
    private ExternalTableDataModel m_mdlTable;
    /**
     * Set through setObjectStore and handed both to the column selector as its returned-objects
     * store and to ImportColumnsFromEFF; it stays null until set.
     */
    private MdObjectStore m_store;
    /**
     * Columns from the last table selection or format-file import; a header import sets it to
     * null.
     */
    private List m_lColumns;
    /**
     * Header names from the last successful header import, after skipping; validateData clears it
     * on every call.
     */
    private List m_lNames;
    /**
     * Created empty in initialize; moveDataToView gives it the table's store and FQID before it is
     * asked for associated files or COBOL files, and the copybook importer action reuses that
     * setup.
     */
    private ExternalFormatFileUtil m_formatFileUtil;
    
    public ImportColumnsPanel(final ExternalTableDataModel a_mdlTable) {
        super();
        this.m_mdlTable = a_mdlTable;
        this.setHelpProduct("wdb");
        this.setHelpTopic("import_columns_external");
        this.initialize();
    }
    
    protected void initialize() {
        this.m_rbnTables = WsUIUtilities.createRadioButton(ImportColumnsPanel.bundle, "ImportColumnsPanel.RadioButton.Tables");
        this.m_rbnFormatFile = WsUIUtilities.createRadioButton(ImportColumnsPanel.bundle, "ImportColumnsPanel.RadioButton.FormatFile");
        this.m_rbnCobolCopyBook = WsUIUtilities.createRadioButton(ImportColumnsPanel.bundle, "ImportColumnsPanel.RadioButton.CobolCopyBook");
        this.m_rbnColumnHeadings = WsUIUtilities.createRadioButton(ImportColumnsPanel.bundle, "ImportColumnsPanel.RadioButton.Headings");
        final ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(this.m_rbnTables);
        radioGroup.add(this.m_rbnFormatFile);
        radioGroup.add(this.m_rbnCobolCopyBook);
        radioGroup.add(this.m_rbnColumnHeadings);
        // One listener for all four buttons; it tells them apart by event source and enables or
        // disables only that source's controls.
        final cCommonItemListener iListen = new cCommonItemListener();
        this.m_rbnTables.addItemListener(iListen);
        this.m_rbnFormatFile.addItemListener(iListen);
        this.m_rbnCobolCopyBook.addItemListener(iListen);
        this.m_rbnColumnHeadings.addItemListener(iListen);
        // Actions are created before their buttons because each JButton takes its text and enabled
        // state from its action.
        this.m_actSelect = new cSelectAction(this);
        this.m_actFormatFileBrowse = new cFormatFileBrowseAction(this);
        this.m_actSettings = new cSettingsAction(this);
        this.m_actCopybookImporter = new cCopybookImporter(this);
        this.m_btnSelect = new JButton(this.m_actSelect);
        this.m_btnFormatFileBrowse = new JButton(this.m_actFormatFileBrowse);
        this.m_btnCopybookImporter = new JButton(this.m_actCopybookImporter);
        // The format-file combo is editable so a path can be typed as well as browsed; it can then
        // hold typed Strings and metadata File objects side by side.
        this.m_lblFormatFile = WsUIUtilities.createLabelAndToolTipForComponent(this.m_cmbFormatFile = new WAComboBox(), ImportColumnsPanel.bundle, "ImportColumnsPanel.Label.FormatFile");
        this.m_cmbFormatFile.setEditable(true);
        // The copybook combo is not editable and is filled with metadata File objects, which
        // validateData casts its selection to.
        this.m_lblCobolCopyBook = WsUIUtilities.createLabelAndToolTipForComponent(this.m_cmbCobolCopyBook = new WAComboBox(), ImportColumnsPanel.bundle, "ImportColumnsPanel.Label.CobolCopyBook");
        this.m_cmbCobolCopyBook.setEditable(false);
        (this.m_txtRecord = new WAIntTextField()).setColumns(4);
        this.m_txtRecord.setValue(1);
        this.m_lblRecordBefore = WsUIUtilities.createLabelAndToolTipForComponent(this.m_txtRecord, ImportColumnsPanel.bundle, "ImportColumnsPanel.Label.BeforeRecord");
        this.m_lblRecordAfter = new JLabel(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Label.AfterRecord.txt"));
        (this.m_txtSkipNames = new WAIntTextField()).setColumns(4);
        this.m_txtSkipNames.setValue(0);
        this.m_lblSkipNamesBefore = WsUIUtilities.createLabelAndToolTipForComponent(this.m_txtSkipNames, ImportColumnsPanel.bundle, "ImportColumnsPanel.Label.BeforeSkipNames");
        this.m_lblSkipNamesAfter = new JLabel(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Label.AfterSkipNames.txt"));
        (this.m_txtDelimiter = new WATextField()).setColumns(1);
        this.m_txtDelimiter.setMaxCharacters(1);
        this.m_txtDelimiter.setEditable(true);
        this.m_lblDelimiter = WsUIUtilities.createLabelAndToolTipForComponent(this.m_txtDelimiter, ImportColumnsPanel.bundle, "ImportColumnsPanel.Label.Delimiter");
        // Sub-panels keep the before-label, number field and after-label on one row; the
        // after-label's horizontal weight of 1 pushes spare width to the right so the field stays
        // next to its label.
        final JPanel panelInputRecord = new JPanel(new GridBagLayout());
        panelInputRecord.add(this.m_lblRecordBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panelInputRecord.add(this.m_txtRecord, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panelInputRecord.add(this.m_lblRecordAfter, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        final JPanel panelSkipNames = new JPanel(new GridBagLayout());
        panelSkipNames.add(this.m_lblSkipNamesBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panelSkipNames.add(this.m_txtSkipNames, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panelSkipNames.add(this.m_lblSkipNamesAfter, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Main grid: column 0 holds radios and labels, column 1 the combos, column 2 the buttons
        // and column 3 the delimiter label and field; the 21-pixel left insets indent each
        // source's controls under its radio button.
        this.setLayout(new GridBagLayout());
        this.add(this.m_rbnTables, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.m_btnSelect, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(this.m_rbnFormatFile, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        // The delimiter label sits on the format-file radio row and its field one row below,
        // beside the browse button.
        this.add(this.m_lblDelimiter, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 0), 0, 0));
        this.add(this.m_lblFormatFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
        this.add(this.m_cmbFormatFile, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        this.add(this.m_txtDelimiter, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(this.m_btnFormatFileBrowse, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(this.m_rbnCobolCopyBook, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        this.add(this.m_lblCobolCopyBook, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
        this.add(this.m_cmbCobolCopyBook, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        this.add(this.m_btnCopybookImporter, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(this.m_rbnColumnHeadings, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        this.add(panelInputRecord, new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
        this.add(panelSkipNames, new GridBagConstraints(0, 7, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 0, 0));
        // Empty filler row with vertical weight 1 soaks up extra height so all rows stay packed at
        // the top.
        this.add(new JPanel(), new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Each button is selected in turn after the listener is attached, so every source except
        // Tables receives a selected then a deselected event and ends disabled. Trace: Format File
        // selected, then deselected when Copybook is selected, Copybook deselected by Headings,
        // Headings deselected by Tables, leaving only the Select action enabled.
        this.m_rbnFormatFile.setSelected(true);
        this.m_rbnCobolCopyBook.setSelected(true);
        this.m_rbnColumnHeadings.setSelected(true);
        this.m_rbnTables.setSelected(true);
        this.m_rbnCobolCopyBook.setEnabled(true);
        // Store and FQID are not known yet; moveDataToView sets them before the util is queried.
        this.m_formatFileUtil = new ExternalFormatFileUtil();
    }
    
    /**
     * The store set here is the one the Select action and the format-file import receive.
     */
    protected void setObjectStore(final MdObjectStore a_store) {
        this.m_store = a_store;
    }
    
    protected MdObjectStore getObjectStore() {
        return this.m_store;
    }
    
    /**
     * Holds the last table selection or format-file import result, and is null after a header
     * import in validateData.
     */
    protected List getColumns() {
        return this.m_lColumns;
    }
    
    /**
     * Null unless the last validateData ran a successful header import; the list then has the
     * skipped leading names already removed.
     */
    protected List getNames() {
        return this.m_lNames;
    }
    
    /**
     * Left empty: the metadata changes of this panel are made through the table model during
     * validateData.
     */
    public void populateStore() {
    }
    
    /**
     * Order matters: history is loaded first, the util is configured second, and only then are
     * associations looked up, since those lookups need the store and FQID.
     */
    public void moveDataToView() throws MdException {
        this.m_cmbFormatFile.loadItems("ImportColumnsPanel.FormatFiles", 8);
        final ExternalTable table = this.m_mdlTable.getExternalTable();
        this.m_formatFileUtil.setStore((MdObjectStore)table.getObjectStore());
        this.m_formatFileUtil.setFQID(table.getFQID());
        // New tables have no associations yet, so both lookups are skipped for them.
        if (!table.isNewObject()) {
            final File file = this.m_formatFileUtil.getAssociatedFormatFile("EFF", table);
            if (file != null) {
                // The associated file is added as a File object, so the combo can mix File and
                // String items; validateData and the browse action both handle the two types.
                this.m_cmbFormatFile.addItem(file);
                this.m_cmbFormatFile.setSelectedItem(file);
                this.m_rbnFormatFile.setSelected(true);
            }
        }
        // The copybook list always holds every COBOL format file from the util, not only the one
        // associated with this table.
        this.m_cmbCobolCopyBook.addItems(this.m_formatFileUtil.getCobolFormatFiles());
        if (!table.isNewObject()) {
            // A copybook association is checked after the format-file one, so if both exist the
            // Copybook radio button ends up selected.
            final File file = this.m_formatFileUtil.getAssociatedFormatFile("COBEFF", table);
            if (file != null) {
                this.m_cmbCobolCopyBook.setSelectedItem(file);
                this.m_rbnCobolCopyBook.setSelected(true);
            }
        }
        this.m_txtDelimiter.loadItem("ImportColumnsPanel.Delimiter");
        // When no delimiter was saved, or only blanks were, the field falls back to a comma.
        if (this.m_txtDelimiter.getText().trim().length() == 0) {
            this.m_txtDelimiter.setText(",");
        }
        // For user-written tables the header import is unavailable, and both number fields get
        // behavior 2.
        if (this.m_mdlTable.isUserWritten()) {
            this.m_rbnColumnHeadings.setEnabled(false);
            this.m_txtSkipNames.setBehavior(2);
            this.m_txtRecord.setBehavior(2);
        }
    }
    
    /**
     * Saves only combo histories and the delimiter; the table's columns and associations are
     * untouched here.
     */
    public void moveDataToStore() throws MdException {
        this.m_cmbFormatFile.saveItems("ImportColumnsPanel.FormatFiles", 8);
        this.m_cmbCobolCopyBook.saveItems("ImportColumnsPanel.COBOLCopyBookFiles", 8);
        this.m_txtDelimiter.saveItem("ImportColumnsPanel.Delimiter");
    }
    
    /**
     * Runs the import for the selected source and returns true only if it succeeded; every failure
     * first shows a message, and some move focus to the field at fault, before returning false.
     */
    public boolean validateData() {
        // Cleared so a name list from an earlier attempt is never returned after a failed or
        // different import.
        this.m_lNames = null;
        // Importing from tables or headings drops any existing format-file association. A metadata
        // error here is reported and validation fails.
        if (this.m_rbnTables.isSelected() || this.m_rbnColumnHeadings.isSelected()) {
            try {
                if (this.m_mdlTable.getExternalFormatFile() != null) {
                    this.m_mdlTable.cleanupFormatFileMD();
                }
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                return false;
            }
        }
        // Table columns were gathered earlier by the Select action, so this branch only checks
        // that some exist.
        if (this.m_rbnTables.isSelected()) {
            if (this.m_lColumns == null || this.m_lColumns.isEmpty()) {
                MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.NoColumnsSelected.txt"), JOptionPane.ERROR_MESSAGE);
                this.m_btnSelect.requestFocus();
                return false;
            }
        }
        else if (this.m_rbnFormatFile.isSelected()) {
            // The selection may be a File from an existing association or a String that was typed
            // or browsed; any other item leaves the name empty, which formatFile rejects.
            String fileChoice = "";
            if (this.m_cmbFormatFile.getSelectedItem() instanceof File) {
                fileChoice = ((File)this.m_cmbFormatFile.getSelectedItem()).getFileName();
            }
            if (this.m_cmbFormatFile.getSelectedItem() instanceof String) {
                fileChoice = (String)this.m_cmbFormatFile.getSelectedItem();
            }
            return this.formatFile(fileChoice, this.m_txtDelimiter.getText(), "EFF", this.m_cmbFormatFile);
        }
        else {
            if (this.m_rbnCobolCopyBook.isSelected()) {
                // The selection is null when the combo is empty; formatFile then reports that no
                // copybook was chosen. Copybooks are always imported with a comma delimiter.
                final File copyBook = (File)this.m_cmbCobolCopyBook.getSelectedItem();
                return this.formatFile(copyBook == null ? null : copyBook.getFileName(), ",", "COBEFF", this.m_cmbCobolCopyBook);
            }
            if (this.m_rbnColumnHeadings.isSelected()) {
                // A fixed-width table needs existing columns before header names can be read, so
                // an empty column list stops here.
                if (this.m_mdlTable.isFixedWidth() && (this.m_mdlTable.getColumns() == null || this.m_mdlTable.getColumns().isEmpty())) {
                    MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // The record number must be present and at least 1; for example 0 is rejected and
                // focus returns to the field.
                if (this.m_txtRecord.getText().length() == 0 || this.m_txtRecord.getValue() < 1) {
                    MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.InvalidRecordNumber.txt"), JOptionPane.ERROR_MESSAGE);
                    this.m_txtRecord.requestFocus();
                    return false;
                }
                // The skip count is checked only for being present; a negative value makes the
                // skip loop run zero times.
                if (this.m_txtSkipNames.getText().length() == 0) {
                    MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.InvalidSkipNamesNumber.txt"), JOptionPane.ERROR_MESSAGE);
                    this.m_txtSkipNames.requestFocus();
                    return false;
                }
                try {
                    // Reads the names from the given header record through the application server;
                    // server failures show their message, server code errors offer the log, and
                    // SQL errors show their message.
                    this.m_lNames = new ImportColumnsFromHeader(this.m_mdlTable, this.m_txtRecord.getValue()).getColumnNames();
                }
                catch (WsAppServerFailException e2) {
                    MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                catch (WsAppServerCodeException e) {
                    this.showSASLogDialog(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.ImportNamesCode.txt"));
                    return false;
                }
                catch (SQLException e3) {
                    MessageUtil.displayMessage(e3.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                try {
                    // Data starts on the record after the header, so a header in record 1 gives
                    // start record 2.
                    final int nSR = this.m_txtRecord.getValue() + 1;
                    this.m_mdlTable.setStartRecord(nSR);
                }
                catch (MdException insertMdExcep) {
                    MessageUtil.displayMetadataExceptionMessage(insertMdExcep, "Accessing");
                    return false;
                }
                // Nulled so getColumns does not return columns from an earlier table or
                // format-file import alongside these names.
                this.m_lColumns = null;
                // Drops the first nSkip names, capped at the list size: skipping 2 of 5 names
                // leaves 3, and skipping 7 of 5 leaves an empty list without error.
                for (int nSkip = Math.min(this.m_txtSkipNames.getValue(), this.m_lNames.size()), i = 0; i < nSkip; ++i) {
                    this.m_lNames.remove(0);
                }
            }
        }
        return true;
    }
    
    /**
     * Checks that a name was given, then that the file exists on the application server, then
     * imports its columns and records the association on the model; any step that fails shows a
     * message where one applies and returns false.
     */
    private boolean formatFile(final String a_sFormatFile, final String a_sDelimiter, final String a_filteredExtension, final WAComboBox a_cmb) {
        final String sFormatFile = a_sFormatFile;
        // The missing-name message depends on the tag: "EFF" reports a missing format file,
        // anything else a missing copybook.
        if (sFormatFile == null || sFormatFile.length() == 0) {
            if (a_filteredExtension.equals("EFF")) {
                MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.NoFormatFileSpecified.txt"), JOptionPane.ERROR_MESSAGE);
            }
            else {
                MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.NoCobolCopyBookSpecified.txt"), JOptionPane.ERROR_MESSAGE);
            }
            a_cmb.requestFocus();
            return false;
        }
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            final WsAppServer appserver = this.m_mdlTable.getAppServer();
            // With no application server the method returns false without a message; the finally
            // block still restores the cursor.
            if (appserver == null) {
                return false;
            }
            // Problems surface as exceptions; a GenericError also moves focus back to the combo so
            // the name can be corrected.
            appserver.fileExists(sFormatFile);
        }
        catch (WsAppServerFailException failEx) {
            MessageUtil.displayMessage(failEx.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (GenericError genErr) {
            MessageUtil.displayMessage(genErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            a_cmb.requestFocus();
            return false;
        }
        finally {
            // Runs on every path out of the try, including the early return, so the wait cursor is
            // never left showing.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        try {
            // The importer reads the file with the given delimiter and builds columns using the
            // panel's store.
            final ImportColumnsFromEFF importEFF = new ImportColumnsFromEFF(this.m_mdlTable, sFormatFile, a_sDelimiter, this.m_store);
            importEFF.getMessagesList();
            this.m_lColumns = importEFF.getColumns();
            // A plain format file is recorded by name on the model; a copybook is recorded by
            // building an association with the File selected in the copybook combo.
            if (a_filteredExtension.equals("EFF")) {
                this.m_mdlTable.setExternalFormatFile(sFormatFile);
            }
            else {
                this.m_mdlTable.buildFormatFileAssociation((File)this.m_cmbCobolCopyBook.getSelectedItem());
            }
        }
        catch (SQLException e3) {
            MessageUtil.displayMessage(e3.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (WsAppServerCodeException e) {
            this.showSASLogDialog(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.ImportColumnsCode.txt"));
            return false;
        }
        catch (WsAppServerFailException failEx) {
            MessageUtil.displayMessage(failEx.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (MdException insertMdExcep) {
            MessageUtil.displayMetadataExceptionMessage(insertMdExcep, "Accessing");
            return false;
        }
        return true;
    }
    
    /**
     * Asks first and opens the log dialog only when the user answers Yes.
     */
    protected void showSASLogDialog(final String a_msgExplain) {
        if (MessageUtil.displayMessage(a_msgExplain, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            final String title = ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Title.Log.txt");
            // The log dialog is modal and reads from the table model's application server.
            new SASLogDialog(Workspace.getWorkspace(), title, true, this.m_mdlTable.getAppServer()).show();
        }
    }
    
    static {
        // Runs once when the class loads, before any panel is built, so initialize and the nested
        // actions can rely on the bundle.
        ImportColumnsPanel.bundle = new WAdminResource(ImportColumnsPanel.class);
    }
    
    /**
     * Static nested class holding an explicit owner reference; it reads the owner's store and
     * writes the owner's private column list.
     */
    private static class cSelectAction extends WsAbstractAction
    {
        private final ImportColumnsPanel owner;
        
        public cSelectAction(final ImportColumnsPanel theOwner) {
            super(ImportColumnsPanel.bundle, "ImportColumnsPanel.Action.Select", false, false);
            this.owner = theOwner;
        }
        
        /**
         * Opens a modal selector showing physical tables, external tables and columns; only on OK
         * is the owner's column list replaced, so cancelling keeps the earlier selection.
         */
        public void actionPerformed(final ActionEvent ae) {
            final ObjectsSelectorPanel table = new ObjectsSelectorPanel("Column");
            table.setReturnedObjectsStore(this.owner.m_store);
            table.setReturnExistingObjects(false);
            table.setTreesToShow(1);
            table.setTypesToShow(new String[] { "PhysicalTable", "ExternalTable", "Column" });
            table.setErrorMessagePluralType(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.PluralColumns.txt"));
            final String title = ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Dialog.ImportColumns.Title.txt");
            final WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), title, true, table);
            dialog.setResizable(true);
            dialog.setHelpProduct("wdb");
            dialog.setHelpTopic("import_column_win");
            dialog.show();
            if (dialog.getReturnValue() == WAStandardDialog.OK) {
                this.owner.m_lColumns = table.getSelectedObjects();
            }
        }
    }
    
    /**
     * Inner class so it can reach the panel's controls; a change of selection in the group sends
     * one deselected and one selected event, leaving only the newly chosen source's controls
     * enabled.
     */
    private class cCommonItemListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent ie) {
            final JRadioButton rb = (JRadioButton)ie.getSource();
            final boolean bSelected = rb.isSelected();
            if (rb == ImportColumnsPanel.this.m_rbnTables) {
                ImportColumnsPanel.this.m_actSelect.setEnabled(bSelected);
            }
            else if (rb == ImportColumnsPanel.this.m_rbnFormatFile) {
                ImportColumnsPanel.this.m_lblFormatFile.setEnabled(bSelected);
                ImportColumnsPanel.this.m_cmbFormatFile.setEnabled(bSelected);
                ImportColumnsPanel.this.m_actFormatFileBrowse.setEnabled(bSelected);
                ImportColumnsPanel.this.m_txtDelimiter.setEnabled(bSelected);
                ImportColumnsPanel.this.m_lblDelimiter.setEnabled(bSelected);
            }
            else if (rb == ImportColumnsPanel.this.m_rbnCobolCopyBook) {
                ImportColumnsPanel.this.m_lblCobolCopyBook.setEnabled(bSelected);
                ImportColumnsPanel.this.m_cmbCobolCopyBook.setEnabled(bSelected);
                // The settings action is enabled and disabled together with the copybook controls.
                ImportColumnsPanel.this.m_actSettings.setEnabled(bSelected);
                ImportColumnsPanel.this.m_actCopybookImporter.setEnabled(bSelected);
            }
            else if (rb == ImportColumnsPanel.this.m_rbnColumnHeadings) {
                ImportColumnsPanel.this.m_lblRecordBefore.setEnabled(bSelected);
                ImportColumnsPanel.this.m_txtRecord.setEnabled(bSelected);
                ImportColumnsPanel.this.m_lblRecordAfter.setEnabled(bSelected);
                ImportColumnsPanel.this.m_lblSkipNamesBefore.setEnabled(bSelected);
                ImportColumnsPanel.this.m_txtSkipNames.setEnabled(bSelected);
                ImportColumnsPanel.this.m_lblSkipNamesAfter.setEnabled(bSelected);
            }
        }
    }
    
    /**
     * Lets the user pick a format file with the application server's remote file prompt and puts
     * the chosen path into the format-file combo as a String.
     */
    private static class cFormatFileBrowseAction extends WsAbstractAction
    {
        private final ImportColumnsPanel owner;
        
        public cFormatFileBrowseAction(final ImportColumnsPanel theOwner) {
            super(ImportColumnsPanel.bundle, "ImportColumnsPanel.Action.FormatFileBrowse", false, false);
            this.owner = theOwner;
        }
        
        public void actionPerformed(final ActionEvent ae) {
            try {
                this.owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                final WsAppServer appserver = this.owner.m_mdlTable.getAppServer();
                if (appserver != null) {
                    // LinkedHashMap keeps the delimited-file entry ahead of the all-files entry in
                    // iteration order.
                    final LinkedHashMap extensions = new LinkedHashMap();
                    extensions.put(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.DelimitedFileTypes.txt"), "CSV");
                    extensions.put(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.AllFileTypes.txt"), "*");
                    final String operatingSystem = appserver.getOperatingSystem();
                    // An operating system name equal to "OS", ignoring case, makes browsing
                    // unavailable; a message is shown and no prompt opens.
                    if (operatingSystem.equalsIgnoreCase("OS")) {
                        MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        // the combo may hold a metadata File added for an existing association
                        final Object selected = this.owner.m_cmbFormatFile.getSelectedItem();
                        String defaultFile = "";
                        if (selected instanceof File) {
                            defaultFile = ((File)selected).getFileName();
                        }
                        else if (selected instanceof String) {
                            defaultFile = (String)selected;
                        }
                        final String filename = appserver.promptForFilename(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.RemoteFileSelector.Title.txt"), defaultFile, extensions);
                        // Only a non-null result replaces the combo selection; otherwise the
                        // current entry stays.
                        if (filename != null) {
                            this.owner.m_cmbFormatFile.setSelectedItem(filename);
                        }
                    }
                }
            }
            catch (WsAppServerFailException failEx) {
                MessageUtil.displayMessage(failEx.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (GenericError genErr) {
                MessageUtil.displayMessage(genErr.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            finally {
                // Restores the cursor on every path, including when there is no application server
                // or an exception was shown.
                this.owner.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
    
    /**
     * Opens a modal copybook import dialog and, on OK, refreshes the copybook combo so newly
     * imported copybooks can be chosen.
     */
    private static class cCopybookImporter extends WsAbstractAction
    {
        private final ImportColumnsPanel owner;
        
        public cCopybookImporter(final ImportColumnsPanel theOwner) {
            super(ImportColumnsPanel.bundle, "ImportColumnsPanel.Action.CobolCopybookImporter", false, false);
            this.owner = theOwner;
        }
        
        public void actionPerformed(final ActionEvent ae) {
            final ImportCobolCopyBookPanel copybookPanel = new ImportCobolCopyBookPanel();
            final WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), ImportColumnsPanel.bundle.getString("ImportColumnsPanel.ImportCobolCopybook.title.txt"), true);
            dialog.setMainPanel(copybookPanel);
            dialog.setResizable(true);
            dialog.show();
            if (dialog.getReturnValue() == WAStandardDialog.OK) {
                try {
                    // The list is rebuilt from scratch from the util, which moveDataToView has
                    // already set up with the table's store and FQID.
                    this.owner.m_cmbCobolCopyBook.removeAllItems();
                    this.owner.m_cmbCobolCopyBook.addItems(this.owner.m_formatFileUtil.getCobolFormatFiles());
                }
                catch (MdException cannotRefreshCopybooks) {
                    MessageUtil.displayMessage(cannotRefreshCopybooks.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    /**
     * Action whose only effect is to show a fixed message from the bundle; it is enabled together
     * with the copybook controls.
     */
    private static class cSettingsAction extends WsAbstractAction
    {
        private final ImportColumnsPanel owner;
        
        public cSettingsAction(final ImportColumnsPanel theOwner) {
            super(ImportColumnsPanel.bundle, "ImportColumnsPanel.Action.Settings", false, false);
            this.owner = theOwner;
        }
        
        public void actionPerformed(final ActionEvent ae) {
            MessageUtil.displayMessage(ImportColumnsPanel.bundle.getString("ImportColumnsPanel.Action.CobolAdvanced.txt"));
        }
    }
}
