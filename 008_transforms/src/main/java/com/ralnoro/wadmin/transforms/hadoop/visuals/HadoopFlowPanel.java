package com.ralnoro.wadmin.transforms.hadoop.visuals;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.AbstractDetailsTab;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopStatementDetailsPanel;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * Table-based panel to handle Hadoop statements
 */
public class HadoopFlowPanel extends AbstractDetailsTab {

	/** Resource bundle for looking up strings. */
	private static final WAdminResource bundle = 
		WAdminResource.getBundle(HadoopFlowPanel.class);
	
	/** This actually lists and orders transforms in the execution flow. */
	private HadoopFlowModel m_mdlControlFlow;

	/** Transform flow toolbar. */
	private JToolBar m_tools;
	
	/** JScrollPane for the control flow table. */
	private JScrollPane m_scrControlFlow;
	
	/** Table showing the current execution flow. */
	private WsTable m_tblControlFlow;
	
	/** Action that shows the properties of the selected statement. */
	private WsAbstractAction m_actProperties;
	
	/** Action to move selected transform up one row. */
	private WsAbstractAction m_actMoveUp;
	
	/** Action to move selected transform down one row. */
	private WsAbstractAction m_actMoveDown;
	
	/** Action to remove selected transform from execution flow. */
	private WsAbstractAction m_actRemove;

	/** Undo change listener. */
	private ChangeListener m_lsnrUndo;

	/** For listening to model changes. */
	private IModelListener m_lsnrModel;

	/** 
	 * Listens for changes in the table model so the selection stays
	 * in sync.
	 */
	private TableModelListener m_tblMdlListener;

	/**
	 * Hadoop model associated with this Hadoop CTF table
	 */
	private HadoopTransformModel m_hadoopModel;
	
	private WsDropMenuAction m_actStep;
	
	private HadoopStatementDetailsPanel m_detailsPanel;
	
	private JSplitPane m_splitPane;

	private boolean m_layoutComplete;

	/** AppDefaultsFile String key for the divider location property. */
	private static final String SPLIT_DETAILS_PANE_DIV_LOC = 
		"HadoopFlowPanel:DetailsSplitPane";
	
	public HadoopFlowPanel(HadoopTransformModel hadoopModel) {
		m_hadoopModel = hadoopModel;
		initialize();
	}
	
	/**
	 * Order matters: the toolbar needs the actions, the table needs the model, and
	 * layoutComponents needs both the toolbar and the table's scroll pane. The listeners attach
	 * last, so building the initial rows fires no selection handling.
	 */
	protected void initialize() {
		m_detailsPanel = new HadoopStatementDetailsPanel(m_hadoopModel, null);
		m_detailsPanel.setBorder(
			WsUIUtilities.createTitledBorder(
				bundle.getString("HadoopFlowPanel.DetailsPanel.Title.txt"))
			);
		
		createActions();
		createToolBar();
		createModel();
		createTable();
		
		layoutComponents();
		
		// Listen to the model for any changes to job
		m_lsnrModel = new ModelListener();
		m_hadoopModel.getModel().addModelListener(m_lsnrModel);
		
		// Listen for table model changes that
		// might affect this panel
		m_tblMdlListener = new TableModelListener();
		m_mdlControlFlow.addTableModelListener(m_tblMdlListener);
		
		// This sets the initial action states. With no row selected, only the new-step action
		// stays enabled.
		updateActions();
	}
	
	private void layoutComponents() {
		setLayout(new GridBagLayout());
		
		add(m_tools, new GridBagConstraints(
			0, 0, 1, 1, 0, 0, 
			GridBagConstraints.WEST, 
			GridBagConstraints.HORIZONTAL, 
			new Insets(0, 0, 0, 0), 0, 0));
		
		m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		m_splitPane.setTopComponent(m_scrControlFlow);
		m_splitPane.setBottomComponent(m_detailsPanel);
		
		add(m_splitPane, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0, 
			GridBagConstraints.WEST, 
			GridBagConstraints.BOTH, 
			new Insets(10, 0, 0, 0), 0, 0));
	}

	
	/**
	 * Overrides super doLayout to set divider location of splitPane.
	 */
	public void doLayout() {
		// The divider location is applied only on the first layout, when the split pane is sized,
		// so later layouts do not undo the user's drag. updateSelectedStep calls doLayout on every
		// selection change. The location defaults to 300 pixels when no saved value exists.
		if(!m_layoutComplete) {
			WorkspaceFile appDefaults = 
				Workspace.getWorkspace().getAppDefaultsFile();
			m_splitPane.setDividerLocation(
				appDefaults.getPropertyInt(
					SPLIT_DETAILS_PANE_DIV_LOC, 300));
			// A weight of 0.5 shares any extra height equally between the table and the details
			// panel.
			m_splitPane.setResizeWeight(0.5);
			
			m_layoutComplete = true;
		}
		
		super.doLayout();
	}
	
	private JPopupMenu createStepMenu() {
		JPopupMenu menu = new JPopupMenu();
		List<TransformationType> transforms = new ArrayList<TransformationType>();
		TransformManager manager = TransformManager.getInstance();
		// The drop menu is built once, at construction, with one item per Hadoop statement
		// transform type.
		for (int i=0; i< m_hadoopModel.getHadoopStatementTransforms().length; i++)
			transforms.add(manager.getTransformationType(m_hadoopModel.getHadoopStatementTransforms()[i]));
		for (TransformationType transformationType : transforms) {
			menu.add(new JMenuItem(new cAddStepAction(transformationType)));			
		}
	    return menu;
	}
	
	private void createActions() {
		m_actProperties = new PropertiesAction();
		m_actMoveUp     = new MoveUpAction();
		m_actMoveDown   = new MoveDownAction();
		m_actRemove     = new RemoveAction();
		m_actStep = new StepAction();
		m_actStep.setDropMenu(createStepMenu());
		
	}
	
	private void createToolBar() {
		m_tools = WsUIUtilities.createToolBar();
	    m_tools.add(WsUIUtilities.createDropMenuButton(m_actStep));
	    m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actProperties));
		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveUp));
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actMoveDown));
		m_tools.addSeparator();
		m_tools.add(WsUIUtilities.createFlatToolButton(m_actRemove));
	}
	
	
	private void createModel() {
		m_mdlControlFlow = new HadoopFlowModel(m_hadoopModel);
	}
	
	private void createTable() {
		m_tblControlFlow = new WsTable(m_mdlControlFlow);
		m_scrControlFlow = new JScrollPane(m_tblControlFlow);
		
		// Sorting stays off so that selected row indices can be used directly as positions in the
		// step list, as the move and remove code does.
		m_tblControlFlow.setSortingEnabled(false);
		m_tblControlFlow.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_tblControlFlow.setDefaultAction(m_actProperties);
		m_tblControlFlow.setRowSelectionAllowed(true);
		m_tblControlFlow.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
		m_tblControlFlow.setCellSelectionEnabled(false);
		
		// Disable resizing and keep the warnings column narrow
		TableColumn colWarning = m_tblControlFlow.getColumnModel().getColumn(0);
		colWarning.setResizable(false);
		colWarning.setMaxWidth(18);
		colWarning.setMinWidth(18);
		
		WsPopupMenuRequestListener lsnrPopup = new TablePopupMenuListener();
		m_tblControlFlow.setTablePopupMenuRequestListener(lsnrPopup);
		m_tblControlFlow.setRowHeaderPopupMenuRequestListener(lsnrPopup);
		
		// Listen for when a row is selected to update the details panel
		ListSelectionListener listnr = new TableSelectionListener();
		m_tblControlFlow.getRowModel().
			getSelectionModel().addListSelectionListener(listnr);
		
		// Listen for row dragged so we can do undo move correctly
		((WsDefaultTableRowModel)m_tblControlFlow.getRowModel()).
			addRowModelListener(new RowModelListener());
		
		m_tblControlFlow.setDeleteKeyAction(m_actRemove);
	}
		
	public void moveDataToView() {
		// Rebuilding the rows fires table events. Listening is suspended so the reload does not
		// move the selection. The finally block restores listening even if the reload throws.
		m_tblMdlListener.setListening(false);
		try {
			m_mdlControlFlow.moveDataToModel();
			updateActions();
		} finally {
			m_tblMdlListener.setListening(true);
		}
	}
	
	public void saveSettingsAndCleanUp() {
		m_mdlControlFlow.dispose();
		
		// The divider location is saved under the same key doLayout reads, so the next panel opens
		// at the same split.
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(
			SPLIT_DETAILS_PANE_DIV_LOC, m_splitPane.getDividerLocation());
		
		// Stop listening to the model
		IModel mdl = m_hadoopModel.getModel();
		((WsUndoManager)mdl.getUndoManager()).removeChangeListener(m_lsnrUndo);
		// This removes the listener added in initialize. The two calls must stay paired or the
		// model keeps a reference to a disposed panel.
		mdl.removeModelListener(m_lsnrModel);
		
		m_detailsPanel.saveSettingsAndCleanUp();
	}

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_tblControlFlow.setEditable(bEditable);
		m_tblControlFlow.setRowsReorderable(bEditable);
		m_detailsPanel.setEditable(bEditable);
		updateActions();
	}
	
	/**
	 * Enables or disables this panel's actions given the current selection
	 * in the table.
	 */
	private void updateActions() {
		int[] aRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();
		boolean bOneSelected = (aRows.length == 1);
		boolean bAtLeastOneSelected = (aRows.length > 0);
		// The selected rows are treated as ascending, so only the first and last entries are
		// checked. When nothing is selected, both flags are false even on an empty table.
		boolean bFirstSelected = (aRows.length > 0) && (aRows[0] == 0);
		boolean bLastSelected = (aRows.length > 0) && (aRows[aRows.length-1] == m_mdlControlFlow.getRowCount()-1);
		boolean bEditable = isEditable();
		
		m_actProperties.setEnabled(bOneSelected);
		m_actRemove.setEnabled(bEditable && bAtLeastOneSelected);
		m_actMoveUp.setEnabled(bEditable && bAtLeastOneSelected && (!bFirstSelected));
		m_actMoveDown.setEnabled(bEditable && bAtLeastOneSelected && (!bLastSelected));
	}
	
	/**
	 * Objects that are not ITransforms, and transforms with no row in the table, are skipped
	 * without error.
	 */
	public void setSelectedModelObjects(IObject[] aObjects) {
		// Select all rows in the table that match the array
		// of model IObjects
		setSelectionInProgress(true);
		
		// Clear the current selection
		m_tblControlFlow.clearSelection();
		
		// Add a selection for each ITransform in aObjects
		for (int iObject=0; iObject<aObjects.length; iObject++) 
			if (aObjects[iObject] instanceof ITransform) {
				int iRow = 
					m_mdlControlFlow.getRowIndex((ITransform)aObjects[iObject]);
				if (iRow != -1) 
					m_tblControlFlow.addRowToSelection(iRow);
			}
		
		setSelectionInProgress(false);
	}
	
	public WsTable getControlFlowTable() {
		return(m_tblControlFlow);
	}
	
	//---------------------------------------------------------------
	// Convenience Methods for Control Flow
	//---------------------------------------------------------------
	private void showProperties() {
		int[] aSelectedRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();
		if (aSelectedRows.length <= 0) 
			return;
		IHadoopStatementTransform xfm = m_mdlControlFlow.getTransformForRow(
				m_tblControlFlow.convertRowIndexToModel(aSelectedRows[0]));
		IHadoopStatementAdapter hadoop = (IHadoopStatementAdapter)DiagramNodeAdapterFactory.getInstance().createAdapter(xfm);
		WAPropertyTab tab = hadoop.getStatementPropertyTab();
		if (tab == null)
			return;
		ModelUIUtilities.showDialog(xfm, xfm.getName(), tab);
	}
	
	private void selectAllTransforms() {
		m_tblControlFlow.selectAll();
	}
	
	private void selectTransforms(ITransform[] aTransforms) {
		// Each ITransform in aTransforms has associated row
		// in the table, add each of these to the table selection
		//
		// First clear any currently selected rows
		m_tblControlFlow.clearSelection();
		
		// Now add selection for each transform that is in the
		// table model, ignore any that aren't there
		for (int iTransform=0; iTransform<aTransforms.length; iTransform++) {
			int iRow = m_mdlControlFlow.getRowIndex(aTransforms[iTransform]);
			if (iRow != -1) {
				m_tblControlFlow.addRowToSelection(iRow);
			}
		}
	}
	
	private void removeSelectedTransforms() {
		// Removing the step and refreshing the selection are grouped into one compound undoable,
		// so a single undo restores the step.
		m_hadoopModel.getModel().startCompoundUndoable();
		try {
			// Get currently selected transform rows
			int[] selectedRows = m_tblControlFlow.getSelectedRowsFromSelectedCells();
			
			// Remove the transform represented by the first selected row
			IHadoopStatementTransform obj;
			// Only the first selected row is removed. The table allows single selection only.
			int i = 0;
			if (i < selectedRows.length) {
				obj = m_mdlControlFlow.getTransformForRow(selectedRows[i]);
				m_hadoopModel.removeHadoopStep(obj);
			}
			updateSelectedStep();
		} finally {
			m_hadoopModel.getModel().endCompoundUndoable();
		}
	}
	
	//Direction constants are immutable
	private static final int UP=0;
	private static final int DOWN=1;
	
	private void moveSelectedTransforms(int eDir) {
		// Any direction other than UP or DOWN throws before editing stops or an undoable starts.
		if (eDir != UP && eDir != DOWN) {
			throw new IllegalArgumentException(
			"Direction must be UP or DOWN but is: " + eDir);
		}
		
		// only allow the move if the editor lets go.
		if(!m_tblControlFlow.stopCellEditing())
			return;

		m_hadoopModel.getModel().startCompoundUndoable();
		try {
			// Get currently selected transform rows
			int[] aRows = 
				m_tblControlFlow.getSelectedRowsFromSelectedCells();
			
			// the command undoable marks start and end selection
			m_tblControlFlow.clearSelection();
			m_hadoopModel.getModel().undoableEditHappened(
				m_tblControlFlow.createSelectRowsUndoable(aRows, true));
			
			// Now move the rows themselves
			List lTransforms = m_hadoopModel.getHadoopStepList();
			ITransform transform;
			
			if (eDir == DOWN) {
				// Move down in row order
				for (int iRow = aRows.length-1; iRow>=0; iRow--) {
					transform = m_mdlControlFlow.getTransformForRow(aRows[iRow]);
					// The step is removed before it is re-added, so the list is one shorter and
					// the add index counts from the shortened list. For example, [A,B,C] with B at
					// 1 moving down becomes [A,C], then B is added at 2, giving [A,C,B].
					lTransforms.remove(transform);
					// aRows is updated in place so that selectRows below selects the steps at
					// their new positions.
					aRows[iRow]++;
					lTransforms.add(aRows[iRow], transform);
				}
			} else {
				// Move up in row order
				for (int iRow=0; iRow<aRows.length; iRow++) {
					transform = m_mdlControlFlow.getTransformForRow(aRows[iRow]);
					lTransforms.remove(transform);
					aRows[iRow]--;
					lTransforms.add(aRows[iRow], transform);
				}
			}
			
			m_tblControlFlow.selectRows(aRows);
			
			// the command undoable marks start and end selection
			m_hadoopModel.getModel().undoableEditHappened(
				m_tblControlFlow.createSelectRowsUndoable(aRows, false));
		} finally {
			m_hadoopModel.getModel().endCompoundUndoable();
			// The selection refresh runs after the compound undoable closes, and also when the
			// move throws.
			updateSelectedStep();
		}
	}

	private void moveTransform(int iFrom, int iTo) {
		// only allow the move if the editor lets go.
		if(!m_tblControlFlow.stopCellEditing())
			return;
		
		m_hadoopModel.getModel().startCompoundUndoable();
		try {
			// the command undoable marks start and end selection
			m_hadoopModel.getModel().undoableEditHappened(
					m_tblControlFlow.createSelectRowUndoable(iFrom, true));
			m_tblControlFlow.clearSelection();
			
			ITransform xfm = m_mdlControlFlow.getTransformForRow(iFrom);
			List lExecution = m_hadoopModel.getHadoopStepList();
			// The step is removed only if the list holds it, so the add below does not duplicate
			// an entry.
			boolean bInExecution = lExecution.contains(xfm);
			
			if (bInExecution) {
				lExecution.remove(xfm);
			}
			
			// List.add accepts any index up to size, where size means append. For example, with 3
			// steps, removing one leaves size 2, and iTo 2 appends at the end.
			if (iTo <= lExecution.size())
				lExecution.add(iTo, xfm);

			m_tblControlFlow.selectRow(iTo);

			// the command undoable marks start and end selection
			m_hadoopModel.getModel().undoableEditHappened(
					m_tblControlFlow.createSelectRowUndoable(iTo, false));
		} finally {
			m_hadoopModel.getModel().endCompoundUndoable();
		}
	}
	
	//---------------------------------------------------------------
	// Private classes
	//---------------------------------------------------------------

	private class ModelListener implements IModelListener {		
		public void modelChanged(ModelEvent ev) {
			// Any model change cancels an open cell edit, so that an editor never writes a value
			// into a row that has changed underneath it.
			m_tblControlFlow.cancelCellEditing();
			String sType = ev.getType();
			
			if (sType == "ModelController:UnknownChanges" || 
				sType == "Job:TransformAddedToExecutionOrder" ||
				sType == "Job:TransformRemovedFromExecutionOrder") {
				updateActions();
			}
			else if (sType == "HadoopTransformModel:StepAdded") {
				Object obj = ev.getData();

				if (obj instanceof IObject) {
	    			// A newly added step becomes the selected row, which also updates the details
	    			// panel.
	    			setSelectedModelObjects(new IObject [] {(IObject)ev.getData()});
				}

				m_tblControlFlow.requestFocus();
			}
		}
	}
	
	private void updateSelectedStep() {
		updateActions();
		int aRow = m_tblControlFlow.getSelectedRow();
		IHadoopStatementTransform transform = null;
		// The bounds check covers a selection that points past the rows after a removal. In that
		// case the details panel is given null.
		if ( (aRow > -1 ) && (aRow < m_mdlControlFlow.getRowCount())) {
			int aModelRow = m_tblControlFlow.convertRowIndexToModel(aRow);
			// Column 4 of the flow model must return the statement transform itself, or this cast
			// fails.
			transform = (IHadoopStatementTransform) m_mdlControlFlow.getValueAt(aModelRow, HadoopFlowModel.TRANSFORMATION_COLUMN);
		}
		m_detailsPanel.setStatement(transform);
		// A new statement can change the details panel's size, so the layout is redone. The
		// divider itself is only set once.
		doLayout();
		repaint();
	}

	
	/**
	 * Listens for when a row is selected and updates the details panel
	 * for the selected statement.
	 */
	private class TableSelectionListener implements ListSelectionListener {	
		public void valueChanged(ListSelectionEvent e) {
			updateSelectedStep();
		}
	}

	/**
	 * Shows the popup menu when the user does a popup trigger on the table.
	 */
	private class TablePopupMenuListener 
		implements WsPopupMenuRequestListener {
		public void popupMenuRequested(MouseEvent ev) {
			JPopupMenu mnuPopup = new JPopupMenu();
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actProperties));
			mnuPopup.addSeparator();
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveUp));
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actMoveDown));
			mnuPopup.addSeparator();
			mnuPopup.add(WsUIUtilities.createMenuItem(m_actRemove));
			mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
		}
	}

	/**
	 * Once a user drags a row, we remove the drag-move and do the move
	 * on the Hadoop step list, allowing us to do this in an
	 * undoable manner.
	 */
	private class RowModelListener 
		implements WsTableRowModelListener {
		/**
		 * Called after a row is dragged.  The table's row moves are
		 * cleared and the step is moved in the model from the old row
		 * index to the new one.
		 * 
		 * @param ev the event thrown when a row is dragged
		 */
		public void rowDragged(TableRowModelEvent ev) {
			WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)
				m_tblControlFlow.getRowModel();
			
			// Clear the drag information
			mdlRows.clearRowMoves();

			moveTransform(ev.getFromIndex(), ev.getToIndex());
		}

		/**
		 * Called after a row is shown.  No action is needed.
		 */
		public void rowsShown(WsTableRowModelEvent ev) {
		}

		/**
		 * Called after a row is hidden.  No action is needed.
		 */
		public void rowsHidden(WsTableRowModelEvent ev) {
		}

		/**
		 * Called after the rows are remapped.  No action is needed.
		 */		
		public void rowsRemapped(ChangeEvent ev) {
		}
	}

	//---------------------------------------------------------------
	// Edit Menu Actions
	//---------------------------------------------------------------
	
	/** Displays the propertyTab window for this statement. */
	private class EditAction extends WsAbstractAction {
		public EditAction() {
			super(bundle, "HadoopFlowPanel.Action.Edit", 0);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Edit"));
		}

		public void actionPerformed(ActionEvent ev) {
			showProperties();
		}
	}
	
	/** Removes selected transform(s) from model. */
	private class RemoveAction extends WsAbstractAction {
		public RemoveAction() {
			super(bundle, "HadoopFlowPanel.Action.Delete", 0);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
		}

		public void actionPerformed(ActionEvent ev) {
			removeSelectedTransforms();
		}
	}

	/**
	 * Shows the properties for the selected transform.
	 */
	private class PropertiesAction extends WsAbstractAction {
		public PropertiesAction() {
			super(bundle, "HadoopFlowPanel.Action.Properties", 0);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties"));
		}

		public void actionPerformed(ActionEvent ev) {
			showProperties();
		}
	}
	
	/** Moves selected transform(s) up. */
	private class MoveUpAction extends WsAbstractAction {
		public MoveUpAction() {
			super(bundle, "HadoopFlowPanel.Action.MoveUp", 0);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
		}

		public void actionPerformed(ActionEvent ev) {
			moveSelectedTransforms(UP);
		}
	}
	
	/** Moves selected transform(s) down. */
	private class MoveDownAction extends WsAbstractAction {
		public MoveDownAction() {
			super(bundle, "HadoopFlowPanel.Action.MoveDown", 0);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
		}

		public void actionPerformed(ActionEvent ev) {
			moveSelectedTransforms(DOWN);
		}
	}

	private void createNewStatement(TransformationType transformInterface) {
		// Creating the transform and adding it as a step form one compound undoable, so a single
		// undo removes the new statement.
		m_hadoopModel.getModel().startCompoundUndoable();
		try {
			IHadoopStatementTransform transform = (IHadoopStatementTransform) 
				m_hadoopModel.getModel().getObjectFactory().createNewTransform(
						transformInterface.getTypeID(), m_hadoopModel.getID());
	
			m_hadoopModel.addHadoopStep(transform);
			updateSelectedStep();
		}
		finally {
			m_hadoopModel.getModel().endCompoundUndoable();
		}
	}
	
	private class cAddStepAction extends WsAbstractAction {

		private TransformationType m_transform;
		
		public cAddStepAction (TransformationType transform) {
			super (bundle, "", 272);
			
			// Set the right name 
			setText(transform.getName());
			setIcon(transform.getIcon(16));
			m_transform = transform;
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			createNewStatement(m_transform);
		}
	}
	
	private class StatementRenderer extends JLabel implements ListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			TransformationType transform = (TransformationType) value;
			setText(transform.getName());
			setIcon(transform.getIcon(16));
			return this;
		}
	}

	private class StepAction extends WsDropMenuAction {
		public StepAction() {
			super(bundle, "HadoopFlowPanel.Action.NewStep", 0);
			
		}
	}

	/** Listens for changes in the model so we can maintain selection
	 *  and focus. */
	private class TableModelListener implements javax.swing.event.TableModelListener {
		private boolean m_bListening = true;
		
		public void setListening(boolean listen) { 
			m_bListening = listen; 
		}
			
		public void tableChanged(TableModelEvent e) {
			if (!m_bListening) return;
			
			// An insert selects the first inserted row. A delete selects the row above it. When
			// row 0 is deleted there is no row above, so the selection is left alone.
			if (e.getType() == TableModelEvent.INSERT) {
				setSelectedRow(e.getFirstRow());
			}
			else if (e.getType() == TableModelEvent.DELETE &&
					   e.getFirstRow() - 1 >= 0) {
				setSelectedRow(e.getFirstRow() - 1);
			}
		}
				
		private void setSelectedRow(int row) {
			m_tblControlFlow.selectRow(row);	
			updateActions();
		}
	}

}
