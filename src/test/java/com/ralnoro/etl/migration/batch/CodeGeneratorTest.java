/*
 * Runs the main of CodeGenerator in its own JVM over a manifest file, one path per line, with -r
 * for a whole folder tree. The tests check that each job's code lands in the source directory and
 * that an equal copy lands in the deployment directory.
 */
package com.ralnoro.etl.migration.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * CodeGenerator run as a new user runs it: a manifest naming a folder recursively, the code of
 * every job of the folder tree written to the source directory and deployed.
 */
public class CodeGeneratorTest
{
    private BatchFixture m_fx;

    @After
    public void tearDown() throws Exception
    {
        if (m_fx != null)
            m_fx.delete();
    }

    /** Runs the code generator on the sales jobs over a manifest of the given lines. */
    private int runOnSalesJobs(String sManifest) throws Exception
    {
        // Makes a new fixture on each call, so a test calls this once; tearDown deletes its
        // folder.
        m_fx = new BatchFixture();
        m_fx.salesJobs();
        String manifest = m_fx.write("manifest.txt", sManifest);
        return m_fx.run(CodeGenerator.class, m_fx.args("-servermachine", "localhost", "-serverport", "8591",
            "-batchserver", BatchFixture.BATCH_SERVER, "-metaserverid", m_fx.appServerID, "-manifest", manifest,
            "-deploymentdir", m_fx.path("deploy"), "-sourcedir", m_fx.path("src")));
    }

    @Test
    public void generatesAndDeploysEveryJobOfTheFolderTree() throws Exception
    {
        int rc = runOnSalesJobs("/Sales -r\n");

        assertEquals(m_fx.output, 0, rc);
        for (int i = 0; i < BatchFixture.JOBS.length; i++)
        {
            String code = m_fx.read("src/" + BatchFixture.JOBS[i] + ".sas");
            // Checks the job header and that the copy reads from dwh.CUSTOMERS, the source table
            // in the fixture's Warehouse library, whose libref is dwh.
            assertTrue(code, code.matches("(?s).*Job:\\s+" + BatchFixture.JOBS[i]
                + " .*create table WORK\\.\\w+ as\\s+select.*from\\s+dwh\\.CUSTOMERS;.*"));
            assertEquals(code, m_fx.read("deploy/" + BatchFixture.JOBS[i] + ".sas"));
        }
    }

    @Test
    public void pathNotFoundBeforeGoodPathEndsWithNotFound() throws Exception
    {
        int rc = runOnSalesJobs("/Missing/Load orders\n/Sales -r\n");

        // A first line that is not found ends with exit code 4, yet the /Sales tree on the next
        // line is still generated and deployed.
        assertEquals(m_fx.output, 4, rc);
        for (int i = 0; i < BatchFixture.JOBS.length; i++)
            assertEquals(m_fx.read("src/" + BatchFixture.JOBS[i] + ".sas"), m_fx.read("deploy/" + BatchFixture.JOBS[i] + ".sas"));
    }

    @Test
    public void printsUsageWithoutArguments() throws Exception
    {
        m_fx = new BatchFixture();
        m_fx.servers();
        // Without arguments the program prints its usage, naming the -manifest option, and exits
        // 0.
        assertEquals(m_fx.output, 0, m_fx.run(CodeGenerator.class, new ArrayList()));
        assertTrue(m_fx.output, m_fx.output.contains("usage: CodeGenerator") && m_fx.output.contains("-manifest <file>"));
    }
}
