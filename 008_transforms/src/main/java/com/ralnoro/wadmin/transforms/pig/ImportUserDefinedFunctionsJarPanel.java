/*
 * Property tab that lists the UDF jar files of a Pig transform model in a table and lets the user
 * add, remove and preview them. PigJarsTableModel wraps the transform model, and the toolbar
 * actions change both the transform model and the table. A table model listener flags the tab as
 * changed whenever the table reports an edit while the tab is listening. Adding browses for files
 * on an application server inside one compound undoable on the model's parent model. The panel is
 * built in a set order (table model, table, actions, toolbar, then layout), and
 * saveSettingsAndCleanUp detaches the listener and disposes the table model.
 */
package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.io.File;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.JOptionPane;

/** Panel for selecting the jars with the UDFs to import.
 */
public class ImportUserDefinedFunctionsJarPanel  extends WAPropertyTab {

    // ---------------------------------------------------------------------
    // Static
    // ---------------------------------------------------------------------
    private static WAdminResource bundle = WAdminResource.getBundle(ImportUserDefinedFunctionsJarPanel.class);
    
    // ---------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------
    private JScrollPane                 m_scrJars; 
    /**
     * Shows m_mdlJars; RemoveAction reads the selected row indexes from this table and uses them
     * directly on the table model.
     */
    private WsTable                     m_tblJars;
    private PigJarsTableModel           m_mdlJars;

    private JToolBar                    m_tools; 
    private OpRequestUI                 m_request;
    private WsAbstractAction            m_actShowUdfs;
    private WsAbstractAction            m_actAdd;
    private WsAbstractAction            m_actRemove;
    
    /**
     * Transform model shared by the jar table model and by the add and remove actions, all of
     * which read or change it.
     */
    private PigTransformModel           m_model;
    /**
     * Kept so that saveSettingsAndCleanUp can remove exactly the listener that createModel
     * registered.
     */
    private cTableModelListener         m_listener;
    


    // ---------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------
    public ImportUserDefinedFunctionsJarPanel(PigTransformModel model) {
        m_model = model;
        // initialize must run before layoutWidgets, because layout adds the toolbar and scroll
        // pane that initialize creates.
        initialize();
        layoutWidgets();
    }


    // ---------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------

    protected void initialize() { 
        // The table model must exist before createTable wraps it, and the actions must exist
        // before createToolBar turns them into buttons.
        createModel();
        createTable();
        
        m_actShowUdfs = new ShowUdfsAction();
        m_actAdd = new AddAction();
        m_actRemove = new RemoveAction();
        createToolBar();
        // Preferred size of the whole tab in pixels: 450 wide by 500 high.
        setPreferredSize(new Dimension(450, 500));
    }

    private void createToolBar() {
        m_tools = WsUIUtilities.createToolBar();
        // Buttons appear in the order Add, Remove, then the preview, each followed by a separator.
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actAdd));
        m_tools.addSeparator();
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actRemove));
        m_tools.addSeparator();
        m_tools.add(WsUIUtilities.createFlatToolButton(m_actShowUdfs));
        m_tools.addSeparator();
    }

    protected void layoutWidgets() { 
        setLayout(new BorderLayout());
        add(m_tools, BorderLayout.NORTH);
        add(m_scrJars, BorderLayout.CENTER);
    }
    
    // ---------------------------------------------------------------------
    // Preview Action
    // ---------------------------------------------------------------------
    private class ShowUdfsAction extends WsAbstractAction {

        public ShowUdfsAction() {
            super(bundle, "ImportUserDefinedFunctionsPanel.Preview", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("DetailsPanel"));
        }

        /**
         * Builds the preview from the fixed names and shows it in a resizable dialog in which only
         * the Close button is left visible.
         */
        public void actionPerformed(ActionEvent e) {
            
            // Fixed list of function names shown in the preview
            List names = new ArrayList();
            names.add("WordCount");
            names.add("DateConverter");
            names.add("SASConverter");
            Object[] aSets = names.toArray();
            
            PreviewPanel pnlFunctions = new PreviewPanel(aSets);
            String sTitle = bundle.getString("ImportUserDefinedFunctionsPanel.PreviewDialog.Title.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true);
            dlg.setCloseButtonVisible(true);
            dlg.setCancelButtonVisible(false);
            dlg.setOKButtonVisible(false);
            dlg.setHelpButtonVisible(false);
            dlg.setMainPanel(pnlFunctions);
            dlg.setResizable(true);
            dlg.show();
        }
    }

    // ---------------------------------------------------------------------
    // Add Action
    // ---------------------------------------------------------------------
    private class AddAction extends WsAbstractAction {

        public AddAction() {
            super(bundle, "ImportUserDefinedFunctionsPanel.Add", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:New"));
        }

        public void actionPerformed(ActionEvent e) {
            WsAppServer appServer=null;
            try{
                // The wait cursor and the compound undoable start before anything can fail, and
                // the finally block ends both on every exit path.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                m_model.getModel().startCompoundUndoable();
            	appServer = WsAppServer.createDefaultAppServer(true);
                // When no server is created, the action ends quietly, but finally still ends the
                // undoable and resets the cursor.
                if (appServer == null) {
                    return;
                }  
                String strOS = appServer.getOperatingSystem();
                if (strOS.equalsIgnoreCase("OS")) {
                    MessageUtil.displayMessage(bundle.getString("PigPropertyTab.Error.UnableToBrowse.txt"),
                            JOptionPane.ERROR_MESSAGE);
                }
                else {
                	//Set types of jar files. 
                    LinkedHashMap mapFileTypes = new LinkedHashMap();
                    // LinkedHashMap keeps insertion order, so the JAR entry comes before the
                    // all-files entry whenever the map is iterated.
                    mapFileTypes.put(bundle.getString("PigPropertyTab.JarFileTypes.txt"),"JAR");
                    mapFileTypes.put(bundle.getString("PigPropertyTab.AllFileTypes.txt"),"*");

                    StringBuffer sbInitialDirectory = new StringBuffer();
                    String sName = "";
                    //Use the directory of the base file as the initial location, if given
                    String baseFile = "";
                    if (baseFile.length() > 0) {
                        int i=0;
                        if (baseFile.indexOf("\"", 0) == 0) {
                            i = baseFile.indexOf("\"",1);
                            if (i > 0) {
                                String bsFile = baseFile.substring(1, i);
                                File bFile = new File(bsFile);
                                if ((bFile.getPath() != null) && (bFile.getParent().length() > 0)) {
                                    baseFile = bFile.getParentDir().getPath().toString();
                                    baseFile = baseFile + "/";
                                    sName = baseFile;
                                }
                            }
                        }
                    }
                    // Asks the application server for one or more file names, passing the selector
                    // title, sName as the starting location, and the type map.
                    List filenames = appServer.promptForFilenames(
                            bundle.getString("PigPropertyTab.RemoteJarFileSelector.Title.txt"),
                            sName,
                            mapFileTypes);
                    List jarList = new ArrayList();
                    // A null or empty selection adds nothing; otherwise each name is turned into a
                    // file object by the model and passed to addUdfJar, one name at a time.
                    if ((filenames != null) && (filenames.size() > 0)) {
                    	String filename = "";
                        for (int i=0; i < filenames.size(); i++) {
                        	filename = (String) filenames.get(i);
                        	// addUdfJar reports through its boolean whether the jar was accepted,
                        	// and only accepted names are collected into jarList.
                        	if (m_model.addUdfJar(m_model.createFileObject(filename)))
                        		jarList.add(filename);
                        }
                    }
                }
            } catch(WsAppServerFailException ex) {
                // Server failures and generic errors are shown as error messages, and the finally
                // block still runs afterwards.
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }catch(GenericError ge) {
                MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }finally{
                m_model.getModel().endCompoundUndoable(); // must unwind what we did
                // The server is closed only if it was created; a failure inside
                // createDefaultAppServer leaves it null.
                if(null != appServer)
                    appServer.close();
                setCursor(Cursor.getDefaultCursor()); // return the cursor to normal operations
            }
        }
    }
    // ---------------------------------------------------------------------
    // Remove Action
    // ---------------------------------------------------------------------
    private class RemoveAction extends WsAbstractAction {

        public RemoveAction() {
            super(bundle, "ImportUserDefinedFunctionsPanel.Remove", 0);
            setIcon(AppIconFactory.getInstance().getIconForAction("Common:DeleteRows"));
        }

        public void actionPerformed(ActionEvent e) {
            // The backward loop below relies on these indexes being in ascending order.
            int[] selectedJars = m_tblJars.getSelectedRowsFromSelectedCells();
            int numJars = selectedJars.length;
            
            // Remove from the last selected row so earlier row indexes stay valid
            for( int i = numJars - 1 ; i >= 0 ; i-- ){
                // The file is read before its row is deleted. With rows 1 and 3 selected, row 3 is
                // handled first, so row 1 still names the same jar when its turn comes.
                IFile file = (IFile)m_mdlJars.getValueAt(selectedJars[i], PigJarsTableModel.FILE_COLUMN);
                m_mdlJars.deleteRow(selectedJars[i]);
                m_model.removeUdfJar(file);
            }
        }
    }
    
    //-------------------------------------------------------------------------------
    // private PreviewPanel class
    //-------------------------------------------------------------------------------
    private class PreviewPanel extends WAPanel
    {
        private Object[] m_aFunctions;
        private JLabel m_lblUDFs;
        private JList m_lUDFs;
        private JScrollPane m_spUDFs;

        //---------------------------------------------------------------------------
        // Constructors
        //---------------------------------------------------------------------------
        public PreviewPanel(Object[] aFunctions)
        {
            // The array is kept here and becomes the JList contents in initialize.
            m_aFunctions = aFunctions;
            initialize();
        }

        //---------------------------------------------------------------------------
        // Methods
        //---------------------------------------------------------------------------
        /**
         * Initialize.
         */
        protected void initialize()
        {
            //Create the UDF List. Use a scrollpane to show the list.
            m_lUDFs = new JList(m_aFunctions);
            m_lUDFs.setCellRenderer(new cListCellRenderer());
            m_spUDFs = new JScrollPane(m_lUDFs);
            // The preferred size of 250 by 300 goes on the scroll pane rather than the list, so a
            // long list scrolls.
            m_spUDFs.setPreferredSize(new Dimension(250,300));
            // Creates the label tied to the list, taking its text and tooltip from the bundle.
            m_lblUDFs = WsUIUtilities.createLabelAndToolTipForComponent(m_lUDFs, bundle, "PreviewPanel.Label.UserDefinedFunctions");

            setLayout(new BorderLayout());
            add(m_lblUDFs, BorderLayout.NORTH);
            add(m_spUDFs, BorderLayout.CENTER);
        }

        //---------------------------------------------------------------------------
        // Private Classes
        //---------------------------------------------------------------------------
        //
        // cListCellRenderer
        // renders each function in the list with a function icon
        private class cListCellRenderer extends DefaultListCellRenderer
        {
            @Override
            public Component getListCellRendererComponent( JList list,
                                                           Object value,
                                                           int index,
                                                           boolean isSelected,
                                                           boolean cellHasFocus )
            {
                // The superclass sets colours and selection state; the text and icon are then
                // replaced below.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                //Add a function icon to each UDF
                WsCompoundIcon iconCompound = new WsCompoundIcon();
                // A new compound icon is built on every render call, holding the function image
                // with a 1-pixel gap.
                iconCompound.setIconGap(1);
                Icon icon = bundle.getIcon("PreviewPanel.Function.image");
                iconCompound.addIcon(icon);
                // Values must be Strings; any other value throws ClassCastException here.
                setText((String)value);
                
                //Now set the icon
                if (iconCompound.getIconCount() == 0)
                {
                    // When the compound holds no icon, the cell shows text only.
                    setIcon(null);
                }else{
                    setIcon(iconCompound);
                }

                // Returns this same renderer instance, which is reused for every cell.
                return this;
            }
        } //cListCellRenderer

    }

    //class cBackgroundThread
    private class cBackgroundThread implements Runnable {
        private OpRequestUI m_request;

        public cBackgroundThread(OpRequestUI request){
            m_request = request;
        }

        public void run(){
        }
    }

    private void createModel() {
        // The listener is registered as soon as the model exists, before the table is built, so
        // any later table change can mark the tab changed.
        m_mdlJars = new PigJarsTableModel(m_model);
        m_listener = new cTableModelListener();
        m_mdlJars.addTableModelListener(m_listener);
    }

    @Override
    public void saveSettingsAndCleanUp(){
        // Superclass cleanup runs first, while the table model is still registered and not yet
        // disposed.
        super.saveSettingsAndCleanUp();

        // We don't need the listener any more since we are being killed off.
        m_mdlJars.removeTableModelListener(m_listener);
        m_mdlJars.dispose();
    }
   
    private void createTable() {
        // Built on the model made in createModel, so createModel must run first.
        m_tblJars = new WsTable(m_mdlJars);
        m_scrJars = new JScrollPane(m_tblJars);
        // With sorting off, view rows match model rows, which RemoveAction relies on when it
        // passes the selected indexes straight to the model.
        m_tblJars.setSortingEnabled(false);
        // When the table is resized, only the last column absorbs the width change.
        m_tblJars.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    
    

    protected class cTableModelListener implements TableModelListener
    {
        //------------------------------------------------------------------------
        // Methods
        //------------------------------------------------------------------------
        //
        /**
         * Table change event listener.<br>
         *
         * @param event The event which has occurred.
         */
        public void tableChanged( TableModelEvent event )
        {
            // Table events count only while the tab is listening, so events raised at any other
            // time leave the changed flag alone.
            if( isListeningForChanges() ) {
                setDataChanged(true);
            }
        }
    }

}
