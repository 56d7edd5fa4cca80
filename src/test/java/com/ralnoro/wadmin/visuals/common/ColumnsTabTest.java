package com.ralnoro.wadmin.visuals.common;

import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.transforms.sql.SqlJobFixture;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The Columns tab of a table of the job model (a table's properties in the job editor).
 */
public class ColumnsTabTest
{
    @Test
    public void showsTheTablesColumnsUnderTheirTitles() throws Exception
    {
        ITable table = customersOfANewJob();

        ColumnsTab tab = new ColumnsTab(table);
        tab.getTableModel().moveDataToModel();
        assertEquals(6, tab.getTable().getColumnCount());
        assertEquals("Name", tab.getTable().getColumnName(ColumnsTableModel.NAME_COLUMN));
        assertEquals("CUST_NAME", tab.getTable().getValueAt(1, ColumnsTableModel.NAME_COLUMN));
    }

    @Test
    public void aNewColumnWithNothingSelectedIsShownLastAndEdited() throws Exception
    {
        ITable table = customersOfANewJob();

        ColumnsTab tab = new ColumnsTab(table);
        tab.moveDataToView();
        tab.setEditable(true);
        newColumnButton(tab).doClick();
        assertEquals(3, table.getColumns().length);
        assertEquals("the new column is the last", "Untitled", table.getColumns()[2].getName());
        // the tab shows it, and what the user types next goes into it, not into the first column
        assertEquals(3, tab.getTable().getRowCount());
        assertEquals(2, tab.getTable().getSelectedRow());
        assertEquals(2, tab.getTable().getEditingRow());
    }

    /** The table CUSTOMERS (CUST_ID, CUST_NAME) in a new job. */
    private static ITable customersOfANewJob() throws Exception
    {
        SqlJobFixture fx = new SqlJobFixture();
        Root customers = fx.table(fx.library("Staging", "stage"), "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        DesignTimeJobModel model = fx.job("Copy customers");
        return SqlJobFixture.table(model, customers);
    }

    /** The tab's tool bar button that creates a new column. */
    private static AbstractButton newColumnButton(Container c)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && ((AbstractButton)child).getAction() != null
                && ((AbstractButton)child).getAction().getClass().getSimpleName().equals("NewColumnAction"))
                return (AbstractButton)child;
            if (child instanceof Container)
            {
                AbstractButton b = newColumnButton((Container)child);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
