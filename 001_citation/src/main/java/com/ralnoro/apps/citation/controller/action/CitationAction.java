package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Base of the web part's actions. Hands {@link #doPerform} an error list and the session's log;
 * errors added to the list are saved in the request for the view.
 */
public abstract class CitationAction extends Action {

    /** Global forward to the error page. */
    public static final String ERROR_FORWARD = "error";

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        ActionErrors errors = new ActionErrors();
        Log logger = getSessionScopeManager(request).getLog(this);
        ActionForward forward = doPerform(mapping, form, errors, logger, request, response);
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        return forward;
    }

    /** Does the action's work. */
    public abstract ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
                                           HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException;

    /** The request's session manager. */
    protected SessionScopeManager getSessionScopeManager(HttpServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request);
    }

    /** Shows the message on the error page. */
    protected ActionForward sendToErrorPage(ActionMessage message, ServletContext context, ActionMapping mapping,
                                            HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        errors.add(ActionErrors.GLOBAL_MESSAGE, message);
        saveErrors(request, errors);
        return mapping.findForward(ERROR_FORWARD);
    }

    /** Logs the exception in the servlet context and shows it on the error page. */
    protected ActionForward sendToErrorPage(Exception e, ServletContext context, ActionMapping mapping,
                                            HttpServletRequest request) {
        context.log("Request " + mapping.getPath() + " failed", e);
        return sendToErrorPage(new ActionMessage("error.general.txt", String.valueOf(e)), context, mapping, request);
    }
}
