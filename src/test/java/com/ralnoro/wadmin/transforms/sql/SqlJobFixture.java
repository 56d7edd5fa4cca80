package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;

import java.io.File;
import java.nio.file.Files;

/**
 * Test support for the SQL transforms: a repository file in a temporary folder (the
 * wadmin.repository and wadmin.home settings point there before the repository is first used),
 * libraries, tables and a job made in it, the job read into the newer job model, and steps added
 * the way the job editor adds them.
 */
public final class SqlJobFixture
{
    static
    {
        try
        {
            File dir = Files.createTempDirectory("w16-sql").toFile();
            dir.deleteOnExit();
            System.setProperty("wadmin.repository", new File(dir, "repository.xml").getPath());
            System.setProperty("wadmin.home", dir.getPath());
        }
        catch (java.io.IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final MdFactory m_factory = new MdFactoryImpl();
    private final MdObjectStore m_store;
    private final String m_sRepository;

    public SqlJobFixture() throws Exception
    {
        m_store = m_factory.createObjectStore();
        m_sRepository = m_factory.getRepositoryUtil().getRepositoryIDFromName("Foundation");
    }

    /** A library with the libref and engine (BASE, ORACLE, SASSPDS ...). */
    public Root library(String sName, String sLibref, String sEngine) throws Exception
    {
        Root lib = (Root)m_factory.createComplexMetadataObject(m_store, sName, "SASLibrary", m_sRepository);
        lib.setAttribute("Libref", sLibref);
        lib.setAttribute("Engine", sEngine);
        return lib;
    }

    /** A table of the library; each column "NAME:C" (character) or "NAME:N" (numeric). */
    public Root table(Root lib, String sName, String[] aColumns) throws Exception
    {
        Root table = (Root)m_factory.createComplexMetadataObject(m_store, sName, "PhysicalTable", m_sRepository);
        table.setAttribute("SASTableName", sName);
        table.setAttribute("TableName", sName);
        table.getAssociation("TablePackage").add(lib);
        for (int i = 0; i < aColumns.length; i++)
        {
            String[] a = aColumns[i].split(":");
            Root col = (Root)m_factory.createComplexMetadataObject(m_store, a[0], "Column", m_sRepository);
            col.setAttribute("SASColumnName", a[0]);
            col.setAttribute("SASColumnType", a[1]);
            col.setAttribute("SASColumnLength", "C".equals(a[1]) ? "20" : "8");
            table.getAssociation("Columns").add(col);
        }
        return table;
    }

    /** Saves what was made and reads a new job into the job model. */
    public DesignTimeJobModel job(String sName) throws Exception
    {
        Root job = (Root)m_factory.createComplexMetadataObject(m_store, sName, "Job", m_sRepository);
        m_store.updatedMetadataAll();
        DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(job.getFQID());
        model.loadFromOMR(m_factory);
        return model;
    }

    /** The job model's table for a table of the repository. */
    public static ITable table(DesignTimeJobModel model, Root table) throws Exception
    {
        return (ITable)model.getOMRAdapter().acquireObjectUsingTemplate(table);
    }

    /** A new step of the plug-in type, added to the job as the job editor adds it. */
    public static ITransform step(DesignTimeJobModel model, String sTypeID) throws Exception
    {
        ITransform transform = model.getObjectFactory().createNewTransform(sTypeID, model.getJob().getID());
        model.getJob().addTransform(transform);
        return transform;
    }

    /** The step's node adapter, as the job diagram makes it. */
    public static IDiagramNodeAdapter adapter(ITransform step)
    {
        return DiagramNodeAdapterFactory.getInstance().createAdapter(step);
    }

    /** The step's code as the job editor's code tab shows it. */
    public static String code(ICodeGenerator step)
    {
        return new CodeGenerationController(step).getCompleteCode();
    }
}
