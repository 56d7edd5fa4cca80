/*
 * Edits the list of documents attached to a metadata Root, shown as a table whose model holds a
 * name in column 0, a URI string in column 1 and the Document object, or null for a row not yet
 * saved, in column 2. The New, Delete and Attach actions, the popup menu and the cell editors
 * change rows, and each change is recorded as an undoable edit in waum. Before saving,
 * validateData checks for blank URIs and, when a preference is set, for duplicate names.
 * moveDataToModel then rebuilds the root's document association from the rows, creates Documents
 * for new rows and removes deleted ones from the object store. doDataExchange and
 * doLocalDataExchange reload or save and afterwards clear the changed flag, the pending deletions
 * and the undo history. A single click on a selected URI cell starts a delayed thread that
 * displays the URL unless an edit has begun in the meantime; a double click opens the URL editor
 * instead.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.wadmin.model.DocumentTableModel;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.undo.CompoundEdit;

public class WADocumentPane extends WAPanel
{
    /**
     * Static, so the static nested actions, popup and editors can read labels and messages without
     * holding a pane.
     */
    private static WAdminResource bundle = new WAdminResource(WADocumentPane.class);

    WATable m_tblDocuments;
    JScrollPane m_scrDocuments;
    /**
     * Model behind m_tblDocuments; every method below reads and writes rows through it by the
     * fixed column indexes 0, 1 and 2.
     */
    DocumentTableModel m_mdlDocuments;

    JLabel m_lblDocuments;
    JButton m_btnNew;
    JButton m_btnDelete;
    JButton m_btnAttach;

    /**
     * Supported actions
     */
    WsAbstractAction m_actNew;
    WsAbstractAction m_actDelete;
    WsAbstractAction m_actAttach;

    /**
     * Root whose documents fill the table; its object store is used to create new Documents and to
     * delete removed ones.
     */
    protected Root m_oMetadata = null;
    /**
     * Set by doNew, doDelete and any stopped cell edit; while it is false, validateData skips all
     * of its checks.
     */
    boolean updateDoc = false;
    /**
     * Read by EThread after its delay. The double-click path clears it, and DocCellEditListener
     * sets it again when the edit stops or is cancelled, so a pending single-click display does
     * not open the URL during an edit.
     */
    boolean stillDisplay = true;
    /**
     * Listens for mouse events on both the table and its scroll pane, so it is created in
     * initialize before layoutWidgets attaches it to the scroll pane.
     */
    DocPopup dPop = null;

    /**
     * Added to the editor of each column, so every finished cell edit can be offered to the undo
     * manager.
     */
    TableEditListener tel = null;
    boolean lastClicked = false;
    /**
     * Documents whose rows were deleted since the last load or save; they leave the store when the
     * rows are saved by moveDataToModel.
     */
    ArrayList m_deletedDocs = new ArrayList();
    /**
     * Constructor.
     */
    public WADocumentPane(Root oRoot)
    {
        super();
        m_oMetadata = oRoot;
        // initialize creates the table, popup and buttons that layoutWidgets places, so the two
        // calls must stay in this order.
        initialize();
        layoutWidgets();
    }

    /**
     * Returns false to stop the save. A blank URI is always an error. Duplicate names are an error
     * only when the user answers Yes to the warning. Either failure leaves updateDoc set, so the
     * next call checks again.
     */
    public boolean validateData()
    {
        // The flag is cleared before any check runs and set again when a check fails, so the
        // checks below run until they pass for each round of edits that set updateDoc.
        if (updateDoc == false) return true;
        updateDoc = false;

        // Look through all the rows in the table model for invalid data
        int nRows = m_mdlDocuments.getRowCount();
        int nRow = 0;
        for (; nRow < nRows; nRow++) {
            // Column 1 holds the URI; both null and the empty string count as blank.
            String strURI = (String)m_mdlDocuments.getValueAt(nRow, 1);
            if (strURI == null || strURI.equals("")) {
                // Found a blank URL - display a message and put them on that row
                m_tblDocuments.clearSelection();

                JOptionPane.showMessageDialog(this,
                    bundle.getString("WADocumentPane.urlerror.txt"),
                    bundle.getString("WADocumentPane.error.txt"),
                    JOptionPane.ERROR_MESSAGE);
                // Column 1's editor is the URLCellEditor set in initialize, so the casts hold.
                // getComponent returns its text field rather than the surrounding panel, which
                // lets focus land where the user types.
                m_tblDocuments.editCellAt(nRow, 1);
                URLCellEditor uRLCellEditor = (URLCellEditor)m_tblDocuments.getCellEditor();
                JTextField textField = (JTextField)uRLCellEditor.getComponent();
                textField.requestFocus();
                updateDoc = true;
                return false;
            }
        }

        // Only check for duplicate names if the preference to warn about them is set.
        String preferenceName = "Workspace.EnableDuplicateNameWarnings";
        // The preference is read from the application defaults file and counts as false when
        // absent.
        boolean warningEnabled = (Workspace.getWorkspace().getAppDefaultsFile()).getPropertyBoolean(preferenceName, false);
        if (warningEnabled == true)
        {
            ArrayList nameList = new ArrayList();
            nRows = m_mdlDocuments.getRowCount();

            for (int rowIndex = 0; rowIndex < nRows; rowIndex++) {
                String rowName = (String)m_mdlDocuments.getValueAt(rowIndex, 0);

                // Check to see if name is going to collide with an existing duplicate in the repository, ignoring the resource being edited
                boolean uniqueNameInstore;
                // A row that already has a Document is checked against that object, so it is not
                // matched with itself. A row with null in column 2 is checked by the type name
                // "Document" only.
                Document rowDocument = (Document)m_mdlDocuments.getValueAt(rowIndex, 2);
                if (rowDocument != null)
                    uniqueNameInstore = WsMetadataNameUtil.isNameUnique(rowDocument, rowName);
                else
                    uniqueNameInstore = WsMetadataNameUtil.isNameUnique("Document", rowName);
                boolean nameCollisionInstore = (uniqueNameInstore == false);

                // Check to see any edited rows have the same value as any other rows in the table
                boolean nameCollisionTable = false;
                // Each row is compared with every other row, so the pass grows with the square of
                // the row count.
                for (int checkRowIndex = 0; checkRowIndex < nRows; checkRowIndex++) {
                    if (rowIndex != checkRowIndex) {
                        String checkName = (String)m_mdlDocuments.getValueAt(checkRowIndex, 0);
                        if (checkName.equals(rowName)) {
                            nameCollisionTable = true;
                            break;
                        }
                    }
                }
                // A name is added once for each colliding row. Two rows named "Spec" therefore put
                // "Spec" in the list twice, nameCount becomes 2, and the many-names list dialog is
                // shown instead of the single-name message.
                if (nameCollisionInstore || nameCollisionTable)
                    nameList.add(rowName);
            }

            int nameCount = nameList.size();
            boolean error = true;
            if (nameCount == 0)
                error = false;
            else if (nameCount == 1) {
                String formattedMessage = bundle.messageString("WADocumentPane.Error.OneDuplicateName.fmt.txt", nameList.get(0));
                String title = bundle.getString("Common.DuplicateNameWarning.txt");
                int result = MessageUtil.displayMessage(formattedMessage, title, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                // A Yes answer makes error true, so validation fails; any other answer lets the
                // save go on.
                error = (result == JOptionPane.YES_OPTION);
            }
            else {
                // Sorted so the names appear in alphabetical order in the list dialog.
                Collections.sort(nameList);
                String message = bundle.getString("WADocumentPane.Error.ManyDuplicateNames.txt");
                String title = bundle.getString("Common.DuplicateNameWarning.txt");
                int result = MessageUtil.displayListMessage(message, nameList, title, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                error = (result == JOptionPane.YES_OPTION);
            }
            if (error) {
                updateDoc = true;
                return false;
            }
        }

        return true;
    }

    /**
     * Moves the table rows into the document association of the metadata object,
     * creating new Document objects for rows that do not have one yet.
     *
     * @return always true
     */
    public boolean moveDataToModel()
    {
        try {
            // When nothing has changed since the last exchange, the association is not touched and
            // m_deletedDocs is kept.
            if (hasDataChanged()) {
                AssociationList assocDocument = m_oMetadata.getDocuments(false);
                // The association is rebuilt from scratch in row order. Table order becomes
                // association order, and documents whose rows are gone drop out.
                assocDocument.removeAllElements();

                int colCount = m_mdlDocuments.getRowCount();
                for (int nCol = 0; nCol < colCount; nCol++) {
                    Object metaElement = m_mdlDocuments.getValueAt(nCol, 2);
                    String strName = (String)m_mdlDocuments.getValueAt(nCol, 0);
                    String strURI = (String)m_mdlDocuments.getValueAt(nCol, 1);

                    Document firstDocumentElement;
                    // For a new row, a Document is created in the root's object store with the
                    // root's repository ID, given the row's URI and placed in the default
                    // "Documents" group. It is then written back to column 2, so later saves or
                    // getDocuments reuse it instead of creating another.
                    if ((metaElement == null) || (metaElement instanceof String)) {
                        Workspace.getWorkspace().getMdObjectFactory();
                        MdStore store = (MdStore)m_oMetadata.getObjectStore();
                        firstDocumentElement = (Document)MdObjectFactory.createComplexMetadataObject(store, (MdStore)null,
                                                            strName, "Document", m_oMetadata.getRepositoryID(), (String)null);
                        firstDocumentElement.setURI(strURI);

                        MdObjectStore repository = (MdObjectStore) m_oMetadata.getObjectStore();
                        Tree defaultTree = AbstractDesigner.getDefaultGroup(repository, Workspace.getWorkspace().getDefaultRepository(), "Documents");
                        firstDocumentElement.getTrees().add(defaultTree);// Add the folder to the new object
                        m_mdlDocuments.setValueAt(firstDocumentElement, nCol, 2);
                    }
                    else {
                        firstDocumentElement = (Document)metaElement;
                        // Setters are called only for a name or URI that differs, so unchanged
                        // Documents receive no setter calls.
                        if (strName.equals(firstDocumentElement.getName()) == false)
                            firstDocumentElement.setName(strName);
                        if (strURI.equals(firstDocumentElement.getURI()) == false)
                            firstDocumentElement.setURI(strURI);
                    }

                    // Ensure the document is added to the association
                    assocDocument.add(firstDocumentElement);
                    // A document whose row was put back by an undo is kept.
                    m_deletedDocs.removeAll(Collections.singleton(firstDocumentElement));
                }

                // Only documents still queued after the row loop reach this point. A row removed
                // and then put back by undo was taken off the queue above.
                for (int i = 0; i < m_deletedDocs.size(); i++) {
                    Document doc = (Document)m_deletedDocs.get(i);
                    MdObjectStore mdStore = (MdObjectStore)m_oMetadata.getObjectStore();
                    // Every deleted row's Document that is not in the table again is removed from
                    // the object store by FQID, whether or not it was ever stored.
                    mdStore.deleteObjectFromStore(doc.getFQID());
                    // Did I create the document ?
                    if (doc.getFQID().indexOf("$") != -1)   // $ means that the document was not stored to begin with
                        doc.delete();
                }
                // Emptied so that a later save does not try to delete the same documents again.
                m_deletedDocs.clear();
            }
        }
        catch( MdException e) {
            // The error is shown to the user and not rethrown. Rows after the failing one are not
            // added to the association, and the method still returns true.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        return true;
    }

    /**
     * Refills the table from the Root as it is held in memory; unlike populateData, this issues no
     * query.
     */
    public boolean moveDataToUI()
    {
        m_mdlDocuments.populate(m_oMetadata);
        return true;
    }

    /**
     * Loads the document data for the root into the model; failures reach the caller as
     * MdException.
     */
    public void populateData() throws MdException
    {
        m_mdlDocuments.populateData(m_oMetadata);
    }

    /**
     * With populateModel false, the table is refreshed from the store and then shown. With true,
     * the rows are saved into the Root.
     */
    public boolean doDataExchange(boolean populateModel) throws MdException
    {
        try {
            if (populateModel == false) {
                populateData(); // Issue a new query to refresh the table model
                moveDataToUI();
            }
            else
                moveDataToModel();
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions pass to the caller unchanged; the finally block still runs first.
            throw e;
        }
        finally {
            // Runs even when an exception propagates. The changed flag and the pending document
            // deletions are always cleared and all undo edits are dropped, so undo never reaches
            // back past a data exchange.
            setDataChanged(false);
            m_deletedDocs.clear();
            waum.discardAllEdits();
        }
        return true;
    }

    /**
     * Does the same as doDataExchange, except that the reload direction skips populateData, so the
     * table is refilled from the in-memory Root without a new query.
     */
    public boolean doLocalDataExchange(boolean populateModel) throws MdException
    {
        try {
            if (populateModel == false)
                moveDataToUI();
            else
                moveDataToModel();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        finally {
            // Same cleanup as doDataExchange, so a local exchange also ends the undo history and
            // drops pending deletions.
            setDataChanged(false);
            m_deletedDocs.clear();
            waum.discardAllEdits();
        }
        return true;
    }

    /*
     * Get the documents from the model, creating Document objects for new rows.
     */
    public ArrayList getDocuments() {
        // Creates Documents for new rows in the same way as moveDataToModel, but leaves the
        // association and m_deletedDocs untouched and returns the Documents in row order. The cast
        // requires column 2 to hold a Document or null.
        ArrayList documentArray = new ArrayList();
        try {
            int colCount = m_mdlDocuments.getRowCount();
            for (int nCol = 0; nCol < colCount; nCol++) {
                Document oRel = (Document)m_mdlDocuments.getValueAt(nCol, 2);
                String strName = (String)m_mdlDocuments.getValueAt(nCol, 0);
                String strURI = (String)m_mdlDocuments.getValueAt(nCol, 1);

                if (oRel == null) {
                    Workspace.getWorkspace().getMdObjectFactory();
                    MdStore store = (MdStore)m_oMetadata.getObjectStore();
                    oRel = (Document)MdObjectFactory.createComplexMetadataObject(store, (MdStore)null,
                                                        strName, "Document", m_oMetadata.getRepositoryID(), (String)null);
                    oRel.setURI(strURI);

                    MdObjectStore repository = (MdObjectStore) m_oMetadata.getObjectStore();
                    Tree defaultTree = AbstractDesigner.getDefaultGroup(repository, Workspace.getWorkspace().getDefaultRepository(), "Documents");
                    oRel.getTrees().add(defaultTree);// Add the folder to the new object
                    m_mdlDocuments.setValueAt(oRel, nCol, 2);
                }
                else {
                    if ( ! strName.equals(oRel.getName()))
                        oRel.setName(strName);
                    if ( ! strURI.equals(oRel.getURI()))
                        oRel.setURI(strURI);
                }
                documentArray.add(oRel);
            }
        }
        catch( MdException e) {
            // On a metadata error the list built so far is returned.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        return documentArray;
    }

    /**
     * Returns the delete action of this pane.
     * @return the delete action
     */
    public WsAbstractAction getDeleteAction()
    {
        return m_actDelete;
    }

    protected void initialize()
    {
        // Runs first because the buttons and the Delete key binding below are built from these
        // actions.
        createActions();

        m_mdlDocuments = new DocumentTableModel();
        m_tblDocuments = new WATable(m_mdlDocuments);
        m_tblDocuments.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_tblDocuments.setCellSelectionEnabled(true);

        JTableHeader th = m_tblDocuments.getTableHeader();
        th.setReorderingAllowed(false);
        // Column 2 carries the Document objects, and hideColumn is applied to it. The width and
        // editor setup after this uses only indexes 0 and 1, for the name and URI.
        m_tblDocuments.hideColumn(2);

        // JLabel for this information
        m_lblDocuments = new JLabel(bundle.getString("WANotesPropertyTab.documents.assigned.txt"));
        m_lblDocuments.setDisplayedMnemonic(bundle.getString("WANotesPropertyTab.documents.assigned.mnem").charAt(0));
        m_lblDocuments.setLabelFor(m_tblDocuments);

        // Set the table column cell sizes.
        TableColumn column = null;
        column = m_tblDocuments.getColumnModel().getColumn(0);
        column.setPreferredWidth(205);
        column = m_tblDocuments.getColumnModel().getColumn(1);
        column.setPreferredWidth(375);

        // Use a custom renderer for the URI cell
        column.setCellRenderer(new PathCellRenderer(this));

        m_tblDocuments.addMouseListener(new DocClickListener(this));

        dPop = new DocPopup(WADocumentPane.this, m_tblDocuments);
        m_tblDocuments.addMouseListener(dPop);

        // Add a text field cell editor to the name column
        TableColumn doclabelColumn = m_tblDocuments.getColumnModel().getColumn(0);
        WATextField addCellTextfield = new WATextField();
        addCellTextfield.setBorder(new LineBorder(Color.black));
        // Names are limited to 60 characters, and one click starts editing a name cell.
        addCellTextfield.setMaxCharacters(60); // Set a limit to this string
        DefaultCellEditor cellDocEditor = new DefaultCellEditor(addCellTextfield);
        // Each name or URI edit that stops sets updateDoc through this listener, so the next
        // validateData call runs its checks.
        cellDocEditor.addCellEditorListener(new DocCellEditListener());
        cellDocEditor.setClickCountToStart(1);
        doclabelColumn.setCellEditor(cellDocEditor);

        JTextField jTextField = new JTextField();
        jTextField.setBorder(new LineBorder(Color.black));
        URLCellEditor urlCellEditor = new URLCellEditor(WADocumentPane.this);

        TableColumn docuriColumn = m_tblDocuments.getColumnModel().getColumn(1);

        urlCellEditor.addCellEditorListener(new DocCellEditListener());
        docuriColumn.setCellEditor(urlCellEditor);

        tel = new TableEditListener();
        // getCellEditor returns the editor set on each column above, so tel is added to the name
        // editor and the URL editor alongside their DocCellEditListener.
        for (int i = 0; i < m_tblDocuments.getColumnCount(); i++)
            m_tblDocuments.getCellEditor(0,i).addCellEditorListener(tel);

        // Set up the delete bindings for the delete button in the property tab
        ActionMap amTable = m_tblDocuments.getActionMap();
        // The action object serves both as the ActionMap key and as the action, so pressing Delete
        // in the table runs the same doDelete as the button.
        amTable.put(m_actDelete, m_actDelete);
        InputMap imTable = m_tblDocuments.getInputMap();
        KeyStroke ksDelete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        imTable.put(ksDelete, m_actDelete);

        m_btnNew = new JButton(m_actNew);
        m_btnDelete = new JButton(m_actDelete);
        m_btnAttach = new JButton(m_actAttach);

        m_actNew.fixJButton(m_btnNew);
        m_actDelete.fixJButton(m_btnDelete);
        m_actAttach.fixJButton(m_btnAttach);

        // The selection listener keeps Delete enabled only while rows are selected. The model
        // listener marks the pane changed on any model event.
        DocCellListener dcl = new DocCellListener();
        m_tblDocuments.getSelectionModel().addListSelectionListener(dcl);
        DocTableModelListener mdlTable = new DocTableModelListener();
        m_mdlDocuments.addTableModelListener(mdlTable);
    }

    /**
     * Set up the associated menu actions used by this component. This allows each
     * subclass to override the specific actions created by this method.
     */
    protected void createActions()
    {
        m_actNew = createNewAction();
        m_actDelete = createDeleteAction();
        m_actAttach = createAttachAction();
    }

    /**
     * The three create methods are the override points used by createActions; each default action
     * calls back into this pane.
     */
    protected WsAbstractAction createNewAction()
    {
        return new cNewAction(this);
    }

    protected WsAbstractAction createDeleteAction()
    {
        return new cDeleteAction(this);
    }

    protected WsAbstractAction createAttachAction()
    {
        return new cAttachAction(this);
    }

    /**
     * Grid of one column and three rows: the label, then the table, which takes all extra space
     * through weight 1.0, then the buttons aligned right.
     */
    public void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        setBorder( new TitledBorder(bundle.getString("WANotesPropertyTab.docString.txt")));

        m_scrDocuments = new JScrollPane(m_tblDocuments);
        // The popup is also attached to the scroll pane, so a right-click in the empty area below
        // the rows opens it; postPopup then sees row -1.
        m_scrDocuments.addMouseListener(dPop);

        m_tblDocuments.setToolTipText(bundle.getString("WANotesPropertyTab.docTip.txt"));
        m_scrDocuments.setToolTipText(bundle.getString("WANotesPropertyTab.docTip.txt"));

        JPanel pnlButton = new JPanel(new WsButtonsLayout());
        pnlButton.add(m_btnNew);
        pnlButton.add(m_btnDelete);
        pnlButton.add(m_btnAttach);

        // The label across the top
        add(m_lblDocuments, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        // The table in the middle
        add(m_scrDocuments, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5,0,5,0), 0, 0));
        // New, delete, attach buttons on the bottom
        add(pnlButton, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5,0,5,0), 0, 0));
    }

    /**
     * Change if actions or ui components are activated or deactivated.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actNew.setActive(bActive);
    }

    /**
     * Delete requires both editability and a selection, the same rule DocCellListener applies when
     * the selection changes.
     */
    public void setEditable( boolean b)
    {
        super.setEditable(b);
         m_tblDocuments.setEditable(b);
        m_actNew.setEnabled(b);
        m_actDelete.setEnabled(b && (m_tblDocuments.getSelectedRows().length > 0));
        m_actAttach.setEnabled(b);
    }

    /**
     * The listener goes on the table and on both editor text fields, so focus moving into an
     * active cell editor is reported too. The casts rely on the editors installed in initialize.
     */
    public void addDocFocusListener( FocusListener fcl) {
        m_tblDocuments.addFocusListener(fcl);
        DefaultCellEditor cellEditor = (DefaultCellEditor)m_tblDocuments.getCellEditor(0, 0);
        if( cellEditor != null)
            cellEditor.getComponent().addFocusListener(fcl);
        URLCellEditor urlCellEditor = (URLCellEditor)m_tblDocuments.getCellEditor(0, 1);
        if( urlCellEditor != null)
        urlCellEditor.getComponent().addFocusListener(fcl);
    }

    /**
     * A new blank row will be added
     */
    protected void doNew() {
        // The row count before the insert is the insert index. With 3 rows, the blank row goes in
        // at index 3, and row 3 is then edited.
        WAUndoable insertUndo = m_mdlDocuments.undoableInsertBlankRow(m_tblDocuments.getRowCount());
        waum.addEdit(insertUndo);
        updateDoc = true;
        m_tblDocuments.editCellAt(m_tblDocuments.getRowCount() - 1, 0);
        m_mdlDocuments.setValueAt(null, m_tblDocuments.getRowCount() - 1, 2);
    }

    /**
     * Pops up the associate document dialog.
     */
    protected void doAttach() {
        Document oDoc;
        int colCount = m_mdlDocuments.getRowCount();
        String fqids = "";
        for (int nCol = 0; nCol < colCount; nCol++) {
            oDoc = (Document)m_mdlDocuments.getValueAt(nCol, 2);
            if (oDoc != null) {
                fqids += oDoc.getFQID();
                String changeState = oDoc.getChangeState();
                if (changeState.length() > 0)
                    fqids += changeState.substring(11);
            }
        }
        // Create the selection dialog and populate it with available Document objects
        WADocumentSelectionDialog dlg = new WADocumentSelectionDialog(m_oMetadata, fqids);
        dlg.show();

        // Add the selected documents to the table
        Vector selectedDocuments = dlg.getSelections();
        Document currDoc;
        // Each selected Document gets its own undoable insert, so undo removes attached rows one
        // at a time.
        for( int i = 0; i < selectedDocuments.size(); i++){
            currDoc = (Document)selectedDocuments.elementAt(i);
            WAUndoable insertUndo = m_mdlDocuments.undoableInsertRow(currDoc);
            getWAUndoManager().addEdit(insertUndo);
            setDataChanged(true);
        }
        if (selectedDocuments.size() > 0)
            m_tblDocuments.editCellAt(m_mdlDocuments.getRowCount() - 1, 0);
    }

    /**
     * Deletes the selected document.
     */
    protected void doDelete()
    {
        CellEditor textField = m_tblDocuments.getCellEditor();
        if (textField != null)
            textField.stopCellEditing();

        // Delete the selected values first.  we need to sort choices so that when we delete a set of rows,
        // we delete from the bottom up createing undoable objects to be deleted
        int[] selectedRows = m_tblDocuments.getSelectedRows();
        // Sorting and then walking from the end keeps the indexes of the rows still to delete
        // valid. Selection {4, 1, 2} becomes {1, 2, 4}, and rows are deleted in the order 4, 2, 1.
        Arrays.sort(selectedRows);
        // Create one big edit - add each change to this to undo all changes at once
        CompoundEdit bigEdit = new CompoundEdit();
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            // The document leaves the object store only when the rows are saved (moveDataToModel),
            // so undoing the row removal brings back a document that still exists.
            Object metaObj = (Object)m_mdlDocuments.getValueAt(selectedRows[i], 2);
            if ((metaObj != null) || (metaObj instanceof Document))
                m_deletedDocs.add(metaObj);

            WAUndoable undoDelGrp = m_mdlDocuments.undoableDeleteRow(selectedRows[i]);
            updateDoc = true;
            bigEdit.addEdit(undoDelGrp);
        }
        // The compound edit is closed before it is added, so one undo restores all the deleted
        // rows together.
        bigEdit.end();
        waum.addEdit(bigEdit);
    }

    // Actions
    /**
     * The "new" action adds a new blank document row to the pane.
     */
    protected static class cNewAction extends WsAbstractAction {

        /**
         * Static nested class, so the pane it acts on is passed in explicitly.
         */
        private final WADocumentPane pane;

        public cNewAction(WADocumentPane pane) {
            super(WADocumentPane.bundle, "WADocumentPane.New", true);
            this.pane = pane;
            setMenuSupportId("newdoc");
            setHidable(true);
        }

        public void actionPerformed( ActionEvent ae) {
            pane.doNew();
        }
    }

    /**
     * The "attach" action lets the user attach existing documents to the pane.
     */
    protected static class cAttachAction extends WsAbstractAction {

        private final WADocumentPane pane;

        public cAttachAction(WADocumentPane pane) {
            super(WADocumentPane.bundle, "WADocumentPane.Attach");
            this.pane = pane;
        }

        public void actionPerformed( ActionEvent ae) {
            pane.doAttach();
        }
    }

    /**
     * The "delete" action deletes the selected document rows of the pane.
     */
    protected static class cDeleteAction extends WsAbstractAction {

        private final WADocumentPane pane;

        public cDeleteAction(WADocumentPane pane) {
            super(WADocumentPane.bundle, "WADocumentPane.Delete", true);
            this.pane = pane;
            setMenuSupportId("delete");
        }

        public void actionPerformed( ActionEvent ae) {
            pane.doDelete();
        }
    }

    /**
     * Every model event, including those from rows refilled by populate, marks the pane changed.
     * The exchange methods clear the flag afterwards in their finally blocks.
     */
    class DocTableModelListener implements TableModelListener {

        public void tableChanged( TableModelEvent e)
        {
            setDataChanged(true);
        }
    }

    /**
     * TableEditListener
     * Provides capability to handle post TableCellEditor actions.
     */
    class TableEditListener implements CellEditorListener {
        /**
         * Starts true and is never set back, so the name error dialog appears at most once for
         * each pane.
         */
        boolean postDlg = true;

        public void editingCanceled( ChangeEvent ce)
        {
        }

        /**
         * When the model reports a pending set: a kept undo whose old and new values differ goes
         * to waum, while an edit that leaves "A" as "A" is dropped, so no-op edits do not fill the
         * undo history. If no undo was kept, the name error is shown and editing restarts on the
         * name cell of the selected row.
         */
        public void editingStopped( ChangeEvent ce) {
            if (m_mdlDocuments.getUndoableSet()) {
                WAUndoable change = m_mdlDocuments.getPersistedUndo();
                if (change != null) {
                    if ((Object)change instanceof WATableModel.UndoableSet &&
                        !((WATableModel.UndoableSet)(Object)change).getOldValue().equals(((WATableModel.UndoableSet)(Object)change).getNewValue()) ) {
                        waum.addEdit(change);
                    }
                    m_mdlDocuments.resetUndoableSet();
                    m_mdlDocuments.resetPersistedUndo();
                }
                else {
                    if (postDlg) {
                        postDlg = false;
                        JOptionPane.showMessageDialog(WADocumentPane.this,
                            bundle.getString("WADocumentPane.nameError.txt"),
                            bundle.getString("WADocumentPane.nameErrorTitle.txt"),
                            JOptionPane.ERROR_MESSAGE);
                        int row = m_tblDocuments.getSelectedRow();
                        m_tblDocuments.clearSelection();
                        // The current editor reference is cleared so that editCellAt can start a
                        // new edit on the same table.
                        m_tblDocuments.setCellEditor(null);
                        m_tblDocuments.editCellAt(row, 0);
                    }
                }
            }
        }
    }

    /**
     * Popup menu for documents
     */
    static class DocPopup extends BaseTableMenu
    {
        private final WADocumentPane pane;

        public DocPopup(WADocumentPane pane,
            WATable parent)
        {
            super(parent);
            this.pane = pane;
            JMenuItem mi = new JMenuItem(bundle.getString("Common.Edit.txt"));
            mi.setMnemonic(bundle.getString("Common.Edit.mnem").charAt(0));
            mi.setActionCommand("editCell");
            mi.addActionListener(this);
            pMenu.insert(mi, 2);
        }

        public void actionPerformed(ActionEvent ae)
        {
            // The "delRow" and "new" commands are not set in this class. "editCell" is the item
            // inserted by the constructor, and it edits the cell under currentPoint.
            if (ae.getActionCommand().equals("delRow"))
                pane.doDelete();
            else if (ae.getActionCommand().equals("new"))
                pane.doNew();
            else if (ae.getActionCommand().equals("editCell")) {
                int row = parent.rowAtPoint(currentPoint);
                int column = parent.columnAtPoint(currentPoint);
                parent.editCellAt(row, column);
            }
        }

        /**
         * Commits any edit in progress, then enables items according to the cell under the click.
         * A click below the last row gives row -1: items 1 and 2 are disabled and the selection is
         * cleared.
         */
        public void postPopup(int x, int y)
        {
            // If we are currently editing, then we need to terminate the edit
            CellEditor cellEditor = parent.getCellEditor();
            if (cellEditor != null && parent.isEditing()) {
                // Commit the change
                cellEditor.stopCellEditing();
            }

            Point pt = new Point(x, y);
            int row = parent.rowAtPoint(pt);
            int column = parent.columnAtPoint(pt);

            pMenu.getComponent(2).setEnabled(row != -1 && column != -1); // EDITCELL
            if (row == -1)
                pMenu.getComponent(1).setEnabled(false);
            else
                pMenu.getComponent(1).setEnabled(true);
            // if the row is valid, then select the entire row, to make
            // it clear what will be deleted. If not, clear any selection
            if (row != -1) {
                parent.changeSelection(row, column, false, false);
                // The table uses cell selection, so all columns are selected to make the whole
                // target row visible.
                parent.setColumnSelectionInterval(0, parent.getColumnCount() - 1);
            }
            else
                parent.clearSelection();

            super.postPopup(x, y);
        }
    }

    /**
     * The URLCellEditor is for the document cell editor.
     */
    static class URLCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, ItemListener, FocusListener {
        boolean tflag = false;
        boolean bflag = false;
        /**
         * A mouse event starts editing only on a double click; any other event, including
         * editCellAt calls from code, starts it at once.
         */
        int clickCount = 2;
        URLField jtf = null;
        URLButton jb = null;
        JPanel c = null;

        private final WADocumentPane pane;

        public URLCellEditor(WADocumentPane pane) {
            this.pane = pane;
            jtf = new URLField(URLCellEditor.this);

            jtf.setMaxCharacters(256); // Make this large because it only matters when editing cells
            jb = new URLButton(URLCellEditor.this, "...");
            jb.setMargin(new Insets(3, 2, 10, 2));

            c = new JPanel(new BorderLayout());
            c.add(jtf, BorderLayout.WEST);
            c.add(jb, BorderLayout.EAST);

            jtf.addActionListener(this);
            jb.addActionListener(this);
            jb.addFocusListener(this);
            jtf.addFocusListener(this);
            c.addFocusListener(this);
            pane.addFocusListener(this);
        }

        /**
         * getTableCellEditorComponent
         * Determines the behavior of the component used to edit the cell.
         */
        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            int horizontalInset = 0;
            if (value != null) {
                String strText = (String)value;
                jtf.setText(strText);
            }
            else {
                jtf.setText("");
            }
            jtf.setBorder(new LineBorder(Color.black));

            // size the text field so that it and the button fill the cell
            int cellWidth = table.getColumnModel().getColumn(column).getWidth();
            if( jb.getWidth() == 0)
                horizontalInset = cellWidth - 19;
            else
                horizontalInset = cellWidth - jb.getWidth();

            jtf.setPreferredSize(new Dimension(horizontalInset, table.getRowHeight()));

            //Set focus
            jtf.requestFocus();
            // Returns the panel that the table places in the cell, while getComponent returns the
            // text field for callers that need focus.
            return c;
        }

        /**
         * Returns the component used to edit the cell.
         * @return the component used to edit the cell
         */
        public Component getComponent() {
            return jtf;
        }

        /**
         * getCellEditorValue
         * Returns the value of the cell.
         * @return the value of the cell
         */
        public Object getCellEditorValue() {
            return jtf.getText();
        }

        /**
         * isCellEditable
         * Determines if the cell is editable.
         * @return true if the cell is editable
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent)
                return ((MouseEvent)e).getClickCount() >= clickCount;
            return true;
        }

        /**
         * Both flags are set first, so the button losing focus to the file dialog does not stop
         * the edit. Enter in the text field stops editing. The button opens a load dialog at the
         * workspace default path, filtered by BrowseFilter.
         */
        public void actionPerformed(ActionEvent ae) {
            bflag = true;
            tflag = true;
            if (ae.getSource() instanceof JTextField)
                stopCellEditing();
            else {
                FileDialog fd = null;
                fd = new FileDialog(Workspace.getWorkspace());

                // BrowseFilter is an inner class, so it is created through the pane instance.
                BrowseFilter bfilter = pane.new BrowseFilter();
                fd.setFilenameFilter(bfilter);
                fd.setDirectory(Workspace.getWorkspace().getDefaultPath());

                fd.setMode(FileDialog.LOAD);
                fd.show();
                String File = fd.getFile();
                fd.dispose();
                // A cancelled dialog returns no file, and the text stays unchanged.
                if (File != null) {
                    String URLFile = fd.getDirectory();
                    URLFile = URLFile + File;

                    if (URLFile != null) {
                        // The chosen directory becomes the new workspace default path, so the next
                        // browse opens there.
                        Workspace.getWorkspace().setDefaultPath(fd.getDirectory().toString());
                        jtf.setText(URLFile);
                    }
                    jtf.requestFocus();
                }
            }
        }

        public void itemStateChanged(ItemEvent ie) {
            stopCellEditing();
        }

        /**
         * Custom URLField
         */
        static class URLField extends WATextField {

            private final URLCellEditor editor;

            URLField(URLCellEditor editor) {
                this.editor = editor;
            }

            public boolean isFocusable() {
                editor.tflag = true;
                return super.isFocusable();
            }
        }

        /**
         * Custom URLButton
         */
        static class URLButton extends JButton {

            private final URLCellEditor editor;

            public URLButton(URLCellEditor editor, String text) {
                super(text);
                this.editor = editor;
            }

            public boolean isFocusable() {
                editor.bflag = true;
                return super.isFocusable();
            }

            public boolean isRequestFocusEnabled() {
                editor.bflag = true;
                return super.isRequestFocusEnabled();
            }
        }

        // ------------------------------------------------------------
        // Focus listener methods
        // ------------------------------------------------------------
        public void focusLost(FocusEvent fe) {
            Object obj = fe.getSource();
            if (obj instanceof JButton) {
                bflag = false;
                if (!tflag) {
                    CellEditor textField = pane.m_tblDocuments.getCellEditor();
                    if (textField != null)
                        textField.stopCellEditing();
                }
            }
            if (obj instanceof JTextField) {
                tflag = false;
                if (!bflag) {
                    CellEditor textField = pane.m_tblDocuments.getCellEditor();
                    if (textField != null)
                        textField.stopCellEditing();
                }
            }
        }

        /**
         * Focus given to the panel is passed on to the text field.
         */
        public void focusGained(FocusEvent fe) {
            Object obj = fe.getSource();
            if (obj instanceof JPanel)
                jtf.requestFocus();
        }
    }

    /**
     * DocCellEditListener
     * Provides capability to handle post TableCellEditor actions.
     */
    class DocCellEditListener implements CellEditorListener {
        public void editingCanceled( ChangeEvent ce) {
            stillDisplay = true;
        }

        public void editingStopped( ChangeEvent ce) {
            updateDoc = true;
            stillDisplay = true;
        }
    }

    /**
     * A single click on an already selected URI cell with text starts a 1000 ms EThread. A double
     * click, or a click on an empty URI, opens the URL editor instead. The first click of a double
     * click still starts a thread, but the second click clears stillDisplay, so that thread skips
     * the display when it wakes.
     */
    static class DocClickListener extends MouseAdapter {

        private final WADocumentPane pane;

        DocClickListener(WADocumentPane pane) {
            this.pane = pane;
        }

        public void mouseClicked(MouseEvent me) {
            // Clicks with shift or control held down are not handled here.
            if (me.isShiftDown() || me.isControlDown())
                return;

            int row = pane.m_tblDocuments.rowAtPoint(me.getPoint());
            int col = pane.m_tblDocuments.columnAtPoint(me.getPoint());
            // Only view column 1, the URI, is handled. Column reordering is disabled, so the model
            // index equals the view index.
            if (col != 1) return;
            col = pane.m_tblDocuments.convertColumnIndexToModel(col);
            if (pane.m_tblDocuments.isCellSelected(row, col)) {
                String strURI = (String)pane.m_mdlDocuments.getValueAt(row, 1);
                if (me.getClickCount() < 2 && strURI.length() != 0) {
                    EThread thread = new EThread(pane, 1000L, row);
                    thread.start();
                }
                else {
                    //Bring up the editor
                    pane.m_tblDocuments.clearSelection();
                    // Cleared before editing starts, so any thread from the first click sees it
                    // and does not display.
                    pane.stillDisplay = false;
                    pane.m_tblDocuments.editCellAt(row, 1);
                    URLCellEditor uRLCellEditor = (URLCellEditor)pane.m_tblDocuments.getCellEditor(row, 1);
                    Component editorComponent = uRLCellEditor.getComponent();
                    if (editorComponent instanceof JTextField)
                        editorComponent.requestFocus();
                }
            }
        }
    }

    /**
     * The selection listener
     */
    class DocCellListener implements ListSelectionListener {
        public void valueChanged( ListSelectionEvent lse) {
            m_actDelete.setEnabled(isEditable() && (m_tblDocuments.getSelectedRows().length > 0));
        }
    }

    // The thread is the latency timer from the last mouse click to the document action.
    static class EThread extends Thread {
        /**
         * Delay before the display, and the row whose URI is shown.
         */
        long milliSecs = 0L;
        int row = 0;

        private final WADocumentPane pane;

        public EThread(WADocumentPane pane, long milli, int row) {
            this.pane = pane;
            milliSecs = milli;
            this.row = row;
        }

        public void run() {
            // The URI is read before sleeping, so the value at click time is used even if the row
            // changes later.
            String strURI = (String)pane.m_mdlDocuments.getValueAt(row, 1);
            try {
                // An interrupt ends the wait early, and the checks below still run.
                Thread.sleep(milliSecs);
            }
            catch (InterruptedException ie) {
            }

            // Runs off the event thread. The URL is displayed only if no double click cleared
            // stillDisplay and no cell edit is active when the delay ends.
            if (pane.stillDisplay && !pane.m_tblDocuments.isEditing()) {
                DocumentTreeNode.displayURL(strURI);
            }
        }
    }

    /**
     * Accepts directories, so the user can navigate, and names ending in "html" or "htm". The
     * match is case-sensitive and needs no dot: "page.xhtml" passes, "index.HTML" does not.
     */
    class BrowseFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (name != null && new File(dir, name).isDirectory())
                return true;

            if (name != null) {
                if (name.endsWith("html"))
                    return true;
                else
                    if (name.endsWith("htm"))
                        return true;
            }
            return false;
        }
    }

    /**
     * Shows the URI text the same way in both branches, in yellow on the highlight color when
     * selected and blue on the table background otherwise. A null value is appended as the text
     * "null".
     */
    static class PathCellRenderer extends DefaultTableCellRenderer {

        private final WADocumentPane pane;

        public PathCellRenderer(WADocumentPane pane) {
            this.pane = pane;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
            StringBuffer buffer = new StringBuffer();
            if (isSelected) {
                String url = (String)value;
                buffer.append(url);
            }
            else {
                String strURI = (String)value;
                buffer.append(strURI);
            }
            setText(buffer.toString());

            // Color the text blue, or yellow when selected
            if (isSelected) {
                super.setForeground(Color.yellow);
                super.setBackground(SystemColor.textHighlight);
            }
            else {
                super.setForeground(Color.blue);
                super.setBackground(table.getBackground());
            }
            setFont(table.getFont());

            if (hasFocus)
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            else
                setBorder(DefaultTableCellRenderer.noFocusBorder);

            Color bg = getBackground();
            // The cell is opaque only when its background differs from an opaque table's
            // background; otherwise the table paints behind it.
            setOpaque(!(bg != null && bg.equals(table.getBackground()) && table.isOpaque()));
            return this;
        }
    }

    /**
     * Renders "..." styled like the table header. The constructor reads the header of
     * pane.m_tblDocuments, so it can only be built after initialize has created the table.
     */
    static class URLCellRenderer extends DefaultTableCellRenderer {

        private final WADocumentPane pane;

        public URLCellRenderer(WADocumentPane pane) {
            this.pane = pane;
            setOpaque(true);
            setHorizontalAlignment(JLabel.CENTER);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));

            JTableHeader th = pane.m_tblDocuments.getTableHeader();
            setForeground(th.getForeground());
            setBackground(th.getBackground());
            setFont(th.getFont());
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
            setText("...");

            setFont(table.getFont());
            Color bg = getBackground();
            setOpaque(!(bg != null && bg.equals(table.getBackground()) && table.isOpaque()));

            return this;
        }
    }
}
