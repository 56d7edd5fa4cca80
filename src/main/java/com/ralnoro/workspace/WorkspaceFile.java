package com.ralnoro.workspace;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A properties file of the application: the application defaults (the options the user sets,
 * kept in <code>${wadmin.home}/wadmin.properties</code>) or a workspace profile. Values are
 * read and written by name; each change is announced to the property change listeners with the
 * property name and the old and new values (Boolean, Integer or String). Changes stay in memory
 * until {@link #save()}.
 */
public class WorkspaceFile
{
    /** Name of the application defaults file in the application home. */
    public static final String APP_DEFAULTS_FILE_NAME = "wadmin.properties";

    private final Properties m_properties = new Properties();

    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);

    /** The file on disk; null for a profile kept only in memory. */
    private File m_file;

    /**
     * Creates an empty profile kept in memory; it is open at once.
     */
    public WorkspaceFile()
    {
    }

    /**
     * Creates a properties file bound to the given file and loads it when it exists.
     * @param file the file
     */
    public WorkspaceFile(File file)
    {
        m_file = file;
        load();
    }

    /**
     * Returns the application defaults file: <code>wadmin.properties</code> in the application
     * home (system property <code>wadmin.home</code>, default <code>${user.home}/.wadmin</code>).
     * @return the file
     */
    public static File getAppDefaultsLocation()
    {
        return new File(getApplicationHome(), APP_DEFAULTS_FILE_NAME);
    }

    /**
     * Returns the application home directory (system property <code>wadmin.home</code>, default
     * <code>${user.home}/.wadmin</code>).
     * @return the directory
     */
    public static File getApplicationHome()
    {
        String home = System.getProperty("wadmin.home");
        if (home == null || home.trim().length() == 0)
            home = System.getProperty("user.home") + File.separator + ".wadmin";
        return new File(home);
    }

    /**
     * Reads the file again; an absent file gives an empty, open property set.
     * @return true when the file was read or is absent, false on a read error
     */
    public synchronized boolean load()
    {
        m_properties.clear();
        if (m_file == null || !m_file.isFile())
            return true;
        InputStream in = null;
        try
        {
            in = new FileInputStream(m_file);
            m_properties.load(in);
            return true;
        }
        catch (IOException e)
        {
            System.err.println("Cannot read " + m_file + ": " + e.getMessage());
            return false;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Writes the properties to the file (its folder is created when needed). A profile kept only
     * in memory is not written.
     * @return true when written
     */
    public synchronized boolean save()
    {
        if (m_file == null)
            return false;
        OutputStream out = null;
        try
        {
            File dir = m_file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory())
                dir.mkdirs();
            out = new FileOutputStream(m_file);
            m_properties.store(out, "Application settings");
            return true;
        }
        catch (IOException e)
        {
            System.err.println("Cannot write " + m_file + ": " + e.getMessage());
            return false;
        }
        finally
        {
            close(out);
        }
    }

    /**
     * Tells whether the properties can be read and written.
     * @return true: the file is loaded when made (an absent or unreadable file gives an empty set)
     */
    public boolean isOpen()
    {
        return true;
    }

    /**
     * Returns the file on disk.
     * @return the file, null for a profile kept in memory
     */
    public File getFile()
    {
        return m_file;
    }

    /**
     * Returns a string property.
     * @param name the property name
     * @return the value, null when unset
     */
    public String getPropertyString(String name)
    {
        return m_properties.getProperty(name);
    }

    /**
     * Returns a string property.
     * @param name the property name
     * @param defaultValue returned when unset
     * @return the value
     */
    public String getPropertyString(String name, String defaultValue)
    {
        return m_properties.getProperty(name, defaultValue);
    }

    /**
     * Sets a string property; null removes it.
     * @param name the property name
     * @param value the value
     */
    public void setPropertyString(String name, String value)
    {
        Object old = value == null ? m_properties.remove(name) : m_properties.setProperty(name, value);
        m_changeSupport.firePropertyChange(name, old, value);
    }

    /**
     * Returns an integer property.
     * @param name the property name
     * @param defaultValue returned when unset or not a number
     * @return the value
     */
    public int getPropertyInt(String name, int defaultValue)
    {
        String value = m_properties.getProperty(name);
        if (value == null)
            return defaultValue;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Sets an integer property.
     * @param name the property name
     * @param value the value
     */
    public void setPropertyInt(String name, int value)
    {
        Integer old;
        synchronized (this)
        {
            String oldText = m_properties.getProperty(name);
            old = oldText == null ? null : Integer.valueOf(getPropertyInt(name, 0));
            m_properties.setProperty(name, String.valueOf(value));
        }
        m_changeSupport.firePropertyChange(name, old, Integer.valueOf(value));
    }

    /**
     * Returns a boolean property ("true"/"false", any case).
     * @param name the property name
     * @param defaultValue returned when unset
     * @return the value
     */
    public boolean getPropertyBoolean(String name, boolean defaultValue)
    {
        String value = m_properties.getProperty(name);
        if (value == null || value.trim().length() == 0)
            return defaultValue;
        return Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * Sets a boolean property.
     * @param name the property name
     * @param value the value
     */
    public void setPropertyBoolean(String name, boolean value)
    {
        Boolean old;
        synchronized (this)
        {
            String oldText = m_properties.getProperty(name);
            old = oldText == null ? null : Boolean.valueOf(oldText.trim());
            m_properties.setProperty(name, String.valueOf(value));
        }
        m_changeSupport.firePropertyChange(name, old, Boolean.valueOf(value));
    }

    /**
     * Removes a property.
     * @param name the property name
     */
    public void removeProperty(String name)
    {
        Object old = m_properties.remove(name);
        if (old != null)
            m_changeSupport.firePropertyChange(name, old, null);
    }

    /**
     * Adds a listener told of every property change.
     * @param listener the listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener.
     * @param listener the listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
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
}
