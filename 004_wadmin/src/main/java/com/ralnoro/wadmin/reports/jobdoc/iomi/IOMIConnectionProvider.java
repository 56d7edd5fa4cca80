package com.ralnoro.wadmin.reports.jobdoc.iomi;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.LocalOMI;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The job documentation's connection to the metadata server: its XML interface, an object store
 * the objects are read into, and the repositories to scan. On the desktop the connection is the
 * one the application already has; from a console the same repository is opened directly.
 */
public class IOMIConnectionProvider {

    private final boolean m_bCalledFromConsole;
    private IOMI m_iomi;
    private MdObjectStore m_store;
    private List m_repositories = new ArrayList();

    /**
     * @param bCalledFromConsole true when the report runs outside the desktop
     */
    public IOMIConnectionProvider(boolean bCalledFromConsole) {
        m_bCalledFromConsole = bCalledFromConsole;
    }

    /** @return true when the report runs outside the desktop */
    public boolean isCalledFromConsole() {
        return m_bCalledFromConsole;
    }

    /** Opens the connection and lists the repositories. */
    public void connect() {
        m_iomi = new LocalOMI();
        m_store = MdObjectFactory.createObjectStore();
        List repositories = MetadataUtil.getRepositories();
        m_repositories = (repositories == null) ? new ArrayList() : repositories;
    }

    /** Releases the objects read; the connection can be opened again. */
    public void disconnect() {
        if (m_store != null)
            m_store.dispose();
        m_store = null;
        m_iomi = null;
    }

    /** @return the server's XML interface, null before connect() */
    public IOMI getConnection() {
        return m_iomi;
    }

    /** @return the store the objects are read into, null before connect() */
    public MdObjectStore getObjectStore() {
        return m_store;
    }

    /** @return the repositories (CMetadata) to scan */
    public List getRepositories() {
        return m_repositories;
    }
}
