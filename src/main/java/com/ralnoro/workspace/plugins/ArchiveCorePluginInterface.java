package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;

import java.util.Properties;

/**
 * Keeps the settings of the version control systems.
 */
public interface ArchiveCorePluginInterface extends PluginInterface
{
    /**
     * Saves the settings and gives them to the version control plug-ins.
     * @param properties the settings
     */
    void saveConfigurationData(Properties properties);

    /**
     * Returns the saved settings.
     * @return the settings
     */
    Properties loadConfigurationData();
}
