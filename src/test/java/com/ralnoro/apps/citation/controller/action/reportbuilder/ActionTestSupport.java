/*
 * Drives a Struts action without a container, in the order the request processor uses. The session
 * field is shared by every request the helpers build, so state an action stores there carries over
 * from one run to the next within one test instance. mapping gives the action its input path and
 * named forwards, and run sets the servlet, fills the form from the request and calls execute.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.mock.MockActionServlet;
import org.apache.struts.mock.MockHttpServletRequest;
import org.apache.struts.mock.MockHttpServletResponse;
import org.apache.struts.mock.MockHttpSession;
import org.apache.struts.mock.MockServletConfig;
import org.apache.struts.mock.MockServletContext;
import org.apache.struts.util.RequestUtils;

/**
 * Runs an action as Struts' request processor would: one session, a request with parameters, the
 * form populated from them, then execute.
 */
abstract class ActionTestSupport {

    protected final MockHttpSession session = new MockHttpSession();

    /**
     * Takes parameters as name, value pairs, so the count must be even; a name may repeat, as with
     * two selectedRows values, and then it carries both values.
     */
    protected MockHttpServletRequest request(String... nameValues) {
        MockHttpServletRequest request = new MockHttpServletRequest(session);
        for (int i = 0; i < nameValues.length; i += 2) {
            request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        return request;
    }

    protected static ActionMapping mapping(String input, String... forwards) {
        ActionMapping mapping = new ActionMapping();
        mapping.setModuleConfig(new ModuleConfigImpl(""));
        mapping.setInput(input);
        for (String forward : forwards) {
            // Each forward name also makes its path, so the name APPLY_FORWARD answers
            // /APPLY_FORWARD.jsp, and the forward is not a redirect.
            mapping.addForwardConfig(new ActionForward(forward, "/" + forward + ".jsp", false));
        }
        return mapping;
    }

    protected static ActionForward run(Action action, ActionMapping mapping, ActionForm form,
                                       MockHttpServletRequest request) throws Exception {
        action.setServlet(new MockActionServlet(new MockServletContext(), new MockServletConfig()));
        // A null form, as for an action with no form bean, skips population.
        if (form != null) {
            RequestUtils.populate(form, request);
        }
        return action.execute(mapping, form, request, new MockHttpServletResponse());
    }
}
