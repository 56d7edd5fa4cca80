package com.ralnoro.workspace.plugins;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Keeps the settings of the version control systems in <code>${wadmin.home}/versioncontrol.properties</code>.
 * Until something is saved, the settings are those of the first version control plug-in. Loaded
 * and saved settings are given to every version control plug-in.
 */
public class ArchiveCorePlugin implements ArchiveCorePluginInterface
{
    /** Name of the settings file in the application home. */
    public static final String FILE_NAME = "versioncontrol.properties";

    /**
     * Creates the plug-in.
     */
    public ArchiveCorePlugin()
    {
    }

    /**
     * Gives the saved settings (or, until something is saved, the first plug-in's) to the version
     * control plug-ins.
     */
    public void initPlugin()
    {
        configurePlugins(loadConfigurationData());
    }

    /**
     * Returns the settings file.
     * @return the file
     */
    public File getFile()
    {
        return new File(WorkspaceFile.getApplicationHome(), FILE_NAME);
    }

    public void saveConfigurationData(Properties properties)
    {
        File file = getFile();
        OutputStream out = null;
        try
        {
            if (!file.getAbsoluteFile().getParentFile().isDirectory())
                file.getAbsoluteFile().getParentFile().mkdirs();
            out = new FileOutputStream(file);
            properties.store(out, "Version control settings");
        }
        catch (IOException e)
        {
            Workspace.getDefaultLogger().error("Cannot write " + file, e);
        }
        finally
        {
            close(out);
        }
        configurePlugins(properties);
    }

    public Properties loadConfigurationData()
    {
        Properties properties = new Properties();
        File file = getFile();
        if (file.isFile())
        {
            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                properties.load(in);
            }
            catch (IOException e)
            {
                Workspace.getDefaultLogger().error("Cannot read " + file, e);
            }
            finally
            {
                close(in);
            }
        }
        List plugins = versionControlPlugins();
        if (properties.isEmpty() && !plugins.isEmpty())
        {
            Properties defaults = ((VersionControlPluginInterface) plugins.get(0)).getConfigurationProperties();
            if (defaults != null)
                properties.putAll(defaults);
        }
        else
        {
            configurePlugins(properties);
        }
        return properties;
    }

    private static List versionControlPlugins()
    {
        return Workspace.getWorkspace().getPluginLoader().getPlugins(VersionControlPluginInterface.class.getName());
    }

    private static void configurePlugins(Properties properties)
    {
        List plugins = versionControlPlugins();
        for (int i = 0; i < plugins.size(); i++)
            ((VersionControlPluginInterface) plugins.get(i)).setConfigurationProperties(properties);
    }

    private static void close(java.io.Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            // nothing left to do
        }
    }
}
