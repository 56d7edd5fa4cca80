/* Stand-in for the maker's table library: the contract of a table model that supplies fixed
 * row-header labels. */
package com.ralnoro.table;

/**
 * A table model that can label its rows (shown in a row header).
 */
public interface StaticRowLabelInterface {

    /**
     * Returns the label of one row.
     *
     * @param iRow the row index
     * @return the label, or null for none
     */
    Object getRowLabel(int iRow);

    /**
     * Returns the labels of a range of rows.
     *
     * @param iStartRow the first row
     * @param nRows     how many rows
     * @return the labels, or null for none
     */
    Object[] getRowLabels(int iStartRow, int nRows);

    /**
     * Whether single row labels are supplied.
     *
     * @return true when getRowLabel answers
     */
    boolean isRowLabelsSupported();

    /**
     * Whether ranges of row labels are supplied.
     *
     * @return true when getRowLabels answers
     */
    boolean isRowsLabelSupported();
}
