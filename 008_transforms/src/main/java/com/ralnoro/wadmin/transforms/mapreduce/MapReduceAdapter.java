/*
 * Adapts a MapReduce transform model for the job diagram editor by supplying its icons, a fixed
 * pair of input and output ports, its connection rules and its set of property tabs. Both data
 * ports take only external tables, and isValidConnectToInput and isValidConnectToOutput enforce
 * the same rule by checking for IExternalTable whatever the port number. Property tabs are built
 * on demand from the model passed to the constructor, so the statement tab, mappings tab and
 * option tab all read that one model. Any checked failure while building the tabs is shown to the
 * user and turns the whole result into null.
 */
package com.ralnoro.wadmin.transforms.mapreduce;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.ConfigOptionsPropertyTab;
import com.ralnoro.wadmin.transforms.mapreduce.visuals.MapReducePropertyTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MapReduceAdapter extends AbstractHadoopStatementAdapter {

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------
    private static final WAdminResource bundle = WAdminResource.getBundle(MapReduceAdapter.class);

    /**
     * Single-entry type filter passed to both data port descriptions, so each data port is built
     * with the same accepted type.
     */
    private static final String[] EXTERNAL_TYPE_ONLY = { "ExternalTable" };

    /**
     * Icons are resolved once, at class load, for the only two sizes that getIcon and getIconURL
     * serve: 16 and 24.
     */
    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation("MapReduce", 16);
    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation("MapReduce", 24);

    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation("MapReduce", 16);
    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation("MapReduce", 24);

    /** The input port description for importing data. */
    private final static IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("MapReduce.InputPort.ToolTip.txt"), -1, EXTERNAL_TYPE_ONLY);

    /** The complete list of this object's input ports. */
    private final static IPortDescription[] INPUT_PORTS = { DEFAULT_INPUT_CONTROL_PORT, INPUT_DATA_PORT };

    /** The output data port. */
    private final static IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("MapReduce.OutputPort.ToolTip.txt"), 1, EXTERNAL_TYPE_ONLY);

    /** The collection of the transform's output ports. */
    private static final IPortDescription[] OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT, OUTPUT_DATA_PORT };

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------
    private MapReduceTransformModel m_transform;
     
    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public MapReduceAdapter(MapReduceTransformModel transform) {
        // The superclass gets the model first, and the field below keeps it with its MapReduce
        // type for the tab methods in this class.
        super(transform);
        m_transform = transform;
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------
    public Icon getIcon(int size) {
        // Only sizes 16 and 24 have icons; any other size, such as 32, falls through to null.
        if (size == 16)
            return ICON_SMALL;
        else if (size == 24)
            return ICON_MEDIUM;
        return null;
    }

    /**
     * Same size rule as getIcon, but returns the resource URL; any other size gives null.
     */
    public URL getIconURL(int size) {
        if (size == 16)
            return ICON_URL_SMALL;
        else if (size == 24)
            return ICON_URL_MEDIUM;
        return null;
    }

    /**
     * Returns the shared static array, control port first and then the data port, so every adapter
     * instance hands out the same array object.
     */
    public IPortDescription[] getInputPortDescriptions() {
        return INPUT_PORTS;
    }
    
    public IPortDescription[] getOutputPortDescriptions() {
        return OUTPUT_PORTS;
    }

    /**
     * The port set is fixed by the static arrays, so adding a port yields no description and
     * deleting one reports 0.
     */
    public IPortDescription addInputPortDescription(Object which) {
        return null;
    }

    public IPortDescription addOutputPortDescription(Object which) {
        return null;
    }

    public int deleteInputPort(Object port) {
        return 0;
    }

    public int deleteOutputPort(Object port) {
        return 0;
    }

    @Override
    public WAPropertyTab getStatementPropertyTab() {
        // A new statement tab is built on each call; getPropertyTabs places it second, after the
        // general tab.
        return new MapReducePropertyTab(m_transform);
    }

    @Override
    protected MappingsTab.Configuration createMappingsConfiguration(boolean bReadOnly) {
        // Starts from the superclass configuration and changes only one setting, which allows more
        // than one source table in the mappings.
        MappingsTab.Configuration configuration = super.createMappingsConfiguration(bReadOnly);
        configuration.setMultipleSourceTablesEnabled(true);
        return configuration;
    }
    
    public WAPropertyTab[] getPropertyTabs() {
        // Tabs go into the list in a fixed order: general, statement, configuration options,
        // mappings, options, process, pre/post code, parameters and notes, followed by whatever
        // addAdvancedTabs appends. The options tab is constructed first even though it is added
        // fifth.
        OptionsTab optionTab = null;
        try {
    		// Built from the model's option model; its help product and topic are set right after,
    		// before the tab goes into the list.
    		optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_loader_db2", false);        
    		optionTab.setHelpProduct("wdb");
    		optionTab.setHelpTopic("options_tab_hadoop_conv");

    		List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
    		
            lTabs.add(new GeneralTab(m_transform));
            lTabs.add(getStatementPropertyTab());
            lTabs.add(new ConfigOptionsPropertyTab(m_transform));

            // Help settings are applied to the mappings tab before it joins the list.
            WAPropertyTab mapTab = createMappingsTab(false);
            mapTab.setHelpProduct("wdb");
            mapTab.setHelpTopic("hadoop_mapping_tab");
            lTabs.add(mapTab);

            lTabs.add(optionTab);
            lTabs.add(new ProcessTab(m_transform, true, true));
            lTabs.add(new PrePostCodeTab(m_transform));
            lTabs.add(new ParameterTab(m_transform));
            lTabs.add(new NotesTab(m_transform));

            // Advanced tabs are appended last, to the same list, after the notes tab.
            addAdvancedTabs(lTabs, m_transform, false);   

    		// The array is sized from the list, so the result has exactly as many entries as tabs
    		// were added.
    		return lTabs.toArray(new WAPropertyTab[lTabs.size()]);

        } catch (FileNotFoundException e) {
            // Each catch shows the error and returns null, so the caller gets either the full
            // array or null, never a partial array.
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        } catch (ServiceException e) {
            // Service errors go through the dedicated service-message helper rather than the plain
            // localized message.
            MessageUtil.displayServiceExceptionMessage(e);
            return null;
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return null;
        }        
    }

    @Override
    public boolean isValidConnectToInput(IObject obj, int port) {
        // Any IExternalTable is accepted on any port number; every other object, including null,
        // is refused because instanceof is false for null.
        if (obj instanceof IExternalTable) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isValidConnectToOutput(IObject obj, int port) {
        if (obj instanceof IExternalTable) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public String getInvalidConnectInputMessage(IObject obj, int port) {
        // The same resource text serves both input and output rejections, whatever the object or
        // port.
        return bundle.getString("MapReduceAdapter.InvalidSource.txt");
    }

    public String getInvalidConnectOutputMessage(IObject obj, int port) {
        return bundle.getString("MapReduceAdapter.InvalidSource.txt");
    }

}
