package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.model.TransformationSourceColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsFlatButton;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectListModelEvent;
import com.ralnoro.workspace.WsObjectListModelListener;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.JOptionPane;

/** Property tab showing the source and target columns of a transformation step
* and the mappings between them.
*/
public class MappingsPropertyTab extends WAPropertyTab
{
	private static WAdminResource bundle = new WAdminResource( MappingsPropertyTab.class );
	private static final boolean g_bGotoServer = true;
	
	/* undo support for the target table */
	protected WAUndoManager m_TargetTableUndoManager = new WAUndoManager();

    protected Workspace m_workspace;

	/** The minimum component width for each table. */
	protected static final int MIN_TABLE_WIDTH = 100;

	/** The minimum component height for each table. */
	protected static final int MIN_TABLE_HEIGHT = 150;

	/** The preferred component width for each table. */
	protected static final int PREF_TABLE_WIDTH = 200;

	/** The preferred component height for each table. */
	protected static final int PREF_TABLE_HEIGHT = 200;

	/** The minimum component width for the middle panel. */
	protected static final int MIN_MAPPINGS_WIDTH = 100;

	/** The minimum component height for the middle panel. */
	protected static final int MIN_MAPPINGS_HEIGHT = 150;

	/** The preferred component width for the middle panel. */
	protected static final int PREF_MAPPINGS_WIDTH = 100;

	/** The preferred component height for the middle panel. */
	protected static final int PREF_MAPPINGS_HEIGHT = 200;

	/** Transformation type constant. */
	public static final int UNKNOWN_TRANSFORMATION = 0;

	/** Transformation type constant. */
	public static final int JOIN_TRANSFORMATION = 1;

	/** Transformation type constant. */
	public static final int SPLITTER_TRANSFORMATION = 2;

	/** Transformation type constant. */
	public static final int EXTRACT_TRANSFORMATION = 3;

	/** Transformation type constant. */
	public static final int SORT_TRANSFORMATION = 4;

	/** Transformation type constant. */
	public static final int LOADER_TRANSFORMATION = 5;

	/** Transformation type constant. */
	public static final int USERWRITTEN_TRANSFORMATION = 6;

	/** Transformation type constant. */
	public static final int MININGRESULTS_TRANSFORMATION = 7;

	/** The transformation step. */
	protected TransformationStep m_oTS;
	
	/** The Target columns */
	protected List m_lTargetColumns;

	/** New target table*/
	protected PhysicalTable m_newTargetTable;
	
	/** Settings key. */
	protected String m_sSettingsKey;

	/** Expressions enabled flag. */
	protected boolean m_bExpressionsEnabled;

	/** Group by enabled flag. */
	protected boolean m_bGroupByEnabled;

	/** Multiple sources enabled flag. */
	protected boolean m_bMultipleSources;

	/** Multiple targets enabled flag. */
	protected boolean m_bMultipleTargets;

	/** Editable target tables flag. */
	protected boolean m_bEditableTargetTables;

	/** Multiple source columns enabled flag. */
	protected boolean m_bMultipleSourceColumnsEnabled;

	/** Source columns table model. */
	protected TransformationSourceColumnsTableModel m_mdlSource;

	/** Target columns table model. */
	protected TransformationTargetColumnsTableModel m_mdlTarget;

	/** List of source columns. */
	protected List m_lSourceColumns;

	/** Uses quotes flag. */
	protected boolean m_bUsesQuotes;

	/** Case sensitive flag. */
	protected boolean m_bCaseSensitive;

	/** Source columns table. */
	protected WsTable m_tblSource;

	/** Target columns table. */
	protected WsTable m_tblTarget;

	/** Source columns scroll pane. */
	protected JScrollPane m_scrSource;

	/** Target columns scroll pane. */
	protected JScrollPane m_scrTarget;

	/** Source columns label. */
	protected JLabel m_lblSource;

	/** Target columns label. */
	protected JLabel m_lblTarget;

	/** Mappings panel. */
	protected WsTableMappingsPanel m_pnlMappings;

	/** Expand button. */
	protected JButton m_btnExpand;

	/** Collapse button. */
	protected JButton m_btnCollapse;

	/** Table selection listener. */
	protected ListSelectionListener m_lsnrTableSelection;

	/** Target table model listener. */
	protected TableModelListener m_lsnrTargetTableModel;

	/** Target table row model listener. */
	protected WsTableRowModelListener m_lsnrTargetTableRowModel;

	/** Mappings model listener. */
	protected WsObjectListModelListener m_lsnrMappingsModel;

	/** Mappings selection listener. */
	protected WsObjectSelectionListener m_lsnrMappingsSelection;

	/** Source table popup menu request listener. */
	protected WsPopupMenuRequestListener m_lsnrSourceTablePopup;

	/** Target table popup menu request listener. */
	protected WsPopupMenuRequestListener m_lsnrTargetTablePopup;

	/** Mappings panel popup menu request listener. */
	protected WsPopupMenuRequestListener m_lsnrMappingsPanelPopup;

	/** Table focus listener. */
	protected FocusListener m_lsnrTableFocus;

	/** New mapping action. */
	protected WsAbstractAction m_actNewMapping;

	/** New column action. */
	protected WsAbstractAction m_actNewColumn;

	/** Delete action. */
	protected WsAbstractAction m_actDelete;

	/** Expand action. */
	protected WsAbstractAction m_actExpand;

	/** Collapse action. */
	protected WsAbstractAction m_actCollapse;

	/** Move up action. */
	protected WsAbstractAction m_actMoveUp;

	/** Move down action. */
	protected WsAbstractAction m_actMoveDown;

	/** Select all action. */
	protected WsAbstractAction m_actSelectAll;

	/** Expression action. */
	protected WsAbstractAction m_actExpression;

	/** Quick map action. */
	protected WsAbstractAction m_actQuickMap;

	/** Import columns action. */
	protected WsAbstractAction m_actImport;

	/** Quick propagate action. */
	protected WsAbstractAction m_actQuickPropagate;

	/** Propagate model columns action. */
	protected WsAbstractAction m_actPropagateModelColumns;

	/** List of cached mappings. */
	protected ArrayList m_alSavedFeatures;

	/** Generated columns list. */
	protected List m_lColumnsGenerated;
	
	/** Expanded flag. */
	protected boolean m_bExpanded;

	/** Ignore action updates flag. */
	protected boolean m_bIgnoreActionUpdates;

	/** Order changed flag. */
	protected boolean m_bOrderChanged;

	/** Mining result flag.  If true, the property tab contains model columns information. */
	protected boolean m_bMiningResults;


	/** Creates a new MappingsPropertyTab with the given transformation step. */
	public MappingsPropertyTab( TransformationStep oTS )
	{
		this( oTS, UNKNOWN_TRANSFORMATION );
	}


	/** Creates a new MappingsPropertyTab with the given transformation step and type. */
	public MappingsPropertyTab( TransformationStep oTS, int iType )
	{
		super();

		// Each type fixes its settings key and flags. Join allows several sources and expressions,
		// Splitter several targets, and Extract, Loader and UserWritten expressions only. Only
		// MiningResults turns on the mining results flag that enables propagating model columns.
		switch( iType )
		{
			case JOIN_TRANSFORMATION :
				construct( oTS, "Join", true, false, true, false );
				break;
			case SPLITTER_TRANSFORMATION :
				construct( oTS, "Splitter", false, true, false, false );
				break;
			case EXTRACT_TRANSFORMATION :
				construct( oTS, "Extract", false, false, true, false );
				break;
			case SORT_TRANSFORMATION :
				construct( oTS, "Sort", false, false, false, false );
				break;
              
			case LOADER_TRANSFORMATION :
				construct( oTS, "Loader",false, false, true, false );
				break;
				
                          case USERWRITTEN_TRANSFORMATION :
				construct( oTS, "UserWritten",false, false, true, false );
				break;

			case MININGRESULTS_TRANSFORMATION :
				construct( oTS, "MiningResults", false, false, false, false, false, true );
				break;

			default : // UNKNOWN_TRANSFORMATION
				construct( oTS, "Unknown", false, false, false, false );
		}
	}


	/** Creates a new MappingsPropertyTab with the given transformation step,
		settings key, multiple sources flag, multiple targets flag, expressions enabled
		flag and group by enabled flag. */
	public MappingsPropertyTab( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled )
	{
		super();
		construct( oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
			bExpressionsEnabled, bGroupByEnabled );
	}


	/** Creates a new MappingsPropertyTab with the given transformation step,
		settings key, multiple sources flag, multiple targets flag, expressions enabled
		flag, group by enabled flag and multiple source columns enabled. */
	public MappingsPropertyTab( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled, boolean
		bMultipleSourceColumnsEnabled )
	{
		super();
		construct( oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
			bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled );
	}


	/** Creates a new MappingsPropertyTab with the given transformation step,
		settings key, multiple sources flag, multiple targets flag, expressions enabled
		flag, group by enabled flag, multiple source columns enabled and mining
		results flag. */
	public MappingsPropertyTab( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled, boolean
		bMultipleSourceColumnsEnabled, boolean bMiningResults )
	{
		super();
		construct( oTS, sSettingsKey, bMultipleSources, bMultipleTargets, bExpressionsEnabled,
			bGroupByEnabled, bMultipleSourceColumnsEnabled, bMiningResults );
	}


		/** Protected construct method. */
	protected void construct( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled )
	{
		// This overload passes bExpressionsEnabled as the multiple source columns flag. A tab
		// built through it allows several source columns exactly when expressions are enabled, and
		// so never gets many to one mappings.
		construct( oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
			bExpressionsEnabled, bGroupByEnabled, bExpressionsEnabled );
	}


	/** Protected construct method. */
	protected void construct( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled,
		boolean bMultipleSourceColumnsEnabled )
	{
		construct( oTS, sSettingsKey, bMultipleSources, bMultipleTargets,
			bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled,
			false );
	}


	/** Constructs this tab using the specified parameters. */
	protected void construct( TransformationStep oTS,
		String sSettingsKey, boolean bMultipleSources, boolean bMultipleTargets,
		boolean bExpressionsEnabled, boolean bGroupByEnabled,
		boolean bMultipleSourceColumnsEnabled, boolean bMiningResults )
	{
		// Fields are set before initialize() because the tables, columns and actions built there
		// read these flags.
		m_oTS = oTS;
		m_sSettingsKey = sSettingsKey;
		m_bMultipleSources = bMultipleSources;
		m_bMultipleTargets = bMultipleTargets;
		m_bExpressionsEnabled = bExpressionsEnabled;
		m_bGroupByEnabled = bGroupByEnabled;
		m_bMultipleSourceColumnsEnabled = bMultipleSourceColumnsEnabled;
		m_bMiningResults = bMiningResults;

		initialize();

		layoutWidgets();
		setHelpTopic("mapping_tab");
		setHelpProduct("shared");
	}


	/** Initializes the tab. */
	protected void initialize()
	{
		// Actions and listeners must exist before the components, which register them as they are
		// created.
		createActions();
		createListeners();

		createExpandCollapseComponents();
		createSourceTable();
		createTargetTable();
		// The mappings panel is built last because it takes both tables.
		createMappingsPanel();
	}


	/** Creates the expand/collapse components. */
	protected void createExpandCollapseComponents()
	{
		// create buttons
		m_btnExpand = createFlatToolButton( m_actExpand );
		m_btnCollapse = createFlatToolButton( m_actCollapse );
		m_btnExpand.setRolloverEnabled(true);
		m_btnCollapse.setRolloverEnabled(true);
	}


	/** Creates the show tables components. */
	protected void createShowTablesComponents()
	{
		// no-op
	}


	/** Creates the show columns components. */
	protected void createShowColumnsComponents()
	{
		// no-op
	}


	/** Creates the source table. */
	protected void createSourceTable()
	{
		// create model
		m_mdlSource = new TransformationSourceColumnsTableModel();
		m_mdlSource.setTransformationStep( m_oTS );

		// create table
		m_tblSource = new WsTable( m_mdlSource );
		m_tblSource.setName("Source");

		// remove a few columns from view
		removeSourceTableColumns();

		// add listeners
		m_tblSource.getSelectionModel().addListSelectionListener(
			m_lsnrTableSelection );

		// set table properties
		m_tblSource.setEditable( false );
		m_tblSource.setMultipleSelectionDragEnabled( m_bMultipleSourceColumnsEnabled );
		m_tblSource.setTablePopupMenuRequestListener( m_lsnrSourceTablePopup );
		m_tblSource.setViewportPopupMenuRequestListener(
			m_lsnrSourceTablePopup );

		// add accelerators
		m_tblSource.getActionMap().put( m_actSelectAll, m_actSelectAll );
		m_tblSource.getActionMap().put( m_actDelete, m_actDelete );
		m_tblSource.getInputMap().put(
			KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_MASK ),
			m_actSelectAll );
		m_tblSource.getInputMap().put(
			KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDelete );

		// set special display for name and type columns
		ColumnsTableNameCellRenderer renderer = new ColumnsTableNameCellRenderer();
		// Model column 4 of the source table and column 7 of the target table hold the type, which
		// the renderer shows with the name in column 0.
		renderer.setTypeColumnIndex( 4 );
		int iicol = m_tblSource.convertColumnIndexToView( 0 );
		m_tblSource.getColumnModel().getColumn( iicol ).setCellRenderer( renderer );

		// restore previous settings and tell table what to sort by
		m_tblSource.restoreSettings( "MappingsPropertyTab." + m_sSettingsKey +
			".SourceTable" );

		// create scroll pane
		m_scrSource = new JScrollPane( m_tblSource );
		m_scrSource.setMinimumSize( new Dimension( MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT ) );
		m_scrSource.setPreferredSize( new Dimension( PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT ) );

		// create label
		m_lblSource = new JLabel( bundle.getString(
			"MappingsPropertyTab.SourceTables.txt" ) );
		// The mnemonic resource must be a non-empty string, because its first character is used.
		m_lblSource.setDisplayedMnemonic( bundle.getString(
			 "MappingsPropertyTab.SourceTables.mnem" ).charAt( 0 ) );
		m_lblSource.setLabelFor( m_tblSource );

		// set label width to match table and height to preferred
		Dimension dPreferredSize = m_lblSource.getPreferredSize();
		// Labels take the table width and their own preferred height.
		m_lblSource.setMinimumSize( new Dimension( MIN_TABLE_WIDTH, dPreferredSize.height ) );
		m_lblSource.setPreferredSize( new
			Dimension( PREF_TABLE_WIDTH, dPreferredSize.height ) );
	}


	/** Hides unused source table columns when necessary. */
	protected void removeSourceTableColumns()
	{
		if( m_bMultipleSources )
		{
			// With several sources the source table column 3 stays in the column model but is
			// hidden. With one source, columns 2 and 3 are removed from the view.
			m_tblSource.hideColumn( 3 );
		}
		else
		{
			// Removal goes by model index, so removing 2 first does not change where 3 is found.
			removeColumn( m_tblSource, 2 );
			removeColumn( m_tblSource, 3 );
		}
	}


	/** Creates the target table. */
	protected void createTargetTable()
	{
		// create model
		m_mdlTarget = new TransformationTargetColumnsTableModel();
		m_mdlTarget.setTransformationStep( m_oTS );

		// add table model listeners
		m_mdlTarget.addTableModelListener( m_lsnrTargetTableModel );

		// create table
		m_tblTarget = new WsTable( m_mdlTarget );
		m_tblTarget.setName("Target");

		// remove a few columns from view
		removeTargetTableColumns();

		// set table properties
		m_tblTarget.setMultipleSelectionDragEnabled( true );
		m_tblTarget.setUndoManager( m_TargetTableUndoManager );

		// add listeners
		m_tblTarget.setTablePopupMenuRequestListener( m_lsnrTargetTablePopup );
		m_tblTarget.setViewportPopupMenuRequestListener(
			m_lsnrTargetTablePopup );
		m_tblTarget.addFocusListener( m_lsnrTableFocus );
		m_tblTarget.getSelectionModel().addListSelectionListener( m_lsnrTableSelection );
		((WsDefaultTableRowModel)m_tblTarget.getRowModel()).addRowModelListener(
			m_lsnrTargetTableRowModel );

		// add accelerators
		m_tblTarget.getActionMap().put( m_actSelectAll, m_actSelectAll );
		m_tblTarget.getActionMap().put( m_actDelete, m_actDelete );
		m_tblTarget.getInputMap().put(
			KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_MASK ),
			m_actSelectAll );
		m_tblTarget.getInputMap().put(
			KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), m_actDelete );

		// set special display for name and type columns
		ColumnsTableNameCellRenderer renderer = new ColumnsTableNameCellRenderer();
		renderer.setTypeColumnIndex( 7 );
		int iicol = m_tblTarget.convertColumnIndexToView( 0 );
		m_tblTarget.getColumnModel().getColumn(iicol).setCellRenderer(renderer);
		
		// set expression editor dialog on expression cells
		iicol = m_tblTarget.convertColumnIndexToView( 1 );
		// The expression dialog editor is installed only when the expression column is still in
		// the view. A removed column yields -1.
		if( iicol > 0 )
		{
			WsDialogTableCellEditor editor = new WsDialogTableCellEditor();
			editor.setDialog( new cExpressionDialog() );
			editor.setStopEditingOnDialogClose( true );
			m_tblTarget.getColumnModel().getColumn( iicol ).setCellEditor( editor );
		}

		// restore previous settings and tell table what to sort by
		m_tblTarget.restoreSettings( "MappingsPropertyTab." + m_sSettingsKey +
			".TargetTable" );

		// create scroll pane
		m_scrTarget = new JScrollPane( m_tblTarget );
		m_scrTarget.setMinimumSize( new Dimension( MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT ) );
		m_scrTarget.setPreferredSize( new Dimension( PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT ) );

		// create label
		m_lblTarget = new JLabel( bundle.getString(
			"MappingsPropertyTab.TargetTables.txt" ) );
		m_lblTarget.setDisplayedMnemonic( bundle.getString(
			 "MappingsPropertyTab.TargetTables.mnem" ).charAt( 0 ) );
		m_lblTarget.setLabelFor( m_tblTarget );

		// set label width to match table and height to preferred
		Dimension dPreferredSize = m_lblTarget.getPreferredSize();
		m_lblTarget.setMinimumSize( new Dimension( MIN_TABLE_WIDTH, dPreferredSize.height ) );
		m_lblTarget.setPreferredSize( new
			Dimension( PREF_TABLE_WIDTH, dPreferredSize.height ) );
	}


	/** Hides unused target table columns when necessary. */
	protected void removeTargetTableColumns()
	{
		if( m_bMultipleTargets )
		{
			// With several targets column 4 is only hidden. With one target, columns 3 and 4 are
			// removed.
			m_tblTarget.hideColumn( 4 );
		}
		else
		{
			removeColumn( m_tblTarget, 3 );
			removeColumn( m_tblTarget, 4 );
		}

		// expression column
		if( !m_bExpressionsEnabled )
		{
			// Column 1 is the expression and column 5 the group by column. Each is removed when
			// its feature is off.
			removeColumn( m_tblTarget, 1 );
		}

		// group by column
		if( !m_bGroupByEnabled )
		{
			removeColumn( m_tblTarget, 5 );
		}
	}


	/** Creates the mappings panel. */
	protected void createMappingsPanel()
	{
		// create panel
		m_pnlMappings = new WsTableMappingsPanel( m_tblSource, m_tblTarget );
		m_pnlMappings.setPreferredSize( new Dimension(
			PREF_MAPPINGS_WIDTH, PREF_MAPPINGS_HEIGHT ) );
		m_pnlMappings.setMinimumSize( new Dimension( MIN_MAPPINGS_WIDTH,
			MIN_MAPPINGS_HEIGHT ) );

		// add listeners
		m_pnlMappings.getMappingsModel().addObjectListModelListener(
			m_lsnrMappingsModel );
		m_pnlMappings.getSelectionModel().addObjectSelectionListener(
			m_lsnrMappingsSelection );
		m_pnlMappings.setPopupMenuRequestListener(
			m_lsnrMappingsPanelPopup );

		// set properties
		m_pnlMappings.setAutoSelectEnabled( true );
	}


	/** Creates a text button from the given action. */
	protected JButton createTextButton( WsAbstractAction action )
	{
		// create a regular button
		JButton btn = new JButton( action );

		// remove icon image
		btn.setIcon( null );

		return( btn );
	}


	/** Creates a tool button from the given action. */
	protected JButton createToolButton( WsAbstractAction action )
	{
		// create a regular button
		JButton btn = new JButton( action );

		// remove text
		btn.setText( null );

		// set left/right margins equal to top/bottom
		Insets ins = btn.getMargin();
		// The horizontal margins are set to the vertical ones, giving the icon-only button equal
		// padding.
		ins.left = ins.top;
		ins.right = ins.bottom;
		btn.setMargin( ins );

		return( btn );
	}


	/** Creates a flat tool button from the given action. */
	protected JButton createFlatToolButton( WsAbstractAction action )
	{
		// create a flat button
		JButton btn = new WsFlatButton( action );

		// remove text
		btn.setText( null );

		// set left/right margins equal to top/bottom
		Insets ins = btn.getMargin();
		ins.left = ins.top;
		ins.right = ins.bottom;
		btn.setMargin( ins );

		return( btn );
	}


	/** Removes the given column with the specified model index from the table. */
	protected void removeColumn( WsTable table, int iModelIndex )
	{
		int iColumnIndex = table.convertColumnIndexToView( iModelIndex );
		// A model column that is not in the view yields -1, and nothing is removed.
		if( iColumnIndex != -1 )
		{
			table.removeColumn( table.getColumnModel().getColumn( iColumnIndex ) );
		}
	}


	/** Organizes and lays out the visual components on the panel. */
	protected void layoutWidgets()
	{
		setLayout( new GridBagLayout() );

		layoutComponentsNormal();
	}


	/** Removes components from the panel. */
	protected void removeComponents()
	{
		if( !m_bExpanded )
		{
			// remove components
			remove( m_btnExpand );
		}
		else
		{
			// remove components
			remove( m_btnCollapse );
		}

		remove( m_lblSource );
		remove( m_scrSource );
		remove( m_pnlMappings );
		remove( m_lblTarget );
		remove( m_scrTarget );
	}


	/** Lays out the widgets using the standard arrangement. */
	protected void layoutComponentsNormal()
	{
		// Normal layout is three grid columns: source at x 0, mappings at x 1 and target at x 2,
		// with labels in row 2 and content in row 3. Both tables share the extra width at weight
		// 0.5 each.
		add( m_lblSource, new GridBagConstraints( 0, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( m_scrSource, new GridBagConstraints( 0, 3, 1, 1, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( m_btnExpand, new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		add( m_pnlMappings, new GridBagConstraints( 1, 3, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		add( m_lblTarget, new GridBagConstraints( 2, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		add( m_scrTarget, new GridBagConstraints( 2, 3, 1, 1, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
	}


	/** Lays out the widgets using the expanded arrangement. */
	protected void layoutComponentsExpanded()
	{
		// The expanded layout shows only the collapse button and the target table.
		add( m_btnCollapse, new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( m_lblTarget, new GridBagConstraints( 2, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( m_scrTarget, new GridBagConstraints( 2, 3, 1, 1, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 5 ), 0, 0 ) );
	}


	/** Updates the given table label with information from the specified list of
		data tables. */
	protected void updateTableLabel( JLabel lbl, List lDataTables, String sType )
	{
		// get display name
		String sDisplayName;
		// No table gives an empty label. Otherwise only the first table is named, through the
		// "Source" or "Target" format.
		if( lDataTables.size() == 0 )
		{
			sDisplayName = "";
		}
		else
		{
			sDisplayName = TransformationTargetColumnsTableModel.
			getDataTableDisplayName((DataTable)lDataTables.get( 0 ) );
			sDisplayName = bundle.messageString(
				"MappingsPropertyTab." + sType + "Table.fmt",
				sDisplayName );
		}

		// set label
		lbl.setText( sDisplayName );
	}


	/** Validates the contents of the table as well as the order of
		the rows.  Returns true if the data is valid.  If the data is
		not valid, false is returned after a message has been
		displayed. */
	public boolean validateData()
	{
		// stop any editing that may be occurring
		if( !m_tblTarget.stopCellEditing() )
		{
			return( false );
		}

		// if there is an incomplete row then edit it
		int iColExpr = m_tblTarget.convertColumnIndexToView( 1 );
		String sExpression = TransformationTargetColumnsTableModel.
			getViewMappingTypeString( 2 );
		int iCount = m_mdlTarget.getRowCount();
		// Model rows are checked in order and the first failing row is selected. Column 1 is the
		// expression and column 6 the mapping type, and both must be non-null Strings.
		for( int iRow = 0; iRow < iCount; iRow++ )
		{
			// a derived row requires an expression
			String sDerived = (String)m_mdlTarget.getValueAt( iRow, 1 );
			if( sDerived.trim ().length() == 0 )
			{
				String sCol = (String)m_mdlTarget.getValueAt( iRow, 6 );
				// A derived row without an expression is never accepted. Its expression cell is
				// opened for editing.
				if( sCol.equals( sExpression ) )
				{
					// message
					MessageUtil.displayMessage( bundle.getString(
						"MappingsPropertyTab.DerivedRequiresExpressionError.txt" ),
						JOptionPane.ERROR_MESSAGE );

					// edit expression
					int iRowViewIdx = m_tblTarget.convertRowIndexToView( iRow );
					m_tblTarget.selectCell( iRowViewIdx, iColExpr );
					m_tblTarget.editCellAt( iRowViewIdx, iColExpr );
					return( false );
				}
			}
			else if( sDerived.trim ().length() != 0 )
			{
				// if there is a new derived expression then auto
				// map columns if necessary
				if( !autoMapColumnsFromExpression( iRow, sDerived, true ) )
				{
					// canceled so select expression
					int iRowViewIdx = m_tblTarget.convertRowIndexToView( iRow );
					m_tblTarget.selectCell( iRowViewIdx, iColExpr );
					return( false );
				}
			}
		}

		// ask about saving order
		if( m_bOrderChanged && !m_tblTarget.isOriginalOrder() )
		{
			// ask about saving order
			int iCode = MessageUtil.displayMessage( bundle.getString(
				"MappingsPropertyTab.SaveOrderMessage.txt" ), bundle.getString(
				"MappingsPropertyTab.SaveOrderTitle.txt" ),
				JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION );

			// determine input
			switch( iCode )
			{
				case JOptionPane.CLOSED_OPTION :
					return( false );
				case JOptionPane.YES_OPTION :
					break;
				// Yes falls through and stores the new row order below. No returns true before
				// the row mappings reach the model. Every other answer, including closing the box,
				// cancels.
				case JOptionPane.NO_OPTION :
					// keep the original order
					return( true );
				case JOptionPane.CANCEL_OPTION :
					return( false );
				default :
					return( false );
			}
		}

		// update Target table model row mappings using current state in table
		WsDefaultTableRowModel rm = (WsDefaultTableRowModel)m_tblTarget.getRowModel();
		// The row order shown in the table becomes the order the target model saves.
		m_mdlTarget.setRowMappings( rm.getRowMappings() );

		return( true );
	}


	/** Populates the metadata objects in the specified store with
		the information in the property tab. */
	public void populateStore() throws MdException
	{
		// avoid repopulating the store every time the tab is shown
		if( isStorePopulated() )
		{
			// The store is read once per tab. Later calls return until the populated flag is
			// cleared elsewhere.
			return;
		}

		// only read metadata when the id contains no '$'
		if ( ( m_oTS.getFQID().indexOf('$') ) == -1 )
		{
			// The template names each object type and the associations to fetch with it. This
			// includes the feature maps, their source code and the mining result details used by
			// the propagate dialogs.
			String sTemplate = "<Templates>";
			// classifier maps
			sTemplate += "<ClassifierMap>";
			sTemplate += "<ClassifierSources/>";
			sTemplate += "<ClassifierTargets/>";
			sTemplate += "<SourceSpecifications/>";
			sTemplate += "<FeatureMaps/>";
			sTemplate += "</ClassifierMap>";
			// selects
			sTemplate += "<Select>";
			sTemplate += "<ClassifierSources/>";
			sTemplate += "<ClassifierTargets/>";
			sTemplate += "<FeatureMaps/>";
			sTemplate += "<GroupByForSelect/>";
			sTemplate += "</Select>";
			// tables
			sTemplate += "<DataTable>";
			sTemplate += "<Columns/>";
			sTemplate += "</DataTable>";
			sTemplate += "<WorkTable>";
			sTemplate += "<Columns/>";
			sTemplate += "</WorkTable>";
			sTemplate += "<PhysicalTable>";
			sTemplate += "<Columns/>";
			sTemplate += "</PhysicalTable>";
			// feature maps
			sTemplate += "<FeatureMap>";
			sTemplate += "<FeatureSources/>";
			sTemplate += "<FeatureTargets/>";
			sTemplate += "<SourceCode/>";
			sTemplate += "</FeatureMap>";
			// group by clauses
			sTemplate += "<GroupByClause>";
			sTemplate += "<Columns/>";
			sTemplate += "</GroupByClause>";
			// mining results
			sTemplate += "<MiningResult>";
			sTemplate += "<Extensions/>";
			sTemplate += "<TransformationSources/>";
			sTemplate += "<TransformationTargets/>";
			sTemplate += "<SourceCode/>";
			sTemplate += "</MiningResult>";
			sTemplate += "</Templates>";

			Vector vTransSpecs = new Vector();
			vTransSpecs.add("Transformations");
			
			// Traversal stops at the "Transformations" association.
			MetadataUtil.getMetadataAllDepths( m_oTS,
				null,                           // repository
				vTransSpecs,                    // association until
				sTemplate,                      // template
				12                              // flags
				);
		}
		
		// we've made it this far, mark the store as populated
		setStorePopulated( true );
	}


	/** Moves metadata objects from the store to the GUI components. */
	public void moveDataToView() throws MdException
	{
		// cancel any pending edits
		m_tblTarget.cancelCellEditing();

		// Listening is off while the models are reloaded, so filling the tables and panel does not
		// mark the tab as changed. The mapping model listener still updates mapping types when
		// mappings are removed.
		setListeningForChanges( false );

		// clear the mappings from the previous view
		m_pnlMappings.removeAllMappings();

		// move the stored metadata into the models
		m_mdlSource.moveDataToModel();
		m_mdlTarget.moveDataToModel();

		List lTables;

		// get source tables
		lTables = m_mdlSource.getDataTables();

		// set source table label if necessary
		if( !m_bMultipleSources )
		{
			updateTableLabel( m_lblSource, lTables, "Source" );
		}

		// set source cases sensitive flag
		m_bUsesQuotes = false;
		m_bCaseSensitive = false;
		int iCount = lTables.size();
		for( int iTable = 0; iTable < iCount; iTable++ )
		{
			DataTable dt = (DataTable)lTables.get( iTable );
			if( DBMSNamesPropertyHandler.needQuotes( dt ) )
			{
				m_bUsesQuotes = true;
				m_bCaseSensitive = true;
				break;
			}
		}

		// get target tables
		lTables = m_mdlTarget.getDataTables();

		// set target table label if necessary
		if( !m_bMultipleTargets )
		{
			updateTableLabel( m_lblTarget, lTables, "Target" );
		}

		// set editable columns flags if necessary
		iCount = lTables.size();
		// Target columns are editable only when there is at least one target table and none of
		// them is a PhysicalTable or ExternalTable.
		if( iCount != 0 )
		{
			m_bEditableTargetTables = true;
			for( int iTable = 0; iTable < iCount; iTable++ )
			{
				DataTable dt = (DataTable)lTables.get( iTable );
				String sClass = dt.getCMetadataType();
				if( sClass.equals( "PhysicalTable" ) ||
					sClass.equals( "ExternalTable" ) )
				{
					m_bEditableTargetTables = false;
					break;
				}
			}
		}
		else
		{
			m_bEditableTargetTables = false;
		}

		// update columns editable flags
		m_mdlTarget.getColumn( 3 ).setEditable( m_bEditableTargetTables );
		m_mdlTarget.getColumn( 0 ).setEditable( m_bEditableTargetTables );
		m_mdlTarget.getColumn( 2 ).setEditable( m_bEditableTargetTables );
		m_mdlTarget.getColumn( 7 ).setEditable( m_bEditableTargetTables );
		m_mdlTarget.getColumn( 8 ).setEditable( m_bEditableTargetTables );

		// create visual mappings in panel
		iCount = m_mdlTarget.getRowCount();
		for( int iRow = 0; iRow < iCount; iRow++ )
		{
			// Column 10 holds the row's FeatureMap. Each of its feature sources becomes a visual
			// mapping to the first source row holding that Column, and sources not found in the
			// source table get no mapping.
			FeatureMap fm = (FeatureMap)m_mdlTarget.getValueAt( iRow, 10 );
			if( fm != null )
			{
				AssociationList alFeatureSources = fm.getFeatureSources();
				int iSourceCount = alFeatureSources.size();
				for( int iSource = 0; iSource < iSourceCount; iSource++ )
				{
					Column colSource = (Column)alFeatureSources.get( iSource );
					int[] iaRows = m_mdlSource.findRows( 6, colSource );
					if( iaRows.length >= 1 )
					{
						WsMapping m = new WsMapping( iaRows[ 0 ], iRow, fm );
						m_pnlMappings.addMapping( m );
					}
				}
			}
		}

		// select first row of each table
		if( iCount > 0 )
		{
			// The target is selected before the source, and the source table takes the focus. With
			// the focus there, Delete removes mappings but no target rows.
			m_tblTarget.selectCell( 0, 0 );
		}
		if( m_tblSource.getRowCount() > 0 )
		{
			m_tblSource.selectCell( 0, 0 );
			m_tblSource.requestFocus();
		}

		// clear the sort memory
		m_tblTarget.clearSortMemory();

		// update actions
		updateActions();

		// Turned back on last, so the selections and action updates above are not counted as
		// changes.
		setListeningForChanges( true );
	}


	/** Moves metadata objects from the GUI components to the store. */
	public void moveDataToStore() throws MdException
	{
		// if nothing has changed then simply return
		if( !hasDataChanged() )
		{
			return;
		}

		// move table data from models to store
		m_mdlTarget.moveDataToStore();

		// update feature map properties
		String sTypeNone = TransformationTargetColumnsTableModel.getViewMappingTypeString( 0 );
		String sTypeOneToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString( 1 );
		String sTypeManyToOne = TransformationTargetColumnsTableModel.getViewMappingTypeString( 3 );
		String sRoleOneToOne = "ONETOONE";
		String sRoleDerived = "DERIVED";
		String sRoleManyToOne = "MANYTOONE";
		String sRole;
		Workspace.getWorkspace().getMdObjectFactory();
		MdObjectStore store = (MdObjectStore)m_oTS.getObjectStore();

		// get list of ClassifierMaps and the ClassifierTarget's tables
		List lClassifierTargets = new ArrayList();
		List lClassifierMaps = new ArrayList();
		AssociationList alClassifierMaps = m_oTS.getTransformations( false );
		int iClassifierMapCount = alClassifierMaps.size();
		AssociationList[] aalExistingFeatureMaps = new AssociationList[
			iClassifierMapCount ];
		List[] alDeletingFeatureMaps = new List[ iClassifierMapCount ];

		for( int iMap = 0; iMap < iClassifierMapCount; iMap++ )
		{
			// get feature maps from ClassifierMap and clear
			ClassifierMap cm = (ClassifierMap)alClassifierMaps.get( iMap );
			aalExistingFeatureMaps[ iMap ] = cm.getFeatureMaps( false );
			// The old feature maps are copied aside and the association emptied. Each mapped row
			// re-adds its map below, and whatever is left in this copy is deleted at the end
			// unless user defined.
			alDeletingFeatureMaps[ iMap ] = new ArrayList( aalExistingFeatureMaps[ iMap ] );
			aalExistingFeatureMaps[ iMap ].removeAllElements();

			// get target tables (could be multiple targets)
			AssociationList alTargets = cm.getClassifierTargets( false );
			int iTargetCount = alTargets.size();
			// One entry per target table is added to both lists, so the same ClassifierMap appears
			// once for each of its targets.
			for( int iTarget = 0; iTarget < iTargetCount; iTarget++ )
			{
				lClassifierTargets.add( alTargets.get( iTarget ) );
				lClassifierMaps.add( cm );
			}
		}

		// update all feature maps with current mapping data
		int iRowCount = m_mdlTarget.getRowCount();
		for( int iRow = 0; iRow < iRowCount; iRow++ )
		{
			// get mapping type
			String sType = (String)m_mdlTarget.getValueAt( iRow, 6 );
			// Rows of type none keep no feature map. Their old map stays in the deletion list and
			// is removed below.
			if( !sType.equals( sTypeNone ) )
			{
				// get column for feature targets
				Column colTarget = (Column)m_mdlTarget.getValueAt( iRow, 9 );

				// get or create feature map
				FeatureMap fm = (FeatureMap)m_mdlTarget.getValueAt( iRow, 10 );
				// A row gets a new FeatureMap the first time it has a mapping type other than
				// none. The map is named after the type and targets the row's column. It is stored
				// back in model column 10, so the next save reuses it.
				if( fm == null )
				{
					// create new feature map and set target
					fm = (FeatureMap)MdObjectFactory.createComplexMetadataObject( store,
						sType, "FeatureMap", m_oTS.getRepositoryID() );
					fm.getFeatureTargets( false ).add( colTarget );
					m_mdlTarget.setValueAt( fm, iRow, 10 );
				}

				// update mapping type
				if( !fm.getName().equals( sType ) )
				{
					fm.setName( sType );
				}

				// update mapping role
				if( sType.equals( sTypeOneToOne ) )
				{
					sRole = sRoleOneToOne;
				}
				else if( sType.equals( sTypeManyToOne ) )
				{
					sRole = sRoleManyToOne;
				}
				else
				{
					sRole = sRoleDerived;
				}
				if( !fm.getTransformRole().equals( sRole ) )
				{
					fm.setTransformRole( sRole );
				}

				// update feature sources
				AssociationList alFeatureSources = fm.getFeatureSources( false );
				alFeatureSources.removeAllElements();
				List lMappings = m_pnlMappings.findMappingsForRow( iRow, false );
				int iMappingCount = lMappings.size();
				for( int iMapping = 0; iMapping < iMappingCount; iMapping++ )
				{
					WsMapping m = (WsMapping)lMappings.get( iMapping );
					Column colSource = (Column)m_mdlSource.getValueAt( m.getSource(), 6 );
					alFeatureSources.add( colSource );
				}

				// set sourcecode
				String sExpression = (String)m_mdlTarget.getValueAt( iRow, 1 );
				TextStore ts = (TextStore)fm.getSourceCode();
				if( sExpression.length() > 0 )
				{
					// create or update ts
					sExpression = ExpressionParser.tokenizeString( sExpression,
						alFeatureSources, fm, m_bUsesQuotes, m_bCaseSensitive );
					if( ts == null )
					{
						ts = (TextStore)MdObjectFactory.createComplexMetadataObject( store,
							"FeatureMapExpression", "TextStore",
							m_oTS.getRepositoryID() );
						ts.setTextRole( "FeatureMapExpression" );
						ts.setStoredText( sExpression );
						fm.setSourceCode( ts );
					}
					else if( !ts.getStoredText().equals( sExpression ) )
					{
						ts.setStoredText( sExpression );
					}
				}
				else
				{
					// delete ts and substitution variables
					if( ts != null )
					{
						store.removeObjectFromStore( ts, null );
						store.removeObjectsFromStore( fm.getSubstitutionVariables() );
					}
				}

				// move feature map to correct classifier map
				// find classifier map by target table and move
				// feature map
				int iListIdx = lClassifierTargets.indexOf( colTarget.getTable() );
				ClassifierMap cm = (ClassifierMap)lClassifierMaps.get( iListIdx );
				iListIdx = alClassifierMaps.indexOf( cm );
				aalExistingFeatureMaps[ iListIdx ].add( fm );

				// remove from deleting feature maps
				if( alDeletingFeatureMaps[ iListIdx ].contains( fm ) )
				{
					alDeletingFeatureMaps[ iListIdx ].remove( fm );
				}
			}
			else
			{
				// update feature map to null
				m_mdlTarget.setValueAt( null, iRow, 10 );
			}
		}

		// delete unused feature maps
		for( int iMap = 0; iMap < iClassifierMapCount; iMap++ )
		{
			int iCount = alDeletingFeatureMaps[ iMap ].size();
			for( int iFeatureMap = 0; iFeatureMap < iCount; iFeatureMap++ )
			{
				FeatureMap fm = (FeatureMap)alDeletingFeatureMaps[ iMap].
					get( iFeatureMap );
				// Only maps with IsUserDefined 0 are deleted, together with their source code and
				// substitution variables. User-defined maps are put back on their classifier map
				// even though no row uses them.
				if( fm.getIsUserDefined() == 0 )
				{
					// delete feature map with its source code and substitution variables
					store.removeObjectFromStore( fm,
						"<FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap>" );
				}
				else
				{
					aalExistingFeatureMaps[ iMap ].add( fm );
				}
			}
		}

		// reset data changed flag and order changed flag
		setDataChanged( false );
		// Clearing the order flag here means validateData stops asking about the order once the
		// data is saved.
		m_bOrderChanged = false;
	}


	/** Updates GUI components based on Workspace enabled state. */
	public void updateWorkspaceUIComponents( boolean bEnabled )
	{
		// pass to superclass
		super.updateWorkspaceUIComponents( bEnabled );

		// update actions
		m_actNewMapping.setActive( bEnabled );
		m_actNewColumn.setActive( bEnabled );
		m_actDelete.setActive( bEnabled );
		m_actSelectAll.setActive( bEnabled );
		m_actExpression.setActive( bEnabled );
		m_actQuickMap.setActive( bEnabled );
		m_actImport.setActive( bEnabled );
		m_actQuickPropagate.setActive( bEnabled );
		m_actPropagateModelColumns.setActive( bEnabled );
	}


	/** Specifies whether or not this component can be edited. */
	public void setEditable( boolean bEditable )
	{
		// pass to superclass
		super.setEditable( bEditable );

		// update panel drag/drop
		m_pnlMappings.setDraggingFromSourceTableEnabled( bEditable );
		m_pnlMappings.setDraggingFromTargetTableEnabled( bEditable );

		// update table
		m_tblTarget.setEditable( bEditable );

		// update actions
		updateActions();
	}


	/** Saves settings for this tab. */
	public void saveSettingsAndCleanUp()
	{
		// drop target table if necessary
		dropTargetTable();

		// save settings
		m_tblSource.saveSettings( "MappingsPropertyTab." + m_sSettingsKey +
			".SourceTable" );
		m_tblTarget.saveSettings( "MappingsPropertyTab." + m_sSettingsKey +
			".TargetTable" );
	}


	/** Sets the WAUndoManager. */
	public void setWAUndoManager( WAUndoManager undoManager )
	{
		// This replaces the table's undo manager and m_TargetTableUndoManager, which the type
		// and length rollback in cTargetTableModelListener calls.
		m_TargetTableUndoManager = undoManager;
		m_tblTarget.setUndoManager( undoManager );
	}


	/** Updates the mapping type for the specified target row. */
	protected boolean updateMappingType( final int iRow )
	{
		// create initial mapping type (expression)
		String sError = null;
		// The row starts as type 2 (expression). It keeps that type when it has an expression, and
		// also when a mapping check fails, so an incompatible mapping turns the row into a derived
		// row.
		int iType = 2;
		if( ((String)m_mdlTarget.getValueAt( iRow, 1 )).length() == 0 )
		{
			// get mappings for current row
			List lMappings = m_pnlMappings.findMappingsForRow( iRow, false );
			int iCount = lMappings.size();

			// With several mappings and no expression, many to one (type 3) is allowed only when
			// multiple source columns are enabled and expressions are disabled. Even then every
			// mapping must pass validateMapping. Otherwise the row gets the "MultipleMappings"
			// error.
			if( iCount > 1 )
			{
				if( m_bMultipleSourceColumnsEnabled && !m_bExpressionsEnabled )
				{
					// determine whether or not any mapping is incompatible
					iType = 3;
					for( int i = 0; i < iCount; i++ )
					{
						WsMapping m = (WsMapping)lMappings.get( i );
						sError = validateMapping( m.getSource(), iRow );
						if( sError != null )
						{
							break;
						}
					}
				}
				else
				{
					sError = "MultipleMappings";
				}
			}
			else if( iCount == 1 )
			{
				// determine whether or not this mapping is incompatible
				WsMapping m = (WsMapping)lMappings.get( 0 );
				sError = validateMapping( m.getSource(), iRow );
				if( sError == null )
				{
					iType = 1;
				}
			}
			else
			{
				// With no mappings and no expression the row falls back to type 0 (none).
				iType = 0;
			}
		}

		// get current mapping type
		String sCurrentType = (String)m_mdlTarget.getValueAt( iRow, 6 );

		// get new mapping type
		String sNewType = TransformationTargetColumnsTableModel.getViewMappingTypeString(
			iType );

		// get expression type
		String sExpression = TransformationTargetColumnsTableModel.getViewMappingTypeString( 2 );

		// if incompatible mapping then prompt user to include in
		// expression if necessary
		if( sError != null &&
			!sCurrentType.equals( sExpression ) )
		{
			// Without expressions there is no way to absorb the bad mapping. Returning false makes
			// the callers either remove the new mapping or undo the column edit.
			if( !m_bExpressionsEnabled )
			{
				String sMsg = bundle.getString( "MappingsPropertyTab." +
					sError + "Error.txt" );
				MessageUtil.displayMessage( sMsg, JOptionPane.ERROR_MESSAGE );
				return( false );
			}

			String sMsg = bundle.getString( "MappingsPropertyTab." +
				sError + "Warning.txt" );
			// Yes opens the expression builder. No accepts the row as derived without
			// an expression, which validateData later rejects. Any other answer refuses the
			// change.
			int iCode = MessageUtil.displayMessage( sMsg, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION );

			if( iCode == JOptionPane.YES_OPTION )
			{
				// launch expression dialog and add expression if OK
				String sExpr = showExpressionBuilderDialog( iRow, "" );
				// Cancelling the builder refuses the change, just as cancelling the prompt does.
				if( sExpr == null )
				{
					return( false );
				}
				m_mdlTarget.setValueAt( sExpr, iRow, 1 );
				m_tblTarget.selectCell( m_tblTarget.convertRowIndexToView( iRow ),
					m_tblTarget.convertColumnIndexToView( 1 ) );
			}
			else if( iCode != JOptionPane.NO_OPTION )
			{
				return( false );
			}
		}

		// update mapping type
		m_mdlTarget.setValueAt( sNewType, iRow, 6 );

		return( true );
	}


	/** Indicates whether or not the specified source is compatible with
		the given target row.  If it is incompatible then a String specifying
		the type of error is returned.  Valid error messages are
		"DifferentTypes" and "ShorterTarget". */
	protected String validateMapping( int iSourceRow, int iTargetRow )
	{
		// check for type difference
		if( !((String)m_mdlSource.getValueAt( iSourceRow, 4 ) ).
			equals( ((String)m_mdlTarget.getValueAt( iTargetRow, 7 ) ) ) )
		{
			return( "DifferentTypes" );
		}

		// check for shorter target
		Integer iSourceLength = (Integer)m_mdlSource.getValueAt( iSourceRow, 5 );
		Integer iTargetLength = (Integer)m_mdlTarget.getValueAt( iTargetRow, 8 );
		// A source shorter than or equal to the target is accepted: source 8 into target 8 passes,
		// source 9 into target 8 does not.
		if( iSourceLength.intValue() > iTargetLength.intValue() )
		{
			return( "ShorterTarget" );
		}

		return( null );
	}


	/** "Auto map" source columns to target columns.  If both the source and
        target column names are the same, the source and target
        columns are mapped (respecting the rules for many to one
        mappings and incompatible mappings).
    */
	protected void quickMap()
	{
		// set wait cursor
		Workspace.getWorkspace().setCursor( Cursor.
			getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );

		String sNoneType = TransformationTargetColumnsTableModel.getViewMappingTypeString(0);

		// determine if many to one sources are allowed
		boolean bManyToOne = m_bMultipleSourceColumnsEnabled && !m_bExpressionsEnabled;

		// get target columns with no existing mapping type
		List lTargets = new ArrayList();
		int iCount = m_tblTarget.getRowCount();
		for( int iRow = 0; iRow < iCount; iRow++ )
		{
			// use model index
			int iModelRow = m_tblTarget.convertRowIndexToModel( iRow );

			// if mapping type is none or is many to one compatible then add
			if( ((String)m_mdlTarget.getValueAt( iModelRow, 6 ) ).
				equals( sNoneType ) || bManyToOne )
			{
				// gather name, datatype, length and row index
				String sName = (String)m_mdlTarget.getValueAt( iModelRow, 0 );
				String sDataType = (String)m_mdlTarget.getValueAt( iModelRow, 7 );
				Integer iLength = (Integer)m_mdlTarget.getValueAt( iModelRow, 8 );
				Integer iRowIdx = new Integer( iModelRow );
				lTargets.add( new WsQuickMapColumn( sName, sDataType,
					iLength.intValue(), iRowIdx ) );
			}
		}

		// get source columns
		List lSources = new ArrayList();
		iCount = m_tblSource.getRowCount();
		for( int iRow = 0; iRow < iCount; iRow++ )
		{
			// use model index
			int iModelRow = m_tblSource.convertRowIndexToModel( iRow );

			// gather name, datatype, length and row index
			String sName = (String)m_mdlSource.getValueAt( iModelRow, 0 );
			String sDataType = (String)m_mdlSource.getValueAt( iModelRow, 4 );
			Integer iLength = (Integer)m_mdlSource.getValueAt( iModelRow, 5 );
			Integer iRowIdx = new Integer( iModelRow );
			lSources.add( new WsQuickMapColumn( sName, sDataType,
				iLength.intValue(), iRowIdx ) );
		}

		// auto map columns
		List lMappings = quickMap( lSources, lTargets, bManyToOne );

		// add mappings to panel
		m_pnlMappings.setAutoSelectEnabled( false );
		iCount = lMappings.size();
		for( int i = 0; i < iCount; i++ )
		{
			WsMapping m = (WsMapping)lMappings.get( i );

			// get source and target rows
			WsQuickMapColumn iSourceRow = (WsQuickMapColumn)lSources.
				get( m.getSource() );
			WsQuickMapColumn iTargetRow = (WsQuickMapColumn)lTargets.
				get( m.getTarget() );

			// update mapping model indexes and add to panel if necessary
			m.setSource( (Integer)iSourceRow.getUserValue() );
			m.setTarget( (Integer)iTargetRow.getUserValue() );
			// An existing mapping is not added twice. Each added mapping goes through the model
			// listener and updateMappingType, which can prompt.
			if( !m_pnlMappings.mappingExists( m ) )
			{
				m_pnlMappings.addMapping( m );
			}

			// insert string data object as expression if expressions enabled
			Object oData = m.getDataObject();
			// Only a mapping that carries a String data object writes it as the target's
			// expression, and only when expressions are enabled.
			if( oData instanceof String && m_bExpressionsEnabled )
			{
				m_mdlTarget.setValueAt( oData, (Integer)iTargetRow.getUserValue(), 1 );
			}
		}
		m_pnlMappings.setAutoSelectEnabled( true );

		// reset cursor
		Workspace.getWorkspace().setCursor( Cursor.
			getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
	}


	/** Matches source columns to target columns by name and type, requiring
        the source length not to exceed the target length.  Unless many to one
        mappings are allowed, only the first match per target is used.
    */
	protected static List quickMap( List lSources, List lTargets, boolean bManyToOne )
	{
		List<WsMapping> lMappings = new ArrayList<WsMapping>();
		int iTargetCount = lTargets.size();
		int iSourceCount = lSources.size();

		// auto map columns
		for( int iTarget = 0; iTarget < iTargetCount; iTarget++ )
		{
			WsQuickMapColumn css = (WsQuickMapColumn)lTargets.get( iTarget );
			for( int iSource = 0; iSource < iSourceCount; iSource++ )
			{
				WsQuickMapColumn csl = (WsQuickMapColumn)lSources.get( iSource );

				// check name and data type
				if( csl.getColumnName().equalsIgnoreCase( css.getColumnName() ) &&
					csl.getColumnType().equalsIgnoreCase( css.getColumnType() ) )
				{
					// check length
					if( csl.getColumnLength() <= css.getColumnLength() )
					{
						lMappings.add( new WsMapping( iSource, iTarget ) );
						// Without many to one only the first fitting source is kept for each
						// target. With it, every fitting source is mapped.
						if( !bManyToOne )
						{
							break;
						}
					}
				}
			}
		}

		return( lMappings );
	}


	/** Compares the source columns referenced by the expression of a derived
        target row with its mappings and, after asking the user, replaces the
        mappings with the referenced columns.  Returns false if canceled.
    */
	protected boolean autoMapColumnsFromExpression( int iTargetRow, String sExpression,
		boolean bDefaultOK )
	{
		try
		{
			// determine input expression type
			String sExpressionType = TransformationTargetColumnsTableModel.
				getViewMappingTypeString( 2 );
			// Only rows whose mapping type is expression are compared. For every other row this
			// returns true at once.
			if( !((String)m_mdlTarget.getValueAt( iTargetRow, 6 ) ).
				equals( sExpressionType ) )
			{
				return( true );
			}

			// get source columns from source columns table model
			List lInputColumns = m_mdlSource.getDataColumns();

			// parse expression into columns
			List lExpressionColumns = new ArrayList();
			// This fills lExpressionColumns with the source columns the expression refers to,
			// resolved against all source columns with the same quote and case rules as saving.
			ExpressionParser.tokenizeString( sExpression, lInputColumns,
				lExpressionColumns, m_bUsesQuotes, m_bCaseSensitive );

			// determine differences in existing mapping
			List lUnmappedExpressionColumns = new ArrayList();
			List lMappings = m_pnlMappings.findMappingsForRow( iTargetRow, false );
			int iCount = lMappings.size();
			// Each existing mapping removes its column from the expression list. What is left
			// needs new mappings, and mappings not found in the expression are collected for
			// removal. For example, an expression using A and B with mappings to A and C leaves B
			// to add and C to remove.
			for( int i = 0; i < iCount; i++ )
			{
				WsMapping m = (WsMapping)lMappings.get( i );
				Column colInput = (Column)lInputColumns.get( m.getSource() );
				int iIdx = lExpressionColumns.indexOf( colInput );
				if( iIdx != -1 )
				{
					lExpressionColumns.remove( iIdx );
				}
				else
				{
					// couldn't find mapped column in expression
					lUnmappedExpressionColumns.add( m );
				}
			}

			// any difference between expected mapping and actual mapping
			// requires a prompt
			if( lExpressionColumns.size() > 0 || lUnmappedExpressionColumns.size() > 0 )
			{
				// get target column name
				String sTarget = (String)m_mdlTarget.getValueAt( iTargetRow, 0 );

				// get user confirmation
				String sMessage = bundle.messageString(
					"MappingsPropertyTab.MappingsDoNotMatchExpressionWarning.fmt",
					sTarget );
				// The third argument is the default answer: 1 (keep the mappings) when bDefaultOK,
				// else 0 (replace them).
				int iResponse = MessageUtil.displayMessage( sMessage,
					JOptionPane.WARNING_MESSAGE, ( bDefaultOK ? 1 : 0 ) );
				if( iResponse == 0 )
				{
					// remove unmapped rows and add new auto mapping
					lMappings.clear();
					iCount = lExpressionColumns.size();
					for( int i = 0; i < iCount; i++ )
					{
						Column col = (Column)lExpressionColumns.get( i );
						lMappings.add( new WsMapping( lInputColumns.indexOf( col ),
							iTargetRow ) );
					}
					m_pnlMappings.removeMappings( lUnmappedExpressionColumns );
					m_pnlMappings.addMappings( lMappings );
				}
				else if( iResponse != 1 )
				{
					return( false );
				}
			}

			return( true );
		}
		catch( MdException e )
		{
			// A metadata error is reported and treated like a cancel.
			MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
		}

		return( false );
	}


	/** Filters table rows.  Shows only the rows of the table model that match
        the given filter.
    */
	protected void filterTableRows( WsTable table, cTableRowFilter filter )
	{
		// get model
		WsAbstractTableModel model = (WsAbstractTableModel)table.getModel();

		// hide all rows
		table.hideAllRows();

		// filter rows
		table.showRows( model.findRows( filter ) );

		// clear sort memory
		table.clearSortMemory();
	}


	/** Inner class used to determine which target rows match */
    protected class cTableRowFilter
    {
        /** The List index of the table name. */
        protected int m_iTableName;

		/** The List index of the mapping type. */
        protected int m_iMappingType;

        /** The List of table names to exclude. */
		protected List m_lExcludedTableNames;

		/** The mapping type. */
		protected String m_sMappingType;

		/** The equals/not-equals mapping type flag. */
		protected boolean m_bEqualsMappingType;


		/**  Sets the table name index.  */
        public cTableRowFilter( int iTableName )
        {
			// An index of -1 means no mapping type column.
			this( iTableName, -1 );
        }


		/** Sets the table name and optional mapping type indexes. */
		public cTableRowFilter( int iTableName, int iMappingType )
        {
			// set table name and mapping type indexes
			m_iTableName = iTableName;
			m_iMappingType = iMappingType;

			// initialize mapping type and equals status
			m_sMappingType = null;
			m_bEqualsMappingType = true;

			// instantiate list of excluded names
			m_lExcludedTableNames = new ArrayList();
        }


		/** Sets the mapping type to check. */
		public void setMappingType( String sType )
		{
			m_sMappingType = sType;
		}


		/** Returns the mapping type to check. */
		public String getMappingType()
		{
			return( m_sMappingType );
		}


		/** Indicates whether or not the mapping type will be the same (true)
			or different (false). */
		public void setEqualsMappingType( boolean bEquals )
		{
			m_bEqualsMappingType = bEquals;
		}


		/** Returns the equals mapping type flag. */
		public boolean getEqualsMappingType()
		{
			return( m_bEqualsMappingType );
		}


		/** Returns a reference to the excluded list of names. */
		public List getExcludedTableNamesList()
		{
			return( m_lExcludedTableNames );
		}


		/** Returns whether or not the contents of the list
			at the table name and mapping type indexes match
			the given object. */
        public boolean equals( Object obj )
        {
			// Rows are compared as Lists of cell values at the stored indexes.
			if (!(obj instanceof List))
			{
				super.equals(obj);
			}

            // compare selected strings in row to exclude strings
            List l = (List)obj;

			// check for mapping type
			if( m_sMappingType != null )
			{
				if( m_sMappingType.equals( (String)l.get( m_iMappingType ) ) != m_bEqualsMappingType )
				{
					return( false );
				}
			}

			// check for excluded table name
			String sCheck = (String)l.get( m_iTableName );
			// Table names are compared exactly, with case. A row whose table name is on the
			// excluded list does not match.
			int iCount = m_lExcludedTableNames.size();
            for( int i = 0; i < iCount; i++ )
            {
                if( sCheck.equals( (String)m_lExcludedTableNames.get( i ) ) )
                {
					return( false );
                }
            }

            return( true );
        }
    }


	/** Shows the expression builder dialog for the given target row and returns
        the expression, or null if the dialog was canceled. */
	protected String showExpressionBuilderDialog( int iModelRow, String sOriginalExpression )
	{
		// collect the mapped source columns
		List lFeatureSourceClasses = m_pnlMappings.findMappingsForRow( iModelRow, false );
		ArrayList lTypes = new ArrayList( lFeatureSourceClasses.size() );
		int iCount = lFeatureSourceClasses.size();
		for( int i = 0; i < iCount; i++ )
		{
			WsMapping m = (WsMapping)lFeatureSourceClasses.get( i );
			lTypes.add( m_mdlSource.getValueAt( m.getSource(), 6 ) );
		}

		// show expression builder dialog and update expression if OK
		ExpressionBuilderTab tab = new ExpressionBuilderTab( lTypes,
			(ArrayList)m_mdlSource.getDataTables(), m_bMultipleSources );
		tab.setExpression( sOriginalExpression );
		tab.setUseQuotes( m_bUsesQuotes );
		WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(),
			bundle.getString( "MappingsPropertyTab.ExpressionBuilder.Title.txt" ),
			true, tab );
		dlg.setResizable( true );
		dlg.show();

		// return the expression if OK
		if( dlg.getReturnValue() == WAStandardDialog.OK )
		{
			return( tab.getExpression() );
		}

		return( null );
	}


	/** Shows the Import Columns Dialog. */
	protected void showImportColumnsDialog()
	{
		// stop cell editing if necessary
		if( !m_tblTarget.stopCellEditing() )
		{
			return;
		}

		// create a store
		MdObjectStore store = MdObjectFactory.createObjectStore();
		// The temporary store receives the selected columns and is disposed at the end, whether or
		// not the dialog was confirmed.
		store.setIsGotToServerForMetadata( g_bGotoServer );

        ObjectsSelectorPanel oPanel = null;

		// show select columns dialog (supports multiple tables)
		if( m_bMultipleTargets )
		{
			// selector with a choice of target tables
			oPanel = new cExtendedObjectsSelector( this,
				m_mdlTarget.getDataTables() );
		}
		else
		{
			// plain column selector
			oPanel = new ObjectsSelectorPanel ( "Column" );
		}

        oPanel.setReturnedObjectsStore ( store );
        oPanel.setReturnExistingObjects ( false );
        oPanel.setTreesToShow( 255 );
        oPanel.setTypesToShow ( new String[]
			{ "PhysicalTable", "ExternalTable", "MiningResult", "RelationalTable", "Column" } );
		String sTitle = bundle.getString(
			"MappingsPropertyTab.ImportColumnsDialogTitle.txt" );
		WAStandardDialog dlg = new WAStandardDialog ( Workspace.getWorkspace(),
			sTitle, true, oPanel );
		dlg.setResizable ( true );
		dlg.setHelpProduct( "wdb" );
		dlg.setHelpTopic( "import_column_win" );
		dlg.show();
		if ( dlg.getReturnValue() == WAStandardDialog.OK )
		{
			// determine table list depending upon multiple target support
			List lTargetTables;
			if( m_bMultipleTargets )
			{
				lTargetTables = ( (cExtendedObjectsSelector)oPanel ).getSelectedTables();
			}
			else
			{
				lTargetTables = m_mdlTarget.getDataTables();
			}

			// get result columns
			List lColumns = oPanel.getSelectedObjects();
			int iColumnCount = lColumns.size();
			int iTableCount = lTargetTables.size();

			// iterate over selected target tables and all columns
			// updating the table when necessary
			List lTableRows = new ArrayList( iColumnCount );
			List lDuplicates = new ArrayList();
			// Each selected column is checked by name against each chosen table. A name already
			// present is reported instead of added, as "table.column" when there are several
			// targets.
			for( int iTable = 0; iTable < iTableCount; iTable++ )
			{
				// get unique table name
				DataTable dt = (DataTable)lTargetTables.get( iTable );
				String sTable = TransformationTargetColumnsTableModel.getDataTableDisplayName( dt );

				for( int i = 0; i < iColumnCount; i++ )
				{
					Column col = (Column)lColumns.get( i );

					// check for existing column name in table
					String sName = col.getName();
					if( m_mdlTarget.validateColumnNameUniqueness( sTable, sName, -1 ) )
					{
						lTableRows.add( m_mdlTarget.getRowValuesForColumn( col, dt ) );
					}
					else
					{
						if( m_bMultipleTargets )
						{
							lDuplicates.add( sTable + "." + col.getName() );
						}
						else
						{
							lDuplicates.add( col.getName() );
						}
					}
				}
			}

			// insert rows if necessary
			if( !lTableRows.isEmpty() )
			{
				// All accepted rows are inserted in one undoable step after the last selected row.
				m_tblTarget.undoableInsertRowsAfterLastSelectedRow( lTableRows );
			}

			// display dialog if duplicates were found
			if( lDuplicates.size() > 0 )
			{
				String sMsg = bundle.getString( "MappingsPropertyTab." +
					"DuplicateColumnsRemovedWarning.txt" );
				MessageUtil.displayListMessage( sMsg, lDuplicates );
			}
		}

		store.dispose();
	}


	/** Shows the Quick Propagate Dialog. */
	protected void showQuickPropagateDialog()
	{
		// stop cell editing if necessary
		if( !m_tblTarget.stopCellEditing() )
		{
			return;
		}

		// create a store
		MdObjectStore store = MdObjectFactory.createObjectStore();
		store.setIsGotToServerForMetadata( g_bGotoServer );

		// get source tables
		List lSourceTables = m_mdlSource.getDataTables();

		// get source columns
		List lSourceColumns = m_mdlSource.getDataColumns();
		int iSourceColumnCount = lSourceColumns.size();

		// get target tables
		List lTargetTables = m_mdlTarget.getDataTables();
		int iTargetTableCount = lTargetTables.size();

		// iterate over target tables finding columns that do
		// not exist in that table
		List lValidColumns = new ArrayList();
		// Only the SAS names of source columns not yet in a target table are offered. A column
		// missing from two tables appears twice.
		for( int iTable = 0; iTable < iTargetTableCount; iTable++ )
		{
			// get unique table name
			DataTable dt = (DataTable)lTargetTables.get( iTable );
			String sTable = TransformationTargetColumnsTableModel.
				getDataTableDisplayName( dt );

			// check each source column for existence in target table
			for( int iSourceColumn = 0; iSourceColumn < iSourceColumnCount;
				iSourceColumn++ )
			{
				Column col = (Column)lSourceColumns.get( iSourceColumn );

				// check for existing column in table
				if( m_mdlTarget.validateColumnUniqueness( sTable, col, -1 ) )
				{
					lValidColumns.add( col.getSASColumnName() );
				}
			}
		}

		QuickPropagateSelectorPanel panel = new QuickPropagateSelectorPanel(
			m_bMultipleSources, m_bMultipleTargets, lSourceTables,
			lValidColumns, m_mdlTarget.getDataTables() );

		panel.setPreferredSize( new Dimension( 450, 400 ) );
		panel.setStore( store );
		panel.setRepository( Workspace.getWorkspace().getDefaultRepository() );

		String sTitle = bundle.getString(
			"MappingsPropertyTab.QuickPropagateDialogTitle.txt" );
		WAStandardDialog dlg = new WAStandardDialog ( Workspace.getWorkspace(),
			sTitle, true, panel );
		dlg.setResizable ( true );
		dlg.setHelpProduct( "wdb" );
		dlg.setHelpTopic( "quick_propagate_win" );
		dlg.show();
		if ( dlg.getReturnValue() == WAStandardDialog.OK )
		{
			// determine table list depending upon multiple target support
			List lTables;
			if( m_bMultipleTargets )
			{
				lTables = panel.getSelectedTables();
			}
			else
			{
				lTables = m_mdlTarget.getDataTables();
			}

			// determine insert row index
			int iViewRow;
			// New rows go after the last selected view row, or after the last row when nothing is
			// selected. For example, with rows 2 and 5 selected, the rows land at 6, 7 and so on,
			// and 6 onward are selected afterwards.
			int[] iaSelectedRows = m_tblTarget.getSelectedRowsFromSelectedCells();
			if( iaSelectedRows.length == 0 )
			{
				iViewRow = m_tblTarget.getRowCount() - 1;
			}
			else
			{
				iViewRow = iaSelectedRows[ iaSelectedRows.length - 1 ];
			}

			// keep track of starting row for select operation
			int iSelectRow = iViewRow + 1;

			// clear current selection as part of undo operation if necessary
			CompoundEdit undoableEdit = new CompoundEdit();
			undoableEdit.addEdit( m_tblTarget.createClearSelectionUndoable( false, true ) );

			// get result columns
			List lColumns = panel.getColumns();
			int iColumnCount = lColumns.size();
			int iTableCount = lTables.size();

			// iterate over selected target tables and all columns
			// updating the table when necessary
			List lDuplicates = new ArrayList();
			for( int iTable = 0; iTable < iTableCount; iTable++ )
			{
				// get unique table name
				DataTable dt = (DataTable)lTables.get( iTable );
				String sTable = TransformationTargetColumnsTableModel.getDataTableDisplayName( dt );

				for( int i = 0; i < iColumnCount; i++ )
				{
					Column col = (Column)lColumns.get( i );

					// check for existing column name in table
					String sName = col.getName();
					if( m_mdlTarget.validateColumnNameUniqueness( sTable, sName, -1 ) )
					{
						// add a new row after the current one
						undoableEdit.addEdit( m_tblTarget.undoableInsertNewRowImpl( iViewRow ) );
						// iViewRow is advanced after each insert, so the next column goes below
						// the one just added and the original order is kept.
						iViewRow++;

						// update row with source table/column information
						m_mdlTarget.setRowFromColumn( col, sTable, iViewRow );
					}
					else
					{
						if( m_bMultipleTargets )
						{
							lDuplicates.add( sTable + "." + col.getName() );
						}
						else
						{
							lDuplicates.add( col.getName() );
						}
					}
				}
			}

			// update selection
			m_tblTarget.selectRows( iSelectRow, iViewRow );

			// set undoable selection
			undoableEdit.addEdit( m_tblTarget.createSelectRowsUndoable( iSelectRow, iViewRow ) );
			undoableEdit.end();

			// "Auto map" columns
			try
			{
				// Quick propagate maps automatically only when the step allows it. Propagating
				// model columns maps without asking.
				if( MappingUtil.isAutoMapEnabled( m_oTS ) )
					quickMap();
			}
			catch( MdException ex )
			{
				MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			}

			// display dialog if duplicates were found
			if( lDuplicates.size() > 0 )
			{
				String sMsg = bundle.getString( "MappingsPropertyTab." +
					"DuplicateColumnsRemovedWarning.txt" );
				MessageUtil.displayListMessage( sMsg, lDuplicates );
			}
		}

		store.dispose();
	}


	/** Creates a copy of the given column in the specified store and adds it
	  * to the target columns list.
	  * @param col The column to copy.
	  * @param store The store to create the new column in.
	  */
	protected void createColumnforStore( Column col, MdObjectStore store )
		throws MdException
	{
		// The copy lives in the given store with the source column's name. m_lTargetColumns must
		// already be a list, which showPropagateModelColumnsDialog sets just before calling this.
		Column newcol = (Column) MdObjectFactory.createComplexMetadataObject(
			store, null, col.getName(), "Column",
			m_oTS.getRepositoryID(), null);


		newcol.setColumnName( col.getColumnName() );
		newcol.setColumnLength( col.getColumnLength() );
		newcol.setColumnType( col.getColumnType() );
		newcol.setSASColumnName( col.getSASColumnName() );
		newcol.setSASColumnLength( col.getSASColumnLength() );
		newcol.setSASColumnType( col.getSASColumnType() );
		newcol.setIsDiscrete( col.getIsDiscrete() );
		newcol.setIsNullable( col.getIsNullable() );
		newcol.setSASFormat( col.getSASFormat() );
		newcol.setSASInformat( col.getSASInformat() );
		newcol.setSortOrder( col.getSortOrder() );
		newcol.setSummaryRole( col.getSummaryRole() );
		newcol.setDesc( col.getDesc() );

		m_lTargetColumns.add(newcol);


	}


	/** Creates the generated Date, DateTime and ModelKey columns in the given store.
	  * @param ext The key extension to attach to the ModelKey column, or null.
	  * @param store The store to create the columns in.
	  * @return A list of the generated columns.
	  */
	protected List createGeneratedColumnsList(Extension ext,
		  MdObjectStore store)
		  throws MdException
	{


		Workspace.getWorkspace().getMdObjectFactory();
		Column  newcol;
		List vColumnList = new ArrayList();

		newcol = (Column) MdObjectFactory.createComplexMetadataObject(
			  store, "Date", "Column",
			m_oTS.getRepositoryID() );

		// Date and DateTime are numeric with length 8 and a date or datetime format. ModelKey is
		// character with length 32, and its $32. format has the same width.
		newcol.setSASColumnLength( 8 );
		newcol.setName( "Date" );
		newcol.setDesc( "Generated Date Column" );
		newcol.setSASColumnName( "Date" );
		newcol.setSASColumnType( WsColumnMetadataUtil.getDataNumericType() );
		newcol.setSASFormat( "MMDDYY10." );
		vColumnList.add(newcol);
		
		newcol = (Column) MdObjectFactory.createComplexMetadataObject(
			  store, "DateTime", "Column",
			m_oTS.getRepositoryID() );

		newcol.setSASColumnLength( 8 );
		newcol.setName( "DateTime" );
		newcol.setDesc( "Generated DateTime Column" );
		newcol.setSASColumnName( "DateTime" );
		newcol.setSASColumnType( WsColumnMetadataUtil.getDataNumericType() );
		newcol.setSASFormat( "DATETIME20." );
		vColumnList.add(newcol);
		
		newcol = (Column) MdObjectFactory.createComplexMetadataObject(
			  store, "ModelKey", "Column",
			m_oTS.getRepositoryID() );

		newcol.setSASColumnLength( 32 );
		newcol.setName( "ModelKey" );
		newcol.setDesc( "Generated ModelKey Column" );
		newcol.setSASColumnName( "ModelKey" );
		newcol.setSASColumnType( WsColumnMetadataUtil.getDataCharacterType() );
		newcol.setSASFormat( "$32." );
		
		// Only the ModelKey column gets the key extension. When no mining result has a "Key"
		// extension, ModelKey has none.
		if (ext != null)
		{
			newcol.getExtensions().add(ext);
		}
		
		vColumnList.add(newcol);

		return(vColumnList);
	}
	
	
	/** Copies the given columns into a temporary store and, if the user agrees,
	  * starts the target table designer with them.
	  * @param store The store to create the new target table in
	  * @param lColumns The columns to offer to the designer
	  */
	protected void promptAndShowTargetDesigner(
			MdObjectStore store, List lColumns )
		  throws MdException
	{

		// The designer works on copies in a throwaway store, so the propagated columns are not
		// changed by it.
		MdObjectStore store_temp = MdObjectFactory.createObjectStore();
		store_temp.setIsGotToServerForMetadata( g_bGotoServer );

		int iColumnCount = lColumns.size();
		for ( int i = 0; i < iColumnCount; i++ )
		{
			Column col = (Column) lColumns.get( i );
			createColumnforStore( col, store_temp);
		}

		// Offer the user a choice here
		if(MessageUtil.displayMessage(
				bundle.messageString("PropagateModelColumnsPanel.StartTargetDesigner.txt"),
				bundle.getString("PropagateModelColumnsPanel.TargetDesigner.title.txt"),
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_OPTION
				) == 0 )
		{
			TargetTableDesigner designer =
				new TargetTableDesigner (m_lTargetColumns, store_temp);

			NewObjectWizard dialog =
				new NewObjectWizard (m_workspace, "", designer, "");

			dialog.show ();

			CMetadata dt_temp = (CMetadata) dialog.getWizardData("NEWSIMPLETABLE");

			// The wizard yields a table only when the user finished it. The table is then
			// recreated in the step's store and read back with its associations.
			if( dt_temp != null )
			{
				store.setIsGotToServerForMetadata( g_bGotoServer );
				m_newTargetTable = (PhysicalTable) MdObjectFactory.
					createComplexMetadataObject( store, dt_temp );

				MetadataUtil.getMetadataAllDepths
						(
							m_newTargetTable
							, null
							, null
							,
									"<TEMPLATES>"
								+		"<PhysicalTable>"
								+			"<UniqueKeys/>"
								+			"<Properties/>"
								+			"<Indexes/>"
								+			"<Documents/>"
								+			"<Notes/>"
								+			"<Roles/>"
								+			"<PropertySet/>"
								+			"<SourceClassifierMaps/>"
								+			"<TargetClassifierMaps/>"
								+			"<Groups/>"
								+			"<Extensions/>"
								+			"<Columns/>"
								+		"</PhysicalTable>"
								+	"</TEMPLATES>"
								,
								12
								);
			}
		}

		// Disposed on every path, after the designer has finished with the copies.
		store_temp.dispose();

	}


	/** Shows the Propagate Model Columns Dialog. */
	protected void showPropagateModelColumnsDialog() throws MdException
	{
		// stop cell editing if necessary
		if( !m_tblTarget.stopCellEditing() )
		{
			return;
		}

		MdObjectStore tosstore = (MdObjectStore) m_oTS.getObjectStore();
		List lMiningTargetsTables = new ArrayList();
		List lValidColumns = new ArrayList();
		List lModelColumns = new ArrayList();
		Extension ext = null;

		// create a store
		MdObjectStore store = MdObjectFactory.createObjectStore();
		store.setIsGotToServerForMetadata(g_bGotoServer);

		// get source tables
		List lSourceTables = m_mdlSource.getDataTables();

		// gather targets, key extension and model columns of the mining results
		AssociationList alClassifierMap = m_oTS.getTransformations();
		int iCount = alClassifierMap.size();
		for ( int i = 0; i < iCount; i++ )
		{
			AssociationList alSourceSpecifications = ( (ClassifierMap) alClassifierMap.get(i) ).
				getSourceSpecifications();
				
			int iCount2 = alSourceSpecifications.size();
			for ( int y = 0; y < iCount2; y++ )
			{
				Root rootSourceSpecification = (Root) alSourceSpecifications.get(y);

				if ( rootSourceSpecification instanceof MiningResult )
				{
					MiningResult mres = (MiningResult)rootSourceSpecification;

					// use the first transformation target
					AssociationList alTargetSpecifications = mres.getTransformationTargets();
					if(!alTargetSpecifications.isEmpty())
					{
						lMiningTargetsTables.add(alTargetSpecifications.get(0));
					}
					
					// find the key extension
					AssociationList alExtensions = mres.getExtensions();
					for(int iExt = 0; iExt < alExtensions.size(); iExt++)
					{
						Extension extension = (Extension)alExtensions.get(iExt);
						if (extension.getName().equals("Key"))
						{
							ext = extension;
						}
					}
					
					// collect the columns of the first transformation source
					// that do not yet exist in the target tables
					AssociationList aSourceSpecifications = mres.getTransformationSources();
					if(!aSourceSpecifications.isEmpty())
					{
						List lTargetTables = m_mdlTarget.getDataTables();
						int iTotalTables = lTargetTables.size();
						lModelColumns.addAll( ((DataTable) aSourceSpecifications.get(0)).getColumns() );
						int iModelColumnCount = lModelColumns.size();
						for( int iTable = 0; iTable < iTotalTables; iTable++ )
						{
							// get unique table name
							DataTable dt = (DataTable)lTargetTables.get( iTable );
							String sTable = TransformationTargetColumnsTableModel.getDataTableDisplayName( dt );

							for( int ii = 0; ii < iModelColumnCount; ii++ )
							{
								Column col = (Column) lModelColumns.get(ii);
								
								// check for existing column in table
								if( m_mdlTarget.validateColumnUniqueness( sTable, col, -1 ) )
								{
									lValidColumns.add( col.getSASColumnName() );
								}
							}
						}
					}
				}
			}
		}

		// The generated columns exist in the temporary store only while the dialog is open and are
		// removed from it afterwards, whatever the answer.
		m_lColumnsGenerated = createGeneratedColumnsList(ext, store);

		PropagateModelColumnsPanel pmcPanel = new PropagateModelColumnsPanel(lSourceTables, 
				lMiningTargetsTables, m_lColumnsGenerated, lValidColumns);
		pmcPanel.setStore( store );
		pmcPanel.setRepository( Workspace.getWorkspace().getDefaultRepository() );

		String sTitle = bundle.getString(
			"MappingsPropertyTab.PropagateModelColumnsDialogTitle.txt" );
		WAStandardDialog dlg = new WAStandardDialog ( Workspace.getWorkspace(),
			sTitle, true, pmcPanel );
		dlg.setResizable ( true );
		dlg.setHelpProduct( "wdb" );
		dlg.setHelpTopic( "propagate_model_win" );
		dlg.show();

		// remove the generated columns from the temporary store
		for(int i = 0; i < m_lColumnsGenerated.size(); i++)
		{
			store.removeObjectFromStore((Column)m_lColumnsGenerated.get(i), "<Column/>");
		}

		if ( dlg.getReturnValue() == WAStandardDialog.OK )
		{
			List lColumns = pmcPanel.getColumns();

			int iColumnCount = lColumns.size();
			
			// A fresh list for each confirmed dialog, so the designer sees only the columns of
			// this run.
			m_lTargetColumns = new Vector();

			// get target tables
			List lTargetTables;
			
			lTargetTables = m_mdlTarget.getDataTables();

			// determine insert row index
			int iViewRow;
			int[] iaSelectedRows = m_tblTarget.getSelectedRowsFromSelectedCells();
			if( iaSelectedRows.length == 0 )
			{
				iViewRow = m_tblTarget.getRowCount() - 1;
			}
			else
			{
				iViewRow = iaSelectedRows[ iaSelectedRows.length - 1 ];
			}

			// keep track of starting row for select operation
			int iSelectRow = iViewRow + 1;

			// clear current selection as part of undo operation if necessary
			CompoundEdit undoableEdit = new CompoundEdit();
			undoableEdit.addEdit( m_tblTarget.createClearSelectionUndoable( false, true ) );

			int iTableCount = lTargetTables.size();

			// iterate over target tables and all columns
			// updating the table when necessary
			List lDuplicates = new ArrayList();
			for( int iTable = 0; iTable < iTableCount; iTable++ )
			{
				// get unique table name
				DataTable dt;
				dt = (DataTable)lTargetTables.get( iTable );
				String sTable = TransformationTargetColumnsTableModel.getDataTableDisplayName( dt );

				for( int i = 0; i < iColumnCount; i++ )
				{
					Column col = (Column)lColumns.get( i );

					// check for existing column name in table
					String sName = col.getName();
					if( m_mdlTarget.validateColumnNameUniqueness( sTable, sName, -1 ) )
					{
						// add a new row after the current one
						undoableEdit.addEdit( m_tblTarget.undoableInsertNewRowImpl( iViewRow ) );
						iViewRow++;

						// update row with source table/column information
						m_mdlTarget.setRowFromColumn( col, sTable, iViewRow );
					}
					else
					{
						if( m_bMultipleTargets )
						{
							lDuplicates.add( sTable + "." + col.getName() );
						}
						else
						{
							lDuplicates.add( col.getName() );
						}
					}
				}
			}

			// update selection
			m_tblTarget.selectRows( iSelectRow, iViewRow );

			// set undoable selection
			undoableEdit.addEdit( m_tblTarget.createSelectRowsUndoable( iSelectRow, iViewRow ) );
			undoableEdit.end();

			// "Auto map" columns
			quickMap(); 
			
			// display dialog if duplicates were found
			if( lDuplicates.size() > 0 )
			{
				String sMsg = bundle.getString( "MappingsPropertyTab." +
					"DuplicateColumnsRemovedWarning.txt" );
				MessageUtil.displayListMessage( sMsg, lDuplicates );
			}

			// The designer prompt comes after the rows are inserted and mapped, and it gets the
			// step's own store.
			promptAndShowTargetDesigner(tosstore, lColumns);

		}

		store.dispose();
	}


	/** Drops the new target table. */
	protected void dropTargetTable()
	{
		//-- drop target table if necessary
		PFDUtil.dropTargetObject( m_oTS, m_newTargetTable, false );
	}


	/** Creates actions. */
	protected void createActions()
	{
		// create core actions
		m_actNewColumn = createNewColumnAction();
		m_actNewMapping = createNewMappingAction();
		m_actDelete = createDeleteAction();
		m_actMoveUp = createMoveUpAction();
		m_actMoveDown = createMoveDownAction();
		m_actExpand = createExpandAction();
		m_actCollapse = createCollapseAction();
		m_actSelectAll = createSelectAllAction();
		m_actExpression = createExpressionAction();
		m_actQuickMap = createQuickMapAction();
		m_actImport = createImportAction();
		m_actQuickPropagate = createQuickPropagateAction();
		m_actPropagateModelColumns = createPropagateModelColumnsAction();
	}


	/** Updates actions enabled. */
	protected void updateActions()
	{
		// don't update when ignore flag set
		if( m_bIgnoreActionUpdates )
		{
			return;
		}

		// get enabled flags
		boolean bEditable = isEditable();
		// bTop and bEnd use view rows: Move Up is disabled if any selected row is first, and Move
		// Down if any is last.
		boolean bTop = false;
		boolean bEnd = false;
		boolean bNewMappingEnabled = true;

		// get selection
		int[] iaSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();
		int[] iaTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();
		int iSourceCount = iaSourceRows.length;
		int iTargetCount = iaTargetRows.length;
		int iTableRowCount = m_tblTarget.getRowCount();

		// iterate over Target rows determining whether or not any
		// of them are at the top or bottom
		for( int i = 0; i < iTargetCount; i++ )
		{
			int iRow = iaTargetRows[ i ];
			if( iRow == 0 )
			{
				bTop = true;
			}
			if( iRow == (iTableRowCount - 1) )
			{
				bEnd = true;
			}
			if( bTop && bEnd )
			{
				break;
			}
		}

		// convert selection to model indexes for bNewMappingEnabled calculation
		if( iTargetCount == 1 )
		{
			// convert to model indexes
			m_tblSource.convertRowIndexesToModel( iaSourceRows );
			m_tblTarget.convertRowIndexesToModel( iaTargetRows );

			// check mappings from selected source to target rows
			WsMapping mp = new WsMapping( 0, iaTargetRows[ 0 ] );
			for( int i = 0; i < iSourceCount; i++ )
			{
				// set mapping source
				mp.setSource( iaSourceRows[ i ] );

				// determine whether or not selected mapping exists
				if( m_pnlMappings.mappingExists( mp ) )
				{
					bNewMappingEnabled = false;
					break;
				}
			}
		}

		int iMappingCount = m_pnlMappings.getMappingsCount();
		int iSelectedMappingCount = m_pnlMappings.getSelectedMappings().size();

		// determine if new mapping should be enabled.
		// if not multiple source columns then require exactly one source
		// otherwise support multiple sources
		boolean bCanCreateMapping;
		if( m_bMultipleSourceColumnsEnabled )
		{
			bCanCreateMapping = iSourceCount >= 1;
		}
		else
		{
			bCanCreateMapping = iSourceCount == 1;
		}

		// determine if delete target row action should be enabled
		boolean bDeleteTargetRow = m_bEditableTargetTables && iTargetCount > 0 &&
			m_tblTarget.hasFocus();

		// update actions
		m_actNewColumn.setEnabled(
			bEditable && m_bEditableTargetTables );
		// In the expanded layout the source table and mappings panel are hidden, so mapping
		// actions are disabled.
		m_actNewMapping.setEnabled(
			bEditable && !m_bExpanded && bCanCreateMapping &&
			iTargetCount == 1 && bNewMappingEnabled );
		m_actDelete.setEnabled( bEditable &&
			( iSelectedMappingCount > 0 || bDeleteTargetRow ) );
		m_actMoveUp.setEnabled( bEditable && iTargetCount > 0 && !bTop );
		m_actMoveDown.setEnabled( bEditable && iTargetCount > 0 && !bEnd );
		m_actSelectAll.setEnabled( bEditable && !m_bExpanded && iMappingCount >= 1 );
		m_actQuickMap.setEnabled( bEditable && !m_bExpanded );
		m_actExpression.setEnabled( bEditable && m_bExpressionsEnabled &&
			iTargetCount == 1 );
		m_actImport.setEnabled( bEditable && m_bEditableTargetTables );
		m_actQuickPropagate.setEnabled( bEditable && m_bEditableTargetTables );
		// Propagate model columns depends only on the mining results flag, not on the target
		// tables being editable.
		m_actPropagateModelColumns.setEnabled( bEditable && m_bMiningResults );
	}


	/** Creates and returns a new mapping action. */
	protected WsAbstractAction createNewMappingAction()
	{
		return( new cNewMappingAction( this ) );
	}


	/** Creates and returns a new column action. */
	protected WsAbstractAction createNewColumnAction()
	{
		return( new cNewColumnAction( this ) );
	}


	/** Creates and returns a delete action. */
	protected WsAbstractAction createDeleteAction()
	{
		return( new cDeleteAction( this ) );
	}


	/** Creates and returns a move up action. */
	protected WsAbstractAction createMoveUpAction()
	{
		return( new cMoveUpAction( this ) );
	}


	/** Creates and returns a move down action. */
	protected WsAbstractAction createMoveDownAction()
	{
		return( new cMoveDownAction( this ) );
	}


	/** Creates and returns an expand action. */
	protected WsAbstractAction createExpandAction()
	{
		return( new cExpandAction( this ) );
	}


	/** Creates and returns a collapse action. */
	protected WsAbstractAction createCollapseAction()
	{
		return( new cCollapseAction( this ) );
	}


	/** Creates and returns a select all action. */
	protected WsAbstractAction createSelectAllAction()
	{
		return( new cSelectAllAction( this ) );
	}


	/** Creates and returns an expression action. */
	protected WsAbstractAction createExpressionAction()
	{
		return( new cExpressionAction( this ) );
	}


	/** Creates and returns a quick map action. */
	protected WsAbstractAction createQuickMapAction()
	{
		return( new cQuickMapAction( this ) );
	}


	/** Creates and returns an import action. */
	protected WsAbstractAction createImportAction()
	{
		return( new cImportAction( this ) );
	}


	/** Creates and returns a quick propagate action. */
	protected WsAbstractAction createQuickPropagateAction()
	{
		return( new cQuickPropagateAction( this ) );
	}


	/** Creates and returns a propagate model columns action. */
	protected WsAbstractAction createPropagateModelColumnsAction()
	{
		return( new cPropagateModelColumnsAction( this ) );
	}


	/** Creates listeners. */
	protected void createListeners()
	{
		m_lsnrTableSelection = createTableSelectionListener();
		m_lsnrTargetTableModel = createTargetTableModelListener();
		m_lsnrTargetTableRowModel = createTargetTableRowModelListener();
		m_lsnrMappingsModel = createMappingsModelListener();
		m_lsnrMappingsSelection = createMappingsSelectionListener();
		m_lsnrSourceTablePopup = createSourceTablePopupMenuRequestListener();
		m_lsnrTargetTablePopup = createTargetTablePopupMenuRequestListener();
		m_lsnrMappingsPanelPopup = createMappingsPanelPopupMenuRequestListener();
		m_lsnrTableFocus = createTableFocusListener();
	}


	/** Creates and returns a table selection listener. */
	protected ListSelectionListener createTableSelectionListener()
	{
		return( new cTableSelectionListener() );
	}


	/** Creates and returns a target table model listener. */
	protected TableModelListener createTargetTableModelListener()
	{
		return( new cTargetTableModelListener() );
	}


	/** Creates and returns a target table row model listener. */
	protected WsTableRowModelListener createTargetTableRowModelListener()
	{
		return( new cTargetTableRowModelListener() );
	}


	/** Creates and returns a mapping model listener. */
	protected WsObjectListModelListener createMappingsModelListener()
	{
		return( new cMappingsModelListener() );
	}


	/** Creates and returns a mappings selection listener. */
	protected WsObjectSelectionListener createMappingsSelectionListener()
	{
		return( new cMappingsSelectionListener() );
	}


	/** Creates and returns a source table popup request listener. */
	protected WsPopupMenuRequestListener createSourceTablePopupMenuRequestListener()
	{
		return( new cSourceTablePopupMenuRequestListener() );
	}


	/** Creates and returns a target table popup request listener. */
	protected WsPopupMenuRequestListener createTargetTablePopupMenuRequestListener()
	{
		return( new cTargetTablePopupMenuRequestListener() );
	}


	/** Creates and returns a mappings panel popup request listener. */
	protected WsPopupMenuRequestListener createMappingsPanelPopupMenuRequestListener()
	{
		return( new cMappingsPanelPopupMenuRequestListener() );
	}


	/** Creates and returns a table focus listener. */
	protected FocusListener createTableFocusListener()
	{
		return( new cTableFocusListener() );
	}


	/** Focus listener that updates the actions when the target table focus changes. */
	protected class cTableFocusListener implements FocusListener
	{
		/** Updates the actions when the focus is gained. */
		public void focusGained( FocusEvent e )
		{
			updateActions();
		}


		/** Updates the actions when the focus is permanently lost. */
		public void focusLost( FocusEvent e )
		{
			if( !e.isTemporary() )
			{
				updateActions();
			}
		}
	}


	/** Shows the popup menu of the mappings panel. */
	protected class cMappingsPanelPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		/** Displays the popup mappings panel menu when a corresponding event is detected. */
		public void popupMenuRequested( MouseEvent e )
		{
			// create popup menu
			JPopupMenu popup = new JPopupMenu();

			// add menu items
			popup.add( new JMenuItem( m_actNewMapping ) );
			popup.add( new JMenuItem( m_actDelete ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actSelectAll ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actQuickPropagate ) );
			popup.add( new JMenuItem( m_actPropagateModelColumns ) );
			popup.add( new JMenuItem( m_actQuickMap ) );
			popup.add( new JMenuItem( m_actExpression ) );

			// show popup menu
			popup.show( (Component)e.getSource(), e.getX(), e.getY() );
		}
	}


	/** Shows the popup menu of the target columns table. */
	protected class cTargetTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		/** Displays the popup target columns table menu when a corresponding event is detected. */
		public void popupMenuRequested( MouseEvent e )
		{
			// create popup menu
			JPopupMenu popup = new JPopupMenu();

			// add menu items
			popup.add( new JMenuItem( m_actNewColumn ) );
			popup.add( new JMenuItem( m_actNewMapping ) );
			popup.add( new JMenuItem( m_actDelete ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actSelectAll ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actImport ) );
			popup.add( new JMenuItem( m_actQuickPropagate ) );
			popup.add( new JMenuItem( m_actPropagateModelColumns ) );
			popup.add( new JMenuItem( m_actQuickMap ) );
			popup.add( new JMenuItem( m_actExpression ) );

			// show popup menu
			popup.show( (Component)e.getSource(), e.getX(), e.getY() );
		}
	}


	/** Shows the popup menu of the source columns table. */
	protected class cSourceTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		/** Displays the popup source columns table menu when a corresponding event is detected. */
		public void popupMenuRequested( MouseEvent e )
		{
			// create popup menu
			JPopupMenu popup = new JPopupMenu();

			// add menu items
			popup.add( new JMenuItem( m_actNewMapping ) );
			popup.add( new JMenuItem( m_actDelete ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actSelectAll ) );
			popup.addSeparator();
			popup.add( new JMenuItem( m_actQuickPropagate ) );
			popup.add( new JMenuItem( m_actPropagateModelColumns ) );
			popup.add( new JMenuItem( m_actQuickMap ) );

			// show popup menu
			popup.show( (Component)e.getSource(), e.getX(), e.getY() );
		}
	}


	/** Updates the actions when the mappings selection changes. */
	protected class cMappingsSelectionListener implements WsObjectSelectionListener
	{
		/** Responds to a change in mappings selection. */
		public void objectChangedSelection( WsObjectSelectionEvent e )
		{
			updateActions();
		}
	}


	/** Listens for mappings added to or removed from the mappings panel. */
	protected class cMappingsModelListener implements WsObjectListModelListener
	{
		/**
		 Updates the mapping type of the target row of an added mapping;
		 the mapping is removed again if the update is refused.
		 @exclude
		*/
		public void objectAdded( WsObjectListModelEvent e )
		{
			// ignore drag/drop
			if( m_pnlMappings.isDragging() )
			{
				return;
			}

			// ignore event if listening is turned off
			if( !isListeningForChanges() )
			{
				return;
			}

			// update mapping
			final WsMapping mapFinal = (WsMapping)e.getObject();
			int iTableRow = mapFinal.getTarget();
			if( updateMappingType( iTableRow ) )
			{
				// data changed
				setDataChanged( true );
				
				m_pnlMappings.selectMapping( mapFinal );
			}
			else
			{
				// cancel update
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						m_pnlMappings.removeMapping( mapFinal );
					}
				} );
			}
		}


		/**
		 Updates the mapping type of the target row of a removed mapping.
		 @exclude
		*/
		public void objectRemoved( WsObjectListModelEvent e )
		{
			// ignore drag/drop
			if( m_pnlMappings.isDragging() )
			{
				return;
			}

			//  set data changed
			if( isListeningForChanges() )
			{
				setDataChanged( true );
			}

			// update mapping
			WsMapping m = (WsMapping)e.getObject();
			updateMappingType( m.getTarget() );
		}
	}


	/** Listens for row order changes in the target table. */
	protected class cTargetTableRowModelListener implements WsTableRowModelListener
	{
		public void rowDragged( TableRowModelEvent event )
	    {
			// Only editable target tables record a new order. Hiding and showing rows never count
			// as a change.
			if( m_bEditableTargetTables )
			{
				// data changed
				setDataChanged( true );
				m_bOrderChanged = true;
			}
	    }


		public void rowsHidden( WsTableRowModelEvent event )
	    {
			// don't count for changed data...
	    }


		public void rowsShown( WsTableRowModelEvent event )
	    {
			// don't count for changed data...
	    }


		public void rowsRemapped( ChangeEvent event )
	    {
			if( m_bEditableTargetTables )
			{
				// data changed
				setDataChanged( true );
				m_bOrderChanged = true;
			}
	    }
	}


	/** Listens for changes in the target table model. */
	protected class cTargetTableModelListener implements TableModelListener
	{
		public void tableChanged( TableModelEvent e )
		{
			// flag changes
			if( isListeningForChanges() )
			{
				setDataChanged( true );
			}

			// updated?
			if( e.getType() == TableModelEvent.UPDATE )
			{
				int iRow = e.getFirstRow();
				int iColumn = e.getColumn();

				switch( iColumn )
				{
					case 1 : // expression

						// update mapping type
						updateMappingType( iRow );

						// update panel from expression
						String sExpression = (String)m_mdlTarget.getValueAt( iRow, 1 );
						autoMapColumnsFromExpression( iRow, sExpression, false );
						break;
	
					// Display names identify tables, so the description of the first table with a
					// matching name is copied into column 4.
					case 3 : // table display name
	
						// set the description of the selected table
						String sSelectedDisplayName = (String)m_mdlTarget.getValueAt( iRow, iColumn );
						List lTables = m_mdlTarget.getDataTables();
						int iCount = lTables.size();
						for( int iTable = 0; iTable < iCount; iTable++ )
						{
							DataTable dt = (DataTable)lTables.get( iTable );
							String sDisplayName = TransformationTargetColumnsTableModel.
								getDataTableDisplayName( dt );
							if( sDisplayName.equals( sSelectedDisplayName ) )
							{
								m_mdlTarget.setValueAt( dt.getDesc(), iRow, 4 );
								break;
							}
						}
						break;
	
					case 7 : // SAS column type
					case 8 : // column length
						// update mapping type
						if( !updateMappingType( iRow ) )
						{
							// undo the change
							SwingUtilities.invokeLater( new Runnable()
							{
								public void run()
								{
									// A type or length edit that makes a mapping unacceptable is
									// undone through the tab's own undo manager. The undo is
									// deferred until the current model event has finished.
									m_TargetTableUndoManager.undo();
								}
							} );
						}
						break;
				}
			}
		}
	}


	/** ListSelectionListener assigned to both the source and
        target tables when the GUI is instantiated. 

        ListSelectionListener listens for and handles
        selection events in the two tables.
    */
	protected class cTableSelectionListener implements ListSelectionListener
	{
		/**
		 This Listener updates the actions in the tab when the selection 
		 of the rows has changed.
		 @exclude
		*/
		public void valueChanged( ListSelectionEvent event )
		{
			updateActions();
		}
	}


	// === Actions ===

	
	/** The propagate model columns action. */
	protected static class cPropagateModelColumnsAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cPropagateModelColumnsAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.PropagateModelColumns", true );
			owner = asc;
			setMenuSupportId ( "propagatemodelcolumns" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			try
			{
				owner.showPropagateModelColumnsDialog();
			}
			catch( MdException ex )
			{
				MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
			}
		}
	}
	
	
	/** The quick propagate action. */
	protected static class cQuickPropagateAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cQuickPropagateAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.QuickPropagate", true );
			owner = asc;
			setMenuSupportId ( "quickpropagate" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			owner.showQuickPropagateDialog();
		}
	}


	/** The import action. */
	protected static class cImportAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cImportAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.Import", true );
			owner = asc;
			setMenuSupportId ( "importcolumns" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			owner.showImportColumnsDialog();
		}
	}


	/** The quick map action. */
	protected static class cQuickMapAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cQuickMapAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.QuickMap", true );
			owner = asc;
			setMenuSupportId ( "quickmap" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			// turn off action update flag
			owner.m_bIgnoreActionUpdates = true;

			owner.quickMap();

			// turn on action update flag
			owner.m_bIgnoreActionUpdates = false;

			owner.updateActions();
		}
	}


	/** The expression action. */
	protected static class cExpressionAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cExpressionAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.Expression", true );
			owner= asc;
			setMenuSupportId ( "expression" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			// edit the expression of the first selected target row
			int[] iaSelectedRows = owner.m_tblTarget.getSelectedRowsFromSelectedCells();
			int iRow = owner.m_tblTarget.convertRowIndexToModel( iaSelectedRows[ 0 ] );
			String sOriginalExpression = (String)owner.m_mdlTarget.getValueAt( iRow, 1 );
			String sExpression = owner.showExpressionBuilderDialog( iRow, sOriginalExpression );

			// handle a ok return
			if ( sExpression != null )
			{
				// store the expression and select its cell
				owner.m_mdlTarget.setValueAt( sExpression, iRow, 1 );
				owner.m_tblTarget.selectCell( owner.m_tblTarget.convertRowIndexToView( iRow ),
					owner.m_tblTarget.convertColumnIndexToView( 1 ) );
			}
		}
	}


	/** Select all action. */
	protected static class cSelectAllAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cSelectAllAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.SelectAll" );
			owner = asc;
			setMenuSupportId ( "selectall" );
		}


		public void actionPerformed( ActionEvent e )
		{
			// set wait cursor
			Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor(
				java.awt.Cursor.WAIT_CURSOR ) );

			// turn off action update flag
			owner.m_bIgnoreActionUpdates = true;

			// turn off autoselect
			owner.m_pnlMappings.setAutoSelectEnabled( false );

			owner.m_pnlMappings.selectAllMappings();

			// turn on autoselect
			owner.m_pnlMappings.setAutoSelectEnabled( true );

			// turn on action update flag
			owner.m_bIgnoreActionUpdates = false;

			// update actions to reflect selection state
			owner.updateActions();

			// reset cursor
			Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor(
				java.awt.Cursor.DEFAULT_CURSOR ) );
		}
	}


	/** The collapse action. */
	protected static class cCollapseAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cCollapseAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.Collapse", true );
			owner = asc;
		}


		public void actionPerformed( ActionEvent e )
		{
			// removeComponents reads m_bExpanded to know which button is shown, so it must run
			// before the flag changes.
			owner.removeComponents();
			owner.m_bExpanded = false;
			owner.updateActions();
			owner.layoutComponentsNormal();
			owner.revalidate();
			owner.repaint();
		}
	}


	/** The expand action. */
	protected static class cExpandAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cExpandAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.Expand", true );
			owner = asc;
		}


		public void actionPerformed( ActionEvent e )
		{
			// remove source selection
			owner.m_tblSource.clearSelection();

			// remove selection from mappings panel
			owner.m_pnlMappings.deselectAllMappings();
			owner.removeComponents();
			owner.m_bExpanded = true;
			owner.updateActions();
			owner.layoutComponentsExpanded();
			owner.revalidate();
			owner.repaint();
		}
	}


	/** The move down action. */
	protected static class cMoveDownAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cMoveDownAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.MoveDown", true );
			owner = asc;
		}


		public void actionPerformed( ActionEvent e )
		{
			// turn off action updating
			owner.m_bIgnoreActionUpdates = true;

			// move rows down
			owner.m_tblTarget.undoableMoveSelectedRows( 1 );
			owner.setDataChanged( true );
			owner.m_bOrderChanged = true;

			// turn on action updating
			owner.m_bIgnoreActionUpdates = false;

			owner.updateActions();
		}
	}


	/** The move up action. */
	protected static class cMoveUpAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cMoveUpAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.MoveUp", true );
			owner = asc;
		}


		public void actionPerformed( ActionEvent e )
		{
			// turn off action updating
			owner.m_bIgnoreActionUpdates = true;

			// move rows up
			owner.m_tblTarget.undoableMoveSelectedRows( -1 );
			owner.setDataChanged( true );
			owner.m_bOrderChanged = true;

			// turn on action updating
			owner.m_bIgnoreActionUpdates = false;

			owner.updateActions();
		}
	}


	/** The delete action. */
	protected static class cDeleteAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cDeleteAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.Delete", true );
			owner = asc;
			setMenuSupportId ( "delete" );
		}


		public void actionPerformed( ActionEvent e )
		{
			// set wait cursor
			Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor(
				java.awt.Cursor.WAIT_CURSOR ) );

			// turn off action updating
			owner.m_bIgnoreActionUpdates = true;

			// delete selected mappings if any; otherwise delete rows
			List lSelectedMappings = owner.m_pnlMappings.getSelectedMappings();
			int iCount = lSelectedMappings.size();
			if( iCount > 0 )
			{
				// turn off mapping panel auto select
				owner.m_pnlMappings.setAutoSelectEnabled( false );

				for( int i = 0; i < iCount; i++ )
				{
					// remove mapping
					owner.m_pnlMappings.removeMapping( (WsMapping)lSelectedMappings.get( i ) );
				}

				// turn on mapping panel auto select
				owner.m_pnlMappings.setAutoSelectEnabled( true );
			}
			else if( !owner.m_tblSource.hasFocus() )
			{
				// delete the selected target rows unless the source table has focus
				int[] iaSelectedRows = owner.m_tblTarget.getSelectedRowsFromSelectedCells();
				int iRowCount = iaSelectedRows.length;
				for( int i = 0; i < iRowCount; i++ )
				{
					int iRow = owner.m_tblTarget.convertRowIndexToModel( iaSelectedRows[ i ] );
					owner.m_pnlMappings.removeAllMappingsForRow( false, iRow );
				}
				owner.m_tblTarget.undoableDeleteSelectedRows();
			}

			// turn on action updating
			owner.m_bIgnoreActionUpdates = false;

			owner.updateActions();

			// reset cursor
			Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor(
				java.awt.Cursor.DEFAULT_CURSOR ) );
		}
	}


	/** The new column action. */
	protected static class cNewColumnAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;
		public cNewColumnAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.NewColumn", true );
			owner = asc;
			setMenuSupportId ( "newcolumn" );
			setHidable(true);
		}


		public void actionPerformed( ActionEvent e )
		{
			owner.m_tblTarget.undoableInsertNewRowAfterLastSelectedRow();
		}
	}


	/** The new mapping action. */
	protected static class cNewMappingAction extends WsAbstractAction
	{
		private final MappingsPropertyTab owner;

		public cNewMappingAction( MappingsPropertyTab asc )
		{
			super( bundle, "MappingsPropertyTab.NewMapping", true );
			owner = asc;
			setMenuSupportId ( "newmapping" );
			setHidable(true);
		}

		public void actionPerformed( ActionEvent e )
		{
			// get selection
			int[] iaSourceRows = owner.m_tblSource.getSelectedRowsFromSelectedCells();
			int[] iaTargetRows = owner.m_tblTarget.getSelectedRowsFromSelectedCells();

			// add mappings from selected sources to single target
			int iTargetRow = owner.m_tblTarget.convertRowIndexToModel( iaTargetRows[ 0 ] );
			int iSourceCount = iaSourceRows.length;
			for( int i = 0; i < iSourceCount; i++ )
			{
				int iSourceRow = owner.m_tblSource.convertRowIndexToModel( iaSourceRows[ i ] );
				if( !owner.m_pnlMappings.mappingExists( iSourceRow, iTargetRow ) )
				{
					owner.m_pnlMappings.addMapping( iSourceRow, iTargetRow );
					owner.m_pnlMappings.selectMapping( iSourceRow, iTargetRow );
				}
			}
		}
	}

	
	// === Internal classes used by quick map ===


	/** Inner class used for each column. */
	protected static class WsQuickMapColumn
	{
		/** The column name. */
		protected String m_sColumnName;

		/** The column type. */
		protected String m_sColumnType;

		/** The column length. */
		protected int m_nColumnLength;

		/** The user value. */
		protected Object m_oUserValue;


		/**  Creates an empty WsQuickMapColumn object.  */
		public WsQuickMapColumn()
		{
			// An empty entry has length -1.
			this( "", "", -1 );
		}


		/** Creates a new WsQuickMapColumn with the specified name, type and length. */
		public WsQuickMapColumn( String sColumnName, String sColumnType, int nColumnLength )
		{
			this( sColumnName, sColumnType, nColumnLength, null );
		}


		/** Creates a new WsQuickMapColumn with the specified name, type, length
            and user value.
        */
		public WsQuickMapColumn( String sColumnName, String sColumnType, int nColumnLength,
			Object oUserValue )
		{
			// initialize values
			m_sColumnName = sColumnName;
			m_sColumnType = sColumnType;
			m_nColumnLength = nColumnLength;
			// In quickMap the user value is the model row index as an Integer.
			m_oUserValue = oUserValue;
		}


		/** Sets the column name. */
		public void setColumnName( String sColumnName )
		{
			m_sColumnName = sColumnName;
		}


		/** Returns the column name. */
		public String getColumnName()
		{
			return( m_sColumnName );
		}


		/** Sets the column type. */
		public void setColumnType( String sColumnType )
		{
			m_sColumnType = sColumnType;
		}


		/** Returns the column type. */
		public String getColumnType()
		{
			return( m_sColumnType );
		}


		/** Sets the column length. */
		public void setColumnLength( int nColumnLength )
		{
			m_nColumnLength = nColumnLength;
		}


		/** Returns the column length. */
		public int getColumnLength()
		{
			return( m_nColumnLength );
		}


		/** Sets the user value. */
		public void setUserValue( Object oUserValue )
		{
			m_oUserValue = oUserValue;
		}


		/** Returns the user value. */
		public Object getUserValue()
		{
			return( m_oUserValue );
		}
	}


	protected class cExpressionDialog implements WsDialogTableCellEditorInterface
	{
		public String showDialog( JTable table, int iViewRow, int iViewColumn,
			String sExpression )
		{
			// convert to model row
			iViewRow = ((WsTable)table).convertRowIndexToModel(iViewRow);

			return( showExpressionBuilderDialog( iViewRow, sExpression ) );
		}
	}


	
	protected static class cExtendedObjectsSelector extends ObjectsSelectorPanel
    {
		/** The transformation target tables. */
		private List m_lTargetTables;

		/** Combo box to hold target tables. */
		private WAComboBox m_cmbTargetTables;

		/** The target table combo label. */
		private JLabel m_lblTargetTables;

		private final MappingsPropertyTab owner;

        /** Creates the selector with a choice of the given target tables. */
        public cExtendedObjectsSelector( MappingsPropertyTab oTab, List lTargetTables )
        {
			super ( "Column" );
			owner = oTab;
			m_lTargetTables = lTargetTables;

			// create combo box for target tables
			m_cmbTargetTables = new WAComboBox();
			// The "All" entry comes first and shifts every table by one in the combo.
			m_cmbTargetTables.addItem( bundle.getString(
				"MappingsPropertyTab.cExtendedObjectsSelector.All.txt" ) );
			int iTableCount = m_lTargetTables.size();
			for( int iTable = 0; iTable < iTableCount; iTable++ )
			{
				// add name to list
				DataTable dt = (DataTable)m_lTargetTables.get( iTable );
				String sDisplayName = TransformationTargetColumnsTableModel.
					getDataTableDisplayName( dt );
				m_cmbTargetTables.addItem( sDisplayName );
			}

			// create and add visual components
			m_lblTargetTables = WsUIUtilities.createLabelForComponent( m_cmbTargetTables,
				bundle, "MappingsPropertyTab.cExtendedObjectsSelector.TargetTables" );
			add( m_lblTargetTables, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 0, 0, 10, 10 ), 0, 0 ) );
			add( m_cmbTargetTables, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 10, 0 ), 0, 0 ) );
        }


		/** Returns the selected tables. */
		public List getSelectedTables()
		{
			if( m_cmbTargetTables.getSelectedIndex() == 0 )
			{
				return( m_lTargetTables );
			}

			List lSelectedTables = new ArrayList( 1 );
			lSelectedTables.add( m_lTargetTables.get( m_cmbTargetTables.getSelectedIndex() - 1 ) );
			return( lSelectedTables );
		}
        
    }
	
}
