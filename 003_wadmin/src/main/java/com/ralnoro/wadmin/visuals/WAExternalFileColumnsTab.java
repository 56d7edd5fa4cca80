package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * This is <CODE>WAExternalFileColumnsTab</CODE> class for external file columns tab
 */

public class WAExternalFileColumnsTab extends WAPropertyTab 

{

	/** resource bundle support */
	static WAdminResource bundle = new WAdminResource(WAExternalFileColumnsTab.class); 
		

	protected TableColumnsPanel columnsPanel;

	protected IndexColumnTableModel model;

	protected ExternalTable tableObject;

	protected IndexColumnTableModel indexColTabMod;



	/**
	 * <CODE>WAExternalFileColumnsTab</CODE> Constructs columns tab with transfer tool
	 * 
	 * @param metadata - Metadata for this table
	 */
	public WAExternalFileColumnsTab(CMetadata metadata) {
		setHelpTopic("columnsTab.html");
		// The metadata must be an ExternalTable, or this cast throws ClassCastException.
		tableObject = (ExternalTable)metadata;
		columnsPanel = new TableColumnsPanel(tableObject, indexColTabMod);
		_initialize();
	}
               
	/**
	 * <CODE>WAExternalFileColumnsTab</CODE> Constructs columns tab to display chosen tabfile
	 * columns
	 * 
	 * @param metadata - Metadata for this table
	 * @param	indexColTabMod IndexColumnTableModel
	 */
	public WAExternalFileColumnsTab(CMetadata metadata, IndexColumnTableModel indexColTabMod) {
		tableObject = (ExternalTable) metadata;
		// columnsPanel must be assigned before _initialize(), which sizes it and adds it to this
		// tab.
		columnsPanel = new TableColumnsPanel(tableObject, indexColTabMod);
		_initialize();
	}

	/**
	 * Lays out the columns panel.
	 */
	public void _initialize() {
		// Sets a preferred size of 350 by 300 pixels so the column list has a usable starting area
		// inside the tab.
		columnsPanel.setPreferredSize(new Dimension(350, 300));
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		this.add(
			columnsPanel,
			new GridBagConstraints(
				0,
				0,
				3,
				3,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0),
				0,
				0));
		
	}

	/**
	 * Moves data between this tab and the metadata object.
	 *
	 * @param toStore the direction of the transfer, passed on to the columns panel
	 */
	public boolean doDataExchange(boolean toStore) throws MdException
	{
		// The direction flag is passed through unchanged, and any MdException from the panel
		// propagates to the caller.
		return columnsPanel.doDataExchange(toStore);
	}

	/**
	* Determines whether the data in this panel has changed
	* @return boolean
	*/
	public boolean hasDataChanged() {
		return columnsPanel.hasDataChanged();
	}
}
