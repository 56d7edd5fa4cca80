/*
 * Shows a checklist of the server contexts found in the library's object store, each checked when
 * the library's deployed components already hold an entry with the same FQID. A click inside a
 * row, or the space bar on the selected row, flips that row's check while the tab is editable, and
 * marks the tab changed. moveDataToView rebuilds the list from the store. moveDataToStore then
 * reconciles the deployed components with the checks: it adds a new object for each newly checked
 * context and removes every matching entry for each unchecked one.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

/**
 * The application servers (server contexts of the repositories) a library is assigned to: the
 * library's deployed components. A library assigned to none is available on every server.
 */
public class AssignLibraryView extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(AssignLibraryView.class);

    protected final Library m_library;
    protected final int m_iMode;
    /**
     * Holds one cServerItem per server context, in the order findServerContexts returns them;
     * moveDataToView clears and refills it.
     */
    protected final DefaultListModel m_mdlServers = new DefaultListModel();
    protected final JList m_lstServers = new JList(m_mdlServers);

    /** A server context and whether the library is assigned to it. */
    protected static class cServerItem
    {
        final ServerContext m_context;
        /**
         * The pending choice shown in the view; toggle flips it, and the library itself changes
         * only in moveDataToStore.
         */
        boolean m_bAssigned;

        cServerItem(ServerContext context, boolean bAssigned)
        {
            m_context = context;
            m_bAssigned = bAssigned;
        }

        public String toString()
        {
            return m_context.getName();
        }
    }

    /**
     * @param library the library
     * @param iMode LibraryPropertyView.MODE_WIZARD or MODE_PROPERTIES
     */
    public AssignLibraryView(Library library, int iMode)
    {
        super(new BorderLayout(0, 6));
        m_library = library;
        m_iMode = iMode;
        m_lstServers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // One checkbox is reused for every row and reset on each call, so it only paints; clicks
        // reach the rows through the mouse listener and key binding below.
        m_lstServers.setCellRenderer(new ListCellRenderer()
        {
            private final JCheckBox m_ckb = new JCheckBox();

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus)
            {
                cServerItem item = (cServerItem) value;
                m_ckb.setText(item.toString());
                m_ckb.setSelected(item.m_bAssigned);
                m_ckb.setEnabled(list.isEnabled());
                m_ckb.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                m_ckb.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
                return m_ckb;
            }
        });
        m_lstServers.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int i = m_lstServers.locationToIndex(e.getPoint());
                // locationToIndex returns the nearest row even for a point below the last one, so
                // the bounds check drops such clicks; with three rows, a click in the empty space
                // under them gives index 2 but lies outside row 2's bounds.
                if (i >= 0 && isEditable() && m_lstServers.getCellBounds(i, i).contains(e.getPoint()))
                    toggle(i);
            }
        });
        // Binds the space key to the same toggle as a click; single selection means it acts on
        // exactly one row.
        m_lstServers.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(' '), "toggle");
        m_lstServers.getActionMap().put("toggle", new javax.swing.AbstractAction()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                if (isEditable() && m_lstServers.getSelectedIndex() >= 0)
                    toggle(m_lstServers.getSelectedIndex());
            }
        });
        add(new JLabel(bundle.getString("AssignLibraryView.Servers.txt")), BorderLayout.NORTH);
        add(new JScrollPane(m_lstServers), BorderLayout.CENTER);
        setHelpTopic("assign_tab");
    }

    private void toggle(int i)
    {
        cServerItem item = (cServerItem) m_mdlServers.get(i);
        item.m_bAssigned = !item.m_bAssigned;
        // Repaints only the changed row; setDataChanged makes the tab's data count as changed.
        m_lstServers.repaint(m_lstServers.getCellBounds(i, i));
        setDataChanged(true);
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // The renderer copies list.isEnabled onto each checkbox, so disabling the list greys every
        // row.
        m_lstServers.setEnabled(bEditable);
    }

    /**
     * Matches by FQID rather than object identity, so entries loaded separately still match; a
     * null list, such as a library without a deployed package, contains nothing.
     */
    private static boolean contains(AssociationList list, CMetadata md)
    {
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Object o = list.get(i);
            if (o instanceof CMetadata && md.getFQID().equals(((CMetadata) o).getFQID()))
                return true;
        }
        return false;
    }

    public void moveDataToView() throws MdException
    {
        m_mdlServers.clear();
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        AssociationList deployed = pkg == null ? null : pkg.getDeployedComponents();
        List contexts = AppServerPanel.findServerContexts(m_library.getObjectStore());
        for (int i = 0; i < contexts.size(); i++)
        {
            ServerContext context = (ServerContext) contexts.get(i);
            m_mdlServers.addElement(new cServerItem(context, contains(deployed, context)));
        }
    }

    public void moveDataToStore() throws MdException
    {
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        // Without a deployed package there is nothing to write to, and the checks are dropped.
        if (pkg == null)
            return;
        AssociationList deployed = pkg.getDeployedComponents();
        for (int i = 0; i < m_mdlServers.size(); i++)
        {
            cServerItem item = (cServerItem) m_mdlServers.get(i);
            boolean bHas = contains(deployed, item.m_context);
            if (item.m_bAssigned && !bHas)
            {
                deployed.add(MdObjectFactory.createComplexMetadataObject(m_library.getObjectStore(), item.m_context));
            }
            else if (!item.m_bAssigned && bHas)
            {
                // Walks backwards so that removing index j does not shift entries not yet visited;
                // every entry with the context's FQID is removed, duplicates included.
                for (int j = deployed.size() - 1; j >= 0; j--)
                {
                    Object o = deployed.get(j);
                    if (o instanceof CMetadata && item.m_context.getFQID().equals(((CMetadata) o).getFQID()))
                        deployed.remove(j);
                }
            }
        }
    }

    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();
        // Gives one line per checked server, so two checked servers yield two lines and none
        // yields an empty string.
        for (int i = 0; i < m_mdlServers.size(); i++)
        {
            cServerItem item = (cServerItem) m_mdlServers.get(i);
            if (item.m_bAssigned)
                sb.append(bundle.getString("AssignLibraryView.Server.txt")).append(' ').append(item).append('\n');
        }
        return sb.toString();
    }
}
