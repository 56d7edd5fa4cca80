/*
 * Tests two ways table rows reach the screen. The first test builds a ViewDataPanel over a table
 * reread from an OtherJobsFixture, waits for the model's fetch thread, and counts the columns. The
 * second test fills a WORK table with 250 rows and pages through it with a JDBCTableModel whose
 * getDataFetchRunnable returns null, so it calls loadFirstPage and loadNextPage itself. It then
 * checks the second page's size and first value, and that a change event covers row 0.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * View Data of a table (its data view's panel) through the application-server stand-in.
 */
public class ViewDataTest
{
    @Test
    public void viewDataShowsTheTablesColumns() throws Exception
    {
        // The panel is built on the table as rereading its FQID returns it, not on the fixture's
        // own fx.source object.
        OtherJobsFixture fx = new OtherJobsFixture("VD");
        DataTable table = (DataTable) OtherJobsFixture.reread(fx.source.getFQID());
        ViewDataPanel panel = new ViewDataPanel(table);
        // populateStore comes before moveDataToView, so the panel has its store before the view is
        // filled and the row fetch starts.
        panel.populateStore();
        panel.moveDataToView();
        // the rows are fetched by a thread of the model
        for (int i = 0; i < 100 && panel.getJDBCTableModel().isFetchDataRunning(); i++)
            Thread.sleep(100);
        // The loop above waits at most 100 × 100 ms, about 10 s. If the fetch is still running
        // after that, this assertion runs anyway. Two columns is what the fixture's source table
        // is expected to have.
        assertEquals(2, panel.getJDBCTableModel().getColumnCount());
    }

    @Test
    public void theNextPageOfAsManyRowsIsAnnouncedAsChanged() throws Exception
    {
        // 250 rows of a WORK table that a DATA step reads from a file
        File file = File.createTempFile("vd-pages", ".txt");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        // The text is "1\n2\n…250\n", one number per line, so the DATA step makes one row per
        // line.
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 250; i++)
            text.append(i).append('\n');
        Files.write(file.toPath(), text.toString().getBytes());
        LocalWorkspace session = new LocalWorkspace("VD");
        // The DATA step reads each line into the numeric column ID, giving WORK.PAGES 250 rows
        // with IDs 1 to 250.
        session.LanguageService().Submit("data work.pages; infile '" + file.getPath() + "'; input ID; run;");
        JDBCTableModel model = new JDBCTableModel(null)
        {
            protected Runnable getDataFetchRunnable()
            {
                return null;
            }
        };
        // The result set is scrollable and read-only.
        model.setResultSet((MVAResultSet) new MVAConnection(session).createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_READ_ONLY).executeQuery("select * from WORK.PAGES"));
        assertTrue(model.loadFirstPage());
        final boolean[] firstRowChanged = new boolean[1];
        model.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // The flag is or-ed, so any event whose range includes row 0 sets it for good. The
                // listener is added after the first page, so only events from the next page count.
                firstRowChanged[0] |= e.getFirstRow() <= 0 && e.getLastRow() >= 0;
            }
        });
        assertTrue(model.loadNextPage());
        assertEquals(100, model.getRowCount());
        // With pages of 100, the first page holds IDs 1–100, and the next page starts at 101 at
        // row 0.
        assertEquals(101.0, ((Number) model.getValueAt(0, 0)).doubleValue(), 0);
        assertTrue("the table is told that its first row now shows row 101", firstRowChanged[0]);
    }
}
