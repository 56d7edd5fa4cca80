/*
 * Runs the main of BatchJobDeployment in its own JVM over a repository of three jobs in /Sales and
 * its subfolder Archive. Each test checks the exit code, the printed output and the .sas files
 * written. Exit code 4 comes with a path that is not found; 0 comes with success and with the
 * usage text.
 */
package com.ralnoro.etl.migration.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * BatchJobDeployment run as a new user runs it: deploy the jobs of a folder tree, redeploy them,
 * a path that is not there, no arguments.
 */
public class BatchJobDeploymentTest
{
    private BatchFixture m_fx;

    @After
    public void tearDown() throws Exception
    {
        // The field is null when a test failed before making its fixture; each test gets its own
        // instance, so the field starts null.
        if (m_fx != null)
            m_fx.delete();
    }

    @Test
    public void deploysTheFolderTreeAndRedeployRegeneratesIt() throws Exception
    {
        m_fx = new BatchFixture();
        m_fx.salesJobs();
        // -recursive takes in the Archive subfolder, so all three jobs are deployed.
        int rc = m_fx.run(BatchJobDeployment.class, m_fx.args("-metaserverid", m_fx.appServerID,
            "-sourcedir", m_fx.path("src"), "-deploytype", "deploy", "-objects", "/Sales", "-recursive",
            "-servermachine", "localhost", "-serverport", "8591", "-batchserver", BatchFixture.BATCH_SERVER,
            "-deploymentdir", m_fx.path("deploy")));

        assertEquals(m_fx.output, 0, rc);
        // the -metaserver/-metaport/-metauser values reach the connection
        assertTrue(m_fx.output, m_fx.output.contains("meta.example:8561, user demo"));
        for (int i = 0; i < BatchFixture.JOBS.length; i++)
        {
            String code = m_fx.read("deploy/" + BatchFixture.JOBS[i] + ".sas");
            // (?s) lets . match line ends, so the job header and the create table statement may
            // sit on different lines.
            assertTrue(code, code.matches("(?s).*Job:\\s+" + BatchFixture.JOBS[i] + " .*create table WORK\\..*"));
        }

        // Overwriting the deployed copy shows that redeploy writes it again: afterwards it equals
        // the source copy and holds the create table statement.
        m_fx.write("deploy/Load orders.sas", "stale");
        rc = m_fx.run(BatchJobDeployment.class, m_fx.args("-metaserverid", m_fx.appServerID,
            "-sourcedir", m_fx.path("src"), "-deploytype", "redeploy", "-objects", "/Sales", "-recursive"));

        assertEquals(m_fx.output, 0, rc);
        assertEquals(m_fx.read("src/Load orders.sas"), m_fx.read("deploy/Load orders.sas"));
        assertTrue(m_fx.read("deploy/Load orders.sas").contains("create table WORK."));
    }

    @Test
    public void missingPathEndsWithNotFound() throws Exception
    {
        m_fx = new BatchFixture();
        m_fx.salesJobs();
        int rc = m_fx.run(BatchJobDeployment.class, m_fx.args("-metaserverid", m_fx.appServerID,
            "-sourcedir", m_fx.path("src"), "-deploytype", "redeploy", "-objects", "/Missing/Load orders"));

        assertEquals(m_fx.output, 4, rc);
        // The message names only the folder part of the path.
        assertTrue(m_fx.output, m_fx.output.contains("The path /Missing/ was not found."));
    }

    @Test
    public void pathNotFoundBeforeGoodPathEndsWithNotFound() throws Exception
    {
        m_fx = new BatchFixture();
        m_fx.salesJobs();
        int rc = m_fx.run(BatchJobDeployment.class, m_fx.args("-metaserverid", m_fx.appServerID,
            "-sourcedir", m_fx.path("src"), "-deploytype", "deploy", "-objects", "/Missing/Load orders", "/Sales",
            "-recursive", "-servermachine", "localhost", "-serverport", "8591", "-batchserver", BatchFixture.BATCH_SERVER,
            "-deploymentdir", m_fx.path("deploy")));

        // The earlier missing path sets exit code 4, but the later /Sales tree is still deployed
        // in full.
        assertEquals(m_fx.output, 4, rc);
        for (int i = 0; i < BatchFixture.JOBS.length; i++)
            assertTrue(m_fx.read("deploy/" + BatchFixture.JOBS[i] + ".sas").contains("create table WORK."));
    }

    @Test
    public void printsUsageWithoutArguments() throws Exception
    {
        m_fx = new BatchFixture();
        m_fx.servers();
        // Without arguments the program prints its usage and exits 0; only the servers are made,
        // and no jobs.
        assertEquals(m_fx.output, 0, m_fx.run(BatchJobDeployment.class, new ArrayList()));
        assertTrue(m_fx.output, m_fx.output.contains("usage: BatchJobDeployment") && m_fx.output.contains("-objects <objects>"));
    }
}
