/*
 * Checks that a Data Validation step dropped in the process designer gives new Missing Values
 * rules a column combo that lists the step's work-table columns by name. The test builds a
 * library, a source table, a target table and a job, and saves them. Then, on the event thread, it
 * opens the job, drops the step on the loader link, loads the step's Missing Values property tab
 * and opens the edit panel for a new rule row.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.pfd.PFDFixture;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.WAPropertyTabGroup;

import org.junit.Rule;
import org.junit.Test;

/**
 * A Data Validation step dropped in the process designer on the link from a table to its loader
 * (GUI; run under xvfb-run): a new rule offers the columns of the step's work table by their names.
 */
public class DataValidationRuleGuiTest
{
    /**
     * Closes any modal message box that would otherwise block the work running on the event
     * thread.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    @Test
    public void aNewRuleOffersTheWorkTablesColumnsByName() throws Exception
    {
        PFDFixture.start();
        PFDFixture fx = new PFDFixture();
        SASLibrary lib = fx.library("Validate", "val");
        final PhysicalTable customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        final PhysicalTable target = fx.table(lib, "CUST_COPY", "CUST_ID:N", "CUST_NAME:C");
        final CMetadata job = fx.create("Validate customers", "Job");
        fx.save();
        // onEdt runs the work on the event thread and waits for it, so an assertion failing inside
        // reaches JUnit as this test's failure.
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                PFDFixture.dropOnLoaderLink(panel, customers, target, "com.ralnoro.wadmin.visuals.DataValidation");
                DataValidationPropertyTab tab = new DataValidationPropertyTab(PFDFixture.node(panel, "Data Validation").getMetadataObject(), "Missing");
                WAPropertyTabGroup group = new WAPropertyTabGroup();
                group.addTab("Missing Values", tab);
                group.loadTab(tab);
                // A new row from the tab table's model is what yields the rule's edit panel; it is
                // cast to the missing-value panel the tab was built for.
                DataValidationMissingEditPanel rule = (DataValidationMissingEditPanel) tab.m_table.getEditPanel(tab.m_table.getModel().newRow());
                // The panel's data exchange runs before the combo box is read, and the items are
                // only checked after it.
                rule.doDataExchange(false);
                // String.valueOf compares the item's text form, so the check passes only if the
                // combo shows the column as its name.
                assertEquals("CUST_NAME", String.valueOf(rule.m_cmbColumn.getItemAt(1)));
                // The designer is closed inside the work, so it stays open if the assertion before
                // it fails.
                PFDFixture.close(view);
            }
        });
    }
}
