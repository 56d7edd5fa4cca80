package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

/**
 * An object copied along with another one.
 */
public class CopyPasteDependentItem
{
    private IObject m_object;
    private boolean m_bCopy;
    private boolean m_bPasteIntoJob;

    /**
     * @param object the dependent object
     * @param bCopy true when the object is copied (false: the copy refers to the same object)
     * @param bPasteIntoJob true when the object is pasted into the job on its own
     */
    public CopyPasteDependentItem(IObject object, boolean bCopy, boolean bPasteIntoJob)
    {
        m_object = object;
        m_bCopy = bCopy;
        m_bPasteIntoJob = bPasteIntoJob;
    }

    public IObject getObject()
    {
        return m_object;
    }

    public boolean isCopy()
    {
        return m_bCopy;
    }

    public boolean isPasteIntoJob()
    {
        return m_bPasteIntoJob;
    }
}
