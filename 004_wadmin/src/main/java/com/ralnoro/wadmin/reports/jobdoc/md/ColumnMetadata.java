package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

/**
 * A column of a documented table: SAS name, type, length, format and informat.
 */
public class ColumnMetadata extends BaseMetadata {

    private final String m_sType;
    private final String m_sLength;
    private final String m_sFormat;
    private final String m_sInformat;
    private String m_sTableId;

    /**
     * Reads the column from the repository object.
     *
     * @param cm a Column
     */
    public ColumnMetadata(CMetadata cm) {
        super(cm.getRepositoryID(), cm.getName(), cm.getFQID(), cm.getDesc(), cm.getMetadataCreated(), cm.getMetadataUpdated());
        m_sType = cm.getAttribute("SASColumnType");
        m_sLength = cm.getAttribute("SASColumnLength");
        m_sFormat = cm.getAttribute("SASFormat");
        m_sInformat = cm.getAttribute("SASInformat");
    }

    /** @return C (character) or N (numeric) */
    public String getSascolumntype() {
        return m_sType;
    }

    public String getSascolumnlength() {
        return m_sLength;
    }

    public String getSasformat() {
        return m_sFormat;
    }

    public String getSasinformat() {
        return m_sInformat;
    }

    /** @param sTableId the table the column belongs to */
    public void setTable(String sTableId) {
        m_sTableId = sTableId;
    }

    /** @return the table the column belongs to */
    public TableMetadata getTable() {
        return (TableMetadata) ETLObjects.instance().locate(TableMetadata.class, m_sTableId);
    }
}
