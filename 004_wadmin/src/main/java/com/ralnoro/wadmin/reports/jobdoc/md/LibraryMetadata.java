package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;

/**
 * A library of the job documentation: its libref and engine and the tables documented in it.
 */
public class LibraryMetadata extends BaseMetadata {

    private final String m_sLibref;
    private final String m_sEngine;
    private final ArrayList m_tableIds = new ArrayList();

    /**
     * Reads the library from the repository object.
     *
     * @param cm a SASLibrary
     */
    public LibraryMetadata(CMetadata cm) {
        super(cm.getRepositoryID(), cm.getName(), cm.getFQID(), cm.getDesc(), cm.getMetadataCreated(), cm.getMetadataUpdated());
        m_sLibref = cm.getAttribute("Libref");
        m_sEngine = cm.getAttribute("Engine");
        collectIds(cm.getAssociation("Trees"), this, "_setTreeId");
        collectIds(cm.getAssociation("Notes"), this, "_setNoteIds");
        collectIds(cm.getAssociation("ResponsibleParties"), this, "_setResponsiblePartyIds");
    }

    public String getLibref() {
        return m_sLibref;
    }

    public String getEngine() {
        return m_sEngine;
    }

    /** @param sTableId a table documented in the library */
    public void setTable(String sTableId) {
        if (!m_tableIds.contains(sTableId))
            m_tableIds.add(sTableId);
    }

    /** @return the tables documented in the library */
    public ArrayList getTables() {
        return Associations.locateAll(TableMetadata.class, (String[]) m_tableIds.toArray(new String[0]));
    }
}
