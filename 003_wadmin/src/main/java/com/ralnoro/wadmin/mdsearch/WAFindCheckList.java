/*
 * Panel showing a headerless, single-selection JTable in which each row has a checkbox, an icon
 * and a text, all held by the nested CheckTableModel in three parallel Vectors indexed by row.
 * Panel methods such as addString, isChecked and getString delegate to that model, while the
 * selection helpers act on the table's selection model. Changes made through the model fire no
 * events themselves. refresh() fires a structure change, which makes the table re-read the model
 * and drop its selection, so setChecked reselects its row afterwards. Column widths are fixed once
 * in the constructor and survive refreshes because automatic column creation is switched off.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/*
 *		Class Name:		WAFindCheckList.java
 *
 *		Description:	Custom control.  Enhanced List box of checked items
 *
 */

public class WAFindCheckList extends JPanel
{
	boolean bEnabled = true;
	
	//----------------------------------------------------------------------
	// Constructor
	public WAFindCheckList()
	{
	  try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
		// set column 1 width.  Check boxes will be there
		TableColumn colIcon = jTable1.getColumn(jTable1.getColumnName(0));
		colIcon.setMaxWidth(20);
		colIcon.setMinWidth(20);

		// set column 2 width.  Icons will be there
		TableColumn colToggle = jTable1.getColumn(jTable1.getColumnName(1));
		colToggle.setMaxWidth(20);
		colToggle.setMinWidth(20);

		jTable1.sizeColumnsToFit(0);
		jTable1.sizeColumnsToFit(1);

		// With the usual 16-pixel default, this gives 22-pixel rows.
		jTable1.setRowHeight(jTable1.getRowHeight() + 6);	// add some extra pad
		jTable1.setIntercellSpacing(new Dimension(0,0));	// make dense

		jTable1.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);


	} // end Constructor

	public JTable getTable()
	{
		return jTable1;
	}
	
	public void clearList()
	{
		tm.clear();
	}
	
	public void setEnabled( boolean b )
	{
	  bEnabled = b;
	  jTable1.setEnabled( b );
	}
	
	public int getCount()
	{
		return tm.getRowCount();
	}

	/**
	 * Looks at the checkbox flags, not the table selection: it stops at the first checked row and
	 * returns false for an empty list.
	 */
	public boolean isAnItemSelected()
	{
		boolean bOneChecked = false;

		for (int i = 0; i < tm.getRowCount(); i++)
		{
			if( tm.isChecked(i) == true )
			{
				bOneChecked = true;
				break;
			}
		}
		return bOneChecked;
	}

  /**
   * The bBold argument becomes the row's initial checked state; the forms without an icon use the
   * bundle's default dot icon.
   */
  public void addString(String szItem, boolean bBold)
  {
  	tm.addString(szItem, bBold);
  }

  public void addString(String szItem, boolean bBold, ImageIcon icn)
  {
  	tm.addString(szItem, bBold, icn);
  }

  /**
   * Inserts at the given position and shifts later rows down; row must lie between 0 and
   * getCount(), or Vector throws ArrayIndexOutOfBoundsException.
   */
  public void addString(int row, String szItem, boolean bBold)
  {
		tm.addString(row, szItem, bBold);
  }

	public void addString(int row, String szItem, boolean bBold, ImageIcon icn)
	{
		tm.addString(row, szItem, bBold, icn);
	}

	/**
	 * Column 2 is the text column; any column index other than 0 and 1 returns the string.
	 */
	public String getString( int iRow )
	{
		return (String)tm.getValueAt( iRow, 2 );
	}

	/**
	 * Needs a selected row: with none, getSelectedRow gives -1 and the Vector lookup throws.
	 */
	public String getCurSelString()
	{
		return (String)tm.getValueAt( jTable1.getSelectedRow(), 2 );
	}

	public boolean isChecked( int iRow )
	{
		return tm.isChecked( iRow );
	}

	/**
	 * Order matters: refresh() clears the table's selection as part of the structure change, so
	 * the row is reselected after it.
	 */
	public void setChecked( int iRow, boolean bBold )
	{
		tm.setChecked( iRow, bBold );
		refresh();
		setSelectedRow( iRow );
	}

	public int getCurSel()
	{
		return jTable1.getSelectedRow();
	}

	public void setSelectedRow(int iRow)
	{
		JTable t = getTable();
		t.getSelectionModel().setSelectionInterval(iRow,iRow);
	}

	public void refresh()
	{
		tm.fireTableStructureChanged();
	}

	/**
	 * Keeps its own Vectors instead of DefaultTableModel's data. Row i is vStrings[i], vChecked[i]
	 * and vIcons[i], and every add or remove touches all three so they stay the same length.
	 * Checked state is stored as Integer 1 or 0.
	 */
	static class CheckTableModel extends DefaultTableModel
	{
		Vector vStrings = null;
		Vector vChecked = null;
		Vector vIcons = null;
    private final WAFindCheckList owner;

		WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");

		public CheckTableModel(WAFindCheckList caller)
		{
			owner = caller;
			vStrings = new Vector();
			vChecked = new Vector();
			vIcons = new Vector();
		} // end Constructor

		public void clear()
		{
			if (vStrings != null) vStrings.clear();
			if (vChecked != null) vChecked.clear();
			if (vIcons != null) vIcons.clear();
		} // end clear

		public void addString(String szItem, boolean bBold)
		{
			if (vStrings != null) vStrings.add(szItem);
			if (vChecked != null) vChecked.add(new Integer(bBold ? 1 : 0) );
			if (vIcons != null) vIcons.add(bundle.getImageIcon("WAFindChecklist.dot.image"));
		} // end addString

		public void addString(String szItem, boolean bBold, ImageIcon icn)
		{
			if (vStrings != null) vStrings.add(szItem);
			if (vChecked != null) vChecked.add(new Integer(bBold ? 1 : 0) );
			if (vIcons != null) vIcons.add(icn);
		} // end addString

		public void addString(int row, String szItem, boolean bBold, ImageIcon icn)
		{
			if (vStrings != null) vStrings.add(row,szItem);
			if (vChecked != null) vChecked.add(row,new Integer(bBold ? 1 : 0) );
			if (vIcons != null) vIcons.add(row, icn);
		} // end addString

		public void addString(int row, String szItem, boolean bBold)
		{
			if (vStrings != null) vStrings.add(row,szItem);
			if (vChecked != null) vChecked.add(row, new Integer(bBold ? 1 : 0) );
			if (vIcons != null) vIcons.add(row, bundle.getImageIcon("WAFindChecklist.dot.image"));
		} // end addString

		public void setChecked( int iRow, boolean bBold )
		{
			if (vChecked != null) vChecked.set( iRow, new Integer(bBold ? 1 : 0) );
		} // end setChecked

		public boolean isChecked(int iRow )
		{
			boolean bChecked = false;
			if (vChecked != null)
			{
				bChecked = (((Integer)vChecked.get( iRow )).intValue() == 1 );
			}
			return bChecked;
		} // end isChecked

		public void removeItem( int iRow )
		{
			if (vStrings != null) vStrings.remove(iRow);
			if (vChecked != null) vChecked.remove(iRow);
			if (vIcons != null) vIcons.remove(iRow);
		} // end removeItem

		/**
		 * Only column 0 is editable, so the value is the Boolean from the checkbox editor, stored
		 * back as 1 or 0; writes to other columns are ignored.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			if (col == 0)
			{
				if (((Boolean) value).booleanValue())
					vChecked.set( row, new Integer( 1 ) );
				else
					vChecked.set( row, new Integer( 0 ) );
			} // end if
		} // end setValueAt

		/**
		 * Column 0 yields a Boolean from the stored 1 or 0 flag, column 1 the icon, and any higher
		 * column the string.
		 */
		public Object getValueAt(int row, int col)
		{
			Object o = null;
			switch(col)
			{
			case 0:
				if (vChecked != null) o = new Boolean(((Integer)vChecked.get(row)).intValue() == 1 );
				break;
			case 1:
				if (vIcons != null) o = vIcons.get(row);
				break;
			default:
				if (vStrings != null) o = vStrings.get(row);
				break;
			} // end switch

			return o;
		} // end getValueAt

		public boolean isCellEditable(int row, int col)
		{
			if( col == 0 )
				return true;
			else
				return false;
		} // end isCellEditable

		public int getColumnCount()
		{
			return 3;
		} // end getColumnCount

		public int getRowCount()
		{
			if (vStrings != null) return vStrings.size();
			return 0;
		} // end getRowCount

		/**
		 * Boolean for column 0 makes JTable render and edit it as a checkbox, the ImageIcon class
		 * for column 1 makes it draw the icon, and other columns render as strings.
		 */
		public Class getColumnClass(int column)
		{
			Boolean bnCheckColumn = new Boolean(true);
			String no = "";
			ImageIcon tinyIcon = bundle.getImageIcon("WAFindChecklist.find.image");
			switch(column)
			{
				case 0:
					return bnCheckColumn.getClass();
				case 1:
					return tinyIcon.getClass();
			}
			return no.getClass();
		} // end getColumnClass

	} // end inner static class

	/**
	 * Instance initializers run before the constructor body, so tm and jTable1 exist when jbInit
	 * and the width setup use them, even though they are declared after the nested class.
	 */
	CheckTableModel tm = new CheckTableModel( this );
	JTable          jTable1 = new JTable( tm );
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  Border border1;

  private void jbInit()
      throws Exception
  {
    border1 = new EtchedBorder( EtchedBorder.RAISED, Color.white, new Color( 134, 134, 134 ) );
    this.setLayout( borderLayout1 );
    jTable1.setRequestFocusEnabled( false );
    // Keeps the columns made at construction, with their fixed widths, when refresh() fires a
    // structure change.
    jTable1.setAutoCreateColumnsFromModel( false );
    jTable1.setGridColor( SystemColor.window );
    jTable1.setShowHorizontalLines( false );
    jTable1.setShowVerticalLines( false );
    // A null header hides the column titles.
    jTable1.setTableHeader( null );
    jTable1.setShowGrid( false );
    jScrollPane1.getViewport().setBackground( SystemColor.window );
    jScrollPane1.setBorder( border1 );
    this.setBackground( SystemColor.window );

    this.add(jScrollPane1, BorderLayout.CENTER );
    jScrollPane1.getViewport().add( jTable1, null );
  }
}
