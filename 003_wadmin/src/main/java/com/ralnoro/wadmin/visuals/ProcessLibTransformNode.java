package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsViewFactory;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * ProcessLibTransformNode.java
 *
 * Description: This class implements the nodes in the Process Library
 *              tree, which contain entries for macro plugin components.
 */

public class ProcessLibTransformNode extends ProcessLibFolderNode
{
	/**
	 * Supplies the node's name, icon and tooltip. Only MacroPlugin transforms support renaming and
	 * the properties view.
	 */
	TransformInterface m_transform;

	public ProcessLibTransformNode(TransformInterface transform)
	{
		// The name is read from the transform, so a null transform throws here.
		super(transform.getName());

		super.setRenameable(true);
		setAllowsChildren(false);
		m_transform = transform;
	}

	/**
	 * Get the icon associated to the transform.
	 * @return returns the icon of the transform.
	 */
	public Icon getIcon()
	{
		return m_transform.getIcon();
	}

	/**
	 * Retrieve the transform name.
	 * @return returns the transform name.
	 */
	public String getName()
	{
		return m_transform.getName();
	}

	/**
	 * Returns a brief description of the node, which will be displayed
	 * when the mouse is over the node in the tree
	 *
	 * @return returns a brief description of the node
	 */
	public String getToolTip()
	{
		return m_transform.getToolTip();
	}

	/**
	 * Update metadata containing transform name.
	 */
	public void updateName(String newTransName)
	{
		//we only care about macro plugins here!
		if ( !(m_transform instanceof MacroPlugin) )
			return;

		// An unchanged name causes no metadata write.
		if ( newTransName.equals(getName()) )
			return;

		// Temporary store for this update only. The finally block disposes of it whether or not
		// the write succeeds.
		MdObjectStore mdStore = MdObjectFactory.createObjectStore(null,"ProcessLibTransformationNode:updateName");
		try 
		{
			//get internal metadata object from TransformInterface
			MacroPlugin trans = (MacroPlugin) m_transform;

			Prototype mdPrototype =
				(Prototype) MdObjectFactory.createComplexMetadataObject(
					mdStore,
					trans.getPrototype());
			mdPrototype.setName(newTransName);

			// Transform-type prototypes also hold the name in the XML of their description. That
			// copy and the prototype version are updated together with the name.
			if(MacroPluginUtilities.isEntityTypeTransform(mdPrototype))
			{
				//update the xml that the description metaprop of 
				//this prototype holds the transform name and description
				TransformManager.updateTransformNameAndDescription(mdPrototype);
				MacroPluginUtilities.updatePrototypeVersion(mdPrototype);
			}

			// Writes the renamed prototype and the related changes in one update.
			mdStore.updatedMetadataAll();
		} 
		catch (MdException e) 
		{
			// Errors are shown to the user and not rethrown, so the caller cannot tell that the
			// rename failed.
			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
		} 
		finally 
		{
			mdStore.dispose();
		}
	}

	/**
	 * get the transform Object.
	 * @return returns the transform object of the node
	 */
	public TransformInterface getTransformationObject()
	{
		return m_transform;
	}

	/*
	 * Shows the properties of this macro plug-in.
	 */
	public void showProperties()
	{
		//only macro plugins can show properties
		if ( !(m_transform instanceof MacroPlugin) )
			return;

		// Set only for transform-type prototypes that are used in jobs. In that case the
		// properties view opens read-only.
		boolean bTransformUsedinJobs = false;

		//get current prototype
		MacroPlugin macroPlugin = (MacroPlugin) m_transform;

		CMetadata md = macroPlugin.getPrototype();

		//create temp store and load passed in prototype
		MdObjectStore store = MdObjectFactory.createObjectStore();
		Prototype protDB;
		protDB = (Prototype) MdObjectFactory.createComplexMetadataObject(store, md);

		if(MacroPluginUtilities.isEntityTypeTransform(protDB))
		{
			//if it is an macro transform, cannot edit it if used in jobs.
			bTransformUsedinJobs = MacroPluginUtilities.isEntityUsedInJobs();

			if(bTransformUsedinJobs)
			{
				MessageUtil.displayMessage(bundle.getString("UsedPlugin.txt"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
			
		//destroy store
		store.dispose();
				
		// The view opens on the plugin's own prototype, not on the copy loaded into the disposed
		// temporary store.
		WsOMAView WsOmav = WsViewFactory.showView(macroPlugin.getPrototype(), MacroPluginPropertiesView.class);

		if ( bTransformUsedinJobs )
			WsOmav.getFrame().setEditable(false);

	}

	public void doDefaultAction()
	{
		showProperties();
	}	

	/**
	 * Always a leaf, which matches setAllowsChildren(false) in the constructor.
	 */
	public boolean isLeaf()
	{
		return true;
	}
}
