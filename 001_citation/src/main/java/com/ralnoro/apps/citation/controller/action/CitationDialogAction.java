/*
 * Dispatches a dialog request to one of three overridable steps, each receiving the error list and
 * the session log that CitationAction.execute supplies. doPerform reads the command once and
 * checks apply first, before any tab handling; close or open come next, with the parsed tab. Each
 * default step only returns the mapping's input forward.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base of a dialog's action. The request parameter "dialogCmd" says what to do: "open" (the
 * default), "apply" or "close"; "tab" (a number, 0 when absent) is passed to open and close. A
 * step the dialog does not override returns to the dialog's input page.
 */
public abstract class CitationDialogAction extends CitationAction {

    public static final String DIALOG_CMD_KEY = "dialogCmd";
    public static final String CMD_OPEN = "open";
    public static final String CMD_APPLY = "apply";
    public static final String CMD_CLOSE = "close";
    public static final String TAB_KEY = "tab";

    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
                                   HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        String command = request.getParameter(DIALOG_CMD_KEY);
        // Apply is tested before the tab is read, so an apply request never parses the tab or logs
        // a bad one.
        if (CMD_APPLY.equals(command)) {
            return applyDialog(mapping, form, errors, logger, request, response);
        }
        int tab = 0;
        try {
            if (request.getParameter(TAB_KEY) != null) {
                // Trimming lets " 2" parse as 2; a value such as "x" keeps tab 0 and is logged as
                // a warning (30000) instead of failing the request.
                tab = Integer.parseInt(request.getParameter(TAB_KEY).trim());
            }
        } catch (NumberFormatException e) {
            logger.log(30000, "Ignoring tab ", request.getParameter(TAB_KEY));
        }
        if (CMD_CLOSE.equals(command)) {
            return closeDialog(mapping, form, errors, logger, request, response, tab);
        }
        // Any command other than apply or close, including a missing or misspelled one, opens the
        // dialog.
        return openDialog(mapping, form, errors, logger, request, response, tab);
    }

    /**
     * Errors an override adds to errors are saved in the request by CitationAction.execute after
     * this returns, so the input page can show them.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
                                    HttpServletRequest request, HttpServletResponse response, int tab)
            throws IOException, ServletException {
        return mapping.getInputForward();
    }

    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        return mapping.getInputForward();
    }

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
                                     HttpServletRequest request, HttpServletResponse response, int tab)
            throws IOException, ServletException {
        return mapping.getInputForward();
    }
}
