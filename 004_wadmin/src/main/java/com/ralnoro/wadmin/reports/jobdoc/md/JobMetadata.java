package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A job of the job documentation: its steps and the tables it reads and writes.
 */
public class JobMetadata extends BaseMetadata {

    private final ArrayList m_steps = new ArrayList();
    private final ArrayList m_sourceTableIds = new ArrayList();
    private final ArrayList m_targetTableIds = new ArrayList();

    /**
     * Reads the job from the repository object.
     *
     * @param cm a Job
     */
    public JobMetadata(CMetadata cm) {
        super(cm.getRepositoryID(), cm.getName(), cm.getFQID(), cm.getDesc(), cm.getMetadataCreated(), cm.getMetadataUpdated());
        List activities = Associations.objects(cm, "JobActivities");
        for (int i = 0; i < activities.size(); i++) {
            List steps = Associations.objects((CMetadata) activities.get(i), "Steps");
            for (int j = 0; j < steps.size(); j++)
                m_steps.add(((CMetadata) steps.get(j)).getName());
        }
        collectIds(cm.getAssociation("Trees"), this, "_setTreeId");
        collectIds(cm.getAssociation("Notes"), this, "_setNoteIds");
        collectIds(cm.getAssociation("ResponsibleParties"), this, "_setResponsiblePartyIds");
    }

    /** @return the names of the job's steps */
    public ArrayList getSteps() {
        return m_steps;
    }

    /** @param sTableId a table the job reads */
    public void setSourceTable(String sTableId) {
        if (!m_sourceTableIds.contains(sTableId))
            m_sourceTableIds.add(sTableId);
    }

    /** @param sTableId a table the job writes */
    public void setTargetTable(String sTableId) {
        if (!m_targetTableIds.contains(sTableId))
            m_targetTableIds.add(sTableId);
    }

    /** @return the tables the job reads */
    public ArrayList getSourcetables() {
        return Associations.locateAll(TableMetadata.class, (String[]) m_sourceTableIds.toArray(new String[0]));
    }

    /** @return the tables the job writes */
    public ArrayList getTargettables() {
        return Associations.locateAll(TableMetadata.class, (String[]) m_targetTableIds.toArray(new String[0]));
    }
}
