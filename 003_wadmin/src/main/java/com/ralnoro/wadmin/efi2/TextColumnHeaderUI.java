/*
 * Paints a character ruler under the header's font and turns mouse gestures on it into
 * TextColumnModel edits. Columns are 1-based, inclusive character ranges, and one tick is one 'W'
 * width of the text font, so pixel x maps to a character with (x-1)/tick+1. installUI caches the
 * header and its model, sizes the ticks, and attaches a mouse handler to the header and a model
 * listener that repaints changed spans. The handler classifies the cursor position on each move or
 * press, then extends, splits, joins or creates columns while dragging.
 */
package com.ralnoro.wadmin.efi2;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * UI class for TextColumnHeader.
 */
public class TextColumnHeaderUI 
	extends ComponentUI
	{
	/**
	 * Fractions of the font height, e.g. a height of 16 gives 6-pixel ticks and 10-pixel five- and
	 * ten-ticks.
	 */
	static private final double TICK_FACTOR = 3.0/8.0;
	static private final double FIVE_TICK_FACTOR = 5.0/8.0;
	static private final double TEN_TICK_FACTOR = 5.0/8.0;
	static private Cursor s_curBegin = 
		Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	static private Cursor s_curEnd =
		Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

	protected TextColumnHeader m_header;
	protected TextColumnModel m_mdl;
	protected MouseInputListener m_lsnrMouse;
	protected TextColumnModelListener m_lsnrModel;
	
	static public ComponentUI createUI(JComponent c)
		{
		return new TextColumnHeaderUI();
	    }
	
	public void installUI(JComponent c)
		{
		m_header = (TextColumnHeader)c;
		m_mdl = m_header.getModel();
		installDefaults();
		installListeners();
		installKeyboardActions();
		}
		
	protected void installDefaults()
		{
		LookAndFeel.installColors(
			m_header, "TableHeader.background", "TableHeader.foreground");
		m_header.setOpaque(true);
		
		m_header.setFont(m_header.getTextComponent().getFont());
		int cyTextHeight = m_header.getFontMetrics(m_header.getFont())
			.getHeight();
		m_header.setTickHeight((int)(cyTextHeight*TICK_FACTOR));
		m_header.setFiveTickHeight((int)(cyTextHeight*FIVE_TICK_FACTOR));
		m_header.setTenTickHeight((int)(cyTextHeight*TEN_TICK_FACTOR));
		}
		
	protected void installListeners()
		{
		m_lsnrMouse = createMouseInputListener();
		m_header.addMouseListener(m_lsnrMouse);
		m_header.addMouseMotionListener(m_lsnrMouse);
		m_lsnrModel = createTextColumnModelListener();
		m_mdl.addModelListener(m_lsnrModel);
		}
		
	protected MouseInputListener createMouseInputListener()
		{
		return new cMouseInputHandler(this);
		}
	
	protected TextColumnModelListener createTextColumnModelListener()
		{
		return new cTextColumnModelListener();
		}
	
	protected void installKeyboardActions()
		{
		// nothing; we're self contained
		}
	
	public void uninstallUI(JComponent c)
		{
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();
		m_header = null;
		}
	
	protected void uninstallDefaults()
		{
		}
		
	protected void uninstallListeners()
		{
		m_header.removeMouseListener(m_lsnrMouse);
		m_header.removeMouseMotionListener(m_lsnrMouse);
		m_lsnrMouse = null;
		m_mdl.removeModelListener(m_lsnrModel);
		m_lsnrModel = null;
		}
		
	protected void uninstallKeyboardActions()
		{
		// nothing; we're self contained
		}
	
	public void paint(Graphics g, JComponent c)
		{
		g.setColor(m_header.getForeground());
		g.setFont(m_header.getFont());
		FontMetrics metrics = g.getFontMetrics();

		// Tick spacing comes from the text component's font rather than from g, so the ruler
		// matches the text's character grid.
		int cxTick = getTickSpace();

		Rectangle rect = m_header.getBounds();
		int yBase = m_header.getHeight() - 1;
		
		int yTopTick = yBase - m_header.getTickHeight();
		for (int x = 0; x < rect.width; x += cxTick) 
			{
			g.drawLine(x, yTopTick, x, yBase);
			}
		
		int yTopFiveTick = yBase - m_header.getFiveTickHeight();
		for (int x = cxTick*5; x < rect.width; x += cxTick*5)
			{
			g.drawLine(x, yTopFiveTick, x, yBase);
			}
		
		int yTopTenTick = yBase - m_header.getTenTickHeight();
		// The baseline is lifted by the descent, so descenders stay labelTickGap pixels above the
		// ten-ticks.
		int yLabel = yTopTenTick - m_header.getLabelTickGap()
			- metrics.getDescent();
		int n10 = 10;
		// Labels count characters: the tick at 10 character widths reads "10", and each label is
		// centred on its tick.
		for (int x = cxTick*10; x < rect.width; x += cxTick*10)
			{
			g.drawLine(x, yTopTenTick, x, yBase);
			String str = Integer.toString(n10);
			g.drawString(
				str, x - metrics.stringWidth(str)/2, yLabel);
			n10 += 10;
			}
		
		g.setColor(SystemColor.controlShadow);
		for (int nCol = 0; nCol < m_mdl.getColumnCount(); ++nCol)
			{
			// Pixel edges are inset by one inside the span; with a tick of 8, column 3..5 runs
			// from x=17 to x=39.
			int xBegin = (m_mdl.getColumnBegin(nCol)-1)*cxTick + 1;
			int xEnd = m_mdl.getColumnEnd(nCol)*cxTick - 1;
			// Each end wedge gets this many rows, one per pixel of height above the bar.
			int cx = (cxTick + 1)/2; // half char rounded up
			int y = yBase - 3;
			for (int nX = 0; nX < cx; ++nX)
				{
				g.drawLine(xBegin, y - nX, xBegin + 3 - nX, y - nX);
				g.drawLine(xEnd, y - nX, xEnd - 3 + nX, y - nX);
				}
			// A two-pixel bar just above the baseline spans the whole column.
			g.drawLine(xBegin, yBase - 1, xEnd, yBase - 1);
			g.drawLine(xBegin, yBase - 2, xEnd, yBase - 2);
			}
		
		g.setColor(SystemColor.controlDkShadow);
		g.drawLine(0, yBase, rect.width - 1, yBase);
		}
	
	private int getTickSpace()
		{
		return m_header
			.getFontMetrics(m_header.getTextComponent().getFont())
			.charWidth('W');
		}
	
	/**
	 * Minimum and maximum equal the preferred size, so layouts keep the header at its computed
	 * height.
	 */
	public Dimension getMinimumSize(JComponent c)
		{
		return getPreferredSize(c);
	    }
	
	public Dimension getMaximumSize(JComponent c)
		{
		return getPreferredSize(c);
	    }

	public Dimension getPreferredSize(JComponent c)
		{
		FontMetrics metrics = 
			m_header.getFontMetrics(m_header.getFont());
		// Height stacks the label gap, one line of text, the label-to-tick gap and the ten-tick
		// height; width follows the text component.
		int cy = 
			m_header.getLabelGap() + metrics.getHeight() 
			+ m_header.getLabelTickGap() + m_header.getTenTickHeight();
		return new Dimension(
			m_header.getTextComponent().getPreferredSize().width, cy);
	    }

	/**
	 * Static, so it reaches the header and model only through the ui reference given to its
	 * constructor.
	 */
	protected static class cMouseInputHandler extends MouseInputAdapter 
		{
		/**
		 * Index of the column under the cursor or, in a gap, of the column after it, which is also
		 * the insert index for a new column.
		 */
		protected int m_iColumn;
		/**
		 * Character or boundary currently under the cursor or dragged edge; drags compare against
		 * it to skip edits that change nothing.
		 */
		protected int m_position;
		protected int m_ePosition;
		/**
		 * Inclusive limits for the dragged edge, chosen on press so that the edge never crosses a
		 * neighbour.
		 */
		protected int m_minPosition;
		protected int m_maxPosition;
		protected boolean m_bDragBoth;
		protected int m_eDrag;

		protected static final int POSITION_BEGIN = 0;
		protected static final int POSITION_COLUMN = 1;
		protected static final int POSITION_END = 2;
		protected static final int POSITION_GAP = 3;

		protected static final int DRAG_NONE = 0;
		protected static final int DRAG_BEGIN = 1;
		protected static final int DRAG_END = 2;
		protected static final int DRAG_BOTH = 3;
		protected static final int DRAG_UNKNOWN = 4;
		
		private final TextColumnHeaderUI ui;      

		protected cMouseInputHandler(TextColumnHeaderUI ui) 
			{
			this.ui = ui;
			}
		
		public void mouseMoved(MouseEvent e)
			{
			if (!ui.m_header.isEditable())
				{
				return;
				}
			
			updatePositionValues(e);
			updateCursor();
	    	}

		public void mousePressed(MouseEvent e)
			{
			if (!ui.m_header.isEditable())
				{
				return;
				}
			
			if (!SwingUtilities.isLeftMouseButton(e))
				{
				return;
				}
			
			updatePositionValues(e);
			// A shift-drag moves a shared boundary. Stepping back from a begin edge makes
			// m_iColumn always the left column of the adjacent pair.
			if (m_bDragBoth)
				{
				if (m_ePosition == POSITION_BEGIN)
					{
					--m_iColumn;
					}
				m_minPosition = ui.m_mdl.getColumnBegin(m_iColumn);
				m_position = ui.m_mdl.getColumnEnd(m_iColumn);
				// Bounds keep both columns at least one character wide, e.g. pair 3..6 and 7..10
				// lets the boundary move within 3..9.
				m_maxPosition = ui.m_mdl.getColumnEnd(m_iColumn + 1) -1;
				m_eDrag = DRAG_BOTH;
				}
			else
				{
				switch (m_ePosition)
					{
					case POSITION_BEGIN:
						// adjust beginning
						m_eDrag = DRAG_BEGIN;
						m_minPosition = 
							(m_iColumn == 0)
								? 1
								: ui.m_mdl.getColumnEnd(m_iColumn - 1) + 1;
						m_maxPosition = ui.m_mdl.getColumnEnd(m_iColumn);
						break;
							
					case POSITION_COLUMN:
						{
						// split column
						m_position = getRoundedPositionAt(e.getX());
						// Splitting at the nearest boundary turns column 3..10 clicked near the
						// edge after char 6 into 3..6 and 7..10, then drags that shared edge.
						int iColumnBegin = ui.m_mdl.getColumnBegin(m_iColumn);
						int iColumnEnd = ui.m_mdl.getColumnEnd(m_iColumn);
						ui.m_mdl.updateColumn(m_iColumn,
							iColumnBegin, m_position);
						ui.m_mdl.insertColumn(m_iColumn + 1,
							m_position + 1, iColumnEnd);
						m_eDrag = DRAG_BOTH;
						m_minPosition = iColumnBegin;
						m_maxPosition = iColumnEnd - 1;
						setCursor(Cursor.E_RESIZE_CURSOR);
						break;
						}

					case POSITION_END:
						// adjust end
						m_eDrag = DRAG_END;
						m_minPosition = ui.m_mdl.getColumnBegin(m_iColumn);
						// The last column's end has no right neighbour, so it is unbounded.
						m_maxPosition =
							(m_iColumn >= ui.m_mdl.getColumnCount() - 1)
								? Integer.MAX_VALUE
								: ui.m_mdl.getColumnBegin(m_iColumn + 1) - 1;
						break;
						
					case POSITION_GAP:
						// new boundary
						m_eDrag = DRAG_UNKNOWN;
						// A gap press records only a boundary. The column is created in
						// mouseDragged once the drag direction is known, or in mouseReleased for a
						// plain click.
						m_position = getRoundedPositionAt(e.getX());
						m_minPosition =
							(m_iColumn == 0)
								? 1
								: ui.m_mdl.getColumnEnd(m_iColumn - 1) + 1;
						// m_iColumn equals the column count when the gap lies past the last
						// column.
						m_maxPosition = 
							(m_iColumn >= ui.m_mdl.getColumnCount())
								? Integer.MAX_VALUE
								: ui.m_mdl.getColumnBegin(m_iColumn) - 1;
						break;
					}
				}
			}
		
		public void mouseDragged(MouseEvent e)
			{
			// Only a left press on an editable header sets m_eDrag, so this also ignores drags
			// that did not start there.
			if (m_eDrag == DRAG_NONE)
				{
				return;
				}
			
			// The character under the cursor, clamped to the limits set on press.
			int rghBound = Math.min(
				Math.max(getPositionAt(e.getX()), m_minPosition),
				m_maxPosition);

			if (m_eDrag == DRAG_BOTH)
				{
				// move gap between adjacent columns
				int n = Math.min(Math.max(
					getRoundedPositionAt(e.getX()), m_minPosition),
					m_maxPosition);
				if (n != m_position)
					{
					ui.m_mdl.updateColumnEnd(m_iColumn, n);
					ui.m_mdl.updateColumnBegin(m_iColumn + 1, n + 1);
					m_position = n;
					}
				setCursor(Cursor.E_RESIZE_CURSOR);
				}
			else if (m_eDrag == DRAG_UNKNOWN)
				{
				// creating a new column, begin or end yet to be determined
				int n = getRoundedPositionAt(e.getX());
				if (n != m_position)
					{
					// Dragging left from boundary 12 to char 8 inserts column 8..12 and then moves
					// its begin. Dragging right to char 15 inserts 13..15 and then moves its end.
					if (rghBound <= m_position)
						{
						ui.m_mdl.insertColumn(m_iColumn, rghBound, m_position);
						m_eDrag = DRAG_BEGIN;
						m_maxPosition = m_position;
						setCursor(s_curBegin);
						}
					else
						{
						ui.m_mdl.insertColumn(
							m_iColumn, m_position+1, rghBound);
						m_eDrag = DRAG_END;
						m_minPosition = m_position + 1;
						setCursor(s_curEnd);
						}
					// Records the clamped character so later drag events of the new begin or end
					// drag compare against it.
					m_position = rghBound;
					}
				}
			else if (m_eDrag == DRAG_BEGIN)
				{
				// update column begin
				if (rghBound != m_position)
					{
					m_position = rghBound;
					ui.m_mdl.updateColumnBegin(m_iColumn, rghBound);
					}
				setCursor(s_curBegin);
				}
			else
				{
				// update column end
				if (rghBound != m_position)
					{
					m_position = rghBound;
					ui.m_mdl.updateColumnEnd(m_iColumn, rghBound);
					}
				setCursor(s_curEnd);
				}
			}
		
		public void mouseReleased(MouseEvent e)
			{
			if (m_eDrag == DRAG_NONE)
				{
				return;
				}
			else if (m_eDrag == DRAG_UNKNOWN)
				{
				// click in a gap without dragging: insert a column from
				// the start of the gap up to the click position
				ui.m_mdl.insertColumn(
					m_iColumn, m_minPosition, Math.max(m_minPosition, m_position));
				}
			
			// After a drag ends, the hover state is recalculated so the cursor matches whatever
			// now lies under the mouse.
			m_eDrag = DRAG_NONE;
			updatePositionValues(e);
			updateCursor();
			}
		
		/**
		 * Assumes the columns are ordered by begin. If the scan finds no column, the cursor lies
		 * in the gap after the last one and m_iColumn ends equal to the column count.
		 */
		private void updatePositionValues(MouseEvent e)
			{
			m_position = getPositionAt(e.getX());
			m_ePosition = POSITION_GAP;
			int iBegin = 0;
			int iEnd = 0;
			for (m_iColumn = 0; m_iColumn < ui.m_mdl.getColumnCount(); ++m_iColumn)
				{
				iBegin = ui.m_mdl.getColumnBegin(m_iColumn);
				iEnd = ui.m_mdl.getColumnEnd(m_iColumn);
				if (m_position < iBegin)
					{
					break;
					}
				else if (iBegin < m_position && m_position < iEnd)
					{
					m_ePosition = POSITION_COLUMN;
					break;
					}
				else if (iBegin == m_position && iEnd == m_position)
					{
					if (getRoundedPositionAt(e.getX()) == iEnd)
						{
						m_ePosition = POSITION_END;
						}
					else
						{
						m_ePosition = POSITION_BEGIN;
						}
					break;
					}
				else if (iBegin == m_position)
					{
					m_ePosition = POSITION_BEGIN;
					break;
					}
				else if (iEnd == m_position)
					{
					m_ePosition = POSITION_END;
					break;
					}
				}
			
			// A shift drag joins two edges only when the columns touch, i.e. one ends at the
			// character right before the other begins.
			m_bDragBoth = false;
			if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)
				{
				if (m_ePosition == POSITION_BEGIN
					&& m_iColumn != 0
					&& ui.m_mdl.getColumnEnd(m_iColumn - 1) + 1 == iBegin)
					{
					m_bDragBoth = true;
					}
				else if (
					m_ePosition == POSITION_END
					&& m_iColumn != ui.m_mdl.getColumnCount() - 1
					&& iEnd + 1 == ui.m_mdl.getColumnBegin(m_iColumn + 1))
					{
					m_bDragBoth = true;
					}
				}
			}

		/**
		 * Truncating division gives the 1-based character holding x; with a tick of 8, x from 1 to
		 * 8 gives 1 and x from 9 to 16 gives 2.
		 */
		private int getPositionAt(int x)
			{
			return (x - 1)/ui.getTickSpace() + 1;
			}

		/**
		 * Nearest character boundary, counted as characters to its left; with a tick of 8, x=13
		 * gives 2 and x=11 gives 1.
		 */
		private int getRoundedPositionAt(int x)
			{
			int sp = ui.getTickSpace();
			return (x + sp/2)/sp;
			}

		private void updateCursor()
			{
			if (m_bDragBoth)
				{
				setCursor(Cursor.E_RESIZE_CURSOR);
				}
			else
				{
				switch (m_ePosition)
					{
					case POSITION_BEGIN:
						setCursor(s_curBegin);
						break;
						
					case POSITION_END:
						setCursor(s_curEnd);
						break;
					
					case POSITION_COLUMN:
					case POSITION_GAP:
						setCursor(Cursor.DEFAULT_CURSOR);
						break;
					}
				}
			}
		
		private void setCursor(int nCursor)
			{
			setCursor(Cursor.getPredefinedCursor(nCursor));
			}
		
		private void setCursor(Cursor cursor)
			{
			ui.m_header.setCursor(cursor);
			}
		}

	protected class cTextColumnModelListener 
		implements TextColumnModelListener 
		{
		public void textColumnInserted(TextColumnModelEvent e)
			{
			repaintColumn(e.getBegin(), e.getEnd());
			}
		
		public void textColumnUpdated(TextColumnModelEvent e)
			{
			// Both the old and the new spans are repainted, so the area a column left is cleared
			// as well as the area it now covers.
			repaintColumn(e.getOldBegin(), e.getOldEnd());
			repaintColumn(e.getNewBegin(), e.getNewEnd());
			}
			
		public void textColumnDeleted(TextColumnModelEvent e)
			{
			repaintColumn(e.getBegin(), e.getEnd());
			}
		
		private void repaintColumn(int begin, int end)
			{
			int cxTick = getTickSpace();
			int x = (begin - 1)*cxTick;
			// Only a strip one tick high at the bottom is redrawn, since the column markers lie
			// there; ticks and labels above do not change.
			int y = m_header.getHeight() - cxTick;
			m_header.repaint(x, y, (end - begin + 1)*cxTick, cxTick);
			}
		}
	}
