/*
 * Creates the diagram view node for a metadata object: addNode builds a WAPFDPrototypeNode at the
 * origin with an icon from the shared bundle, then asks that node to add itself.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Point;

public class WAPFDPrototypeNodeModel extends WAPFDNodeModel
{
    /**
     * Icons come from the bundle built on WAPFDTransformNodeModel, not this class.
     */
    private static WAdminResource m_bundle = new WAdminResource( WAPFDTransformNodeModel.class);

    public WAPFDPrototypeNodeModel( PFDPanel targetPanel, CMetadata mdObject )
    {
        super( targetPanel, mdObject );
    }

    public void addNode( CMetadata parent, String sNodeID ) throws PFDException, MdException
    {
        // Each call replaces the inherited m_viewNode, and every new node starts at (0,0).
        m_viewNode = (WAPFDNode) new WAPFDPrototypeNode( new Point( 0, 0 ), m_bundle.getImageIcon( "SASUserExit.StepOut.image" ), sNodeID, this, m_parentPanel );
        m_viewNode.addNode();
    }
}
