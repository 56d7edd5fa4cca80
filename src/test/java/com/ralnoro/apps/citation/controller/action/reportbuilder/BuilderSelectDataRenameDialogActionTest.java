/*
 * Tests the rename dialog action. A name holding markup is refused with an IOException. A rename
 * reaches the section only through the select-data dialog, whose apply takes the new label and
 * whose close commits it; both actions share the one session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import org.apache.struts.action.ActionMapping;
import org.junit.Test;

public class BuilderSelectDataRenameDialogActionTest extends ActionTestSupport {

    private final BuilderSelectDataRenameDialogAction action = new BuilderSelectDataRenameDialogAction();
    private final ActionMapping mapping = mapping("/rename.jsp");

    @Test(expected = IOException.class)
    public void nameHoldingMarkupIsRefused() throws Exception {
        run(action, mapping, new BuilderSelectDataRenameDialogFormBean(),
                request("dialogCmd", "open", "tab", "1", "name", "<script>alert(1)</script>"));
    }

    @Test
    public void renameChangesTheName() throws Exception {
        BuilderSelectDataDialogAction selectData = new BuilderSelectDataDialogAction();
        ActionMapping selectDataMapping = mapping("/dialog.jsp", BuilderSelectDataDialogAction.APPLY_FORWARD);
        // Opening select-data first puts its form in the session, where the later apply and close
        // find it.
        run(selectData, selectDataMapping, new BuilderSelectDataDialogFormBean(), request("dialogCmd", "open"));
        BuilderSelectDataDialogFormBean selectDataForm =
                (BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");

        BuilderSelectDataRenameDialogFormBean rename = new BuilderSelectDataRenameDialogFormBean();
        // Open fills the rename form's name from the request; its nodeID keys both the later close
        // and the select-data label.
        run(action, mapping, rename, request("dialogCmd", "open", "tab", "1", "name", "Total Cost"));
        assertEquals("Total Cost", rename.getName());
        // Close answers the input path and leaves Cost as the form's name, which the apply below
        // passes on.
        assertEquals("/rename.jsp", run(action, mapping, rename,
                request("dialogCmd", "close", "nodeID", rename.getNodeID(), "name", "Cost")).getPath());

        // the rename view hands the new name to the select-data dialog, whose close commits it
        run(selectData, selectDataMapping, selectDataForm,
                request("dialogCmd", "apply", "itemLabel(" + rename.getNodeID() + ")", rename.getName()));
        // Row 1 is the only selected row, so the committed item is read as the first data item.
        run(selectData, selectDataMapping, selectDataForm, request("dialogCmd", "close", "selectedRows", "1"));
        // request() with no parameters reaches the same session, and so the same open report.
        CitationSection section = OpenReportManager.getCurrentOpenReport(
                SessionScopeManager.getSessionScopeManager(request())).getCurrentCitationSection();
        assertEquals("Cost", ((CitationSection.DataItem) section.getDataItems().get(0)).getLabel());
    }
}
