package com.ralnoro.workspace.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.wadmin.visuals.OtherJobsFixture;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

/**
 * Metadata Exporter and Importer: a table exported and imported comes back in its library.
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
        String sRepository = ((CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        CMetadata made = (CMetadata) MetadataXMLTransfer.importFile(file, sRepository).get(0);
        CMetadata table = OtherJobsFixture.reread(made.getFQID());
        assertEquals(fx.library.getFQID(), ((CMetadata) table.getAssociation("TablePackage").get(0)).getFQID());
    }
}
