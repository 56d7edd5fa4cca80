/*
 * Represents one physical table as a node in the navigation tree and runs the table's popup-menu
 * commands. Each command is a nested action class that holds the node and forwards actionPerformed
 * to one of the node's handler methods. The node builds its action objects once, adds them to the
 * menu returned by getPopupMenu, and switches them on or off in updateWorkspaceUIComponents. The
 * view, statistics and impact handlers open or reuse workspace views. The library handler opens a
 * dialog. The resync handler builds a %refmdata call, either from a plugin found by reflection or
 * from its own string template, submits it through a CodeSubmitter, and then offers to show the
 * log. Handlers that need the full table object load it into their own MdObjectStore.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.CodeSubmitter;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;

/**
 * The PhysicalTableTreeNode class represents a table in the navigation tree.
 */
public class PhysicalTableTreeNode extends WsDataTreeNode {
    /**
     * Shared by all nodes and by the static nested action classes, which pass it to
     * WsAbstractAction as the source of their labels. In getPopupMenu the bundle parameter hides
     * this field.
     */
    private static WAdminResource bundle = new WAdminResource(PhysicalTableTreeNode.class);

    /**
     * These two actions are created in field initializers, which run after super(mdTable) returns
     * but before the constructor body creates the remaining actions.
     */
    protected WsAbstractAction m_actViewData                = createViewDataAction();
    protected WsAbstractAction m_actImpactAnalysis;
    protected WsAbstractAction m_actReverseImpactAnalysis;
    protected WsAbstractAction m_actDisplayLibrary          = createDisplayLibraryAction();
    /**
     * Unlike the other actions, this one is also enabled or disabled according to whether the
     * object can be edited.
     */
    protected WsAbstractAction m_actResyncTableMetadata;

    protected WsAbstractAction m_actDisplayTableStatistics;

    protected WsAbstractAction m_actViewStatistics;


    /**
     * Constructor.
     * @param mdTable PhysicalTable object
     */
    public PhysicalTableTreeNode(CMetadata mdTable) {
        super(mdTable);
        // These factories are protected, so a subclass can override them to supply its own action
        // objects.
        m_actImpactAnalysis = createImpactAnalysisAction();
        m_actReverseImpactAnalysis = createReverseImpactAnalysisAction();
        m_actResyncTableMetadata = createResyncTableMetadataAction();
        m_actViewStatistics = createViewStatisticsAction();
    }

    /**
     * Returns a popup menu containing the available actions for the table.
     * @param bundle Resource bundle with I18N strings
     * @return popup menu containing the available actions for the table
     */
    public JPopupMenu getPopupMenu(WAdminResource bundle) {

        // The base menu comes first. The table actions follow in a fixed order, with separators
        // marking off the view/display group, resync, and the two impact views.
        JPopupMenu menu = super.getPopupMenu(bundle);
        menu.add(new JMenuItem(m_actViewData));
        menu.add(new JMenuItem(m_actViewStatistics));
        menu.add(new JMenuItem(m_actDisplayLibrary));
        menu.addSeparator();
        menu.add(new JMenuItem(m_actResyncTableMetadata));
        menu.addSeparator();
        menu.add(new JMenuItem(m_actImpactAnalysis));
        menu.add(new JMenuItem(m_actReverseImpactAnalysis));
        return menu;
    }

    /**
     * Activates/Deactivates the actions
     */
    public void updateWorkspaceUIComponents(final boolean enable) {
        super.updateWorkspaceUIComponents(enable);

        // All actions follow the enable flag.
        m_actViewData.setActive(enable);
        m_actViewStatistics.setActive(enable);
        m_actDisplayLibrary.setActive(enable);

        m_actImpactAnalysis.setActive(enable);
        m_actReverseImpactAnalysis.setActive(enable);

        m_actResyncTableMetadata.setActive(enable);
        // Resync is additionally disabled when the workspace says the object is not editable. When
        // enable is false, setEnabled is not called, so the last enabled state stays as it was.
        if (enable) {
            m_actResyncTableMetadata.setEnabled(Workspace.getWorkspace().isObjectEditable(m_oMetadata));
        }
        return;
    }

    /**** Event handlers ****/
    public void onViewData() {
        // The handlers read the metadata object inherited from WsDataTreeNode (m_oMetadata) and
        // ask WsViewFactory for a view of the given class.
        WsViewFactory.showView(m_oMetadata, ViewDataView.class);
    }

    public void onViewStatistics() {
        WsViewFactory.showView(m_oMetadata, TableStatisticsView.class);
    }

    public void onResyncTableMetadata() {
        try {
            // Resync is refused, with a warning only, while any internal frame is open on the
            // desktop. Otherwise the user must answer YES before anything is submitted.
            if (Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames().length > 0) {
                MessageUtil.displayMessage(bundle.getString("Resync.framesopen.message.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
            } else {
                if (MessageUtil.displayMessage(bundle.getString("Resync.message.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    CodeSubmitter submitter = new CodeSubmitter(bundle.getString("Resync.Exec.title.txt"), bundle.getString("Resync.Exec.desc.txt"), true);
                    StringBuffer code = new StringBuffer();
                    // Code is built and submitted only when the metadata type string is exactly
                    // "PhysicalTable"; for any other type nothing is submitted.
                    if (m_oMetadata.getCMetadataType().equals("PhysicalTable")) {
                        // This store holds the table and package objects loaded below. Each exit
                        // inside this branch disposes it together with the submitter.
                        MdObjectStore store = Workspace.getWorkspace().getMdObjectFactory().createObjectStore();
                        PhysicalTable table = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(store, m_oMetadata);

                        DatabaseSchema schema = null;
                        SASLibrary library;

                        // The table must have at least one table package. Without one, the user
                        // sees an error and the method returns before any code is built.
                        if(table.getTablePackages().size() == 0) {
                            MessageUtil.displayMessage(bundle.getString("NoTablePackage.txt"), JOptionPane.ERROR_MESSAGE);
                            store.dispose();
                            submitter.dispose();
                            return;
                        }

                        // The package is either a DBMS schema, which needs a library that uses it,
                        // or it is cast directly to the SAS library itself.
                        RelationalSchema tablePack = (RelationalSchema)table.getTablePackage();

                        if( tablePack instanceof DatabaseSchema) {
                            schema = (DatabaseSchema)tablePack;
                            // A schema that no package uses is an error. When several packages use
                            // it, the first one (elementAt(0)) is chosen as the library.
                            if( schema.getUsedByPackages().size() == 0) {
                                MessageUtil.displayMessage(bundle.getString("SchemaNoLibrary.txt"), JOptionPane.ERROR_MESSAGE);
                                store.dispose();
                                submitter.dispose();
                                return;
                            }
                            else
                                library = (SASLibrary)((DatabaseSchema)tablePack).getUsedByPackages().elementAt(0);
                        }
                        else
                            library = (SASLibrary)tablePack;

                        // The plugin is loaded by name through the plugin class loader and created
                        // with its no-argument constructor. Its getSubmitCode() result then
                        // replaces the empty buffer. If any of the five caught reflection
                        // exceptions occurs, this flag becomes false and the built-in code is used
                        // instead.
                        boolean loadUpdateTablePlugin = true;
                        try { //Try to use the plugin
                            Class clazz = PluginLoader.getClassLoader().loadClass("com.ralnoro.wadmin.updatetable.UpdateTablePlugin");
                            java.lang.Object oPt = clazz.newInstance();
                            java.lang.Class[] classes = new java.lang.Class[0];
                            java.lang.Object[] o = new java.lang.Object[0];
                            java.lang.reflect.Method method = clazz.getMethod("getSubmitCode", classes);
                            code  = (StringBuffer)method.invoke(oPt, o);
                        }
                        catch (IllegalAccessException e1) {
                            loadUpdateTablePlugin = false;
                        }
                        catch (NoSuchMethodException e2) {
                            loadUpdateTablePlugin = false;
                        }
                        catch (InvocationTargetException e3) {
                            loadUpdateTablePlugin = false;
                        }
                        catch (ClassNotFoundException e4) {
                            loadUpdateTablePlugin = false;
                        }
                        catch (InstantiationException e5) {
                            loadUpdateTablePlugin = false;
                        }

                        // Built-in form for a SAS library table. For example, libref MYLIB and
                        // table SALES give "%refmdata(databaseSchema=
                        // ,library=MYLIB,physicalTable=SALES,IsDBMSTable=0,OMRTableObjId="
                        // followed by the table's FQID and ");". The schema argument is left
                        // blank.
                        if(loadUpdateTablePlugin == false) { //If the plugin cannot be used falls back to its internal version
                            if(schema == null) {
                                code.append("%refmdata(databaseSchema= ,library=");
                                code.append(library.getLibref());
                                code.append(",physicalTable=");
                                code.append(table.getSASTableName());
                                code.append(",IsDBMSTable=0");
                                code.append(",OMRTableObjId=");
                                code.append(table.getFQID());
                                code.append(");");
                            } else {
                                // DBMS form: an option statement comes first, then the call with
                                // the schema name filled in, the table name quoted by
                                // DBMSNamesUtil using the table as context, and IsDBMSTable=1.
                                code.append("option VALIDVARNAME=ANY;");
                                code.append("%refmdata(databaseSchema=");
                                code.append(schema.getSchemaName());
                                code.append(",library=");
                                code.append(library.getLibref());
                                code.append(",physicalTable=");
                                code.append(DBMSNamesUtil.getQuotedString(table.getSASTableName(), table));
                                code.append(",IsDBMSTable=1");
                                code.append(",OMRTableObjId=");
                                code.append(table.getFQID());
                                code.append(");");
                            }
                        }
                        // By this point every needed value has been copied into the code string,
                        // so the store can be released before submitting. The log dialog must run
                        // before submitter.dispose(), because it reads the submitter's log text.
                        store.dispose();
                        submitter.submitCode(code, m_oMetadata, true);
                        showLogDialog(submitter);
                        submitter.dispose();
                    }
                }
            }
        } catch (MdException e) {
            // A metadata read failure anywhere in this flow is reported with the "Reading"
            // context.
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }

    /**
     * Show the log at the end of refmdata execution
     * @param submitter Code submitter
     */
    protected void showLogDialog(CodeSubmitter submitter) {
        // The log is shown only if the user answers YES. The dialog is modal and is given the
        // submitter's log text, and it is disposed once show() returns.
        if(MessageUtil.displayMessage(bundle.getString("Resync.Status.txt"), bundle.getString("Resync.Title.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            SASLogDialog sasLogDialog = new SASLogDialog(Workspace.getWorkspace(), bundle.getString("Resync.ShowLog.title.txt"), true, submitter.getLogText());
            sasLogDialog.setResizable(true);
            sasLogDialog.show();
            sasLogDialog.dispose();
        }
    }

    /**
     * Displays impact or reverse impact view
     * @param impact true for impact view; otherwise reverse impact view
     */
    public void showImpactAnalysis(boolean impact){
        // The wait cursor covers loading and view lookup. The finally block always sets the
        // default cursor afterwards, not whatever cursor was set before.
        Cursor hgCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Workspace.getWorkspace().setCursor(hgCursor);
        try {
            MdObjectStore store = Workspace.getWorkspace().getMdObjectFactory().createObjectStore();
            PhysicalTable table = (PhysicalTable)MdObjectFactory.createComplexMetadataObject(store, m_oMetadata);
            // An open view showing the same direction (impact or reverse) is reused if one exists.
            ImpactAnalysisOMAView view = findImpactAnalysisView(table, impact);
            if(view==null) {
                view = new ImpactAnalysisOMAView(table, impact);
                // When no matching view exists, the freshly loaded table and its store go to the
                // new view and a new splittable frame, and the store is not disposed here.
                WsViewFactory.attachViewToFrame(table, view, new WASplittablePropertyFrame(table, ""));
            }
            else {
                // The existing view is shown instead, so the store just created for the table is
                // no longer needed and is disposed.
                table.getObjectStore().dispose();
                WsViewFactory.showExistingView(view);
            }
        } finally {
            Cursor oldCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            Workspace.getWorkspace().setCursor(oldCursor);
        }
    }

    /**
     * Scans the table's view list and returns the first view whose runtime class is exactly
     * ImpactAnalysisOMAView and whose isForward() equals impact. Subclasses do not match, because
     * getClass() is compared with equals. Returns null when no view matches, including when the
     * list is empty.
     */
    private ImpactAnalysisOMAView findImpactAnalysisView(PhysicalTable table, boolean impact){
        List views = table.getViewList();
        int numberOfViews = views.size();
        for (int idx = 0; idx < numberOfViews; idx++) {
            if(views.get(idx).getClass().equals(ImpactAnalysisOMAView.class)==true) {
                ImpactAnalysisOMAView oma = (ImpactAnalysisOMAView)views.get(idx);
                if(oma.isForward()==impact)
                    return (ImpactAnalysisOMAView)views.get(idx);
            }
        }
        return null;
    }

    /**
     * Displays SAS library containing this table
     */
    public void onDisplayLibrary() {
        // The node's metadata is loaded into a new store as a full object and cast to
        // PhysicalTable for the dialog. The store is disposed after show() returns.
        MdObjectStore objStore = Workspace.getWorkspace().getMdObjectFactory().createObjectStore();
        CMetadata printObj = MdObjectFactory.createComplexMetadataObject(objStore, m_oMetadata);
        SASLibraryServerDialog tempServerDialog = new SASLibraryServerDialog((PhysicalTable)printObj);
        tempServerDialog.show();
        objStore.dispose();
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createViewDataAction() {
        // Each factory binds a new nested action to this node, and that action's actionPerformed
        // calls back into the node.
        return new cViewDataAction(this);
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createViewStatisticsAction() {
        return new cViewStatisticsAction(this);
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createImpactAnalysisAction() {
        return new cImpactAnalysisAction(this);
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createReverseImpactAnalysisAction() {
        return new cReverseImpactAnalysisAction(this);
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createDisplayLibraryAction() {
        return new cDisplayLibraryAction(this);
    }

    /**
     * Action factory method
     */
    protected WsAbstractAction createResyncTableMetadataAction() {
        return new cResyncTableMetadataAction(this);
    }

    /**
     * View table data action
     */
    protected static class cViewDataAction extends WsAbstractAction {
        /**
         * The node this action calls back into when it fires.
         */
        private final PhysicalTableTreeNode target;

        public cViewDataAction(PhysicalTableTreeNode target) {
            // The second argument is the key under which WsAbstractAction looks up this action's
            // text in the bundle. setMenuSupportId gives the action a separate identifier string.
            super(bundle, "Tree.PopupMenu.ViewData");
            this.target = target;
            setMenuSupportId("viewdata");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            target.onViewData();
        }
    }

    /**
     * View table statistics action
     */
    protected static class cViewStatisticsAction extends WsAbstractAction {
        private final PhysicalTableTreeNode target;

        public cViewStatisticsAction(PhysicalTableTreeNode target) {
            super(bundle, "PhysicalTableTreeNode.ViewStatistics");
            this.target = target;
            setMenuSupportId("viewtablestatistics");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            target.onViewStatistics();
        }
    }

    /**
     * The impact analysis action
     */
    protected static class cImpactAnalysisAction extends WsAbstractAction {
        private final PhysicalTableTreeNode target;

        public cImpactAnalysisAction(PhysicalTableTreeNode target) {
            super(bundle, "Tree.PopupMenu.Impact");
            this.target = target;
            setMenuSupportId("impactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            // The same handler serves both impact actions, and the boolean picks the direction:
            // true here and false in the reverse action.
            target.showImpactAnalysis(true);
        }
    }

    /**
     * The reverse impact analysis action
     */
    protected static class cReverseImpactAnalysisAction extends WsAbstractAction {
        private final PhysicalTableTreeNode target;

        public cReverseImpactAnalysisAction(PhysicalTableTreeNode target) {
            super(bundle, "Tree.PopupMenu.ReverseImpact");
            this.target = target;
            setMenuSupportId("reverseimpactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            target.showImpactAnalysis(false);
        }
    }

    /**
     * Displays SAS library containing this table.
     */
    protected static class cDisplayLibraryAction extends WsAbstractAction {
        private final PhysicalTableTreeNode target;

        public cDisplayLibraryAction(PhysicalTableTreeNode target) {
            super(bundle, "PhysicalTableTreeNode.DisplayLibrary");
            this.target = target;
            setMenuSupportId("displaylibrary");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            target.onDisplayLibrary();
        }
    }

    /**
     * Resync table metadata action
     */
    protected static class cResyncTableMetadataAction extends WsAbstractAction {
        private final PhysicalTableTreeNode target;

        public cResyncTableMetadataAction(PhysicalTableTreeNode target) {
            super(bundle, "Tree.PopupMenu.Resync");
            this.target = target;
            setMenuSupportId("resync");
            // This is the only action in this class marked as not hidable; every other action
            // passes true.
            setHidable(false);
        }

        public void actionPerformed(ActionEvent e) {
            target.onResyncTableMetadata();
        }
    }
}
