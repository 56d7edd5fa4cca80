/*
 * Tests the select-data dialog action through its open, apply and close commands against the
 * current citation section of the session. Each test starts from a dialog opened on a section
 * whose only data item is labelled Revenue. The form the action keeps in the session is then
 * reused, so applied changes build up in it until a close writes the selected rows back to the
 * section.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.util.Collections;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.mock.MockHttpServletRequest;
import org.junit.Before;
import org.junit.Test;

public class BuilderSelectDataDialogActionTest extends ActionTestSupport {

    private final BuilderSelectDataDialogAction action = new BuilderSelectDataDialogAction();
    /**
     * Open answers the input path, and apply answers the APPLY_FORWARD forward, whose path is
     * /APPLY_FORWARD.jsp.
     */
    private final ActionMapping mapping = mapping("/dialog.jsp", BuilderSelectDataDialogAction.APPLY_FORWARD, "error");
    private CitationSection section;
    private BuilderSelectDataDialogFormBean form;

    @Before
    public void openDialog() throws Exception {
        MockHttpServletRequest request = request("dialogCmd", "open");
        section = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request))
                .getCurrentCitationSection();
        // Set before open, so the dialog lists this item as a selected row.
        section.setDataItems(Collections.singletonList(
                new CitationSection.DataItem("[Measures].[TOTAL_SALES]", "Revenue", null)));
        assertEquals("/dialog.jsp", run(action, mapping, new BuilderSelectDataDialogFormBean(), request).getPath());
        // The later commands run on the form the action stored under this session key.
        form = (BuilderSelectDataDialogFormBean) session.getAttribute("builderSelectDataDialogForm");
    }

    @Test
    public void openListsTheSectionsDataItems() {
        // Rows are numbered from 0 in this order, from Revenue at 0 to Product Line at 3; + marks
        // a selected row and - an unselected one.
        assertEquals("BuilderSelectDataDialogForm[section=Section 1, rows=+Revenue, -Total Cost, -Year Qtr, -Product Line]",
                form.toString());
    }

    @Test
    public void appliedCalculatedItemIsCommittedOnClose() throws Exception {
        MockHttpServletRequest apply = request("dialogCmd", "apply", "APPLY_CMD_KEY", "CMD_CALCULATED_ITEM_ADD",
                "calculatedItemName", "Margin", "calculatedItemExpression", "[Revenue] - [Total Cost]");
        assertEquals("/APPLY_FORWARD.jsp", run(action, mapping, form, apply).getPath());
        assertNull(apply.getAttribute(Globals.ERROR_KEY));

        // The added item becomes row 4. Selecting rows 0 and 4 makes Revenue and Margin the
        // section's data items, so Margin is at index 1.
        run(action, mapping, form, request("dialogCmd", "close", "selectedRows", "0", "selectedRows", "4"));
        CitationSection.DataItem margin = (CitationSection.DataItem) section.getDataItems().get(1);
        assertEquals("Margin = [Revenue] - [Total Cost]", margin.getLabel() + " = " + margin.getExpression());
    }

    @Test
    public void modifiedCalculatedItemIsSelectedAgain() throws Exception {
        run(action, mapping, form, request("dialogCmd", "apply", "APPLY_CMD_KEY", "CMD_CALCULATED_ITEM_ADD",
                "calculatedItemName", "Margin", "calculatedItemExpression", "[Revenue] - [Total Cost]"));
        // calculatedItemRow 4 points at the Margin row added just before; the expression is the
        // same and only the name changes.
        MockHttpServletRequest modify = request("dialogCmd", "apply", "APPLY_CMD_KEY", "CMD_CALCULATED_ITEM_MODIFY",
                "selectedRows", "0", "calculatedItemRow", "4", "calculatedItemName", "Margin2",
                "calculatedItemExpression", "[Revenue] - [Total Cost]");
        run(action, mapping, form, modify);
        assertNull(modify.getAttribute(Globals.ERROR_KEY));
        // The modified row is still last and is selected.
        assertTrue(form.toString(), form.toString().endsWith("+Margin2]"));
    }

    @Test
    public void calculatedItemWithoutExpressionComesBackWithItsError() throws Exception {
        MockHttpServletRequest apply = request("dialogCmd", "apply", "APPLY_CMD_KEY", "CMD_CALCULATED_ITEM_ADD",
                "calculatedItemName", "Margin", "calculatedItemExpression", " ");
        // A blank expression still answers the apply forward, with the error saved in the request
        // rather than thrown. The rows still end with Product Line, so no row was added.
        assertEquals("/APPLY_FORWARD.jsp", run(action, mapping, form, apply).getPath());
        ActionMessages errors = (ActionMessages) apply.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.calculatedItem.noExpression.txt", ((ActionMessage) errors.get().next()).getKey());
        assertTrue(form.toString().endsWith("Product Line]"));
    }
}
