/*
 * Builds the workspace shortcut bar from six built-in entries, followed by entries supplied by
 * shortcut plugins from the plugin loader. The built-in entries open designers, the import and
 * export dialogs, a new job wizard and the options dialog. Each plugin's reported location decides
 * whether it gets a bar entry, a menu item under the ShortcutPlugins menu, or both. A selected bar
 * entry arrives in onItemSelected as a position index, and indices past the built-in ones map onto
 * the plugins that took a bar entry, in the order they were added.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.wadmin.plugins.ShortcutInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WorkspaceShortcutBar;
import com.ralnoro.workspace.visuals.MetadataExporter;
import com.ralnoro.workspace.visuals.MetadataImporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class WAShortcutBar extends WorkspaceShortcutBar
{
	Workspace m_workspace;

	/**
	 * Must equal the count of built-in addItem calls in the constructor, which also passes the
	 * literal 6.
	 */
	final int NUMBER_CUSTOM_SHORTCUTS = 6;// number of built-in shortcuts before the plugin ones
	ArrayList pluginsInBar = new ArrayList();// bar shortcut plugins, looked up by shortcut index in onItemSelected
	ShortcutInterface shortcutInterface = null;
	boolean m_bIsPluginInMenu = false;

	protected WAdminResource bundle =
			new WAdminResource(WAShortcutBar.class);

	// WAShortcutBar class constructor
	public WAShortcutBar( String header )
	{
		super(header, false);
		m_workspace = Workspace.getWorkspace();


		// add shortcut icon and text label
		addItem(bundle.getImageIcon("ShortcutBar.Source.image"), "ShortcutBar.Source.Title");
		addItem(bundle.getImageIcon("ShortcutBar.Metadataimport.image"), "ShortcutBar.Metadataimport.Title");
		addItem(bundle.getImageIcon("ShortcutBar.Metadataexport.image"), "ShortcutBar.Metadataexport.Title");
		addItem(bundle.getImageIcon("ShortcutBar.Process.image"), "ShortcutBar.Process.Title");
		addItem(bundle.getImageIcon("ShortcutBar.Target.image"), "ShortcutBar.Target.Title");
		addItem(bundle.getImageIcon("ShortcutBar.Configure.image"), "ShortcutBar.Configure.Title");
		// Plugins are found by their interface name and added in the order the loader returns
		// them.
		ArrayList plugins=m_workspace.getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.ShortcutInterface");
		for(int i = 0; i < plugins.size(); i++)
		{
			// Bar plugins are looked up in pluginsInBar by bar position; menu items call
			// their plugin directly.
			addShortcutPlugin((ShortcutInterface)plugins.get(i), 6 + i);
		}
	}

	// onItemSelected method
	public void onItemSelected( int index )
	{
		switch (index)
		{
		case 0 :
			SourceDesigner jd = new SourceDesigner(m_workspace, bundle.getString("SourceDesigner.Title"));
			jd.show();
			break;
		case 1 :
			MetadataImporter imp =  new MetadataImporter(m_workspace, bundle.getString("MetadataImporter.Title.txt"), m_workspace.getDefaultRepository());
			imp.show();
			break;
		case 2 :
			MetadataExporter exp =  new MetadataExporter(m_workspace, bundle.getString("MetadataExporter.Title.txt"), m_workspace.getDefaultRepository());
			exp.show();
			break;
		case 3 :
			NewJobWizard newJobWiz = new NewJobWizard();
			NewObjectWizard wiz= new NewObjectWizard(m_workspace, "", newJobWiz, "Jobs");
			wiz.show();
			break;
		case 4 :
			TargetDesigner td= new TargetDesigner(m_workspace, bundle.getString("ShortcutBar.Target.Title"));
			td.show();
			break;
		case 5 :
			DefaultCommandListener.launchOptionsDialog();//static options dialog launcher.
			break;
		default:
			// Only bar plugins occupy positions from 6 on, so subtracting 6 gives their place in
			// pluginsInBar. For example, with a menu-only plugin loaded first and a bar plugin
			// second, the bar plugin sits at index 6 and maps to pluginsInBar entry 0.
			ShortcutInterface si = (ShortcutInterface)pluginsInBar.get(index - NUMBER_CUSTOM_SHORTCUTS);
			si.onSelected();
			break;
		}
	}

	public void addShortcutPlugin(final ShortcutInterface shortcutPlugin, final int shortcutIndex)
	{
		// Location 1 adds a bar entry, 2 a menu item and 4 both; any other value adds neither.
		int location = shortcutPlugin.getLocations();
		XMLMenuBar menuBar=  WorkspaceMenuSupport.getWorkspaceMenuSupport().getMenuBar();

		if(location == 4 || location == 1)
		{
			pluginsInBar.add(shortcutPlugin);
			// add shortcut icon and text label
			addItem(shortcutPlugin.getName(), (ImageIcon)shortcutPlugin.getLargeIcon());
		}
		if(location == 4 || location == 2)
		{
			// The separator is added only once, ahead of the first plugin menu item, because
			// m_bIsPluginInMenu stays set across calls.
			if(!m_bIsPluginInMenu)
			{
				menuBar.addDynamicMenuItem("ShortcutPlugins", new JSeparator());
				m_bIsPluginInMenu=true;
			}
			JMenuItem menuItem= shortcutPlugin.getMenuItem();
			menuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					shortcutPlugin.onSelected();
				}
			});
			menuBar.addDynamicMenuItem("ShortcutPlugins", menuItem);
		}
	}
}
