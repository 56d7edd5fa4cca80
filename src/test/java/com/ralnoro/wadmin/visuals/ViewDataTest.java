package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.DataTable;

import org.junit.Test;

/**
 * View Data of a table (its data view's panel) through the application-server stand-in.
 */
public class ViewDataTest
{
    @Test
    public void viewDataShowsTheTablesColumns() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("VD");
        DataTable table = (DataTable) OtherJobsFixture.reread(fx.source.getFQID());
        ViewDataPanel panel = new ViewDataPanel(table);
        panel.populateStore();
        panel.moveDataToView();
        // the rows are fetched by a thread of the model
        for (int i = 0; i < 100 && panel.getJDBCTableModel().isFetchDataRunning(); i++)
            Thread.sleep(100);
        assertEquals(2, panel.getJDBCTableModel().getColumnCount());
    }
}
