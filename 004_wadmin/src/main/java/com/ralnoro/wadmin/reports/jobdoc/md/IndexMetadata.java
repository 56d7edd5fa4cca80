package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.Index;

import java.util.ArrayList;

/**
 * An index of a documented table: whether it is unique or skips missing values, and its columns.
 */
public class IndexMetadata extends BaseMetadata {

    private final boolean m_bUnique;
    private final boolean m_bNoMiss;
    private String[] m_aColumnIds = new String[0];

    /**
     * @param index the repository's index
     */
    public IndexMetadata(Index index) {
        super(index.getRepositoryID(), index.getName(), index.getFQID(), index.getDesc(), index.getMetadataCreated(), index.getMetadataUpdated());
        m_bUnique = index.getIsUnique() == 1;
        m_bNoMiss = index.getIsNoMiss() == 1;
    }

    public boolean isUnique() {
        return m_bUnique;
    }

    public boolean isNomiss() {
        return m_bNoMiss;
    }

    /** @param ids the ids of the index's columns, in order */
    public void setColumns(String[] ids) {
        m_aColumnIds = (ids == null) ? new String[0] : ids;
    }

    /** @return the index's columns the run has read, in order */
    public ArrayList getColumns() {
        return Associations.locateAll(ColumnMetadata.class, m_aColumnIds);
    }
}
