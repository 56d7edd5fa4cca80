package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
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

/**
 * Edits a list of option strings in a one-column table. moveDataToModel copies the list into table
 * rows, and moveDataToStore copies the rows back into the list.
 */
public class ActionOptionsConfigPanel extends WAPanel {
    private static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.visuals.ActionOptionsConfigPanel.class);
    protected WsTable m_tblOptions;
    protected JButton m_btnNewOption;
    protected JButton m_btnDeleteOption;
    protected cOptionsTableModel m_mdlOptions;
    protected cActNewOption m_actNewOption;
    protected cActDeleteOption m_actDeleteOption;
    
    public ActionOptionsConfigPanel()
    {
        super();

        initialize();
    }

    // Create the table, buttons, and any other components (and listeners on
    //   those components) needed for the UI
    protected void initialize()
    {
        // Create the actions first so they can be used in UI and popup menus
        m_actNewOption = new cActNewOption(this);
        m_actDeleteOption = new cActDeleteOption(this);
        // updateOptionActions enables delete once cells are selected.
        m_actDeleteOption.setEnabled(false); // until choices are made

        // Create the table model first (empty one) so its listeners can be
        //   used in the table creation
        m_mdlOptions = new cOptionsTableModel(this);
        // Attached before the table exists, so table edits mark the panel changed, but only while
        // listening.
        m_mdlOptions.addTableModelListener(new cOptionsTableModelListener());
        // Create the table and its listeners, and set
        //   up values for various properties.
        m_tblOptions = new WsTable(m_mdlOptions);
        m_tblOptions.setRowsReorderable(false);
        m_tblOptions.setRowHoldingEnabled(false);
        m_tblOptions.setColumnHoldingEnabled(false);
        m_tblOptions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblOptions.setUndoManager(waum);
        m_tblOptions.getSelectionModel().addListSelectionListener(new cOptionsTableSelectionListener());
        
        // add a keyboard mapping to delete selected rows when press DEL
        //  Store actual command procedure key to be executed
        m_tblOptions.getActionMap().put(m_actDeleteOption, m_actDeleteOption);
        //  Store 'DEL' key reference to key action map to execute procedure 
        m_tblOptions.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteOption);
        
        // add popup menu listener for right click menu on table
        m_tblOptions.setTablePopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
        // set popup handlers
        m_tblOptions.setViewportPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
        m_tblOptions.setOriginPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
        m_tblOptions.setRowHeaderPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
        // The column header menu keeps the table's default header items and adds new and delete
        // after a separator.
        m_tblOptions.setColumnHeaderPopupMenuRequestListener(new cOptionTableColumnHeaderPopupMenuRequestListener());

        // Create the buttons here and use methods to disable separately as
        //    needed
        m_btnNewOption = WsUIUtilities.createTextButton(m_actNewOption);
        m_btnDeleteOption = WsUIUtilities.createTextButton(m_actDeleteOption);
        // Set the help product and topic while we are here
        setHelpProduct("wdb");
        setHelpTopic("action_options_config_win");

        // Lay out the panel
        JScrollPane scptOptionsTable = new JScrollPane(m_tblOptions);
        scptOptionsTable.setMinimumSize(new Dimension(200, 160));
        scptOptionsTable.setPreferredSize(new Dimension(250, 200));

        JPanel pnlButtons = new JPanel(new WsButtonsLayout());
        pnlButtons.add(m_btnNewOption);
        pnlButtons.add(m_btnDeleteOption);

        JPanel pnlOptions = new JPanel(new BorderLayout(0, 5));
        pnlOptions.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        pnlOptions.add(scptOptionsTable, BorderLayout.CENTER);
        pnlOptions.add(pnlButtons, BorderLayout.SOUTH);

        add(pnlOptions);
    }

    // Since there is no dependent data, we can just call stopCellEditing;
    //   if it doesn't return true, then return false.
    public boolean validateData()
    {
        // Commits any cell edit in progress. If the editor rejects the value, validation fails.
        if (!m_tblOptions.stopCellEditing())
        {
            return false;
        }

        return true;
    }

    // Nothing needs to be done here...
    public void populateStore()
    {
        ;
    }

    public void moveDataToModel()
    {
        // No need to process recursive events
        setListeningForChanges(false);

        m_mdlOptions.moveDataToModel();

        // Turn listening back on
        setListeningForChanges(true);
    }

    // Allow GUI access to move data to the store
    public void moveDataToStore()
    {
        m_mdlOptions.moveDataToStore();
    }

    // Expose to external classes
    protected List getOptionsValues()
    {
        // Returns the live list, not a copy. A later moveDataToStore clears and refills this same
        // object.
        return m_mdlOptions.getNameValues();
    }

    // Expose to external classes
    protected void setOptionsValues(List lNameValues)
    {
        // A null argument clears the current list. A non-null list is adopted by reference. The
        // table shows it only after moveDataToModel.
        m_mdlOptions.setNameValues(lNameValues);
    }

    protected void newOption()
    {
        // Add a new row, just before the last row
        m_tblOptions.undoableInsertNewRow(m_tblOptions.getRowCount() - 1);
    }

    protected void deleteOption()
    {
        m_tblOptions.undoableDeleteSelectedRows();
    }

    // Keep simple actions' enabled states in proper state
    protected void updateOptionActions()
    {
        // Counted from selected cells, so selecting a single cell also enables delete.
        int[] aiSelect = m_tblOptions.getSelectedRowsFromSelectedCells();

        m_actDeleteOption.setEnabled(aiSelect.length > 0);
    }

    // Simple listener - avoid using parameters because not used
    protected class cOptionsTableSelectionListener implements javax.swing.event.ListSelectionListener {
        public void valueChanged(ListSelectionEvent e)
        {
            updateOptionActions();
        }
    }

    protected class cOptionsTableModelListener implements javax.swing.event.TableModelListener {
        public void tableChanged(TableModelEvent e)
        {
            // Ignores the events that moveDataToModel causes while listening is off.
            if (isListeningForChanges())
            {
                setDataChanged(true);
            }
        }
    }

    static class cOptionsTableModel extends WsAbstractTableModel
    {
        // Data
        protected List m_lOptionValues;

        // Keep link to parent
        private final ActionOptionsConfigPanel owner;

        // Columns
        protected final static int OPTIONS_COLUMN = 0;
        /**
         * Sizes m_aColumns. A new column needs this count raised and a slot filled in the
         * constructor.
         */
        protected final static int COLUMN_COUNT = 1;

        public cOptionsTableModel(ActionOptionsConfigPanel pOwner)
        {
            super();
            owner = pOwner;

            m_lOptionValues = new ArrayList();

            // Create columns that we need here. Count here must match column count
            //   method in this class.
            // Name
            WsUniqueNameTableColumn colName = new WsUniqueNameTableColumn(this, OPTIONS_COLUMN, bundle.getString("ActionOptionsConfigPanel.OptionsColumn.txt"), 200);
            // Names are limited to 50 characters. The format string supplies the default text of
            // new names.
            colName.setMaximumCharacters(50);
            colName.setFormatString(bundle.getString("ActionOptionsConfigPanel.NewOptionName.fmt.txt"));

            // Add the columns to the model
            m_aColumns = new WsAbstractTableColumn[getColumnCount()];
            ((Object[]) m_aColumns)[OPTIONS_COLUMN] = colName;
        }

        public int getColumnCount()
        {
            return COLUMN_COUNT;
        }

        // Simple - there is nothing in the store for this model
        public void populateStore()
        {
            // There is nothing to load, so the model only marks itself populated.
            setStorePopulated(true);
        }

        public void moveDataToModel()
        {
            // Clear first so stale rows never survive a reload. Each row is a one-element list
            // holding the option string.
            clear(); // clear out old data

            // Each data element is a single String in a list
            for (int i = 0; i < m_lOptionValues.size(); i++)
            {
                // Allocate a list to hold column values
                List lRowValues = new ArrayList();
                // There is only one column for this row
                lRowValues.add(m_lOptionValues.get(i));

                // Add list to data list
                m_lData.add(lRowValues);
            }

            // Fired once after all rows are added, not once per row.
            fireTableModelPopulated();
        }

        public void moveDataToStore()
        {
            m_lOptionValues.clear();

            // Each data element is a single String in a list
            for (int i = 0; i < getRowCount(); i++)
            {
                // Values are stored in row order, exactly as getValueAt returns them.
                m_lOptionValues.add(getValueAt(i, OPTIONS_COLUMN));
            }
        }

        // Expose to external classes
        protected List getNameValues()
        {
            return m_lOptionValues;
        }

        // Expose to external classes
        protected void setNameValues(List lNameValues)
        {
            // Leaves the list object in place, so a list earlier returned by getNameValues is
            // emptied as well.
            if (lNameValues == null)
            {
                m_lOptionValues.clear();
            }
            else
            {
                m_lOptionValues = lNameValues;
            }
        }
    }

    protected static class cActDeleteOption extends WsAbstractAction
    {
        // Keep link to parent. Parent has all the real code
        private final ActionOptionsConfigPanel owner;

        public cActDeleteOption(ActionOptionsConfigPanel pOwner)
        {
            super(bundle, "ActionOptionsConfigPanel.DeleteOption");
            owner = pOwner;
        }

        // Delegate to parent
        public void actionPerformed(ActionEvent ev)
        {
            owner.deleteOption();
        }
    }

    protected static class cActNewOption extends WsAbstractAction
    {
        // Keep link to parent. Parent has all the real code
        private final ActionOptionsConfigPanel owner;

        public cActNewOption(ActionOptionsConfigPanel pOwner)
        {
            super(bundle, "ActionOptionsConfigPanel.NewOption");
            owner = pOwner;
        }

        // Delegate to parent
        public void actionPerformed(ActionEvent ev)
        {
            owner.newOption();
        }
    }

    protected class cOptionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent ev)
        {
            // Create a new popup menu
            JPopupMenu pmnuPopupMenu = m_tblOptions.createColumnHeaderPopupMenu();
            // Separates the table's default header items from the option actions.
            pmnuPopupMenu.addSeparator();
            pmnuPopupMenu.add(new JMenuItem(m_actNewOption));
            pmnuPopupMenu.add(new JMenuItem(m_actDeleteOption));

            // Show the menu
            pmnuPopupMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }

    protected class cOptionsTablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent ev)
        {
            // Create a new popup menu
            JPopupMenu pmnuPopupMenu = new JPopupMenu();
            pmnuPopupMenu.add(new JMenuItem(m_actNewOption));
            pmnuPopupMenu.add(new JMenuItem(m_actDeleteOption));

            // Show the menu
            pmnuPopupMenu.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }
}
