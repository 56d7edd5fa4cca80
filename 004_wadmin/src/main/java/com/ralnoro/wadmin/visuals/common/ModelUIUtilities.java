package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUndoManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Helpers of the property views of the job model's objects.
 */
public class ModelUIUtilities {

    private static final WAdminResource bundle = WAdminResource.getBundle(ModelUIUtilities.class);

    private ModelUIUtilities() {
    }

    /**
     * Show an object's properties in a modal dialog of tabs. The edits of all tabs go into the
     * object's model as one undoable change when the user presses OK, and are undone on Cancel.
     *
     * @param obj the object
     * @param aTabs the tabs
     * @return true if the user pressed OK
     */
    public static boolean showPropertiesDialog(IObject obj, WAPropertyTab[] aTabs) {
        WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(),
            bundle.formatString("ModelUIUtilities.Properties.Title.fmt", obj.getName()), true);
        for (int i = 0; i < aTabs.length; i++)
            if (aTabs[i] != null)
                dlg.addTab(aTabs[i].getName(), aTabs[i]);
        dlg.setResizable(true);
        return showInCompoundUndoable(obj.getModel(), dlg);
    }

    /**
     * Show one tab of an object in a modal dialog. The tab's edits go into the object's model as
     * one undoable change when the user presses OK, and are undone on Cancel.
     *
     * @param obj the object
     * @param sTitle the dialog's title
     * @param tab the tab
     * @return true if the user pressed OK
     */
    public static boolean showDialog(IObject obj, String sTitle, WAPropertyTab tab) {
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, tab);
        dlg.setResizable(true);
        if (tab.getHelpTopic() != null) {
            dlg.setHelpProduct(tab.getHelpProduct());
            dlg.setHelpTopic(tab.getHelpTopic());
        }
        return showInCompoundUndoable(obj == null ? null : obj.getModel(), dlg);
    }

    /**
     * The dialog's edits are recorded in a history of their own: on OK it goes into the model's
     * history as one edit, on Cancel it is undone, so the model is left as it was.
     */
    private static boolean showInCompoundUndoable(IModel model, WAStandardDialog dlg) {
        UndoManager history = (model == null) ? null : model.getUndoManager();
        WsUndoManager edits = new WsUndoManager();
        edits.setLimit(-1);
        if (history != null)
            model.setUndoManager(edits);
        try {
            dlg.show();
        } finally {
            if (history != null)
                model.setUndoManager(history);
        }
        edits.end();
        if (dlg.getReturnValue() == WAStandardDialog.CANCEL)
            edits.undo();
        else if (edits.isSignificant())
            history.addEdit(edits);
        return dlg.getReturnValue() == WAStandardDialog.OK;
    }

    /**
     * The Hadoop servers of the repository, as objects of the model.
     *
     * @param model the model the servers are read into
     * @return the servers
     * @throws ServiceException when the repository cannot be reached
     * @throws MdException when the repository cannot be read
     * @throws RemoteException when the repository cannot be reached
     */
    public static List<IHadoopServer> getHadoopServers(IModel model)
        throws ServiceException, MdException, RemoteException {
        List<IHadoopServer> lServers = new ArrayList<IHadoopServer>();
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "ModelUIUtilities:getHadoopServers");
        try {
            List lComponents = omr.getOMRObjectsOfType("ServerComponent");
            for (int i = 0; i < lComponents.size(); i++) {
                IPersistableObject server = omr.acquireObjectUsingTemplate((Root) lComponents.get(i));
                if (server instanceof IHadoopServer)
                    lServers.add((IHadoopServer) server);
            }
        } finally {
            omr.dispose();
        }
        return lServers;
    }

    /**
     * A mark in a model's undo history: the changes before it were written to the repository
     * directly, so they cannot be undone.
     */
    public static class UnableToUndoUndoable extends AbstractUndoableEdit {

        private final IModel m_model;

        /**
         * @param model the model whose history is marked
         */
        public UnableToUndoUndoable(IModel model) {
            m_model = model;
        }

        /** Nothing before the mark can be undone. */
        public boolean canUndo() {
            return false;
        }

        /** The mark itself changes nothing to redo. */
        public boolean canRedo() {
            return false;
        }

        public String getPresentationName() {
            return bundle.getString("ModelUIUtilities.UnableToUndo.txt");
        }

        public String toString() {
            return getPresentationName() + " " + m_model;
        }
    }
}
