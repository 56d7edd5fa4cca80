package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

import java.util.ArrayList;

/**
 * A plug-in of the new object and source designer wizards that offers several nodes, one for
 * each of its names (e.g. one per database).
 */
public interface MultipleNodeInterface extends PluginInterface
{
    /**
     * Returns the names of the nodes, in order.
     * @return the names (Strings)
     */
    ArrayList getNames();
}
