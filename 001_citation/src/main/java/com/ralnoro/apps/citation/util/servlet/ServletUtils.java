package com.ralnoro.apps.citation.util.servlet;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Servlet helpers for the actions.
 */
public final class ServletUtils {

    private ServletUtils() {
    }

    /** A forward back to the mapping's input page (the dialog's own view). */
    public static ActionForward makeActionForward(ActionMapping mapping) {
        return mapping.getInputForward();
    }
}
