/*
 * Edits the settings used to guess column definitions for an external table: default character and
 * numeric informats and formats, the first record and number of records to sample, and, for
 * delimited tables, whether several rows form one record. moveDataToView loads every control from
 * the ExternalTableDataModel with change tracking suspended. validateData checks the record fields
 * and loads the sample rows through the ColumnDefinitionsPanel. moveDataToStore then writes the
 * controls back to the model and runs that panel's guessColumnTypes under an OpRequestUI progress
 * dialog. For a table that already existed, the controls are built but none of the groups is
 * shown.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class AutoColumnsPanel extends WAPanel {
   private static WAdminResource bundle = new WAdminResource(AutoColumnsPanel.class);

   /**
    * Source of every value shown by moveDataToView and destination of every value written by
    * moveDataToStore; the listeners also read it to tell new tables from existing ones.
    */
   private ExternalTableDataModel m_mdlTable;
   /**
    * Receives the sample-row load from validateData and runs the type guessing from
    * GuessingRunnable; validateData also asks it how many columns are already defined.
    */
   private ColumnDefinitionsPanel m_columnsPanel;
   private WAComboBox m_cmbCharacterInformats;
   private WAComboBox m_cmbCharacterFormats;
   private WAComboBox m_cmbNumericInformats;
   private WAComboBox m_cmbNumericFormats;
   private JLabel m_lblCharacterInformats;
   private JLabel m_lblCharacterFormats;
   private JLabel m_lblNumericInformats;
   private JLabel m_lblNumericFormats;
   private JLabel m_lblStartGuessingRecord;
   private WAIntTextField m_txtStartGuessingRecord;
   private WAIntTextField m_txtNumberOfGuessingRecords;
   private JLabel m_lblNumberOfGuessingRecords;
   private JCheckBox m_ckbMultipleRowsPerRecord;
   private WAIntTextField m_txtNumberOfColumnsPerRow;
   private JLabel m_lblNumberOfColumnsPerRow;
   private JPanel m_pnlMultipleRowsPerRecord;
   /**
    * Enables or disables the columns-per-row field when the multiple-rows checkbox changes, but
    * only for new tables.
    */
   private ItemListener m_lsnrCommon;
   private ActionListener m_lsnrFocusMover;

///////////////////////////////////////////////////////////////////////////
//
//   Public Methods
//
///////////////////////////////////////////////////////////////////////////

   public AutoColumnsPanel(ExternalTableDataModel mdlTable, ColumnDefinitionsPanel columnsPanel) {
      // The table model is stored before initialize runs because the existing-table flag passed to
      // it below is read from the model.
      m_mdlTable = mdlTable;
      m_columnsPanel = columnsPanel;

      setHelpProduct("wdb");
      setHelpTopic("auto_columns");
      // Initialize data-specific components
      initialize(!m_mdlTable.getExternalTable().isNewObject());
   }

   /**
    * Initializes data-specific components, layout and listeners.
    * Performed from the constructor.
    *
    * @param existingTable  <code>true</code> if the metadata object
    *    being edited existed prior to the wizard.
    */
   protected void initialize(boolean existingTable) {
      JPanel pnlCharacterDefaults;
      JPanel pnlNumericDefaults;
      JPanel pnlGuessingRecords;

      // Create listeners
      m_lsnrCommon = new cCommonListener();
      // Both listeners must exist before createMultipleRowsPerRecordPanel runs, because it
      // attaches them to the checkbox; Swing silently ignores a null listener, so reordering would
      // lose the enable and focus behaviour without any error.
      m_lsnrFocusMover = new cFocusMover();

      // Create components and labels
      m_cmbCharacterInformats = new WAComboBox();
      m_cmbCharacterFormats = new WAComboBox();
      m_cmbNumericInformats = new WAComboBox();
      m_cmbNumericFormats = new WAComboBox();
      // Non-editable combos limit the user to listed entries, which moveDataToStore casts to
      // String when it copies the selections to the model.
      m_cmbCharacterInformats.setEditable(false);
      m_cmbCharacterFormats.setEditable(false);
      m_cmbNumericInformats.setEditable(false);
      m_cmbNumericFormats.setEditable(false);

      m_cmbCharacterInformats.addItems(
            WsColumnMetadataUtil.getDefaultCharacterInformats());
      m_cmbCharacterFormats.addItems(
            WsColumnMetadataUtil.getDefaultCharacterFormats());

      m_cmbNumericInformats.addItems(
            WsColumnMetadataUtil.getDefaultNumericInformats());
      // Index 1 places the extra entry directly after the first default entry instead of at the
      // end of the list; the numeric formats combo below gets the same entry at the same position.
      m_cmbNumericInformats.insertItemAt("w.d", 1);
      m_cmbNumericFormats.addItems(
            WsColumnMetadataUtil.getDefaultNumericFormats());
      m_cmbNumericFormats.insertItemAt("w.d", 1);

      // Each call builds a label tied to its component, with text and tooltip taken from the
      // bundle under the given key.
      m_lblCharacterInformats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCharacterInformats,
            bundle, "AutoColumnsPanel.Label.CharacterInformats");
      m_lblCharacterFormats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbCharacterFormats,
            bundle, "AutoColumnsPanel.Label.CharacterFormats");
      m_lblNumericInformats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbNumericInformats,
            bundle, "AutoColumnsPanel.Label.NumericInformats");
      m_lblNumericFormats = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbNumericFormats,
            bundle, "AutoColumnsPanel.Label.NumericFormats");

      pnlCharacterDefaults = new JPanel(new GridBagLayout());
      pnlCharacterDefaults.setBorder(WsUIUtilities.createTitledBorder(
            bundle.getString("AutoColumnsPanel.BorderTitle.CharacterDefaults.txt")));
      // In each group, labels sit in column 0 with no horizontal weight and the combos in column 1
      // take all extra width, so the combos stretch when the panel widens; rows after the first
      // get a 5-pixel top inset.
      pnlCharacterDefaults.add(m_lblCharacterInformats,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      pnlCharacterDefaults.add(m_cmbCharacterInformats,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlCharacterDefaults.add(m_lblCharacterFormats,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      pnlCharacterDefaults.add(m_cmbCharacterFormats,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      pnlNumericDefaults = new JPanel(new GridBagLayout());
      pnlNumericDefaults.setBorder(WsUIUtilities.createTitledBorder(
            bundle.getString("AutoColumnsPanel.BorderTitle.NumericDefaults.txt")));
      pnlNumericDefaults.add(m_lblNumericInformats,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      pnlNumericDefaults.add(m_cmbNumericInformats,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pnlNumericDefaults.add(m_lblNumericFormats,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      pnlNumericDefaults.add(m_cmbNumericFormats,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      // Create data entry fields and labels
      m_txtStartGuessingRecord = new WAIntTextField();
      m_txtStartGuessingRecord.setColumns(6);
      m_lblStartGuessingRecord = WsUIUtilities.createLabelAndToolTipForComponent(
            m_txtStartGuessingRecord, bundle,
            "AutoColumnsPanel.Label.StartGuessingRecord");

      m_txtNumberOfGuessingRecords = new WAIntTextField();
      m_txtNumberOfGuessingRecords.setColumns(6);
      m_lblNumberOfGuessingRecords = WsUIUtilities.createLabelAndToolTipForComponent(
            m_txtNumberOfGuessingRecords, bundle,
            "AutoColumnsPanel.Label.NumberOfGuessingRecords");

      pnlGuessingRecords = new JPanel(new GridBagLayout());
      pnlGuessingRecords.setBorder(WsUIUtilities.createTitledBorder(
            bundle.getString("AutoColumnsPanel.BorderTitle.GuessingRecords.txt")));
      pnlGuessingRecords.add(m_lblStartGuessingRecord,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      // Unlike the combos, the number fields use no fill, so they keep the 6-column width set
      // above.
      pnlGuessingRecords.add(m_txtStartGuessingRecord,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      pnlGuessingRecords.add(m_lblNumberOfGuessingRecords,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      pnlGuessingRecords.add(m_txtNumberOfGuessingRecords,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

      // Create Multiple Rows Per Record panel
      createMultipleRowsPerRecordPanel();

      // Assemble
      setLayout(new GridBagLayout());

      // For an existing table nothing is added, so the panel appears empty, yet moveDataToView and
      // moveDataToStore still read and write these hidden controls.
      if (!existingTable) {
         // Add defaults panel
         add(pnlCharacterDefaults,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
         add(pnlNumericDefaults,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0, 0, 0), 0, 0));
         add(pnlGuessingRecords,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

         // Add the Multiple lines per record panel
         add(m_pnlMultipleRowsPerRecord,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }

      // Listen for changes
      listenForDataChangesTo(m_cmbCharacterInformats);
      listenForDataChangesTo(m_cmbCharacterFormats);
      listenForDataChangesTo(m_cmbNumericInformats);
      listenForDataChangesTo(m_cmbNumericFormats);
      listenForDataChangesTo(m_txtStartGuessingRecord);
      listenForDataChangesTo(m_txtNumberOfGuessingRecords);
   }

   /**
    * Builds the multiple-rows group: a checkbox and, indented under it, the columns-per-row field.
    * The field starts enabled here; moveDataToView later sets its real state from the table.
    */
   private void createMultipleRowsPerRecordPanel() {
      m_ckbMultipleRowsPerRecord = WsUIUtilities.createCheckBox(bundle,
            "AutoColumnsPanel.Checkbox.MultipleRowsPerRecord");
      // The item listener reacts to every selection change, including programmatic ones, while the
      // action listener fires only on a user click, so loading values does not move the focus.
      m_ckbMultipleRowsPerRecord.addItemListener(m_lsnrCommon);
      m_ckbMultipleRowsPerRecord.addActionListener(m_lsnrFocusMover);

      m_txtNumberOfColumnsPerRow = new WAIntTextField();
      m_txtNumberOfColumnsPerRow.setColumns(4);
      m_txtNumberOfColumnsPerRow.setEnabled(true);
      m_lblNumberOfColumnsPerRow = WsUIUtilities.createLabelAndToolTipForComponent(
            m_txtNumberOfColumnsPerRow, bundle,
            "AutoColumnsPanel.Label.NumberOfColumnsPerRow");
      m_lblNumberOfColumnsPerRow.setEnabled(true);

      listenForDataChangesTo(m_ckbMultipleRowsPerRecord);
      listenForDataChangesTo(m_txtNumberOfColumnsPerRow);

      m_pnlMultipleRowsPerRecord = new JPanel(new GridBagLayout());
      m_pnlMultipleRowsPerRecord.setBorder(WsUIUtilities.createTitledBorder(
            bundle.getString("AutoColumnsPanel.BorderTitle.MultipleRows.txt")));
      m_pnlMultipleRowsPerRecord.add(m_ckbMultipleRowsPerRecord,
         new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      // The 23-pixel left inset indents the label so it lines up under the checkbox text rather
      // than under the box.
      m_pnlMultipleRowsPerRecord.add(m_lblNumberOfColumnsPerRow,
         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 0), 0, 0));
      m_pnlMultipleRowsPerRecord.add(m_txtNumberOfColumnsPerRow,
         new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
   }

   public void populateStore() throws com.ralnoro.metadata.MdException {
      // Nothing to populate here
   }

   /**
    * Copies the model into the controls. Change tracking is off while setSelectedItem and setValue
    * run, so loaded values are not taken as user edits; it is switched back on at the end.
    */
   public void moveDataToView() throws com.ralnoro.metadata.MdException {
      int start;
      int count;
      int nrecords;

      setListeningForChanges(false);

      m_cmbCharacterInformats.setSelectedItem(m_mdlTable.getDefaultCharacterInformat());
      m_cmbCharacterFormats.setSelectedItem(m_mdlTable.getDefaultCharacterFormat());
      m_cmbNumericInformats.setSelectedItem(m_mdlTable.getDefaultNumericInformat());
      m_cmbNumericFormats.setSelectedItem(m_mdlTable.getDefaultNumericFormat());

      // Make sure that start guessing record >= start data record
      start = Math.max(m_mdlTable.getStartGuessingRecord(),
            m_mdlTable.getStartRecord());
      count = m_mdlTable.getGuessingRecords();
      nrecords = m_mdlTable.getNumberObservations();
      // A record count of 0 is treated as unknown and the stored guessing count is used; otherwise
      // the smaller value is shown. With 500 guessing records, 120 observations shows 120, while 0
      // or 800 observations shows 500.
      if (nrecords == 0 || nrecords >= count) {       // Number to guess
         m_txtNumberOfGuessingRecords.setValue(count);
      } else {
         m_txtNumberOfGuessingRecords.setValue(nrecords);
      }

      m_txtStartGuessingRecord.setValue(start);

      // Only delimited tables can use several rows per record. An existing table puts the field
      // into behavior 2 and greys its label whatever the checkbox says; a new table enables the
      // field exactly when the checkbox is selected, matching cCommonListener.
      if (m_mdlTable.isDelimited()) {
         m_ckbMultipleRowsPerRecord.setEnabled(true);
         m_ckbMultipleRowsPerRecord.setSelected(m_mdlTable.isMultiPerLine());
         if (!m_mdlTable.getExternalTable().isNewObject()) {
            m_txtNumberOfColumnsPerRow.setBehavior(2);
            m_lblNumberOfColumnsPerRow.setEnabled(false);
         } else if (!m_ckbMultipleRowsPerRecord.isSelected()) {
            m_txtNumberOfColumnsPerRow.setEnabled(false);
            m_lblNumberOfColumnsPerRow.setEnabled(false);
         } else {
            m_lblNumberOfColumnsPerRow.setEnabled(true);
            m_txtNumberOfColumnsPerRow.setEnabled(true);
         }
         // Only a positive stored count is copied, so a 0 leaves whatever value the field already
         // holds.
         if (m_mdlTable.getColumnsPerRecord() > 0)
            m_txtNumberOfColumnsPerRow.setValue(m_mdlTable.getColumnsPerRecord());
      } else {
         // For non-delimited tables the checkbox is disabled, so its state cannot change, and
         // moveDataToStore ignores it because it checks isDelimited first.
         m_ckbMultipleRowsPerRecord.setEnabled(false);
         m_txtNumberOfColumnsPerRow.setBehavior(2);
         m_lblNumberOfColumnsPerRow.setEnabled(false);
      }

      setListeningForChanges(true);
   }

   /**
    * Writes the controls to the model and then starts column guessing. The multiple-rows flag is
    * written only for delimited tables, and the column count only when the box is checked, so
    * unchecking leaves the model's earlier column count in place. The finally block restores the
    * cursor even if a setter throws MdException.
    */
   public void moveDataToStore() throws com.ralnoro.metadata.MdException {
      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         m_mdlTable.setDefaultCharacterInformat((String)m_cmbCharacterInformats.getSelectedItem());
         m_mdlTable.setDefaultCharacterFormat((String)m_cmbCharacterFormats.getSelectedItem());
         m_mdlTable.setDefaultNumericInformat((String)m_cmbNumericInformats.getSelectedItem());
         m_mdlTable.setDefaultNumericFormat((String)m_cmbNumericFormats.getSelectedItem());

         m_mdlTable.setStartGuessingRecord(m_txtStartGuessingRecord.getValue());
         m_mdlTable.setGuessingRecords(m_txtNumberOfGuessingRecords.getValue());

         // Set multiple lines per record info
         if (m_mdlTable.isDelimited()) {
            boolean multiPerLine = m_ckbMultipleRowsPerRecord.isSelected();
            m_mdlTable.setMultiPerLine(multiPerLine);
            if (multiPerLine) {
               m_mdlTable.setColumnsPerRecord(m_txtNumberOfColumnsPerRow.getValue());
            }
         }

         OpRequestUI opr = new OpRequestUI(Workspace.getWorkspace(),
            bundle.getString("AutoColumnsPanel.Executing.msg.txt"),
            bundle.getString("AutoColumnsPanel.Executing.title.txt"));
         // The progress and cancel dialog appears only if guessing is still running after this 500
         // delay, so short runs show no dialog.
         opr.setDelayBeforeProgressCancelDialog(500);
         opr.execute(new GuessingRunnable());
      } finally {
         setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Work item passed to OpRequestUI.execute; it only delegates to the shared columns panel, so
    * guessing uses whatever that panel holds when it runs.
    */
   protected class GuessingRunnable implements Runnable {
      public void run() {
         m_columnsPanel.guessColumnTypes();
      }
   }

   /**
    * Performs validation of the data entered, and returns
    * <code>true</code> if the data entered are valid.
    * <P>
    * The following are checked:
    * <UL>
    * <LI> The Start Guessing Record is present, > 0,
    *      and >= to the start data record
    * <LI> If the start guessing value is too large, an
    *      error is displayed
    * <LI> The Number of Guessing Records is > 0
    * <LI> If the table is delimited and the user has some columns
    *      defined, they are prompted if they want to overwrite
    *      the columns.
    * </UL>
    */
   public boolean validateData() {
      int startRecord;
      int numGuessingRecords;

      // Both values are read once up front; the checks below and the loadGuessingRows call all use
      // these copies.
      startRecord = m_txtStartGuessingRecord.getValue();
      numGuessingRecords = m_txtNumberOfGuessingRecords.getValue();

      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         // The checks run in order and stop at the first failure, focusing the offending field. A
         // negative value gets the missing-start message, so it is tested before zero. With a
         // start data record of 5, an entry of 3 passes the first two checks and fails the third,
         // whose message shows 5.
         if (startRecord < 0) {
            MessageUtil.displayMessage(
                  bundle.getString("AutoColumnsPanel.Error.MissingStartRecord.txt"),
                  JOptionPane.ERROR_MESSAGE);
            m_txtStartGuessingRecord.requestFocus();
            return false;
         } else if (startRecord == 0) {
            MessageUtil.displayMessage(
                  bundle.getString("AutoColumnsPanel.Error.ZeroStartRecord.txt"),
                  JOptionPane.ERROR_MESSAGE);
            m_txtStartGuessingRecord.requestFocus();
            return false;
         } else if (startRecord < m_mdlTable.getStartRecord()) {
            MessageUtil.displayMessage(
                  bundle.messageString(
                  "AutoColumnsPanel.Error.StartGuessingRecordLessThanStartDataRecord.txt",
                  new Integer(m_mdlTable.getStartRecord())),
                  JOptionPane.ERROR_MESSAGE);
            m_txtStartGuessingRecord.requestFocus();
            return false;
         } else if (numGuessingRecords <= 0) {
            MessageUtil.displayMessage(
                  bundle.getString("GuessingRowsModel.Error.ZeroGuessingRows.txt"),
                  JOptionPane.ERROR_MESSAGE);
            m_txtNumberOfGuessingRecords.requestFocus();
            return false;
         }
         // Sample rows are loaded only after all field checks pass. If the start lies past the
         // data, the exception message is already localized and is shown as is, with focus
         // returned to the start field.
         try {
            m_columnsPanel.loadGuessingRows(startRecord, numGuessingRecords);
         } catch (GuessingRowsModel.StartValueTooLargeException exc) {
            // The error message has been translated at this point.
            MessageUtil.displayMessage(exc.getLocalizedMessage());
            m_txtStartGuessingRecord.requestFocus();
            return false;
         }
         // The rows are already loaded before this prompt, so choosing Cancel returns false but
         // leaves them loaded in the columns panel.
         if (m_mdlTable.isDelimited()
         && m_columnsPanel.getColumnCount() > 0) {
            if (MessageUtil.displayMessage(bundle.getString("AutoColumnsPanel.Warning.OverwriteColumns.txt"),
                  JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
               return false;
         }
         return true;
      } finally {
         // Runs on every return path, including the early false returns, so the wait cursor set
         // above is always cleared.
         setCursor(Cursor.getDefaultCursor());
      }
   }

    /**
     * Enables the column count only when the checkbox is selected and the panel is editable; for
     * existing tables it does nothing, leaving the behavior set by moveDataToView.
     */
    private class cCommonListener implements ItemListener {
      public void itemStateChanged(ItemEvent evt) {
         boolean bEnable;
         JToggleButton clicked;

         clicked = (JToggleButton)evt.getItemSelectable();
         bEnable = clicked.isSelected() && isEditable();

         if (clicked == m_ckbMultipleRowsPerRecord) {
            if (m_mdlTable.getExternalTable().isNewObject()) {
               m_lblNumberOfColumnsPerRow.setEnabled(bEnable);
               m_txtNumberOfColumnsPerRow.setEnabled(bEnable);
            }
         }
      }
   }

   /**
    * After a user click that checks the box on a new table, focus jumps to the columns-per-row
    * field. Programmatic setSelected fires no action event, so moveDataToView never moves focus.
    */
   private class cFocusMover implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
         if ((evt.getSource() == m_ckbMultipleRowsPerRecord) &&
         m_ckbMultipleRowsPerRecord.isSelected()
         && m_mdlTable.getExternalTable().isNewObject()) {
                m_txtNumberOfColumnsPerRow.requestFocus();
         }
      }
   }

} // class AutoColumnsPanel
