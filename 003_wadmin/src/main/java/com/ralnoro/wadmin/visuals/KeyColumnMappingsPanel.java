/*
 * Lets a user link columns of a unique key to columns of a foreign key's table by drawing pairings
 * between two column tables, and writes those pairings back as the foreign key's key associations.
 * showForeignKeyInLeftTable decides the sides: when true the source (left) table lists the foreign
 * key table's columns and the target lists the unique key's keyed columns; when false the sides
 * swap. Data comes in through doDataExchange(false), which runs populateStore and then
 * moveDataToView to build the tables and redraw the existing associations. It goes out through
 * doDataExchange(true), whose moveDataToStore deletes the old associations and creates one for
 * each pairing. Pairings come from the New action, from pairingAdded events of the pairing panel,
 * or from import/export, which first copies a unique key column into the foreign key table; user
 * edits are recorded for undo and announced to KeyColumnEventListener listeners.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.KeyAssociation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTablePairingsPanel;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.JOptionPane;

/**
 * This class is a GUI to specify column mappings between the table of a
 * unique key and the table of a foreign key.
 */
public class KeyColumnMappingsPanel extends WAPanel
{
	/**
	 * Supplies every error text, action label and Yes/No string below; it is static because the
	 * static nested action classes read it without a panel instance.
	 */
	private static WAdminResource bundle = new WAdminResource(KeyColumnMappingsPanel.class);

	/**
	 * One listener shared by both tables: createTable attaches it to each table's selection model,
	 * so a row change on either side reruns updateUIComponents.
	 */
	protected javax.swing.event.ListSelectionListener    tableRowSelectionListener;
	protected WsAbstractAction       newAction;
	protected WsAbstractAction		 deleteAction;

    /**
     * Column 16 of each model is read back and cast to Column wherever a pairing's row index has
     * to become a metadata column; createTableRow places the Column at position 16 of a row.
     */
    protected IndexColumnTableModel  sourceModel;
    protected IndexColumnTableModel  targetModel;
    protected WATable            sourceTable;
    protected WATable            targetTable;
	protected WsTablePairingsPanel   mappingPanel;
    /**
     * True puts the foreign key table's columns in the source table and the unique key's keyed
     * columns in the target; false swaps them. It also picks import over export, so it must be set
     * before initialize runs, as the second constructor does.
     */
    protected boolean                showForeignKeyInLeftTable     = false;


	protected MdObjectStore          store;
	/**
	 * Repository ID given to every KeyAssociation created in moveDataToStore; setKeys takes it
	 * from an existing association or from the foreign key itself.
	 */
	protected String                  reposID;
	protected UniqueKey              primaryKey;
	protected ForeignKey             foreignKey;
    /**
     * Cached by populateStore; moveDataToView, addAllPairings and the column-copy methods read
     * them, so populateStore has to run first.
     */
    protected DataTable				 foreignKeyTable;
    protected DataTable				 primaryKeyTable;

	protected JButton newButton;
	protected JButton deleteButton;
	protected JButton impExpButton;
	protected javax.swing.JPanel buttonPanel;
    /**
     * Foreign key side column of the pairing most recently removed through deletePairings; adding
     * pairings does not clear it.
     */
    protected Column deletedForeignKeyColumn;

	/**
	 * Leaves the keys, the store and the flag unset, so the flag stays false and only the export
	 * action is built; setKeys and setObjectStore must be called before any data exchange.
	 */
	public KeyColumnMappingsPanel()
	{
		super();
		initialize();
		layoutWidgets();
	}

	public KeyColumnMappingsPanel(UniqueKey primaryKeyIn, ForeignKey foreignKeyIn, MdObjectStore storeIn, boolean p_showForeignKeyInLeftTable)
	{
		super();
		//initialize the internal member variables to match the parameters;
		store = storeIn;
        // Assigned before initialize because initialize reads the flag to choose between building
        // the import action and the export action.
        showForeignKeyInLeftTable = p_showForeignKeyInLeftTable;

		// setKeys dereferences the foreign key at once, so foreignKeyIn must not be null.
		setKeys(primaryKeyIn, foreignKeyIn);

		initialize();

		layoutWidgets();

	}

	/**
	 * Builds the models, the pairing panel and the actions, but no tables; the WATables are made
	 * later in moveDataToView. The row listener and deleteAction are created here first because
	 * createTable attaches the listener and binds the Delete key to deleteAction.
	 */
	protected void initialize()
	{
        tableRowSelectionListener = createTableRowSelectionListener();

        sourceModel = new IndexColumnTableModel();
        targetModel = new IndexColumnTableModel();

        mappingPanel = new WsTablePairingsPanel();

        // These listeners tie the pairing panel back to this class: pairings made in the panel are
        // validated in pairingAdded, right-clicks open the context menu, and table selection
        // changes refresh the actions.
        mappingPanel.addPairingEventListener    (createPairingEventListener());
        mappingPanel.setPopupMenuRequestListener(createPopupMenuListener());
        mappingPanel.addTableSelectionListener  (createTableSelectionListener());


        newButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		impExpButton = new javax.swing.JButton();


        newAction = createNewAction();
		deleteAction = createDeleteAction();

        // Only one of importAction and exportAction is created; the other stays null, and every
        // later use branches on the same flag.
        if (showForeignKeyInLeftTable)
        {
    		importAction = createImportAction();
            impExpButton.setAction(importAction);
            importAction.fixJButton(impExpButton);
        }
        else
        {
		    exportAction = createExportAction();
            impExpButton.setAction(exportAction);
            exportAction.fixJButton(impExpButton);
        }

        newButton.setAction(newAction);
		deleteButton.setAction(deleteAction);

        newAction.fixJButton(newButton);
        deleteAction.fixJButton(deleteButton);

		buttonPanel = new javax.swing.JPanel();

    }
	/**
	 * Places the pairing panel in the centre above a row of buttons in the order New, Delete, then
	 * Import or Export, with a 5 pixel vertical gap between them.
	 */
	protected void layoutWidgets()
	{
		buttonPanel.setLayout(new WsButtonsLayout(0, 0));

		buttonPanel.add(newButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(impExpButton);

		setLayout(new java.awt.BorderLayout(0,5));

		add(mappingPanel, java.awt.BorderLayout.CENTER);
		add(buttonPanel, java.awt.BorderLayout.SOUTH);
	}


	/**
	 * Stores both keys and derives reposID, reading only the foreign key's associations or its own
	 * repository ID.
	 */
	public void setKeys(UniqueKey primaryKeyIn, ForeignKey foreignKeyIn)
	{
		primaryKey = primaryKeyIn;
		foreignKey = foreignKeyIn;

		try
		{
			AssociationList lst = foreignKey.getKeyAssociations();
			// The first existing association's repository ID is preferred; an empty association
			// list falls back to the foreign key's repository ID.
			if (lst.size() > 0)
			{
				reposID = ((KeyAssociation)lst.get(0)).getRepositoryID();
			}
			else
			{
				reposID = foreignKey.getRepositoryID();
			}
		}
		catch (com.ralnoro.metadata.MdException e)
		{
			// On failure the message is shown and reposID keeps its previous value, which is null
			// on a first call.
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}

	/**
	 * Only replaces the reference; populateStore creates a store only when this is still null.
	 */
	@Override
	public void setObjectStore(MdObjectStore storeIn)
	{
		store = storeIn;
	}

	/**
	 * Rejects a foreign key with no pairings, naming the key in the error message; any non-empty
	 * set of pairings passes.
	 */
	@Override
	public boolean validateData()
	{
		boolean valid = true;

		if (mappingPanel.getPairings().size() < 1)
		{
			MessageUtil.displayMessage(bundle.messageString("KeyColumnMappingsPanel.ErrorNoLinks.txt", foreignKey.getName()), JOptionPane.ERROR_MESSAGE);
			valid = false;
		}

		return valid;
	}

	/**
	 * Discards the pairings on screen and redraws them from the foreign key's associations, so
	 * pairings not yet written by moveDataToStore are lost.
	 */
	@Override
	public void refresh()
	{
		mappingPanel.removeAllPairings();
        addAllPairings();
		mappingPanel.repaint();
	}

	/**
	 * Runs once per panel: after the first call isStorePopulated is true and later calls return at
	 * once, so the cached key tables are not fetched again.
	 */
	@Override
	public void populateStore() throws MdException
	{
		if (isStorePopulated() == true)
		{
			return;
		}

		//create the ObjectStore if it doesn't exist
		if (store == null)
			store = MdObjectFactory.createObjectStore();

		// Both tables are cached for moveDataToView, addAllPairings and the column-copy methods.
		primaryKeyTable = primaryKey.getTable();
		foreignKeyTable = foreignKey.getTable();
		setStorePopulated(true);
	}

	/**
	 * Builds fresh WATables on each call and fills both models from the keys. Change listening is
	 * switched off before the tables are filled and pairings restored, and switched back on only
	 * after the repaint.
	 */
	@Override
    public void moveDataToView() throws MdException
    {
	    setListeningForChanges(false);

		sourceTable = createTable(sourceModel);
		targetTable = createTable(targetModel);

        // The foreign key side is always set up from its whole table and the unique key side from
        // the key itself; addAllPairings relies on this when it indexes into getColumns and
        // getKeyedColumns.
        if (showForeignKeyInLeftTable)
        {
            sourceModel.setGoToServer(false);
            sourceModel.setupModel(foreignKeyTable);
            mappingPanel.addSourceTable(foreignKeyTable.getName(), sourceTable);

            targetModel.setGoToServer(false);
            targetModel.setupModel(primaryKey);
            mappingPanel.addTargetTable(primaryKeyTable.getName(), targetTable);
        }
        else
        {
            sourceModel.setGoToServer(false);
            sourceModel.setupModel(primaryKey);
            mappingPanel.addSourceTable(primaryKeyTable.getName(), sourceTable);

			// Only the foreign key model in the right-hand layout can go to the server, and only
			// for a foreign key that is not new; every other setup passes false.
			if (foreignKey.isNewObject())
				targetModel.setGoToServer(false);
			else
				targetModel.setGoToServer(true);

			targetModel.setupModel(foreignKeyTable);
			mappingPanel.addTargetTable(foreignKeyTable.getName(), targetTable);
        }

		addAllPairings();
		mappingPanel.repaint();

		setListeningForChanges(true);
    }

	/**
	 * Skips everything when nothing changed. Otherwise it replaces rather than merges: every old
	 * association is removed from the store and the keyed-column list emptied before one
	 * association per current pairing is created.
	 */
	@Override
	public void moveDataToStore() throws MdException
	{
		if (!hasDataChanged())
			return;

		AssociationList keyCols = foreignKey.getKeyedColumns();

		//need to remove all the old associations
		AssociationList assocs = foreignKey.getKeyAssociations();

		// Walks from the last index down, so if removing an object also shortens this list the
		// indices still to visit stay valid.
		for (int i = assocs.size() - 1; i > -1; i--)
			store.removeObjectFromStore((CMetadata)assocs.get(i), null);

		//remove all the old keycolumns
		keyCols.removeAllElements();
		keyCols.flushAll();
		keyCols.setState(16);

        //make new keyassociations and link key columns
        ArrayList pairings = mappingPanel.getPairings(0, 0);

        for (int i = 0; i < pairings.size(); i++)
        {
            WsTablePairingsPanel.cPairing thePairing = (WsTablePairingsPanel.cPairing)pairings.get(i);

            // Pairing indices are model rows; column 16 of each row yields the metadata Column.
            Column sourceColumn = (Column)sourceModel.getValueAt(thePairing.getSource(),  16);
            Column targetColumn = (Column)targetModel.getValueAt(thePairing.getTarget(),  16);

            // Whichever side holds the foreign key, its column goes into the keyed-column list and
            // becomes the association's foreign key column. The association name is always the
            // unique key column's SAS name, a dot, then the foreign key column's, so ID paired
            // with CUST_ID gives ID.CUST_ID.
            if (showForeignKeyInLeftTable)
            {
                keyCols.addElement(sourceColumn);

                KeyAssociation keyAssc = (KeyAssociation)MdObjectFactory.createComplexMetadataObject(store,
                    null,
                    targetColumn.getSASColumnName() + "." + sourceColumn.getSASColumnName(),
                    "KeyAssociation",
                    reposID);

                keyAssc.setOwningForeignKey(foreignKey);
                keyAssc.setForeignKeyColumn(sourceColumn);
                keyAssc.setUniqueKeyColumn(targetColumn);
            }
            else
            {
                keyCols.addElement(targetColumn);

                KeyAssociation keyAssc = (KeyAssociation)MdObjectFactory.createComplexMetadataObject(store,
                    null,
                    sourceColumn.getSASColumnName() + "." + targetColumn.getSASColumnName(),
                    "KeyAssociation",
                    reposID);

                keyAssc.setOwningForeignKey(foreignKey);
                keyAssc.setForeignKeyColumn(targetColumn);
                keyAssc.setUniqueKeyColumn(sourceColumn);
            }
        }

	}

	public ForeignKey getForeignKey()
	{
		return foreignKey;
	}

    public Column getDeletedForeignKeyColumn()
    {
        return deletedForeignKeyColumn;
    }

	/**
	 * Loading runs populateStore before moveDataToView because the view needs the cached tables;
	 * saving only runs moveDataToStore. The result is always true, and failures arrive as
	 * MdException.
	 */
	public boolean doDataExchange(boolean saving) throws MdException
	{
		if (saving)
		{
			moveDataToStore();
        }
		else
		{
			populateStore();
			moveDataToView();
		}
		return true;
	}

	/**
	 * Read-only tables with single-row selection, so getSelectedRow names exactly one column per
	 * side for the actions.
	 */
	protected WATable createTable(IndexColumnTableModel model)
	{
        WATable table = new WATable(model);
        table.setEditable(false);
		table.enableHeaderMenu(true);
 	 	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(true);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


		// The shown-column mask comes from the application defaults property MappingPanel.Shown, 7
		// when it is missing, but hideColumn is then called for each of 3 through 16, so only
		// model columns 0 to 2 can remain shown.
		table.parseColumnsMask(Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("MappingPanel.Shown", 7));
		table.hideColumn(7);
		table.hideColumn(6);
		table.hideColumn(8);
		table.hideColumn(4);
		table.hideColumn(10);
        table.hideColumn(5);
        table.hideColumn(3);
        table.hideColumn(16);
		table.hideColumn(9);
		table.hideColumn(11);
		table.hideColumn(12);
		table.hideColumn(13);
		table.hideColumn(14);
		table.hideColumn(15);

		TableColumn column0 = table.getColumnModel().getColumn(0);
		TableColumn column1 = table.getColumnModel().getColumn(1);
		TableColumn column2 = table.getColumnModel().getColumn(2);

		// Preferred widths of 175, 225 and 50 pixels, with the third column never narrower than
		// 50.
		column0.setPreferredWidth(175);
		column1.setPreferredWidth(225);
		column2.setPreferredWidth(50);
        column2.setMinWidth(50);

        column0.setCellRenderer(new IndexTableCellRenderer());

		// Pressing Delete in a focused table runs deleteAction; the action object itself serves as
		// the key linking the input map to the action map.
		table.getSelectionModel().addListSelectionListener(tableRowSelectionListener);
		table.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
		table.getActionMap().put(deleteAction, deleteAction);

		return table;
	}

	/**
	 * Redraws each association as a pairing, using the unique key column's position in
	 * primaryKey.getKeyedColumns() and the foreign key column's position in
	 * foreignKeyTable.getColumns(), found by FQID, as row numbers. For example an association from
	 * keyed column 0 to table column 3 becomes pairing (3, 0) when the foreign key is on the left
	 * and (0, 3) otherwise.
	 */
	public void addAllPairings()
	{
		try
		{
			AssociationList lst = foreignKey.getKeyAssociations();
			int length = lst.size();

			if (length > 0)
			{
				for (int i = 0; i < length; i++)
				{
					KeyAssociation keyAssc = (KeyAssociation)lst.get(i);
					Column uniqueKeyColumn = keyAssc.getUniqueKeyColumn();
					Column foreignKeyColumn = keyAssc.getForeignKeyColumn();

					int firstIndex = -1;
					int secondIndex = -1;

	                firstIndex = primaryKey.getKeyedColumns().getObjectIDs().indexOf(uniqueKeyColumn.getFQID());
					secondIndex = foreignKeyTable.getColumns().getObjectIDs().indexOf(foreignKeyColumn.getFQID());

	                if (showForeignKeyInLeftTable)
	                    mappingPanel.addPairing(secondIndex, firstIndex);
	                else
	                    mappingPanel.addPairing(firstIndex, secondIndex);
				}
			}
		}
		catch (com.ralnoro.metadata.MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
	}


	/**
	 * Recomputes which actions are enabled from the two selected rows; while the panel is not
	 * editable it returns at once, leaving the disabled state set by setEditable alone.
	 */
	protected void updateUIComponents()
	{
		//ignore updates while the panel is not editable
		if (!isEditable())
		{
			return;
		}

		WATable source = mappingPanel.getSourceTable();
		WATable target = mappingPanel.getTargetTable();

		int selectedSource = (source != null ? source.getSelectedRow() : -1);
		int selectedTarget = (target != null ? target.getSelectedRow() : -1);

        boolean pairingExists;

        // New needs a row selected on both sides with no pairing between them; Delete needs
        // exactly that pairing to exist.
        if ((selectedSource == -1) || (selectedTarget == -1))
            pairingExists = false;
        else
            pairingExists = mappingPanel.pairingExists(selectedSource, selectedTarget);

		newAction.setEnabled((selectedSource != -1) && (selectedTarget != -1) && (pairingExists == false));
		deleteAction.setEnabled(pairingExists);

        // Import and Export copy a unique key column, so they are offered only for a selected
        // unique key row that no pairing uses yet. For example, with the foreign key on the left
        // and pairings (0,2) and (1,4), selecting target row 2 disables Import while selecting row
        // 3 enables it.
        if (showForeignKeyInLeftTable)
        {
    		if (selectedTarget != -1)
    		{
    			boolean linkExistsInOppositeColumn = false;
    			ArrayList pairings = mappingPanel.getPairings();

    			for (int i = 0; i < pairings.size(); i++)
    			{
    				WsTablePairingsPanel.cPairing pair = (WsTablePairingsPanel.cPairing)pairings.get(i);
    				if (pair.getTarget() == selectedTarget)
    				{
    					linkExistsInOppositeColumn = true;
    					break;
    				}
    			}
    			importAction.setEnabled(linkExistsInOppositeColumn == false);
    		}
    		else
    		{
    			importAction.setEnabled(false);
    		}
        }
        else
        {
    		if (selectedSource != -1)
    		{
    			boolean linkExistsInOppositeColumn = false;
    			ArrayList pairings = mappingPanel.getPairings();

    			for (int i = 0; i < pairings.size(); i++)
    			{
    				WsTablePairingsPanel.cPairing pair = (WsTablePairingsPanel.cPairing)pairings.get(i);
    				if (pair.getSource() == selectedSource)
    				{
    					linkExistsInOppositeColumn = true;
    					break;
    				}
    			}
    			exportAction.setEnabled(linkExistsInOppositeColumn == false);
    		}
    		else
    		{
    			exportAction.setEnabled(false);
    		}

        }
	}

	/**
	 * Callback interface; each of the three fire methods below calls one of its methods on every
	 * registered listener.
	 */
	public interface KeyColumnEventListener extends EventListener
	{
		public void keyColumnAdded(KeyColumnEvent e);
		public void keyColumnRemoved(KeyColumnEvent e);
        public void keyColumnImported(KeyColumnEvent e);
	}

	/**
	 * The id is one of the three constants below, and the panel is stored both as the AWT event
	 * source and in the panel field.
	 */
	public static class KeyColumnEvent extends AWTEvent
	{
		public static final int KEY_COLUMN_ADDED    = 1;
		public static final int KEY_COLUMN_REMOVED  = 2;
		public static final int KEY_COLUMN_IMPORTED = 3;

		private final KeyColumnMappingsPanel panel;

		public KeyColumnEvent(KeyColumnMappingsPanel panel, KeyColumnMappingsPanel source, int id)
		{
			super(source, id);
			this.panel = panel;
		}

	}

	public void addKeyColumnEventListener(KeyColumnEventListener listener)
	{
		listenerList.add(KeyColumnEventListener.class, listener);
	}

	public void removeKeyColumnEventListener(KeyColumnEventListener listener)
	{
		listenerList.remove(KeyColumnEventListener.class, listener);
	}

	public void fireKeyColumnAddedEvent()
	{
		// getListenerList returns class and listener pairs, so the loop steps by two from the last
		// pair to the first, notifying later-registered listeners first. One event is created on
		// the first match and shared by every listener.
		Object[] listeners = listenerList.getListenerList();
        KeyColumnEvent event = null;

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyColumnEventListener.class)
			{
                if (event == null)
                    event = new KeyColumnEvent(this, this, KeyColumnEvent.KEY_COLUMN_ADDED);

				((KeyColumnEventListener)listeners[i + 1]).keyColumnAdded(event);
			}
		}
	}

    public void fireKeyColumnRemovedEvent()
    {
		// Same pattern as fireKeyColumnAddedEvent, with the REMOVED id and keyColumnRemoved.
		Object[] listeners = listenerList.getListenerList();
        KeyColumnEvent event = null;

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyColumnEventListener.class)
			{
                if (event == null)
                    event = new KeyColumnEvent(this, this, KeyColumnEvent.KEY_COLUMN_REMOVED);

				((KeyColumnEventListener)listeners[i + 1]).keyColumnRemoved(event);
			}
		}

    }


    public void fireKeyColumnImportedEvent()
    {
		// Same pattern again, with the IMPORTED id; only doImport fires it.
		Object[] listeners = listenerList.getListenerList();
        KeyColumnEvent event = null;

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyColumnEventListener.class)
			{
                if (event == null)
                    event = new KeyColumnEvent(this, this, KeyColumnEvent.KEY_COLUMN_IMPORTED);

				((KeyColumnEventListener)listeners[i + 1]).keyColumnImported(event);
			}
		}

    }


    /**
     * Factory methods that subclasses can override to supply other actions; initialize calls each
     * of them at most once.
     */
    protected WsAbstractAction createNewAction()
    {
        return new NewAction(this);
    }

    protected WsAbstractAction createDeleteAction()
    {
        return new DeleteAction(this);
    }

    protected WsAbstractAction createImportAction()
    {
        return new ImportAction(this);
    }

    protected WsAbstractAction createExportAction()
    {
        return new ExportAction(this);
    }

    /**
     * A static class, so the panel is passed in; actionPerformed only forwards to doNew.
     */
    protected static class NewAction extends WsAbstractAction
	{
		private final KeyColumnMappingsPanel panel;

		public NewAction(KeyColumnMappingsPanel panel)
		{
			super(bundle, "KeyColumnMappingsPanel.New", true);
			this.panel = panel;
			this.setMenuSupportId("new");
		}

		@Override
        public void actionPerformed(ActionEvent evt)
		{
			panel.doNew();
		}
	}

	/**
	 * Pairs the two selected rows. It returns silently if either side has no selection or the pair
	 * already exists, and shows an error if validatePairing rejects it. On success it records an
	 * UndoableAdd, marks the data changed, refreshes the actions and fires the added event, in
	 * that order.
	 */
	public void doNew()
	{
		int sourceItem = mappingPanel.getSourceTable().getSelectedRow();
		int targetItem = mappingPanel.getTargetTable().getSelectedRow();

		if ((sourceItem == -1) || (targetItem == -1))
            return;

		if (mappingPanel.pairingExists(sourceItem, targetItem))
            return;

		if (!validatePairing(sourceItem, targetItem))
		{
			MessageUtil.displayMessage(bundle.getString("KeyColumnMappingsPanel.InvalidLinkError.txt"), JOptionPane.ERROR_MESSAGE);
            return;
		}

        //move the focus from the button to a table
        if (newButton.hasFocus())
            mappingPanel.getSourceTable().requestFocus();

		addPairing(sourceItem, targetItem);
		waum.addEdit(new UndoableAdd(this, sourceItem, targetItem));
		setDataChanged(true);
		updateUIComponents();
        fireKeyColumnAddedEvent();
	}

    protected static class DeleteAction extends WsAbstractAction
	{
		private final KeyColumnMappingsPanel panel;

        public DeleteAction(KeyColumnMappingsPanel panel)
		{
			super(bundle, "KeyColumnMappingsPanel.Delete", true);
            this.panel = panel;
            setMenuSupportId("delete");
        }

		@Override
        public void actionPerformed(ActionEvent evt)
		{
			panel.doDelete();
		}
	}

	/**
	 * Removes the pairing between the selected rows, looked up through getRealPairing, records an
	 * UndoableDelete, fires the removed event and marks the data changed; it makes no selection
	 * checks of its own.
	 */
	public void doDelete()
	{
		int sourceItem = mappingPanel.getSourceTable().getSelectedRow();
		int targetItem = mappingPanel.getTargetTable().getSelectedRow();

        //move the focus from the button to a table
        if (deleteButton.hasFocus())
            mappingPanel.getSourceTable().requestFocus();

		WsTablePairingsPanel.cPairing thePairing = mappingPanel.getRealPairing(sourceItem, targetItem);

		deletePairings(thePairing);
		waum.addEdit(new UndoableDelete(this, thePairing));

        fireKeyColumnRemovedEvent();

		setDataChanged(true);
	}

    /**
     * Reads both Columns by row through column 16 before the pairing is removed, then keeps the
     * foreign key side one in deletedForeignKeyColumn. It neither marks data changed nor fires
     * events; its callers do that.
     */
    public void deletePairings(WsTablePairingsPanel.cPairing thePairing)
	{
		int source = thePairing.getSource();
        Column theSourceColumn = (Column)sourceModel.getValueAt(source, 16);

		int target = thePairing.getTarget();
        Column theTargetColumn = (Column)targetModel.getValueAt(target, 16);

		mappingPanel.removePairing(thePairing);

        if (showForeignKeyInLeftTable)
            deletedForeignKeyColumn = theSourceColumn;
        else
            deletedForeignKeyColumn = theTargetColumn;
	}

	/**
	 * Allows a pairing only when both columns share a SAS type, ignoring case, and when that type
	 * is N also the same SAS length. For example N/8 with N/4 is rejected, while C/10 with C/20 is
	 * accepted because only N columns compare lengths.
	 */
	public boolean validatePairing(int sourceIndex, int targetIndex)
	{
        Column targetCol = (Column)targetModel.getValueAt(targetIndex, 16);
		Column sourceCol = (Column)sourceModel.getValueAt(sourceIndex, 16);

        if ((targetCol.getSASColumnType().equalsIgnoreCase(sourceCol.getSASColumnType())) == false)
			return false;

		if (targetCol.getSASColumnType().equalsIgnoreCase("N") == false)
			return true;

		return (targetCol.getSASColumnLength() == sourceCol.getSASColumnLength());

	}


	/**
	 * Inner rather than static, so it can call updateUIComponents on the owning panel.
	 */
	protected class TableRowSelectionListener implements ListSelectionListener
	{
		@Override
        public void valueChanged(ListSelectionEvent evt)
		{
			updateUIComponents();
		}
    }

    protected ListSelectionListener createTableRowSelectionListener()
    {
        return new TableRowSelectionListener();
    }

    // Trigger an update of the screen's status if a row of
    // either of the columns on the screen is selected.
    protected class TableSelectionListener implements WsTablePairingsPanel.iTableSelectionListener
    {
		@Override
        public void tableSelected(WsTablePairingsPanel.cTableSelectionEvent evt)
        {
            updateUIComponents();
        }
    }

    protected WsTablePairingsPanel.iTableSelectionListener createTableSelectionListener()
    {
        return new TableSelectionListener();
    }

	/**
	 * Passes the workspace active state to New, Delete and whichever of import or export was
	 * created.
	 */
	@Override
	public void updateWorkspaceUIComponents(boolean active)
	{
		super.updateWorkspaceUIComponents(active);

		newAction.setActive(active);
        if (showForeignKeyInLeftTable)
            importAction.setActive(active);
        else
            exportAction.setActive(active);
        deleteAction.setActive(active);
	}

	
	/**
	 * Turning editing off disables every action directly, since updateUIComponents returns early
	 * when not editable; turning it on recomputes them from the current selection. Dragging
	 * pairings from the source table follows the same flag.
	 */
	public void setEditable(boolean d)
	{
		super.setEditable(d);
		if (d)
		{
			updateUIComponents();
		}
		else
		{
			newAction.setEnabled(false);
			deleteAction.setEnabled(false);

            if (showForeignKeyInLeftTable)
                importAction.setEnabled(false);
            else
                exportAction.setEnabled(false);
		}
		mappingPanel.setDraggingFromSourceTableEnabled(d);
	}

    // This class is used to create the context menu.
    //
    protected class PopupMenuListener implements WsPopupMenuRequestListener
    {
        /**
         * Builds a new menu on each request with New and Delete, plus Import only in the
         * foreign-key-left layout, and shows it at the mouse position on the component that raised
         * the event.
         */
        public void popupMenuRequested(java.awt.event.MouseEvent e)
        {
            JPopupMenu contextMenu = new JPopupMenu();

            contextMenu.add(new javax.swing.JMenuItem(newAction));
            contextMenu.add(new javax.swing.JMenuItem(deleteAction));

            if (showForeignKeyInLeftTable)
                contextMenu.add(new javax.swing.JMenuItem(importAction));

            contextMenu.show((java.awt.Component)e.getSource(), e.getX(), e.getY());
        }
    }

    public WsPopupMenuRequestListener createPopupMenuListener()
    {
        return new PopupMenuListener();
    }

    protected class PairingEventListener implements WsTablePairingsPanel.iPairingEventListener
    {
        // Ensure that this additional pairing is allowed; if not, remove it.
        //
		@Override
        public void pairingAdded(WsTablePairingsPanel.cPairingEvent pairingEvent)
        {
            // The pairing is already in the panel when this runs, so a rejected one is taken out
            // again after the error message; an accepted one marks the data changed and fires the
            // added event.
            WsTablePairingsPanel.cPairing newPairing = pairingEvent.getPairing();
            int     sourceItem = newPairing.getSource();
            int     targetItem = newPairing.getTarget();

            if (validatePairing(sourceItem, targetItem))
            {
    		    setDataChanged(true);
                fireKeyColumnAddedEvent();
            }
            else
            {
                MessageUtil.displayMessage(bundle.getString("KeyColumnMappingsPanel.InvalidLinkError.txt"), JOptionPane.ERROR_MESSAGE);
                mappingPanel.removePairing(sourceItem, targetItem);
            }
        }

        // Delete this pairing and record the edit for undo.
        //
		@Override
        public void pairingRemoved(WsTablePairingsPanel.cPairingEvent pairingEvent)
        {
            // Goes through deletePairings so deletedForeignKeyColumn is updated, then records the
            // undo edit, marks the data changed and fires the removed event.
            WsTablePairingsPanel.cPairing removedPairing = pairingEvent.getPairing();
        	deletePairings(removedPairing);

        	waum.addEdit(new UndoableDelete(KeyColumnMappingsPanel.this, removedPairing));
            setDataChanged(true);
            fireKeyColumnRemovedEvent();
       }
    }

    protected WsTablePairingsPanel.iPairingEventListener createPairingEventListener()
    {
        return new PairingEventListener();
    }

    /**
     * After initialize exactly one of these is non-null, chosen by showForeignKeyInLeftTable.
     */
    protected WsAbstractAction importAction;
    protected WsAbstractAction exportAction;

    /**
     * Used only when the foreign key is on the left; actionPerformed forwards to doImport.
     */
    protected static class ImportAction extends WsAbstractAction
	{
		private final KeyColumnMappingsPanel panel;

		public ImportAction(KeyColumnMappingsPanel panel)
		{
			super(bundle, "KeyColumnMappingsPanel.Import", true);
			this.panel = panel;
		}

		@Override
        public void actionPerformed(ActionEvent evt)
		{
			panel.doImport();
		}
	}

    protected static class ExportAction extends WsAbstractAction
	{
		private final KeyColumnMappingsPanel panel;

		public ExportAction(KeyColumnMappingsPanel panel)
		{
			super(bundle, "KeyColumnMappingsPanel.Export", true);
			this.panel = panel;
		}

		@Override
        public void actionPerformed(ActionEvent evt)
		{
			panel.doExport();
		}
	}

    /**
     * Import for the foreign-key-left layout: the selected unique key row on the right is copied
     * as a new column appended at the end of the left table and then paired. The local names are
     * inverted: sourceItem is the right-hand unique key row and targetItem the left-hand foreign
     * key row, which is why the calls below pass them as targetItem, sourceItem.
     */
    public void doImport()
    {
        int sourceItem = targetTable.getSelectedRow();
    	int targetItem = sourceTable.getRowCount();

        //move the focus from the button to a table
        if (impExpButton.hasFocus())
            mappingPanel.getTargetTable().requestFocus();

        // If the copy fails, because the name already exists or creation throws, the pairing goes
        // to the foreign key column found by that SAS name instead.
        if (addColumnToTargetTable(targetItem, sourceItem) == false)
            targetItem = findColumnNameInTable((String)targetModel.getValueAt(sourceItem, 0));

    	addPairing(targetItem, sourceItem);
        // The undo record keeps the indices in addPairing order, foreign key row first, which
        // UndoableExport.redo expects for this layout.
        waum.addEdit(new UndoableExport(KeyColumnMappingsPanel.this, targetItem, sourceItem));

        updateUIComponents();
        setDataChanged(true);

        // Two events fire, added first and then imported.
        fireKeyColumnAddedEvent();
        fireKeyColumnImportedEvent();

    }

    /**
     * Export for the foreign-key-right layout: the selected unique key row on the left is copied
     * as a new column appended to the right table and paired with it; only the added event fires.
     */
    public void doExport()
    {
    	int sourceItem = sourceTable.getSelectedRow();
        int targetItem = targetTable.getRowCount();

        //move the focus from the button to a table
        if (impExpButton.hasFocus())
            mappingPanel.getSourceTable().requestFocus();

        // Same fallback as doImport: when no column was added, the existing foreign key column
        // with the same SAS name is paired instead.
        if (addColumnToTargetTable(sourceItem, targetItem) == false)
            targetItem = findColumnNameInTable((String)sourceModel.getValueAt(sourceItem, 0));

        addPairing(sourceItem, targetItem);
        waum.addEdit(new UndoableExport(KeyColumnMappingsPanel.this, sourceItem, targetItem));

        updateUIComponents();
        setDataChanged(true);

        fireKeyColumnAddedEvent();
    }

    /**
     * Copies one unique key column into the foreign key table and inserts the matching model row.
     * Parameters are in pairing order, source row then target row; the unique key side supplies
     * the column and the foreign key side receives the insert at its index. Returns false after a
     * message when the table already has that SAS name or creation fails, and nothing is inserted
     * then.
     */
    public boolean addColumnToTargetTable(int sourceIndex, int targetIndex)
    {
        Column theColumn;
        Column copyFromColumn;

        if (showForeignKeyInLeftTable)
        {
            copyFromColumn = (Column)targetModel.getValueAt(targetIndex, 16);
        }
        else
        {
            copyFromColumn = (Column)sourceModel.getValueAt(sourceIndex, 16);
        }

        Column                sourceColumn = null;
        // The new column is created in the foreign key table's repository.
        String                fkfkidString = foreignKeyTable.getRepositoryID();
        ArrayList             tableRow;

        if (validateColumnNameUniqueness(foreignKeyTable, copyFromColumn.getSASColumnName()) == false)
        {
            MessageUtil.displayMessage(bundle.messageString("KeyColumnMappingsPanel.InvalidColumn.txt", copyFromColumn.getSASColumnName()),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try
        {
            theColumn = (Column)MdObjectFactory.createComplexMetadataObject(store, null,
                    copyFromColumn.getName(), "Column", fkfkidString);

			// Both the column name and the SAS name take the copied column's SAS name, while the
			// object name was taken from its getName.
			theColumn.setColumnName          (copyFromColumn.getSASColumnName());
			theColumn.setDesc                (copyFromColumn.getDesc());

			theColumn.setSASColumnName       (copyFromColumn.getSASColumnName());
            theColumn.setSASColumnType       (copyFromColumn.getSASColumnType());
            theColumn.setSASColumnLength     (copyFromColumn.getSASColumnLength());
            theColumn.setSASInformat		 (copyFromColumn.getSASInformat());
            theColumn.setSASFormat			 (copyFromColumn.getSASFormat());
            theColumn.setIsDiscrete			 (copyFromColumn.getIsDiscrete());
            theColumn.setIsNullable			 (copyFromColumn.getIsNullable());


			theColumn.setColumnType	         (copyFromColumn.getColumnType());
			theColumn.setColumnLength        (copyFromColumn.getColumnLength());
			theColumn.setSortOrder           (copyFromColumn.getSortOrder());
			theColumn.setSummaryRole         (copyFromColumn.getSummaryRole());

            foreignKeyTable.getColumns().add(theColumn);
        }
        catch (com.ralnoro.metadata.MdException e)
        {
            // An MdException from creation, any setter or the add returns false here before any
            // model row is inserted.
            MessageUtil.displayMetadataExceptionMessage(e, "Creating");
            return false;
        }

        tableRow = createTableRow(theColumn);

        // The insert index is the foreign key side's row; doImport and doExport pass that table's
        // row count, so the new row is appended.
        if (showForeignKeyInLeftTable)
            sourceModel.insertAt(tableRow, sourceIndex);
        else
            targetModel.insertAt(tableRow, targetIndex);
        

        return true;
    }

    /**
     * Compares the SAS name against every column of the table, ignoring case, so id clashes with
     * ID; a read failure also returns false, and callers treat it as a clash.
     */
    protected boolean validateColumnNameUniqueness(DataTable table, String newColumnName)
    {
       String columnName;
       AssociationList columnList;

       try
       {
           columnList = table.getColumns();

           for (int i = 0; i < columnList.size(); i++)
           {
               columnName = ((Column)columnList.get(i)).getSASColumnName();
               if (newColumnName.equalsIgnoreCase(columnName) == true)
                   return false;
           }
       }
       catch (MdException e)
       {
           MessageUtil.displayMetadataExceptionMessage(e, "Reading");
           return false;
       }

       return true;
    }

    /**
     * Returns the position of the first foreign key table column whose SAS name matches, ignoring
     * case. With no match the loop runs out and the list size is returned; a read failure returns
     * 0.
     */
    protected int findColumnNameInTable(String newColumnName)
    {
        String columnName = "";
        AssociationList columnList;
        int             index = 0;

        try
        {
            columnList = foreignKeyTable.getColumns();

            for (index = 0; index < columnList.size(); index++)
            {
                columnName = ((Column)columnList.get(index)).getSASColumnName();

                if (newColumnName.equalsIgnoreCase(columnName))
                    break;
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            return 0;
        }

        return index;
    }

	/**
	 * Builds a model row in a fixed order: SAS name, description, length, view type, summary role,
	 * sort order, informat, format, nullable Yes/No, a unique key flag, an empty foreign key slot,
	 * a notes-or-documents flag, an extensions flag, lists of the notes, extensions and documents,
	 * and finally the Column at position 16.
	 */
	protected ArrayList createTableRow(Column column)
	{
		ArrayList             theRow = new ArrayList();
		String temp;

		try
		{
			theRow.add(column.getSASColumnName());

			theRow.add(column.getDesc());
			theRow.add(new Integer(column.getSASColumnLength()));
            theRow.add(WsColumnMetadataUtil.getColumnViewTypeString(column));

			temp = column.getSummaryRole();
			// Null and empty strings both become an empty String, here and for the next three
			// values.
			if ((temp == null) || (temp.length() == 0))
				theRow.add("");
			else
				theRow.add(temp);

			temp = column.getSortOrder();
			if ((temp == null) || (temp.length() == 0))
				theRow.add("");
			else
				theRow.add(temp);

			temp = column.getSASInformat();
			if ((temp == null) || (temp.length() == 0))
				theRow.add("");
			else
				theRow.add(temp);

			temp = column.getSASFormat();
			if ((temp == null) || (temp.length() == 0))
				theRow.add("");
			else
				theRow.add(temp);

			// A getIsNullable of 0 shows No; any other value shows Yes.
			if (column.getIsNullable() == 0)
				theRow.add(bundle.getString("Common.No.txt"));
			else
				theRow.add(bundle.getString("Common.Yes.txt"));

            // PRIMARY marks a column that belongs to any unique key, NONE one that belongs to
            // none.
            int keyCount = column.getKeys(false).size(); // The unique keys
			if (keyCount > 0)
			{
				theRow.add(IndexColumnTableModel.PRIMARY);
			}
			else
			{
				theRow.add(IndexColumnTableModel.NONE);
			}

            //foreign keys
			theRow.add("");

			if ((column.getNotes(false).size() > 0) ||
				(column.getDocuments(false).size() > 0))
			{
				theRow.add(IndexColumnTableModel.PRIMARY);
			}
			else
			{
				theRow.add(IndexColumnTableModel.NONE);
			}

			if (column.getExtensions(false).size() > 0)
			{
				theRow.add(IndexColumnTableModel.PRIMARY);
			}
			else
			{
				theRow.add(IndexColumnTableModel.NONE);
			}

			// Copies the associations into new ArrayLists, so the row holds plain lists rather
			// than the AssociationList objects.
			ArrayList notes = new ArrayList();
			AssociationList assocList = column.getNotes(false);

			for (int i = 0; i < assocList.size(); i++)
			{
				notes.add(assocList.get(i));
			}
			theRow.add(notes);

			ArrayList extensions = new ArrayList();
			assocList = column.getExtensions(false);

			for (int i = 0; i < assocList.size(); i++)
			{
				extensions.add(assocList.get(i));
			}
			theRow.add(extensions);

			ArrayList docs = new ArrayList();
			assocList = column.getDocuments(false);

			for (int i = 0; i < assocList.size(); i++)
			{
				docs.add(assocList.get(i));
			}
			theRow.add(docs);

		}
		catch (com.ralnoro.metadata.MdException e)
		{
			// Even after a read failure the Column is still appended, after whatever values were
			// already added.
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		//append the Column to the Row so we can get it later
		theRow.add(column);

		return theRow;
	}

	/**
	 * Adds the pairing and then selects it, so the newly linked rows become the current selection.
	 */
	public void addPairing(int iSource, int iTarget)
	{
		mappingPanel.addPairing(iSource, iTarget);
		mappingPanel.selectPairing(iSource, iTarget);
	}

	/**
	 * Undo record for doNew: undo removes the pairing by its stored indices, and redo adds it back
	 * and marks the data changed.
	 */
	protected static class UndoableAdd extends WAUndoable
	{
		private final KeyColumnMappingsPanel panel;
		protected int sourceItem;
		protected int targetItem;

		public UndoableAdd(KeyColumnMappingsPanel panel, int iSourceItem, int iTargetItem)
		{
			this.panel = panel;

			sourceItem = iSourceItem;
			targetItem = iTargetItem;
		}

		@Override
        public void undo()
		{
			super.undo();
			panel.mappingPanel.removePairing(sourceItem, targetItem);
		}

		@Override
        public void redo()
		{
			super.redo();
			panel.addPairing(sourceItem, targetItem);
			panel.setDataChanged(true);
		}
	}

    /**
     * Undo record for a deletion that keeps the pairing object: undo re-adds its indices, and redo
     * deletes it again through deletePairings, which updates deletedForeignKeyColumn.
     */
    protected static class UndoableDelete extends WAUndoable
	{
		protected WsTablePairingsPanel.cPairing     pairing;
        private final KeyColumnMappingsPanel panel;

		public UndoableDelete(KeyColumnMappingsPanel panel, WsTablePairingsPanel.cPairing pairIn)
		{
            this.panel = panel;
			pairing = pairIn;
		}

		@Override
        public void undo()
		{
			super.undo();

			int sourceItem = pairing.getSource();
			int targetItem = pairing.getTarget();


			panel.addPairing(sourceItem, targetItem);
			panel.setDataChanged(true);
		}

		@Override
        public void redo()
		{
			super.redo();
            panel.deletePairings(pairing);
		}
	}

    /**
     * Undo record for import and export; the indices are stored in addPairing order, source row
     * then target row, for either layout.
     */
    protected static class UndoableExport extends WAUndoable
	{
		protected int sourceItem;
		protected int targetItem;
		private final KeyColumnMappingsPanel panel;

		public UndoableExport(KeyColumnMappingsPanel panel, int iSourceItem, int iTargetItem)
		{
            this.panel = panel;

			sourceItem = iSourceItem;
			targetItem = iTargetItem;
		}

		@Override
        public void undo()
		{
			super.undo();
			panel.mappingPanel.removePairing(sourceItem, targetItem);
		}

		@Override
        public void redo()
		{
			super.redo();
            // The column is added back before the pairing only when its foreign key row no longer
            // exists, since undo leaves the copied column in place. The stored indices are already
            // in addColumnToTargetTable's order for either mode.
            int fkRow = panel.showForeignKeyInLeftTable ? sourceItem : targetItem;
            WATable fkTable = panel.showForeignKeyInLeftTable ? panel.sourceTable : panel.targetTable;
            if (fkRow >= fkTable.getRowCount())
                panel.addColumnToTargetTable(sourceItem, targetItem);
			panel.addPairing(sourceItem, targetItem);
			panel.setDataChanged(true);
		}
	}
}
