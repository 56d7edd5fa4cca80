/*
 * Tests SAS code generation for table options. A Data Transfer job writing a work table in library
 * mart must emit the table's OPTIONS property as a data set option. The options handler must write
 * the same properties in two ways, as name=value pairs or as procedure flags.
 */
package com.ralnoro.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.workspace.OptionsPropertyHandler;

import org.junit.Test;

/**
 * A Data Transfer into a work table kept in a library, with a table option set on its Physical
 * Storage tab (a property of the table with the role OPTIONS).
 */
public class TransferCodeTest
{
    @Test
    public void theWorkTableIsWrittenInItsLibraryWithItsDataSetOptions() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        SASLibrary lib = fx.library("Marts", "mart");
        PhysicalTable source = fx.table(lib, "CUSTOMERS", "CUST_ID:N");
        Root work = fx.create("Data Transfer output", "WorkTable");
        work.setAttribute("SASTableName", "W1");
        work.getAssociation("TablePackage").add(lib);
        Root option = fx.create("COMPRESS", "Property");
        option.setAttribute("PropertyName", "COMPRESS");
        option.setAttribute("PropertyRole", "OPTIONS");
        option.setAttribute("DefaultValue", "YES");
        work.getAssociation("Properties").add(option);
        Root job = fx.job("Transfer", new Root[] {source}, work);
        // The job's first activity holds the transfer's step, and its transform role selects the
        // Data Transfer code.
        Root step = (Root) ((Root) job.getAssociation("JobActivities").get(0)).getAssociation("Steps").get(0);
        step.setAttribute("TransformRole", "com.ralnoro.wadmin.visuals.SASDataTransfer");
        fx.save();

        // The job is read back by FQID from a new object store after save, so the generated code
        // comes from what was stored.
        CodegenRequest request = new CodegenRequest(MdObjectFactory.createObjectStore().getObject(job.getFQID()), null,
                                                    CodegenRequest.SCOPE_JOB, true);
        request.doCodegen();
        // The error message serves as the assertion text when the return code is not 0.
        assertEquals(request.getErrorMessage(), 0, request.getRC());
        assertTrue(request.getSource(), request.getSource().contains("data mart.W1 (COMPRESS=YES);"));
    }

    @Test
    public void procedureOptionsAreFlagsWhereDataSetOptionsTakeTheirValues() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root step = fx.create("Sort", "TransformationStep");
        String[][] options = {{"COMPRESS", "YES"}, {"REUSE", "NO"}, {"NODUPKEY", ""}, {"SORTSIZE", "10M"}};
        for (int i = 0; i < options.length; i++)
        {
            Root option = fx.create(options[i][0], "Property");
            option.setAttribute("PropertyName", options[i][0]);
            option.setAttribute("PropertyRole", "OPTIONS");
            option.setAttribute("DefaultValue", options[i][1]);
            step.getAssociation("Properties").add(option);
        }
        OptionsPropertyHandler handler = new OptionsPropertyHandler(step, false);
        // The name=value form drops NODUPKEY, whose value is empty, and keeps the others as given.
        assertEquals("COMPRESS=YES REUSE=NO SORTSIZE=10M", handler.getOptionsString());
        // The flag form turns COMPRESS=YES into the bare name and drops REUSE, whose value is NO.
        // It writes the empty-valued NODUPKEY as a bare name and keeps SORTSIZE=10M.
        assertEquals("COMPRESS NODUPKEY SORTSIZE=10M", handler.getOptionsString(true));
    }
}
