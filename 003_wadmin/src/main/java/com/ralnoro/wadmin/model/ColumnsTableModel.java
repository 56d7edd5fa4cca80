/*
 * Holds the editable grid of column definitions for a data table, backing a Swing table through
 * the WATableModel base. The constructor fills `data` with one row Vector per column of a
 * DataTable plus one trailing blank row, or with eleven blank rows when no metadata is given.
 * Header labels and the option lists offered by getColumnChoices come from the shared resource
 * bundle. `numRows`, not `data.size()`, is what the table sees, so deleteRow and insertBlankRow
 * must adjust it together with `data` and fire the matching event.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.List;
import java.util.Vector;

public class ColumnsTableModel extends WATableModel {

    /**
     * Vector of row Vectors; rows built from a Column hold eight display strings followed by the
     * Column object itself, while blank rows hold TOTAL_COLS strings.
     */
    protected Vector data;
    /**
     * Row count reported by getRowCount; it is kept in step with `data` by hand in the
     * constructor, deleteRow and insertBlankRow.
     */
    protected int numRows;
    
    String[] columnNames;
    /**
     * Indexed by the column constants; every entry is true, so isCellEditable allows editing of
     * all ten columns.
     */
    boolean[] columnIsEditable = {true, true, true, true, true, true, true, true, true, true};
    
    CMetadata m_metadata;
    /**
     * Set to true by insertBlankRow and never reset in this class; callers read it through
     * getRewriteAllFlag.
     */
    boolean fRewriteAll = false;

    /**
     * Option lists handed out by getColumnChoices for the columns that pick from fixed values.
     */
    String[] colTypeChoices;
    String[] colRoleChoices;
    String[] colStatChoices;
    String[] colSortChoices;
    String[] colFormatChoices;
    String[] colInformatChoices;

    /**
     * Static, so every instance shares one resource lookup for labels, choices and the format
     * counts.
     */
    static WAdminResource bundle = new WAdminResource(ColumnsTableModel.class);

    // Column number constants
    public static final int NAME_COL=0;
    public static final int DESC_COL=1;
    public static final int TYPE_COL=2;
    public static final int LENGTH_COL=3;
    public static final int FORMAT_COL=4;
    public static final int INFORMAT_COL=5;
    public static final int ROLE_COL=6;
    public static final int STAT_COL=7;
    public static final int SORT_COL=8;
    public static final int ACTUAL_COL=9;
    /**
     * TOTAL_COLS sizes columnNames, so getColumnCount returns 10; no label is assigned for
     * ACTUAL_COL, leaving columnNames[9] null.
     */
    public static final int TOTAL_COLS=10;

    
    public ColumnsTableModel() {
        // Passing null takes the no-metadata branch and yields eleven blank rows.
        this(null);
    }

    public ColumnsTableModel(CMetadata metadata) {
     // Any exception in setup, such as a missing bundle key, a non-numeric count or a failed cast,
     // is printed and the object is left only partly built.
     try
        {
            data = new Vector();
            m_metadata = metadata;
    
            columnNames = new String[TOTAL_COLS];
            
            // Make column name labels
            columnNames[NAME_COL]    = bundle.getString("ColumnsTableModel.Name");
            columnNames[TYPE_COL]    = bundle.getString("ColumnsTableModel.Datatype");
            columnNames[ROLE_COL]    = bundle.getString("ColumnsTableModel.Role");
            columnNames[STAT_COL]    = bundle.getString("ColumnsTableModel.SumStat");
            columnNames[SORT_COL]    = bundle.getString("ColumnsTableModel.Sort");
            columnNames[LENGTH_COL]  = bundle.getString("ColumnsTableModel.Length");
            columnNames[DESC_COL]    = bundle.getString("ColumnsTableModel.Description");
            columnNames[FORMAT_COL]  = bundle.getString("ColumnsTableModel.Format");
            columnNames[INFORMAT_COL]= bundle.getString("ColumnsTableModel.Informat");
    
            // Construct types list
            colTypeChoices = WsColumnMetadataUtil.getViewTypes();

            // Construct roles list
            colRoleChoices = new String[5];
            colRoleChoices[0] = bundle.getString("ColumnsTableModel.Class");
            colRoleChoices[1] = bundle.getString("ColumnsTableModel.Id");
            colRoleChoices[2] = bundle.getString("ColumnsTableModel.Statistic");
            colRoleChoices[3] = bundle.getString("ColumnsTableModel.Default");
            colRoleChoices[4] = bundle.getString("ColumnsTableModel.None");
    
            // Construct statistics role list
            colStatChoices = new String[7];
            colStatChoices[0] = bundle.getString("ColumnsTableModel.Sum");
            colStatChoices[1] = bundle.getString("ColumnsTableModel.Min");
            colStatChoices[2] = bundle.getString("ColumnsTableModel.Max");
            colStatChoices[3] = bundle.getString("ColumnsTableModel.N");
            colStatChoices[4] = bundle.getString("ColumnsTableModel.NMiss");
            colStatChoices[5] = bundle.getString("ColumnsTableModel.Uss");
            colStatChoices[6] = bundle.getString("ColumnsTableModel.None");
    
            // Construct sort role list
            colSortChoices = new String[6];
            colSortChoices[0] = bundle.getString("ColumnsTableModel.Ascending");
            colSortChoices[1] = bundle.getString("ColumnsTableModel.Descending");
            colSortChoices[2] = bundle.getString("ColumnsTableModel.AscFormatted");
            colSortChoices[3] = bundle.getString("ColumnsTableModel.DesFormatted");
            colSortChoices[4] = bundle.getString("ColumnsTableModel.DSOrder");
            colSortChoices[5] = bundle.getString("ColumnsTableModel.None");
    
            // The count key decides the list length; the array gets one extra slot so index 0
            // holds the None label, e.g. numformats "3" reads format1 to format3 into indices 1 to
            // 3 of a length-4 array.
            int numFormats = Integer.valueOf(bundle.getString("numformats")).intValue();
            colFormatChoices = new String[numFormats + 1];
            colFormatChoices[0] = bundle.getString("ColumnsTableModel.None");
            for (int i = 1; i <= numFormats; i++) {
                String txtKey = "format" + Integer.toString(i);
                colFormatChoices[i] = bundle.getString(txtKey);   
            }
    
            // Same scheme as the format list, using the numinformats count and informatN keys.
            int numInformats = Integer.valueOf(bundle.getString("numinformats")).intValue();
            colInformatChoices = new String[numInformats + 1];
            colInformatChoices[0] = bundle.getString("ColumnsTableModel.None");
            for (int i = 1; i <= numInformats; i++) {
                String txtKey = "informat" + Integer.toString(i);
                colInformatChoices[i] = bundle.getString(txtKey);   
            }

            // Array of Vectors to act as 2nd dimension. Each row of data contains a vector
            if (m_metadata != null) {
                // The cast requires the metadata to be a DataTable; any other CMetadata throws
                // ClassCastException, caught below.
                List columns_list = ((DataTable)metadata).getColumns();
                numRows = columns_list.size();
                for (int i = 0; i < numRows; i++) {
                    data.addElement(new Vector());
                    Column col = (Column) columns_list.get(i);
                    ((Vector) data.elementAt(i)).addElement(col.getName());
                    ((Vector) data.elementAt(i)).addElement(new String(col.getDesc()));
                    ((Vector) data.elementAt(i)).addElement(WsColumnMetadataUtil.getColumnViewTypeString(col));
                    ((Vector) data.elementAt(i)).addElement(String.valueOf(col.getColumnLength()));
                    // An empty format is shown as the None label, the same text as choice 0 of
                    // colFormatChoices, so the combo editor can match it.
                    if (col.getSASFormat().length() == 0)
                        ((Vector) data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
                    else
                        ((Vector) data.elementAt(i)).addElement(String.valueOf(col.getSASFormat()));
                    if (col.getSASInformat().length() == 0)
                        ((Vector) data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
                    else
                        ((Vector) data.elementAt(i)).addElement(String.valueOf(col.getSASInformat()));
                    // The summary role and sort order follow the same empty-to-None rule as format
                    // and informat.
                    if (col.getSummaryRole().length() == 0)
                        ((Vector) data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
                    else
                        ((Vector) data.elementAt(i)).addElement(String.valueOf(col.getSummaryRole()));
                    if (col.getSortOrder().length() == 0)
                        ((Vector) data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
                    else
                        ((Vector) data.elementAt(i)).addElement(String.valueOf(col.getSortOrder()));

                    ((Vector) data.elementAt(i)).addElement(col);
                }
                // One blank row added at the end by default.
                for (int i = 0; i < 1; i++) {
                    data.addElement(new Vector());
                    // Fill each row with empty strings
                    for (int j = 0; j<TOTAL_COLS; j++) {
                        ((Vector) data.elementAt(numRows + i)).add("");
                    }
                }
                // Counts the trailing blank row added just above, so numRows equals data.size().
                numRows = numRows + 1;
            } else {
                // for Add Table, new columnTable to be empty
                numRows = 11;
                for (int i = 0; i < numRows; i++) {
                    data.addElement(new Vector());
                    for (int j = 0; j < TOTAL_COLS; j++) {
                        ((Vector) data.elementAt(i)).add("");
                    }
                }
            }
           
            // Notifies any listener already attached that the whole table was rebuilt.
            fireTableDataChanged();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds element string to ColumnsTable model
     */
    public void addElementToData(String element, int row, int column) {
        ((Vector) data.elementAt(row)).setElementAt(element, column);
    } // addElementToData()


    /**
     * Deletes a row from the model. Returns true if successful
     */
    public boolean deleteRow(int rowNum) {
        // Only an index past the end is rejected with false; a negative index reaches
        // removeElementAt and throws ArrayIndexOutOfBoundsException.
        if (rowNum >= data.size()) {
            return false;
        } else {
            data.removeElementAt(rowNum);
            numRows--;
            
            // The event range covers only the removed index.
            fireTableRowsDeleted(rowNum, rowNum);
            return true;
        }
    }

    /**
     * Adds a blank row to the model. Returns true if successful
     */
    public boolean insertBlankRow(int rowNum) {
        int updateRowNum = rowNum;
        // Only indexes strictly beyond the end take this append branch; e.g. with 5 rows and
        // rowNum 9 the row goes to index 5 and the event reports 5. rowNum equal to the size goes
        // to insertElementAt, which also appends.
        if (rowNum > data.size()) {
            int newRow = data.size();
            updateRowNum = newRow;
            data.addElement(new Vector());
            ((Vector) data.elementAt(newRow)).add(bundle.getString("Common.Untitled.txt"));
            for (int j=1; j < TOTAL_COLS; j++) {
                ((Vector) data.elementAt(newRow)).add("");
            }
        } else {
            Vector newRow = new Vector();
            newRow.add(bundle.getString("Common.Untitled.txt"));
            for (int j=1; j < TOTAL_COLS; j++) {
                newRow.add("");
            }

            data.insertElementAt(newRow, rowNum);            
        }
        numRows++;
        // Any insertion marks the model so callers reading getRewriteAllFlag can tell rows were
        // inserted.
        fRewriteAll = true;
        fireTableRowsInserted(updateRowNum, updateRowNum);

        return true;
    }


    public int getColumnCount() {
        return columnNames.length;
    }

    
    public int getRowCount() {
        return numRows;
    }

        
    /**
     * Returns the shared array, not a copy; columns without a fixed list get an empty array.
     */
    public String[] getColumnChoices(int col) {
        if (col == TYPE_COL) {
            return colTypeChoices;
        } else if (col == ROLE_COL) {
            return colRoleChoices;
        } else if (col == STAT_COL) {
            return colStatChoices;
        } else if (col == SORT_COL) {
            return colSortChoices;
        } else if (col == FORMAT_COL) {
            return colFormatChoices;
        } else if(col == INFORMAT_COL) {
            return colInformatChoices;
        } else {
            // no choices for this column
            return new String[0];
        }
    }


    public Class getColumnClass(int col) {
        // The class comes from whatever row 0 holds in that column, a String for blank rows; an
        // empty model throws here.
        return getValueAt(0, col).getClass();
    }


    public boolean getRewriteAllFlag() {
        return fRewriteAll;
    }
    

    public boolean isCellEditable(int row, int col) {
        return columnIsEditable[col];
    }

    
    public String getColumnName(int column) {
        return columnNames[column];
    }

    
    /**
     * Row labels are 1-based, so row 0 shows as "1".
     */
    public String getRowName(int row) {
        return String.valueOf(row+1);
    }

    
    public Object getValueAt(int row, int column) {
        return ((Vector) data.elementAt(row)).elementAt(column);
    }


    /**
     * Returns the whole row Vector, which for loaded rows includes the Column object as its last
     * element.
     */
    public Object getValueAt(int row) {
        return data.elementAt(row);
    }

        
    public void setValueAt(Object value, int row, int column) {
        // In the length column the value must be a String; everything before the first digit is
        // dropped.
        if (column == LENGTH_COL) {
           // Keep the length from its first digit on
           String colWidth = (String) value;
           // E.g. "ab12" finds its first digit at index 2 and stores "12"; "12ab" keeps all four
           // characters since only leading text is stripped.
           int length = colWidth.length();
           char myChar[] = colWidth.toCharArray();
           int start = 0;
	   for (int i=0; i < length; i++) {
	     if (myChar[i] == '0' ||  myChar[i] == '1' || myChar[i] == '2' || 
                 myChar[i] == '3' ||  myChar[i] == '4'
                 || myChar[i] == '5' || myChar[i] == '6' || myChar[i] == '7' 
                 || myChar[i] == '8' || myChar[i] == '9') {
                 // If no digit is found, start stays 0 and the string is stored unchanged.
                 start = i;
                 break;
              }
           }
	   
	   colWidth = String.copyValueOf(myChar, start, length -  start);
           ((Vector) data.elementAt(row)).setElementAt(colWidth, column);
         } else
            ((Vector) data.elementAt(row)).setElementAt(value, column);
        
        // Fired for both branches so the view repaints the edited cell.
        fireTableCellUpdated(row, column);
    }


    /**
     * Returns the same 1-based label as getRowName.
     */
    public Object getRowValue(int row) {
        return String.valueOf(row+1);
    }

}
