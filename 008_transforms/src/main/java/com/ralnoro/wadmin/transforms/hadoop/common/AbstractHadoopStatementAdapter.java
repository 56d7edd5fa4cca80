/*
 * Adapter for Hadoop statement transforms; it keeps the menus from AbstractHadoopAdapter and
 * changes only how the mappings tab is set up.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.wadmin.visuals.common.MappingsTab;

public abstract class AbstractHadoopStatementAdapter extends AbstractHadoopAdapter implements IHadoopStatementAdapter {

    public AbstractHadoopStatementAdapter(IHadoopStatementTransform transform) {
        super(transform);
    }
	
    /**
     * Hides column 4 of the target columns table in the mappings configuration.
     */
	@Override
    protected MappingsTab.Configuration createMappingsConfiguration( boolean bReadOnly ) {

		MappingsTab.Configuration config = super.createMappingsConfiguration(bReadOnly);
		// Only column index 4 is hidden; the rest of the configuration comes unchanged from the
		// superclass.
		int[] a_hiddenColumns = {4};
	    config.setHiddenColumnsInTargetColumnsTable(a_hiddenColumns);
	    return config;
	}
}
