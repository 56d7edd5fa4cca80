/*
 * Routes main-menu commands to workspace actions. processCommand reads the event's action command,
 * compares it against the private string constants in one if/else chain, and the first branch that
 * matches acts. Each branch calls the Workspace held in m_workspace, opens a dialog, frame or
 * view, or does nothing because the selected frame handles that command itself. The public static
 * launch methods can also be called without an instance; they set a wait cursor while building
 * their UI and restore the default cursor before showing it. doFind is run by OpRequestUI, which
 * is given the method's name as a string, and the shared resource bundle supplies every title and
 * message.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.apps.roadmaps.RoadmapFrame;
import com.ralnoro.metadata.Group;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.app.ApplicationOptionsPluginInterface;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.wadmin.efi2.ImportCobolCopyBookPanel;
import com.ralnoro.wadmin.mdsearch.WAFind;
import com.ralnoro.wadmin.pfd.PFDOptionsTab;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.MenuCommandListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTipOfDayDialog;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsAboutBox;
import com.ralnoro.workspace.visuals.WsAppServerPanel;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Command listener that handles menu item selections from the main menu.
 * When a menu item is selected, its command string is passed to
 * processCommand(), which invokes the matching action. Commands that are
 * handled by the selected frame are ignored here.
 */
public class DefaultCommandListener extends MenuCommandListener {

	/**
	 * Workspace that most branches of processCommand act on. It is set once by the constructor and
	 * is dereferenced without a null check, so it must be non-null before any command arrives.
	 */
	private Workspace m_workspace = null;
	/***
	 * constructor recording the main frame for future reference
	 * 
	 * @param main
	 */
	public DefaultCommandListener(Workspace main) {
		// Stored for processCommand. Some branches and all the static launchers reach the
		// workspace through Workspace.getWorkspace() instead of this field.
		m_workspace = main;
	}

	/***
	 * Default methods which does all the work for commands defined in the menu
	 * command file. If this class is extended to process additional commands
	 * user can override and handle the new commands and call this method with
	 * masked appropriate parameters.
	 * 
	 * @param event
	 *            menu command event
	 */
	public void processCommand(XMLCommandEvent event) {
		// Every branch compares with command.equals(...), so the event must carry a non-null
		// command. The first branch that matches wins, and a command that matches no branch falls
		// through and does nothing.
		String command = event.getActionCommand();

		// --------------------------------------------------------------------------------------------
		// File Menu
		if ((command.equals(FILE_NEW_CMD)) || (command.equals(FILE_OPEN_CMD))) {
		} else if (command.equals(FILE_CLOSE_CMD)) {
			// Closes only the currently selected internal frame. Other open frames stay as they
			// are.
			m_workspace.getDesktopWindowHandle().closeSelectedFrame();
		} else if (command.equals(FILE_CLOSEALL_CMD)) {
			// closeAll can throw PropertyVetoException when a frame's listener refuses to close.
			// The catch ends the command quietly rather than reporting anything.
			try {
				m_workspace.getDesktopWindowHandle().closeAll();
			} catch (PropertyVetoException ex) {
				// only called when windows are going to be deleted
				// and a listener says it wont allow. Ignore.
				return;
			}
		} else if (command.equals(FILE_NEWOBJECT_CMD)) {
			// The wizard is built with its first tab's title taken from the bundle and is then
			// shown.
			NewObjectWizard wizard = new NewObjectWizard(m_workspace, bundle
					.getString("NewObjectWizard.tab1Title.txt"));
			wizard.show();
			wizard.handleGlobals();
		} else if (command.equals(FILE_NEWWORKSPACE_CMD)) {
			// A non-null CMR handle is treated as a live session, so the user is asked before it
			// is shut down. With no handle the branch goes straight to building a new tree and
			// connecting.
			if (m_workspace.getCMRHandle() != null) {
				// the workspace has been connected to, so there is a session
				// active, so check to make sure user wants to close
				// the current session and begin a new one
				if (MessageUtil.displayMessage(
						bundle.getString("AppSupport.CloseWorkspaceConfirm.txt"),
						bundle.getString("AppSupport.CloseWorkspaceConfirmTitle.txt"),
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					// Any answer other than Yes, including closing the dialog, leaves the current
					// session untouched and ends the command.
					return;
				}
				// Shuts down the current session before the tree object is replaced, so the old
				// session ends before the new connection begins.
				m_workspace.shutdownDesktop();
			}
			// get the root node for the treebrowser
			WAdminTreeObject treeObject = new WAdminTreeObject();
			// A fresh root tree object is installed before getConnected runs. Open Workspace keeps
			// the same order.
			m_workspace.setTreeObject(treeObject);
			// The second argument, true here and false in the Open Workspace branch, is the only
			// difference between the two branches. The first argument is false in both.
			m_workspace.getConnected(false, true);
		} else if (command.equals(FILE_OPENWORKSPACE_CMD)) {
			if (m_workspace.getCMRHandle() != null) {
				// the workspace has been connected to, so there is a session
				// active, so check to make sure user wants to close
				// the current session and begin a new one
				if (MessageUtil.displayMessage(
						bundle.getString("AppSupport.CloseWorkspaceConfirm.txt"),
						bundle.getString("AppSupport.CloseWorkspaceConfirmTitle.txt"),
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				m_workspace.shutdownDesktop();
			}
			// get the root node for the treebrowser
			WAdminTreeObject treeObject = new WAdminTreeObject();
			m_workspace.setTreeObject(treeObject);
			// Same as New Workspace except that the second getConnected argument is false.
			m_workspace.getConnected(false, false);
		} else if (command.equals(FILE_SAVE_CMD)
				|| command.equals(FILE_SAVEALL_CMD)
				|| command.equals(FILE_PAGESETUP_CMD)
				|| command.equals(FILE_PRINT_CMD)) {
			// Use current frames menu methods instead
		} else if (command.equals(FILE_EXIT_CMD)) {
			// Exit does not end the program directly. It sends a WINDOW_CLOSING event to the main
			// frame, so the frame's own window-closing handling decides what happens at shutdown.
			m_workspace.dispatchEvent(new WindowEvent(m_workspace,
					WindowEvent.WINDOW_CLOSING));

		// --------------------------------------------------------------------------------------------
		// Edit Menu
		} else if (command.equals(EDIT_UNDO_CMD)) {
			// ask current desktop frame to do an undo
			CustomDesktop desk = m_workspace.getDesktopWindowHandle();
			// With no desktop there is no selected frame, so Undo does nothing.
			if (desk == null) {
				return;
			}
			JInternalFrame frame = desk.getSelectedFrame();
			if (frame != null) {
		      // Undo history lives in each WAStandardInternalFrame, or in the model another frame
		      // names (the job editor's job model). Other frames, or no selection, make Undo do nothing.
		      UndoManager manager = (frame instanceof WAStandardInternalFrame) ? ((WAStandardInternalFrame)frame).getWAUndoManager()
		                            : (UndoManager)frame.getClientProperty(UndoManager.class);
		      // The undo manager comes from the frame itself when it is a WAStandardInternalFrame,
		      // otherwise from the frame's client property keyed by UndoManager.class. A frame
		      // with neither gives null, and Undo then does nothing.
		      if(manager == null) return;
		
		      // The canUndo check skips the normal empty-history case. If undo still fails,
		      // CannotUndoException is caught and reported as a line in the messages window
		      // instead of propagating out of the menu handler.
		      if (manager.canUndo()) {
		         try {
		            manager.undo();
		         } catch (CannotUndoException e) {
		            m_workspace.getMessagesWindow().addMessage(bundle.getString("DefaultCommandListener.CannotUndoError.txt"));
		         }
		      }
			}
		} else if (command.equals(EDIT_REDO_CMD)) {
			// ask current desktop frame to do a redo
			CustomDesktop desk = m_workspace.getDesktopWindowHandle();
			// With no desktop there is no selected frame, so Redo does nothing.
			if (desk == null) {
				return;
			}
			JInternalFrame frame = desk.getSelectedFrame();
			if (frame != null) {
		      // Uses the same lookup as Undo: the frame's own manager for a
		      // WAStandardInternalFrame, otherwise the UndoManager client property.
		      UndoManager manager = (frame instanceof WAStandardInternalFrame) ? ((WAStandardInternalFrame)frame).getWAUndoManager()
		                            : (UndoManager)frame.getClientProperty(UndoManager.class);
		      // No manager means there is nothing to redo.
		      if(manager == null) return;
		
		      // Redo mirrors Undo. canRedo guards the call, and a CannotRedoException becomes a
		      // message in the messages window.
		      if (manager.canRedo()) {
		         try {
		            manager.redo();
		         } catch (CannotRedoException e) {
		            m_workspace.getMessagesWindow().addMessage(bundle.getString("DefaultCommandListener.CannotRedoError.txt"));
		         }
		      }
			}
		} else if ((command.equals(EDIT_CUT_CMD))
				|| (command.equals(EDIT_COPY_CMD))
				|| (command.equals(EDIT_PASTE_CMD))
				|| (command.equals(EDIT_DELETE_CMD))
				|| (command.equals(EDIT_SELECTALL_CMD))) {
			// Use current frames menu methods instead
		} else if (command.equals(EDIT_CLEARMESSAGE_CMD)) {
			// Clears only the messages window. Frames and trees are not touched.
			m_workspace.getMessagesWindow().clear();

		// --------------------------------------------------------------------------------------------
		// Change Management Menu
		// Clear Project has no tree action, so ChangeManagementUtil clears the project here (the
		// other items reach the trees' actions of their ids).
		} else if (command.equals("_clearproject_")) {
			// Passes true to clearProject. The remaining change management commands below match
			// but do nothing here.
			ChangeManagementUtil.clearProject(true);
		// these are simply placeholders menu items
		} else if ((command.equals(CHANGEMGMT_CHECKOUT_CMD))
				|| (command.equals(CHANGEMGMT_CHECKIN_CMD))
				|| (command.equals(CHANGEMGMT_CHECKOUTUNDO_CMD))
				|| (command.equals(CHANGEMGMT_CHECKOUTUNDO_CMD))
				|| (command.equals(CHANGEMGMT_LOCK_CMD))
				|| (command.equals(CHANGEMGMT_UNLOCK_CMD))
				|| (command.equals(CHANGEMGMT_FETCH_CMD))
				|| (command.equals(CHANGEMGMT_COPY_CMD))
				|| (command.equals(CHANGEMGMT_DELETE_CMD))
				|| (command.equals(CHANGEMGMT_GROUP_CMD))
				|| (command.equals(CHANGEMGMT_ADDPROJECT_CMD))
				|| (command.equals(CHANGEMGMT_SHOWHISTORY_CMD))) {
		// --------------------------------------------------------------------------------------------
		// View Menu
		} else if (command.equals(VIEW_SHORTCUTBAR_CMD)) {
			// The menu item's check state is read after the click, and the shortcut bar is shown
			// or hidden to match it. The menu bar is reached through Workspace.getWorkspace()
			// rather than m_workspace.
			if (Workspace.getWorkspace().getMenuObject().getMenuBar()
					.getSelectedItemsState("shortcutbar")) {
				m_workspace.showShortcutBar();
			} else {
				m_workspace.hideShortcutBar();
			}
		} else if (command.equals(VIEW_OVERVIEWWINDOW_CMD)) {
			// The state is read once and used both to store the setting and to show or hide the
			// window, so the two cannot disagree.
			boolean cmdState = Workspace.getWorkspace().getMenuObject().getMenuBar()
					.getSelectedItemsState("overviewwindowmenu");
			// The choice is written to the application defaults under the key
			// Workspace.OverviewWindow before the window is shown or hidden. The three tree
			// toggles below persist nothing.
			m_workspace.getAppDefaultsFile().setPropertyBoolean(
					"Workspace.OverviewWindow", cmdState);
			if (cmdState) {
				m_workspace.showOverviewWindow();
			} else {
				m_workspace.hideOverviewWindow();
			}
		} else if (command.equals(VIEW_MESSAGEWINDOW_CMD)) {
			// Same check-state toggle as the shortcut bar, applied to the messages window.
			if (Workspace.getWorkspace().getMenuObject().getMenuBar()
					.getSelectedItemsState("messagewindow")) {
				m_workspace.showMessagesWindow();
			} else {
				m_workspace.hideMessagesWindow();
			}
		} else if (command.equals(VIEW_WAREHOUSETREE_CMD)) {
			((WAdminTreeObject) Workspace.getWorkspace().getTreeObject())
			.setVisible("WarehouseTree",  event.getMenuItem().getState());
		} else if (command.equals(VIEW_PROJECTSTREE_CMD)) {
			((WAdminTreeObject) Workspace.getWorkspace().getTreeObject())
			.setVisible("ProjectsTree", event.getMenuItem().getState());
		} else if (command.equals(VIEW_INVENTORYTREE_CMD)) {
			((WAdminTreeObject) Workspace.getWorkspace().getTreeObject())
			.setVisible("InventoryTree", event.getMenuItem().getState());

		} else if (command.equals(VIEW_METADATATREE_CMD)) {
			((WAdminTreeObject) Workspace.getWorkspace().getTreeObject())
			.setVisible("MetadataInventoryTree", event.getMenuItem().getState());

		} else if (command.equals(VIEW_PROCESSLIBRARYTREE_CMD)) {			
			((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).setVisible(
					"ProcessLibraryTree", event.getMenuItem().getState());
		} else if (command.equals(VIEW_REFRESH_CMD)) {
			// current frame should handle this
		} else if (command.equals(VIEW_REFRESHALL_CMD)) {
			// Refreshes the whole workspace. Refreshing a single view is left to the current
			// frame.
			m_workspace.refreshAll();

		// --------------------------------------------------------------------------------------------
		// Tools Menu
		} else if (command.equals(TOOLS_FIND_CMD)) {
			// show the progress dialog for the find
			OpRequestUI opReq = new OpRequestUI(m_workspace, bundle
					.getString("DefaultCommandListener.FindProgress.Message.txt"),
					bundle.getString("DefaultCommandListener.FindProgress.Title.txt"));
			// Delays the progress cancel dialog by the given amount, so a find that ends quickly
			// may never show it.
			opReq.setDelayBeforeProgressCancelDialog(300);
			// OpRequestUI runs the method named "doFind" on this listener. The name is only a
			// string, so renaming doFind breaks Find at run time rather than at compile time.
			opReq.exec(this, "doFind");
		} else if (command.equals(TOOLS_MDADMIN_CMD)) {
		} else if (command.equals(TOOLS_EDITOR_CMD)) {
			// attach view to frame
			WsViewFactory.attachViewToFrame(null, new WsEditorOMAView(),
					new WASplittablePropertyFrame());
		} else if (command.equals(TOOLS_SOURCEDESIGNER_CMD)) {
			// These Tools items pass a SHORTCUTS_*_CODE to the shortcut bar's onItemSelected. For
			// example, SOURCEDESIGNER uses code 0, so the menu item and the shortcut act the same
			// way.
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_SOURCEDESIGNER_CODE);
		} else if (command.equals(TOOLS_METADATAIMPORTER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_METADATAIMPORTER_CODE);
		} else if (command.equals(TOOLS_METADATAEXPORTER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_METADATAEXPORTER_CODE);
		} else if (command.equals("_archives_")) {
			// A static call on ArchivesDialog with the workspace as its parent.
			com.ralnoro.workspace.visuals.ArchivesDialog.showArchives(m_workspace);
		} else if (command.equals(TOOLS_COBOLCOPYBOOKIMPORT_CMD)) {
			// Uses the same static launcher that other code can call directly.
			launchCobolCopyBookImportDialog();
		} else if (command.equals(TOOLS_SEIBEL_CMD)) {
		} else if (command.equals(TOOLS_CONFIGURESTATUS_CMD)) {
			// Shows the status mapping dialog, or an error message if no metadata object is
			// current.
			launchConfigureStatusDialog();
		} else if (command.equals(TOOLS_JOBSTATUSMANAGER_CMD)) {
			launchJobStatusManagerFrame();
		} else if (command.equals(TOOLS_OPTIONS_CMD)) {
			launchOptionsDialog();
		} else if (command.equals(TOOLS_TRANSFORMG_CMD)) {
			// A wait cursor is set on the main window while the wizard is built.
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			MacroPluginWizard mWizard = new MacroPluginWizard(Workspace.getWorkspace());
			mWizard.show();
			// The cursor is reset only after show() returns.
			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
		} else if (command.equals(TOOLS_TRANSFORMI_CMD)) {
			// Built with no parent argument and shown at once.
			TransformImporterDialog iDialog = new TransformImporterDialog();
			iDialog.show();
		} else if (command.equals("_reports_")) {
			// Opens the Reports window (job documentation).
			ReportingController.showReportsWindow();

		// --------------------------------------------------------------------------------------------
		// Shortcut Menu handling
		} else if (command.equals(TOOLS_SHORTCUTS_CONFIGURE_CMD)) {
			// Code 5 asks the shortcut bar to open its configuration.
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_CONFIGURE_CODE);
		} else if (command.equals(TOOLS_SHORTCUTS_SOURCEDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_SOURCEDESIGNER_CODE);
		} else if (command.equals(TOOLS_SHORTCUTS_PROCESSDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_PROCESSDESIGNER_CODE);
		} else if (command.equals(TOOLS_SHORTCUTS_TARGETDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_TARGETDESIGNER_CODE);

		// --------------------------------------------------------------------------------------------
		// Window Menu
		} else if (command.equals(WINDOW_CASCADE_CMD)) {
			// Each Window menu branch checks for a missing desktop, so these commands do nothing
			// before a desktop exists.
			CustomDesktop desktop = m_workspace.getDesktopWindowHandle();
			if (desktop != null) {
				desktop.cascade();
			}
		} else if (command.equals(WINDOW_TILEH_CMD)) {
			CustomDesktop desktop = m_workspace.getDesktopWindowHandle();
			if (desktop != null) {
				desktop.tileHorizontal();
			}
		} else if (command.equals(WINDOW_TILEV_CMD)) {
			CustomDesktop desktop = m_workspace.getDesktopWindowHandle();
			if (desktop != null) {
				desktop.tileVertical();
			}
		} else if (command.equals(WINDOW_CLOSEALL_CMD)) {
			try {
				CustomDesktop desk = m_workspace.getDesktopWindowHandle();
				if (desk != null) {
					// The same veto handling as File > Close All: a refused close ends the command
					// quietly.
					desk.closeAll();
				}
			} catch (PropertyVetoException ex) {
				// only called when windows are going to be deleted
				// and a listener says it wont allow. Ignore.
				return;
			}

		// --------------------------------------------------------------------------------------------
		// Help Menu
		} else if (command.equals(HELP_CONTENTS_CMD)) {
			m_workspace.showHelp(null);
		} else if (command.equals(HELP_SHOW_TIP_OF_DAY_CMD)) {
			WsTipOfDayDialog.showTipOfDayDialog(true);
		} else if (command.equals(HELP_CLEAR_CACHE)) {
			// Empties the detail object cache first and then dumps it, so the dump shows the
			// emptied map. Dump Stores below dumps without clearing.
			m_workspace.getMdObjectFactory().getDetailObjectMap().clear();
			m_workspace.getMdObjectFactory().dumpDetailHashMap();
		} else if (command.equals(HELP_VIEW_ROADMAPS)) {
			// Builds a new roadmaps frame from the workspace's roadmaps directory each time the
			// item is chosen.
			RoadmapFrame rm = new RoadmapFrame(m_workspace, bundle.getString("RoadmapsAction.Title.txt"), m_workspace.getRoadmapsDir());
			rm.show();
		} else if (command.equals(HELP_DUMP_STORES)) {
			m_workspace.getMdObjectFactory().dumpDetailHashMap();
		} else if (command.equals(HELP_ABOUT_CMD)) {
			// The about box gets its icon, title and jar name from the bundle, together with the
			// bundle itself.
			WsAboutBox dlg = new WsAboutBox(bundle
					.getImageIcon("DataBuilder.AboutBox.image"), bundle
					.getString("DataBuilder.AboutBox.title.txt"), bundle,
					bundle.getString("DataBuilder.AboutBox.JarName.notrans"));
			dlg.show();
		}
	}

	/**
	 * launch the dialog to configure status mappings
	 */
	public static void launchConfigureStatusDialog() {
		// get the current metadata object
		Group currentObject = CodeConditionConfigPanel.getMetadataObject();

		// bring up the dialog if a valid metadata object is selected
		if (currentObject != null) {
			// Reached only when CodeConditionConfigPanel reports a current metadata object. The
			// dialog is built while a wait cursor shows.
			Workspace workspace = Workspace.getWorkspace();
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(),
					bundle.getString("CodeConditionConfigPanel.DialogTitle.txt"), true);
			// The same metadata object is given to the panel and to the dialog, so both work on
			// one object.
			dlg.setMainPanel(new CodeConditionConfigPanel(currentObject));
			dlg.setMetadataObject(currentObject);
			// The default cursor is restored before show(), so the pointer is normal while the
			// dialog is up.
			workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dlg.show();
		} else {
			// With no current metadata object, an error message is shown and no dialog is built.
			MessageUtil.displayMessage(bundle
					.getString("CodeConditionConfigPanel.Error.txt"), JOptionPane.OK_OPTION);
			return;
		}
	}

	/**
	 * launch the job status manager UI
	 */
	public static void launchJobStatusManagerFrame() {
		Workspace workspace = Workspace.getWorkspace();
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The view is looked up by class. The cursor is restored as soon as showView returns.
        WsViewFactory.showView(JobStatusView.class);
        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Launch the "Options" dialog
	 */
	public static void launchOptionsDialog() {
		Workspace workspace = Workspace.getWorkspace();
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The options dialog gets five fixed tabs in this order, then an optional Data Quality
		// tab, then one tab per options plug-in.
		WAPropertyDialog dialog = new WAPropertyDialog(workspace,
				bundle.getString("DefaultCommandListener.OptionsDialog.Title.txt"), 
				true);

		GeneralOptionsPropertyTab general = new GeneralOptionsPropertyTab();
		PFDOptionsTab pfd = new PFDOptionsTab();
		// Unlike the other tabs, the editor tab is given the dialog itself.
		EditorOptionsPropertyTab editor = new EditorOptionsPropertyTab(dialog);
		InventoryOptionsPropertyTab inventory = new InventoryOptionsPropertyTab();
		WsAppServerPanel appServer = new WsAppServerPanel();
		appServer.setUpdateDefault(true);
		appServer.setWillSetDataChanged(false);

		dialog.addTab(bundle.getString("Common.General.txt"), general);
		dialog.addTab(bundle.getString("PFDOptionsTab.Title.txt"), pfd);
		dialog.addTab(bundle.getString("EditorOptionsPropertyTab.Title.txt"), editor);
		dialog.addTab(bundle.getString("InventoryOptionsPropertyTab.Title"), inventory);
		dialog.addTab(bundle.getString("AppServerOptionsTab.Title.txt"), appServer);
		
		// include the Data Quality options tab only if it can be loaded
		// through the plugin class loader
        try {
			// The Data Quality tab is loaded by name through the plug-in class loader, so this
			// class has no compile-time link to it. Any failure, including a failed cast, falls to
			// the catches below and the tab is simply left out.
			WAPropertyTab dqOptions = (WAPropertyTab) PluginLoader.getClassLoader().loadClass("com.ralnoro.wadmin.transforms.dataquality.match.visuals.DQOptionsTab").newInstance();
			dialog.addTab(bundle.getString("DQOptionsTab.Title.txt"), dqOptions);
		} catch (ClassNotFoundException e) {
			// ignore if the class isn't available, denotes the plugin isn't installed
		} catch (IllegalAccessException e) {
			// ignore if the class isn't available, denotes the plugin isn't installed
		} catch (InstantiationException e) {
			// ignore if the class isn't available, denotes the plugin isn't installed				
		} catch (Exception e) {
			// ignore any other failure and show the dialog without this tab
		}

		// One tab per application options plug-in, e.g. the Git tab.
		java.util.List optionPlugins = workspace.getPluginLoader().getPlugins(ApplicationOptionsPluginInterface.class.getName());
		// Each ApplicationOptionsPluginInterface plug-in adds one tab, titled by the tab's
		// getName(). An empty list adds no tabs, and the elements are cast because the list is
		// raw.
		for (int i = 0; i < optionPlugins.size(); i++) {
			WAPropertyTab tab = ((ApplicationOptionsPluginInterface) optionPlugins.get(i)).getApplicationOptionTab();
			dialog.addTab(tab.getName(), tab);
		}

		// The cursor is restored only after all tabs, plug-in tabs included, have been built.
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		dialog.show();
	}

	/**
	 * Launch the "Cobol CopyBook Import" dialog
	 */
	public static void launchCobolCopyBookImportDialog() {
		Workspace workspace = Workspace.getWorkspace();
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The copybook import panel becomes the main panel of a resizable standard dialog. The
		// cursor is restored before show().
		ImportCobolCopyBookPanel copyBookPanel = new ImportCobolCopyBookPanel();
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
				bundle.getString("DefaultCommandListener.ImportCobolCopybook.title.txt"), 
				true);
		dialog.setMainPanel(copyBookPanel);
		dialog.setResizable(true);
		workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		dialog.show();
	}

    /**
     * launched from the processCommand phase to not keep the main thread stopped
     * performing a Find. Easy wrapper to actually do it.
     */
	public void doFind() {
        // A fresh WAFind and results handler are made on each call, so no find state carries over
        // between runs.
        WAFind find = new WAFind();
        WAFindResultsHandler handler1 = new WAFindResultsHandler();
		// The handler is registered before showFind, so every result the find produces reaches it.
		find.addResultsListener(handler1);
		find.showFind();
    }

    /**
     * Action command strings that processCommand matches. They must equal the command names the
     * menu sends, since matching is exact and case-sensitive.
     */
    private static final String FILE_NEW_CMD = "_new_";
    private static final String FILE_OPEN_CMD = "_open_";
    private static final String FILE_CLOSE_CMD = "_close_";
    private static final String FILE_CLOSEALL_CMD = "_closeall_";
    private static final String FILE_NEWOBJECT_CMD = "_newobject_";
    private static final String FILE_NEWWORKSPACE_CMD = "_newworkspace_";
    private static final String FILE_OPENWORKSPACE_CMD = "_openworkspace_";
    private static final String FILE_SAVE_CMD = "_save_";
    private static final String FILE_SAVEALL_CMD = "_saveall_";
    private static final String FILE_PAGESETUP_CMD = "_pagesetup_";
    private static final String FILE_PRINT_CMD = "_print_";
    private static final String FILE_EXIT_CMD = "_exit_";
    private static final String EDIT_UNDO_CMD = "_undo_";
    private static final String EDIT_REDO_CMD = "_redo_";
    private static final String EDIT_CUT_CMD = "_cut_";
    private static final String EDIT_COPY_CMD = "_copy_";
    private static final String EDIT_PASTE_CMD = "_paste_";
    private static final String EDIT_DELETE_CMD = "_delete_";
    private static final String EDIT_SELECTALL_CMD = "_selectall_";
    private static final String EDIT_CLEARMESSAGE_CMD = "_clearmessage_";
    private static final String CHANGEMGMT_CHECKOUT_CMD = "_checkout_";
    private static final String CHANGEMGMT_CHECKIN_CMD = "_checkin_";
    private static final String CHANGEMGMT_CHECKOUTUNDO_CMD = "_checkoutundo_";
	private static final String CHANGEMGMT_LOCK_CMD = "_checkoutlock_";
	private static final String CHANGEMGMT_UNLOCK_CMD = "_checkoutunlock_";
	private static final String CHANGEMGMT_FETCH_CMD = "_checkoutfetch_";
	private static final String CHANGEMGMT_COPY_CMD = "_checkoutcopy_";
	private static final String CHANGEMGMT_DELETE_CMD = "_checkoutdelete_";
	private static final String CHANGEMGMT_GROUP_CMD = "_checkoutgroup_";
	private static final String CHANGEMGMT_ADDPROJECT_CMD = "_checkoutaddproject_";
	private static final String CHANGEMGMT_SHOWHISTORY_CMD = "_checkouthistory_";
    private static final String VIEW_SHORTCUTBAR_CMD = "_shortcutbar_";
    private static final String VIEW_OVERVIEWWINDOW_CMD = "_overviewwindowmenu_";
    private static final String VIEW_MESSAGEWINDOW_CMD = "_messagewindow_";
    private static final String VIEW_WAREHOUSETREE_CMD = "_warehousetree_";
    private static final String VIEW_PROJECTSTREE_CMD = "_projectstree_";
    private static final String VIEW_INVENTORYTREE_CMD = "_inventorytree_";
    private static final String VIEW_METADATATREE_CMD = "_metadatatree_";
    private static final String VIEW_PROCESSLIBRARYTREE_CMD = "_processlibrarytree_";
    private static final String VIEW_REFRESH_CMD = "_refresh_";
    private static final String VIEW_REFRESHALL_CMD = "_refreshall_";
    private static final String TOOLS_FIND_CMD = "_metadatafind_";
    private static final String TOOLS_MDADMIN_CMD = "_mdadmin_";
    private static final String TOOLS_EDITOR_CMD = "_editor_";
    private static final String TOOLS_SOURCEDESIGNER_CMD = "_sourcedesigner_";
    private static final String TOOLS_METADATAIMPORTER_CMD = "_metadataimport_";
    private static final String TOOLS_METADATAEXPORTER_CMD = "_metadataexport_";
    private static final String TOOLS_COBOLCOPYBOOKIMPORT_CMD = "_cobolcopybookimport_";
    private static final String TOOLS_SEIBEL_CMD = "_siebel_";
    private static final String TOOLS_CONFIGURESTATUS_CMD = "_configurestatus_";
    private static final String TOOLS_JOBSTATUSMANAGER_CMD = "_jobstatusmanager_";
    private static final String TOOLS_OPTIONS_CMD = "_options_";
    private static final String TOOLS_TRANSFORMG_CMD = "_transformg_";
    private static final String TOOLS_TRANSFORMI_CMD = "_transformi_";
    private static final String TOOLS_SHORTCUTS_SOURCEDESIGNER_CMD = "_sourcedesigner_";
    private static final String TOOLS_SHORTCUTS_PROCESSDESIGNER_CMD = "_processdesigner_";
    private static final String TOOLS_SHORTCUTS_TARGETDESIGNER_CMD = "_targetdesigner_";
    private static final String TOOLS_SHORTCUTS_CONFIGURE_CMD = "_configure_";
    private static final String WINDOW_CASCADE_CMD = "_cascade_";
    private static final String WINDOW_TILEH_CMD = "_tileh_";
    private static final String WINDOW_TILEV_CMD = "_tilev_";
    private static final String WINDOW_CLOSEALL_CMD = "_closeall_";
    private static final String HELP_CONTENTS_CMD = "_help_";
    private static final String HELP_CLEAR_CACHE = "_clearcache_";
    private static final String HELP_VIEW_ROADMAPS = "_viewroadmaps_";
    private static final String HELP_DUMP_STORES = "_dumpstores_";
    private static final String HELP_ABOUT_CMD = "_about_";
    private static final String HELP_SHOW_TIP_OF_DAY_CMD = "_showtipofday_";
    
	/**
	 * Public codes passed to the shortcut bar's onItemSelected, numbered 0 to 5. Both the Tools
	 * items and the Shortcut items use them.
	 */
	public static final int SHORTCUTS_SOURCEDESIGNER_CODE = 0;
	public static final int SHORTCUTS_METADATAIMPORTER_CODE = 1;
	public static final int SHORTCUTS_METADATAEXPORTER_CODE = 2;
	public static final int SHORTCUTS_PROCESSDESIGNER_CODE = 3;
	public static final int SHORTCUTS_TARGETDESIGNER_CODE = 4;
	public static final int SHORTCUTS_CONFIGURE_CODE = 5;

    //  resource bundle
	static WAdminResource bundle = new WAdminResource(DefaultCommandListener.class);
}
