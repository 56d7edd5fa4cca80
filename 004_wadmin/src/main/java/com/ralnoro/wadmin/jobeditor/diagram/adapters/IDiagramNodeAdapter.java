package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Frame;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Stands between an object of the job model and its node on the job diagram: it gives the node's
 * name, icon and ports, decides which objects may be linked to which port and makes those links in
 * the model, and offers the object's context menu items and properties.
 */
public interface IDiagramNodeAdapter {

    /** @return the model object the node shows */
    IObject getObject();

    /** @return the caption of the node */
    String getName();

    /**
     * @param iSize 16 or 24
     * @return the icon of that size
     */
    Icon getIcon(int iSize);

    /**
     * @param iSize 16 or 24
     * @return where the icon of that size is loaded from, or null
     */
    URL getIconURL(int iSize);

    /** @return the input ports, the control port first */
    IPortDescription[] getInputPortDescriptions();

    /** @return the output ports, the control port first */
    IPortDescription[] getOutputPortDescriptions();

    /**
     * Make (but do not add) a description of a new input port for the object.
     *
     * @param portModel what the port is for
     * @return the description, or null when no input port can be added
     */
    IPortDescription addInputPortDescription(Object portModel);

    /**
     * Make (but do not add) a description of a new output port for the object.
     *
     * @param portModel what the port is for
     * @return the description, or null when no output port can be added
     */
    IPortDescription addOutputPortDescription(Object portModel);

    /**
     * @param portModel what the port is for
     * @return the number of input ports removed
     */
    int deleteInputPort(Object portModel);

    /**
     * @param portModel what the port is for
     * @return the number of output ports removed
     */
    int deleteOutputPort(Object portModel);

    /**
     * @param obj an object that would feed the input port
     * @param iPort the index of the input port
     * @return true if it may be linked there
     */
    boolean isValidConnectToInput(IObject obj, int iPort);

    /**
     * @param obj an object that would take the output of the port
     * @param iPort the index of the output port
     * @return true if it may be linked there
     */
    boolean isValidConnectToOutput(IObject obj, int iPort);

    /**
     * Make the object an input of the adapter's object, in the model.
     *
     * @param obj the input
     * @param iPort the index of the input port
     * @return true if the link was made
     */
    boolean connectToInput(IObject obj, int iPort);

    /**
     * Remove an input of the adapter's object, in the model.
     *
     * @param obj the input
     * @param iPort the index of the input port
     * @return true if the link was removed
     */
    boolean disconnectFromInput(IObject obj, int iPort);

    /**
     * Make the object an output of the adapter's object, in the model.
     *
     * @param obj the output
     * @param iPort the index of the output port
     * @return true if the link was made
     */
    boolean connectToOutput(IObject obj, int iPort);

    /**
     * Remove an output of the adapter's object, in the model.
     *
     * @param obj the output
     * @param iPort the index of the output port
     * @return true if the link was removed
     */
    boolean disconnectFromOutput(IObject obj, int iPort);

    /**
     * Add the object's own items to the node's context menu.
     *
     * @param menuPopup the context menu
     */
    void addContextMenuItems(JPopupMenu menuPopup);

    /**
     * Show the object's properties in a modal dialog.
     *
     * @param owner the frame the dialog belongs to
     */
    void showPropertiesDialog(Frame owner);

    /** @return the tab shown below the diagram while the node is selected, or null */
    WAPropertyTab getNodeDetailsPanel();
}
