package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Creates a SAS library: its name and description, LIBNAME properties (libref, engine,
 * folders), for a database engine its schema and connection options, and the servers it is
 * assigned to; then a summary. On Finish the library is written to the repository; the wizard
 * data "Library" holds the {@link Library} made (its object is no longer new once written).
 */
public class LibraryWizard extends com.ralnoro.workspace.WAWizardDialog
{
    private static final WAdminResource bundle = WAdminResource.getBundle(LibraryWizard.class);

    /** Engines that are SAS's own; any other is a database engine with a connection page. */
    private static final String[] SAS_ENGINES = {"", "BASE", "V9", "V8", "V7", "V6", "SPDE", "REMOTE"};

    protected static final String TAG_GENERAL = "LibraryWizard.General";
    protected static final String TAG_LIBNAME = "LibraryWizard.Libname";
    protected static final String TAG_DBMS = "LibraryWizard.DBMS";
    protected static final String TAG_ASSIGN = "LibraryWizard.Assign";
    protected static final String TAG_FINISH = "LibraryWizard.Finish";

    protected final Library m_library;
    protected final LibraryPropertyView m_tabLibname;

    /** A wizard for a new library of any engine, in the wizard's own store. */
    public LibraryWizard(Workspace workspace, String sRepositoryFQID)
    {
        this(workspace, sRepositoryFQID, bundle.getString("LibraryWizard.Title.txt"), null, null);
    }

    /** A wizard for a new library of any engine, made in the given store. */
    public LibraryWizard(Workspace workspace, String sRepositoryFQID, String sTitle, MdObjectStore store)
    {
        this(workspace, sRepositoryFQID, sTitle, null, store);
    }

    /**
     * A wizard for a new library.
     * @param workspace the application
     * @param sRepositoryFQID the repository the library goes to
     * @param sTitle the window title
     * @param sEngine the engine preset, null or empty for none
     * @param store the store the library is made in, null for the wizard's own
     */
    public LibraryWizard(Workspace workspace, String sRepositoryFQID, String sTitle, String sEngine, MdObjectStore store)
    {
        super(workspace, sTitle, true);
        if (store != null)
            replaceWizardData("OBJECTSTORE", store);
        MdObjectStore os = (MdObjectStore) getWizardData("OBJECTSTORE");
        String reposId = RepositoryUtil.repositoryId(sRepositoryFQID);
        CMetadata lib = MdObjectFactory.createComplexMetadataObject(os, bundle.getString("LibraryWizard.NewName.txt"),
                                                                   "SASLibrary", reposId);
        if (sEngine != null && sEngine.length() > 0)
            lib.setAttribute("Engine", sEngine);
        lib.setAttribute("IsDBMSLibname", isSASEngine(sEngine) ? "0" : "1");
        m_library = new Library(sRepositoryFQID, (DeployedDataPackage) lib, os);
        addWizardData("Library", m_library);
        setMasterObject(lib);

        m_tabLibname = new LibraryPropertyView(m_library, LibraryPropertyView.MODE_WIZARD);
        if (sEngine != null && sEngine.length() > 0)
            m_tabLibname.setEngine(sEngine);
        addTab(bundle.getString("LibraryWizard.General.Title.txt"), TAG_GENERAL, new WAGeneralPropertyTab(lib),
               null, null, false);
        addTab(bundle.getString("LibraryWizard.Libname.Title.txt"), TAG_LIBNAME, m_tabLibname, null, null, false);
        addTab(bundle.getString("LibraryWizard.DBMS.Title.txt"), TAG_DBMS,
               new DBMSLibnamePropertyView(m_library, LibraryPropertyView.MODE_WIZARD), null, null, false);
        addTab(bundle.getString("LibraryWizard.Assign.Title.txt"), TAG_ASSIGN,
               new AssignLibraryView(m_library, LibraryPropertyView.MODE_WIZARD), null, null, false);
        addTab(bundle.getString("LibraryWizard.Finish.Title.txt"), TAG_FINISH,
               new WizardFinishTab(bundle.getString("LibraryWizard.Finish.Description.txt")), null, null, true);
        m_WizardModel.addTransition(TAG_GENERAL, "NEXT", TAG_LIBNAME);
        m_WizardModel.addTransition(TAG_LIBNAME, "NEXT", TAG_ASSIGN);
        m_WizardModel.addTransition(TAG_DBMS, "NEXT", TAG_ASSIGN);
        m_WizardModel.addTransition(TAG_ASSIGN, "NEXT", TAG_FINISH);
        m_WizardModel.setInitialTab(TAG_GENERAL);
        setHelpTopic("new_library_wizard");
    }

    static boolean isSASEngine(String sEngine)
    {
        String e = sEngine == null ? "" : sEngine.trim().toUpperCase();
        for (int i = 0; i < SAS_ENGINES.length; i++)
        {
            if (SAS_ENGINES[i].equals(e))
                return true;
        }
        return false;
    }

    /** After the LIBNAME page, a database engine leads to the connection page. */
    protected void onNext()
    {
        if (m_WizardModel.getCurrent() != null && TAG_LIBNAME.equals(m_WizardModel.getCurrent().getTag()))
        {
            boolean bDBMS = !isSASEngine(m_tabLibname.getEngine());
            m_WizardModel.removeTransition(TAG_LIBNAME, "NEXT");
            m_WizardModel.addTransition(TAG_LIBNAME, "NEXT", bDBMS ? TAG_DBMS : TAG_ASSIGN);
            m_library.getDeployedDataPackage().setAttribute("IsDBMSLibname", bDBMS ? "1" : "0");
        }
        super.onNext();
    }
}
