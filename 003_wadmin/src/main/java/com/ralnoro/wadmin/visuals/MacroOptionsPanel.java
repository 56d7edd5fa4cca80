package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.JOptionPane;

/**
 * Panel for entering macro options metadata, in particular name/value pairs.
 * <p>
 */
public class MacroOptionsPanel extends WAPanel {

  protected Prototype m_oPrototype = null;
  protected WAWizardDialog m_wzdParent = null;
  protected MacroOptionsModel m_mdlProperties;
  protected MdObjectStore m_parentStore;
  protected PropertyType m_propertyType = null;
  protected MdObjectStore m_objectStore;

  protected WsTable m_tblProperties;
  protected JScrollPane m_scrColumns;
  protected JButton m_btnNew;
  protected JButton m_btnEdit;
  protected JButton m_btnDelete;
  protected JPanel m_pnlButtons;
  protected WsAbstractAction m_actNew;
  protected WsAbstractAction m_actEdit;
  protected WsAbstractAction m_actDelete;
  protected boolean m_bShowButtons;

  /**
   * Constructor
   */
  public MacroOptionsPanel(WAWizardDialog wizard) {
    this(wizard, true);
  }

  /**
   * Constructor
   */
  public MacroOptionsPanel(WAWizardDialog wizard, boolean bShowButtons) {
    m_wzdParent = wizard;
    // The wizard must hold the prototype under "PROTOTYPE" before this panel is built. It is read
    // only once, here.
    m_oPrototype = (Prototype) m_wzdParent.getWizardData("PROTOTYPE");
    m_bShowButtons = bShowButtons;
    initialize();
    setHelpTopic("tg_options");
  }

  /**
   * Constructor
   */
  public MacroOptionsPanel(Prototype prototype) {
    this(prototype, true);
  }

  /**
   * Constructor
   */
  public MacroOptionsPanel(Prototype prototype, boolean bShowButtons) {
    m_oPrototype = prototype;
    m_bShowButtons = bShowButtons;
    initialize();
    setHelpTopic("tg_options");
  }

  /**
   * Method to initialize the component
   */
  protected void initialize() {

    // The actions must exist before the table and buttons are built, because the key bindings and
    // buttons refer to them.
    createActions();

    m_mdlProperties = new MacroOptionsModel(m_oPrototype);
    m_tblProperties = new WsTable(m_mdlProperties);
    m_tblProperties.setToolTipText(bundle.getString("MacroOptionsPanel.Table.ToolTip.txt"));
    m_tblProperties.setRowsReorderable(false);
    m_tblProperties.setRowHoldingEnabled(false);
    m_tblProperties.setColumnHoldingEnabled(false);
    m_tblProperties.setColumnHeaderVisible(true);
    m_tblProperties.setColumnHeaderPopupMenuEnabled(false);
    m_tblProperties.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // Replaced by setWAUndoManager when a different undo manager is assigned, so table edits stay
    // undoable in the same place as the rest of the panel.
    m_tblProperties.setUndoManager(waum);

    // listener for popup menu
    m_tblProperties.setTablePopupMenuRequestListener(new cTablePopupMenuRequestListener());
    m_tblProperties.setViewportPopupMenuRequestListener(new cTablePopupMenuRequestListener());

    // register listeners to update the actions
    m_tblProperties.getSelectionModel().addListSelectionListener(createTableSelectionListener());
    // Any model change marks the panel dirty, but only while it is listening for changes.
    m_mdlProperties.addTableModelListener(createTableModelListener());

    // delete key support
    m_tblProperties.getActionMap().put(m_actDelete, m_actDelete);
    m_tblProperties.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
        m_actDelete);

    createButtonsPanel();

    layoutWidgets();

  }

  /**
   * Method to set the undom manager
   */
  public void setWAUndoManager(WAUndoManager undom) {
    super.setWAUndoManager(undom);
    m_tblProperties.setUndoManager(undom);
  }

  /**
   * Method to initialize the buttons
   */
  protected void createButtonsPanel() {

    // creates a column of buttons
    m_btnNew = createTextButton(m_actNew);
    m_btnEdit = createTextButton(m_actEdit);
    m_btnDelete = createTextButton(m_actDelete);

    // set up the main panel
    JPanel pnlInner = new JPanel(new WsButtonsLayout());
    pnlInner.add(m_btnNew);
    pnlInner.add(m_btnEdit);
    pnlInner.add(m_btnDelete);
    m_pnlButtons = new JPanel(new BorderLayout(10, 0));
    m_pnlButtons.add(pnlInner, BorderLayout.EAST);

  }

  /**
   * Method to create a text button
   */
  protected JButton createTextButton(WsAbstractAction action) {
    JButton tempButton = new JButton(action);
    // Text buttons show only the action's text, never its icon.
    tempButton.setIcon(null);
    return tempButton;
  }

  /**
   * Method to create a tool button
   */
  protected JButton createToolButton(WsAbstractAction action) {
    JButton btnTool = new JButton(action);
    btnTool.setText(null);
    Insets ins = btnTool.getMargin();
    // Icon-only buttons get horizontal margins equal to the vertical ones, so the padding is even
    // on all sides.
    ins.left = ins.top;
    ins.right = ins.bottom;
    btnTool.setMargin(ins);
    return btnTool;
  }

  /**
   * Method to layout the widgets
   */
  protected void layoutWidgets() {

    m_scrColumns = new JScrollPane(m_tblProperties);

    setLayout(new BorderLayout(0, 5));
    add(m_scrColumns, BorderLayout.CENTER);
    if (m_bShowButtons) {
      add(m_pnlButtons, BorderLayout.SOUTH);
    }
  }

  /**
   * Method to set the rables metadata prototype
   */
  public void setMetadataTable(Prototype prototype) {
    m_oPrototype = prototype;
  }

  /**
   * Method to set the string which represents the property type
   */
  public void setPropertyTypeString(PropertyType oPropertyType) {
    m_propertyType = oPropertyType;
  }

  /**
   * Method to get the metadata prototype
   */
  public Prototype getMetaPrototype() {
    return m_oPrototype;
  }

  /**
   * Method telling the caller the data contained in the panel is valid
   */
  public boolean validateData() {
    // first, make sure we stop editing anything that is currently running.
    if (!m_tblProperties.stopCellEditing()) {
      // An editor that refuses to stop (for example, on an invalid value) blocks validation.
      return false;
    }

    // the data itself is assumed to be valid
    return true;
  }

  /**
   * Method to place the data in the panel's objects
   */
  public void moveDataToView() throws MdException {

    // because we are updating the table, we don't need it to set the flag
    setListeningForChanges(false);

    // just call the model
    m_mdlProperties.moveDataToModel();
    // The first cell is selected so the edit and delete actions start enabled when there are rows.
    if (m_mdlProperties.getRowCount() > 0) {
      m_tblProperties.selectCell(0, 0);
    }
    updateActions();
    // Listening is turned back on only after the reload, so loading data never marks the panel
    // dirty.
    setListeningForChanges(true);

  }

  /**
   * Method to populate the store
   */
  public void populateStore() throws MdException {

    // just call the model
    m_mdlProperties.populateStore();

  }

  /**
   * Method to move the view data to the stored data
   */
  public void moveDataToStore() throws MdException {

    // Without edits the entity and store are left untouched.
    if (!hasDataChanged()) {
      return;
    }

    // just call the model
    m_mdlProperties.moveDataToStore();
    // Cleared so a second call does nothing until the table changes again.
    setDataChanged(false);

  }

  /**
   * Method to set the owning store for this panel
   */
  public void setOwningStore(MdObjectStore parentStore) {
    m_objectStore = parentStore;
  }

  /**
   * get the entity properties.
   */
  public ArrayList getAttributeDescriptorsList() {
    return (m_mdlProperties.getAttributeDescriptorsList());
  }

  /**
   * Moves the view data to the store, or populates the store and moves its
   * data to the view.
   */
  public boolean doDataExchange(boolean moveToStore) throws MdException {
    if (moveToStore) {
      moveDataToStore();
    } else {
      // The store is populated before the view is filled, so the prototype's properties are loaded
      // when the model reads them.
      populateStore();
      moveDataToView();
    }

    // Always true; failures surface as MdException.
    return true;

  }

  /**
   * Method to update any LAF or language specta of the ui components
   */
  public void updateWorkspaceUIComponents(boolean isEditable) {
    super.updateWorkspaceUIComponents(isEditable);
    // Edit is not switched off here. In read-only mode it still opens the dialog for viewing.
    m_actNew.setActive(isEditable);
    m_actDelete.setActive(isEditable);
  }

  /**
   * Method to create a new row in the table. The row will come after the last selected row. If
   * there is no last selected row, it will appear at the end.
   *
   * @param defaultValue - the default value to put in the row
   */
  protected void createNewRow(AttributeDescriptorInterface defaultValue) {

    List lstEntry = buildRowFromAttribute(defaultValue);
    // The insert goes through the table's undo support, and the model listener marks the panel
    // dirty.
    m_tblProperties.undoableInsertRowAfterLastSelectedRow(lstEntry);
  }

  /**
   * Method to edit an existing row in the table
   *
   * @param row location of row to edit
   * @param value - the new value to set the row to
   */
  protected void editRow(int row, AttributeDescriptorInterface value) {

    List lstEntry = buildRowFromAttribute(value);
    m_tblProperties.undoableSetRowValues(row, lstEntry);
  }

  /**
   * Method to build a table row from an attribute descriptor
   */
  protected List buildRowFromAttribute(AttributeDescriptorInterface value) {

    List lstRow = new ArrayList();
    String name = value.getLabel(Locale.getDefault());
    // The descriptor name must start with the option prefix; a shorter name throws.
    String sasname = value.getName().substring(MacroOptionsModel.ATTRIBUTE_OPTION_PREFIX.length());

    lstRow.add(name);
    lstRow.add(sasname);
    lstRow.add(value);

    return lstRow;
  }

  /**
   * Method to create the table selection listener
   *
   * @return the table selection listener
   */
  protected ListSelectionListener createTableSelectionListener() {
    return new cTableSelectionListener();
  }

  /**
   * Method to create the table model listener
   *
   * @return the table model listener
   */
  protected TableModelListener createTableModelListener() {
    return new cTableModelListener();
  }

  protected void createActions() {
    m_actNew = createNewAction();
    m_actEdit = createEditAction();
    m_actDelete = createDeleteAction();
  }

  /**
   * Method to update the state of the actions.
   */
  protected void updateActions() {
    /*
     * enable button and the action throughout the common parent as well as at the Main frame level
     * since an action can either be 'EXECUTED' from a enabled component or from an ACCELERATOR Key
     * pressed at a field having the 'FOCUS'.
     */
    int numSelectedRows[] = m_tblProperties.getSelectedRowsFromSelectedCells();
    boolean allowCreate = isEditable();
    // Edit needs exactly one selected row whether or not the panel is editable, so options can be
    // viewed read-only. New and Delete need an editable panel.
    boolean rowsAreSelected = numSelectedRows.length > 0;
    boolean singleRowSelected = numSelectedRows.length == 1;

    m_actNew.setEnabled(allowCreate);
    m_actEdit.setEnabled(singleRowSelected);
    m_actDelete.setEnabled(allowCreate && rowsAreSelected);
  }

  protected WsAbstractAction createNewAction() {
    return new cNewAction(this);
  }

  protected WsAbstractAction createEditAction() {
    return new cEditAction(this);
  }

  protected WsAbstractAction createDeleteAction() {
    return new cDeleteAction(this);
  }

  protected cEditOptionDialog createOptionDialog(String name, AttributeDescriptor attribute) {
    return new cEditOptionDialog(this, name, attribute);
  }

  // Inner classes - listeners
  protected class cTableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      updateActions();

    }
  }

  protected class cTableModelListener implements TableModelListener {
    public void tableChanged(TableModelEvent e) {

      // Ignored while moveDataToView is loading rows.
      if (isListeningForChanges()) {
        setDataChanged(true);
      }
    }
  }

  protected static class cNewAction extends WsAbstractAction {

    private final MacroOptionsPanel owner;

    public cNewAction(MacroOptionsPanel owner) {
      super(bundle, "MacroOptionsWizard.New", true);
      this.owner = owner;
      setMenuSupportId("new");
    }

    public void actionPerformed(ActionEvent e) {
      // call the dialog to get the data

      cEditOptionDialog dialog = owner.createOptionDialog((String) owner.m_mdlProperties
          .createDefaultRowValues().get(0), null);

      // The dialog is modal, so this returns only after it is closed.
      AttributeDescriptorInterface descriptor = dialog.showAndReturnAttributeDescriptor();
      // Only OK adds a row; any other value leaves the table unchanged.
      if (dialog.getReturnValue() == WAStandardDialog.OK) {

        owner.createNewRow(descriptor);
      }

    }
  }

  protected static class cEditAction extends WsAbstractAction {

    private final MacroOptionsPanel owner;

    public cEditAction(MacroOptionsPanel owner) {
      super(bundle, "MacroOptionsWizard.Edit", false);
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
      // Only the first selected row is used; the action is enabled only when a single row is
      // selected.
      int nSelectedRows[] = owner.m_tblProperties.getSelectedRowsFromSelectedCells();

      cEditOptionDialog dialog = owner.createOptionDialog((String) owner.m_mdlProperties
          .getValueAt(nSelectedRows[0], MacroOptionsModel.NAME_COL),
          (AttributeDescriptor) owner.m_mdlProperties.getValueAt(nSelectedRows[0],
              MacroOptionsModel.ACTUAL_COL));

      dialog.setEditable(owner.isEditable());

      AttributeDescriptorInterface descriptor = dialog.showAndReturnAttributeDescriptor();
      // In read-only mode the dialog is only for viewing, and the row is not replaced.
      if (owner.isEditable() && dialog.getReturnValue() == WAStandardDialog.OK) {
        owner.editRow(nSelectedRows[0], descriptor);
      }
      // The selection is put back on the edited row after its values are replaced.
      owner.m_tblProperties.selectRow(nSelectedRows[0]);
    }
  }

  protected static class cDeleteAction extends WsAbstractAction {

    private final MacroOptionsPanel owner;

    public cDeleteAction(MacroOptionsPanel owner) {
      super(bundle, "MacroOptionsWizard.Delete", true);
      this.owner = owner;
      setMenuSupportId("delete");
    }

    public void actionPerformed(ActionEvent e) {

      int numRowsToDelete[] = owner.m_tblProperties.getSelectedRows();
      int iConfirm = MessageUtil
          .displayMessage(bundle.getString("MacroOptionsPanel.Delete.Warning.txt"),
              JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

      // Any answer other than 0 cancels, and neither metadata nor rows are touched.
      if (iConfirm != 0) {
        // the confirm was negative, so we will return without deleting
        return;
      }
      // now we delete out of the metadata
      for (int i = 0; i < numRowsToDelete.length; i++) {
        // Metadata is removed while the rows are still in place, because deleteRowMetadata looks
        // up each row by its index.
        owner.m_mdlProperties.deleteRowMetadata(numRowsToDelete[i]);
      }
      // now we just delete these from the model
      owner.m_tblProperties.undoableDeleteSelectedRows();

    }
  }

  protected static class cEditOptionDialog extends WAStandardDialog {
    // Contains the Edit form
    protected MacroOptionsEditPanel m_pnlMain;
    private final MacroOptionsPanel owner;

    /**
     * Edit definition dialog.
     */
    public cEditOptionDialog(MacroOptionsPanel owner, String libraryext) {
      this(owner, libraryext, null);
    }

    /**
     * Edit definition dialog.
     */
    public cEditOptionDialog(MacroOptionsPanel owner, String libraryext,
        AttributeDescriptor attribute) {
      // The dialog is modal and owned by the workspace frame.
      super(Workspace.getWorkspace(), true);
      this.owner = owner;
      // A null attribute means a new option is being created.
      if (attribute == null) {
        this.setTitle(bundle.getString("MacroOptionsPanel.cEditOptionDialog.TitleCreate.txt"));
      } else {
        this.setTitle(bundle.getString("MacroOptionsPanel.cEditOptionDialog.TitleEdit.txt"));
      }
      // Init Main panel
      m_pnlMain = new MacroOptionsEditPanel(owner.m_oPrototype, libraryext, attribute);
      m_pnlMain.setBorder(WsUIUtilities.createTitledBorder(bundle
          .getString("MacroOptionsEditPanel.PanelTitle.txt")));
      this.setMainPanel(m_pnlMain);
    }

    /**
     * Show dialog and return inner panel attribute descriptor.
     */
    public AttributeDescriptorInterface showAndReturnAttributeDescriptor() {
      super.show();
      // The panel's descriptor is returned however the dialog was closed, so callers must check
      // the return value.
      return m_pnlMain.getAttributeDescriptor();
    }
  }

  public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
    public cTablePopupMenuRequestListener() {

    }

    /**
     * All three actions are always listed. Menu items built from actions follow their enabled
     * state, so unavailable ones appear disabled.
     */
    public void popupMenuRequested(MouseEvent e) {
      // return a popup menu
      JPopupMenu menu = new JPopupMenu();
      menu.add(new JMenuItem(m_actNew));
      menu.add(new JMenuItem(m_actEdit));
      menu.add(new JMenuItem(m_actDelete));

      // show the menu
      menu.show((Component) e.getSource(), e.getX(), e.getY());
    }
  }

  // resources
  private static WAdminResource bundle = new WAdminResource(MacroOptionsPanel.class);
}
