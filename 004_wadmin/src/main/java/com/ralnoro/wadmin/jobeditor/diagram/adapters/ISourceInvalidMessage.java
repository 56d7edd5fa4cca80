package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;

/**
 * An adapter that explains to the user why an object cannot be linked to one of its ports.
 */
public interface ISourceInvalidMessage {

    /**
     * @param obj the object that was to become an input
     * @param iPort the input port
     * @return why it cannot
     */
    String getInvalidConnectInputMessage(IObject obj, int iPort);

    /**
     * @param obj the object that was to become an output
     * @param iPort the output port
     * @return why it cannot
     */
    String getInvalidConnectOutputMessage(IObject obj, int iPort);
}
