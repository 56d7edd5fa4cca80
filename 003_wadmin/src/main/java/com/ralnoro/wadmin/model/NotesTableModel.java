package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Table of note names for one metadata object. Each row holds the name at index 0 and the
 * TextStore at index 1, but only index 0 is a visible column.
 */
public class NotesTableModel extends WATableModel
{  
  /* FIELDS */
  boolean isColumnEditable[] = { false };
  
  static WAdminResource bundle = 
        new WAdminResource(NotesTableModel.class);
  
  public final static int NAME_COL = 0;
  
    
  static final int TOTAL_COLS = 1;
    
  
  /**
   *  
   * Setup the table model.
   * 
   */
  public NotesTableModel ()
  {
    super();

    // Add the column names needed for this model. One can add
    // more columns just as easily.
    columnNames.add(bundle.getString("NotesTableModel.note.txt"));
    
  }
  
  // set up a model for the passed-in cmetadata metaobject
  public void setupModel(CMetadata md) {
    int before = data.size();
    
    try {
       // build the template
      String template = "<Templates><Notes/></Templates>";
      
      // build the list of paths needed
      Vector paths = new Vector();
      paths.add("Notes");
      
      // hydrate the object
      MetadataUtil.getMetadataAllDepths((Root)md, null, paths, 
                     template, 12, true);
      
      TextStore ts = null;
      
      AssociationList aList = ((Root)md).getNotes(false);
      
      for (int i=0; i < aList.size(); i++) {
        ArrayList notesRow = new ArrayList();
        
        ts = (TextStore) aList.elementAt(i);
        notesRow.add(ts.getName());
        notesRow.add(ts);
        
        // Row i goes in at position i, so rows from this call land ahead of any rows already in
        // data, which shift down. The insert event below covers positions 0 to size-1.
        data.add(i, notesRow);
        instanceCount++;
      }
      
      fireTableRowsInserted(0, aList.size()-1);
      
    } catch (Exception e)
    {
        // Any failure is printed, the rows added before it are removed again, and the failure is
        // passed on to the caller.
        throw undoPartialLoad(before, e);
    }
  }
  
  // prints the failure of a load, removes the rows it added ahead of the earlier ones, and
  // answers the failure to throw
  private RuntimeException undoPartialLoad(int before, Exception e) {
    e.printStackTrace();
    for (int k = data.size() - before; k > 0; k--) {
      data.remove(0);
      instanceCount--;
    }
    return new RuntimeException(e);
  }
  
  
  // set up a model for the passed-in cmetadata metaobject
  public void localSetup(CMetadata md) {
    int before = data.size();
    
    try {
      TextStore ts = null;
      
      AssociationList aList = ((Root)md).getNotes(false);
      
      for (int i=0; i < aList.size(); i++) {
        ArrayList notesRow = new ArrayList();
        
        ts = (TextStore) aList.elementAt(i);
        notesRow.add(ts.getName());
        notesRow.add(ts);
        
        data.add(i, notesRow);
        instanceCount++;
      }
      
      fireTableRowsInserted(0, aList.size()-1);
      
    } catch (Exception e)
    {
        throw undoPartialLoad(before, e);
    }
  }
  
/**
 * Returns the whole row list (name, TextStore), not a single cell.
 */
public Object getRowValue(int row) {  
  if (data != null) {
    return  data.get(row);
  } 
  else 
  {
    return null;
  }
}

  /*------------------------------------------------------------
   * TableModel methods.
   * -----------------------------------------------------------
   */
  /**
   * getColumnCount
   * 
   * Return the number of columns in the model. A
   * <code>JTable </code> uses this method to determine how many columns it
   * should create and display by default.
   * 
   * @return The number of columns in the model
   */
  public int getColumnCount ()
  {
    return TOTAL_COLS;
  } // end getColumnCount

  /**
   * isCellEditable
   * 
   * Check if a cell is editable. Returns true for every cell.
   * 
   * @param row
   *            The row number in the model
   * @param col
   *            The column number in the model
   */
  public boolean isCellEditable (int row, int col)
  {
    return true;
  } // end isCellEditable

  /**
   *   
   * Returns an element of <code>data</code> given a row index.
   * 
   * @param row
   *            The row of the element we need to retrieve.
   * @return The <code>row</code> element of <code>data</code>
   */
  public Object getValueAt (int row)
  {
    if (data != null)
      return data.get(row);
    else
      return null;
  } // end getValueAt

  /**
   * getColumnClass
   * 
   * Return a class for a specified column. Useful for those table cell
   * renderers and editors for which you specify cell rendering and editing by
   * class of data in the column.
   * 
   * @param columnIndex
   *            The number of the column in the model
   * @returns The class of the column in the model
   * 
   */
  public Class getColumnClass (int columnIndex)
  {
    // Every column reports String.
    return   String.class;
  } // end getColumnClass

  /**
   * getColumnChoices
   * 
   * Returns the allowed values for a value in a column. Used only for columns
   * that have values chosen from a list (non-managing type associations, for
   * example).
   * 
   * @params colIndex The number of the column in the model
   * @returns An array of allowed values for that column
   */
  public String[] getColumnChoices (int colIndex)
  {
    return  new String[] {};
  } // end getColumnChoices

  /**
   * setValueAt
   * 
   * Setup the <code>data </code> field to handle the new value. The <code>data</code>
   * field is organized into rows and the values of the elements of the rows are
   * ordered as the columns in the table: <row>: Value0, Value1, Value2 ...
   * <row+1>: ... Changes are made to the values associated with all the
   * columns for that row. Blank names are ignored.
   * 
   * @param value
   *            The new value
   * @param rowIndex
   *            The row in the table model
   * @param columnIndex
   *            The column in the table model
   */
   
  public void setValueAt (Object value, int rowIndex, 
                          int columnIndex)
  {
    ArrayList tempValue = (ArrayList) data.get(rowIndex);
    Object tableValue = tempValue.get(columnIndex);
    undoableSet = true;
    resetPersistedUndo();
    boolean doSetValue = true;
    // Only column 0 is checked. A name that is empty or whitespace only is dropped, yet the undo
    // flags above are still set. A null value throws NullPointerException at trim.
    if (columnIndex ==0)
    {
      int number_non_blank = 0;
      String stringval = (String)value;
      if (stringval.trim().length() > 0)
        number_non_blank = 1;
      else
        number_non_blank = 0;
      if (number_non_blank == 0)
        doSetValue =false;
    }
    if (doSetValue)
      super.setValueAt(value, rowIndex, columnIndex);
  } // end setValueAt

  public boolean insertRow(TextStore ts) {
        
    ArrayList notesRow = new ArrayList();
    notesRow.add(ts.getName());
    notesRow.add(ts);
        
    data.add(notesRow);
    fireTableRowsInserted(data.size()-1, data.size()-1);    
    instanceCount++;
    
    return true;
  }
  
  public WAUndoable undoableInsertRow(TextStore ts) {
    
    ArrayList notesRow = new ArrayList();
    notesRow.add(ts.getName());
    notesRow.add(ts);
        
    data.add(notesRow);
        fireTableRowsInserted(data.size()-1, data.size()-1);    
    instanceCount++;
    
    // The undo record keeps the appended index, so undo and redo stay right only while no row
    // before it is added or removed.
    return new NotesUndoableInsert(this, ts, data.size()-1);
  }
  
  /**
   * Undo record for one appended note row. Redo rebuilds the row from the TextStore, so it shows
   * the name the note has at redo time.
   */
  static class NotesUndoableInsert extends WAUndoable
  {
    TextStore meta;
    
    int index;
    
    private final NotesTableModel tableModel;
    
    NotesUndoableInsert(NotesTableModel model, TextStore md, int i) 
    {
        super();
        tableModel = model;
        meta = md;
        index = i;
    } // end constructor
    
    public void undo() 
    {
      super.undo();
      NotesTableModel model = tableModel;
      
      model.data.remove(index);
      model.fireTableRowsDeleted(index, index);
    } // end undo
    
    public void redo ()
    {
      super.redo();
      
      ArrayList notesRow = new ArrayList();
      notesRow.add(meta.getName());
      notesRow.add(meta);
      
      NotesTableModel model = tableModel;
      model.data.add(index, notesRow);
      
      model.fireTableRowsInserted(index, index);
    } // end redo
    
  } // inner class NotesUndoableInsert

} // end NotesTableModel
