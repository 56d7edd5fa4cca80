/* Stand-in for the metadata client library: the remote object factory, serving the in-process
   repository (com.ralnoro.metadata.impl.MdRepository) whose file the system property
   "wadmin.repository" names. Host, port, user and password are kept, never dialled. */
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.OMIUtil;
import com.ralnoro.metadata.impl.MdRepository;

/**
 * The factory of the remote API; stores and objects are those of the local API.
 */
public class MdFactoryImpl implements MdFactory {

    private String m_strHost;
    private String m_strPort;
    private String m_strUser;
    private String m_strPassword;
    private final OMIUtil m_omiUtil = new OMIUtil();
    private final RepositoryUtil m_repositoryUtil = new RepositoryUtil();

    public MdFactoryImpl() {
        MdRepository.get();
    }

    public void makeOMRConnection(String host, String port, String user, String password) {
        m_strHost = host;
        m_strPort = port;
        m_strUser = user;
        m_strPassword = password;
        MdRepository.setUser(user);
        MdRepository.get();
    }

    public com.ralnoro.metadata.MdObjectStore createObjectStore() {
        return MdObjectFactory.createObjectStore();
    }

    public com.ralnoro.metadata.MdObjectStore createObjectStore(MdObjectStore parent, String name) {
        return MdObjectFactory.createObjectStore((com.ralnoro.metadata.MdObjectStore) parent, name);
    }

    public com.ralnoro.metadata.CMetadata createComplexMetadataObject(MdObjectStore store, CMetadata source) {
        return ((com.ralnoro.metadata.MdObjectStore) store).importObject((com.ralnoro.metadata.CMetadata) source);
    }

    public com.ralnoro.metadata.CMetadata createComplexMetadataObject(MdObjectStore store, MdObjectStore parent,
        CMetadata source) {
        return createComplexMetadataObject(store, source);
    }

    public com.ralnoro.metadata.CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type,
        String id) {
        return ((com.ralnoro.metadata.MdObjectStore) store).createObject(name, type, id, true);
    }

    public com.ralnoro.metadata.CMetadata createComplexMetadataObject(MdObjectStore store, Object parent, String name,
        String type, String id) {
        return createComplexMetadataObject(store, name, type, id);
    }

    public OMIUtil getOMIUtil() {
        return m_omiUtil;
    }

    public RepositoryUtil getRepositoryUtil() {
        return m_repositoryUtil;
    }
}
