package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

/**
 * An object copied along with another one (what a step lists for the copy; nothing in the
 * program reads the items yet).
 */
public class CopyPasteDependentItem
{
    /**
     * @param object the dependent object
     * @param bCopy true when the object is copied (false: the copy refers to the same object)
     * @param bPasteIntoJob true when the object is pasted into the job on its own
     */
    public CopyPasteDependentItem(IObject object, boolean bCopy, boolean bPasteIntoJob)
    {
    }
}
