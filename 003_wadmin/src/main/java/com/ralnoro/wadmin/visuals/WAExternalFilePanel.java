/*
 * Shows the text of a file on a server machine in a read-only, scrollable text area, reading it
 * through an IOM workspace's file service. One constructor takes a path and workspace directly.
 * The other takes the path from an ExternalTable's owning file and connects through the AppServer
 * of that file's first deployed component. Both constructors end in _initialize, which must call
 * readFile(false) first, because the text area is built from the sampleString that readFile fills.
 * readFile(true) instead keeps only the first line, which getfirstRow returns.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.omg.CORBA.StringHolder;

/**
 * A panel used to display the contents of an external file.
 *<p>
 * External file browsing is assumed to be located on the server machine.
 */
  public class WAExternalFilePanel extends JPanel   implements InternalFrameListener, WindowListener

{

   //--------------------------------------------------------------------------
   // Member Variables
   //--------------------------------------------------------------------------
   protected WATextArea fileTextArea;

   protected JScrollPane scrollPane;
   protected DeployedComponent depComponent;
   protected AppServer appServer;
   protected IWorkspace workspace;
   protected ExternalTable externalTable;
   protected String deplCompId;


   /**
    * These holders are output parameters for the IOM calls; readFile replaces them with new ones
    * on each call.
    */
   protected StringHolder assignname;
   protected LongSeqHolder lg;
   protected StringSeqHolder st;
   /**
    * rio, fr and ts are the file service, the assigned fileref and the open text stream; readFile
    * resets rio and ts at the start of each call.
    */
   protected IFileService rio;
   protected IFileref fr;
   protected ITextStream ts;
   protected String sampleString = ""; // inIT SAMPLE STRING

   /**
    * Set to true only by the ExternalTable constructor.
    */
   protected boolean    m_fTreeCalled = false;

   protected String[]     sampleRecords;
   protected String       fp;

   protected WorkspaceFile m_wfile;

   protected   MdObjectStore m_myStore = null;

   protected String firstRow;
   
   protected ServerContext servercontext;


    /**
   * Constructor for WAExternalFilePanel.
   *
   * @param filePath the path of the file to display
   * @param workspace the workspace used to read the file
   */
   public WAExternalFilePanel(String filePath, IWorkspace workspace) {

    this.fp = filePath;
    this.workspace = workspace;


    // Initialize the panel...
    _initialize();

   }


  public WAExternalFilePanel(ExternalTable obj) {
    super(new GridBagLayout());
    m_fTreeCalled = true;

    Workspace.getWorkspace().getMdObjectFactory();

    externalTable= obj;
    try {

      fp = externalTable.getOwningFile().getFileName(); //just get the file name incase the tree is called

      // With no deployed components, servercontext stays null, the getFQID call below throws, the
      // generic catch prints the trace and returns, and _initialize never runs, so the panel stays
      // empty.
      if (externalTable.getOwningFile().getDeployedComponents().size() != 0)
          servercontext = (ServerContext)externalTable.getOwningFile().getDeployedComponents().get(0);
     
      // Get the appserver using the deployed component

      appServer = new AppServer(servercontext.getFQID());

       // A status of 0 is the only case that opens a connection; otherwise workspace stays null,
       // and the FileService call in readFile fails into its error path.
       if (appServer.getStatus() == 0) {
         workspace = appServer.makeConnection();
        
       
       }
      } catch (MdException m) {

        m.printStackTrace();
        return;
      } catch (Exception e) {

        e.printStackTrace();
        return;
      }

 
      _initialize();
 

  }

   /**
   *  Initializes the panel.
   */
   public void _initialize() {

       // If the read fails, sampleString is null when the text area is built from it.
       this.readFile(false);



       // Initialize the JTextArea...
       fileTextArea = new WATextArea(this.sampleString);
       fileTextArea.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
       // Disabling the text area makes it read-only, and the black disabled color keeps the text
       // readable.
       fileTextArea.setEnabled(false);
       fileTextArea.setDisabledTextColor(Color.black);


       // Initialize the JScrollPane...
       scrollPane = new JScrollPane(fileTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
       scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());


       // Adds the scroll pane to the panel.
       setLayout(new GridBagLayout());
       add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }



   //--------------------------------------------------------------------------
   // readFile
   //--------------------------------------------------------------------------

   public boolean  readFile(boolean readfirstRow) {

     this.rio = null;
     this.ts = null;

      // The fileref name and device type come from resource keys marked notrans, so they are not
      // translated.
      String fileRefId = bundle.getString("WAExternalFilePanel.FilerefName.txt.notrans");
      String devType = bundle.getString("WAExternalFilePanel.DeviceType.txt.notrans");
      this.sampleString = "";
      int iLinePos = -1;

      try {

         // Get the fileService
         this.sampleRecords = null;
         this.assignname = new StringHolder();
         this.lg = new LongSeqHolder();
         this.st = new StringSeqHolder();

         try {
            this.rio = workspace.FileService();
         } catch (Exception e) {
               throw e;
         }

         try {
            // Binds the fileref name to the path fp; assignname receives the name the server
            // assigned.
            this.fr = this.rio.AssignFileref(fileRefId, devType, fp, "", this.assignname);

            // force the read length to something fairly big so a whole line gets read
            this.ts = this.fr.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, bundle.getInt("WAExternalFilePanel.DefaultSettings.ReadLength.notrans", 32767));


         } catch (Exception e1) {

            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);

            return false;
         }

         if (readfirstRow) { //we're just getting the first row
           while (true) {
            if (ts.Line() == 2)
              break;
             int iCurrentLinePos = ts.Line();

             ts.ReadLines(1, lg, st);
             //we have to save the firstline

             if (ts.Line() == 1){
               firstRow = st.value[0];
             }
             else
              continue;

           }
         }
        else {
              // now read in the entire file
               while (true) {
                  // The loop ends when a read leaves the stream's line number unchanged. For
                  // example, positions 1, 2, 3, 3 read three lines and then stop.
                  int iCurrentLinePos = ts.Line();

                  if (iLinePos == iCurrentLinePos)
                       break;

                  iLinePos = ts.Line();
                  ts.ReadLines(1, lg, st);
                  // A read that returns no lines adds nothing; otherwise the line plus the
                  // bundle's newline string is appended.
                  if (st.value.length != 0)
                     this.sampleString += (st.value[0] + bundle.getString("WAExternalFilePanel.DefaultSettings.NewLine.notrans"));
              }

        }
         // The stream is closed and the fileref deassigned before returning true; the finally
         // block below then runs as well.
         ts.Close();
         this.ts = null;


         rio.DeassignFileref(fileRefId);
         return true;

      } catch (Exception e) {
         // On failure the error is shown, the stream is closed with errors ignored, and the text
         // is set to null.
         MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         if (this.ts != null) {
            try {
               this.ts.Close();
            } catch (Exception e2) {
            }
            this.ts = null;
         }
         this.sampleString = null;
         this.sampleRecords = null;

         return false;
      } finally {

         try {
            // This cleanup runs on every path. The fileref is deassigned again, and the AppServer
            // connection is ended when this panel created one. If any of these steps throws, the
            // method returns false, whatever the try block returned.
            this.rio.DeassignFileref(fileRefId);
            this.st = null;

             if( appServer != null )
              appServer.termAppServer();

         } catch (Exception e) {
            this.sampleString = null;
            this.sampleRecords = null;
            this.st = null;
            return false;
         }

      }

   }

  /**
   * Returns null until readFile(true) has stored a first line.
   */
  public String getfirstRow() {

    return this.firstRow;
  }

   /**
   *  Method that handles close button event.
   */
   public void internalFrameClosing(InternalFrameEvent e) {
       // Disposes the object store only if one is set, and nulls it so that a later closing event
       // does nothing.
       if (m_myStore != null) {
           m_myStore.dispose();
           MdObjectFactory.dumpDetailHashMap();
           m_myStore = null;
       }
   }

   /**
    * The remaining listener methods are empty and only satisfy the two listener interfaces.
    */
   public void internalFrameDeactivated(InternalFrameEvent e) {};
   public void internalFrameActivated(InternalFrameEvent e) {};
   public void internalFrameOpened(InternalFrameEvent e) {};
   public void internalFrameClosed(InternalFrameEvent e) {};
   public void internalFrameDeiconified(InternalFrameEvent e) {};
   public void internalFrameIconified(InternalFrameEvent e) {};

   public void windowClosing(WindowEvent e) {};
   public void windowDeactivated(WindowEvent e) {};
   public void windowActivated(WindowEvent e) {};
   public void windowOpened(WindowEvent e) {};
   public void windowClosed(WindowEvent e) {};
   public void windowDeiconified(WindowEvent e) {};
   public void windowIconified(WindowEvent e) {};

   /**
    * Supplies the notrans keys and the read length used by readFile.
    */
   private static WAdminResource bundle = new WAdminResource(WAExternalFilePanel.class);
   
}
