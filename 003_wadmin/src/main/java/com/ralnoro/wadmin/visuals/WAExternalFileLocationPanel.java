/*
 * Edits where an external table's data file lives and how the file is laid out, and stores these
 * choices as named Property objects on the table. The constructor sets default strings, then
 * _initialize builds the widgets and calls setValues, which reads the table's properties into the
 * string fields and sets the radio buttons, check boxes, delimiter combo and spin box from them.
 * doDataExchange(true) runs moveDataToStore. That method writes the widgets back as property
 * default values, first creating any listed property the table lacks, and puts the file and
 * properties on the metadata change list. After a click on the import-names box, moveDataToStore
 * also calls readFile to fetch the file's first row through an application server, then
 * updateColumnNames to rename the columns of the mapped physical table. The string fields,
 * propertyList flags, advanceFlag, attributesPanel, selected and firstRow carry state from one of
 * these methods to the next.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WASpinBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.JOptionPane;

/**
 * Handles events from its own radio buttons and check boxes in actionPerformed; the advanced
 * button gets a separate anonymous listener.
 */
public class WAExternalFileLocationPanel extends WAPanel implements ActionListener {
	protected JPanel pnlFileFormat, pnlDelimiter, pnlFileLocation;

	protected JRadioButton delimitedRadio, fixedWidthRadio;
	protected WAComboBox delimiterCombo;

	/**
	 * When defaultLngCheck is selected the spin box is held at 0 and disabled; otherwise the spin
	 * value is written as DefaultTextLength and, for delimited files, as RecordLength.
	 */
	protected JCheckBox defaultLngCheck, impColNameCheck, consecutiveDelCheck;
	protected WASpinBox defaultLngSpin;

	protected ButtonGroup groupType = new ButtonGroup();

	protected JLabel locationLabel;
	protected WATextField filePathField;
	protected JButton browseButton, advanceButton;
	protected FileDialog fileOpen;
	protected String fileName = "";

	protected CMetadata m_metadata;
	/**
	 * String forms of the stored properties, filled by setValues; flags are kept as "0" or "1".
	 * mappingInfo, nMissVal, cMissVal and numOfRows are written back unchanged by moveDataToStore
	 * when the advanced dialog's flag is not set.
	 */
	protected String fileFormat, colNameIFR, consDlm, dlm, defTextLen, recLen, cMissVal, nMissVal, mappingInfo,
			numOfRows;
	/**
	 * Count of delimiter choices, read from the bundle and parsed as a decimal int; text that does
	 * not parse makes Integer.valueOf throw while the panel is constructed. bundle is static, so
	 * it is already set when this instance initializer runs, even though it is declared further
	 * down.
	 */
	protected String strdlmValues = bundle.getString(
                                "delimiters.notrans");
	protected Integer ITemp = Integer.valueOf(strdlmValues);
	protected int iDlmValues = ITemp.intValue();
	/**
	 * Delimiter texts from the bundle, filled for indexes 1 through iDlmValues; slot 0 stays null.
	 */
	protected String[] dlmChoices;
	/**
	 * Enclosing tab; nothing in this class assigns it. When it is set, doDataExchange marks it
	 * changed, and moveDataToStore reads its changed flag and clears it.
	 */
	protected WAExternalFileLocationTab waeflt = null;
	protected ExternalTable externalTable;
	protected AssociationList list = null;
	/**
	 * advanceButton_actionPerformed sets both fields. While advanceFlag is true, moveDataToStore
	 * takes MappingInfo, NMissValue, CMissValue and NumberOfRows from attributesPanel instead of
	 * from the string fields.
	 */
	protected WAExternalFileAttributesPanel attributesPanel;
	protected WAExternalFileAttributesDialog advanceSettingsDialog = null;
	protected boolean advanceFlag = false;
	protected int m_noofcolsperrow;

	private Frame fileDialogFrame = new Frame();

	/**
	 * Set by createProperties when the factory throws; moveDataToStore turns it into an
	 * MdException.
	 */
	private boolean propertyCreateFailed = false;

	/**
	 * Row layout is {property name, default value for a newly created property, "true" once the
	 * table is known to hold it, name passed to the factory for its PropertyType, name given to
	 * that PropertyType}. moveDataToStore addresses rows by index, so the order FileFormat,
	 * ConsecDelimiter, ColNamesInFirstRow, DefaultTextLength, RecordLength, Delimiter,
	 * MappingInfo, NMissValue, CMissValue, NumberOfRows must be kept.
	 */
	protected String[][] propertyList = { { "FileFormat", "", "false",
			"FileFormatType", "int" }, { "ConsecDelimiter", "", "false",
			"ConsecDelimiterType", "int" }, { "ColNamesInFirstRow", "",
			"false", "ColNamesInFirstRowType", "int" }, { "DefaultTextLength",
			"", "false", "DefaultTextLengthType", "int" }, { "RecordLength",
			"", "false", "RecordLengthType", "int" }, { "Delimiter", "",
			"false", "DelimiterType", "String" }, { "MappingInfo", "", "false",
			"MappingInfoType", "int" }, { "NMissValue", "", "false",
			"NMissValueType", "String" }, { "CMissValue", "", "false",
			"CMissValueType", "String" }, { "NumberOfRows", "", "false",
			"NumberOfRowsType", "String" } };
        
	/**
	 * Shared by all instances for labels, mnemonics, tooltips, delimiter texts and the delimiter
	 * count.
	 */
	static WAdminResource bundle = new WAdminResource(
                WAExternalFileLocationPanel.class);
	/**
	 * Supplies the file path and server context. A blank path disables the format controls and
	 * makes moveDataToStore throw.
	 */
	protected RemoteFilePanel pnlRemotefile;
	protected AppServer appServer;
	protected IWorkspace workspace;
	/**
	 * Set by readFile when the file is read; updateColumnNames tokenizes or slices it into column
	 * names.
	 */
	protected String firstRow;
	/**
	 * Becomes true when impColNameCheck fires; it gates the column rename in moveDataToStore.
	 */
	protected boolean selected;
	/**
	 * Kept between readFile calls, so an owning file without deployed components reuses the last
	 * context found.
	 */
	protected ServerContext servercontext;

	/**
	 * The metadata must be an ExternalTable, because _initialize and setValues cast it. The
	 * defaults set here stay in effect when the table has no owning file or lacks one of the
	 * properties.
	 */
	public WAExternalFileLocationPanel(CMetadata cmetadata) {
		m_metadata = cmetadata;
		fileName = new String("");
		fileFormat = new String("0");
		colNameIFR = new String("0");
		consDlm = new String("0");
		dlm = new String("");
		defTextLen = new String("0");
		recLen = new String("0");
		cMissVal = new String("");
		nMissVal = new String("");
		mappingInfo = new String("0");
		numOfRows = new String("0");
		_initialize();
	}

	/**
	 * Creates and lays out every control, fills the delimiter combo and wires the listeners before
	 * loading values. setValues reads pnlRemotefile and every widget, so it must run after they
	 * exist.
	 */
	public void _initialize() {
		pnlFileFormat = new JPanel();
		pnlDelimiter = new JPanel();
		pnlFileLocation = new JPanel();
		pnlFileLocation.setLayout(new GridBagLayout());
		this.setLayout(new GridBagLayout());

		GridBagLayout gbl = new GridBagLayout();
		GridBagLayout gblDelimiter = new GridBagLayout();

		pnlFileFormat = new JPanel();
		pnlFileFormat.setLayout(gbl);
                String groupbox = bundle.getString(
                "WAExternalFileLocationPanel.Groupbox.txt");
		TitledBorder border1 = new TitledBorder(
                groupbox);
		pnlFileFormat.setBorder(border1);

		pnlDelimiter = new JPanel();
		pnlDelimiter.setLayout(gblDelimiter);

		delimitedRadio = new JRadioButton(
                bundle.getString(
                "WAExternalFileLocationPanel.Radio.Delimeted.txt"));
		delimitedRadio.setToolTipText(
                bundle.getString(
                "WAExternalFileLocationPanel.Radio.Delimeted.ToolTip.txt"));
		delimitedRadio.setMnemonic(bundle.getString(
                "WAExternalFileLocationPanel.Radio.Delimeted.mnem")
				.charAt(0));

		fixedWidthRadio = new JRadioButton(
                bundle.getString(
                "WAExternalFileLocationPanel.Radio.FixedWidth.txt"));
		fixedWidthRadio.setToolTipText(
                bundle.getString(
                "WAExternalFileLocationPanel.Radio.FixedWidth.ToolTip.txt"));
		fixedWidthRadio.setMnemonic(bundle.getString(
                "WAExternalFileLocationPanel.Radio.FixedWidth.mnem")
				.charAt(0));

		delimiterCombo = new WAComboBox();
		delimiterCombo.setEditable(true);
		delimiterCombo.setFont(new Font("SansSerif", Font.BOLD, 11));
		delimiterCombo
                .setToolTipText(
                bundle.getString(
                "WAExternalFileLocationPanel.Combo.Delimited.Tooltip.txt"));

		defaultLngCheck = new JCheckBox(
                bundle.getString(
                "WAExternalFileLocationPanel.Check.DefaultLng.txt"));
		defaultLngCheck.setToolTipText(
                bundle.getString(
                "WAExternalFileLocationPanel.Check.DefaultLng.ToolTip.txt"));
		defaultLngCheck.setMnemonic(bundle
                .getString(
                "WAExternalFileLocationPanel.Check.DefaultLng.mnem")
				.charAt(0));

		defaultLngSpin = new WASpinBox(0, 999999999, 1, 1, 100);
		defaultLngSpin
                .setToolTipText(
                bundle
                .getString(
                "WAExternalFileLocationPanel.SpinBox.DefaultLength.Tooltip.txt"));
		defaultLngSpin.setValue(0);

		impColNameCheck = new JCheckBox(
                bundle.getString(
                "WAExternalFileLocationPanel.Check.ImpColName.txt"));
		impColNameCheck.setToolTipText(
                bundle.getString(
                "WAExternalFileLocationPanel.Check.ImpColName.ToolTip.txt"));
		impColNameCheck.setMnemonic(bundle.getString(
                "WAExternalFileLocationPanel.Check.ImpColName.mnem")
				.charAt(0));

		consecutiveDelCheck = new JCheckBox(
                bundle
				.getString(
                "WAExternalFileLocationPanel.Check.ConsecutiveDelimiter.txt"));
		consecutiveDelCheck
                .setToolTipText(
                bundle
				.getString(
                "WAExternalFileLocationPanel.Check.ConsecutiveDelimiter.ToolTip.txt"));
		consecutiveDelCheck
				.setMnemonic(bundle
						.getString(
                "WAExternalFileLocationPanel.Check.ConsecutiveDelimiter.mnem")
						.charAt(0));

		groupType.add(delimitedRadio);
		groupType.add(fixedWidthRadio);

		advanceButton = new JButton(bundle.getString(
                "WAExternalFileLocationPanel.Button.Advance.txt"));
		advanceButton
				.setMnemonic(bundle
						.getString(
                "WAExternalFileLocationPanel.Button.Advance.mnem")
						.charAt(0));
		advanceButton.setToolTipText(bundle
                .getString(
                "WAExternalFileLocationPanel.Button.Advance.Tooltip.txt"));

		locationLabel = new JLabel(bundle.getString(
                "WAExternalFileLocationPanel.Label.Location.txt"));
		locationLabel.setDisplayedMnemonic(bundle.getString(
                "WAExternalFileLocationPanel.Label.Location.mnem")
				.charAt(0));

		// The file chooser is bound to the table's owning File; an MdException here is printed and
		// not rethrown.
		try {
			pnlRemotefile = new RemoteFilePanel(((ExternalTable) m_metadata)
					.getOwningFile());
			// A LinkedHashMap keeps insertion order, so the all-files entry ("*") reaches
			// setFileTypes before the second entry.
			LinkedHashMap fileTypes = new LinkedHashMap();
			fileTypes
                        .put(
                        bundle.getString(
                        "WAExternalFileLocationPanel.AllFileTypes.txt"),
					"*");
			fileTypes.put(bundle
                        .getString(
                        "WAExternalFileLocationPanel.SASFileTypes.txt"),
                        bundle.getString("WAExternalFileLocationPanel.SASFileExtension.notrans"));
			pnlRemotefile.setFileTypes(fileTypes);
			// Passes false, the flag value that this class's own doDataExchange treats as loading
			// the view.
			pnlRemotefile.doDataExchange(false);

		} catch (MdException e) {
			e.printStackTrace();
		}

		// Outer grid: row 0 holds the file chooser across ten columns, row 1 the format group, and
		// row 2 the import-names box on the left with the advanced button in column 6.
		add(pnlRemotefile, new GridBagConstraints(0, 0, 10, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		add(pnlFileFormat, new GridBagConstraints(0, 1, 10, 1, 1.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), 0, 0));
		add(impColNameCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 2, 0, 0), 0, 0));
		add(advanceButton, new GridBagConstraints(6, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						2, 0, 0), 0, 0));

		pnlFileLocation.add(locationLabel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the delimiter row spans the rest of
		// the format group's first row.
		pnlFileFormat.add(pnlDelimiter, new GridBagConstraints(0, 0, 0, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlFileFormat.add(consecutiveDelCheck, new GridBagConstraints(0, 1, 2,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 23, 0, 0), 0, 0));
		pnlFileFormat.add(defaultLngCheck, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 23, 0, 0), 0, 0));
		pnlFileFormat.add(defaultLngSpin, new GridBagConstraints(1, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 20, -5));
		pnlFileFormat.add(fixedWidthRadio, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));

		pnlDelimiter.add(delimitedRadio, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		pnlDelimiter.add(delimiterCombo, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		delimiterCombo.setFont(new Font("SansSerif", Font.PLAIN, 11));
		delimiterCombo
                .setToolTipText(
                bundle
				.getString("WAExternalFileLocationPanel.Combo.Delimited.Tooltip.txt"));

		// Each key is the InitialText prefix, the index, a dot and a suffix, all read from the
		// bundle; the value found under that key becomes choice i. For example, i = 3 looks up
		// prefix + "3." + suffix.
		dlmChoices = new String[iDlmValues + 1];
		for (int i = 1; i <= iDlmValues; i++) {
                        String temp = bundle.getString(
                        "WAExternalFileLocationPanel.Delimiter.InitialText.txt.notrans")
					+ Integer.toString(i) + "." + bundle.getString("WAExternalFileLocationPanel.notrans.txt.notrans");
			dlmChoices[i] = bundle.getString(temp);
			// Every entry gets a leading space. setValues and the fixed-width branches look items
			// up with the same leading space, while validateData and moveDataToStore trim it away.
			delimiterCombo.addItem(new StringBuffer().append(" ").append(dlmChoices[i]).toString());
		}

		fixedWidthRadio.addActionListener(this);
		delimitedRadio.addActionListener(this);
		defaultLngCheck.addActionListener(this);
		consecutiveDelCheck.addActionListener(this);
		impColNameCheck.addActionListener(this);

		// Marks the panel changed before the dialog opens, so moveDataToStore sees a change even
		// when nothing else was edited.
		advanceButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDataChanged(true);
				advanceButton_actionPerformed();
			}
		});

		// Values are loaded and the enabled states applied before the change listeners below are
		// attached.
		setValues();
		enabledisableComponents();

		listenForDataChangesTo(delimitedRadio);
		listenForDataChangesTo(fixedWidthRadio);
		listenForDataChangesTo(impColNameCheck);
		listenForDataChangesTo(delimiterCombo);
		listenForDataChangesTo(consecutiveDelCheck);
		listenForDataChangesTo(defaultLngCheck);
		listenForDataChangesTo(pnlRemotefile);
	}

	/**
	 * Copies the table's stored properties into the string fields, then sets the widgets from
	 * those fields and from whether the chooser holds a path.
	 */
	protected void setValues() {
		String fileLocation = "";
		this.externalTable = (ExternalTable) this.m_metadata;
		File file = null;
		try {
			file = externalTable.getOwningFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an owning file, no properties are read and the constructor defaults drive the
		// widgets.
		if (file != null) {
			try {
				fileLocation = externalTable.getOwningFile().getFileName();
			} catch (Exception e) {

				e.printStackTrace();
				fileLocation = "";
			}
			try {
				this.list = externalTable.getProperties();
			} catch (Exception e) {
				e.printStackTrace();
				// If getProperties throws, a list kept from an earlier call is emptied so the loop
				// below reads nothing.
				if (list != null) {
					list.setSize(0);
				}
			}
			// Names are matched case-insensitively, names not listed are ignored, and for a
			// duplicated name the last one in the list wins.
			for (int k = 0; this.list != null && k < this.list.size(); k += 1) {
				Property currentProperty = (Property) this.list.elementAt(k);

				if (currentProperty.getName().equalsIgnoreCase("FileFormat")) {
					fileFormat = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase(
						"ConsecDelimiter")) {
					consDlm = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase(
						"ColNamesInFirstRow")) {
					colNameIFR = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName()
						.equalsIgnoreCase("DefaultTextLength")) {
					defTextLen = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase("Delimiter")) {
					dlm = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase("RecordLength")) {
					recLen = currentProperty.getDefaultValue();
				}

				if (currentProperty.getName().equalsIgnoreCase("NMissValue")) {
					nMissVal = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase("CMissValue")) {
					cMissVal = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase("MappingInfo")) {
					mappingInfo = currentProperty.getDefaultValue();
				}
				if (currentProperty.getName().equalsIgnoreCase("NumberOfRows")) {
					numOfRows = currentProperty.getDefaultValue();
				}
			}

		}
		// With a blank path every format control is disabled and reset, with the delimited radio
		// left selected.
		if (pnlRemotefile.getPath().trim().length() == 0) {
			delimitedRadio.setEnabled(false);
			delimiterCombo.setEnabled(false);
			fixedWidthRadio.setEnabled(false);
			consecutiveDelCheck.setEnabled(false);
			defaultLngCheck.setEnabled(false);
			impColNameCheck.setEnabled(false);
			consecutiveDelCheck.setSelected(false);
			delimitedRadio.setSelected(true);
			impColNameCheck.setSelected(false);
			defaultLngCheck.setSelected(false);
			defaultLngSpin.setEnabled(false);
			advanceButton.setEnabled(false);
		} else {
			// A null FileFormat value falls back to the delimited layout. A value other than null,
			// "1" or "0" changes none of the format radios.
			if (fileFormat == null) {
				delimitedRadio.setEnabled(true);
				delimitedRadio.setSelected(true);
				delimiterCombo.setEnabled(true);
				fixedWidthRadio.setEnabled(true);
				fixedWidthRadio.setSelected(false);
				defaultLngCheck.setEnabled(true);
				consecutiveDelCheck.setEnabled(true);
				consecutiveDelCheck.setSelected(false);
				defaultLngCheck.setSelected(false);
				defaultLngSpin.setValue(0);
				defaultLngSpin.setEnabled(false);
			} else if (fileFormat.trim().equalsIgnoreCase("1")) {
				// if file format is delimited uncheck fixedWidth radio button
				delimitedRadio.setSelected(true);
				// The stored delimiter is turned into its combo form. A blank value becomes "
				// BLANK", the two-character text \t becomes " TAB", and anything else gets a
				// leading space, so ";" selects " ;". The dlm field keeps this display form.
				if (dlm.trim().length() == 0) {

					dlm = " BLANK";
					delimiterCombo.setSelectedItem(dlm);
				} else if (dlm.trim().equals("\\t")) {

					dlm = " TAB";
					delimiterCombo.setSelectedItem(dlm);
				} else {
					dlm = new StringBuffer().append(" ").append(dlm).toString();
					delimiterCombo.setSelectedItem(dlm);

				}
				fixedWidthRadio.setSelected(false);
				consecutiveDelCheck.setEnabled(true);
				defaultLngCheck.setEnabled(true);
			} else if (fileFormat.trim().equalsIgnoreCase("0")) {
				// A fixed-width file disables the delimiter choices and clears the consecutive and
				// default-length boxes.
				fixedWidthRadio.setSelected(true);
				delimitedRadio.setSelected(false);
				delimiterCombo.setEnabled(false);
				// Selects the combo entry built from the bundle key ending in "4", the same lookup
				// the fixed-width branch of actionPerformed makes.
				String temp = bundle
                                .getString("WAExternalFileLocationPanel.Delimiter.InitialText.txt.notrans")
						+ "4" + ".notrans";
				String dlm1 = bundle.getString(temp);
				int idx = delimiterCombo.getIndexOf(new StringBuffer()
						.append(" ").append(dlm1).toString());
				delimiterCombo.setSelectedIndex(idx);
				consecutiveDelCheck.setSelected(false);
				consecutiveDelCheck.setEnabled(false);
				defaultLngCheck.setSelected(false);
				defaultLngCheck.setEnabled(false);
				defaultLngSpin.setValue(0);
				defaultLngSpin.setEnabled(false);
			}
			// defTextLen = checkbox. if defTextLen is equal to 1 then check
			// defaultLngCheck else uncheck it.
			// consDlm = checkbox. if consDlm equals to zero then uncheck consecutiveDel
			// else check it.
			// colNameIFR = checkbox. if colNameIFR equals to 1 then check impColNameCheck else uncheck it
			if (consDlm != null) {
				// The default-length handling below is nested under the same consDlm null test, so
				// a null ConsecDelimiter value skips it as well.
				if (consDlm.trim().equalsIgnoreCase("0")) {
					consecutiveDelCheck.setSelected(false);
				} else {
					consecutiveDelCheck.setSelected(true);
				}
				// Only takes effect for delimited files. If DefaultTextLength is "1" the box is
				// checked and the spin box is held at 0. Otherwise the spin shows RecordLength, so
				// recLen "200" gives 200. recLen must parse as an int here, or Integer.parseInt
				// throws.
				if (defTextLen.trim().equalsIgnoreCase("1")) {
					if (delimitedRadio.isSelected()) {
						defaultLngCheck.setSelected(true);
						defaultLngSpin.setValue(0);
						defaultLngSpin.setEnabled(false);
					}
				} else {
					if (delimitedRadio.isSelected()) {
						defaultLngCheck.setSelected(false);
						defaultLngSpin.setValue(Integer.parseInt(recLen));
						defaultLngSpin.setEnabled(true);
					}
				}
			}
			// A blank ColNamesInFirstRow value leaves the check box as it is.
			if (colNameIFR.trim().length() != 0) {
				if (colNameIFR.trim().equalsIgnoreCase("1")) {
					impColNameCheck.setSelected(true);
				} else {
					impColNameCheck.setSelected(false);
				}
			}

		}
	}

	/**
	 * With false, the view is loaded (moveDataToView, then the empty populateStore) and a thrown
	 * MdException propagates. With true, the widgets are stored, and an MdException from
	 * moveDataToStore becomes a false return.
	 */
	public boolean doDataExchange(boolean moveDataToStore) throws MdException {
		boolean retval = true;

		if (this.waeflt != null) {
			this.waeflt.setDataChanged(true);
		}

		try {
			if (!moveDataToStore) {
				moveDataToView();
				populateStore();
			} else {
				try {
					moveDataToStore();
				} catch (MdException e) {
					retval = false;
				}
			}
		} finally {
			// On both paths the panel ends unchanged and the inherited waum discards its recorded
			// edits, so no undo reaches back past this exchange.
			setDataChanged(false);
			waum.discardAllEdits();
		}

		return retval;
	}

	/**
	 * Empty hook, called after moveDataToView when loading.
	 */
	public void populateStore() throws MdException {
	}

	/**
	 * Opens the advanced attributes dialog on a throwaway frame placed at 350,275, telling it
	 * whether the delimited layout is chosen. The dialog's panel and flag are read as soon as its
	 * constructor returns, and the frame is then disposed.
	 */
	private void advanceButton_actionPerformed() {
		JFrame frameParent = new JFrame();
		frameParent.setLocation(350, 275);
		this.advanceSettingsDialog = new WAExternalFileAttributesDialog(
				frameParent, this.m_metadata, delimitedRadio.isSelected());
		attributesPanel = advanceSettingsDialog.getFileAttributesPanel();

		// Holds the dialog's flag; moveDataToStore reads the attributesPanel values only while
		// this flag is true.
		if (this.advanceSettingsDialog.getExtAttDlgFlag()) {
			advanceFlag = true;
		} else {
			advanceFlag = false;
		}
		frameParent.dispose();
	}

	/**
	 * Adjusts the dependent controls for the radio button or check box that fired and marks the
	 * panel changed; the import-names box only sets the selected flag.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == delimitedRadio) {
			delimiterCombo.setEnabled(true);
			consecutiveDelCheck.setEnabled(true);
			defaultLngCheck.setEnabled(true);
			// The default-length box is selected just before the test below, so choosing the
			// delimited layout always leaves the spin box disabled.
			defaultLngCheck.setSelected(true);
			if (defaultLngCheck.isSelected()) {
				defaultLngSpin.setEnabled(false);
			} else {
				defaultLngSpin.setEnabled(true);
			}
			setDataChanged(true);
		}
		if (source == fixedWidthRadio) {
			delimiterCombo.setEnabled(false);
			// Same fixed-width reset as in setValues: the combo moves to the entry from the key
			// ending in "4", and the consecutive and default-length boxes are cleared and disabled
			// with the spin at 0.
			String temp = bundle
                            .getString(
                            "WAExternalFileLocationPanel.Delimiter.InitialText.txt.notrans")
					+ "4" + ".notrans";
			String dlm1 = bundle.getString(temp);
			int idx = delimiterCombo.getIndexOf(new StringBuffer()
					.append(" ").append(dlm1).toString());
			delimiterCombo.setSelectedIndex(idx);
			consecutiveDelCheck.setSelected(false);
			consecutiveDelCheck.setEnabled(false);
			defaultLngCheck.setSelected(false);
			defaultLngCheck.setEnabled(false);
			defaultLngSpin.setValue(0);
			defaultLngSpin.setEnabled(false);
			setDataChanged(true);
		}
		if (source == defaultLngCheck) {
			if (defaultLngCheck.isSelected()) {
				defaultLngSpin.setEnabled(false);
				defaultLngSpin.setValue(0);
			} else {
				defaultLngSpin.setEnabled(true);
			}
			setDataChanged(true);
		}
		if (source == consecutiveDelCheck) {
			setDataChanged(true);
		}
		if (source == defaultLngSpin) {
			setDataChanged(true);
		}
		if (source == delimiterCombo) {
			setDataChanged(true);
		}
		// The click is remembered so that the next moveDataToStore re-reads the file's first row
		// (when checked) or assigns VAR names (when unchecked).
		if (source == impColNameCheck) {
			this.selected = true;
		}
	}

	/**
	 * Enables or disables the format controls based only on whether the chooser's path is blank.
	 * The enabling branch also turns on the spin box, which enabledisableComponents then adjusts.
	 * The disabling branch, unlike setValues, does not select the delimited radio.
	 */
	public void checkNull() {
		if (this.pnlRemotefile.getPath().trim().length() != 0) {
			delimitedRadio.setEnabled(true);
			delimiterCombo.setEnabled(true);
			fixedWidthRadio.setEnabled(true);
			consecutiveDelCheck.setEnabled(true);
			defaultLngCheck.setEnabled(true);
			impColNameCheck.setEnabled(true);
			defaultLngSpin.setEnabled(true);
			advanceButton.setEnabled(true);
		} else {
			delimitedRadio.setEnabled(false);
			delimiterCombo.setEnabled(false);
			fixedWidthRadio.setEnabled(false);
			consecutiveDelCheck.setEnabled(false);
			defaultLngCheck.setEnabled(false);
			impColNameCheck.setEnabled(false);
			fixedWidthRadio.setSelected(false);
			consecutiveDelCheck.setSelected(false);
			impColNameCheck.setSelected(false);
			defaultLngCheck.setSelected(false);
			defaultLngSpin.setEnabled(false);
			advanceButton.setEnabled(false);
		}
	}

	/**
	 * Rejects an empty delimiter and any delimiter with a space inside after trimming. " ;" passes
	 * as ";" and " BLANK" passes as "BLANK", but "a b" fails. On failure a warning is shown and
	 * false is returned.
	 */
	public boolean validateData() {

		JFrame frameParent = new JFrame();
		String text = delimiterCombo.getSelectedItem().toString().trim();
		boolean newError = false;
		for (int i = 0; i < text.length(); i += 1) {
			if (text.charAt(i) == 32) {
				newError = true;
			}
		}
		if (text.length() == 0) {
			newError = true;
		}
		if (newError == true) {
			MessageUtil.displayMessage(bundle.getString(
                        "WAExternalFileLocationPanel.ErrorMessage.delimeter"), JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Creates a Property with an empty default value, plus its PropertyType, for each propertyList
	 * row still flagged "false", and attaches it to the table. An MdException ends the loop, is
	 * recorded in propertyCreateFailed and leaves the rows already created in place.
	 */
	public void createProperties() {

		// Reset at the start, so the flag reports only this call's failure.
		propertyCreateFailed = false;
		externalTable.getRepositoryID();
		String metadataid = externalTable.getId();

		MdObjectStore objectStore;
		try {

			// New objects go into the table's own object store when it has one, otherwise into a
			// freshly created store.
			if (externalTable.getObjectStore() == null) {
				objectStore = MdObjectFactory.createObjectStore();
			} else {
				objectStore = (MdObjectStore) externalTable.getObjectStore();
			}
			for (int i = 0; i < propertyList.length; i++) {
				// This method never sets a flag to "true" itself; moveDataToStore sets the flags
				// from the table's current property names before calling it.
				if (propertyList[i][2].equalsIgnoreCase("false")) {
					PropertyType propertyType = (PropertyType) MdObjectFactory
							.createComplexMetadataObject(objectStore, null,
									propertyList[i][3], "PropertyType",
									metadataid);
					propertyType.setName(propertyList[i][4]);

					Property property = (Property) MdObjectFactory
							.createComplexMetadataObject(objectStore, null,
									propertyList[i][0], "Property", metadataid);

					property.setName(propertyList[i][0]);
					property.setDefaultValue(propertyList[i][1]);
					property.getOwningTypes().addElement(propertyType);
					externalTable.getProperties().addElement(property);
				}
			}
		} catch (MdException e1) {
			propertyCreateFailed = true;
		}
	}

	/**
	 * Applies the editable state to every control. When editing is turned back on,
	 * enabledisableComponents re-applies the path and format rules, so a fixed-width file does not
	 * get its delimiter controls re-enabled.
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		pnlRemotefile.setEditable(editable);
		delimiterCombo.setEditable(editable);
		delimiterCombo.setEnabled(editable);
		delimitedRadio.setEnabled(editable);
		fixedWidthRadio.setEnabled(editable);
		consecutiveDelCheck.setEnabled(editable);
		defaultLngCheck.setEnabled(editable);
		defaultLngSpin.setEnabled(editable);
		impColNameCheck.setEnabled(editable);
		advanceButton.setEnabled(editable);
		if (editable) {
			enabledisableComponents();
		}
	}

	/**
	 * checkNull sets the enabled states from the path, then the format rules narrow them. Fixed
	 * width disables the delimiter, consecutive and default-length controls; a checked
	 * default-length box holds the spin at 0 and disabled.
	 */
	protected void enabledisableComponents() {
		checkNull();
		if (fixedWidthRadio.isSelected()) {
			defaultLngSpin.setValue(0);
			defaultLngSpin.setEnabled(false);
			delimiterCombo.setEnabled(false);
			defaultLngCheck.setEnabled(false);
			consecutiveDelCheck.setEnabled(false);
		} else if (defaultLngCheck.isSelected()) {
			defaultLngSpin.setValue(0);
			defaultLngSpin.setEnabled(false);
		} else {
			defaultLngSpin.setEnabled(true);
		}
	}

	/**
	 * Writes the widgets into the table's file and properties. It throws MdException when the path
	 * is blank or property creation fails, and does nothing when neither this panel nor the tab
	 * reports a change and the path equals the stored file name.
	 */
	public void moveDataToStore() throws MdException {

                boolean wasDataChanged = false;

		// The tab's flag is read first, before this method clears it further down.
		if (this.waeflt != null) {
			wasDataChanged = this.waeflt.hasDataChanged();
		}

		// A blank path cannot be stored; the MdException thrown below makes doDataExchange return
		// false.
		if (this.pnlRemotefile.getPath().trim().length() != 0) {
			String tempFilename = "";
			tempFilename = this.externalTable.getOwningFile()
					.getFileName();
			String newFileName = this.pnlRemotefile.getPath().trim();
			if (!newFileName.equals(tempFilename)) {
				setDataChanged(true);
			}
			// A new path alone is enough to store, because it sets this panel's changed flag just
			// above.
			if (hasDataChanged() || wasDataChanged == true) {
                                this.externalTable.getOwningFile().setFileName(
                                	newFileName);

				String temp = newFileName;

				// The table name is set to the full trimmed path, the same value as the file name.
				this.externalTable.setTableName(temp);

				// Any deployed components are replaced by the chooser's server context. readFile
				// takes the first entry of this list, so a rename during this call reads from the
				// newly chosen server.
				externalTable.getOwningFile().getDeployedComponents()
                                .clear();
				externalTable
                                .getOwningFile()
                                .getDeployedComponents()
                                .add(this.pnlRemotefile.getServerContext());

				try {
					this.list = externalTable.getProperties();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Properties the table lacks are created first, so the loop below writes their values.
				for (int k = 0; k < this.list.size(); k += 1) {
					String propertyName = ((Property) this.list.elementAt(k)).getName();
					for (int i = 0; i < propertyList.length; i++) {
						if (propertyList[i][0].equalsIgnoreCase(propertyName)) {
							propertyList[i][2] = "true";
						}
					}
				}
				// Properties the table already holds are flagged "true" by the loop above, so only
				// missing ones are created; a failure stops the store before any value is written.
				createProperties();
				if (propertyCreateFailed) {
					throw new MdException();
				}
				try {
					this.list = externalTable.getProperties();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each recognised property name gets its value from the widgets; names not listed
				// are left untouched.
				for (int k = 0; k < this.list.size(); k += 1) {
					Property currentProperty = (Property) this.list
							.elementAt(k);

					if (currentProperty.getName().equalsIgnoreCase(
							"ColNamesInFirstRow")) {
						propertyList[2][2] = "true";
						// Checked stores "1" and, after an import-names click, renames columns
						// only if readFile fetched a first row. Unchecked stores "0" and, after a
						// click, renames the columns to VAR1, VAR2 and so on.
						if (this.impColNameCheck.isSelected()) {
							currentProperty.setDefaultValue("1");
							if (this.selected) {
								if (this.readFile()) {
									updateColumnNames();
								}
							}

                                		} else {
                                			currentProperty.setDefaultValue("0");
							if (this.selected) {
								updateColumnNames();
							}

						}
					}
                                        if (currentProperty.getName()
						.equalsIgnoreCase("FileFormat")) {
						propertyList[0][2] = "true";
						// "1" for delimited and "0" for fixed width, the values setValues maps
						// back onto the radios.
						if (this.delimitedRadio.isSelected()) {
							currentProperty.setDefaultValue("1");
						}

						else {
							currentProperty.setDefaultValue("0");
						}

                                	}
                                	if (currentProperty.getName()
						.equalsIgnoreCase("ConsecDelimiter")) {

						propertyList[1][2] = "true";

						if (this.consecutiveDelCheck.isSelected()) {
							currentProperty.setDefaultValue("1");

                                		} else {
                                			currentProperty.setDefaultValue("0");

						}
					}
					if (currentProperty.getName().equalsIgnoreCase(
							"DefaultTextLength")) {
						propertyList[3][2] = "true";

						// Stores "1" while the box is checked, otherwise the spin value as text;
						// the spin box's enabled state is refreshed to match.
						if (this.defaultLngCheck.isSelected()) {
							currentProperty.setDefaultValue("1");
                                                	this.defaultLngSpin
                                                        .setEnabled(false);
                                		} else {
                                			currentProperty.setDefaultValue(String
                                                .valueOf(this.defaultLngSpin
                                                                .getValue()));
                                			this.defaultLngSpin.setEnabled(true);
						}
					}

					if (currentProperty.getName().equalsIgnoreCase(
							"RecordLength")) {
						propertyList[4][2] = "true";
						// Fixed-width files always store "0"; delimited files store the spin
						// value, which setValues loads back into the spin box.
						if (this.delimitedRadio.isSelected()) {
                                                	currentProperty.setDefaultValue(String
                                                        .valueOf(this.defaultLngSpin
									.getValue()));
						} else {
							currentProperty.setDefaultValue("0");
						}
					}
					if (currentProperty.getName().equalsIgnoreCase("Delimiter")) {
						propertyList[5][2] = "true";
                                		// Only written for delimited files, so choosing fixed
                                		// width keeps the previous Delimiter value. The blank
                                		// entry is stored as a single space, which setValues trims
                                		// to empty and shows again as " BLANK". The tab entry
                                		// stores the bundle's tab text, and any other entry stores
                                		// its trimmed text.
                                		if (this.delimitedRadio.isSelected()) {
                                			if (this.delimiterCombo
                                                .getSelectedItem()
							          .toString()
							          .trim()
							          .equals(bundle
                                                                                                        .getRawString(
                                                                                                        "WAExternalFileLocationPanel.Delimiter.Blank.txt.notrans"))) {
								currentProperty.setDefaultValue(" ");
							} else if (this.delimiterCombo
                                                .getSelectedItem()
							                .toString()
							                .trim()
							                .equals(bundle
                                                                                                                        .getRawString(
                                                                                                                        "WAExternalFileLocationPanel.Dlm.Tab.txt.notrans"))) {
								currentProperty
                                                                        .setDefaultValue(bundle
                                                                                                                                  .getString(
                                                                                                                                  "WAExternalFileLocationPanel.Delimiter.Tab.txt.notrans"));
							} else {
								currentProperty
                                                                        .setDefaultValue(this.delimiterCombo
                                                                                                                                                                                                                          .getSelectedItem()
                                                                                                                                                                                                                          .toString()
									.trim());
							}
						}

                                	}
                                	if (currentProperty.getName().equalsIgnoreCase("MappingInfo")) {
						propertyList[6][2] = "true";
						// When advanced and delimited, stores "1" or "0" from the panel's
						// one-record setting. When not advanced and delimited, the loaded
						// mappingInfo is kept. Fixed width always stores "0".
						if (this.advanceFlag) {
							if (this.delimitedRadio.isSelected()) {
								if (this.attributesPanel.getExtFileOneRec()) {
                                                        	currentProperty.setDefaultValue("1");
								} else {
                                                        	currentProperty.setDefaultValue("0");
								}
							} else {
								currentProperty.setDefaultValue("0");
							}
                                		} else {
                                			if (this.delimitedRadio.isSelected()) {
                                                	currentProperty.setDefaultValue(this.mappingInfo);
							} else {
								currentProperty.setDefaultValue("0");
							}
						}
					}
                                	if (currentProperty.getName().equalsIgnoreCase("NMissValue")) {
						propertyList[7][2] = "true";
						// Takes the dialog's numeric missing value when the advanced flag is set,
						// otherwise the loaded value trimmed.
						if (this.advanceFlag) {
                                                	currentProperty.setDefaultValue(this.attributesPanel.getExtFileNumVal());
                                		} else {
                                			currentProperty.setDefaultValue(this.nMissVal.trim());
						}
					}
                                	if (currentProperty.getName().equalsIgnoreCase("CMissValue")) {
						propertyList[8][2] = "true";
						// Takes the dialog's character missing value when the advanced flag is
						// set, otherwise the loaded value trimmed.
						if (this.advanceFlag) {
                                                	currentProperty.setDefaultValue(this.attributesPanel.getExtFileSpecVal());
                                		} else {
                                			currentProperty.setDefaultValue(this.cMissVal.trim());
						}
					}
					if (currentProperty.getName().equalsIgnoreCase(
							"NumberOfRows")) {
						propertyList[9][2] = "true";
						// Fixed width always stores "0". When advanced and delimited, the
						// one-record setting stores "0" and otherwise the dialog's column count is
						// stored. When not advanced and delimited, the loaded numOfRows is kept.
						if (this.advanceFlag) {
							if (this.delimitedRadio.isSelected()) {
								if (this.attributesPanel.getExtFileOneRec()) {
                                                        	currentProperty.setDefaultValue("0");
								} else {
                                                        	currentProperty.setDefaultValue(String
                                                                .valueOf(this.attributesPanel
                                                                                                                                                .getExtFileNoOfCols()));
								}
							} else {
								currentProperty.setDefaultValue("0");
							}
						} else {
							if (this.delimitedRadio.isSelected()) {
								currentProperty
                                                                .setDefaultValue(this.numOfRows);
							} else {
								currentProperty.setDefaultValue("0");
							}
						}
					}

				}
				// The owning file carries the new name and deployed component, so it is recorded
				// along with the properties.
				this.m_metadata.addElementToChangeList(externalTable
						.getOwningFile());
				// The list read after createProperties above holds every property, so all go on
				// the change list.
				for (int k = 0; k < this.list.size(); k += 1) {
					Property propertyObject = (Property) this.list
							.elementAt(k);
					this.m_metadata.addElementToChangeList(propertyObject);
				}
				// Clears the changed flags of this panel and the tab, then re-applies the enabled
				// states, since the branches above may have turned the spin box on.
				setDataChanged(false);

				if (this.waeflt != null) {
					this.waeflt.setDataChanged(false);
				}
				enabledisableComponents();
			}
		} else {
			// Reached only when the chooser's path is blank.
			throw new MdException();
		}
	}

	/**
	 * Only clears the changed flag; the widgets were already loaded by setValues during
	 * construction.
	 */
	public void moveDataToView() throws MdException {
		setDataChanged(false);
	}

	/**
	 * Renames the columns of the physical table that the first source classifier map targets,
	 * using names from firstRow or generated VAR names. MdException is printed and not rethrown.
	 */
	public void updateColumnNames() {
		PhysicalTable phyTab;
		Column column;
		AssociationList columnListMetaDataPanel;
		AssociationList columnListExtTab;
		ArrayList colList = new ArrayList();
		StringTokenizer st;
		int icount = 0;

		try {
			AssociationList sourceCMaps = this.externalTable
					.getSourceClassifierMaps();
			if (sourceCMaps.size() != 0) {
				ClassifierMap map = null;

                                // A first map or first target of another type ends the method with
                                // nothing renamed.
                                if (sourceCMaps.get(0) instanceof ClassifierMap) {
					map = (ClassifierMap) sourceCMaps.get(0);
				} else {
					return;
				}
                                if (map.getClassifierTargets().size() != 0) {
					phyTab = null;
                                        if (map.getClassifierTargets().get(0) instanceof PhysicalTable) {
						phyTab = (PhysicalTable) map.getClassifierTargets()
                                                        .get(0);
					} else {
						return;
					}

					// The physical table's columns are the ones renamed; the external table's
					// columns supply only the begin positions and lengths for slicing fixed-width
					// rows.
					columnListMetaDataPanel = phyTab.getColumns();
					columnListExtTab = this.externalTable.getColumns();

					// This branch reads firstRow, which readFile must have set; moveDataToStore
					// only calls this branch after readFile returns true.
					if (this.impColNameCheck.isSelected() == true) {

						if (delimitedRadio.isSelected() == true) {
							if (this.delimiterCombo
									.getSelectedItem()
									.toString()
									.trim()
									.equals("BLANK")) {
								// The BLANK entry tokenizes on single spaces; runs of spaces yield
								// no empty names.
								st = new StringTokenizer(firstRow, " ");
							} else if (this.delimiterCombo
									.getSelectedItem()
									.toString()
									.trim()
									.equals("TAB")) {
								// tabs are swapped for a placeholder character used as the token separator
								firstRow = firstRow.replace('\t',
										'\u2610');
								// Tabs are first replaced with the placeholder character, and the
								// row is then tokenized on that placeholder.
								st = new StringTokenizer(firstRow, String
										.valueOf('\u2610'));
							} else {
								// StringTokenizer treats each character of the delimiter text as a
								// separator and skips empty tokens. With "," the row "a,,b" gives
								// two names, a and b; a delimiter "ab" splits on either letter.
								st = new StringTokenizer(
										firstRow,
										this.delimiterCombo
                                                                                        .getSelectedItem()
                                                                                        .toString()
												.trim());
							}
							while (st.hasMoreTokens()) {
								colList.add(st.nextToken());
								icount += 1;
							}
						} else {
							// fixedwidth
							for (int col = 0; col < columnListExtTab
                                                                                                                                                .size(); col++) {
								// Begin positions are 1-based, and both ends are clamped to the
								// row length. Begin 5 with length 3 on "ID  AGE NAME" gives
								// substring(4, 7), which is "AGE"; a row shorter than the begin
								// position gives an empty name.
								String columnValue = "";
								column = (Column) columnListExtTab
										.get(col);
								// The last column takes the rest of the row, whatever its stored
								// length.
								if (col == columnListExtTab.size() - 1) {
                                                                        columnValue = firstRow
                                                                                .substring(
                                                                                Math.min(column.getBeginPosition() - 1, firstRow.length()),
                                                                                firstRow.length());
								} else {
                                                                        columnValue = firstRow
                                                                                .substring(
                                                                                Math.min(column.getBeginPosition() - 1, firstRow.length()),
                                                                                Math.min(column.getBeginPosition()
                                                                                - 1
                                                                                + column.getSASColumnLength(), firstRow.length()));
								}
								colList.add(columnValue.trim());
							}

						}

					} else {
						// if ColNamesInFirstRow property is false, then we
						// should create column names like "VAR1","VAR2"...
						for (int k = 0; k < columnListMetaDataPanel.size(); k++) {
							// One generated name per physical column, starting at VAR1.
							colList.add("VAR" + (k + 1));
						}
					}

					// Names are applied in order; columns beyond the names in colList keep their
					// names.
					int colsize = columnListMetaDataPanel.size();
					for (int kc = 0; kc < colsize && kc < colList.size(); kc++) {
						column = (Column) columnListMetaDataPanel.get(kc);
						column.setName(colList.get(kc).toString());
						column.setSASColumnName(colList.get(kc).toString());
					}
				}

			}
		} catch (MdException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects to the file's application server, reads the chooser's file through
	 * WAExternalFilePanel, and keeps its first row on success. Returns that panel's read result,
	 * or false when no server context is known.
	 */
	public boolean readFile() {
                boolean serverStatus = false;

		try {

                        // The first deployed component of the owning file is taken as the server
                        // context. With an empty list, a context kept from an earlier call is
                        // reused.
                        if (((ExternalTable) this.m_metadata).getOwningFile()
					.getDeployedComponents().size() != 0) {
                                servercontext = (ServerContext) ((ExternalTable)
                                this.m_metadata).getOwningFile()
                                                                              .getDeployedComponents().get(0);
			}
                        if (this.servercontext == null) {
                                return false;
                        }
                        this.appServer = new AppServer(this.servercontext.getFQID());
                int status = this.appServer.getStatus();
                // Only status 0 leads to makeConnection. For any other status, workspace keeps
                // what it held before, which is null on the first call.
                if (status == 0) {
                        this.workspace = this.appServer.makeConnection();
                        serverStatus = true;
                }

		} catch (MdException e) {

			e.printStackTrace();
		}

		// The file is read even if no connection was made, using the chooser's trimmed path rather
		// than the stored file name.
		WAExternalFilePanel panel = new WAExternalFilePanel(this.pnlRemotefile
                .getPath().trim(),
				this.workspace);

                boolean update = panel.readFile(true);
                if (update == true) {
			this.firstRow = panel.getfirstRow();
                }

                // The server is terminated on every path that created it, whether or not the read
                // succeeded.
                if (this.appServer != null) {
        		this.appServer.termAppServer();
                }
                return update;
	}
}
