/*
 * Edits a list of name and value rows in a table and writes them back to one of two owners: the
 * attributes of a property set when one was given, or else the user properties of an object, with
 * the notes property left out both ways. moveDataToView loads the owner's pairs into the
 * AttributesModel and clears both undo stacks. Each add, delete or changed cell first pushes a
 * deep copy of the rows onto m_lUndo and empties m_lRedo. validateData should pass before
 * moveDataToStore, which writes the rows by trimmed name and clears the stacks again.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.JOptionPane;

/**
 * The Extended Attributes tab: name and value pairs the user keeps with an object, either the
 * user properties of an object of the job model, or the attributes of an extended attributes
 * property set (such as a Hadoop step's configuration overrides or a Pig step's parameters).
 * Edits can be undone and redone in the tab until they are written.
 */
public class ExtendedAttributesTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(ExtendedAttributesTab.class);

    /**
     * Each public constructor passes null for one of these two; every method tests m_set first, so
     * a non-null set takes precedence, and otherwise m_object is the owner and must not be null.
     */
    private final IObject m_object;
    private final IExtendedAttributesPropertySet m_set;

    private final AttributesModel m_mdlAttributes = new AttributesModel();
    private final JTable m_tblAttributes = new JTable(m_mdlAttributes);
    private final JButton m_btnNew = new JButton(bundle.getString("ExtendedAttributesTab.New.txt"));
    private final JButton m_btnDelete = new JButton(bundle.getString("ExtendedAttributesTab.Delete.txt"));
    private final JButton m_btnUndo = new JButton(bundle.getString("ExtendedAttributesTab.Undo.txt"));
    private final JButton m_btnRedo = new JButton(bundle.getString("ExtendedAttributesTab.Redo.txt"));

    /** Snapshots of the rows before each edit, and of the undone ones. */
    private final List m_lUndo = new ArrayList();
    /**
     * Emptied by every new snapshot, so Redo only works on steps undone since the last edit, load
     * or write.
     */
    private final List m_lRedo = new ArrayList();

    /**
     * The user properties of an object (other than its notes).
     *
     * @param obj the object
     */
    public ExtendedAttributesTab(IObject obj) {
        // User properties use the key "ExtendedAttributes", which gives the help topic
        // "extendedattributes_tab" and a table 8 rows high.
        this(obj, null, "ExtendedAttributes", 8);
    }

    /**
     * The attributes of an extended attributes property set.
     *
     * @param set the property set
     * @param sKey names the attributes' purpose; the tab's help topic is derived from it
     * @param iVisibleRows how many rows the table shows without scrolling
     */
    public ExtendedAttributesTab(IExtendedAttributesPropertySet set, String sKey, int iVisibleRows) {
        this(null, set, sKey, iVisibleRows);
    }

    private ExtendedAttributesTab(IObject obj, IExtendedAttributesPropertySet set, String sKey, int iVisibleRows) {
        super(new BorderLayout(0, 5));
        m_object = obj;
        m_set = set;
        setName(bundle.getString("ExtendedAttributesTab.Title.txt"));
        setHelpProduct("wdb");
        // sKey must not be null; for example, a key "Params" gives the topic "params_tab".
        setHelpTopic(sKey.toLowerCase() + "_tab");

        // The height is the row count times the row height, with at least one row. At JTable's
        // default row height of 16 pixels, 8 rows ask for 128 pixels, and 0 or a negative count
        // still asks for 16.
        m_tblAttributes.setPreferredScrollableViewportSize(
            new Dimension(300, m_tblAttributes.getRowHeight() * Math.max(1, iVisibleRows)));
        m_btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each handler first commits an open cell edit, so the typed text is stored
                // through setValueAt as its own undoable step before the rows change.
                stopEditing();
                m_mdlAttributes.addRow(uniqueName());
            }
        });
        m_btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                // getSelectedRows gives view indices; the table has no sorter, so they equal the
                // model's row indices.
                m_mdlAttributes.removeRows(m_tblAttributes.getSelectedRows());
            }
        });
        m_btnUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                m_mdlAttributes.undo();
            }
        });
        m_btnRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                m_mdlAttributes.redo();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttons.add(m_btnNew);
        buttons.add(m_btnDelete);
        buttons.add(m_btnUndo);
        buttons.add(m_btnRedo);
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(m_tblAttributes), BorderLayout.CENTER);
        // Sets the initial enabled state; both stacks are empty here, so Undo and Redo start
        // disabled.
        updateButtons();
    }

    /**
     * @param bVisible false to hide the Undo and Redo buttons (for example when the hosting tab
     *        has its own)
     */
    public void setUndoRedoVisible(boolean bVisible) {
        m_btnUndo.setVisible(bVisible);
        m_btnRedo.setVisible(bVisible);
    }

    /** The attributes are read straight from their owner. */
    public void populateStore() {
    }

    /** Shows the attributes of the owner. */
    public void moveDataToView() {
        // Builds fresh String[] {name, value} rows; a missing array counts as no entries, and a
        // null value is shown as an empty string.
        List lRows = new ArrayList();
        if (m_set != null) {
            IExtendedAttribute[] aAttributes = m_set.getExtendedAttributes();
            for (int i = 0; aAttributes != null && i < aAttributes.length; i++)
                lRows.add(new String[] {aAttributes[i].getName(), nvl(aAttributes[i].getValue())});
        } else {
            String[] aNames = m_object.getUserPropertyNames();
            for (int i = 0; aNames != null && i < aNames.length; i++)
                if (!NotesTab.NOTES_PROPERTY.equals(aNames[i]))
                    lRows.add(new String[] {aNames[i], nvl(m_object.getUserProperty(aNames[i]))});
        }
        // A loaded view is a new baseline, so undo must not step back to rows of an earlier load;
        // setRows itself takes no snapshot.
        m_lUndo.clear();
        m_lRedo.clear();
        m_mdlAttributes.setRows(lRows);
        updateButtons();
    }

    /** Names must be given and unique. */
    public boolean validateData() {
        // Commits an open edit first, so the check sees the text still being typed.
        stopEditing();
        Set setNames = new HashSet();
        for (int i = 0; i < m_mdlAttributes.getRowCount(); i++) {
            String sName = m_mdlAttributes.getName(i);
            // Names are compared trimmed, so rows " a" and "a" clash. The first empty or repeated
            // name stops the check and is shown in the message.
            if (sName.length() == 0 || !setNames.add(sName)) {
                MessageUtil.displayMessage(bundle.formatString("ExtendedAttributesTab.InvalidName.fmt", sName), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /** Writes the attributes to the owner: new ones are added, missing ones removed. */
    public void moveDataToStore() {
        stopEditing();
        if (m_set != null) {
            // Existing attributes are matched to rows by trimmed name. An attribute with no row is
            // removed; one with a row keeps its object and gets the row's value only if it
            // differs, so unchanged attributes are not rewritten.
            IExtendedAttribute[] aOld = m_set.getExtendedAttributes();
            List lKept = new ArrayList();
            for (int i = 0; aOld != null && i < aOld.length; i++) {
                int iRow = m_mdlAttributes.indexOf(aOld[i].getName());
                if (iRow < 0) {
                    m_set.removeExtendedAttribute(aOld[i]);
                } else {
                    String sValue = m_mdlAttributes.getValue(iRow);
                    // nvl makes a null stored value equal an empty cell, so such an attribute is
                    // left alone.
                    if (!sValue.equals(nvl(aOld[i].getValue())))
                        aOld[i].setValue(sValue);
                    lKept.add(aOld[i].getName());
                }
            }
            // Rows whose name matched no existing attribute become new attributes. For example,
            // stored a and b with rows b and c removes a, updates b only if its value changed, and
            // adds c.
            for (int iRow = 0; iRow < m_mdlAttributes.getRowCount(); iRow++)
                if (!lKept.contains(m_mdlAttributes.getName(iRow)))
                    m_set.addExtendedAttribute(m_mdlAttributes.getName(iRow), m_mdlAttributes.getValue(iRow));
        } else {
            // User properties other than notes that have no row are removed first. Then every row
            // is set, which adds new names and overwrites kept ones whether or not their value
            // changed.
            String[] aNames = m_object.getUserPropertyNames();
            for (int i = 0; aNames != null && i < aNames.length; i++)
                if (!NotesTab.NOTES_PROPERTY.equals(aNames[i]) && m_mdlAttributes.indexOf(aNames[i]) < 0)
                    m_object.removeUserProperty(aNames[i]);
            for (int iRow = 0; iRow < m_mdlAttributes.getRowCount(); iRow++)
                m_object.setUserProperty(m_mdlAttributes.getName(iRow), m_mdlAttributes.getValue(iRow));
        }
        // After a write the rows are the owner's state, so earlier snapshots no longer apply.
        m_lUndo.clear();
        m_lRedo.clear();
        updateButtons();
    }

    public void setEditable(boolean bEditable) {
        // Editing rights also govern the buttons, so they are refreshed after the base class
        // records the new state.
        super.setEditable(bEditable);
        updateButtons();
    }

    private void stopEditing() {
        if (m_tblAttributes.isEditing())
            m_tblAttributes.getCellEditor().stopCellEditing();
    }

    private String uniqueName() {
        // Tries the base name, then base2, base3 and so on against trimmed names; with base and
        // base2 taken it returns base3.
        String sBase = bundle.getString("ExtendedAttributesTab.NewName.txt");
        String sName = sBase;
        for (int i = 2; m_mdlAttributes.indexOf(sName) >= 0; i++)
            sName = sBase + i;
        return sName;
    }

    private void updateButtons() {
        // New and Delete follow only the editable state; Undo and Redo also need a non-empty
        // stack.
        boolean bEditable = isEditable();
        m_btnNew.setEnabled(bEditable);
        m_btnDelete.setEnabled(bEditable);
        m_btnUndo.setEnabled(bEditable && !m_lUndo.isEmpty());
        m_btnRedo.setEnabled(bEditable && !m_lRedo.isEmpty());
    }

    private static String nvl(String s) {
        return (s == null) ? "" : s;
    }

    /** The rows of name and value, with a snapshot before each edit. */
    private class AttributesModel extends AbstractTableModel {
        /**
         * Each row is a String[2] of name and value; setValueAt changes these arrays in place,
         * which is why snapshots copy them.
         */
        private List m_lRows = new ArrayList();

        void setRows(List lRows) {
            // Takes the list itself without a snapshot; callers clear the stacks.
            m_lRows = lRows;
            fireTableDataChanged();
        }

        String getName(int iRow) {
            // Trimmed, so lookups, validation and writing all ignore leading and trailing blanks,
            // while the cell still shows the text as typed.
            return ((String[]) m_lRows.get(iRow))[0].trim();
        }

        String getValue(int iRow) {
            return ((String[]) m_lRows.get(iRow))[1];
        }

        int indexOf(String sName) {
            for (int i = 0; i < m_lRows.size(); i++)
                if (getName(i).equals(sName))
                    return i;
            // The first match wins; no row with the name gives -1.
            return -1;
        }

        void addRow(String sName) {
            snapshot();
            m_lRows.add(new String[] {sName, ""});
            fireTableDataChanged();
            edited();
        }

        void removeRows(int[] aRows) {
            // An empty selection makes no snapshot, so Delete with nothing selected leaves the
            // stacks alone.
            if (aRows.length == 0)
                return;
            snapshot();
            // Removes from the highest index down, relying on the ascending order getSelectedRows
            // returns. For rows 1 and 3, row 3 goes first, so index 1 still points at the right
            // row.
            for (int i = aRows.length - 1; i >= 0; i--)
                m_lRows.remove(aRows[i]);
            fireTableDataChanged();
            edited();
        }

        void undo() {
            if (m_lUndo.isEmpty())
                return;
            // The current rows go to the redo stack as a copy and the popped snapshot becomes the
            // live list; redo mirrors this with the stacks swapped.
            m_lRedo.add(copy(m_lRows));
            m_lRows = (List) m_lUndo.remove(m_lUndo.size() - 1);
            fireTableDataChanged();
            edited();
        }

        void redo() {
            if (m_lRedo.isEmpty())
                return;
            m_lUndo.add(copy(m_lRows));
            m_lRows = (List) m_lRedo.remove(m_lRedo.size() - 1);
            fireTableDataChanged();
            edited();
        }

        private void snapshot() {
            // Every edit path calls this before changing rows, so one undo reverses exactly one
            // add, delete or cell change, and a new edit drops the redo steps.
            m_lUndo.add(copy(m_lRows));
            m_lRedo.clear();
        }

        private List copy(List lRows) {
            // Clones each String[]. A shallow list copy would share arrays with the live rows, so
            // a later cell edit would also change the snapshot.
            List lCopy = new ArrayList();
            for (int i = 0; i < lRows.size(); i++)
                lCopy.add(((String[]) lRows.get(i)).clone());
            return lCopy;
        }

        private void edited() {
            // Flags the tab as changed for its host and refreshes the undo and redo buttons.
            setDataChanged(true);
            updateButtons();
        }

        public int getRowCount() {
            return m_lRows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int iColumn) {
            return bundle.getString(iColumn == 0 ? "ExtendedAttributesTab.Column.Name.txt"
                                                 : "ExtendedAttributesTab.Column.Value.txt");
        }

        public boolean isCellEditable(int iRow, int iColumn) {
            // Every cell, name or value, is editable exactly when the tab is.
            return isEditable();
        }

        public Object getValueAt(int iRow, int iColumn) {
            return ((String[]) m_lRows.get(iRow))[iColumn];
        }

        public void setValueAt(Object value, int iRow, int iColumn) {
            // A null edit is stored as an empty string. A value equal to the current one returns
            // early, so committing an untouched cell adds no undo step.
            String sValue = (value == null) ? "" : value.toString();
            if (sValue.equals(getValueAt(iRow, iColumn)))
                return;
            snapshot();
            ((String[]) m_lRows.get(iRow))[iColumn] = sValue;
            fireTableCellUpdated(iRow, iColumn);
            edited();
        }
    }
}
