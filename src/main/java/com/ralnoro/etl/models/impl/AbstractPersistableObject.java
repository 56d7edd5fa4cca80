/*
 * Base behaviour shared by the persistable model objects: identity, name, description, user
 * properties, the new and changed flags, and the repository round trip. Each edit through a setter
 * records an undo edit when the owner model supports undo and then calls fireModelChangedEvent,
 * which sets the changed flag and informs the owner model and the object's notify listeners.
 * loadFromOMR reads name, description and user properties and clears both flags; saveToOMR writes
 * them back, deletes the owned objects queued as removed, and clears the new flag. The option
 * helpers store options as string properties of named property sets, so booleans, ints and object
 * lists are encoded as text and decoded on load with a default for missing or unreadable values.
 */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.UndoableEdit;

/**
 * Base of the persistable model objects: id, name, description, changed and new flags, change
 * events (to the model's listeners and to the object's notify listeners), undo, user properties,
 * owned objects removed since the last save, and the option helpers that keep options as
 * properties of named property sets of the object's repository object.
 */
public abstract class AbstractPersistableObject implements IComplexPersistableObject,
    com.ralnoro.workspace.models.SimpleObject
{
    /** Property set that holds the options saved without a property set name. */
    public static final String DEFAULT_PROPERTYSET_NAME = "OPTIONS";
    /** Property set that holds the user properties. */
    public static final String USER_PROPERTYSET_NAME = "USER_PROPERTIES";

    private String m_sID;
    private IModel m_ownerModel;
    private String m_sName = "";
    private String m_sDescription = "";
    /**
     * New objects start as changed and new, so they are saved until a load or save clears these
     * flags.
     */
    private boolean m_bChanged = true;
    private boolean m_bNew = true;
    private List m_lNotifyListeners = new ArrayList();
    /**
     * A LinkedHashMap keeps the insertion order, so getUserPropertyNames returns the names in the
     * order they were first set or loaded.
     */
    private Map m_mapUserProperties = new java.util.LinkedHashMap();
    private List m_lDeletedObjects = new ArrayList();

    public AbstractPersistableObject(String sID, IModel model)
    {
        m_sID = sID;
        m_ownerModel = model;
    }

    public String getID()
    {
        return m_sID;
    }

    public IModel getModel()
    {
        return m_ownerModel;
    }

    public String getName()
    {
        return m_sName;
    }

    public void setName(String sName)
    {
        if (sName == null)
            sName = "";
        if (sName.equals(m_sName))
            return;
        // The undo edit takes the old name before the field is overwritten.
        if (isUndoSupported())
            undoableEditHappened(new SetStringUndoable(m_sName, sName, true));
        m_sName = sName;
        fireModelChangedEvent("IObject:NameChanged", sName);
    }

    /** Sets the name without an event or an undo edit (for loading and creation). */
    protected void initName(String sName)
    {
        m_sName = sName == null ? "" : sName;
    }

    public String getDescription()
    {
        return m_sDescription;
    }

    public void setDescription(String sDescription)
    {
        if (sDescription == null)
            sDescription = "";
        if (sDescription.equals(m_sDescription))
            return;
        if (isUndoSupported())
            undoableEditHappened(new SetStringUndoable(m_sDescription, sDescription, false));
        m_sDescription = sDescription;
        fireModelChangedEvent("IObject:DescriptionChanged", sDescription);
    }

    /** True until the object was loaded from or saved to the repository. */
    public boolean isNew()
    {
        return m_bNew;
    }

    public boolean isChanged()
    {
        return m_bChanged;
    }

    public void setChanged(boolean bChanged)
    {
        m_bChanged = bChanged;
    }

    public boolean isComplete()
    {
        // With the reasons list returned here, which is always empty, an object is complete unless
        // a subclass adds reasons.
        return getReasonsIncomplete().isEmpty();
    }

    /** A new, modifiable list of the reasons; subclasses add theirs. */
    public List getReasonsIncomplete()
    {
        return new ArrayList();
    }

    public boolean hasWarnings()
    {
        return !getWarnings().isEmpty();
    }

    public List getWarnings()
    {
        return new ArrayList();
    }

    public void addNotifyListener(INotifyListener lsnr)
    {
        // A null listener and a listener that is already registered are ignored, so each listener
        // is notified at most once per event.
        if (lsnr != null && !m_lNotifyListeners.contains(lsnr))
            m_lNotifyListeners.add(lsnr);
    }

    public void removeNotifyListener(INotifyListener lsnr)
    {
        m_lNotifyListeners.remove(lsnr);
    }

    protected void fireNotifyEvent(String sType, Object data)
    {
        if (m_lNotifyListeners.isEmpty())
            return;
        NotifyEvent ev = new NotifyEvent(this, sType, data);
        // Notifies a copy of the listener list, so a listener can add or remove listeners while
        // being notified without disturbing the loop.
        INotifyListener[] a = (INotifyListener[])m_lNotifyListeners.toArray(new INotifyListener[m_lNotifyListeners.size()]);
        for (int i = 0; i < a.length; i++)
            a[i].notify(ev);
    }

    /**
     * Marks the object changed and tells the model's listeners and the notify listeners.
     */
    protected void fireModelChangedEvent(String sType, Object data)
    {
        // The flag is set before the listeners hear of the change, so they already see isChanged()
        // as true; without an owner model only the notify listeners are told.
        m_bChanged = true;
        if (m_ownerModel != null)
            m_ownerModel.fireModelChangedEvent(new ModelEvent(this, sType, data));
        fireNotifyEvent(sType, data);
    }

    public String getUserProperty(String name)
    {
        return (String)m_mapUserProperties.get(name);
    }

    public void setUserProperty(String name, String value)
    {
        if (ObjectComparator.isEqual(value, m_mapUserProperties.get(name)))
            return;
        m_mapUserProperties.put(name, value);
        fireModelChangedEvent("IObject:UserPropertyChanged", name);
    }

    public String[] getUserPropertyNames()
    {
        return (String[])m_mapUserProperties.keySet().toArray(new String[m_mapUserProperties.size()]);
    }

    public void removeUserProperty(String name)
    {
        // An entry mapped to null is removed without an event, because remove also returns null
        // for it.
        if (m_mapUserProperties.remove(name) != null)
            fireModelChangedEvent("IObject:UserPropertyChanged", name);
    }

    public void dump(PrintStream strm)
    {
        strm.println(getClass().getName() + " id=" + m_sID + " name=" + m_sName + (m_bChanged ? " changed" : "") + (m_bNew ? " new" : ""));
    }

    public void dispose()
    {
        // Only the notify listeners are dropped; fields and the deleted-objects list stay as they
        // are.
        m_lNotifyListeners.clear();
    }

    /** Removes the object from the repository on the next save of its owner. */
    public void delete()
    {
        fireModelChangedEvent("IObject:Deleted", this);
    }

    // ------------------------------------------------------------------
    // undo
    // ------------------------------------------------------------------

    protected boolean isUndoSupported()
    {
        // Without an owner model there is no undo, and the undo helpers below do nothing.
        return m_ownerModel != null && m_ownerModel.isUndoSupported();
    }

    protected void startCompoundUndoable()
    {
        if (m_ownerModel != null)
            m_ownerModel.startCompoundUndoable();
    }

    protected void endCompoundUndoable()
    {
        if (m_ownerModel != null)
            m_ownerModel.endCompoundUndoable();
    }

    protected void undoableEditHappened(UndoableEdit edit)
    {
        if (m_ownerModel != null)
            m_ownerModel.undoableEditHappened(edit);
    }

    // ------------------------------------------------------------------
    // owned objects removed since the last save
    // ------------------------------------------------------------------

    public List getDeletedObjects()
    {
        // Returns the live list, not a copy, so changes by the caller change what the next save
        // deletes.
        return m_lDeletedObjects;
    }

    protected void addToDeletedObjects(IPersistableObject obj)
    {
        if (obj != null && !m_lDeletedObjects.contains(obj))
            m_lDeletedObjects.add(obj);
        // Marks the owner changed even when the object is null or already queued, so the next save
        // still runs.
        m_bChanged = true;
    }

    protected void removeFromDeletedObjects(IPersistableObject obj)
    {
        m_lDeletedObjects.remove(obj);
    }

    /** Deletes the objects removed since the last save from the repository. */
    protected void deleteDeletedObjects(OMRAdapter omr) throws MdException, RemoteException
    {
        // Iterates over a copy so that changes to the list made during deletion do not disturb the
        // loop; objects that are still new were never stored and are skipped.
        for (Iterator it = new ArrayList(m_lDeletedObjects).iterator(); it.hasNext();)
        {
            IPersistableObject obj = (IPersistableObject)it.next();
            if (!obj.isNew())
                obj.deleteFromOMR(omr);
        }
        // The list is cleared only after every deletion succeeded; if one throws, all queued
        // objects stay queued for the next save.
        m_lDeletedObjects.clear();
    }

    // ------------------------------------------------------------------
    // repository
    // ------------------------------------------------------------------

    public abstract String getOMRType();

    /** The repository type of the object, as the editors' actions and icons see it (SimpleObject). */
    public String getMetadataType()
    {
        return getOMRType();
    }

    /**
     * The type users see (SimpleObject): Job, TransformInstance (a step), WorkTable, ExternalFile,
     * Table (a physical table), else the repository type.
     */
    public String getPublicType()
    {
        // The checks run in this order, so an object that is both a work table and a physical
        // table is reported as WorkTable.
        if (this instanceof com.ralnoro.etl.models.job.IJob)
            return "Job";
        if (this instanceof com.ralnoro.etl.models.job.ITransform)
            return "TransformInstance";
        if (this instanceof com.ralnoro.etl.models.data.IWorkTable)
            return "WorkTable";
        if (this instanceof com.ralnoro.etl.models.data.IExternalTable)
            return "ExternalFile";
        if (this instanceof com.ralnoro.etl.models.data.IPhysicalTable)
            return "Table";
        return getOMRType();
    }

    /** Reads name and description from the object's repository object. */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        // A missing name or description becomes "", so the getters never return null after a load.
        m_sName = nvl(mdo.getName());
        m_sDescription = nvl(mdo.getDesc());
        // Replaces the user properties with a copy of the repository values, dropping any unsaved
        // local ones.
        m_mapUserProperties = new java.util.LinkedHashMap(omr.getPropertyValues(omr.findPropertySet(mdo, USER_PROPERTYSET_NAME)));
        m_bNew = false;
        m_bChanged = false;
    }

    /** Writes name and description, and deletes the owned objects removed since the last save. */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        mdo.setName(m_sName);
        mdo.setDesc(m_sDescription);
        // Touches the property set only when there are properties to write or a set already
        // exists, so an object that never had user properties gets no empty set.
        if (!m_mapUserProperties.isEmpty() || omr.findPropertySet(mdo, USER_PROPERTYSET_NAME) != null)
        {
            PropertySet set = omr.acquirePropertySet(mdo, USER_PROPERTYSET_NAME);
            com.ralnoro.metadata.remote.AssociationList lProps = set.getSetProperties();
            // Walks backwards so removing an entry does not shift the entries not yet checked;
            // repository properties whose names are no longer in the map are removed.
            for (int i = lProps.size() - 1; i >= 0; i--)
            {
                if (!m_mapUserProperties.containsKey(((com.ralnoro.metadata.remote.Property)lProps.get(i)).getPropertyName()))
                    lProps.remove(i);
            }
            for (Iterator it = m_mapUserProperties.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                omr.setPropertyValue(mdo, USER_PROPERTYSET_NAME, (String)e.getKey(), (String)e.getValue());
            }
        }
        // Queued deletions run after the object's own fields are written; the changed flag is not
        // cleared here, so subclasses clear it themselves.
        deleteDeletedObjects(omr);
        m_bNew = false;
        omr.markSaved(this);
    }

    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        // An object that was never saved has no repository object, so there is nothing to delete.
        if (isNew())
            return;
        omr.deleteOMRObject(this);
    }

    /**
     * Makes the association hold the repository objects of the objects, in order; the new or
     * changed objects are saved first.
     */
    protected static void saveAssociation(OMRAdapter omr, com.ralnoro.metadata.remote.AssociationList lAssociation,
        List lObjects) throws MdException, RemoteException
    {
        // Clears the association first, so it ends up holding exactly the given objects in list
        // order; an empty list leaves it empty.
        lAssociation.clear();
        for (Iterator it = lObjects.iterator(); it.hasNext();)
        {
            IPersistableObject obj = (IPersistableObject)it.next();
            // Saving new or changed objects first means each one has its repository object stored
            // before it is added to the association.
            if (obj.isNew() || obj.isChanged())
                obj.saveToOMR(omr);
            lAssociation.add(omr.acquireOMRObject(obj));
        }
    }

    public void updateIDs(Map mapIDs)
    {
        // Replaces the id only when the map has an entry for it: with {"A"="B"} an object with id
        // A gets id B, and other ids and a null map leave it unchanged.
        if (mapIDs != null && mapIDs.containsKey(m_sID))
            m_sID = (String)mapIDs.get(m_sID);
    }

    // ------------------------------------------------------------------
    // options kept as properties
    // ------------------------------------------------------------------

    /** The property set of the given name of a repository object, or null. */
    protected PropertySet findPropertySet(OMRAdapter omr, Root mdoObject, String sPropertySetName, int flags)
        throws MdException, RemoteException
    {
        // sPropertySetName is passed on as it is; flags does not affect the lookup here.
        return omr.findPropertySet(mdoObject, sPropertySetName);
    }

    protected void saveStringOptionToOMR(OMRAdapter omr, String sName, String sValue) throws MdException, RemoteException
    {
        saveStringOptionToOMR(omr, DEFAULT_PROPERTYSET_NAME, sName, sValue);
    }

    protected void saveStringOptionToOMR(OMRAdapter omr, String sPropertySetName, String sName, String sValue)
        throws MdException, RemoteException
    {
        omr.setPropertyValue(omr.acquireOMRObject(this), sPropertySetName, sName, sValue);
    }

    protected void saveBooleanOptionToOMR(OMRAdapter omr, String sName, boolean bValue) throws MdException, RemoteException
    {
        // Booleans are stored as "1" or "0", which loadBooleanOptionFromOMR reads back.
        saveStringOptionToOMR(omr, DEFAULT_PROPERTYSET_NAME, sName, bValue ? "1" : "0");
    }

    protected void saveBooleanOptionToOMR(OMRAdapter omr, String sPropertySetName, String sName, boolean bValue)
        throws MdException, RemoteException
    {
        saveStringOptionToOMR(omr, sPropertySetName, sName, bValue ? "1" : "0");
    }

    protected void saveIntOptionToOMR(OMRAdapter omr, String sPropertySetName, String sName, int iValue)
        throws MdException, RemoteException
    {
        saveStringOptionToOMR(omr, sPropertySetName, sName, Integer.toString(iValue));
    }

    protected String loadStringOptionFromOMR(OMRAdapter omr, String sName, String sDefault) throws MdException, RemoteException
    {
        return loadStringOptionFromOMR(omr, DEFAULT_PROPERTYSET_NAME, sName, sDefault);
    }

    /** The stored value, or the default when the option was never saved. */
    protected String loadStringOptionFromOMR(OMRAdapter omr, String sPropertySetName, String sName, String sDefault)
        throws MdException, RemoteException
    {
        // A new object has nothing in the repository yet, so the default is returned without
        // asking the adapter.
        if (isNew())
            return sDefault;
        String sValue = omr.getPropertyValue(omr.acquireOMRObject(this), sPropertySetName, sName);
        return sValue == null ? sDefault : sValue;
    }

    protected String loadOptionFromOMR(OMRAdapter omr, String sPropertySetName, String sName, String sDefault)
        throws MdException, RemoteException
    {
        return loadStringOptionFromOMR(omr, sPropertySetName, sName, sDefault);
    }

    protected boolean loadBooleanOptionFromOMR(OMRAdapter omr, String sName, boolean bDefault) throws MdException, RemoteException
    {
        return loadBooleanOptionFromOMR(omr, DEFAULT_PROPERTYSET_NAME, sName, bDefault);
    }

    protected boolean loadBooleanOptionFromOMR(OMRAdapter omr, String sPropertySetName, String sName, boolean bDefault)
        throws MdException, RemoteException
    {
        String sValue = loadStringOptionFromOMR(omr, sPropertySetName, sName, null);
        if (sValue == null || sValue.length() == 0)
            return bDefault;
        // "1", and "true" or "yes" in any case, give true; any other text, such as "0", "no" or
        // "Y", gives false, and null or "" gives the default.
        return sValue.equals("1") || sValue.equalsIgnoreCase("true") || sValue.equalsIgnoreCase("yes");
    }

    protected int loadIntOptionFromOMR(OMRAdapter omr, String sPropertySetName, String sName, int iDefault)
        throws MdException, RemoteException
    {
        // The stored text is trimmed before parsing, so " 42 " gives 42, while "4.2" or "abc"
        // gives the default.
        return toInt(loadStringOptionFromOMR(omr, sPropertySetName, sName, null), iDefault);
    }

    /**
     * Stores a list of objects as one property: the value is their ids, separated by blanks. With
     * bSave, the changed objects of the list are saved first.
     */
    protected void saveObjectListPropertyToOMR(OMRAdapter omr, String sPropertySetName, String sPropertyName,
        String sSetRole, String sRole, IPersistableObject[] aObjects, int sqlType, int flags)
        throws MdException, RemoteException
    {
        // This overload passes bSave as false, so the listed objects are not saved before their
        // ids are read.
        saveObjectListPropertyToOMR(omr, omr.acquireOMRObject(this), sPropertySetName, sPropertyName, sSetRole, sRole,
            aObjects, sqlType, flags, false);
    }

    protected void saveObjectListPropertyToOMR(OMRAdapter omr, String sPropertySetName, String sPropertyName,
        String sSetRole, String sRole, IPersistableObject[] aObjects, int sqlType, int flags, boolean bSave)
        throws MdException, RemoteException
    {
        saveObjectListPropertyToOMR(omr, omr.acquireOMRObject(this), sPropertySetName, sPropertyName, sSetRole, sRole,
            aObjects, sqlType, flags, bSave);
    }

    protected void saveObjectListPropertyToOMR(OMRAdapter omr, Root mdoOwner, String sPropertySetName,
        String sPropertyName, String sSetRole, String sRole, IPersistableObject[] aObjects, int sqlType, int flags,
        boolean bSave) throws MdException, RemoteException
    {
        StringBuffer sb = new StringBuffer();
        // A null array stores an empty string; null entries are skipped.
        for (int i = 0; aObjects != null && i < aObjects.length; i++)
        {
            if (aObjects[i] == null)
                continue;
            if (bSave && (aObjects[i].isChanged() || aObjects[i].isNew()))
                aObjects[i].saveToOMR(omr);
            if (sb.length() > 0)
                sb.append(' ');
            // Ids are joined with single blanks, so two objects give "id1 id2", the format
            // loadObjectListPropertyFromOMR splits again.
            sb.append(omr.acquireOMRObject(aObjects[i]).getFQID());
        }
        omr.setPropertyValue(mdoOwner, sPropertySetName, sPropertyName, sb.toString());
    }

    /** The objects whose ids a list property holds, loaded through the adapter. */
    protected IPersistableObject[] loadObjectListPropertyFromOMR(OMRAdapter omr, String sPropertySetName,
        String sPropertyName, int flags) throws MdException, RemoteException
    {
        if (isNew())
            return new IPersistableObject[0];
        return loadObjectListPropertyFromOMR(omr, omr.acquireOMRObject(this), sPropertySetName, sPropertyName, flags);
    }

    protected IPersistableObject[] loadObjectListPropertyFromOMR(OMRAdapter omr, Root mdoOwner,
        String sPropertySetName, String sPropertyName, int flags) throws MdException, RemoteException
    {
        String sValue = omr.getPropertyValue(mdoOwner, sPropertySetName, sPropertyName);
        List lObjects = new ArrayList();
        if (sValue != null)
        {
            // Trimming first keeps leading blanks from producing an empty id; for an empty value
            // split yields one empty string, which the next check skips.
            String[] aIDs = sValue.trim().split("\\s+");
            for (int i = 0; i < aIDs.length; i++)
            {
                if (aIDs[i].length() == 0)
                    continue;
                IPersistableObject obj = omr.acquireObject(aIDs[i]);
                // Ids that the adapter cannot resolve to an object are dropped, so the result can
                // be shorter than the stored list.
                if (obj != null)
                    lObjects.add(obj);
            }
        }
        return (IPersistableObject[])lObjects.toArray(new IPersistableObject[lObjects.size()]);
    }

    /** The string, or "" for null. */
    protected static String nvl(String s)
    {
        return s == null ? "" : s;
    }

    /** The number the string holds, or the default for null or a string that is no number. */
    protected static int toInt(String s, int iDefault)
    {
        try
        {
            // Null gives the default directly; other text is trimmed and parsed, and text that is
            // not an int falls back to the default.
            return s == null ? iDefault : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return iDefault;
        }
    }

    /** Undo of a name or description change. */
    private class SetStringUndoable extends StateUndoable
    {
        private boolean m_bName;

        SetStringUndoable(String sOld, String sNew, boolean bName)
        {
            super(sOld, sNew);
            m_bName = bName;
        }

        protected void apply(Object state)
        {
            // Applying the state through the public setters means the change fires its change
            // event and marks the object changed.
            if (m_bName)
                setName((String)state);
            else
                setDescription((String)state);
        }
    }
}
