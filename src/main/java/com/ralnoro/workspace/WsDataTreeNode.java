package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Tree node of one metadata object. Its default action and its Properties menu item open the
 * object's property view, found from {@link #m_sViewPrefix}, the object's metadata type and
 * {@link #m_sViewPostfix} (see {@link WsViewFactory}); the view works on a copy of the object in
 * a store of its own.
 */
public class WsDataTreeNode extends WsTreeNode
{
    private static WAdminResource bundle = new WAdminResource(WsDataTreeNode.class);

    /** The object the node stands for. */
    protected CMetadata m_oMetadata;

    /** Package prefix of the property view classes. */
    protected String m_sViewPrefix = "com.ralnoro.wadmin.visuals.";

    /** Suffix of the property view classes. */
    protected String m_sViewPostfix = "View";

    protected WsAbstractAction m_actProperties;

    public WsDataTreeNode(CMetadata metadata)
    {
        super(metadata == null ? "" : metadata.getName());
        m_oMetadata = metadata;
        if (metadata != null)
        {
            m_icon = WAdminResource.getTypeIcon(metadata.getCMetadataType());
            m_sToolTip = metadata.getDesc();
        }
        m_actProperties = createPropertiesAction();
    }

    public CMetadata getMetadata()
    {
        return m_oMetadata;
    }

    public String getFQID()
    {
        return m_oMetadata == null ? null : m_oMetadata.getFQID();
    }

    /**
     * Makes the node stand for another copy of its object (e.g. after the object was written):
     * takes its name, description and type icon.
     */
    public void updateMetadata(CMetadata metadata)
    {
        m_oMetadata = metadata;
        if (metadata != null)
        {
            m_icon = WAdminResource.getTypeIcon(metadata.getCMetadataType());
            m_sToolTip = metadata.getDesc();
            updateName(metadata.getName());
        }
        else if (m_Model != null)
        {
            m_Model.nodeChanged(this);
        }
    }

    /** Shows the new name of the node's object. */
    public void updateName(String sName)
    {
        setName(sName);
        if (m_Model != null)
            m_Model.nodeChanged(this);
    }

    /** Makes the action of the Properties menu item; null for none. */
    protected WsAbstractAction createPropertiesAction()
    {
        return new cPropertiesAction(this);
    }

    /** Opens the property view of a copy of the node's object. */
    public WsOMAView onProperties()
    {
        if (m_oMetadata == null)
            return null;
        CMetadata copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), m_oMetadata);
        return WsViewFactory.showPropertyView(copy, m_sViewPrefix, m_sViewPostfix, getClass().getClassLoader());
    }

    /** Opens the property view. */
    public void doDefaultAction()
    {
        onProperties();
    }

    /** The node's items, then Properties. */
    public JPopupMenu getPopupMenu(WAdminResource resource)
    {
        JPopupMenu menu = super.getPopupMenu(resource);
        if (m_actProperties != null)
        {
            if (menu.getComponentCount() > 0)
                menu.addSeparator();
            menu.add(new JMenuItem(m_actProperties));
        }
        return menu;
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        if (m_actProperties != null)
            m_actProperties.setActive(bActive);
    }

    /** Opens the property view of the node's object. */
    protected static class cPropertiesAction extends WsAbstractAction
    {
        private final WsDataTreeNode m_node;

        public cPropertiesAction(WsDataTreeNode node)
        {
            super(bundle, "WsDataTreeNode.Properties");
            m_node = node;
            setMenuSupportId("properties");
        }

        public void actionPerformed(ActionEvent e)
        {
            m_node.onProperties();
        }
    }
}
