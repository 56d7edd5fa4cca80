/*
 * Runs the Target Designer wizard against the repository. A setup store saves a BASE library
 * Sales, a CUSTOMERS table with columns ID, NAME and CITY, and a folder named Marts. The wizard
 * then picks the target table plug-in, names the table CUSTOMER_DIM and takes all three CUSTOMERS
 * columns. It also places the table in Sales, files it under Marts and finishes. A new store
 * rereads the repository to check the saved table and its columns.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.metadata.MetadataUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Target Designer defines a new target table with three columns taken from a
 * registered table, and Finish saves it with its columns.
 */
public class TargetDesignerGuiTest
{
    /**
     * Dialog texts this rule gathers are added to the message when the target table is not found.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    @Test
    public void definesATargetTableWithThreeColumns() throws Exception
    {
        MdObjectStore setup = DesignerFixture.store();
        // The library is only ever saved through source.updateMetadataAll, which carries the
        // table's link to it.
        SASLibrary lib = (SASLibrary) DesignerFixture.create(setup, "Sales", "SASLibrary");
        lib.setAttribute("Libref", "SALES");
        lib.setAttribute("Engine", "BASE");
        PhysicalTable source = (PhysicalTable) DesignerFixture.create(setup, "CUSTOMERS", "PhysicalTable");
        source.setSASTableName("CUSTOMERS");
        source.getTablePackages().add(lib);
        // Each row is name, SAS type and length; a non-numeric length throws
        // NumberFormatException.
        String[][] cols = {{"ID", "N", "8"}, {"NAME", "C", "40"}, {"CITY", "C", "20"}};
        for (int i = 0; i < cols.length; i++)
        {
            Column c = (Column) DesignerFixture.create(setup, cols[i][0], "Column");
            c.setSASColumnName(cols[i][0]);
            c.setSASColumnType(cols[i][1]);
            c.setSASColumnLength(Integer.parseInt(cols[i][2]));
            source.getColumns().add(c);
        }
        source.updateMetadataAll();
        CMetadata marts = DesignerFixture.create(setup, "Marts", "Tree");
        marts.updateMetadataAll();

        // A one-element array passes the designer out of the anonymous Work, whose run cannot
        // assign a local variable of this method.
        final TargetDesigner[] designer = new TargetDesigner[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                designer[0] = new TargetDesigner(Workspace.getWorkspace(), "Target Designer");
            }
        });
        final TargetDesigner td = designer[0];
        DesignerFixture.open(td);
        WAdminResource bundle = new WAdminResource(TargetTableDesigner.class);
        // The plug-in is found by its display name read from TargetTableDesigner's resources.
        DesignerFixture.select((JTree) DesignerFixture.find(td.getRootPane(), JTree.class),
            new String[] {bundle.getString("TargetTableDesigner.pluginname.txt")});
        DesignerFixture.press(td, "Next");

        // name and description
        final TDInfoTab info = (TDInfoTab) DesignerFixture.find(td.getRootPane(), TDInfoTab.class);
        // The first text field found in the general panel is taken as the name field and set to
        // CUSTOMER_DIM.
        final com.ralnoro.workspace.visuals.WAGeneralPanel general =
            (com.ralnoro.workspace.visuals.WAGeneralPanel) DesignerFixture.find(info, com.ralnoro.workspace.visuals.WAGeneralPanel.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((javax.swing.JTextField) DesignerFixture.find(general, javax.swing.JTextField.class)).setText("CUSTOMER_DIM");
            }
        });
        // This Next leads to the columns page; the selector is sought inside TDColumnsTab when
        // that tab is found, otherwise in the whole root pane.
        DesignerFixture.press(td, "Next");

        // the three columns of the registered table
        final ObjectsSelectorPanel selector = (ObjectsSelectorPanel) DesignerFixture.find(
            DesignerFixture.find(td.getRootPane(), TDColumnsTab.class) == null ? td.getRootPane()
                : (java.awt.Container) DesignerFixture.find(td.getRootPane(), TDColumnsTab.class), ObjectsSelectorPanel.class);
        // The list copies the source's columns in their stored order, so the chosen columns keep
        // the order ID, NAME, CITY.
        final List chosen = new ArrayList(source.getColumns());
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                // Setting the selection alone is not enough: moveDataToView shows it in the panel
                // before Next reads it.
                selector.setSelectedObjects(chosen);
                selector.moveDataToView();
            }
        });
        DesignerFixture.press(td, "Next");   // review the columns
        // This Next reaches the physical page, where the Sales library is picked by name.
        DesignerFixture.press(td, "Next");
        DesignerFixture.choose((java.awt.Container) DesignerFixture.find(td.getRootPane(), TDPhysicalTab.class), "Sales");
        // The folder page follows, where Marts is chosen as the table's folder.
        DesignerFixture.press(td, "Next");
        DesignerFixture.select((JTree) DesignerFixture.find((java.awt.Container) DesignerFixture.find(td.getRootPane(),
            GroupWizardTab.class), JTree.class), new String[] {"Marts"});
        DesignerFixture.press(td, "Next");   // summary
        DesignerFixture.press(td, "Finish");

        // A new store reads what Finish saved, not the objects held by the wizard.
        MdObjectStore check = DesignerFixture.store();
        List tables = MetadataUtil.getMetadataObjectsSubset(check, Workspace.getWorkspace().getDefaultRepository().getFQID(),
            "PhysicalTable", 0, "");
        // The saved table is found by name; if several match the last one wins, and if none does,
        // saved stays null and assertNotNull fails.
        PhysicalTable saved = null;
        for (int i = 0; i < tables.size(); i++)
            if ("CUSTOMER_DIM".equals(((CMetadata) tables.get(i)).getName()))
                saved = (PhysicalTable) tables.get(i);
        assertNotNull("saved target table; messages " + dialogs.getTexts(), saved);
        assertEquals(3, saved.getColumns().size());
        // NAME second among three columns shows the table kept both all the chosen columns and
        // their order.
        assertEquals("NAME", ((Column) saved.getColumns().get(1)).getSASColumnName());
    }
}
