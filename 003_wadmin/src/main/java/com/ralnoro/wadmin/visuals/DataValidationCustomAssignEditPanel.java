/*
 * Swing editor for one custom-assign data-validation row, in which the user picks a target column
 * and assigns it either an expression or a translation (a from/to column pair), plus an optional
 * fallback value and an exception flag. The row is a positional list whose slot numbers all come
 * from the handler. moveDataToView copies that list into the widgets, validateData checks the
 * widgets, and getRow builds a new list from them. typeChange and setValueToChange keep widget
 * editability in line with the radio buttons and checkbox, and the inner listener classes call
 * them on each click. saveSettingsAndCleanUp detaches those listeners before the superclass
 * cleanup.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class DataValidationCustomAssignEditPanel extends DataValidationEditPanel {
    /**
     * Shared by all instances and assigned in the static block at the end of the class; class
     * initialization runs before any constructor, so initialize can read it.
     */
    private static WAdminResource bundle;

    protected JLabel m_lblColumn;
    protected WAComboBox m_cmbColumn;
    protected JPanel m_pnlAssignTo;
    /**
     * Index 0 is the expression choice and index 1 the translation choice. Callers test only index
     * 0, so any state where it is not selected is treated as translation.
     */
    protected JRadioButton m_rdoType[];
    protected ButtonGroup m_bgpType;
    protected WsExpressionTextField m_expExpression;
    protected SelectedColumnPanel m_selTranslation;
    protected JPanel m_pnlNoValue;
    protected JCheckBox m_chkSetValueTo;
    protected WATextField m_txtSetValueTo;
    protected JCheckBox m_chkException;

    /**
     * Kept in fields so that saveSettingsAndCleanUp can remove the same listener instances that
     * initialize registered; each radio button gets its own type listener.
     */
    protected cSetValueToListener m_setValueToListener = new cSetValueToListener();
    protected cTypeListener m_typeListener0 = new cTypeListener();
    protected cTypeListener m_typeListener1 = new cTypeListener(); 

    protected List m_tableList;
    protected List m_columnList;
    /**
     * Positional row being edited, read through handler indices by moveDataToView; getRow builds a
     * fresh list instead of writing into this one.
     */
    protected List m_rowValues;
    protected DataValidationMetadataHandler m_handler;

    static final String HELP_ID = "custom_assign_win";

    /**
     * Handler and row are stored before initialize because initialize already needs
     * m_handler.getTargetTable() to build the expression field.
     */
    public DataValidationCustomAssignEditPanel(DataValidationMetadataHandler p_handler, List p_rowValues) {
        super();
        m_handler = p_handler;
        m_rowValues = p_rowValues;
        initialize();
        setHelpTopic(HELP_ID);
    }

    protected void initialize() {
        super.initialize();

        // Assign
        m_cmbColumn = new WAComboBox();
        m_lblColumn = new JLabel(bundle.getString("DataValidationEditPanel.CustomAssign.Column.label.txt"));
        m_lblColumn.setLabelFor(m_cmbColumn);
        m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.CustomAssign.Column.mnem").charAt(0));
        m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.CustomAssign.Column.tooltip.txt"));

        // To panel
        m_pnlAssignTo = new JPanel();
        TitledBorder assignToBorder = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.To.label.txt"));
        m_pnlAssignTo.setBorder(assignToBorder);

        // Expression/Translation
        m_rdoType = new JRadioButton[2];
        m_bgpType = new ButtonGroup();

        // Expression
        m_rdoType[0] = new JRadioButton(bundle.getString("DataValidationEditPanel.ExpressionRadio.label.txt"));
        m_rdoType[0].setToolTipText(bundle.getString("DataValidationEditPanel.ExpressionRadio.tooltip.txt"));
        m_rdoType[0].setMnemonic(bundle.getString("DataValidationEditPanel.ExpressionRadio.mnem").charAt(0));
        m_rdoType[0].addActionListener(m_typeListener0);
        m_bgpType.add(m_rdoType[0]);

        // Translation
        m_rdoType[1] = new JRadioButton(bundle.getString("DataValidationEditPanel.TranslationRadio.label.txt"));
        m_rdoType[1].setToolTipText(bundle.getString("DataValidationEditPanel.TranslationRadio.tooltip.txt"));
        m_rdoType[1].setMnemonic(bundle.getString("DataValidationEditPanel.TranslationRadio.mnem").charAt(0));
        m_rdoType[1].addActionListener(m_typeListener1);
        m_bgpType.add(m_rdoType[1]);

        // The expression field is bound to the handler's target table and starts empty;
        // moveDataToView supplies the stored text.
        m_expExpression = new WsExpressionTextField(m_handler.getTargetTable(), "");
        m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.CustomAssign.Expression.tooltip.txt"));  

        m_selTranslation = new SelectedColumnPanel();
        // Column field 0 is the translate-from column and field 1 the translate-to column;
        // moveDataToView, validateData and getRow all use these two indices.
        m_selTranslation.setNumberOfColumnFields(2);
        m_selTranslation.setTableLabel(
            bundle.getString("DataValidationEditPanel.TransTable.label.txt"),
            bundle.getString("DataValidationEditPanel.TransTable.mnem").charAt(0));
        m_selTranslation.setColumnLabel(
            0,
            bundle.getString("DataValidationEditPanel.TransFrom.label.txt"),
            bundle.getString("DataValidationEditPanel.TransFrom.mnem").charAt(0));
        m_selTranslation.setColumnLabel(
            1,
            bundle.getString("DataValidationEditPanel.TransTo.label.txt"),
            bundle.getString("DataValidationEditPanel.TransTo.mnem").charAt(0));
        m_selTranslation.setColumnSelectorDialogDescription(bundle.getString("DataValidationEditPanel.TransDescription.txt"));
        
        m_pnlNoValue = new JPanel();
        TitledBorder noValueBorder = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.NoValuePanel.label.txt"));
        m_pnlNoValue.setBorder(noValueBorder);

        m_chkSetValueTo = new JCheckBox(bundle.getString("DataValidationEditPanel.SetValueTo.label.txt"));
        m_chkSetValueTo.setToolTipText(bundle.getString("DataValidationEditPanel.SetValueTo.tooltip.txt"));
        m_chkSetValueTo.setMnemonic(bundle.getString("DataValidationEditPanel.SetValueTo.mnem").charAt(0));
        m_chkSetValueTo.addActionListener(m_setValueToListener);

        m_txtSetValueTo = new WATextField();

        m_chkException = new JCheckBox(bundle.getString("DataValidationEditPanel.TransException.label.txt"));
        m_chkException.setToolTipText(bundle.getString("DataValidationEditPanel.TransException.tooltip.txt"));
        m_chkException.setMnemonic(bundle.getString("DataValidationEditPanel.TransException.mnem").charAt(0));


        setLayout(new GridBagLayout());
        add(m_lblColumn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        add(m_cmbColumn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        m_pnlAssignTo.setLayout(new GridBagLayout());
        m_pnlAssignTo.add(m_rdoType[0], new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        m_pnlAssignTo.add(m_expExpression, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), 0, 0));
        m_pnlAssignTo.add(m_rdoType[1], new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        m_pnlAssignTo.add(m_selTranslation, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), 0, 0));

        m_pnlNoValue.setLayout(new GridBagLayout());
        m_pnlNoValue.add(m_chkSetValueTo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlNoValue.add(m_txtSetValueTo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlNoValue.add(m_chkException, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Grid row 6 leaves rows 4 and 5 with no components, and GridBagLayout gives empty rows no
        // height, so only the insets separate this panel from the translation fields.
        m_pnlAssignTo.add(m_pnlNoValue, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 25, 0, 5), 0, 0));

        // A weighty of 1.0 here and 0.0 on the column row gives the To panel all extra vertical
        // space.
        add(m_pnlAssignTo, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    }


    /**
     * Place the data in the metadata object into the editing panel so the user can change the data.
     */
    public void moveDataToView() throws MdException {
        // Listening is turned off so that the programmatic setters below are not taken as user
        // edits; it is turned back on only as the last step, so an MdException from makeColumnList
        // leaves it off.
        setListeningForChanges(false);

        m_columnList = m_handler.makeColumnList(m_handler.getTargetTable());
        m_cmbColumn.addItems(m_columnList);

        // A null stored column selects the first entry when there is one; with an empty column
        // list nothing is selected, and validateData then rejects the row because the selected
        // index is -1.
        Column column = (Column)m_rowValues.get(m_handler.getColumnIndex());
        if (column == null && m_columnList.size() > 0)
            m_cmbColumn.setSelectedIndex(0);
        else if (column != null)
            m_cmbColumn.setSelectedItem(column);

        // Null or "Expression" selects the expression radio, and any other value, such as the
        // "Translation" that getRow writes, selects translation.
        String metaType = (String)m_rowValues.get(m_handler.getMetaTypeIndex());
        if (metaType == null || metaType.equals("Expression"))
            m_rdoType[0].setSelected(true);
        else
            m_rdoType[1].setSelected(true);  

        String expression = (String)m_rowValues.get(m_handler.getExpressionIndex());
        m_expExpression.setText(expression);

        MdObjectStore store = m_handler.getStore();
        m_selTranslation.setStore(store);

        Column transFrom = (Column)m_rowValues.get(m_handler.getTransFromIndex());
        Column transTo = (Column)m_rowValues.get(m_handler.getTransToIndex());
        m_selTranslation.setColumn(0, transFrom);
        m_selTranslation.setColumn(1, transTo);

        // The flag is checked for null before it is unboxed; when it is null or false, the
        // checkbox keeps its default and the stored set-value-to text is not loaded.
        if (m_rowValues.get(m_handler.getTransSetValueToFlagIndex()) != null
            && (Boolean)m_rowValues.get(m_handler.getTransSetValueToFlagIndex()))
        {
            m_chkSetValueTo.setSelected(true);
            String setValueTo = (String)m_rowValues.get(m_handler.getTransSetValueToIndex());
            m_txtSetValueTo.setText(setValueTo);
        }

        // A missing exception flag leaves the checkbox at its default state.
        if (m_rowValues.get(m_handler.getTransExceptionIndex()) != null) {
            Boolean exceptionFlag = (Boolean)m_rowValues.get(m_handler.getTransExceptionIndex());
            if (exceptionFlag == null)
                exceptionFlag = Boolean.FALSE;
            m_chkException.setSelected(exceptionFlag.booleanValue());
        }
  
        // Both refreshes run after every widget holds its loaded value. setValueToChange runs
        // second and sets the text field's editability from the checkbox alone, overriding what
        // typeChange set for it.
        typeChange();
        setValueToChange();
        setListeningForChanges(true);
    }

    /**
     * Check the data for any problems and display an error message.
     * @return True if data is valid (has no problems).
     */
    public boolean validateData() {
        // An index of -1 means nothing is selected, for example when the target table yielded no
        // columns.
        if (m_cmbColumn.getSelectedIndex() < 0) {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.CustomAssign.MissingColumn.Error.txt"),
                bundle.getString("DataValidationEditPanel.CustomAssign.MissingColumn.Title.txt"),
                JOptionPane.ERROR_MESSAGE);
            m_cmbColumn.requestFocus();
            return false;
        }
        // Checks stop at the first failure and move focus to the offending field. The set-value-to
        // text is checked only in translation mode, and only when its checkbox is on.
        if (m_rdoType[0].isSelected()) {
            // The expression is trimmed before its emptiness check, like the set-value-to text
            // below.
            if (m_expExpression.getText().trim().equals("")) {
                MessageUtil.displayMessage(
                    bundle.getString("DataValidationEditPanel.MissingExpression.Error.txt"),
                    bundle.getString("DataValidationEditPanel.MissingExpression.Title.txt"),
                    JOptionPane.ERROR_MESSAGE);
                m_expExpression.requestFocus();
                return false;
            }
        }
        else {
            // Both ends of the translation are required; a from column without a to column fails
            // just as an empty pair does.
            if (m_selTranslation.getColumn(0) == null || m_selTranslation.getColumn(1) == null) {
                MessageUtil.displayMessage(
                    bundle.getString("DataValidationEditPanel.CustomAssign.MissingTranslation.Error.txt"),
                    bundle.getString("DataValidationEditPanel.CustomAssign.MissingTranslation.Title.txt"),
                    JOptionPane.ERROR_MESSAGE);
                m_selTranslation.requestFocus();
                return false;
            }
            if (m_chkSetValueTo.isSelected() && m_txtSetValueTo.getText().trim().equals("")) {
                MessageUtil.displayMessage(
                    bundle.getString("DataValidationEditPanel.MissingSetValueTo.Error.txt"),
                    bundle.getString("DataValidationEditPanel.MissingSetValueTo.Title.txt"),
                    JOptionPane.ERROR_MESSAGE);
                m_txtSetValueTo.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Put the data from the editing panel into a Row that can be given to the table model.
     * @return null if the table of the translation column could not be read.
     */
    public List getRow() {
        // The list is filled with nulls up to getNumValues2 so that list.set works at any handler
        // index. Slots not written below stay null: the translation slots in expression mode, the
        // expression slot in translation mode, and the set-value text when its checkbox is off.
        List list = new ArrayList(m_handler.getNumValues2());
        for (int i = 0; i < m_handler.getNumValues2(); i++)
            list.add(null);

        Column column = (Column)m_cmbColumn.getSelectedItem();
        String columnName = "";
        // With no selection, the column slot holds null and the name slot holds an empty string,
        // not null.
        if (column != null)
            columnName = column.getSASColumnName();
        list.set(m_handler.getColumnIndex(), column);
        list.set(m_handler.getColumnNameIndex(), columnName);

        if (m_rdoType[0].isSelected()) {
            // The type slot receives localized display text, while the meta-type slot receives the
            // fixed key that moveDataToView compares against when the row is reopened.
            list.set(m_handler.getTypeIndex(), bundle.getString("DataValidationEditPanel.Expression.txt"));
            list.set(m_handler.getMetaTypeIndex(), "Expression");
            list.set(m_handler.getExpressionIndex(), m_expExpression.getText());
            // The raw expression also serves as the assign string, which the table model shows as
            // a visible column.
            list.set(m_handler.getAssignStringIndex(), m_expExpression.getText());
        }
        else {
            list.set(m_handler.getTypeIndex(), bundle.getString("DataValidationEditPanel.Translation.txt"));
            list.set(m_handler.getMetaTypeIndex(), "Translation");

            Column transFrom = m_selTranslation.getColumn(0);
            Column transTo = m_selTranslation.getColumn(1);
            PhysicalTable table = null;
            // When no from column is chosen, the table stays null and is still passed to
            // makeAssignString; getRow itself does not require the earlier validateData call.
            if (transFrom != null) {
                try {
                    table = (PhysicalTable)transFrom.getTable();
                } catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    // After the error message, null is returned instead of a partial row, so
                    // callers must handle a null result.
                    return null;
                }
            }
            list.set(m_handler.getTransTableIndex(), table);
            list.set(m_handler.getTransFromIndex(), transFrom);
            list.set(m_handler.getTransToIndex(), transTo);     

            String assignString = m_handler.makeAssignString(table, transFrom, transTo);
            list.set(m_handler.getAssignStringIndex(), assignString);

            boolean selected = m_chkSetValueTo.isSelected();
            // The boolean is autoboxed into the list, which matches the Boolean cast that
            // moveDataToView applies when the row is read back.
            list.set(m_handler.getTransSetValueToFlagIndex(), selected);
            if (selected) {
                String text = m_txtSetValueTo.getText();
                list.set(m_handler.getTransSetValueToIndex(), text);
            }

            boolean exception = m_chkException.isSelected();
            list.set(m_handler.getTransExceptionIndex(), exception);
        }
        return list;
    }

  /**
   * With the expression radio selected, only the expression field is editable and the translation
   * widgets are disabled. With translation selected, the set-value text is editable only while its
   * checkbox is checked; for example, translation plus an unchecked box leaves the text read-only.
   */
  public void typeChange() {
      boolean selected = m_rdoType[0].isSelected();
      m_selTranslation.setEditable(!selected);
      m_chkSetValueTo.setEnabled(!selected);
      m_txtSetValueTo.setEditable(!selected && m_chkSetValueTo.isSelected());
      m_chkException.setEnabled(!selected);
      m_expExpression.setEditable(selected);
  }

  /**
   * Looks only at the checkbox, not at the radio buttons; it is meant for clicks on the checkbox,
   * which can be enabled only in translation mode.
   */
  public void setValueToChange() {
      m_txtSetValueTo.setEditable(m_chkSetValueTo.isSelected());
  }

  /**
   * Removes exactly the three listeners added in initialize before delegating to the superclass
   * cleanup.
   */
  public void saveSettingsAndCleanUp() {
      m_chkSetValueTo.removeActionListener(m_setValueToListener);
      m_rdoType[0].removeActionListener(m_typeListener0);
      m_rdoType[1].removeActionListener(m_typeListener1);
      super.saveSettingsAndCleanUp();
  }

  static {
    bundle = new WAdminResource(DataValidationCustomAssignEditPanel.class);
  }

  /**
   * A non-static inner class, so that its handler can call setValueToChange on the enclosing
   * panel.
   */
  class cSetValueToListener implements ActionListener {
    public void actionPerformed(ActionEvent p_event) {
      setValueToChange();
    }
  }

  /**
   * Shared by both radio buttons through separate instances; each click recomputes all editability
   * from the current selection.
   */
  class cTypeListener implements ActionListener {
    public void actionPerformed(ActionEvent p_event) {
      typeChange();
    }
  }

}
