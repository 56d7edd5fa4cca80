/*
 * Builds a property tab that edits a MapReduce transform model: a list of class-path JAR files,
 * plus three checkbox and text-field pairs for the mapper, reducer and combiner class names. The
 * constructor creates the listeners, widgets, actions and layout in that order, then copies the
 * model's values into the view. Data flows both ways. Checkbox item events and the Add/Remove
 * actions write straight to the model, while a model listener updates the checkboxes, text fields
 * and JAR list when the model reports matching events. Class-name text reaches the model only in
 * moveDataToStore, and the model listener is detached in saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.transforms.mapreduce.visuals;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.io.File;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopIconFactory;
import com.ralnoro.wadmin.transforms.mapreduce.MapReduceTransformModel;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MapReducePropertyTab extends WAPropertyTab
{
    /**
     * Supplies every label, tooltip, title and message shown by this tab, looked up by the string
     * keys used below.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(MapReducePropertyTab.class);

    // The data model:
    protected MapReduceTransformModel m_model;
    
    // Data Components:
    private JCheckBox    		m_ckbMap;
    /**
     * Each text field is editable only while its checkbox is selected and the tab is editable;
     * unchecking a box also empties its field.
     */
    private WATextField     	m_txtMapClass;
  
    private JCheckBox     		m_ckbReduce;
    private WATextField     	m_txtReduceClass;
    
    private JCheckBox     		m_ckbCombiner;
    private WATextField     	m_txtCombinerClass;
    
    /**
     * Offers the same Add and Remove actions as the toolbar, shown on a right-click over the JAR
     * list.
     */
    private JPopupMenu 	 		m_jarListPopupMenu;
    
    // State change listener:
    private ItemListener m_lsnrState;
    
    // Actions
	private WsAbstractAction m_actAdd;
	/**
	 * The same action objects back both the toolbar buttons and the popup items, so enabling one
	 * enables both.
	 */
	private WsAbstractAction m_actRemove;

    // Class Path List:
    private DefaultListModel m_lstModelJarList;
    
    /**
     * Elements are the model's IFile objects; JarListCellRenderer shows each one by its name
     * rather than by toString.
     */
    private JList            m_lstJars;
    
    // Advanced Options Button
    private WsAbstractAction m_actAdvanced;
    private JButton			 m_bAdvanced;
    
    /**
     * Kept in a field so that saveSettingsAndCleanUp can unregister the exact instance that the
     * constructor registered.
     */
    private MapReduceModelListener m_listener;

    private HadoopIconFactory instance;

    /**
     * Constructor.
     * 
     * @param model -
     *            data model.
     */
    public MapReducePropertyTab( MapReduceTransformModel model )
    {
        // The order of the calls below matters. The state listener must exist before initialize
        // attaches it to the checkboxes. The list and actions from initialize are needed by
        // updateActions. The text fields are created during layout, and initializeModels writes
        // into them.
        super();

        // Set the tab title:
        setName( bundle.getString( "MapReducePropertyTab.Title.txt" ) );

        // Record the model.
        m_model = model;      
        m_listener = new MapReduceModelListener();
        // Setup State Listener:
        m_lsnrState = new cStateListener();
              
        // Register with the model/controller:
        m_model.getModel().addModelListener( m_listener );

        // Help product and topic select the page opened by the tab's help, and are set before the
        // widgets are built.
        setHelpProduct( "wdb" );
        setHelpTopic("hadoop_map_tab");
        initialize();
        initializeButtonActions();
        // Initialize the Graphical User Interface:
        initializeLayout();

        // Update UI/models:
        initializeModels();
    }

    public void initialize()
    {

    	// Check boxes
        m_ckbMap = WsUIUtilities.createCheckBox( bundle, "MapReducePropertyTab.CheckBox.Map", 5 );
        // One shared listener serves all three checkboxes; cStateListener tells them apart by
        // comparing the event source with each field.
        m_ckbMap.addItemListener(m_lsnrState);
        
        m_ckbReduce = WsUIUtilities.createCheckBox( bundle, "MapReducePropertyTab.CheckBox.Reduce", 5 );
        m_ckbReduce.addItemListener(m_lsnrState);
     
        m_ckbCombiner = WsUIUtilities.createCheckBox( bundle, "MapReducePropertyTab.CheckBox.Combiner", 5 );      
        m_ckbCombiner.addItemListener(m_lsnrState);

        
        // Existing Classes
        m_lstModelJarList = new DefaultListModel();
        
        // The list shows the same DefaultListModel that handleModelChanged later updates from
        // JarAdded and JarRemoved events.
        m_lstJars = new JList(m_lstModelJarList);
        m_lstJars.setCellRenderer( new JarListCellRenderer() );

        // Three visible rows set the list's preferred height; further entries scroll.
        m_lstJars.setVisibleRowCount(3);
        
        // Actions
        m_actAdd = new AddAction();
        m_actRemove = new RemoveAction();

      
        m_jarListPopupMenu = new JPopupMenu();
        
        // Add the actions
        m_jarListPopupMenu.add (new JMenuItem(m_actAdd));
        m_jarListPopupMenu.add (new JMenuItem(m_actRemove));
        
               
        // The mouse listener opens the popup menu and the selection listener keeps the Remove
        // action's enabled state in line with the selection.
        m_lstJars.addMouseListener(new JarListPopupListener());
        
        // Setup selection listener for Jar Listbox
        m_lstJars.addListSelectionListener(new JarListSelectionListener());
        
        // Populate list model with the class path files
        for ( IFile file : m_model.getClassPaths() )
        {
            // Seeds the list with the model's current class paths; later changes arrive only
            // through model events.
            m_lstModelJarList.addElement(file);
        }
        
        
    }
    
    private void initializeButtonActions()
    {

        m_actAdvanced = new AdvancedAction();
        m_bAdvanced = new JButton(m_actAdvanced);
        
        // Runs after initialize because it reads the list's selection and enables m_actAdd and
        // m_actRemove.
        updateActions();
    }


    
    /**
     * Wraps localized text in a plain label, used as the explanatory line under each checkbox.
     */
    private JLabel  createDescriptiveText(String text) {
    	JLabel txtDescription = new JLabel();
    	txtDescription.setText(text);

    	return txtDescription;
    }
    
    protected void initializeLayout()
    {

        // Create the main component's layout manager:
        setLayout( new GridBagLayout() );
        
        // Rows go top to bottom: label (1), JAR panel (2–3), map (4), reduce (5), combiner (6),
        // Advanced button (7).
        JLabel classPathLabel = new JLabel(bundle.getString( "MapReducePropertyTab.ClassPath.txt"));
        this.add(classPathLabel, 
        		new GridBagConstraints( 
        				0, 1, 
        				1, 1, 
        				1.0, 0.0, 
        				GridBagConstraints.WEST, 
        				GridBagConstraints.NONE, 
        				new Insets(5, 12, 2,0), 
        				0, 0 ) );
        
        // Spans two rows with vertical weight 1.0, so the JAR list grows when the tab is made
        // taller.
        this.add( createClassesPanel(),
                new GridBagConstraints( 0, 2,
                        1, 2,
                        1.0, 1.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        // insets: top, left, bottom, right
                        new Insets( 0, 10, 
                        		    0, 10 ),
                        0, 0 ) );
        
        this.add( createMapPanel(),
                new GridBagConstraints( 0, 4,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        
                        new Insets( 15, 10, 
                        		    0, 10 ),
                        0, 0 ) );
  
        this.add( createReducePanel(),
                new GridBagConstraints( 0, 5,
                        1, 1,
                        1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        // insets: top, left, bottom, right
                        new Insets( 15, 10, 
                        		    0, 10 ),
                        0, 0 ) );
           
        this.add(createCombinerPanel(), 
        		new GridBagConstraints( 0, 6,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                // insets: top, left, bottom, right
                new Insets( 15, 10, 
                		    10, 10 ),
                0, 0 ) );
        
        // Anchored NORTHWEST with weighty 1.0, so this last row takes up the leftover height and
        // the button stays at its top.
        this.add( m_bAdvanced,
         		new GridBagConstraints( 0, 7,
        	        2, 1,
        	        1.0, 1.0,
        	        GridBagConstraints.NORTHWEST,
        	        GridBagConstraints.NONE,
        	        // insets: top, left, bottom, right
        	        new Insets( 0, 10, 
        	        			0, 0 ),
        	        0, 0 ) );           

    }

    private JPanel createClassesPanel()
    {
        JPanel panel = new JPanel ( new GridBagLayout() );
        panel.setBorder( BorderFactory.createEtchedBorder() );

        // Scrollbars appear only when there are more entries than the three visible rows, or when
        // a name is wider than the list.
        JScrollPane scrPostCode = new JScrollPane(m_lstJars, 
        		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        WsUIUtilities.adjustScrollPanePreferredSize(scrPostCode);
        
        JToolBar _tools = WsUIUtilities.createToolBar();

        _tools.add (WsUIUtilities.createFlatTextIconButton(m_actAdd));
        _tools.addSeparator();
        _tools.add( WsUIUtilities.createFlatToolButton( m_actRemove ) );

        // Toolbar in row 1 with no weight keeps its natural size; the scroll pane in row 2 takes
        // all remaining space.
        panel.add( _tools, 
        		new GridBagConstraints(
                0, 1,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                // insets: top, left, bottom, right
                new Insets( 0, 0, 0, 0 ),
                0, 0 ) );

        panel.add( scrPostCode,
                new GridBagConstraints( 0, 2,
                        1, 1,
                        1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH,
                        // insets: top, left, bottom, right
                        new Insets( 0, 0, 0, 0 ),
                        0, 0 ) );

        return panel;
    }
    

    private class RemoveAction extends WsAbstractAction
	{
		public RemoveAction()
		{
			// VK_UNDEFINED gives the action no mnemonic key.
			super(bundle, "MapReducePropertyTab.Remove", KeyEvent.VK_UNDEFINED);
			setIcon( HadoopIconFactory.getInstance().getIcon("HadoopIconFactory.RowsDelete.image"));
		}

		/**
		 * Asks the model to remove each selected IFile. The list itself is not touched here;
		 * entries leave the list model only when a JarRemoved event reaches handleModelChanged.
		 */
		public void actionPerformed( ActionEvent e )
		{
			// Nothing selected.
			if (m_lstJars.isSelectionEmpty() ) return;
			
			Object[] files;		
			// The selection is taken once into an array, so removal events fired during the loop
			// don't change which entries are processed.
			files = m_lstJars.getSelectedValues();
		
			// Invoke delete:
			IFile file;
			for (Object value : files) {
				// Skips any list value that is not an IFile.
				if (value instanceof IFile) {
					file = (IFile)value;
					m_model.removeJarFromList(file);
				}
			}
		}
	}
    
    private class JarListCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Lets the default renderer handle colours and focus, then replaces the text with the
         * object's name for IObject values; other values keep the default text.
         */
        public Component getListCellRendererComponent( JList list, Object value, int iRow, boolean bSelected, boolean bHasFocus )
        {
            super.getListCellRendererComponent( list, value, iRow, bSelected, bHasFocus );

            if ( value instanceof IObject )
            {
                IObject obj = (IObject)value;
                setText( obj.getName() );
            }

            return this;
        }
    }

    /**
     * Builds a panel holding only the map description label; the map panel below creates its own
     * copy of that label.
     */
    protected JPanel createMapDescriptionPanel() {
    	JPanel panel = new JPanel();
    	panel.setLayout( new GridBagLayout() );
    	
    	JLabel mapDescription = createDescriptiveText(bundle.getString ("MapReducePropertyTab.MapClass.Description.txt"));
    	panel.add (mapDescription, new GridBagConstraints( 
				0, 0, 
				1, 1, 
				1.0, 1.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets( 0, 0, 0, 0 ), 
				0,0 ) );
    	
    	return panel;
    }
    
    /**
     * Stacks the checkbox, an indented description (left inset 20) and the class-name field. The
     * field is created here, so this must run before any code that reads m_txtMapClass.
     */
    protected JPanel createMapPanel() {
    	
        m_txtMapClass = new WATextField( 80 );
        m_txtMapClass.setToolTipText(bundle.getString("MapReducePropertyTab.MapClass.ToolTip.txt"));
        JLabel mapDescription = createDescriptiveText(bundle.getString ("MapReducePropertyTab.MapClass.Description.txt"));
    	
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	panel.add (m_ckbMap, new GridBagConstraints( 
				0, 0, 
				1, 1, 
				1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets( 0, 0, 0, 0 ), 
				0,0 ) );
     	
    	panel.add (mapDescription, new GridBagConstraints( 
    			0, 1, 
    			1, 1, 
    			0.0, 0.0, 
    			GridBagConstraints.NORTHWEST, 
    			GridBagConstraints.NONE, 
    			new Insets( 0, 20, 
    	        		 	 0, 5 ), 
    	        		 0, 0 ) );
    	
    	panel.add (m_txtMapClass, new GridBagConstraints( 
    			0, 2, 
    			1, 1, 
    			0.0, 0.0, 
    			GridBagConstraints.NORTHWEST, 
    			GridBagConstraints.HORIZONTAL, 
    			new Insets( 2, 20, 
    	        		 	 0, 5 ), 
    	        		 0, 0 ) );
    	
    	return panel;
    }
    
    protected JPanel createReducePanel() {
	
	    // Width 80 is the field's column count, which sets its preferred width.
	    m_txtReduceClass = new WATextField( 80 );
	    m_txtReduceClass.setToolTipText(bundle.getString("MapReducePropertyTab.ReduceClass.ToolTip.txt"));
	    JLabel reduceDescription = createDescriptiveText(bundle.getString ("MapReducePropertyTab.ReduceClass.Description.txt"));
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add (m_ckbReduce, new GridBagConstraints( 
				0, 0, 
				1, 1, 
				1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets( 0, 0, 0, 0 ), 
				0,0 ) );
	 	
		panel.add (reduceDescription, new GridBagConstraints( 
			0, 1, 
			1, 1, 
			0.0, 0.0, 
			GridBagConstraints.NORTHWEST, 
			GridBagConstraints.NONE, 
			new Insets( 0, 20, 
	        		 	 0, 5 ), 
	        		 0, 0 ) );
		
		panel.add (m_txtReduceClass, new GridBagConstraints( 
			0, 2, 
			1, 1, 
			0.0, 0.0, 
			GridBagConstraints.NORTHWEST, 
			GridBagConstraints.HORIZONTAL, 
			new Insets( 2, 20, 
	        		 	 0, 5 ), 
	        		 0, 0 ) );
	
		return panel;
    }
    
    protected JPanel createCombinerPanel() {
    	
        // Same structure as the map and reduce panels, but the field has a bottom inset of 2
        // because it is the last block above the Advanced button.
        m_txtCombinerClass = new WATextField( 80 );
        m_txtCombinerClass.setToolTipText(bundle.getString("MapReducePropertyTab.CombinerClass.ToolTip.txt"));
        JLabel combineDescription = createDescriptiveText(bundle.getString ("MapReducePropertyTab.CombinerClass.Description.txt"));
    	
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	panel.add (m_ckbCombiner, new GridBagConstraints( 
				0, 0, 
				1, 1, 
				1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets( 0, 0, 0, 0 ), 
				0,0 ) );
     	
    	panel.add (combineDescription, new GridBagConstraints( 
    				0, 1, 
    				1, 1, 
    				0.0, 0.0, 
    				GridBagConstraints.NORTHWEST,
    				GridBagConstraints.NONE, 
    				new Insets(0, 20, 
    		             	   0, 5 ), 
    		             	   0, 0 ) );
    	
    	panel.add (m_txtCombinerClass, new GridBagConstraints( 
    				0, 2, 
    				1, 1, 
    				0.0, 0.0, 
    				GridBagConstraints.NORTHWEST, 
    				GridBagConstraints.HORIZONTAL, 
    				new Insets( 2, 20, 
    		             	  	2, 5 ), 
    		             	  	0, 0 ) );
    	
    	return panel;
    }
    
    /**
     * Returns an empty GridBagLayout panel with a 5-pixel margin on each side.
     */
    protected JPanel createCheckboxPanel()
    {
    	JPanel panel = new JPanel();
    	panel.setLayout( new GridBagLayout() );
    	panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ));
    	
    	return panel;
    }

    
    // =================================================================
    // Model/Controller UI Handling - Refreshes the UI on model changes.
    // =================================================================    
    private void initializeModels()
    {
        // Stop listening to changes while the view is populated:
        setListeningForChanges( false );

        // Revert the data from the model to the view:
        handleCombinerCbChanged();
        // Each checkbox is set from the model before its field's editability is worked out,
        // because handle*Enabled reads isSelected.
        handleCombinerEnabled(); 
        
        handleMapperCbChanged();
       	handleMapperEnabled();
        
        handleReducerCbChanged();
        handleReducerEnabled();
        
        // Class names are written last, so the text fields show the model's values after any
        // clearing that a checkbox change could trigger.
        handleMapperValueChanged();
        handleReducerValueChanged();
        handleCombinerValueChanged();
        
        // Now we'll listen to changes from the view to model
        setListeningForChanges( true );
    }	
    
    public void setEditable( boolean value )
    {
        // Sets whether the components are editable or not.
        super.setEditable( value );

        m_ckbMap.setEnabled(value);
        // A class field is editable only when the tab is editable and its stage is checked; for
        // example editable=true with Reduce unchecked leaves the reduce field read-only.
        m_txtMapClass.setEditable( value && m_ckbMap.isSelected());
        
        m_ckbReduce.setEnabled(value);
        m_txtReduceClass.setEditable( value && m_ckbReduce.isSelected());
        
        m_ckbCombiner.setEnabled(value);
        m_txtCombinerClass.setEditable( value && m_ckbCombiner.isSelected());
    }

    public void saveSettingsAndCleanUp()
    {
        super.saveSettingsAndCleanUp();

        // Detaches the listener added in the constructor, so later model events no longer update
        // this tab's widgets.
        m_model.getModel().removeModelListener( m_listener );
    }
    
	public boolean validateData()
	{
	    // No checks are done; every state of the tab is accepted.
	    return true;
	}	
	
	public void populateStore() throws MdException, RemoteException
	{
	
	}
	
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Text typed into the fields reaches the model only here; the checkbox states were already
		// written by cStateListener when they changed.
		m_model.setMapperClass( m_txtMapClass.getText());
		m_model.setReducerClass( m_txtReduceClass.getText());
		m_model.setCombinerClass( m_txtCombinerClass.getText());
	}
	
	/**
	 * Reapplies editability and clears the changed flag; the text and checkbox values are not
	 * reloaded from the model here.
	 */
	public void moveDataToView()
	{
        // Stop listening to changes while the view is updated:
        setListeningForChanges( false );
     
        // Sets whether the components are editable or not.
        setEditable( isEditable() );   
        
        // Done while listening is off, so resetting the flag isn't followed by change
        // notifications from this refresh.
        setDataChanged( false );

        // Restart listening to changes:
        setListeningForChanges( true );
    }
	
	private class MapReduceModelListener implements IModelListener
	{
	    /**
	     * Ignores every event while the tab has listening turned off, for example during
	     * initializeModels and moveDataToView.
	     */
	    public void modelChanged( ModelEvent ev )
	    {
	        if ( !isListeningForChanges() )
	            return;

	        String type = ev.getType();

	        // Check for a general model/transform data changed event:
	        if ( type == "ModelController:UnknownChanges" )
	        {
	            // Refreshes the view as a whole and skips the per-event handling below.
	            moveDataToView();
	            return;
	        }

	        // Events about other objects in the same model are dropped; only events about this
	        // transform model go on to handleModelChanged.
	        IObject object = ev.getModelObject();

	        // Only handle changes for the transform model:
	        if ( object != m_model )
	            return;

	        handleModelChanged( ev );
	    }
	}
	
	/**
	 * Checkbox events return early after resyncing their checkbox. Jar and class-name events fall
	 * through the ifs below, and each acts only on its own type. For example, a JarAdded event
	 * carrying an IFile appends it to the list, where it shows by name.
	 */
	protected void handleModelChanged( ModelEvent ev )
	{
	    String type = ev.getType();
	    // The checkbox is updated while model listening is on, so the cStateListener it fires
	    // writes the same value back to the model.
	    if ( type.equals( "MapReduceModel:MapperRbValueChanged" ))
	    {
	    	Workspace.getDefaultLogger().debug("Mapper changed event");
	    	handleMapperCbChanged();
	    	return;
	    }

	    if ( type.equals( "MapReduceModel:ReducerRbValueChanged" ))
	    {
	    	Workspace.getDefaultLogger().debug("Reducer changed event");
	    	handleReducerCbChanged();
	    	return;
	    }

	    if ( type.equals( "MapReduceModel:CombinerCbValueChanged" ))
	    {
	    	Workspace.getDefaultLogger().debug("Combiner changed event");
	    	handleCombinerCbChanged();
	    	return;
	    }

	    
	    // Jar Added
	    if ( type.equals( "MapReduceModel:JarAdded" ))
	    	m_lstModelJarList.addElement (ev.getData());
	
	    
	    // Jar Removed
	    if ( type.equals( "MapReduceModel:JarRemoved" ))
	    	m_lstModelJarList.removeElement (ev.getData());
	    
	    // Reloads the text from the model, replacing any text the user typed that has not yet been
	    // stored.
	    if ( type.equals( "MapReduceModel:MapperClassValueChanged" )) {
	    	handleMapperValueChanged();
	    }
	
	    if ( type.equals( "MapReduceModel:ReducerClassValueChanged" )) {
	    	handleReducerValueChanged();
	    }
	    
	    if ( type.equals( "MapReduceModel:CombinerClassValueChanged" )) {
	    	handleCombinerValueChanged();
	    }
	}
	
	/**
	 * Copies the model's mapper class name into its text field.
	 */
	private void handleMapperValueChanged() {
		m_txtMapClass.setText(m_model.getMapperClass());
	}
	
	private void handleReducerValueChanged() {
		m_txtReduceClass.setText(m_model.getReducerClass());
	}
	
	private void handleCombinerValueChanged() {
		m_txtCombinerClass.setText(m_model.getCombinerClass());
	}
	
	private void handleMapperEnabled() {
		// The checkbox is always enabled here, whatever the tab's editable state; only the field's
		// editability follows the checkbox.
		boolean value = true;
		
        m_ckbMap.setEnabled(value);
        m_txtMapClass.setEditable( value && m_ckbMap.isSelected());
	}
	
	private void handleReducerEnabled() {
		boolean value = true;
		
        m_ckbReduce.setEnabled(value);
        m_txtReduceClass.setEditable( value && m_ckbReduce.isSelected());
	}
	
	private void handleCombinerEnabled() {
		boolean value = true;
		
        m_ckbCombiner.setEnabled(value);
        m_txtCombinerClass.setEditable( value && m_ckbCombiner.isSelected());
	}
	
	/**
	 * Syncs the checkbox to the model, then refreshes the field's editability so the two never
	 * disagree.
	 */
	protected void handleMapperCbChanged() {
		m_ckbMap.setSelected( m_model.isMapper());
		handleMapperEnabled();
	}
	
	protected void handleReducerCbChanged() {
		m_ckbReduce.setSelected( m_model.isReducer());
		handleReducerEnabled();
	}
	
	protected void handleCombinerCbChanged() {
		m_ckbCombiner.setSelected( m_model.isCombiner());
		handleCombinerEnabled();
	}
	
	
	private class AddAction extends WsAbstractAction
	{
	public AddAction()
	{
	    super( bundle, "MapReducePropertyTab.Add", KeyEvent.VK_UNDEFINED );

	    
	    setIcon( HadoopIconFactory.getInstance().getIcon("HadoopIconFactory.RowNew.image"));
	}
	
	/**
	 * Lets the user choose JAR files on the application server and adds each accepted one to the
	 * model as a file object. The list is updated later through JarAdded events.
	 */
	public void actionPerformed( ActionEvent e )
	{     
	    WsAppServer appServer = null;
	   
	    try
	    {	        
	    	// Shows a wait cursor while the server is contacted; the finally block always restores
	    	// it.
	    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    	
    		// Groups every jar added in this call into one undoable step. The finally block ends
    		// it on every exit path, including the early returns below.
    		m_model.getModel().startCompoundUndoable();
	        appServer = WsAppServer.createDefaultAppServer(true);
	        // With no server connection there is nothing to browse; finally still ends the undo
	        // group and resets the cursor.
	        if ( appServer == null ) return;

	        String strOS = appServer.getOperatingSystem();

	        // Browsing is refused with an error message when the server reports the
	        // operating-system name checked here.
	        if ( strOS.equalsIgnoreCase("OS") ) 
	        {
	            MessageUtil.displayMessage( bundle.getString("MapReducePropertyTab.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE );
	            return;
	        }else 
	        {
	        	// LinkedHashMap keeps insertion order, so the JAR filter is passed before the
	        	// all-files filter.
	        	LinkedHashMap mapFileTypes = new LinkedHashMap();
			        	
	           	mapFileTypes.put( bundle.getString("MapReducePropertyTab.JarFileTypes.txt"), "JAR");
	            mapFileTypes.put( bundle.getString("MapReducePropertyTab.AllFileTypes.txt"), "*");

	           	StringBuffer    fdbSettings = new StringBuffer();
	        	String sName = "";
	        	String baseFile = "";
	        	
	         	if (baseFile.length() > 0) {
					int i = 0;
					if (baseFile.indexOf("\"",0) == 0) {			
						i = baseFile.indexOf("\"",1);
						if (i > 0) {
							String bsFile = baseFile.substring(1,i);
							
							File bFile=new File(bsFile);
							if (bFile.getPath() !=null) {
								if (bFile.getParent().length() > 0)	{
									baseFile = bFile.getParentDir().getPath().toString();	
									baseFile = baseFile + "/";
									sName = baseFile;
								}
							}
						}
					}
				}
	        	
	        	// sName is passed as the starting location of the remote file chooser; a null or
	        	// empty result adds nothing.
	        	List filenames = appServer.promptForFilenames( bundle.getString("MapReducePropertyTab.RemoteJarFileSelector.Title.txt"), sName, mapFileTypes);
	        	List jarList = new ArrayList();

	        	if ( filenames != null && filenames.size() > 0 )
	        	{      		 
	        	    String filename = "";
	        	   	for (int i= 0; i < filenames.size(); i++) {
	        	   		filename = (String) filenames.get(i);
	        	   		// addJarToList reports whether the model accepted the file; only accepted
	        	   		// names are collected.
	        	   		if (m_model.addJarToList(m_model.createFileObject(filename))) {
	        	   			jarList.add(filename);
	        	   		}
	        	   	}	
	        	}
	        }
	    }
	    catch( WsAppServerFailException ex )
	    {
	            MessageUtil.displayMessage( ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
	         return;
	    } catch (GenericError ge) {
	    	MessageUtil.displayMessage( ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
		    return;
		} finally {
	        	// Runs on success, on the early returns and after the caught exceptions, so the
	        	// compound undo started above is always closed.
	        	m_model.getModel().endCompoundUndoable();
	        	 
	            // Closes the server connection only if one was opened.
	            if ( appServer != null )
	                appServer.close();
	            
		        setCursor(Cursor.getDefaultCursor());
	        }
	}
	}

	private class cFocusMover implements ActionListener
	{      
	    /**
	     * Requests focus for each checked field in turn, map, then reduce, then combiner, so the
	     * last checked one in that order ends up with focus.
	     */
	    public void actionPerformed( ActionEvent e )
	    {
	       
	        if (m_ckbMap.isSelected()) {
	        	m_txtMapClass.requestFocus();
	        }
	        if (m_ckbReduce.isSelected()) {
	        	m_txtReduceClass.requestFocus();
	        }    
	        if (m_ckbCombiner.isSelected()) {
	        	m_txtCombinerClass.requestFocus();
	        }	        
	  
	    }
	}
	
	private class cStateListener implements ItemListener
	{      
	    /**
	     * Pushes the checkbox state to the model. When a box is unchecked, it empties both the
	     * field and the model's class name, so a disabled stage keeps no stale class. It then
	     * re-evaluates which fields are editable.
	     */
	    public void itemStateChanged( ItemEvent e )
	    {
	        if ( e.getItemSelectable() == m_ckbMap)
	        {
	        	m_model.setIsMapper (m_ckbMap.isSelected());
	        	if (!m_ckbMap.isSelected()) {
	        		m_txtMapClass.setText("");
	        		m_model.setMapperClass("");
	        	}	
	            updateComponents();
	            
	            return;
	        }

	        if ( e.getItemSelectable() == m_ckbReduce)
	        {
	        	m_model.setIsReducer (m_ckbReduce.isSelected());
	        	if (!m_ckbReduce.isSelected()) {
	        		m_txtReduceClass.setText("");
	        		m_model.setReducerClass("");
	        	}
	        	updateComponents();
	            
	            return;
	        }
	
	        if ( e.getItemSelectable() == m_ckbCombiner)
	        {
	        	m_model.setIsCombiner (m_ckbCombiner.isSelected());
	        	if (!m_ckbCombiner.isSelected()) {
	        		m_txtCombinerClass.setText("");
	        		m_model.setCombinerClass("");
	        	}	
	        	updateComponents();
	            
	            return;
	        }
	    }
	}
	
	/**
	 * Works out each class field's editability from the tab's editable flag and its checkbox, as
	 * setEditable does, but leaves the checkboxes alone.
	 */
	private void updateComponents()
	{
	
	    // Reduce Class Path
		m_txtReduceClass.setEditable( isEditable() && m_ckbReduce.isSelected() );
	     
	    // Map Class Path
		m_txtMapClass.setEditable( isEditable() && m_ckbMap.isSelected() );
		
	    // Enable Combiner Path
		m_txtCombinerClass.setEditable( isEditable() && m_ckbCombiner.isSelected() );
		
	}
	
	private void updateActions()
	{
	    // Remove needs at least one selected row; for example, with no rows selected,
	    // aSelectedRows.length is 0 and Remove is disabled.
	    int[]  aSelectedRows = m_lstJars.getSelectedIndices();
	    boolean bSelected = aSelectedRows.length>0;

		// Add needs only an editable tab; Remove needs an editable tab and a selection.
		m_actAdd.setEnabled( isEditable() );
		m_actRemove.setEnabled( isEditable() && bSelected );
	}
	
    private class AdvancedAction extends WsAbstractAction
    {
        public AdvancedAction() {
        	
            super(bundle, "MapReducePropertyTab.Action.AdvancedAction", KeyEvent.VK_UNDEFINED );
        }

        /**
         * The options dialog edits the model's advanced option model. Errors opening it are
         * printed to the stack trace and shown to the user in an error message.
         */
        public void actionPerformed( ActionEvent e )
        {
            // Opens a dialog for the model with an OptionsTab over its advanced MapReduce option
            // model. Each checked exception the call declares is caught separately, printed and
            // shown.
            try {
				ModelUIUtilities.showDialog(
				        m_model,
				        bundle.getString("MapReducePropertyTab.AdvancedAction.Title.txt"), 
				        new OptionsTab(m_model.getAdvancedMapReduceOptionModel(), "options_tab_hadoop_map", false));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (ServiceException e1) {
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (ServerConnectionException e1) {
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (IOException e1) {
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();			
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (SAXException e1) {
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			} catch (MdException e1) {
				
				e1.printStackTrace();
				MessageUtil.displayMessage( e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
			}
        }
    }
	
	/**
	 * Tests isPopupTrigger on both press and release, because in Swing platforms differ on which
	 * of the two events is the popup trigger.
	 */
	class JarListPopupListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e) {
	        showPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
	        showPopup(e);
	    }

	    private void showPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	            // Opens the menu at the mouse position, relative to the list that received the
	            // click.
	            m_jarListPopupMenu.show(e.getComponent(),
	                       e.getX(), e.getY());
	        }
	    }
	}
	
	class JarListSelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
	       // Called on every selection change, so the Remove action's enabled state always follows
	       // the current selection.
	       updateActions();
	    }
	}

    /**
     * A standard dialog wrapping a given main panel, with a modal flag set by the caller.
     */
    private class cAdvancedOptions extends WAStandardDialog
    {
        public cAdvancedOptions( Frame frmOwner, String sTitle, boolean bModal, WAPanel pnlMain )
        {
            super( frmOwner, sTitle, bModal, pnlMain );
        }

        /**
         * Fails only when the base dialog's validation fails; no further checks are added.
         */
        protected boolean validateData()
        {
            if ( !super.validateData() )
                return false;



            return true;
        }
    }
}
