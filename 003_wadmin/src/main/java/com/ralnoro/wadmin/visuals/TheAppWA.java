package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTreeObject;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The desktop application: builds the main window (menus and tool bar, desktop, shortcut bar,
 * messages window, job status icon, trees), connects it to the metadata repository (the file the
 * system property wadmin.repository names) and shows it. Its class name is also the class
 * identifier of the application's software component in the repository.
 */
public class TheAppWA
{
	private static WAdminResource bundle = new WAdminResource(TheAppWA.class);

	private TheAppWA()
	{
	}

	/** Starts the desktop. */
	public static void main(String[] args) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				start();
			}
		});
	}

	/**
	 * Builds, connects and shows the main window (without a display it is built and connected
	 * only); call on the event thread.
	 *
	 * @return the main window
	 */
	public static Workspace start()
	{
		Workspace workspace = Workspace.getWorkspace();
		WAMenuSupport menus = new WAMenuSupport(workspace);
		workspace.setDesktopWindowHandle(new WACommonTaskPanel());
		workspace.setShortcutBar(new WAShortcutBar(bundle.getString("TheAppWA.ShortcutBar.Title.txt")));
		menus.setSelectedItemsState(WAMenuSupport.ID_SHORTCUTBAR, workspace.getAppDefaultsFile().getPropertyBoolean("Workspace.ShortcutBar", true));
		boolean bMessages = workspace.getAppDefaultsFile().getPropertyBoolean("Workspace.MessageWindow", true);
		if (bMessages)
			workspace.showMessagesWindow();
		menus.setSelectedItemsState(WAMenuSupport.ID_MESSAGEWINDOW, bMessages);
		workspace.addStatusBarComponent(JobStatusBarIcon.getInstance());
		workspace.setTreeObject(new WAdminTreeObject());
		// the process designer and the impact graph show their overview in this window
		workspace.setOverviewWindow(new com.ralnoro.wadmin.pfd.WAPFDOverviewWindow());
		// all plug-ins are made once the tree object is set (MacroLoader reads it when made);
		// the job editor's transforms come from them
		workspace.getPluginLoader().initializePlugins();
		ObjectFactory.initializePlugins(workspace.getPluginLoader());
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				followFocus(Workspace.getWorkspace(), (Component) e.getNewValue());
			}
		});
		workspace.getConnected(true, false);
		if (!GraphicsEnvironment.isHeadless())
			workspace.setVisible(true);
		return workspace;
	}

	/**
	 * Makes the part of the window that holds the focus the active one, whose actions the menus
	 * and tool bar reach: the trees (the desktop's selected frame is then deselected), or a frame
	 * of the desktop (the trees are then deactivated).
	 *
	 * @param workspace the main window
	 * @param focused the component that has the focus, may be null
	 */
	static void followFocus(Workspace workspace, Component focused)
	{
		WorkspaceTreeObject trees = workspace.getTreeObject();
		if (focused == null || trees == null)
			return;
		if (SwingUtilities.isDescendingFrom(focused, trees.getTreeComponent()))
		{
			JInternalFrame frame = workspace.getDesktopWindowHandle().getSelectedFrame();
			try
			{
				if (frame != null)
					frame.setSelected(false);
			}
			catch (PropertyVetoException e)
			{
				// the frame stays selected
			}
			trees.updateWorkspaceUIComponents(true);
		}
		else if (SwingUtilities.getAncestorOfClass(JInternalFrame.class, focused) != null)
			trees.updateWorkspaceUIComponents(false);
	}
}
