package com.ralnoro.wadmin.reports.jobdoc.md;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The metadata one job documentation run has read: repositories, tables, jobs, libraries and
 * columns, each kept in a list (the order the report shows) and findable by type and id.
 */
public final class ETLObjects {

    private static final ETLObjects s_instance = new ETLObjects();

    private ArrayList m_repositories = new ArrayList();
    private ArrayList m_tables = new ArrayList();
    private ArrayList m_jobs = new ArrayList();
    private ArrayList m_libraries = new ArrayList();
    private ArrayList m_columns = new ArrayList();

    /** Class to (id to object), for locate. */
    private final Map m_index = new HashMap();

    private ETLObjects() {
    }

    /** @return the objects of the run */
    public static ETLObjects instance() {
        return s_instance;
    }

    /** Forgets the objects of an earlier run. */
    public synchronized void init() {
        m_repositories = new ArrayList();
        m_tables = new ArrayList();
        m_jobs = new ArrayList();
        m_libraries = new ArrayList();
        m_columns = new ArrayList();
        m_index.clear();
    }

    /**
     * The object of the type with the id.
     *
     * @param type the class of the object (e.g. TableMetadata.class)
     * @param sId the object's id
     * @return the object, or null when the run has none
     */
    public synchronized BaseMetadata locate(Class type, String sId) {
        Map ids = (Map) m_index.get(type);
        return (ids == null || sId == null) ? null : (BaseMetadata) ids.get(sId);
    }

    private void index(BaseMetadata bm) {
        Map ids = (Map) m_index.get(bm.getClass());
        if (ids == null) {
            ids = new HashMap();
            m_index.put(bm.getClass(), ids);
        }
        ids.put(bm.getId(), bm);
    }

    private void reindex(Class type, List list) {
        m_index.remove(type);
        for (int i = 0; i < list.size(); i++)
            index((BaseMetadata) list.get(i));
    }

    public synchronized void addRepository(RepositoryMetadata rm) {
        m_repositories.add(rm);
        index(rm);
    }

    public synchronized void addTable(TableMetadata tm) {
        m_tables.add(tm);
        index(tm);
    }

    public synchronized void addJob(JobMetadata jm) {
        m_jobs.add(jm);
        index(jm);
    }

    public synchronized void addLibrary(LibraryMetadata lm) {
        m_libraries.add(lm);
        index(lm);
    }

    public synchronized void addColumn(ColumnMetadata cm) {
        m_columns.add(cm);
        index(cm);
    }

    public synchronized ArrayList getRepositories() {
        return m_repositories;
    }

    public synchronized ArrayList getTables() {
        return m_tables;
    }

    /** Replaces the tables (e.g. by the same ones sorted). */
    public synchronized void setTables(ArrayList tables) {
        m_tables = tables;
        reindex(TableMetadata.class, tables);
    }

    public synchronized ArrayList getJobs() {
        return m_jobs;
    }

    /** Replaces the jobs (e.g. by the ones some table refers to). */
    public synchronized void setJobs(ArrayList jobs) {
        m_jobs = jobs;
        reindex(JobMetadata.class, jobs);
    }

    public synchronized ArrayList getLibraries() {
        return m_libraries;
    }

    /** Replaces the libraries (e.g. by the ones some table belongs to). */
    public synchronized void setLibraries(ArrayList libraries) {
        m_libraries = libraries;
        reindex(LibraryMetadata.class, libraries);
    }

    public synchronized ArrayList getColumns() {
        return m_columns;
    }

    /** Replaces the columns (e.g. by the ones of the tables kept). */
    public synchronized void setColumns(ArrayList columns) {
        m_columns = columns;
        reindex(ColumnMetadata.class, columns);
    }
}
