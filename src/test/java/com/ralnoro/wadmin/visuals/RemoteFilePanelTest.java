package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MdObjectFactory;

import java.io.File;

import org.junit.Test;

/**
 * A step's user-written code kept in a file (the Process tab's file panel): in a repository without
 * server contexts the default server is the local one, which counts as defined, so the file is kept.
 */
public class RemoteFilePanelTest
{
    @Test
    public void theLocalServerCountsAsDefinedAndTheFileIsKept() throws Exception
    {
        String sPath = new File(OtherJobsFixture.DIR, "step.sas").getPath();
        RemoteFilePanel panel = new RemoteFilePanel();
        panel.setMetadataStore(MdObjectFactory.createObjectStore());
        panel.setCreateMDFileObject(true);
        panel.doDataExchange(false);
        panel.m_tfPath.setText(sPath);
        assertTrue(panel.validateData());
        panel.doDataExchange(true);
        assertEquals(sPath, panel.getFileObject().getFileName());
    }
}
