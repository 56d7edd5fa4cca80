package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Makes the port descriptions of diagram nodes.
 */
public class PortDescriptionFactory {

    private static final PortDescriptionFactory s_instance = new PortDescriptionFactory();

    private PortDescriptionFactory() {
    }

    /** @return the factory */
    public static PortDescriptionFactory getInstance() {
        return s_instance;
    }

    /**
     * @param sToolTip the port's tool tip
     * @param iMaxConnections how many sources the port takes; negative for any number (the diagram
     *        does not limit it)
     * @param aTypes the public types of data objects the port accepts, or null for any
     * @return a data input port of a data transform
     */
    public IPortDescription createDataInputPortDescriptionForDataTransform(String sToolTip, int iMaxConnections,
                                                                          String[] aTypes) {
        return new PortDescription(true, false, sToolTip, aTypes);
    }

    /**
     * @param sToolTip the port's tool tip
     * @param iMaxConnections how many targets the port takes; negative for any number (the diagram
     *        does not limit it)
     * @param aTypes the public types of data objects the port accepts, or null for any
     * @return a data output port of a data transform
     */
    public IPortDescription createDataOutputPortDescriptionForDataTransform(String sToolTip, int iMaxConnections,
                                                                           String[] aTypes) {
        return new PortDescription(false, false, sToolTip, aTypes);
    }

    /**
     * @param sToolTip the port's tool tip
     * @return the port through which a step follows the step before it
     */
    public IPortDescription createControlInputPortDescription(String sToolTip) {
        return new PortDescription(true, true, sToolTip, null);
    }

    /**
     * @param sToolTip the port's tool tip
     * @return the port through which the next step follows a step
     */
    public IPortDescription createControlOutputPortDescription(String sToolTip) {
        return new PortDescription(false, true, sToolTip, null);
    }

    /** The one implementation of {@link IPortDescription}. */
    private static class PortDescription implements IPortDescription {
        private final boolean m_bInput;
        private final boolean m_bControl;
        private final String m_sToolTip;
        private final String[] m_aTypes;

        PortDescription(boolean bInput, boolean bControl, String sToolTip, String[] aTypes) {
            m_bInput = bInput;
            m_bControl = bControl;
            m_sToolTip = sToolTip;
            m_aTypes = aTypes;
        }

        public boolean isInput() {
            return m_bInput;
        }

        public String getToolTip() {
            return m_sToolTip;
        }

        public boolean isTypeAccepted(String sPublicType) {
            if (m_bControl)
                return false;
            if (m_aTypes == null)
                return true;
            for (int i = 0; i < m_aTypes.length; i++)
                if (m_aTypes[i].equals(sPublicType))
                    return true;
            return false;
        }

        public String toString() {
            return (m_bInput ? "input " : "output ") + (m_bControl ? "control port" : "data port")
                + (m_sToolTip == null ? "" : " " + m_sToolTip);
        }
    }
}
