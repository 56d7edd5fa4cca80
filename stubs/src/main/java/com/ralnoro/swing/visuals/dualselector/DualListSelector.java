/* Stand-in for the maker's Swing dual selector: choose items from one list into another. */
package com.ralnoro.swing.visuals.dualselector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A dual selector whose source is a list.
 */
public class DualListSelector extends AbstractDualSelector {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty selector.
     */
    public DualListSelector() {
        this(new JList(new DefaultListModel()));
    }

    private DualListSelector(JList source) {
        super(source, new JListDualSelectorAdapter(source));
    }

    /**
     * Sets the available items' model.
     *
     * @param model the model (a DefaultListModel keeps changes)
     */
    public void setModel(ListModel model) {
        ((JList) getSourceComponent()).setModel(model);
    }
}
