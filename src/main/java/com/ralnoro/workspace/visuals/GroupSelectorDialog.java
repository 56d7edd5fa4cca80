package com.ralnoro.workspace.visuals;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

/**
 * Lets the user choose a group (Tree) of a repository; OK returns 1 and
 * {@link #getSelectedTree()} answers the group. Groups being moved (the nodes given) are not
 * offered, nor their sub-groups.
 */
public class GroupSelectorDialog extends WAStandardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(GroupSelectorDialog.class);

    protected final GroupPanel m_pnlGroups = new GroupPanel();

    public GroupSelectorDialog()
    {
        this(null);
    }

    /**
     * @param nodes the tree nodes of the objects to be grouped; groups among them are not offered
     */
    public GroupSelectorDialog(WsTreeNode[] nodes)
    {
        super(Workspace.getWorkspace(), bundle.getString("GroupSelectorDialog.Title.txt"), true, null);
        List excluded = new ArrayList();
        for (int i = 0; nodes != null && i < nodes.length; i++)
        {
            if (nodes[i] instanceof WsDataTreeNode && ((WsDataTreeNode) nodes[i]).getMetadata() != null
                && "Tree".equals(((WsDataTreeNode) nodes[i]).getMetadata().getCMetadataType()))
                excluded.add(((WsDataTreeNode) nodes[i]).getMetadata().getFQID());
        }
        m_pnlGroups.setExcludedGroups(excluded);
        setMainPanel(m_pnlGroups);
        setApplyButtonVisible(false);
        setResizable(true);
        setHelpTopic("select_group_win");
    }

    /** Lists the groups of the repository with the id (8 characters or an FQID). */
    public void setRepository(String sRepositoryId)
    {
        m_pnlGroups.setRepository(sRepositoryId);
    }

    /** The store the groups are read into. */
    public void setStore(MdObjectStore store)
    {
        m_pnlGroups.setStore(store);
    }

    /** @return the group chosen, or null */
    public Tree getSelectedTree()
    {
        return m_pnlGroups.getSelectedGroup();
    }
}
