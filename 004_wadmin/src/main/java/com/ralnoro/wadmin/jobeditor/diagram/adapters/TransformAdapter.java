package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Frame;
import java.net.URL;

import javax.swing.Icon;

/**
 * Adapter of a step that moves no data (a control step) and that no plug-in gives an adapter of
 * its own: only the control ports, which link it into the order the steps run in.
 */
public class TransformAdapter extends FixedPortsAdapter {

    private static final IPortDescription[] INPUT_PORTS = {
        PortDescriptionFactory.getInstance().createControlInputPortDescription(null)
    };
    private static final IPortDescription[] OUTPUT_PORTS = {
        PortDescriptionFactory.getInstance().createControlOutputPortDescription(null)
    };

    private final ITransform m_transform;

    /**
     * @param transform the step
     */
    public TransformAdapter(ITransform transform) {
        super(transform, INPUT_PORTS, OUTPUT_PORTS);
        m_transform = transform;
    }

    public Icon getIcon(int iSize) {
        return AppIconFactory.getAppInstance().getIconForTransformation(m_transform.getType(), iSize);
    }

    public URL getIconURL(int iSize) {
        return AppIconFactory.getAppInstance().getIconURLForTransformation(m_transform.getType(), iSize);
    }

    /** Only another step, through the control port. */
    public boolean isValidConnectToInput(IObject obj, int iPort) {
        return iPort == 0 && obj instanceof ITransform && obj != m_transform;
    }

    /** Only another step, through the control port. */
    public boolean isValidConnectToOutput(IObject obj, int iPort) {
        return iPort == 0 && obj instanceof ITransform && obj != m_transform;
    }

    /** The run order is kept by the job, so linking the control ports changes nothing here. */
    public boolean connectToInput(IObject obj, int iPort) {
        return false;
    }

    public boolean disconnectFromInput(IObject obj, int iPort) {
        return false;
    }

    public boolean connectToOutput(IObject obj, int iPort) {
        return false;
    }

    public boolean disconnectFromOutput(IObject obj, int iPort) {
        return false;
    }

    /** General, process, notes and code. */
    public void showPropertiesDialog(Frame owner) {
        ModelUIUtilities.showPropertiesDialog(m_transform, new WAPropertyTab[] {
            new GeneralTab(m_transform),
            new ProcessTab(m_transform, true, false),
            new NotesTab(m_transform),
            CodePane.createGeneratedCodeTab(m_transform)
        });
    }

    /** A control step has no details to show below the diagram. */
    public WAPropertyTab getNodeDetailsPanel() {
        return null;
    }
}
