package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BaseExternalTable;
import com.ralnoro.etl.models.data.impl.BaseFile;
import com.ralnoro.etl.models.data.impl.BaseFolder;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseWorkTable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.etl.models.job.impl.UserWrittenCodeContainer;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseExtendedAttributePropertySet;
import com.ralnoro.etl.models.other.impl.BaseHadoopServer;
import com.ralnoro.etl.models.other.impl.BaseServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.PluginLoader;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the model objects of a model: new ones, and those for repository objects (by their
 * repository type; steps by their transform class, made by the transform plug-ins).
 */
public class ObjectFactory
{
    /** The transform plug-ins; null until initializePlugins or the first use. */
    private static List s_lPlugins = null;

    /** Transform role of a classifier map to the class that makes it (registered by plug-ins). */
    private static final java.util.Map s_mapPartClasses = new java.util.HashMap();

    private IModel m_model;

    public ObjectFactory(IModel model)
    {
        m_model = model;
    }

    /** Takes the transform plug-ins (JobModelTransformPluginInterface) the loader found. */
    public static synchronized void initializePlugins(PluginLoader loader)
    {
        List l = loader.getPlugins(JobModelTransformPluginInterface.class.getName());
        s_lPlugins = l == null ? new ArrayList() : new ArrayList(l);
    }

    /**
     * The transform plug-ins: those given to initializePlugins, else (the desktop) those of the
     * workspace's plug-in loader, taken on first use.
     */
    public static synchronized List getPlugins()
    {
        if (s_lPlugins == null)
            initializePlugins(com.ralnoro.workspace.Workspace.getWorkspace().getPluginLoader());
        return s_lPlugins;
    }

    /**
     * Lets a plug-in make the parts of its steps that are kept as classifier maps of a transform
     * role (e.g. an SQL step's WHERE clause): createObject makes a classifier map of that role with
     * the class's public constructor (String sID, IModel model).
     */
    public static synchronized void registerPartClass(String sTransformRole, Class cls)
    {
        s_mapPartClasses.put(sTransformRole, cls);
    }

    private String newID(String sParentID)
    {
        return m_model.createIDForNewObject(sParentID);
    }

    /** A new transform of the plug-in type, or null when no plug-in makes it. */
    public ITransform createTransform(String sType, String sID)
    {
        for (Iterator it = getPlugins().iterator(); it.hasNext();)
        {
            ITransform t = ((JobModelTransformPluginInterface)it.next()).createTransformModel(sType, sID, m_model);
            if (t != null)
                return t;
        }
        return null;
    }

    /**
     * A new transform of the plug-in type with a new id, with its default settings (a failure to
     * read the repository for them comes as an MdException).
     */
    public ITransform createNewTransform(String sType, String sParentID) throws MdException
    {
        ITransform t = createTransform(sType, newID(sParentID));
        if (t != null)
        {
            try
            {
                t.addDefaultSettings();
            }
            catch (RemoteException e)
            {
                throw new MdException(e.getMessage(), e);
            }
        }
        return t;
    }

    /**
     * The model object for a repository object, not loaded yet; null for a type the model does
     * not know. A step whose transform class no plug-in makes is an error.
     */
    public IPersistableObject createObject(String sID, Root mdo) throws MdException, RemoteException
    {
        String sType = mdo.getCMetadataType();
        if ("TransformationStep".equals(sType))
        {
            String sClass = mdo.getAttribute("TransformRole");
            ITransform t = createTransform(sClass, sID);
            if (t == null)
                throw new ObjectFactoryException("No transform plug-in makes \"" + sClass + "\" (step " + mdo.getName() + ")");
            return t;
        }
        if ("Job".equals(sType))
            return new BaseJob(sID, m_model);
        if ("ClassifierMap".equals(sType))
        {
            Class cls;
            synchronized (ObjectFactory.class)
            {
                cls = (Class)s_mapPartClasses.get(mdo.getAttribute("TransformRole"));
            }
            if (cls == null)
                return null;
            try
            {
                return (IPersistableObject)cls.getConstructor(new Class[] {String.class, IModel.class})
                    .newInstance(new Object[] {sID, m_model});
            }
            catch (Exception e)
            {
                throw new ObjectFactoryException("Cannot make \"" + mdo.getAttribute("TransformRole") + "\" (" + mdo.getName() + ")", e);
            }
        }
        if ("PhysicalTable".equals(sType))
        {
            IDataObject plugin = createPluginDataObject(mdo, sID);
            return plugin != null ? plugin : new BasePhysicalTable(sID, m_model);
        }
        if ("WorkTable".equals(sType))
            return new BaseWorkTable(sID, m_model);
        if ("ExternalTable".equals(sType))
        {
            IDataObject plugin = createPluginDataObject(mdo, sID);
            return plugin != null ? plugin : new BaseExternalTable(sID, m_model);
        }
        if ("Column".equals(sType))
            return new BaseColumn(sID, m_model);
        if ("File".equals(sType))
            return new BaseFile(sID, m_model);
        if ("FeatureMap".equals(sType))
            return new BaseMapping(sID, m_model);
        if ("PropertySet".equals(sType))
            return new BaseExtendedAttributePropertySet(sID, m_model);
        if ("SASLibrary".equals(sType))
            return new com.ralnoro.etl.models.data.impl.BaseLibrary(sID, m_model);
        if ("Tree".equals(sType))
            return new BaseFolder(sID, m_model);
        if ("ServerComponent".equals(sType) || "ServerContext".equals(sType))
        {
            if ("HADOOP".equalsIgnoreCase(mdo.getAttribute("ProductName")))
                return new BaseHadoopServer(sID, m_model);
            return new BaseServer(sID, m_model, sType);
        }
        return null;
    }

    private IDataObject createPluginDataObject(Root mdo, String sID) throws MdException, RemoteException
    {
        String sPublicType = mdo.getAttribute("PublicType");
        if (sPublicType == null || sPublicType.length() == 0)
            return null;
        for (Iterator it = getPlugins().iterator(); it.hasNext();)
        {
            JobModelTransformPluginInterface plugin = (JobModelTransformPluginInterface)it.next();
            if (plugin.isDataObjectSupported(sPublicType))
            {
                IDataObject obj = plugin.createDataObject(sPublicType, sID, m_model);
                if (obj != null)
                    return obj;
            }
        }
        return null;
    }

    /** A column with this id (load it with OMRAdapter.populateFor). */
    public IColumn createColumn(String sID)
    {
        return new BaseColumn(sID, m_model);
    }

    /** A new column of the table. */
    public IColumn createNewColumn(String sTableID)
    {
        return new BaseColumn(newID(sTableID), m_model);
    }

    public IFile createNewFile(String sParentID)
    {
        return new BaseFile(newID(sParentID), m_model);
    }

    public IWorkTable createNewWorkTable(String sParentID)
    {
        return new BaseWorkTable(newID(sParentID), m_model);
    }

    /** A new table with the work table's columns (copies), to keep what the work table holds. */
    public IPhysicalTable createPhysicalTableFrom(IWorkTable workTable, String sName)
    {
        BasePhysicalTable table = new BasePhysicalTable(newID(workTable.getID()), m_model);
        table.setName(sName);
        table.setMemberName(sName.replaceAll("[^A-Za-z0-9_]", "_"));
        IColumn[] aCols = workTable.getColumns();
        for (int i = 0; i < aCols.length; i++)
        {
            IColumn col = createNewColumn(table.getID());
            col.deepCopy(aCols[i]);
            table.addColumn(col);
        }
        return table;
    }

    public IMapping createNewMapping(String sParentID)
    {
        return new BaseMapping(newID(sParentID), m_model);
    }

    /** The user-written code of an object (kept with the object in the repository). */
    public IUserWrittenCodeContainer createUserWrittenHelper(IPersistableObject container)
    {
        return new UserWrittenCodeContainer(m_model, container.getID(), container.getOMRType());
    }
}
