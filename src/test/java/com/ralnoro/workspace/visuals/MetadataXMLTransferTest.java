/*
 * Round-trip tests for MetadataXMLTransfer. Each test makes an OtherJobsFixture under its own
 * prefix and exports one object from "Foundation" to a temporary XML file. It then imports that
 * file into the first repository MetadataUtil lists, rereads the first imported object, and
 * follows its associations. Jobs are followed through JobActivities, Steps and Transformations to
 * FeatureMaps, ClassifierSources, ClassifierTargets and Notes. The last test rewrites Ids in the
 * exported text before import and expects each reference to land on the job's own table or column.
 */
package com.ralnoro.workspace.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.wadmin.visuals.OtherJobsFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

/**
 * Metadata Exporter and Importer: a table exported and imported comes back in its library; a job
 * comes back with its step's transformation, reading and writing the tables it read and wrote,
 * also where the target repository holds other objects under the Ids of its tables and columns.
 */
public class MetadataXMLTransferTest
{
    @Test
    public void importedTableIsInTheLibraryOfTheExportedOne() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("MXT");
        File file = File.createTempFile("mxt", ".xml");
        file.deleteOnExit();
        MetadataXMLTransfer.export(Collections.singletonList(fx.source), "Foundation", file);
        // The import target is whichever repository MetadataUtil lists first.
        String sRepository = ((CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        CMetadata made = (CMetadata) MetadataXMLTransfer.importFile(file, sRepository).get(0);
        CMetadata table = OtherJobsFixture.reread(made.getFQID());
        // The imported table's first TablePackage must be the fixture's library, compared by FQID.
        assertEquals(fx.library.getFQID(), ((CMetadata) table.getAssociation("TablePackage").get(0)).getFQID());
    }

    @Test
    public void importedJobHasItsStepTransformationAndTables() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("MXJ");
        File file = File.createTempFile("mxj", ".xml");
        file.deleteOnExit();
        MetadataXMLTransfer.export(Collections.singletonList(fx.job), "Foundation", file);
        String sRepository = ((CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        CMetadata job = OtherJobsFixture.reread(((CMetadata) MetadataXMLTransfer.importFile(file, sRepository).get(0)).getFQID());
        // The path to the transformation is job, first activity, first step, first transformation.
        CMetadata step = (CMetadata) ((CMetadata) job.getAssociation("JobActivities").get(0)).getAssociation("Steps").get(0);
        CMetadata map = (CMetadata) step.getAssociation("Transformations").get(0);
        // Two feature maps are expected, as many as the fixture's job has.
        assertEquals(2, map.getAssociation("FeatureMaps").size());
        // The imported mapping must read and write the tables with the fixture's source and target
        // FQIDs.
        assertEquals(fx.source.getFQID(), ((CMetadata) map.getAssociation("ClassifierSources").get(0)).getFQID());
        assertEquals(fx.target.getFQID(), ((CMetadata) map.getAssociation("ClassifierTargets").get(0)).getFQID());
    }

    @Test
    public void importedJobKeepsTheNoteOfItsStepTransformation() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("MXN");
        CMetadata step = (CMetadata) ((CMetadata) fx.job.getAssociation("JobActivities").get(0)).getAssociation("Steps").get(0);
        // The note goes on the step's transformation and is saved before export, so the exported
        // XML holds it.
        fx.note((Root) step.getAssociation("Transformations").get(0), "Loader note", "Loads the target in full");
        fx.save();
        File file = File.createTempFile("mxn", ".xml");
        file.deleteOnExit();
        MetadataXMLTransfer.export(Collections.singletonList(fx.job), "Foundation", file);
        String sRepository = ((CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        CMetadata job = OtherJobsFixture.reread(((CMetadata) MetadataXMLTransfer.importFile(file, sRepository).get(0)).getFQID());
        step = (CMetadata) ((CMetadata) job.getAssociation("JobActivities").get(0)).getAssociation("Steps").get(0);
        CMetadata map = (CMetadata) step.getAssociation("Transformations").get(0);
        // Exactly one note comes back, with the same StoredText.
        assertEquals(1, map.getAssociation("Notes").size());
        assertEquals("Loads the target in full", ((CMetadata) map.getAssociation("Notes").get(0)).getAttribute("StoredText"));
    }

    @Test
    public void importedJobMapsItsOwnTablesAndColumnsWhereOtherObjectsHaveTheirIds() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("MXI");
        File file = File.createTempFile("mxi", ".xml");
        file.deleteOnExit();
        MetadataXMLTransfer.export(Collections.singletonList(fx.job), "Foundation", file);
        // as exported from another copy of the repository, where the source table got the Id the library
        // has here, and the target's NAME column the Id of the source's NAME column
        String sSourceName = ((CMetadata) fx.source.getColumns().get(0)).getFQID();
        String sTargetName = ((CMetadata) fx.target.getColumns().get(0)).getFQID();
        // Only text of the exact form Id="<FQID>" is replaced. The source table's Id becomes the
        // library's Id, and the target NAME column's Id becomes the source NAME column's Id.
        Files.writeString(file.toPath(), Files.readString(file.toPath())
            .replace("Id=\"" + fx.source.getFQID() + "\"", "Id=\"" + fx.library.getFQID() + "\"")
            .replace("Id=\"" + sTargetName + "\"", "Id=\"" + sSourceName + "\""));
        String sRepository = ((CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        CMetadata job = OtherJobsFixture.reread(((CMetadata) MetadataXMLTransfer.importFile(file, sRepository).get(0)).getFQID());
        CMetadata step = (CMetadata) ((CMetadata) job.getAssociation("JobActivities").get(0)).getAssociation("Steps").get(0);
        CMetadata map = (CMetadata) step.getAssociation("Transformations").get(0);
        // Although the file gave the source table the library's Id, the mapping still names the
        // fixture's source table.
        assertEquals(fx.source.getFQID(), ((CMetadata) map.getAssociation("ClassifierSources").get(0)).getFQID());
        CMetadata nameMap = (CMetadata) map.getAssociation("FeatureMaps").get(0);
        // The first feature map reads the source NAME column.
        assertEquals(sSourceName, ((CMetadata) nameMap.getAssociation("FeatureSources").get(0)).getFQID());
        // It writes the target NAME column under its own FQID, even though the file carried the
        // source column's Id for it.
        assertEquals(sTargetName, ((CMetadata) nameMap.getAssociation("FeatureTargets").get(0)).getFQID());
    }
}
