/*
 * Holds a mapping's role string, its expression and ordered, duplicate-free lists of source and
 * target columns. Each setter, and each add or remove that changes a list, fires a MAPPING_CHANGED
 * event naming the property. loadFromOMR replaces all of this state from the repository object the
 * adapter returns, and marks the mapping dead when an associated object is not a column. saveToOMR
 * writes the role, both column associations and the expression back, saving new columns first.
 * Both methods end by clearing the changed flag.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A mapping (a FeatureMap of the repository): source columns (FeatureSources), target columns
 * (FeatureTargets), an expression, and a role (TransformRole) for mappings that hold code.
 */
public class BaseMapping extends AbstractPersistableObject implements IMapping
{
    public static final String MAPPING_CHANGED = "Mapping:Changed";

    /**
     * Never null: the setters and the load turn null into "", so isDead and saveToOMR can call
     * length() without a check.
     */
    private String m_sType = "";
    private String m_sExpression = "";
    private List m_lSources = new ArrayList();
    private List m_lTargets = new ArrayList();
    /**
     * Set only by readColumns while loading, and reset at the start of each load.
     */
    private boolean m_bDead;

    public BaseMapping(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "FeatureMap";
    }

    public String getType()
    {
        return m_sType;
    }

    public void setType(String sType)
    {
        // The event fires even when the new value equals the old one.
        m_sType = sType == null ? "" : sType;
        fireModelChangedEvent(MAPPING_CHANGED, "Type");
    }

    public IColumn[] getSources()
    {
        return (IColumn[])m_lSources.toArray(new IColumn[m_lSources.size()]);
    }

    public void addSource(IColumn column)
    {
        // Null and a column already present (by equals) are ignored without an event, which keeps
        // the list free of duplicates.
        if (column != null && !m_lSources.contains(column))
        {
            m_lSources.add(column);
            fireModelChangedEvent(MAPPING_CHANGED, "Sources");
        }
    }

    public void removeSource(IColumn column)
    {
        // An event fires only when remove returned true, so removing an absent or null column
        // changes nothing.
        if (m_lSources.remove(column))
            fireModelChangedEvent(MAPPING_CHANGED, "Sources");
    }

    public IColumn[] getTargets()
    {
        return (IColumn[])m_lTargets.toArray(new IColumn[m_lTargets.size()]);
    }

    public void addTarget(IColumn column)
    {
        if (column != null && !m_lTargets.contains(column))
        {
            m_lTargets.add(column);
            fireModelChangedEvent(MAPPING_CHANGED, "Targets");
        }
    }

    public void removeTarget(IColumn column)
    {
        if (m_lTargets.remove(column))
            fireModelChangedEvent(MAPPING_CHANGED, "Targets");
    }

    public String getExpression()
    {
        return m_sExpression;
    }

    public void setExpression(String sExpression)
    {
        m_sExpression = sExpression == null ? "" : sExpression;
        fireModelChangedEvent(MAPPING_CHANGED, "Expression");
    }

    /** An ordinary mapping is dead when a column it named could not be read or it has no target. */
    public boolean isDead()
    {
        // With type "" and no targets the mapping is dead even after a clean load; with a
        // non-empty type it is dead only when a column could not be read.
        return m_bDead || (m_sType.length() == 0 && m_lTargets.isEmpty());
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        m_sType = nvl(mdo.getAttribute("TransformRole"));
        m_sExpression = nvl(omr.getPropertyValue(mdo, DEFAULT_PROPERTYSET_NAME, "Expression"));
        // Cleared before reading, so a repeated load neither adds columns twice nor keeps an
        // earlier dead flag.
        m_bDead = false;
        m_lSources.clear();
        m_lTargets.clear();
        readColumns(omr, mdo.getAssociation("FeatureSources"), m_lSources);
        readColumns(omr, mdo.getAssociation("FeatureTargets"), m_lTargets);
        setChanged(false);
    }

    private void readColumns(OMRAdapter omr, AssociationList lColumns, List lInto) throws MdException, RemoteException
    {
        for (int i = 0; i < lColumns.size(); i++)
        {
            IPersistableObject obj = omr.acquireObject((Root)lColumns.get(i));
            // An object that is not a column is left out of the list and marks the mapping dead,
            // while the columns that could be read are kept.
            if (obj instanceof IColumn)
                lInto.add(obj);
            else
                m_bDead = true;
        }
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("TransformRole", m_sType);
        writeColumns(omr, mdo.getAssociation("FeatureSources"), m_lSources);
        writeColumns(omr, mdo.getAssociation("FeatureTargets"), m_lTargets);
        // The property is written when the expression is non-empty or one already exists, so
        // clearing an expression overwrites it with "", and an empty expression never creates a
        // new property.
        if (m_sExpression.length() > 0 || omr.getPropertyValue(mdo, DEFAULT_PROPERTYSET_NAME, "Expression") != null)
            omr.setPropertyValue(mdo, DEFAULT_PROPERTYSET_NAME, "Expression", m_sExpression);
        setChanged(false);
    }

    private static void writeColumns(OMRAdapter omr, AssociationList lColumns, List lFrom) throws MdException, RemoteException
    {
        // The association is emptied and rebuilt from the list, so the repository order follows
        // the list and removed columns drop out.
        lColumns.clear();
        for (Iterator it = lFrom.iterator(); it.hasNext();)
        {
            IColumn col = (IColumn)it.next();
            // A new column is saved before its repository object is acquired and added to the
            // association.
            if (col.isNew())
                col.saveToOMR(omr);
            lColumns.add(omr.acquireOMRObject(col));
        }
    }
}
