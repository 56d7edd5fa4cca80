package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * A property tab that holds a metadata object.
 */
public class SourceCodePropertyTab extends WAPropertyTab
{
    /**
     * Set once by the constructor; subclasses read it.
     */
    protected CMetadata m_metadata;

    public SourceCodePropertyTab(CMetadata metadata)
    {
        super();
        m_metadata = metadata;
    }
}
