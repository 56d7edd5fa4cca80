package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.JDBCTable;
import com.ralnoro.workspace.JDBCTableModel;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * A generic panel that displays the contents of a RDBMS table.  This component
 * wraps up the following pieces:
 * <ul>
 * <li>JScrollPane -- for scrolled viewing of the table
 * <li> A tablemodel that handles the columns and rows for display in the table
 * <li> The actual table
 * </ul>
 * When constructing the table, a MVAResultSet is opened for the PhysicalTable specified
 * and the JDBCTableModel reads the rows into the tablemodel, which feeds the JTable.
 *
 */

public class WADataTablePanel extends WAPanel {
   /**
    * Static so the static nested WsExecutionWaitThread can also read messages from it.
    */
   static WAdminResource bundle = new WAdminResource(WADataTablePanel.class);
   protected JDBCTable m_table;
   protected JDBCTableModel m_tableModel;
   protected TableColumnModel m_columnModel;
   protected PhysicalTable m_physTable;
   protected AppServer m_appServer;
   JScrollPane scrollPane = null;
   protected MVAResultSet rsltSet = null;

   public WADataTablePanel(CMetadata metadata) {
      this(metadata, false);
   }

   public WADataTablePanel(CMetadata metadata, int rowLimit) {
      this(metadata, false, rowLimit);
   }

   public WADataTablePanel(CMetadata metadata, boolean includeRenameColumns) {
      // -1 means no explicit row limit, which _initialize handles as its default case.
      this(metadata, includeRenameColumns, -1);
   }

   /**
    * Create a new instance of a WADataTablePanel.  This panel will display
    * the selected RDBMS table in a scrollpane.
    *
    * @param metadata the target metadata object for the physical table
    * @param includeRenameColumns flag passed on to the table model
    * @param rowLimit an internal limit on the number of rows to read and display.
    */
   public WADataTablePanel(CMetadata metadata, boolean includeRenameColumns, int rowLimit) {
      super();

      // A PhysicalTable is used as is. Any other object is wrapped in a PhysicalTable built from
      // the same store, name and FQID, so the library lookup and openJDBCTable always get a
      // PhysicalTable.
      if ( metadata instanceof PhysicalTable ) {
         m_physTable = (PhysicalTable) metadata;
      } else {
         m_physTable = (PhysicalTable) MdObjectFactory.createComplexMetadataObject(
               (MdStore) metadata.getObjectStore(), (MdStore)null, metadata.getName(),
               "PhysicalTable", metadata.getFQID(), (String)null );
      }


      AppServer tmpAppServer = null;

      try {
         // This server only supplies a context for the library lookup. It is terminated before the
         // access path is requested, and also on the no-library and exception paths.
         tmpAppServer = Workspace.getWorkspace().makeAppServer(false);
         ServerContext context = tmpAppServer.getServerContext();
         SASLibrary l = LibraryUtil.getLibrary(m_physTable, context);

         /* ----------------------------------------------------------------------
          * If the table has no library, look for a library using one of its
          * database schemas.
          * ---------------------------------------------------------------------- */

         if (l == null) {
            // Fallback: the first DatabaseSchema package that resolves to a library wins. Other
            // package types are skipped.
            AssociationList aslist = m_physTable.getTablePackages();
            if ( aslist.size() > 0 ) {
               for (int ss = 0 ; ss < aslist.size() ; ss++) {
                  DeployedDataPackage oo = (DeployedDataPackage)aslist.get(ss);
                  if (oo instanceof DatabaseSchema) {
                     SASLibrary aslib = getSchemaLibrary((DatabaseSchema)oo);
                     if (aslib != null) {
                        l = aslib;
                        break;
                     }
                  }
               }
            }
         }

         /* ----------------------------------------------------------------------
          * No library or schema library found: report and stop
          * ---------------------------------------------------------------------- */

         if ( l == null) {
            // Returning here skips the open step and the setVisible(false) below, so the panel
            // stays visible but empty.
            doErrorMsg( bundle.messageString("WADataTable.NoLibrary.Msg.fmt", m_physTable.getSASTableName()) );
            Util.printOutputln( bundle.messageString("WADataTable.NoLibrary.Msg.fmt", m_physTable.getSASTableName())+
                                ", using default server context..." );
            tmpAppServer.termAppServer();
            return;
         } else {
            /* ---------------------------------------------------------------------
               Create the interactive access path
               --------------------------------------------------------------------- */

            AccessPathWaitThread rst = new AccessPathWaitThread(l, context);
            tmpAppServer.termAppServer(); // disposing of temp appserver
            OpRequestUI req = new OpRequestUI(this, bundle.messageString("WADataTable.DataAccess.Msg.txt"), bundle.getString("Tree.PopupMenu.ViewData.txt"));
            req.execute( rst );
            // The result is read as soon as execute returns.
            if ( !rst.isSuccessful() ) {
               return;
            }
         }
      } catch (Exception e) {
         if ( tmpAppServer != null ) {
            tmpAppServer.termAppServer();
         }
         doErrorMsg( e.getLocalizedMessage() );
         Util.printStackTrace(e);
      }


      if ( m_appServer == null ) {
         doErrorMsg( bundle.messageString("WADataTable.NoServer.Msg.fmt", m_physTable.getSASTableName()) );
      }

      try {
         // A nonzero status means no table is opened; the server's own message is shown instead.
         if ( m_appServer.getStatus() != 0 ) {
            doErrorMsg( m_appServer.getStatusMsg() );
         } else {
            rsltSet = m_appServer.openJDBCTable(m_physTable);
         }
      } catch (AppServerException ase) {
         this.doErrorMsg( ase.getLocalizedMessage() );
      } catch (Exception ex) {
         doErrorMsg( ex.getLocalizedMessage() );
      }

      // Without a result set the panel is hidden rather than shown empty.
      if ( rsltSet != null) {
         _initialize( rsltSet, includeRenameColumns, rowLimit);
      } else {
         setVisible(false);
      }
   }

   /**
    * Constructor that accepts an active result set.
    *
    * @param rs a valid JDBC result set
    */
   public WADataTablePanel(MVAResultSet rs) {
      super();
      // The result-set constructors never set m_physTable or m_appServer, so closeTable, and
      // therefore dispose, does nothing for panels built this way.
      _initialize( rs, true, -1);
   }

   /**
    * Constructor that accepts an active result set, and a limit of rows to read.
    *
    * @param rs a valid JDBC result set
    * @param rows the limit of rows to read and display
    */
   public WADataTablePanel(MVAResultSet rs, int rows) {
      super();
      _initialize( rs, true, rows);
   }

   /**
    * Constructor that accepts an active result set.
    *
    * @param rs a valid JDBC result set
    * @param allowRename flag for whether to base the column header on label or column
    * name
    */
   public WADataTablePanel(MVAResultSet rs, boolean allowRename) {
      super();
      _initialize( rs, allowRename, -1);
   }

   /**
    * Constructor that accepts an active result set, a limit of rows to read and
    * a flag for whether to base the column header on label or column name.
    *
    * @param rs a valid JDBC result set
    * @param rows the limit of rows to read and display
    * @param allowRename flag for whether to base the column header on label or column
    * name
    */
   public WADataTablePanel(MVAResultSet rs, boolean allowRename, int rows) {
      super();
      _initialize( rs, allowRename, rows);
   }

   /**
    * Perform the actual creation of an initialized panel.  The table model is built
    * from the result set and displayed in a scrolled table.
    *
    * @param rs the result set to use
    * @param allowRename flag of whether to allow for column headers to be based on label, or
    * the SASTableName field
    * @param maxRows the limit of rows to read; -1 or 0 uses a default of 5000
    */
   protected void _initialize( MVAResultSet rs, boolean allowRename, int maxRows ) {
      // maxrows only feeds the completion message. For -1 or 0 the model is built without a limit
      // argument and 5000 is reported. Any other value, including other negatives, is passed
      // through unchanged.
      int maxrows = maxRows;
      // create a tablemodel
      MessageFormat form = new MessageFormat( bundle.getString("WADataTable.Reading.Msg.fmt.txt"));
      if (maxRows == -1 || maxRows == 0){
         m_tableModel = new JDBCTableModel( rs, allowRename);
         Workspace.getWorkspace().setStatusText( form.format(new Object[]{"5000"}));
         maxrows = 5000;
      }
      else {
         m_tableModel = new JDBCTableModel( rs, allowRename, maxRows);
         Workspace.getWorkspace().setStatusText( form.format(new Object[]{Integer.toString(maxRows)}));
      }
      // The delegating methods below need m_table, which is set only on this branch.
      if (!m_tableModel.isErrorOnRead()) {
         // create a "view" of the tabledata
         m_table = new JDBCTable( m_tableModel );
         // create a scrollpane in which to scroll the table
         JScrollPane sc_pane = new JScrollPane( m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane = sc_pane;
         sc_pane.setBorder(BorderFactory.createLoweredBevelBorder());
         // layout the panel
         setLayout( new BorderLayout(0,0));
         m_table.displayRowNumbers(sc_pane);
         m_table.setColumnSelectionAllowed(true);
         m_table.setRowRenumber(true);
         // With auto-resize off, columns keep the widths computed below and the horizontal
         // scrollbar appears when they overflow.
         m_table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
         for (int col = 0 ; col < m_table.getColumnCount() ; col++) {
            // Gives each column the table's default renderer for that column's class, so cells
            // render by data type.
            m_table.getTableHeader().getColumnModel().getColumn(col).setCellRenderer(m_table.getDefaultRenderer(m_table.getColumnClass(col)));
         }
         m_table.autoResizeColumns(true, true, false);
         // Runs off the event thread. It polls until the model finishes reading, then replaces the
         // "reading" status text set above with the final count.
         WsExecutionWaitThread wt= new WsExecutionWaitThread(this, maxrows);
         wt.start();
         add (sc_pane);

      } else {
         if (m_physTable != null){
            // m_physTable is null when the panel was built from a result set, hence the message
            // without a table name.
            javax.swing.JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.messageString("WADataTable.ErrorOnRead.Msg.fmt.txt", m_physTable.getSASTableName()));
         }else javax.swing.JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.getString("WADataTable.ErrorOnRead.NoTable.Msg.txt"));
      }
   }

   /**
    * Accessor to the JTable's scrollpane.
    *
    * @return the JScrollPane in which the Jtable is displayed
    */
   public JScrollPane getScrollPane() {
      return this.scrollPane;
   }

   /** Delegating method.  Displays rownumbers to the left of the table
    *
    * @param scrollPane the JScrollPane in which the table is displayed
    */
   public void displayRowNumbers( JScrollPane scrollPane ) {
      m_table.displayRowNumbers( scrollPane );
   }

   /** Delegating method.  Sets column selection to be allowed or not
    *
    * @param selectable true for selectability, false otherwise
    */
   public void setColumnSelectionAllowed( boolean selectable ) {
      m_table.setColumnSelectionAllowed( selectable );
   }

   /** Delegating method.  Sets the table for row renumbering or not
    *
    * @param renumber true to renumber rows, false otherwise
    */
   public void setRowRenumber( boolean renumber ) {
      m_table.setRowRenumber( renumber );

   }

   /** Delegating method.  Sets the column resize behavior
    *
    * @param resize column resize behavior
    */
   public void setAutoResizeMode( int resize ) {
      m_table.setAutoResizeMode( resize );
   }

   /** Delegating method.  Auto sizes columns
    *
    * @param onheader passed on to JDBCTable
    * @param onrows passed on to JDBCTable
    * @param forInit passed on to JDBCTable
    */
   public void autoResizeColumns (boolean onheader, boolean onrows, boolean forInit) {
      m_table.autoResizeColumns( onheader, onrows, forInit );
   }

   /* ------------------------------------------------------------------------------
    *  Local method to print error messages to messages and statusbox
    * ------------------------------------------------------------------------------ */
   private void doErrorMsg( String mssg ) {
      // Null or empty messages are dropped, so an exception without a message shows nothing.
      if ( mssg != null && mssg.length() > 0 ) {
         Workspace ws = Workspace.getWorkspace();
         ws.setStatusText( mssg );
         ws.getMessagesWindow().addMessage( mssg );
         MessageUtil.displayMessage(mssg, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Get the JDBCTable uses as part of the WADataTable for viewing the table.
    * Useful if an inner class needs access to the table and this object may be too
    * generic for the supporting method
    *
    * @return the JDBCTable instance
    */
   public JDBCTable getTable() { return this.m_table;}

   /**
    * Get the JDBCTableModel uses as part of the WADataTable for viewing the table.
    * Useful if an inner class needs access to the table and this object may be too
    * generic for the supporting methods
    *
    * @return the JDBCTableModel instance
    */
   public JDBCTableModel getTableModel() { return this.m_tableModel; }

   /**
    * Close the table model and the server's JDBC table, terminate the server
    * and release the references held by this panel.
    */
   private void closeTable() {
      // Order: the model is closed, then the server's JDBC table, then the server is terminated.
      // Fields are cleared only if every step succeeds. On an exception the references are kept
      // and the server's full status is shown.
      if ( m_appServer != null) {
         try {
            if ( rsltSet != null) {
               m_tableModel.close();
            }

            m_appServer.closeJDBCTable();
            m_appServer.termAppServer();
            m_table = null;
            m_tableModel = null;
            m_physTable = null;
            m_appServer = null;
            rsltSet = null;
         } catch (Exception e) {
            doErrorMsg( m_appServer.getFullStatusMsg() );
         }
      }
   }

   /**
    * Closes the table and releases its resources.
    */
   public void dispose() {
      saveSettingsAndCleanUp();
   }

   /**
    * Closes the table and releases its resources.
    */
   public void saveSettingsAndCleanUp() {
      closeTable();
   }

    /**
    * Determine if all data in the result set has been read.
    * @return a boolean indicator of the state of the data read
    */
   public boolean doneReadingData() {
      if ( m_tableModel != null ) {
         // Returns false, not true, when no model exists.
         return m_tableModel.getDoneWithRead();
      } else return false;
   }

    /**
    * get a schema library reference that points to the physical part of the table
    * <br><br> usage:  SASLibrary = panel.getSchemaLibrary( database schema );
    *
    * @param sdb the database schema deployed data package
    */
    public SASLibrary getSchemaLibrary(DatabaseSchema sdb) {
         List lst = null;;
         SASLibrary srv_obj = null;
         try {
            // Selects libraries whose UsingPackages include this schema, matched by its FQID.
            String cond = "<XMLSelect search=\"*[UsingPackages/DatabaseSchema[@ID='"+sdb.getFQID()+"']]\"/>";
            String reposFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();
            // The search is limited to the workspace's default repository.
            lst = MetadataUtil.getMetadataObjectsSubset((MdObjectStore)sdb.getObjectStore(), reposFQID, "SASLibrary", 8576, cond);
            // Checked-out copies are removed, and only the first remaining library is used.
            if ( lst.size() > 0 ) lst = Workspace.removeCheckouts( lst );
         } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
         }
         try {
            // An empty list, or a list left null by a metadata error above, ends here and null is
            // returned.
            srv_obj = (SASLibrary)lst.get(0);
         } catch (Exception e) {
            // no library found, null is returned
         }
         return srv_obj;
      }

   /** Wait and do the async call to the accesspath logic
    */
   public class AccessPathWaitThread implements Runnable {

      SASLibrary m_library = null;
      ServerContext m_context = null;
      boolean m_rc = true;

      public AccessPathWaitThread( SASLibrary aLib, ServerContext aCont) {
         m_library = aLib;
         m_context = aCont;
      }
      public void run() {
         try {
            // The server for the library's client side becomes the panel's m_appServer, which
            // closeTable later terminates.
            m_appServer = LibraryUtil.interactiveAccessPath(LibraryUtil.getClientLibrary(m_library, m_context));
         } catch (Exception e) {
            doErrorMsg(e.getLocalizedMessage());
            m_rc = false;
            Util.printStackTrace(e);
         }
      }

      public boolean isSuccessful() {
         return m_rc;
      }
   }
   /** Wait Thread for respective WS thread to complete
    */
   public static class WsExecutionWaitThread extends Thread {

      private final WADataTablePanel panel;
      int max = 0;

      public WsExecutionWaitThread(WADataTablePanel aPanel, int aMax) {
         panel = aPanel;
         max = aMax;
      }

      public void run() {

         // Polls every 500 ms. Polling stops once the model is released; an interruption is
         // printed and also ends the wait.
         while (!panel.doneReadingData()){
            if ( panel.getTableModel() == null ) {
               return;
            }
            try {
               sleep(500);
            } catch ( InterruptedException e ) {
               e.printStackTrace();
               return;
            }
         }
         java.text.MessageFormat form = new java.text.MessageFormat( bundle.getString("WADataTable.ReadingDone.Msg.fmt.txt"));
         int i = panel.m_tableModel.getRowCount(); // a row count of -1 is shown as 0
         if ( i == -1 ) {
            i++;
         }
         // Example: 120 rows read with a limit of 5000 formats as {120, 5000}.
         Workspace.getWorkspace().setStatusText( form.format( new Object[] { Integer.toString(i), Integer.toString(max)}));
      }
   }
}
