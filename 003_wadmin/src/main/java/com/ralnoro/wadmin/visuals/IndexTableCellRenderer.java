/*
 * Renders an index table cell as a label that shows the value's text after a compound icon made
 * from up to four optional icons, each picked per row from model values. The show* setters choose
 * which icons appear, and getTextOffset works out the width those icons take from the same flags.
 * Colors, font and border follow the table's selection and focus state on each call, and the same
 * label instance is returned for every cell.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class IndexTableCellRenderer extends JLabel implements TableCellRenderer {
	protected static Border m_brdrNoFocus = new EmptyBorder(1, 1, 1, 1);
	protected boolean m_bShowTypeIcon = true;
	protected boolean m_bShowKeyIcon = false;
	protected boolean m_bShowNotesIcon = false;
	protected boolean m_bShowExtAttrsIcon = false;

	/**
	 * These initializers can use bundle although it is declared below, because static fields are
	 * set when the class loads, before any instance exists.
	 */
	ImageIcon m_iconBlank = bundle.getImageIcon( "Common.EmptyIcon.image" );
	ImageIcon m_iconKey = bundle.getImageIcon( "Common.Key.image" );
	ImageIcon m_iconNote = bundle.getImageIcon( "Common.Note.image" );
	ImageIcon m_iconExtAttr = bundle.getImageIcon( "Common.ExtAttr.image" );
	static WAdminResource bundle = new WAdminResource(IndexTableCellRenderer.class);


	public IndexTableCellRenderer() {
	}

     public void showTypeIcon(boolean showIcon) {
        m_bShowTypeIcon = showIcon;
    }

    public boolean isTypeIconShown() {
        return m_bShowTypeIcon;
    }

    public void showKeyIcon(boolean showIcon) {
        m_bShowKeyIcon = showIcon;
    }

    public boolean isKeyIconShown() {
        return m_bShowKeyIcon;
    }

    public void showNotesIcon(boolean showIcon) {
        m_bShowNotesIcon = showIcon;
    }

    public boolean isNotesIconShown() {
        return m_bShowNotesIcon;
    }

    public void showExtAttrsIcon(boolean showIcon) {
        m_bShowExtAttrsIcon = showIcon;
    }

    public boolean isExtAttrsIconShown() {
        return m_bShowExtAttrsIcon;
    }

	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {
		WATableModel tblModel = (WATableModel)table.getModel();
		WsCompoundIcon cicon = new WsCompoundIcon();
		cicon.setIconGap(1);
		// The incoming row is a view index, and it is converted before any model lookup so that a
		// sorted row reads its own data.
		row = ((WATable)table).convertRowIndexToModel(row);

		// The value must be a String or null; any other type makes this cast throw.
		setText((String)value);

		// When a flag is on, every row gets either the real icon or the blank one, so icons stay
		// in the same slots on every row; the order is key, notes, extended attributes, then type.
		if (m_bShowKeyIcon) {
			// Model column 9 must hold an Integer, and the key icon appears only when it equals
			// IndexColumnTableModel.PRIMARY.
			cicon.addIcon((((Integer)tblModel.getValueAt(row,
													9)).intValue() == IndexColumnTableModel.PRIMARY.intValue() ?
						   m_iconKey : m_iconBlank));
		}
		if (m_bShowNotesIcon) {
			cicon.addIcon((((Integer)tblModel.getValueAt(row,
													11)).intValue() == IndexColumnTableModel.PRIMARY.intValue() ?
						   m_iconNote : m_iconBlank));
		}
		if (m_bShowExtAttrsIcon) {
			cicon.addIcon((((Integer)tblModel.getValueAt(row,
													12)).intValue() == IndexColumnTableModel.PRIMARY.intValue() ?
						   m_iconExtAttr : m_iconBlank));
		}
		if ( m_bShowTypeIcon ) {
			cicon.addIcon(
				WsColumnMetadataUtil.getColumnViewTypeIcon( (String)tblModel.getValueAt(row, 3) ) );
		}
		// With every flag off no icon is set, so the text starts at the cell edge.
		if ( cicon.getIconCount() == 0 ) {
			setIcon( null );
		}
		else {
			setIcon( cicon );
		}

		if ( isSelected ) {
			super.setForeground( table.getSelectionForeground() );
			super.setBackground( table.getSelectionBackground() );
		}
		else {
			super.setForeground( table.getForeground() );
			super.setBackground( table.getBackground() );
		}
		setFont( table.getFont() );

		if ( hasFocus ) {
			setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
		} else {
			setBorder( m_brdrNoFocus );
		}

		Color cl = getBackground();
		// The label paints its own background only when that background differs from the table's
		// or the table is not opaque; an unselected cell in an opaque table stays non-opaque, so
		// the table's background shows through.
		setOpaque( !(cl != null && cl.equals(table.getBackground()) && table.isOpaque()) );

		return this;
	}


	/**
	 * Adds one blank-icon width plus 1 for each enabled flag; with key and type shown and a
	 * 16-pixel blank icon, the offset is 17 + 17 = 34.
	 */
	public int getTextOffset() {
		int iOffset = 0;

		if ( m_bShowKeyIcon )
			iOffset += m_iconBlank.getIconWidth() + 1;

		if ( m_bShowNotesIcon )
			iOffset += m_iconBlank.getIconWidth() + 1;

		if ( m_bShowExtAttrsIcon )
			iOffset += m_iconBlank.getIconWidth() + 1;

		if ( m_bShowTypeIcon )
			iOffset += m_iconBlank.getIconWidth() + 1;

		return iOffset;
	}
}
