package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A table (physical or external) of the job documentation: its SAS name, library, columns,
 * indexes, the jobs that read and write it, and the information maps and cubes built on it.
 */
public class TableMetadata extends BaseMetadata {

    private String m_sSASTableName;
    private String m_sTableType;
    private String m_sLibraryId;
    private String[] m_aColumnIds = new String[0];
    private String[] m_aIndexIds = new String[0];
    private String[] m_aJobSourceIds = new String[0];
    private String[] m_aJobTargetIds = new String[0];
    private String[] m_aInformationMapIds = new String[0];
    private String[] m_aCubeIds = new String[0];
    private ArrayList m_indexes = new ArrayList();
    private ArrayList m_informationMaps = new ArrayList();
    private ArrayList m_cubes = new ArrayList();

    /**
     * Reads the table from the repository object.
     *
     * @param cm a DataTable
     */
    public TableMetadata(CMetadata cm) {
        super(cm.getRepositoryID(), cm.getName(), cm.getFQID(), cm.getDesc(), cm.getMetadataCreated(), cm.getMetadataUpdated());
        m_sSASTableName = cm.getAttribute("SASTableName");
        m_sTableType = cm.getCMetadataType();
        List packages = Associations.objects(cm, "TablePackage");
        m_sLibraryId = packages.isEmpty() ? null : ((CMetadata) packages.get(0)).getFQID();
        m_aColumnIds = Associations.ids(Associations.objects(cm, "Columns"));
        m_aIndexIds = Associations.ids(Associations.objects(cm, "Indexes"));
        m_aJobSourceIds = Associations.ids(Associations.jobsOf(cm, false));
        m_aJobTargetIds = Associations.ids(Associations.jobsOf(cm, true));

        // information maps: transformations of that role reading the table; cubes: built by the
        // classifier maps that read it
        List maps = new ArrayList();
        List transformations = Associations.objects(cm, "SourceTransformations");
        for (int i = 0; i < transformations.size(); i++) {
            CMetadata t = (CMetadata) transformations.get(i);
            if ("InformationMap".equalsIgnoreCase(t.getAttribute("TransformRole")))
                maps.add(t);
        }
        m_aInformationMapIds = Associations.ids(maps);
        Collection cubes = new LinkedHashSet();
        List cms = Associations.objects(cm, "SourceClassifierMaps");
        for (int i = 0; i < cms.size(); i++) {
            List targets = Associations.objects((CMetadata) cms.get(i), "ClassifierTargets");
            for (int j = 0; j < targets.size(); j++) {
                if ("Cube".equals(((CMetadata) targets.get(j)).getCMetadataType()))
                    cubes.add(targets.get(j));
            }
        }
        m_aCubeIds = Associations.ids(cubes);

        collectIds(cm.getAssociation("Trees"), this, "_setTreeId");
        collectIds(cm.getAssociation("Notes"), this, "_setNoteIds");
        collectIds(cm.getAssociation("ResponsibleParties"), this, "_setResponsiblePartyIds");
    }

    /** @return true when some job reads or writes the table */
    public boolean isInUse() {
        return m_aJobSourceIds.length > 0 || m_aJobTargetIds.length > 0;
    }

    public String getSastablename() {
        return m_sSASTableName;
    }

    /** @return the metadata type: PhysicalTable or ExternalTable */
    public String getTabletype() {
        return m_sTableType;
    }

    /** @return the library the table belongs to, or null when the run has not read it */
    public LibraryMetadata getTablepackage() {
        return (LibraryMetadata) ETLObjects.instance().locate(LibraryMetadata.class, m_sLibraryId);
    }

    /** @return the table's columns the run has read, in the table's order */
    public ArrayList getColumns() {
        return Associations.locateAll(ColumnMetadata.class, m_aColumnIds);
    }

    /** @return the jobs reading the table */
    public ArrayList getJobsources() {
        return Associations.locateAll(JobMetadata.class, m_aJobSourceIds);
    }

    /** @return the jobs writing the table */
    public ArrayList getJobtargets() {
        return Associations.locateAll(JobMetadata.class, m_aJobTargetIds);
    }

    public String[] _getIndexIds() {
        return m_aIndexIds;
    }

    public ArrayList getIndexes() {
        return m_indexes;
    }

    public void setIndexes(ArrayList indexes) {
        m_indexes = indexes;
    }

    public String[] _getInformationMapIds() {
        return m_aInformationMapIds;
    }

    public ArrayList getInformationMaps() {
        return m_informationMaps;
    }

    public void setInformationMaps(ArrayList maps) {
        m_informationMaps = maps;
    }

    public String[] _getCubeIds() {
        return m_aCubeIds;
    }

    public ArrayList getCubes() {
        return m_cubes;
    }

    public void setCubes(ArrayList cubes) {
        m_cubes = cubes;
    }
}
