package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog in which the user picks the project repositories to clear. Each row offers one
 * project repository with a check box; {@link #getSelectedProjects()} returns the checked ones as
 * rows of (name, FQID, deleted flag), the form the clear-project operation reads.
 */
public class ClearProjectDialog extends WAStandardDialog {

    private static final WAdminResource bundle = new WAdminResource(ClearProjectDialog.class);

    private ProjectsTableModel m_mdlProjects;

    /** Create the dialog over the workspace, listing the workspace's project repository. */
    public ClearProjectDialog() {
        super(Workspace.getWorkspace(), bundle.getString("ClearProjectDialog.Title.txt"), true);
        m_mdlProjects = new ProjectsTableModel();
        CMetadata project = Workspace.getWorkspace().getProjectRepository();
        if (project != null)
            m_mdlProjects.addProject(project.getName(), project.getFQID(), false);

        WAPanel panel = new WAPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(bundle.getString("ClearProjectDialog.Label.txt")), BorderLayout.NORTH);
        JTable table = new JTable(m_mdlProjects);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(400, 150));
        panel.add(scroll, BorderLayout.CENTER);
        setMainPanel(panel);
        setHelpProduct("wdb");
        setHelpTopic("cm_clearproject_win");
        pack();
    }

    /** Nothing to exchange: the selection is read through {@link #getSelectedProjects()}. */
    public boolean doDataExchange(boolean bSaveOrRestore) {
        return true;
    }

    /** OK needs at least one checked project. */
    public boolean validateData() {
        if (!getSelectedProjects().isEmpty())
            return true;
        JOptionPane.showMessageDialog(this, bundle.getString("ClearProjectDialog.NoSelection.txt"),
            bundle.getString("ClearProjectDialog.Title.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * @return the checked projects, each a List of name (String), FQID (String) and whether the
     *         repository is deleted (Boolean)
     */
    public List getSelectedProjects() {
        return m_mdlProjects.getSelectedRows();
    }

    /** The check box, name and id of each project repository. */
    private static class ProjectsTableModel extends AbstractTableModel {
        private final List m_lRows = new ArrayList();
        private final List m_lChecked = new ArrayList();

        void addProject(String sName, String sID, boolean bDeleted) {
            List lRow = new ArrayList();
            lRow.add(sName);
            lRow.add(sID);
            lRow.add(Boolean.valueOf(bDeleted));
            m_lRows.add(lRow);
            m_lChecked.add(Boolean.TRUE);
            fireTableRowsInserted(m_lRows.size() - 1, m_lRows.size() - 1);
        }

        List getSelectedRows() {
            List lSelected = new ArrayList();
            for (int i = 0; i < m_lRows.size(); i++)
                if (((Boolean) m_lChecked.get(i)).booleanValue())
                    lSelected.add(m_lRows.get(i));
            return lSelected;
        }

        public int getRowCount() {
            return m_lRows.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int iColumn) {
            switch (iColumn) {
                case 0: return "";
                case 1: return bundle.getString("ClearProjectDialog.Column.Name.txt");
                default: return bundle.getString("ClearProjectDialog.Column.ID.txt");
            }
        }

        public Class getColumnClass(int iColumn) {
            return iColumn == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int iRow, int iColumn) {
            return iColumn == 0;
        }

        public Object getValueAt(int iRow, int iColumn) {
            if (iColumn == 0)
                return m_lChecked.get(iRow);
            return ((List) m_lRows.get(iRow)).get(iColumn - 1);
        }

        public void setValueAt(Object value, int iRow, int iColumn) {
            if (iColumn == 0) {
                m_lChecked.set(iRow, value);
                fireTableCellUpdated(iRow, iColumn);
            }
        }
    }
}
