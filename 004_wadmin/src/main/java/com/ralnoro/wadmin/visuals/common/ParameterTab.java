/*
 * Edits a step's parameters as a two-column table of name and value rows held by the inner
 * ParametersModel. moveDataToView copies the step's map into the rows; the Add and Remove buttons
 * and cell edits change the rows and mark the tab changed; validateData checks the names;
 * moveDataToStore builds a map from the rows and gives it to the step only when it differs from
 * the step's current map.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.JOptionPane;

/**
 * The Parameters tab of a step: named values the step's code can use as macro variables
 * (<code>&amp;name</code>); the step's code sets each one before it runs.
 */
public class ParameterTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(ParameterTab.class);

    private final ITransform m_transform;
    private final ParametersModel m_mdlParameters = new ParametersModel();
    private final JTable m_tblParameters = new JTable(m_mdlParameters);
    private final JButton m_btnAdd = new JButton(bundle.getString("ParameterTab.Add.txt"));
    private final JButton m_btnRemove = new JButton(bundle.getString("ParameterTab.Remove.txt"));

    /**
     * @param transform the step
     */
    public ParameterTab(ITransform transform) {
        super(new BorderLayout(0, 5));
        m_transform = transform;
        setName(bundle.getString("ParameterTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("parameters_tab");

        m_btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new row is named PARAM plus the new row count, e.g. with two rows it is
                // PARAM3, and its value is empty.
                m_mdlParameters.addRow();
                setDataChanged(true);
            }
        });
        m_btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] aRows = m_tblParameters.getSelectedRows();
                // A cell still being edited is committed first, so its text reaches the model
                // through setValueAt before rows are removed.
                if (m_tblParameters.isEditing())
                    m_tblParameters.getCellEditor().stopCellEditing();
                // Rows go from last to first so that each removal leaves the indices still to be
                // removed unchanged; e.g. with rows 1 and 3 selected, row 3 goes before row 1,
                // whereas removing row 1 first would move the old row 3 to index 2.
                for (int i = aRows.length - 1; i >= 0; i--)
                    m_mdlParameters.removeRow(aRows[i]);
                // The tab stays marked changed if it already was; removing nothing leaves the flag
                // as it is.
                setDataChanged(aRows.length > 0 || hasDataChanged());
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttons.add(m_btnAdd);
        buttons.add(m_btnRemove);
        add(new JScrollPane(m_tblParameters), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public void moveDataToView() {
        m_mdlParameters.setParameters(m_transform.getParameters());
    }

    /** Parameter names must be given, unique and usable as macro variable names. */
    public boolean validateData() {
        // Committing a pending edit makes the check see the text just typed.
        if (m_tblParameters.isEditing())
            m_tblParameters.getCellEditor().stopCellEditing();
        Set setNames = new HashSet();
        for (int i = 0; i < m_mdlParameters.getRowCount(); i++) {
            String sName = m_mdlParameters.getName(i);
            // The trimmed name must start with a letter or underscore and have at most 32 letters,
            // digits and underscores in all; e.g. "_x9" passes, while "1ABC" and an empty name
            // fail.
            if (!sName.matches("[A-Za-z_][A-Za-z0-9_]{0,31}")) {
                MessageUtil.displayMessage(bundle.formatString("ParameterTab.InvalidName.fmt", sName), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Names are compared upper-cased, so "Param1" after "PARAM1" is rejected; the first
            // bad row shows one message and stops the check.
            if (!setNames.add(sName.toUpperCase())) {
                MessageUtil.displayMessage(bundle.formatString("ParameterTab.DuplicateName.fmt", sName), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public void moveDataToStore() {
        Map mapParameters = m_mdlParameters.getParameters();
        if (!mapParameters.equals(m_transform.getParameters()))
            m_transform.setParameters(mapParameters);
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_btnAdd.setEnabled(bEditable);
        m_btnRemove.setEnabled(bEditable);
        m_tblParameters.setEnabled(bEditable);
    }

    /** The rows of name and value. */
    private class ParametersModel extends AbstractTableModel {
        /**
         * Each row is a two-element String array, name then value, in the order the step's map
         * gave them.
         */
        private final List m_lRows = new ArrayList();

        void setParameters(Map mapParameters) {
            m_lRows.clear();
            if (mapParameters != null)
                for (Iterator it = mapParameters.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Keys are shown through String.valueOf and null values as empty text.
                    m_lRows.add(new String[] {String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue())});
                }
            fireTableDataChanged();
        }

        Map getParameters() {
            Map mapParameters = new LinkedHashMap();
            for (int i = 0; i < m_lRows.size(); i++)
                mapParameters.put(getName(i), ((String[]) m_lRows.get(i))[1]);
            return mapParameters;
        }

        String getName(int iRow) {
            // Names are trimmed here, so validation and the stored map see them without
            // surrounding spaces; values stay as typed.
            return ((String[]) m_lRows.get(iRow))[0].trim();
        }

        void addRow() {
            m_lRows.add(new String[] {"PARAM" + (m_lRows.size() + 1), ""});
            fireTableRowsInserted(m_lRows.size() - 1, m_lRows.size() - 1);
        }

        void removeRow(int iRow) {
            m_lRows.remove(iRow);
            fireTableRowsDeleted(iRow, iRow);
        }

        public int getRowCount() {
            return m_lRows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int iColumn) {
            return bundle.getString(iColumn == 0 ? "ParameterTab.Column.Name.txt" : "ParameterTab.Column.Value.txt");
        }

        public boolean isCellEditable(int iRow, int iColumn) {
            // Every cell is editable exactly when the tab is.
            return isEditable();
        }

        public Object getValueAt(int iRow, int iColumn) {
            return ((String[]) m_lRows.get(iRow))[iColumn];
        }

        /**
         * A null value is kept as empty text, and any committed edit marks the tab changed, even
         * one that leaves the text the same.
         */
        public void setValueAt(Object value, int iRow, int iColumn) {
            ((String[]) m_lRows.get(iRow))[iColumn] = (value == null) ? "" : value.toString();
            fireTableCellUpdated(iRow, iColumn);
            setDataChanged(true);
        }
    }
}
