package com.ralnoro.wadmin.visuals.common;

import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.sql.SqlJobFixture;

import org.junit.Test;

/**
 * The Columns tab of a table of the job model (a table's properties in the job editor).
 */
public class ColumnsTabTest
{
    @Test
    public void showsTheTablesColumnsUnderTheirTitles() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root customers = fx.table(fx.library("Staging", "stage"), "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        DesignTimeJobModel model = fx.job("Copy customers");
        ITable table = SqlJobFixture.table(model, customers);

        ColumnsTab tab = new ColumnsTab(table);
        tab.getTableModel().moveDataToModel();
        assertEquals(6, tab.getTable().getColumnCount());
        assertEquals("Name", tab.getTable().getColumnName(ColumnsTableModel.NAME_COLUMN));
        assertEquals("CUST_NAME", tab.getTable().getValueAt(1, ColumnsTableModel.NAME_COLUMN));
    }
}
