package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * Panel with a read-only table field, one or more read-only column fields and a browse button that
 * opens a column selector. All chosen columns must come from one table. A ChangeEvent fires
 * whenever a column slot gets a different reference.
 */
public class SelectedColumnPanel extends JPanel
{
    /**
     * The bundle's messages are looked up for this class.
     */
    private static WAdminResource bundle = new WAdminResource(SelectedColumnPanel.class);

    private JLabel m_lblTable;
    private WATextField m_txtTable = new WATextField();
    private JLabel m_aColumnLabels[];
    private WATextField m_aColumnFields[];
    private JButton m_btnSelect;

    // Columns (the column fields) can be selected from this store.
    private MdObjectStore     m_store;
    // The array of selected columns in the same order as the columns fields they're for.
    private Column            m_aColumns[];

    private String m_sColumnSelectorDialogDescription;
    private String m_sColumnSelectorDialogTitle;

    private boolean m_bEditable;

    public SelectedColumnPanel()
    {
        // Create text field.
        m_txtTable.setEditable(false);
        m_lblTable = WsUIUtilities.createLabelForComponent(m_txtTable,bundle,"SelectedColumnPanel.Table");

        // Create array of columns.
        m_aColumns = new Column[1];

        // Create column labels and fields.
        m_aColumnLabels = new JLabel[1];
        m_aColumnFields = new WATextField[1];
        createColumnComponents(0);
        // With a single field, the numbered label made by createColumnComponents is replaced by a
        // plain label and mnemonic. Fields added later keep their numbered labels.
        m_aColumnLabels[0].setText(bundle.messageString("SelectedColumnPanel.Column.txt"));
        m_aColumnLabels[0].setDisplayedMnemonic(bundle.messageString("SelectedColumnPanel.Column.mnem").charAt(0));

        // Create the select button.
        m_btnSelect = WsUIUtilities.createBrowseButton();
        m_btnSelect.addActionListener(new cSelectListener());
        m_btnSelect.setToolTipText(bundle.getString("SelectedColumnPanel.SelectButton.ToolTip.txt"));

        // Add Components to this panel using GridBagLayout.
        setLayout(new GridBagLayout());
        add(m_lblTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        add(m_txtTable, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0),0,0));
        add(m_btnSelect, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));

        // Column rows start at grid row 1 because row 0 holds the table label, table field and
        // button.
        addColumnComponents(0);

        // Make sure we're editable.
        setEditable(true);
    }

    /**
     * Create column components.
     */
    private void createColumnComponents(int start)
    {
        // The label and field arrays must already have m_aColumns.length entries. Only slots from
        // start to the end are filled.
        for (int iColumn = start; iColumn < m_aColumns.length; ++iColumn)
        {
            m_aColumnFields[iColumn] = new WATextField();
            m_aColumnFields[iColumn].setEditable(false);
            String sNum = Integer.toString(iColumn + 1);
            m_aColumnLabels[iColumn] = new JLabel(bundle.messageString("SelectedColumnPanel.Column.fmt.txt",sNum));
            // The mnemonic is the last digit of the 1-based number, so column 12 gets '2', the
            // same as column 2.
            m_aColumnLabels[iColumn].setDisplayedMnemonic(sNum.charAt(sNum.length()-1));
            m_aColumnLabels[iColumn].setLabelFor(m_aColumnFields[iColumn]);
        }
    }

    /**
     * Add the column components to this panel.
     */
    private void addColumnComponents(int start)
    {
        for (int iColumn = start; iColumn < m_aColumns.length; ++iColumn)
        {
            // Only grid columns 0 and 1 are used, so the select button stays alone in row 0.
            add(m_aColumnLabels[iColumn], new GridBagConstraints(0, iColumn + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0),0,0));
            add(m_aColumnFields[iColumn], new GridBagConstraints(1, iColumn + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0),0,0));
        }
    }

    /**
     * Remove the column components from the panel.
     */
    private void removeColumnComponents(int start)
    {
        for (int iColumn = start; iColumn < m_aColumns.length; ++iColumn)
        {
            remove(m_aColumnLabels[iColumn]);
            remove(m_aColumnFields[iColumn]);
        }
    }

    /**
     * Set the <code>MdObjectStore</code> used by the SelectorDialog
     * @param store  An <code>MdObjectStore</code>.
     */
    public void setStore(MdObjectStore store)
    {
        m_store = store;
    }

    /**
     * Returns the <code>MdObjectStore</code> used by the SelectorDialog
     * @return an <code>MdObjectStore</code>
     */
    public MdObjectStore getStore()
    {
        return m_store;
    }

    /**
     * Use this method to set the column when there is only one column field.
     */
    public void setColumn(Column column) throws MdException
    {
        setColumn(0,column);
    }

    /**
     * Use this method to set the column when there are multiple column fields.
     */
    public void setColumn(int iColumn, Column column) throws MdException
    {
        // If the new column is not the same column that's already set then set the new column else do nothing.  This is done
        // by comparing references.
        if (column != m_aColumns[iColumn])
        {
            // Slots are compared by reference, so an equal but distinct Column object still
            // replaces the slot and fires an event.
            m_aColumns[iColumn] = column;

            // A null column empties the slot and its field; the table field is emptied once no
            // column is left.
            if (column != null)
            {
                // The column's table must be a PhysicalTable, or the cast throws. There is one
                // table field, so it shows the table of the column set most recently.
                PhysicalTable pt = (PhysicalTable) column.getTable();

                // Set the column field and the table field.
                m_aColumnFields[iColumn].setText(column.getSASColumnName());
                m_txtTable.setText(pt.getSASTableName());
            }
            else
            {
                m_aColumnFields[iColumn].setText("");
                boolean bAnySet = false;
                for (int i = 0; i < m_aColumns.length; ++i)
                {
                    bAnySet = bAnySet || m_aColumns[i] != null;
                }
                if (!bAnySet)
                {
                    m_txtTable.setText("");
                }
            }

            // Fires once per actual change, including a change to null, after the slot and texts
            // are updated.
            fireChangeEvent();
        }
    }

    /**
     * Use this method to get the column when there is only one column field.
     */
    public Column getColumn()
    {
        return getColumn(0);
    }

    /**
     * Use this method to get the column when there are multiple column fields.
     */
    public Column getColumn(int iColumn)
    {
        return m_aColumns[iColumn];
    }
    /**
     * Use this method to get a copy of all columns.
     */
    public Column[] getColumns()
    {
        // Copies the array so callers cannot replace slots; the Column objects themselves are
        // shared.
        Column[] aColumns = new Column[m_aColumns.length];
        System.arraycopy(m_aColumns,0,aColumns,0,m_aColumns.length);
        return aColumns;
    }

    /**
     * Use this method to set label text for the table text field.
     */
    public void setTableLabel(String sLabel, char mnem)
    {
        m_lblTable.setText(sLabel);
        m_lblTable.setDisplayedMnemonic(mnem);
    }

    /**
     * Use this method to set label text for the column field when there is only one column.
     */
    public void setColumnLabel(String sLabel, char mnem)
    {
        setColumnLabel(0,sLabel, mnem);
    }

    /**
     * Use this method to set label text for the column field when there are multiple columns.
     */
    public void setColumnLabel(int iColumn, String sLabel, char mnem)
    {
        m_aColumnLabels[iColumn].setText(sLabel);
        m_aColumnLabels[iColumn].setDisplayedMnemonic(mnem);
    }

    /**
     * Use this method to set the number of columns.
     */
    public void setNumberOfColumnFields(int nNewColumns)
    {
        // Equal counts do nothing. Zero removes every column row, and a negative count fails when
        // the arrays are allocated.
        if (nNewColumns != m_aColumns.length)
        {
            // Remove the column components from the panel if we're going to discard some of them.
            if (nNewColumns < m_aColumns.length)
            {
                // This must run before the arrays are replaced, because removeColumnComponents
                // loops up to the current m_aColumns.length.
                removeColumnComponents(nNewColumns);
            }

            JLabel[]      aLabels  = new JLabel[nNewColumns];
            WATextField[] aFields  = new WATextField[nNewColumns];
            Column[]      aColumns = new Column[nNewColumns];

            int nOldColumns = m_aColumns.length;
            // Going from 3 to 5 keeps slots 0 to 2 and creates and adds rows 3 and 4. Going from 5
            // to 2 removes rows 2 to 4 and keeps slots 0 and 1.
            int nCount  = Math.min(nNewColumns,m_aColumns.length);

            System.arraycopy(m_aColumnLabels,0,aLabels,0,nCount);
            System.arraycopy(m_aColumnFields,0,aFields,0,nCount);
            System.arraycopy(m_aColumns,0,aColumns,0,nCount);

            m_aColumnLabels = aLabels;
            m_aColumnFields = aFields;
            m_aColumns      = aColumns;

            // nOldColumns was saved before the swap because m_aColumns.length now gives the new
            // count.
            if (nNewColumns > nOldColumns)
            {
                createColumnComponents(nOldColumns);
                addColumnComponents(nOldColumns);
            }

            invalidate();
            revalidate();
        }
    }

    /**
     * Use this method to get the number of columns.
     */
    public int getNumberOfColumnFields()
    {
        return m_aColumns.length;
    }

    /**
     * Use this method to enable or disable the component.
     */
    public void setEnabled(boolean bEnabled)
    {
        // The panel's own enabled flag is not changed; isEnabled reads the table label instead.
        m_lblTable.setEnabled(bEnabled);
        m_txtTable.setEnabled(bEnabled);
        m_btnSelect.setEnabled(bEnabled && m_bEditable);

        for (int iColumn = 0; iColumn < m_aColumns.length; ++iColumn)
        {
            m_aColumnLabels[iColumn].setEnabled(bEnabled);
            m_aColumnFields[iColumn].setEnabled(bEnabled);
        }
    }

    /**
     * Use this method to check if the component is enabled.
     */
    public boolean isEnabled()
    {
        return m_lblTable.isEnabled();  // It doesn't matter which enabled-ness is tested since they should always be in sync.
    }

    /**
     * Use this method to enable or disable the select button.
     */
    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
        // The button is enabled only when the panel is both editable and enabled. The constructor
        // calls this last because isEnabled reads m_lblTable.
        m_btnSelect.setEnabled(bEditable && isEnabled());
    }

    /**
     * Use this method to check if the component is editable.
     */
    public boolean isEditable()
    {
        return m_bEditable;
    }

    /**
     * Use this method to set the select button tool tip.
     */
    public void setSelectButtonToolTip(String sToolTip)
    {
        m_btnSelect.setToolTipText(sToolTip);
    }

    /**
     * Use this method to get the select button tool tip.
     */
    public String getSelectButtonToolTip()
    {
        return m_btnSelect.getToolTipText();
    }

    /**
     * Set the column selector's description.
     */
    public void setColumnSelectorDialogDescription(String sDesc)
    {
         m_sColumnSelectorDialogDescription = sDesc;
    }

    /**
     * Return the column selector's description.
     */
    public String getColumnSelectorDialogDescription()
    {
        return m_sColumnSelectorDialogDescription;
    }

    /**
     * Set the column selector's dialog title.
     */
    public void setColumnSelectorDialogTitle(String sDlgTitle)
    {
        m_sColumnSelectorDialogTitle = sDlgTitle;
    }
    /**
     * Get the column selector's dialog title.
     */
    public String getColumnSelectorDialogTitle()
    {
        return m_sColumnSelectorDialogTitle;
    }

    public void addChangeListener(ChangeListener listener)
    {
        // Listeners are kept in the inherited listenerList under the ChangeListener class key.
        listenerList.add(ChangeListener.class,listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        listenerList.remove(ChangeListener.class,listener);
    }

    protected void fireChangeEvent()
    {
        ChangeEvent  event     = null;
        // The list holds pairs of (class key, listener). Stepping back by 2 notifies the most
        // recently added listener first.
        Object[]     listeners = listenerList.getListenerList();

        // Loop through the Listener list in reverse order until there is no more.
        for(int i = listeners.length-2; i>=0; i-=2)
        {
            if(listeners[i]==ChangeListener.class)
            {
                if(event == null)
                {
                    // One event is created lazily and shared by every listener, and only if some
                    // ChangeListener is registered.
                    event = new ChangeEvent(this);
                }

                ((ChangeListener)listeners[i+1]).stateChanged(event);
            }
        }
    }

    public void requestFocus()
    {
        m_txtTable.requestFocus();
    }

    protected class cSelectListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // setStore must be called before the button is used; the selector needs a store to
            // return objects into.
            if (m_store == null)
            {
                throw new UnsupportedOperationException("SelectedColumnPanel's store is null.");
            }

            try
            {
                // Get title so the user knows what to select.
                String sTitle = m_sColumnSelectorDialogTitle;
                // When no title has been set, the title comes from the bundle.
                if (sTitle == null)
                {
                    sTitle = bundle.getString("SelectedColumnPanel.DialogTitle.txt");
                }

                // If a column has already been selected then make sure to start the selector panel pointing to the object.
                List objs = new ArrayList(m_aColumns.length);
                // Only non-null slots are preselected, so a gap shifts later columns toward the
                // front of the list.
                for (int iColumn = 0; iColumn < m_aColumns.length; ++iColumn)
                {
                    if (m_aColumns[iColumn] != null)
                    {
                        objs.add(m_aColumns[iColumn]);
                    }
                }

                // Create the panel to put inside the dialog.
                ObjectsSelectorPanel objectsSelectorPanel = new ObjectsSelectorPanel("Column",m_sColumnSelectorDialogDescription);
                // Tables are shown as well so that columns can be reached under their tables.
                objectsSelectorPanel.setTypesToShow(new String [] {"PhysicalTable","Column"});
                // The minimum and maximum are both the field count, so the user must pick exactly
                // one column per field.
                objectsSelectorPanel.setMaxSelectionCount(m_aColumns.length);
                objectsSelectorPanel.setMinSelectionCount(m_aColumns.length);
                objectsSelectorPanel.setReturnedObjectsStore(m_store);
                objectsSelectorPanel.setFilter(new cFilter());
                objectsSelectorPanel.setSelectedObjects(objs);
                objectsSelectorPanel.setErrorMessagePluralType(bundle.getString("SelectedColumnPanel.PluralColumns.txt"));

                // Put the column selector in a dialog.
                WAStandardDialog dlgObjectSelector = new WAStandardDialog(Workspace.getWorkspace(),sTitle, true, objectsSelectorPanel);
                dlgObjectSelector.setResizable(true);
                dlgObjectSelector.setHelpProduct("wdb");
                dlgObjectSelector.setHelpTopic("select_column_win");
                dlgObjectSelector.show();

                // Check if the user hit OK.
                int nRetVal = dlgObjectSelector.getReturnValue();
                // 1 means the user confirmed; any other value leaves every slot unchanged.
                if (nRetVal == 1)
                {
                    List listObjs = objectsSelectorPanel.getSelectedObjects();
                    // Selection order maps to field order. Each differing slot fires its own
                    // change event.
                    int nCount = Math.min(listObjs.size(),m_aColumns.length);
                    for (int iColumn = 0; iColumn < nCount; ++iColumn)
                    {
                        Column column = (Column) listObjs.get(iColumn);
                        setColumn(iColumn,column);
                    }
                }
            }
            catch (MdException ex)
            {
                // Metadata errors are reported, not rethrown. Slots set before the failure keep
                // their new columns.
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
        }
    }

    protected class cFilter extends ObjectsSelectorPanel.DefaultFilter
    {
        public cFilter()
        {
            super("Column", new ObjectsSelectorPanel.ColumnComparator());
        }

        // More than one column can be selected and each only under this restriction, they all
        // must be under the same table.
        public void filter(List selectedObjs, List nullObjs)
        {
            // The type filter runs first so the Column casts in filterOnTable hold. Duplicates are
            // removed last.
            filterType(selectedObjs,nullObjs);
            filterOnTable(selectedObjs,nullObjs);
            filterDuplicates(selectedObjs,nullObjs);
        }

        protected void filterOnTable(List selectedObjs, List nullObjs)
        {
            // Only filter if there is at least one thing selected.
            if (selectedObjs.size() > 0)
            {
                try
                {
                    // Get the table from the first column selected or if no column is selected, then use the first column in selectedObjs.
                    TreePath path;
                    // The reference table comes from the first entry of nullObjs when there is
                    // one, otherwise from the first selected entry.
                    if (nullObjs.size() > 0)
                    {
                        path = (TreePath)nullObjs.get(0);
                    }
                    else
                    {
                        path = (TreePath)selectedObjs.get(0);
                    }
                    WsDataTreeNode node = (WsDataTreeNode) path.getLastPathComponent();
                    Column column = (Column) node.getMetadata();
                    DataTable table = column.getTable();

                    // Loop through the rest and see if any belong under different tables.  Remove if necessary.
                    for (int nIndex = 0; nIndex < selectedObjs.size(); ++nIndex)
                    {
                        // The loop starts at 0, so the reference entry is also checked against
                        // itself.
                        path = (TreePath)selectedObjs.get(nIndex);
                        node = (WsDataTreeNode) path.getLastPathComponent();
                        column = (Column) node.getMetadata();
                        DataTable anotherTable = column.getTable();

                        // If the tables are not the same, then don't include any of them and warn user.
                        if (!table.getFQID().equals(anotherTable.getFQID()))
                        {
                            // Tables are compared by FQID, not by reference. A single mismatch
                            // clears the whole selection after one message.
                            MessageUtil.displayMessage(bundle.getString("SelectedColumnPanel.SameTableError.txt"));
                            selectedObjs.clear();
                            break;
                        }
                    }
                }
                catch (MdException ex)
                {
                    // On a metadata error the selection is left as it was.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
            }
        }
    }
}
