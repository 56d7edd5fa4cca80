/* Stand-in for the maker's scheduling library: repository look-ups for scheduling (batch servers,
 * deployed jobs), on the metadata repository stand-in. */
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Scheduling look-ups. A batch server is a ServerComponent whose ClassIdentifier is the batch
 * server class, or one a LogicalServer of that class uses.
 */
public class MetaUtilities {

    /** Class identifier of batch (logical) servers. */
    public static final String BATCH_SERVER_CLASS = "e20e54b3-e5f4-47ed-b21d-03109bf9a4b8";

    private MetaUtilities() {
    }

    /**
     * Lists the batch servers of a repository.
     *
     * @param type       the kind of batch server (1: code batch servers, the only kind)
     * @param store      the store to read them into
     * @param repository the repository's id
     * @return the batch servers (ServerComponent)
     * @throws MdException     when the repository cannot be read
     * @throws RemoteException never by the stand-in
     */
    public static List getBatchServers(int type, MdObjectStore store, String repository)
            throws MdException, RemoteException {
        try {
            List result = new ArrayList();
            List ids = new ArrayList();
            List components = RepositoryObjects.getObjects(store, repository, "ServerComponent");
            for (int i = 0; i < components.size(); i++) {
                CMetadata c = (CMetadata) components.get(i);
                if (BATCH_SERVER_CLASS.equalsIgnoreCase(RepositoryObjects.attribute(c, "ClassIdentifier"))
                        && !ids.contains(c.getFQID())) {
                    ids.add(c.getFQID());
                    result.add(c);
                }
            }
            List logical = RepositoryObjects.getObjects(store, repository, "LogicalServer");
            for (int i = 0; i < logical.size(); i++) {
                CMetadata l = (CMetadata) logical.get(i);
                if (!BATCH_SERVER_CLASS.equalsIgnoreCase(RepositoryObjects.attribute(l, "ClassIdentifier"))) {
                    continue;
                }
                List used = RepositoryObjects.association(l, "UsingComponents");
                for (int k = 0; k < used.size(); k++) {
                    CMetadata c = (CMetadata) used.get(k);
                    if (!ids.contains(c.getFQID())) {
                        ids.add(c.getFQID());
                        result.add(c);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new MdException("The batch servers cannot be read: " + e.getMessage(), e);
        }
    }

    /**
     * Describes a deployed job: its batch server (first compute location).
     *
     * @param jfjob the deployed job
     * @return the description
     * @throws MdException     when the job cannot be read
     * @throws RemoteException never by the stand-in
     */
    public static JobInfo getJobInfo(JFJob jfjob) throws MdException, RemoteException {
        try {
            CMetadata server = RepositoryObjects.first(jfjob, "ComputeLocations");
            return new JobInfo(server == null ? "" : server.getFQID());
        } catch (Exception e) {
            throw new MdException("The deployed job cannot be read: " + e.getMessage(), e);
        }
    }

    /**
     * Describes the batch server with the given id.
     *
     * @param id the server component's FQID
     * @return the description
     * @throws MdException     when there is no such server
     * @throws RemoteException never by the stand-in
     */
    public static BatchServerInfo getBatchServer(String id) throws MdException, RemoteException {
        try {
            CMetadata server = RepositoryObjects.load(RepositoryObjects.newStore(), "ServerComponent", id);
            if (server == null) {
                throw new MdException("No batch server is recorded for the deployed job.");
            }
            return new BatchServerInfo(server.getName(), server.getFQID());
        } catch (MdException e) {
            throw e;
        } catch (Exception e) {
            throw new MdException("The batch server cannot be read: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the server component of a batch server.
     *
     * @param info       the batch server
     * @param store      the store to read it into
     * @param repository the repository's id
     * @return the server component
     * @throws MdException     when there is no such server
     * @throws RemoteException never by the stand-in
     */
    public static ServerComponent getBatchServerComponent(BatchServerInfo info, MdObjectStore store,
            String repository) throws MdException, RemoteException {
        CMetadata server = RepositoryObjects.load(store, "ServerComponent", info.getId());
        if (server == null) {
            throw new MdException("The batch server " + info.getNameDataBinding() + " was not found.");
        }
        return (ServerComponent) server;
    }
}
