/*
 * Builds a match property tab: a list of input columns, a field type combo box, a fuzzy or exact
 * choice with a spin box for each, a match-all checkbox, apply and remove buttons, and an active
 * criteria table. The constructor first calls _initialize, which creates the controls and sets
 * their localized texts. It then calls _layoutWidgets, which places every control on one
 * GridBagLayout. The list fills column 0 on its own, and all other controls sit in columns 1 to 5.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASpinBox;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Match transform property tab.
 */
public class WADFMatchPropertyTab extends WAPropertyTab {

    /** Input columns. */
    protected Vector m_vecInputColumns = null;

    /** Field types to display. */
    protected Vector m_vecDisplayFieldTypes = null;

    /** Scroll pane for the input columns list box. */
    JScrollPane m_lboxScrollPane;
    
    /**
     * Wraps the active criteria table made in _initialize; it is placed at row 9 under its label.
     */
    JScrollPane m_tblScrollPane;
    
    /** List box for the input columns. */
    JList m_lboxCols = new JList();

    /** Label for the columns list */
    JLabel m_labelColumns = new JLabel();

    /** Label for the active criteria table */
    JLabel m_labelActCrit = new JLabel();

    /** Field type combo box. */
    JComboBox m_comboFieldType;

    /** Label for the field type combo box */
    JLabel m_labelFieldType = new JLabel();

    /** Label for the sensitivity */
    JLabel m_labelSensitivity = new JLabel();

    /** Label "use" */
    JLabel m_labelUse = new JLabel();

    /** Label "characters" */
    JLabel m_labelCharacters = new JLabel();

    /** Fuzzy match radio button. */
    JRadioButton m_rbFuzzy = new JRadioButton();

    /** Exact match radio button. */
    JRadioButton m_rbExact = new JRadioButton();

    /** Radio group for Fuzzy and Exact matches. */
    ButtonGroup m_radioGroup = new ButtonGroup();

    /** Match all checkbox. */
    JCheckBox m_cbMatchAll = new JCheckBox();

    /** Apply button */
    JButton m_btnApply = new JButton();

    /** Remove button */
    JButton m_btnRemove = new JButton();

    /** Exact match characters spin box. */
    WASpinBox m_sbExact = new WASpinBox(1, 255, 1, 1, 100);

    /** Sensitivity spin box. */
    WASpinBox m_sbSensitivity = new WASpinBox(50, 95, 85, 1, 100);
    
    /** GridBagLayout1 */
    GridBagLayout m_gridBagLayout1 = new GridBagLayout();

    /** Bundle used for NLS/I18N. */
    static WAdminResource bundle = new WAdminResource(
	WADFMatchPropertyTab.class );
   
    /** Constructor. */
    public WADFMatchPropertyTab(CMetadata ctrl) {
      
        // Must run before _layoutWidgets, because the combo box and both scroll panes stay null
        // until _initialize creates them, and adding a null component to a container throws.
        _initialize();
        _layoutWidgets();
    }

    /**
     * Create the controls and set their texts.
     */
    private void _initialize() {

        m_comboFieldType = new JComboBox();
        m_tblScrollPane = new JScrollPane(new JTable());
        // m_lboxCols is already set by its field initializer, which runs before the constructor
        // body, so the scroll pane wraps the real list.
        m_lboxScrollPane = new JScrollPane(m_lboxCols);

        // Each text is looked up by key in this class's resource bundle.
        m_labelColumns.setText(bundle
            .getString("WADFMatchPropertyTab.Label.Columns.txt"));
        m_labelActCrit.setText(bundle
            .getString("WADFMatchPropertyTab.Label.ActiveCriteria.txt"));
        m_labelFieldType.setText(bundle
            .getString("WADFMatchPropertyTab.Label.FieldType.txt"));
        m_labelSensitivity.setText(bundle
            .getString("WADFMatchPropertyTab.Label.Sensitivity.txt"));
        m_labelUse.setText(bundle
            .getString("WADFMatchPropertyTab.Label.Use.txt"));
        m_labelCharacters.setText(bundle
            .getString("WADFMatchPropertyTab.Label.Char.txt"));

        m_rbFuzzy.setText(bundle
            .getString("WADFMatchPropertyTab.RadioButton.Fuzzy.txt"));
        m_rbExact.setText(bundle
            .getString("WADFMatchPropertyTab.RadioButton.Exact.txt"));
        m_cbMatchAll.setText(bundle
            .getString("WADFMatchPropertyTab.CheckBox.MatchAll.txt"));
        m_btnApply.setText(bundle
            .getString("WADFMatchPropertyTab.Button.Apply.txt"));
        m_btnRemove.setText(bundle
            .getString("WADFMatchPropertyTab.Button.Remove.txt"));


        // match all is selected by default
        m_cbMatchAll.setSelected(true);
    }

private void _layoutWidgets() {
    setLayout(m_gridBagLayout1);
    // Constraint arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
    // fill, insets, ipadx, ipady; here the columns label is at column 0, row 0.
    add(m_labelColumns, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 28), 41, 6));
    // The list spans rows 1 to 9 (gridheight 9) with weights 1 and 1, so it grows in both
    // directions; the negative ipadx narrows its minimum width and ipady 273 makes it taller.
    add(m_lboxScrollPane, new GridBagConstraints(0, 1, 1, 9, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 7, 0), -137, 273));
    add(m_labelFieldType, new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 18, 4));
    // Spans columns 1 to 5 and is the only row 1 control with weightx 1, so it takes the extra
    // width, less a 189 right inset.
    add(m_comboFieldType, new GridBagConstraints(1, 1, 5, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 189), 36, 2));
    add(m_rbFuzzy, new GridBagConstraints(1, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 1, 12), 11, -4));
    // Row 2 holds the sensitivity label above the fuzzy button on row 3; grid positions come from
    // gridx and gridy, not from the order of the add calls.
    add(m_labelSensitivity, new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 13), 7, 4));
    // Column 3 on row 3 puts the sensitivity spin box just right of the fuzzy button, which spans
    // columns 1 and 2.
    add(m_sbSensitivity, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 17, -24));
    add(m_rbExact, new GridBagConstraints(1, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 11), 12, -4));
    add(m_cbMatchAll, new GridBagConstraints(1, 5, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 24, 0, 204), 12, -3));
    // Row 6 reads as one phrase: this label in column 1, the exact spin box in columns 2 and 3,
    // then the characters label in columns 4 and 5.
    add(m_labelUse, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 22, 0, 0), 8, 5));
    add(m_sbExact, new GridBagConstraints(2, 6, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 7, 0, 1), 29, -26));
    add(m_labelCharacters, new GridBagConstraints(4, 6, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 158), 6, 4));
    // Apply spans columns 1 to 4 and Remove takes column 5, so both buttons share row 7.
    add(m_btnApply, new GridBagConstraints(1, 7, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 9, 0, 17), 0, -1));
    add(m_btnRemove, new GridBagConstraints(5, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 0, 0, 92), 0, -1));
    add(m_labelActCrit, new GridBagConstraints(1, 8, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(18, 9, 0, 169), 114, 5));
    // Row 9 is also the last row of the list's span, so the bottom of the table lines up with the
    // bottom of the list; with weights 1 and 1 the two share the extra space.
    add(m_tblScrollPane, new GridBagConstraints(1, 9, 5, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 7, 7, 8), -100, -254));
    
    // Sets a fixed position and a 476 by 432 size; a parent's layout manager may change these
    // later.
    setBounds(200, 200, 476, 432);

    // radio buttons only work in a group
    m_radioGroup.add(m_rbFuzzy);
    // In one group, selecting either button deselects the other.
    m_radioGroup.add(m_rbExact);

}
    /**
     * Nothing is exchanged; always succeeds.
     */
    public boolean doDataExchange(boolean bValidSaveAndExit) {
        return true;
    }
}
