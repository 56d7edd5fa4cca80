/*
 * A wizard page for defining tables that, on save, may replace the wizard's SCHEMA entry with the
 * first package the SAS library uses, then runs the inherited page logic.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

public class DefineTablesWizardSASShareTab extends DefineTablesWizardSASTab {
    protected static WAdminResource thisbundle = new WAdminResource(DefineTablesWizardSASShareTab.class);

    public DefineTablesWizardSASShareTab() {
        setHelpTopic("define_tables_win");
    }

    public boolean doDataExchange(boolean p_save) throws MdException {
        if (p_save) {
            WAWizardDialog w = (WAWizardDialog) getTopLevelAncestor();
            SASLibrary sl = (SASLibrary) w.getWizardData("SCHEMA");
            // Any value above zero counts; the swap happens before super.doDataExchange so the
            // superclass reads the new entry, and get(0) throws if the library uses no packages.
            if (sl.getIsDBMSLibname() > 0) {
                RelationalSchema schema = (RelationalSchema) sl.getUsingPackages().get(0);
                if (schema instanceof DatabaseSchema) {
                    w.addWizardData("SCHEMA", schema);
                }
            }
        }
        super.doDataExchange(p_save);

        // Returns true whatever the superclass returned.
        return true;
    }

}
