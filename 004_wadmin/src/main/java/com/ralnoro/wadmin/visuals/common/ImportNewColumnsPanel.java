package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;

/**
 * Gives an external table new columns in one of two ways: the user types the column names (one a
 * line; they rename the table's columns in order and add columns for the rest), or copies the
 * columns of a table of the repository.
 */
public class ImportNewColumnsPanel extends WAPanel {

    private static final WAdminResource bundle = WAdminResource.getBundle(ImportNewColumnsPanel.class);

    private final IExternalTable m_table;
    private MdObjectStore m_store;
    private final JRadioButton m_rbNames = new JRadioButton(bundle.getString("ImportNewColumnsPanel.Names.txt"), true);
    private final JRadioButton m_rbTable = new JRadioButton(bundle.getString("ImportNewColumnsPanel.Table.txt"));
    private final WATextArea m_txtNames = new WATextArea(10, 30);
    private final ObjectsSelectorPanel m_pnlTables =
        new ObjectsSelectorPanel("Table", bundle.getString("ImportNewColumnsPanel.Table.Description.txt"));
    private List m_lNames;
    private List m_lColumns;

    /**
     * @param table the external table that gets the columns
     */
    public ImportNewColumnsPanel(IExternalTable table) {
        super(new BorderLayout(0, 5));
        m_table = table;
        ButtonGroup group = new ButtonGroup();
        group.add(m_rbNames);
        group.add(m_rbTable);
        JPanel choices = new JPanel(new GridLayout(2, 1));
        choices.add(m_rbNames);
        choices.add(m_rbTable);
        final CardLayout cards = new CardLayout();
        final JPanel pages = new JPanel(cards);
        pages.add(new JScrollPane(m_txtNames), "names");
        pages.add(m_pnlTables, "table");
        ActionListener switcher = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cards.show(pages, m_rbNames.isSelected() ? "names" : "table");
            }
        };
        m_rbNames.addActionListener(switcher);
        m_rbTable.addActionListener(switcher);
        add(choices, BorderLayout.NORTH);
        add(pages, BorderLayout.CENTER);
    }

    /** @param store the store the copied columns are read into */
    public void setObjectStore(MdObjectStore store) {
        m_store = store;
    }

    /** Shows the names of the table's columns, one a line. */
    public void moveDataToView() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_table.getColumns().length; i++)
            sb.append(m_table.getColumns()[i].getName()).append('\n');
        m_txtNames.setText(sb.toString());
    }

    /** Reads the typed names, or the columns of the chosen table. */
    public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, RemoteException {
        m_lNames = null;
        m_lColumns = null;
        if (m_rbNames.isSelected()) {
            m_lNames = new ArrayList();
            String[] aLines = m_txtNames.getText().split("\n");
            for (int i = 0; i < aLines.length; i++)
                if (aLines[i].trim().length() > 0)
                    m_lNames.add(aLines[i].trim());
        } else {
            SimpleObject[] aChosen = m_pnlTables.getSelectedObjects();
            DataTable table = (DataTable) Workspace.getMdFactory().createComplexMetadataObject(
                m_store, aChosen[0].getName(), aChosen[0].getMetadataType(), aChosen[0].getID());
            m_lColumns = new ArrayList(table.getColumns());
        }
    }

    /** A table must be chosen to copy its columns. */
    public boolean validateData() {
        if (m_rbTable.isSelected() && m_pnlTables.getSelectedObjects().length == 0) {
            MessageUtil.displayMessage(bundle.getString("ImportNewColumnsPanel.NoTable.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** @return the typed names, or null when columns of a table were chosen */
    public List getNames() {
        return m_lNames;
    }

    /** @return the repository columns to copy, or null when names were typed */
    public List getColumns() {
        return m_lColumns;
    }

    /** @return true when {@link #getColumns()} holds columns of the repository */
    public boolean isColumnsExist() {
        return m_lColumns != null;
    }
}
