package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The options of a step of a generated transform with an entity: one row for each option the
 * transform defines (the entity's "OPTION." attributes), showing its label and the step's value
 * (the option's default until the user sets one). Values are kept as properties of the step's
 * MACROOPTIONS property set, named by the option (the code generator writes each as a %LET).
 */
public class MacroUserOptionsPanel extends WAPanel {

    private static WAdminResource bundle = new WAdminResource(MacroUserOptionsPanel.class);

    protected TransformationStep m_step;
    /** The option descriptors, in the entity's order. */
    protected ArrayList m_keyList = new ArrayList();
    /** Descriptor to the step's property of that option (null until the step has one). */
    protected HashMap m_propertyHash = new HashMap();
    /** The handler of each row. */
    protected List m_handlers = new ArrayList();
    /** The value shown in each row. */
    protected List m_values = new ArrayList();

    protected cOptionsTableModel m_model = new cOptionsTableModel();
    protected JTable m_table;

    /**
     * @param step the step of the generated transform
     * @param helpMapID the help topic
     */
    public MacroUserOptionsPanel(TransformationStep step, String helpMapID) {
        super(new BorderLayout());
        m_step = step;
        setHelpMapID(helpMapID);
        m_table = new JTable(m_model) {
            public TableCellEditor getCellEditor(int row, int column) {
                List values = ((EntityObjectHandler) m_handlers.get(row)).getValidValues();
                if (column == 1 && values != null && !values.isEmpty())
                    return new DefaultCellEditor(new JComboBox(values.toArray()));
                return super.getCellEditor(row, column);
            }
        };
        m_table.setSurrendersFocusOnKeystroke(true);
        m_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        add(new JScrollPane(m_table), BorderLayout.CENTER);
    }

    /** Sets the help topic of the panel. */
    public void setHelpMapID(String helpMapID) {
        setHelpTopic(helpMapID);
    }

    /** Reads the transform's options and the step's values of them. */
    public void populateStore() throws MdException {
        m_keyList.clear();
        m_propertyHash.clear();
        Entity entity = MacroPluginUtilities.getEntityFromTransform(m_step);
        if (entity != null) {
            // the MACROOPTIONS set is made here when missing, so setupPropertyHash lists every option
            MacroPluginUtilities.getPropertySetFromTransform(m_step);
            MacroPluginUtilities.setupPropertyHash(entity, m_propertyHash, m_keyList, m_step);
        }
    }

    /** Shows each option with the step's value, or the option's default. */
    public void moveDataToView() throws MdException {
        m_handlers.clear();
        m_values.clear();
        for (int i = 0; i < m_keyList.size(); i++) {
            AttributeDescriptor descriptor = (AttributeDescriptor) m_keyList.get(i);
            EntityObjectHandler handler = createHandler(descriptor);
            m_handlers.add(handler);
            String value = handler.getExistingValue(m_propertyHash);
            if (value == null)
                value = descriptor.getDefault() == null ? "" : descriptor.getDefault().toString();
            m_values.add(value);
        }
        m_model.fireTableDataChanged();
    }

    /** Writes each shown value into the step's property of its option. */
    public void moveDataToStore() throws MdException {
        if (m_table.isEditing())
            m_table.getCellEditor().stopCellEditing();
        PropertySet set = null;
        for (int i = 0; i < m_keyList.size(); i++) {
            AttributeDescriptor descriptor = (AttributeDescriptor) m_keyList.get(i);
            String value = (String) m_values.get(i);
            Property property = (Property) m_propertyHash.get(descriptor);
            if (property != null) {
                property.setDefaultValue(value);
                continue;
            }
            if (set == null)
                set = MacroPluginUtilities.getPropertySetFromTransform(m_step);
            property = MacroPluginUtilities.createProperty(descriptor, set, value, m_step, null);
            m_propertyHash.put(descriptor, property);
        }
    }

    /** Checks that every required option has a value; tells the user of the first that has none. */
    public boolean validateData() {
        if (m_table.isEditing())
            m_table.getCellEditor().stopCellEditing();
        for (int i = 0; i < m_handlers.size(); i++) {
            EntityObjectHandler handler = (EntityObjectHandler) m_handlers.get(i);
            String message = handler.validateInputValue(m_values.get(i));
            if (message != null) {
                JOptionPane.showMessageDialog(this, message + ": "
                    + handler.getAttributeDescriptor().getLabel(Locale.getDefault()), getName(),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_table.setEnabled(editable);
    }

    /** The handler that fits the option's type. */
    protected EntityObjectHandler createHandler(AttributeDescriptor descriptor) throws MdException {
        String type = descriptor.getType() == null ? MacroOptionsEditPanel.TYPE_STRING : descriptor.getType().getName();
        if (MacroOptionsEditPanel.TYPE_TABLE.equals(type))
            return new cMetadataHandler(descriptor, "PhysicalTable");
        if (MacroOptionsEditPanel.TYPE_LIBRARY.equals(type))
            return new cMetadataHandler(descriptor, "SASLibrary");
        if (MacroOptionsEditPanel.TYPE_FLOAT.equals(type))
            return new cDecimalHandler(descriptor);
        return new cValueHandler(descriptor, type);
    }

    /**
     * Handler of an option whose value is text: strings (with their enumerated values), lookups,
     * booleans, integers, columns and files.
     */
    public static class cValueHandler extends EntityObjectHandler {
        public cValueHandler(AttributeDescriptor descriptor, String type) throws MdException {
            super(descriptor, type);
        }

        /** The enumerated values of a string option, or the two values of a boolean option. */
        public List getValidValues() {
            List values = new ArrayList();
            if (MacroOptionsEditPanel.TYPE_YES_NO.equals(getTagName())) {
                values.add(MacroOptionsEditPanel.YES);
                values.add("No");
            } else if (MacroOptionsEditPanel.TYPE_TRUE_FALSE.equals(getTagName())) {
                values.add("True");
                values.add("False");
            } else if (m_docConfig != null) {
                String enumerated = MacroPluginUtilities.getValueForNode(
                    MacroPluginUtilities.getNodeForTag(m_docConfig, "EnumeratedValues"));
                String[] items = enumerated == null ? new String[0] : enumerated.split("\n");
                for (int i = 0; i < items.length; i++) {
                    if (items[i].trim().length() > 0)
                        values.add(items[i].trim());
                }
            }
            return values;
        }
    }

    /** Handler of an option naming a metadata object: a table (LIBREF.TABLE) or a library. */
    public static class cMetadataHandler extends EntityObjectHandler {
        protected String m_metadataType;

        public cMetadataHandler(AttributeDescriptor descriptor, String metadataType) throws MdException {
            super(descriptor, TAGNAME_STRING);
            m_metadataType = metadataType;
        }

        /** @return "PhysicalTable" or "SASLibrary" */
        public String getMetadataType() {
            return m_metadataType;
        }
    }

    /** Handler of a decimal option. */
    public static class cDecimalHandler extends EntityObjectHandler {
        public cDecimalHandler(AttributeDescriptor descriptor) throws MdException {
            super(descriptor, TAGNAME_FLOAT);
        }

        /** Adds to the required check that the value is a number. */
        public String validateInputValue(Object newValue) {
            String message = super.validateInputValue(newValue);
            if (message == null && newValue != null && newValue.toString().trim().length() > 0) {
                try {
                    Double.parseDouble(newValue.toString().trim());
                } catch (NumberFormatException e) {
                    message = bundle.getString("MacroUserOptionsPanel.NotANumber.msg.txt");
                }
            }
            return message;
        }
    }

    /** Two columns: the option's label and its value (editable when the option is). */
    protected class cOptionsTableModel extends AbstractTableModel {
        public int getRowCount() {
            return m_values.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return bundle.getString(column == 0 ? "MacroUserOptionsPanel.Option.txt" : "MacroUserOptionsPanel.Value.txt");
        }

        public Object getValueAt(int row, int column) {
            if (column == 0)
                return ((AttributeDescriptor) m_keyList.get(row)).getLabel(Locale.getDefault());
            return m_values.get(row);
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1 && isEditable() && ((EntityObjectHandler) m_handlers.get(row)).fIsModifiable();
        }

        public void setValueAt(Object value, int row, int column) {
            String text = value == null ? "" : value.toString();
            if (column != 1 || text.equals(m_values.get(row)))
                return;
            m_values.set(row, text);
            fireTableCellUpdated(row, column);
            onChildDataChanged();
        }
    }
}
