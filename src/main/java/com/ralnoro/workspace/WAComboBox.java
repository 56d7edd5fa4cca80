package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Combo box of the workspace. It can keep its items sorted by their text, finds items by
 * equality ({@link #getIndexOf(Object)}), and can remember the items (for example recently used
 * paths in an editable combo box) in the application defaults ({@link #saveItems(String, int)},
 * {@link #loadItems(String, int)}).
 */
public class WAComboBox extends JComboBox
{
    protected boolean m_bSorted = false;

    private static final Comparator TEXT_ORDER = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    };

    public WAComboBox()
    {
        super();
    }

    /** A combo box that keeps its items sorted when <code>bSorted</code> is true. */
    public WAComboBox(boolean bSorted)
    {
        super();
        m_bSorted = bSorted;
    }

    public WAComboBox(Object[] items)
    {
        super(items);
    }

    public WAComboBox(Vector items)
    {
        super(items);
    }

    public WAComboBox(ComboBoxModel model)
    {
        super(model);
    }

    public boolean isSorted()
    {
        return m_bSorted;
    }

    /** Keeps the items sorted by their text; sorts the items present now. */
    public void setSorted(boolean bSorted)
    {
        m_bSorted = bSorted;
        if (bSorted && getItemCount() > 1)
        {
            Object selected = getSelectedItem();
            List items = new ArrayList();
            for (int i = 0; i < getItemCount(); i++)
                items.add(getItemAt(i));
            Collections.sort(items, TEXT_ORDER);
            removeAllItems();
            for (int i = 0; i < items.size(); i++)
                super.addItem(items.get(i));
            if (selected != null)
                setSelectedItem(selected);
        }
    }

    /** Adds the item, at its sorted place when the combo box is sorted. */
    public void addItem(Object item)
    {
        if (!m_bSorted || !(getModel() instanceof DefaultComboBoxModel))
        {
            super.addItem(item);
            return;
        }
        int i = 0;
        while (i < getItemCount() && TEXT_ORDER.compare(getItemAt(i), item) <= 0)
            i++;
        insertItemAt(item, i);
    }

    /** Adds every item of the list. */
    public void addItems(List items)
    {
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++)
            addItem(items.get(i));
    }

    public boolean hasItems()
    {
        return getItemCount() > 0;
    }

    /** The index of the first item equal to the object, or -1. */
    public int getIndexOf(Object item)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            Object o = getItemAt(i);
            if (o == item || (o != null && o.equals(item)))
                return i;
        }
        return -1;
    }

    /** The text component of an editable combo box's editor, else null. */
    public JTextComponent getTextComponent()
    {
        if (getEditor() != null && getEditor().getEditorComponent() instanceof JTextComponent)
            return (JTextComponent) getEditor().getEditorComponent();
        return null;
    }

    /** The typed text of an editable combo box, else the text of the selected item. */
    public String getText()
    {
        JTextComponent text = isEditable() ? getTextComponent() : null;
        if (text != null)
            return text.getText();
        Object selected = getSelectedItem();
        return selected == null ? "" : selected.toString();
    }

    /**
     * Replaces the items by those kept under the name (<code>&lt;name&gt;.0</code>,
     * <code>&lt;name&gt;.1</code>, ...), at most <code>iMax</code>; the first one is selected.
     */
    public void loadItems(String sKey, int iMax)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null)
            return;
        removeAllItems();
        for (int i = 0; i < iMax; i++)
        {
            String value = defaults.getPropertyString(sKey + "." + i, null);
            if (value == null)
                break;
            if (getIndexOf(value) < 0)
                super.addItem(value);
        }
        if (getItemCount() > 0)
            setSelectedIndex(0);
    }

    /**
     * Keeps the current text first, then the other items, at most <code>iMax</code>, under the
     * name; see {@link #loadItems(String, int)}.
     */
    public void saveItems(String sKey, int iMax)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null)
            return;
        List values = new ArrayList();
        String current = getText();
        if (current != null && current.trim().length() > 0)
            values.add(current);
        for (int i = 0; i < getItemCount() && values.size() < iMax; i++)
        {
            String s = String.valueOf(getItemAt(i));
            if (!values.contains(s))
                values.add(s);
        }
        for (int i = 0; i < iMax; i++)
        {
            if (i < values.size())
                defaults.setPropertyString(sKey + "." + i, (String) values.get(i));
            else
                defaults.removeProperty(sKey + "." + i);
        }
    }
}
