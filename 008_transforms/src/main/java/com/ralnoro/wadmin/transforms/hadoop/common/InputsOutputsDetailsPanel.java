/*
 * A Swing panel for choosing the source tables of a data transform, in one of two layouts: a combo
 * box for a single table, or a table with a toolbar and popup menu for several tables. setState
 * picks the layout through updateInputPanel. setItems fills both the combo box and the add menu
 * from the shared m_sources list. setSelectedItems pushes the current choice into whichever layout
 * is active. Combo choices and the add, move and remove actions do not edit the table model
 * themselves; they send typed ExternalTableSelectionEvent objects to the registered listeners.
 * Listening flags suppress events while the panel updates its own widgets.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.JOptionPane;

public class InputsOutputsDetailsPanel extends WAPanel {
    private final static WAdminResource bundle = WAdminResource.getBundle(InputsOutputsDetailsPanel.class);
    /**
     * NONE is the text of the empty entry that setItems always places first in the combo box; its
     * wrapped object is null.
     */
    private final static String NONE = bundle.getString("InputsOutputsDetailsPanel.None.txt");
    /**
     * getState returns these values and setState accepts them; updateInputPanel compares them with
     * m_inputState to choose a layout.
     */
    public static int STATE_NONE = 0;
    public static int STATE_SINGLE = 1;
    public static int STATE_MULTIPLE = 2;
    
    /**
     * Starts at 0 (STATE_NONE), so the updateInputPanel call in initialize leaves the panel empty
     * until setState is given another value.
     */
    private int m_inputState;
    /**
     * Read only by cAddTableAction to reject duplicate sources, so setTransform must be called
     * before an add menu item is used.
     */
    private IDataTransform m_transform;
    
    // Multiple Inputs
    private WsTable m_tblInputs;
    private InputsOutputsTableModel m_tblModel;
    private JScrollPane m_scrTable;
    private JToolBar m_tools;
    private WsDropMenuAction m_actAddTable;
    private WsAbstractAction m_actMoveUp;
    private WsAbstractAction m_actMoveDown;
    private WsAbstractAction m_actRemove;
    
    // Single Input
    private JLabel m_lblInputs;
    private WAComboBox m_cmbInputs;
    
    /**
     * Manages selections in the combo box
     */
    private class DataItemListener implements ItemListener {
        private boolean m_bIsListening = true;
        
        public void setListening(boolean listen) {
            m_bIsListening = listen;
        }
        
        public boolean isListening() {
            return m_bIsListening;
        }
        
        /**
         * The ItemEvent state is not checked, so every event the combo box fires, whether deselect
         * or select, reads the current selection. A selection that is not a DisplayableItem, such
         * as null, is sent as "removed" with no tables. Any DisplayableItem is sent as "added"
         * with its wrapped table, which is null for the NONE entry.
         */
        public void itemStateChanged(ItemEvent e) {
            if ( ! isListening()) {
                return;
            }
            if (e.getSource() == m_cmbInputs) {
                if ( ! (m_cmbInputs.getSelectedItem() instanceof DisplayableItem)) {
                    fireSelectionEvent("removed", null);
                }
                else {
                    fireSelectionEvent("added", new IExternalTable[] {
                        (IExternalTable)((DisplayableItem)m_cmbInputs.getSelectedItem()).getObject() });
                }
            }
        }
    }
    private DataItemListener m_itemListener;
    private TableModelListener m_tblMdlListener;
    /**
     * Holds the NONE entry first, then one entry per table given to setItems. The combo box, the
     * add menu and the lookup in setSelectedItems all read this one list.
     */
    private List<DisplayableItem<IExternalTable>> m_sources = new ArrayList<DisplayableItem<IExternalTable>>();
    
    private List<IExternalTableSelectionListener> m_listeners = 
        new ArrayList<IExternalTableSelectionListener>();
    
    /**
     * Clears the icon and pads the text with spaces, so a value that is not a DisplayableItem
     * shows as a blank row. A DisplayableItem gets its own text, plus the icon of its object
     * unless that object is null, as it is for the NONE entry.
     */
    private class ComboBoxRenderer extends DefaultListCellRenderer {
    	public Component getListCellRendererComponent(	JList	 list, 
    													Object   value, 
    													int      index, 
    													boolean  isSelected, 
    													boolean  cellHasFocus) {
    		JLabel label = (JLabel)super.getListCellRendererComponent(
    				list, value, index, isSelected, cellHasFocus);
    		label.setIcon(null);
    		label.setText("                                          ");
    		if (value instanceof DisplayableItem) {
    			DisplayableItem<IExternalTable> table = (DisplayableItem<IExternalTable>)value;
    			if (table.getObject() != null) {
    				label.setIcon(AppIconFactory.getInstance().
    									getIconForSimpleObject((SimpleObject)table.getObject()));
    			}
    			label.setText(table.toString());
    		}
    		// Returns the same label that the superclass call configured and this method adjusted.
    		return this;
    	   	}	
    	}
    
    /**
     * Supplied by the caller. It is used for the combo box label and tooltip, and with ".Add"
     * appended for the add action text.
     */
    private String m_sBundleKey;
    private WAdminResource m_cBundle;
    
    /**
     *  Create a new panel. The bundle key and bundle supply the
     *  label and the add action texts.
     */
    public InputsOutputsDetailsPanel(String bundleKey, WAdminResource bundle) {
    	super();
    	m_sBundleKey = bundleKey;
    	m_cBundle = bundle;
        initialize();
    }
    private JPanel m_filler;
    
    /**
     * Order matters here. The item listener and the actions must exist before createToolBar and
     * updateInputPanel use them, and the combo box must exist before its label is created for it.
     * m_sources is still empty at this point, so the add menu has no items until setItems is
     * called.
     */
    public void initialize() {
        m_itemListener = new DataItemListener();
        createActions();
        setLayout(new GridBagLayout());
       
        m_filler = new JPanel();
        m_cmbInputs = new WAComboBox(false);
        // The prototype string fixes the combo box width, so long or short table names do not
        // resize the layout.
        m_cmbInputs.setPrototypeDisplayValue("01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        m_cmbInputs.setRenderer(new ComboBoxRenderer());
        m_lblInputs = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbInputs, m_cBundle, m_sBundleKey);
        
        createToolBar();
        
        m_tblModel = new InputsOutputsTableModel();
        m_tblInputs = new WsTable(m_tblModel);
        m_scrTable = new JScrollPane(m_tblInputs);
        m_scrTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        m_tblInputs.setSortingEnabled(false);
        m_tblInputs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        m_tblInputs.setRowSelectionAllowed(true);
        m_tblInputs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_tblInputs.setCellSelectionEnabled(false);
        WsPopupMenuRequestListener lsnrPopup = new TablePopupMenuListener();
        m_tblInputs.setTablePopupMenuRequestListener(lsnrPopup);
        m_tblInputs.setRowHeaderPopupMenuRequestListener(lsnrPopup);
        
        // Sizes the table viewport to show three rows.
        WsUIUtilities.adjustPreferredScrollableViewportSize(m_tblInputs, 3);
        ListSelectionListener listnr = new TableSelectionListener();
        // Listens on the row model's selection model, so the enabled state of move and remove
        // follows the selected row.
        m_tblInputs.getRowModel().getSelectionModel().addListSelectionListener(listnr);
        m_tblMdlListener = new TableModelListener();
        m_tblModel.addTableModelListener(m_tblMdlListener);
        
        // The Delete key runs the same remove action as the toolbar and popup menu.
        m_tblInputs.setDeleteKeyAction(m_actRemove);
        
        updateInputPanel();
    }
    
    private void createActions() {
        m_actAddTable = new AddDropMenuAction();
        // This first menu is built from an empty m_sources; setItems rebuilds it.
        m_actAddTable.setDropMenu(createAddMenu());
        m_actMoveDown = new MoveDownAction();
        m_actMoveUp = new MoveUpAction();
        m_actRemove = new RemoveAction();
    }
    
    private class AddDropMenuAction extends WsDropMenuAction {
    	public AddDropMenuAction() {
    		super(m_cBundle, m_sBundleKey + ".Add", 0);
    	}
    }
    /**
     * Entries with a null object are skipped, so the NONE entry is never offered. For example,
     * sources [NONE, A, B] give a menu with A and B.
     */
    private JPopupMenu createAddMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i<m_sources.size(); i++) {
            if (m_sources.get(i).getObject() != null) {
                menu.add(new cAddTableAction( m_sources.get(i).getObject() ));
            }
        }
        return menu;
    }
    
    private void createToolBar() {
        m_tools = WsUIUtilities.createToolBar();
        m_tools.add(WsUIUtilities.createDropMenuButton(m_actAddTable));
        m_tools.addSeparator();
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));
        m_tools.addSeparator();
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actRemove));
    }
    
    /*
     *  Manage Listeners 
     */
    public void addSelectionListener(IExternalTableSelectionListener listener) {
        if (m_listeners.contains(listener)) {
            return;
        }
        m_listeners.add(listener);
    }
    
    public void removeSelectionListener(IExternalTableSelectionListener listener) {
        if ( ! m_listeners.contains(listener)) {
            return;
        }
        m_listeners.remove(listener);
    }
    
    private void fireSelectionEvent(String type, IExternalTable []objects) {
        fireSelectionEvent(type, objects, null);
    }
    
    /**
     * Builds a separate event for each listener. For moves, additionalData carries the table
     * component. Action states are refreshed afterwards, because listeners may have changed the
     * rows or the selection.
     */
    private void fireSelectionEvent(String type, IExternalTable []objects, Object additionalData) {
        for (IExternalTableSelectionListener listener : m_listeners) {
            listener.selectionChanged(
                new ExternalTableSelectionEvent(this, type, objects, additionalData));
        }
        updateActions();
    }
    
    /*
     *  Set the list of available tables
     */
    public void setItems(List<IExternalTable> tables) {
        boolean listen = m_itemListener.isListening();
        m_itemListener.setListening(false);
        try {
            m_sources.clear();
            m_cmbInputs.removeAllItems();
            DisplayableItem<IExternalTable> none = new DisplayableItem<IExternalTable>(NONE, null);
            m_sources.add(none);
            m_cmbInputs.addItem(none); 
            if (tables != null) {
                for (IExternalTable table : tables) {
                    DisplayableItem<IExternalTable> item = new DisplayableItem<IExternalTable>(table.getName(),table);
                    m_sources.add(item);
                    m_cmbInputs.addItem(item);
                }
            }
            m_actAddTable.setDropMenu(createAddMenu());
        }
        finally {
            m_itemListener.setListening(listen);
        }
    }
    
    /**
     * Maps a table count to a state: 1 gives STATE_SINGLE, more than 1 gives STATE_MULTIPLE, and 0
     * or a negative count gives STATE_NONE. For example, getState(3) returns 2.
     */
    public int getState(int count) {
        if (count == 1) {
            return STATE_SINGLE;
        }
        else if (count > 1) {
            return STATE_MULTIPLE;
        }
        return STATE_NONE;
    }
    
    /**
     * An unchanged state returns early, so the layout is not rebuilt and the item listener is not
     * attached twice.
     */
    public void setState(int state) {
        if (state == m_inputState) {
            return;
        }
        m_inputState = state;
        updateInputPanel();
    }
    
    public void setTransform(IDataTransform transform) {
        m_transform = transform;
    }
    
    /**
     * Rebuild this panel for the change in state
     */
    
    private void updateInputPanel() {
        // Each branch removes the other layout's components; Container.remove does nothing for a
        // component that is absent. The item listener is attached only in single mode, so combo
        // box changes fire events only there. revalidate makes the new layout take effect.
        if (STATE_MULTIPLE == m_inputState) {
            m_cmbInputs.removeItemListener(m_itemListener);
            remove(m_lblInputs);
            remove(m_cmbInputs);
            if (m_bUseFiller) {
                remove(m_filler);
            }
            WsUIUtilities.adjustScrollPanePreferredSize(m_scrTable);
            // The toolbar sits in row 0 with no vertical weight. The table below it takes all
            // vertical weight and fills both directions.
            add(m_tools, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
            add(m_scrTable, new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
            // The minimum size keeps a strip of the table visible when the space shrinks.
            m_scrTable.setMinimumSize(new Dimension(50, 24));
        }
        else if (STATE_SINGLE == m_inputState) {
            m_cmbInputs.addItemListener(m_itemListener);
            remove(m_tools);
            remove(m_scrTable);
            // The label goes in column 0. The combo box goes in column 1, fills horizontally and
            // has a 5 pixel left gap.
            add(m_lblInputs, new GridBagConstraints(0,0,  1,1,  0.0,0.0,  GridBagConstraints.WEST,
                    GridBagConstraints.NONE,  new Insets(0, 0, 0, 0),      0,0));
            add(m_cmbInputs, new GridBagConstraints(1,0,  1,1,  1.0,0.0,  GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,  new Insets(0, 5, 0, 0),      0,0));
            if (m_bUseFiller) {
                // The filler spans both columns and takes all spare space, keeping the label and
                // combo box at the top.
                add(m_filler, new GridBagConstraints(0,1,  2,1,  1.0,1.0,  GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0),      0,0));
            }
        }
        else {
            m_cmbInputs.removeItemListener(m_itemListener);
            removeAll();
        }
        revalidate();
    }
    
    /**
     * Read only when updateInputPanel runs, so call setAddFiller before the state changes for it
     * to affect the layout.
     */
    private boolean m_bUseFiller;
    
    public void setAddFiller(boolean bUseFiller) {
    	m_bUseFiller = bUseFiller;
    }
    
    /**
     * Matches by identity on the wrapped object and returns null when nothing matches. Passing
     * null finds the NONE entry, whose object is null.
     */
    private DisplayableItem<IExternalTable> getFileFromDisplayItems(
            List<DisplayableItem<IExternalTable>> tables, IExternalTable table)
    {
        for (DisplayableItem<IExternalTable> h : tables) {
            if (h.getObject() == table) {
                return h;
            }
        }
        return null;
    }
    
    /**
     * Both listeners are muted while the widgets change. The item listener gets its previous flag
     * back, but the table model listener is always switched back on. In multiple mode the rows are
     * rebuilt in the order of items. In single mode with at least one item, the first item is
     * selected. Otherwise the NONE entry is selected. A null array works only in the none state,
     * where the length check is short-circuited.
     */
    public void setSelectedItems(IExternalTable []items) {
        boolean isListening = m_itemListener.isListening();
        m_itemListener.setListening(false);
        m_tblMdlListener.setListening(false);
        
        try {
            if (STATE_MULTIPLE == m_inputState) {
                m_tblModel.clear();
                for (IExternalTable table : items) {
                    m_tblModel.addTable(table);
                }
            }
            else if (STATE_SINGLE == m_inputState && items.length > 0) {
                m_cmbInputs.setSelectedItem(getFileFromDisplayItems(m_sources, items[0]));
            }
            else {
                m_cmbInputs.setSelectedItem(getFileFromDisplayItems(m_sources, null));
            }
        }
        finally {
            m_itemListener.setListening(isListening);
            m_tblMdlListener.setListening(true);
        }
        updateActions();
    }

    /**
     * The combo box and the add action follow the flag directly. Move and remove go through
     * updateActions, which reads isEditable.
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_cmbInputs.setEnabled(bEditable);
        m_actAddTable.setEnabled(bEditable);
        updateActions();
    }

    /**
     * Builds a new menu for each request from the shared actions, so its enabled states match the
     * toolbar.
     */
    private class TablePopupMenuListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested(MouseEvent ev) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveUp));
            mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveDown));
            mnuPopup.addSeparator();
            mnuPopup.add(WsUIUtilities.createMenuItem(m_actRemove));
            mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
        }
    }
    
    private class RowModelListener implements WsTableRowModelListener {
        public void rowsHidden(WsTableRowModelEvent ev) {
        }
        public void rowsShown(WsTableRowModelEvent ev) {
        }
        /**
         * Clears the recorded row moves after a drag, so row order is changed through the move
         * actions.
         */
        public void rowDragged(TableRowModelEvent ev) {
            WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblInputs.getRowModel();
            mdlRows.clearRowMoves();
        }
		public void rowsRemapped(ChangeEvent ev) {
		}
    }
    
    private class TableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        }
    }
    
    /**
     * After an insert it selects the new row. After a delete it selects the row above the deleted
     * one, for example row 1 when row 2 is deleted; deleting row 0 leaves the selection unchanged.
     * It is muted during setSelectedItems and while an add action runs.
     */
    private class TableModelListener implements javax.swing.event.TableModelListener {
        private boolean m_bListening = true;
        
        public void setListening(boolean listen) {
            m_bListening = listen;
        }
        public void tableChanged(TableModelEvent e) {
            if ( ! m_bListening) {
                return;
            }
            if (e.getType() == TableModelEvent.INSERT) {
                setSelectedRow(e.getFirstRow());
            }
            if (e.getType() == TableModelEvent.DELETE) {
                if ((e.getFirstRow() - 1) >= 0) {
                    setSelectedRow(e.getFirstRow() - 1);
                }
            }
        }
        private void setSelectedRow(int row) {
            m_tblInputs.clearSelection();
            m_tblInputs.addRowToSelection(row);
            updateActions();
        }
    }
    /**
     * Each action is enabled only when the panel is editable and a row is selected. Move up is off
     * when the first selected row is 0, and move down is off when the last selected row is the
     * final row. For example, with 3 rows and row 2 selected, remove and move up are on and move
     * down is off.
     */
    private void updateActions() {
        int []aRows = m_tblInputs.getSelectedRowsFromSelectedCells();
        boolean bAtLeastOneSelected = aRows.length > 0;
        boolean bFirstSelected = (aRows.length > 0) && (aRows[0] == 0);
        boolean bLastSelected = (aRows.length > 0) && (aRows[aRows.length-1] == m_tblModel.getRowCount()-1);
        boolean bEditable = isEditable();
        m_actRemove.setEnabled(bEditable && bAtLeastOneSelected);
        m_actMoveUp.setEnabled(bEditable && bAtLeastOneSelected && ! bFirstSelected);
        m_actMoveDown.setEnabled(bEditable && bAtLeastOneSelected && ! bLastSelected);
    }
    
    /*
     * Actions for the drop menu
     */
    private class cAddTableAction extends WsAbstractAction {
        
        private IExternalTable m_table;
        
        public cAddTableAction(IExternalTable table) {
            super(bundle,"", 272);
            setIcon(AppIconFactory.getInstance().getIconForSimpleObject(table));
            setText(table.getName());
            m_table = table;
        }
        public void actionPerformed(ActionEvent ev) {
            m_tblMdlListener.setListening(false);
            try {
                // A table already in the transform's data sources shows a warning with its name
                // instead of firing "added". The table listener is muted meanwhile, so rows
                // inserted while listeners handle the event do not move the selection.
                if (m_transform.containsInDataSources(m_table)) {
                    MessageUtil.displayMessage(bundle.formatString(
                            "InputsOutputsDetailsPanel.SourceAlreadyPresent.txt",  
                                m_table.getName()), JOptionPane.WARNING_MESSAGE);
                }
                else {
                    fireSelectionEvent("added", new IExternalTable[] { m_table });
                }
            }
            finally {
                m_tblMdlListener.setListening(true);
            }
        }
    }
    
    private class MoveUpAction extends WsAbstractAction {
        public MoveUpAction() {
            super(bundle, "InputsOutputsDetailsPanel.Action.MoveUp", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
        }
        public void actionPerformed(ActionEvent ev) {
            // If the current cell edit cannot be stopped, the move is abandoned. The table
            // component is passed as additionalData.
            if ( ! m_tblInputs.stopCellEditing()) {
                return;
            }
             fireSelectionEvent("movedup", m_tblModel.getSelectedTables(), m_tblInputs);
        }
    }
    
    private class MoveDownAction extends WsAbstractAction {
        public MoveDownAction() {
            super(bundle, "InputsOutputsDetailsPanel.Action.MoveDown", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
        }
        public void actionPerformed(ActionEvent ev) {
            if ( ! m_tblInputs.stopCellEditing()) {
                return;
            }
             fireSelectionEvent("moveddown",  m_tblModel.getSelectedTables(), m_tblInputs);
        }
    }
    
    private class RemoveAction extends WsAbstractAction {
        public RemoveAction() {
            super(bundle, "InputsOutputsDetailsPanel.Action.Delete", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
        }
        /**
         * Sends the selected tables as "removed"; unlike the move actions, it does not stop cell
         * editing first.
         */
        public void actionPerformed(ActionEvent ev) {
             fireSelectionEvent("removed", m_tblModel.getSelectedTables());
        }
    }
    
    /*
     *  Inner class that implements the table model
     */
    public class InputsOutputsTableModel extends WsAbstractTableModel implements StaticRowLabelInterface {
        
        private static final int VISIBLE_COLUMNS = 3;
        private static final int HIDDEN_COLUMNS = 2;
        public static final int NAME_COLUMN = 0;
        public static final int TYPE_COLUMN = 1;
        public static final int DESCRIPTION_COLUMN = 2;
        public static final int OBJECT_COLUMN = 3;
        private static final int ICON_COLUMN = 4;
        private static final int NAME_WIDTH = 100;
        private static final int TYPE_WIDTH = 75;
        private static final int DESCRIPTION_WIDTH = 150;
        
        public InputsOutputsTableModel() {
            super();
            createColumnDefinitions();
        }
        
        public void dispose() {
        }
    
        private void createColumnDefinitions() {
            WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN, 
                    bundle.getString("InputsOutputsDetailsPanel.Name.txt"), NAME_WIDTH);
            WsStringTableColumn colType = new WsStringTableColumn(TYPE_COLUMN, 
                    bundle.getString("InputsOutputsDetailsPanel.Type.txt"), TYPE_WIDTH);
            WsStringTableColumn colDescription = new WsStringTableColumn(DESCRIPTION_COLUMN, 
                    bundle.getString("InputsOutputsDetailsPanel.Description.txt"), DESCRIPTION_WIDTH);
            WsObjectTableColumn colTransformation = new WsObjectTableColumn();
            WsObjectTableColumn colIcon = new WsObjectTableColumn();
            new WsObjectTableColumn();
            // The name column draws its icon from hidden column 4.
            colName.setIconColumn(ICON_COLUMN);
            colName.setEditable(false);
            colType.setEditable(false);
            colDescription.setEditable(false);
            
            // The array length is 3 visible plus 2 hidden columns, which is 5.
            m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
            m_aColumns[NAME_COLUMN] = colName;            
            m_aColumns[TYPE_COLUMN] = colType;
            m_aColumns[DESCRIPTION_COLUMN] = colDescription;
            m_aColumns[OBJECT_COLUMN] = colTransformation;
            m_aColumns[ICON_COLUMN] = colIcon;
        }
        
        public int getColumnCount() {
            return VISIBLE_COLUMNS;
        }
        
        public int getHiddenColumnCount() {
            return HIDDEN_COLUMNS;
        }
    
        public String getToolTipAt(int iRow, int iColumn) {
            return null;
        }
        
        /**
         * Loads nothing from a store; it only empties the rows and signals that the model was
         * populated.
         */
        public void moveDataToModel() {
            clear();
            fireTableModelPopulated();
        }
        
        /**
         * Selected view row indexes are used directly as model rows and mapped to the hidden
         * object column. When no row is selected, the result is an empty array.
         */
        protected IExternalTable [] getSelectedTables() {
            List<IExternalTable> lst = new ArrayList<IExternalTable>();
            int []rows = m_tblInputs.getSelectedRowsFromSelectedCells();
            if (rows != null) {
                for (int i : rows) {
                    lst.add(getTableForRow(i));
                }
            }
            return lst.toArray(new IExternalTable[lst.size()]);
        }
        
        /**
         * The model is never written back to a store; changes leave the panel only as selection
         * events.
         */
        public void moveDataToStore() {
            throw new UnsupportedOperationException("moveDataToStore is not supported");
        }    
        public void populateStore() throws MdException, RemoteException {
            throw new UnsupportedOperationException("populateStore is not supported");
        }

        /**
         * The order of values must match the column constants: name, then the file name or an
         * empty string when there is no file, then description, the table object and the icon.
         */
        private List createRowValues(IExternalTable table) {
            // Icon
            Icon iconTransform = AppIconFactory.getAppInstance().getIconForSimpleObject(table);
            // Row
            List lValues = new ArrayList(5);
            lValues.add(table.getName());
            lValues.add((table.getFile() != null) ? table.getFile().getFileName() : "");
            lValues.add(table.getDescription());
            lValues.add(table);
            lValues.add(iconTransform);
            return lValues;
        }
        
        public Object getRowLabel(int iRow) {
            return null;
        }

        public Object[] getRowLabels(int iStartRow, int nRows) {
            return null;
        }

        /**
         * Both flags report row label support, although the label methods above return null.
         */
        public boolean isRowLabelsSupported() {
            return true;
        }
        public boolean isRowsLabelSupported() {
            return true;
        }
        
        /**
         * A linear scan that compares the hidden object column by identity; it returns -1 when the
         * table is absent.
         */
        public int getRowIndex(IExternalTable table) {
            for (int iRow = 0; iRow < m_lData.size(); iRow++) {
                List lValues = (List)m_lData.get(iRow);
                IExternalTable tr = (IExternalTable)lValues.get(OBJECT_COLUMN);
                if (tr == table) {
                    return iRow;
                }
            }
            return -1;
        }
        
        public IExternalTable getTableForRow(int iRow) {
            return (IExternalTable)getValueAt(iRow, OBJECT_COLUMN);
        }    
        
        /**
         * Inserts at index getRowCount()-1 and returns that index.
         */
        public int addTable(IExternalTable table) {
            int iRow = getRowCount()-1;
            insertRow(iRow, createRowValues(table));
            return iRow;
        }
        
        /**
         * Looks up the row index again for each table, because each deletion shifts the rows after
         * it.
         */
        private void removeTables(IExternalTable []tables) {
            for (IExternalTable table : tables) {
                int iRow = getRowIndex(table);
                deleteRow(iRow);
            }
        }
    }
}
