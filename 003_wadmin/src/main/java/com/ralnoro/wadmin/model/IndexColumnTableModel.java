package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The table model for the table which lists the columns included in an index.
 * <p>
 * This currently uses the Column metadatatype in the model.
 */

public class IndexColumnTableModel extends WATableModel {

	public static final int W_NAME_COL	    = 175;
	public static final int W_DESC_COL	    = 225;
	public static final int W_LENGTH_COL	= 50;
	public static final int W_ROLE_COL		= 100;
	public static final int W_STAT_COL		= 100;
	public static final int W_SORT_COL		= 100;
	public static final int W_FORMAT_COL    = 100;
	public static final int W_INFORMAT_COL  = 100;
	public static final int W_NULLABLE_COL	= 100;

    boolean[]               columnIsEditable        =   null;
    protected DataTable           m_oTable;

    // Strings which are displayed in table
    private static WAdminResource bundle = new WAdminResource(IndexColumnTableModel.class);

    // get the number of rows in the table
    protected int	numRows = 0;
	
	/**
	 * If true, setupModel reads the table's columns from the server first.
	 */
	protected boolean m_bGoToServer = true;
	
	
	// CAUTION the column model (which determines how the table is presented)
	// depends on the actual order and number of these.
	
	public static final int NAME_COL       = 0; //	From User
	public static final int DESC_COL       = 1; //	From User
	public static final int LENGTH_COL     = 2;
	public static final int TYPE_COL       = 3; //	From User
	public static final int ROLE_COL       = 4; //	none, class, ID, statistic, default
	public static final int SORT_COL       = 5; // 	ascending, descending, formatted, data set order, none
	public static final int INFORMAT_COL   = 6; //	From User
	public static final int FORMAT_COL     = 7; //	From User
	public static final int NULL_COL       = 8; //	Yes or No
	public static final int KEY_COL        = 9; //	Primary or none
	public static final int STAT_COL       = 10; // Sum, Min, Max, N, NMiss, Uss, none
	public static final int NOTES_COL      = 11;
	public static final int EXTATTR_COL    = 12;
	public static final int NOTES_ACTUAL_COL       = 13;
	public static final int EXTATTR_ACTUAL_COL     = 14;
	public static final int DOC_ACTUAL_COL     = 15;
	public static final int ACTUAL_COL     = 16; // not displayed actual object to work with
	
	boolean fRewriteAll = false;
 	boolean populated = false;
	
	/**
	 * There is one bit per column index. For example, NAME_MASK is 1, STAT_MASK is 1<<10 = 1024
	 * and EXTATTR_MASK is 1<<12 = 4096.
	 */
	public static final int NAME_MASK       = 0x01<<IndexColumnTableModel.NAME_COL; //	From User
	public static final int DESC_MASK       = 0x01<<IndexColumnTableModel.DESC_COL; //	From User
	public static final int LENGTH_MASK     = 0x01<<IndexColumnTableModel.LENGTH_COL;
	public static final int TYPE_MASK       = 0x01<<IndexColumnTableModel.TYPE_COL; //	From User
	public static final int ROLE_MASK       = 0x01<<IndexColumnTableModel.ROLE_COL; //	none, class, ID, statistic, default
	public static final int SORT_MASK       = 0x01<<IndexColumnTableModel.SORT_COL; // 	ascending, descending, formatted, data set order, none
	public static final int INFORMAT_MASK   = 0x01<<IndexColumnTableModel.INFORMAT_COL; //	From User
	public static final int FORMAT_MASK     = 0x01<<IndexColumnTableModel.FORMAT_COL; //	From User
	public static final int NULL_MASK       = 0x01<<IndexColumnTableModel.NULL_COL; //	Yes or No
	public static final int KEY_MASK        = 0x01<<IndexColumnTableModel.KEY_COL; //	Primary or none
	public static final int STAT_MASK       = 0x01<<IndexColumnTableModel.STAT_COL; // Sum, Min, Max, N, NMiss, Uss, none
	
	public static final int NOTES_MASK       = 0x01<<IndexColumnTableModel.NOTES_COL;
	public static final int EXTATTR_MASK       = 0x01<<IndexColumnTableModel.EXTATTR_COL;

	/**
	 * This must equal the number of column constants (0..16) and the 17 entries added to
	 * columnNames in the constructor. Otherwise getColumnCount, isCellEditable and blank-row
	 * building fall out of step.
	 */
	static final int TOTAL_COLS = 17;

    /**
     * These values fill the KEY, NOTES and EXTATTR cells, which getColumnClass reports as Integer.
     */
    public static final Integer NONE       = new Integer(0);
    public static final Integer PRIMARY    = new Integer(1);
    public static final Integer UNIQUE     = new Integer(2);
    public static final Integer FOREIGN    = new Integer(3);

    int iCount = 0;
    String[] colTypeChoices     = null;
    String[] colRoleChoices     = null;
    String[] colStatChoices     = null;
    String[] colSortChoices     = null;
    String[] colFormatChoices   = null;
    String[] colInformatChoices = null;
    String[] colNullChoices      = null;


    public IndexColumnTableModel() {
        super();
	    
        columnNames.add(bundle.getString("IndexColumnTableModel.name.txt"));
        columnNames.add(bundle.getString("IndexColumnTableModel.description.txt"));
        columnNames.add(bundle.getString("IndexColumnTableModel.length.txt"));
        columnNames.add(bundle.getString("ColumnsTableModel.Datatype"));
        columnNames.add(bundle.getString("ColumnsTableModel.Role"));
        columnNames.add(bundle.getString("ColumnsTableModel.Sort"));
        columnNames.add(bundle.getString("ColumnsTableModel.Informat"));
        columnNames.add(bundle.getString("ColumnsTableModel.Format"));
        columnNames.add(bundle.getString("ColumnsTableModel.Nullable"));
	    columnNames.add(bundle.getString("IndexColumnTableModel.key.txt"));
        columnNames.add(bundle.getString("ColumnsTableModel.SumStat"));
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");
        columnNames.add("");


  	    // Create all the choices for the metadata
	    
	    // TYPE
        colTypeChoices = WsColumnMetadataUtil.getViewTypes();
	    
	    // ROLE
        colRoleChoices = new String[5];
        colRoleChoices[0] = bundle.getString("ColumnsTableModel.Class");
        colRoleChoices[1] = bundle.getString("ColumnsTableModel.Id");
        colRoleChoices[2] = bundle.getString("ColumnsTableModel.Statistic");
        colRoleChoices[3] = bundle.getString("ColumnsTableModel.Default");
        colRoleChoices[4] = bundle.getString("ColumnsTableModel.None.txt");
	    
	    // SUM_STAT
	    colStatChoices = new String[7];
	    colStatChoices[0] = bundle.getString("ColumnsTableModel.Sum");
	    colStatChoices[1] = bundle.getString("ColumnsTableModel.Min");
	    colStatChoices[2] = bundle.getString("ColumnsTableModel.Max");
	    colStatChoices[3] = bundle.getString("ColumnsTableModel.N");
	    colStatChoices[4] = bundle.getString("ColumnsTableModel.NMiss");
	    colStatChoices[5] = bundle.getString("ColumnsTableModel.Uss");
	    colStatChoices[6] = bundle.getString("ColumnsTableModel.None.txt");
	    
	    // SORT
        colSortChoices = new String[6];
        colSortChoices[0] = bundle.getString("ColumnsTableModel.Ascending");
        colSortChoices[1] = bundle.getString("ColumnsTableModel.Descending");
        colSortChoices[2] = bundle.getString("ColumnsTableModel.AscFormatted");
        colSortChoices[3] = bundle.getString("ColumnsTableModel.DesFormatted");
        colSortChoices[4] = bundle.getString("ColumnsTableModel.DSOrder");
        colSortChoices[5] = bundle.getString("ColumnsTableModel.None.txt");
        
        // NULL
        colNullChoices = new String[2];
        colNullChoices[0] = bundle.getString("Common.No.txt");
        colNullChoices[1] = bundle.getString("Common.Yes.txt");
	    
	    // FORMAT
        int numFMTS = Integer.valueOf(bundle.getString("numformats.notrans")).intValue();
        colFormatChoices = new String[numFMTS + 1];
        colFormatChoices[0] = bundle.getString("ColumnsTableModel.None.txt");
        for (int i = 1; i <= numFMTS; ++i) {
        	String key = new StringBuffer().append("format").append(Integer.toString(i)).append(".notrans").toString();
        	colFormatChoices[i] = bundle.getString(key);
        }

	    // INFORMAT
        int numINFS = Integer.valueOf(bundle.getString("numinformats.notrans")).intValue();
        colInformatChoices = new String[numINFS + 1];
        colInformatChoices[0] = bundle.getString("ColumnsTableModel.None.txt");
        for (int i = 1; i <= numINFS; ++i) {
        	String key = new StringBuffer().append("informat").append(Integer.toString(i)).append(".notrans").toString();
        	colInformatChoices[i] = bundle.getString(key);
        }
        // All columns are editable
        columnIsEditable = new boolean[TOTAL_COLS];
        for (int col = 0; col < TOTAL_COLS; col++) {
            this.columnIsEditable[col] = true;
        }
    }

    
	public void setPopulated(boolean populated)
	{
		this.populated = populated;
	}

	public void setGoToServer(boolean go)
	{
		m_bGoToServer = go;
	}
	
    public com.ralnoro.metadata.DataTable getMetadataTable() {
        return m_oTable;
    }

   
    /**
     * Set values in the table based on the columns of a table or the keyed
     * columns of a unique key.
     */
    public synchronized void setupModel(CMetadata useMeta) {
        try {
        	if (useMeta == null)
        	{
        		return;
        	}

	        int nPad = 0;
	        List timeCols = new Vector();
	        // Once a load completes, later calls do nothing until setPopulated(false) is called. A
	        // load that throws returns before populated is set, with no partial rows kept, so the
	        // next call retries.
	        if (!populated)
	        {
	        	List cols;
	        	// The type name is compared case-insensitively. A UniqueKey leaves m_oTable as it
	        	// was. Any other type is cast to DataTable, and a ClassCastException ends in the
	        	// outer catch.
	        	if (useMeta.getCMetadataType().equalsIgnoreCase("UniqueKey"))
	        	{
	        		UniqueKey u = (UniqueKey) useMeta;
	        		cols = u.getKeyedColumns();
	        	}
	        	else
	        	{
		            m_oTable = (com.ralnoro.metadata.DataTable)useMeta;
		       	     String id = m_oTable.getFQID();
		        	 // An id containing '$' sets nPad to 1. nPad is used only to skip the server
		        	 // read below, so such a table's columns are taken from the object as it
		        	 // already stands.
		        	 if(id.indexOf('$')>=0)
		        		 nPad = 1;
		        	 
		             // Call for columns when the table is real in metadata.
		             if ((nPad == 0) && m_bGoToServer)
		             {
			            Vector depths = new Vector();
		            	String txt = null;
		            	String types  = m_oTable.getCMetadataType();
		       			// Physical tables also fetch their indexes along with their columns.
		       			if (types.indexOf("PhysicalTable")>-1)
		       			{
		       				txt =  "<Templates>" + 
		       											"<Column>" + 
		       					                           "<Keys/>" +
		       													"<Notes/>" +
		       													"<Extensions/>" +
		       													"<Documents/>" + 
		       										   "</Column>" + 
		       									   "<Index>" + 
		       											"<Columns/>" +
		       											"<Options/>" +
		       									   "</Index>" + 
		       							"</Templates>"; 
		       									
		       				depths.add("Columns");
		       				depths.add("Indexes");

		       			}
		       			else
		       			{
		       				txt =  "<Templates>" + 
		       											"<Column>" + 
		       											   "<Keys/>" +
		       									           "<Notes/>" +
		       									           "<Extensions/>" +
		       									           "<Documents/>" + 
		       									    "</Column>" + 
		       									"<Columns/>" +
		       									"<Options/>" +
		       									"</Templates>"; 
				       	//get all the columns and their roles
		       	        depths.add("Columns");
		       			}
			       			
			       	    // This fetch must come before getColumns() below. The templates ask for
			       	    // each column's keys, notes, extensions and documents, which are exactly
			       	    // what the row loop reads for the Key, Notes and extended-attribute cells.
			       	    MetadataUtil.getMetadataAllDepths(m_oTable, null, depths, txt, 12);
		             }
		             cols = m_oTable.getColumns();
	        	}

	    	 // clean things out
	            numRows = cols.size();
                int[] colSeq = null;
		    	 // Existing rows are removed and announced before reloading, so views never see
		    	 // old and new rows together.
		    	 if (data.size() > 0) {
		    		 int cnt = data.size();
		    		 data.clear();
		    		 fireTableRowsDeleted(0, cnt-1);
		    	 }
				 try {
					// Load the data table
		        	for (int i = 0; i < numRows; i++) {
						// Cells must be added in the order of the *_COL constants, 0 through 16,
						// because cells are read back by those indexes. The Column object itself
						// goes last, at ACTUAL_COL.
						ArrayList row =  new ArrayList();
						
						Column oCol = (Column)cols.get(i);
						// Name
						row.add(oCol.getSASColumnName());
						// Description
						row.add(new String(oCol.getDesc()));
						// Length
						row.add((new Integer(oCol.getSASColumnLength())));
						// Datatype
		                row.add(WsColumnMetadataUtil.getColumnViewTypeString(oCol));
						// Role
		                String str = oCol.getSummaryRole();
		                // A null or empty role is shown as None. The same rule is applied to sort,
		                // informat and format below.
		                if ((str == null) || (str.length() == 0))
		                	str = bundle.getString("ColumnsTableModel.None.txt");
						row.add(String.valueOf(str));
						// Sort 
		                str = oCol.getSortOrder();
		                if ((str == null) || (str.length() == 0))
		                	str = bundle.getString("ColumnsTableModel.None.txt");
						row.add(String.valueOf(str));
		                
						// InFormat
		                str = oCol.getSASInformat();
		                if ((str == null) || (str.length() == 0))
		                	str = bundle.getString("ColumnsTableModel.None.txt");
						row.add(String.valueOf(str));

		                // Format
						str = oCol.getSASFormat();
		                if ((str == null) || (str.length() == 0))
		                	str = bundle.getString("ColumnsTableModel.None.txt");
						row.add(String.valueOf(str));

						// Nullable
		                if (oCol.getIsNullable() == 0) {
		                    str = bundle.getString("Common.No.txt");
		                } else {
		                    str = bundle.getString("Common.Yes.txt");
		                }
		                row.add(str);
		                
		                // Key
		                if (oCol.getKeys(false).size() > 0) {
		                    row.add(PRIMARY);
		                } else {
		                    row.add(NONE);
		                }
		                
						// Sum/Stat
		                str = bundle.getString("ColumnsTableModel.None.txt");
						row.add(str);

						// Notes
                        if ((oCol.getNotes(false).size() > 0) || (0 < oCol.getDocuments(false).size())) {
                            row.add(PRIMARY);
                        } else {
                            row.add(NONE);
                        }

		                // ext attr,
                        if (oCol.getExtensions(false).size() > 0) {
		                    row.add(PRIMARY);
		                } else {
		                    row.add(NONE);
		                }

                        {
	                        // Each row holds its own list, filled with the column's note,
	                        // extension and document objects.
	                        ArrayList notes = new ArrayList();
                            AssociationList assocNotes = (AssociationList) oCol.getNotes(false);                            
		                    for (int k = 0; k < assocNotes.size(); k++) {
		                        notes.add(assocNotes.get(k));
		                    }
		                    row.add(notes);
		                    
		                    ArrayList exa = new ArrayList();
                            assocNotes = (AssociationList) oCol.getExtensions(false);                            
		                    for (int k = 0; k < assocNotes.size(); k++) {
		                        exa.add(assocNotes.get(k));
		                    }
		                    row.add(exa);

		                    ArrayList doc = new ArrayList();
                            assocNotes = (AssociationList) oCol.getDocuments(false);                            
		                    for (int k = 0; k < assocNotes.size(); k++) {
		                        doc.add(assocNotes.get(k));
		                    }
		                    row.add(doc);

		                }

						// Finally add the column object
						row.add((Object)oCol);

						//Insert the row of data
						data.add(row);
						
						// Loaded rows count toward instanceCount, so later untitled names start
						// past them.
						iCount++;
						instanceCount++;
						
		        	}
				} catch (Exception e) {
					e.printStackTrace();
					data.clear();
					return;
				}
		        
		        // Notify that the data was changed
		        if (numRows > 0) {
		        	// No insert event is fired when the column list is empty.
		        	fireTableRowsInserted(0, numRows - 1);
		        }
		        populated = true;
	        }
        } catch (Exception ee) {
        	ee.printStackTrace();
        }
    }


    /**
     * Returns the number of columns in the model.
     *
     * @return total number of columns
     */
    public int getColumnCount() {
        return TOTAL_COLS;
    }

    /**
     * Returns the class of the object that is used to represent
     * a value for a specified cell.
     */
	public Class getColumnClass(int col) {
		switch (col) {
		case LENGTH_COL:
		case KEY_COL:
		case NOTES_COL:
		case EXTATTR_COL:
			return Integer.class;
		case NOTES_ACTUAL_COL:
			return ArrayList.class;
		case EXTATTR_ACTUAL_COL:
			return ArrayList.class;
		case DOC_ACTUAL_COL:
			return ArrayList.class;
		case ACTUAL_COL:
			return Column.class;
		}
		return String.class;
	}
	
	/**
	 * Untitled names count upward from instanceCount until one is unique, and instanceCount keeps
	 * the advanced value.
	 */
	protected Object getDefaultObject(Class cls, int col) {
		if (cls == String.class) {
			if (col == NAME_COL) {
				String name = bundle.messageString("Common.Untitled.fmt", new Integer(instanceCount));
                while (!validateName(name, -1)) {
                    ++instanceCount;
                    name = bundle.messageString("Common.Untitled.fmt", new Integer(instanceCount));
                }
                return name;
		    } else if (col == SORT_COL || col == ROLE_COL) {
				return new String(bundle.getString("ColumnsTableModel.None.txt"));
			}
			return new String("");
		} else if (cls == ArrayList.class) {
			return new ArrayList();
		}else if (col == LENGTH_COL) {
			// Integer cells other than LENGTH_COL, such as KEY_COL, fall through to the superclass
			// default.
			return new Integer(8);
		}
		return super.getDefaultObject(cls, col);
	}


    /**
     * Returns whether the cells of the given column are editable.
     *
     * @param row     the row whose value is to be queried
     * @param column   the column whose value is to be queried
     * @return true if the cell is editable
     */
    public boolean isCellEditable(int row, int column) {
        //Note that if "true" is returned for an entire column,
        //then its contents should implement equals(), otherwise,
        //some methods may not work correctly (e.g. contains()).

        return(this.columnIsEditable[column]);
    }

    /**
     * Returns the row name
     *
     * @param row      the row whose value is to be queried
     * @return row name
     */
    public String getRowName(int row) {
        // Row names are 1-based, so row 0 shows as "1".
        return String.valueOf(row + 1);
    }

	public String[] getColumnChoices(int col) {
		switch (col) {
		case TYPE_COL:
			return colTypeChoices;
		case ROLE_COL:
			return colRoleChoices;
		case SORT_COL:
			return colSortChoices;
		case INFORMAT_COL:
			return colInformatChoices;
		case FORMAT_COL:
			return colFormatChoices;
		case NULL_COL:
			return colNullChoices;
		case STAT_COL:
			return colStatChoices;
		}
		// An empty array means free-form entry. undoableInsertBlankRow then uses getDefaultObject
		// for that column.
		return new String[0];
	}
	
    /**
     * insert and insertAt count in iCount only. undoableInsertBlankRow counts in instanceCount
     * only.
     */
    public void insert(Object val) {
    	iCount++;
    	data.add(val);
    	fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    public void insertAt(Object val, int index) {
    	iCount++;
    	data.add(index, val);
    	fireTableRowsInserted(index, index);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        undoableSet = true;
        resetPersistedUndo();

        // A blank or duplicate name is silently dropped. The undo state above is already changed
        // by then.
        if ((columnIndex == NAME_COL) && !validateName((String)aValue, rowIndex))
            return;
        super.setValueAt(aValue, rowIndex, columnIndex);
    }    

    public WAUndoable undoableSetValueAt(Object aValue, int rowIndex, int columnIndex) {
        ArrayList dataRow = (ArrayList)data.get(rowIndex);
        // Unlike setValueAt, an invalid name is still stored here. It is written straight into the
        // row with no undo record, and callers get null.
        if ((columnIndex == NAME_COL) && !validateName((String)aValue, rowIndex)) {
        	dataRow.set(columnIndex,aValue);
      		fireTableCellUpdated(rowIndex, columnIndex);
        	return null;
        }
        return super.undoableSetValueAt(aValue, rowIndex, columnIndex);
    }

	public boolean validateName(String str, int index) {
		// Names that are empty or all whitespace fail. A null str throws NullPointerException.
		if (str.trim().length() == 0)
			return false;
		int sz = getRowCount();
		for (int j = 0; j < sz; ++j) {
			ArrayList dataRow = (ArrayList)data.get(j);
			String cstr = (String)dataRow.get(NAME_COL);
			// The match is exact and case-sensitive. Passing index -1 compares against every row,
			// including the caller's own.
			if (cstr.equals(str) && (j != index))
				return false;
		}
		return true;
	}

    public WAUndoable undoableInsertBlankRow(int srcIndex) {
        int index = srcIndex;
        // The new row goes just after srcIndex. When srcIndex equals the row count it is appended.
        // For example, with 3 rows, srcIndex 1 inserts at 2 and srcIndex 3 inserts at 3.
        if (index < data.size())
            ++index;
        ArrayList row = new ArrayList();

        // Columns with choices start at their first choice, except Sort and Role, which start at
        // None (their last choice). Columns without choices get getDefaultObject.
        for (int col = 0; col < getColumnCount(); ++col) {
			String[] rowVec = getColumnChoices(col);
			if ((rowVec == null) || (rowVec.length == 0))
				row.add(getDefaultObject(getColumnClass(col), col));
			else if ((col == SORT_COL) || (col==ROLE_COL))
				row.add(bundle.getString("ColumnsTableModel.None.txt"));
           	else
				row.add(rowVec[0]);
        }

        data.add(index, row);
        UndoableInsertRow u = new UndoableInsertRow(this, row, index);
        instanceCount++;

        fireTableRowsInserted(index, index);
        return u;
    }

    /**
     * Returns the rewrite-all flag.
     *
     * @return the rewrite-all flag
     */
	public boolean getRewriteAllFlag() {
		return fRewriteAll;
	}
	
	public void setColumnIsEditable(int nColumn, boolean bIsEditable)
	{
		columnIsEditable[nColumn] = bIsEditable;
	}
    /**
     * Gets the number of rows added to the model.
     *
     * @return the value of the incrementing count
     */
	public int getICount() {
		return iCount;
	}

    /**
     * Returns true if the last action was an undo.
     *
     * @return true if the last action was an undo.
     */
	public boolean justUndid() {
		return undoFlag;
	}
    /**
     * Resets/clears the flag indicating that the last action was undo.
     */
	public void resetUndo() {
		undoFlag = false;
	}

    /**
     * Finds the position of a row by its column.
     *
     * @param column the Column associated with the row.
     * @return  the row number, -1 if not found.
     */
	public int findColumnsRow(Column column) {
		int nRows = getRowCount();
		for (int i = 0; i < nRows; i++)
		{
			// The match relies on Column.equals. A null column throws NullPointerException.
			if (column.equals(getValueAt(i, ACTUAL_COL)))
				return i;
		}
		return -1;
	}

	/**
	 * Undo reinserts the saved row at its old index, and redo removes that index again. Both
	 * assume no other rows have moved since the delete.
	 */
	static class IndexModelUndoableDelete extends WAUndoable {
		ArrayList row = null;
        int index = 0;
        private final IndexColumnTableModel owner;
        
        public IndexModelUndoableDelete(IndexColumnTableModel modelPar, ArrayList rowdata, int indexPar) {
        	owner = modelPar;
            row = rowdata;
            index = indexPar;
        }
        public void undo() {
        	super.undo();
            // This stays true, and justUndid reports it, until resetUndo is called.
            owner.undoFlag = true;
            owner.data.add(index, row);
		    owner.fireTableRowsInserted(index, index);
		    owner.fireTableRowsUpdated(index, index);
        }
        public void redo() {
        	super.redo();
            owner.data.remove(index);
		    owner.fireTableRowDeleted(index, row);
        }
    }



}
