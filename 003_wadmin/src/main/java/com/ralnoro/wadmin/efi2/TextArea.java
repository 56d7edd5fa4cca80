/*
 * Monospaced text view that owns its own row header, column header and corner component, and
 * places them in an enclosing JScrollPane when added to and removed from a hierarchy. Its UI
 * delegate draws a vertical line at both edges of every column in the column header's model. It
 * also shades selected columns in a colour halfway between the system control and text colours,
 * and repaints on model and selection changes. A mouse click maps its x position to a character
 * position and selects the header column containing it; Ctrl toggles and Shift extends from the
 * anchor.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WsTextComponentAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TextArea extends WATextArea {

   private TextColumnHeader m_hdrColumn;
   private TextRowHeader    m_hdrRow;
   private TextOrigin       m_hdrOrigin;

   public TextArea() {
      super();
   }

   public TextArea(int rows, int columns) {
      super(rows, columns);
   }

   /**
    * A monospaced font is needed because every boundary line, shaded rectangle and click position
    * is computed as the width of 'W' times a character position. The headers are set before setUI
    * so that installListeners finds the column header's model.
    */
   protected void initialize() {
      setFont(new Font("Monospaced", Font.PLAIN, getFont().getSize()));
      m_adapter = new WsTextComponentAdapter(this);

      setColumnHeader(createColumnHeader());
      setRowHeader(createRowHeader());
      setOrigin(createOriginHeader());

      setUI(new cBasicTextAreaUI());

      setAutoSelect(false);
   }

   /**
    * Factory hooks let subclasses supply their own header components; initialize calls each of
    * them once.
    */
   protected TextColumnHeader createColumnHeader() {
      return new TextColumnHeader(this);
   }

   protected TextRowHeader createRowHeader() {
      return new TextRowHeader(this);
   }

   protected TextOrigin createOriginHeader() {
      return new TextOrigin(this);
   }

   public void setColumnHeader(TextColumnHeader hdrColumn) {
      m_hdrColumn = hdrColumn;
   }

   public TextColumnHeader getColumnHeader() {
      return m_hdrColumn;
   }

   public void setRowHeader(TextRowHeader hdrRow) {
      m_hdrRow = hdrRow;
   }

   public TextRowHeader getRowHeader() {
      return m_hdrRow;
   }

   public void setOrigin(TextOrigin hdrOrigin) {
      m_hdrOrigin = hdrOrigin;
   }

   public TextOrigin getOrigin() {
      return m_hdrOrigin;
   }

   /**
    * Together with removeNotify, keeps the scroll pane's header views in step with whether this
    * component sits in a hierarchy.
    */
   public void addNotify() {
      super.addNotify();
      configureEnclosingScrollPane();
   }

   public void removeNotify() {
      // Runs before super.removeNotify while getParent still reaches the viewport and scroll pane.
      unconfigureEnclosingScrollPane();
      super.removeNotify();
   }

   /**
    * Returns a scroll pane only when this component is the view of a viewport directly inside one;
    * any other parent yields null, and both configure methods then do nothing.
    */
   private JScrollPane getScrollPane() {
      Component cmpParent = getParent();
      if (cmpParent instanceof JViewport) {
         Container cntGrandPa = cmpParent.getParent();
         if (cntGrandPa instanceof JScrollPane) {
            return (JScrollPane)cntGrandPa;
         }
      }
      return null;
   }

   /**
    * Public so a caller can attach the headers right after wrapping; calling it again just sets
    * the same views once more.
    */
   public void configureEnclosingScrollPane() {
      JScrollPane scr = getScrollPane();
      if (scr != null) {
         scr.setRowHeaderView(getRowHeader());
         scr.setColumnHeaderView(getColumnHeader());
         scr.setCorner(JScrollPane.UPPER_LEFT_CORNER, getOrigin());
      }
   }

   private void unconfigureEnclosingScrollPane() {
      JScrollPane scr = getScrollPane();
      if (scr != null) {
         scr.setRowHeaderView(null);
         scr.setColumnHeaderView(null);
         scr.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
      }
   }

   protected static class cBasicTextAreaUI extends WATextArea.cBasicTextAreaUI {
      private TextColumnModelListener   m_lsnrColumnModel;
      private ListSelectionListener     m_lsnrColumnSelection;
      private MouseListener             m_lsnrMouse;

      protected void installListeners() {
         super.installListeners();

         // Listener instances are kept in fields so uninstallListeners removes exactly the objects
         // that were added.
         m_lsnrColumnModel = createColumnModelListener();
         m_lsnrColumnSelection = createColumnSelectionListener();
         m_lsnrMouse = createMouseListener();

         getTextArea().addMouseListener(m_lsnrMouse);
         getTextArea().getColumnHeader().getModel().addModelListener(m_lsnrColumnModel);
         getTextArea().getColumnHeader().getSelectionModel().addListSelectionListener(m_lsnrColumnSelection);
      }

      protected void uninstallListeners() {
         getTextArea().removeMouseListener(m_lsnrMouse);
         getTextArea().getColumnHeader().getModel().removeModelListener(m_lsnrColumnModel);
         getTextArea().getColumnHeader().getSelectionModel().removeListSelectionListener(m_lsnrColumnSelection);
      }

      protected TextColumnModelListener createColumnModelListener() {
         return new cTextColumnModelListener();
      }

      protected ListSelectionListener createColumnSelectionListener() {
         return new cTextColumnSelectionListener();
      }

      protected MouseListener createMouseListener() {
         return new cMouseListener(this);
      }

      private TextArea getTextArea() {
         return (TextArea)getComponent();
      }

      /**
       * Lines are drawn after the text so they sit on top. With a 'W' width of 7, a column
       * spanning characters 5 to 12 gets lines at x=28 (left edge of char 5) and x=84 (right edge
       * of char 12).
       */
      protected void paintSafely(Graphics g) {
         super.paintSafely(g);

         TextArea txt = (TextArea)getComponent();
         TextColumnModel mod = txt.getColumnHeader().getModel();
         int chrwidth, x, y1, y2;
         FontMetrics fmtr = g.getFontMetrics();

         g.setColor(txt.getForeground());
         chrwidth = fmtr.charWidth('W');
         y1 = 0;
         y2 = txt.getHeight() - 1;
         for (int iColumn = 0; iColumn < mod.getColumnCount(); iColumn++) {
            x = chrwidth * (mod.getColumnBegin(iColumn) - 1);
            g.drawLine(x, y1, x, y2);

            x = chrwidth * (mod.getColumnEnd(iColumn));
            g.drawLine(x, y1, x, y2);
         }
      }

      /**
       * Shading is painted beneath the text. For the same column it fills from x=29 with width
       * 8*7-1=55, ending at 83, just inside both boundary lines.
       */
      protected void paintBackground(Graphics g) {
         super.paintBackground(g);

         TextArea txt = getTextArea();
         TextColumnHeader hdr = txt.getColumnHeader();
         TextColumnModel mod = hdr.getModel();
         ListSelectionModel sel = hdr.getSelectionModel();
         float[] afltControl = new float[3];
         float[] afltText = new float[3];
         float[] afltOutput = new float[3];
         Color clrOutput;
         int i, j;
         int chrwidth, x, cx;
         FontMetrics fmtr;

         SystemColor.control.getColorComponents(afltControl);
         SystemColor.text.getColorComponents(afltText);

         // Each RGB component is the mean of the control and text colours, giving a tint between
         // the two.
         for (j = 0; j < afltOutput.length; j++) {
            afltOutput[j] = (afltControl[j] + afltText[j]) / 2.0F;
         }
         clrOutput = new Color(afltOutput[0], afltOutput[1], afltOutput[2]);

         g.setColor(clrOutput);

         fmtr = txt.getFontMetrics(txt.getFont());
         chrwidth = fmtr.charWidth('W');
         // With no selection, min and max are both -1, so the loop makes one pass that fails
         // isSelectedIndex and fills nothing.
         for (i = sel.getMinSelectionIndex(); i <= sel.getMaxSelectionIndex(); i++) {
            if (sel.isSelectedIndex(i)) {
               cx = mod.getColumnBegin(i);
               x = (cx - 1) * chrwidth + 1;
               cx = mod.getColumnEnd(i) - cx + 1;
               cx = cx * chrwidth - 1;
               g.fillRect(x, 0, cx, txt.getHeight());
            }
         }
      }

      protected class cTextColumnModelListener implements TextColumnModelListener {
         public void textColumnInserted(TextColumnModelEvent e) {
            // Only the two one-pixel strips where boundary lines fall are repainted, at the same x
            // positions paintSafely uses.
            repaint(e.getBegin(), e.getEnd());
         }

         public void textColumnUpdated(TextColumnModelEvent e) {
            // A moved or resized column may be selected, so its shading is repainted as well.
            getTextArea().repaint();
         }

         public void textColumnDeleted(TextColumnModelEvent e) {
            repaint(e.getBegin(), e.getEnd());
         }

         private void repaint(int iBegin, int iEnd) {
            TextArea txt = getTextArea();
            FontMetrics fmtr = txt.getFontMetrics(txt.getFont());
            int chrwidth = fmtr.charWidth('W');

            txt.repaint((iBegin - 1) * chrwidth, 0, 1, txt.getHeight());
            txt.repaint(iEnd * chrwidth, 0, 1, txt.getHeight());
         }
      }

      protected class cTextColumnSelectionListener implements ListSelectionListener {
         public void valueChanged(ListSelectionEvent e) {
            // Waits for the last event of an adjusting change, then repaints the whole area
            // because shading can move anywhere.
            if (e.getValueIsAdjusting()) return;

            TextArea txt = getTextArea();
            txt.repaint();
         }
      }

      protected static class cMouseListener extends MouseAdapter {
         private final cBasicTextAreaUI ui;

         protected cMouseListener(cBasicTextAreaUI ui) {
            this.ui = ui;
         }

         public void mouseClicked(MouseEvent e) {
            TextArea txt = ui.getTextArea();
            TextColumnModel mod = txt.getColumnHeader().getModel();
            ListSelectionModel sel = txt.getColumnHeader().getSelectionModel();
            FontMetrics fmtr = txt.getFontMetrics(txt.getFont());
            int chrwidth = fmtr.charWidth('W');
            // Rounds up by character width: with width 7, x=0 gives 0, x=1 to 7 give 1, and x=8
            // gives 2; only the first column containing that position is acted on.
            int col = (e.getX() + chrwidth - 1) / chrwidth;

            for (int i = 0; i < mod.getColumnCount(); i++) {
               if ( (mod.getColumnBegin(i) <= col) && (col <= mod.getColumnEnd(i))) {
                  if ( (e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK) {
                     if (sel.isSelectedIndex(i)) {
                        sel.removeSelectionInterval(i, i);
                     } else {
                        sel.addSelectionInterval(i, i);
                     }
                  } else if ( (e.getModifiers() & MouseEvent.SHIFT_MASK) == MouseEvent.SHIFT_MASK) {
                     // Shift extends from the anchor when the anchor is still selected; otherwise
                     // the range collapses to the clicked column alone.
                     int iEnd = sel.getAnchorSelectionIndex();
                     if (!sel.isSelectedIndex(iEnd)) {
                        iEnd = i;
                     }
                     sel.setSelectionInterval(iEnd, i);
                  } else {
                     sel.setSelectionInterval(i, i);
                  }
                  return;
               }
            }

            // A click outside every column clears the selection, whatever modifier keys are held.
            sel.clearSelection();
         }
      }
   }

}
