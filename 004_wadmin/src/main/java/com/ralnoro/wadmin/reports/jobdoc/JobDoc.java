package com.ralnoro.wadmin.reports.jobdoc;

import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.reports.AbstractReport;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.wadmin.reports.jobdoc.iomi.IOMIAccess;
import com.ralnoro.wadmin.reports.jobdoc.iomi.IOMIConnectionProvider;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.parser.HTMLGenerator;
import com.ralnoro.wadmin.reports.jobdoc.visuals.JobDocPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
* Implements a report specification that runs a search.  It uses the basereport
* to maintain the icon, classname of the associated report and descriptive info
* for use by the reporting controller.
*/
public class JobDoc extends AbstractReport{
  /** Reference to the resource bundle for this package */
  private static WAdminResource bundle = new WAdminResource(JobDoc.class);
  /** Icon representing this class */
  protected ImageIcon icon = null;
  /** Icon representing this class */
  protected ImageIcon icon32 = null;
  /** ToolTip for this class */
  protected String toolTip = null;
  /** Name for this class */
  protected String name = null;
  /** Description for this class */
  protected String description = null;
  /** Indicator showing whether the report generated successfully */
  protected boolean bSuccessful = true;
  /** Indicator showing whether default layout should be used */
  private boolean m_bUseDefaultLayout = true;
  /** Indicator showing whether ALL tables should be included */
  private boolean m_bAllTables = true;
  /** Default location of templates for report generation */
  private String m_sDefaultPath = "";

  /**
  * Constructor.  Initialize the tool tip, name and description.
  */
  public JobDoc() {
    toolTip = bundle.getString("JobDoc.description.txt");
    name = bundle.getString("JobDoc.Name.txt");
    description = bundle.getString("JobDoc.description.txt");
    icon = bundle.getImageIcon("JobDoc.icon.image");
    icon32 = bundle.getImageIcon("JobDoc.icon32.image");

    //Print out the version of this plugin to the log when plugin is loaded
    doPrintPluginVersion();
    // The output file name is fixed; isFileNameFieldEditable keeps the user from changing it.
    setFileName("index.html");
  }

  /**
  * Executes when selected.  This class takes over execution.  We don't
  * launch a dialog (options, etc).
  */
  @Override
  public void onSelected(){
      //update the console-related properties in case they have changed
      GlobalProperties.instance().setCalledFromConsole(false);
      GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
      GlobalProperties.instance().setUsername(Workspace.getWorkspace().getUsername());

      Date d = new Date();
      // One Date instance feeds both strings so the date and the datetime always agree.
      GlobalProperties.instance().setDate(DateFormat.getDateInstance(DateFormat.LONG).format(d));
      GlobalProperties.instance().setDatetime(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d));

      Util.printLogln("***** JobDoc.onSelected()");

      Util.printLogln("jobdoc.onselected");
      doOnSelected();
  }

  /**
  * Get a large icon for this class.
  *
  * @return Large icon.
  */
  @Override
  public Icon getLargeIcon(){return icon32;}

  /**
  * Get a description of this class.
  *
  * @return Description.
  */
  @Override
  public String getDescription(){return description;}

  /**
  * Get a small icon for this class.
  *
  * @return Small icon.
  */
  @Override
  public Icon getIcon(){return icon;}

  /**
  * Get the name of this class.
  *
  * @return Name.
  */
  @Override
  public String getName(){return name;}

  /**
  * Print the version of this plugin
  */
  private void doPrintPluginVersion(){
    try{
      // The resource lookup locates the jar this class was loaded from, whose manifest holds the
      // version attributes logged below.
      URL url = JobDoc.class.getClassLoader().getResource("com/ralnoro/wadmin/reports/jobdoc/JobDoc.class");
      if (url == null){
        return;
      }
      String s = url.getFile();
      int i = s.indexOf("file:/");
      i += "file:/".length();
      int j = s.indexOf('!');
      // The jar path sits between "file:/" and '!'; "file:/C:/p/jd.jar!/com/ralnoro/..." gives
      // "C:/p/jd.jar". Without a '!' the substring throws, and the catch below only logs it, so
      // the report still loads.
      s = s.substring(i, j);
      JarFile jf = new JarFile(s);
      Manifest m;
      try { m = jf.getManifest(); } finally { jf.close(); }
      Attributes attrs = m.getMainAttributes();

      Util.printLogln("*******************************************************************************");
      Util.printLogln("Plugin-Init:              " + attrs.getValue("Plugin-Init"));
      Util.printLogln("Extension-Name:           " + attrs.getValue("Extension-Name"));
      Util.printLogln("Implementation-Title:     " + attrs.getValue("Implementation-Title"));
      Util.printLogln("Implementation-Vendor-Id: " + attrs.getValue("Implementation-Vendor-Id"));
      Util.printLogln("Implementation-Version:   " + attrs.getValue("Implementation-Version"));
      Util.printLogln("Implementation-Vendor:    " + attrs.getValue("Implementation-Vendor"));
      Util.printLogln("*******************************************************************************");
    }
    catch(Exception e){Util.printStackTrace(e);}
  }

  /**
  * The category for this class.
  *
  * @return Specific custom report category.
  */
  @Override
  public String getCategory(){return bundle.getString("JobDoc.Category.txt");}

  /**
  * The report class to run.
  *
  * @return Specific report class to run.
  */
  @Override
  public String getReportingClass(){return "com.ralnoro.wadmin.reports.jobdoc.JobDoc";}

  /**
  * The source code for this report.  Not implemented yet.
  *
  * @return null.
  */
  @Override
  public StringBuffer getSourceCode(){return null;}

  /**
  * Search designated here.
  */
  public void doOnSelected(){
    GlobalProperties.instance().setOutputdirectory(getOutputDirectory());

    // A null or empty output path stops the report with a message before any generation or
    // viewing.
    if (getPath() == null || getPath().length()==0) {
      MessageUtil.displayMessage(bundle.getString("JobDoc.dlg.nopath.txt"),JOptionPane.ERROR_MESSAGE);
      return;
    }

    //Report directory
    String sDirectory = "";
    // With the default layout the directory stays empty; otherwise it is the path accepted in the
    // options dialog.
    sDirectory += ((m_bUseDefaultLayout)?"":""+getTemplateDirectory());
    GlobalProperties.instance().setTemplatedirectory(((m_bUseDefaultLayout)?"":""+getTemplateDirectory()));
    GlobalProperties.instance().setOutputdirectory(""+getPath());

    Util.printLogln("template directory at start: " + sDirectory);
    Util.printLogln("output directory at start: " + getPath());

    // Now that setup is done, start the meat of this JobDoc report
    doShowProgressBarOnSearch();

    Util.printLogln("returned from running");

    // The report is shown only after the progress step has run, and only when it succeeded.
    if (bSuccessful){
      ReportingController.viewReport(getURL());
    }
  }

  /**
  * Runs the documentation generation and reports a failure to the user.
  */
  private void doRunJobGeneration(final OpRequestUI oui){
    Util.printLogln("***** JobDocDialog.doRunJobGeneration(): starting");
    boolean rc = true;

    // Any exception from generation is logged and becomes one failure dialog; it is never rethrown
    // to the caller.
    try {
      doRunSearch(oui);
    }
    catch(Exception e){
      Util.printLogln("##### JobDocDialog.doRunJobGeneration(): "+PluginLogger.getStackTrace(e));
      rc = false;
    }
    bSuccessful = rc;

    if (!rc){
      MessageUtil.displayDetailsMessage(bundle.getString("JobDoc.dlg.failure.txt"),JOptionPane.ERROR_MESSAGE,bundle.getString("JobDoc.dlg.resultstitle.txt")); //reports failed
    }
    Util.printLogln("***** JobDocDialog.doRunJobGeneration(): closing");
  }

  /**
  * Runs JobDoc meaning generate the HTML files needed for the documentation.
  */
  private void doRunSearch(OpRequestUI oui) {
    // The console flag set in onSelected decides which connection the provider uses.
    IOMIConnectionProvider icp = new IOMIConnectionProvider(GlobalProperties.instance().isCalledFromConsole());

    GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
    // The shared properties are set before the accessor and generator are created. An empty
    // template directory is what selects the default layout.
    GlobalProperties.instance().setTemplatedirectory(((m_bUseDefaultLayout)?"":""+getTemplateDirectory()));
    GlobalProperties.instance().setOutputdirectory(""+getOutputDirectory());
    GlobalProperties.instance().setIncludeall(m_bAllTables);

    Util.printLogln("template directory at start: "+getTemplateDirectory());
    Util.printLogln("output directory at start: "+getPath());

    IOMIAccess access = new IOMIAccess(icp);
    try {

    oui.setMessage(bundle.getString("JobDocRun.init.txt"));
    // Order matters: init, then cross references, then HTML generation, each preceded by its
    // progress message.
    access.init();

    oui.setMessage(bundle.getString("JobDocRun.createxref.txt"));
    access.createCrossReferences();
    HTMLGenerator hg=new HTMLGenerator();
    hg.init();

    oui.setMessage(bundle.getString("JobDocRun.runningjob.txt"));
    hg.run();
    Util.printLogln("returned from run");

    } finally {
      access.close();
    }
  }

  /**
  * Creates a progress bar while running JobDoc.  Because this will be called in a modal dialog, that is very nice
  * since the user isn't allowed any changes ==> blocking.
  */
  private void doShowProgressBarOnSearch(){
    final OpRequestUI oui = new OpRequestUI(Workspace.getWorkspace(),bundle.getString("JobDoc.dlg.prglabel.txt"),bundle.getString("JobDoc.dlg.prgtitle.txt"));
    oui.setProgressShownOnStatusBar(false);
    oui.setMessagePreferredSize(new Dimension(200,50));
    oui.setDelayBeforeProgressCancelDialog(200);
    // oui is final so the anonymous Runnable can capture it and report progress through it.
    oui.execute(new Runnable(){ public void run(){ doRunJobGeneration(oui); }});
  }

  /**
  * Gets the output path
  *
  * @return Output path.
  */
  private String getOutputDirectory() { return super.getPath(); }

  /**
  * Gets the default template directory file path
  * @return String template directory path to search for instead of using the default
  */
  public String getTemplateDirectory(){
    return m_sDefaultPath;
  }

  /**
  * Sets the values in the options dialog to be the current values for this print
  *
  * @param controller reporting controller
  */
  @Override
  public void showOptionsDialog(ReportingController controller) {
    WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("JobDoc.Options.Title.txt"), true);
    JobDocPanel pnlOptions = new JobDocPanel(controller);
    dialog.setMainPanel(pnlOptions);
    dialog.setResizable(true);
    dialog.show();
    // Only a return value of 1 applies the panel's values; any other close discards them.
    if(dialog.getReturnValue()==WAStandardDialog.OK){
      //save off the values set on the panel
      m_bUseDefaultLayout = pnlOptions.isDefaultLayout();
      // A blank template field leaves the earlier template path unchanged.
      if (pnlOptions.getTemplateDirectory() != null && pnlOptions.getTemplateDirectory().length()>0){
        String proposedTemplateDir = pnlOptions.getTemplateDirectory();
        File test = new File(proposedTemplateDir);
        boolean bExists = test.exists();
        if (bExists){
          String[] listOfFiles = test.list();
          // a plain file (no listing) or an empty directory holds no templates
          if (listOfFiles == null || listOfFiles.length == 0){
            bExists = false;
          }
        }
        // A missing, plain-file or empty template directory is rejected with a message and the
        // previously accepted path is kept.
        if (!bExists){
          MessageUtil.displayMessage(bundle.getString("JobDoc.Options.ErrorNoTemplatesDir.txt"), JOptionPane.ERROR_MESSAGE);
        }
        else{
          m_sDefaultPath = pnlOptions.getTemplateDirectory();
        }
      }
      // The layout and table choices are saved even when the template directory was rejected.
      m_bAllTables = pnlOptions.isAllTables();
    }
    dialog.dispose();
  }

  /**
  * Overrides isFileNameFieldEditable in order to disable modification
  * of the JobDoc file name field.
  * @return boolean false - JobDoc file name field is disabled.
  */
  @Override
  public boolean isFileNameFieldEditable(){
    return false;
  }

  /**
  * Overrides isLocalBrowse in order to change the default browse
  * button properties.
  * @return boolean true-Directories only can be selected.
  */
  @Override
  public boolean isLocalBrowse(){
    // The browse button selects directories only, matching the output path being a directory.
    return true;
  }

}
