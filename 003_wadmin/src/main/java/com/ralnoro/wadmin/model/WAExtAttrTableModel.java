package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class defines the model for the WAextAttrTable.
 */
public class WAExtAttrTableModel extends WsAbstractTableModel {
   /** Resource bundle which contains localized string */
   private static WAdminResource bundle =
         new WAdminResource(WAExtAttrTableModel.class);

   public static final int NAME_COLUMN = 0;
   public static final int VALUE_COLUMN = 1;
   public static final int DESCR_COLUMN = 2;

   /**
    * hidden columns are added after the data columns defined above
    * they are accessed as integers beyond the those used for data columns
    */
   public static final int EXTENSION_COLUMN = 3;

   // default column widths
   protected final static int NAME_WIDTH = 100;
   protected final static int VALUE_WIDTH = 100;
   protected final static int DESCR_WIDTH = 200;

   /**
    * Counts only the visible columns. EXTENSION_COLUMN (3) must stay equal to this so that the
    * hidden column comes right after the data columns.
    */
   protected final static int TOTAL_COLS = 3;
   protected final static int TOTAL_HIDDEN_COLS = 1;

   /** holds the root object for which the ext attr are being built */
   protected Root m_oData;

   /** maps the current rows to the rows in the original model
    *  or null if the rows are in the original order */
   protected int[] m_aRowMappings;

   /**
    * One flag per column including the hidden one, so the length must equal TOTAL_COLS +
    * TOTAL_HIDDEN_COLS. Static, so every instance shares it.
    */
   protected static boolean[] m_columnIsEditable = { true, true, true, true };

   /**
    * Constructor.
    */
   public WAExtAttrTableModel() {
      createColumnDefinitions();
   }

   /**
    * Array slots line up with the column constants: three visible columns, then the hidden
    * Extension column at index TOTAL_COLS. Adding a visible column means shifting EXTENSION_COLUMN
    * and resizing m_columnIsEditable.
    */
   protected void createColumnDefinitions() {
      // add 1 for the extension hidden column
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

      ((Object[]) m_aColumns)[NAME_COLUMN] =
            new WsUniqueNameTableColumn(this, NAME_COLUMN,
                  bundle.getString("WAExtAttrTableModel.Name.txt"),
                  NAME_WIDTH, 60);

      ((Object[]) m_aColumns)[VALUE_COLUMN] =
            new WsStringTableColumn(VALUE_COLUMN, bundle.getString("WAExtAttrTableModel.Value.txt"), VALUE_WIDTH, 256);

      ((Object[]) m_aColumns)[DESCR_COLUMN] =
            new WsStringTableColumn(DESCR_COLUMN, bundle.getString("WAExtAttrTableModel.Description.txt"), DESCR_WIDTH, 200);

      ((Object[]) m_aColumns)[EXTENSION_COLUMN] =
            new WsMetadataTableColumn();
   }

   /**
    * Attach the metadata object to this model.
    *
    * @param aRoot Root object that is associated with the data being presented.
    */
   public void setMetadataObject(Root aRoot) {
      m_oData = aRoot;
   }

   public Root getMetadataObject() {
      return m_oData;
   }

   /**
    * Set an array to map rows between the current model and an original model.
    */
   public void setRowMappings(int[] aMappings) {
      m_aRowMappings = aMappings;
   }

   /*
    * Get an array that maps model rows to the rows of the original (full) model.
    */
   public int[] getRowMappings() {
      return m_aRowMappings;
   }

   /**
    * @return the number of columns in this table
    */
   public int getColumnCount() {
      return TOTAL_COLS;
   }

   public int getHiddenColumnCount() {
      return TOTAL_HIDDEN_COLS;
   }

   /**
    * (see WsAbstractTableModel)
    * @throws MdException Thrown if an internal MdException is thrown.  This exception is a standard Exception.
    */
   public void populateStore() throws MdException {
      List<String> aAssocs = new Vector<String>();
      aAssocs.add("Extensions");
      // Loads the Extensions association of m_oData so that moveDataToModel can read
      // getExtensions().
      MetadataUtil.getMetadataAllDepths(m_oData, null, aAssocs, null, 8, true);
   }

   /**
    * (see WsAbstractTableModel)
    *
    * @throws MdException Thrown if an internal MdException is thrown.  This exception is a standard Exception.
    **/
   public void moveDataToModel() throws MdException {
      final int nLen = m_lData.size();

      // Existing rows are dropped and announced before the reload so that views drop their old
      // indices. The event is skipped when the model is empty, since 0..-1 is not a valid range.
      if (nLen > 0) {
         m_lData.clear();
         fireTableRowsDeleted(0, nLen - 1);
      }

      AssociationList aExtensions =  m_oData.getExtensions();
      final int nExts = aExtensions.size();
      for (int i = 0; i < nExts; i++) {
         Extension oCurrExt = (Extension) aExtensions.get(i);
         // Each row is built in column-index order (name, value, description, then the Extension
         // itself), so getValueAt(row, EXTENSION_COLUMN) returns the backing metadata object.
         ArrayList aValues = new ArrayList(getColumnCount() + getHiddenColumnCount());

         // get name value pair

         aValues.add(oCurrExt.getName());
         aValues.add(oCurrExt.getValue());
         aValues.add(oCurrExt.getDesc());

         // Store actual metdata association
         aValues.add(oCurrExt);

         m_lData.add(aValues);
      }

      if (nExts > 0) {
         fireTableRowsInserted(0, nExts - 1);
      }

      m_nRowInstances = nExts;
   }

   /**
    * (see WsAbstractTableModel)
    *
    * @throws MdException Thrown if an internal MdException is thrown.  This exception is a standard Exception.
    */
   public void moveDataToStore() throws MdException {
      // Rebuilds the association in table order. The snapshot taken before clearing lets the last
      // loop delete any extension that no row claimed.
      AssociationList aExtensions = m_oData.getExtensions(false);

      // copy existing elements to the new list
      int nExtLen = aExtensions.size();
      ArrayList aExtAssocs = new ArrayList(nExtLen);
      aExtAssocs.addAll(aExtensions);

      // clear the list
      aExtensions.removeAllElements();

      Extension oCurrExt;

      final int nLen = m_lData.size();
      for (int i = 0; i < nLen; i++) {
         // Note -- m_aRowMappings==null if the rows are in the original order,
         //    otherwise the indices are mapped.
         final int nCurrRow = m_aRowMappings != null ? m_aRowMappings[i] : i;
         final String sName = (String) getValueAt(nCurrRow, NAME_COLUMN);

         oCurrExt = (Extension) getValueAt(nCurrRow, EXTENSION_COLUMN);
         // A row with no Extension was added in the table. It is created in the owner's store and
         // repository, then written back into the hidden column so that a later save reuses it and
         // does not create a second one.
         if (oCurrExt == null) {
            oCurrExt = (Extension) MdObjectFactory.createComplexMetadataObject(
                  (MdObjectStore) m_oData.getObjectStore(),
                  sName,
                  "Extension",
                  m_oData.getRepositoryID());
            setValueAt(oCurrExt, nCurrRow, EXTENSION_COLUMN);
         } else if (!oCurrExt.getName().equals(sName)) {
            oCurrExt.setName(sName);
         }

         // name=value pair
         final String sValue = (String) getValueAt(nCurrRow, VALUE_COLUMN);
         if (!oCurrExt.getValue().equals(sValue)) {
            oCurrExt.setValue(sValue);
         }

         // repeat for description
         final String sDesc = (String) getValueAt(nCurrRow, DESCR_COLUMN);
         if (!oCurrExt.getDesc().equals(sDesc)) {
            oCurrExt.setDesc(sDesc);
         }

         // re-add it to the extensions attr
         aExtensions.add(oCurrExt);

         // remove existing ext
         if (aExtAssocs.contains(oCurrExt)) {
            // Any Extension reused by a row is taken off the snapshot, so only extensions removed
            // from the table remain.
            aExtAssocs.remove(oCurrExt);
         }
      }

      // delete any ext that didn't get readded with new name/value pair from the list of extensions
      MdObjectStore oStore = (MdObjectStore) m_oData.getObjectStore();
      // Whatever is still in the snapshot lost its row and is deleted from the store.
      nExtLen = aExtAssocs.size();
      for (int i = 0; i < nExtLen; i++) {
         oStore.deleteObject((Extension) aExtAssocs.get(i));
      }
   }
}
