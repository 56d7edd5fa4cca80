package com.ralnoro.wadmin.transforms.hadoop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;

/**
 * Shared set-up of the part 008 tests: a temporary repository file and application home, the
 * metadata the user would have registered (a Hadoop server, external tables of files on it and
 * of local files, a Hive library with two tables), and the steps of the job editor: a new job
 * opened in the job model, transforms made by the plug-ins, tables dropped on steps, the server
 * picked from the server list, property tabs opened and the job's code generated.
 */
public abstract class HadoopTestSupport {

    static {
        System.setProperty("java.awt.headless", "true");
        try {
            File dir = Files.createTempDirectory("w15-hadoop").toFile();
            dir.deleteOnExit();
            if (System.getProperty("wadmin.repository") == null)
                System.setProperty("wadmin.repository", new File(dir, "repository.xml").getPath());
            if (System.getProperty("wadmin.home") == null)
                System.setProperty("wadmin.home", new File(dir, "home").getPath());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected static final String SERVER_NAME = "Test Hadoop Cluster";

    protected static String s_rawTable;     // /user/etl/sales_raw.csv on the cluster
    protected static String s_cleanTable;   // /user/etl/sales_clean on the cluster
    protected static String s_totalsTable;  // /user/etl/sales_totals on the cluster
    protected static String s_localSales;   // /data/sales.csv, a local file
    protected static String s_localTotals;  // /data/totals.csv, a local file
    protected static String s_ordersTable;  // Hive table hivelib.ORDERS
    protected static String s_summaryTable; // Hive table hivelib.ORDER_SUMMARY
    protected static String s_stageTable;   // SAS table stage.SALES_STAGE

    private static int s_nJobs;

    @BeforeClass
    public static synchronized void registerMetadata() throws Exception {
        if (s_rawTable != null)
            return;
        MdFactory f = Workspace.getMdFactory();
        MdObjectStore store = f.createObjectStore();

        CMetadata server = f.createComplexMetadataObject(store, SERVER_NAME, "ServerComponent", null);
        server.setAttribute("ProductName", "HADOOP");
        addProperties(f, store, server, "Connection", new String[][] {
            { "Host", "hdp-namenode.example.test" }, { "Port", "8020" },
            { "UserID", "etluser" }, { "Password", "secret" } });
        addProperties(f, store, server, "HadoopConfiguration", new String[][] {
            { "fs.defaultFS", "hdfs://hdp-namenode.example.test:8020" },
            { "dfs.namenode.http-address", "hdp-namenode.example.test:50070" } });

        s_rawTable = externalTable(f, store, "Sales Raw", "/user/etl/sales_raw.csv", server);
        s_cleanTable = externalTable(f, store, "Sales Clean", "/user/etl/sales_clean", server);
        s_totalsTable = externalTable(f, store, "Sales Totals", "/user/etl/sales_totals", server);
        s_localSales = externalTable(f, store, "Sales Local", "/data/sales.csv", null);
        s_localTotals = externalTable(f, store, "Totals Local", "/data/totals.csv", null);

        CMetadata library = f.createComplexMetadataObject(store, "Hive Library", "SASLibrary", null);
        library.setAttribute("Libref", "hivelib");
        library.setAttribute("Engine", "HADOOP");
        library.getAssociation("DeployedComponents").add(server);
        s_ordersTable = libraryTable(f, store, library, "ORDERS", new String[] { "order_id", "amount" });
        s_summaryTable = libraryTable(f, store, library, "ORDER_SUMMARY", new String[] { "order_id", "total" });

        CMetadata staging = f.createComplexMetadataObject(store, "Staging", "SASLibrary", null);
        staging.setAttribute("Libref", "stage");
        staging.setAttribute("Engine", "BASE");
        s_stageTable = libraryTable(f, store, staging, "SALES_STAGE", new String[] { "id", "amount" });

        store.updatedMetadataAll();
        store.dispose();

        if (TransformManager.getInstance() == null)
            TransformManager.createInstance();
    }

    private static void addProperties(MdFactory f, MdObjectStore store, CMetadata owner, String sSet,
                                      String[][] aValues) throws Exception {
        PropertySet set = (PropertySet) f.createComplexMetadataObject(store, sSet, "PropertySet", null);
        set.setPropertySetName(sSet);
        set.setSetRole(sSet);
        owner.getAssociation("PropertySets").add(set);
        for (String[] value : aValues) {
            Property prop = (Property) f.createComplexMetadataObject(store, value[0], "Property", null);
            prop.setPropertyName(value[0]);
            prop.setDefaultValue(value[1]);
            set.getSetProperties().add(prop);
        }
    }

    private static String externalTable(MdFactory f, MdObjectStore store, String sName, String sFile,
                                        CMetadata server) throws Exception {
        CMetadata table = f.createComplexMetadataObject(store, sName, "ExternalTable", null);
        CMetadata file = f.createComplexMetadataObject(store, sName, "File", null);
        file.setAttribute("FileName", sFile);
        file.setAttribute("Delimiter", ",");
        if (server != null)
            file.getAssociation("DeployedComponents").add(server);
        table.getAssociation("OwningFile").add(file);
        addColumns(f, store, table, new String[] { "id", "amount" });
        return table.getFQID();
    }

    private static String libraryTable(MdFactory f, MdObjectStore store, CMetadata library, String sName,
                                    String[] aColumns) throws Exception {
        CMetadata table = f.createComplexMetadataObject(store, sName, "PhysicalTable", null);
        table.setAttribute("SASTableName", sName);
        table.getAssociation("TablePackage").add(library);
        addColumns(f, store, table, aColumns);
        return table.getFQID();
    }

    private static void addColumns(MdFactory f, MdObjectStore store, CMetadata table, String[] aNames)
        throws Exception {
        for (String sName : aNames) {
            CMetadata col = f.createComplexMetadataObject(store, sName, "Column", null);
            col.setAttribute("SASColumnName", sName);
            col.setAttribute("SASColumnType", "N");
            col.setAttribute("SASColumnLength", "8");
            table.getAssociation("Columns").add(col);
        }
    }

    /** A new job, saved in the repository and opened in the job model as the job editor does. */
    protected static DesignTimeJobModel openNewJob() throws Exception {
        MdFactory f = Workspace.getMdFactory();
        MdObjectStore store = f.createObjectStore();
        CMetadata job = f.createComplexMetadataObject(store, "Hadoop Job " + (++s_nJobs), "Job", null);
        store.updatedMetadataAll();
        String sJobID = job.getFQID();
        store.dispose();
        DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(sJobID);
        model.loadFromOMR(f);
        return model;
    }

    /** A new step of the transformation type, added to the job (the job editor's New action). */
    protected static ITransform addTransform(IJob job, String sTypeID) throws Exception {
        ITransform transform = job.getModel().getObjectFactory().createNewTransform(sTypeID, job.getID());
        assertNotNull("no plug-in makes " + sTypeID, transform);
        job.addTransform(transform);
        return transform;
    }

    /** The model object of a repository table dropped on the job. */
    protected static IDataObject table(DesignTimeJobModel model, String sFQID, String sType) throws Exception {
        OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "drop");
        try {
            Root mdo = omr.acquireOMRObjectByID(sFQID, sType);
            IPersistableObject obj = omr.acquireObject(mdo);
            assertTrue(sFQID + " is no data object: " + obj, obj instanceof IDataObject);
            return (IDataObject) obj;
        } finally {
            omr.dispose();
        }
    }

    /** The registered Hadoop server, as the server list of the options tab offers it. */
    protected static IHadoopServer server(DesignTimeJobModel model) throws Exception {
        for (IHadoopServer server : ModelUIUtilities.getHadoopServers(model))
            if (SERVER_NAME.equals(server.getName()))
                return server;
        throw new AssertionError("the Hadoop server is not listed");
    }

    /**
     * Opens the property tabs of a transform's diagram node as its properties dialog does, and
     * answers their class names.
     */
    protected static List<String> openTabs(IObject transform) throws Exception {
        IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(transform);
        WAPropertyTab[] aTabs = (WAPropertyTab[]) adapter.getClass().getMethod("getPropertyTabs").invoke(adapter);
        assertNotNull("no tabs for " + transform.getName(), aTabs);
        List<String> lNames = new ArrayList<String>();
        for (WAPropertyTab tab : aTabs) {
            tab.populateStore();
            tab.moveDataToView();
            lNames.add(tab.getClass().getSimpleName());
            tab.saveSettingsAndCleanUp();
        }
        return lNames;
    }

    /** The job's code, as the job editor's code view shows it. */
    protected static String generate(IJob job) {
        return new CodeGenerationController(job).getCompleteCode();
    }

    /** Fails unless the texts occur in the code in this order. */
    protected static void assertInOrder(String sCode, String... aTexts) {
        int iFrom = 0;
        for (String sText : aTexts) {
            int i = sCode.indexOf(sText, iFrom);
            assertTrue("missing (in order) \"" + sText + "\" in:\n" + sCode, i >= 0);
            iFrom = i + sText.length();
        }
    }
}
