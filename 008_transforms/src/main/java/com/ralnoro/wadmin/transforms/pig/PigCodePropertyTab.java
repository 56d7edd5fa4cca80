/*
 * Builds the Pig code tab of a transform's property dialog, with a Pig script editor on top and,
 * below it, the UDF jar list beside a Pig parameters table. Edits reach the PigTransformModel
 * through the code panel, the parameters tab and the add/remove jar actions. After
 * createJarLocationPanel fills it once, the on-screen jar list changes only through
 * PigModelListener, which mirrors the model's "PigJarAdded" and "PigJarRemoved" events. Divider
 * positions are read from the workspace app defaults on first layout and written back in
 * saveSettingsAndCleanUp, which also detaches the listener, so that method must run when the tab
 * is discarded.
 */
package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.io.File;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopCodePane;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopCodePanel;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PigCodePropertyTab extends WAPropertyTab
{
   // Translatable strings are contained in a resource bundle
   private static final WAdminResource bundle = WAdminResource.getBundle( PigCodePropertyTab.class );

   /**
    * The model object used by the Code tab
    */
   protected PigTransformModel m_model;

   /**
    * Listens to the model.
    */
   private PigModelListener m_listener;

   /**
    * The list of UDF Jars.
    */
   private JList m_lstUdfJars;

   /**
    * Data model for the UDF jar list.
    */
   private DefaultListModel m_lstModelUdf;

   /**
    * Parameters property tab
    */
   private ExtendedAttributesTab m_tabParameters;

   /** The panel that implements the Pig Code properties */
   private HadoopCodePanel m_hadoopCodePanel;

   /** The UI component containing the code and UDF panes */
   private JSplitPane m_splitCodePane;

   /** The UI component containing the UDF list and Parameter panes */
   private JSplitPane m_splitUDFPane;

   /**
    * The Pig code label
    */
   private JLabel m_lblPigCode;

   /*
    * The following actions are listed in the order they appear on the pane.
    */

   /**
    * The action to add a Jar to the list.
    */
   private WsAbstractAction m_actAdd;

   /**
    * The action to Remove a Jar from the list.
    */
   private WsAbstractAction m_actRemove;

   /**
    * The action to display Advanced options
    */
   private WsAbstractAction m_actAdvanced;

   /** The popup menu for the list of Jars */
   private JPopupMenu m_udfPopupMenu;

   /**
    * UI layout has been completed.
    */
   private boolean m_layoutComplete;

   /**
    * The settings key for the location of the divider between Pig code and UDF panes.
    */
   private final static String SPLIT_CODE_PANE_DIV_LOC = "PigCodePropertyTab.CodeSplitLocation";

   /**
    * The settings key for the location of the divider between UDF jar list and parameter panes.
    */
   private final static String SPLIT_UDF_PANE_DIV_LOC = "PigCodePropertyTab.UdfSplitLocation";

   /**
    * Creates an instance of PigCodePropertyTab
    *
    *@param obj transform model being edited
    */
   public PigCodePropertyTab(PigTransformModel obj)
   {
      // The listener is registered only after initialize, because its handler writes to
      // m_lstUdfJars' list model, which initialize creates through createJarLocationPanel.
      setName(bundle.getString("PigCodePropertyTab.Title.txt"));
      m_model = obj;
      setHelpProduct("wdb");
      setHelpTopic("hadoop_pig_tab");
      initialize();

      m_listener = new PigModelListener();
      m_model.getModel().addModelListener(m_listener);
   }

   /**
    * Sets up the user interface
    */
   public void initialize( )
   {
      // The code panel is bound to the model's Pig code container; validation and store/view
      // transfers for the script are delegated to it further down.
      m_hadoopCodePanel = new HadoopCodePanel(m_model.getPigCodeContainer(),HadoopCodePane.EditorType.PIG);

      String label = bundle.getString("PigCodePropertyTab.PigCode.Label.txt");
      m_lblPigCode = WsUIUtilities.createLabelForComponent(m_hadoopCodePanel, label);

      // Setup Parameters tab
      JPanel parameters = new JPanel();
      parameters.setLayout(new GridBagLayout());
      parameters.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("PigPropertyTab.Parameters.Title.txt")));
      
      // The same parameter collection is edited here and in the dialog opened by
      // cPigParametersAction; this tab's edits reach the model through moveDataToStore.
      m_tabParameters = new ExtendedAttributesTab(        
            m_model.getPigParameters(),
            "PigParameters",
            5);
         
      parameters.add(m_tabParameters,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));


      m_actAdvanced = new AdvancedAction();
      JButton advanced = new JButton(m_actAdvanced);

      this.setLayout(new GridBagLayout());

      // Two nested splits: the vertical one puts the code panel above this horizontal one, which
      // holds the jar list on the left and parameters on the right.
      m_splitUDFPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
      m_splitUDFPane.setLeftComponent(createJarLocationPanel());
      m_splitUDFPane.setRightComponent(parameters);
      m_tabParameters.setUndoRedoVisible(false);

      m_splitCodePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
      m_splitCodePane.setTopComponent(m_hadoopCodePanel);
      m_splitCodePane.setBottomComponent(m_splitUDFPane);

      // Grid rows are 0, 2 and 3. The split pane has weights 1.0 and spans two columns, so it
      // takes all spare space, while the label and the Advanced button stay at their preferred
      // size.
      this.add(m_lblPigCode,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                                   0, 5, 0, 0), 0, 0));

      this.add(m_splitCodePane,
            new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                   new Insets(5, 0, 5, 0), 0, 0));

      this.add(advanced,
                  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                         new Insets(5, 0, 0, 0), 0, 0));
   }

   /**
    * Lays out the controls within the tab's container. This overridden version invokes <code>super</code> to
    * lay the controls out according to their constraints. It then does additional things if the container has
    * not had <code>doLayout</code> called on it before.
    */
   public void doLayout()
   {
      // There are things to do the first time through
      if (!m_layoutComplete)
      {
         // Runs once, guarded by m_layoutComplete, so later layouts do not move dividers the user
         // has dragged. Stored positions come from the keys that saveSettingsAndCleanUp writes,
         // and 300 pixels is used when no value is stored.
         WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         m_splitCodePane
               .setDividerLocation(appDefaults.getPropertyInt(SPLIT_CODE_PANE_DIV_LOC, 300));
         // A resize weight of 0.5 shares any extra space equally between the two sides of each
         // split when the tab is resized.
         m_splitCodePane.setResizeWeight(.5);
         
         m_splitUDFPane.setDividerLocation(appDefaults.getPropertyInt(SPLIT_UDF_PANE_DIV_LOC, 300));
         m_splitUDFPane.setResizeWeight(.5);
         
         m_layoutComplete = true;
      }

      super.doLayout();
   }

   /**
    * Creates m_actAdd and m_actRemove, which updateActions later reads, so this must run before
    * any selection or editable change. The toolbar buttons and the popup menu items share these
    * action objects, so enabling or disabling an action updates both.
    */
   private JPanel createJarLocationPanel()
   {
      /*
       * Create the actions
       */
      m_actAdd = new AddAction();
      m_actRemove = new RemoveAction();

      m_lstModelUdf = new DefaultListModel();
      m_lstUdfJars = new JList(m_lstModelUdf);
      // The list holds IFile objects, not strings; the renderer below turns each one into its
      // display name.
      m_lstUdfJars.setCellRenderer(new UdfListCellRenderer());

      m_udfPopupMenu = new JPopupMenu();
      m_udfPopupMenu.add(new JMenuItem(m_actAdd));
      m_udfPopupMenu.addSeparator();
      m_udfPopupMenu.addSeparator();
      m_udfPopupMenu.add(new JMenuItem(m_actRemove));

      // A right-click style popup offers the same Add and Remove actions as the toolbar.
      m_lstUdfJars.addMouseListener(new UDFPopupListener());

      m_lstUdfJars.addListSelectionListener(new UDFListSelectionListener());

      // This is the only place the list is filled directly from the model; later additions and
      // removals arrive through PigModelListener events.
      for (IFile file : m_model.getUdfJars())
      {
         m_lstModelUdf.addElement(file);
      }
      // Panel
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("PigPropertyTab.UdfJars.Title.txt")));

      JScrollPane scrPostCode = new JScrollPane(m_lstUdfJars, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      WsUIUtilities.adjustScrollPanePreferredSize(scrPostCode);
      JToolBar _tools = WsUIUtilities.createToolBar();

      _tools.add(WsUIUtilities.createFlatTextIconButton(m_actAdd));
      _tools.addSeparator();
      _tools.add(WsUIUtilities.createFlatToolButton(m_actRemove));
      panel.add(_tools,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 0), 0, 0));
      panel.add(
            scrPostCode,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
      return panel;
   }

   

   /**
    * Sets whether the tab's controls are editable.
    *
    * @param bEditable boolean to set editable flag of the model.
    */
   public void setEditable(boolean bEditable)
   {
      // After the child components switch mode, updateActions re-reads isEditable() and the
      // current selection to set the jar actions.
      m_hadoopCodePanel.setEditable(bEditable);
      m_tabParameters.setEditable(bEditable);
      updateActions();
   }

   /**
    * Save the settings and cleanup
    */
   public void saveSettingsAndCleanUp()
   {
      // Removing the listener stops model events from reaching this tab's list model once the tab
      // is discarded.
      super.saveSettingsAndCleanUp();
      m_model.getModel().removeModelListener(m_listener);
      // Saves both divider positions under the keys that doLayout reads, so the next tab opened
      // starts with this layout.
      Workspace.getWorkspace().getAppDefaultsFile()
            .setPropertyInt(SPLIT_CODE_PANE_DIV_LOC, m_splitCodePane.getDividerLocation());
      Workspace.getWorkspace().getAppDefaultsFile()
            .setPropertyInt(SPLIT_UDF_PANE_DIV_LOC, m_splitUDFPane.getDividerLocation());

      m_hadoopCodePanel.saveSettingsAndCleanUp();
      m_tabParameters.saveSettingsAndCleanUp();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.workspace.WAPropertyTab#validateData()
    */
   public boolean validateData()
   {
      // Validate each part
      return m_hadoopCodePanel.validateData() && m_tabParameters.validateData();
   }

   /**
    * Only the code panel takes part in populating the store.
    */
   public void populateStore() throws MdException, RemoteException {
      // Populate each part
      m_hadoopCodePanel.populateStore();

   }

   public void moveDataToStore() throws MdException, RemoteException {
      // The code panel is written first; an exception from it leaves the parameters tab unwritten.
      m_hadoopCodePanel.moveDataToStore();
      m_tabParameters.moveDataToStore();
   }

   public void moveDataToView()
   {
      // The reverse transfer refreshes the parameters tab first, then the code panel.
      m_tabParameters.moveDataToView();
      m_hadoopCodePanel.moveDataToView();
   }

   /**
    * Resets the model to its default values.
    */
   private void resetToDefaultValues()
   {
      // Used by cResetDefaultsAction; any change this causes reaches the UI through model events
      // and listeners.
      m_model.resetModelDefaults(); 
   }

   /**
    * Action to reset the contents to the defaults.
    */
   private class cResetDefaultsAction extends WsAbstractAction
   {
      public cResetDefaultsAction()
      {
         // The bundle key supplies the action's label and related resources.
         super(bundle, "PigPropertyTab.Button.Reset");
      }

      public void actionPerformed(ActionEvent event)
      {
         resetToDefaultValues();
      }
   }

   private class PigModelListener implements IModelListener
   {

      public void modelChanged(ModelEvent ev)
      {
         // Listen only if the tab has been initialized.
         if (!isListeningForChanges())
         {
            return;
         }
      
         String type = ev.getType();

         if ("PigJarAdded".equals(type))
         {
            // The event's data is the IFile the model added or removed. removeElement drops the
            // first list entry equal to it, and does nothing if there is none.
            m_lstModelUdf.addElement(ev.getData());
         }
         else
         if ("PigJarRemoved".equals(type))
         {
            m_lstModelUdf.removeElement(ev.getData());
         }
      }
   }

   private class cFocusMover implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
      }
   }

   /**
    * Enable/disable the actions based on the individual item selected
    */
   private void updateActions()
   {
      // Add depends only on editability, while Remove also needs a selection. For example, in an
      // editable tab with no rows selected, Add is enabled and Remove is disabled.
      int[] aSelectedRows = m_lstUdfJars.getSelectedIndices();
      boolean bSelected = aSelectedRows.length > 0;

      m_actAdd.setEnabled(isEditable());
      m_actRemove.setEnabled(isEditable() && bSelected);
   }

   private class cPigParametersAction extends WsAbstractAction
   {
      protected cPigParametersAction()
      {
         super(bundle, "PigCodePropertyTab.Action.PigParameters", false, false);
      }

      public void actionPerformed(ActionEvent e)
      {
         // A separate parameters editor is built over the same model collection and shown in a
         // dialog, apart from the embedded tab.
         ExtendedAttributesTab tabPigParamsGUI = new ExtendedAttributesTab(            
                  m_model.getPigParameters(),
                  "PigParameters",
                  5);

         ModelUIUtilities.showDialog(m_model, bundle.getString("PigPropertyTab.PigParameterDialog.Title.txt"),
                                     tabPigParamsGUI);
      }
   }

   /**
    * Adds UDF jar files chosen on the application server.
    */
   private class AddAction extends WsAbstractAction
   {
      // Public constructors
      // -------------------

      /**
       * Constructor.
       */
      public AddAction()
      {
         // VK_UNDEFINED gives the action no mnemonic key.
         super(bundle, "ImportUserDefinedFunctionsPanel.Add", KeyEvent.VK_UNDEFINED);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:New"));

      }

      /**
       * Action Performed.
       *@param ActionEvent not used.
       */
      public void actionPerformed(ActionEvent e)
      {
         // The whole handler runs under a wait cursor and one compound undoable, so every jar
         // added from one selection undoes as a single step. The finally block ends the compound,
         // closes the server and restores the cursor on every path, including the early returns
         // below.
         WsAppServer appServer = null;
         try
         {
            // Change the cursor to an hour glass until the end of the event handler
            PigCodePropertyTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Make this all handled as a single undo/redo
            m_model.getModel().startCompoundUndoable();
            
            // A null server ends the action without any message; the finally block still runs.
            appServer = WsAppServer.createDefaultAppServer(true);
            if(appServer == null)
                  return;
            String strOS = appServer.getOperatingSystem();

            // This branch shows the unable-to-browse error and returns without opening the file
            // chooser.
            if (strOS.equalsIgnoreCase("OS"))
            {
               MessageUtil.displayMessage(
                     bundle.getString("PigPropertyTab.Error.UnableToBrowse.txt"),
                     JOptionPane.ERROR_MESSAGE);
               return;
            }

            // Set up the file types
            LinkedHashMap mapFileTypes = new LinkedHashMap();
            mapFileTypes.put(bundle.getString("PigPropertyTab.JarFileTypes.txt"), "JAR");
            mapFileTypes.put(bundle.getString("PigPropertyTab.AllFileTypes.txt"), "*");

            StringBuffer sBasePath = new StringBuffer();
            String sName = "";
            String baseFile = "";
            if(baseFile.length()>0)
            {
                  int i = 0;

                  if(baseFile.indexOf("\"",0) ==0)
                  {
                     
                     i = baseFile.indexOf("\"",1);
                     if( i > 0 )
                     {
                        String bsFile = baseFile.substring(1, i);
                        File bFile = new File(bsFile);
                        if(bFile.getPath()!=null)
                           if( bFile.getParent().length()>0)
                           {
                           baseFile =  bFile.getParentDir().getPath().toString();  
                           baseFile += "/";
                           sName = baseFile;
                           }
                     }
                  }
            }
            // The chooser returns the selected remote paths as strings. A null or empty list adds
            // nothing.
            List filenames = appServer.promptForFilenames(bundle.getString("PigPropertyTab.RemoteJarFileSelector.Title.txt"),
                                                                 sName,mapFileTypes);
            List jarList = new ArrayList();

            if(filenames != null && filenames.size() > 0)
            {
               // Process filenames
        	   String filename = "";
               
               for(int i=0; i < filenames.size(); i++)
               {
        		   filename = (String) filenames.get(i);
        		   // Only paths that addUdfJar accepts are recorded in jarList. This method never
        		   // writes to the list model; the visible list changes through PigModelListener
        		   // when a "PigJarAdded" event arrives.
        		   if(m_model.addUdfJar(m_model.createFileObject(filename)))
        		       jarList.add(filename);
               }
            }
         } 
         catch (WsAppServerFailException ex)
         {
                // Server failures and generic errors become error dialogs. Other runtime
                // exceptions pass through after the finally block runs.
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
         catch (GenericError ge)
         {
             MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
         finally
         {
            // Close compound undoable
            m_model.getModel().endCompoundUndoable();
            if (appServer != null)
            {
               appServer.close();
            }
            PigCodePropertyTab.this.setCursor(Cursor.getDefaultCursor());
         }
      }
   }

   /**
    * Removes the selected jars from the model.
    */
   private class RemoveAction extends WsAbstractAction
   {
      // Public constructors
      // -------------------

      /**
       * Constructor.
       */
      public RemoveAction()
      {
         super(bundle, "ImportUserDefinedFunctionsPanel.Remove", KeyEvent.VK_UNDEFINED);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:DeleteRows"));
      }

      /**
       * Action Performed.
       *@param ActionEvent not used.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Without a selection there is nothing to remove. The Remove action is normally disabled
         // then, but it can still be invoked.
         if (m_lstUdfJars.isSelectionEmpty())
         {
            return;
         }

         // getSelectedValues returns an array, so the loop is not affected while the listener
         // removes rows from the list model for each removed jar.
         Object[] files = m_lstUdfJars.getSelectedValues();

         for (Object file : files)
         {
            // Entries that are not IFile are skipped instead of causing a ClassCastException.
            if (file instanceof IFile)
            {
               m_model.removeUdfJar((IFile) file);
            }
         }
      }
   }


   private class ShowUdfsAction extends WsAbstractAction
   {
      public ShowUdfsAction()
      {
         super(bundle, "ImportUserDefinedFunctionsPanel.Preview", 2);
      }

      public void actionPerformed(ActionEvent e)
      {
         List names = new ArrayList();
         names.add("WordCount");
         names.add("DateConverter");
         names.add("SASConverter");

         names.toArray();
         
      }
   }

   /**
    * List cell renderer that displays the names of the UDF jar files.
    */
   private class UdfListCellRenderer extends DefaultListCellRenderer
   {
      /*
       * (non-Javadoc)
       * 
       * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
       *      java.lang.Object, int, boolean, boolean)
       */
      public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected, boolean bHasFocus)
      {
         // The superclass sets colours, border and default text from toString. IObject values then
         // get their getName text instead; any other value keeps the toString text.
         super.getListCellRendererComponent(list, value, iRow, bSelected, bHasFocus);

         if (value instanceof IObject)
         {
            IObject obj = (IObject) value;
            setText(obj.getName());
         }

         return this;
      }
   }

   /**
    * Brings up dialog with Advanced options model.
    */
   private class AdvancedAction extends WsAbstractAction
   {
      public AdvancedAction()
      {
         super(bundle, "PigPropertyTab.Action.AdvancedAction", false, false);
      }

      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // Creating the OptionsTab over the model's advanced options, or showing the dialog,
            // can throw the checked exceptions handled below.
            ModelUIUtilities.showDialog(m_model,
                                        bundle.getString("PigPropertyTab.AdvancedAction.Title.txt"), new OptionsTab(
                                        m_model.getAdvancedOptionModel(), "options_pig_advanced", false));
         }
         catch (FileNotFoundException e1)
         {
            // FileNotFoundException is caught before IOException because it is a subclass; the
            // opposite order would not compile.
            MessageUtil.displayChainedExceptionMessage(e1, "Error", JOptionPane.ERROR_MESSAGE);
         }
         catch (ServerConnectionException e1)
         {
            MessageUtil.displayChainedExceptionMessage(e1, "Error", JOptionPane.ERROR_MESSAGE);
         }
         catch (ServiceException e1)
         {
            // Service failures go to the workspace-wide handler, and metadata failures get the
            // metadata-specific message.
            Workspace.handleServiceException(e1);
         }
         catch (IOException e1)
         {
            MessageUtil.displayChainedExceptionMessage(e1, "Error", JOptionPane.ERROR_MESSAGE);
         }
         catch (ParserConfigurationException e1)
         {
            MessageUtil.displayChainedExceptionMessage(e1, "Error", JOptionPane.ERROR_MESSAGE);
         }
         catch (SAXException e1)
         {
            MessageUtil.displayChainedExceptionMessage(e1, "Error", JOptionPane.ERROR_MESSAGE);
         }
         catch (MdException e1)
         {
            MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
         }

      }
   }


   class UDFPopupListener extends MouseAdapter
   {
      /**
       * Both press and release are checked because, depending on the platform, the popup trigger
       * comes on one or the other.
       */
      public void mousePressed(MouseEvent e)
      {
         maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
         maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e)
      {
         if (e.isPopupTrigger())
         {
            // The menu opens at the mouse position, in the list's coordinates.
            m_udfPopupMenu.show(e.getComponent(), e.getX(), e.getY());
         }
      }
   }

   class UDFListSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e)
      {
         // Recomputes the jar actions on each selection change, so Remove is enabled only while
         // rows are selected.
         updateActions();
      }
   }
}
