/*
 * Runs the report builder's data selection dialog as a Struts dialog action. openDialog builds a
 * new form bean from the current section of the open report and stores it in the session under
 * "builderSelectDataDialogForm". applyDialog reads a command from the request and, for adding or
 * modifying a calculated item, asks the form bean to validate that item. closeDialog commits the
 * form bean's selections. Apply and close both cast the framework-supplied form to the dialog's
 * bean and report problems through the shared errors collection instead of throwing.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderSelectDataDialogAction extends CitationDialogAction {

  /**
   * Name of the request parameter whose value chooses the command that applyDialog processes.
   */
  public static final String APPLY_CMD_KEY = "APPLY_CMD_KEY";
  public static final String CMD_CALCULATED_ITEM_ADD = "CMD_CALCULATED_ITEM_ADD";
  public static final String CMD_CALCULATED_ITEM_MODIFY = "CMD_CALCULATED_ITEM_MODIFY";
  /**
   * Name of the mapping forward that applyDialog returns for every command.
   */
  public static final String APPLY_FORWARD = "APPLY_FORWARD";

  //----------------------------------------------------------
  // OPEN DIALOG
  //----------------------------------------------------------

  public ActionForward openDialog(ActionMapping mapping,
                                  ActionForm form,
                                  ActionErrors errors,
                                  Log logger,                 
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  int tab) throws IOException, ServletException {

    // The session scope manager is how the current open report is found, and the form bean also
    // receives it during initialization.
    SessionScopeManager sessionScopeManager =
        SessionScopeManager.getSessionScopeManager(request);
    // a new form bean replaces the one stored in the session
    BuilderSelectDataDialogFormBean dataSelectionForm =
        new BuilderSelectDataDialogFormBean();

    try {
        
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
      CitationSection section = openReport.getCurrentCitationSection();
      // The bean is initialized before it is stored, so if initialization throws, the session
      // keeps whatever bean it held before.
      dataSelectionForm.initialize(section, sessionScopeManager);
      
      request.getSession().setAttribute("builderSelectDataDialogForm", dataSelectionForm);

    } catch (DataSelectionException dse) {
      // A data selection failure is first turned into a form-specific error by the bean, while any
      // other exception goes to the error page unchanged.
      return sendToErrorPage(dataSelectionForm.transformDataSelectionException(dse),
                             getServlet().getServletContext(), mapping, request);
    } catch (Exception e) {
        return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
    }
    // This is reached only on success, because both catch blocks return.
    logger.log(20000, dataSelectionForm);

    // The input forward redisplays the dialog with the freshly stored bean.
    return mapping.getInputForward();
  }


  //----------------------------------------------------------
  // APPLY DIALOG
  //----------------------------------------------------------

  public ActionForward applyDialog(ActionMapping mapping,
                                   ActionForm form,
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws IOException, ServletException {

     logger.log(10000,"ENTERING applyDialog()....");
    
    // The forward is resolved before any checks, so the same target is returned whether or not
    // validation adds an error.
    ActionForward actionForward = mapping.findForward(APPLY_FORWARD);

    // cast the generic ActionForm to the dialog's form bean
    BuilderSelectDataDialogFormBean dataSelectionForm = (BuilderSelectDataDialogFormBean)form;

    // determine what command to process
    String command = request.getParameter(APPLY_CMD_KEY);
    
    // prevent cross-site scripting by validating data that is derived
    // from user-controlled input
    try {
      // If content is rejected, the request is aborted with an IOException instead of an error
      // message.
      BeanValidator.validateGeneralStringContent(command);
    } catch (BeanValidator.BeanValidatorXSSException bvxsse) {
      throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
    }

    // validate the new or modified calculated item
    if (CMD_CALCULATED_ITEM_ADD.equals(command) || CMD_CALCULATED_ITEM_MODIFY.equals(command)) {
      // This check skips building the log entry when level 20000 is not logged.
      if (logger.willLog(20000)) {
        logger.log(20000,"processing CMD -->",command);
      }
      // A null result means the item is valid, and any message is left in errors for the caller to
      // handle.
      ActionMessage validationError = dataSelectionForm.validateCalculatedItem();
      if (validationError != null) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, validationError); 
      }
    }
    else {  // unrecognized command key
      logger.log(10000,"unrecognized command");
    }

    logger.log(10000,"EXITING applyDialog()....");
    
    return actionForward;
  }

  //----------------------------------------------------------
  // CLOSE DIALOG
  //----------------------------------------------------------
  
  public ActionForward closeDialog(ActionMapping mapping,
                                   ActionForm form,
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   int tab) throws IOException, ServletException {
    logger.log(20000,"Entering close dialog...");
    
    // cast the generic ActionForm to the dialog's form bean
    BuilderSelectDataDialogFormBean dataSelectionForm = (BuilderSelectDataDialogFormBean)form;

    try {
      // Only the two checked exception types below are caught, and any other failure propagates
      // out of closeDialog.
      dataSelectionForm.commit();
    }
    catch (DataSelectionException exc) {
      errors.add(ActionErrors.GLOBAL_MESSAGE,
                 dataSelectionForm.transformDataSelectionException(exc));
    }
    catch (CitationReportException e) { 
      // The report exception's own detail is dropped in favor of one fixed message key.
      errors.add(ActionErrors.GLOBAL_MESSAGE,
              new ActionMessage("error.selectData.loadSelectedItems.txt"));
    }
    
    // if there were errors, then show error messages
    if (!errors.isEmpty()) {
      // The errors are published only when non-empty, and they may include entries that were
      // already in the collection before this method ran.
      request.setAttribute("sas_wrs_web_errors", errors); 
    }

    logger.log(20000,"Exiting close dialog...");
    // The input forward is returned whether the commit succeeded or not, so errors show on the
    // same dialog.
    return mapping.getInputForward();
  }
}
