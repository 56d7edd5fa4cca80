package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Frame;

/**
 * Helpers for the components of the application.
 */
public class WorkspaceUtil
{
    private WorkspaceUtil()
    {
    }

    /**
     * Returns the frame a component is shown in, to own its dialogs.
     * @param component the component
     * @return its frame; the main window when it has none
     */
    public static Frame getParentFrame(Component component)
    {
        Component c = component;
        while (c != null)
        {
            if (c instanceof Frame)
                return (Frame) c;
            c = c.getParent();
        }
        Workspace ws = Workspace.getExistingWorkspace();
        return ws != null && !MessageUtil.isHeadless() ? ws : null;
    }
}
