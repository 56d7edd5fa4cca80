/* Stand-in for the maker's Swing dual selector: one side (available or selected items) of a dual
 * selector, over a list or a tree. */
package com.ralnoro.swing.visuals.dualselector;

import java.util.List;

import javax.swing.JComponent;

/**
 * One side of a dual selector. Items are the list's elements, or the tree's paths (TreePath).
 */
public interface DualSelectorInterface {

    /**
     * Returns the component showing the items.
     *
     * @return the list or tree
     */
    JComponent getComponent();

    /**
     * Returns how many items (list entries, tree rows) there are.
     *
     * @return the count
     */
    int getCount();

    /**
     * Returns how many items are selected.
     *
     * @return the count
     */
    int getSelectedCount();

    /**
     * Returns the selected items, in a list the caller may change.
     *
     * @return the items
     */
    List getSelectedItems();

    /**
     * Returns the index of the last selected item, or -1.
     *
     * @return the index
     */
    int getLastSelectedIndex();

    /**
     * Returns all items, in a list the caller may change.
     *
     * @return the items
     */
    List getAllItems();

    /**
     * Adds items at the end.
     *
     * @param items the items
     */
    void addItems(List items);

    /**
     * Removes items.
     *
     * @param items the items
     */
    void removeItems(List items);

    /**
     * Selects one item (-1 clears the selection).
     *
     * @param index the item's index
     */
    void setSelectedIndex(int index);
}
