/*
 * Shows one row per column of the merge's first target table, with a combo-box cell for the source
 * column it is matched on. moveDataToView rebuilds the combo items, the label-to-column map and
 * the rows from the merge model. moveDataToStore turns each row's label back into a column through
 * that map and writes the matched pairs back to the merge. Row i always belongs to the target
 * column at index i of m_lTargetColumns, so moveDataToView must run before moveDataToStore.
 */
package com.ralnoro.wadmin.transforms.sql.merge.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.wadmin.transforms.sql.merge.SQLMergeTransformModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Match tab of the SQL Merge transform: for each column of the target, the source column its
 * rows are matched on (the ON condition "target column = source column"); blank for a column not
 * matched on.
 */
public class MatchTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MatchTab.class);

    private final SQLMergeTransformModel m_merge;
    private final DefaultTableModel m_mdlMatch = new DefaultTableModel(new Object[] {
        bundle.getString("MatchTab.TargetColumn.txt"), bundle.getString("MatchTab.SourceColumn.txt") }, 0)
    {
        public boolean isCellEditable(int iRow, int iColumn)
        {
            // Target names are fixed; only the source cell can be edited, and only while
            // m_bEditable holds.
            return iColumn == 1 && m_bEditable;
        }
    };
    private final JTable m_tblMatch = new JTable(m_mdlMatch);
    private final JComboBox m_cbxSource = new JComboBox();
    /**
     * Kept in row order so moveDataToStore can pair each row index with its target column.
     */
    private List m_lTargetColumns = new ArrayList();
    /** label shown -> source column */
    private Map m_mapSources = new LinkedHashMap();

    public MatchTab(SQLMergeTransformModel merge)
    {
        super(new BorderLayout(0, 5));
        m_merge = merge;
        setName(bundle.getString("MatchTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("sql_merge_match_tab");
        add(new JLabel(bundle.getString("MatchTab.Header.txt")), BorderLayout.NORTH);
        add(new JScrollPane(m_tblMatch), BorderLayout.CENTER);
        m_tblMatch.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(m_cbxSource));
        m_mdlMatch.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // Every cell change, including one from setRowCount or addRow, reaches
                // onChildDataChanged.
                onChildDataChanged();
            }
        });
    }

    /**
     * A column ID of table ORDERS gives "ORDERS.ID"; a column without a table gives just "ID".
     */
    private static String label(IColumn column)
    {
        ITable table = column.getTable();
        return (table == null ? "" : table.getName() + ".") + column.getName();
    }

    /** Lists the target's columns with the source column each is matched on. */
    public void moveDataToView()
    {
        // Switched off while the rows are refilled, and restored in finally even if reading the
        // model throws.
        setListeningForChanges(false);
        try
        {
            m_mapSources = new LinkedHashMap();
            m_cbxSource.removeAllItems();
            // The blank first item lets a row be unmatched; it has no entry in m_mapSources, so it
            // is read back as null.
            m_cbxSource.addItem("");
            ITable[] aSources = m_merge.getSourceTables();
            for (int s = 0; s < aSources.length; s++)
            {
                IColumn[] aColumns = aSources[s].getColumns();
                for (int i = 0; i < aColumns.length; i++)
                {
                    m_mapSources.put(label(aColumns[i]), aColumns[i]);
                    m_cbxSource.addItem(label(aColumns[i]));
                }
            }
            ITable[] aTargets = m_merge.getTargetTables();
            // Only the first target table's columns get rows; with no target the table is left
            // empty.
            m_lTargetColumns = aTargets.length == 0 ? new ArrayList() : new ArrayList(Arrays.asList(aTargets[0].getColumns()));
            m_mdlMatch.setRowCount(0);
            for (int i = 0; i < m_lTargetColumns.size(); i++)
            {
                IColumn target = (IColumn)m_lTargetColumns.get(i);
                IColumn source = m_merge.getMatchedSourceColumn(target);
                m_mdlMatch.addRow(new Object[] { target.getName(), source == null ? "" : label(source) });
            }
        }
        finally
        {
            setListeningForChanges(true);
        }
    }

    /** Matches on the pairs chosen, when they differ from the merge's. */
    public void moveDataToStore()
    {
        // Commits an open combo edit so its value is in the model before the rows are read.
        if (m_tblMatch.isEditing())
            m_tblMatch.getCellEditor().stopCellEditing();
        List lTargets = new ArrayList();
        List lSources = new ArrayList();
        boolean bChanged = false;
        for (int i = 0; i < m_lTargetColumns.size(); i++)
        {
            IColumn target = (IColumn)m_lTargetColumns.get(i);
            Object value = m_mdlMatch.getValueAt(i, 1);
            // A null, blank or unknown label gives a null source, meaning the column is not
            // matched on.
            IColumn source = value == null ? null : (IColumn)m_mapSources.get(value.toString());
            // Compared by identity with the merge's current match, so any added, removed or
            // changed pair marks a change.
            if (source != m_merge.getMatchedSourceColumn(target))
                bChanged = true;
            if (source != null)
            {
                lTargets.add(target);
                lSources.add(source);
            }
        }
        // Only rows with a source are passed, in target order; three rows matched on rows 1 and 3
        // give two-element arrays.
        if (bChanged)
            m_merge.setMatchColumns((IColumn[])lTargets.toArray(new IColumn[lTargets.size()]),
                (IColumn[])lSources.toArray(new IColumn[lSources.size()]));
    }
}
