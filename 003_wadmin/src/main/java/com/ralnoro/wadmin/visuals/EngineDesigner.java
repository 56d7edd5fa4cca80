package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.InvalidPluginDirectoryException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.wadmin.plugins.SourceDesignerOptionalTabsInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Designer that builds source designer dialogs for various types of engines.
 */
public class EngineDesigner extends AbstractDesigner {

    /**
     * The wizard model used by this designer
     */
    protected WATransitionWizardModel m_wizardModel;

    /**
     * The library displayed in this property dialog
     */
    protected SASLibrary m_library;

    /**
     * The engine this library uses.  
     */
    protected String m_engine;

    /**
     * The Optional Tab Plugin
     */
    protected SourceDesignerOptionalTabsInterface m_plugin;

    /**
     * Error message to display to user if no designer available
     */
    protected String m_errmsg = null;

    /**
     * The resource bundle for this class
     */
    private static WAdminResource bundle = new WAdminResource( com.ralnoro.wadmin.visuals.EngineDesigner.class );

    /**
     * Constructor.
     * 
     * @param aOwner The parent frame
     * @param title The title for this dialog.
     * @param selectedLib The library to be displayed in this property dialog
     */
    public EngineDesigner( Frame aOwner, String title, SASLibrary selectedLib ){
        super( aOwner, title );

        m_library = selectedLib;
        // This may be replaced in findPluginForEngine for ODBC and DB2 libraries, so read m_engine
        // after that call when the specific name is needed.
        m_engine = m_library.getEngine();

        m_wizardModel = new WATransitionWizardModel();
        setWizardModel( m_wizardModel );
        setHelpProduct( "sourcedesigner" ); //$NON-NLS-1$

        addWizardData( "DEFAULTTREEROLE", "SourceTables" ); //$NON-NLS-1$ //$NON-NLS-2$

        // This must follow setWizardModel, because the lookup adds wizard data (ENGINETYPE and
        // sometimes SELECTEDNODE). It may also set m_errmsg for the branch below.
        m_plugin = findPluginForEngine();

        // With no plugin, only a message is shown, and show() then does nothing, so the dialog
        // never opens.
        if ( m_plugin == null ){
            // engine not supported.  display an error message
            if ( m_errmsg != null )
                MessageUtil.displayMessage( m_errmsg );
            else
                MessageUtil.displayMessage( bundle.messageString( "EngineDesigner.NoDesigner.Message.fmt.txt",  //$NON-NLS-1$
                        m_engine ) );
        }
        else{
            // setup defaults to pass in to designer wizard
            addWizardData( "SELECTEDLIBRARY", selectedLib );  //$NON-NLS-1$
            // Stores the library's FQID so the library connect panel can find the last library
            // selected.
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString( 
                    "LibraryConnectPanel.LastLibrarySelected", selectedLib.getFQID() ); //$NON-NLS-1$

            // do not create the External Files tab
            m_plugin.setCreateTab( 3, false );        

            //  initialize tab order.  Do not include External Files tab
            int tabOrder[] = { 0, 1, 2, 4 };
            // The order leaves out index 3 to match the External Files tab, which is not created
            // above.
            m_plugin.setTabOrder( tabOrder );    

            m_plugin.initializeWizard( this, m_wizardModel );

            // The library panel on tab 1 is read-only because the library is fixed by
            // SELECTEDLIBRARY.
            m_plugin.setTabProperty( 1, DBMSConnectWizardTab.LIBRARYPANEL_EDITABLE, Boolean.FALSE );
            m_plugin.setTabProperty( 1, DBMSConnectWizardTab.HELP_PRODUCT, "sourcedesigner" ); //$NON-NLS-1$
            m_plugin.setTabProperty( 2, DefineTablesWizardTab.HELP_PRODUCT, "sourcedesigner" ); //$NON-NLS-1$

            m_plugin.setInitialTab( 0 );
            m_plugin.getInitialTabName();            

        }
    }

    /**
     * Over ride the show method in AbstractDesigner.
     * 
     * This method will display the property dialog only if the engine type
     * setup in the constructor is supported.
     */
    public void show()
    {
        // Opens only when the constructor found a plugin for the engine.
        if ( m_plugin != null )
            super.show();
    }

    /**
     * Finds the first source designer plugin that supports the engine passed in.
     * 
     * @return The first source designer plugin found that supports the given engine
     */
    protected SourceDesignerOptionalTabsInterface findPluginForEngine()
    {
        // ODBC and DB2 are generic engine names. When a connection exists, the checks below see
        // the connection source's product name instead. Without a connection, the name stays
        // unchanged.
        if ( m_engine.equalsIgnoreCase( "ODBC" ) || m_engine.equalsIgnoreCase( "DB2" ) ) //$NON-NLS-1$  //$NON-NLS-2$
        {
            try
            {
                if ( m_library.getLibraryConnection() != null )
                    m_engine = m_library.getLibraryConnection().getSource().getProductName();
            }
            catch ( MdException e )  
            {
                MessageUtil.displayMessage( e.getLocalizedMessage() );
                // Metadata errors return null with m_errmsg unset. The constructor then also shows
                // the no-designer message, so the user sees two messages.
                return null;
            }
        }

        // ENGINETYPE is recorded before any importer is chosen, including on paths that return
        // null.
        addWizardData( "ENGINETYPE", m_engine ); //$NON-NLS-1$

        SourceDesignerOptionalTabsInterface theImporter = new SASImporter();
        // Order matters: the first importer whose isEngineSupported accepts the engine wins, so
        // SASImporter is tried before the Share, SPDE, DBMS and plugin importers.
        if ( theImporter.isEngineSupported( m_engine ) )
        {
            // make sure SAS Share is not running inside the library
            boolean share_found = false;
            try
            {
                // Any deployed component whose class identifier is SHARE (case-insensitive)
                // rejects the SAS importer.
                List deployedComponents = m_library.getDeployedComponents();
                for ( int i=0; i<deployedComponents.size(); i++ )
                {
                    DeployedComponent comp = (DeployedComponent)deployedComponents.get(i);
                    if ( comp.getClassIdentifier().equalsIgnoreCase( "SHARE" )) //$NON-NLS-1$
                        share_found = true;
                }
            }
            catch ( MdException e )
            {
                MessageUtil.displayMessage( e.getLocalizedMessage() );
                return null;
            }

            if ( share_found )
            {
                // Setting m_errmsg makes the constructor show this Share message instead of the
                // generic no-designer message.
                m_errmsg = bundle.getString( "EngineDesigner.Share.Message.txt" ); //$NON-NLS-1$ 
                return null;
            }

            // if here, engine type is supported and no SHARE component was found
            return theImporter;
        }

        theImporter = new SASShareImporter();
        if ( theImporter.isEngineSupported( m_engine ) )
            return theImporter;

        theImporter = new SPDEImporter();
        if ( theImporter.isEngineSupported( m_engine ) )
        {
            addWizardData( "SELECTEDNODE", bundle.getString( "SPDEImporter.Name.SPDE.notrans" ) );  //$NON-NLS-1$ //$NON-NLS-2$
            return theImporter;
        }

        // libraries without connection options use the generic importer
        try
        {
            // This check runs before DBMSImporter, so a library with null or empty connection
            // options gets OTHERImporter even when DBMSImporter would support its engine.
            String connectionOptions = MdModelUtil.getConnectionOptions( m_library );
            if ( connectionOptions == null || connectionOptions.length() == 0 )
                return new OTHERImporter();
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
            return null;
        }

        theImporter = new DBMSImporter();
        if ( theImporter.isEngineSupported( m_engine ) )
        {
            // SELECTEDNODE depends on m_engine as possibly replaced for ODBC and DB2 above.
            updateWizardDataForDBMS();

            ((DBMSImporter) theImporter).updateEngineName( this );
            return theImporter;
        }

        // check extensions to see if there is a plugin available to
        // support this engine type
        ArrayList pluginsDirectories = new ArrayList();
        // Without a workspace plugins directory, "plugins" under the current working directory is
        // used.
        String pluginsDir = Workspace.getWorkspace().getPluginsDir();
        if( pluginsDir != null ){
            pluginsDirectories.add( pluginsDir );
        }
        else{
            pluginsDirectories.add( System.getProperty( "user.dir" ) + System.getProperty( "file.separator" ) + "plugins"); //$NON-NLS-1$
        }  

        PluginLoader pl = null;
        try {
            pl = new PluginLoader( pluginsDirectories );
        } catch (InvalidPluginDirectoryException e) {
            // An invalid directory only prints a stack trace. pl stays null and the lookup falls
            // through to OTHERImporter.
            Util.printStackTrace();
        }

        if ( pl != null )
        {
            pl.initializePlugins();     
            ArrayList genericPlugins = pl.getPlugins( "com.ralnoro.wadmin.plugins.SourceDesignerOptionalTabsInterface" );  //$NON-NLS-1$

            // Plugins are tried in the order getPlugins returns them, and the first that supports
            // the engine wins.
            for ( int i=0; i<genericPlugins.size(); i++ )
            {
                theImporter = (SourceDesignerOptionalTabsInterface)genericPlugins.get(i);
                if ( theImporter.isEngineSupported( m_engine ) )
                    return theImporter;
            }
        }

        // if here, no plugin supports this engine; fall back to the generic importer
        theImporter = new OTHERImporter();

        // Because of this fallback, the method returns null only on a metadata error or when a
        // SHARE component is found.
        return theImporter;
    }

    /**
     * Updates the wizard data used by the m_plugin object specific for DBMS libraries
     */
    protected void updateWizardDataForDBMS()
    {
        // Names match case-insensitively. An engine not listed here adds no SELECTEDNODE.
        if ( m_engine.equalsIgnoreCase( "DB2OS390" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.DB2OS390.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "DB2UNXPC" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.DB2UNXPC.notrans" ) );  //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "SQLSVR" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.SQLSVR.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "SYBASE" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.SYBASE.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "TERADATA" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.TERADATA.notrans" ) );  //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCOTHER" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCOTHER.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCACCESS" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCACCESS.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCDB2OS390" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCDB2OS390.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCDB2UNXPC" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCDB2UNXPC.notrans" ) );  //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCEXCEL" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCEXCEL.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCINFORMIX" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCINFORMIX.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCORACLE" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCORACLE.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCSYBASE" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCSYBASE.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCTERADATA" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCTERADATA.notrans" ) );  //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "ODBCSQLSVRPC" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.ODBCSQLSVRPC.notrans" ) ); //$NON-NLS-1$
        else if ( m_engine.equalsIgnoreCase( "SASSPDS" ) ) //$NON-NLS-1$
            addWizardData( "SELECTEDNODE", bundle.getString( "DBMSImporter.Name.SASSPDS.notrans" ) );  //$NON-NLS-1$
    }
}
