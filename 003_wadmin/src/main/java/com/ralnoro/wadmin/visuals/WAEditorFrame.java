/*
 * Builds a tabbed source window (editor, log and an optional output tab) on top of WsEditorFrame,
 * and keeps the shared workspace menu and toolbar in step with whichever tab has focus. Calling
 * updateWorkspaceUIComponents(true) adds the window's dynamic menu and toolbar items and attaches
 * the selection listeners and the command listener. Calling it with false, or calling
 * saveSettingsAndCleanUp, detaches them again. The tab change listener records the selected tab in
 * focus_component, the selection listeners set item states from the focused view, and the command
 * listener sends each command to the view that matches focus_component. A change to the
 * WAEditorFrame.ShowEditor preference adds or removes the output tab while the window is open.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditorKit;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLVisualRuntimeException;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WsEditorFrame;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.JOptionPane;

/**
 * SAS Workspace Admin SAS Source Window.
 * <p>
 * The WAEditorFrame class is the main SAS Source Window. This class provided
 * the logic and coordination of the functionality in source editor tab (editor),
 * log tab and output tab. 
 * <p>
 * WAEditorFrame can be extended and the following methods can be overriden:
 * <ul>
 * <li>updateWorkspaceUIComponents - called when transitioning into and out of
 * Workspace mode.  Use this function to setup or remove any menu items or 
 * toolbar items.</li>
 * <li>setupViewWA - setup the views, editors, event listeners for this window.
 * <li>saveSettingsAndCleanUp - called when the editor window is closing.  This
 * is an opportunity to save preferences and cleanup resources.</li>
 * <li>setupTabs - sets up the tabs in this window.</li>
 * </ul>
 */
public class WAEditorFrame
  extends com.ralnoro.workspace.visuals.WsEditorFrame {
  /**
   * Shared by every instance of the class; setupTabs re-creates it if it is null before reading
   * the tab titles.
   */
  protected static WAdminResource bundle = new WAdminResource(WAEditorFrame.class);
  protected WAEditorFrameCommandListener waefcl;
  protected WAEditorSelectionListener waesl;
  protected WALogSelectionListener walsl;
  protected WAOutputSelectionListener waosl;
  /**
   * Menu and toolbar support read from the workspace. It is null after saveSettingsAndCleanUp
   * until updateWorkspaceUIComponents(true) reads it again, and WAEditorSelectionListener checks
   * it for null before using it.
   */
  protected com.ralnoro.workspace.WorkspaceMenuSupport wams = null;
  /**
   * Records whether the output panel is currently in tpane, so that enableOutputTab and
   * disableOutputTab add or remove it at most once. It starts false because setupTabs has not
   * added an output tab yet.
   */
  boolean outputViewEnabled = false;
  boolean logViewEnabled = true;
  boolean editorViewEnabled = true;
  /**
   * Each constructor registers this on m_appDefaults and saveSettingsAndCleanUp removes it, so the
   * output tab follows the WAEditorFrame.ShowEditor preference while the frame is in use.
   */
  WAEditorOptionChangeListener waeocl = null;

  /**
   * WAEditorFrame constructor
   */
  public WAEditorFrame() {
    // setupViewWA runs before any listener field is assigned, so an override of it must not use
    // waefcl, waesl, waosl, walsl or wstcl; setupView runs last, after all of them exist.
    super(
        false);
    wams = Workspace.getWorkspace().getMenuObject();
    setupViewWA();
    wams = Workspace.getWorkspace().getMenuObject();
    waefcl = new WAEditorFrameCommandListener();
    waesl = new WAEditorSelectionListener(this);
    waosl = new WAOutputSelectionListener(this);
    walsl = new WALogSelectionListener(this);
    waeocl = new WAEditorOptionChangeListener();
    m_appDefaults.addPropertyChangeListener(waeocl);
    wstcl = new WsSplitTabChangeListener(this);
    setupView();
  }

   /**
    * Creates the same listeners as the no-argument constructor but never calls setupView. It calls
    * setupViewWA only when setupWA is true, and then only after the listeners exist.
    */
   public WAEditorFrame(boolean setupWA) {
      super(false);
      wams = Workspace.getWorkspace().getMenuObject();
      waefcl = new WAEditorFrameCommandListener();
      waesl = new WAEditorSelectionListener(this);
      waosl = new WAOutputSelectionListener(this);
      walsl = new WALogSelectionListener(this);
      waeocl = new WAEditorOptionChangeListener();
      m_appDefaults.addPropertyChangeListener(waeocl);
      wstcl = new WsSplitTabChangeListener(this);
      if (setupWA)
      setupViewWA();
   }
  /**
   * WAEditorFrame constructor
   * 
   * @param a
   */
  public WAEditorFrame(AppServer a) {
    // Follows the same order as the no-argument constructor, but hands the given application
    // server to the superclass.
    super(a,
        false);
    wams = Workspace.getWorkspace().getMenuObject();
    setupViewWA();
    waefcl = new WAEditorFrameCommandListener();
    waesl = new WAEditorSelectionListener(this);
    waosl = new WAOutputSelectionListener(this);
    walsl = new WALogSelectionListener(this);
    waeocl = new WAEditorOptionChangeListener();
    m_appDefaults.addPropertyChangeListener(waeocl);
    wstcl = new WsSplitTabChangeListener(this);
    setupView();
  }

  /**
   * updates the menu items and toolbar items when entering and leaving this
   * window and workspace mode.
   */
  public void updateWorkspaceUIComponents(boolean addComp) {
    //if the object doesn't exist, create it,we must have it
    if (addComp) {
      // saveSettingsAndCleanUp may have set these listeners to null, so each missing one is
      // rebuilt before the superclass and the code below register them.
      if (wstcl == null)
        wstcl = new WsSplitTabChangeListener(this);
      if (waefcl == null)
        waefcl = new WAEditorFrameCommandListener();
      if (waesl == null)
        waesl = new WAEditorSelectionListener(this);
      if (walsl == null)
        walsl = new WALogSelectionListener(this);
      if (waosl == null)
        waosl = new WAOutputSelectionListener(this);
      //call parent
      super.updateWorkspaceUIComponents(addComp);
      //now, check for object existence
      if (wams == null)
        wams = Workspace.getWorkspace().getMenuObject();
      //add editor insert tool bar button
      ArrayList al=wams.getToolBar().getToolItemsById("_submit_");
      // The EditorInsert toolbar items are added only when the toolbar has no _submit_ item yet (a
      // null or empty list), so repeated calls with true do not add the group twice.
      if(al==null || al.size()==0)
      {
          wams.addToolBarItems("EditorInsert", bundle
                  .getString("WAEditorFrame.sourceframe.notrans"));
      }
      // A failure to add the AfterView dynamic menu is printed and otherwise ignored, so the
      // toolbar item states below are still set.
      try{
        //add the source frame menu
        wams.getMenuBar().addDynamicMenu("AfterView", bundle
            .getString("WAEditorFrame.sourceframemenu.notrans"));
      }
      catch(XMLVisualRuntimeException vre)
      {
    	  vre.printStackTrace();
      }
      //add the workspace specific buttons
        wams.setItemsVisible("_submit_", true);
      //now set the states..
      String et = editorView.getEditorPane().getText();
      // Submit is enabled only when the editor holds text. For example, an empty editor gives et a
      // length of 0 and disables _submit_. Print stays enabled in both cases.
      if (et != null && et.length() > 0) {
        wams.setItemsState("_submit_", true);
        wams.setItemsState("print",true);
      }
      else
      {
        wams.setItemsState("_submit_", false);
        wams.setItemsState("print",true);
      }
      // The edit items take the editor view's current abilities, because setupTabs selects the
      // editor tab and sets focus_component to 1.
      wams.setItemsState("cut", editorView.canCut());
      wams.setItemsState("copy", editorView.canCopy());
      wams.setItemsState("paste", editorView.canPaste());
      wams.setItemsState("selectall", editorView.canSelectAll());
      wams.setItemsState("undo", editorView.canUndo());
      wams.setItemsState("redo", editorView.canRedo());
      wams.setItemsState("save", true);
      wams.setItemsState("findreplace", true);
      wams.setItemsState("open", true);
      wams.setItemsState("close", true);

      // The bars are revalidated after items are added and states are changed, so that their
      // layout picks up the new items.
      wams.getToolBar().revalidate();
      wams.getMenuBar().revalidate();
      // now, place listeners to see whats going on
      if (this.logView != null) {
        logView.getEditorPane().addMouseListener(walsl);
        wams.getMenuBar().addMouseListener(walsl);
        wams.getToolBar().revalidate();
        wams.getMenuBar().revalidate();
      }
      if (this.outputView != null) {
        outputView.getEditorPane().addMouseListener(waosl);
        wams.getMenuBar().addMouseListener(waosl);
        wams.getToolBar().revalidate();
        wams.getMenuBar().revalidate();
      }
      if (this.editorView != null) {
        editorView.getEditorPane().addMouseListener(waesl);
        editorView.getEditorPane().addKeyListener(waesl);
      }
      wams.getMenuBar().addMouseListener(waesl);
      wams.getToolBar().addMouseListener(waesl);
      // waefcl receives the menu and toolbar commands and dispatches each one by focus_component.
      wams.addCommandListener(waefcl);
    }
    else {
      // When leaving workspace mode, the superclass runs first. This window's items are then
      // disabled and hidden, and its dynamic tools and menu are removed.
      super.updateWorkspaceUIComponents(addComp);
      //remove the UI stuff
      if (wams != null) {
        wams.setItemsState("_submit_", false);
        wams.setItemsVisible("_submit_", false);
        wams.setItemsState("print",false);
        // Any XMLVisualRuntimeException from removing the dynamic tools is ignored, so the
        // remaining cleanup still runs.
        try {
          wams.getToolBar().removeDynamicTool("_submit_");
          wams.getToolBar().removeDynamicTool("EditorInsert");
        }
        catch (XMLVisualRuntimeException vre) {}
        //remove the source frame menu
        wams.getMenuBar().removeDynamicMenu( ("AfterView"));
        // Detaching waefcl stops this window from handling commands. The listener object is kept
        // and is attached again on the next call with true.
        wams.removeCommandListener(waefcl);
        wams.setItemsState("cut", false);
        wams.setItemsState("copy", false);
        wams.setItemsState("paste", false);
        wams.setItemsState("selectall", false);
        wams.setItemsState("undo", false);
        wams.setItemsState("redo", false);
        wams.setItemsState("save", false);
        wams.setItemsState("findreplace", false);
        wams.setItemsState("open", false);
        wams.setItemsState("close", false);

      }
      // now, remove the listeners
      if (this.logView != null) {
        logView.getEditorPane().removeMouseListener(walsl);
        if (wams != null)
        wams.getMenuBar().removeMouseListener(walsl);
      }
      if (this.outputView != null) {
        outputView.getEditorPane().removeMouseListener(waosl);
        if (wams != null)
          wams.getMenuBar().removeMouseListener(waosl);
      }
      if (this.editorView != null) {
        editorView.getEditorPane().removeMouseListener(waesl);
        editorView.getEditorPane().removeKeyListener(waesl);
        if (wams != null) {
          wams.getMenuBar().removeMouseListener(waesl);
          wams.getToolBar().removeMouseListener(waesl);
        }
      }

    }

  }

  /**
  * Saves runtime state and settings, and then removes any listeners that
  * would prevent the object from being JVM gc'ed.
  */
  public void saveSettingsAndCleanUp() {
    //call parent
    super.saveSettingsAndCleanUp();
    //remove the local stuff
    if (wams != null) {
      // Unlike updateWorkspaceUIComponents(false), this leaves item states unchanged. It only
      // detaches listeners and removes the EditorInsert tools and the AfterView menu.
      wams.removeCommandListener(waefcl);
      try {
        wams.getToolBar().removeDynamicTool("EditorInsert");
      }
      catch (XMLVisualRuntimeException vre) {}
      //remove the source frame menu
      wams.getMenuBar().removeDynamicMenu( ("AfterView"));
    }
    if (this.logView != null) {
      logView.getEditorPane().removeMouseListener(walsl);
      if (wams != null)
      wams.getMenuBar().removeMouseListener(walsl);
    }
    if (this.outputView != null) {
      outputView.getEditorPane().removeMouseListener(waosl);
      if (wams != null)
        wams.getMenuBar().removeMouseListener(waosl);
    }
    if (this.editorView != null) {
      editorView.getEditorPane().removeMouseListener(waesl);
      editorView.getEditorPane().removeKeyListener(waesl);
      if (wams != null) {
        wams.getMenuBar().removeMouseListener(waesl);
        wams.getToolBar().removeMouseListener(waesl);
      }
    }
    // Removing the option listener drops the reference that m_appDefaults holds to this frame
    // through waeocl.
    m_appDefaults.removePropertyChangeListener(waeocl);
    // The bundle is static and shared by every frame of this class, so it is kept here.
    // After this, updateWorkspaceUIComponents(true) rebuilds these listeners and reads wams again
    // from the workspace.
    waefcl = null;
    waesl = null;
    walsl = null;
    wams = null;
    waosl = null;
    waeocl = null;
  }

  /**
   * setup the local objects here
   */
  public void setupViewWA() {
  }

  /**
   * WAmin has 3 tabs
  */
  protected void setupTabs() {
           // The bundle is re-created if it is null, so the tab titles below can still be looked
           // up.
           if (bundle == null) {
               bundle = new WAdminResource(WAEditorFrame.class);
            }
                        // The editor and log tabs are always added, in that order. The output tab
                        // is added third only when the WAEditorFrame.ShowEditor preference is
                        // true; it defaults to false.
                        tpane.addTab(bundle.getString("WAEditorFrame.Editor.title.txt"), editorPanel);
           tpane.addTab(bundle.getString("WAEditorFrame.Log.title.txt"), logPanel);
        if (m_appDefaults.getPropertyBoolean("WAEditorFrame.ShowEditor", false))
           enableOutputTab();
        else
          disableOutputTab();
     // focus_component is set here directly instead of waiting for the tab change listener, so
     // commands go to the editor from the start.
     tpane.setSelectedTab(editorPanel);
     // 1 = editor tab
     focus_component = 1;
  }

   /**
    * Adds the output panel only if it is not already present. A second call while
    * outputViewEnabled is true changes nothing.
    */
   public void enableOutputTab()
   {
      if(!outputViewEnabled)
         tpane.addTab(
               bundle.getString("WAEditorFrame.Output.title.txt"),
               outputPanel);
      outputViewEnabled=true;
   }

   /**
    * Removes the output panel only if it is present, so repeated calls are harmless.
    */
   public void disableOutputTab()
   {
      if(outputViewEnabled)
         tpane.removeTab(outputPanel);
      outputViewEnabled=false;
   }

  /**
   * Reacts only to changes of WAEditorFrame.ShowEditor in m_appDefaults. The new value must be a
   * Boolean or the cast fails: true adds the output tab and false removes it.
   */
  public class WAEditorOptionChangeListener
      implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent p) {
      if (p.getPropertyName().equals("WAEditorFrame.ShowEditor")) {
        boolean b=((Boolean)p.getNewValue()).booleanValue();
        if(b)
          enableOutputTab();
        else
          disableOutputTab();
      }
    }
  }
  /**
   * Handles the selection of the tabs.
   * The focus_component variable holds the currently selected tab
   * (1 = editor, 2 = log, 4 = output, 0 = other).
   */
  public static class WsSplitTabChangeListener
      extends com.ralnoro.workspace.visuals.WsEditorFrame.WsSplitTabChangeListener
      implements ChangeListener {
    /**
     * The frame whose tab pane and views this listener reads. The menu support it updates is that
     * frame's own wams field.
     */
    private final WAEditorFrame wams;

    public WsSplitTabChangeListener(WAEditorFrame wams) {
      super(wams);
      this.wams = wams;
    }

    /**
     * Handle tab change.
     * @param e
     */
    public void stateChanged(ChangeEvent e) {
      // If no tab is selected, focus_component and the item states stay as they were.
      Component c = wams.tpane.getSelectedTab();
      if (c == null)
        return;
      // Maps the selected panel to a code. For example, choosing the log panel sets 2, which the
      // else branch below and WAEditorFrameCommandListener both use to pick the log view.
      if (c.equals(wams.editorPanel))
        wams.focus_component = 1;
      else if (c.equals(wams.logPanel))
        wams.focus_component = 2;
      else if (c.equals(wams.outputPanel))
        wams.focus_component = 4;
      else
        wams.focus_component = 0;
      // On the editor tab, the edit items follow the editor view, and save, open, submit and print
      // are enabled whatever the editor holds.
      if (wams.focus_component == 1) {
        wams.wams.setItemsState("cut", wams.editorView.canCut());
        wams.wams.setItemsState("copy", wams.editorView.canCopy());
        wams.wams.setItemsState("paste", wams.editorView.canPaste());
        wams.wams.setItemsState("selectall", wams.editorView.canSelectAll());
        wams.wams.setItemsState("undo", wams.editorView.canUndo());
        wams.wams.setItemsState("redo", wams.editorView.canRedo());
        wams.wams.setItemsState("save", true);
        wams.wams.setItemsState("open", true);
        wams.wams.setItemsState("_submit_", true);
        wams.wams.setItemsState("print", true);
      }
      else {
        //printing, undo, redo, and paste are workspace specific, so need to be set in
        //each tab specifically.
        wams.wams.setItemsState("undo", false);
        // For every tab other than the editor, undo, redo, paste and submit are turned off first.
        // Any tab-specific state is applied after that.
        wams.wams.setItemsState("redo", false);
        wams.wams.setItemsState("paste", false);
        wams.wams.setItemsState("_submit_", false);
        if (wams.focus_component == 2) {
          if (wams.logView != null) {
            wams.wams.setItemsState("cut", wams.logView.canCut());
            wams.wams.setItemsState("copy", wams.logView.canCopy());
            // Paste is set again from the log view, which replaces the false set just above.
            wams.wams.setItemsState("paste", wams.logView.canPaste());
            wams.wams.setItemsState("selectall", wams.logView.canSelectAll());
            wams.wams.setItemsState("save", true);
            // Open is disabled on the log and output tabs because the command listener handles
            // _open_ only when focus_component is 1.
            wams.wams.setItemsState("open", false);
            wams.wams.setItemsState("print", true);
          }
        }
        else if (wams.focus_component == 4) {
          if (wams.outputView != null) {
            wams.wams.setItemsState("cut", wams.outputView.canCut());
            wams.wams.setItemsState("copy", wams.outputView.canCopy());
            wams.wams.setItemsState("paste", wams.outputView.canPaste());
            wams.wams.setItemsState("selectall", wams.outputView.canSelectAll());
            wams.wams.setItemsState("save", true);
            wams.wams.setItemsState("open", false);
            wams.wams.setItemsState("print", true);
          }
        }

      }
    }
  }
  /**
   * Listen for MouseClicks and KeyPress events on the text editor.
   * Sets the state of various components based on the current state of
   * the editor.
   */
  public static class WALogSelectionListener
      extends MouseAdapter
      implements MenuListener, KeyListener {
    /**
     * Refreshes the item states from the log view on mouse presses and releases, on menu events
     * and on key releases. Key presses and typed keys do nothing.
     */
    private final WAEditorFrame wams;

    public WALogSelectionListener(WAEditorFrame wams) {
      this.wams = wams;
    }

    public void mouseReleased(MouseEvent e) {
      setitemsstate();
    }

    public void mousePressed(MouseEvent e) {
      setitemsstate();
    }

    private void setitemsstate() {
      // States change only while the log view is visible. This keeps a click on the shared menu
      // bar from applying log states while another tab is showing.
      if (wams.logView != null && wams.logView.isVisible()) {
        if (wams.logView != null) {
          wams.wams.setItemsState("cut", wams.logView.canCut());
          wams.wams.setItemsState("copy", wams.logView.canCopy());
          wams.wams.setItemsState("paste", wams.logView.canPaste());
          wams.wams.setItemsState("selectall", wams.logView.canSelectAll());
          wams.wams.setItemsState("save", true);
        }
      }
    }

    public void menuSelected(MenuEvent e) {
      setitemsstate();
    }

    public void menuCanceled(MenuEvent e) {
      setitemsstate();
    }

    public void menuDeselected(MenuEvent e) {
      setitemsstate();
    }

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {
      setitemsstate();
    }

    public void keyTyped(KeyEvent e) {}
  }
  /**
   * Listen for MouseClicks and KeyPress events on the text editor.
   * Sets the state of various components based on the current state of
   * the editor.
   */
  public static class WAOutputSelectionListener
      extends MouseAdapter
      implements MenuListener, KeyListener {
    /**
     * Works like WALogSelectionListener but reads the output view.
     */
    private final WAEditorFrame wams;

    public WAOutputSelectionListener(WAEditorFrame wams) {
      this.wams = wams;
    }

    public void mouseReleased(MouseEvent e) {
      setitemsstate();
    }

    public void mousePressed(MouseEvent e) {
      setitemsstate();
    }

    private void setitemsstate() {
      // Acts only while the output view is visible, for the same reason as the log listener: this
      // listener is also on the shared menu bar.
      if (wams.outputView != null && wams.outputView.isVisible()) {
        if (wams.outputView != null) {
          wams.wams.setItemsState("cut", wams.outputView.canCut());
          wams.wams.setItemsState("copy", wams.outputView.canCopy());
          wams.wams.setItemsState("paste", wams.outputView.canPaste());
          wams.wams.setItemsState("selectall", wams.outputView.canSelectAll());
          wams.wams.setItemsState("save", true);
        }
      }
    }

    public void menuSelected(MenuEvent e) {
      setitemsstate();
    }

    public void menuCanceled(MenuEvent e) {
      setitemsstate();
    }

    public void menuDeselected(MenuEvent e) {
      setitemsstate();
    }

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {
      setitemsstate();
    }

    public void keyTyped(KeyEvent e) {}
  }

  /**
   * Listen for MouseClicks and KeyPress events on the text editor.
   * Sets the state of various components based on the current state of
   * the editor.
   */
  public static class WAEditorSelectionListener
      extends MouseAdapter
      implements MenuListener, KeyListener {
    /**
     * Refreshes the item states from the editor view on mouse presses and releases, on menu events
     * and on every key event.
     */
    private final WAEditorFrame wams;

    public WAEditorSelectionListener(WAEditorFrame wams) {
      this.wams = wams;
    }

    public void mouseReleased(MouseEvent e) {
      setitemsstate();
    }

    public void mousePressed(MouseEvent e) {
      setitemsstate();
    }

    private void setitemsstate() {
      // Item states are set only while the frame still has menu support. The title update below
      // runs either way.
      if (wams.wams != null) {
        wams.wams.setItemsState("cut", wams.editorView.canCut());
        wams.wams.setItemsState("copy", wams.editorView.canCopy());
        wams.wams.setItemsState("paste", wams.editorView.canPaste());
        wams.wams.setItemsState("selectall", wams.editorView.canSelectAll());
        wams.wams.setItemsState("undo", wams.editorView.canUndo());
        wams.wams.setItemsState("redo", wams.editorView.canRedo());
        String et = wams.editorView.getText();
        // Non-empty text enables submit and save. With no text, for example an empty document,
        // submit is off and save follows editorView.canSave().
        if (et != null && et.length() > 0) {
          wams.wams.setItemsState("_submit_", true);
          wams.wams.setItemsState("save", true);
        }
        else {
          wams.wams.setItemsState("_submit_", false);
          wams.wams.setItemsState("save", wams.editorView.canSave());
        }
      }
      // After each event, the window title's modified mark follows the document's modified flag.
      wams.setEditorTitleModified(wams.editorView.getEditorPane()
          .getCodeEditorDocument().isDocumentModified());
    }

    public void menuSelected(MenuEvent e) {
      setitemsstate();
    }

    public void menuCanceled(MenuEvent e) {
      setitemsstate();
    }

    public void menuDeselected(MenuEvent e) {
      setitemsstate();
    }

    /**
     * F8 starts the same execution wait thread as the _submit_ command. It first asks the
     * workspace for an application server if the frame has none.
     */
    public void keyPressed(KeyEvent e) {
      // F8 submits the editor contents
      if (e.getKeyCode() == KeyEvent.VK_F8) {
        if (wams.appserver == null)
        {
          wams.appserver = wams.workspace.makeAppServer();
        }
        WsEditorFrame.WsExecutionWaitThread wt = new WsEditorFrame.WsExecutionWaitThread(wams);
        wt.start();
      }
      // The states are refreshed after every key press, F8 included.
      setitemsstate();
    }

    public void keyReleased(KeyEvent e) {
      setitemsstate();
    }

    public void keyTyped(KeyEvent e) {
      setitemsstate();
    }
  }

  public class WAEditorFrameCommandListener
      implements XMLCommandListener {
    /**
     * Matches the action command against fixed strings, but only within the block for the current
     * focus_component. A command with no match there, or any command when focus_component is 0,
     * does nothing.
     */
    public void processCommand(XMLCommandEvent e) {
      String ac = e.getActionCommand();
      //editor focus
      if (focus_component == 1) {
        if (ac.equals("_cut_")) {
          editorView.getEditorPane().cut();
        }
        else if (ac.equals("_copy_")) {
          editorView.getEditorPane().copy();
        }
        else if (ac.equals("_paste_")) {
          editorView.getEditorPane().paste();
        }
        else if (ac.equals("_selectall_")) {
          editorView.getEditorPane().selectAll();
        }
        else if (ac.equals("_undo_")) {
          // Undo and redo run the editor action map's "undo" and "redo" entries. These must be
          // CodeEditorKit.UndoAction and RedoAction, or the cast fails.
          CodeEditorKit.UndoAction ua = (CodeEditorKit.UndoAction) (editorActionMap.
              get("undo"));
          ua.actionPerformed(e);
        }
        else if (ac.equals("_redo_")) {
          CodeEditorKit.RedoAction ra = (CodeEditorKit.RedoAction) (editorActionMap.
              get("redo"));
          ra.actionPerformed(e);
        }
        else if (ac.equals("_submit_")) {
          // An application server is created on the first submit and reused after that. Execution
          // starts only if one was obtained.
          if (appserver == null)
            appserver = workspace.makeAppServer();
          if (appserver != null)
          {
            WsEditorFrame.WsExecutionWaitThread wt = new WsEditorFrame.WsExecutionWaitThread(WAEditorFrame.this);
            wt.start();
          }

        }
        else if (ac.equals("_save_")) {
          // After the save-as dialog, the window title is set to the document's filename. An
          // IOException is shown in an error dialog titled with the frame's name.
          try {
            editorView.dlgSaveAs(workspace);
            setWindowTitle(editorView.getEditorPane().
                           getCodeEditorDocument().getFilename());
          }
          catch (IOException ie) {
            MessageUtil.displayMessage(ie.getLocalizedMessage(), WAEditorFrame.this.getName(),
                                       JOptionPane.ERROR_MESSAGE);
          }
        }
        else if (ac.equals("_edoptions_")) {
          //nothing to do here
        }
        else if (ac.equals("_log_")) {
          //option from the editor menu, nothing to do here
        }
        else if (ac.equals("_findreplace_")) {
          editorView.getEditorPane().dlgFind();
        }
        else if (ac.equals("_open_")) {
          try {
            // After opening a file, the window title shows its filename. Failures are reported in
            // the same way as for save.
            editorView.dlgOpen(workspace);
            setWindowTitle(editorView.getEditorPane().getCodeEditorDocument().
                           getFilename());

          }
          catch (IOException ie) {
            MessageUtil.displayMessage(ie.getLocalizedMessage(), WAEditorFrame.this.getName(),
                                       JOptionPane.ERROR_MESSAGE);
          }
        }
        else if (ac.equals("_logtab_")) {
          tpane.setSelectedTab(logPanel);
        }
        else if (ac.equals("_outputtab_")) {
          tpane.setSelectedTab(outputPanel);
        }
        else if (ac.equals("_print_")) {
          editorView.printDlg();
        }
        else if (ac.equals("_close_")) {
          //close from editor menu
        }

      }
      //log focus
      if (focus_component == 2
          && logView != null) {
        // The log tab handles only cut, copy, select all, save, print and tab switching. Save
        // calls the log pane's save(workspace) rather than a save-as dialog on the editor.
        if (ac.equals("_cut_")) {
          logView.getEditorPane().cut();
        }
        else if (ac.equals("_copy_")) {
          logView.getEditorPane().copy();
        }
        else if (ac.equals("_selectall_")) {
          logView.getEditorPane().selectAll();
        }
        else if (ac.equals("_save_")) {
          try {
            logView.getEditorPane().save(workspace);
          }
          catch (IOException ie) {
            MessageUtil.displayMessage(ie.getLocalizedMessage(), WAEditorFrame.this.getName(),
                                       JOptionPane.ERROR_MESSAGE);
          }
        }
        else if (ac.equals("_edoptions_")) {
          //nothing to do here
        }
        else if (ac.equals("_editortab_")) {
          tpane.setSelectedTab(editorPanel);
        }
        else if (ac.equals("_outputtab_")) {
          tpane.setSelectedTab(outputPanel);
        }
        else if (ac.equals("_print_")) {
          logView.printDlg();
        }
        else if (ac.equals("_close_")) {
          //close from editor menu
        }

      }
      //output focus
      if (focus_component == 4
          && outputView != null) {
        // The output tab handles the same set of commands as the log tab, but applies them to the
        // output view and switches to the log or editor tab.
        if (ac.equals("_cut_")) {
          outputView.getEditorPane().cut();
        }
        else if (ac.equals("_copy_")) {
          outputView.getEditorPane().copy();
        }
        else if (ac.equals("_selectall_")) {
          outputView.getEditorPane().selectAll();
        }
        else if (ac.equals("_save_")) {
          try {
            outputView.getEditorPane().save(workspace);
          }
          catch (IOException ie) {
            MessageUtil.displayMessage(ie.getLocalizedMessage(), WAEditorFrame.this.getName(),
                                       JOptionPane.ERROR_MESSAGE);
          }
        }
        else if (ac.equals("_edoptions_")) {
          //nothing to do here
        }
        else if (ac.equals("_logtab_")) {
          tpane.setSelectedTab(logPanel);
        }
        else if (ac.equals("_editortab_")) {
          tpane.setSelectedTab(editorPanel);
        }
        else if (ac.equals("_print_")) {
          outputView.printDlg();
        }
        else if (ac.equals("_close_")) {
          //close from editor menu
        }

      }
    }

  }
}
