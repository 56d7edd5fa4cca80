/*
 * Loads the workspace menu bar and tool bar from XML definitions, using three locations read from
 * a resource bundle, and wires both to one shared command listener. The constructor calls the
 * inherited addMenu and addToolBar, and stores the results in the inherited fields m_menubar and
 * m_toolbar. The public constants are plain string values for menu locations, tool bar locations,
 * item ids and command ids. If either definition fails to load, construction stops with an
 * IllegalStateException.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLVisualException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;

/**
 * Builds the workspace menu bar and tool bar from XML definitions.
 */

public class WAMenuSupport extends WorkspaceMenuSupport
{

  // menu locations
  public final static String MENULOCATION_AFTER_FILE   = "AfterFile";
  public final static String MENULOCATION_AFTER_EDIT   = "AfterEdit";
  /**
   * MENULOCATION_AFTER_NEW and TOOLLOCATION_AFTER_NEW hold the same value "AfterNew", so the
   * string alone does not tell a menu location from a tool bar location.
   */
  public final static String MENULOCATION_AFTER_NEW    = "AfterNew";
  public final static String MENULOCATION_END_OF_VIEW  = "EndOfView";
  public final static String MENULOCATION_AFTER_VIEW   = "AfterView";
  public final static String MENULOCATION_AFTER_CHANGE = "AfterChange";
  public final static String MENULOCATION_AFTER_TOOLS  = "AfterTools";
  public final static String MENULOCATION_AFTER_WINDOW = "AfterWindow";

  // toolbar locations
  public final static String TOOLLOCATION_AFTER_NEW   = "AfterNew";
  public final static String TOOLLOCATION_END         = "ToolbarEnd";

   // menu and tool bar ids
  public final static String ID_BACKGROUND = "background";
  /**
   * Most id values are the constant name lower-cased without "ID_" and underscores; for example,
   * ID_ZOOM_25 is "zoom25". ID_NEWOBJECT ("newboject"), ID_OVERVIEWWINDOW ("overviewwindowmenu"),
   * ID_IMPACT ("impactmenu"), ID_ADDOUTPUTTEMPLATE ("addoutput") and ID_ADDINPUTTEMPLATE
   * ("addinput") break that pattern, so read the value rather than deriving it from the name.
   */
  public final static String ID_CLOSEALL  = "closeall";
  public final static String ID_FINDREPLACE  = "findreplace";
  public final static String ID_MESSAGEWINDOW  = "messagewindow";
  public final static String ID_NEWOBJECT  = "newboject";
  public final static String ID_OVERVIEWWINDOW  = "overviewwindowmenu";
  public final static String ID_SAVEALL  = "saveall";
  public final static String ID_SELECTALL  = "selectall";
  public final static String ID_SHORTCUTBAR  = "shortcutbar";
  public final static String ID_PFDMENU  = "pfdmenu";
  public final static String ID_PRINTTOGIF  = "printtogif";

  public final static String ID_GENERATE = "generate";
  public final static String ID_VIEWCODE = "viewcode";
  public final static String ID_VIEWSTEPCODE = "viewstepcode";
  public final static String ID_USESAVEDSOURCE = "usesavedsource";
  public final static String ID_MAKEOUTPUT = "makeoutput";

  public final static String ID_ZOOMOUT ="zoomout";
  public final static String ID_ZOOMIN = "zoomin";
  public final static String ID_ZOOM_CUSTOM = "zoomcustom";
  public final static String ID_ZOOMTOFIT = "zoomtofit";
  public final static String ID_ZOOM_25 = "zoom25";
  public final static String ID_ZOOM_50 = "zoom50";
  public final static String ID_ZOOM_75 = "zoom75";
  public final static String ID_ZOOM_100 = "zoom100";
  public final static String ID_ZOOM_200 = "zoom200";

  public final static String ID_LAYOUT_LEFT = "layoutleft";
  public final static String ID_LAYOUT_RIGHT = "layoutright";
  public final static String ID_LAYOUT_UP = "layoutup";
  public final static String ID_LAYOUT_DOWN = "layoutdown";

  public final static String ID_VIEWDATA = "viewdata";
  public final static String ID_VIEWFILE = "viewfile";
  public final static String ID_VIEWTABLESTATISTICS = "viewtablestatistics";
  public final static String ID_VIEWJOB = "viewjob";
  public final static String ID_VIEWJOBSOURCE = "viewjobsource";
  public final static String ID_VIEWTASOURCE = "viewtasource";

  public final static String ID_DEPLOY = "deploy";
  public final static String ID_QUICKMAP = "quickmap";
 
  public final static String ID_EXPRESSION = "expression";
  public final static String ID_NEWCOLUMN = "newcolumn";
  public final static String ID_NEWMAPPING = "newmapping";
  public final static String ID_IMPORTCOLUMNS = "importcolumns";
  public final static String ID_PROPOGATE = "propogate";
  public final static String ID_AUTOMAP = "automap";  
  public final static String ID_QUICKPROPAGATE = "quickpropagate";
  public final static String ID_PROPAGATEMODELCOLUMNS = "propagatemodelcolumns";
 
  public final static String ID_DISPLAYLIBRARY = "displaylibrary";
  public final static String ID_DISPLAYLIBNAME = "displaylibname";
  public final static String ID_ACTIONOPTIONS = "actionoptions";

  public final static String ID_CLEARALL = "clearall";
  public final static String ID_VIEWHISTORY = "viewhistory";
  public final static String ID_VIEWPFDJOB = "viewpfdjob";
  
  public final static String ID_TERMINATEJOB = "terminatejob";
  public final static String ID_KILLJOB = "killjob";
  public final static String ID_RESUBMITJOB = "resubmitjob";
  public final static String ID_JOBSTATUSMANAGER = "jobstatusmanager";
  public final static String ID_JOBMENU = "jobmenu";
  public final static String ID_SUBMITJOB = "submitjob";
  public final static String ID_IMPACTANALYSIS = "impactanalysis";
  public final static String ID_REVERSEIMPACTANALYSIS = "reverseimpactanalysis";
  public final static String ID_IMPACT = "impactmenu";
  public final static String ID_CANCELJOB = "canceljob";

  public final static String ID_KILL="kill";
  public final static String ID_RESYNC="resync";
  public final static String ID_COPYOBJECT="copyobject";
  public final static String ID_ADDTOPROJECT="addtoproject";
  public final static String ID_CHECKIN="checkin";
  public final static String ID_CHECKOUT="checkout";
  public final static String ID_UNDOCHECKOUT="undocheckout";
  public final static String ID_UNLOCK="unlock";
  public final static String ID_LOCK="lock";
  public final static String ID_FETCH="fetch";
  public final static String ID_GROUP="group";
  public final static String ID_DESTROY="destroy";
  public final static String ID_HISTORY="history";

  public final static String ID_TRANSFORMG="transformg";
  public final static String ID_TRANSFORME="transforme";
  public final static String ID_TRANSFORMI="transformi";

  public final static String ID_ADDOUTPUTTEMPLATE="addoutput";
  public final static String ID_ADDINPUTTEMPLATE="addinput";

  // command ids
  public final static String CMD_BACKGROUND = "_background_";
  /**
   * Each command id is the matching ID_ value, letter for letter, with one underscore added on
   * each side; for example, "closeall" becomes "_closeall_". Only the nine ids from ID_BACKGROUND
   * to ID_SHORTCUTBAR have a CMD_ counterpart.
   */
  public final static String CMD_CLOSEALL = "_closeall_";
  public final static String CMD_FINDREPLACE = "_findreplace_";
  public final static String CMD_MESSAGEWINDOW = "_messagewindow_";
  public final static String CMD_NEWOBJECT = "_newboject_";
  public final static String CMD_OVERVIEWWINDOW = "_overviewwindowmenu_";
  public final static String CMD_SAVEALL = "_saveall_";
  public final static String CMD_SELECTALL = "_selectall_";
  public final static String CMD_SHORTCUTBAR = "_shortcutbar_";

  /**
   * The bundle is keyed by this class.
   */
  private static WAdminResource bundle = new WAdminResource(WAMenuSupport.class);

   /**
    * Builds and registers both bars during construction, so a WAMenuSupport that is returned
    * always has both m_menubar and m_toolbar loaded.
    */
   public WAMenuSupport(Workspace work)
  {
    // The Java language requires the superclass constructor to run first, so the inherited add
    // methods are usable from the following lines.
    super(work);
    // A single listener instance is passed to both addMenu and addToolBar, so menu items and tool
    // buttons report commands to the same object.
    DefaultCommandListener listener = new DefaultCommandListener(work);

    try {
      // The three constructor arguments are the bundle values for the default menu location, the
      // XML location and the image location. A bundle lookup happens once per argument.
      m_menubar =
          new XMLMenuBar(bundle.getString("DefaultMenuLocation.notrans"),
                         bundle.getString("XMLLocation.notrans"),
                         bundle.getString("ImageLocation.notrans"));
      // Turns off the menu bar's own border painting before the bar is registered.
      m_menubar.setBorderPainted(false);
      // The menu is registered before the tool bar is built, so if the tool bar load fails, the
      // menu bar has already been handed to addMenu.
      addMenu(m_menubar, listener);
      // Shares the XML and image location keys with the menu bar, but reads its own default tool
      // bar location key and takes an extra int argument of 1.
      m_toolbar =
          new XMLToolBar(bundle.getString("DefaultToolbarLocation.notrans"),
                         bundle.getString("XMLLocation.notrans"),
                         bundle.getString("ImageLocation.notrans"),
                         1);
      addToolBar(m_toolbar, listener);
    } catch (XMLVisualException ex) {
      // Wraps the checked XMLVisualException so that the constructor declares no checked
      // exception; the original exception is kept as the cause.
      throw new IllegalStateException("Cannot load the workspace menu or tool bar definition", ex);
    }
  }
}
