package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.MdException;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Nodes on the canvas implement this. Which port holds the input and output links depends on the
 * panel's layout direction.
 */
public interface WAPFDNodeInterface {

    /**
     * This will return the specific model associated with this node.
     * 
     * @return WAPFDNodeModel
     */
    public WAPFDNodeModel getWAPFDNodeModel();

    /**
     * This method is an overloaded call to the parent.
     * 
     * @return the port at the given position
     */
    public PFDPort getPort(String portPosition);

    /**
     * This method will add the datamodel associated with the node. Also, add
     * the visual connection between the 2 nodes.
     */
    public void addNode();

    /**
     * this is meant delete the associated data model. For ex, if you drop a
     * table onto the canvas rather than a step, we want to allow a user to "undrop" the 
     * drop.
     */
    public void deleteNode();

    /**
     * Implementations choose ports according to the panel's layout direction.
     */
    public void getPortsFromNode(Vector inputLinks, Vector outputLinks);

    /**
     * The node passed may be any implementation; WAPFDNode acts only on WAPFDNode instances.
     */
    public void disconnectFromNode(WAPFDNodeInterface node,
             ArrayList deletedItems) throws MdException, PFDException;

    public Vector getOutputLinks();

    public Vector getInputLinks();
}
