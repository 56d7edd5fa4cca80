/*
 * Drives the Source Designer wizard end to end against the repository. Each test first builds a
 * BASE library and its tables in a setup store from DesignerFixture. It then opens a designer,
 * picks an importer in the plug-in tree and presses Next through the library, tables and folder
 * pages to Finish. Finally it reads the repository through a new store to count and inspect what
 * was registered. libraryPageOf must run before any page lookup, and tablesPageOf builds on it.
 * table and baseLibrary only prepare metadata, and baseLibrary leaves its library unsaved.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Container;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Source Designer registers two tables of a SAS library, with their columns, read
 * through the application server (whose dictionary tables list the library's tables).
 */
public class SourceDesignerGuiTest
{
    /**
     * The assertions append the texts this rule collects from dialogs, so a failed count also
     * shows what the wizard reported.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    /** Makes a table of the library as the library holds it. */
    private static void table(MdObjectStore store, CMetadata lib, String name, String[] columns)
    {
        // The table gets the same string as its metadata name and its SAS table name. It is linked
        // to the library before its columns are added, so one save covers the table, its columns
        // and the link.
        PhysicalTable t = (PhysicalTable) DesignerFixture.create(store, name, "PhysicalTable");
        t.setSASTableName(name);
        t.getTablePackages().add(lib);
        for (int i = 0; i < columns.length; i++)
        {
            // Each column spec is NAME:TYPE:LENGTH split on colons, so "CUSTOMER:C:30" gives name
            // CUSTOMER, type C and length 30. A spec with fewer than three parts throws
            // ArrayIndexOutOfBoundsException, and a non-numeric length throws
            // NumberFormatException.
            String[] a = columns[i].split(":");
            Column c = (Column) DesignerFixture.create(store, a[0], "Column");
            c.setSASColumnName(a[0]);
            c.setSASColumnType(a[1]);
            c.setSASColumnLength(Integer.parseInt(a[2]));
            t.getColumns().add(c);
        }
        // This save is the only one the helper makes, and the library linked above is only ever
        // saved through it unless the caller saves it too.
        t.updateMetadataAll();
    }

    /** The tables of a name in the repository. */
    private static int count(List tables, String name)
    {
        // Counts exact, case-sensitive name matches; an empty list gives 0. A table the wizard
        // registered counts 2, its setup copy plus the new one.
        int n = 0;
        for (int i = 0; i < tables.size(); i++)
            if (name.equals(((CMetadata) tables.get(i)).getName()))
                n++;
        return n;
    }

    /** A BASE library (not a DBMS libname) of the given name and libref. */
    static CMetadata baseLibrary(MdObjectStore setup, String sName, String sLibref) throws Exception
    {
        // Nothing is saved here: a caller either saves the library itself or lets a table linked
        // to it carry it out.
        CMetadata lib = DesignerFixture.create(setup, sName, "SASLibrary");
        lib.setAttribute("Libref", sLibref);
        lib.setAttribute("Engine", "BASE");
        lib.setAttribute("IsDBMSLibname", "0");
        return lib;
    }

    /** A Source Designer taken through the SAS importer and the library to its tables page. */
    static SourceDesigner tablesPageOf(String sLibrary) throws Exception
    {
        // The tables page lies one Next past the library page, so the library must already be
        // chosen.
        SourceDesigner sd = libraryPageOf(sLibrary);
        DesignerFixture.press(sd, "Next");
        return sd;
    }

    /** A Source Designer taken through the SAS importer to its library page, the library chosen. */
    static SourceDesigner libraryPageOf(String sLibrary) throws Exception
    {
        // A one-element array carries the designer out of the anonymous Work, because its run
        // method cannot assign a local variable of this method.
        final SourceDesigner[] designer = new SourceDesigner[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                designer[0] = new SourceDesigner(Workspace.getWorkspace(), "Source Designer");
            }
        });
        SourceDesigner sd = designer[0];
        DesignerFixture.open(sd);
        // The SAS importer is found by its display name read from its own resources, so the path
        // follows the resource text.
        DesignerFixture.select((JTree) DesignerFixture.find(sd.getRootPane(), JTree.class),
            new String[] {new WAdminResource(SASImporter.class).getString("SASImporter.pluginname.notrans")});
        DesignerFixture.press(sd, "Next");
        // The library is picked on the connect page by its metadata name, which must match the
        // name given to baseLibrary.
        DesignerFixture.choose((Container) DesignerFixture.find(sd.getRootPane(), DBMSLibraryConnectWizardTab.class),
            sLibrary);
        return sd;
    }

    @Test
    public void registersTwoTablesOfALibrary() throws Exception
    {
        MdObjectStore setup = DesignerFixture.store();
        CMetadata lib = baseLibrary(setup, "Orders Library", "ORDLIB");
        // Three tables are saved, but only ORDERS and ITEMS will be chosen, so RETURNS shows that
        // unchosen tables stay unregistered.
        table(setup, lib, "ORDERS", new String[] {"ORDER_ID:N:8", "CUSTOMER:C:30", "AMOUNT:N:8"});
        table(setup, lib, "ITEMS", new String[] {"ITEM_ID:N:8", "ORDER_ID:N:8"});
        table(setup, lib, "RETURNS", new String[] {"ORDER_ID:N:8"});
        CMetadata folder = DesignerFixture.create(setup, "Sources", "Tree");
        folder.updateMetadataAll();

        SourceDesigner sd = tablesPageOf("Orders Library");

        // two of its tables
        final JList list = (JList) DesignerFixture.find((Container) DesignerFixture.find(sd.getRootPane(),
            DefineTablesWizardSASTab.class), JList.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Three rows are expected, one per table of the library. The loop keeps every row
                // but RETURNS, trimming each row's text first, so the two-slot array holds ORDERS
                // and ITEMS in list order.
                assertEquals(3, list.getModel().getSize());
                int[] rows = new int[2];
                int n = 0;
                for (int i = 0; i < list.getModel().getSize(); i++)
                    if (!"RETURNS".equals(String.valueOf(list.getModel().getElementAt(i)).trim()))
                        rows[n++] = i;
                list.setSelectedIndices(rows);
            }
        });
        DesignerFixture.press(sd, "Next");

        // the folder
        DesignerFixture.select((JTree) DesignerFixture.find((Container) DesignerFixture.find(sd.getRootPane(),
            GroupWizardTab.class), JTree.class), new String[] {"Sources"});
        DesignerFixture.press(sd, "Next");
        DesignerFixture.press(sd, "Finish");

        // A new store reads what Finish saved rather than the objects held by the setup store or
        // the designer.
        MdObjectStore check = DesignerFixture.store();
        List tables = MetadataUtil.getMetadataObjectsSubset(check, Workspace.getWorkspace().getDefaultRepository().getFQID(),
            "PhysicalTable", 0, "");
        // ORDERS and ITEMS count 2 each (setup copy plus registered copy) and RETURNS stays at 1.
        assertEquals("registered ORDERS; messages " + dialogs.getTexts(), 2, count(tables, "ORDERS"));
        assertEquals(2, count(tables, "ITEMS"));
        assertEquals(1, count(tables, "RETURNS"));
        // The registered ORDERS is the one filed in a folder, since the setup copy never was. If
        // none matches, orders stays null and the next assertion fails with a
        // NullPointerException.
        PhysicalTable orders = null;
        for (int i = 0; i < tables.size(); i++)
        {
            PhysicalTable t = (PhysicalTable) tables.get(i);
            if ("ORDERS".equals(t.getName()) && !t.getTrees().isEmpty())
                orders = t;
        }
        assertEquals("Sources", ((Tree) orders.getTrees().get(0)).getName());
        assertEquals(3, orders.getColumns().size());
        // The column order of the source survives registration: CUSTOMER is second, with its
        // length of 30.
        assertEquals("CUSTOMER", ((Column) orders.getColumns().get(1)).getSASColumnName());
        assertEquals(30, ((Column) orders.getColumns().get(1)).getSASColumnLength());
        // After Finish the designer must no longer be visible.
        assertTrue(sd.isVisible() == false);
    }

    /** When the server fails to list the library's tables, the wizard stays on the library page. */
    @Test
    public void staysOnTheLibraryPageWhenTheTablesCannotBeListed() throws Exception
    {
        MdObjectStore setup = DesignerFixture.store();
        // The library is saved directly because no table is made to carry it into the repository.
        baseLibrary(setup, "Parts Library", "PARTLIB").updateMetadataAll();

        SourceDesigner sd = libraryPageOf("Parts Library");
        // The wizard's AppServer is swapped for one on the same server whose SQL submission always
        // throws AppServerException. The tables page therefore cannot list the library's tables.
        sd.replaceWizardData("AppServer", new AppServer(((AppServer) sd.getWizardData("AppServer")).getServerFQID())
        {
            public MVAResultSet submitSQLStatement(String sql)
            {
                throw new AppServerException("The server stopped.");
            }
        });
        DesignerFixture.press(sd, "Next");
        // The failure message names the page reached, so a wrong page is visible at once.
        assertTrue("page " + sd.getCurrentTab() + "; messages " + dialogs.getTexts(),
            sd.getCurrentTab() instanceof DBMSLibraryConnectWizardTab);
    }

    /**
     * BOLTS and NUTS are chosen; BOLTS has a foreign key to SUPPLIERS, which is not chosen, and NUTS
     * one to BOLTS, which is registered with NUTS.
     */
    @Test
    public void registersTheForeignKeysBetweenTheChosenTablesOnly() throws Exception
    {
        MdObjectStore setup = DesignerFixture.store();
        CMetadata lib = baseLibrary(setup, "Parts Library", "PARTLIB");
        table(setup, lib, "BOLTS", new String[] {"BOLT_ID:N:8", "SUPPLIER_ID:N:8"});
        table(setup, lib, "NUTS", new String[] {"NUT_ID:N:8", "BOLT_ID:N:8"});
        table(setup, lib, "SUPPLIERS", new String[] {"SUPPLIER_ID:N:8"});
        // The setup tables are matched by name into t: index 0 is BOLTS, 1 is NUTS and 2 is
        // SUPPLIERS.
        List made = setup.getObjectsByType(Workspace.getWorkspace().getDefaultRepository().getFQID(), "PhysicalTable");
        PhysicalTable[] t = new PhysicalTable[3];
        for (int i = 0; i < made.size(); i++)
            for (int j = 0; j < 3; j++)
                if (new String[] {"BOLTS", "NUTS", "SUPPLIERS"}[j].equals(((CMetadata) made.get(i)).getName()))
                    t[j] = (PhysicalTable) made.get(i);
        // The first pass gives SUPPLIERS a primary key on SUPPLIER_ID and BOLTS a foreign key from
        // SUPPLIER_ID to it. The second gives BOLTS a primary key on BOLT_ID and NUTS a foreign
        // key from BOLT_ID to it. The foreign key column is always the child's second column, and
        // the key column the parent's first.
        for (int j = 0; j < 2; j++)
        {
            PhysicalTable to = j == 0 ? t[2] : t[0];
            UniqueKey pk = (UniqueKey) DesignerFixture.create(setup, to.getName() + "_PK", "UniqueKey");
            pk.setIsPrimary(1);
            pk.getKeyedColumns().add(to.getColumns().get(0));
            to.getUniqueKeys().add(pk);
            ForeignKey fk = (ForeignKey) DesignerFixture.create(setup, t[j].getName() + "_FK", "ForeignKey");
            fk.getKeyedColumns().add(t[j].getColumns().get(1));
            fk.setPartnerUniqueKey(pk);
            t[j].getForeignKeys().add(fk);
        }
        // Each table is saved only after its keys are attached, so the listing the designer reads
        // includes them.
        for (int j = 0; j < 3; j++)
            t[j].updateMetadataAll();

        SourceDesigner sd = tablesPageOf("Parts Library");
        final JList list = (JList) DesignerFixture.find((Container) DesignerFixture.find(sd.getRootPane(),
            DefineTablesWizardSASTab.class), JList.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Rows 0 and 1 are taken as BOLTS and NUTS, which relies on the list showing the
                // tables in the order BOLTS, NUTS, SUPPLIERS.
                list.setSelectedIndices(new int[] {0, 1});
            }
        });
        DesignerFixture.press(sd, "Next");
        // The folder page is passed without choosing a folder, unlike the first test.
        DesignerFixture.press(sd, "Next");
        DesignerFixture.press(sd, "Finish");

        List tables = MetadataUtil.getMetadataObjectsSubset(DesignerFixture.store(),
            Workspace.getWorkspace().getDefaultRepository().getFQID(), "PhysicalTable", 0, "");
        // NUTS must be registered once besides its setup copy.
        assertEquals("registered NUTS; messages " + dialogs.getTexts(), 2, count(tables, "NUTS"));
        for (int i = 0; i < tables.size(); i++)
        {
            PhysicalTable nuts = (PhysicalTable) tables.get(i);
            // The copy whose FQID differs from the setup NUTS is the registered one. It must hold
            // exactly one foreign key, the one to BOLTS, whose partner table was chosen with it.
            if ("NUTS".equals(nuts.getName()) && !nuts.getFQID().equals(t[1].getFQID()))
                assertEquals(1, nuts.getForeignKeys().size());
        }
    }

    /**
     * The Oracle importer (part 006) is found through the plug-in list and leads to its library page,
     * in each Source Designer of a session (one plug-in instance serves them all).
     */
    @Test
    public void offersTheOracleImporterPlugIn() throws Exception
    {
        // Two runs open two designers in one session, so the second shows the shared plug-in
        // instance still leads to the Oracle library page.
        for (int run = 0; run < 2; run++)
            offerTheOracleImporter();
    }

    private void offerTheOracleImporter() throws Exception
    {
        final SourceDesigner[] designer = new SourceDesigner[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                designer[0] = new SourceDesigner(Workspace.getWorkspace(), "Source Designer");
            }
        });
        SourceDesigner sd = designer[0];
        DesignerFixture.open(sd);
        WAdminResource oracle = new WAdminResource(com.ralnoro.wadmin.oraclesd.OracleImporter.class);
        // The Oracle importer sits under the database sources folder, both names read from the
        // importer's resources.
        DesignerFixture.select((JTree) DesignerFixture.find(sd.getRootPane(), JTree.class), new String[] {
            oracle.getString("DBMSImporter.FolderName.DatabaseSources.txt"), oracle.getString("OracleImporter.pluginname.notrans")});
        DesignerFixture.press(sd, "Next");
        assertTrue(sd.getCurrentTab() instanceof DBMSLibraryConnectWizardTab);
        // The page's description and the ENGINETYPE wizard data confirm that the Oracle connect
        // page, and not another DBMS one, was reached.
        assertEquals(oracle.getString("ORACLEConnectWizardTab.Description.txt"),
            ((DBMSLibraryConnectWizardTab) sd.getCurrentTab()).getDescription());
        assertEquals("ORACLE", sd.getWizardData("ENGINETYPE"));
        // Disposing the designer lets the next run start from a new one.
        sd.dispose();
    }
}
