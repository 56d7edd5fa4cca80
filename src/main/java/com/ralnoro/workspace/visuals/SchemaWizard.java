package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Creates a database schema: its name and description, and the name it has in the database;
 * then a summary. On Finish the schema is written; the wizard data "Schema" holds the
 * {@link DBSchema} made.
 */
public class SchemaWizard extends com.ralnoro.workspace.WAWizardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(SchemaWizard.class);

    protected final DBSchema m_schema;

    /** A wizard for a new schema in the wizard's own store. */
    public SchemaWizard(Workspace workspace, String sRepositoryFQID)
    {
        this(workspace, sRepositoryFQID, bundle.getString("SchemaWizard.Title.txt"), null);
    }

    /**
     * @param workspace the application
     * @param sRepositoryFQID the repository the schema goes to
     * @param sTitle the window title
     * @param store the store the schema is made in, null for the wizard's own
     */
    public SchemaWizard(Workspace workspace, String sRepositoryFQID, String sTitle, MdObjectStore store)
    {
        super(workspace, sTitle, true);
        if (store != null)
            replaceWizardData("OBJECTSTORE", store);
        MdObjectStore os = (MdObjectStore) getWizardData("OBJECTSTORE");
        String reposId = RepositoryUtil.repositoryId(sRepositoryFQID);
        DatabaseSchema schema = (DatabaseSchema) MdObjectFactory.createComplexMetadataObject(
            os, bundle.getString("SchemaWizard.NewName.txt"), "DatabaseSchema", reposId);
        m_schema = new DBSchema(sRepositoryFQID, schema, os);
        addWizardData("Schema", m_schema);
        setMasterObject(schema);
        addTab(bundle.getString("SchemaWizard.General.Title.txt"), "SchemaWizard.General",
               new WAGeneralPropertyTab(schema), null, null, false);
        addTab(bundle.getString("SchemaWizard.Schema.Title.txt"), "SchemaWizard.Schema",
               new SchemaPropertyView(m_schema, LibraryPropertyView.MODE_WIZARD), null, null, false);
        addTab(bundle.getString("SchemaWizard.Finish.Title.txt"), "SchemaWizard.Finish",
               new WizardFinishTab(bundle.getString("SchemaWizard.Finish.Description.txt")), null, null, true);
        setHelpTopic("new_schema_wizard");
    }
}
