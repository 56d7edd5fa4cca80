/*
 * Provides a wizard or properties tab for the delimited-file settings of an external table, kept
 * in an ExternalTableDataModel that this panel reads and writes. moveDataToView fills the
 * checkboxes, radio buttons and number fields from the model, validateData checks the user's
 * choices, and moveDataToStore writes them back, turning the delimiter checkboxes and the Others
 * text into one delimiter string. The m_preserveView flag is set by onBack and cleared by
 * moveDataToStore; while it is set, moveDataToView keeps the user's edits unless the model reports
 * a newly selected file. updateComponents recomputes which controls are enabled from the tab's
 * editable state and the model's infile override, and the two inner listeners do the same for
 * single checkboxes as they toggle. The Advanced button stores the data first and then opens a
 * dialog on the same model.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class DelimitedExternalTablePanel extends WsDescriptionWizardTab {
  private static final WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.efi2.DelimitedExternalTablePanel.class);
  /**
   * Shared model that supplies the initial values and receives the stored ones; the Advanced
   * dialog is given this same instance.
   */
  private ExternalTableDataModel m_mdlTable;
  private JLabel m_lblDisabled;
  private JLabel m_lblSpaceHolder;
  private JCheckBox m_ckbBlank;
  private JCheckBox m_ckbComma;
  private JCheckBox m_ckbSemicolon;
  private JCheckBox m_ckbTab;
  private JCheckBox m_ckbOthers;
  private JTextField m_txtOthers;
  private JPanel m_pnlDelimiters;
  private JCheckBox m_ckbConsecutiveDelimiters;
  private JCheckBox m_ckbMultipleRowsPerRecord;
  private WAIntTextField m_txtNumberOfColumnsPerRow;
  private JLabel m_lblNumberOfColumnsPerRow;
  private JPanel m_pnlMultipleRowsPerRecord;
  private JRadioButton m_rbnReadNextRecord;
  private JRadioButton m_rbnSetToMissing;
  private JPanel m_pnlMissingValues;
  private JLabel m_lblRecordLength;
  private WAIntTextField m_txtRecordLength;
  private JPanel m_pnlRecordLength;
  private JButton m_btnAdvanced;
  private WsAbstractAction m_actAdvanced;
  /**
   * Item listener on Others and Multiple rows per record that enables the field each of them
   * controls.
   */
  private ItemListener m_lsnrCommon;
  /**
   * Action listener on the same two checkboxes that moves focus to the field each one controls
   * when the user checks it.
   */
  private ActionListener m_lsnrFocusMover;
  /**
   * True after onBack so that the next moveDataToView leaves the controls as the user left them;
   * cleared whenever data is stored.
   */
  private boolean m_preserveView;
  /**
   * True when the table already exists rather than being new; this hides the columns-per-row field
   * and skips its validation.
   */
  private boolean m_properties;

  public DelimitedExternalTablePanel(ExternalTableDataModel mdlTable) {
    super(bundle.getString("DelimitedExternalTablePanel.Description.txt"));

    this.m_mdlTable = mdlTable;
    this.m_preserveView = false;

    setHelpProduct("wdb");
    setHelpTopic("delimiters_parameters");

    // The panel runs in properties mode for an existing table and in wizard mode for a new one.
    initialize(!this.m_mdlTable.getExternalTable().isNewObject());
  }

  /**
   * The listeners must exist before the create methods run, because those methods attach them to
   * checkboxes. All groups share columns 1 to 3 of one grid, stacked in rows 0 to 6.
   */
  protected void initialize(boolean properties) {
    m_properties = properties;
    m_lblDisabled = new JLabel(bundle.getString("DelimitedExternalTablePanel.Label.Disabled.txt"));
    // Style 1 is Font.BOLD, so the notice that the settings are disabled stands out.
    m_lblDisabled.setFont(m_lblDisabled.getFont().deriveFont(1));
    m_lblDisabled.setVisible(false);
    // updateComponents shows this blank label only while the disabled notice is hidden.
    m_lblSpaceHolder = new JLabel(" ");
    m_lsnrCommon = new cCommonListener();
    m_lsnrFocusMover = new cFocusMover();

    createDelimitersPanel();
    createMultipleRowsPerRecordPanel(properties);
    createMissingValuesPanel();
    createLogicalRecordLengthPanel();

    m_ckbConsecutiveDelimiters = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.ConsecutiveDelimiters");
    listenForDataChangesTo(m_ckbConsecutiveDelimiters);

    m_actAdvanced = new cAdvancedAction(this);
    m_btnAdvanced = new JButton(m_actAdvanced);
    setLayout(new GridBagLayout());

    add(m_lblDisabled, new GridBagConstraints(1, 0, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    add(m_pnlDelimiters, new GridBagConstraints(1, 1, 3, 1, 1.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(m_ckbConsecutiveDelimiters, new GridBagConstraints(1, 2, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

    add(m_pnlMultipleRowsPerRecord, new GridBagConstraints(1, 3, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

    add(m_pnlMissingValues, new GridBagConstraints(1, 4, 3, 1, 1.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));

    add(m_pnlRecordLength, new GridBagConstraints(1, 5, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));

    add(m_lblSpaceHolder, new GridBagConstraints(1, 6, 3, 1, 1.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    // This empty panel has the only nonzero vertical weight, so it absorbs extra height. The
    // groups stay at the top and the Advanced button sits at the bottom right on the last row.
    add(new JPanel(), new GridBagConstraints(1, 7, 3, 1, 1.0D, 1.0D, 
      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(this.m_btnAdvanced, new GridBagConstraints(3, 8, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
  }

  private void createDelimitersPanel() {
    m_ckbBlank = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Blank");
    m_ckbComma = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Comma");
    m_ckbSemicolon = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Semicolon");
    m_ckbTab = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Tab");
    m_ckbOthers = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Others");
    // Others gets both shared listeners, so checking it enables the text field and moves focus
    // into it.
    m_ckbOthers.addItemListener(m_lsnrCommon);
    m_ckbOthers.addActionListener(m_lsnrFocusMover);
    m_txtOthers = new WATextField(4);
    m_txtOthers.setToolTipText(bundle.getString("DelimitedExternalTablePanel.TextField.Others.tip"));

    listenForDataChangesTo(m_ckbBlank);
    listenForDataChangesTo(m_ckbComma);
    listenForDataChangesTo(m_ckbSemicolon);
    listenForDataChangesTo(m_ckbTab);
    listenForDataChangesTo(m_ckbOthers);
    listenForDataChangesTo(m_txtOthers);

    m_pnlDelimiters = new JPanel(new GridBagLayout());
    m_pnlDelimiters.setBorder(WsUIUtilities.createTitledBorder(bundle
      .getString("DelimitedExternalTablePanel.BorderTitle.Delimiters.txt")));

    m_pnlDelimiters.add(m_ckbBlank, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlDelimiters.add(m_ckbComma, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    m_pnlDelimiters.add(m_ckbSemicolon, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    m_pnlDelimiters.add(m_ckbTab, new GridBagConstraints(4, 0, 1, 1, 1.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    m_pnlDelimiters.add(m_ckbOthers, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlDelimiters.add(m_txtOthers, new GridBagConstraints(1, 1, 4, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * In properties mode the label and field for columns per row are created but never added to the
   * panel, so only the checkbox shows.
   */
  private void createMultipleRowsPerRecordPanel(boolean properties) {
    m_ckbMultipleRowsPerRecord = WsUIUtilities.createCheckBox(bundle, 
      "DelimitedExternalTablePanel.Checkbox.MultipleRowsPerRecord");
    m_ckbMultipleRowsPerRecord.addItemListener(m_lsnrCommon);
    m_ckbMultipleRowsPerRecord.addActionListener(m_lsnrFocusMover);
    // The field starts at 1, disabled and read-only; cCommonListener unlocks it only for a new
    // table whose checkbox is checked.
    m_txtNumberOfColumnsPerRow = new WAIntTextField();
    m_txtNumberOfColumnsPerRow.setValue(1);
    m_txtNumberOfColumnsPerRow.setColumns(4);
    m_txtNumberOfColumnsPerRow.setEnabled(false);
    m_txtNumberOfColumnsPerRow.setEditable(false);
    m_lblNumberOfColumnsPerRow = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfColumnsPerRow, bundle, 
      "DelimitedExternalTablePanel.Label.NumberOfColumnsPerRow");
    m_lblNumberOfColumnsPerRow.setEnabled(false);

    listenForDataChangesTo(m_ckbMultipleRowsPerRecord);
    listenForDataChangesTo(m_txtNumberOfColumnsPerRow);

    m_pnlMultipleRowsPerRecord = new JPanel(new GridBagLayout());

    m_pnlMultipleRowsPerRecord.add(m_ckbMultipleRowsPerRecord, new GridBagConstraints(0, 0, 2, 1, 0.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 
      0), 0, 0));
    if (!properties) {
      m_pnlMultipleRowsPerRecord.add(m_lblNumberOfColumnsPerRow, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 
        0), 0, 0));
      m_pnlMultipleRowsPerRecord.add(m_txtNumberOfColumnsPerRow, new GridBagConstraints(1, 1, 1, 1, 0.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 
        0), 0, 0));
    }
  }

  private void createMissingValuesPanel() {
    m_rbnReadNextRecord = WsUIUtilities.createRadioButton(bundle, 
      "DelimitedExternalTablePanel.Radiobutton.ReadNextFileRecord");
    m_rbnSetToMissing = WsUIUtilities.createRadioButton(bundle, 
      "DelimitedExternalTablePanel.Radiobutton.SetRemainingValuesToMissing");
    listenForDataChangesTo(m_rbnReadNextRecord);
    listenForDataChangesTo(m_rbnSetToMissing);

    // The group makes the two choices exclusive; the model's missover flag maps to the
    // set-remaining-values-to-missing button.
    ButtonGroup btngMissover = new ButtonGroup();
    btngMissover.add(m_rbnReadNextRecord);
    btngMissover.add(m_rbnSetToMissing);

    m_pnlMissingValues = new JPanel(new GridBagLayout());
    m_pnlMissingValues.setBorder(WsUIUtilities.createTitledBorder(bundle
      .getString("DelimitedExternalTablePanel.BorderTitle.MissingValues.txt")));

    m_pnlMissingValues.add(m_rbnSetToMissing, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 
      0, 0, 0), 0, 0));
    m_pnlMissingValues.add(m_rbnReadNextRecord, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The record length field gets no initial value here; moveDataToView sets it.
   */
  private void createLogicalRecordLengthPanel() {
    m_txtRecordLength = new WAIntTextField();
    m_txtRecordLength.setColumns(5);
    m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent(m_txtRecordLength, 
      bundle, "DelimitedExternalTablePanel.Label.RecordLength");

    listenForDataChangesTo(m_txtRecordLength);

    m_pnlRecordLength = new JPanel(new GridBagLayout());
    m_pnlRecordLength.add(m_lblRecordLength, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 
      0, 0, 0), 0, 0));
    m_pnlRecordLength.add(m_txtRecordLength, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  public boolean doDataExchange(boolean toView) throws MdException {
    if (!toView)
      moveDataToView();
    else {
      moveDataToStore();
    }
    return true;
  }

  /**
   * Moving forward stores the data at once. A metadata error is shown to the user rather than
   * thrown, so onNext itself returns normally.
   */
  public void onNext()
  {
    try
    {
      moveDataToStore();
    } catch (MdException ex) {
      MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
    }
  }

  /**
   * Going back marks the view to be preserved and clears the model's new-file flag. Returning to
   * this tab then keeps the user's edits unless that flag is set again before the tab is filled.
   */
  public void onBack()
  {
    this.m_preserveView = true;

    this.m_mdlTable.setSelectedNewFile(false);
  }

  public void populateStore() throws MdException {
    this.m_mdlTable.populateStore();
  }

  /**
   * Fills every control from the model. The delimiter string is split into the four fixed
   * checkboxes plus the Others text: a value of ",;|" checks Comma, Semicolon and Others, and puts
   * "|" in the Others field.
   */
  public void moveDataToView() throws MdException {
    if (m_preserveView && !m_mdlTable.hasSelectedNewFile())
      return;
    // Change listening is off while controls are set from the model and is turned back on at the
    // end. This keeps filling the view from being reported through the listeners registered by
    // listenForDataChangesTo.
    setListeningForChanges(false);
    StringBuffer sbfDelimiters = new StringBuffer(m_mdlTable.getDelimiterValue());
    m_ckbBlank.setSelected(sbfDelimiters.indexOf(" ") != -1);
    m_ckbComma.setSelected(sbfDelimiters.indexOf(",") != -1);
    m_ckbSemicolon.setSelected(sbfDelimiters.indexOf(";") != -1);
    m_ckbTab.setSelected(sbfDelimiters.indexOf("\t") != -1);
    // Strips the four fixed delimiters, and whatever remains goes to Others with repeats removed.
    // If nothing remains, Others and its text keep whatever state they already had.
    sbfDelimiters = new StringBuffer(sbfDelimiters.toString().replaceAll("[ ,;\t]", ""));
    if (sbfDelimiters.length() > 0) {
      m_ckbOthers.setSelected(true);
      m_txtOthers.setText(removeDuplicates(sbfDelimiters.toString()));
    }

    m_ckbConsecutiveDelimiters.setSelected(m_mdlTable.isConsecDelim());
    m_ckbMultipleRowsPerRecord.setSelected(m_mdlTable.isMultiPerLine());

    if (m_mdlTable.isMissover())
      m_rbnSetToMissing.setSelected(true);
    else {
      m_rbnReadNextRecord.setSelected(true);
    }

    // The stored record length is used only when it is positive and no new file was chosen.
    // Otherwise, for the default access method and an existing file, sample rows are loaded. The
    // value then becomes the longest sampled row, raised to at least the default and capped at the
    // maximum.
    if ((m_mdlTable.getLogicalRecordLength() > 0) && (!m_mdlTable.hasSelectedNewFile())) {
      m_txtRecordLength.setValue(m_mdlTable.getLogicalRecordLength());
    } else if ((m_mdlTable.isDefaultAccessMethod()) && (m_mdlTable.fileExists())) {
      try {
        m_mdlTable.loadGuessingRows();
      }
      catch (GuessingRowsModel.StartValueTooLargeException ex) {
      }
      // If the default were 256, the longest sampled row 1000 and the maximum 800, max(256, 1000)
      // gives 1000 and min(1000, 800) gives 800.
      m_txtRecordLength.setValue(Math.min(Math.max(ExternalTableDataModel.getDefaultLogicalRecordLength(), m_mdlTable.getMaximumGuessingRowLength()), ExternalTableDataModel.getMaximumLogicalRecordLength()));
    }
    else
    {
      // Every other case falls back to the default length, including a file that does not exist.
      m_txtRecordLength.setValue(ExternalTableDataModel.getDefaultLogicalRecordLength());
    }

    // Enabled states are recomputed after the values are set, because they depend on whether
    // Others is selected.
    updateComponents();
    setListeningForChanges(true);
  }

  /**
   * Writes every control back to the model and clears the changed flag. The number of columns per
   * row is written only when Multiple rows per record is checked; otherwise the model keeps its
   * previous count.
   */
  public void moveDataToStore() throws MdException
  {
    this.m_preserveView = false;
    saveDelimiters();
    // Saving and then reloading the delimiters makes the checkboxes and Others text match the
    // combined string just stored, with duplicates already dropped.
    loadDelimiters();

    this.m_mdlTable.setConsecDelim(this.m_ckbConsecutiveDelimiters.isSelected());
    boolean multiplePerLine = this.m_ckbMultipleRowsPerRecord.isSelected();
    this.m_mdlTable.setMultiPerLine(multiplePerLine);
    if (multiplePerLine) {
      int numberOfColumns = this.m_txtNumberOfColumnsPerRow.getValue();
      this.m_mdlTable.setColumnsPerRecord(numberOfColumns);
    }

    this.m_mdlTable.setMissover(this.m_rbnSetToMissing.isSelected());
    this.m_mdlTable.setLogicalRecordLength(this.m_txtRecordLength.getValue());

    setDataChanged(false);
  }

  /**
   * Runs the checks in a fixed order and stops at the first failure, showing a message and
   * focusing the control to fix. Returns true only when every check passes, with the
   * duplicate-delimiter warning accepted by the user if it appeared.
   */
  public boolean validateData() {
    if ((this.m_ckbOthers.isSelected()) && (this.m_txtOthers.getText().length() == 0)) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.OtherDelimiters.txt"), JOptionPane.ERROR_MESSAGE);

      this.m_txtOthers.requestFocus();
      return false;
    }

    if ((this.m_ckbOthers.isSelected()) && (hasDuplicateDelimiters())) {
      // Duplicates only produce a warning. Choosing OK lets validation continue, and any other
      // choice returns focus to Others.
      int choice = MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Warning.DuplicateDelimiters.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

      if (choice != JOptionPane.OK_OPTION) {
        this.m_txtOthers.requestFocus();
        return false;
      }
    }

    // At least one of the five delimiter checkboxes must be checked; an empty Others field was
    // already rejected above.
    if ((!this.m_ckbBlank.isSelected()) && (!this.m_ckbComma.isSelected()) && (!this.m_ckbSemicolon.isSelected()) && (!this.m_ckbTab.isSelected()) && (!this.m_ckbOthers.isSelected()))
    {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.AtLeastOneDelimiter.txt"), JOptionPane.ERROR_MESSAGE);

      this.m_ckbBlank.requestFocus();
      return false;
    }

    // Multiple rows per record cannot be combined with setting remaining values to missing, so the
    // user is sent to Read next record.
    if ((this.m_ckbMultipleRowsPerRecord.isSelected()) && (this.m_rbnSetToMissing.isSelected())) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.NumberOfColumnsPerRowMissover.txt"), JOptionPane.ERROR_MESSAGE);

      this.m_rbnReadNextRecord.requestFocus();
      return false;
    }

    // The column count is checked only in wizard mode, where the field is shown; a value of 0 or
    // less is rejected.
    if ((!this.m_properties) && (this.m_ckbMultipleRowsPerRecord.isSelected()) && (this.m_txtNumberOfColumnsPerRow.getValue() < 1)) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.MultiColumnsTooSmall.txt"), JOptionPane.ERROR_MESSAGE);

      this.m_txtNumberOfColumnsPerRow.requestFocus();
      return false;
    }

    // An empty record length field skips both range checks. A typed value must lie between 1 and
    // the model's maximum, both inclusive.
    if (this.m_txtRecordLength.getText().length() > 0) {
      if (this.m_txtRecordLength.getValue() <= 0) {
        MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.InvalidRecordLength.txt"), JOptionPane.ERROR_MESSAGE);

        this.m_txtRecordLength.requestFocus();
        return false;
      }

      if (this.m_txtRecordLength.getValue() > ExternalTableDataModel.getMaximumLogicalRecordLength()) {
        MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.RecordLengthTooLarge.txt"), JOptionPane.ERROR_MESSAGE);

        this.m_txtRecordLength.requestFocus();
        return false;
      }
    }
    return true;
  }

  /**
   * The editable state feeds into every enabled state, so they are recomputed here.
   */
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    updateComponents();
  }

  /**
   * Most controls are usable only when the tab is editable and the model has no infile override.
   */
  private void updateComponents() {
    boolean enabled = (isEditable()) && (!this.m_mdlTable.isInfileOverriden());

    this.m_ckbBlank.setEnabled(enabled);
    this.m_ckbComma.setEnabled(enabled);
    this.m_ckbSemicolon.setEnabled(enabled);
    this.m_ckbTab.setEnabled(enabled);
    this.m_ckbOthers.setEnabled(enabled);

    // The Others text is editable only when controls are usable and Others is checked. It stays
    // enabled whenever there is no override and Others is checked, so a read-only tab still shows
    // it as active.
    this.m_txtOthers.setEditable((enabled) && (this.m_ckbOthers.isSelected()));
    this.m_txtOthers.setEnabled((!this.m_mdlTable.isInfileOverriden()) && (this.m_ckbOthers.isSelected()));

    this.m_ckbConsecutiveDelimiters.setEnabled(enabled);
    // Multiple rows per record depends only on editability, not on the infile override.
    this.m_ckbMultipleRowsPerRecord.setEnabled(isEditable());

    this.m_rbnReadNextRecord.setEnabled(enabled);
    this.m_rbnSetToMissing.setEnabled(enabled);

    // Without an override, the record length label and field stay enabled even when the tab is
    // read-only; only editing is blocked then.
    this.m_lblRecordLength.setEnabled(!this.m_mdlTable.isInfileOverriden());
    this.m_txtRecordLength.setEditable(enabled);
    this.m_txtRecordLength.setEnabled(!this.m_mdlTable.isInfileOverriden());

    // The bold disabled notice and the blank placeholder swap visibility with the override state.
    this.m_lblDisabled.setVisible(this.m_mdlTable.isInfileOverriden());
    this.m_lblSpaceHolder.setVisible(!this.m_mdlTable.isInfileOverriden());
  }

  /**
   * Keeps the first occurrence of each character in order, so ":|:" becomes ":|". An empty input
   * gives an empty string.
   */
  private String removeDuplicates(String input) {
    StringBuffer sbfTmp = new StringBuffer();
    for (int i = 0; i < input.length(); i++) {
      if (sbfTmp.indexOf(String.valueOf(input.charAt(i))) == -1)
        sbfTmp.append(input.charAt(i));
    }
    return sbfTmp.toString();
  }

  /**
   * Collects the checked fixed delimiters and then walks the Others text, returning true as soon
   * as a character is already present. With Comma checked and Others ",|" it returns true at the
   * comma, and Others "||" alone also returns true at the second bar.
   */
  private boolean hasDuplicateDelimiters() {
    StringBuffer sbfTmp = new StringBuffer();
    if (this.m_ckbBlank.isSelected()) {
      sbfTmp.append(' ');
    }
    if (this.m_ckbComma.isSelected()) {
      sbfTmp.append(',');
    }
    if (this.m_ckbSemicolon.isSelected()) {
      sbfTmp.append(';');
    }
    if (this.m_ckbTab.isSelected()) {
      sbfTmp.append('\t');
    }
    String sTmp = this.m_txtOthers.getText();
    for (int i = 0; i < sTmp.length(); i++) {
      if (sbfTmp.indexOf(String.valueOf(sTmp.charAt(i))) != -1)
        return true;
      sbfTmp.append(sTmp.charAt(i));
    }
    return false;
  }

  /**
   * Sets the checkboxes from the model's delimiter string the same way moveDataToView does. When
   * the string holds no other characters, Others and its text are left unchanged.
   */
  private void loadDelimiters() {
    StringBuffer sbfDelimiters = new StringBuffer(this.m_mdlTable.getDelimiterValue());
    this.m_ckbBlank.setSelected(sbfDelimiters.indexOf(" ") != -1);
    this.m_ckbComma.setSelected(sbfDelimiters.indexOf(",") != -1);
    this.m_ckbSemicolon.setSelected(sbfDelimiters.indexOf(";") != -1);
    this.m_ckbTab.setSelected(sbfDelimiters.indexOf("\t") != -1);
    sbfDelimiters = new StringBuffer(sbfDelimiters.toString().replaceAll("[ ,;\t]", ""));
    if (sbfDelimiters.length() > 0) {
      this.m_ckbOthers.setSelected(true);
      this.m_txtOthers.setText(removeDuplicates(sbfDelimiters.toString()));
    }
  }

  /**
   * Joins the delimiters in fixed order: blank, comma, semicolon, tab, then Others characters not
   * already present. With Comma and Tab checked and Others ",|", the result is ",\t|". The same
   * string goes to the model and to the workspace application defaults file under the
   * DelimitedExternalTablePanel.Delimiters key.
   */
  private void saveDelimiters() throws MdException {
    StringBuffer sbfAppDefaults = new StringBuffer();
    if (this.m_ckbBlank.isSelected()) {
      sbfAppDefaults.append(' ');
    }
    if (this.m_ckbComma.isSelected()) {
      sbfAppDefaults.append(',');
    }
    if (this.m_ckbSemicolon.isSelected()) {
      sbfAppDefaults.append(';');
    }
    if (this.m_ckbTab.isSelected()) {
      sbfAppDefaults.append('\t');
    }
    // The Others text is ignored when its checkbox is cleared, even if the field still holds
    // characters.
    if (this.m_ckbOthers.isSelected()) {
      String sTmp = this.m_txtOthers.getText();
      for (int i = 0; i < sTmp.length(); i++) {
        if (sbfAppDefaults.indexOf(String.valueOf(sTmp.charAt(i))) == -1) {
          sbfAppDefaults.append(sTmp.charAt(i));
        }
      }
    }
    this.m_mdlTable.setDelimiterValue(sbfAppDefaults.toString());
    Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("DelimitedExternalTablePanel.Delimiters", sbfAppDefaults.toString());
  }

  /**
   * Reacts to action events, which fire when the user clicks a checkbox, and moves focus into the
   * field that checkbox unlocks.
   */
  private class cFocusMover
    implements ActionListener
  {
    private cFocusMover()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      if ((e.getSource() == DelimitedExternalTablePanel.this.m_ckbOthers) && (DelimitedExternalTablePanel.this.m_ckbOthers.isSelected())) {
        DelimitedExternalTablePanel.this.m_txtOthers.requestFocus();
      }
      // Focus goes to the columns field only for a new table, because in properties mode that
      // field is never added or enabled.
      if ((e.getSource() == DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord) && (DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord.isSelected()) && (DelimitedExternalTablePanel.this.m_mdlTable.getExternalTable().isNewObject()))
      {
        DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.requestFocus();
      }
    }
  }

  /**
   * Keeps the Others field and the columns-per-row field in step with their checkboxes. A field is
   * unlocked only when its checkbox is selected and the tab is editable; Others also needs no
   * infile override, and the columns field reacts only for a new table.
   */
  private class cCommonListener
    implements ItemListener
  {
    private cCommonListener()
    {
    }

    public void itemStateChanged(ItemEvent e)
    {
      // The cast holds because this listener is added only to checkboxes.
      JToggleButton source = 
        (JToggleButton)e.getItemSelectable();
      boolean enabled = (source.isSelected()) && (DelimitedExternalTablePanel.this.isEditable());
      if (source == DelimitedExternalTablePanel.this.m_ckbOthers) {
        DelimitedExternalTablePanel.this.m_txtOthers.setEditable((enabled) && (!DelimitedExternalTablePanel.this.m_mdlTable.isInfileOverriden()));
        DelimitedExternalTablePanel.this.m_txtOthers.setEnabled((enabled) && (!DelimitedExternalTablePanel.this.m_mdlTable.isInfileOverriden()));
      } else if ((source == DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord) && (DelimitedExternalTablePanel.this.m_mdlTable.getExternalTable().isNewObject()))
      {
        DelimitedExternalTablePanel.this.m_lblNumberOfColumnsPerRow.setEnabled(enabled);
        DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.setEnabled(enabled);
        DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.setEditable(enabled);
      }
    }
  }

  /**
   * Static nested action that holds its panel explicitly and reaches the panel's private model and
   * updateComponents through that reference.
   */
  private static class cAdvancedAction extends WsAbstractAction
  {
    private final DelimitedExternalTablePanel owner;

    public cAdvancedAction(DelimitedExternalTablePanel owner)
    {
      super(DelimitedExternalTablePanel.bundle, "DelimitedExternalTablePanel.Action.Advanced", false, false);
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Invalid input cancels the action before anything is stored, and a metadata error on store
      // stops it before the dialog opens. The dialog therefore opens only after the current
      // settings were validated and stored.
      if (!this.owner.validateData()) {
        return;
      }
      try
      {
        this.owner.moveDataToStore();
      } catch (MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");

        return;
      }

      WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), 
        DelimitedExternalTablePanel.bundle.getString("DelimitedExternalTablePanel.AdvancedDialog.Title.txt"), 
        true);
      // The dialog edits the same model instance that this panel stores into.
      dialog.setMainPanel(new AdvancedExternalFileParametersPanel(this.owner.m_mdlTable));
      dialog.show();

      // Only a return value of OK refreshes the controls, since the dialog can change the infile
      // override state.
      if (dialog.getReturnValue() == WAStandardDialog.OK)
        this.owner.updateComponents();
    }
  }
}
