/*
 * Provides a Swing panel for editing the filters of a metadata Root as rows of a table, with New,
 * Delete, Move Up and Move Down commands on buttons, popup menus and the Delete key. The panel's
 * store methods are meant to run in sequence: populateStore loads the InfoMapFiltersTableModel
 * once, moveDataToView fills the table, the user edits, validateData checks the rows, and
 * moveDataToStore writes them back. The move actions and the row-model listener share two flags,
 * the panel's data-changed flag and m_bOrderChanged. validateData reads these flags to decide
 * whether to ask about keeping a new row order, and moveDataToStore clears them.
 */
package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class InfoMapFiltersPanel extends WAPanel 
{
	/**
	 * Shared resource lookup for the border title, message texts and the labels of the four
	 * actions.
	 */
	private static WAdminResource bundle = new WAdminResource(InfoMapFiltersPanel.class);
	
	/**
	 * The Root given to the constructor; it is passed to the table model and to the expression
	 * builder.
	 */
	protected Root m_metadata = null;

	protected InfoMapFiltersTableModel m_filtersTableModel;
	protected WsTable m_wsTableFilter;
	protected JScrollPane m_JScrollPane;
	protected JPanel m_pnlButtons;
	protected JButton m_btnNew;
	protected JButton m_btnDelete;
	protected JButton m_btnMoveUp;
	protected JButton m_btnMoveDown;

	protected WsAbstractAction m_actNew;
	protected WsAbstractAction m_actDelete;
	protected WsAbstractAction m_actMoveUp;
	protected WsAbstractAction m_actMoveDown;
	/**
	 * Set by both move actions and by row drags or remaps, and read by validateData. It is cleared
	 * only after moveDataToStore has written the data.
	 */
	protected boolean m_bOrderChanged;
	

	public InfoMapFiltersPanel(CMetadata metaObject)
	{
		// The cast means any CMetadata that is not a Root fails here with a ClassCastException.
		m_metadata = (Root)metaObject;
		// initialize must come first, because layoutWidgets adds m_JScrollPane and m_pnlButtons,
		// which initialize creates.
		initialize();
		layoutWidgets();
	}
	
    public void initialize()
    {
    	// Actions are created first because createFiltersTable binds m_actDelete to a key and
    	// createButtonsPanel wraps all four actions; in any other order they would still be null.
    	createActions();
    	createFiltersTable();
    	createButtonsPanel();
    }
    
    protected void createFiltersTable()
    {
        m_filtersTableModel = new InfoMapFiltersTableModel();
        // The model receives the metadata before the table is built over it.
        m_filtersTableModel.setMetadataObject(m_metadata);
        m_filtersTableModel.addTableModelListener(createTableModelListener());
        m_wsTableFilter = new WsTable(m_filtersTableModel);
        m_wsTableFilter.getSelectionModel().addListSelectionListener(createTableSelectionListener());
        // Starts with the panel's current undo manager; setWAUndoManager later replaces it on both
        // the panel and the table.
        m_wsTableFilter.setUndoManager(getWAUndoManager());
        // Column reordering, holding and hiding are fixed off; row reordering and sorting are
        // switched later by setEditable.
        m_wsTableFilter.setColumnsReorderable(false);
        m_wsTableFilter.setColumnHoldingEnabled(false);
        m_wsTableFilter.setColumnHidingEnabled(false);
        m_wsTableFilter.setRowHoldingEnabled(false);
        m_wsTableFilter.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        //add cursor delete key support
     	m_wsTableFilter.getActionMap().put(m_actDelete, m_actDelete);                                                        
     	m_wsTableFilter.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);                                                        
        
     	// Reads the table layout that saveSettingsAndCleanUp saves under the same key.
     	m_wsTableFilter.restoreSettings("InfoMapFiltersPanel");
     	m_wsTableFilter.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
        m_wsTableFilter.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
        // The viewport reuses the table-body menu, so right-clicking below the last row also
        // offers New and Delete.
        m_wsTableFilter.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
        m_wsTableFilter.getSelectionModel().addListSelectionListener(createTableSelectionListener());
        m_filtersTableModel.addTableModelListener(createTableModelListener());
        // Assumes the table's row model is a WsDefaultTableRowModel; its listener marks the panel
        // changed when rows are dragged or remapped.
        WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_wsTableFilter.getRowModel();
        mdlRows.addRowModelListener(createTableRowModelListener());
        m_JScrollPane = new JScrollPane(m_wsTableFilter); 
    }
    
    protected void createButtonsPanel()
    {
        // The move buttons are tool buttons and New and Delete are text buttons; because each
        // wraps its action, updateActions enables or greys them all.
        m_btnMoveUp = WsUIUtilities.createToolButton( m_actMoveUp );
        m_btnMoveDown = WsUIUtilities.createToolButton( m_actMoveDown );
        m_btnNew = WsUIUtilities.createTextButton( m_actNew );
        m_btnDelete = WsUIUtilities.createTextButton(  m_actDelete );

        JPanel pnlLeft = new JPanel(new WsButtonsLayout());
        JPanel pnlRight = new JPanel(new WsButtonsLayout());
        pnlLeft.add( m_btnMoveUp );
        pnlLeft.add( m_btnMoveDown );
        pnlRight.add( m_btnNew );
        pnlRight.add( m_btnDelete );

        // Puts the move buttons at the left edge and New and Delete at the right, with a 10 px
        // horizontal gap.
        m_pnlButtons = new JPanel(new BorderLayout(10, 0));
        m_pnlButtons.add( pnlLeft, BorderLayout.WEST );
        m_pnlButtons.add( pnlRight, BorderLayout.EAST );
    }
    
    protected void layoutWidgets()
    {
    	setLayout(new GridBagLayout());     
         
        //set up a titled border
        String borderTitle = bundle.getString("InfoMapFiltersPanel.FilltersBorder.Title.txt");
        Border outsideBorder = BorderFactory.createTitledBorder(borderTitle);
        // Pads the content 10 px left and right and 5 px at the bottom inside the titled border.
        Border insideBorder = BorderFactory.createEmptyBorder(0, 10, 5, 10);
        setBorder(new CompoundBorder(outsideBorder, insideBorder));

        // The table takes all spare space (weights 1.0, 1.0), while the button row only stretches
        // horizontally, 5 px below the table.
        this.add(m_JScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        this.add(m_pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
    }

    
	/**
	 * Runs three checks in order and returns true only if each passes: commit any open cell edit
	 * (an editor that refuses its value blocks saving), require a valid expression on every
	 * filter, and confirm a changed row order.
	 */
	public boolean validateData() {
    	CellEditor editor = m_wsTableFilter.getCellEditor();
		if(editor != null && !editor.stopCellEditing())
			return false;
		
		// Returns the name of a filter with an invalid expression, or null when all are valid;
		// that name is formatted into the message.
		String sInvalidFilterName = m_filtersTableModel.validateFilterExpressions();
		if(sInvalidFilterName != null) {
			String sMessage = bundle.formatString("InfoMapFiltersPanel.NoFilterExpression.msg.fmt" ,sInvalidFilterName); 
			JOptionPane.showMessageDialog(this, sMessage, 
					bundle.getString("InfoMapFiltersPanel.NeedFilterExpression.msg.fmt"), 
					JOptionPane.INFORMATION_MESSAGE);
			
			return false;
		}
    
		// Asks only when rows were moved and the view still differs from the stored order; for
		// example, moving a row up and then back down leaves isOriginalOrder true, so no question
		// is asked.
		if(m_bOrderChanged && !m_wsTableFilter.isOriginalOrder()) {
            int eAnswer = MessageUtil.displayMessage(
                    bundle.getString("InfoMapFiltersPanel.SaveOrderMessage.txt"),
                    bundle.getString("InfoMapFiltersPanel.SaveOrderTitle.txt"),
                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION );
    	            
            // Yes falls through to copy the new row mappings. No returns true without copying
            // them, so the stored order is kept. Closing the dialog or any other answer cancels
            // validation.
            switch( eAnswer ) {
		        case JOptionPane.CLOSED_OPTION:
                            return false;
		        case JOptionPane.YES_OPTION:
                            //apply the new order
                            break;
		        case JOptionPane.NO_OPTION:
                            //keep the original order
                            return true;
                        default:
                            return false;
            }
		}
		
		// Hands the view-to-model row mappings to the model so that moveDataToStore writes the
		// filters in the displayed order.
		WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_wsTableFilter.getRowModel();
        m_filtersTableModel.setRowMappings(mdlRows.getRowMappings());

        return true;
    }

    /**
     * Only a reset to false is forwarded to the model, so the next populateStore reloads the rows;
     * a true value comes from populateStore itself after the model has loaded.
     */
    public void setStorePopulated(boolean bStorePopulated)
    {
        super.setStorePopulated(bStorePopulated);

        if(!bStorePopulated)
        {
            m_filtersTableModel.setStorePopulated(bStorePopulated);
        }
    }
    
    public void populateStore() throws MdException, RemoteException
    {
        // Repeated calls do not reload from metadata until setStorePopulated(false) resets the
        // flag.
        if(isStorePopulated())
            return;

        m_filtersTableModel.populateStore();
        setStorePopulated( true );
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        // Listening is off during the reload, so cTableModelListener ignores the load events and
        // the panel is not marked changed merely by showing its data.
        setListeningForChanges(false);
        m_filtersTableModel.moveDataToModel();
        if( m_filtersTableModel.getRowCount() > 0 )
            m_wsTableFilter.selectCell( 0, 0 );
        setListeningForChanges( true );
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        // Nothing is written unless some listener or action has set the changed flag.
        if(!hasDataChanged())
            return;

        m_filtersTableModel.moveDataToStore();
        // After the write, the stored order matches the view, so the mappings and both flags are
        // reset; otherwise the next validateData would ask about the order again.
        m_filtersTableModel.setRowMappings( null );
        setDataChanged(false);
        m_bOrderChanged = false;
    }
    
    public void updateWorkspaceUIComponents(boolean active) 
    {
        super.updateWorkspaceUIComponents( active );
        // Only New and Delete follow workspace activity; the move actions depend on the selection
        // through updateActions.
        m_actNew.setActive( active );
        m_actDelete.setActive( active );
    }

    public void setEditable( boolean bEditable )
    {
        super.setEditable( bEditable );
        m_wsTableFilter.setEditable( bEditable );
        // Sorting and dragging rows are allowed only while editable; updateActions then recomputes
        // enablement with the new editable state.
        m_wsTableFilter.setSortingEnabled( bEditable );
        m_wsTableFilter.setRowsReorderable( bEditable );
        updateActions();
    }

    public void saveSettingsAndCleanUp()
    {
        // Saves under the same key that createFiltersTable restores.
        m_wsTableFilter.saveSettings( "InfoMapFiltersPanel" );
    }

    public void setWAUndoManager( WAUndoManager mgrUndo )
    {
        super.setWAUndoManager( mgrUndo );
        // Keeps the table's undo manager the same as the panel's, so table edits are recorded in
        // the panel's undo history.
        m_wsTableFilter.setUndoManager( mgrUndo );
    }
    
    /**
     * Opens a dialog over the metadata, preloaded with the given expression and with quoting off.
     * It returns the edited text when the user presses OK and null otherwise, and disposes the
     * dialog in both cases.
     */
    protected String showExpressionBuilderDialog(int iRow, String sExpression)
    {
        ExpressionBuilderTab tabExpressionBuilder = 
            new ExpressionBuilderTab( (com.ralnoro.metadata.CMetadata) m_metadata, false, false, false );
        tabExpressionBuilder.setExpression( sExpression );
        tabExpressionBuilder.setUseQuotes( false );
    
        WAStandardDialog dialog = new WAStandardDialog( 
                Workspace.getWorkspace(), 
                bundle.getString("InfoMapFiltersPanel.ExpressionBuilder.Title.txt"),
                true, tabExpressionBuilder );
        dialog.setResizable(true);
        dialog.show();
        if( dialog.getReturnValue() == WAStandardDialog.OK )
        {
            dialog.dispose();
            return tabExpressionBuilder.getExpression();
        }
        else
        {
            dialog.dispose();
            return null;
        }
    }

    protected ListSelectionListener createTableSelectionListener()
    {
    	return new cTableSelectionListener();
    }
    
    protected WsTableRowModelListener createTableRowModelListener()
    {
        return new cTableRowModelListener();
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
    
    protected void createActions()
    {
    	m_actNew = createNewAction();
    	m_actDelete = createDeleteAction();
        m_actMoveUp = createMoveUpAction();
        m_actMoveDown = createMoveDownAction();
    }

    protected void updateActions()
    {
        // Each selected row index is in view order. Example: with 3 rows and rows 0 and 2
        // selected, iLastRow is 2, so both bNotFirst and bNotLast become false.
        int[] aSelectedRows = m_wsTableFilter.getSelectedRowsFromSelectedCells(); //selected row is a view index
        boolean bEditable = isEditable();
        boolean bSelected = aSelectedRows.length > 0;
        // Both flags start true only when something is selected, and each is cleared if any
        // selected row is the first or the last.
        boolean bNotFirst = bSelected;
        boolean bNotLast = bSelected;
        
        int iLastRow = m_wsTableFilter.getRowCount()-1;
        for(int iSelectedRow = 0; iSelectedRow < aSelectedRows.length; iSelectedRow++)
        {
        	if(aSelectedRows[iSelectedRow] == 0)
                bNotFirst = false;
	        	
        	if(aSelectedRows[iSelectedRow] == iLastRow)
                bNotLast = false;
        }
        
        // Continuing the example: in an editable panel Delete and New are enabled, while Move Up
        // and Move Down are disabled, because the selection touches both ends.
        m_actDelete.setEnabled( bEditable && bSelected  );
        m_actNew.setEnabled( bEditable );
        m_actMoveUp.setEnabled( bEditable && bNotFirst );
        m_actMoveDown.setEnabled( bEditable && bNotLast );
    }
    
    protected WsAbstractAction createNewAction()
    {
    	return new cNewAction();
    }
    
    protected WsAbstractAction createDeleteAction()
    {
    	return new cDeleteAction();
    }
    
    protected WsAbstractAction createMoveUpAction()
    {
    	return new cMoveUpAction();
    }
    
    protected WsAbstractAction createMoveDownAction()
    {
    	return new cMoveDownAction();
    }
    
    protected WsAbstractAction createExpressionAction()
    {
        return new cExpressionAction();
    }
    
    protected class cNewAction extends WsAbstractAction
    {
    	public cNewAction()
		{
			super( bundle, "InfoMapFiltersPanel.New", true );
            setMenuSupportId( "new" );
        }
    	
		public void actionPerformed( ActionEvent ev )
		{
			// Adds an empty row through the table's undo support; the resulting model event marks
			// the panel changed through cTableModelListener.
			m_wsTableFilter.undoableInsertNewRowAfterLastSelectedRow();
		}
    }

    protected class cDeleteAction extends WsAbstractAction
    {
    	public cDeleteAction()
		{
			super( bundle, "InfoMapFiltersPanel.Delete", true );
            setMenuSupportId( "delete" );
		}
    	
        public void actionPerformed( ActionEvent ev )
		{
			// Removes every selected row as one undoable table edit.
			m_wsTableFilter.undoableDeleteSelectedRows();
		}
    }

    protected class cMoveUpAction extends WsAbstractAction
    {
    	public cMoveUpAction()
		{
			super( bundle, "InfoMapFiltersPanel.MoveUp", true );
		}
    	
        public void actionPerformed( ActionEvent ev )
		{
			// -1 shifts the selected rows up one view position. The panel marks itself changed and
			// sets m_bOrderChanged, so validateData will ask whether to keep the new order.
			m_wsTableFilter.undoableMoveSelectedRows(-1);
        	setDataChanged(true);
        	m_bOrderChanged = true;
		}
    }

    protected class cMoveDownAction extends WsAbstractAction
    {
    	public cMoveDownAction()
		{
			super( bundle, "InfoMapFiltersPanel.MoveDown", true );
		}
    	
        public void actionPerformed( ActionEvent ev )
		{
			// +1 shifts the selected rows down one view position, with the same marking as Move
			// Up.
			m_wsTableFilter.undoableMoveSelectedRows(1);
        	setDataChanged(true);
        	m_bOrderChanged = true;
		}
    }

    protected class cExpressionAction extends WsAbstractAction
    {
        public cExpressionAction()
        {
            super( bundle, "InfoMapFiltersPanel.Expression", true );
            setMenuSupportId( "expression" );
            // Marks the action as hidable through WsAbstractAction.
            this.setHidable( true );
        }

        public void actionPerformed( ActionEvent ev )
        {
            // Uses only the first selected row, so at least one cell must be selected; with none,
            // indexing [0] throws ArrayIndexOutOfBoundsException.
            int[] aSelectedRows = m_wsTableFilter.getSelectedRowsFromSelectedCells(); // view index
            // Converts the view row to a model row because sorting or moving can make the two
            // differ.
            int iRow = m_wsTableFilter.convertRowIndexToModel( aSelectedRows[0] );

            String sExpression = (String)m_filtersTableModel.getValueAt( iRow, InfoMapFiltersTableModel.EXPRESSION_COLUMN );
            sExpression = showExpressionBuilderDialog(iRow, sExpression);

            // A null result means the dialog was cancelled, so the expression stays as it was.
            if( sExpression != null ) {
                m_filtersTableModel.setValueAt( sExpression, iRow, InfoMapFiltersTableModel.EXPRESSION_COLUMN );
                // Converts the model row and column back to view coordinates, so the edited cell
                // is reselected where it appears.
                m_wsTableFilter.selectCell(
                    m_wsTableFilter.convertRowIndexToView(iRow),
                    m_wsTableFilter.convertColumnIndexToView(InfoMapFiltersTableModel.EXPRESSION_COLUMN));
                }
        }
    }

    protected class cTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged( ListSelectionEvent ev )
        {
        	// Recomputes action enablement on every selection change, so Move Up and Move Down
        	// follow the selection.
        	updateActions();
        }
    }

    protected class cTableRowModelListener implements WsTableRowModelListener
    {
        /**
         * Dragging or remapping rows changes only their order, so both the changed flag and
         * m_bOrderChanged are set.
         */
        public void rowDragged( TableRowModelEvent rmev)
        {
            setDataChanged(true);
            m_bOrderChanged = true;
        }
        
        public void rowsRemapped( ChangeEvent rmev )
        {
        	setDataChanged(true);
            m_bOrderChanged = true;
        }

        /**
         * Showing or hiding rows does not count as a data change.
         */
        public void rowsShown( WsTableRowModelEvent rmev ) { }
        public void rowsHidden( WsTableRowModelEvent rmev ) { }
    }

    protected class cTableModelListener implements TableModelListener
    {
    	public void tableChanged( TableModelEvent ev )
        {
            // Ignored while moveDataToView has listening switched off.
            if( isListeningForChanges() )
                setDataChanged(true);
        }
    } 
    
    public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested( MouseEvent ev )
        {
            // Starts from the table's own row-header menu; a separator is added only when that
            // menu already has items, before New and Delete.
            JPopupMenu mnuPopup = m_wsTableFilter.createRowHeaderPopupMenu();
            WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
            if( mnuPopup.getComponentCount() != 0 )
                mnuPopup.addSeparator();

            mnuPopup.add( new JMenuItem( m_actNew ) );
            mnuPopup.add( new JMenuItem( m_actDelete ) );
            mnuPopup.show( (Component)ev.getSource(), ev.getX(), ev.getY() );
        }
    }

    public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested( MouseEvent ev )
        {
            // The table body's menu holds only New and Delete; their enabled state comes from the
            // actions, as set by updateActions.
            JPopupMenu mnuPopup = new JPopupMenu();

            mnuPopup.add( new JMenuItem( m_actNew ) );
            mnuPopup.add( new JMenuItem( m_actDelete ) );
            mnuPopup.show( (Component)ev.getSource(), ev.getX(), ev.getY() );
        }
    }
    
    protected class cExpressionDialog implements WsDialogTableCellEditorInterface
    {
    	/**
    	 * Hook for a dialog-based cell editor: the view row is converted to a model row, and the
    	 * builder's null on cancel is passed back as the result.
    	 */
    	public String showDialog(JTable tbl, int iRow, int iCol, String sCurrentValue)
    	{
    		iRow = ((WsTable)tbl).convertRowIndexToModel(iRow);
    		return showExpressionBuilderDialog(iRow, sCurrentValue);
    	}
    }
}
