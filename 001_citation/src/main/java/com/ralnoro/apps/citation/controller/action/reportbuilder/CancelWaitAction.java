/*
 * Handles a user's request to cancel a running operation. It reads a progress ID from the request,
 * rejects script-like content, and logs the user's cancel request together with that ID. It then
 * cancels all other transactions and kills queries for the session through a CancellationManager.
 * In every case that does not throw, it forwards to "recoveryTransaction".
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.view.beans.BeanValidator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CancelWaitAction extends CitationAction {
  public final static String CANCEL_PROGRESS_KEY = "cancelProgress";
  public final static String CANCEL_PROGRESS_YES = "true";

  public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 ActionErrors errors,
                                 Log logger,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
      throws IOException, ServletException {
    logger.log(10000,"enters doPerform");
    SessionScopeManager smgr = getSessionScopeManager(request);
    // The target ID is used only for validation and the log entry, and the cancellation call below
    // does not receive it.
    String targetID = request.getParameter("sas_wrs_targetUniqueProgressID");
    
    // prevent cross-site scripting by validating data that is derived
    // from user-controlled input
    try {
      BeanValidator.validateGeneralStringContent(targetID);
    } catch (BeanValidator.BeanValidatorXSSException bvxsse) {
      throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
    }

    try {
      CancellationManager cancelMgr = new CancellationManager(smgr);
      logger.log(30000, targetID, new LogL10N("wrs.controller.action.userRequestedCancel.txt"));
      // The manager is built from the session scope manager, so the cancellation covers this
      // user's session.
      cancelMgr.cancelAllOtherTransactionsAndKillQueries();
    }
    catch (RuntimeException ignore) {
      // a failed cancellation is logged and otherwise ignored
      logger.log(20000,"Ignoring exception: ", ignore);
    }
    // The same forward is returned whether cancellation succeeded or was ignored.
    return mapping.findForward("recoveryTransaction");
  }
}
