package com.ralnoro.wadmin.transforms.hadoopfilewriter;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopAdapter;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Adapter to display visual information for the Hadoop File Writer transformation.
 */
public class HadoopFileWriterAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage
{
    private static final WAdminResource bundle = WAdminResource.getBundle( HadoopFileWriterAdapter.class );

    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
        HadoopFileWriterTransformModel.getTransformTypeID(), 16 );

    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
        HadoopFileWriterTransformModel.getTransformTypeID(), 24 );

    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
        HadoopFileWriterTransformModel.getTransformTypeID(), 16 );

    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
        HadoopFileWriterTransformModel.getTransformTypeID(), 24 );

    /**
     * Public type names for the output data port; only external tables are listed as connectable
     * targets.
     */
    protected static final String[] EXTERNAL_TYPE_ONLY = { "ExternalTable" }; //$NON-NLS-1$

    /**
     * Output data port allows one connection, typed to external tables, and sits at index 1 of the
     * output port array.
     */
    private static final IPortDescription FILEWRITER_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance()
        .createDataOutputPortDescriptionForDataTransform(
            bundle.getString( "HadoopFileWriterTransformAdapter.OutputPort.ToolTip.txt" ),
            1,
            EXTERNAL_TYPE_ONLY );

    /**
     * Order matters: index 0 is the control port and index 1 the data port, which
     * isValidConnectToOutput relies on.
     */
    private static final IPortDescription[] FILEWRITER_OUTPUT_PORTS = {
        DEFAULT_OUTPUT_CONTROL_PORT, FILEWRITER_OUTPUT_DATA_PORT };

    /**
     * Input side: control port at index 0, then one data connection that accepts the default table
     * types.
     */
    private static final IPortDescription[] HADOOP_INPUT_PORTS = {
        DEFAULT_INPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform( "Hadoop Writer input", //$NON-NLS-1$
            1, DEFAULT_TABLE_TYPES ) };

    /**
     * Typed reference to the same model handed to super, so writer-specific members are reachable
     * without casts.
     */
    private HadoopFileWriterTransformModel m_transform;

    /**
     * Only constructor. Parameters:
     *
     * @param transform the data model for this transform.
     */
    public HadoopFileWriterAdapter( HadoopFileWriterTransformModel transform )
    {
        super( transform );
        m_transform = transform;
    }

    /**
     * Returns a 16 or 24 dip icon
     *
     * @param size 16 or 24
     * @return icon for the given size. If the size is unknown, return null.
     */
    public Icon getIcon( int size )
    {
        // Only 16 and 24 are supported; every other size yields null, so callers must handle a
        // missing icon.
        if ( size == 16 )
        {
            return ICON_SMALL;
        }
        if ( size == 24 )
        {
            return ICON_MEDIUM;
        }
        return null;
    }

    /**
     * Returns a URL from which a 16 or 24 dip icon can be loaded.
     *
     * @param size 16 or 24
     * @return icon URL for the given size. If the size is unknown, return null.
     */
    public URL getIconURL( int size )
    {
        // Same size rule as getIcon: any size but 16 or 24 gives null.
        if ( size == 16 )
        {
            return ICON_URL_SMALL;
        }
        if ( size == 24 )
        {
            return ICON_URL_MEDIUM;
        }
        return null;
    }

    /**
     * @return array of ports (control and data) expected as the input.
     */
    public IPortDescription[] getInputPortDescriptions()
    {
        return HADOOP_INPUT_PORTS;
    }

    /**
     * @return array of ports (control and data) produced as the output.
     */
    public IPortDescription[] getOutputPortDescriptions()
    {
        return FILEWRITER_OUTPUT_PORTS;
    }

    /**
     * Returns property tabs for the Hadoop File Writer transformation object
     *
     * @return the property tabs, or null if they could not be created
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        OptionsTab optionTab = null;
        try
        {
            // The options tab is built first; its help product and topic are set before it is
            // added to the list.
            optionTab = new OptionsTab( m_transform.getOptionModel(), "options_tab_hadoop_writer", false );
            optionTab.setHelpProduct( "wdb" );
            optionTab.setHelpTopic( "options_tab_hadoop_filew" );

            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab( m_transform, null, false );

            // Tabs are added in a fixed order, and the returned array keeps that order.
            List lTabs = new ArrayList();
            lTabs.add( new GeneralTab( m_transform ) );
            lTabs.add( getNodeDetailsPanel() );
            lTabs.add( optionTab );
            lTabs.add( tableOptionsTab );
            lTabs.add( new ProcessTab( m_transform, true, false ) );
            lTabs.add( new PrePostCodeTab( m_transform ) );
            lTabs.add( new ConditionActionsTab( m_transform ) );
            lTabs.add( new ParameterTab( m_transform ) );
            lTabs.add( new NotesTab( m_transform ) );

            // Advanced tabs are appended after the standard ones.
            addAdvancedTabs( lTabs, m_transform, false );

            return (WAPropertyTab[])lTabs.toArray( new WAPropertyTab[ lTabs.size() ] );
        }
        catch ( FileNotFoundException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }
        catch ( IOException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }
        catch ( ParserConfigurationException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }
        catch ( SAXException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }
        catch ( ServiceException e )
        {
            // Service failures use the dedicated service message display instead of the plain
            // localized text.
            MessageUtil.displayServiceExceptionMessage( e );
        }
        catch ( ServerConnectionException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }
        catch ( MdException e )
        {
            MessageUtil.displayMessage( e.getLocalizedMessage() );
        }

        // Reached only after a caught failure has been reported; callers get null rather than a
        // partial set of tabs.
        return null;
    }

    /**
     * Check if the object <CODE>obj</CODE> can be connected to the port specified by
     * <CODE>portIndex</CODE>
     *
     * @param obj the object to be connected
     * @param portIndex the port to which the object will be connected
     * @return true if the object can be connected to the port
     */
    @Override
    public boolean isValidConnectToOutput( IObject obj, int portIndex )
    {
        // Index 0 is the control port and keeps the inherited check; the data port at index 1
        // accepts only external tables, and any other index accepts every object here.
        if ( portIndex == 0 )
        {
            return super.isValidConnectToOutput( obj, portIndex );
        }
        if ( portIndex == 1 )
        {
            return obj instanceof IExternalTable;
        }
        return true;
    }

    /**
     * Returns the message displayed when the output cannot be connected at all to any
     * other object.
     *
     * @param obj the object being connected
     * @param index port index
     * @return message to display
     */
    public String getInvalidConnectOutputMessage( IObject obj, int index )
    {
        // The same message is returned for every object and port index.
        return bundle.getString( "HadoopFileWriterAdapter.InvalidTarget.txt" );
    }

    /**
     * Adds the context menu items
     *
     * @param menuPopup the menu to add the items to
     */
    public void addContextMenuItems( JPopupMenu menuPopup )
    {
        // Hadoop Monitoring
        IStructuredExternalFile file = null;
        // Only the first data target is examined, and it is used only when it is an
        // IExternalTable.
        IDataObject[] targets = m_transform.getDataTargets();
        if ( targets.length > 0 && targets[ 0 ] instanceof IExternalTable )
        {
            if ( ( (IExternalTable)targets[ 0 ] ).getFile() != null )
            {
                file = ( (IExternalTable)targets[ 0 ] ).getFile();
            }
        }
        // Null when there is no target, no file, or an access server that is not a Hadoop server;
        // the monitoring menu is added in every case.
        IHadoopServer svr = file != null && file.getAccessServer() instanceof IHadoopServer ? (IHadoopServer)file.getAccessServer() : null;
        menuPopup.add( AbstractHadoopAdapter.getHadoopMonitoringMenu( svr ) );
    }

}
