package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Adapter of a data object on the job diagram (a table, work table or external table): its input
 * port takes the steps that write it, its output port the steps that read it.
 */
public class DataObjectAdapter extends FixedPortsAdapter {

    private static final WAdminResource bundle = WAdminResource.getBundle(DataObjectAdapter.class);

    private static final IPortDescription[] INPUT_PORTS = {
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("DataObjectAdapter.InputPort.ToolTip.txt"), -1, null)
    };
    private static final IPortDescription[] OUTPUT_PORTS = {
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("DataObjectAdapter.OutputPort.ToolTip.txt"), -1, null)
    };

    private final IDataObject m_object;

    /**
     * @param object the data object
     */
    public DataObjectAdapter(IDataObject object) {
        super(object, INPUT_PORTS, OUTPUT_PORTS);
        m_object = object;
    }

    /** The icon of the object's public type. */
    public Icon getIcon(int iSize) {
        if (m_object instanceof SimpleObject)
            return AppIconFactory.getAppInstance().getIconForSimpleObject((SimpleObject) m_object);
        return AppIconFactory.getAppInstance().getIconForPrivateType("Type:" + typeOf(), iSize);
    }

    /** Type icons are not loaded from a URL of their own. */
    public URL getIconURL(int iSize) {
        return null;
    }

    /** A step that accepts the object as one of its targets. */
    public boolean isValidConnectToInput(IObject obj, int iPort) {
        return obj instanceof IDataTransform && ((IDataTransform) obj).isValidAsTargetTable(m_object);
    }

    /** A step that accepts the object as one of its sources. */
    public boolean isValidConnectToOutput(IObject obj, int iPort) {
        return obj instanceof IDataTransform && ((IDataTransform) obj).isValidAsSourceTable(m_object);
    }

    /** The step writes the object. */
    public boolean connectToInput(IObject obj, int iPort) {
        if (!(obj instanceof IDataTransform) || ((IDataTransform) obj).containsInDataTargets(m_object))
            return false;
        ((IDataTransform) obj).addDataTarget(m_object);
        return true;
    }

    /** The step no longer writes the object. */
    public boolean disconnectFromInput(IObject obj, int iPort) {
        if (!(obj instanceof IDataTransform) || !((IDataTransform) obj).containsInDataTargets(m_object))
            return false;
        ((IDataTransform) obj).removeDataTarget(m_object);
        return true;
    }

    /** The step reads the object. */
    public boolean connectToOutput(IObject obj, int iPort) {
        if (!(obj instanceof IDataTransform) || ((IDataTransform) obj).containsInDataSources(m_object))
            return false;
        ((IDataTransform) obj).addDataSource(m_object);
        return true;
    }

    /** The step no longer reads the object. */
    public boolean disconnectFromOutput(IObject obj, int iPort) {
        if (!(obj instanceof IDataTransform) || !((IDataTransform) obj).containsInDataSources(m_object))
            return false;
        ((IDataTransform) obj).removeDataSource(m_object);
        return true;
    }

    /** General, columns (for a table) and notes. */
    public void showPropertiesDialog(Frame owner) {
        List lTabs = new ArrayList();
        lTabs.add(new GeneralTab(m_object));
        if (m_object instanceof ITable)
            lTabs.add(new ColumnsTab((ITable) m_object));
        lTabs.add(new NotesTab(m_object));
        ModelUIUtilities.showPropertiesDialog(m_object, (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]));
    }

    /** The columns of a table. */
    public WAPropertyTab getNodeDetailsPanel() {
        return (m_object instanceof ITable) ? new ColumnsTab((ITable) m_object) : null;
    }

    private String typeOf() {
        return (m_object instanceof IPersistableObject) ? ((IPersistableObject) m_object).getOMRType() : "Table";
    }
}
