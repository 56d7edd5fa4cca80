package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the options of a step of a generated transform as its code receives them: each option's
 * name and value (the code generator writes each as <code>%let name = value;</code>). Read only;
 * the Options tab changes them.
 */
public class TransformListOptionsPropertyTab extends WAPropertyTab {

    protected static WAdminResource bundle = new WAdminResource(TransformListOptionsPropertyTab.class);

    /** Property names and roles that describe the transform rather than set an option. */
    protected static final String[] NOT_OPTIONS = {"Class", "GetXML", "VERSION", "TRANSFORMVERSION", "ESMACRO",
                                                   "Entity", "EntityContainer"};

    protected CMetadata m_metadata;
    protected DefaultTableModel m_model;
    protected JTable m_table;

    /** @param metadata the step */
    public TransformListOptionsPropertyTab(CMetadata metadata) {
        super(new BorderLayout());
        m_metadata = metadata;
        setHelpTopic("list_options_tab");
        m_model = new DefaultTableModel(new Object[] {bundle.getString("TransformListOptionsPropertyTab.Name.txt"),
                                                      bundle.getString("TransformListOptionsPropertyTab.Value.txt")}, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        m_table = new JTable(m_model);
        add(new JScrollPane(m_table), BorderLayout.CENTER);
    }

    /** Lists the step's options again (the Options tab may have changed them). */
    public void moveDataToView() throws MdException {
        Map options = new LinkedHashMap();
        collectOptions(options);
        m_model.setRowCount(0);
        for (java.util.Iterator it = options.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            m_model.addRow(new Object[] {entry.getKey(), entry.getValue()});
        }
    }

    /** Shows the list each time the tab is shown, so it follows the Options tab. */
    public boolean doDataExchange(boolean bToStore) throws MdException {
        if (!bToStore)
            moveDataToView();
        return true;
    }

    /**
     * Puts the step's option names and values into the map, in the code's order: the step's
     * properties, then those of its property sets; a name seen before is skipped.
     */
    protected void collectOptions(Map options) throws MdException {
        if (!(m_metadata instanceof Root))
            return;
        Root step = (Root) m_metadata;
        addProperties(options, step.getProperties());
        AssociationList sets = step.getPropertySets();
        for (int i = 0; sets != null && i < sets.size(); i++) {
            if (!(sets.get(i) instanceof PropertySet))
                continue;
            addProperties(options, ((PropertySet) sets.get(i)).getSetProperties());
            addProperties(options, ((PropertySet) sets.get(i)).getProperties());
        }
    }

    /** Adds the properties that set options and are not in the map yet. */
    protected void addProperties(Map options, AssociationList properties) {
        for (int i = 0; properties != null && i < properties.size(); i++) {
            if (!(properties.get(i) instanceof Property))
                continue;
            Property property = (Property) properties.get(i);
            String name = property.getPropertyName();
            if (name == null || name.trim().length() == 0 || isDescriptive(property) || options.containsKey(name.trim()))
                continue;
            options.put(name.trim(), property.getDefaultValue() == null ? "" : property.getDefaultValue());
        }
    }

    private static boolean isDescriptive(Property property) {
        for (int i = 0; i < NOT_OPTIONS.length; i++) {
            if (NOT_OPTIONS[i].equalsIgnoreCase(property.getPropertyName())
                || NOT_OPTIONS[i].equalsIgnoreCase(property.getPropertyRole()))
                return true;
        }
        return false;
    }
}
