/*
 * Builds a small repository with WadminFixture (one library, four tables, two jobs that read and
 * write them, and a note on the first job), then runs the job documentation report through
 * ReportingController and checks the HTML it writes to index.html. A second test passes a report
 * file in a folder whose name holds a space to viewReport and checks what it prints on System.err.
 * Both tests run only when the JVM is headless. The first test picks the report from the
 * controller's list, then sets the output path, and only then runs it.
 */
package com.ralnoro.wadmin.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.reports.jobdoc.JobDoc;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

/**
 * Job documentation from the Reports window: two jobs of the repository documented as HTML in the
 * chosen directory.
 */
public class JobDocTest
{
    @Test
    public void documentsTwoJobsAsHtmlInTheChosenDirectory() throws Exception
    {
        // with a display the finished report would open in the system's browser
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        WadminFixture fx = new WadminFixture();
        Root lib = fx.library("Sales Data", "sales");
        Root customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        Root orders = fx.table(lib, "ORDERS", "ORDER_ID:N", "CUST_ID:N", "AMOUNT:N");
        Root summary = fx.table(lib, "CUST_SUMMARY", "CUST_ID:N", "TOTAL:N");
        Root fact = fx.table(lib, "ORDER_FACT", "ORDER_ID:N", "CUST_NAME:C");
        // The first job reads two tables and writes the summary. Its Root is kept so the note can
        // be attached to it; the second job's Root is not needed.
        Root job1 = fx.job("Summarize customers", new Root[] { customers, orders }, summary);
        fx.job("Load order facts", new Root[] { orders }, fact);
        // The note text holds angle brackets so that the report's escaping can be checked later:
        // "<orders>" must come out as "&lt;orders&gt;".
        fx.note(job1, "Schedule", "Runs nightly after the <orders> load.");
        fx.save();

        ReportingController controller = new ReportingController();
        JobDoc report = null;
        // Keeps the last JobDoc in the list. If the list has none, report stays null and the
        // assertion below fails with its message.
        for (Object o : controller.getReportList())
        {
            if (o instanceof JobDoc)
                report = (JobDoc)o;
        }
        assertNotNull("the Reports window lists the job documentation", report);
        assertNotNull("with its icon", report.getIcon());
        assertNotNull("and its large icon", report.getLargeIcon());

        // The report writes index.html into this directory, and the test reads it back from there
        // after the run.
        File out = new File(WadminFixture.DIR, "jobdoc");
        controller.setSelectedReport(report);
        controller.setOutputPath(out.getPath());
        controller.runSelectedReport();

        String html = new String(Files.readAllBytes(new File(out, "index.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(">Summarize customers</h3>"));
        assertTrue(html, html.contains(">Load order facts</h3>"));
        // the first job reads both tables and writes the summary, each linked to its table
        String job1Part = html.substring(html.indexOf(">Summarize customers</h3>"), html.indexOf("<h2>Tables"));
        // With (?s) the dot also matches line breaks. CUSTOMERS must come before ORDERS, and the
        // first must link to an anchor whose name starts with TableMetadata_.
        assertTrue(job1Part, job1Part.matches("(?s).*Reads</th><td><a href=\"#TableMetadata_[^\"]+\">CUSTOMERS</a>, <a [^>]+>ORDERS</a>.*"));
        assertTrue(job1Part, job1Part.contains(">CUST_SUMMARY</a>"));
        assertTrue("the note, escaped", html.contains("Runs nightly after the &lt;orders&gt; load."));
        // The fixture call declares CUST_NAME only as "CUST_NAME:C" with no length, yet the row
        // must read Character and 20.
        assertTrue("the table's columns", html.matches("(?s).*<td>CUST_NAME</td><td>Character</td><td>20</td>.*"));
        assertTrue("the library", html.contains("<th>Libref</th><td>sales</td>"));
    }

    @Test
    public void aReportInAFolderWithASpaceIsShown() throws Exception
    {
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        // The folder name contains a space, which File.toURI encodes as %20 in the URL handed to
        // viewReport.
        File out = new File(WadminFixture.DIR, "job doc");
        out.mkdirs();
        File index = new File(out, "index.html");
        // A minimal page, so that the file exists before it is shown.
        Files.write(index.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));

        // System.err is swapped for a UTF-8 buffer. The finally block restores it even if
        // viewReport throws, so later output goes to the real stream.
        PrintStream err = System.err;
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        System.setErr(new PrintStream(messages, true, "UTF-8"));
        try
        {
            ReportingController.viewReport(index.toURI().toURL());
        }
        finally
        {
            System.setErr(err);
        }
        String shown = messages.toString("UTF-8");
        // The printed messages must not report missing output, and they must name the file.
        assertFalse(shown, shown.contains("The report wrote no output"));
        assertTrue(shown, shown.contains("index.html"));
    }
}
