/* Stand-in for the maker's plug-in loader library: the contract every plug-in fulfils. */
package com.ralnoro.plugins;

/**
 * A plug-in. {@link PluginLoader} calls {@link #initPlugin()} once, right after creating the
 * plug-in with its public no-argument constructor.
 */
public interface PluginInterface {

    /**
     * Prepares the plug-in (loads its resources and so on).
     */
    void initPlugin();
}
