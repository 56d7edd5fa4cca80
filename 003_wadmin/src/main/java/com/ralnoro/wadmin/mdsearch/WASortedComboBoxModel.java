package com.ralnoro.wadmin.mdsearch;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class WASortedComboBoxModel extends DefaultComboBoxModel {
    public WASortedComboBoxModel() {
        super();
    }


    /**
     * Each item passes through the sorting addElement, so the input order does not matter.
     */
    public WASortedComboBoxModel(Object items[]) {
        super();

        // Items might not be sorted, so insert them one by one.
        int nSize = items.length;
        for (int i = 0; i < nSize; i++) {
            addElement(items[i]);
        }
    }


    public WASortedComboBoxModel(Vector items) {
        super();

        // Items might not be sorted, so insert them one by one.
        int nSize = items.size();
        for (int i = 0; i < nSize; i++) {
            addElement(items.elementAt(i));
        }
    }


    /**
     * Keeps the list in case-insensitive toString order using a binary search. A null on either
     * side counts as equal, so the search stops at that midpoint.
     */
    public void addElement(Object anObject) // binary search
    {

        // Bounds of the range still being searched
        int begin = 0;
        int end = getSize()-1;
        int index1 = -1;
        int newMidpoint = -1;
        int result;
        Object object;

        // Conditional that checks whether there are valid bounds
        while (begin <= end) {

            // Calculates the new midpoint
            newMidpoint = (begin + end) / 2;

            // Grabs the object at the new midpoint
            object = getElementAt(newMidpoint);

            // Compare the new object with the one at the midpoint; null matches anything
            if ((anObject == null) || (object == null)) {
                result = 0;
            } else {
                result = anObject.toString().compareToIgnoreCase(object.toString());
            }

            // If an equal object was found
            if (result == 0) {
                // An item that is equal ignoring case was found. The new one goes in front of it,
                // which is not always before every equal item.
                index1 = newMidpoint;
                break;
            }
            else if (result < 0)
                // Sets the end of the bounds to one less than the midpoint
                end = newMidpoint - 1;
            else
                // Sets the beginning of the bounds to one more than the midpoint
                begin = newMidpoint + 1;
        }

        // No equal object: insert where the search ended
        if (index1 == -1)
            index1 = begin;
        // Appending goes through the superclass, which selects the item when it is the first in an
        // empty model with nothing selected.
        if (index1 >= getSize())
            super.addElement(anObject);
        else
            insertElementAt(anObject, index1);

    }
}
