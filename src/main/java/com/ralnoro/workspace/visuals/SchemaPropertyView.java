/*
 * Shows and edits the name a database schema has in its database, and lists the names of the
 * packages that use it. The DatabaseSchema is fetched from the DBSchema wrapper on each load and
 * store. When that returns null, loading shows an empty list and storing writes nothing.
 * validateData rejects a blank name before it can be stored. moveDataToStore writes the trimmed
 * text to the SchemaName attribute, and createFinishString gives the wizard summary a single
 * "label name" line.
 */
package com.ralnoro.workspace.visuals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

/**
 * The name a database schema has in its database (SchemaName), and the libraries that use it.
 */
public class SchemaPropertyView extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SchemaPropertyView.class);

    protected final DBSchema m_schema;
    protected final int m_iMode;
    protected final WATextField m_txtName = new WATextField(24);
    protected final DefaultListModel m_mdlLibraries = new DefaultListModel();

    /**
     * @param schema the schema
     * @param iMode LibraryPropertyView.MODE_WIZARD or MODE_PROPERTIES
     */
    public SchemaPropertyView(DBSchema schema, int iMode)
    {
        super(new GridBagLayout());
        m_schema = schema;
        m_iMode = iMode;
        Insets in = new Insets(4, 4, 4, 4);
        add(new JLabel(bundle.getString("SchemaPropertyView.Name.txt")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JLabel(bundle.getString("SchemaPropertyView.Libraries.txt")),
            new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JScrollPane(new JList(m_mdlLibraries)),
            new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0));
        listenForDataChangesTo(m_txtName);
        setHelpTopic("schema_tab");
    }

    /** @return the schema name typed */
    public String getSchemaName()
    {
        // Trimmed here so validation, storing and the summary all see the same value; for example
        // "  sales " becomes "sales".
        return m_txtName.getText().trim();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_txtName.setEditable(bEditable);
    }

    public void moveDataToView() throws MdException
    {
        DatabaseSchema schema = m_schema.getSchema();
        // The list is cleared before the null check, so a missing schema empties the list but
        // leaves whatever text the name field already held.
        m_mdlLibraries.clear();
        if (schema == null)
            return;
        m_txtName.setText(schema.getSchemaName() == null ? "" : schema.getSchemaName());
        AssociationList users = schema.getUsedByPackages();
        // A null association list is treated as empty, and entries that are not CMetadata are
        // skipped rather than shown.
        for (int i = 0; users != null && i < users.size(); i++)
        {
            if (users.get(i) instanceof CMetadata)
                m_mdlLibraries.addElement(((CMetadata) users.get(i)).getName());
        }
    }

    public void moveDataToStore() throws MdException
    {
        DatabaseSchema schema = m_schema.getSchema();
        // Without a schema the typed name is dropped without any error.
        if (schema != null)
            schema.setAttribute("SchemaName", getSchemaName());
    }

    public boolean validateData()
    {
        // Because the name is trimmed, a name of only spaces counts as empty and is rejected.
        if (getSchemaName().length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("SchemaPropertyView.NoName.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public String createFinishString()
    {
        // The line is the name label, a space, the trimmed name and a newline.
        return bundle.getString("SchemaPropertyView.Name.txt") + " " + getSchemaName() + "\n";
    }
}
