/*
 * Checks that Deploy for Scheduling generates the job's SAS code, writes it into a directory
 * registered on a server context, and saves the job's deployment record. The test builds a server
 * context with a batch logical server and a Directory data package pointing at a temporary folder.
 * It then drives the deployment tab through its store, view, validate and store steps and commits
 * the store.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.JFJob;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.Root;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Deploy for scheduling: the deployment tab of the job's dialog generates the job's code and
 * writes it into the directory chosen on the server.
 */
public class DeploymentTest
{
    @Test
    public void deployWritesTheJobsCodeIntoTheChosenDirectory() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("DEP");
        // The output folder lives under the fixture's temporary folder and is created before its
        // path is stored as the Directory's DirectoryName.
        File dir = new File(OtherJobsFixture.DIR, "deploy");
        dir.mkdirs();
        Root server = fx.create("SASApp", "ServerContext");
        Root batch = fx.create("SASApp - Batch Server", "LogicalServer");
        batch.setAttribute("ClassIdentifier", "e20e54b3-e5f4-47ed-b21d-03109bf9a4b8");
        server.getAssociation("UsingComponents").add(batch);
        Root directory = fx.create("Batch Jobs", "Directory");
        directory.setAttribute("DirectoryName", dir.getPath());
        server.getAssociation("DataPackages").add(directory);
        fx.save();

        // The job is read again after the save so the tab sees the saved associations and not the
        // objects made in this store.
        Job job = (Job) OtherJobsFixture.reread(fx.job.getFQID());
        WADeploymentTab tab = new WADeploymentTab(job);
        // The tab's lifecycle order is followed: fill its store, show it in the view, validate,
        // then move the choices back to the store.
        tab.populateStore();
        tab.moveDataToView();
        assertTrue(tab.validateData());
        tab.moveDataToStore();
        // The file is expected on disk only after this commit.
        job.getObjectStore().updatedMetadataAll();

        // The file name joins the fixture's prefix "DEP" with the job's " load.sas" name.
        String code = new String(Files.readAllBytes(new File(dir, "DEP load.sas").toPath()), "UTF-8");
        assertTrue(code, code.contains("DEP_TARGET"));
        Job saved = (Job) OtherJobsFixture.reread(fx.job.getFQID());
        assertEquals(1, saved.getJFJobs().size());
        // The fully qualified metadata File type avoids a clash with java.io.File imported above.
        assertEquals("DEP load.sas", ((com.ralnoro.metadata.File) ((JFJob) saved.getJFJobs().get(0)).getSourceCode()).getFileName());
    }
}
