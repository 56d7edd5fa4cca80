package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.iquery.metadata.physical.Cube;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A section of a report: its data source and the data items it shows, in order.
 */
public class CitationSection {

    private final String _name;
    private final Cube _dataSource;
    private List _dataItems = Collections.EMPTY_LIST;

    public CitationSection(String name, Cube dataSource) {
        _name = name;
        _dataSource = dataSource;
    }

    public String getName() {
        return _name;
    }

    /** The cube the section takes its data from. */
    public Cube getDataSource() {
        return _dataSource;
    }

    /** The section's data items ({@link DataItem}), in order. */
    public List getDataItems() {
        return _dataItems;
    }

    /**
     * Replaces the section's data items.
     * @throws CitationReportException when an item has no label or two items share one
     */
    public void setDataItems(List dataItems) throws CitationReportException {
        Set labels = new HashSet();
        for (int i = 0; i < dataItems.size(); i++) {
            String label = ((DataItem) dataItems.get(i)).getLabel();
            if (label == null || label.trim().length() == 0) {
                throw new CitationReportException("A data item has no name");
            }
            if (!labels.add(label.trim().toLowerCase())) {
                throw new CitationReportException("Two data items are named " + label);
            }
        }
        _dataItems = Collections.unmodifiableList(new ArrayList(dataItems));
    }

    /**
     * A data item of a section: a cube item (by its unique name) or a calculated item (by its
     * expression), shown under a label.
     */
    public static class DataItem {
        private final String _uniqueName;
        private final String _label;
        private final String _expression;

        /**
         * @param uniqueName cube item's unique name, null for a calculated item
         * @param label      name shown for the item
         * @param expression expression of a calculated item, null for a cube item
         */
        public DataItem(String uniqueName, String label, String expression) {
            _uniqueName = uniqueName;
            _label = label;
            _expression = expression;
        }

        public String getUniqueName() {
            return _uniqueName;
        }

        public String getLabel() {
            return _label;
        }

        public String getExpression() {
            return _expression;
        }

        public boolean isCalculated() {
            return _expression != null;
        }
    }
}
