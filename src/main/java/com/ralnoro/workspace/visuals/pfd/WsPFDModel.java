package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDModel;

/**
 * Model of a diagram shown in a {@link WsPFDPanel}: the primitives, the flow direction and the
 * model listeners of {@link PFDModel}. Subclasses add what their diagrams keep about the
 * objects the primitives show.
 */
public class WsPFDModel extends PFDModel
{
    /** An empty diagram flowing to the right. */
    public WsPFDModel()
    {
        super();
    }
}
