/*
 * Shows the objects a search found as a one-selection table under a count and a message line, with
 * the results titled border around both. refresh hands a Vector of WAFindMetadata to the nested
 * ResultsModel, which reads every cell from it on demand. Mouse presses and releases on the table
 * select the row under a popup trigger, wrap the selected row's object in a
 * WAFindResultsMouseClick and pass it to each registered WAFindResultsListener.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

/**
 * The results part of the find window: a message line and a table of the objects found (name,
 * type, repository, description and the values of the searched attributes). Mouse clicks on the
 * table go to the results listeners.
 */
public class WAFindResults extends JPanel {

    private static WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");

    private final EventListenerList m_listeners = new EventListenerList();
    private final ResultsModel m_model = new ResultsModel();
    private final JTable m_table = new JTable(m_model);
    private final JLabel m_lblMessage = new JLabel(" ");
    private final JLabel m_lblCount = new JLabel(" ");

    public WAFindResults() {
        super(new BorderLayout(0, 2));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(bundle.getString("FindWindow.Results.Title")),
            BorderFactory.createEmptyBorder(2, 4, 4, 4)));
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.getTableHeader().setReorderingAllowed(false);
        // A press fires only when it is the popup trigger, while every release fires, so listeners
        // may hear one gesture twice and must check the mouse event themselves.
        m_table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    selectRowAt(e);
                    fireResultsClicked(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    selectRowAt(e);
                fireResultsClicked(e);
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(m_lblCount, BorderLayout.WEST);
        top.add(m_lblMessage, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(m_table), BorderLayout.CENTER);
    }

    public void addResultsListener(WAFindResultsListener l) {
        m_listeners.add(WAFindResultsListener.class, l);
    }

    public void removeResultsListener(WAFindResultsListener l) {
        m_listeners.remove(WAFindResultsListener.class, l);
    }

    /** Shows the message above the results ("" clears it). */
    public void setMessage(String strMessage) {
        // A single space rather than empty text keeps the label holding a line of height, so the
        // table does not shift when the message clears.
        m_lblMessage.setText(strMessage == null || strMessage.length() == 0 ? " " : strMessage);
    }

    /** Empties the results. */
    public void refresh() {
        refresh(new Vector());
    }

    /** Shows the results (WAFindMetadata). */
    public void refresh(Vector vResults) {
        // The Vector is stored as given, not copied, and null becomes an empty Vector so
        // getRowCount never meets null.
        m_model.setResults(vResults == null ? new Vector() : vResults);
        // The two trailing spaces keep the count apart from the message label beside it.
        m_lblCount.setText(vResults == null || vResults.isEmpty() ? " "
            : bundle.messageString("FindWindow.Results.Count.fmt", new Integer(vResults.size())) + "  ");
    }

    private void selectRowAt(MouseEvent e) {
        int row = m_table.rowAtPoint(e.getPoint());
        if (row >= 0)
            m_table.setRowSelectionInterval(row, row);
    }

    private void fireResultsClicked(MouseEvent e) {
        int row = m_table.getSelectedRow();
        // No row sorter is set on the table, so the view row is the index into m_vResults; with no
        // selection the event carries null.
        WAFindMetadata obj = row >= 0 ? (WAFindMetadata) m_model.m_vResults.get(row) : null;
        WAFindResultsMouseClick evt = new WAFindResultsMouseClick(this, m_table, e, obj);
        Object[] listeners = m_listeners.getListenerList();
        // EventListenerList keeps class and listener pairs in one array, so the loop steps by two
        // from the end, and the most recently added listener hears first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WAFindResultsListener.class)
                ((WAFindResultsListener) listeners[i + 1]).resultsClicked(evt);
        }
    }

    /** Table model over the result objects. */
    static class ResultsModel extends AbstractTableModel {
        Vector m_vResults = new Vector();

        void setResults(Vector v) {
            m_vResults = v;
            fireTableDataChanged();
        }

        public int getRowCount() {
            return m_vResults.size();
        }

        public int getColumnCount() {
            // Columns 0 to 3 are name, type, repository and description; column 4 falls to the
            // default case and shows the attribute pairs.
            return 5;
        }

        public String getColumnName(int col) {
            return bundle.getString("FindWindow.Results.Columns." + col);
        }

        public Object getValueAt(int row, int col) {
            WAFindMetadata md = (WAFindMetadata) m_vResults.get(row);
            switch (col) {
                case 0: return md.getName();
                case 1: return typeText(md.getCMetadataType());
                case 2: return md.getRepositoryName();
                case 3: return md.getDesc();
                default:
                    Vector pairs = md.getRepositoryAttrValPairShow();
                    StringBuffer sb = new StringBuffer();
                    // Pairs are joined with "; ", e.g. "Name=abc" and "Desc=x" give "Name=abc;
                    // Desc=x"; a null pairs Vector gives "".
                    for (int i = 0; pairs != null && i < pairs.size(); i++)
                        sb.append(i > 0 ? "; " : "").append(pairs.get(i));
                    return sb.toString();
            }
        }

        private static String typeText(String type) {
            String key = "WAFindAccessCMR.Type." + type + ".txt";
            String text = bundle.getString(key);
            // When the bundle returns null or echoes the key back, the raw type name such as
            // "Column" is shown instead.
            return text == null || text.equals(key) ? type : text;
        }
    }
}
