package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;

import javax.swing.JPopupMenu;

/**
 * Base of the adapters of nodes whose ports are fixed (a data object, a control step): no port is
 * added or deleted, and the node adds no context menu items of its own.
 */
public abstract class FixedPortsAdapter implements IDiagramNodeAdapter {

    private final IObject m_object;
    private final IPortDescription[] m_aInputPorts;
    private final IPortDescription[] m_aOutputPorts;

    /**
     * @param object the model object the node shows
     * @param aInputPorts its input ports
     * @param aOutputPorts its output ports
     */
    protected FixedPortsAdapter(IObject object, IPortDescription[] aInputPorts, IPortDescription[] aOutputPorts) {
        m_object = object;
        m_aInputPorts = aInputPorts;
        m_aOutputPorts = aOutputPorts;
    }

    public IObject getObject() {
        return m_object;
    }

    public String getName() {
        return m_object.getName();
    }

    public IPortDescription[] getInputPortDescriptions() {
        return m_aInputPorts;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        return m_aOutputPorts;
    }

    /** The ports are fixed, so none is added. */
    public IPortDescription addInputPortDescription(Object portModel) {
        return null;
    }

    /** The ports are fixed, so none is added. */
    public IPortDescription addOutputPortDescription(Object portModel) {
        return null;
    }

    public int deleteInputPort(Object portModel) {
        return 0;
    }

    public int deleteOutputPort(Object portModel) {
        return 0;
    }

    public void addContextMenuItems(JPopupMenu menuPopup) {
    }
}
