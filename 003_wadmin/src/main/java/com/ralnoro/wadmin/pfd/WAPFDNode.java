package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDIconNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.DNDObject;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 *    WAPFDNode wraps MdObject's or represents In/Out table steps. This class allows us to abstract relavent 
 *  functionality from the nodes of the orginal PFD package.
 *  
 */

public class WAPFDNode extends PFDIconNode implements DragSourceListener,
    DragGestureListener, WAPFDNodeInterface, WAPFDPrimitiveInterface {
    /**
     * The panel, node model and active job are all taken from constructor arguments; after dispose
     * the model and job are null, while the panel reference is kept.
     */
    protected PFDPanel m_parentPanel = null;
    protected WAPFDNodeModel m_nodeModel = null;
    protected CMetadata m_activeJob = null;
    protected DragSource m_dragSource = null;

    // ////////////////////////////////////////////////
    // ConstructorS
    // ////////////////////////////////////////////////
    public WAPFDNode(Point location, Dimension size, int gravity,
            ImageIcon hIcon, String text, WAPFDNodeModel node, PFDPanel panel) {
        // The panel must be non-null: its active job and its model are read while this node is
        // being constructed.
        super(location, size, gravity, hIcon, text);
        m_parentPanel = panel;
        m_nodeModel = node;
        // The active job is read once here, so a later change to the panel's active job is not
        // seen by this node.
        m_activeJob = m_parentPanel.getActiveJob();
        // The label may be null. A multiline label with a clip height of Integer.MAX_VALUE wraps
        // long text and is never cut off by height.
        if (getLabel() != null)
            getLabel().setMultiline(true);
        if (getLabel() != null)
            getLabel().setClipHeight(Integer.MAX_VALUE);
        // Ports are made unselectable so a click on the node selects the node rather than a port.
        // All four names must exist, because getPort is used here without a null check.
        getPort("east").setSelectable(false);
        getPort("west").setSelectable(false);
        getPort("north").setSelectable(false);
        getPort("south").setSelectable(false);
        // Constructing a node adds it to the panel's model. deleteNode undoes this.
        m_parentPanel.getModel().addPrimitive(this);
        setSelectable(true);
    }

    // ////////////////////////////////////////////////
    // Methods
    // ////////////////////////////////////////////////

    public PFDPort getPort(String portPosition) {
        // This public pass-through satisfies WAPFDNodeInterface. The names used in this class are
        // east, west, north and south.
        return super.getPort(portPosition);
    }

    public void deleteNode() {
        // This reverses the constructor's registration. The node model is not disposed here.
        m_parentPanel.removeNode(this);
        m_parentPanel.getModel().removePrimitive(this);
    }

    /**
     * Does nothing by default.
     */
    public void addNode() {
    }

    /**
     * Creates the visual link between the two nodes.
     */
    public void connectNodeVisual(WAPFDNodeInterface input,
            WAPFDNodeInterface output) {
        // The new link is not kept by this node; anything it does with the panel happens inside
        // its own constructor.
        new WAPFDLink(input, output, m_parentPanel);
    }

    public WAPFDNodeModel getWAPFDNodeModel() {
        return m_nodeModel;
    }

    /**
     * 
     * Checks to see whether or not the node should be allowed to be dropped in
     * a certain location
     * 
     * 
     * @return boolean
     */
    public boolean isValidDropLocation(int loc) {
        // Every location is accepted by default, and loc is ignored.
        return true;
    }

    public void dispose() {
        // The model is disposed before the field is cleared. Afterwards getMetadataObject,
        // showProperties and delete fail with a NullPointerException because m_nodeModel is null.
        m_nodeModel.dispose();
        m_activeJob = null;
        m_dragSource = null;
        m_nodeModel = null;
        removeAllPrimitives();
    }

    public CMetadata getMetadataObject() {
        // Resolved through the model's active job store on every call, so an id changed by
        // updateIDs is picked up.
        return m_nodeModel.getMetadataObject();
    }

    // /////////////////////////////////////////////
    // DND INTERFACE CODE
    // /////////////////////////////////////////////

    /**
     * Overiden Callback for notification when a drag sequence ends.
     * 
     * @param dsde
     *            <code>DragSourceDropEvent</code> event
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    /**
     * Overiden Callback for notifying that a drag enters a "drop target"
     * 
     * @param dsde
     *            <code>DragSourceDragEvent</code> event
     */
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    /**
     * Overiden Callback for notification that a drag is no longer operating
     * over a drop target.
     * 
     * @param dse
     *            <code>DragSourceEvent</code> event
     */

    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Overiden Callback for giving feedback to the end user, which is the
     * target source that the drop is positioned over.
     * 
     * @param dsde
     *            <code>DragSourceDragEvent</code> event
     */
    public void dragOver(DragSourceDragEvent dsde) {
    }

    /**
     * Overiden Callback for if the drag action changes when the user needs new
     * feedback
     * 
     * @param dsde
     *            <code>DragSourceDragEvent</code> event
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    /**
     * Overiden Callback for notification from a DragGestureRecognizer that an
     * "interesting event" has occured. In response to this the Drag and Drop
     * Manager asks the DragSource to start the drag operations.
     * 
     * @param ev
     *            <code>DragGestureEvent</code> event
     */
    public void dragGestureRecognized(DragGestureEvent ev) {

        // The modifier keys of the triggering input event decide whether a drag starts at all.
        InputEvent in = ev.getTriggerEvent();

        // if the user is trying to selection multiple nodes, we do not want to
        // drag them around. Therefore, we will only move the NODES around
        // if no modifier key is held down
        if (in.isControlDown() || in.isShiftDown() || in.isAltDown())
            return;
        
        // the object to be transferred
        DNDObject dndNode = new DNDObject();
        
        // m_dragSource must be set before a gesture reaches this point. The DNDObject carries no
        // data, and this node, whose drag source callbacks are all empty, is the listener.
        m_dragSource.startDrag(ev, DragSource.DefaultMoveDrop,
                dndNode, this); // the drag source listener
    }

    /**
     * Reads the links of the ports of this node. Direction is relative to the
     * layout setting currently being displayed.
     * 
     * @return void
     */
    public void getPortsFromNode(Vector inputLinks, Vector outputLinks) {
        // Directions 2 and 0 read the east and west ports; 3 and any other value read north and
        // south. "From" links are added to outputLinks and "to" links to inputLinks.
        if (PFDPanel.getLayoutDirection() == 2) {
            outputLinks.addAll(getPort("east").getFromLinks());
            inputLinks.addAll(getPort("west").getToLinks());
        } else if (PFDPanel.getLayoutDirection() == 0) {
            outputLinks.addAll(getPort("east").getFromLinks());
            inputLinks.addAll(getPort("west").getToLinks());
        } else if (PFDPanel.getLayoutDirection() == 3) {
            outputLinks.addAll(getPort("north").getFromLinks());
            inputLinks.addAll(getPort("south").getToLinks());
        } else {
            outputLinks.addAll(getPort("north").getFromLinks());
            inputLinks.addAll(getPort("south").getToLinks());
        }
    }

    // ***********************************************************************************************
    // * Templates
    // * start template
    // ***********************************************************************************************

    /**
     * Function to show the properties of the node; delegates to the node model.
     */

    public void showProperties() throws MdException {
        // Delegates to the model, which opens the property dialog.
        m_nodeModel.properties();
    }

    /**
     * Given a link, check if reconnection at primitve, and then check if this
     * connection already exists. Does nothing by default.
     * 
     * @param link
     *            the link primitive
     * @throws MdException
     * @throws PFDException
     * 
     */
    public void checkReconnectLocation(PFDPrimitive link) throws MdException,
            PFDException {
    }

    /**
     * can't show popup menu
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanShowPopup() throws MdException, PFDException {
        // Every capability check in this class returns false. A subclass enables an action by
        // overriding its check.
        return false;
    }

    /**
     * can't view step code
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanViewStepCode() throws MdException, PFDException {
        return false;
    }

    /**
     * can't view the data
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanViewData() throws MdException, PFDException {
        return false;
    }

    /**
     * can't view the file
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanViewFile() throws MdException, PFDException {
        return false;
    }

    /**
     * can't show impact analysis
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanShowImpact() throws MdException, PFDException {
        return false;
    }

    /**
     * can't show revers impact analysis
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanShowReverseImpact() throws MdException, PFDException {
        return false;
    }

    /**
     * can't delete
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanDelete() throws MdException, PFDException {
        return false;
    }

    /**
     * can't show properties
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanShowProperties() throws MdException, PFDException {
        return false;
    }

    /**
     * Whether an output (report or chart) can be made from this node. False
     * by default.
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanMakeOutput() throws MdException, PFDException {
        return false;
    }

    /**
     * can't view the job
     * 
     * @return boolean toShow
     * @throws PFDException
     * @throws MdException
     */
    public boolean fCanViewJob() throws MdException, PFDException {
        return false;
    }

    /**
     * By default cant add input template
     * 
     */
    public boolean fCanAddInputTemplate() {
        return false;
    }

    /**
     * By default cant add ouput template
     * 
     */
    public boolean fCanAddOutputTemplate() {
        return false;
    }

    /**
     * By default return null Each node should overide this with its own popup
     * menu
     * 
     * @return JPopupMenu
     */
    public JPopupMenu getMenuItems() {
        // Returns null, which matches fCanShowPopup returning false.
        return null;
    }

    /**
     * Default behaviour calls delete from nodemodel
     * 
     */
    public void delete(ArrayList nodeModels) throws MdException, PFDException {
        // The panel is marked changed before the model runs, so it stays marked even if the
        // model's delete throws.
        m_parentPanel.setDataChanged(true);
        m_nodeModel.delete(nodeModels);
    }

    /**
     * This will be called when somebody is trying to delete a link. By default
     * we will let the node model handle this.
     * 
     * @param deletedItems
     *            the deleted items
     */
    public void deleteFromOtherNode(ArrayList deletedItems)
            throws MdException, PFDException {
        m_nodeModel.deleteFromOtherNode(deletedItems);
    }

    /**
     * This will be called when we are dropping a link onto the control. By
     * default the node model handles it.
     * 
     * @param fromStep
     * @throws MdException
     * @throws PFDException
     */
    public void handleLocation(MdObjectStore SDSStore, PFDPrimitive fromStep,
            ArrayList deletedItems) throws MdException, PFDException {
        m_nodeModel.handleLocation(SDSStore, fromStep, deletedItems);
    }

    /**
     * 
     * @param fromNode
     * @param deletedItems
     * @throws MdException
     * @throws PFDException
     */
    public void disconnectFromNode(WAPFDNodeInterface fromNode,
            ArrayList deletedItems) throws MdException, PFDException {
        WAPFDNode node = null;

        // Only WAPFDNode instances reach the model; any other WAPFDNodeInterface is ignored
        // without error.
        if (fromNode instanceof WAPFDNode) {
            node = (WAPFDNode) fromNode;
            m_nodeModel.disconnectFromNode(node, deletedItems);
        }
    }

    public Vector getInputLinks() {
        Vector v = null;
        // Input links are always the "to" links of one port: east for direction 2, west for 0,
        // south for 3, north otherwise.
        if (PFDPanel.getLayoutDirection() == 2)
            v = getPort("east").getToLinks();
        else if (PFDPanel.getLayoutDirection() == 0)
            v = getPort("west").getToLinks();
        else if (PFDPanel.getLayoutDirection() == 3)
            v = getPort("south").getToLinks();
        else
            v = getPort("north").getToLinks();
        return v;
    }

    public Vector getOutputLinks() {
        Vector v = null;
        // Output links are the "from" links of the port opposite the input side: west for 2, east
        // for 0, north for 3, south otherwise.
        if (PFDPanel.getLayoutDirection() == 2)
            v = getPort("west").getFromLinks();
        else if (PFDPanel.getLayoutDirection() == 0)
            v = getPort("east").getFromLinks();
        else if (PFDPanel.getLayoutDirection() == 3)
            v = getPort("north").getFromLinks();
        else
            v = getPort("south").getFromLinks();
        return v;
    }

    // ***********************************************************************************************
    // * Templates
    // * start "todo" section
    // ***********************************************************************************************
    /**
     * Does nothing by default.
     * 
     */
    public void viewData() {
    }

    /**
     * Does nothing by default.
     * 
     */
    public void viewFile() {
    }

    /**
     * Does nothing by default.
     * 
     * @param showImpact
     */
    public void showImpactAnalysis(boolean showImpact) {
    }

    /**
     * Does nothing by default.
     * 
     * @param showImpact
     */
    public void showReverseImpactAnslysis(boolean showImpact) {
    }
    // end templates

}
