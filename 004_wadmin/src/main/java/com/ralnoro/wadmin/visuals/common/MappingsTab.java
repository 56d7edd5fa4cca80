/*
 * Shows a data transform's source and target columns side by side and lets the user edit the
 * transform's column mappings, writing each change to the transform as it is made. moveDataToView
 * fills the two combos with the transform's tables and loads the selected table of each side into
 * a ColumnsModel; choosing another table in a combo reloads that side. The map, expression and
 * delete actions locate the target column's ordinary mapping with findMapping and change the
 * transform between a start and end of one compound undoable of its model. They then refresh the
 * target table, whose mapping cells are read back from the transform. A Configuration given at
 * construction decides which combos and target columns show and whether the tab can be editable at
 * all.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The Mappings tab of a data transform: the columns of its source tables, the columns of its
 * target tables, and the mappings that say which source columns (through which expression) give
 * each target column. The user maps all columns of the same name at once, maps selected columns,
 * sets a mapping's expression or deletes mappings; each change goes to the transform at once, as
 * an undoable change of its model.
 */
public class MappingsTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

    /** Column of the target columns table that holds the expression of the column's mapping. */
    public static final int EXPRESSION_COLUMN = 4;

    private final IDataTransform m_transform;
    /**
     * Read again by setEditable, so the read-only flag holds on every later call too.
     */
    private final Configuration m_configuration;

    private final JComboBox m_cmbSources = new JComboBox();
    private final JComboBox m_cmbTargets = new JComboBox();
    /**
     * The source model has no mappings owner, so its expression and mapping cells are always null.
     */
    private final ColumnsModel m_mdlSourceColumns = new ColumnsModel(null);
    /**
     * Built in the constructor with the transform, so its expression and mapping cells come from
     * the transform's mappings.
     */
    private final ColumnsModel m_mdlTargetColumns;
    private final JTable m_tblSourceColumns = new JTable(m_mdlSourceColumns);
    private final JTable m_tblTargetColumns;
    private final JButton m_btnMapAll = new JButton(bundle.getString("MappingsTab.MapAll.txt"));
    private final JButton m_btnMap = new JButton(bundle.getString("MappingsTab.Map.txt"));
    private final JButton m_btnExpression = new JButton(bundle.getString("MappingsTab.Expression.txt"));
    private final JButton m_btnDelete = new JButton(bundle.getString("MappingsTab.Delete.txt"));

    /**
     * @param transform the data transform
     * @param configuration what the tab allows and shows
     */
    public MappingsTab(IDataTransform transform, Configuration configuration) {
        super(new BorderLayout(0, 5));
        m_transform = transform;
        m_configuration = configuration;
        m_mdlTargetColumns = new ColumnsModel(transform);
        m_tblTargetColumns = new JTable(m_mdlTargetColumns);
        setName(bundle.getString("MappingsTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("mappings_tab");

        // Hidden columns leave the table's view only. The model keeps all six, so model indices
        // such as EXPRESSION_COLUMN stay valid in getValueAt.
        hideColumns(m_tblTargetColumns, configuration.getHiddenColumnsInTargetColumnsTable());
        // Sources hide the expression column, which is always empty for them.
        hideColumns(m_tblSourceColumns, new int[] {EXPRESSION_COLUMN});

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            createSide(m_cmbSources, m_tblSourceColumns, "MappingsTab.Sources.txt",
                configuration.isMultipleSourceTablesEnabled()),
            createSide(m_cmbTargets, m_tblTargetColumns, "MappingsTab.Targets.txt",
                configuration.isMultipleTargetTablesEnabled()));
        // Extra or lost width is shared evenly between the two sides.
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttons.add(m_btnMapAll);
        buttons.add(m_btnMap);
        buttons.add(m_btnExpression);
        buttons.add(m_btnDelete);
        add(buttons, BorderLayout.SOUTH);

        m_cmbSources.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An empty combo yields null, which setTable turns into an empty column list.
                m_mdlSourceColumns.setTable((ITable) selected(m_cmbSources));
            }
        });
        m_cmbTargets.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_mdlTargetColumns.setTable((ITable) selected(m_cmbTargets));
            }
        });
        m_btnMapAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The resulting mappings are read back from the transform, so refreshing the
                // target table is enough to show them; the source table shows no mappings.
                m_transform.mapColumns();
                m_mdlTargetColumns.fireTableDataChanged();
                setDataChanged(true);
            }
        });
        m_btnMap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mapSelected();
            }
        });
        m_btnExpression.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editExpression();
            }
        });
        m_btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectedMappings();
            }
        });
        // The setEditable override also lets read-only win, so a host calling setEditable(true)
        // later cannot enable the buttons.
        setEditable(!configuration.isReadOnly());
    }

    private JPanel createSide(JComboBox cmb, JTable tbl, String sTitleKey, boolean bMultipleTables) {
        JPanel side = new JPanel(new BorderLayout(0, 5));
        side.setBorder(BorderFactory.createTitledBorder(bundle.getString(sTitleKey)));
        JPanel top = new JPanel(new GridLayout(1, 1));
        top.add(cmb);
        // With one table per side the combo is hidden, but it still holds the tables, and its
        // selection still decides which columns are shown.
        cmb.setVisible(bMultipleTables);
        side.add(top, BorderLayout.NORTH);
        side.add(new JScrollPane(tbl), BorderLayout.CENTER);
        return side;
    }

    /**
     * Removing a view column shifts the later ones left, so the indices are sorted and removed
     * from the highest down. Hiding 4 and 1 removes 4 and then 1; the reverse order would remove
     * what had been column 5. Indices at or past the current column count are skipped. The indices
     * are view positions, which match the model's only while no column has been removed or moved.
     */
    private static void hideColumns(JTable tbl, int[] aColumns) {
        if (aColumns == null)
            return;
        int[] aSorted = aColumns.clone();
        Arrays.sort(aSorted);
        for (int i = aSorted.length - 1; i >= 0; i--) {
            if (aSorted[i] < tbl.getColumnModel().getColumnCount()) {
                TableColumn column = tbl.getColumnModel().getColumn(aSorted[i]);
                tbl.removeColumn(column);
            }
        }
    }

    private static Object selected(JComboBox cmb) {
        // Combo items wrap a table with its display name; anything else, including no selection,
        // gives null.
        Object item = cmb.getSelectedItem();
        return (item instanceof DisplayableItem) ? ((DisplayableItem) item).getObject() : null;
    }

    /** Lists the transform's tables and shows the columns of the first of each side. */
    public void moveDataToView() {
        // Both sides are set explicitly after refilling, so each shows the columns of its selected
        // table, or none when the transform has no table on that side.
        fillTables(m_cmbSources, m_transform.getDataSources());
        fillTables(m_cmbTargets, m_transform.getDataTargets());
        m_mdlSourceColumns.setTable((ITable) selected(m_cmbSources));
        m_mdlTargetColumns.setTable((ITable) selected(m_cmbTargets));
    }

    private static void fillTables(JComboBox cmb, IDataObject[] aObjects) {
        cmb.removeAllItems();
        // Only tables are listed; data objects that are not an ITable are skipped.
        for (int i = 0; i < aObjects.length; i++)
            if (aObjects[i] instanceof ITable)
                cmb.addItem(new DisplayableItem<ITable>(aObjects[i].getName(), (ITable) aObjects[i]));
    }

    /** The mappings were changed in the transform as the user made them. */
    public void moveDataToStore() {
    }

    public void setEditable(boolean bEditable) {
        // The configuration's read-only flag overrides the argument, and the four buttons follow
        // the resulting state.
        super.setEditable(bEditable && !m_configuration.isReadOnly());
        boolean b = isEditable();
        m_btnMapAll.setEnabled(b);
        m_btnMap.setEnabled(b);
        m_btnExpression.setEnabled(b);
        m_btnDelete.setEnabled(b);
    }

    /** Map the selected source columns to the selected target column. */
    private void mapSelected() {
        // Several source rows may be selected, but only the first selected target row is used.
        int[] aSourceRows = m_tblSourceColumns.getSelectedRows();
        int iTargetRow = m_tblTargetColumns.getSelectedRow();
        // Nothing happens unless at least one source and one target are selected.
        if (aSourceRows.length == 0 || iTargetRow < 0)
            return;
        IColumn target = m_mdlTargetColumns.getColumn(iTargetRow);
        // The start and end calls group every change of this action into one compound undoable, so
        // undo reverses creating the mapping and adding its sources together. The finally block
        // closes the group even when a call throws.
        m_transform.getModel().startCompoundUndoable();
        try {
            // An existing ordinary mapping of the target is extended; otherwise a new mapping with
            // this target is created and added to the transform.
            IMapping mapping = findMapping(target);
            if (mapping == null) {
                mapping = m_transform.getModel().getObjectFactory().createNewMapping(m_transform.getID());
                mapping.addTarget(target);
                m_transform.addMapping(mapping);
            }
            for (int i = 0; i < aSourceRows.length; i++) {
                IColumn source = m_mdlSourceColumns.getColumn(aSourceRows[i]);
                // Sources already in the mapping are not added twice. Mapping A.x and A.y onto a
                // target already fed by A.x adds only A.y.
                if (!Arrays.asList(mapping.getSources()).contains(source))
                    mapping.addSource(source);
            }
        } finally {
            m_transform.getModel().endCompoundUndoable();
        }
        // Only the target table shows mappings, so only it is refreshed.
        m_mdlTargetColumns.fireTableDataChanged();
        setDataChanged(true);
    }

    /** Set the expression of the selected target column's mapping. */
    private void editExpression() {
        int iTargetRow = m_tblTargetColumns.getSelectedRow();
        if (iTargetRow < 0)
            return;
        IColumn target = m_mdlTargetColumns.getColumn(iTargetRow);
        IMapping mapping = findMapping(target);
        // A missing mapping or expression is offered as an empty field.
        String sOld = (mapping == null || mapping.getExpression() == null) ? "" : mapping.getExpression();
        String sExpression = (String) JOptionPane.showInputDialog(this,
            bundle.formatString("MappingsTab.Expression.fmt", target.getName()),
            bundle.getString("MappingsTab.Expression.txt"), JOptionPane.PLAIN_MESSAGE, null, null, sOld);
        // Cancel gives null and unchanged text gives no change, so neither touches the model or
        // the changed flag. An empty text is stored when it differs from the old one.
        if (sExpression == null || sExpression.equals(sOld))
            return;
        m_transform.getModel().startCompoundUndoable();
        try {
            // An expression on an unmapped column creates a mapping with that target and no
            // sources to hold it.
            if (mapping == null) {
                mapping = m_transform.getModel().getObjectFactory().createNewMapping(m_transform.getID());
                mapping.addTarget(target);
                m_transform.addMapping(mapping);
            }
            mapping.setExpression(sExpression);
        } finally {
            m_transform.getModel().endCompoundUndoable();
        }
        m_mdlTargetColumns.fireTableDataChanged();
        setDataChanged(true);
    }

    /** Delete the mappings of the selected target columns. */
    private void deleteSelectedMappings() {
        int[] aRows = m_tblTargetColumns.getSelectedRows();
        m_transform.getModel().startCompoundUndoable();
        try {
            // Selected target rows without an ordinary mapping are passed over.
            for (int i = 0; i < aRows.length; i++) {
                IMapping mapping = findMapping(m_mdlTargetColumns.getColumn(aRows[i]));
                if (mapping != null)
                    m_transform.removeMapping(mapping);
            }
        } finally {
            m_transform.getModel().endCompoundUndoable();
        }
        m_mdlTargetColumns.fireTableDataChanged();
        // The tab is flagged changed whenever any row was selected, even if none had a mapping.
        // With no selection, an earlier change flag is kept rather than cleared.
        setDataChanged(aRows.length > 0 || hasDataChanged());
    }

    /** The ordinary column mapping whose target is the column, or null. */
    private IMapping findMapping(IColumn target) {
        // Only mappings with a null or empty type count, so typed mappings are never returned; a
        // column fed only by them shows no mapping here, and Map creates an ordinary one beside
        // them. The first ordinary mapping listing the column as a target wins.
        IMapping[] aMappings = m_transform.getMappings();
        for (int i = 0; aMappings != null && i < aMappings.length; i++) {
            String sType = aMappings[i].getType();
            if ((sType == null || sType.length() == 0) && Arrays.asList(aMappings[i].getTargets()).contains(target))
                return aMappings[i];
        }
        return null;
    }

    /** The columns of one table: name, type, length, description, and (targets) the mapping. */
    private class ColumnsModel extends AbstractTableModel {
        private final IDataTransform m_mappingsOwner;
        private List m_lColumns = new ArrayList();

        ColumnsModel(IDataTransform mappingsOwner) {
            m_mappingsOwner = mappingsOwner;
        }

        void setTable(ITable table) {
            // Copies the table's columns into a new list; a null table gives an empty one.
            m_lColumns = (table == null) ? new ArrayList() : new ArrayList(Arrays.asList(table.getColumns()));
            fireTableDataChanged();
        }

        IColumn getColumn(int iRow) {
            return (IColumn) m_lColumns.get(iRow);
        }

        public int getRowCount() {
            return m_lColumns.size();
        }

        public int getColumnCount() {
            return 6;
        }

        public String getColumnName(int iColumn) {
            // Headers come from the keys MappingsTab.Column.0.txt to MappingsTab.Column.5.txt.
            return bundle.getString("MappingsTab.Column." + iColumn + ".txt");
        }

        public Object getValueAt(int iRow, int iColumn) {
            IColumn column = getColumn(iRow);
            switch (iColumn) {
                case 0:
                    return column.getName();
                case 1:
                    // Any type other than CHARACTER is shown with the numeric label.
                    return (column.getType() == IColumn.CHARACTER) ? WsColumnMetadataUtil.getDataCharacterType()
                                                                   : WsColumnMetadataUtil.getDataNumericType();
                case 2:
                    return Integer.valueOf(column.getLength());
                case 3:
                    return column.getDescription();
                case EXPRESSION_COLUMN:
                    // Expression cell of a target column; it is null for sources, for unmapped
                    // columns and for a mapping without an expression.
                    IMapping expr = (m_mappingsOwner == null) ? null : findMapping(column);
                    return (expr == null) ? null : expr.getExpression();
                default:
                    // Column 5 lists the mapping's sources, each as table.column, or just the
                    // column name when it has no table, joined by commas. Source x of ORDERS plus
                    // a source y with no table gives "ORDERS.x, y". No mapping gives null, and a
                    // mapping with no sources gives an empty string.
                    IMapping mapping = (m_mappingsOwner == null) ? null : findMapping(column);
                    if (mapping == null)
                        return null;
                    StringBuffer sb = new StringBuffer();
                    IColumn[] aSources = mapping.getSources();
                    for (int i = 0; i < aSources.length; i++)
                        sb.append(i == 0 ? "" : ", ").append(aSources[i].getTable() == null ? ""
                            : aSources[i].getTable().getName() + ".").append(aSources[i].getName());
                    return sb.toString();
            }
        }
    }

    /**
     * What a mappings tab allows and shows: several source or target tables, target columns
     * hidden, read only.
     */
    public static class Configuration {
        private boolean m_bMultipleSourceTables;
        private boolean m_bMultipleTargetTables;
        /**
         * Defaults to no hidden columns; the setter also turns null into an empty array.
         */
        private int[] m_aHiddenTargetColumns = new int[0];
        private boolean m_bReadOnly;

        /** @param bEnabled true to let the user pick among several source tables */
        public void setMultipleSourceTablesEnabled(boolean bEnabled) {
            m_bMultipleSourceTables = bEnabled;
        }

        /** @return true if the user picks among several source tables */
        public boolean isMultipleSourceTablesEnabled() {
            return m_bMultipleSourceTables;
        }

        /** @param bEnabled true to let the user pick among several target tables */
        public void setMultipleTargetTablesEnabled(boolean bEnabled) {
            m_bMultipleTargetTables = bEnabled;
        }

        /** @return true if the user picks among several target tables */
        public boolean isMultipleTargetTablesEnabled() {
            return m_bMultipleTargetTables;
        }

        /** @param aColumns columns of the target columns table not to show (e.g. the expression) */
        public void setHiddenColumnsInTargetColumnsTable(int[] aColumns) {
            m_aHiddenTargetColumns = (aColumns == null) ? new int[0] : aColumns;
        }

        /** @return columns of the target columns table not shown */
        public int[] getHiddenColumnsInTargetColumnsTable() {
            return m_aHiddenTargetColumns;
        }

        /** @param bReadOnly true for a tab that only shows the mappings */
        public void setReadOnly(boolean bReadOnly) {
            m_bReadOnly = bReadOnly;
        }

        /** @return true for a tab that only shows the mappings */
        public boolean isReadOnly() {
            return m_bReadOnly;
        }
    }
}
