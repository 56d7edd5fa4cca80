package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Frame;
import java.net.URL;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Base of the diagram node adapters of data transforms. It gives a data transform a control
 * port and one data port on each side (subclasses name their own ports), links data objects to
 * the transform as its sources and targets, and builds the shared parts of the property tabs: the
 * mappings tab ({@link #createMappingsTab(boolean)}) and the tabs every transform ends with
 * ({@link #addAdvancedTabs(List, ITransform, boolean)}).
 */
public abstract class AbstractDataTransformAdapter implements IDataTransformNodeAdapter, ISourceInvalidMessage {

    private static final WAdminResource bundle = WAdminResource.getBundle(AbstractDataTransformAdapter.class);

    /** The repository types of the tables a data port takes unless the transform says otherwise. */
    protected static final String[] DEFAULT_TABLE_TYPES = {"PhysicalTable", "WorkTable", "ExternalTable"};

    /** The input port that links a step to the step that runs before it. */
    protected static final IPortDescription DEFAULT_INPUT_CONTROL_PORT =
        PortDescriptionFactory.getInstance().createControlInputPortDescription(
            bundle.getString("AbstractDataTransformAdapter.InputControlPort.ToolTip.txt"));

    /** The output port that links a step to the step that runs after it. */
    protected static final IPortDescription DEFAULT_OUTPUT_CONTROL_PORT =
        PortDescriptionFactory.getInstance().createControlOutputPortDescription(
            bundle.getString("AbstractDataTransformAdapter.OutputControlPort.ToolTip.txt"));

    private static final IPortDescription[] DEFAULT_INPUT_PORTS = {
        DEFAULT_INPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt"), -1, DEFAULT_TABLE_TYPES)
    };

    private static final IPortDescription[] DEFAULT_OUTPUT_PORTS = {
        DEFAULT_OUTPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("AbstractDataTransformAdapter.OutputDataPort.ToolTip.txt"), -1, DEFAULT_TABLE_TYPES)
    };

    private final IDataTransform m_transform;
    private boolean m_bDatabasePushDown;

    /**
     * @param transform the data transform the adapter stands for
     */
    public AbstractDataTransformAdapter(IDataTransform transform) {
        m_transform = transform;
    }

    /** {@inheritDoc} */
    public IObject getObject() {
        return m_transform;
    }

    /** {@inheritDoc} */
    public String getName() {
        return m_transform.getName();
    }

    /** The icon of the transform's type. */
    public Icon getIcon(int iSize) {
        return AppIconFactory.getAppInstance().getIconForTransformation(m_transform.getType(), iSize);
    }

    /** The icon file of the transform's type. */
    public URL getIconURL(int iSize) {
        return AppIconFactory.getAppInstance().getIconURLForTransformation(m_transform.getType(), iSize);
    }

    /** {@inheritDoc} */
    public boolean isDatabasePushDown() {
        return m_bDatabasePushDown;
    }

    /**
     * @param bPushDown true if the step's processing runs inside the database of its tables
     */
    protected void setDatabasePushDown(boolean bPushDown) {
        m_bDatabasePushDown = bPushDown;
    }

    /** A control port, then one data port that takes any number of tables. */
    public IPortDescription[] getInputPortDescriptions() {
        return DEFAULT_INPUT_PORTS;
    }

    /** A control port, then one data port that takes any number of tables. */
    public IPortDescription[] getOutputPortDescriptions() {
        return DEFAULT_OUTPUT_PORTS;
    }

    /**
     * A new data input port when the transform takes one more input.
     */
    public IPortDescription addInputPortDescription(Object portModel) {
        if (!m_transform.isAddInputAvailable())
            return null;
        return PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES);
    }

    /**
     * A new data output port when the transform takes one more output.
     */
    public IPortDescription addOutputPortDescription(Object portModel) {
        if (!m_transform.isAddOutputAvailable())
            return null;
        return PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("AbstractDataTransformAdapter.OutputDataPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES);
    }

    /** Removes the transform's last input when it allows it. */
    public int deleteInputPort(Object portModel) {
        if (!m_transform.isDeleteInputAvailable())
            return 0;
        m_transform.deleteInput();
        return 1;
    }

    /** Removes the transform's last output when it allows it. */
    public int deleteOutputPort(Object portModel) {
        if (!m_transform.isDeleteOutputAvailable())
            return 0;
        m_transform.deleteOutput();
        return 1;
    }

    /**
     * The control port (index 0) takes a step; a data port takes a data object the port's types
     * include and the transform accepts as a source.
     */
    public boolean isValidConnectToInput(IObject obj, int iPort) {
        if (iPort == 0)
            return obj instanceof ITransform && obj != m_transform;
        if (!(obj instanceof IDataObject))
            return false;
        IPortDescription port = portAt(getInputPortDescriptions(), iPort);
        if (port != null && !port.isTypeAccepted(typeOf(obj)))
            return false;
        return m_transform.isValidAsSourceTable((IDataObject) obj);
    }

    /**
     * The control port (index 0) takes a step; a data port takes a data object the port's types
     * include and the transform accepts as a target.
     */
    public boolean isValidConnectToOutput(IObject obj, int iPort) {
        if (iPort == 0)
            return obj instanceof ITransform && obj != m_transform;
        if (!(obj instanceof IDataObject))
            return false;
        IPortDescription port = portAt(getOutputPortDescriptions(), iPort);
        if (port != null && !port.isTypeAccepted(typeOf(obj)))
            return false;
        return m_transform.isValidAsTargetTable((IDataObject) obj);
    }

    /** Adds the data object to the transform's sources. */
    public boolean connectToInput(IObject obj, int iPort) {
        if (!(obj instanceof IDataObject) || m_transform.containsInDataSources((IDataObject) obj))
            return false;
        m_transform.addDataSource((IDataObject) obj);
        return true;
    }

    /** Removes the data object from the transform's sources. */
    public boolean disconnectFromInput(IObject obj, int iPort) {
        if (!(obj instanceof IDataObject) || !m_transform.containsInDataSources((IDataObject) obj))
            return false;
        m_transform.removeDataSource((IDataObject) obj);
        return true;
    }

    /** Adds the data object to the transform's targets. */
    public boolean connectToOutput(IObject obj, int iPort) {
        if (!(obj instanceof IDataObject) || m_transform.containsInDataTargets((IDataObject) obj))
            return false;
        m_transform.addDataTarget((IDataObject) obj);
        return true;
    }

    /** Removes the data object from the transform's targets. */
    public boolean disconnectFromOutput(IObject obj, int iPort) {
        if (!(obj instanceof IDataObject) || !m_transform.containsInDataTargets((IDataObject) obj))
            return false;
        m_transform.removeDataTarget((IDataObject) obj);
        return true;
    }

    /** {@inheritDoc} */
    public String getInvalidConnectInputMessage(IObject obj, int iPort) {
        return bundle.formatString("AbstractDataTransformAdapter.InvalidInput.fmt",
            obj == null ? "" : obj.getName(), getName());
    }

    /** {@inheritDoc} */
    public String getInvalidConnectOutputMessage(IObject obj, int iPort) {
        return bundle.formatString("AbstractDataTransformAdapter.InvalidOutput.fmt",
            obj == null ? "" : obj.getName(), getName());
    }

    /** A data transform adds no items of its own to its context menu. */
    public void addContextMenuItems(JPopupMenu menuPopup) {
    }

    /** Shows the transform's property tabs in a modal dialog. */
    public void showPropertiesDialog(Frame owner) {
        WAPropertyTab[] aTabs = getPropertyTabs();
        if (aTabs != null)
            ModelUIUtilities.showPropertiesDialog(m_transform, aTabs);
    }

    /** The mappings of the transform's sources to its targets. */
    public WAPropertyTab getNodeDetailsPanel() {
        return createMappingsTab(false);
    }

    /**
     * The tab where the user writes the statement of a transform whose work is a statement (Pig
     * Latin, HiveQL ...); a data transform without one has none.
     *
     * @return null
     */
    public WAPropertyTab getStatementPropertyTab() {
        return null;
    }

    /**
     * @return the transform's property tabs, or null when they could not be built
     */
    protected abstract WAPropertyTab[] getPropertyTabs();

    /**
     * The configuration of the transform's mappings tab; subclasses adjust the base one.
     *
     * @param bReadOnly true for a tab that only shows the mappings
     * @return the configuration
     */
    protected MappingsTab.Configuration createMappingsConfiguration(boolean bReadOnly) {
        MappingsTab.Configuration configuration = new MappingsTab.Configuration();
        configuration.setReadOnly(bReadOnly);
        return configuration;
    }

    /**
     * @param bReadOnly true for a tab that only shows the mappings
     * @return the mappings tab of the transform
     */
    protected WAPropertyTab createMappingsTab(boolean bReadOnly) {
        return new MappingsTab(m_transform, createMappingsConfiguration(bReadOnly));
    }

    /**
     * Append the tabs every transform's properties end with: the code the step generates.
     *
     * @param lTabs the tabs built so far
     * @param transform the transform
     * @param bReadOnly true when the properties are only shown
     */
    protected void addAdvancedTabs(List lTabs, ITransform transform, boolean bReadOnly) {
        CodePane code = CodePane.createGeneratedCodeTab(transform);
        code.setEditable(!bReadOnly && transform.isUsingUserWrittenCode());
        lTabs.add(code);
    }

    /** The repository type of an object, which port types are named by. */
    private static String typeOf(IObject obj) {
        return (obj instanceof IPersistableObject) ? ((IPersistableObject) obj).getOMRType() : null;
    }

    private static IPortDescription portAt(IPortDescription[] aPorts, int iPort) {
        if (aPorts == null || aPorts.length == 0)
            return null;
        return aPorts[Math.min(iPort, aPorts.length - 1)];
    }
}
