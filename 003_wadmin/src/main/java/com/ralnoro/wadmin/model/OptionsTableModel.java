package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;

import java.text.MessageFormat;
import java.util.ArrayList;

public class OptionsTableModel extends WATableModel
{  
  private static WAdminResource bundle = 
        new WAdminResource(OptionsTableModel.class);
  
 
  protected int numRows = 0;
    
  /**
   *  
   * Setup the table model.
   * 
   */
  public OptionsTableModel ()
  {
    super();

    // Add the column names needed for this model. One can add
    // more columns just as easily.
    columnNames.add(bundle.getString("OptionsTableModel.name.txt"));
    columnNames.add(bundle.getString("OptionsTableModel.value.txt"));
    // The third column has a blank header. Rows built from an AssociationList keep the Property
    // object in that slot.
    columnNames.add(" ");
    
                
  }
  
  
  /**
   * Row objects are copied by reference, so each must already be a row list in column order. A
   * null list leaves the table empty.
   */
  public void updateModel(ArrayList rowData) {
    data.clear();
    if (rowData != null) {
      for (int i=0; i < rowData.size(); i++)
      {
        Object optionsRow = rowData.get(i);
        data.add(optionsRow);
      
      }
    }
    
     
    fireTableDataChanged();
  }

  public void clearModel() {
    data.clear();
    fireTableDataChanged();
  }
  
  
   /**
    * Each row is name, default value, then the Property itself.
    */
   public void updateModel(AssociationList propList) {
    data.clear();
    if (propList != null) {
      for (int i=0; i < propList.size(); i++)
      {
        ArrayList optionsRow = new ArrayList();
        Property p = (Property) propList.get(i);
        optionsRow.add(p.getName());
        optionsRow.add(p.getDefaultValue());
        optionsRow.add(p);
        data.add(optionsRow);
        
      }
    }
    
     
    fireTableDataChanged();
  }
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
    return String.class;
    
  } // end getColumnClass
  

  
  public Object getDefaultObject(Class cl, int colIndex)
  {
    if (colIndex == 0)
    {
      
      String rf = bundle.getString("OptionsTableModel.untitled.fmt");
      MessageFormat mf = new MessageFormat(rf);
      // New rows get a formatted untitled name numbered from instanceCount. Other columns default
      // to a single space.
      return mf.format(new Object[]{new Integer(instanceCount)});
    }
    else
    {
      return new String (" ");
    }
  } // end getDefaultObject
  
 public Object getRowValue(int row) {
  // There is no null check; row must be a valid index into data.
  return  data.get(row);
}

}
