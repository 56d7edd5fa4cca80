package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.visuals.Library;
import com.ralnoro.workspace.visuals.LibraryPropertyView;

import org.junit.Test;

/**
 * Physical Storage of a table whose library's engine is none of the pane's DBMS entries (ACCESS
 * on a library that is no DBMS libname): the pane shows it as SAS and saves it. Of a table in the
 * schema of a database library: the pane opens and saves it in that schema.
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

    /** A database library as the library wizard's DBMS page makes it with no schema name and no option. */
    @Test
    public void savesATableOfADatabaseLibraryInItsSchema() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        SASLibrary lib = fx.library("Oracle Library", "ora", "ORACLE");
        lib.setAttribute("IsDBMSLibname", "1");
        String repos = ((com.ralnoro.metadata.CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        new DBMSLibnamePropertyView(new Library(repos, lib, fx.store), LibraryPropertyView.MODE_WIZARD).moveDataToStore();
        DatabaseSchema schema = (DatabaseSchema) lib.getUsingPackages().get(0);
        PhysicalTable table = fx.table(schema, "CUSTOMERS", "NAME:C");
        fx.save();
        PhysicalTable shown = (PhysicalTable) OtherJobsFixture.reread(table.getFQID());
        PhysicalStoragePane pane = new PhysicalStoragePane(shown);
        pane.doDataExchange(false);
        pane.m_NameField.setText("CLIENTS");
        pane.doDataExchange(true);
        shown.getObjectStore().updatedMetadataAll();
        PhysicalTable saved = (PhysicalTable) OtherJobsFixture.reread(table.getFQID());
        assertEquals("CLIENTS", saved.getSASTableName());
        assertEquals(schema.getFQID(), saved.getTablePackage().getFQID());
    }

    /** A table in a schema deployed to no database server: the product is its library's engine. */
    @Test
    public void theProductOfATableInASchemaIsItsLibrarysEngine() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        DatabaseSchema schema = (DatabaseSchema) fx.create("SCOTT", "DatabaseSchema");
        fx.library("Oracle Library", "ora", "ORACLE").getUsingPackages().add(schema);
        assertEquals("ORACLE", TransformUtil.getDBMSProductName(fx.table(schema, "ORDERS", "ID:N")));
    }
}
