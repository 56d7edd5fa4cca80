package com.ralnoro.wadmin.transforms.sql.update.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLTextExpression;
import com.ralnoro.wadmin.transforms.sql.update.model.ISQLSetContainer;
import com.ralnoro.wadmin.transforms.sql.update.model.SQLUpdateWhere;
import com.ralnoro.wadmin.transforms.sql.update.model.SetStatement;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The tab where the user sets the columns of an SQL statement's target: one row a target column,
 * with the value (an SQL expression, e.g. <code>SRC.AMOUNT * 2</code>) it is set to; a column
 * left blank is not set. Below it, the WHERE clause: "all rows", or the condition the rows to
 * set must meet. The merge shows the tab twice (update and insert) without the WHERE part.
 */
public class SQLUpdateSetPropertyTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SQLUpdateSetPropertyTab.class);

    private final ISQLSetContainer m_transform;
    private final SetStatement m_set;
    private final IBooleanExpressionContainer m_where;

    private final JLabel m_lblSetHeader = new JLabel(bundle.getString("SQLUpdateSetPropertyTab.SetHeader.txt"));
    private final DefaultTableModel m_mdlSet = new DefaultTableModel(new Object[] {
        bundle.getString("SQLUpdateSetPropertyTab.Column.txt"), bundle.getString("SQLUpdateSetPropertyTab.Value.txt") }, 0)
    {
        public boolean isCellEditable(int iRow, int iColumn)
        {
            return iColumn == 1 && m_bEditable;
        }
    };
    private final JTable m_tblSet = new JTable(m_mdlSet);
    private final JPanel m_pnlWhere = new JPanel(new BorderLayout(0, 5));
    private final JCheckBox m_chkAllRows = new JCheckBox(bundle.getString("SQLUpdateSetPropertyTab.AllRows.txt"));
    private final WATextArea m_txtWhere = new WATextArea();
    private List m_lColumns = new ArrayList();

    /**
     * @param transform the step
     * @param set the statement whose columns the tab sets
     * @param where the step's WHERE clause, or null when the tab has none
     */
    public SQLUpdateSetPropertyTab(ISQLSetContainer transform, SetStatement set, IBooleanExpressionContainer where)
    {
        super(new GridLayout(where == null ? 1 : 2, 1, 0, 10));
        m_transform = transform;
        m_set = set;
        m_where = where;
        setName(bundle.getString("SQLUpdateSetPropertyTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("sql_update_set_tab");

        JPanel pnlSet = new JPanel(new BorderLayout(0, 5));
        pnlSet.add(m_lblSetHeader, BorderLayout.NORTH);
        pnlSet.add(new JScrollPane(m_tblSet), BorderLayout.CENTER);
        add(pnlSet);

        m_txtWhere.setLineWrap(true);
        m_txtWhere.setWrapStyleWord(true);
        m_pnlWhere.setBorder(BorderFactory.createTitledBorder(bundle.getString("SQLUpdateSetPropertyTab.Where.txt")));
        m_pnlWhere.add(m_chkAllRows, BorderLayout.NORTH);
        m_pnlWhere.add(new JScrollPane(m_txtWhere), BorderLayout.CENTER);
        if (where != null)
            add(m_pnlWhere);
        m_chkAllRows.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                m_txtWhere.setEnabled(m_bEditable && !m_chkAllRows.isSelected());
            }
        });

        m_mdlSet.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                onChildDataChanged();
            }
        });
        listenForDataChangesTo(m_chkAllRows);
        listenForDataChangesTo(m_txtWhere);
    }

    /** @param sText the line above the table of columns */
    public void setSetHeaderText(String sText)
    {
        m_lblSetHeader.setText(sText);
    }

    /** @param bVisible false to hide the WHERE part */
    public void setWhereVisible(boolean bVisible)
    {
        m_pnlWhere.setVisible(bVisible && m_where != null);
    }

    /** @return the statement the tab sets */
    protected SetStatement getSetStatement()
    {
        return m_set;
    }

    /** @return the target columns the tab lists, with the value text the user gave each */
    protected List getColumnValues()
    {
        if (m_tblSet.isEditing())
            m_tblSet.getCellEditor().stopCellEditing();
        List l = new ArrayList();
        for (int i = 0; i < m_lColumns.size(); i++)
        {
            Object value = m_mdlSet.getValueAt(i, 1);
            l.add(new Object[] { m_lColumns.get(i), value == null ? "" : value.toString().trim() });
        }
        return l;
    }

    /** Lists the target's columns (and any other column the statement sets) with their values. */
    public void moveDataToView()
    {
        setListeningForChanges(false);
        try
        {
            m_lColumns = new ArrayList();
            ITable[] aTargets = m_transform.getTargetTables();
            if (aTargets.length > 0)
                m_lColumns.addAll(Arrays.asList(aTargets[0].getColumns()));
            IColumn[] aSet = m_set.getColumns();
            for (int i = 0; i < aSet.length; i++)
                if (!m_lColumns.contains(aSet[i]))
                    m_lColumns.add(aSet[i]);
            m_mdlSet.setRowCount(0);
            for (int i = 0; i < m_lColumns.size(); i++)
            {
                IColumn column = (IColumn)m_lColumns.get(i);
                SQLTextExpression value = m_set.getValue(column);
                m_mdlSet.addRow(new Object[] { column.getName(), value == null ? "" : value.getExpressionText() });
            }
            if (m_where != null)
            {
                m_chkAllRows.setSelected(m_transform.isAllRows());
                m_txtWhere.setText(m_where instanceof SQLUpdateWhere ? ((SQLUpdateWhere)m_where).getConditionText() : "");
                m_txtWhere.setEnabled(m_bEditable && !m_transform.isAllRows());
            }
        }
        finally
        {
            setListeningForChanges(true);
        }
    }

    /** Sets the columns given a value, stops setting the blank ones, and keeps the WHERE clause. */
    public void moveDataToStore()
    {
        List l = getColumnValues();
        for (int i = 0; i < l.size(); i++)
        {
            Object[] a = (Object[])l.get(i);
            m_set.setValueText((IColumn)a[0], (String)a[1]);
        }
        if (m_where != null && m_pnlWhere.isVisible())
        {
            if (m_transform.isAllRows() != m_chkAllRows.isSelected())
            {
                m_transform.setIsAllRows(m_chkAllRows.isSelected());
                m_transform.setChanged(true);
            }
            if (m_where instanceof SQLUpdateWhere)
                ((SQLUpdateWhere)m_where).setConditionText(m_txtWhere.getText());
        }
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_chkAllRows.setEnabled(bEditable);
        m_txtWhere.setEnabled(bEditable && !m_chkAllRows.isSelected());
    }
}
