package com.ralnoro.etl.migration.batch;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformModel;
import com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test support for the batch programs: a repository file in a temporary folder (wadmin.repository
 * and wadmin.home point there before the repository is first used) with an application server, a
 * batch server, folders and jobs that each copy a table with an SQL Create Table step; and a run
 * of a program's main in its own JVM (main ends with System.exit), answering its exit code.
 */
public final class BatchFixture
{
    /** Name of the batch server made in the repository. */
    public static final String BATCH_SERVER = "Batch Server";
    /** The jobs of {@link #salesJobs()}. */
    public static final String[] JOBS = { "Load customers", "Load orders", "Archive orders" };

    /**
     * Classes only ever loaded by name (the step's plug-in from plugins.txt, the repository
     * stand-in's metadata types): named here so that a build of just what the tests reach has them.
     */
    static final Class[] LOADED_BY_NAME = { CreateTableTransformPlugin.class,
        com.ralnoro.metadata.ServerContext.class, com.ralnoro.metadata.ServerComponent.class,
        com.ralnoro.metadata.TCPIPConnection.class, com.ralnoro.metadata.SASLibrary.class,
        com.ralnoro.metadata.impl.PhysicalTableImpl.class, com.ralnoro.metadata.Column.class,
        com.ralnoro.metadata.remote.impl.TreeImpl.class, com.ralnoro.metadata.remote.impl.JobImpl.class,
        com.ralnoro.metadata.TransformationActivity.class, com.ralnoro.metadata.TransformationStep.class,
        com.ralnoro.metadata.ClassifierMap.class, com.ralnoro.metadata.FeatureMap.class,
        com.ralnoro.metadata.WorkTable.class, com.ralnoro.metadata.PropertySet.class,
        com.ralnoro.metadata.Property.class, com.ralnoro.metadata.JFJob.class, com.ralnoro.metadata.File.class,
        com.ralnoro.metadata.Directory.class };

    /** The temporary folder holding the repository file, sources and deployed code. */
    public final File dir;
    /** The FQID of the application server context. */
    public String appServerID;

    private final MdFactory m_factory;
    private final MdObjectStore m_store;
    private final String m_sRepository;
    private Root m_source;
    /** Output of the last run. */
    public String output = "";

    public BatchFixture() throws Exception
    {
        dir = Files.createTempDirectory("batch-test").toFile();
        System.setProperty("wadmin.repository", new File(dir, "repository.xml").getPath());
        System.setProperty("wadmin.home", dir.getPath());
        m_factory = new MdFactoryImpl();
        m_store = m_factory.createObjectStore();
        m_sRepository = m_factory.getRepositoryUtil().getRepositoryIDFromName("Foundation");
    }

    private Root create(String sName, String sType) throws Exception
    {
        return (Root)m_factory.createComplexMetadataObject(m_store, sName, sType, m_sRepository);
    }

    /** The application server context and the batch server (reached at localhost:8591). */
    public void servers() throws Exception
    {
        Root context = create("AppServer", "ServerContext");
        Root batch = create(BATCH_SERVER, "ServerComponent");
        batch.setAttribute("ClassIdentifier", MetaUtilities.BATCH_SERVER_CLASS);
        Root tcpip = create("Connection: " + BATCH_SERVER, "TCPIPConnection");
        tcpip.setAttribute("HostName", "localhost");
        tcpip.setAttribute("Port", "8591");
        batch.getAssociation("SourceConnections").add(tcpip);
        Root lib = create("Warehouse", "SASLibrary");
        lib.setAttribute("Libref", "dwh");
        lib.setAttribute("Engine", "BASE");
        m_source = create("CUSTOMERS", "PhysicalTable");
        m_source.setAttribute("SASTableName", "CUSTOMERS");
        m_source.setAttribute("TableName", "CUSTOMERS");
        m_source.getAssociation("TablePackage").add(lib);
        String[] aCols = { "CUST_ID", "CUST_NAME" };
        for (int i = 0; i < aCols.length; i++)
        {
            Root col = create(aCols[i], "Column");
            col.setAttribute("SASColumnName", aCols[i]);
            col.setAttribute("SASColumnType", i == 0 ? "N" : "C");
            col.setAttribute("SASColumnLength", i == 0 ? "8" : "20");
            m_source.getAssociation("Columns").add(col);
        }
        m_store.updatedMetadataAll();
        appServerID = context.getFQID();
    }

    /** A folder, at the top when parent is null. */
    public Root folder(Root parent, String sName) throws Exception
    {
        Root tree = create(sName, "Tree");
        if (parent != null)
            tree.getAssociation("ParentTree").add(parent);
        m_store.updatedMetadataAll();
        return tree;
    }

    /** A job in the folder whose one step, SQL Create Table, copies the source table. */
    public Root job(Root folder, String sName) throws Exception
    {
        Root job = create(sName, "Job");
        if (folder != null)
            job.getAssociation("Trees").add(folder);
        m_store.updatedMetadataAll();
        DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(job.getFQID());
        model.loadFromOMR(m_factory);
        if (ObjectFactory.getPlugins().isEmpty())
            ObjectFactory.initializePlugins(new PluginLoader());
        ITransform step = model.getObjectFactory().createNewTransform(CreateTableTransformModel.TRANSFORMATION_CLASS, model.getJob().getID());
        model.getJob().addTransform(step);
        ((com.ralnoro.etl.models.job.IDataTransform)step).addDataSource(
            (ITable)model.getOMRAdapter().acquireObjectUsingTemplate(m_source));
        model.propagateFromSourcesToTargets((com.ralnoro.etl.models.job.IDataTransform)step);
        model.saveToOMR(m_factory);
        return job;
    }

    /**
     * The repository a new user tries: servers, folder Sales with the jobs "Load customers" and
     * "Load orders", its subfolder Archive with "Archive orders".
     */
    public void salesJobs() throws Exception
    {
        servers();
        Root sales = folder(null, "Sales");
        job(sales, JOBS[0]);
        job(sales, JOBS[1]);
        job(folder(sales, "Archive"), JOBS[2]);
    }

    /** A file of the temporary folder holding the text; answers its path. */
    public String write(String sPath, String sText) throws Exception
    {
        File f = new File(dir, sPath);
        Files.write(f.toPath(), sText.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** The path of an entry of the temporary folder. */
    public String path(String sPath)
    {
        return new File(dir, sPath).getPath();
    }

    /** Deletes the temporary folder. */
    public void delete() throws Exception
    {
        org.apache.commons.io.FileUtils.deleteDirectory(dir);
    }

    /** The common arguments of both programs: metadata server (kept, not dialled) and repository. */
    public List args(String... aMore)
    {
        List l = new ArrayList(Arrays.asList(new String[] { "-metaserver", "meta.example", "-metaport", "8561",
            "-metauser", "demo", "-metapass", "secret", "-metarepository", "Foundation" }));
        l.addAll(Arrays.asList(aMore));
        return l;
    }

    /** Runs the class's main in a new JVM on this test's class path and settings; answers the exit code. */
    public int run(Class main, List args) throws Exception
    {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-Dwadmin.repository=" + System.getProperty("wadmin.repository"));
        cmd.add("-Dwadmin.home=" + System.getProperty("wadmin.home"));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(main.getName());
        cmd.addAll(args);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null;)
            sb.append(line).append('\n');
        output = sb.toString();
        return p.waitFor();
    }

    /** The text of a file of the temporary folder. */
    public String read(String sPath) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, sPath).toPath()), StandardCharsets.UTF_8);
    }
}
