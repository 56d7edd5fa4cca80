package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a data transform that no plug-in gives an adapter of its own: the default ports, and
 * the general, mappings, process, notes and code tabs.
 */
public class DataTransformAdapter extends AbstractDataTransformAdapter {

    private final IDataTransform m_transform;

    /**
     * @param transform the data transform
     */
    public DataTransformAdapter(IDataTransform transform) {
        super(transform);
        m_transform = transform;
    }

    /** General, mappings, process, notes and code. */
    protected WAPropertyTab[] getPropertyTabs() {
        List lTabs = new ArrayList();
        lTabs.add(new GeneralTab(m_transform));
        lTabs.add(createMappingsTab(false));
        lTabs.add(new ProcessTab(m_transform, true, false));
        lTabs.add(new NotesTab(m_transform));
        addAdvancedTabs(lTabs, m_transform, false);
        return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    }
}
