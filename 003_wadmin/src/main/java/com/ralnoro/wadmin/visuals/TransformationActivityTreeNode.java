package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * This class defines a node that represents a transformation activity in a process design.
 */
public class TransformationActivityTreeNode extends WsDataTreeNode
{
   private static WAdminResource bundle = new WAdminResource( TransformationActivityTreeNode.class );
    protected WsAbstractAction m_actViewSource;

    /**
     * Creates tree node.
     * 
     * @param i_oMetadata The metadata associated with this tree node.
     */
    public TransformationActivityTreeNode( CMetadata i_oMetadata )
    {
        super( i_oMetadata );
        // This is called from the constructor, so an override in a subclass runs before that
        // subclass's own fields are set.
        m_actViewSource = createViewSourceAction();
    }

    /**
     * @see com.ralnoro.workspace.WsDataTreeNode#getPopupMenu(WAdminResource)
     */
    public JPopupMenu getPopupMenu( WAdminResource i_rscBundle )
    {
        JPopupMenu oPopupMenu = super.getPopupMenu( i_rscBundle );

        // The view-source item is added after the base class's menu items.
        oPopupMenu.add( m_actViewSource );

        return oPopupMenu;
    }

    /**
     * @see com.ralnoro.workspace.WsDataTreeNode#updateWorkspaceUIComponents(boolean)
     */
    public void updateWorkspaceUIComponents( boolean i_bIsActive )
    {
        super.updateWorkspaceUIComponents( i_bIsActive );

        // This keeps the view-source action's active state in step with the node's.
        m_actViewSource.setActive( i_bIsActive );
    }

    /**
     * This method allows a user to view the source associated with a selected node when in the
     * process document view panel.
     */
    public void onViewSource()
    {
        Workspace.getWorkspace().getMdObjectFactory();
        // Each call builds a new object store and complex metadata object from the node's metadata
        // for the source frame.
        CMetadata oMetadata = MdObjectFactory.createComplexMetadataObject( MdObjectFactory.createObjectStore(), m_oMetadata );
        new SourceCodeFrame( oMetadata ).showCode( 0 );

    }

    /**
     * Create and return right-click menu item for viewing source code of a transformation step
     * 
     * @return the WsAbstractAction that refers to "view source"
     */
    protected WsAbstractAction createViewSourceAction()
    {
        return new cViewSourceAction( this );
    }

    /**
     * Right-click menu item for viewing source code of a transformation step
     */
    protected static class cViewSourceAction extends WsAbstractAction
    {
        /**
         * The action is a static nested class, so it holds its node explicitly.
         */
        private final TransformationActivityTreeNode owner;

        public cViewSourceAction( TransformationActivityTreeNode i_oOwner )
        {
            super( bundle, "Tree.PopupMenu.ViewSource" ); //$NON-NLS-1$

            owner = i_oOwner;

            setMenuSupportId( "viewtasource" ); //$NON-NLS-1$
            setHidable( true );
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed( ActionEvent i_oAE )
        {
            owner.onViewSource();
        }
    }
    
}
