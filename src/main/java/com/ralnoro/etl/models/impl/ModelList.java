package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of model objects owned by another: adding and removing fire the owner's events (names
 * given: added, removed, and changed or moved) and are undoable; with owner notification on, a
 * change of an element fires the owner's third event. It loads its elements from an association
 * of the repository and saves the changed ones.
 */
public class ModelList extends AbstractList
{
    private AbstractPersistableObject m_owner;
    private String[] m_aEvents;
    private Class m_elementClass;
    private List m_list = new ArrayList();
    private boolean m_bOwnerNotified;
    private IFilter m_associationFilter;
    private INotifyListener m_lsnrElements = new ElementListener();

    /**
     * @param owner the object the list belongs to
     * @param aEvents event types: added, removed, then changed (or moved)
     * @param nEventsUsed how many of the event types the list fires by itself (added and removed: 2);
     *        not kept: the events given decide
     */
    public ModelList(AbstractPersistableObject owner, String[] aEvents, int nEventsUsed)
    {
        this(owner, aEvents, nEventsUsed, null);
    }

    /** Also only objects of the class are taken. */
    public ModelList(AbstractPersistableObject owner, String[] aEvents, int nEventsUsed, Class elementClass)
    {
        m_owner = owner;
        m_aEvents = aEvents;
        m_elementClass = elementClass;
    }

    /** With true, a change of an element is fired as the owner's changed event. */
    public void setOwnerNotified(boolean bNotified)
    {
        m_bOwnerNotified = bNotified;
    }

    /** Only repository objects that pass the filter are loaded. */
    public void setAssociationItemFilter(IFilter filter)
    {
        m_associationFilter = filter;
    }

    public Object get(int i)
    {
        return m_list.get(i);
    }

    public int size()
    {
        return m_list.size();
    }

    public void add(int iIndex, Object obj)
    {
        if (obj == null || m_list.contains(obj))
            return;
        if (m_elementClass != null && !m_elementClass.isInstance(obj))
            throw new ClassCastException(obj.getClass().getName() + " is not a " + m_elementClass.getName());
        iIndex = Math.max(0, Math.min(iIndex, m_list.size()));
        m_list.add(iIndex, obj);
        modCount++;
        attach(obj);
        if (m_owner.isUndoSupported())
            m_owner.undoableEditHappened(new ElementUndoable(obj, iIndex, true));
        fireEvent(0, obj);
    }

    public Object remove(int iIndex)
    {
        Object obj = m_list.remove(iIndex);
        modCount++;
        detach(obj);
        if (m_owner.isUndoSupported())
            m_owner.undoableEditHappened(new ElementUndoable(obj, iIndex, false));
        fireEvent(1, obj);
        return obj;
    }

    public Object set(int iIndex, Object obj)
    {
        Object old = remove(iIndex);
        add(iIndex, obj);
        return old;
    }

    /** Moves an element to another place (fires the third event). */
    public void move(Object obj, int iNewIndex)
    {
        int iOld = m_list.indexOf(obj);
        if (iOld < 0 || iOld == iNewIndex)
            return;
        m_list.remove(iOld);
        m_list.add(Math.max(0, Math.min(iNewIndex, m_list.size())), obj);
        modCount++;
        fireEvent(2, obj);
    }

    private void fireEvent(int iEvent, Object obj)
    {
        if (m_aEvents != null && iEvent < m_aEvents.length)
            m_owner.fireModelChangedEvent(m_aEvents[iEvent], obj);
        else
            m_owner.setChanged(true);
    }

    private void attach(Object obj)
    {
        if (m_bOwnerNotified && obj instanceof IObject)
            ((IObject)obj).addNotifyListener(m_lsnrElements);
    }

    private void detach(Object obj)
    {
        if (obj instanceof IObject)
            ((IObject)obj).removeNotifyListener(m_lsnrElements);
    }

    /** True when every element that can be complete is. */
    public boolean isComplete()
    {
        for (Iterator it = m_list.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof IObject && !((IObject)o).isComplete())
                return false;
        }
        return true;
    }

    public List getReasonsIncomplete()
    {
        List l = new ArrayList();
        for (Iterator it = m_list.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof IObject)
                l.addAll(((IObject)o).getReasonsIncomplete());
        }
        return l;
    }

    public boolean hasWarnings()
    {
        return !getWarnings().isEmpty();
    }

    public List getWarnings()
    {
        List l = new ArrayList();
        for (Iterator it = m_list.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof IObject)
                l.addAll(((IObject)o).getWarnings());
        }
        return l;
    }

    public boolean isChanged()
    {
        for (Iterator it = m_list.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof IObject && ((IObject)o).isChanged())
                return true;
        }
        return false;
    }

    /** The model object of a repository object of the list; subclasses make their own kind. */
    protected IPersistableObject createObjectFromOMRObject(OMRAdapter omr, Root mdoObject) throws MdException, RemoteException
    {
        return omr.acquireObject(mdoObject);
    }

    /** Replaces the elements by the objects of the association (those passing the filter). */
    public void loadFromOMR(OMRAdapter omr, List lAssociation) throws MdException, RemoteException
    {
        for (Iterator it = m_list.iterator(); it.hasNext();)
            detach(it.next());
        m_list.clear();
        for (int i = 0; i < lAssociation.size(); i++)
        {
            Root mdo = (Root)lAssociation.get(i);
            if (m_associationFilter != null && !m_associationFilter.pass(mdo))
                continue;
            IPersistableObject obj = createObjectFromOMRObject(omr, mdo);
            if (obj == null)
                continue;
            if (obj.isNew())
            {
                omr.registerObject(obj, mdo);
                obj.loadFromOMR(omr);
            }
            m_list.add(obj);
            attach(obj);
        }
        modCount++;
    }

    /** Saves the changed elements. */
    public void saveToOMR(OMRAdapter omr, List lAssociation) throws MdException, RemoteException
    {
        for (Iterator it = m_list.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof IPersistableObject)
            {
                IPersistableObject obj = (IPersistableObject)o;
                if (obj.isNew() || obj.isChanged())
                    obj.saveToOMR(omr);
            }
        }
    }

    /** Relays the changes of the elements to the owner. */
    private class ElementListener implements INotifyListener
    {
        public void notify(NotifyEvent ev)
        {
            if (m_bOwnerNotified && m_aEvents != null && m_aEvents.length > 2)
                m_owner.fireModelChangedEvent(m_aEvents[2], ev.getSource());
            else
                m_owner.setChanged(true);
        }
    }

    /** Undo of adding or removing an element. */
    private class ElementUndoable extends StateUndoable
    {
        private Object m_obj;
        private int m_iIndex;

        ElementUndoable(Object obj, int iIndex, boolean bAdded)
        {
            super(Boolean.valueOf(!bAdded), Boolean.valueOf(bAdded));
            m_obj = obj;
            m_iIndex = iIndex;
        }

        protected void apply(Object state)
        {
            if (((Boolean)state).booleanValue())
                add(m_iIndex, m_obj);
            else
                ModelList.this.remove(m_obj);
        }
    }
}
