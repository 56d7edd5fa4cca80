package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;

import java.util.ArrayList;
import java.util.List;

public abstract class DataValidationTableModel extends WsAbstractTableModel {
    
    // Fields
    protected ClassifierMap m_classifierMap;
    protected PhysicalTable m_targetTable;
    protected String m_validationType;
    protected DataValidationMetadataHandler m_handler;
    protected int[] m_rowMappings;

    // Methods
    public DataValidationTableModel(String sType) {
        m_validationType = sType;
        // The handler must exist before initialize(), since createColumns reads its column
        // indices.
        m_handler = new DataValidationMetadataHandler(m_validationType);
        initialize();
    }

    public void initialize() {
        int iNumCols = getColumnCount() + getHiddenColumnCount();
        // Sized from the subclass's visible and hidden counts. createColumns must fill every slot,
        // or the loop below throws NullPointerException.
        m_aColumns = new WsAbstractTableColumn[iNumCols];
        createColumns();

        // We don't allow editing the table itself, although it may look that
        // way with the combo boxes etc.
        for(int i = 0; i < getColumnCount() + getHiddenColumnCount(); i++) {
            m_aColumns[i].setEditable(false);
        }
    }

    public void populateStore() throws MdException {
    }

    public abstract void createColumns();

    //
    // moveDataToModel
    //
    // Fill/refill the model with data from the store.
    //
    public void moveDataToModel() throws MdException {
        // The target table is built before the model is cleared and reloaded. Rows are then added
        // as the same list objects that were returned.
        m_handler.makeTargetTable();
        this.clear();
        List metadata_list = getMetadataRows();
        for (int i = 0; i < metadata_list.size(); i++) {
            List row = (List) metadata_list.get(i);
            // WsAbstractTableModel.clear() conveniently leaves the vector
            // around, so we can just add rows to it.
            m_lData.add(row);
        }
        fireTableModelPopulated();
    }

    //
    // newRow
    //
    // Populate a new row.  No columns are prepared; we just want the right
    // number of them.
    //
    public List newRow() {
        List vResult = new ArrayList();

        // One null per visible and hidden column; no values are filled in.
        for (int i = 0; i < getColumnCount() + getHiddenColumnCount(); i++) {
            vResult.add(null);
        }
        return vResult;
    }

    public void moveDataToStore() throws MdException {
        List data_list = getTableRows();
        m_handler.setMetadataValues(data_list);
  }

    //
    // getTableRows
    //
    // Return a vector of row vectors, in the order given by the user and not
    // the order defined in the user model.
    //
    public List getTableRows() {
        int num_rows = getRowCount();
        List vResult = new ArrayList(num_rows);
        // Rows come through getRowValues, so the row mapping decides the order sent to the store.
        for (int i = 0; i < num_rows; i++) {
            vResult.add(getRowValues(i));
        }
        return vResult;
    }

    public int getOrderedRow(int index) {
       int iOrderedIndex = index;

        // Without a mapping, a row index maps to itself. Example: with {2, 0, 1}, row 0 reads
        // model row 2. The array must cover every index below getRowCount.
        if (null != m_rowMappings) {
            iOrderedIndex = m_rowMappings[index];
        }
        return iOrderedIndex;
    }

    public List getRowValues(int index) {
        return super.getRowValues(getOrderedRow(index));
    }

    //
    // getMetadataRows
    //
    // Return the metadata row representation based on the current classifier map.
    //
    public List getMetadataRows() throws MdException {
        return m_handler.getMetadataValues();
    }

    // Accessor methods

    public String getValidationType() {
        return m_validationType;
    }

    public void setValidationType(String ValidationType) {
        m_validationType = ValidationType;
    }

    public DataValidationMetadataHandler getHandler() {
        return m_handler;
    }

    public void setHandler(DataValidationMetadataHandler handler) {
        m_handler = handler;
    }

  public void setClassifierMap( ClassifierMap classifiermap ) {
      // Keeps the model and its handler on the same classifier map.
      m_classifierMap = classifiermap;
      m_handler.setClassifierMap( classifiermap );
  }
  
  public int getColumnCount() {
       return 0;
  }

  public int getHiddenColumnCount() {
      return 0;
  }
 
  public void setRowMappings( int[] mapping ) {
     // The array is kept by reference, so later changes made by the caller take effect here.
     m_rowMappings = mapping;
  }

  public int[] getRowMappings() {
     return m_rowMappings;
  }
}
