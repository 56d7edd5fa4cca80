package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;

/**
 * The column mappings of a step's classifier map, for views that show one transformation of a
 * step (the select view); the mappings tab with its default layout.
 */
public class ColumnMappingsPropertyTab extends MappingsPropertyTab {

    /** @param step the step whose mappings are shown */
    public ColumnMappingsPropertyTab(TransformationStep step) {
        super(step);
    }
}
