/* Stand-in for the metadata client library: an association list. It is a Vector of the objects
   one metadata object is associated with under one name; adding or removing an object marks the
   owner changed and keeps the partner association of the other object in step. */
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.CMetadataImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects associated with an owner under one association name.
 */
public class AssociationList extends java.util.Vector implements com.ralnoro.metadata.remote.AssociationList {

    private static final long serialVersionUID = 1L;

    private transient CMetadataImpl m_owner;
    private String m_strName;
    private int m_iState;
    private transient int m_iDepth;

    /** A list owned by no object, e.g. one built to be handed to a setter. */
    public AssociationList(String name) {
        m_strName = name;
    }

    /** An unowned list holding the given objects. */
    public AssociationList(String name, Collection objects) {
        m_strName = name;
        if (objects != null) {
            rawAddAll(objects);
        }
    }

    /** The live list of an owner's association (made by the owner). */
    public AssociationList(CMetadataImpl owner, String name) {
        m_owner = owner;
        m_strName = name;
    }

    /** Marks the list's state (the value is kept) and its owner changed. */
    public void setState(int state) {
        m_iState = state;
        if (m_owner != null) {
            m_owner.markChanged();
        }
    }

    /** Empties the list. */
    public void flushAll() {
        removeAllElements();
    }

    /** Empties the list (the flag is accepted for compatibility). */
    public void removeAllElements(boolean fetch) {
        removeAllElements();
    }

    /** The FQIDs of the listed objects. */
    public List getObjectIDs() {
        List ids = new ArrayList();
        for (int i = 0; i < elementCount; i++) {
            if (elementData[i] instanceof CMetadata) {
                ids.add(((CMetadata) elementData[i]).getFQID());
            }
        }
        return ids;
    }

    // ---- plumbing: every mutator reports the objects it added and removed to the owner ----

    private Object[] begin() {
        return m_iDepth++ == 0 && m_owner != null ? toArray() : null;
    }

    private void end(Object[] before) {
        if (--m_iDepth > 0 || before == null) {
            return;
        }
        Map<Object, Object> was = new IdentityHashMap<Object, Object>();
        for (Object o : before) {
            was.put(o, o);
        }
        Map<Object, Object> now = new IdentityHashMap<Object, Object>();
        for (int i = 0; i < elementCount; i++) {
            now.put(elementData[i], elementData[i]);
        }
        for (Object o : before) {
            if (!now.containsKey(o)) {
                m_owner.associationRemoved(m_strName, o);
            }
        }
        boolean any = false;
        for (Object o : now.keySet()) {
            if (!was.containsKey(o)) {
                any = true;
                m_owner.associationAdded(m_strName, o);
            }
        }
        if (!any && before.length == elementCount) {
            // Same members: an order change still changes the owner.
            for (int i = 0; i < elementCount; i++) {
                if (before[i] != elementData[i]) {
                    m_owner.markChanged();
                    break;
                }
            }
        }
    }

    /** Adds without telling the owner (used when loading and keeping partners in step). */
    public void rawAdd(Object o) {
        m_iDepth++;
        try {
            super.addElement(o);
        } finally {
            m_iDepth--;
        }
    }

    /** Adds all without telling the owner. */
    public void rawAddAll(Collection c) {
        for (Object o : c) {
            rawAdd(o);
        }
    }

    /** Removes (by identity) without telling the owner. */
    public boolean rawRemove(Object o) {
        for (int i = 0; i < elementCount; i++) {
            if (elementData[i] == o) {
                m_iDepth++;
                try {
                    super.removeElementAt(i);
                } finally {
                    m_iDepth--;
                }
                return true;
            }
        }
        return false;
    }

    /** Empties without telling the owner. */
    public void rawClear() {
        m_iDepth++;
        try {
            super.removeAllElements();
        } finally {
            m_iDepth--;
        }
    }

    /** True when the very object is listed. */
    public boolean containsIdentity(Object o) {
        for (int i = 0; i < elementCount; i++) {
            if (elementData[i] == o) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean add(Object o) {
        Object[] b = begin();
        try {
            return super.add(o);
        } finally {
            end(b);
        }
    }

    public void add(int index, Object o) {
        Object[] b = begin();
        try {
            super.add(index, o);
        } finally {
            end(b);
        }
    }

    public synchronized void addElement(Object o) {
        Object[] b = begin();
        try {
            super.addElement(o);
        } finally {
            end(b);
        }
    }

    public synchronized void insertElementAt(Object o, int index) {
        Object[] b = begin();
        try {
            super.insertElementAt(o, index);
        } finally {
            end(b);
        }
    }

    public synchronized boolean addAll(Collection c) {
        Object[] b = begin();
        try {
            return super.addAll(c);
        } finally {
            end(b);
        }
    }

    public synchronized boolean addAll(int index, Collection c) {
        Object[] b = begin();
        try {
            return super.addAll(index, c);
        } finally {
            end(b);
        }
    }

    public synchronized Object set(int index, Object o) {
        Object[] b = begin();
        try {
            return super.set(index, o);
        } finally {
            end(b);
        }
    }

    public synchronized void setElementAt(Object o, int index) {
        Object[] b = begin();
        try {
            super.setElementAt(o, index);
        } finally {
            end(b);
        }
    }

    public boolean remove(Object o) {
        Object[] b = begin();
        try {
            return super.remove(o);
        } finally {
            end(b);
        }
    }

    public synchronized Object remove(int index) {
        Object[] b = begin();
        try {
            return super.remove(index);
        } finally {
            end(b);
        }
    }

    public synchronized boolean removeElement(Object o) {
        Object[] b = begin();
        try {
            return super.removeElement(o);
        } finally {
            end(b);
        }
    }

    public synchronized void removeElementAt(int index) {
        Object[] b = begin();
        try {
            super.removeElementAt(index);
        } finally {
            end(b);
        }
    }

    public synchronized void removeAllElements() {
        Object[] b = begin();
        try {
            super.removeAllElements();
        } finally {
            end(b);
        }
    }

    public void clear() {
        Object[] b = begin();
        try {
            super.clear();
        } finally {
            end(b);
        }
    }

    public boolean removeAll(Collection c) {
        Object[] b = begin();
        try {
            return super.removeAll(c);
        } finally {
            end(b);
        }
    }

    public boolean retainAll(Collection c) {
        Object[] b = begin();
        try {
            return super.retainAll(c);
        } finally {
            end(b);
        }
    }

    public synchronized void setSize(int size) {
        Object[] b = begin();
        try {
            super.setSize(size);
        } finally {
            end(b);
        }
    }

    protected synchronized void removeRange(int from, int to) {
        Object[] b = begin();
        try {
            super.removeRange(from, to);
        } finally {
            end(b);
        }
    }
}
