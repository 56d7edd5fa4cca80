/*
 * Lets a wizard user pick columns from the physical tables of a metadata repository and turns the
 * picks into new Column objects. doDataExchange(false) fills a tree with one node per physical
 * table, sorted by name and id. A table's columns are loaded lazily by cRunnable, under a progress
 * UI, the first time the table is expanded or selected. The customized selector copies chosen
 * column paths into a list and drops duplicates by SAS column name. validateData then builds new
 * Column objects, plus a parallel vector of their source tables, which callers read through
 * getColumns and getSourceTables. The store and repository come from the setters or from the
 * wizard data of an enclosing WAWizardDialog.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Description: Wizard panel for selecting columns from physical tables
 */


public class ColumnsPanel extends WAPanel {

    /**
     * The resource bundle is looked up by this class.
     */
    static WAdminResource m_bundle =
	new WAdminResource(ColumnsPanel.class);
    /**
     * Workspace passed as the owner of the progress UIs that load columns; it is nulled by
     * saveSettingsAndCleanUp.
     */
    private Workspace m_workspace = Workspace.getWorkspace(); 
    /**
     * Enclosing wizard dialog, looked up once by _setWizardDataVars on the first data exchange
     * that finds one.
     */
    private WAWizardDialog m_parent = null;
    private MdObjectStore m_store  = null;
    private CMetadata  m_repos  = null;
    /**
     * Filled from the repository FQID in doDataExchange and passed to every column created in
     * validateData, so a load exchange must come before validation.
     */
    private String     m_reposId  = null;

    /**
     * Set only by the two-argument constructor; when true, _initialize adds a target-table label
     * and combo above the selector.
     */
    protected boolean m_bMultiTables;

    /**
     * Target tables listed in the combo; list element i is combo item i+1, because item 0 is the
     * "All" entry.
     */
    protected List m_lTargetTables;

    protected JLabel m_lblTargetTables;
    protected WAComboBox m_cmbTargetTables;

    /**
     * Columns built by validateData, parallel to m_sourceTables: entry i of each comes from the
     * same selected item.
     */
    private Vector m_columns      = new Vector(0);
    private Vector m_sourceTables = new Vector(0);

    // UI components
    protected TreeListSelector m_columnsSelector;
    /**
     * Root holds the repository, its children the physical tables, and their children the columns
     * that are added on demand.
     */
    protected DefaultTreeModel m_oAvailableTreeModel;
    /**
     * Holds TreePath objects of the selected column nodes, not the Column objects themselves.
     */
    protected DefaultListModel m_oSelectedListModel;

    /**
     * Default Constructor for ColumnsPanel class
     *
     */
    public ColumnsPanel() {
	// m_bMultiTables keeps its default false here, so no target-table combo is built.
	_initialize();
    }

    /**
     * Constructor for ColumnsPanel class
     *
     */
    public ColumnsPanel( boolean p_bMultiTables, List p_lTargetTables ) {
	m_bMultiTables  = p_bMultiTables;
	m_lTargetTables = p_lTargetTables;
	// The fields are assigned first because _initialize reads both of them.
	_initialize();
    }

    /**
     * Releases the references held by this panel
     */
    public void saveSettingsAndCleanUp() {
	// The selector is emptied before its reference is dropped; afterwards any method that touches
	// these fields throws a NullPointerException.
	m_columnsSelector.removeAll();
	m_workspace = null;
	m_parent = null;
	m_store = null;
	m_repos = null;
	m_reposId = null;
	m_sourceTables = null;
	m_columnsSelector = null;
	m_oAvailableTreeModel = null;
	m_oSelectedListModel = null;

    }

    /**
     * Set Repository for this wizard panel.
     *
     * @param repository Repository associated with this wizard
     */
    public void setRepository( CMetadata repository ) {
	m_repos = repository;
    }

    /**
     * Set Metadata Object Store for this wizard panel.
     *
     * @param store Metadata Object Store associated with this wizard
     */
    public void setStore( MdObjectStore store ) {
	m_store = store;
    }

    /**
     * Performs the necessary data exchange between the panel and the wizard dialog
     *
     * @param save If true denotes data flowing from the panel to the wizard, if false, the opposite
     * @throws MdException If an error occurrs while loading the Tree
     * @return boolean True if successful, False otherwise.
     */
    public boolean doDataExchange( boolean save ) throws MdException {

	// Becomes false only when a non-metadata exception occurs; an MdException is rethrown instead.
	boolean exchangeSuccessful = true;

	try {

	    // Refreshes the store and repository from the wizard first, so the load below uses the
	    // wizard's values when a wizard ancestor exists.
	    _setWizardDataVars();

	    // Only the load direction does any work; a save exchange just returns true.
	    if ( save == false ) {
                // Takes characters 9 through 16 of the FQID; an FQID shorter than 17 characters
                // throws, and the generic catch turns that into a false result.
                m_reposId = m_repos.getFQID().substring(9,17);
		// Setting a new root discards any tables and columns loaded by an earlier exchange.
		m_oAvailableTreeModel.setRoot( new DefaultMutableTreeNode( m_repos ) );
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
		// The model asks nodes whether they allow children, so without this the root would be
		// drawn as a leaf.
		rootNode.setAllowsChildren( true );
		Vector vCol = new Vector (0);
		// The options value and the template are passed unchanged to the subset query.
		int options = 8460;
		String template = "<Templates><PhysicalTable Id=\"\" Name=\"\" ></PhysicalTable></Templates>";
		List lstPhysTables = MetadataUtil.getMetadataObjectsSubset(
				m_store,
				m_repos.getFQID(), "PhysicalTable",
				options,
				template);
		// Workspace.removeCheckouts filters the result before it is displayed.
		lstPhysTables = Workspace.removeCheckouts(lstPhysTables);
		// Sort the tables by Name and Id so that duplicate Names can be differentiated
		TreeSet tSetPhysTables = new TreeSet(new cPhysicalTableComparator());
		// Any two tables whose name plus id compare equal ignoring case collapse into one entry of
		// the set.
		tSetPhysTables.addAll(lstPhysTables);
		PhysicalTable physTable;
		for (Iterator iter = tSetPhysTables.iterator(); iter.hasNext();) {
		    physTable = (PhysicalTable) iter.next();
		    DefaultMutableTreeNode tNodeTbl = new DefaultMutableTreeNode (physTable);
		    // Allowing children lets a table with no loaded columns still show an expand handle,
		    // and expanding it triggers the column load.
		    tNodeTbl.setAllowsChildren(true);
		    m_oAvailableTreeModel.insertNodeInto(tNodeTbl, rootNode, rootNode.getChildCount());
		}
		//Tell to repaint
		m_oAvailableTreeModel.reload();
	    }
	} catch( MdException e ){
	    // Metadata errors reach the caller; any other exception only turns the result into false.
	    throw e;
	} catch( Exception e ){
	    exchangeSuccessful = false;
	}
	return exchangeSuccessful;
    }

    /**
     * Get Vector of columns selected in the panel.
     *
     * @return Vector list of selected columns
     */
    public Vector getColumns() {
        return m_columns;
    }

    public Vector getSourceTables() {
        return m_sourceTables;
    }

    public List getSelectedTables() {
	// Combo index 0 is "All" and returns the whole target list; for example, index 2 returns a
	// one-element list holding target list element 1.
	int iSelectedIndex = m_cmbTargetTables.getSelectedIndex();
	if (iSelectedIndex == 0)
	    return m_lTargetTables;
	else {
	    List lSelectedTables = new ArrayList(1);
	    lSelectedTables.add(m_lTargetTables.get(iSelectedIndex - 1));
	    return lSelectedTables;
	}
    }

    /**
     * Returns true if panel data is valid
     *
     * @return true if data is valid
     */
    public boolean validateData() {
    	// Delete columns list
    	Iterator iter = m_columns.iterator();
    	Column col = null;
    	while(iter.hasNext()) {
    		col = (Column) iter.next();
    		// Copies built by an earlier validation are deleted before the vectors are rebuilt, so
    		// the result reflects only the current selection.
    		col.delete();
    	}
    	m_columns.removeAllElements();
	
    	m_sourceTables.removeAllElements();
	
    	int iNumCols = m_oSelectedListModel.getSize();
    	TreePath tPath;

    	Column oResultCol;
    	MdException exception = null;
	
    	for (int i=0; i < iNumCols; i++ ) {
		
		// Each element is a TreePath ending at a column node, since transferItems admits only
		// Column nodes when duplicates are disallowed.
		tPath = (TreePath) m_oSelectedListModel.elementAt(i);
		DefaultMutableTreeNode fileColumn = (DefaultMutableTreeNode)tPath.getLastPathComponent();
		Column column = (Column) fileColumn.getUserObject();
		
		// copy the selected column
		try {		
			// Creates a new Column in the store from the source column's name and m_reposId; the
			// source column is only read, and its attributes are copied below one by one.
			oResultCol = (Column) MdObjectFactory.createComplexMetadataObject (m_store,
			        null,
			        column.getName(),
			        "Column",
			        m_reposId,
			        null);

			oResultCol.setColumnName( column.getColumnName() );
			oResultCol.setColumnLength( column.getColumnLength() );
			oResultCol.setColumnType( column.getColumnType() );

			oResultCol.setSASColumnName( column.getSASColumnName() );
			oResultCol.setSASColumnLength( column.getSASColumnLength() );
			oResultCol.setSASColumnType( column.getSASColumnType() );

			oResultCol.setIsDiscrete(column.getIsDiscrete());
			oResultCol.setIsNullable( column.getIsNullable() );

			oResultCol.setSASFormat(column.getSASFormat());
			oResultCol.setSASInformat(column.getSASInformat());
			oResultCol.setSortOrder(column.getSortOrder());

			oResultCol.setSummaryRole(column.getSummaryRole());

			oResultCol.setDesc(column.getDesc());

			// Both vectors are appended together to keep index i of each referring to the same
			// selection.
			m_columns.add(oResultCol);
			m_sourceTables.add(column.getTable());
		}
		catch (MdException mde) {
			// The first failure stops the loop; columns copied before it stay in m_columns, and
			// the method returns false.
			exception = mde;
			break;
		}
    	}

	if ( exception != null) {
		return(false);
	}
	return true;
    }

    private void _initialize() {
	if (m_bMultiTables) {
	    m_cmbTargetTables = new WAComboBox();
	    // Item 0 is the "All" entry that getSelectedTables maps to the whole list.
	    m_cmbTargetTables.addItem(m_bundle.getString("ColumnsPanel.All.txt"));
	    int iNumTables = m_lTargetTables.size();
	    for (int i = 0; i < iNumTables; i++) {
		// Names are added in list order so that combo index minus one addresses m_lTargetTables.
		String sTableDisplayName = TransformationTargetColumnsTableModel.getDataTableDisplayName((DataTable)m_lTargetTables.get(i));
		m_cmbTargetTables.addItem(sTableDisplayName);
	    }
	    m_lblTargetTables = new JLabel(m_bundle.getString("ColumnsPanel.TargetTable.txt"));
	    m_lblTargetTables.setDisplayedMnemonic(m_bundle.getString("ColumnsPanel.TargetTable.mnem").charAt(0));
	    m_lblTargetTables.setLabelFor(m_cmbTargetTables);
	}

	// Selector subclass whose transferItems filters duplicate SAS column names.
	m_columnsSelector = new cTreeListSelector(this);
	m_oAvailableTreeModel = new DefaultTreeModel( new DefaultMutableTreeNode() );
	// Makes leaf status depend on allowsChildren, which tables set to true and columns set to
	// false.
	m_oAvailableTreeModel.setAsksAllowsChildren( true );
	m_oSelectedListModel = new DefaultListModel();

	m_columnsSelector.setModel( m_oAvailableTreeModel );
	m_columnsSelector.setSourceLabel( m_bundle.getString("ColumnsPanel.AvailableColumns.txt") );
	((JLabel) m_columnsSelector.getSourceLabelComponent()).setDisplayedMnemonic( m_bundle.getString("ColumnsPanel.AvailableColumns.mnem").charAt(0) );
	m_columnsSelector.setSourceCellRenderer( new SourceTreeCellRenderer(this) );
	m_columnsSelector.setTargetModel( m_oSelectedListModel );
	m_columnsSelector.setTargetLabel( m_bundle.getString("ColumnsPanel.SelectedColumns.txt") );
	((JLabel) m_columnsSelector.getTargetLabelComponent()).setDisplayedMnemonic( m_bundle.getString("ColumnsPanel.SelectedColumns.mnem").charAt(0) );
	m_columnsSelector.setTargetCellRenderer( new TargetListCellRenderer() );
	m_columnsSelector.setTransferAllControlsVisible( false );
	m_columnsSelector.setDragAndDropEnabled( false );
	m_columnsSelector.setTargetControlsVisible( true );
	// In copy mode items chosen in the tree stay there; with duplicates disallowed, transferItems
	// applies its SAS-name checks.
	m_columnsSelector.setCopyModeEnabled( true );
	m_columnsSelector.setCopyModeDuplicatesAllowed( false );
	// Tables cannot be moved as a whole; only column nodes can be transferred.
	m_columnsSelector.setParentNodesMoveable( false );
	((JTree) m_columnsSelector.getSourceComponent()).addTreeExpansionListener( new cExpansionListener() );
	((JTree) m_columnsSelector.getSourceComponent()).addTreeSelectionListener( new cSelectionListener() );

	setLayout( new GridBagLayout() );

	// The multi-table layout puts the label and combo in row 0 and the selector in row 1, spanning
	// both columns.
	if (m_bMultiTables) {
	    add(m_lblTargetTables , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
	    add(m_cmbTargetTables , new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 0, 0), 0, 0));
	    add( m_columnsSelector, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 0, 0, 0 ), 0, 0 ) );
	}
	else {
	    add( m_columnsSelector, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	}
    }

    private void _setWizardDataVars(){
        // set up link to wizard vars if not initialized
        if ( m_parent == null && getTopLevelAncestor() instanceof WAWizardDialog ){
            m_parent   = (WAWizardDialog) getTopLevelAncestor();

            // Once found, the wizard's OBJECTSTORE and REPOSITORY entries replace any values given
            // to the setters.
            m_store    = (MdObjectStore) m_parent.getWizardData("OBJECTSTORE");
	    m_repos    = (CMetadata)  m_parent.getWizardData("REPOSITORY");
        }
    }

    // Compares PhysicalTable object Name and Id
    private class cPhysicalTableComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    PhysicalTable table1 = (PhysicalTable) o1;
	    PhysicalTable table2 = (PhysicalTable) o2;
	    // Appending the id orders tables with equal names by id, so both stay in the TreeSet.
	    String str1 = table1.getName() + table1.getId();
	    String str2 = table2.getName() + table2.getId();
	    return (str1.compareToIgnoreCase(str2));
	}
    }

    // Local class used to validate selections anc change the behavior for selecting Physical Tables and Columns
    static class cTreeListSelector extends TreeListSelector {
	JDialog m_dialog;

	private final ColumnsPanel columnsPanel;
	cTreeListSelector(ColumnsPanel columnsPanel) {
	    this.columnsPanel = columnsPanel;
	    m_dialog = null;
	}

	/**
	 * Moves the selected paths from one side to the other, enforcing the target maximum, copy mode
	 * and the SAS-name duplicate rules before any item is added.
	 */
	public synchronized void transferItems( DualSelectorInterface oFrom, DualSelectorInterface oTo )
	{
	    Vector vDuplicateColumns = new Vector();

	    // -1 means no limit; a maximum applies only to transfers that start from the source tree.
	    int iMaxTargetItems = -1;
	    if ( oFrom == super.sourceAdapter )
		iMaxTargetItems = super.getTargetMaximumCount();

	    int iSelectedCount = oFrom.getSelectedCount();
	    // Remembered so that a nearby item can be reselected once the transfer is done.
	    int iStartingLastSelected = oFrom.getLastSelectedIndex();

	    List listSelectedItems = null;
	    if ( iSelectedCount > 0 )
		listSelectedItems = oFrom.getSelectedItems();

	    if ( listSelectedItems != null )
	    {
		synchronized( oFrom )
		{
		    synchronized( oTo )
		    {
			int iTotalTargetCount = listSelectedItems.size() + oTo.getCount();
			// When the selection would exceed the maximum, nothing at all is transferred.
			if ( iMaxTargetItems == -1 || iTotalTargetCount <= iMaxTargetItems )
			{
			    //less than max items allowed so ok to transfer
			    if ( !super.copyModeEnabled || super.copyModeEnabled && oFrom == super.targetAdapter )
				oFrom.removeItems( listSelectedItems );
    
			    if ( !super.copyModeDuplicatesAllowed )
			    {
				//check for duplicates and remove if necessary
				int iNumberOfItems = listSelectedItems.size();
				// First pass drops non-column items and any column whose SAS name recurs later in
				// the selection, so the last occurrence survives; for example, [A.ID, B.ID,
				// A.NAME] becomes [B.ID, A.NAME].
				for (int i = 0; i < iNumberOfItems; i++) {
				    DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) ((TreePath)listSelectedItems.get(i)).getLastPathComponent();
				    if (dNode.getUserObject() instanceof Column) {
					Column pCol = (Column) dNode.getUserObject();

					// Make sure the Column doesn't have a dup SAS Name
					if (_DupFoundInSelectedItems(listSelectedItems, pCol.getSASColumnName(), i)) {
					    listSelectedItems.remove(i);
					    i--;
					    iNumberOfItems--;
					}
				    } else {
					listSelectedItems.remove(i);
					i--;
					iNumberOfItems--;
				    }
				}

				List listAllItems = oTo.getAllItems();
				TreePath treePath;
				DefaultMutableTreeNode dNode;
				Column column1, column2;
				int iTargetCount = listAllItems.size();

				// Walks backwards so that removing index k does not shift items not yet visited.
				for (int k = listSelectedItems.size() - 1; k >= 0; k--)
				{
				    treePath = (TreePath) listSelectedItems.get(k);
				    dNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				    column1 = (Column) dNode.getUserObject();
				    String sColumnName = column1.getSASColumnName();

				    for (int i = 0; i <= iTargetCount-1;  i++)
				    {
					// the item is already in the target
					if (listSelectedItems.get(k).equals(listAllItems.get(i))) {
					    listSelectedItems.remove(k);
					    break;
					}

					// only a list target is checked for columns with the same SAS name
					if (oTo.getComponent() instanceof JList) {
					    treePath = (TreePath) listAllItems.get(i);
					    dNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

					    if (dNode.getUserObject() instanceof Column) {
						column2 = (Column) dNode.getUserObject();

						// A column whose SAS name matches a target column, ignoring case, is
						// dropped and named in the message.
						if (sColumnName.equalsIgnoreCase(column2.getSASColumnName())) {
						    vDuplicateColumns.addElement(sColumnName);
						    listSelectedItems.remove(k);
						    break;
						}
					    }
					}
				    }
				}
			    }
			    if ( vDuplicateColumns.size() > 0 )
			    {
				//we have duplicate columns so display a message
				if ( oFrom instanceof JTreeDualSelectorAdapter )
				    MessageUtil.displayListMessage( m_bundle.getString("ColumnsPanel.DuplicateColumns.Removed.Header.txt"), vDuplicateColumns );
				vDuplicateColumns.clear();
			    }
			    if ( listSelectedItems.size() > 0 )
			    {
				// In copy mode, items moved from the target back to the source are removed from
				// the target and not added to the tree.
				if ( ( super.copyModeEnabled && oFrom == super.sourceAdapter ) || !super.copyModeEnabled )
				    //put the items in the other list
				    oTo.addItems( listSelectedItems );
			    }
			    if ( !super.copyModeEnabled )
				//no longer in copy mode so then figure out next selected
				iStartingLastSelected = iStartingLastSelected - iSelectedCount + 1;
			    int iNewCount = oFrom.getCount();
			    if ( iStartingLastSelected >= iNewCount )
				iStartingLastSelected = iNewCount - 1;
			    oFrom.setSelectedIndex( iStartingLastSelected );
			}//end-if
		    }
		}
	    }
	}

	/**
	 * Blank SAS names never count as duplicates; the search starts at iMainIndex and skips it, so
	 * only later items can match.
	 */
	private boolean _DupFoundInSelectedItems(List listItems, String sColumnName, int iMainIndex) {	    
	    if (sColumnName.trim().length() == 0)
		return false;
	    for (int i=iMainIndex; i< listItems.size(); i++ ) {
		DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) ((TreePath)listItems.get(i)).getLastPathComponent();
		if (dNode.getUserObject() instanceof Column) {
		    Column pCol = (Column) dNode.getUserObject();
		    if (pCol.getSASColumnName().compareToIgnoreCase(sColumnName) == 0)
			if (i != iMainIndex)
			    return true;
		}
	    }
	    return false;
	}
    }


    public class cSelectionListener implements TreeSelectionListener {
	/**
	 * Set while this listener changes the selection itself, so the nested valueChanged call that
	 * setSelectionPaths triggers skips the rework.
	 */
	boolean m_ResetSelection = false;

	public void valueChanged(TreeSelectionEvent event) {
	    TreePath oTreePath = event.getPath();
	    DefaultMutableTreeNode oTree = (DefaultMutableTreeNode)oTreePath.getLastPathComponent();
	    // The placeholder root created in _initialize has no user object and is ignored here.
	    CMetadata oCmd = (CMetadata) oTree.getUserObject();
	    if (oCmd != null) {
		// Don't allow selection of Environment Nodes
		if (oCmd.getCMetadataType().compareTo("Environment") == 0) {
		    if (m_ResetSelection == false) {
			JTree jTree = (JTree) event.getSource();
			TreePath oLastPath = event.getPath();
			TreePath aNewPaths[];
			TreePath aPrevPaths[] = jTree.getSelectionPaths();
			boolean bSame;
			int j = 0;

			aNewPaths = new TreePath[aPrevPaths.length];
			for (int i = 0; i < aPrevPaths.length; i++) {
			    bSame = false;
			    if (oLastPath.equals(aPrevPaths[i]) == true) {
				bSame = true;
			    }
			    if (bSame == false) {
				aNewPaths[j++] = aPrevPaths[i];        // add all but last path
			    }
			}
			m_ResetSelection = true;
			jTree.setSelectionPaths(aNewPaths);
			m_ResetSelection = false;
		    }
		} else {
		    // Don't allow selection of a Table Node
		    if (oCmd.getCMetadataType().compareTo("PhysicalTable") == 0) {
			// A table that has no columns loaded yet gets them loaded, just as on expansion; a
			// loaded table is stripped from multi-path selections.
			if (oTree.getChildCount() <= 0) {
			    String sMessage = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Message.txt");
			    String sTitle = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Title.txt");
			    String sDescription = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Description.txt");
			    OpRequestUI oProgressUI = new OpRequestUI( m_workspace, sMessage, sTitle, sDescription);
			    // The delay is passed to the progress UI before its cancel dialog appears.
			    oProgressUI.setDelayBeforeProgressCancelDialog( 200 );
			    oProgressUI.execute(new cRunnable(oCmd, oTree));
			} else {
			    if (event.getPaths().length > 1) {
				_removeTableNode(event);
			    }
			}
		    } else {
			// Check for Columns Selection if it was from a PhysicalTable
			if (m_ResetSelection == false) {
			    // Selecting a column removes table and Environment nodes from a mixed selection.
			    _removeTableNode(event);
			}
		    }
		}
	    }
	}

	/**
	 * Collects table and Environment paths from the event; only when other nodes are also involved
	 * does it rebuild the selection without them, so selecting table T with column T.C leaves only
	 * T.C.
	 */
	private void _removeTableNode(TreeSelectionEvent event) {
	    JTree jTree = null;
	    DefaultMutableTreeNode oDefaultTree;
	    CMetadata oTableCmd;

	    TreePath [] tTreePaths = event.getPaths();
	    TreePath [] tTableNodes = new TreePath[tTreePaths.length];

	    int j = 0;
	    int k = 0;
	    boolean bMoreThanTables = false;
	    for (int i = 0; i < tTreePaths.length; i++) {
		oDefaultTree = (DefaultMutableTreeNode) tTreePaths[i].getLastPathComponent();
		oTableCmd = (CMetadata) oDefaultTree.getUserObject();
		if ((oTableCmd.getCMetadataType().compareTo("PhysicalTable") == 0) ||
			(oTableCmd.getCMetadataType().compareTo("Environment") == 0)) {
		    tTableNodes[j++] = tTreePaths[i];
		}
		else {
		    // A node other than a table or environment has been selected
		    bMoreThanTables = true;
		}
	    }

	    if (j > 0 && bMoreThanTables == true) {
		jTree = (JTree) event.getSource();
		TreePath aNewPaths[];
		TreePath aPrevPaths[] = jTree.getSelectionPaths();
		boolean bTable;
		int i, l;

		aNewPaths = new TreePath[aPrevPaths.length];
		for ( i = 0; i < aPrevPaths.length; i++) {
		    bTable = false;

		    for (l = 0; l < j; l++) {
			if (tTableNodes[l].equals(aPrevPaths[i]) == true) {
			    bTable = true;
			}
		    }

		    if (bTable == false) {
			aNewPaths[k++] = aPrevPaths[i];        // add all but the table nodes
		    }
		}
		m_ResetSelection = true;
		jTree.setSelectionPaths(aNewPaths);
		m_ResetSelection = false;
	    }

	}

    }

    /**
     *
     * Description: Handles table exapansion when a user clicks on the table icon (+)
     */
    public class cExpansionListener implements TreeExpansionListener {
	/**
	 * Columns load only while the table node has no children; a table without columns stays
	 * childless, so every expansion queries it again.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
	    TreePath          oTreePath = event.getPath();
	    DefaultMutableTreeNode   oTree = (DefaultMutableTreeNode)oTreePath.getLastPathComponent();
	    CMetadata         oCmd = (CMetadata)oTree.getUserObject();

	    if (oCmd != null)
		if (( oCmd instanceof PhysicalTable ) && ( oTree.getChildCount() <= 0 )) {
		    //load columns for this table
		    String sMessage = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Message.txt");
		    String sTitle = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Title.txt");
		    String sDescription = m_bundle.getString("ColumnsPanel.BuildColumnInfoProgressIndicator.Description.txt");
		    OpRequestUI oProgressUI = new OpRequestUI( m_workspace, sMessage, sTitle, sDescription);
		    oProgressUI.setDelayBeforeProgressCancelDialog( 200 );
		    oProgressUI.execute(new cRunnable(oCmd, oTree));
		}
	}

	public void treeCollapsed(TreeExpansionEvent event) {}
    }

    public class TargetListCellRenderer implements ListCellRenderer {
	public TargetListCellRenderer() {}

	/**
	 * Builds a new label for each cell, showing the column name and type icon of the path's last
	 * node, with system highlight colors when selected.
	 */
	public Component getListCellRendererComponent(
		JList list, Object value, int index, boolean selected, boolean hasFocus) {
	    Column fileColumn;
	    JLabel label = new JLabel();
	    if (value instanceof TreePath) {
		fileColumn = (Column)(((DefaultMutableTreeNode)((TreePath)value).getLastPathComponent()).getUserObject());
		label.setText(fileColumn.getName());
		label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon(fileColumn));
	    }
	    label.setOpaque(true);

	    if (selected) {
		label.setBackground(SystemColor.textHighlight);
		label.setForeground(SystemColor.textHighlightText);
	    } else {
		label.setBackground(SystemColor.window);
		label.setForeground(SystemColor.textText);
	    }
	    return label;
	}
    }

    /**
     *
     * Description: Handles the tree rendering in the Wizard
     */
    public static class SourceTreeCellRenderer extends DefaultTreeCellRenderer {
	private final ColumnsPanel columnsPanel;

	public SourceTreeCellRenderer(ColumnsPanel columnsPanel) {
	    this.columnsPanel = columnsPanel;
	}

	/**
	 * Columns and tables show their name with a type icon; any other typed object, such as the
	 * root repository, shows the fixed Tables text, and a node with no user object shows its
	 * toString with a folder icon.
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {
	    String sMetadataType;
	    JLabel label = new JLabel();

	    if (value instanceof DefaultMutableTreeNode) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		CMetadata mde = (CMetadata) node.getUserObject();
		if (mde != null) {
		    sMetadataType = mde.getCMetadataType();
		    if (sMetadataType.compareTo("Column") == 0) {
			label.setText(((Column)mde).getName());
			label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon((Column)mde));
		    } else if (sMetadataType.compareTo("PhysicalTable") == 0) {
			label.setText(mde.getName());
			label.setIcon(WAdminResource.getTypeIcon(sMetadataType, true));
		    } else {
			label.setText(m_bundle.getString("ColumnsPanel.Tables.txt"));
			label.setIcon(WAdminResource.getTypeIcon(sMetadataType, true));
		    }
		} else {
		    label.setText(node.toString());
		    label.setIcon(WorkspaceTree.getClosedFolderIcon());
		}
	    }

	    label.setOpaque(true);
	    setOpenIcon(WorkspaceTree.getOpenedFolderIcon());
	    if (sel == true) {
		label.setBackground(SystemColor.textHighlight);
		label.setForeground(SystemColor.textHighlightText);
	    } else {
		label.setBackground(SystemColor.window);
		label.setForeground(SystemColor.textText);
	    }

	    return label;
	}
    }


    /**
     *
     * Description: Runnable that loads the columns of a table into the tree
     */
    protected class cRunnable implements Runnable {

	/**
	 * Table whose columns are loaded, and the tree node that receives them.
	 */
	CMetadata m_physicalTable;
	DefaultMutableTreeNode m_treeNode;

	cRunnable(CMetadata physicalTable, DefaultMutableTreeNode treeNode) {
	    m_physicalTable = physicalTable;
	    m_treeNode = treeNode;
	}

	@Override
	public void run() {
	    Vector vMetadataObjects = new Vector();
	    MdException mde = null;
	    // The option value, associations and template are passed unchanged to
	    // getMetadataAllDepths.
	    int iOption = 268;
	    Vector vAssociations = new Vector();
	    String sTemplate = "<Templates><Column><Keys/><Notes/><Extensions/><Documents/></Column><Index><Columns/><Options/></Index></Templates>";
	    vAssociations.add("Columns");
	    vAssociations.add("Indexes");

	    try {
		// Set wait cursor
		m_columnsSelector.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The columns are then read from the table object itself, not from a returned value.
		MetadataUtil.getMetadataAllDepths(m_store, "PhysicalTable", m_physicalTable.getFQID(), null, vAssociations, sTemplate, iOption);
		PhysicalTable table = ((PhysicalTable) m_physicalTable);
		List columns = table.getColumns();

		if (columns.size() > 0 ) {
		    for (int i = 0; i < columns.size(); i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode ((CMetadata)columns.get(i));
			m_oAvailableTreeModel.insertNodeInto(node, m_treeNode, m_treeNode.getChildCount());
			// Marks each column as a leaf, because the model asks allowsChildren.
			node.setAllowsChildren(false);
		    }
		}

		// Reloads only the table's subtree so the new children appear.
		m_oAvailableTreeModel.reload(m_treeNode);
	    } catch (MdException me) {
		// The error is shown to the user; the node stays empty, so a later expansion or selection
		// retries the load.
		MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
	    } finally {
		// Turn off wait cursor
		m_columnsSelector.setCursor(Cursor.getDefaultCursor());
	    }
	}
    }
}
