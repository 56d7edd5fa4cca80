/*
 * Tree node for a job that supplies its popup actions, opens the job in the process-flow editor
 * view and guards deletion of jobs whose first transformation targets a Cube. Each menu action is
 * a small nested class that holds the node and calls back into its on* methods, and
 * updateWorkspaceUIComponents toggles them together. Opening the editor goes through
 * showProcessView, which first checks the job's transformation steps for old plugin versions and,
 * for an editable job, may upgrade them or cancel the open. Lookups such as updateIcon and
 * isCubeJob build a short-lived MdObjectStore and dispose it on their exit paths, while the store
 * behind a newly created editor view is left open for that view.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class JobTreeNode extends WsDataTreeNode
{
    /**
     * Shared by the node and its nested actions; getPopupMenu has a parameter of the same name, so
     * code there that needs this field names it as JobTreeNode.bundle.
     */
    private static WAdminResource bundle = new WAdminResource(JobTreeNode.class);
    /**
     * The three actions below are built in the constructor through the create*Action factory
     * methods, so a subclass can replace them.
     */
    protected WsAbstractAction m_actSubmitJob;
    protected WsAbstractAction m_actViewJob;
    protected WsAbstractAction m_actViewSource;
    // Deploy for scheduling (WADeploymentDialog) and as a stored process (WADeployToStoredProcessDialog),
    // on the job's popup and, while the job is selected, on the Tools menu.
    protected WsAbstractAction m_actDeploy = new cDeployAction(this, "Tree.PopupMenu.Deploy", "deploy");
    /**
     * Same action class as m_actDeploy; only the menu id passed here makes actionPerformed open
     * the stored-process dialog.
     */
    protected WsAbstractAction m_actDeployStoredProcess = new cDeployAction(this, "Tree.PopupMenu.DeployStoredProcess", "deploystoredprocess");
    /**
     * Because the create*Action methods are called here, an override in a subclass runs before
     * that subclass's own field initializers. updateIcon leaves the inherited icon in place for
     * objects from a project repository.
     */
    public JobTreeNode(CMetadata oMetadata)
    {
        super(oMetadata);
        m_actSubmitJob = createSubmitJobAction();
        m_actViewJob = createViewJobAction();
        m_actViewSource = createViewSourceAction();
        updateIcon(oMetadata);
    }

    public JPopupMenu getPopupMenu(WAdminResource bundle)
    {
        JPopupMenu popup = super.getPopupMenu(bundle);
        // Submit is enabled only while the job has no running request; a null status counts as not
        // running, and the comparison with JOBRUNNING ignores case.
        if(isJobRunning())
            m_actSubmitJob.setEnabled(false);
        else
            m_actSubmitJob.setEnabled(true);
        popup.add(m_actViewJob);
        // Opens the job in the job editor.
        popup.add(new javax.swing.AbstractAction(JobTreeNode.bundle.getString("JobTreeNode.OpenJobEditor.txt")) {
            // Reads the FQID when clicked, so the editor opens whatever metadata the node holds at
            // that moment.
            public void actionPerformed(ActionEvent e) { com.ralnoro.wadmin.app.AppViewFactory.getInstance().showJobEditor(m_oMetadata.getFQID()); }
        });
        popup.add(m_actViewSource);
        popup.addSeparator();
        popup.add(m_actSubmitJob);
        popup.add(m_actDeploy);
        popup.add(m_actDeployStoredProcess);
        return popup;
    }

    public boolean isJobRunning()
    {
        WsJobSubmissionManager manager = WsJobSubmissionManager.getInstance();
        String szMetadataId = m_oMetadata.getFQID();
        String strJobStatus = manager.getWsServerRequestStatus(szMetadataId);
        if(strJobStatus != null && strJobStatus.equalsIgnoreCase(WsServerRequest.JOBRUNNING))
            return true;
        return false;
    }

    public void updateWorkspaceUIComponents(boolean bEnableNode)
    {
        super.updateWorkspaceUIComponents(bEnableNode);
        // All five actions follow the node's enabled state together; an action added to the popup
        // must also be added here or it stays active when the node is disabled.
        m_actSubmitJob.setActive(bEnableNode);
        m_actViewJob.setActive(bEnableNode);
        m_actViewSource.setActive(bEnableNode);
        m_actDeploy.setActive(bEnableNode);
        m_actDeployStoredProcess.setActive(bEnableNode);
    }

    /**
     * Delegates to onViewJob, so the default action opens or focuses the editor without showing
     * the source tab or submitting.
     */
    public void doDefaultAction()
    {
        onViewJob();
    }

    /**
     * Opens or focuses the editor first and submits through its editor tab; when showProcessView
     * returns null because the user declined the plugin upgrade, nothing is submitted.
     */
    public void onSubmitJob()
    {
        WsEditorOMAView pfdEditor = showProcessView();
        if(pfdEditor != null)
            pfdEditor.getEditorTab().submitCode();
    }

    public void onViewJob()
    {
        showProcessView();
    }

    /**
     * Like onSubmitJob, does nothing further when the editor was not opened.
     */
    public void onViewSource()
    {
        WsEditorOMAView pfdEditor = showProcessView();
        if(pfdEditor != null)
            pfdEditor.showEditorTab();
    }

    /**
     * Returns null only when an editable job has outdated plugin steps and the user answers No; on
     * MdException a message is shown and the editor still opens.
     */
    protected WsEditorOMAView showProcessView()
    {
        if(Workspace.getWorkspace().isObjectEditable(m_oMetadata))
        {
            // This store exists only to read the job's transformation steps and is disposed on
            // every path out of the check.
            MdObjectStore os = MdObjectFactory.createObjectStore(null, "JobTreeNode: updateJobTransformationSteps");
            Job jb = (Job)MdObjectFactory.createComplexMetadataObject(os, m_oMetadata);
            try
            {
                List lst = MacroPluginUtilities.getOldTransformationStepVersions(jb);
                if(!lst.isEmpty())
                {
                    // Yes upgrades the listed steps; any other answer, including closing the
                    // dialog, disposes the store and cancels opening the editor.
                    int iCreate = MessageUtil.displayListMessage(bundle.getString("JobTreeNode.PluginMismatch.msg.txt"), lst, bundle.getString("JobTreeNode.PluginMismatch.title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                    if(JOptionPane.YES_OPTION != iCreate)
                    {
                        if(null != os)
                            os.dispose();
                        os = null;
                        return null;
                    }
                    MacroPluginUtilities.updateJobTransformationSteps(lst);
                }
                if(null != os)
                {
                    // Runs after an upgrade and also when no outdated steps were found, before the
                    // store is disposed.
                    os.updatedMetadataAll();
                    os.dispose();
                    os = null;
                }
            }
            catch(MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                if(null != os)
                    os.dispose();
                os = null;
            }
        } else
        {
            // A job that is not editable only gets the warning: the answer is ignored and the
            // editor opens unchanged.
            MdObjectStore os = MdObjectFactory.createObjectStore(null, "JobTreeNode: updateJobTransformationSteps");
            Job jb = (Job)MdObjectFactory.createComplexMetadataObject(os, m_oMetadata);
            try
            {
                List lst = MacroPluginUtilities.getOldTransformationStepVersions(jb);
                if(!lst.isEmpty())
                    MessageUtil.displayListMessage(bundle.getString("JobTreeNode.PluginMismatch2.msg.txt"), lst, bundle.getString("JobTreeNode.PluginMismatch.title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                if(null != os)
                {
                    os.dispose();
                    os = null;
                }
            }
            catch(MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                if(null != os)
                    os.dispose();
                os = null;
            }
        }
        // Opening uses its own Job in a fresh store from createJobObject. If an editor for this
        // job is already open, that store is disposed and the existing view is brought forward;
        // otherwise the store goes to the new WAPFDEditorOMAView and is not disposed here.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Job jbObject = createJobObject(m_oMetadata);
        WsEditorOMAView pfdEditor = (WsEditorOMAView)WsViewFactory.findExistingView(jbObject, WAPFDEditorOMAView.class.getName());
        if(pfdEditor != null)
        {
            jbObject.getObjectStore().dispose();
            WsViewFactory.showExistingView(pfdEditor);
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else
        {
            pfdEditor = new WAPFDEditorOMAView(jbObject);
            WsViewFactory.attachViewToFrame(jbObject, pfdEditor, new WASplittablePropertyFrame(jbObject, ""));
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return pfdEditor;
    }

    /**
     * Builds a temporary object only to ask whether an editor for this job is open. If one is, the
     * property view gets an object built on a store created from the editor document's store; if
     * not, the inherited property view is used.
     */
    public WsOMAView onProperties()
    {
        Workspace.getWorkspace().getMdObjectFactory();
        WsOMAView pfdEditor;
        CMetadata cmd = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId(), null);
        pfdEditor = (WsEditorOMAView)WsViewFactory.findExistingView(cmd, WAPFDEditorOMAView.class.getName());
        if(pfdEditor != null)
        {
            cmd.getObjectStore().dispose();
            cmd = null;
            cmd = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(((WsEditorOMAView)pfdEditor).getDocument().getObjectStore()), null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId(), null);
            pfdEditor = (WsOMAView)WsViewFactory.showPropertyView(cmd, m_sViewPrefix, m_sViewPostfix, getClass().getClassLoader());
        } else
        {
            cmd.getObjectStore().dispose();
            cmd = null;
            pfdEditor = super.onProperties();
        }
        return pfdEditor;
    }

    /**
     * Same lookup-or-create as the instance method but without the plugin-version check, for
     * callers that hold only the metadata.
     */
    public static WsEditorOMAView showProcessView(CMetadata oMetadata)
    {
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Job jbObject = createJobObject(oMetadata);
        WsEditorOMAView pfdEditor = (WsEditorOMAView)WsViewFactory.findExistingView(jbObject, WAPFDEditorOMAView.class.getName());
        if(pfdEditor != null)
        {
            jbObject.getObjectStore().dispose();
            WsViewFactory.showExistingView(pfdEditor);
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else
        {
            pfdEditor = new WAPFDEditorOMAView(jbObject);
            WsViewFactory.attachViewToFrame(jbObject, pfdEditor, new WASplittablePropertyFrame(jbObject, ""));
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return pfdEditor;
    }

    /**
     * Always creates and attaches a new editor view, even if one for the job is already open.
     */
    public static WsEditorOMAView showNewProcessView(CMetadata oMetadata)
    {
        Job jbObject = createJobObject(oMetadata);
        WsEditorOMAView pfdEditor = new WAPFDEditorOMAView(jbObject);
        WsViewFactory.attachViewToFrame(jbObject, pfdEditor, new WASplittablePropertyFrame(jbObject, ""));
        return pfdEditor;
    }

    /**
     * Same as above, passing vCodeContent to the editor constructor.
     */
    public static WsEditorOMAView showNewProcessView(CMetadata oMetadata, ArrayList vCodeContent)
    {
        Job jbObject = createJobObject(oMetadata);
        WsEditorOMAView pfdEditor = new WAPFDEditorOMAView(jbObject, vCodeContent);
        WsViewFactory.attachViewToFrame(jbObject, pfdEditor, new WASplittablePropertyFrame(jbObject, ""));
        return pfdEditor;
    }

    /**
     * Each call yields a Job in a new store named "PFD Store" with copying from a parent turned
     * off; the caller must dispose that store or hand it to a view that uses the job.
     */
    protected static Job createJobObject(CMetadata oMetadata)
    {
        Workspace.getWorkspace().getMdObjectFactory();
        MdObjectStore objStore = MdObjectFactory.createObjectStore(null, "PFD Store");
        objStore.setIsObjectCopiedFromParentOnCreation(false);
        return (Job)MdObjectFactory.createComplexMetadataObject(objStore, oMetadata);
    }

    /**
     * Objects from a project repository keep their icon; others load the job in a temporary store,
     * take the icon for its type and dispose the store in finally even if loading throws.
     */
    protected void updateIcon(CMetadata oMetadata)
    {
        MdObjectStore objFontStore = null;
        if(isProjectObject(oMetadata))
            return;
        try
        {
            Workspace.getWorkspace().getMdObjectFactory();
            objFontStore = MdObjectFactory.createObjectStore();
            Job jbObject = (Job)MdObjectFactory.createComplexMetadataObject(objFontStore, oMetadata);
            setIcon(WAdminResource.getTypeIcon(jbObject));
        }
        finally
        {
            if(objFontStore != null)
            {
                objFontStore.dispose();
                objFontStore = null;
            }
        }
    }

    /**
     * The icon is recomputed from the incoming metadata before the inherited update runs.
     */
    public void updateMetadata(CMetadata cmd)
    {
        updateIcon(cmd);
        super.updateMetadata(cmd);
    }

    /**
     * Builds a repository id from a fixed prefix and the first 8 characters of the object id, so
     * an id "B1234567.C7654321" gives "A0000001.B1234567", then asks the repository for that id's
     * type. The id needs at least 8 characters or substring throws, and the returned type must be
     * non-null because equals is called on it.
     */
    protected boolean isProjectObject(CMetadata cmd)
    {
        String repoId = (new StringBuffer()).append("A0000001.").append(cmd.getId().substring(0, 8)).toString();
        String repoClassifier = RepositoryUtil.getRepositoryType(Workspace.getWorkspace().getCMRHandle(), repoId);
        if(repoClassifier.equals("PROJECT"))
            return true;
        return false;
    }

    /**
     * Loads the job with its activities, steps, transformations and classifier targets expanded
     * through the template, then follows only the first entry at each level. It returns true only
     * when the first target of the first transformation of the first step of the first activity
     * has type Cube; a Cube reached through any later entry is not seen. The first transformation
     * is cast to ClassifierMap.
     */
    protected boolean isCubeJob()
    {
        Workspace.getWorkspace().getMdObjectFactory();
        MdObjectStore fullStore = MdObjectFactory.createObjectStore();
        Job jbObject = (Job)MdObjectFactory.createComplexMetadataObject(fullStore, m_oMetadata);
        Vector vFullExpandTypes = new Vector();
        Vector vFullExpandAssociations = new Vector();
        String strMetadataTemplateXML = new String();
        vFullExpandAssociations.add("JobActivities");
        strMetadataTemplateXML = "<Templates><TransformationActivity><Steps/></TransformationActivity><TransformationStep><Transformations/></TransformationStep><ClassifierMap><ClassifierTargets/></ClassifierMap></Templates>";
        try
        {
            MetadataUtil.getMetadataAllDepths(jbObject, vFullExpandTypes, vFullExpandAssociations, strMetadataTemplateXML, 28);
        }
        catch(MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            fullStore.dispose();
            fullStore = null;
        }
        try
        {
            // An empty list at any level ends the walk, and the method falls through to dispose
            // the store and return false.
            AssociationList assjaList = jbObject.getJobActivities(false);
            if(assjaList.size() > 0)
            {
                TransformationActivity ta = (TransformationActivity)assjaList.get(0);
                AssociationList assteList = ta.getSteps(false);
                if(assteList.size() > 0)
                {
                    TransformationStep ts = (TransformationStep)assteList.get(0);
                    AssociationList asscmList = ts.getTransformations(false);
                    if(asscmList.size() > 0)
                    {
                        ClassifierMap assClassMap = (ClassifierMap)asscmList.get(0);
                        AssociationList asscmtList = assClassMap.getClassifierTargets(false);
                        if(asscmtList.size() > 0 && ((CMetadata)asscmtList.get(0)).getCMetadataType().equals("Cube"))
                        {
                            if(fullStore != null)
                                fullStore.dispose();
                            fullStore = null;
                            return true;
                        }
                    }
                }
            }
        }
        catch(MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            if(fullStore != null)
                fullStore.dispose();
            fullStore = null;
        }
        if(fullStore != null)
            fullStore.dispose();
        fullStore = null;
        return false;
    }

    /**
     * Each call reloads the job through isCubeJob. A cube job is deletable only if the user
     * answers Yes to the warning; any other job is deletable without a prompt.
     */
    public boolean isReallyDeleteable()
    {
        if(isCubeJob())
        {
            int yes = MessageUtil.displayMessage(bundle.messageString("JobTreeNode.CubeDeleteWarning.fmt", m_oMetadata.getName()), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            if(yes == JOptionPane.YES_OPTION)
                return true;
            else
                return false;
        } else
        {
            return true;
        }
    }

    /**
     * Casts the metadata to Root. For a cube job the prompt appears only when the change state is
     * the empty string; a cube job in any other change state, and every non-cube job, returns true
     * without asking.
     */
    public boolean isReallyCMDeleteable()
    {
        if(isCubeJob())
        {
            if(((Root)m_oMetadata).getChangeState().equals(""))
            {
                int yes = MessageUtil.displayMessage(bundle.messageString("JobTreeNode.CubeDeleteWarning.fmt", m_oMetadata.getName()), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                if(yes == JOptionPane.YES_OPTION)
                    return true;
                else
                    return false;
            } else
            {
                return true;
            }
        } else
        {
            return true;
        }
    }

    /**
     * Both branches return true; a cube job only gets an OK-only warning first, so destroying
     * cannot be cancelled here.
     */
    public boolean isReallyDestroyable()
    {
        if(isCubeJob())
        {
            MessageUtil.displayMessage(bundle.messageString("JobTreeNode.CMDestroyWarning.fmt", m_oMetadata.getName()), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return true;
        } else
        {
            return true;
        }
    }

    /**
     * Factory hooks called from the constructor; a subclass overrides them to supply a different
     * action for the node.
     */
    protected WsAbstractAction createSubmitJobAction()
    {
        return new cSubmitJobAction(this);
    }

    protected WsAbstractAction createViewJobAction()
    {
        return new cViewJobAction(this);
    }

    protected WsAbstractAction createViewSourceAction()
    {
        return new cViewSourceAction(this);
    }

    /** Opens the job's deployment dialog: for scheduling (menu id deploy) or as a stored process. */
    protected static class cDeployAction extends WsAbstractAction
    {
        private final JobTreeNode m_node;

        /**
         * sMenuId is both the menu support id and the switch actionPerformed uses to pick a
         * dialog.
         */
        public cDeployAction(JobTreeNode node, String sKey, String sMenuId)
        {
            super(JobTreeNode.bundle, sKey);
            m_node = node;
            setMenuSupportId(sMenuId);
        }

        public void actionPerformed(ActionEvent e)
        {
            // Each click builds a new Job from the node's name and FQID in a new store; any menu
            // id other than "deploy" opens the stored-process dialog.
            Job job = (Job)MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null, m_node.m_oMetadata.getName(), "Job", m_node.m_oMetadata.getFQID());
            if("deploy".equals(getMenuSupportId()))
                new WADeploymentDialog(job).show();
            else
                new WADeployToStoredProcessDialog(job).show();
        }
    }

    protected static class cViewSourceAction extends WsAbstractAction
    {
        private final JobTreeNode owner;
        public void actionPerformed(ActionEvent e)
        {
            // Forwards to the owning node, which opens or focuses the editor and then shows its
            // source tab.
            owner.onViewSource();
        }

        public cViewSourceAction(JobTreeNode jobtreenode)
        {
            super(JobTreeNode.bundle, "Tree.PopupMenu.ViewSource");
            owner = jobtreenode;
            setMenuSupportId("viewjobsource");
            setHidable(true);
        }
    }

    protected static class cViewJobAction extends WsAbstractAction
    {
        private final JobTreeNode owner;
        public void actionPerformed(ActionEvent e)
        {
            // Forwards to the owning node's onViewJob.
            owner.onViewJob();
        }

        public cViewJobAction(JobTreeNode jobtreenode)
        {
            super(JobTreeNode.bundle, "Tree.PopupMenu.ViewJob");
            owner = jobtreenode;
            setMenuSupportId("viewjob");
            setHidable(true);
        }
    }

    protected static class cSubmitJobAction extends WsAbstractAction
    {
        private final JobTreeNode owner;
        public void actionPerformed(ActionEvent e)
        {
            // Forwards to the owning node's onSubmitJob, which opens the editor before submitting.
            owner.onSubmitJob();
        }

        public cSubmitJobAction(JobTreeNode jobtreenode)
        {
            super(JobTreeNode.bundle, "Tree.PopupMenu.SubmitJob", true);
            owner = jobtreenode;
            setMenuSupportId("submit");
            setHidable(true);
        }
    }

}
