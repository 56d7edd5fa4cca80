/*
 * Shows a dialog for creating new metadata objects: a tree of creation plugins (built-in wizards,
 * the globals wizard's entries and loaded NewObjectInterface plugins), and after the user picks a
 * node the plugin's own tabs follow. The constructors differ in which nodes they add: all of them,
 * external-table wizards only, only those matching given metadata types, or none at all, where one
 * plugin is initialized directly. Tabs and helpers share state through string-keyed wizard data
 * such as GROUP, SELECTEDNODE, GLOBALSWIZARD and the SIMPLE* entries. cSelectTab.validateData
 * rewires the transition out of the first tab so onNext moves to the chosen plugin's tab.
 * writeMetadata hands a write runnable and a launch runnable to OpRequestUI; the launch runnable
 * reads the job and table copies that the write runnable stores.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.efi2.NewDelimitedExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewFixedWidthExternalTableWizard;
import com.ralnoro.wadmin.efi2.NewUserWrittenExternalTableWizard;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.ServerWizard;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

public class NewObjectWizard extends AbstractDesigner
{
    protected int transitionListSize = 2;
    private static WAdminResource bundle = null;
    /**
     * Loaded once per class, so every instance reads its strings and icons from the same resource
     * bundle tied to this class.
     */
    static 
    {
    	bundle =
	    new WAdminResource(
	        com.ralnoro.wadmin.visuals.NewObjectWizard.class);
	}
    protected CMetadata m_newObject= null;
    protected NewObjectInterface m_jobPlugin;
    /**
     * Stays null unless a constructor creates a NewGlobalsWizard; validateData checks for null
     * before asking it whether the selected node is a globals entry.
     */
    protected NewGlobalsWizard m_globalsWizard = null;
    /**
     * Starts true and is cleared only by the type-based constructor when it meets an unrecognized
     * object type; isSuccessfullyInitialized reports it.
     */
    protected boolean m_fSuccess = true;
    /**
     * Set only by the Tree constructor; handleGlobals passes it to the globals wizard when it is
     * not null.
     */
    protected Tree m_groupTree;
    
    /**
     * Type codes for the three-argument constructor; any other value adds no plugin nodes, leaving
     * only the root in the tree.
     */
    public static final int DEFAULT = 0;
    public static final int EXTERNALTABLES = 1;

    /**
     * Order matters here: m_treeModel must be assigned before addTab, because
     * cSelectTab._initialize builds m_tree from it, and m_tree is only usable after addTab
     * returns.
     */
    public NewObjectWizard( Frame parent, String theTitle, int typeOfWizard )
    {
        super( parent, theTitle );
        setHelpProduct( "wdb" );
        setHelpTopic( "newobjectwiz" );
        // Seeds the shared wizard data with defaults, so these keys already exist before any
        // plugin tab reads or replaces them.
        this.addWizardData( "FINISHINFO", new String( "" ) );
        this.addWizardData( "ELEMENT", " " );
        this.addWizardData( "NAME", " " );
        this.addWizardData( "TREE", null );
        // The model has to exist before the select tab is created, because validateData on that
        // tab adds and removes transitions on it.
        m_wizardModel = new WATransitionWizardModel();
        this.setWizardModel( m_wizardModel );

        cAbstractDesignerRootNode root =
            new cAbstractDesignerRootNode( this,
                bundle.getString( "NewObjectTree.Top.txt" ),
                bundle.getString( "NewObjectTree.tooltip.txt" ) );

        m_treeModel = new cAbstractDesignerTreeModel( this, root );

        ImageIcon dlgIcon = bundle.getImageIcon( "NewObjectWizard.image" );

        this.addTab(
            bundle.getString( "NewObjectWizard.Title" ),
            "NewObjectWizardtab1",
            new cSelectTab(
                this,
                bundle.getString( "NewObjectWizard.Select" ),
                "NewObjectWizardtab1" ),
            "wa_object_type.gif",
            dlgIcon,
            false );
        
        if (typeOfWizard == DEFAULT ) {     
            buildTree( new TargetTableDesigner(), root );
            buildTree( new NewJobWizard(), root );
            buildTree( new NewNoteWizard(), root );
            buildTree( new NewDocumentWizard(), root );
            buildTree( new NewGroupWizard(), root );
            buildTree( new NewDataMartGroupWizard(), root );
            buildTree( new NewDocumentsGroupWizard(), root );
            buildTree( new NewNotesGroupWizard(), root );
            buildTree( new NewExternalFilesGroupWizard(), root );
            buildTree( new NewJobsGroupWizard(), root );
            buildTree( new NewSourceTablesGroupWizard(), root );
            buildTree( new NewDelimitedExternalTableWizard(), root );
            buildTree( new NewFixedWidthExternalTableWizard(), root );
            buildTree( new NewUserWrittenExternalTableWizard(), root );
            // Each name the globals wizard reports gets its own node, and the node is passed the
            // name's position i so the entry can be told apart from the others.
            m_globalsWizard = new NewGlobalsWizard();
     
            for ( int i = 0; i < m_globalsWizard.getNames().size(); i++ )
            {
            			this.buildTree( m_treeModel, ( String ) m_globalsWizard.getNames().get( i ), root, m_globalsWizard, false, true, i );
            }
    
            // Plugins are looked up by interface name; a MultipleNodeInterface plugin gets one
            // node per name with its index, while any other plugin gets a single node under its
            // category.
            ArrayList newObjectPlugins =
                ( ArrayList ) Workspace.getWorkspace().getPluginLoader().getPlugins(
                    "com.ralnoro.wadmin.plugins.NewObjectInterface" );            

            for ( int i = 0; i < newObjectPlugins.size( ); i++ )
            {
                NewObjectInterface plugin = ( NewObjectInterface ) newObjectPlugins.get( i );
                if ( plugin instanceof MultipleNodeInterface )
                {
                    MultipleNodeInterface multiplePlugin = ( MultipleNodeInterface ) plugin;

                    for ( int j = 0; j < multiplePlugin.getNames( ).size( ); j++ )
                    {
                    			this.buildTree( m_treeModel, ( String ) multiplePlugin.getNames( ).get( j ), root, plugin, false, true, j );	
                    }
                }
                else
                {
                    this.buildTree( m_treeModel, plugin.getCategory( ), root, plugin, false, false );
                }
            }   
        } else if ( typeOfWizard == EXTERNALTABLES ) {
            buildTree( new NewDelimitedExternalTableWizard(), root );
            buildTree( new NewFixedWidthExternalTableWizard(), root );
            buildTree( new NewUserWrittenExternalTableWizard(), root );
            // The globals wizard is created without adding any of its nodes, so validateData can
            // still consult it when a node is selected in this mode.
            m_globalsWizard = new NewGlobalsWizard();
        } 


        // Only the root and its direct children are expanded, so category nodes open to show their
        // plugins; deeper levels keep their default state.
        m_tree.expandPath( new TreePath( root.getPath() ) );
        int nChildren = root.getChildCount();

        cAbstractDesignerTreeNode child = null;

        for ( int i = 0; i < nChildren; i++ )
        {
            child = ( cAbstractDesignerTreeNode ) root.getChildAt( i );
            m_tree.expandPath( new TreePath( child.getPath() ) );
        }

        // Gives the tree an initial selection on the first visible row.
        m_tree.setSelectionRow( 0 );

        // Placeholder chain NewObjectWizardtab1 → temptab2 → temptab3. validateData removes both
        // NEXT links and then links NewObjectWizardtab1 to the chosen plugin's initial tab, for
        // example NewObjectWizardtab1 → that plugin's first tab.
        String[][] listOfTransitions = new String[][] { {
                "NewObjectWizardtab1",
                "NEXT",
                "temptab2" },
            {
                "temptab2",
                "NEXT",
                "temptab3" } };
        m_wizardModel.addTransitions( listOfTransitions );

    }

    //this constructor only shows the plugins for the given metadata types
    public NewObjectWizard(
        Frame parent, String theTitle, ArrayList arrayOfCMetadataTypes )
    {
        super( parent, theTitle );
        this.addWizardData( "FINISHINFO", new String( "" ) );
        this.addWizardData( "ELEMENT", " " );
        this.addWizardData( "NAME", " " );
        this.addWizardData( "TREE", null );
        m_wizardModel = new WATransitionWizardModel();
        this.setWizardModel( m_wizardModel );
        
        cAbstractDesignerRootNode root =
            new cAbstractDesignerRootNode( this,
                bundle.getString( "NewObjectTree.Top.txt" ),
                bundle.getString( "NewObjectTree.tooltip.txt" ) );

        m_treeModel = new cAbstractDesignerTreeModel( this, root );

        ImageIcon dlgIcon = bundle.getImageIcon( "NewObjectWizard.image" );

        this.addTab(
            bundle.getString( "NewObjectWizard.Title" ),
            "NewObjectWizardtab1",
            new cSelectTab(
                this,
                bundle.getString( "NewObjectWizard.Select" ),
                "NewObjectWizardtab1" ),
            "wa_object_type.gif",
            dlgIcon,
            false );


        ArrayList newObjectPlugins =
            ( ArrayList ) Workspace.getWorkspace().getPluginLoader().getPlugins(
                "com.ralnoro.wadmin.plugins.NewObjectInterface" );
        for ( int i = 0; i < newObjectPlugins.size(); i++ )
        {
            NewObjectInterface plugin =
                ( NewObjectInterface ) newObjectPlugins.get( i );

            if ( plugin instanceof TreeNodeInterface )
            {
                TreeNodeInterface pluginTreeNode = ( TreeNodeInterface ) plugin;
                
                // contains compares with equals, so a plugin's type string must match a list entry
                // exactly.
                if ( arrayOfCMetadataTypes.contains( pluginTreeNode.getCMetadataType() ) )
                {
                    this.buildTree(
                        m_treeModel, plugin.getCategory(), root, plugin,
                        false, false );
                }
            }
        }

        //We need to handle globals separately
        if ( arrayOfCMetadataTypes.contains( "PhysicalTable" ) )
        {
            NewGlobalsWizard transparentGlobalsWizard = new NewGlobalsWizard();
            this.m_globalsWizard = transparentGlobalsWizard;
            // The cast requires NewGlobalsWizard to implement MultipleNodeInterface; if it does
            // not, it throws ClassCastException.
            MultipleNodeInterface multiplePlugin =
                ( MultipleNodeInterface ) m_globalsWizard;
            for ( int j = 0; j < multiplePlugin.getNames().size(); j++ )
            {
                if ( ( ( String ) multiplePlugin.getNames().get( j ) )
                    .equals( bundle.getString( "NewGlobalsWizard.Name.SourceDesigner.txt" ) ) )
                {
                    this.buildTree( m_treeModel,
                        ( String ) multiplePlugin.getNames().get( j ), root,
                        transparentGlobalsWizard, false, true, j );
                }
            }

            TargetTableDesigner ttd = new TargetTableDesigner();
            this.buildTree( this.m_treeModel, ttd.getCategory(), root, ttd, false, false );
        }

        // Each of these type names adds its built-in wizard, independently of any loaded plugin
        // added above for the same type.
        if ( arrayOfCMetadataTypes.contains( "Job" ) )
        {
            NewJobWizard newJobWizard = new NewJobWizard();
            this.buildTree( m_treeModel, newJobWizard.getCategory(), root, newJobWizard, false, false );            
        }

        if ( arrayOfCMetadataTypes.contains( "TextStore" ) )
        {
            NewNoteWizard newNoteWizard = new NewNoteWizard();
            this.buildTree( m_treeModel, newNoteWizard.getCategory(), root, newNoteWizard, false, false );            
        }
        if ( arrayOfCMetadataTypes.contains( "Document" ) )
        {
            NewDocumentWizard newDocumentWizard = new NewDocumentWizard();
            this.buildTree( m_treeModel, newDocumentWizard.getCategory(), root, newDocumentWizard, false, false );            
        }
        if ( arrayOfCMetadataTypes.contains( "Report" ) )
        {
            NewReportWizard newReportWizard = new NewReportWizard();
            this.buildTree( m_treeModel, newReportWizard.getCategory(), root, newReportWizard, false, false );            
        }
        
        m_tree.expandPath( new TreePath( root.getPath() ) );
        int nChildren = root.getChildCount();

        cAbstractDesignerTreeNode child = null;

        for ( int i = 0; i < nChildren; i++ )
        {
            child = ( cAbstractDesignerTreeNode ) root.getChildAt( i );
            m_tree.expandPath( new TreePath( child.getPath() ) );
        }

        m_tree.setSelectionRow( 0 );

        String[][] listOfTransitions = new String[][] { {
                "NewObjectWizardtab1",
                "NEXT",
                "temptab2" },
            {
                "temptab2",
                "NEXT",
                "temptab3" } };
        m_wizardModel.addTransitions( listOfTransitions );

    }

    /**
     * Builds the full DEFAULT tree, then records the target group twice: as GROUP wizard data for
     * plugin tabs, and in m_groupTree for handleGlobals.
     */
    public NewObjectWizard( Frame owner, String windowTitle, Tree groupTreeIn )
    {
        this( owner, windowTitle );
        this.addWizardData( "GROUP", groupTreeIn );
        this.m_groupTree = groupTreeIn;
    }
    
    public NewObjectWizard( Frame owner, String windowTitle )
    {
        this (owner, windowTitle, DEFAULT );
    }

    /**
     * Builds no tree and no select tab; it looks up the default group, stores it under GROUP, and
     * lets theWizard add its own tabs and transitions to the model. The title argument is not
     * used, since the dialog gets an empty title, and the dialog is not shown here.
     */
    public NewObjectWizard( Frame owner, String title, NewObjectInterface theWizard, String defaultNewFolder )
    {
        //  Do the minimal initialization that is necessary and then initialize the given wizard with the default folder as group.
        super(owner, "");
        this.addWizardData( "FINISHINFO", new String("") );
        this.addWizardData( "ELEMENT", " " );
        this.addWizardData( "NAME", " " );
        this.addWizardData( "TREE", null );
        m_wizardModel = new WATransitionWizardModel();
        this.setWizardModel( m_wizardModel );
        
        // The object store is read from the OBJECTSTORE wizard data, which none of the
        // addWizardData calls above sets.
        Tree objectParent = AbstractDesigner.getDefaultGroup((MdObjectStore)this.getWizardData("OBJECTSTORE"),
                Workspace.getWorkspace().getDefaultRepository(),
                defaultNewFolder);
        
        this.addWizardData("GROUP", objectParent);

        
        theWizard.initializeWizard(this, m_wizardModel);
    }

    /**
     * Picks a creator for strObjectType. It tries loaded tree-node plugins first, then built-in
     * wizards. Some types open a separate wizard and return. The rest get a default folder, are
     * initialized on this dialog, and the dialog is shown. windowTitle is passed only to the
     * nested NewObjectWizard instances.
     */
    public NewObjectWizard(	Frame owner,
    						String windowTitle,
    						String strObjectType,
    						String plugInCategory	)
    {
        super(owner, "");
        String defaultNewFolderName = null;
        Workspace theWorkspace = Workspace.getWorkspace();
        MdObjectStore theObjectStore = null;

        this.addWizardData( "FINISHINFO", new String("") );
        this.addWizardData( "ELEMENT", " " );
        this.addWizardData( "NAME", " " );
        this.addWizardData( "TREE", null );
        m_wizardModel = new WATransitionWizardModel();
        this.setWizardModel( m_wizardModel );        

        theObjectStore =
            ( MdObjectStore ) this.getWizardData( "OBJECTSTORE" );
        NewObjectInterface thePlugin = null;

        ArrayList newObjectPlugins =
            ( ArrayList ) Workspace.getWorkspace().getPluginLoader().getPlugins(
                "com.ralnoro.wadmin.plugins.NewObjectInterface" );
        boolean fPluginFound = false;

        // The first plugin whose metadata type equals strObjectType wins; later matches are
        // ignored because of the break.
        for ( int i = 0; i < newObjectPlugins.size(); i++ )
        {
            NewObjectInterface plugin =
                ( NewObjectInterface ) newObjectPlugins.get( i );

            if ( plugin instanceof TreeNodeInterface )
            {
                TreeNodeInterface treePlugin = ( TreeNodeInterface ) plugin;
                if ( treePlugin.getCMetadataType().equals(strObjectType) )
                {
                    thePlugin = plugin;
                    fPluginFound = true;
                    break;
                }
            }
        }

        //  If we didn't find a plugin. check for an External Table or physical Table.
        if ( !fPluginFound )
        {
            // This dialog is never shown in this branch. A separate EXTERNALTABLES wizard is shown
            // instead, and handleGlobals then acts only if the user picked a globals node in it.
            if ( strObjectType.equals( "ExternalTable" ) )
            {
                NewObjectWizard wizard =
                    new NewObjectWizard( owner, windowTitle, NewObjectWizard.EXTERNALTABLES );
                wizard.show();
                wizard.handleGlobals();
                defaultNewFolderName =
                    bundle.getString(
                        "NewObjectWizard.ExternalTablesGroup.txt" );
                return;
            }
            else if ( strObjectType.equals( "PhysicalTable" ) )
            {
            		// A list holding only "PhysicalTable" gives the filtered wizard its globals
            		// SourceDesigner entry and the target table designer.
            		ArrayList arrayOfCMetadataTypes =  new ArrayList(1);
                arrayOfCMetadataTypes.add( "PhysicalTable" );
                NewObjectWizard wizard =
                    new NewObjectWizard( owner, windowTitle, arrayOfCMetadataTypes );
                wizard.show();
                wizard.handleGlobals();
                defaultNewFolderName =
                    bundle.getString( "NewObjectWizard.TablesGroup.txt" );
                return;
            }

            //  If other standard new object type then get the appropriate plugin
            else if ( strObjectType.equals( "Report" ) )
            {
                thePlugin = new NewReportWizard();
                defaultNewFolderName =
                    bundle.getString( "NewObjectWizard.ReportsGroup.txt" );
            }
            else if ( strObjectType.equals( "TextStore" ) )
            {
                thePlugin = new NewNoteWizard();
                defaultNewFolderName =
                    bundle.getString( "NewObjectWizard.NotesGroup.txt" );
            }
            else if ( strObjectType.equals( "Document" ) )
            {
                thePlugin = new NewDocumentWizard();
                defaultNewFolderName =
                    bundle.getString( "NewObjectWizard.DocumentsGroup.txt" );
            }
            else if ( strObjectType.equals( "Job" ) )
            {
                thePlugin = new NewJobWizard();
                defaultNewFolderName =
                    bundle.getString( "NewObjectWizard.JobsGroup.txt" );
            }
            else if ( strObjectType.equals( "SASLibrary" ) )
            {
                // Shows the library wizard, then closes this unshown dialog through onCancel.
                LibraryWizard lw = new LibraryWizard( theWorkspace,
                        theWorkspace.getDefaultRepository().getFQID() );
                lw.show();

                onCancel();

                return;
            }
            else if ( strObjectType.equals( "DeployedComponent" ) )
            {
                // Shows the server wizard and returns without calling onCancel.
                ServerWizard sw = new ServerWizard( theWorkspace,
                        theWorkspace.getDefaultRepository().getFQID() );
                sw.show();

                return;
            }
            else if ( strObjectType.equals( "Tree" ) )
            {
                // No default folder is looked up, so GROUP stays unset and the group wizard
                // chooses the tree itself.
                thePlugin = new NewGroupWizard();

                // The actual tree will be chosen in the wizard.
                defaultNewFolderName = null;
            }
            else
            {
                // Unrecognized types clear m_fSuccess and return before any initialization or
                // show; callers can detect this through isSuccessfullyInitialized.
                com.ralnoro.metadata.Util.printOutputln(
                    "Invalid new object type selected" );
                m_fSuccess = false;
            }
        }
        if ( !m_fSuccess )
        {
        		return;
        }
        //  Should have a thePlugin at this point.
        if ( defaultNewFolderName != null )
        {
            Tree theTree = AbstractDesigner.getDefaultGroup(theObjectStore,
                                   Workspace.getWorkspace().getDefaultRepository() ,
                                   defaultNewFolderName );
            if ( theTree != null )
            {
                //  if folder exists then set so defaults to that folder.
                this.addWizardData( "GROUP", theTree );
            }
        }
            
        //  Initialize the wizard stored in the plugin.
        
        thePlugin.initializeWizard( this, m_wizardModel );

        this.show();
    }

    public boolean isSuccessfullyInitialized()
    {
        return m_fSuccess;
    }
    
    /**
     * Acts only after validateData has stored GLOBALSWIZARD, meaning the user pressed Next on a
     * globals node. It launches the globals wizard, targeted at m_groupTree when one was given,
     * and then closes this dialog through onCancel.
     */
    public void handleGlobals()
    {
        if ( this.getWizardData( "GLOBALSWIZARD" ) != null )
        {
             NewGlobalsWizard globals =
                ( NewGlobalsWizard ) this.getWizardData( "GLOBALSWIZARD" );
             if ( m_groupTree == null )
             {
                 globals.launchGlobalWizard();
             }
             else
             {
                 globals.launchGlobalWizard( m_groupTree );
             }
             onCancel();
        }
    }

    /**
     * Takes MASTEROBJECT into m_oMetadata, which the write runnable updates and whose object store
     * it disposes. If setting up or running the operation throws, the object store is disposed
     * here and the error is only logged.
     */
    protected void writeMetadata()   
    {
        this.m_oMetadata = ( CMetadata ) this.getWizardData( "MASTEROBJECT" );
        try
        {               
            String infoMessage =
                bundle.getString(
                    "WriteMetadataProgressIndicator.Msg.Message.txt" );
            String messageBoxTitle =
                bundle.getString(
                    "WriteMetadataProgressIndicator.Msg.Title" );

            OpRequestUI writeUI =
                new OpRequestUI( this, infoMessage, messageBoxTitle );

            writeUI.setProgressShownOnStatusBar( false );
            writeUI.setDelayBeforeProgressCancelDialog( 200 );

            // The launch runnable reads SIMPLEJOBOBJECT and SIMPLETABLEOBJECTS, which only the
            // write runnable stores, so it depends on the write step having run first.
            writeUI.execute( new InitializeRunnableWrite(), 
                             new InitializeRunnableLaunchPFD() );
            com.ralnoro.metadata.Util.printOutputln( "Finished waiting on write" );
        }
        catch ( Exception e )
        {
            this.m_oMetadata.getObjectStore().dispose();
            com.ralnoro.metadata.Util.printOutputln(
                "Error encountered while writing data" + e.getMessage() );
        }
    }

    /**
     * A failed validateData restores the cursor and keeps the current tab. On the select tab,
     * validateData is also what rewires NEXT, so next() follows the transition just set. If
     * showing the next panel throws, the whole dialog is disposed.
     */
    protected void onNext()
    {
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        WAPropertyTab tab = m_WizardModel.getCurrent().getTab();
        if ( !tab.validateData() )
        {
            setCursor( Cursor.getDefaultCursor() );
            return;
        }
        // notify the tab we are going forward
        tab.onNext();
        WizardTabInfo tabinfo = m_WizardModel.next();
        try {
            setTitle( tabinfo.getTitle() );
            m_pnlWizard.showPanel( tabinfo );
            doDataExchangeOnCurrentPanel( false );
            setCursor( Cursor.getDefaultCursor() );
        } catch ( Exception e ) {
           this.dispose();
        }                    
    }
    /**
     * Shortcut for single-node plugins: one node under the plugin's category, with the same false,
     * false flags used for other single-node calls.
     */
    private void buildTree(NewObjectInterface plugin, cAbstractDesignerRootNode root)
    {
        this.buildTree( m_treeModel, plugin.getCategory(), root, plugin, false, false );          
    }
      
    /**
     * First wizard tab. It hosts the plugin tree, and its validateData decides which tab NEXT
     * leads to.
     */
    protected static class cSelectTab extends WsDescriptionWizardTab
    {
        protected String m_initialTab;
        protected boolean m_fRemovedOnce;
        /**
         * Assigned only in doDataExchange(false); validateData and the click listener both use it,
         * so they depend on that call having happened first.
         */
        WAWizardDialog myParent;
        private final NewObjectWizard wizard;
        /**
         * The wizard must be stored before _initialize, which builds the tree on it.
         */
        public cSelectTab( NewObjectWizard wizard, String descLabel, String tabID )
        {
            super( descLabel );
            this.wizard = wizard;
            m_fRemovedOnce = false;
            m_initialTab = tabID;
            _initialize();
        }

        /**
         * On an exchange from the panel, this captures the enclosing dialog and clears
         * PREVIOUSSELECTEDNODE; it returns true in both directions.
         */
        public boolean doDataExchange( boolean fToPanel ) throws MdException
        {
            if ( !fToPanel )
            {
                myParent = ( WAWizardDialog ) getTopLevelAncestor();
                
                if (myParent.getWizardData("PREVIOUSSELECTEDNODE") != null)
                {
                    myParent.removeWizardData("PREVIOUSSELECTEDNODE");
                }
            }

            return true;

        }
                
        /**
         * Creates the dialog's tree from the model assigned in the wizard's constructor and
         * attaches the click listener that tracks PREVIOUSSELECTEDNODE; the scroll pane fills the
         * grid cell in both directions.
         */
        public void _initialize()
        {
            wizard.m_tree = new cAbstractDesignerTree( wizard, wizard.m_treeModel );
            wizard.m_tree.addMouseListener(new MouseClickListener());
            JScrollPane thePanel = new JScrollPane( wizard.m_tree );

            setLayout( new GridBagLayout() );
            add(
                thePanel,
                new GridBagConstraints(
                    0, 0, 3, 2, 1, 1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        }

        /**
         * Anything other than a plugin node, including no selection, shows an error and returns
         * false. For a plugin node, the node name is stored as SELECTEDNODE, and
         * PREVIOUSSELECTEDNODE is stored only when it is absent. The outgoing transitions are then
         * rewired for either a globals entry or a NewObjectInterface plugin.
         */
        public boolean validateData()
        {
            Object selectedObj = wizard.m_tree.getLastSelectedPathComponent();
         
            if ( selectedObj instanceof cAbstractDesignerPluginNode )
            {
                cAbstractDesignerPluginNode theNode =
                    ( cAbstractDesignerPluginNode ) selectedObj;
                            
                myParent.addWizardData("SELECTEDNODE", theNode.getNodeName());

                if (myParent.getWizardData("PREVIOUSSELECTEDNODE") == null)
                {
                    myParent.addWizardData("PREVIOUSSELECTEDNODE", theNode.getNodeName());
                }
                
                if ( wizard.m_globalsWizard != null
                    && wizard.m_globalsWizard.checkGlobalSelection( theNode.getNodeName() ) )
                {
                    // selecting one of the globals NewObjectInterfaces  ( does its own thing and launches its own wizard ( the globalWizard).
                    // The tab at this point ( index 1 or more ) was added when the globals nodes were added to the tree. 
                    // Adding them again throws off the Finish button handling. So, remove them if they are still there.
                    myParent.addWizardData( "GLOBALSWIZARD",
                        wizard.m_globalsWizard );
                    // Both placeholder NEXT links are removed and none is added, so the select tab
                    // has no NEXT transition while a globals entry is chosen.
                    wizard.m_wizardModel.removeTransition(m_initialTab, "NEXT" );
                    wizard.m_wizardModel.removeTransition("temptab2", "NEXT" );                                       
                    return true;
                }
                // alreadyVisited starts true and turns false only when getInitialTabName throws. A
                // plugin is initialized, with its tabs added to the model, only if it has not been
                // visited or its initial tab is not registered yet. Otherwise only the NEXT link
                // is re-added. For example, choosing Job, going back and choosing Note, then
                // choosing Job again reuses Job's tabs.
                if ( theNode.getPlugin() instanceof NewObjectInterface )
                {
                    // add dynamic Tab
                    boolean alreadyVisited = true;
                    NewObjectInterface thePlugin = ( NewObjectInterface ) theNode.getPlugin();
                    String theName = null;
                    try {
                        theName = thePlugin.getInitialTabName();
                    }
                    catch ( Exception e ) { alreadyVisited = false; };
                    // Remove the transition to the last tab the user was
                    // on.  Without this check, if a user selects two
                    // different animal wizards ( Dog and then Cat) the buttons
                    // will not show up after they fill out Dog wizard and select cat because
                    // you are already logically on a later point.
                    wizard.m_wizardModel.removeTransition(m_initialTab, "NEXT" );
                    wizard.m_wizardModel.removeTransition("temptab2", "NEXT" );
                                        
                    // The tab for this plugin is not already on the tree of tabs -  so call initializeWizard ( which does its own addTransition ) and  invoke pack()
                    if ( !alreadyVisited ||
                        !wizard.m_wizardModel.isTransitionAlreadyAdded(theName) )
                    {                    	
                        // initializeWizard is what makes getInitialTabName usable for a plugin
                        // that threw earlier, so the name is read again after it; pack then
                        // resizes the dialog to fit the added tabs.
                        thePlugin.initializeWizard( myParent, wizard.m_wizardModel );
                        // re-check after having added a tab to ensure we can grab the base tab label. Should be the same.
                        if (!alreadyVisited)
                        	theName=thePlugin.getInitialTabName();
                        myParent.pack();
                        wizard.m_wizardModel.addTransition( m_initialTab, "NEXT", theName );
                    }
                    else
                    {
                       // The tab for this plugin is already on the tree of tabs - so do a simple add to the transition
                       wizard.m_wizardModel.addTransition( m_initialTab, "NEXT", theName );
                    }                    
                }               
                
                return true;
            }
            else
            {
                MessageUtil.displayMessage(
                    bundle.getString( "NewObjectWizard.mustselect.txt" ),
                    JOptionPane.ERROR_MESSAGE );
              
                return false;
            }
        }
     
        /**
         * option holds the last clicked plugin node name and starts as "". Clicking a new node
         * records the old option as PREVIOUSSELECTEDNODE; clicking the same node again records
         * that node. For example: click A gives PREV="", then click B gives PREV=A, then click B
         * again gives PREV=B.
         */
        class MouseClickListener implements MouseListener
        {
        	   String option = "";
            public void mouseClicked(MouseEvent e) 
            {
	            Object selectedObj = wizard.m_tree.getLastSelectedPathComponent();
	            
	            if ( selectedObj instanceof cAbstractDesignerPluginNode )
	            {
	            	cAbstractDesignerPluginNode thePluginNode =  (cAbstractDesignerPluginNode)selectedObj;
	            	
	            		if (!option.equalsIgnoreCase(thePluginNode.getNodeName()))
	            	    {
	            		    myParent.addWizardData("PREVIOUSSELECTEDNODE", option );
	            			option = thePluginNode.getNodeName();  	
	            		}
	            		else
	            		{	            			
	            			myParent.addWizardData("PREVIOUSSELECTEDNODE", thePluginNode.getNodeName());
	            			
	            		}
	            	}            
	            }            
            
            /**
             * The other mouse events are ignored.
             */
            public void mousePressed(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}
            public void mouseEntered(MouseEvent e) {}                
            
       }        
    }
    
    /**
     * Writes all pending changes through updateMetadataAll and shows any MdException without
     * stopping. It then stores simple copies of the new table (only when EMFLAG is true), the job
     * and the output tables in wizard data. These copies are made before the object store is
     * disposed at the end of run.
     */
    protected class InitializeRunnableWrite implements Runnable
    {
        public InitializeRunnableWrite()
        {
        }

        public void run()
        {
            boolean launchPFD = false; 
            com.ralnoro.metadata.Util.printOutputln(
                "Starting write from new object wizard" );
            try
            {
                m_oMetadata.updateMetadataAll();
            }
            catch ( MdException e )
            {
                MessageUtil.displayMetadataExceptionMessage(
                    e,
                    "Writing" );
            }
            com.ralnoro.metadata.Util.printOutputln( "Finished write" );
            
            // EMFLAG may be missing; null is treated the same as false.
            Boolean emFlag = (Boolean) getWizardData( "EMFLAG" );
            if ( emFlag != null && emFlag.booleanValue() )
            {
	            CMetadata newTable = ( CMetadata ) getWizardData( "TDNEWTABLE" );
	            if ( newTable != null )
	            {
		            newTable = MdObjectFactory.createSimpleMetadataObject(newTable);
	                addWizardData( "NEWSIMPLETABLE", newTable );                
	            }
            }
            
            // A job object is the only thing that sets launchPFD, so the MACROS option below is
            // set only when a job was created.
            CMetadata newJob = (CMetadata)getWizardData("JOBOBJECT");
            if (newJob != null)
            {
            		newJob = MdObjectFactory.createSimpleMetadataObject(newJob);
            		addWizardData("SIMPLEJOBOBJECT",newJob);
            		com.ralnoro.metadata.Util.printOutputln("ID of new job is " + newJob.getFQID());        		
            		launchPFD = true;

            }
            
            // Create simple metadata objects for the output tables.
            ArrayList outputTables = (ArrayList)getWizardData("NJWOUTPUTTABLES");
            // SIMPLETABLEOBJECTS keeps the order of NJWOUTPUTTABLES, with one copy per table; an
            // empty or missing list stores nothing.
            if (outputTables != null && outputTables.size() > 0 )
            {
            	
            	ArrayList simpleTableObjects = new ArrayList(outputTables.size());
            	for (int i=0; i<outputTables.size();i++)
            	{
            		simpleTableObjects.add(MdObjectFactory.createSimpleMetadataObject((CMetadata)outputTables.get(i)));
            	}
            	addWizardData("SIMPLETABLEOBJECTS",simpleTableObjects);
            	

            }
            
            if (launchPFD) 
            {
            		try
                {
            			// The cast requires m_oMetadata to be a Root; any other CMetadata throws
            			// ClassCastException here, which the MdException handler does not catch.
            			com.ralnoro.metadata.Root root = (Root) m_oMetadata;
            			OptionsPropertyHandler opt = new com.ralnoro.workspace.OptionsPropertyHandler(root);
            			// Workspace.EnableMacroVariables defaults to false, so a missing setting
            			// gives MACROS=NO.
            			if(com.ralnoro.workspace.Workspace.getWorkspace().getAppDefaultsFile().
            				getPropertyBoolean("Workspace.EnableMacroVariables", false))
            					opt.setSpecificProperty("MACROS", "YES");
            			else
            				opt.setSpecificProperty("MACROS", "NO");
                }
                catch ( MdException e )
                {
                    MessageUtil.displayMetadataExceptionMessage(
                        e,
                        "Writing" );
                }
            		
               
            }
            
            

            com.ralnoro.metadata.Util.printOutputln( "Disposing of PFD store" );
            m_oMetadata.getObjectStore().dispose();
    		   Workspace workspace = Workspace.getWorkspace();
    		   com.ralnoro.metadata.MdObjectFactory theFactory = workspace.getMdObjectFactory();
	
    		  MdObjectFactory.dumpDetailHashMap();
        }

    }
    
    /**
     * Does nothing unless the write step stored SIMPLEJOBOBJECT. When it did, it starts a nested
     * OpRequestUI that opens the process view with the job and the SIMPLETABLEOBJECTS list, which
     * may be null. Any exception is shown as a message.
     */
    protected class InitializeRunnableLaunchPFD implements Runnable
    {
        public InitializeRunnableLaunchPFD()
        {
        }

        public void run()
        { 
            com.ralnoro.metadata.Util.printOutputln(
                "Starting to launch PFD from new object wizard" );
            CMetadata theJobObject = (CMetadata) getWizardData("SIMPLEJOBOBJECT");

            if (theJobObject != null)
            {              
		            ArrayList outputArrayObjects = (ArrayList)getWizardData("SIMPLETABLEOBJECTS");
		            try
		            {               
		                String infoMessage =
		                    bundle.getString(
		                        "LaunchPFDMetadataProgressIndicator.Msg.Message" );
		                String messageBoxTitle =
		                    bundle.getString(
		                        "LaunchPFDMetadataProgressIndicator.Msg.Title" );
		
		                OpRequestUI launchPFDUI =
		                    new OpRequestUI( NewObjectWizard.this, infoMessage, messageBoxTitle );
		
		                launchPFDUI.setProgressShownOnStatusBar( false );
		                launchPFDUI.setDelayBeforeProgressCancelDialog( 200 );
		                launchPFDUI.execute( new InitializeRunnableDoTheLaunch(theJobObject,outputArrayObjects) );
		            }
		            catch ( Exception e )
		            {
		                MessageUtil.displayMessage( e.getMessage() );
		            } 
            }
       }

    }
    /**
     * Holds the job copy and the output table list from the launch step and passes both to
     * JobTreeNode.showNewProcessView when run.
     */
    protected class InitializeRunnableDoTheLaunch implements Runnable
    {
        CMetadata m_object;
        ArrayList m_outputTables;
        public InitializeRunnableDoTheLaunch(CMetadata object, ArrayList outputTables)
        {
        	this.m_object = object;
        	this.m_outputTables = outputTables;
        }

        public void run()
        { 
            com.ralnoro.metadata.Util.printOutputln( "Doing the launch");
            JobTreeNode.showNewProcessView( m_object,m_outputTables );       		             
        }

    }
}
