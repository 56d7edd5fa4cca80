/*
 * Lets the user choose the sort columns of a sort step and the order of each, editing the ORDER BY
 * clause of the step's select. populateStore must run first, because it finds the select that
 * every later step reads. moveDataToView then fills two parallel lists, m_sortColumns and
 * m_descending, from the clause, and lists in m_available the remaining columns of the first
 * source table. The buttons and the order cells change those lists through changed().
 * moveDataToStore rewrites the clause's columns and its SortOrders text from them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.OrderByClause;
import com.ralnoro.metadata.Select;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The Sort By tab of a sort step: the columns of the step's source on the left, the sort columns
 * with their order (ascending or descending) on the right. The sort columns are the columns of
 * the ORDER BY clause of the step's select; their orders are kept, in the same sequence, in the
 * clause's {@link #SORT_ORDERS} attribute ("A" or "D" each), which the code generator reads.
 */
public class SASSortByPropertyTab extends WAPropertyTab {

    /** Attribute of the ORDER BY clause: the sort order of each of its columns, blank separated. */
    public static final String SORT_ORDERS = "SortOrders";

    private static WAdminResource bundle = new WAdminResource(SASSortByPropertyTab.class);

    /**
     * The object given to the constructor; m_select is found from it by populateStore and stays
     * null when it is neither a Select nor a step with one, which the view, store and button
     * methods all check.
     */
    protected CMetadata m_metadata;
    protected Select m_select;
    /** Columns of the source (Column), those not sorted by. */
    protected DefaultListModel m_available = new DefaultListModel();
    protected JList m_lstAvailable = new JList(m_available);
    /** The sort columns (Column) and, in the same order, whether each is descending (Boolean). */
    protected List m_sortColumns = new ArrayList();
    /**
     * Each entry matches the m_sortColumns entry at the same index; add, remove and move always
     * change both lists together so the indexes stay aligned.
     */
    protected List m_descending = new ArrayList();
    protected cSortTableModel m_model = new cSortTableModel();
    protected JTable m_tblSort = new JTable(m_model);
    protected JButton m_btnAdd = new JButton(bundle.getString("SASSortByPropertyTab.Add.txt"));
    protected JButton m_btnRemove = new JButton(bundle.getString("SASSortByPropertyTab.Remove.txt"));
    protected JButton m_btnUp = new JButton(bundle.getString("SASSortByPropertyTab.Up.txt"));
    protected JButton m_btnDown = new JButton(bundle.getString("SASSortByPropertyTab.Down.txt"));

    /** @param metadata the sort step, or the select of one */
    public SASSortByPropertyTab(CMetadata metadata) {
        super(new GridBagLayout());
        m_metadata = metadata;
        setHelpTopic("sort_by_tab");
        // Shows each available column by its SAS name, or its name, instead of the Column's own
        // toString.
        m_lstAvailable.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
                                                                   boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, columnName(value), index, selected, focus);
            }
        });
        // Remove, Up and Down act only on getSelectedRow, so only one row can be selected.
        m_tblSort.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The combo offers the localized Ascending and Descending texts;
        // cSortTableModel.setValueAt turns the chosen text back into a boolean.
        m_tblSort.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(
            new Object[] {bundle.getString("SASSortByPropertyTab.Ascending.txt"),
                          bundle.getString("SASSortByPropertyTab.Descending.txt")})));
        m_btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSelected();
            }
        });
        m_btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        m_btnUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(-1);
            }
        });
        m_btnDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(1);
            }
        });
        layoutWidgets();
    }

    protected void layoutWidgets() {
        JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 4));
        buttons.add(m_btnAdd);
        buttons.add(m_btnRemove);
        buttons.add(m_btnUp);
        buttons.add(m_btnDown);
        Insets in = new Insets(4, 4, 4, 4);
        // Grid column 0 holds the available list, column 1 the buttons and column 2 the sort
        // table; the two lists take weightx 0.5 each and share extra width equally, while the
        // buttons keep their natural size.
        add(new JLabel(bundle.getString("SASSortByPropertyTab.Available.txt")),
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JLabel(bundle.getString("SASSortByPropertyTab.SortBy.txt")),
            new GridBagConstraints(2, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JScrollPane(m_lstAvailable),
            new GridBagConstraints(0, 1, 1, 1, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in, 0, 0));
        add(buttons,
            new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, in, 0, 0));
        add(new JScrollPane(m_tblSort),
            new GridBagConstraints(2, 1, 1, 1, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in, 0, 0));
    }

    /** Finds the select of the step. */
    public void populateStore() throws MdException {
        m_select = null;
        // A select given directly is used as is; for a step, the first Select among its
        // transformations is taken.
        if (m_metadata instanceof Select) {
            m_select = (Select) m_metadata;
        } else if (m_metadata instanceof TransformationStep) {
            AssociationList maps = ((TransformationStep) m_metadata).getTransformations();
            for (int i = 0; maps != null && i < maps.size() && m_select == null; i++) {
                if (maps.get(i) instanceof Select)
                    m_select = (Select) maps.get(i);
            }
        }
    }

    /** Shows the source's columns and the sort columns of the ORDER BY clause. */
    public void moveDataToView() throws MdException {
        m_available.clear();
        m_sortColumns.clear();
        m_descending.clear();
        if (m_select != null) {
            // Passing false means showing the tab never creates a clause.
            OrderByClause clause = getClause(false);
            if (clause != null) {
                AssociationList columns = clause.getColumns(false);
                String[] orders = split(clause.getAttribute(SORT_ORDERS));
                for (int i = 0; i < columns.size(); i++) {
                    // Entries that are not Columns are skipped, but i still counts them, so
                    // orders[i] stays matched with the clause's positions.
                    if (!(columns.get(i) instanceof Column))
                        continue;
                    Column column = (Column) columns.get(i);
                    m_sortColumns.add(column);
                    // When SortOrders has fewer entries than the clause has columns, the column's
                    // own sort order is used. For example, "A D" with three columns gives
                    // ascending, descending, then the third column's value. Any text starting with
                    // D, ignoring case and blanks, means descending; null or anything else means
                    // ascending.
                    String order = i < orders.length ? orders[i] : column.getSortOrder();
                    m_descending.add(Boolean.valueOf(order != null && order.trim().toUpperCase().startsWith("D")));
                }
            }
            AssociationList sources = m_select.getClassifierSources();
            // Only the first source, and only when it is a DataTable, supplies the available
            // columns; columns already sorted by are left out.
            if (sources != null && !sources.isEmpty() && sources.get(0) instanceof DataTable) {
                AssociationList columns = ((DataTable) sources.get(0)).getColumns();
                for (int i = 0; columns != null && i < columns.size(); i++) {
                    if (columns.get(i) instanceof Column && !m_sortColumns.contains(columns.get(i)))
                        m_available.addElement(columns.get(i));
                }
            }
        }
        m_model.fireTableDataChanged();
        updateButtons();
    }

    /** Writes the sort columns and their orders into the ORDER BY clause. */
    public void moveDataToStore() throws MdException {
        if (m_select == null)
            return;
        // Ends an open edit of the order cell, so a choice still in the combo is saved by
        // setValueAt before it is written.
        if (m_tblSort.isEditing())
            m_tblSort.getCellEditor().stopCellEditing();
        // A clause is created only when there is something to sort by. With an empty list and no
        // clause nothing is written; an existing clause is emptied and gets a blank SortOrders.
        OrderByClause clause = getClause(!m_sortColumns.isEmpty());
        if (clause == null)
            return;
        AssociationList columns = clause.getColumns(false);
        // The whole column list is replaced, so its order follows the table's rows exactly.
        columns.clear();
        StringBuffer orders = new StringBuffer();
        for (int i = 0; i < m_sortColumns.size(); i++) {
            columns.add(m_sortColumns.get(i));
            if (i > 0)
                orders.append(' ');
            // Two sort columns with the second descending give "A D".
            orders.append(((Boolean) m_descending.get(i)).booleanValue() ? "D" : "A");
        }
        clause.setAttribute(SORT_ORDERS, orders.toString());
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_lstAvailable.setEnabled(editable);
        m_tblSort.setEnabled(editable);
        updateButtons();
    }

    /** The first ORDER BY clause of the select, made when missing and asked to. */
    protected OrderByClause getClause(boolean create) {
        AssociationList clauses = m_select.getOrderByForSelects(false);
        // Only the first entry is checked; if it is missing or not an OrderByClause, null is
        // returned unless create is set.
        if (!clauses.isEmpty() && clauses.get(0) instanceof OrderByClause)
            return (OrderByClause) clauses.get(0);
        if (!create)
            return null;
        // The new clause is made in the select's store and repository and added to the select's
        // ORDER BY list.
        OrderByClause clause = (OrderByClause) MdObjectFactory.createComplexMetadataObject(
            m_select.getObjectStore(), "Order By Clause", "OrderByClause", m_select.getRepositoryID());
        clauses.add(clause);
        return clause;
    }

    protected void addSelected() {
        Object[] selected = m_lstAvailable.getSelectedValues();
        // Each selected column moves to the end of the sort list as ascending.
        for (int i = 0; i < selected.length; i++) {
            m_available.removeElement(selected[i]);
            m_sortColumns.add(selected[i]);
            m_descending.add(Boolean.FALSE);
        }
        changed();
    }

    protected void removeSelected() {
        int row = m_tblSort.getSelectedRow();
        if (row < 0)
            return;
        // The removed column goes back to the end of the available list, not to its former place.
        m_available.addElement(m_sortColumns.remove(row));
        m_descending.remove(row);
        changed();
    }

    protected void moveSelected(int by) {
        int row = m_tblSort.getSelectedRow();
        int to = row + by;
        // Does nothing when no row is selected or the move would leave the list, such as Up on the
        // first row or Down on the last.
        if (row < 0 || to < 0 || to >= m_sortColumns.size())
            return;
        m_sortColumns.add(to, m_sortColumns.remove(row));
        m_descending.add(to, m_descending.remove(row));
        changed();
        // Selects the moved row again at its new index, so repeated clicks keep moving the same
        // column. For example, row 2 with Up is taken out and put back in at index 1.
        m_tblSort.getSelectionModel().setSelectionInterval(to, to);
    }

    private void changed() {
        m_model.fireTableDataChanged();
        // Tells the enclosing property view that the tab's data has changed.
        onChildDataChanged();
        updateButtons();
    }

    private void updateButtons() {
        // The buttons depend only on editability and a found select, not on the selection;
        // removeSelected and moveSelected check the selection themselves.
        boolean editable = isEditable() && m_select != null;
        m_btnAdd.setEnabled(editable);
        m_btnRemove.setEnabled(editable);
        m_btnUp.setEnabled(editable);
        m_btnDown.setEnabled(editable);
    }

    private static String[] split(String text) {
        // "  A  D " gives {"A", "D"}; null or blank text gives an empty array, so every column
        // falls back to its own sort order.
        return text == null || text.trim().length() == 0 ? new String[0] : text.trim().split("\\s+");
    }

    static String columnName(Object column) {
        if (!(column instanceof Column))
            return String.valueOf(column);
        // The SAS column name is preferred; the plain name is used when it is null or empty.
        String name = ((Column) column).getSASColumnName();
        return name == null || name.length() == 0 ? ((Column) column).getName() : name;
    }

    /** The sort columns: the column's name and its order. */
    protected class cSortTableModel extends AbstractTableModel {
        public int getRowCount() {
            return m_sortColumns.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return bundle.getString(column == 0 ? "SASSortByPropertyTab.Column.txt" : "SASSortByPropertyTab.Order.txt");
        }

        public Object getValueAt(int row, int column) {
            if (column == 0)
                return columnName(m_sortColumns.get(row));
            // Shows the order as the same localized text the combo editor offers.
            return bundle.getString(((Boolean) m_descending.get(row)).booleanValue()
                ? "SASSortByPropertyTab.Descending.txt" : "SASSortByPropertyTab.Ascending.txt");
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1 && isEditable();
        }

        public void setValueAt(Object value, int row, int column) {
            // Any value other than the Descending text counts as ascending; an unchanged value
            // returns early, so the tab is not marked changed.
            boolean descending = bundle.getString("SASSortByPropertyTab.Descending.txt").equals(value);
            if (column != 1 || descending == ((Boolean) m_descending.get(row)).booleanValue())
                return;
            m_descending.set(row, Boolean.valueOf(descending));
            changed();
        }
    }
}
