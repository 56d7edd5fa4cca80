package com.ralnoro.workspace;

import java.awt.Component;

/**
 * The trees of the workspace's main window (one tab per tree), as the workspace uses them.
 */
public interface WorkspaceTreeObject
{
    /** The component showing the trees. */
    Component getTreeComponent();

    /** Builds the trees. */
    void initialize();

    /** Called when the main window becomes active (true) or inactive. */
    void updateWorkspaceUIComponents(boolean bActive);

    /** The tree shown now. */
    WorkspaceTree getSelectedTree();

    /** The tree with the name, or null. */
    WorkspaceTree findTree(String sName);

    /** Keeps which trees show. */
    void saveState();

    /** Reads the selected tree again. */
    void refresh();

    /** Reads every tree again. */
    void refreshAll();

    /** Removes the trees. */
    void removeAll();
}
