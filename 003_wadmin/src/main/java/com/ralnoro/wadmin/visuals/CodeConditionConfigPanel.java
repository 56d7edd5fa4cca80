/*
 * Edits the status-handling metadata of the default repository in three linked tables: code
 * conditions, actions and condition-action combinations. Conditions and actions are Property
 * objects in one Group each, and every combination is a member Group of a main combo Group whose
 * first member is a condition and whose later members are actions. Loading goes populateStore,
 * then moveDataToView, and saving goes validateData, then moveDataToStore. The combo table offers
 * only names from the other two tables, and renames or deletions there are carried into the combo
 * rows. Per-action option names are held in a map by action name and written back as child
 * Properties.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CodeConditionConfigPanel extends WAPanel
{
	/**
	 * Supplies every label, message and action resource used here, including the nested classes,
	 * which reach it because it is static.
	 */
	private static WAdminResource bundle = new WAdminResource(CodeConditionConfigPanel.class);

	//	UI members
    protected cConditionTable m_tblCondition;
	protected cActionTable m_tblAction;
	/**
	 * A plain WsTable, unlike the other two, because combo cell edits need no follow-up in other
	 * tables.
	 */
	protected WsTable m_tblCombo;
    protected JButton m_btnNewCondition;
    protected JButton m_btnNewAction;
    protected JButton m_btnNewCombo;
    protected JButton m_btnDeleteCondition;
    protected JButton m_btnDeleteAction;
    protected JButton m_btnDeleteCombo;
    protected JButton m_btnActionOptions;
    
    //	Model members
    protected CodeConditionConfigTableModel m_mdlCondition;
	protected cActionTableModel m_mdlAction;
	protected cComboTableModel m_mdlCombo;
	protected cActNewCondition m_actNewCondition;
	protected cActDeleteCondition m_actDeleteCondition;
	protected cActNewAction m_actNewAction;
	protected cActDeleteAction m_actDeleteAction;
	protected cActActionOptions m_actActionOptions;
	protected cActNewCombo m_actNewCombo;
	protected cActDeleteCombo m_actDeleteCombo;
	/**
	 * Taken from the group passed to the constructor; the combo model and the action options write
	 * through it, and populateStore hands it to the condition and action models.
	 */
	protected MdObjectStore m_oObjectStore;
	
	//	Metadata group names and property roles
	protected static final String CONDITION_GROUP = "Code Conditions";
	/**
	 * Also checked in the combo model's delete pass to tell whether a combo group still begins
	 * with a condition.
	 */
	protected static final String CONDITION_ROLE = "codecondition";
	protected static final String ACTION_GROUP = "Actions";
	protected static final String ACTION_ROLE = "action";
	/**
	 * Name of the main group whose members are the per-condition combo groups.
	 */
	protected static final String COMBO_GROUP = "CodeActionCombos";
	
    /**
     * Only the store is kept from the given group; no data is read until populateStore and
     * moveDataToView run.
     */
    public CodeConditionConfigPanel(Group oEmailGroup)
    {
		m_oObjectStore = (MdObjectStore)oEmailGroup.getObjectStore();
	    initialize();
    }

	/**
	 * Returns the main combo group of the default repository, creating the default groups on first
	 * use, or null when none can be found or the metadata layer throws, in which case a message is
	 * shown instead.
	 */
	public static Group getMetadataObject() 
	{
		MdObjectStore oStore = MdObjectFactory.createObjectStore();
		String strCodeConditionsQuery = new StringBuffer()
			.append("<XMLSELECT Search=\"Group[@Name='")
			.append(COMBO_GROUP)
			.append("']\"/>")
			.toString();
		
		Group oGroup = null;
		
		try
		{
			// The search selects groups by name equal to COMBO_GROUP; only the first match is
			// used.
			List oConditionGroupList = MetadataUtil.getMetadataObjectsSubset(oStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), "Group", 8588, strCodeConditionsQuery);
			// A new repository has no status-handling groups yet; they are made on first use
			if (oConditionGroupList.isEmpty())
			{
				createDefaultGroups();
				oConditionGroupList = MetadataUtil.getMetadataObjectsSubset(oStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), "Group", 8588, strCodeConditionsQuery);
			}
			// Still empty after creation means the defaults could not be found again, so null is
			// returned.
			if(oConditionGroupList.size() > 0)
			{
				oGroup = (Group) oConditionGroupList.get(0);
			}
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		
		return oGroup;
	}

	/**
	 * Makes the status-handling groups of the default repository: the code
	 * conditions Successful, Warnings and Errors (their values are the event roles the steps'
	 * condition code is chosen by), the actions None, Abort and Write to Log, and the
	 * combinations CodeActionCombo1 to 3 offering every action for one condition each.
	 */
	static void createDefaultGroups()
	{
		// Each row is {name, default value}; addGroup uses the first element for the object and
		// property name and the second as the default value.
		String[][] conditions = { {"Successful", "Condition1"}, {"Warnings", "Condition2"}, {"Errors", "Condition3"} };
		// The None action uses the same localized text for its name and its value.
		String none = bundle.getString("CodeConditionPropertyTab.None.txt.notrans");
		String[][] actions = { {none, none}, {"Abort", "%abort cancel;"},
			{"Write to Log", "%put WARNING: The step ended with return code &syscc.;"} };
		MdObjectStore store = MdObjectFactory.createObjectStore();
		String repos = Workspace.getWorkspace().getDefaultRepositoryId();
		// The properties are added in array order, so index i below picks the i-th condition, for
		// example index 2 gives Errors.
		Group conditionGroup = addGroup(store, repos, CONDITION_GROUP, CONDITION_ROLE, conditions);
		Group actionGroup = addGroup(store, repos, ACTION_GROUP, ACTION_ROLE, actions);
		Group comboGroup = (Group) MdObjectFactory.createComplexMetadataObject(store, COMBO_GROUP, "Group", repos);
		for (int i = 0; i < conditions.length; i++)
		{
			// Names end in 1, 2, 3 so that getNextNumber can later parse the suffix after
			// CodeActionCombo and continue at 4.
			Group combo = (Group) MdObjectFactory.createComplexMetadataObject(store, cComboTableModel.COMBO_GROUP_NAME + (i + 1), "Group", repos);
			combo.setDesc(cComboTableModel.COMBO_GROUP_DESC + (i + 1));
			// The condition goes in first: the combo model reads member 0 as the condition and
			// members 1 and up as actions.
			combo.getMembers().add(conditionGroup.getProperties().get(i));
			combo.getMembers().addAll(actionGroup.getProperties());
			comboGroup.getMembers().add(combo);
		}
		// Nothing is committed until this call; the temporary store is then disposed, and
		// getMetadataObject queries its own store afresh.
		store.updatedMetadataAll();
		store.dispose();
	}

	/**
	 * Creates a named Group holding one Property per row of properties, each with the given role,
	 * appended in array order and not committed here.
	 */
	private static Group addGroup(MdObjectStore store, String repos, String name, String role, String[][] properties)
	{
		Group group = (Group) MdObjectFactory.createComplexMetadataObject(store, name, "Group", repos);
		for (int i = 0; i < properties.length; i++)
		{
			Property prop = (Property) MdObjectFactory.createComplexMetadataObject(store, properties[i][0], "Property", repos);
			prop.setPropertyName(properties[i][0]);
			prop.setPropertyRole(role);
			prop.setDefaultValue(properties[i][1]);
			group.getProperties().add(prop);
		}
		return group;
	}

    /**
     * Actions are built first because buttons, popup menus and Delete key bindings all share the
     * same action objects, so enabling one action updates every control bound to it.
     */
    protected void initialize()
    {
    //	Initialize the actions
    	m_actNewCondition = new cActNewCondition(this);
    	m_actDeleteCondition = new cActDeleteCondition(this);
    	m_actNewAction = new cActNewAction(this);
    	m_actDeleteAction = new cActDeleteAction(this);
    	m_actActionOptions = new cActActionOptions(this);
    	m_actNewCombo = new cActNewCombo(this);
    	m_actDeleteCombo = new cActDeleteCombo(this);
    	// Delete and Options start disabled until a selection exists; the selection listeners and
    	// setEditable turn them on later.
    	m_actDeleteCondition.setEnabled(false);
    	m_actDeleteAction.setEnabled(false);
    	m_actActionOptions.setEnabled(false);
    	m_actDeleteCombo.setEnabled(false);

    //	Create the models
		m_mdlCondition = new CodeConditionConfigTableModel(bundle.getString("CodeConditionConfigPanel.ConditionColumn.txt"), CONDITION_GROUP, CONDITION_ROLE);
		// The format string presumably shapes names for new rows; it is passed straight to the
		// model.
		m_mdlCondition.setColumnFormatString(bundle.getString("CodeConditionConfigPanel.NewConditionName.fmt.txt"));
		m_mdlCondition.addTableModelListener(new cConditionTableModelListener());
		m_mdlAction = new cActionTableModel(this, bundle.getString("CodeConditionConfigPanel.ActionColumn.txt"), ACTION_GROUP, ACTION_ROLE);
		m_mdlAction.setColumnFormatString(bundle.getString("CodeConditionConfigPanel.NewActionName.fmt.txt"));
		m_mdlAction.addTableModelListener(new cActionTableModelListener());
		// The combo model gets the panel so it can reach the shared store and look up condition
		// and action Property objects by name.
		m_mdlCombo = new cComboTableModel(this, COMBO_GROUP);
		m_mdlCombo.addTableModelListener(new cComboTableModelListener());

    //	Create the views
		m_tblCondition = new cConditionTable(this, m_mdlCondition);
        m_tblCondition.setRowsReorderable(false);
        m_tblCondition.setColumnsReorderable(false);
        m_tblCondition.setRowHoldingEnabled(false);
        m_tblCondition.setColumnHoldingEnabled(false);
        m_tblCondition.setColumnHidingEnabled(false);
        m_tblCondition.setAutoResizeMode(WsTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblCondition.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        m_tblCondition.setUndoManager(waum);
        // Single selection for the condition and action tables, since deleteCondition,
        // deleteAction and modifyActionOptions use only the first selected row.
        m_tblCondition.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_tblCondition.getSelectionModel().addListSelectionListener(new cConditionTableSelectionListener());
        // The action object itself is the action-map key, and the input map binds the Delete key
        // to that same key.
        m_tblCondition.getActionMap().put(m_actDeleteCondition, m_actDeleteCondition);
        m_tblCondition.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteCondition);
        m_tblCondition.setTablePopupMenuRequestListener(new cConditionTablePopupMenuRequestListener());
        m_tblCondition.setViewportPopupMenuRequestListener(new cConditionTablePopupMenuRequestListener());
        m_tblCondition.setOriginPopupMenuRequestListener(new cConditionTablePopupMenuRequestListener());
        m_tblCondition.setRowHeaderPopupMenuRequestListener(new cConditionTablePopupMenuRequestListener());
        m_tblCondition.setColumnHeaderPopupMenuRequestListener(new cConditionTableColumnHeaderPopupMenuRequestListener());

        m_tblAction = new cActionTable(this, m_mdlAction);
        m_tblAction.setRowsReorderable(false);
        m_tblAction.setColumnsReorderable(false);
        m_tblAction.setRowHoldingEnabled(false);
        m_tblAction.setColumnHoldingEnabled(false);
        m_tblAction.setColumnHidingEnabled(false);
        m_tblAction.setAutoResizeMode(WsTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblAction.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        m_tblAction.setUndoManager(waum);
        m_tblAction.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_tblAction.getSelectionModel().addListSelectionListener(new cActionTableSelectionListener());
        m_tblAction.getActionMap().put(m_actDeleteAction, m_actDeleteAction);
        m_tblAction.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteAction);
        m_tblAction.setTablePopupMenuRequestListener(new cActionTablePopupMenuRequestListener());
        m_tblAction.setViewportPopupMenuRequestListener(new cActionTablePopupMenuRequestListener());
        m_tblAction.setOriginPopupMenuRequestListener(new cActionTablePopupMenuRequestListener());
        m_tblAction.setRowHeaderPopupMenuRequestListener(new cActionTablePopupMenuRequestListener());
        m_tblAction.setColumnHeaderPopupMenuRequestListener(new cActionTableColumnHeaderPopupMenuRequestListener());

        // The combo table keeps the default selection mode, so several rows can be selected and
        // deleteCombo removes all of them.
        m_tblCombo = new WsTable(m_mdlCombo);
        m_tblCombo.setRowsReorderable(false);
        m_tblCombo.setColumnsReorderable(false);
        m_tblCombo.setRowHoldingEnabled(false);
        m_tblCombo.setColumnHoldingEnabled(false);
        m_tblCombo.setColumnHidingEnabled(false);
        m_tblCombo.setAutoResizeMode(WsTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblCombo.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        m_tblCombo.setUndoManager(waum);
        // Its column header and cells get their own popup listeners below, as the other two tables
        // do.
        m_tblCombo.getSelectionModel().addListSelectionListener(new cComboTableSelectionListener());
        m_tblCombo.getActionMap().put(m_actDeleteCombo, m_actDeleteCombo);
        m_tblCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteCombo);
        m_tblCombo.setTablePopupMenuRequestListener(new cComboTablePopupMenuRequestListener());
        m_tblCombo.setViewportPopupMenuRequestListener(new cComboTablePopupMenuRequestListener());
        m_tblCombo.setOriginPopupMenuRequestListener(new cComboTablePopupMenuRequestListener());
        m_tblCombo.setRowHeaderPopupMenuRequestListener(new cComboTablePopupMenuRequestListener());
        m_tblCombo.setColumnHeaderPopupMenuRequestListener(new cComboTableColumnHeaderPopupMenuRequestListener());

		//	Create the buttons
        m_btnNewCondition = WsUIUtilities.createTextButton(m_actNewCondition);
        m_btnDeleteCondition = WsUIUtilities.createTextButton(m_actDeleteCondition);
		m_btnNewAction = WsUIUtilities.createTextButton(m_actNewAction);
		m_btnDeleteAction = WsUIUtilities.createTextButton(m_actDeleteAction);
		m_btnActionOptions = WsUIUtilities.createTextButton(m_actActionOptions);
		m_btnNewCombo = WsUIUtilities.createTextButton(m_actNewCombo);
		m_btnDeleteCombo = WsUIUtilities.createTextButton(m_actDeleteCombo);
		
    //	Insert components into scroll panes
    	setHelpProduct("wdb");
    	setHelpTopic("config_status_win");
		JScrollPane scrlConditionPane = new JScrollPane(m_tblCondition);
        scrlConditionPane.setMinimumSize(new Dimension(200, 150));
        scrlConditionPane.setPreferredSize(new Dimension(250, 150));
        
        JScrollPane scrlActionPane = new JScrollPane(m_tblAction);
        scrlActionPane.setMinimumSize(new Dimension(200, 150));
        scrlActionPane.setPreferredSize(new Dimension(250, 150));
        
        JScrollPane scrlComboPane = new JScrollPane(m_tblCombo);
        scrlComboPane.setMinimumSize(new Dimension(400, 150));
        scrlComboPane.setPreferredSize(new Dimension(500, 150));
        
    //	Insert components into button panel
    	JPanel pnlConditionButtons = new JPanel(new WsButtonsLayout());
		JPanel pnlActionButtons = new JPanel(new WsButtonsLayout());
		JPanel pnlComboButtons = new JPanel(new WsButtonsLayout());

        pnlConditionButtons.add(m_btnNewCondition);
        pnlConditionButtons.add(m_btnDeleteCondition);
        
        pnlActionButtons.add(m_btnNewAction);
        pnlActionButtons.add(m_btnDeleteAction);
        pnlActionButtons.add(m_btnActionOptions);
        
        pnlComboButtons.add(m_btnNewCombo);
        pnlComboButtons.add(m_btnDeleteCombo);

    //	Insert components into panels
        JPanel pnlConditionTable = new JPanel(new BorderLayout(0, 5));
        JPanel pnlActionTable = new JPanel(new BorderLayout(0, 5));
        JPanel pnlComboTable = new JPanel(new BorderLayout(0, 5));
        
        pnlConditionTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundle.getString("CodeConditionConfigPanel.ConditionTable.Border.txt")), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        pnlActionTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundle.getString("CodeConditionConfigPanel.ActionTable.Border.txt")), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        pnlComboTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundle.getString("CodeConditionConfigPanel.ComboTable.Border.txt")), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        
        pnlConditionTable.add(scrlConditionPane, BorderLayout.CENTER);
        pnlConditionTable.add(pnlConditionButtons, BorderLayout.SOUTH);

        pnlActionTable.add(scrlActionPane, BorderLayout.CENTER);
        pnlActionTable.add(pnlActionButtons, BorderLayout.SOUTH);
        
        pnlComboTable.add(scrlComboPane, BorderLayout.CENTER);
        pnlComboTable.add(pnlComboButtons, BorderLayout.SOUTH);

    //	Add components to panel
        setLayout(new BorderLayout(5, 10));
        add(pnlConditionTable, BorderLayout.WEST);
        add(pnlActionTable, BorderLayout.EAST);
        add(pnlComboTable, BorderLayout.SOUTH);
    }

	/**
	 * Commits any open cell edit, condition table first; the first table whose editor refuses
	 * makes this return false, and later tables are then not stopped.
	 */
	public boolean validateData()
	{
		if (!m_tblCondition.stopCellEditing())
			return false;
		if (!m_tblAction.stopCellEditing())
			return false;
		if (!m_tblCombo.stopCellEditing())
			return false;
		return true;
	}

	/**
	 * Loads the metadata the three models read from; the wait cursor is reset in finally even when
	 * an MdException propagates to the caller.
	 */
	public void populateStore() throws MdException
	{
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// The condition and action models get the store before populating, while the combo
			// model uses the panel's store directly.
			m_mdlCondition.setStore(m_oObjectStore);
			m_mdlAction.setStore(m_oObjectStore);
			m_mdlCondition.populateStore();
			m_mdlAction.populateStore();
			m_mdlCombo.populateStore();
		}
		finally
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Change listening is off while the models are filled, so the model listeners neither mark the
	 * panel as changed nor refresh combo choices mid-load.
	 */
	public void moveDataToView()
	{
		setListeningForChanges(false);
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			m_mdlCondition.moveDataToModel();
			m_mdlAction.moveDataToModel();
			m_mdlCombo.moveDataToModel();
			// The combo choice lists are set after all three models are filled, so they hold the
			// loaded condition and action names.
			m_mdlCombo.setConditions(getConditions());
			m_mdlCombo.setActions(getActions());
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		finally
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setListeningForChanges(true);
		}
	}

	/**
	 * Combos are written last, since their new associations fetch condition and action Property
	 * objects by name from the other two models; an exception stops the remaining steps and is
	 * only shown as a message.
	 */
	public void moveDataToStore()
	{
		try
		{
			m_mdlCondition.moveDataToStore();
			m_mdlAction.moveDataToStore();
			// Runs only when both earlier writes succeeded.
			m_mdlCombo.moveDataToStore();
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
		}
	}

	/**
	 * Editable mode recomputes Delete and Options from the current selection through the update
	 * methods, which themselves act only while isEditable is true.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_tblCondition.setEditable(bEditable);
		m_tblAction.setEditable(bEditable);
		m_tblCombo.setEditable(bEditable);
		// The New actions follow editability here. The Delete and Options actions are
		// disabled while read-only and otherwise follow the current selection.
		m_actNewCondition.setEnabled(bEditable);
		m_actNewAction.setEnabled(bEditable);
		m_actNewCombo.setEnabled(bEditable);
		if(bEditable)
		{
			updateConditionActions();
			updateActionActions();
			updateComboActions();
		}
		else
		{
			m_actDeleteCondition.setEnabled(false);
			m_actDeleteAction.setEnabled(false);
			m_actActionOptions.setEnabled(false);
			m_actDeleteCombo.setEnabled(false);
		}
	}

	/**
	 * These names become the choices of the combo table's condition column, with the first one as
	 * its default.
	 */
	protected String[] getConditions()
	{
		return m_mdlCondition.getNameValues();
	}

	protected String[] getActions()
	{
		return m_mdlAction.getNameValues();
	}

	/**
	 * Looks up by display name, so the name must match a row of the condition model.
	 */
	protected Property getConditionObject(String strName)
	{
		return m_mdlCondition.getPropertyObject(strName);
	}

	protected Property getActionObject(String strName)
	{
		return m_mdlAction.getPropertyObject(strName);
	}

	protected void newCondition()
	{
		// Passes the row count minus one, so an empty table passes -1; the insert goes through the
		// table so it can be undone.
		m_tblCondition.undoableInsertNewRow(m_tblCondition.getRowCount() - 1);
	}

	/**
	 * Deletes the selected condition and, after confirmation, every combo row that names it, so no
	 * combo is left pointing at a missing condition.
	 */
	protected void deleteCondition()
	{
		int[] iaRows = m_tblCondition.getSelectedRowsFromSelectedCells();
		// Combo rows are matched by the selected row's name text, so a condition named Errors
		// removes each (Errors, action) row.
		int[] iaComboRows = m_mdlCombo.findRows(cComboTableModel.CONDITION_COLUMN, m_mdlCondition.getValueAt(iaRows[0], CodeConditionConfigTableModel.NAME_COLUMN));
		if(iaComboRows.length > 0)
		{
			// The prompt appears only when combos reference the condition. A reply of No cancels,
			// leaving both tables unchanged.
			if(MessageUtil.displayMessage(bundle.getString("CodeConditionConfigPanel.ConditionTable.DeleteMsg.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;
			// Rows are removed from the highest index down, so the indices still to be removed are
			// not shifted; for rows 1 and 4, row 4 goes first.
			for(int i = iaComboRows.length - 1; i >= 0; --i)
			{
				m_mdlCombo.deleteRow(iaComboRows[i]);
			}
		}
		// The condition row is removed last, after any confirmation and combo cleanup.
		m_tblCondition.undoableDeleteSelectedRows();
	}

	protected void newAction()
	{
		m_tblAction.undoableInsertNewRow(m_tblAction.getRowCount() - 1);
	}

	/**
	 * Same flow as deleteCondition, matching the action column of the combo table.
	 */
	protected void deleteAction()
	{
		int[] iaRows = m_tblAction.getSelectedRowsFromSelectedCells();
		int[] iaComboRows = m_mdlCombo.findRows(cComboTableModel.ACTION_COLUMN, m_mdlAction.getValueAt(iaRows[0], CodeConditionConfigTableModel.NAME_COLUMN));
		if(iaComboRows.length > 0)
		{
			if(MessageUtil.displayMessage(bundle.getString("CodeConditionConfigPanel.ActionTable.DeleteMsg.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;
			for(int i = iaComboRows.length - 1; i >= 0; --i)
			{
				m_mdlCombo.deleteRow(iaComboRows[i]);
			}
		}
		m_tblAction.undoableDeleteSelectedRows();
	}

	/**
	 * Opens a modal dialog on the selected action's option names and stores the edited list back
	 * under that action's name.
	 */
	protected void modifyActionOptions()
	{
		ActionOptionsConfigPanel oPanel = new ActionOptionsConfigPanel();
		// The first selected row is used; getOptionValues returns null for an action with no entry
		// in the options map.
		int iRow = m_tblAction.getSelectedRowsFromSelectedCells()[0];
		oPanel.setOptionsValues(m_mdlAction.getOptionValues(iRow));
		oPanel.moveDataToModel();
		WAStandardDialog oDialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("CodeConditionConfigPanel.ActionOptionsDialogTitle.txt"), true, oPanel);
		oDialog.show();
		// The panel's values are copied back only when the dialog returns 1; any other result
		// discards the edits.
		if(oDialog.getReturnValue() == 1)
		{
			oPanel.moveDataToStore();
			m_mdlAction.setOptionValues(iRow, oPanel.getOptionsValues());
		}
	}

	protected void newCombo()
	{
		m_tblCombo.undoableInsertNewRow(m_tblCombo.getRowCount() - 1);
	}

	/**
	 * Removes every selected combo row through the table so the removal can be undone.
	 */
	protected void deleteCombo()
	{
		m_tblCombo.undoableDeleteSelectedRows();
	}

	/**
	 * Delete is allowed when a row is selected whose metadata column is null or whose Property
	 * reports getIsUpdateable() equal to 1; for a Property returning 0 it stays disabled.
	 */
	protected void updateConditionActions()
	{
		if(isEditable())
		{
			boolean bCanDelete = false;
			int[] iaRows = m_tblCondition.getSelectedRowsFromSelectedCells();
			if(iaRows.length > 0)
			{
				Property oProperty = (Property)m_mdlCondition.getValueAt(iaRows[0], CodeConditionConfigTableModel.METADATA_COLUMN);
				if(oProperty == null || oProperty.getIsUpdateable() == 1)
				{
					bCanDelete = true;
				}
			}
			m_actDeleteCondition.setEnabled(bCanDelete);
		}
	}

	/**
	 * Options follows the same rule as Delete, so neither is offered for an action whose Property
	 * is not updateable.
	 */
	protected void updateActionActions()
	{
		if(isEditable())
		{
			boolean bCanDelete = false;
			int[] iaRows = m_tblAction.getSelectedRowsFromSelectedCells();
			if(iaRows.length > 0)
			{
				Property oProperty = (Property)m_mdlAction.getValueAt(iaRows[0], CodeConditionConfigTableModel.METADATA_COLUMN);
				if(oProperty == null || oProperty.getIsUpdateable() == 1)
				{
					bCanDelete = true;
				}
			}
			m_actDeleteAction.setEnabled(bCanDelete);
			m_actActionOptions.setEnabled(bCanDelete);
		}
	}

	/**
	 * Delete is enabled whenever at least one combo row is selected.
	 */
	protected void updateComboActions()
	{
		if(isEditable())
		{
			int[] iaRows = m_tblCombo.getSelectedRowsFromSelectedCells();
			m_actDeleteCombo.setEnabled(iaRows.length > 0);
		}
	}

	/**
	 * Each action class loads its label and settings from bundle under its key and forwards
	 * actionPerformed to one owner method.
	 */
	protected static class cActDeleteCondition extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActDeleteCondition(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.DeleteCondition");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.deleteCondition();
		}
	}

	protected static class cActNewCondition extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActNewCondition(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.NewCondition");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.newCondition();
		}
	}

	protected static class cActDeleteAction extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActDeleteAction(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.DeleteAction");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.deleteAction();
		}
	}

	protected static class cActNewAction extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActNewAction(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.NewAction");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.newAction();
		}
	}

	protected static class cActActionOptions extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActActionOptions(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.ModifyActionOptions");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.modifyActionOptions();
		}
	}

	protected static class cActNewCombo extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActNewCombo(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.NewCombo");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.newCombo();
		}
	}

	protected static class cActDeleteCombo extends WsAbstractAction
	{
		private final CodeConditionConfigPanel owner;
		public cActDeleteCombo(CodeConditionConfigPanel owner)
		{
			super(bundle, "CodeConditionConfigPanel.DeleteCombo");
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ev)
		{
			owner.deleteCombo();
		}
	}

	/**
	 * A new menu is built on each request; menu items made from the shared actions show their
	 * current enabled state.
	 */
	protected class cConditionTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = new JPopupMenu();
			oMenu.add(new JMenuItem(m_actNewCondition));
			oMenu.add(new JMenuItem(m_actDeleteCondition));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	protected class cActionTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = new JPopupMenu();
			oMenu.add(new JMenuItem(m_actNewAction));
			oMenu.add(new JMenuItem(m_actDeleteAction));
			oMenu.addSeparator();
			oMenu.add(new JMenuItem(m_actActionOptions));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	protected class cComboTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = new JPopupMenu();
			oMenu.add(new JMenuItem(m_actNewCombo));
			oMenu.add(new JMenuItem(m_actDeleteCombo));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	/**
	 * Header menus begin with the table's own column menu and append the same New and Delete items
	 * after a separator.
	 */
	protected class cConditionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = m_tblCondition.createColumnHeaderPopupMenu();
			oMenu.addSeparator();
			oMenu.add(new JMenuItem(m_actNewCondition));
			oMenu.add(new JMenuItem(m_actDeleteCondition));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	protected class cActionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = m_tblAction.createColumnHeaderPopupMenu();
			oMenu.addSeparator();
			oMenu.add(new JMenuItem(m_actNewAction));
			oMenu.add(new JMenuItem(m_actDeleteAction));
			oMenu.addSeparator();
			oMenu.add(new JMenuItem(m_actActionOptions));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	protected class cComboTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			JPopupMenu oMenu = m_tblCombo.createColumnHeaderPopupMenu();
			oMenu.addSeparator();
			oMenu.add(new JMenuItem(m_actNewCombo));
			oMenu.add(new JMenuItem(m_actDeleteCombo));
			oMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	/**
	 * Carries a condition rename into the combo rows once the cell edit has been committed.
	 */
	protected static class cConditionTable extends WsTable
	{
		private final CodeConditionConfigPanel owner;

		public cConditionTable(CodeConditionConfigPanel owner, WsAbstractTableModel dm)
		{
			super(dm);
			this.owner = owner;
		}

		public void editingStopped(ChangeEvent ev)
		{
			if(getCellEditor() != null)
			{
				// Row, column and old value are read before super.editingStopped, which ends the
				// edit and clears editingRow and editingColumn.
				Object oBefore = getValueAt(editingRow, editingColumn);
				int iRow = editingRow;
				int iCol = editingColumn;
				// This commits the editor's value to the model, so the next read returns the new
				// name.
				super.editingStopped(ev);
				Object oAfter = getValueAt(iRow, iCol);
				// Only a real change is carried over; renaming Errors to Failures rewrites every
				// (Errors, x) combo row as (Failures, x).
				if(!oBefore.equals(oAfter))
				{
					owner.m_mdlCombo.updateConditionName((String)oBefore, (String)oAfter);
				}
			}
		}
	}

	/**
	 * Like cConditionTable, but a rename also moves the action's option list to the new name.
	 */
	protected static class cActionTable extends WsTable
	{
		private final CodeConditionConfigPanel owner;

		public cActionTable(CodeConditionConfigPanel owner, WsAbstractTableModel dm)
		{
			super(dm);
			this.owner = owner;
		}

		public void editingStopped(ChangeEvent ev)
		{
			if(getCellEditor() != null)
			{
				Object oBefore = getValueAt(editingRow, editingColumn);
				int iRow = editingRow;
				int iCol = editingColumn;
				super.editingStopped(ev);
				Object oAfter = getValueAt(iRow, iCol);
				if(!oBefore.equals(oAfter))
				{
					// The options map is keyed by name, so without this step the renamed action
					// would lose its options.
					owner.m_mdlAction.updateKeyInMap(oBefore, oAfter);
					owner.m_mdlCombo.updateActionName((String)oBefore, (String)oAfter);
				}
			}
		}
	}

    /**
     * The selection listeners recompute which Delete and Options actions are enabled.
     */
    protected class cConditionTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            updateConditionActions();
        }
    }

    protected class cActionTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            updateActionActions();
        }
    }

    protected class cComboTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            updateComboActions();
        }
    }

    /**
     * While listening, a change to the conditions ends any open combo edit before the combo choice
     * list is replaced, then marks the panel as changed.
     */
    protected class cConditionTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent ev)
        {
			if(isListeningForChanges())
			{
				// stopCellEditing commits the open combo value first, while the old choice list is
				// still in place.
				m_tblCombo.stopCellEditing();
				m_mdlCombo.setConditions(getConditions());
				setDataChanged(true);
			}
		}
    }

    protected class cActionTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent ev)
        {
			if(isListeningForChanges())
			{
				m_tblCombo.stopCellEditing();
				m_mdlCombo.setActions(getActions());
				setDataChanged(true);
			}
		}
    }

    /**
     * Combo edits need no refresh of other tables; they only mark the data as changed.
     */
    protected class cComboTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent ev)
        {
			if(isListeningForChanges())
				setDataChanged(true);
		}
    }

	/**
	 * Holds one row per condition-action pair, each stored as a two-element list of names, and
	 * maps these rows onto member groups of the main combo group when saving.
	 */
	static class cComboTableModel extends WsAbstractTableModel
	{
		private final CodeConditionConfigPanel owner;
		protected String m_strGroupName;
		protected Group m_mdMainComboGroup;
		/**
		 * Maps a condition name to its combo group; when two groups begin with the same condition,
		 * the one read later takes the entry.
		 */
		protected HashMap m_hmComboGroups;
		/**
		 * Column indices match the positions in each row list: 0 is the condition name, 1 the
		 * action name.
		 */
		protected static final int CONDITION_COLUMN = 0;
		protected static final int ACTION_COLUMN = 1;
		protected static final int COLUMN_COUNT = 2;
    	protected static final String COMBO_GROUP_NAME = "CodeActionCombo";
    	protected static final String COMBO_GROUP_DESC = "Code Condition Action Combination ";

		public cComboTableModel(CodeConditionConfigPanel owner, String strGroupName)
		{
			this.owner = owner;
			m_strGroupName = strGroupName;
			m_aColumns = new WsAbstractTableColumn[getColumnCount()];
			m_aColumns[CONDITION_COLUMN] = new WsEnumeratedTableColumn(CONDITION_COLUMN, bundle.getString("CodeConditionConfigPanel.ConditionColumn.txt"), 250);
			m_aColumns[ACTION_COLUMN] = new WsEnumeratedTableColumn(ACTION_COLUMN, bundle.getString("CodeConditionConfigPanel.ActionColumn.txt"), 250);
		}

		public int getColumnCount()
		{
			return COLUMN_COUNT;
		}

		/**
		 * Runs its query at most once, guarded by the populated flag; if nothing matches,
		 * m_mdMainComboGroup stays null and moveDataToModel loads no rows.
		 */
		public void populateStore() throws MdException
		{
			if(isStorePopulated())
				return;

			// The templates part asks for each group's Id, Name, Desc, Members and Properties.
			String strComboGroupQuery = new StringBuffer()
				.append("<XMLSELECT Search=\"Group[@Name='")
				.append(m_strGroupName)
				.append("']\"/>")
				.append("<TEMPLATES>")
				.append("<Group Id=\"\" Name=\"\" Desc=\"\">")
				.append("<Members/>")
				.append("<Properties/>")
				.append("</Group>")
				.append("</TEMPLATES>")
				.toString();

			List oComboGroupList = MetadataUtil.getMetadataObjectsSubset(owner.m_oObjectStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), "Group", 24972, strComboGroupQuery);
			// The first matching group is taken as the main combo group.
			if(oComboGroupList.size() > 0)
			{
				m_mdMainComboGroup = (Group) oComboGroupList.get(0);
			}

			// Set even when no group was found, so later calls do not query again.
			setStorePopulated(true);
		}

		/**
		 * Rebuilds rows and the condition-to-group map from the main group; after clear, a null
		 * main group leaves the table empty.
		 */
		public void moveDataToModel() throws MdException
		{
			clear();
			if (m_mdMainComboGroup == null)
			{
				return;
			}

			// Each member is one combo group: member 0 is the condition and the rest are its
			// actions.
			List oConditionList = m_mdMainComboGroup.getMembers();
			m_hmComboGroups = new HashMap();
			for (int i = 0; i < oConditionList.size(); i++)
			{
				Group oComboGroup = (Group) oConditionList.get(i);
				AssociationList oComboGroupList = oComboGroup.getMembers();
				// A combo group whose first member is Errors, followed by None and Abort, yields
				// the rows (Errors, None) and (Errors, Abort).
				Property oCondition = (Property) oComboGroupList.get(0);
				m_hmComboGroups.put(oCondition.getName(),oComboGroup);

				// A combo group holding only its condition contributes no rows but is still
				// entered in the map.
				for (int j = 1; j < oComboGroupList.size(); ++j)
				{
					Property oAction = (Property) oComboGroupList.get(j);

					ArrayList alActionAndCondition = new ArrayList();
					alActionAndCondition.add(oCondition.getName());
					alActionAndCondition.add(oAction.getName());

					m_lData.add(alActionAndCondition);
				}
			}

			fireTableModelPopulated();
		}

		/**
		 * Two passes: the first adds each row's action to its condition's group or creates a new
		 * group, and the second removes actions whose pair no longer appears in any row.
		 */
		public void moveDataToStore() throws MdException
		{
			//Add/Update
			for (int i = 0; i < getRowCount(); i++)
			{
				boolean bActionExists = false;
				String strCondition = (String) getValueAt(i,CONDITION_COLUMN);
				String strAction = (String) getValueAt(i,ACTION_COLUMN);

				// The lookup is by condition name, so all rows for one condition share a single
				// group.
				Group oComboGroup = (Group) m_hmComboGroups.get(strCondition);

				//Add the action to the condition's existing combo group if it is missing
				if (oComboGroup != null)
				{
					List oComboList = oComboGroup.getMembers();
					// Index 0 is the condition, so the action search starts at 1.
					for (int j = 1; j < oComboList.size(); ++j)
					{
						if(((Property) oComboList.get(j)).getName().equals(getValueAt(i,ACTION_COLUMN)))
						{
							bActionExists = true;
							break;
						}
					}

					// Only missing actions are added, so saving twice adds nothing new.
					if (!bActionExists)
					{
						oComboList.add(owner.getActionObject(strAction));
					}
				}
				else
				{
					// With a last member named CodeActionCombo3, the new group becomes
					// CodeActionCombo4 and its description ends in 4.
					int iComboGroupNumber = getNextNumber();
					String strComboGroupName = new StringBuffer().append(COMBO_GROUP_NAME).append(iComboGroupNumber).toString();
		            Group oComboGroup2 = (Group) MdObjectFactory.createComplexMetadataObject(owner.m_oObjectStore, strComboGroupName, "Group", Workspace.getWorkspace().getDefaultRepositoryId());
		            oComboGroup2.setDesc(new StringBuffer().append(COMBO_GROUP_DESC).append(iComboGroupNumber).toString());
		
		            // The new group is entered in the map at once, so later rows for the same
		            // condition reuse it instead of creating another.
		            m_mdMainComboGroup.getMembers().add(oComboGroup2);
		            m_hmComboGroups.put(strCondition, oComboGroup2);
		            
		            List oAssociationGroup = oComboGroup2.getMembers();
		            oAssociationGroup.add(owner.getConditionObject(strCondition));
		            oAssociationGroup.add(owner.getActionObject(strAction));
				}
			}

			//Delete
			List oComboGroup = m_mdMainComboGroup.getMembers();
			// Covers the groups created in the first pass too; their pairs come from rows, so none
			// of their actions are removed.
			for (int i = 0; i < oComboGroup.size(); ++i)
			{
				Group oCondition = (Group) oComboGroup.get(i);
				List oAssociationList = oCondition.getMembers();
				// Only groups whose first member has the condition role are pruned; any other
				// member group, including an empty one, is removed from the store.
				if (oAssociationList.size() > 0 && ((Property)oAssociationList.get(0)).getPropertyRole().equals(CONDITION_ROLE))
				{
					String strCondition = ((Property)oAssociationList.get(0)).getName();
					// The condition at index 0 is never removed, so a condition left with no rows
					// keeps a group holding only itself.
					for (int j = 1; j < oAssociationList.size(); ++j)
					{
						Property oAction = (Property)oAssociationList.get(j);
						if(!rowExists(strCondition, oAction.getName()))
						{
							// The index is stepped back after each removal, so the next pass looks
							// at position j again.
							oAssociationList.remove(oAction);
							--j;
						}
					}
				}
				else
				{
					// The index is stepped back as well, so the next pass examines position i
					// again.
					owner.m_oObjectStore.removeObjectFromStore(oCondition, "");
					--i;
				}
			}
		}

		/**
		 * True when findRows matches at least one row holding exactly this condition and action
		 * pair.
		 */
		protected boolean rowExists(String strCondition, String strAction)
		{
            List oRow = new ArrayList();
            oRow.add(strCondition);
            oRow.add(strAction);

            int[] iaRows = findRows(oRow);
            return (iaRows.length > 0);
		}

		/**
		 * Numbering follows only the last member's name, so with CodeActionCombo1 and
		 * CodeActionCombo3 present the next number is 4, and an empty main group gives 1.
		 */
		protected int getNextNumber() throws MdException
		{
			List oComboGroupsList = m_mdMainComboGroup.getMembers();
			if( oComboGroupsList.isEmpty() )
				return 1;
			else
				return Integer.parseInt( ((Group)oComboGroupsList.get(oComboGroupsList.size() - 1)).getName().substring(COMBO_GROUP_NAME.length()) ) + 1;
		}

		/**
		 * Replaces the choices of the condition column, with the first name as the default for new
		 * rows.
		 */
		public void setConditions(String[] astrConditions)
		{
			WsEnumeratedTableColumn oCommandColumn = (WsEnumeratedTableColumn)m_aColumns[CONDITION_COLUMN];
			oCommandColumn.setPossibleValues(astrConditions);
			oCommandColumn.setDefaultValue(astrConditions[0]);
		}

		/**
		 * The same as setConditions, for the action column.
		 */
		public void setActions(String[] astrActions)
		{
			WsEnumeratedTableColumn oCommandColumn = (WsEnumeratedTableColumn)m_aColumns[ACTION_COLUMN];
			oCommandColumn.setPossibleValues(astrActions);
			oCommandColumn.setDefaultValue(astrActions[0]);
		}

		/**
		 * Rewrites every row holding the old name; each cell update reaches
		 * cComboTableModelListener, which marks the panel as changed while listening.
		 */
		public void updateConditionName(String strOldName, String strNewName)
		{
			int[] iaRows = findRows(CONDITION_COLUMN, strOldName);
			for(int i = 0; i < iaRows.length; ++i)
			{
				setValueAt(strNewName, iaRows[i], CONDITION_COLUMN);
				fireTableCellUpdated(iaRows[i], CONDITION_COLUMN);
			}
		}

		public void updateActionName(String strOldName, String strNewName)
		{
			int[] iaRows = findRows(ACTION_COLUMN, strOldName);
			for(int i = 0; i < iaRows.length; ++i)
			{
				setValueAt(strNewName, iaRows[i], ACTION_COLUMN);
				fireTableCellUpdated(iaRows[i], ACTION_COLUMN);
			}
		}
	}

	/**
	 * Adds per-action option names to the action table, read from and written to each updateable
	 * action's child Properties.
	 */
	static class cActionTableModel extends CodeConditionConfigTableModel
	{
		private final CodeConditionConfigPanel owner;

		/**
		 * Maps an action name to its list of option-name strings; only actions whose
		 * getIsUpdateable() is 1 get an entry on load.
		 */
		HashMap m_hmActionOptions;
		protected static final String OPTION_PROPERTY_ROLE = "parameter"; 

		public cActionTableModel(CodeConditionConfigPanel owner, String strColumnName, String strGroupName, String strPropertyRole)
		{
			super(strColumnName, strGroupName, strPropertyRole);
			this.owner = owner;
		}

		/**
		 * Runs after the base class has filled the rows and set m_mdPropertyGroup; a null group
		 * leaves the map as it was.
		 */
		public void moveDataToModel() throws MdException
		{
			super.moveDataToModel();
			if (m_mdPropertyGroup == null)
			{
				return;
			}
			m_hmActionOptions = new HashMap();
			AssociationList oActionList = m_mdPropertyGroup.getProperties();
			for (int i = 0; i < oActionList.size(); ++i)
			{
				Property oAction = (Property) oActionList.get(i);
				// Actions that are not updateable get no map entry, so getOptionValues returns
				// null for them.
				if (oAction.getIsUpdateable() == 1)
				{
					List oActionOptionsList = oAction.getProperties();
					ArrayList alActionOptions = new ArrayList();
					for (int j = 0; j < oActionOptionsList.size(); ++j)
					{
						alActionOptions.add(((Property) oActionOptionsList.get(j)).getName());
					}
					m_hmActionOptions.put(oAction.getName(), alActionOptions);
				}
			}
		}

		/**
		 * For each updateable action with a map entry, creates child Properties for new option
		 * names and removes those no longer listed; an action without an entry keeps its options
		 * untouched.
		 */
		public void moveDataToStore() throws MdException
		{
			super.moveDataToStore();
			if (m_mdPropertyGroup == null)
			{
				return;
			}
			List oActionsList = m_mdPropertyGroup.getProperties();
			for (int i = 0; i < oActionsList.size(); ++i)
			{
				Property oAction = (Property) oActionsList.get(i);

				if (oAction.getIsUpdateable() == 1)
				{
					List oActionOptions = (ArrayList) m_hmActionOptions.get(oAction.getName());

					if (oActionOptions != null)
					{
						List oAssociatedOptions = oAction.getProperties();
						// Only the options present before this loop are compared, so names added
						// here are not checked against one another.
						int iOptionCount = oAssociatedOptions.size();
						for (int j = 0; j < oActionOptions.size(); j++)
						{
							String strName = (String) oActionOptions.get(j);
							boolean bNameExists = false;
							for (int k = 0; k < iOptionCount; k++)
							{
								Property oCheckOption = (Property) oAssociatedOptions.get(k);
								if (oCheckOption.getName().equals(strName))
								{
									bNameExists = true;
									break;
								}
							}
							if (!bNameExists)
							{
							    // New options are created in the base model's store rather than
							    // the panel field, and they reach the metadata only when that
							    // store is committed.
							    Property oOption = (Property)MdObjectFactory.createComplexMetadataObject(m_oStore, strName, "Property", Workspace.getWorkspace().getDefaultRepositoryId());
							    oOption.setDesc(strName);
							    oOption.setIsExpert(1);
							    oOption.setIsUpdateable(1);
							    oOption.setIsVisible(1);
							    oOption.setPropertyName(strName);
							    oOption.setPropertyRole(OPTION_PROPERTY_ROLE);
								// The owning type is copied from the base model's default
								// property.
								oOption.setOwningType(m_mdDefaultProperty.getOwningType());
								oAssociatedOptions.add(oOption);
							}
						}

						// With existing options A and B and a list of B and C, C was added above,
						// and this loop removes A, leaving B and C.
						for (int j = 0; j < oAssociatedOptions.size(); j++)
						{
							Property oActionOption = (Property) oAssociatedOptions.get(j);
							if (!oActionOptions.contains(oActionOption.getName()))
							{
								// The index is stepped back after each removal, so the option at
								// position j is checked again.
								m_oStore.removeObjectFromStore(oActionOption, "");
								--j;
							}
						}
					}
				}
			}
		}

		/**
		 * Moves the entry to the new name; an action without an entry ends up mapped to null under
		 * the new name.
		 */
		public void updateKeyInMap (Object oBefore, Object oAfter)
		{
			Object oOptions = m_hmActionOptions.get(oBefore);
			m_hmActionOptions.remove(oBefore);
			m_hmActionOptions.put(oAfter, oOptions);
		}

		/**
		 * Looks up by the row's current name, so it returns null for an action that has no entry.
		 */
		public List getOptionValues(int iRow)
		{
			String strActionName = (String)this.getValueAt(iRow, NAME_COLUMN);
			return (List) m_hmActionOptions.get(strActionName);
		}

		/**
		 * Stores the list under the row's current name, replacing any earlier list for that name.
		 */
		public void setOptionValues(int iRow, List astrOptions)
		{
			String strActionName = (String)this.getValueAt(iRow, NAME_COLUMN);
			m_hmActionOptions.put(strActionName, astrOptions);
		}
	}
}
