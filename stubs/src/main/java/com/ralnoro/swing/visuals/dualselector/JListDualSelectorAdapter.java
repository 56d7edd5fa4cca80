/* Stand-in for the maker's Swing dual selector: a list side of a dual selector. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A side over a JList whose model is a DefaultListModel.
 */
class JListDualSelectorAdapter implements DualSelectorInterface {

    private final JList m_list;

    JListDualSelectorAdapter(JList list) {
        m_list = list;
    }

    private DefaultListModel model() {
        ListModel model = m_list.getModel();
        if (!(model instanceof DefaultListModel)) {
            DefaultListModel copy = new DefaultListModel();
            for (int i = 0; i < model.getSize(); i++) {
                copy.addElement(model.getElementAt(i));
            }
            m_list.setModel(copy);
            return copy;
        }
        return (DefaultListModel) model;
    }

    public JComponent getComponent() {
        return m_list;
    }

    public int getCount() {
        return m_list.getModel().getSize();
    }

    public int getSelectedCount() {
        return m_list.getSelectedIndices().length;
    }

    public List getSelectedItems() {
        return new ArrayList(m_list.getSelectedValuesList());
    }

    public int getLastSelectedIndex() {
        return m_list.getMaxSelectionIndex();
    }

    public List getAllItems() {
        List items = new ArrayList();
        ListModel model = m_list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    public void addItems(List items) {
        DefaultListModel model = model();
        for (int i = 0; i < items.size(); i++) {
            model.addElement(items.get(i));
        }
    }

    public void removeItems(List items) {
        DefaultListModel model = model();
        for (int i = 0; i < items.size(); i++) {
            model.removeElement(items.get(i));
        }
    }

    public void setSelectedIndex(int index) {
        if (index < 0) {
            m_list.clearSelection();
        } else {
            m_list.setSelectedIndex(index);
            m_list.ensureIndexIsVisible(index);
        }
    }
}
