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
        Thread.sleep(500);
        System.out.println(panel.getJDBCTableModel().getColumnCount() + " " + panel.getJDBCTableModel().getRowCount());
        assertEquals(2, panel.getJDBCTableModel().getColumnCount());
    }
}
