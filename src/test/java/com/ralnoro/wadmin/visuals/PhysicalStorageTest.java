package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.wadmin.WadminFixture;

import org.junit.Test;

/**
 * Physical Storage of a table whose library's engine is none of the pane's DBMS entries (ACCESS
 * on a library that is no DBMS libname): the pane shows it as SAS and saves it.
 */
public class PhysicalStorageTest
{
    @Test
    public void savesATableOfALibraryWhoseEngineIsNoDbmsEntry() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        PhysicalTable table = fx.table(fx.library("Access Library", "acc", "ACCESS"), "CUSTOMERS", "NAME:C");
        fx.save();
        PhysicalTable shown = (PhysicalTable) OtherJobsFixture.reread(table.getFQID());
        PhysicalStoragePane pane = new PhysicalStoragePane(shown);
        pane.doDataExchange(false);
        pane.m_NameField.setText("CLIENTS");
        pane.doDataExchange(true);
        shown.getObjectStore().updatedMetadataAll();
        assertEquals("CLIENTS", ((PhysicalTable) OtherJobsFixture.reread(table.getFQID())).getSASTableName());
    }
}
