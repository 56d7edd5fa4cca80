/*
 * Shows the process transformation library as a Swing tree built on the shared process model from
 * TransformManager, with popup and menu actions for properties, impact analysis, export, copy,
 * paste, rename and delete. initialize must run first: it installs the model, builds the actions,
 * loads generated transformations and then selects the root. Every selection change goes through
 * cProcessSelectionListener to updateActions, which enables each action from what is selected. The
 * properties, export and impact actions each turn the selected MacroPlugin's prototype metadata
 * into a Prototype in a new MdObjectStore before opening a view or dialog. Dragging a
 * transformation node hands its transformation to the drag as a copy.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.WsMetadataCopyUtil;

import java.awt.Cursor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

public class WAdminTree_Process extends WorkspaceTree {
    /**
     * Shared by the tree and its static action classes to look up action labels, confirmation text
     * and warning messages.
     */
    private static WAdminResource bundle = new WAdminResource(WAdminTree_Process.class);

    /**
     * The three action fields stay null until createActions runs, and updateWorkspaceUIComponents
     * and updateActions use them directly, so both need initialize to have run first.
     */
    protected WsAbstractAction m_actExport;

    protected WsAbstractAction m_actProperties;

    protected WsAbstractAction m_actImpact;

    public WAdminTree_Process() {
    }

    /**
     * The model is set before createActions, and the root is selected last, so a selection
     * callback that reaches updateActions finds the action fields already set.
     */
    public void initialize() {
        new JFileChooser();

        final ProcessTreeModel model = TransformManager.getInstance().getProcessTreeModel();

        setModel(model);
        createActions();

        // Uses the same manager call as refresh, so the tree's first view and any later refresh
        // load transformations the same way.
        TransformManager.getInstance().loadGeneratedTransformations();

        setSelectionPath(new TreePath(model.getNodeRoot()));
    }

    /**
     * The base class updates its own actions first, then the three actions added by this tree
     * follow the same active flag.
     */
    public void updateWorkspaceUIComponents(boolean active) {
        super.updateWorkspaceUIComponents(active);

        m_actExport.setActive(active);
        m_actProperties.setActive(active);
        m_actImpact.setActive(active);
    }

    protected DragGestureListener createDragGestureListener() {
        return new cProcessDragGestureListener();
    }

    /**
     * A drag starts only when the selected node is a transformation node; folders and an empty
     * selection start nothing. An InvalidDnDOperationException, which Swing raises when a drag
     * cannot begin, is printed to standard error and the drag is dropped.
     */
    protected class cProcessDragGestureListener implements DragGestureListener {
        public void dragGestureRecognized( final DragGestureEvent dgevent) {
            try {
                WsTreeNode node = getSelectedNode();

                if (node != null && node instanceof ProcessLibTransformNode) {
                    TransformInterface transform = ((ProcessLibTransformNode)node).getTransformationObject();
                    final DNDObject dnd_obj = new DNDObject();
                    dnd_obj.add(transform);

                    m_dragSource.startDrag(dgevent,
                            DragSource.DefaultCopyDrop, dnd_obj, createDragSourceListener());
                }
            } catch (InvalidDnDOperationException exc) {
                System.err.println(exc.getMessage());
            }
        }
    }

    /**
     * The base items are always added; with no selection the method stops there. For a MacroPlugin
     * node the three actions and a separator go in at positions 0 to 3, so they sit above the base
     * items.
     */
    protected void addPopupMenuItems(JPopupMenu menu, WsTreeNode[] selNodes) {
        super.addPopupMenuItems(menu, selNodes);

        if (selNodes.length == 0) return;

        WsTreeNode selNode = getSelectedNode();

        if (selNode != null && selNode instanceof ProcessLibTransformNode) {
            TransformInterface transform =
                ((ProcessLibTransformNode)selNode).getTransformationObject();

            if (transform instanceof MacroPlugin) {
                menu.add(new JMenuItem(m_actProperties), 0);
                menu.add(new JMenuItem(m_actImpact), 1);
                menu.add(new JMenuItem(m_actExport), 2);
                menu.add(new JSeparator(), 3);
            }
        }


    }

    /**
     * super runs first so the inherited copy, paste, rename and delete actions that updateActions
     * enables exist as well. Subclasses can swap an action by overriding its create method.
     */
    protected void createActions() {
        super.createActions();

        m_actExport = createExportAction();
        m_actProperties = createPropertiesAction();
        m_actImpact = createImpactAction();
    }

    protected WsAbstractAction createPropertiesAction() {
        return new cPropertiesAction(this);
    }

    protected WsAbstractAction createExportAction() {
        return new cExportAction(this);
    }

    protected WsAbstractAction createImpactAction() {
        return new cImpactAction(this);
    }

    /**
     * Opens the properties view for the selected MacroPlugin. A temporary Prototype is built only
     * to check whether it is an entity-type transform. If that entity is used in jobs, a warning
     * is shown and, because edit is true, the view's frame is made non-editable.
     */
    protected static class cPropertiesAction extends WsAbstractAction {
        private final WAdminTree_Process tree;

        public cPropertiesAction( final WAdminTree_Process wls) {
            super(bundle, "Tree.PopupMenu.Properties", true);
            this.tree = wls;
            setMenuSupportId("properties");
        }

        public void actionPerformed( final ActionEvent e) {
            WsTreeNode node = tree.getSelectedNode();
            if (node != null && node instanceof ProcessLibTransformNode) {
                TransformInterface transform = ((ProcessLibTransformNode)node).getTransformationObject();
                if (transform instanceof MacroPlugin) {
                    final MacroPlugin mp = (MacroPlugin)transform;
                    boolean edit = false;
                    CMetadata md =  mp.getPrototype();
                    final MdObjectStore objectStore = MdObjectFactory.createObjectStore();
                    final Prototype plugin = (Prototype) MdObjectFactory.createComplexMetadataObject(objectStore, md);

                    if (MacroPluginUtilities.isEntityTypeTransform(plugin)) {
                        edit = MacroPluginUtilities.isEntityUsedInJobs();
                        if (edit)
                            MessageUtil.displayMessage(bundle.getString("UsedPlugin.txt"), JOptionPane.WARNING_MESSAGE);
                    }
                    // The temporary store is disposed before the view opens, because the view is
                    // given mp.getPrototype() and not the temporary plugin.
                    objectStore.dispose();

                    final WsOMAView propertiesView = WsViewFactory.showView(mp.getPrototype(), MacroPluginPropertiesView.class);
                    if (edit)
                        propertiesView.getFrame().setEditable(false);
                }
            }
        }
    }

    /**
     * Builds a Prototype from the selected MacroPlugin, calls getProperties on it, and shows it in
     * a TransformExporterDialog. Any MdException is reported with the "Reading" context.
     */
    protected static class cExportAction extends WsAbstractAction {
        private final WAdminTree_Process tree;

        public cExportAction( final WAdminTree_Process wls) {
            super(bundle, "TransformManager.Export");
            this.tree = wls;
            setMenuSupportId("transforme");
        }

        public void actionPerformed( final ActionEvent e) {
            try {
                WsTreeNode node = tree.getSelectedNode();
                if (node != null && node instanceof ProcessLibTransformNode) {
                    TransformInterface transform = ((ProcessLibTransformNode)node).getTransformationObject();
                    if (transform instanceof MacroPlugin) {
                        CMetadata md = ((MacroPlugin) transform).getPrototype();
                        final MdObjectStore objectStore = MdObjectFactory.createObjectStore();
                        final Prototype plugin = (Prototype) MdObjectFactory.createComplexMetadataObject(objectStore, md);
                        plugin.getProperties();
                        final TransformExporterDialog exdlg = new TransformExporterDialog(plugin);
                        exdlg.show();
                    }
                }
            } catch (MdException err) {
                MessageUtil.displayMetadataExceptionMessage(err, "Reading");
            }
        }
    }

    /**
     * Hidable, and always asks showImpactAnalysis for a top-level view. The Prototype's new store
     * goes along with it, and showImpactAnalysis disposes that store when it reuses a view that is
     * already open.
     */
    protected static class cImpactAction extends WsAbstractAction {
        private final WAdminTree_Process tree;

        public cImpactAction(final WAdminTree_Process wls) {
            super(bundle, "Tree.PopupMenu.Impact");
            this.tree = wls;
            setMenuSupportId("impactanalysis");
            setHidable(true);
        }

        public void actionPerformed(final ActionEvent e) {
            WsTreeNode node = tree.getSelectedNode();
            if (node != null && node instanceof ProcessLibTransformNode) {
                TransformInterface transform = ((ProcessLibTransformNode)node).getTransformationObject();
                if (transform instanceof MacroPlugin) {
                    CMetadata md = ((MacroPlugin)transform).getPrototype();
                    final MdObjectStore objectStore = MdObjectFactory.createObjectStore();
                    final Prototype plugin = (Prototype) MdObjectFactory.createComplexMetadataObject(objectStore, md);

                    tree.showImpactAnalysis(transform, plugin, true);
                }
            }
        }
    }

    /**
     * Example: one MacroPlugin node enables properties, impact, export and copy, while rename and
     * delete follow whether the workspace can edit its metadata. One non-transformation node
     * enables only paste, and only if the clipboard holds something to paste. A non-macro
     * transformation node, or any selection of two or more nodes, disables every one of these
     * actions.
     */
    protected void updateActions() {

        final WsTreeNode[] nodes = getSelectedNodes();
        boolean macroSelected = false;
        boolean folderSelected = false;
        boolean isMPEditable = false;


            if (nodes.length == 1 && nodes[0] instanceof ProcessLibTransformNode &&
                ((ProcessLibTransformNode)nodes[0]).getTransformationObject() instanceof MacroPlugin) {
                macroSelected = true;
                if (macroSelected) {
                    isMPEditable = Workspace.getWorkspace().isObjectEditable(
                            ((MacroPlugin)((ProcessLibTransformNode)nodes[0]).getTransformationObject()).getMetadata());
                }
            }
            if (nodes.length == 1 && !(nodes[0] instanceof ProcessLibTransformNode)) {
                folderSelected = true;
            }

            m_actProperties.setEnabled(macroSelected);
            m_actImpact.setEnabled(macroSelected);
            m_actExport.setEnabled(macroSelected);

            m_actCopy.setEnabled(macroSelected);
            m_actPaste.setEnabled(folderSelected && WsMetadataCopyUtil.isPasteAvailable(true));
            m_actRename.setEnabled(isMPEditable);
            m_actDelete.setEnabled(isMPEditable);

    }

    public void refresh() {
        TransformManager.getInstance().loadGeneratedTransformations();
    }

    /**
     * Copying is all or nothing: if any selected node is not a MacroPlugin transformation, the
     * method returns and the clipboard is left alone. mds[i] holds the prototype for nodes[i].
     */
    public void onCopy() {
        final WsTreeNode[] nodes = getSelectedNodes();

        final CMetadata[] mds = new CMetadata[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            final WsTreeNode node = nodes[i];
            if (node instanceof ProcessLibTransformNode) {
                final TransformInterface transform = ((ProcessLibTransformNode)node).getTransformationObject();
                if (transform instanceof MacroPlugin) {
                    final MacroPlugin plugin = (MacroPlugin)transform;
                    mds[i] =  plugin.getPrototype();
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        WsMetadataCopyUtil.copySelectedNodesToClipboard(mds);
    }

    /**
     * The node passes straight to getPathName, which for null walks nothing and returns an empty
     * path name.
     */
    public void onPaste() {
        WsTreeNode node = getSelectedNode();

        //get path name.
        if (node != null)
            WsMetadataCopyUtil.pasteObjectsFromClipboard(getPathName(node));
        else
            WsMetadataCopyUtil.pasteObjectsFromClipboard(getPathName(node));
    }

    /**
     * Builds a dotted folder path. It starts at a transformation's parent and climbs while nodes
     * are ProcessLibFolderNode. Example: a transformation in folder B inside folder A gives ".B",
     * then ".A.B", and dropping the leading dot gives "A.B". It stops at the first ancestor that
     * is not a folder.
     */
    private String getPathName(WsTreeNode node) {
        if (node instanceof ProcessLibTransformNode)
            node = (WsTreeNode) node.getParent();

        StringBuffer buf = new StringBuffer();
        while (node instanceof ProcessLibFolderNode) {
            String name = node.getName();
            buf.insert(0, name);
            buf.insert(0, '.');
            node = (WsTreeNode)node.getParent();
        }
        if (buf.length() > 0)
            buf.deleteCharAt(0);

        return buf.toString();
    }

    /**
     * The confirmation names all selected nodes, but the deletion acts on the transformation at
     * the first selection path. That transformation is removed from the manager, and then its
     * prototype metadata is deleted.
     */
    public void onDelete() {

        TreePath[] selArr = getSelectionPaths();
        if (selArr.length == 0)
            return;

        WsTreeNode[] nodes = getSelectedNodes();
        StringBuffer sb = new StringBuffer();

        // Example: selecting X, Y and Z builds "X, Y, " followed by the bundle's "and" text, a
        // space, and "Z". The loop leaves i at the last index.
        if(nodes.length == 1){
            sb.append(nodes[0].getName());
        }else{
            int i;
            for (i = 0; i < nodes.length - 1; i++) {
                sb.append(nodes[i].getName());
                sb.append(", "); //$NON-NLS$
            }
            sb.append(bundle.getString("Common.and.txt")); //$NON-NLS$
            sb.append(" ");
            sb.append(nodes[i].getName());
        }

        String confirm_str = bundle.messageString( "Process.ConfirmDelete.Text.txt", sb);
        int select = MessageUtil.displayMessage(
                confirm_str, bundle.getString("Common.ConfirmDelete.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        // Only Yes goes on to delete.
        if (select == JOptionPane.YES_OPTION) {

            ProcessLibTransformNode procNode = (ProcessLibTransformNode) selArr[0].getLastPathComponent();
            TransformInterface transform = procNode.getTransformationObject();
            TransformManager.getInstance().removeTransformation(transform);

            CMetadata md =  ((MacroPlugin) transform).getPrototype();

            try {
                // When the bundle returns null for this key, only the prototype object is deleted.
                // Otherwise the returned string is passed along to delete associated objects with
                // it. Failures are reported with the "Deleting" context.
                String removeAsso = bundle.getString("RemoveTemplate.PROTOTYPE.notrans.txt");
                if (removeAsso==null) {
                    MdObjectFactory.deleteMetadataObject(md);
                }
                else {
                    MdObjectFactory.deleteMetadataObjects(md, removeAsso);
                }
            } catch (MdException err) {
                MessageUtil.displayMetadataExceptionMessage(err, "Deleting");
            }
        }
    }

    /**
     * The wait cursor is set before the lookup and reset in finally, so it clears even if building
     * the view throws.
     */
    public void showImpactAnalysis(TransformInterface transform, Prototype prototype, boolean toplevel) {
        //show wait cursor
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            ImpactAnalysisOMAView impactAnalysisView = findImpactAnalysisView(prototype, toplevel);
            // An impact view already open for this prototype is brought back instead of a second
            // one being made. The freshly built prototype's store is disposed, since nothing else
            // uses it.
            if (impactAnalysisView != null) {
                final MdObjectStore oStore = prototype.getObjectStore();
                oStore.dispose();
                WsViewFactory.showExistingView(impactAnalysisView);
                return;
            }
            // With no existing view, a new impact view is attached to a new splittable property
            // frame for the prototype.
            WsViewFactory.attachViewToFrame(
                    prototype,
                    new ImpactAnalysisOMAView(transform, prototype, toplevel),
                    new WASplittablePropertyFrame(prototype, "")); //$NON-NLS$
        } finally {
            //clear cursor
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Returns the first entry in the prototype's view list whose class is exactly
     * ImpactAnalysisOMAView, so subclasses do not count. Returns null when there is none.
     */
    private ImpactAnalysisOMAView findImpactAnalysisView(Prototype plugin, boolean toplevel) {
        List vlist = plugin.getViewList();
        for (int i = 0, len = vlist.size(); i < len; ++i) {
            Object o = vlist.get(i);

            if (o.getClass().equals(
                    ImpactAnalysisOMAView.class)) {
                return (ImpactAnalysisOMAView) vlist.get(i);
            }
        }
        return null;
    }

    protected TreeSelectionListener createSelectionListener() {
        return new cProcessSelectionListener(this);
    }

    /**
     * valueChanged is overridden and does not call super, so each selection change does nothing
     * here but call updateActions.
     */
    protected static class cProcessSelectionListener extends cSelectListener {
        private final WAdminTree_Process tree;

        protected cProcessSelectionListener(WAdminTree_Process tree) {
            super(tree);
            this.tree = tree;
        }

        public void valueChanged(TreeSelectionEvent e) {
            tree.updateActions();
        }
    }
}
