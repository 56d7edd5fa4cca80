/*
 * Shows and edits a table of code conditions, where each row ties a code condition name to an
 * action property and the Event metadata object that holds it. The constructor builds a
 * CodeConditionTableModel from the metadata and list, then wires the table, listeners and the New,
 * Delete and Action Options actions. moveDataToView fills the model with change tracking off,
 * edits fire model events that mark the tab dirty, validateData checks action options, and
 * moveDataToStore writes the rows back. The buttons and the popup menus share the same three
 * actions, so updateActions enables or disables all of them together whenever the selection
 * changes.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.JOptionPane;

public class CodeConditionPropertyTab extends WAPropertyTab
{

    /**
     * Shared by all instances and filled in the static initializer; the nested action classes read
     * it in their super constructors.
     */
    private static WAdminResource bundle;
    protected CodeConditionTableModel m_mdlCodeConditions;
    protected MdObjectStore m_parentStore;
    protected PropertyType m_propertyType;
    protected MdObjectStore m_objectStore;
    protected CMetadata m_Metadata;
    protected MdObjectFactory m_factory;
    protected WsTable m_tblCodeConditions;
    protected JScrollPane m_scrCodeConditions;
    protected JButton m_btnNew;
    protected JButton m_btnDelete;
    protected JButton m_btnActionOptions;
    protected JPanel m_pnlButtons;
    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actActionOptions;
    /**
     * Decides whether layoutWidgets adds the button panel; the panel is built either way.
     */
    protected boolean m_bShowButtons;

    public CodeConditionPropertyTab(CMetadata cmetadata, List list)
    {
		// Shows the button row by default.
		this(cmetadata, list, true);
    }

    public CodeConditionPropertyTab(CMetadata cmetadata, List list, boolean flag)
    {
        super();
        m_propertyType = null;
		m_Metadata = cmetadata;
		// The model is created before initialize because the table, listeners and actions all
		// attach to it.
		m_mdlCodeConditions = new CodeConditionTableModel(cmetadata, list);
		m_bShowButtons = flag;
		initialize();
		layoutWidgets();
    }

    protected void initialize()
    {
		// Actions must exist first: the Delete key binding and the button panel created later in
		// this method both use them.
		createActions();
		m_tblCodeConditions = new cPopUpOnColumnTable(this, m_mdlCodeConditions);
		m_tblCodeConditions.setToolTipText(bundle.getString("CodeConditionPropertyTab.Table.ToolTip.txt"));
		m_tblCodeConditions.setRowsReorderable(false);
		m_tblCodeConditions.setRowHoldingEnabled(false);
		m_tblCodeConditions.setColumnsReorderable(false);
		m_tblCodeConditions.setColumnHoldingEnabled(false);
		m_tblCodeConditions.setAutoResizeMode(WsTable.AUTO_RESIZE_ALL_COLUMNS);
		m_tblCodeConditions.setUndoManager(waum);
		// Selection changes drive updateActions, and model changes drive the dirty flag and the
		// action reset in cTableModelListener.
		m_tblCodeConditions.getSelectionModel().addListSelectionListener(createTableSelectionListener());
		m_mdlCodeConditions.addTableModelListener(createTableModelListener());
		m_tblCodeConditions.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
		m_tblCodeConditions.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
		m_tblCodeConditions.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
		m_tblCodeConditions.getActionMap().put(m_actDelete, m_actDelete);
		// The Delete key with no modifiers is bound to the delete action through the action map
		// above.
		m_tblCodeConditions.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
		m_scrCodeConditions = new JScrollPane(m_tblCodeConditions);
		setHelpProduct("wdb");
		setHelpTopic("status_handling_tab");
		createButtonsPanel();
    }

    protected void createButtonsPanel()
    {
		m_btnNew = WsUIUtilities.createTextButton(m_actNew);
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		m_btnActionOptions = WsUIUtilities.createTextButton(m_actActionOptions);
		JPanel jpanel = new JPanel(new WsButtonsLayout());
		jpanel.add(m_btnNew);
		jpanel.add(m_btnDelete);
		jpanel.add(m_btnActionOptions);
		m_pnlButtons = new JPanel(new BorderLayout(10, 0));
		// The buttons sit in an inner panel placed East, so they line up on the right edge of the
		// tab.
		m_pnlButtons.add(jpanel, "East");
    }

    protected void layoutWidgets()
    {
		setLayout(new BorderLayout(0, 5));
		add(m_scrCodeConditions, "Center");
		if(m_bShowButtons)
		    add(m_pnlButtons, "South");
    }
    
    public boolean validateData()
    {
		// An open cell edit is committed first so the check sees its value; if the editor rejects
		// the value, validation fails without a message.
		if(!m_tblCodeConditions.stopCellEditing())
		    return false;
		int rowCount = m_tblCodeConditions.getRowCount();
		for(int i = 0; i < rowCount; i++)
		    try
		    {
				Property property = (Property)m_mdlCodeConditions.getValueAt(i, CodeConditionTableModel.PROPERTY_COL);
				List vector = property.getProperties();
				// A row whose action defaults to "Event" must carry at least one option, and no
				// option may have an empty default value; the first offending row stops the check
				// with one error dialog.
				if(property.getDefaultValue().equals("Event") && vector.size() == 0)
				{
				    MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.MissingOptionsMessage.txt"), bundle.getString("CodeConditionPropertyTab.MissingOptionsTitle.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
				    return false;
				}
				for(int j = 0; j < vector.size(); j++)
				    if(((Property)vector.get(j)).getDefaultValue().equals(""))
				    {
						MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.MissingOptionsMessage.txt"), bundle.getString("CodeConditionPropertyTab.MissingOptionsTitle.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
						return false;
				    }
    
		    }
		    catch(MdException mdexception)
		    {
		    	// A metadata read failure also fails validation, so a broken row is never written
		    	// to the store.
		    	MessageUtil.displayMetadataExceptionMessage(mdexception, "Reading");
		    	return false;
		    }
    
		return true;
    }
    
    public void setEditable(boolean flag)
    {
		super.setEditable(flag);
		m_tblCodeConditions.setEditable(flag);
		m_actNew.setEnabled(flag);
		// Delete needs an editable tab and at least one selected row.
		m_actDelete.setEnabled(flag && m_tblCodeConditions.getSelectedRows().length > 0);
		int ai[] = m_tblCodeConditions.getSelectedRowsFromSelectedCells();
		boolean noAction = false;
		boolean hasOptions = false;
		if(ai.length > 0)
		{
		    String s = (String)m_mdlCodeConditions.getValueAt(ai[0], CodeConditionTableModel.ACTION_COL);
		    // An action cell that reads "None" or is empty counts as no action, so there are no
		    // options to edit.
		    if(s.equals("None") || s.equals(""))
			noAction = true;
		    try
		    {
				Property property = (Property)m_mdlCodeConditions.getValueAt(ai[0], CodeConditionTableModel.PROPERTY_COL);
				if(property != null && !property.getProperties().isEmpty())
				    hasOptions = true;
		    }
		    catch(MdException mdexception) { }
		} else
		{
		    noAction = true;
		}
		// Action Options is enabled only for exactly one selected row whose action is set and has
		// sub-properties.
		m_actActionOptions.setEnabled(flag && m_tblCodeConditions.getSelectedRows().length == 1 && !noAction && hasOptions);
    }
    
    public void populateStore()
		throws MdException
    {
		m_mdlCodeConditions.populateStore();
		// The object factory is cached only after the model has filled its store.
		m_factory = Workspace.getWorkspace().getMdObjectFactory();
    }

    public void moveDataToView()
	throws MdException
    {
		// Change listening is off while the model is reloaded, so cTableModelListener does not
		// mark freshly loaded data as changed.
		setListeningForChanges(false);
		try
		{
		    m_mdlCodeConditions.moveDataToModel();
		    if(m_mdlCodeConditions.getRowCount() > 0)
			m_tblCodeConditions.selectCell(0, 0);
		}
		finally
		{
		    // The finally block turns listening back on even when loading throws, or later edits
		    // would never mark the tab dirty.
		    setListeningForChanges(true);
		}
    }
    
    public void moveDataToStore()
	throws MdException
    {
		m_mdlCodeConditions.moveDataToStore();
		// The dirty flag is cleared only after a successful write; if moveDataToStore throws, the
		// tab stays marked as changed.
		setDataChanged(false);
    }
    
    public void setOwningStore(MdObjectStore mdobjectstore)
    {
		m_objectStore = mdobjectstore;
    }
    
    public List getCodeConditionsList()
    {
		return m_mdlCodeConditions.getCodeConditionsList();
    }
    
    public void updateWorkspaceUIComponents(boolean flag)
    {
		super.updateWorkspaceUIComponents(flag);
		m_actNew.setActive(flag);
		m_actDelete.setActive(flag);
		m_actActionOptions.setActive(flag);
    }

    protected void createNewRow()
    {
		// With no default code condition there is nothing to put in a new row, so the user gets an
		// error and no row is inserted.
		if(m_mdlCodeConditions.m_DefaultCodeConditions.isEmpty())
		{
		    MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.Error.txt"), JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// The row is inserted first and is then filled through setValueAt at the row index read
		// from the selection on the next lines.
		m_tblCodeConditions.undoableInsertNewRowAfterLastSelectedRow();
		List vector = m_mdlCodeConditions.m_vCodeConditions;
		boolean flag = false;
		Event event = null;
		int i = m_tblCodeConditions.getSelectedRowsFromSelectedCells()[0];
		// A new row always starts with the first default code condition, its matching property,
		// and a new action built from the None action.
		Property property = (Property)m_mdlCodeConditions.m_CodeConditionProperties.get(0);
		String s = (String)m_mdlCodeConditions.m_DefaultCodeConditions.get(0);
		Property property1 = null;
		try
		{
		    Property property2 = m_mdlCodeConditions.m_NoneAction;
		    property1 = m_mdlCodeConditions.createActionProperty(property2);
		    // Looks for an existing Event with the default name; for example, if an earlier row
		    // already created the Event for that name, the new action is added to it instead of
		    // making a second Event.
		    for(int j = 0; j < vector.size(); j++)
		    {
				if(!s.equals(((Event)vector.get(j)).getName()))
				    continue;
				flag = true;
				event = (Event)vector.get(j);
				break;
		    }
    
		    if(!flag)
		    {
				// With no matching Event, a new one is built whose role comes from the first
				// code-condition property, with a property set that holds the new action; it is
				// added to both the triggered-events list and the code-conditions list.
				event = (Event)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), s, "Event", m_Metadata.getRepositoryID());
				event.setDesc("CodeCondition");
				event.setEventRole(property.getDefaultValue());
				event.setCondition(m_mdlCodeConditions.getEventCondition(event));
				PropertySet propertyset = (PropertySet)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), bundle.getString("CodeConditionPropertyTab.PropertySetName.notrans"), "PropertySet", event.getRepositoryID());
				propertyset.setSetRole(bundle.getString("CodeConditionPropertyTab.PropertySetRole.notrans"));
				propertyset.setOwningObject(event);
				propertyset.getSetProperties().add(property1);
				m_mdlCodeConditions.m_alTriggeredEvents.add(event);
				m_mdlCodeConditions.m_vCodeConditions.add(event);
		    } else
		    {
				AssociationList associationlist = event.getPropertySets();
				// The new action goes into every property set named "True Actions"; the loop does
				// not stop at the first match.
				for(int k = 0; k < associationlist.size(); k++)
				{
				    PropertySet propertyset1 = (PropertySet)associationlist.get(k);
				    if(propertyset1.getName().equals("True Actions"))
				    {
					propertyset1.getSetProperties().add(property1);
				    }
				}
    
		    }
		}
		catch(MdException mdexception)
		{
		    MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
		    // On a metadata failure the selected rows are deleted again through the undoable path,
		    // and the method returns before any cells are set.
		    m_tblCodeConditions.undoableDeleteSelectedRows();
		    return;
		}
		// The hidden property and event cells are set before the visible action and code-condition
		// cells.
		m_mdlCodeConditions.setValueAt(property1, i, CodeConditionTableModel.PROPERTY_COL);
		m_mdlCodeConditions.setValueAt(event, i, CodeConditionTableModel.EVENT_COL);
		m_mdlCodeConditions.setValueAt(property1.getName(), i, CodeConditionTableModel.ACTION_COL);
		m_mdlCodeConditions.setValueAt(s, i, CodeConditionTableModel.CODECONDITION_COL);
    }

    protected ListSelectionListener createTableSelectionListener()
    {
		return new cTableSelectionListener();
    }
    
    protected TableModelListener createTableModelListener()
    {
		return new cTableModelListener();
    }
    
    protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener()
    {
		return new cRowHeaderPopupMenuRequestListener();
    }
    
    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener()
    {
		return new cTablePopupMenuRequestListener();
    }
    
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener()
    {
		return new cTablePopupMenuRequestListener();
    }
    
    protected void addSpaceIconToPopupMenu(JPopupMenu jpopupmenu)
    {
		// Every menu item without an icon gets the empty icon, so all items carry one and their
		// text stays aligned; separators and other non-item components are skipped.
		ImageIcon imageicon = bundle.getImageIcon("Common.EmptyIcon.image");
		int i = jpopupmenu.getComponentCount();
		for(int j = 0; j < i; j++)
		{
		    Component component = jpopupmenu.getComponent(j);
		    if(component instanceof JMenuItem)
		    {
		    	JMenuItem jmenuitem = (JMenuItem)component;
				if(jmenuitem.getIcon() == null)
				    jmenuitem.setIcon(imageicon);
		    }
		}
    
    }
    
    protected void createActions()
    {
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actActionOptions = createActionOptionsAction();
    }
    
    protected void updateActions()
    {
		// Unlike setEditable, this reads rows from the selected cells and compares the action with
		// the None action's own name rather than a fixed string.
		int ai[] = m_tblCodeConditions.getSelectedRowsFromSelectedCells();
		boolean flag = isEditable();
		boolean anySelected = ai.length > 0;
		boolean oneSelected = ai.length == 1;
		boolean canMoveUp = anySelected;
		boolean canMoveDown = anySelected;
		boolean noAction = false;
		boolean hasOptions = false;
		// Index of the last row; a selection at index 0 or at this index clears the matching move
		// flag.
		int i = m_tblCodeConditions.getRowCount() - 1;
		int j = ai.length;
		for(int k = 0; k < j; k++)
		{
		    if(ai[k] == 0)
				canMoveUp = false;
		    if(ai[k] == i)
				canMoveDown = false;
		}
    
		if(ai.length > 0)
		{
		    String s = (String)m_mdlCodeConditions.getValueAt(ai[0], CodeConditionTableModel.ACTION_COL);
		    // For example, with one selected row whose action has three options in an editable
		    // tab, noAction stays false, hasOptions becomes true, and Action Options is enabled.
		    if(s.equals(m_mdlCodeConditions.m_NoneAction.getName()) || s.equals(""))
			noAction = true;
		    try
		    {
				Property property = (Property)m_mdlCodeConditions.getValueAt(ai[0], CodeConditionTableModel.PROPERTY_COL);
				if(property != null && !property.getProperties().isEmpty())
				    hasOptions = true;
		    }
		    catch(MdException mdexception) { }
		} else
		{
		    noAction = true;
		}
		m_actNew.setEnabled(flag);
		m_actDelete.setEnabled(flag && anySelected);
		m_actActionOptions.setEnabled(flag && oneSelected && !noAction && hasOptions);
    }
    
    protected WsAbstractAction createNewAction()
    {
		return new cNewAction(this);
    }
    
    protected WsAbstractAction createDeleteAction()
    {
		return new cDeleteAction(this);
    }
    
    protected WsAbstractAction createActionOptionsAction()
    {
		return new cActionOptionsAction(this);
    }

    static 
    {
		// Runs once when the class loads, before any constructor, so initialize and the nested
		// actions can use the bundle.
		bundle = new WAdminResource(CodeConditionPropertyTab.class);
    }


	/**
	 * A table that opens the action options dialog as soon as an edit changes the value in column
	 * 1.
	 */
	protected static class cPopUpOnColumnTable extends WsTable
	{
	    private final CodeConditionPropertyTab owner;
	    
	    public void editingStopped(ChangeEvent changeevent)
	    {
			if(getCellEditor() != null)
			{
			    // The editing row and column are saved before super.editingStopped, because
			    // stopping the edit resets them in JTable.
			    int i = editingRow;
			    int j = editingColumn;
			    Object obj = getValueAt(i, j);
			    super.editingStopped(changeevent);
			    // Nothing happens unless the value actually changed; a new value in column 1 opens
			    // Action Options right away, so the options can be set for the newly chosen
			    // action.
			    if(!obj.equals(getValueAt(i, j)))
				{
				    if(j == 1)
						owner.m_actActionOptions.actionPerformed(new ActionEvent(this, 0, ""));
				    else
				    	removeEditor();
				}
			}
	    }

	    public cPopUpOnColumnTable(CodeConditionPropertyTab codeconditionpropertytab, WsAbstractTableModel wsabstracttablemodel)
	    {
	    	super(wsabstracttablemodel);
	    	owner = codeconditionpropertytab;
	    }
	}

    protected static class cActionOptionsAction extends WsAbstractAction
	{
	    private final CodeConditionPropertyTab owner;
	    
	    public void actionPerformed(ActionEvent actionevent)
	    {
			// If the open edit cannot be committed, the dialog is not shown.
			if(!owner.m_tblCodeConditions.stopCellEditing())
			    return;
			Workspace.getWorkspace().getMdObjectFactory();
			// The current row is a view index and is converted to the model index before reading
			// any cell.
			int i = owner.m_tblCodeConditions.convertRowIndexToModel(owner.m_tblCodeConditions.getCurrentRow());
			String s = (String)owner.m_mdlCodeConditions.getValueAt(i, CodeConditionTableModel.CODECONDITION_COL);
			Property property = (Property)owner.m_mdlCodeConditions.getValueAt(i, CodeConditionTableModel.PROPERTY_COL);
			String s1 = (String)owner.m_mdlCodeConditions.getValueAt(i, CodeConditionTableModel.ACTION_COL);
			Property property1 = owner.m_mdlCodeConditions.getDefinedAction(s1);
			// The row's property is rebuilt only when its property name differs from the one
			// defined for the chosen action name; the same Property object is kept and changed in
			// place.
			if(!property.getPropertyName().equals(property1.getPropertyName()))
			{
			    for(int j = 0; j < owner.m_mdlCodeConditions.m_Actions.size(); j++)
			    {
					Property property2 = (Property)owner.m_mdlCodeConditions.m_Actions.get(j);
					if(!property2.getName().equals(s1))
					    continue;
					try
					{
					    property.setPropertyName(property2.getPropertyName());
					    property.setDesc(property2.getDesc());
					    property.setDefaultValue(property2.getDefaultValue());
					    String s2 = property2.getPropertyRole();
					    // The template's role is copied only if it is non-empty and is not "INPUT"
					    // in any letter case; otherwise the row keeps its current role.
					    if(s2 != null && s2.compareTo("") != 0 && s2.toUpperCase().compareTo("INPUT") != 0)
						property.setPropertyRole(property2.getPropertyRole());
					    property.setUseValueOnly(property2.getUseValueOnly());
					    property.setOwningType(property2.getOwningType());
					    AssociationList associationlist = property2.getProperties();
					    // The old options are cleared, and each template option is copied into a
					    // new Property in the metadata store, so editing the row's options never
					    // changes the template.
					    property.getProperties().removeAllElements();
					    for(int k = 0; k < associationlist.size(); k++)
					    {
						Property property3 = (Property)property2.getProperties().get(k);
						Property property4 = (Property)MdObjectFactory.createComplexMetadataObject((MdObjectStore)owner.m_Metadata.getObjectStore(), property3.getPropertyName(), "Property", owner.m_Metadata.getRepositoryID());
						property4.setPropertyRole(property3.getPropertyRole());
						property4.setUseValueOnly(property3.getUseValueOnly());
						property4.setOwningType(property3.getOwningType());
						property4.setDesc(property3.getDesc());
						property4.setPropertyName(property3.getPropertyName());
						property.getProperties().add(property4);
					    }
    
					    // Only the first template whose name matches is used; a failure shows a
					    // message and also ends the search.
					    break;
					}
					catch(MdException mdexception)
					{
					    MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
					}
					break;
			    }
    
			}
			// The dialogs work on a new object store derived from the property's store; it is
			// disposed after the dialog code returns.
			MdObjectStore mdobjectstore = MdObjectFactory.createObjectStore((MdObjectStore)property.getObjectStore());
			mdobjectstore.setIsGotToServerForMetadata(true);
			// A "None" action shows no dialog, an "Event" action shows the event options panel,
			// and any other action shows the action options panel only when it has options.
			if(!property.getDefaultValue().equals("None"))
			{
			    if(property.getDefaultValue().equals("Event"))
			    {
				    EventOptionsPanel eventoptionspanel = new EventOptionsPanel(property);
				    eventoptionspanel.setStore(mdobjectstore);
				    String s3 = CodeConditionPropertyTab.bundle.getString("CodeConditionsPropertyTab.EventOptionsDialogTitle.txt");
				    WAStandardDialog wastandarddialog = new WAStandardDialog(Workspace.getWorkspace(), s3, true, eventoptionspanel);
				    wastandarddialog.setResizable(true);
				    wastandarddialog.show();
			    } else
			    {
				    boolean flag = true;
				    try
				    {
						if(property.getProperties().isEmpty())
						    flag = false;
				    }
				    catch(MdException mdexception1) { }
				    if(flag)
				    {
						ActionOptionsPanel actionoptionspanel = new ActionOptionsPanel(property, s);
						actionoptionspanel.setStore(mdobjectstore);
						String s4 = CodeConditionPropertyTab.bundle.getString("CodeConditionsPropertyTab.ActionOptionsDialogTitle.txt");
						WAStandardDialog wastandarddialog1 = new WAStandardDialog(Workspace.getWorkspace(), s4, true, actionoptionspanel);
						wastandarddialog1.setResizable(true);
						wastandarddialog1.setHelpProduct("wdb");
						wastandarddialog1.setHelpTopic("action_options_win");
						wastandarddialog1.show();
				    }
			    }
			}
			mdobjectstore.dispose();
			// Action states are refreshed afterwards, because the row's action and options may
			// have changed.
			owner.updateActions();
	    }

		public cActionOptionsAction(CodeConditionPropertyTab propertytab)
		{
		    super(CodeConditionPropertyTab.bundle, "CodeConditionPropertyTab.ActionOptions", true);
		    owner = propertytab;
		    setMenuSupportId("actionoptions");
		    setHidable(true);
		}
	}

	protected static class cDeleteAction extends WsAbstractAction
	{
	    private final CodeConditionPropertyTab owner;
	    
	    public void actionPerformed(ActionEvent actionevent)
	    {
			int ai[] = owner.m_tblCodeConditions.getSelectedRowsFromSelectedCells();
			// The metadata for each selected row is deleted while the row indices are still valid,
			// before the table rows are removed.
			for(int i = 0; i < ai.length; i++)
			    try
			    {
					owner.m_mdlCodeConditions.deleteRowMetadata(ai[i]);
			    }
			    catch(MdException mdexception)
			    {
			    	// A failure on one row is reported, and the loop still goes on to the
			    	// remaining rows.
			    	MessageUtil.displayMetadataExceptionMessage(mdexception, "Deleting");
			    }
    
			// The table rows are removed even if some metadata deletions failed.
			owner.m_tblCodeConditions.undoableDeleteSelectedRows();
	    }

		public cDeleteAction(CodeConditionPropertyTab propertytab)
		{
		    super(CodeConditionPropertyTab.bundle, "CodeConditionPropertyTab.Delete", true);
		    owner = propertytab;
		    setMenuSupportId("delete");
		}
	}

	protected static class cNewAction extends WsAbstractAction
	{
	    private final CodeConditionPropertyTab owner;
	    
	    public void actionPerformed(ActionEvent actionevent)
	    {
			owner.createNewRow();
	    }

		public cNewAction(CodeConditionPropertyTab propertytab)
		{
		    super(CodeConditionPropertyTab.bundle, "CodeConditionPropertyTab.New", true);
		    owner = propertytab;
		    setMenuSupportId("new");
		}
	}

    /**
     * Builds a new popup on each request for both the table body and the empty viewport; its items
     * are bound to the shared actions, so they show the current enabled states.
     */
    public class cTablePopupMenuRequestListener
		implements WsPopupMenuRequestListener
    {

		public void popupMenuRequested(MouseEvent mouseevent)
		{
		    JPopupMenu jpopupmenu = new JPopupMenu();
		    jpopupmenu.add(new JMenuItem(m_actNew));
		    jpopupmenu.add(new JMenuItem(m_actDelete));
		    jpopupmenu.addSeparator();
		    jpopupmenu.add(new JMenuItem(m_actActionOptions));
		    jpopupmenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
		}

	}

    public class cRowHeaderPopupMenuRequestListener
		implements WsPopupMenuRequestListener
    {

		public void popupMenuRequested(MouseEvent mouseevent)
		{
		    // Starts from the table's own row-header menu, pads its items with the empty icon, and
		    // adds a separator only when that menu already has entries.
		    JPopupMenu jpopupmenu = m_tblCodeConditions.createRowHeaderPopupMenu();
		    addSpaceIconToPopupMenu(jpopupmenu);
		    if(jpopupmenu.getComponentCount() != 0)
			jpopupmenu.addSeparator();
		    jpopupmenu.add(new JMenuItem(m_actNew));
		    jpopupmenu.add(new JMenuItem(m_actDelete));
		    jpopupmenu.addSeparator();
		    jpopupmenu.add(new JMenuItem(m_actActionOptions));
		    jpopupmenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
		}

	}

    protected class cTableModelListener
		implements TableModelListener
    {

		public void tableChanged(TableModelEvent tablemodelevent)
		{
		    // Any model change marks the tab dirty, except while moveDataToView has listening
		    // turned off.
		    if(isListeningForChanges())
				setDataChanged(true);
		    // Type 0 is TableModelEvent.UPDATE; inserts and deletes only set the dirty flag.
		    if(tablemodelevent.getType() == 0)
		    {
				int i = tablemodelevent.getFirstRow();
				int j = tablemodelevent.getColumn();
				switch(j)
				{
				default:
				    break;
		
				// When column 0 changes, the action in column 1 is kept if getActions still lists
				// it for the new value; otherwise the row is reset to a new copy of the None
				// action.
				case 0:
				    String s = (String)m_mdlCodeConditions.getValueAt(i, j);
				    String s1 = (String)m_mdlCodeConditions.getValueAt(i, j + 1);
				    String as[] = m_mdlCodeConditions.getActions(s);
				    for(int k = 0; k < as.length; k++)
					if(s1.equals(as[k]))
					    return;
		
				    Property property = m_mdlCodeConditions.m_NoneAction;
				    // A new Property is created instead of reusing m_NoneAction, so each row owns
				    // its own action object.
				    Property property1 = (Property)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), property.getName(), "Property", m_Metadata.getRepositoryID());
				    try
				    {
						property1.setPropertyName(property.getPropertyName());
						property1.setName(property.getName());
						property1.setDesc(property.getDesc());
						property1.setDefaultValue(property.getDefaultValue());
						String s2 = property.getPropertyRole();
						// The same role rule as in cActionOptionsAction: a null, empty or "INPUT"
						// role is not copied.
						if(s2 != null && s2.compareTo("") != 0 && s2.toUpperCase().compareTo("INPUT") != 0)
						    property1.setPropertyRole(property.getPropertyRole());
						property1.setUseValueOnly(property.getUseValueOnly());
						property1.setOwningType(property.getOwningType());
						// These setValueAt calls raise further update events for other columns,
						// which hit the default case and do nothing beyond the dirty flag.
						m_mdlCodeConditions.setValueAt(property1, i, CodeConditionTableModel.PROPERTY_COL);
						m_mdlCodeConditions.setValueAt(property1.getName(), i, CodeConditionTableModel.ACTION_COL);
				    }
				    catch(MdException mdexception)
				    {
					MessageUtil.displayMetadataExceptionMessage(mdexception, "Accessing");
				    }
				    break;
				}
				return;
		    } else
		    {
				return;
		    }
		}

	}

	protected class cTableSelectionListener
		implements ListSelectionListener
    {

		public void valueChanged(ListSelectionEvent listselectionevent)
		{
		    // Every selection change recomputes the enabled state of all three actions.
		    updateActions();
		}

	}

}
