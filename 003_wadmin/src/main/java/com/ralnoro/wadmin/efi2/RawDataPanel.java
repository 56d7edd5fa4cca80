/*
 * Shows a window of lines read from an external file through an application server, as a property
 * tab with start-line and line-count fields and a refresh action. moveDataToView rejects legacy
 * and user-written tables: it shows a warning and disables the controls. Otherwise it loads the
 * lines with change listening off. For fixed-width tables it then marks each metadata column's
 * character range in the text area's column header. The refresh action checks both fields and
 * reloads, and on that path it also warns when fewer lines come back than were asked for.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;

public class RawDataPanel extends WAPropertyTab {

   private WsAbstractAction            m_actRefresh;
   private JLabel                      m_lblStartLine;
   private WAIntTextField              m_txtStartLine;
   private JLabel                      m_lblNumberOfLines;
   private WAIntTextField              m_txtNumberOfLines;
   private JButton                     m_btnRefresh;
   private TextArea                    m_txtData;
   private JScrollPane                 m_scrData;

   /**
    * Supplies the server, file name, encoding, column positions and access-method flags that every
    * load and every enable decision reads.
    */
   private ExternalTableDataModel      m_mdlTable;

   /**
    * Serves as both the default visible height of the text area and the starting value of the
    * number-of-lines field.
    */
   private final static int            DEFAULT_ROWS = 10;

   private final static WAdminResource bundle       = new WAdminResource(RawDataPanel.class);

   public RawDataPanel(ExternalTableDataModel mdlTable) {
      this(mdlTable, DEFAULT_ROWS);
   }

   /**
    * rows sets only the visible height of the text area; the number-of-lines field still starts at
    * DEFAULT_ROWS.
    */
   public RawDataPanel(ExternalTableDataModel mdlTable, int rows) {
      m_mdlTable = mdlTable;

      initialize(rows);
   }

   protected void initialize(int rows) {
      setHelpTopic("view_file");
      setHelpProduct("wdb");

      // The same action object drives the button and is set on both integer fields, so each of
      // them runs the same validation and reload.
      m_actRefresh = new cRefreshAction(this);

      m_btnRefresh = new JButton(m_actRefresh);

      m_txtStartLine = new WAIntTextField();
      m_txtNumberOfLines = new WAIntTextField();
      m_txtStartLine.setColumns(4);
      m_txtNumberOfLines.setColumns(4);
      // The minimum size is pinned to the four-column preferred size so GridBagLayout does not
      // shrink the fields to nothing when the tab is narrow.
      m_txtStartLine.setMinimumSize(m_txtStartLine.getPreferredSize());
      m_txtNumberOfLines.setMinimumSize(m_txtNumberOfLines.getPreferredSize());
      m_txtStartLine.setValue(1);
      m_txtNumberOfLines.setValue(DEFAULT_ROWS);
      m_txtStartLine.setAction(m_actRefresh);
      m_txtNumberOfLines.setAction(m_actRefresh);

      m_lblStartLine = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartLine, bundle, "RawDataPanel.Label.StartLine");
      m_lblNumberOfLines = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfLines, bundle, "RawDataPanel.Label.NumberOfLines");

      m_txtData = new TextArea(rows, 60);
      m_txtData.setEditable(false);

      m_scrData = new JScrollPane(m_txtData);
      // Attaches the row header, column header and origin corner to the new scroll pane now,
      // rather than waiting for the text area's addNotify.
      m_txtData.configureEnclosingScrollPane();
      WsUIUtilities.adjustScrollPanePreferredSize(m_scrData);

      setLayout(new GridBagLayout());
      // Row 0 holds the label/field pairs and the button at fixed size; row 1 spans six columns
      // with full weight, so only the text view grows with the tab.
      add(m_lblStartLine,      new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(m_txtStartLine,      new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(m_lblNumberOfLines,  new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      add(m_txtNumberOfLines,  new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(m_btnRefresh,        new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      add(m_scrData,           new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,  new Insets(5, 0, 0, 0), 0, 0));
   }

   public void populateStore() throws MdException {
      m_mdlTable.populateStore();
   }

   public void moveDataToView() throws MdException {
      // Legacy objects and user-written tables both stop here with a warning and disabled
      // controls, so neither reaches loadFile.
      if (ExternalTableDataModel.isLegacyEFIObject(m_mdlTable.getExternalTable())) {
         MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.CannotViewOldStyleExternalFiles.txt"), JOptionPane.WARNING_MESSAGE);
         m_actRefresh.setEnabled(false);
         m_txtNumberOfLines.setEnabled(false);
         m_txtStartLine.setEnabled(false);
         return;
      }

      if (m_mdlTable.isUserWritten()) {
         MessageUtil.displayMessage(bundle.messageString("RawDataPanel.Error.CannotViewUserWrittenFile.txt"), JOptionPane.WARNING_MESSAGE);
         m_actRefresh.setEnabled(false);
         m_txtNumberOfLines.setEnabled(false);
         m_txtStartLine.setEnabled(false);
         return;
      }

      // Change listening is off while the view is filled, so loading data is not treated as an
      // edit. It is switched back on when the load ends, whether or not it succeeds.
      setListeningForChanges(false);

      try {
         loadFile(false);
         // Column boundaries come from metadata begin/end positions, which only apply to
         // fixed-width layouts; other tables show plain lines.
         if (m_mdlTable.isFixedWidth()) {
            loadTextColumnModel();
         }
         updateComponents();
      } finally {
         setListeningForChanges(true);
      }
   }

   public void setEditable(boolean bEditable) {
      super.setEditable(bEditable);
      updateComponents();
   }

   public void updateComponents() {
      // Refresh and both fields are enabled only for the default access method on a table that is
      // not user-written; setEditable re-applies this rule rather than changing it.
      m_actRefresh.setEnabled(m_mdlTable.isDefaultAccessMethod() && !m_mdlTable.isUserWritten());
      m_txtNumberOfLines.setEnabled(m_mdlTable.isDefaultAccessMethod() && !m_mdlTable.isUserWritten());
      m_txtStartLine.setEnabled(m_mdlTable.isDefaultAccessMethod() && !m_mdlTable.isUserWritten());
   }

   public void clear() {
      m_txtData.setText("");
   }

   /**
    * bWarnOnLines is false on the initial load and true on refresh, so only a user-requested read
    * reports a short result. Failures are shown as error dialogs here rather than thrown, so
    * callers see only MdException.
    */
   private void loadFile(boolean bWarnOnLines) throws MdException {
      m_txtData.setText("");

      IFileService ifs = null;
      ITextStream its = null;
      String strFileref = "TempRef";

      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         // Open the application server session.
         WsAppServer as = m_mdlTable.getAppServer();

         // With no server the text stays cleared, and the finally block still restores the cursor.
         if (as == null) return;
         as.open();

         // Check for Host Encoding
         String strEncoding = "";
         String strEncoderName = m_mdlTable.getInfileEncodingText();

         // An empty encoding name passes an empty option string; otherwise a name such as latin1
         // becomes the option encoding=latin1.
         if (!strEncoderName.equals("")) {
            strEncoding = "encoding=" + strEncoderName;
         }

         // Read contents into Text Area.
         int iStartLine = m_txtStartLine.getValue2();
         int iNumberOfLines = m_txtNumberOfLines.getValue2();

         String[] astrRows = as.readLinesFromFile(iStartLine, iNumberOfLines, m_mdlTable.getFilename(), strEncoding);

         // Newlines go between lines and not after the last, so three lines give two separators
         // and no empty trailing line; the length check covers an empty result.
         for (int iRow = 0; iRow < astrRows.length - 1; iRow++) {
            m_txtData.append(astrRows[iRow]);
            m_txtData.append("\n");
         }

         if (astrRows.length > 0) {
            m_txtData.append(astrRows[astrRows.length - 1]);
         }

         // Move caret to top of text area.
         m_txtData.setCaretPosition(0);

         // Indicate offset in row numbers via row header.
         m_txtData.getRowHeader().setRowOffset(iStartLine);

         // Compares lines returned with lines requested: if 10 are asked for and 6 come back, the
         // warning shows the count the server reports.
         if (bWarnOnLines) {
            if (astrRows.length < iNumberOfLines) {
               Integer iNumberRead = new Integer(as.getNumberOfLinesReadFromFile());
               MessageUtil.displayMessage(bundle.messageString("RawDataPanel.Warning.Lines.fmt.txt", iNumberRead), JOptionPane.WARNING_MESSAGE);
            }
         }

      } catch (GenericError g) {
         MessageUtil.displayMessage(g.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      } catch (WsAppServerFailException wf) {
         MessageUtil.displayMessage(wf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      } catch (WAIntTextField.IllegalIntegerException ii) {
         MessageUtil.displayMessage(ii.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      } finally {
         // The cursor is reset on every exit path, including the early return when there is no
         // server.
         setCursor(Cursor.getDefaultCursor());

         try {
            if (its != null) its.Close();
            if (ifs != null) ifs.DeassignFileref(strFileref);
         } catch (GenericError g) {
            MessageUtil.displayMessage(g.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   /**
    * Inserts one header column per metadata column at that column's index, skipping any whose
    * positions are unset or reversed; begin 5 and end 12 mark characters 5 to 12, while begin 0,
    * or begin 9 with end 3, is skipped.
    */
   private void loadTextColumnModel() throws MdException {
      TextColumnModel colmod = getTextColumnHeader().getModel();
      List cols = m_mdlTable.getExternalTable().getColumns();
      int begin;
      int end;

      for (int i = 0; i < cols.size(); i++) {
         begin = ((Column) cols.get(i)).getBeginPosition();
         end   = ((Column) cols.get(i)).getEndPosition();

         if ((1 <= begin) && (begin <= end)) {
            colmod.insertColumn(i, begin, end);
         }
      }
   }

   public TextColumnHeader getTextColumnHeader() {
      return m_txtData.getColumnHeader();
   }

   /**
    * Static nested action holding its panel; it rejects a start or count below 1 and moves focus
    * to the bad field before any read.
    */
   private static class cRefreshAction extends WsAbstractAction {
      private final RawDataPanel panel;

      public cRefreshAction(RawDataPanel panel) {
         super(bundle, "RawDataPanel.Action.Refresh", false, false);

         this.panel = panel;
      }

      public void actionPerformed(ActionEvent e) {
         if (panel.m_txtStartLine.getValue() < 1) {
            MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.InvalidStartRowValue.txt"), JOptionPane.ERROR_MESSAGE);
            panel.m_txtStartLine.requestFocus();
            return;
         }
         if (panel.m_txtNumberOfLines.getValue() < 1) {
            MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.InvalidNumRowValue.txt"), JOptionPane.ERROR_MESSAGE);
            panel.m_txtNumberOfLines.requestFocus();
            return;
         }

         try {
            // Passing true makes a short read produce a warning; a metadata failure becomes a
            // dialog instead of leaving the event handler.
            panel.loadFile(true);
         } catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
         }
      }
   }

}
