package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only table model of the Pig transform's UDF jars. It has one visible name column and a
 * hidden column holding the IFile itself. It is rebuilt from the model on changes, and dispose()
 * must be called to remove its model listener.
 */
public class PigJarsTableModel extends WsAbstractTableModel 
{
    /**
     * The bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(PigJarsTableModel.class);

   /** Number of visible columns in the jar table. */
   private static final int VISIBLE_COLUMNS = 1;

   /** Number of hidden columns in the jar table. */
   private static final int HIDDEN_COLUMNS = 1;

   // We're a list which is not drawn from a pool of possible table values.
   public static final int NAME_COLUMN = 0;
   /**
    * FILE_COLUMN equals VISIBLE_COLUMNS, so it lies just past the visible range as the hidden
    * column.
    */
   public static final int FILE_COLUMN = 1;

   /** Listens to the model */
   private IModelListener m_lsnrModel;

   /** The Pig transform model that this table belongs to */
   private PigTransformModel m_pigModel;

   /**
    * Constructor.
    *
    * @param model - The Pig transform model.
    */
   public PigJarsTableModel(PigTransformModel model)
   {
      m_pigModel = model;

      // Listen for changes to the model
      m_lsnrModel = new ModelListener();
      // The listener is registered before the first load, and dispose() removes it.
      m_pigModel.getModel().addModelListener(m_lsnrModel);

      createColumnDefinitions();

      moveDataToModel();
   }

   /**
    * Clean up this object.
    */
   public void dispose()
   {
      m_pigModel.getModel().removeModelListener(m_lsnrModel);
   }

   /**
    * Creates the column definitions
    */
   private void createColumnDefinitions()
   {
      // The array length is 1 + 1 = 2, with slot 0 visible and slot 1 hidden.
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
      m_aColumns[NAME_COLUMN] = new WsStringTableColumn(0,"Jar Names", 15, 15);
      m_aColumns[NAME_COLUMN].setEditable(false);
      m_aColumns[FILE_COLUMN] = new WsObjectTableColumn();
   }

   /**
    * We do not allow modification of the value in the table.
    *
    * @param obj The new value.
    * @param iRow The row number of the change.
    * @param iColumn The column number of the change.
    */
   public void setValueAt(Object obj, int iRow, int iColumn)
   {
   }

   /**
    * Returns the number of columns in the table.
    *
    * @return The number of columns in the table.
    */
   public int getColumnCount()
   {
      return VISIBLE_COLUMNS;
   }

   /**
    * Returns the number of columns that can be included in the table.
    *
    * @return The number of columns that can be included in the table.
    */
   public int getHiddenColumnCount()
   {
      return HIDDEN_COLUMNS;
   }

   /**
    * We do not use tooltips.
    *
    * @param iRow The row number of the tooltip.
    * @param iColumn The column number of the tooltip.
    *
    * @return Always returns null.
    */
   public String getToolTipAt(int iRow, int iColumn)
   {
      return null;
   }

   /**
    * Move data from the model to the on-screen model.
    */
   public void moveDataToModel()
   {
      // Clearing first means repeated reloads never duplicate rows.
      clear();

      for (IFile file : m_pigModel.getUdfJars())
      {
         m_lData.add(createRowValues(file));
      }

      fireTableModelPopulated();
   }

   /**
    * Move data from on-screen model to the store.
    */
   public void moveDataToStore()
   {
      // Jars are changed on the transform model directly, so this table never writes back.
      throw new UnsupportedOperationException("moveDataToStore is not supported");
   }

   /**
    * Populate the store.
    */
   public void populateStore() throws MdException, RemoteException
   {
      throw new UnsupportedOperationException("populateStore is not supported");
   }

   /**
     * Creates row values for a file.
     *
     * @param file The file.
     *
     * @return The formatted data.
     */
    private List createRowValues(IFile file)
    {
       // Value order must match the column indices: the name at NAME_COLUMN (0) and the IFile at
       // FILE_COLUMN (1).
       List lValues = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
       lValues.add(file.getFileName());
       lValues.add(file);
       
       return lValues;
    }


   /**
    * Return the label for the row at the given index.
    *
    * @param iRow The row.
    *
    * @return always returns null.
    */
   public Object getRowLabel(int iRow)
   {
      return null;
   }

   /**
    * Return labels for the given rows.
    *
    * @param iStartRow The starting row.
    * @param nRows The number of rows.
    *
    * @return always returns null.
    */
   public Object[] getRowLabels(int iStartRow, int nRows)
   {
      return null;
   }

   /**
    * Row labels are not supported.
    *
    * @return always returns false.
    */
   public boolean isRowLabelsSupported()
   {
      return false;
   }

   /**
    * Row positions are not supported.
    *
    * @param xfm unused.
    *
    * @return always returns -1.
    */

   public int getRowIndex(ITransform xfm)
   {
      return -1;
   }

   /**
    * @return True if supported, False otherwise
    */
   public boolean isRowsLabelSupported()
   {
      return false;
   }

   /**
    * Private class implementing the IModelListener interface. Reloads the table data whenever the model
    * changes.
    */
   private class ModelListener implements IModelListener
   {
      /**
       * Handles model change events.
       *
       *@param ev Details of the change.
       */
      public void modelChanged(ModelEvent ev)
      {
         String sType = ev.getType();
         ev.getModelObject();

         if (sType == "ModelController:UnknownChanges")
         {
             moveDataToModel();
         }

         // This runs for every model event of any type, so the whole table is rebuilt on each
         // change.
         moveDataToModel();
      }
   }
}
