/*
 * Runs the report builder's rename dialog for a data selection item. openDialog takes the current
 * name from the request's "name" parameter, rejects script-like content, and initializes the form
 * bean with that name and the tab number as a node ID. closeDialog only logs the bean as the
 * framework bound it. Both return the forward built by ServletUtils.makeActionForward.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BuilderSelectDataRenameDialogAction extends CitationDialogAction {

  public static final String CURRENT_NAME_KEY = "name";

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

    BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm =
        (BuilderSelectDataRenameDialogFormBean)form;

    // The value is null when the parameter is absent, and it is passed to the validator and the
    // bean as is.
    String name = request.getParameter(CURRENT_NAME_KEY);

    // prevent cross-site scripting by validating data that is derived
    // from user-controlled input
    try {
      BeanValidator.validateGeneralStringContent(name);
    } catch (BeanValidator.BeanValidatorXSSException bvxsse) {
      // Rejected content aborts the request with an IOException before the form bean is touched.
      throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
    }

    // The tab argument is reused as the node identifier in text form, so tab 3 gives "3".
    String nodeID = String.valueOf(tab);
    builderSelectDataRenameDialogForm.initialize(name,nodeID);
    logger.log(20000,builderSelectDataRenameDialogForm);
    return ServletUtils.makeActionForward(mapping);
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

    BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm =
        (BuilderSelectDataRenameDialogFormBean)form;

    // No commit or other processing happens here, so the rename has no effect in this method
    // beyond logging.
    logger.log(20000,builderSelectDataRenameDialogForm);
    return ServletUtils.makeActionForward(mapping);
  }

}
