package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;

/**
 * Thin tab that hosts a PrePostSourcePanel for a job and passes validation, data exchange and
 * editability through to it.
 */
public class PrePostSourcePropertyTab
	extends WAPropertyTab
{
	protected PrePostSourcePanel psp;
	protected AbstractTransformation m_Metadata;
	private static WAdminResource bundle = new WAdminResource(PrePostSourcePropertyTab.class);

	public PrePostSourcePropertyTab(CMetadata mdObj)
	{
		// The metadata object must be an AbstractTransformation, or this cast throws
		// ClassCastException.
		m_Metadata = (AbstractTransformation)mdObj;
		initialize();
		layoutWidgets();

		setHelpProduct("wdb");
		setHelpTopic("job_prop_prepost");
	}

	/**
	 * Validate that the tab currently has valid data.  Validation is
	 * delegated to the pre/post source panel.
	 *
	 * @return true if the data is valid, else false.
	 */
	public boolean validateData()
	{
		return psp.validateData();
	}

	/**
	 * Changes relationship between this tab and the job metadata.
	 *
	 * @param direction if true then transfer data to the
	 * job metadata.  If false then transfer it to the GUI
	 * widgets.
	 * @return true if data transfer was successful.
	 */
	public boolean doDataExchange(boolean direction)throws MdException
	{
		psp.doDataExchange(direction);
		// Cleared after the panel's exchange, so loading or saving leaves this tab marked
		// unchanged.
		setDataChanged(false);
		return true;
	}

	protected void initialize()
	{
		psp = new PrePostSourcePanel(m_Metadata);
		// The panel shares this tab's undo manager, so the panel's discardAllEdits clears the same
		// history.
		psp.setWAUndoManager(getWAUndoManager());

		// Any change reported by the panel marks this tab as changed.
		super.listenForDataChangesTo(psp);
	}

	protected void layoutWidgets()
	{
		setLayout(new java.awt.GridBagLayout());
		
		add(psp, new java.awt.GridBagConstraints(0, 0, 1, 1, 1, 1, 
                                      GridBagConstraints.NORTHWEST, 
									  GridBagConstraints.BOTH, 
                                      new java.awt.Insets(0, 0, 0, 0), 0, 0));
	}
	
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		psp.setEditable(bEditable);
	}
}
