/*
 * Builds a property tab around an extended-attribute panel made from the given metadata;
 * validation and data exchange report success, while undo tracking is delegated to that inner
 * panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAUndoManager;

import java.util.ArrayList;

public class WAColExtAttrPropertyTab extends WAPanel
{
	WAExtAttrPanel weap = null;
	ArrayList extAttrList = null;

	public WAColExtAttrPropertyTab(CMetadata metadata)
	{
		weap = new WAExtAttrPanel(metadata);

		// Runs only after weap is assigned, so the layout step can reach the inner panel.
		layoutWidgets();
	}

	public boolean validateData()
	{
		return true;
	}

	public boolean doDataExchange(boolean fromWidgets) throws MdException
	{
		return true;
	}
	
	public WAUndoManager getWAUndoManager()
	{
		// Callers get the inner panel's manager, so its edits are undone there.
		return weap.getWAUndoManager();
	}
	
	public ArrayList getExtAttrs()
	{
		return extAttrList;
	}
}
