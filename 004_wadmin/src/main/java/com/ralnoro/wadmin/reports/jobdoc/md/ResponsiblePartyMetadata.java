package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.ResponsibleParty;

/**
 * A person or group responsible for a documented object, with its role.
 */
public class ResponsiblePartyMetadata extends BaseMetadata {

    private String m_sRole;

    /**
     * @param party the repository's responsible party
     */
    public ResponsiblePartyMetadata(ResponsibleParty party) {
        super(party.getRepositoryID(), party.getName(), party.getFQID(), party.getDesc(), party.getMetadataCreated(), party.getMetadataUpdated());
    }

    public String getRole() {
        return m_sRole;
    }

    public void setRole(String s) {
        m_sRole = s;
    }
}
