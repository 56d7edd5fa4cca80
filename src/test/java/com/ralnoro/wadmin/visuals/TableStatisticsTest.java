package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import org.junit.Test;

/**
 * View Statistics of a table: its statistics view submits PROC CONTENTS to the application
 * server stand-in and shows the listing, which names the table's columns.
 */
public class TableStatisticsTest
{
    @Test
    public void statisticsListTheTablesColumns() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("STA");
        TableStatisticsTab tab = new TableStatisticsTab((DataTable) OtherJobsFixture.reread(fx.source.getFQID()));
        tab.populateStore();
        tab.moveDataToView();
        String listing = ((WsLogPropertyTab) DesignerFixture.find(tab, WsLogPropertyTab.class)).getText();
        assertTrue(listing, listing.contains("LSTA.STA_SOURCE") && listing.contains("AMOUNT"));
        tab.saveSettingsAndCleanUp();
    }
}
