/*
 * Edits a DBMS library's schema name and its connection options in a two-column table.
 * moveDataToView fills the text field and table with change listening switched off, so loading
 * does not mark the tab changed. moveDataToStore creates the DatabaseSchema, the
 * SASClientConnection and the connection's ServerComponent source when they are missing, and
 * deploys the schema to that server when it has no deployment. It then merges the option rows into
 * the connection's properties by upper-case name: matching properties get the new value, unmatched
 * ones are removed, and new names are added.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

/**
 * The database side of a DBMS library: the schema it uses (the DatabaseSchema among the
 * packages it uses) and the options of its connection (the properties of its
 * SASClientConnection, e.g. USER, PASSWORD, PATH, DATASRC), name and value each. A saved DBMS
 * library has both, the schema name empty for the database's default schema, and the connection
 * comes from the database server (ProductName the library's engine) the schema is deployed to.
 */
public class DBMSLibnamePropertyView extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(DBMSLibnamePropertyView.class);

    protected final Library m_library;
    protected final int m_iMode;
    protected final WATextField m_txtSchema = new WATextField(20);
    protected final DefaultTableModel m_mdlOptions;
    protected final JTable m_tblOptions;
    protected final JButton m_btnNew = new JButton();
    protected final JButton m_btnDelete = new JButton();

    /**
     * @param library the library
     * @param iMode LibraryPropertyView.MODE_WIZARD or MODE_PROPERTIES
     */
    public DBMSLibnamePropertyView(Library library, int iMode)
    {
        super(new GridBagLayout());
        m_library = library;
        m_iMode = iMode;
        // The model starts with no rows; column 0 holds the option name and column 1 its value,
        // both read back as strings in moveDataToStore.
        m_mdlOptions = new DefaultTableModel(new Object[] {bundle.getString("DBMSLibnamePropertyView.Option.txt"),
                                                           bundle.getString("DBMSLibnamePropertyView.Value.txt")}, 0);
        m_tblOptions = new JTable(m_mdlOptions);
        // Commits a cell edit when focus leaves the table, for example to a button, so a typed
        // value is not left in the editor.
        m_tblOptions.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        m_btnNew.setText(bundle.getString("DBMSLibnamePropertyView.New.txt"));
        m_btnDelete.setText(bundle.getString("DBMSLibnamePropertyView.Delete.txt"));
        m_btnNew.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_mdlOptions.addRow(new Object[] {"", ""});
                int row = m_mdlOptions.getRowCount() - 1;
                // Puts the new blank row straight into editing on its name cell.
                m_tblOptions.editCellAt(row, 0);
                setDataChanged(true);
            }
        });
        m_btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (m_tblOptions.isEditing())
                    m_tblOptions.getCellEditor().cancelCellEditing();
                int[] rows = m_tblOptions.getSelectedRows();
                // Removes from the highest index down: with rows {1, 3} selected, removing 3 and
                // then 1 keeps both indexes valid, whereas removing 1 first would move the old row
                // 3 to index 2.
                for (int i = rows.length - 1; i >= 0; i--)
                    m_mdlOptions.removeRow(rows[i]);
                setDataChanged(true);
            }
        });
        m_mdlOptions.addTableModelListener(new javax.swing.event.TableModelListener()
        {
            public void tableChanged(javax.swing.event.TableModelEvent e)
            {
                // Model events count as edits only while listening is on, which moveDataToView
                // turns off during loading.
                if (isListeningForChanges())
                    setDataChanged(true);
            }
        });
        // Row 0 holds the schema label and field, row 1 the options label across both columns, and
        // row 2 the table with its buttons, which takes all spare space.
        Insets in = new Insets(4, 4, 4, 4);
        add(new JLabel(bundle.getString("DBMSLibnamePropertyView.Schema.txt")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(m_txtSchema, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JLabel(bundle.getString("DBMSLibnamePropertyView.Options.txt")),
            new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        JPanel options = new JPanel(new BorderLayout(6, 0));
        options.add(new JScrollPane(m_tblOptions), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(m_btnNew);
        buttons.add(m_btnDelete);
        JPanel north = new JPanel(new BorderLayout());
        // Placing the buttons at the north of a BorderLayout keeps them at the top at their
        // natural height instead of stretched down the table's side.
        north.add(buttons, BorderLayout.NORTH);
        options.add(north, BorderLayout.EAST);
        add(options, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0));
        listenForDataChangesTo(m_txtSchema);
        setHelpTopic("libprop");
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_txtSchema.setEditable(bEditable);
        m_tblOptions.setEnabled(bEditable);
        m_btnNew.setEnabled(bEditable);
        m_btnDelete.setEnabled(bEditable);
    }

    /**
     * Only a SASLibrary package has a connection. With bCreate, a missing one is created with the
     * name "<package name> Connection" and linked through the LibraryConnection association.
     */
    private SASClientConnection getConnection(boolean bCreate)
    {
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        if (!(pkg instanceof SASLibrary))
            return null;
        SASClientConnection conn = ((SASLibrary) pkg).getLibraryConnection();
        if (conn == null && bCreate)
        {
            conn = (SASClientConnection) MdObjectFactory.createComplexMetadataObject(
                m_library.getObjectStore(), pkg.getName() + " Connection", "SASClientConnection", m_library.getRepositoryID());
            pkg.getAssociation("LibraryConnection").add(conn);
        }
        return conn;
    }

    /**
     * Returns the first DatabaseSchema among the packages the library's package uses, or null when
     * there is no package or no such schema.
     */
    private DatabaseSchema getSchema()
    {
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        AssociationList using = pkg == null ? null : pkg.getUsingPackages();
        for (int i = 0; using != null && i < using.size(); i++)
        {
            if (using.get(i) instanceof DatabaseSchema)
                return (DatabaseSchema) using.get(i);
        }
        return null;
    }

    public void moveDataToView() throws MdException
    {
        // Saves and restores the caller's listening state in the finally block, so an exception
        // while loading cannot leave listening off.
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            DatabaseSchema schema = getSchema();
            // A missing schema or a null schema name shows as empty text, the same as the default
            // schema.
            m_txtSchema.setText(schema == null || schema.getSchemaName() == null ? "" : schema.getSchemaName());
            // Clears the rows before refilling them, so loading again does not duplicate the
            // options.
            m_mdlOptions.setRowCount(0);
            SASClientConnection conn = getConnection(false);
            AssociationList props = conn == null ? null : conn.getProperties();
            for (int i = 0; props != null && i < props.size(); i++)
            {
                if (props.get(i) instanceof Property)
                {
                    Property p = (Property) props.get(i);
                    m_mdlOptions.addRow(new Object[] {p.getPropertyName(), p.getDefaultValue() == null ? "" : p.getDefaultValue()});
                }
            }
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        // Commits a value still being typed, so the model read below includes it.
        if (m_tblOptions.isEditing())
            m_tblOptions.getCellEditor().stopCellEditing();
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        if (pkg == null)
            return;
        // Trimmed; an empty name is stored as it is and stands for the database's default schema.
        String schemaName = m_txtSchema.getText().trim();
        DatabaseSchema schema = getSchema();
        if (schema == null)
        {
            schema = (DatabaseSchema) MdObjectFactory.createComplexMetadataObject(
                m_library.getObjectStore(), schemaName, "DatabaseSchema", m_library.getRepositoryID());
            pkg.getUsingPackages().add(schema);
        }
        if (schema != null)
            schema.setAttribute("SchemaName", schemaName);

        SASClientConnection conn = getConnection(true);
        if (conn == null)
            return;
        if (conn.getSource() == null)
        {
            CMetadata server = MdObjectFactory.createComplexMetadataObject(
                m_library.getObjectStore(), pkg.getName() + " Server", "ServerComponent", m_library.getRepositoryID());
            // getConnection returned a connection, which it does only for a SASLibrary package, so
            // this cast holds; the server's ProductName takes the library's engine.
            server.setAttribute("ProductName", ((SASLibrary) pkg).getEngine());
            conn.getAssociation("Source").add(server);
        }
        // Only a schema with no deployment is deployed to the connection's server; an existing
        // deployment is left alone.
        if (schema.getDeployedComponents().isEmpty())
            schema.getDeployedComponents().add(conn.getSource());
        AssociationList props = conn.getProperties();
        // Keys are upper-case names kept in table order; blank names are skipped, and a later row
        // overrides an earlier one with the same name, so rows user=a and USER=b give USER=b.
        java.util.Map wanted = new java.util.LinkedHashMap();
        for (int i = 0; i < m_mdlOptions.getRowCount(); i++)
        {
            String name = String.valueOf(m_mdlOptions.getValueAt(i, 0)).trim();
            if (name.length() > 0)
                wanted.put(name.toUpperCase(), String.valueOf(m_mdlOptions.getValueAt(i, 1)));
        }
        // Walks backwards so removals keep unvisited indexes valid. Each matched name is taken out
        // of wanted, so only new names remain afterwards. A property with no name gets the key "",
        // which never matches because blank names were skipped, so it is removed.
        for (int i = props.size() - 1; i >= 0; i--)
        {
            if (!(props.get(i) instanceof Property))
                continue;
            Property p = (Property) props.get(i);
            String key = p.getPropertyName() == null ? "" : p.getPropertyName().toUpperCase();
            if (wanted.containsKey(key))
            {
                p.setDefaultValue((String) wanted.remove(key));
            }
            else
            {
                props.remove(i);
            }
        }
        // Each remaining name becomes a new Property named in upper case, so an option typed as
        // "path" is stored as PATH.
        for (java.util.Iterator it = wanted.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry e = (java.util.Map.Entry) it.next();
            Property p = (Property) MdObjectFactory.createComplexMetadataObject(
                m_library.getObjectStore(), (String) e.getKey(), "Property", m_library.getRepositoryID());
            p.setPropertyName((String) e.getKey());
            p.setDefaultValue((String) e.getValue());
            props.add(p);
        }
    }

    public String createFinishString()
    {
        // Gives only the schema line; the connection options are not included.
        return bundle.getString("DBMSLibnamePropertyView.Schema.txt") + " " + m_txtSchema.getText().trim() + "\n";
    }
}
