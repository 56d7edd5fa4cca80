/*
 * Adapts a Pig transformation model for the job editor diagram. It reports icons by pixel size, a
 * fixed pair of input ports and a fixed pair of output ports, the property tabs shown for the
 * step, and which objects may be wired to it. The constructor hands the model to the superclass
 * and also keeps it with its Pig-specific type, which the statement tab and the option model
 * lookup need. Port and icon values are static, built once when the class loads and shared by
 * every instance. Connections come in only from external tables and go out only to external or
 * physical tables.
 */
package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.ConfigOptionsPropertyTab;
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

public class PigAdapter extends AbstractHadoopStatementAdapter {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(PigAdapter.class);
    /**
     * Type names the input data port accepts, so only external tables may feed the step.
     */
    private static final String[] EXTERNAL_TYPE_ONLY = { "ExternalTable" };
    /**
     * The output data port accepts either of these two table types.
     */
    private static final String[] PHYSICAL_EXTERNAL_TYPES_ONLY = {
            "ExternalTable", "PhysicalTable" };
    private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory
            .getInstance().createDataInputPortDescriptionForDataTransform(
                    bundle.getString("Pig.InputPort.ToolTip.txt"), -1,
                    EXTERNAL_TYPE_ONLY);
    /**
     * The control port comes first and the data port second, so the data port sits at index 1; the
     * output array below follows the same order.
     */
    private static final IPortDescription[] INPUT_PORTS = {
            DEFAULT_INPUT_CONTROL_PORT, INPUT_DATA_PORT };
    private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory
            .getInstance().createDataOutputPortDescriptionForDataTransform(
                    bundle.getString("Pig.OutputPort.ToolTip.txt"), 1,
                    PHYSICAL_EXTERNAL_TYPES_ONLY);
    private static final IPortDescription[] OUTPUT_PORTS = {
            DEFAULT_OUTPUT_CONTROL_PORT, OUTPUT_DATA_PORT };
    /**
     * Icons and their URLs are looked up once per size, and getIcon and getIconURL only ever hand
     * back these four values.
     */
    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
            .getIconForTransformation("Pig", 16);
    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
            .getIconForTransformation("Pig", 24);
    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance()
            .getIconURLForTransformation("Pig", 16);
    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance()
            .getIconURLForTransformation("Pig", 24);
    /**
     * The same object that is passed to the superclass, held here with its concrete type.
     */
    private PigTransformModel m_transform;

    public PigAdapter(PigTransformModel transform) {
        super(transform);
        m_transform = transform;
    }

    /**
     * Only sizes 16 and 24 are served; any other size, such as 32, gives null, so callers must
     * handle a missing icon.
     */
    public Icon getIcon(int size) {
        return size == 16 ? ICON_SMALL
                : (size == 24 ? ICON_MEDIUM : null);
    }

    public URL getIconURL(int size) {
        return size == 16 ? ICON_URL_SMALL
                : size == 24 ? ICON_URL_MEDIUM : null;
    }

    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every Pig adapter.
     */
    public IPortDescription[] getInputPortDescriptions() {
        return INPUT_PORTS;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        return OUTPUT_PORTS;
    }

    @Override
    public WAPropertyTab getStatementPropertyTab() {
        return new PigCodePropertyTab(m_transform);
    }

    /**
     * Starts from the superclass configuration for the given read-only flag and only switches on
     * multiple source tables, so the mappings tab can draw columns from more than one source
     * table.
     */
    @Override
    protected MappingsTab.Configuration createMappingsConfiguration(
            boolean bReadOnly) {
        MappingsTab.Configuration configuration = super
                .createMappingsConfiguration(bReadOnly);
        configuration.setMultipleSourceTablesEnabled(true);

        return configuration;
    }

    /**
     * Builds the step's tabs in the order they are added to the list, placing the statement tab
     * second and the mappings and options tabs after the config options tab.
     */
    public WAPropertyTab[] getPropertyTabs() {
        OptionsTab optionTab = null;
        try {
            // Any tab constructor in this try block may raise one of the caught exceptions, and
            // the first one aborts the whole list rather than returning a partial set.
            optionTab = new OptionsTab(m_transform.getOptionModel(),
                    "options_tab_loader_db2", false);

            optionTab.setHelpProduct("wdb");
            optionTab.setHelpTopic("options_tab_hadoop_conv");

            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(m_transform));
            lTabs.add(getStatementPropertyTab());
            lTabs.add(new ConfigOptionsPropertyTab(m_transform));
            WAPropertyTab mapTab = createMappingsTab(false);
            mapTab.setHelpProduct("wdb");
            mapTab.setHelpTopic("hadoop_mapping_tab");
            lTabs.add(mapTab);
            lTabs.add(optionTab);
            lTabs.add(new ProcessTab(m_transform, true, true));
            lTabs.add(new PrePostCodeTab(m_transform));
            lTabs.add(new ParameterTab(m_transform));
            lTabs.add(new NotesTab(m_transform));
            // Advanced tabs supplied by the superclass are appended last, after the notes tab.
            addAdvancedTabs(lTabs, m_transform, false);
            // Converts to a typed array sized to the list, so toArray fills the given array
            // directly.
            return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs
                    .size()]);
        } catch (FileNotFoundException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ServiceException e) {
            // Service exceptions go through their own display helper, while every other caught
            // type shows only its localized message.
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }

        // Reached only after a caught exception, so callers get null rather than an empty array
        // and must check for it.
        return null;
    }

    /**
     * Because the port arrays are fixed, these four methods add and remove nothing, answering null
     * or 0 for any diagram object.
     */
    public IPortDescription addInputPortDescription(Object toLink) {
        return null;
    }

    public IPortDescription addOutputPortDescription(Object toLink) {
        return null;
    }

    public int deleteInputPort(Object diagramPort) {
        return 0;
    }

    public int deleteOutputPort(Object diagramPort) {
        return 0;
    }

    /**
     * The port index is ignored: any external table may connect whatever the index, and every
     * other object is refused.
     */
    @Override
    public boolean isValidConnectToInput(IObject outputObject, int portIndex) {
        if (outputObject instanceof IExternalTable) {
            return true;
        }
        return false;
    }

    /**
     * Accepts an external or a physical table at any port index; anything else, including null
     * because instanceof is false for null, is refused.
     */
    @Override
    public boolean isValidConnectToOutput(IObject inputObject, int portIndex) {
        if (inputObject instanceof IExternalTable) {
            return true;
        }

        if (inputObject instanceof IPhysicalTable) {
            return true;
        }
        return false;
    }

    /**
     * Gives the same message for every rejected object and port index.
     */
    public String getInvalidConnectOutputMessage(IObject inputObject,
            int portIndex) {
        return bundle.getString("PigAdapter.InvalidTarget.txt");
    }

}
