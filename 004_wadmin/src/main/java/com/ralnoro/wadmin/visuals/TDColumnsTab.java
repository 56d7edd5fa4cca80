package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JOptionPane;

/**
 *  TDColumnsTab implements the Columns pane in the Import Column dialog.
 *
 */
public class TDColumnsTab extends WsDescriptionWizardTab
{
   /**
    * Resource bundle used to get locale specific strings.
    */
   private static WAdminResource m_bundle  = new WAdminResource(TDColumnsTab.class);

   /**
    * Parent dialog object.
    */
   private WAWizardDialog m_parent  = null;

   /**
    * Object selector used to select columns (importable objects)
    */
   private ObjectsSelectorPanel m_objectsSelector;

   /**
    * Parent table object.
    */
   private PhysicalTable m_table = null;

   /**
    * Constructs the simple columns tab for the Import Column Wizard dialog.
    */
   public TDColumnsTab()
   {
      // The static bundle is already initialized when the instance constructor runs, so it can
      // supply the title here.
      super( m_bundle.getString("TDColumnsTab.Top.txt"));
      setHelpProduct("shared");
      setHelpTopic( "import_column_win");
      // Creates m_objectsSelector; every other method dereferences it without a null check.
      _initialize();
   }

   /**
    * Saves the object selector settings and cleans it up.
    */
   public void saveSettingsAndCleanUp()
   {
      m_objectsSelector.saveSettingsAndCleanUp();
   }

   /**
    * Moves data to and from objects when the tab gets created. 
    */
   public boolean doDataExchange( boolean bSaveToModel)
      throws MdException, RemoteException
   {
      boolean rc = false;

      // Resolved lazily because the tab has a top-level ancestor only after it is placed in the
      // dialog; the cast requires that ancestor to be a WAWizardDialog.
      if (m_parent == null)
      {
         m_parent = (WAWizardDialog)getTopLevelAncestor();
      }

      if (bSaveToModel)
      {
         // Set data in the object to be the contents of the control. No-op for us.
      }
      else
      {
         // Retrieve information necessary to update the control: parent/source table.
         m_table = (PhysicalTable)m_parent.getWizardData( "TDNEWTABLE");

         // Filled after m_table is read from the wizard data. Loading never changes rc, so this
         // method always returns false.
         m_objectsSelector.doDataExchange( false);
      }
      return rc;
   }

   /**
    * Validates data in this tab
    */
   public boolean validateData()
   {
      boolean rc = false;

      // If the selector rejects the data, false is returned without checking any column
      // attributes.
      rc = m_objectsSelector.validateData();

      if ( rc == true)
      {
         try
         {
            // Convert the selected objects to metadata columns
            m_objectsSelector.moveDataToStore();
            SimpleObject[] aColumns = m_objectsSelector.getSelectedObjects();

            MdObjectStore store = (MdObjectStore) m_parent.getWizardData( "OBJECTSTORE");
            // Converted into the wizard's shared "OBJECTSTORE", the same store onNext and onBack
            // use.
            Root aMDColumns[] = ObjectConverter.getInstance().convertToJOMAObjects( store, aColumns);
            
            // Verify that essential attributes are not blank
            List columns = Arrays.asList( aMDColumns);
            Column col;
            int iChoice;
            
            for ( int i = 0; i < columns.size(); i++)
            {
               // user selected import objects
               col = (Column) columns.get(i);
               // Each failed check shows a message; a choice of 0 lets the column through, any
               // other choice makes validation fail. One column can raise up to three messages.
               if ( col.getSASColumnName().length() <= 0)
               {
                  iChoice = MessageUtil.displayMessage(m_bundle.formatString("TDColumnsTab.Missing.SASColumnNameAttribute.fmt", col),
                                                       m_bundle.getString("TDColumnsTab.Missing.SASColumnNameAttribute.Title.txt"),
                                                       JOptionPane.ERROR_MESSAGE,
                                                       JOptionPane.OK_CANCEL_OPTION);
                  if ( iChoice != JOptionPane.OK_OPTION ) 
                     rc = false;
               }
                              
               if ( col.getSASColumnLength() <= 0)
               {
                  iChoice = MessageUtil.displayMessage(m_bundle.formatString("TDColumnsTab.Missing.SASColumnLengthAttribute.fmt", col),
                                        m_bundle.getString("TDColumnsTab.Missing.SASColumnLengthAttribute.Title.txt"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.OK_CANCEL_OPTION);

                  if ( iChoice != JOptionPane.OK_OPTION ) rc = false;
               }

            	// The type must be either character or numeric; anything else counts as missing.
            	if (!(WsColumnMetadataUtil.isColumnTypeCharacter(col) || WsColumnMetadataUtil.isColumnTypeNumeric(col)))
            	{
            	   iChoice = MessageUtil.displayMessage(m_bundle.formatString("TDColumnsTab.Missing.SASColumnTypeAttribute.fmt", col),
            			     m_bundle.getString("TDColumnsTab.Missing.SASColumnTypeAttribute.Title.txt"),
            			     JOptionPane.ERROR_MESSAGE,
            			     JOptionPane.OK_CANCEL_OPTION);

            	   if ( iChoice != JOptionPane.OK_OPTION ) rc = false;
            	} 
            }
         }
         catch ( MdException me)
         {
            // report that the selected objects could not be read
            MessageUtil.displayMetadataExceptionMessage( me, "Reading");
            rc = false;
         }
         catch ( RemoteException re)
         {
            Workspace.handleRemoteException( re);
         }
      }

      return rc;
   }

   /**
    * Deletes old columns from the store and adds new columns from the selector.
    */
   public void onNext()
   {
      m_parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

      super.onNext();

      try
      {
         // Convert the selected objects to metadata columns
         SimpleObject[] aColumns = m_objectsSelector.getSelectedObjects();

         MdObjectStore store = (MdObjectStore) m_parent.getWizardData( "OBJECTSTORE");
         Root aMDColumns[] = ObjectConverter.getInstance().convertToJOMAObjects( store, aColumns);
        
         // Clean up the old objects
         ArrayList prevColumns = (ArrayList)m_parent.getWizardData( "TDNEWTABLECOLUMNS");
         // Copies stored by an earlier onNext are deleted first, so going forward twice does not
         // leave two sets of copies in the store.
         if ( prevColumns != null)
         {
            for ( int i = 0; i < prevColumns.size(); i++)
            {
               String colID = ((Column)prevColumns.get(i)).getFQID();
               store.deleteObjectFromStore( colID);
            } //for
         }

         // Create copies of the columns for the table
         for ( int i = 0; i < aMDColumns.length; i++)
         {                 
            // Each selected column is replaced in the array by a copy created in the target
            // table's repository.
            aMDColumns[i] = WsColumnMetadataUtil.createMetadataColumnCopy( (Column)aMDColumns[i], store,
                     m_table.getRepositoryID());
         }

         // Copied into a resizable ArrayList because onNext and onBack later cast the wizard data
         // to ArrayList.
         ArrayList columns = new ArrayList( Arrays.asList( aMDColumns));

         // Removal and addition are tried separately, so a failed removal still attempts the add.
         try
         {
        	// make sure previous columns have been removed
            m_table.getColumns().removeAllElements();
         }
         catch ( MdException e2)
         {
            MessageUtil.displayMetadataExceptionMessage( e2, "Deleting");
         }
         try
         {
            m_table.getColumns().addAll( columns);
         }
         catch ( MdException e1)
         {
            MessageUtil.displayMetadataExceptionMessage( e1, "Creating");
         }

         // Save the new columns and source tables in the wizard
         m_parent.addWizardData( "TDNEWTABLECOLUMNS", columns);
         // Holds one entry per column, e.g. three columns from one table give that table three
         // times.
         m_parent.addWizardData( "TDSOURCETABLES", getSourceTables( columns));

      }
      catch ( MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Accessing");
      }
      catch ( RemoteException re)
      {
         Workspace.handleRemoteException( re);
      }

      // This reset is skipped only if an unchecked exception escapes; null makes the dialog
      // inherit its parent's cursor.
      m_parent.setCursor( null);
   }

   /**
    * Handles back button
    */
   public void onBack()
   {
      m_parent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

      super.onBack();

      // Delete all created columns from the store, if any
      try
      {
         // Undoes what onNext stored, so the store again holds no copied columns.
         MdObjectStore store = (MdObjectStore) m_parent.getWizardData( "OBJECTSTORE");
         ArrayList prevColumns = (ArrayList)m_parent.getWizardData( "TDNEWTABLECOLUMNS");
         if ( prevColumns != null)
         {
            for ( int i = 0; i < prevColumns.size(); i++)
            {
               String colID = ((Column)prevColumns.get(i)).getFQID();
               store.deleteObjectFromStore( colID);
            }
         }
      }
      catch ( RemoteException re)
      {
         Workspace.handleRemoteException( re);
      }

      // The wizard keys are cleared even if deleting from the store failed.
      m_parent.removeWizardData( "TDNEWTABLECOLUMNS");
      m_parent.removeWizardData( "TDSOURCETABLES");

      m_objectsSelector.onBack();

      m_parent.setCursor( null);
   }

   //
   // Private methods.
   //

   /**
    * Populates the tab with controls
    */
   private void _initialize()
   {
      // Object selector with the open source tables
      m_objectsSelector = new ObjectsSelectorPanel( Workspace.getWorkspace().getUserContext(), 4);
      // Only the first character of the mnemonic string is used; an empty string throws
      // StringIndexOutOfBoundsException.
      m_objectsSelector.setSourceLabel( m_bundle.getString("TDColumnsTab.AvailableTables.txt"),
                                   m_bundle.getString("TDColumnsTab.AvailableTables.mnem").charAt(0));

      // Layout all different components into the panel
      setLayout( new BorderLayout());
      add( m_objectsSelector, BorderLayout.CENTER);
   }

   /**
    * Returns the list of the table the passed in columns belong to
    */
   public List getSourceTables( ArrayList columns)
   {
      // Build a list of the tables
      ArrayList tables = new ArrayList(10);
      Column col;

      // A column whose table cannot be read is skipped, so the list can be shorter than the column
      // list.
      for (int i = 0; i < columns.size(); i++)
      {
         try
         {
            col = (Column)columns.get(i);
            if (!tables.contains(col.getTable()))
               tables.add(col.getTable());
         }
         catch (MdException me)
         {
            //skip couldn't find a source table system error
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException( re);
         }
      }

      return tables;
   }
}
