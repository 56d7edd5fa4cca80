/*
 * Builds a property tab that edits the advanced settings of an external table held in an
 * ExternalTableDataModel. It covers column-name handling, numeric and special missing values,
 * start record and record count, a create-view flag, the encoding, appended options and an
 * override statement. moveDataToView copies model values into the controls with change tracking
 * switched off, and moveDataToStore writes them back and clears the changed flag. The override
 * check box drives updateComponents, which locks the regular input fields while an override
 * statement is in use. The display action validates, stores and then shows the statement the model
 * builds. IntDelimDocument filters the numeric missing-values field down to digits and the panel's
 * delimiter characters.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsCodeFragmentPane;
import com.ralnoro.workspace.WsLimitedPlainDocument;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormatSymbols;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.JOptionPane;

public class AdvancedExternalFileParametersPanel extends WAPropertyTab
{

	/**
	 * Static so the static nested classes (the display action and the delimiter document) can read
	 * their messages and labels from the same resource.
	 */
	private static final WAdminResource bundle = new WAdminResource(
			AdvancedExternalFileParametersPanel.class);

	/**
	 * Set once in the constructor; every load, store and preview in this panel goes through this
	 * model.
	 */
	private ExternalTableDataModel m_mdlTable;

	private JRadioButton m_rbnSpecialColumnNamesNone;

	private JRadioButton m_rbnSpecialColumnNamesCaseSensitive;

	private JRadioButton m_rbnSpecialColumnNamesSpecialCharacters;

	private JPanel m_pnlSpecialColumnNames;

	private JLabel m_lblNumeric;

	private WAIntTextField m_txtNumeric;

	private char m_defaultMissingValueNumericDelimiter = ' ';

	/**
	 * IntDelimDocument holds this same array by reference, so changing its contents changes what
	 * the numeric field accepts. With only a space in it, "1 2 3" passes the filter but "1,2,3"
	 * loses its commas.
	 */
	private char[] m_missingValuesNumericDelimArray =
	{ ' ' };

	private JLabel m_lblSpecial;

	private WAComboBox m_cmbSpecial;

	private JLabel m_lblStartRecord;

	private WAIntTextField m_txtStartRecord;

	private JLabel m_lblNumberOfRecords;

	private WAIntTextField m_txtNumberOfRecords;

	private JCheckBox m_ckbCreateView;

	private JLabel m_lblEncoding;

	private WATextField m_txtEncoding;

	private WsAbstractAction m_actDisplay;

	private JButton m_btnDisplay;

	private JLabel m_lblAppendOptions;

	private WATextArea m_txtAppendOptions;

	private JScrollPane m_scrAppendOptions;

	private JCheckBox m_ckbOverride;

	private WATextArea m_txtOverride;

	private JScrollPane m_scrOverride;

	public AdvancedExternalFileParametersPanel(ExternalTableDataModel mdlTable)
	{

		m_mdlTable = mdlTable;

		setHelpProduct("wdb");
		setHelpTopic("advanced_file_parameters");

		// True when the model's external table is not a new object.
		final boolean bExistingTable = !m_mdlTable.getExternalTable()
				.isNewObject();

		initialize(bExistingTable);

	}

	protected void initialize(boolean bExistingTable)
	{

		// Must run before the layout step below, which adds m_pnlSpecialColumnNames to this panel.
		createSpecialColumnNamesPanel();

		//
		// Create Missing Values controls
		//
		m_txtNumeric = new WAIntTextField();
		m_txtNumeric.setColumns(6);
		// The document keeps this exact array. A later call to setMissingValuesNumericDelimiters
		// also hands the new array to this document.
		m_txtNumeric.setDocument(new IntDelimDocument(
				getMissingValuesNumericDelimiters()));
		m_lblNumeric = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtNumeric, bundle,
				"AdvancedExternalFileParametersPanel.Label.Numeric");

		// The first entry is an empty string, so the combo can show and store a blank value.
		// Because the combo is editable, values outside this list can also be typed.
		final String[] specialItems =
		{ "", "_", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
				"Y", "Z" };
		m_cmbSpecial = new WAComboBox(specialItems);
		m_cmbSpecial.setEditable(true);
		m_lblSpecial = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbSpecial, bundle,
				"AdvancedExternalFileParametersPanel.Label.Special");

		// Two rows, each a label in column 0 and a field in column 1. Only the field column has
		// weightx, so only the fields widen.
		final JPanel pnlMissingValues = new JPanel(new GridBagLayout());
		pnlMissingValues
				.setBorder(WsUIUtilities
						.createTitledBorder(bundle
								.getString("AdvancedExternalFileParametersPanel.BorderTitle.MissingValues.txt")));

		pnlMissingValues.add(m_lblNumeric, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		pnlMissingValues.add(m_txtNumeric, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pnlMissingValues.add(m_lblSpecial, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));
		pnlMissingValues.add(m_cmbSpecial, new GridBagConstraints(1, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		//
		// Create External File Records controls
		//
		m_txtStartRecord = new WAIntTextField();
		m_txtStartRecord.setColumns(6);
		m_lblStartRecord = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtStartRecord, bundle,
				"AdvancedExternalFileParametersPanel.Label.StartRecord");
		m_txtNumberOfRecords = new WAIntTextField();
		m_txtNumberOfRecords.setColumns(6);
		m_lblNumberOfRecords = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtNumberOfRecords, bundle,
				"AdvancedExternalFileParametersPanel.Label.NumberOfRecords");

		final JPanel pnlExternalFileRecords = new JPanel(new GridBagLayout());
		pnlExternalFileRecords
				.setBorder(WsUIUtilities
						.createTitledBorder(bundle
								.getString("AdvancedExternalFileParametersPanel.BorderTitle.ExternalFileRecords.txt")));

		pnlExternalFileRecords.add(m_lblStartRecord,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		pnlExternalFileRecords.add(m_txtStartRecord,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 5), 0, 0));
		pnlExternalFileRecords.add(m_lblNumberOfRecords,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		pnlExternalFileRecords.add(m_txtNumberOfRecords,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 5), 0, 0));

		//
		// Create other controls
		//
		m_ckbCreateView = WsUIUtilities.createCheckBox(bundle,
				"AdvancedExternalFileParametersPanel.CheckBox.CreateView");

		m_txtEncoding = new WATextField(10);
		m_lblEncoding = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtEncoding, bundle,
				"AdvancedExternalFileParametersPanel.Label.Encoding");

		// The action is a static class, so it is given this panel to reach its fields and model.
		m_actDisplay = new cDisplayAction(this);
		m_btnDisplay = new JButton(m_actDisplay);

		// cTextArea changes its own background when its editability changes, so these areas look
		// inactive when locked.
		m_txtAppendOptions = new cTextArea(this, 2, 40);
		final Font defaultFont = m_txtAppendOptions.getFont();
		// Keeps the style and size of the area's default font and only changes the family to
		// monospaced.
		m_txtAppendOptions.setFont(new Font("monospaced", defaultFont
				.getStyle(), defaultFont.getSize()));

		m_scrAppendOptions = new JScrollPane(m_txtAppendOptions);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrAppendOptions);

		m_lblAppendOptions = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtAppendOptions, bundle,
				"AdvancedExternalFileParametersPanel.Label.AppendOptions");

		m_txtOverride = new cTextArea(this, 4, 40);
		// Reads the font from the append-options area, which is already monospaced at this point,
		// so both areas end up with the same font.
		final Font defaultFont2 = m_txtAppendOptions.getFont();
		m_txtOverride.setFont(new Font("monospaced", defaultFont2.getStyle(),
				defaultFont2.getSize()));
		m_scrOverride = new JScrollPane(m_txtOverride);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrOverride);

		m_ckbOverride = WsUIUtilities
				.createCheckBox(
						bundle,
						"AdvancedExternalFileParametersPanel.CheckBox.OverrideStatement");
		// The item listener runs on every select and deselect, including setSelected calls from
		// moveDataToView, so locking always follows the box. The action listener fires on user
		// clicks, so focus moves to the override text only when a user turns the override on.
		m_ckbOverride.addItemListener(new cOverrideListener());
		m_ckbOverride.addActionListener(new cFocusMover());

		// With 5, nIndentSize >> 1 is 2, so the check boxes below get a left inset of -2 and the
		// text areas get a left inset of 2.
		final int nIndentSize = 5;

		//
		// Layout the panel
		//
		setLayout(new GridBagLayout());

		// Grid plan: missing values in columns 0-1 at rows 2-3, column-name options in columns 2-3
		// at rows 2-4, create view at row 4, records at row 6 with encoding beside it, then the
		// display button and the two text sections in rows 8-12 across all four columns.
		add(pnlMissingValues, new GridBagConstraints(0, 2, 2, 2, 0.5,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlSpecialColumnNames,
				new GridBagConstraints(2, 2, 2, 3,
						0.5, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0,
								nIndentSize, 0, 0), 0, 0));

		// Top inset is 2 * 5 = 10 and left inset is -2.
		add(m_ckbCreateView, new GridBagConstraints(0, 4, 2, 1,
				0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2 * nIndentSize, -1
						* (nIndentSize >> 1), 0, 0), 0, 0));

		add(pnlExternalFileRecords, new GridBagConstraints(0, 6, 2, 2,
				0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3 * nIndentSize, 0,
						0, 0), 0, 0));

		add(m_lblEncoding, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						12, 2 * nIndentSize, 0, 0), 0, 0));
		add(m_txtEncoding, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						12, nIndentSize, 0, 0), 0, 0));

		add(m_btnDisplay, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3
						* nIndentSize, nIndentSize >> 1, 0, 0), 0, 0));

		add(m_lblAppendOptions, new GridBagConstraints(0, 9, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3
						* nIndentSize, nIndentSize >> 1, 0, 0), 0, 0));
		add(m_scrAppendOptions, new GridBagConstraints(0, 10, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(nIndentSize, nIndentSize >> 1, 0, 0), 0, 0));

		add(m_ckbOverride, new GridBagConstraints(0, 11, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3
						* nIndentSize, -1 * (nIndentSize >> 1), 0, 0), 0, 0));
		// This is the only component with weighty 1.0, so the override area takes all extra
		// vertical space when the tab grows.
		add(m_scrOverride, new GridBagConstraints(0, 12, 4, 1, 1.0, 1.00,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, nIndentSize >> 1, 0, 0),
				0, 0));

		//
		// Register for change notification
		//
		listenForDataChangesTo(m_txtNumeric);
		listenForDataChangesTo(m_cmbSpecial);
		listenForDataChangesTo(m_txtStartRecord);
		listenForDataChangesTo(m_txtNumberOfRecords);
		listenForDataChangesTo(m_ckbCreateView);
		listenForDataChangesTo(m_txtEncoding);
		listenForDataChangesTo(m_txtAppendOptions);
		listenForDataChangesTo(m_txtOverride);
		listenForDataChangesTo(m_ckbOverride);
	}

	/**
	 * The three radio buttons share a ButtonGroup, so selecting one clears the others. They are
	 * stacked in one column, and the last row's weighty of 1.0 pushes all three to the top of the
	 * bordered panel.
	 */
	private void createSpecialColumnNamesPanel()
	{

		m_rbnSpecialColumnNamesNone = WsUIUtilities
				.createRadioButton(
						bundle,
						"AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.None");
		m_rbnSpecialColumnNamesCaseSensitive = WsUIUtilities
				.createRadioButton(
						bundle,
						"AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.CaseSensitive");
		m_rbnSpecialColumnNamesSpecialCharacters = WsUIUtilities
				.createRadioButton(
						bundle,
						"AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.SpecialCharacters");

		listenForDataChangesTo(m_rbnSpecialColumnNamesNone);
		listenForDataChangesTo(m_rbnSpecialColumnNamesCaseSensitive);
		listenForDataChangesTo(m_rbnSpecialColumnNamesSpecialCharacters);

		final ButtonGroup bgrp = new ButtonGroup();
		bgrp.add(m_rbnSpecialColumnNamesNone);
		bgrp.add(m_rbnSpecialColumnNamesCaseSensitive);
		bgrp.add(m_rbnSpecialColumnNamesSpecialCharacters);

		m_pnlSpecialColumnNames = new JPanel(new GridBagLayout());
		m_pnlSpecialColumnNames
				.setBorder(WsUIUtilities.createTitledBorder(bundle
						.getString("AdvancedExternalFileParametersPanel.BorderTitle.SpecialColumnNames.txt")));

		m_pnlSpecialColumnNames
				.add(m_rbnSpecialColumnNamesNone, new GridBagConstraints(0, 0,
						1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlSpecialColumnNames
				.add(m_rbnSpecialColumnNamesCaseSensitive,
						new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
		m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesSpecialCharacters,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Delegates to the model; this panel keeps no store of its own.
	 */
	public void populateStore() throws MdException
	{
		m_mdlTable.populateStore();
	}

	public void moveDataToView() throws MdException
	{
		// Turned off so that filling the controls from the model is not reported as a user change;
		// it is switched back on at the end.
		setListeningForChanges(false);

		// Special characters takes precedence. If the model has both flags enabled, the
		// special-characters button is selected and the case-sensitive flag is not shown.
		if (m_mdlTable.isSpecialCharactersInColumnNamesEnabled())
		{
			m_rbnSpecialColumnNamesSpecialCharacters.setSelected(true);
		}
		else if (m_mdlTable.isCaseSensitiveColumnNamesEnabled())
		{
			m_rbnSpecialColumnNamesCaseSensitive.setSelected(true);
		}
		else
		{
			m_rbnSpecialColumnNamesNone.setSelected(true);
		}
		m_txtNumeric.setText(m_mdlTable.getMissingValuesNumeric());
		m_cmbSpecial.setSelectedItem(m_mdlTable.getMissingValuesSpecial());

		m_ckbCreateView.setSelected(m_mdlTable.isCreateView());
		m_txtStartRecord.setValue(m_mdlTable.getStartRecord());
		final int nNumberObservations = m_mdlTable.getNumberObservations();
		// A count of 0 is shown as an empty field. moveDataToStore maps an empty field back to 0,
		// so that value survives a load and store unchanged.
		if (nNumberObservations == 0)
		{
			m_txtNumberOfRecords.setText("");
		}
		else
		{
			m_txtNumberOfRecords.setValue(nNumberObservations);
		}
		m_txtEncoding.setText(m_mdlTable.getInfileEncodingText());
		m_txtAppendOptions.setText(m_mdlTable.getInfileOptionsText());

		m_ckbOverride.setSelected(m_mdlTable.isInfileOverriden());
		m_txtOverride.setText(m_mdlTable.getInfileOverrideText());

		setListeningForChanges(true);
	}

	/**
	 * Writes every control back to the model, then clears the changed flag so the tab no longer
	 * counts as edited.
	 */
	public void moveDataToStore() throws MdException
	{
		// Each radio choice writes both model flags, so at most one of them is true after a store.
		if (m_rbnSpecialColumnNamesSpecialCharacters.isSelected())
		{
			m_mdlTable.setSpecialCharactersInColumnNamesEnabled(true);
			m_mdlTable.setCaseSensitiveColumnNamesEnabled(false);
		}
		else if (m_rbnSpecialColumnNamesCaseSensitive.isSelected())
		{
			m_mdlTable.setSpecialCharactersInColumnNamesEnabled(false);
			m_mdlTable.setCaseSensitiveColumnNamesEnabled(true);
		}
		else
		{
			m_mdlTable.setSpecialCharactersInColumnNamesEnabled(false);
			m_mdlTable.setCaseSensitiveColumnNamesEnabled(false);
		}
		// The editable combo can return null when nothing is selected; null is stored as an empty
		// string.
		String strSpecial = (String) m_cmbSpecial.getSelectedItem();
		if (strSpecial == null)
		{
			strSpecial = "";
		}
		m_mdlTable.setMissingValuesSpecial(strSpecial);
		m_mdlTable.setMissingValuesNumericString(m_txtNumeric.getText());

		m_mdlTable.setCreateView(m_ckbCreateView.isSelected());
		m_mdlTable.setStartRecord(m_txtStartRecord.getValue());
		if (m_txtNumberOfRecords.getText().equals(""))
		{
			m_mdlTable.setNumberObservations(0);
		}
		else
		{
			m_mdlTable
					.setNumberObservations(m_txtNumberOfRecords.getValue());
		}
		final String encoding = m_txtEncoding.getText();
		m_mdlTable.setInfileEncoding(encoding);
		final String options = m_txtAppendOptions.getText();
		m_mdlTable.setInfileOptions(options);

		// Both the check box state and the text are passed, so override text typed earlier is kept
		// even when the box is cleared.
		m_mdlTable.setInfileOverride(m_ckbOverride.isSelected(), m_txtOverride
				.getText());

		setDataChanged(false);
	}

	/**
	 * Checks that the start record is a positive number. If it is not, an
	 * error message is shown, focus is moved to the start record field and
	 * false is returned.
	 * 
	 * @return A boolean value indicating whether the the data are valid.
	 */
	public boolean validateData()
	{

		// Negative and zero values show different messages, and each moves focus back to the
		// field. For example, 0 shows the zero-start message and returns false, while 1 returns
		// true.
		final int nStartRecord = m_txtStartRecord.getValue();

		if (nStartRecord < 0)
		{
			MessageUtil
					.displayMessage(
							bundle
									.getString("AdvancedExternalFileParametersPanel.Error.MissingStartRecord.txt"),
							JOptionPane.ERROR_MESSAGE);

			m_txtStartRecord.requestFocus();

			return false;
		}
		else if (nStartRecord == 0)
		{
			MessageUtil
					.displayMessage(
							bundle
									.getString("AdvancedExternalFileParametersPanel.Error.ZeroStartRecord.txt"),
							JOptionPane.ERROR_MESSAGE);

			m_txtStartRecord.requestFocus();

			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * The components are refreshed after the inherited state changes, because updateComponents
	 * reads isEditable().
	 */
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		updateComponents();
	}

	/**
	 * Regular inputs are editable only when the tab is editable and override is off, and the
	 * override text only when the tab is editable and override is on. The display action depends
	 * only on the override box, so it stays enabled on a read-only tab while override is off.
	 */
	private void updateComponents()
	{
		m_txtNumeric.setEditable(isEditable());
		m_cmbSpecial.setEnabled(isEditable());
		m_ckbCreateView.setEnabled(isEditable());
		m_rbnSpecialColumnNamesNone.setEnabled(isEditable());
		m_rbnSpecialColumnNamesCaseSensitive.setEnabled(isEditable());
		m_rbnSpecialColumnNamesSpecialCharacters.setEnabled(isEditable());
		m_txtStartRecord.setEditable(isEditable()
				&& !m_ckbOverride.isSelected());
		m_txtNumberOfRecords.setEditable(isEditable()
				&& !m_ckbOverride.isSelected());
		m_txtEncoding.setEditable(isEditable() && !m_ckbOverride.isSelected());
		m_actDisplay.setEnabled(!m_ckbOverride.isSelected());
		m_txtAppendOptions.setEditable(isEditable()
				&& !m_ckbOverride.isSelected());
		m_ckbOverride.setEnabled(isEditable());
		m_txtOverride.setEditable(isEditable() && m_ckbOverride.isSelected());
	}

	/**
	 * Returns the char used as the default delimiter for numeric missing
	 * values. Initially this is the space character, that is, ' '.
	 * 
	 * @return the default delimiter
	 */
	public char getDefaultMissingValuesNumericDelimiter()
	{
		return m_defaultMissingValueNumericDelimiter;
	}

	/**
	 * Sets the default char missing values' delimiter for numeric.
	 * 
	 * @param numericDelimiterArray the default delimiter
	 */
	public void setDefaultMissingValuesNumericDelimiter(
			char numericDelimiterArray)
	{
		m_defaultMissingValueNumericDelimiter = numericDelimiterArray;
	}

	/**
	 * Returns the array of char to be used in the Missing Values Numeric field
	 * as valid delimiters for numbers when specifying more than one missing
	 * numeric value. By default, this array holds only the space char, that
	 * is, ' '.
	 * 
	 * @return the valid delimiters
	 */
	public char[] getMissingValuesNumericDelimiters()
	{
		return m_missingValuesNumericDelimArray;
	}

	/**
	 * Sets the array of chars to be used as valid delimiters in the Missing
	 * Values Numeric field.
	 * 
	 * @param delim the valid delimiters
	 */
	public void setMissingValuesNumericDelimiters(char[] delim)
	{
		// The new array is also pushed into the field's document, so the filter applies it from
		// the next insert. delim must not be null, because isDelim reads its length on every
		// filtered character.
		m_missingValuesNumericDelimArray = delim;
		if (m_txtNumeric.getDocument() instanceof IntDelimDocument)
		{
			((IntDelimDocument) m_txtNumeric.getDocument()).m_delimArray = delim;
		}
	}

	/**
	 * Previews the statement the model builds from the current panel values.
	 */
	private static class cDisplayAction extends WsAbstractAction
	{

		private final AdvancedExternalFileParametersPanel owner;

		public cDisplayAction(AdvancedExternalFileParametersPanel owner)
		{
			super(bundle, "AdvancedExternalFileParametersPanel.Action.Display",
					false, false);
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e)
		{

			// Validation comes first, so an invalid start record stops the preview before anything
			// is written to the model.
			if (!owner.validateData())
			{
				return;
			}

			try
			{

				// Storing first means the statement reflects what is on screen, not the last saved
				// values. As a side effect, the tab's changed flag is cleared.
				owner.moveDataToStore();

				final String strOptions = owner.m_txtAppendOptions.getText();
				owner.m_mdlTable.setInfileOptions(strOptions);

				final WsCodeFragmentPane pn = new WsCodeFragmentPane(
						bundle
								.getString("AdvancedExternalFileParametersPanel.InfileStatement.Description.txt"),
						7);
				pn.setText(owner.m_mdlTable.getInfileStatement());

				// The dialog is read-only and shows only an OK button; the user can resize it to
				// read long statements.
				final WAStandardDialog dlg = new WAStandardDialog(Workspace
						.getWorkspace(),
						bundle
								.getString("AdvancedExternalFileParametersPanel.InfileStatement.Title.txt"),
						true);
				dlg.setMainPanel(pn);
				dlg.setEditable(false);
				dlg.setOKButtonVisible(true);
				dlg.setCancelButtonVisible(false);
				dlg.setApplyButtonVisible(false);
				dlg.setHelpButtonVisible(false);
				dlg.setResizable(true);
				dlg.show();

			}
			catch (MdException me)
			{
				// A model failure during the store or while building the statement is reported
				// here, and no dialog is shown.
				MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
			}

		}

	}

	/**
	 * Moves the cursor into the override text when the user turns the override on; turning it off
	 * does nothing.
	 */
	private class cFocusMover implements ActionListener
	{

		public void actionPerformed(ActionEvent ev)
		{
			if (m_ckbOverride.isSelected())
			{
				m_txtOverride.requestFocus();
			}
		}

	}

	/**
	 * Re-applies the locking rules in updateComponents each time the override box is selected or
	 * cleared.
	 */
	private class cOverrideListener implements ItemListener
	{

		public void itemStateChanged(ItemEvent ev)
		{

			updateComponents();

		}

	}

	/**
	 * Filters every insert so the document holds only digits, delimiter characters and, when
	 * allowed, one leading minus sign. Negatives are off by default, and this panel never turns
	 * them on.
	 */
	protected static class IntDelimDocument extends WsLimitedPlainDocument
	{
		
		private boolean m_bAllowNegative;
		
		/**
		 * Taken from the default locale's number symbols, so the accepted sign follows the locale.
		 */
		private static final char NEGATIVE_SIGN = new DecimalFormatSymbols()
			.getMinusSign();
		
		private char[] m_delimArray;
		
		public IntDelimDocument(char[] delimArray) {
			super();
			m_delimArray = delimArray;
		}

		public void setAllowNegatives(boolean b)
		{
			m_bAllowNegative = b;
		}

		public boolean getAllowNegatives()
		{
			return m_bAllowNegative;
		}


		/**
		 * With negatives allowed and no sign yet, inserting "-12" at offset 0 first inserts the
		 * sign alone. The recursion then inserts "12" at offset 1, where the filter below runs on
		 * the digits.
		 */
		public void insertString(int nOffset, String strImport,
				AttributeSet attr) throws BadLocationException
		{

			// An empty or null insert changes nothing and leaves any error message on display.
			if (strImport == null || strImport.length() == 0)
			{
				return;
			}

			if (m_bAllowNegative
					&& getText(0, getLength()).indexOf(NEGATIVE_SIGN) == -1
					&& strImport.indexOf(NEGATIVE_SIGN) == 0
					&& nOffset == 0)
			{
				// insert the sign on its own, then the rest after it
				super.insertString(0, String.valueOf(NEGATIVE_SIGN), attr);
				insertString(1, strImport.substring(1), attr);
				return;
			}

			// Once a sign is present, nothing may go in front of it, so the sign always stays
			// first. The insert is refused whole and a message is shown.
			if (getText(0, getLength()).indexOf(NEGATIVE_SIGN) >= 0
					&& nOffset == 0)
			{
				// don't insert before a negative sign
				if (WsLimitedPlainDocument.s_msgDisplayer != null)
				{
					WsLimitedPlainDocument.s_msgDisplayer
							.displayMessage(bundle
									.getString("Common.InsertBeforeNegativeSignErrorMessage.txt"));
					m_bMessage = true;
				}

				return;
			}

			// Accepted characters are copied in order, and nDestination counts how many are kept.
			// For example, "5a6" keeps '5' and '6', so nDestination ends at 2 and bAnError is
			// true.
			char strImportAsInts[] = strImport.toCharArray();
			char[] strOkayAsInts = new char[strImportAsInts.length];
			boolean bAnError = false;
			int nDestination = 0;
			for (int lcv = 0; lcv < strImportAsInts.length; lcv++)
			{
				// A minus sign reaching this loop is not a digit or delimiter, so a sign anywhere
				// but the start is dropped.
				if (Character.isDigit(strImportAsInts[lcv])
						|| isDelim(strImportAsInts[lcv]))
				{
					strOkayAsInts[nDestination++] = (char) strImportAsInts[lcv];
				}
				else
				{
					bAnError = true;
				}
			}

			if (bAnError)
			{
				if (WsLimitedPlainDocument.s_msgDisplayer != null)
				{
					String msg = bundle.getString("Common.NumericCharactersOnlyErrorMessage.txt");

					WsLimitedPlainDocument.s_msgDisplayer.displayMessage(msg);
					m_bMessage = true;
				}
			}
			else
			{
				// A clean insert clears an error message that an earlier rejected insert left on
				// display.
				if (m_bMessage)
				{
					WsLimitedPlainDocument.s_msgDisplayer.displayMessage("");
					m_bMessage = false;
				}
			}

			// The kept characters are inserted even when some were rejected, so "5a6" at the end
			// of "12 " leaves "12 56".
			super.insertString(nOffset,
					new String(strOkayAsInts, 0, nDestination), attr);
		} // end insertString method

		/**
		 * Returns true if the char c is one of the valid delimiters. False
		 * otherwise.
		 */
		private boolean isDelim(char c)
		{
			// Linear scan of the shared delimiter array; the array is usually very short.
			boolean bDelim = false;
			for (int i = 0; i < m_delimArray.length; i++)
			{
				if (m_delimArray[i] == c)
				{
					bDelim = true;
					break;
				}
			}
			return bDelim;
		}
	}

	/**
	 * Gives the text areas an inactive background while they are locked.
	 */
	private static class cTextArea extends WATextArea
	{

		private final AdvancedExternalFileParametersPanel owner;

		public cTextArea(AdvancedExternalFileParametersPanel owner, int rows,
				int cols)
		{
			super(rows, cols);
			this.owner = owner;
		}

		public void setEditable(boolean editable)
		{
			super.setEditable(editable);

			// only replace a background that still comes from the look and feel
			if (getBackground() instanceof UIResource) {
			setBackground(editable ? UIManager
					.getColor("TextField.background") : UIManager
					.getColor("TextField.inactiveBackground"));
			}
		}
		
	}

}
