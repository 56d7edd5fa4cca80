package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAdminResource;

public class WAJobFlowView extends ProcessView {
    /**
     * WAdmin resource bundle.
     */
    static WAdminResource bundle = new WAdminResource(WAJobFlowView.class);

    /**
     * Constructs a job flow view for the specified root metadata object.
     * 
     * @param rootObject
     *            Root metadata object.
     */
    public WAJobFlowView(CMetadata rootObject) {
        // Adds no behaviour of its own; all construction is delegated to ProcessView.
        super(rootObject);

    }

}
