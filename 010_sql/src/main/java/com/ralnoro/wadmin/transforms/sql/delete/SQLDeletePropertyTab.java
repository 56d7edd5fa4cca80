/*
 * Swing tab that shows and edits an SQLDeleteTransformModel's delete type, truncate option and
 * WHERE text. Three grouped radio buttons choose the type; moveDataToView fills the controls from
 * the model with change listening paused, and moveDataToStore writes them back. updateEnabled
 * keeps the truncate option and WHERE area usable only while their own type is selected and the
 * tab is editable.
 */
package com.ralnoro.wadmin.transforms.sql.delete;

import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The Delete tab of the SQL Delete transform: what it deletes from its target (all rows, the
 * whole table by TRUNCATE with its options, or the rows that meet a condition) and the condition.
 */
public class SQLDeletePropertyTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SQLDeletePropertyTab.class);

    private final SQLDeleteTransformModel m_transform;
    private final JRadioButton m_rbAllRows = new JRadioButton(bundle.getString("SQLDeletePropertyTab.AllRows.txt"));
    private final JRadioButton m_rbTruncate = new JRadioButton(bundle.getString("SQLDeletePropertyTab.Truncate.txt"));
    private final JRadioButton m_rbCondition = new JRadioButton(bundle.getString("SQLDeletePropertyTab.Condition.txt"));
    private final WATextField m_txtTruncateOption = new WATextField();
    private final WATextArea m_txtWhere = new WATextArea();

    public SQLDeletePropertyTab(SQLDeleteTransformModel transform)
    {
        super(new BorderLayout(0, 10));
        m_transform = transform;
        setName(bundle.getString("SQLDeletePropertyTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("sql_delete_tab");

        ButtonGroup group = new ButtonGroup();
        group.add(m_rbAllRows);
        group.add(m_rbTruncate);
        group.add(m_rbCondition);
        JPanel pnlType = new JPanel(new GridBagLayout());
        // Column 0, next free row, spanning both columns; the same constraints are reused for the
        // radio buttons.
        GridBagConstraints c = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0);
        pnlType.add(m_rbAllRows, c);
        // Truncate takes one column so its option label and field can sit on row 2 below it, the
        // label indented 20 pixels; Condition spans both columns again.
        c.gridwidth = 1;
        c.weightx = 0;
        pnlType.add(m_rbTruncate, c);
        JLabel lblOption = new JLabel(bundle.getString("SQLDeletePropertyTab.TruncateOption.txt"));
        lblOption.setLabelFor(m_txtTruncateOption);
        pnlType.add(lblOption, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 20, 2, 5), 0, 0));
        pnlType.add(m_txtTruncateOption, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        c.gridwidth = 2;
        pnlType.add(m_rbCondition, c);
        add(pnlType, BorderLayout.NORTH);

        m_txtWhere.setLineWrap(true);
        m_txtWhere.setWrapStyleWord(true);
        JPanel pnlWhere = new JPanel(new BorderLayout(0, 5));
        JLabel lblWhere = new JLabel(bundle.getString("SQLDeletePropertyTab.Where.txt"));
        lblWhere.setLabelFor(m_txtWhere);
        pnlWhere.add(lblWhere, BorderLayout.NORTH);
        pnlWhere.add(new JScrollPane(m_txtWhere), BorderLayout.CENTER);
        add(pnlWhere, BorderLayout.CENTER);

        // Any radio change recomputes enabled states; a switch within the group fires for both the
        // deselected and the selected button, which is harmless here.
        ItemListener enabler = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                updateEnabled();
            }
        };
        m_rbAllRows.addItemListener(enabler);
        m_rbTruncate.addItemListener(enabler);
        m_rbCondition.addItemListener(enabler);
        listenForDataChangesTo(m_rbAllRows);
        listenForDataChangesTo(m_rbTruncate);
        listenForDataChangesTo(m_rbCondition);
        listenForDataChangesTo(m_txtTruncateOption);
        listenForDataChangesTo(m_txtWhere);
    }

    private void updateEnabled()
    {
        // Truncate is enabled only when editable and either supported by the model or already
        // selected, so a saved truncate choice on an unsupported target still shows as enabled.
        m_rbTruncate.setEnabled(m_bEditable && (m_transform.isTruncateSupported() || m_rbTruncate.isSelected()));
        m_txtTruncateOption.setEnabled(m_bEditable && m_rbTruncate.isSelected());
        m_txtWhere.setEnabled(m_bEditable && m_rbCondition.isSelected());
    }

    public void moveDataToView()
    {
        // Listening is paused so the control changes made here do not trigger the change
        // listeners; finally turns it back on even if a read fails.
        setListeningForChanges(false);
        try
        {
            String sType = m_transform.deleteType();
            // Any type other than truncate or condition, including null, shows as All rows.
            m_rbTruncate.setSelected(SQLDeleteTransformModel.DELETE_TYPE_TRUNCATE.equals(sType));
            m_rbCondition.setSelected(SQLDeleteTransformModel.DELETE_TYPE_CONDITION.equals(sType));
            m_rbAllRows.setSelected(!SQLDeleteTransformModel.DELETE_TYPE_TRUNCATE.equals(sType)
                && !SQLDeleteTransformModel.DELETE_TYPE_CONDITION.equals(sType));
            m_txtTruncateOption.setText(m_transform.truncateOption());
            IBooleanExpressionContainer where = m_transform.getWhereObject();
            // The WHERE text is shown only when the model's WHERE object is an SQLUpdateWhere;
            // otherwise the area is blank.
            m_txtWhere.setText(where instanceof SQLUpdateWhere ? ((SQLUpdateWhere)where).getConditionText() : "");
            updateEnabled();
        }
        finally
        {
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore()
    {
        // With neither Truncate nor Condition selected, the type stored is DELETE_TYPE_ALLROW.
        String sType = m_rbTruncate.isSelected() ? SQLDeleteTransformModel.DELETE_TYPE_TRUNCATE
            : m_rbCondition.isSelected() ? SQLDeleteTransformModel.DELETE_TYPE_CONDITION
            : SQLDeleteTransformModel.DELETE_TYPE_ALLROW;
        m_transform.setDeleteType(sType);
        // The truncate option is trimmed; the WHERE text is stored as typed, and only when the
        // WHERE object is an SQLUpdateWhere.
        m_transform.setTruncateOption(m_txtTruncateOption.getText().trim());
        IBooleanExpressionContainer where = m_transform.getWhereObject();
        if (where instanceof SQLUpdateWhere)
            ((SQLUpdateWhere)where).setConditionText(m_txtWhere.getText());
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // All rows and Condition follow editability directly; Truncate and the two text fields
        // also depend on the selection, so updateEnabled decides them.
        m_rbAllRows.setEnabled(bEditable);
        m_rbCondition.setEnabled(bEditable);
        updateEnabled();
    }
}
