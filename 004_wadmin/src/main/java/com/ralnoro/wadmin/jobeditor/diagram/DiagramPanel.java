package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramNodeFactory;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The diagram of a job of the newer job model. It shows a node for each step, in the order the
 * steps run (control links join them while the control order is shown), and a node for each data
 * object the steps read or write, joined to them by data links. The nodes come from the adapters
 * {@link DiagramNodeAdapterFactory} makes; the diagram is rebuilt from the job model whenever the
 * model changes, keeping where the user put each node. Where the nodes are and the sticky notes
 * are kept per job in the user's application defaults when the job is saved.
 */
public class DiagramPanel extends WsPFDPanel {

    private static final WAdminResource bundle = WAdminResource.getBundle(DiagramPanel.class);

    private static final String STICKY_NOTE_COLOR_KEY = "DiagramPanel.StickyNoteColor";
    private static final String LAYOUT_KEY = "DiagramPanel.Layout.";
    private static final String NOTES_KEY = "DiagramPanel.Notes.";

    private DesignTimeJobModel m_mdlJob;
    private final IModelListener m_lsnrModel = new ModelListener();
    private boolean m_bRebuildPending;
    private boolean m_bLayoutRestored;
    private boolean m_bCollapsed;
    private boolean m_bControlOrderVisible = true;
    private RunModel m_mdlRun;
    private ValidateModel m_mdlValidate;
    private ConnectionsDialog m_dlgConnections;

    /** Object id -> where its node is, kept across rebuilds. */
    private final Map m_mapLocations = new HashMap();

    /**
     * @param model the diagram's model
     */
    public DiagramPanel(DiagramModel model) {
        super(model);
        setToolTipText("");
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropHandler(), true);
    }

    /**
     * Get the colour style the user last gave a sticky note; new notes take it.
     *
     * @return "NoteStyleYellow", "NoteStyleBlue" or "NoteStylePink"
     */
    public static String getUserPreferenceForStickyNoteColor() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(STICKY_NOTE_COLOR_KEY, "NoteStyleYellow");
    }

    /** @return the diagram's model */
    public DiagramModel getDiagramModel() {
        return (DiagramModel) getModel();
    }

    /**
     * Show a job: the diagram follows the job model from now on.
     *
     * @param mdlJob the job model
     */
    public void setJobModel(DesignTimeJobModel mdlJob) {
        if (m_mdlJob != null)
            m_mdlJob.removeModelListener(m_lsnrModel);
        m_mdlJob = mdlJob;
        m_bLayoutRestored = false;
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++)
            if (aPrimitives[i] instanceof IDiagramStickyNote)
                getDiagramModel().removePrimitive(aPrimitives[i]);
        if (m_mdlJob != null)
            m_mdlJob.addModelListener(m_lsnrModel);
        rebuild();
    }

    /** @return the job model the diagram shows */
    public DesignTimeJobModel getJobModel() {
        return m_mdlJob;
    }

    // ------------------------------------------------------------------ building

    /**
     * Build the nodes and links again from the job model. Nodes keep where they were; when most
     * nodes are new (the first time a job is shown and nothing was saved) the diagram is laid out.
     */
    public void rebuild() {
        m_bRebuildPending = false;
        DiagramModel mdl = getDiagramModel();
        IJob job = (m_mdlJob == null) ? null : m_mdlJob.getJob();

        if (job != null && !m_bLayoutRestored) {
            m_bLayoutRestored = true;
            restoreLayout(job.getID());
        }
        rememberLocations();

        // the nodes are made anew: keep which objects were selected and select their new nodes
        List lSelectedObjects = new ArrayList();
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        for (int i = 0; i < aSelected.length; i++)
            if (aSelected[i] instanceof IDiagramNode)
                lSelectedObjects.add(((IDiagramNode) aSelected[i]).getObject());
        boolean bHadSelection = aSelected.length > 0;
        if (bHadSelection)
            clearSelections();

        mdl.disableChangeUpdate();
        int nNodes = 0;
        int nPlaced = 0;
        try {
            PFDPrimitive[] aPrimitives = mdl.getPrimitives();
            for (int i = 0; i < aPrimitives.length; i++)
                if (aPrimitives[i] instanceof IDiagramNode)
                    mdl.removeNode((PFDNode) aPrimitives[i]);

            if (job == null)
                return;

            String sFlow = mdl.getFlowDirection();
            Map mapDataNodes = new HashMap();
            ITransform[] aTransforms = job.getTransforms();
            PFDNode nodePrevious = null;
            for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
                ITransform transform = aTransforms[iTransform];
                PFDNode nodeTransform = createNode(transform);

                if (transform instanceof IDataTransform) {
                    IDataTransform xfm = (IDataTransform) transform;
                    IDataObject[] aSources = xfm.getDataSources();
                    for (int i = 0; i < aSources.length; i++)
                        mdl.addPrimitive(0, new DataLink(dataNode(aSources[i], mapDataNodes), nodeTransform, sFlow));
                    IDataObject[] aTargets = xfm.getDataTargets();
                    for (int i = 0; i < aTargets.length; i++)
                        mdl.addPrimitive(0, new DataLink(nodeTransform, dataNode(aTargets[i], mapDataNodes), sFlow));
                }
                if (m_bControlOrderVisible && nodePrevious != null)
                    mdl.addPrimitive(0, new ControlLink(nodePrevious, nodeTransform, sFlow));
                nodePrevious = nodeTransform;
            }
            List lShown = new ArrayList(Arrays.asList(aTransforms));
            lShown.addAll(mapDataNodes.keySet());
            nNodes = lShown.size();
            for (int i = 0; i < nNodes; i++)
                if (m_mapLocations.containsKey(((IObject) lShown.get(i)).getID()))
                    nPlaced++;
            updateWorkTableVisibility();
        } finally {
            mdl.enableChangeUpdate();
        }

        if (nNodes > 0 && nPlaced * 2 < nNodes)
            updateLayout();
        else
            buildRenderables();

        for (int i = 0; i < lSelectedObjects.size(); i++) {
            IDiagramNode[] aNodes = findNodes((IObject) lSelectedObjects.get(i));
            for (int j = 0; j < aNodes.length; j++)
                selectPrimitive((PFDPrimitive) aNodes[j], true);
        }
    }

    /** A node for the object, where it was before or right of the diagram. */
    private PFDNode createNode(IObject obj) {
        IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(obj);
        Point location = (Point) m_mapLocations.get(obj.getID());
        if (location == null) {
            java.awt.Rectangle bounds = getDiagramModel().getBounds();
            location = (bounds == null) ? new Point(40, 40) : new Point(bounds.x + bounds.width + 60, bounds.y);
        }
        PFDNode node = DiagramNodeFactory.getInstance().createNode(adapter, location);
        if (node instanceof IDataTransformNode) {
            ((IDataTransformNode) node).setCollapsed(m_bCollapsed);
            ((IDataTransformNode) node).setMode(m_mdlRun != null ? IDataTransformNode.MODE_RUN : IDataTransformNode.MODE_DESIGN);
        }
        getDiagramModel().addNode(node);
        return node;
    }

    /** The node of a data object: the one made for it in this rebuild, or a new one. */
    private PFDNode dataNode(IDataObject obj, Map mapDataNodes) {
        PFDNode node = (PFDNode) mapDataNodes.get(obj);
        if (node == null) {
            node = createNode(obj);
            mapDataNodes.put(obj, node);
        }
        return node;
    }

    /** Hide the work tables a collapsed step writes, and their links. */
    private void updateWorkTableVisibility() {
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++) {
            if (!(aPrimitives[i] instanceof IDiagramNode) || !(((IDiagramNode) aPrimitives[i]).getObject() instanceof IWorkTable))
                continue;
            PFDNode nodeTable = (PFDNode) aPrimitives[i];
            boolean bVisible = true;
            List lLinks = nodeTable.getLinks();
            for (int j = 0; j < lLinks.size(); j++) {
                PFDNode nodeFrom = ((PFDLink) lLinks.get(j)).getFromNode();
                if (nodeFrom != nodeTable && nodeFrom instanceof IDataTransformNode && ((IDataTransformNode) nodeFrom).isCollapsed())
                    bVisible = false;
            }
            nodeTable.setVisible(bVisible);
            for (int j = 0; j < lLinks.size(); j++)
                ((PFDLink) lLinks.get(j)).setVisible(bVisible);
        }
    }

    private void rememberLocations() {
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++)
            if (aPrimitives[i] instanceof IDiagramNode)
                m_mapLocations.put(((IDiagramNode) aPrimitives[i]).getObject().getID(), aPrimitives[i].getLocation());
    }

    /** Rebuild once the model has finished changing. */
    private void scheduleRebuild() {
        if (m_bRebuildPending)
            return;
        m_bRebuildPending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (m_bRebuildPending)
                    rebuild();
            }
        });
    }

    // ------------------------------------------------------------------ state

    /** @param mdlRun the run the diagram shows; its step nodes then show the run */
    public void setRunModel(RunModel mdlRun) {
        m_mdlRun = mdlRun;
        setModeOnTransformNodes(mdlRun != null ? IDataTransformNode.MODE_RUN : IDataTransformNode.MODE_DESIGN);
    }

    /** @return the run the diagram shows, or null */
    public RunModel getRunModel() {
        return m_mdlRun;
    }

    /** @param mdlValidate the validation the diagram shows; the step nodes take their status again */
    public void setValidateModel(ValidateModel mdlValidate) {
        m_mdlValidate = mdlValidate;
        refreshNodes();
    }

    /** @return the validation the diagram shows, or null */
    public ValidateModel getValidateModel() {
        return m_mdlValidate;
    }

    /**
     * Set what the step nodes show beside their icons.
     *
     * @param eMode IDataTransformNode.MODE_DESIGN or MODE_RUN
     */
    public void setModeOnTransformNodes(int eMode) {
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++)
            if (aPrimitives[i] instanceof IDataTransformNode)
                ((IDataTransformNode) aPrimitives[i]).setMode(eMode);
        repaint();
    }

    /** @param bCollapsed true to hide the work tables the steps write */
    public void setCollapse(boolean bCollapsed) {
        m_bCollapsed = bCollapsed;
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++)
            if (aPrimitives[i] instanceof IDataTransformNode)
                ((IDataTransformNode) aPrimitives[i]).setCollapsed(bCollapsed);
        updateWorkTableVisibility();
        repaint();
    }

    /** @return true if the work tables the steps write are hidden */
    public boolean isCollapsed() {
        return m_bCollapsed;
    }

    /** @param bVisible true to show the order the steps run in */
    public void setControlOrderVisible(boolean bVisible) {
        m_bControlOrderVisible = bVisible;
        rebuild();
    }

    /** @return true if the order the steps run in is shown */
    public boolean isControlOrderVisible() {
        return m_bControlOrderVisible;
    }

    private void refreshNodes() {
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++)
            if (aPrimitives[i] instanceof IDiagramNode)
                ((IDiagramNode) aPrimitives[i]).refresh();
        repaint();
    }

    // ------------------------------------------------------------------ selection

    /**
     * Select the nodes that show the object.
     *
     * @param obj an object of the job
     */
    public void selectNodes(IObject obj) {
        clearSelections();
        IDiagramNode[] aNodes = findNodes(obj);
        for (int i = 0; i < aNodes.length; i++)
            selectPrimitive((PFDPrimitive) aNodes[i], true);
    }

    /**
     * @param obj an object of the job
     * @return the nodes that show it
     */
    public IDiagramNode[] findNodes(IObject obj) {
        return getDiagramModel().getNodes(obj);
    }

    // ------------------------------------------------------------------ editing

    /**
     * Delete what is selected: a step leaves the job, a data object stops being read and written
     * by the steps, a data link removes that source or target, a sticky note goes away. Control
     * links show the step order and are not deleted.
     */
    public void delete() {
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        if (aSelected.length == 0 || m_mdlJob == null)
            return;
        IJob job = m_mdlJob.getJob();
        m_mdlJob.startCompoundUndoable();
        try {
            for (int i = 0; i < aSelected.length; i++) {
                PFDPrimitive prim = aSelected[i];
                if (prim instanceof IDiagramStickyNote) {
                    getDiagramModel().removePrimitive(prim);
                } else if (prim instanceof DataLink) {
                    disconnect((PFDLink) prim);
                } else if (prim instanceof IDiagramNode) {
                    IObject obj = ((IDiagramNode) prim).getObject();
                    if (obj instanceof ITransform) {
                        job.removeTransform((ITransform) obj);
                    } else {
                        List lLinks = ((PFDNode) prim).getLinks();
                        for (int j = 0; j < lLinks.size(); j++)
                            if (!(lLinks.get(j) instanceof IControlLink))
                                disconnect((PFDLink) lLinks.get(j));
                    }
                }
            }
        } finally {
            m_mdlJob.endCompoundUndoable();
        }
        clearSelections();
        rebuild();
    }

    /** Remove in the model what a data link shows. */
    private void disconnect(PFDLink link) {
        PFDNode nodeFrom = link.getFromNode();
        PFDNode nodeTo = link.getToNode();
        if (!(nodeFrom instanceof IDiagramNode) || !(nodeTo instanceof IDiagramNode))
            return;
        IObject objFrom = ((IDiagramNode) nodeFrom).getObject();
        IObject objTo = ((IDiagramNode) nodeTo).getObject();
        if (objTo instanceof IDataTransform)
            ((IDiagramNode) nodeTo).getAdapter().disconnectFromInput(objFrom, 1);
        else if (objFrom instanceof IDataTransform)
            ((IDiagramNode) nodeFrom).getAdapter().disconnectFromOutput(objTo, 1);
    }

    /**
     * Stick a note on the diagram.
     *
     * @param note the note
     * @param location where it goes, in model coordinates
     */
    public void addStickyNote(IDiagramStickyNote note, Point location) {
        PFDPrimitive prim = (PFDPrimitive) note;
        prim.setLocation(location);
        getDiagramModel().addPrimitive(prim);
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(STICKY_NOTE_COLOR_KEY, note.getNoteStyleContext());
        clearSelections();
        selectPrimitive(prim, false);
    }

    /** Open the selected sticky notes and let the user write the text of each. */
    public void openStickyNote() {
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        for (int i = 0; i < aSelected.length; i++) {
            if (!(aSelected[i] instanceof IDiagramStickyNote))
                continue;
            IDiagramStickyNote note = (IDiagramStickyNote) aSelected[i];
            note.expand();
            JTextArea txt = new JTextArea(note.getText(), 6, 30);
            txt.setLineWrap(true);
            txt.setWrapStyleWord(true);
            int eAnswer = JOptionPane.showConfirmDialog(this, new JScrollPane(txt),
                bundle.getString("DiagramPanel.StickyNote.Title.txt"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
            if (eAnswer == JOptionPane.OK_OPTION)
                note.setText(txt.getText());
        }
        repaint();
    }

    /** Close the selected sticky notes to their icons. */
    public void closeStickyNote() {
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        for (int i = 0; i < aSelected.length; i++)
            if (aSelected[i] instanceof IDiagramStickyNote)
                ((IDiagramStickyNote) aSelected[i]).collapse();
        repaint();
    }

    /**
     * Replace the one selected table with a table the user picks in the repository: every step
     * that read or wrote the old table reads or writes the new one instead.
     */
    public void replaceTable() {
        IDataObject oldTable = getSelectedDataObject();
        if (oldTable == null)
            return;
        ObjectsSelectorPanel pnl = new ObjectsSelectorPanel("Table", bundle.getString("DiagramPanel.ReplaceTable.Description.txt"));
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
            bundle.getString("DiagramPanel.ReplaceTable.Title.txt"), true, pnl);
        dlg.setResizable(true);
        dlg.show();
        if (dlg.getReturnValue() != WAStandardDialog.OK)
            return;
        SimpleObject[] aChosen = pnl.getSelectedObjects();
        if (aChosen.length == 0)
            return;
        OMRAdapter omr = new OMRAdapter(m_mdlJob, Workspace.getMdFactory(), "DiagramPanel:replaceTable");
        try {
            Root mdo = omr.acquireOMRObjectByID(aChosen[0].getID(), aChosen[0].getMetadataType());
            IPersistableObject newTable = omr.acquireObject(mdo);
            if (newTable instanceof IDataObject)
                replaceDataObject(oldTable, (IDataObject) newTable);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } finally {
            omr.dispose();
        }
    }

    /**
     * Register the one selected work table as a table of the repository: a new table with the
     * work table's columns, under the name the user gives, takes the work table's place in the
     * steps; it is written to the repository with the job.
     */
    public void registerTable() {
        IDataObject obj = getSelectedDataObject();
        if (!(obj instanceof IWorkTable))
            return;
        String sName = JOptionPane.showInputDialog(this, bundle.getString("DiagramPanel.RegisterTable.Name.txt"), obj.getName());
        if (sName == null || sName.trim().length() == 0)
            return;
        IDataObject table = m_mdlJob.getObjectFactory().createPhysicalTableFrom((IWorkTable) obj, sName.trim());
        replaceDataObject(obj, table);
    }

    /** Every step that reads or writes the old object reads or writes the new one instead. */
    private void replaceDataObject(IDataObject oldObject, IDataObject newObject) {
        m_mdlJob.startCompoundUndoable();
        try {
            ITransform[] aTransforms = m_mdlJob.getJob().getTransforms();
            for (int i = 0; i < aTransforms.length; i++) {
                if (!(aTransforms[i] instanceof IDataTransform))
                    continue;
                IDataTransform xfm = (IDataTransform) aTransforms[i];
                int iSource = xfm.getDataSourceList().indexOf(oldObject);
                if (iSource >= 0) {
                    xfm.removeDataSource(oldObject);
                    xfm.addDataSource(iSource, newObject);
                }
                if (xfm.containsInDataTargets(oldObject)) {
                    xfm.removeDataTarget(oldObject);
                    xfm.addDataTarget(newObject);
                }
            }
            Point location = (Point) m_mapLocations.get(oldObject.getID());
            if (location != null)
                m_mapLocations.put(newObject.getID(), location);
        } finally {
            m_mdlJob.endCompoundUndoable();
        }
        rebuild();
    }

    /** The data object of the one selected node, or null. */
    private IDataObject getSelectedDataObject() {
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        if (aSelected.length != 1 || !(aSelected[0] instanceof IDiagramNode))
            return null;
        IObject obj = ((IDiagramNode) aSelected[0]).getObject();
        return (obj instanceof IDataObject) ? (IDataObject) obj : null;
    }

    // ------------------------------------------------------------------ connections

    /** @return the dialog that lists and edits the inputs and outputs of the selected object */
    public ConnectionsDialog getConnectionsDialog() {
        if (m_dlgConnections == null)
            m_dlgConnections = new ConnectionsDialog(this);
        return m_dlgConnections;
    }

    /** Show the connections of the one selected object. */
    public void showConnectionsDialog() {
        PFDPrimitive[] aSelected = getSelectedPrimitives();
        if (aSelected.length != 1 || !(aSelected[0] instanceof IDiagramNode))
            return;
        getConnectionsDialog().showFor((IDiagramNode) aSelected[0]);
    }

    /**
     * Link two objects of the job through a node's adapter, telling the user why when the adapter
     * refuses.
     *
     * @param adapter the adapter of the node the link ends or starts at
     * @param obj the object at the other end
     * @param bInput true to make obj an input of the adapter's object, false an output
     * @return true if the link was made
     */
    boolean connect(IDiagramNodeAdapter adapter, IObject obj, boolean bInput) {
        boolean bValid = bInput ? adapter.isValidConnectToInput(obj, 1) : adapter.isValidConnectToOutput(obj, 1);
        if (!bValid) {
            String sMessage;
            if (adapter instanceof ISourceInvalidMessage)
                sMessage = bInput ? ((ISourceInvalidMessage) adapter).getInvalidConnectInputMessage(obj, 1)
                                  : ((ISourceInvalidMessage) adapter).getInvalidConnectOutputMessage(obj, 1);
            else
                sMessage = bundle.formatString("DiagramPanel.InvalidConnection.fmt", obj.getName(), adapter.getName());
            MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return bInput ? adapter.connectToInput(obj, 1) : adapter.connectToOutput(obj, 1);
    }

    // ------------------------------------------------------------------ saving

    /**
     * Keep where the nodes are and the sticky notes of the job in the user's application defaults.
     */
    public void save() {
        if (m_mdlJob == null || m_mdlJob.getJob() == null)
            return;
        rememberLocations();
        String sJobID = m_mdlJob.getJob().getID();
        StringBuffer sbLayout = new StringBuffer();
        StringBuffer sbNotes = new StringBuffer();
        PFDPrimitive[] aPrimitives = getDiagramModel().getPrimitives();
        for (int i = 0; i < aPrimitives.length; i++) {
            if (aPrimitives[i] instanceof IDiagramNode) {
                Point p = aPrimitives[i].getLocation();
                sbLayout.append(((IDiagramNode) aPrimitives[i]).getObject().getID())
                        .append('=').append(p.x).append(',').append(p.y).append(';');
            } else if (aPrimitives[i] instanceof IDiagramStickyNote) {
                IDiagramStickyNote note = (IDiagramStickyNote) aPrimitives[i];
                Point p = aPrimitives[i].getLocation();
                sbNotes.append(p.x).append(',').append(p.y).append(',').append(note.getNoteStyleContext())
                       .append(',').append(note.isCollapsed()).append(',').append(escape(note.getText())).append(';');
            }
        }
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        defaults.setPropertyString(LAYOUT_KEY + sJobID, sbLayout.toString());
        defaults.setPropertyString(NOTES_KEY + sJobID, sbNotes.toString());
        defaults.save();
    }

    /** Read where the job's nodes were and its sticky notes. */
    private void restoreLayout(String sJobID) {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        String sLayout = defaults.getPropertyString(LAYOUT_KEY + sJobID, "");
        String[] aEntries = sLayout.split(";");
        for (int i = 0; i < aEntries.length; i++) {
            int iEquals = aEntries[i].lastIndexOf('=');
            if (iEquals <= 0)
                continue;
            String[] aXY = aEntries[i].substring(iEquals + 1).split(",");
            if (aXY.length == 2)
                m_mapLocations.put(aEntries[i].substring(0, iEquals),
                    new Point(Integer.parseInt(aXY[0]), Integer.parseInt(aXY[1])));
        }
        String sNotes = defaults.getPropertyString(NOTES_KEY + sJobID, "");
        String[] aNotes = sNotes.split(";");
        for (int i = 0; i < aNotes.length; i++) {
            String[] aFields = aNotes[i].split(",", 5);
            if (aFields.length < 5)
                continue;
            StickyNoteNode note = new StickyNoteNode(
                new Point(Integer.parseInt(aFields[0]), Integer.parseInt(aFields[1])), unescape(aFields[4]));
            note.setNoteStyleContext(aFields[2]);
            if (!Boolean.valueOf(aFields[3]).booleanValue())
                note.expand();
            getDiagramModel().addPrimitive(note);
        }
    }

    private static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' || c == ';' || c == ',' || c == '\n' || c == '\r')
                sb.append('%').append(Integer.toHexString(0x100 | c).substring(1));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 3 <= s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ tool tips

    /** The tool tip of the node or note under the mouse. */
    public String getToolTipText(MouseEvent ev) {
        PFDPrimitive prim = pickPrimitive(ev.getX(), ev.getY());
        if (prim instanceof DataTransformNode)
            return ((DataTransformNode) prim).getToolTipText();
        if (prim instanceof IDiagramNode)
            return ((IDiagramNode) prim).getAdapter().getName();
        if (prim instanceof IDiagramStickyNote)
            return ((IDiagramStickyNote) prim).getText();
        return null;
    }

    // ------------------------------------------------------------------ listeners

    /** Rebuilds the diagram after the job model changed. */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            scheduleRebuild();
        }
    }

    /**
     * Takes repository objects dropped from the trees: a data object dropped on a step becomes one
     * of the step's sources.
     */
    private class DropHandler extends DropTargetAdapter {
        public void drop(DropTargetDropEvent ev) {
            List lObjects = getDroppedObjects(ev.getCurrentDataFlavors());
            Point pt = viewToModel(ev.getLocation().x, ev.getLocation().y);
            PFDPrimitive prim = getDiagramModel() == null ? null : pickPrimitive(ev.getLocation().x, ev.getLocation().y);
            if (lObjects == null || m_mdlJob == null || !(prim instanceof IDiagramNode)
                || !(((IDiagramNode) prim).getObject() instanceof IDataTransform)) {
                ev.rejectDrop();
                Workspace.getWorkspace().setStatusText(bundle.getString("DiagramPanel.DropOnStep.txt"));
                return;
            }
            ev.acceptDrop(DnDConstants.ACTION_COPY);
            IDiagramNodeAdapter adapter = ((IDiagramNode) prim).getAdapter();
            OMRAdapter omr = new OMRAdapter(m_mdlJob, Workspace.getMdFactory(), "DiagramPanel:drop");
            m_mdlJob.startCompoundUndoable();
            try {
                for (int i = 0; i < lObjects.size(); i++) {
                    if (!(lObjects.get(i) instanceof Root))
                        continue;
                    IPersistableObject obj = omr.acquireObject((Root) lObjects.get(i));
                    if (obj instanceof IDataObject && connect(adapter, obj, true))
                        m_mapLocations.put(obj.getID(), new Point(pt.x - 100, pt.y));
                }
                ev.dropComplete(true);
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                ev.dropComplete(false);
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
                ev.dropComplete(false);
            } finally {
                m_mdlJob.endCompoundUndoable();
                omr.dispose();
            }
        }

        private List getDroppedObjects(DataFlavor[] aFlavors) {
            for (int i = 0; i < aFlavors.length; i++)
                if ((Object) aFlavors[i] instanceof DNDObject.DNDObjectFlavor)
                    return new ArrayList(((DNDObject.DNDObjectFlavor) (Object) aFlavors[i]).getData().getObjects());
            return null;
        }
    }
}
