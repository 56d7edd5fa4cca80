package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Moves model objects to and from the metadata repository. One adapter holds one object store of
 * the repository: {@link #acquireOMRObject(IPersistableObject)} gives the repository object of a
 * model object (made when the model object is new, under the model object's id), and
 * {@link #acquireObject(Root)} gives the model object of a repository object (made by the model's
 * object factory and loaded once). {@link #commit()} writes what was saved into the store to the
 * repository.
 */
public class OMRAdapter
{
    private IModel m_model;
    private MdFactory m_factory;
    private MdObjectStore m_store;
    private String m_sName;
    /** repository objects of this store by id */
    private Map m_mapOMRObjects = new HashMap();
    /** model objects by id */
    private Map m_mapModelObjects = new HashMap();

    public OMRAdapter(IModel model, MdFactory factory, String sName)
    {
        m_model = model;
        m_factory = factory;
        m_sName = sName;
        try
        {
            m_store = factory.createObjectStore(null, sName);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot open the repository: " + e.getMessage(), e);
        }
    }

    public IModel getModel()
    {
        return m_model;
    }

    public MdObjectStore getObjectStore()
    {
        return m_store;
    }

    public String getName()
    {
        return m_sName;
    }

    /**
     * The repository object of a model object. A new model object gets a new repository object
     * with the model object's id.
     */
    public Root acquireOMRObject(IPersistableObject obj) throws MdException, RemoteException
    {
        if (obj == null)
            return null;
        String sID = obj.getID();
        Root mdo = (Root)m_mapOMRObjects.get(sID);
        if (mdo == null)
        {
            mdo = (Root)m_factory.createComplexMetadataObject(m_store, obj.getName(), obj.getOMRType(), sID);
            m_mapOMRObjects.put(sID, mdo);
        }
        if (!m_mapModelObjects.containsKey(sID))
            m_mapModelObjects.put(sID, obj);
        return mdo;
    }

    /** The repository object with this id and type, read into this adapter's store. */
    public Root acquireOMRObjectByID(String sID, String sType) throws MdException, RemoteException
    {
        Root mdo = (Root)m_mapOMRObjects.get(sID);
        if (mdo == null)
        {
            mdo = (Root)m_factory.createComplexMetadataObject(m_store, null, sType, sID);
            m_mapOMRObjects.put(sID, mdo);
        }
        return mdo;
    }

    /** The first repository object of the type with this name, or null. */
    public Root acquireOMRObject(String sName, String sType) throws MdException, RemoteException
    {
        List lObjects = m_store.getObjectsByType(null, sType);
        for (Iterator it = lObjects.iterator(); it.hasNext();)
        {
            Root mdo = (Root)it.next();
            if (sName.equals(mdo.getName()))
            {
                m_mapOMRObjects.put(mdo.getFQID(), mdo);
                return mdo;
            }
        }
        return null;
    }

    /** Every repository object of the type. */
    public List getOMRObjectsOfType(String sType) throws MdException, RemoteException
    {
        return m_store.getObjectsByType(null, sType);
    }

    /** Makes a new repository object in the repository of the given owner. */
    public Root createOMRObject(String sName, String sType, Root mdoOwner) throws MdException, RemoteException
    {
        String sID = m_model != null ? m_model.createIDForNewObject(mdoOwner.getFQID()) : mdoOwner.getRepositoryID();
        Root mdo = (Root)m_factory.createComplexMetadataObject(m_store, sName, sType, sID);
        m_mapOMRObjects.put(mdo.getFQID(), mdo);
        return mdo;
    }

    /**
     * The model object of a repository object: the one already known for its id, or a new one
     * made by the model's object factory and loaded from the repository.
     */
    public IPersistableObject acquireObject(Root mdo) throws MdException, RemoteException
    {
        if (mdo == null)
            return null;
        String sID = mdo.getFQID();
        IPersistableObject obj = (IPersistableObject)m_mapModelObjects.get(sID);
        if (obj != null)
            return obj;
        m_mapOMRObjects.put(sID, mdo);
        obj = m_model.getObjectFactory().createObject(sID, mdo);
        if (obj == null)
            return null;
        m_mapModelObjects.put(sID, obj);
        obj.loadFromOMR(this);
        return obj;
    }

    /** The model object of the repository object with this id. */
    public IPersistableObject acquireObject(String sID) throws MdException, RemoteException
    {
        IPersistableObject obj = (IPersistableObject)m_mapModelObjects.get(sID);
        if (obj != null)
            return obj;
        Root mdo = (Root)m_mapOMRObjects.get(sID);
        if (mdo == null)
            mdo = acquireOMRObjectByID(sID, null);
        return mdo == null ? null : acquireObject(mdo);
    }

    /**
     * Like {@link #acquireObject(Root)} for a repository object found outside this adapter (a
     * template, e.g. a server from another store): it is read again into this store first.
     */
    public IPersistableObject acquireObjectUsingTemplate(Root mdoTemplate) throws MdException, RemoteException
    {
        if (mdoTemplate == null)
            return null;
        Root mdo = acquireOMRObjectByID(mdoTemplate.getFQID(), mdoTemplate.getCMetadataType());
        return acquireObject(mdo);
    }

    /** Registers a model object made by its owner for a repository object, and loads it. */
    public void registerObject(IPersistableObject obj, Root mdo)
    {
        m_mapOMRObjects.put(obj.getID(), mdo);
        m_mapModelObjects.put(obj.getID(), obj);
    }

    /** Loads a model object made by the caller (e.g. from an id) from the repository. */
    public void populateFor(IPersistableObject obj) throws MdException, RemoteException
    {
        if (!m_mapModelObjects.containsKey(obj.getID()))
            m_mapModelObjects.put(obj.getID(), obj);
        obj.loadFromOMR(this);
    }

    /** Called by a model object once it wrote itself into this adapter's store. */
    void markSaved(IPersistableObject obj)
    {
        m_mapModelObjects.put(obj.getID(), obj);
    }

    /** Removes the repository object of a model object. */
    public void deleteOMRObject(IPersistableObject obj) throws MdException, RemoteException
    {
        Root mdo = acquireOMRObject(obj);
        m_store.deleteObject(mdo);
        m_mapOMRObjects.remove(obj.getID());
        m_mapModelObjects.remove(obj.getID());
    }

    /** Writes the objects saved into this adapter's store to the repository. */
    public void commit() throws MdException, RemoteException
    {
        m_store.updatedMetadataAll();
    }

    // ------------------------------------------------------------------
    // property sets and properties
    // ------------------------------------------------------------------

    /** The property set of a repository object with the given name (or set role), or null. */
    public PropertySet findPropertySet(Root mdo, String sPropertySetName) throws MdException, RemoteException
    {
        if (mdo == null)
            return null;
        AssociationList lSets = mdo.getAssociation("PropertySets");
        for (int i = 0; i < lSets.size(); i++)
        {
            PropertySet set = (PropertySet)lSets.get(i);
            if (sPropertySetName.equals(set.getPropertySetName()) || sPropertySetName.equals(set.getSetRole()))
                return set;
        }
        return null;
    }

    /** The property set of the given name, made when it is missing. */
    public PropertySet acquirePropertySet(Root mdo, String sPropertySetName) throws MdException, RemoteException
    {
        PropertySet set = findPropertySet(mdo, sPropertySetName);
        if (set == null)
        {
            set = (PropertySet)createOMRObject(sPropertySetName, "PropertySet", mdo);
            set.setPropertySetName(sPropertySetName);
            set.setSetRole(sPropertySetName);
            mdo.getAssociation("PropertySets").add(set);
        }
        return set;
    }

    /** The property of a property set with the given name, or null. */
    public Property findProperty(PropertySet set, String sPropertyName) throws MdException, RemoteException
    {
        if (set == null)
            return null;
        AssociationList lProps = set.getSetProperties();
        for (int i = 0; i < lProps.size(); i++)
        {
            Property prop = (Property)lProps.get(i);
            if (sPropertyName.equals(prop.getPropertyName()))
                return prop;
        }
        return null;
    }

    /** The value of an option, or null when it was never saved. */
    public String getPropertyValue(Root mdo, String sPropertySetName, String sPropertyName)
        throws MdException, RemoteException
    {
        Property prop = findProperty(findPropertySet(mdo, sPropertySetName), sPropertyName);
        return prop == null ? null : prop.getDefaultValue();
    }

    /** Saves an option (null is saved as ""). */
    public void setPropertyValue(Root mdo, String sPropertySetName, String sPropertyName, String sValue)
        throws MdException, RemoteException
    {
        PropertySet set = acquirePropertySet(mdo, sPropertySetName);
        Property prop = findProperty(set, sPropertyName);
        if (prop == null)
        {
            prop = (Property)createOMRObject(sPropertyName, "Property", mdo);
            prop.setPropertyName(sPropertyName);
            set.getSetProperties().add(prop);
        }
        prop.setDefaultValue(sValue == null ? "" : sValue);
    }

    /** Every property of a property set as name to value. */
    public Map getPropertyValues(PropertySet set) throws MdException, RemoteException
    {
        Map map = new java.util.LinkedHashMap();
        if (set == null)
            return map;
        AssociationList lProps = set.getSetProperties();
        for (int i = 0; i < lProps.size(); i++)
        {
            Property prop = (Property)lProps.get(i);
            map.put(prop.getPropertyName(), prop.getDefaultValue());
        }
        return map;
    }

    /** Drops the objects of this adapter and closes its store. */
    public void dispose()
    {
        m_mapOMRObjects.clear();
        m_mapModelObjects.clear();
        try
        {
            m_store.dispose();
        }
        catch (Exception e)
        {
            ModelLogger.getDefaultLogger().debug(e);
        }
    }
}
