package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.data.DataSourceComponentNode;
import com.ralnoro.iquery.metadata.physical.OlapItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;

/**
 * Form of the select-data dialog. Its rows are the items of the section's data source, then the
 * section's calculated items; a selected row is a data item of the section. The dialog edits
 * selection, labels and calculated items here, and {@link #commit()} writes them to the section.
 * Rows are numbered from 0 in the request parameters ("selectedRows", "itemLabel(n)",
 * "calculatedItemRow").
 */
public class BuilderSelectDataDialogFormBean extends ActionForm {

    /** A calculated item's expression names items in brackets: [Total Sales] - [Total Cost]. */
    private static final Pattern ITEM_REFERENCE = Pattern.compile("\\[([^\\]]*)\\]");

    private CitationSection _section;
    private List _rows = new ArrayList();
    private String _calculatedItemName = "";
    private String _calculatedItemExpression = "";
    private String _calculatedItemRow = "";

    /**
     * Fills the rows from the section: every item of its data source, selected and labelled as
     * the section has it, then the section's calculated items.
     * @throws DataSelectionException when the data source cannot be read
     */
    public void initialize(CitationSection section, SessionScopeManager sessionScopeManager) throws DataSelectionException {
        if (section.getDataSource() == null) {
            throw new DataSelectionException("error.selectData.noDataSource.txt", section.getName());
        }
        _section = section;
        _rows = new ArrayList();
        List dataItems = section.getDataItems();
        List cubeItems = section.getDataSource().getItems();
        for (int i = 0; i < cubeItems.size(); i++) {
            DataSourceComponentNode node;
            try {
                node = DataSourceComponentNode.createNode((OlapItem) cubeItems.get(i));
            } catch (CitationIQException e) {
                sessionScopeManager.getLog(this).log(30000, "Cannot read data source item: ", e);
                throw new DataSelectionException("error.selectData.readDataSource.txt", section.getDataSource().getName());
            }
            Row row = new Row(node.getURL(), node.getText(), node.getTitle(), null);
            for (int j = 0; j < dataItems.size(); j++) {
                CitationSection.DataItem item = (CitationSection.DataItem) dataItems.get(j);
                if (row._uniqueName.equals(item.getUniqueName())) {
                    row._label = item.getLabel();
                    row._selected = true;
                }
            }
            _rows.add(row);
        }
        for (int j = 0; j < dataItems.size(); j++) {
            CitationSection.DataItem item = (CitationSection.DataItem) dataItems.get(j);
            if (item.isCalculated()) {
                Row row = new Row(null, item.getLabel(), item.getExpression(), item.getExpression());
                row._selected = true;
                _rows.add(row);
            }
        }
    }

    /** The user message for a failed data selection. */
    public ActionMessage transformDataSelectionException(DataSelectionException e) {
        return new ActionMessage(e.getMessageKey(), e.getArgs());
    }

    /**
     * Checks the calculated item being edited (calculatedItemName, calculatedItemExpression;
     * calculatedItemRow names the row to modify, blank to add one). It needs a name no other row
     * has and an expression whose bracketed names are rows of the dialog. A valid item takes its
     * place in the rows, selected, and the edit fields are cleared.
     * @return the error, or null when the item is valid
     */
    public ActionMessage validateCalculatedItem() {
        String name = _calculatedItemName.trim();
        String expression = _calculatedItemExpression.trim();
        int editRow = parseRow(_calculatedItemRow);
        if (editRow >= 0 && ((Row) _rows.get(editRow)).getExpression() == null) {
            return new ActionMessage("error.calculatedItem.notCalculated.txt", ((Row) _rows.get(editRow)).getLabel());
        }
        if (name.length() == 0) {
            return new ActionMessage("error.calculatedItem.noName.txt");
        }
        if (expression.length() == 0) {
            return new ActionMessage("error.calculatedItem.noExpression.txt", name);
        }
        if (findRow(name, editRow) >= 0) {
            return new ActionMessage("error.calculatedItem.duplicateName.txt", name);
        }
        Matcher references = ITEM_REFERENCE.matcher(expression);
        while (references.find()) {
            if (findRow(references.group(1).trim(), editRow) < 0) {
                return new ActionMessage("error.calculatedItem.unknownItem.txt", references.group(1), name);
            }
        }
        if (editRow >= 0) {
            Row row = (Row) _rows.get(editRow);
            row._label = name;
            row._description = expression;
            row._expression = expression;
            row._selected = true;
        } else {
            Row row = new Row(null, name, expression, expression);
            row._selected = true;
            _rows.add(row);
        }
        _calculatedItemName = "";
        _calculatedItemExpression = "";
        _calculatedItemRow = "";
        return null;
    }

    /**
     * Writes the selected rows to the section as its data items.
     * @throws DataSelectionException  when no row is selected
     * @throws CitationReportException when the section refuses the items (a blank or twice-used
     *                                 name)
     */
    public void commit() throws DataSelectionException, CitationReportException {
        List items = new ArrayList();
        for (int i = 0; i < _rows.size(); i++) {
            Row row = (Row) _rows.get(i);
            if (row._selected) {
                items.add(new CitationSection.DataItem(row._uniqueName, row._label, row._expression));
            }
        }
        if (items.isEmpty()) {
            throw new DataSelectionException("error.selectData.noItems.txt");
        }
        _section.setDataItems(items);
    }

    /** Index of the row labelled name (any case), other than row skip; -1 when none. */
    private int findRow(String name, int skip) {
        for (int i = 0; i < _rows.size(); i++) {
            if (i != skip && ((Row) _rows.get(i)).getLabel().trim().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The row number in text, or -1 when it is blank or no row. */
    private int parseRow(String text) {
        try {
            int row = Integer.parseInt(text.trim());
            return row >= 0 && row < _rows.size() ? row : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The dialog's rows ({@link Row}). */
    public List getRows() {
        return _rows;
    }

    /** Selects exactly the rows numbered here; blank entries are ignored. */
    public void setSelectedRows(String[] rows) {
        Set chosen = new HashSet(Arrays.asList(rows));
        for (int i = 0; i < _rows.size(); i++) {
            ((Row) _rows.get(i))._selected = chosen.contains(String.valueOf(i));
        }
    }

    /** Renames row n; an unknown row is ignored. */
    public void setItemLabel(String n, String label) {
        int row = parseRow(n);
        if (row >= 0 && label != null) {
            ((Row) _rows.get(row))._label = label.trim();
        }
    }

    public String getCalculatedItemName() {
        return _calculatedItemName;
    }

    public void setCalculatedItemName(String calculatedItemName) {
        _calculatedItemName = calculatedItemName != null ? calculatedItemName : "";
    }

    public String getCalculatedItemExpression() {
        return _calculatedItemExpression;
    }

    public void setCalculatedItemExpression(String calculatedItemExpression) {
        _calculatedItemExpression = calculatedItemExpression != null ? calculatedItemExpression : "";
    }

    public void setCalculatedItemRow(String calculatedItemRow) {
        _calculatedItemRow = calculatedItemRow != null ? calculatedItemRow : "";
    }

    public String toString() {
        StringBuffer text = new StringBuffer("BuilderSelectDataDialogForm[section=");
        text.append(_section != null ? _section.getName() : null).append(", rows=");
        for (int i = 0; i < _rows.size(); i++) {
            Row row = (Row) _rows.get(i);
            text.append(i == 0 ? "" : ", ").append(row._selected ? "+" : "-").append(row._label);
        }
        return text.append(']').toString();
    }

    /**
     * One row of the dialog: a data source item or a calculated item.
     */
    public static class Row {
        private final String _uniqueName;
        private String _label;
        private String _description;
        private String _expression;
        private boolean _selected;

        Row(String uniqueName, String label, String description, String expression) {
            _uniqueName = uniqueName;
            _label = label;
            _description = description;
            _expression = expression;
        }

        public String getLabel() {
            return _label;
        }

        /** Description of a data source item; the expression of a calculated one. */
        public String getDescription() {
            return _description;
        }

        /** Expression of a calculated item, null for a data source item. */
        public String getExpression() {
            return _expression;
        }

        public boolean isSelected() {
            return _selected;
        }
    }
}
