/*
 * Renders a table cell whose text is preceded by a row of small icons built from other model
 * columns of the same row: key, notes and extended-attribute markers come from Boolean columns,
 * and a type icon is looked up from a String column. Flags choose which icons appear, and index
 * fields name the model columns to read. Both are plain fields read each time a cell is painted.
 * getTextOffset reports how far those icons push the text, and the caret handed out by
 * getCaretForEditor uses that offset to shift a press made while its component lacks focus.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

public class ColumnsTableNameCellRenderer extends WsDefaultTableCellRenderer
{
	/**
	 * Icons are loaded once when the class is initialised and shared by every renderer instance.
	 */
	private static WAdminResource bundle = 
		new WAdminResource( ColumnsTableNameCellRenderer.class );
	/**
	 * The blank icon fills a slot whose flag is on but whose value is false, so later icons keep
	 * the same position on every row; its width is also the unit getTextOffset counts in.
	 */
	protected static ImageIcon m_iconBlank = bundle.getImageIcon( "Common.EmptyIcon.image" );
	protected static ImageIcon m_iconKey = bundle.getImageIcon( "Common.Key.image" );
	protected static ImageIcon m_iconNote = bundle.getImageIcon( "Common.Note.image" );
	protected static ImageIcon m_iconExtAttr = bundle.getImageIcon( "Common.ExtAttr.image" );

	/**
	 * These are model column numbers, because getTableCellRendererComponent reads them through the
	 * model after converting the row; no range check is made on them here.
	 */
	protected int m_iTypeColumn = 3;
	protected int m_iKeyColumn = 11;
	protected int m_iNotesColumn = 12;
	protected int m_iExtAttrsColumn = 13;
	/**
	 * By default only the type icon is drawn, so getTextOffset starts at one blank width plus one
	 * pixel.
	 */
	protected boolean m_bShowTypeIcon = true;
	protected boolean m_bShowKeyIcon = false;
	protected boolean m_bShowNotesIcon = false;
	protected boolean m_bShowExtAttrsIcon = false;
	

//***************************************************************************
// showTypeIcon
//***************************************************************************
	public void showTypeIcon( boolean b )
	{
		// Flag and index setters only store the value and repaint nothing, so a change appears the
		// next time the table paints the cell.
		m_bShowTypeIcon = b;
	}
	
//***************************************************************************
// isTypeIconShown
//***************************************************************************
	public boolean isTypeIconShown()
	{
		return m_bShowTypeIcon;
	}
	
//***************************************************************************
// showKeyIcon
//***************************************************************************
	public void showKeyIcon( boolean b )
	{
		m_bShowKeyIcon = b;
	}
	
//***************************************************************************
// isKeyIconShown
//***************************************************************************
	public boolean isKeyIconShown()
	{
		return m_bShowKeyIcon;
	}
	
//***************************************************************************
// showNotesIcon
//***************************************************************************
	public void showNotesIcon( boolean b )
	{
		m_bShowNotesIcon = b;
	}
	
//***************************************************************************
// isNotesIconShown
//***************************************************************************
	public boolean isNotesIconShown()
	{
		return m_bShowNotesIcon;
	}
	
//***************************************************************************
// showExtAttrsIcon
//***************************************************************************
	public void showExtAttrsIcon( boolean b )
	{
		m_bShowExtAttrsIcon = b;
	}
	
//***************************************************************************
// isExtAttrsIconShown
//***************************************************************************
	public boolean isExtAttrsIconShown()
	{
		return m_bShowExtAttrsIcon;
	}
	
//***************************************************************************
// setTypeColumnIndex
//***************************************************************************
	public void setTypeColumnIndex( int i )
	{
		m_iTypeColumn = i;
	}
	
//***************************************************************************
// getTypeColumnIndex
//***************************************************************************
	public int getTypeColumnIndex()
	{
		return m_iTypeColumn;
	}
	
//***************************************************************************
// setKeyColumnIndex
//***************************************************************************
	public void setKeyColumnIndex( int i )
	{
		m_iKeyColumn = i;
	}
	
//***************************************************************************
// getKeyColumnIndex
//***************************************************************************
	public int getKeyColumnIndex()
	{
		return m_iKeyColumn;
	}
	
//***************************************************************************
// setNotesColumnIndex
//***************************************************************************
	public void setNotesColumnIndex( int i )
	{
		m_iNotesColumn = i;
	}
	
//***************************************************************************
// getNotesColumnIndex
//***************************************************************************
	public int getNotesColumnIndex()
	{
		return m_iNotesColumn;
	}
	
//***************************************************************************
// setExtAttrsColumnIndex
//***************************************************************************
	public void setExtAttrsColumnIndex( int i )
	{
		m_iExtAttrsColumn = i;
	}
	
//***************************************************************************
// getExtAttrsColumnIndex
//***************************************************************************
	public int getExtAttrsColumnIndex()
	{
		return m_iExtAttrsColumn;
	}
	
//***************************************************************************
// getTableCellRendererComponent
//***************************************************************************
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, boolean bSelected, boolean bFocus, int iRow, int iColumn )
	{
		// Called first so the icon set below is applied on top of whatever state the superclass
		// sets for this cell.
		super.getTableCellRendererComponent( table, value, bSelected, bFocus, iRow, iColumn );
		
		// The table must be a WsTable using a WsAbstractTableModel, otherwise these casts throw
		// ClassCastException.
		WsAbstractTableModel model = (WsAbstractTableModel)table.getModel();
		// The view row is converted because the column values below are read from the model, not
		// from the view.
		int iModelRow = ((WsTable)table).convertRowIndexToModel( iRow );
		
		// A new compound icon is built on every call, since this one component paints every cell
		// and must not carry icons over from the previous row.
		WsCompoundIcon icon = new WsCompoundIcon();
		// Icons are added left to right as key, notes, extended attributes, then type. When its
		// flag is on, each of these Boolean columns must hold a non-null Boolean, or the cast or
		// unboxing throws. The type column must hold a String.
		icon.setIconGap( 1 );
		//if its a key add the key icon to the compound icon
		if ( m_bShowKeyIcon )
			icon.addIcon( (((Boolean)model.getValueAt( iModelRow, m_iKeyColumn )).booleanValue()) ?
							m_iconKey : m_iconBlank );
		//if there is a notes attached add the notes icon to the compund icon
		if ( m_bShowNotesIcon )
			icon.addIcon( (((Boolean)model.getValueAt( iModelRow, m_iNotesColumn )).booleanValue()) ?
							m_iconNote : m_iconBlank );
		//if there are ext attributes add the ext attr icon to the compound icon
		if ( m_bShowExtAttrsIcon )
			icon.addIcon( (((Boolean)model.getValueAt( iModelRow, m_iExtAttrsColumn )).booleanValue()) ?
							m_iconExtAttr : m_iconBlank );
		//add the type icon
		if ( m_bShowTypeIcon )
			icon.addIcon( WsColumnMetadataUtil.getColumnViewTypeIcon( (String)model.getValueAt( iModelRow, m_iTypeColumn ) ) );
		// When no slot was added, the icon is cleared instead of installing an empty compound
		// icon.
		if (icon.getIconCount() == 0 )
			setIcon( null );
		else
			setIcon( icon );
		
		// Returns the renderer itself, the usual Swing pattern of reusing one component to paint
		// each cell.
		return this;
	}

//***************************************************************************
// getTextOffset
//***************************************************************************
	public int getTextOffset()
	{
		// Each enabled slot adds the blank icon's width plus the one-pixel gap given to the
		// compound icon. For example, with only the type icon shown and a 16-pixel-wide blank
		// icon, the offset is 17. Real icons are assumed to be as wide as the blank one.
		int iTextOffset = 0;

			//room for the key icon
		if ( m_bShowKeyIcon )
			iTextOffset += (m_iconBlank.getIconWidth() + 1);
			//room for the notes icon
		if ( m_bShowNotesIcon )
			iTextOffset += (m_iconBlank.getIconWidth() + 1);
			//room for the ext attr icon
		if ( m_bShowExtAttrsIcon )
			iTextOffset += (m_iconBlank.getIconWidth() + 1);
		//room for the type icon
		if ( m_bShowTypeIcon )
			iTextOffset += (m_iconBlank.getIconWidth() + 1);

		return iTextOffset;
	}
	
//***************************************************************************
// getCaretForEditor
//***************************************************************************
	public Caret getCaretForEditor()
	{
		// Each call builds a new caret tied to this renderer, and the offset is read at each
		// press, so it follows the flags in force at that moment.
		return new cCaretForEditor( this );
	}
	
//***************************************************************************
// CaretForEditor Caret
//***************************************************************************
	protected static class cCaretForEditor extends DefaultCaret
	{
		protected boolean			m_bFirst;
		/**
		 * Renderer whose getTextOffset is queried on every mouse press.
		 */
		private final ColumnsTableNameCellRenderer this$0;
		
		//********************************************************************
		public cCaretForEditor( ColumnsTableNameCellRenderer renderer )
		{
			this$0 = renderer;
			m_bFirst = false;
			// The look-and-feel blink rate is applied only when it is an Integer; otherwise
			// DefaultCaret keeps its own rate.
			Object objRate = UIManager.get( "TextField.caretBlinkRate" );
			//if blink rate is set use it otherwise use default
			if ( objRate != null && objRate instanceof Integer )
				setBlinkRate( ((Integer)objRate).intValue() );
		}
		
		//********************************************************************
		// mousePressed
		//********************************************************************
		public void mousePressed( MouseEvent e )
		{
			//If text field does not have focus adjust the event
			//point to compensate for the text offset.  The offset
			//is applied to the table cell renderer so it is not
			//applied when the table cell renderer editor has focus
			if ( ! getComponent().hasFocus() )
			{
				e.translatePoint( -this$0.getTextOffset(), 0);
			}
			
			// The superclass places the caret from the already shifted point, so the caret lands
			// on the character that was under the mouse in the renderer's layout.
			super.mousePressed( e );
		}
	}
}
