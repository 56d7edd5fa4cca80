/*
 * Edits the pre-process and post-process source code of a job. The two are held as Transformation
 * objects in the job's transformation sources and targets, with the roles "PreProcess" and
 * "PostProcess". initialize builds two checkboxes and two SourceCodePanel editors, and
 * layoutWidgets arranges them. doDataExchange(false) finds the two transformations, binds their
 * source code to the editors and ticks the checkbox of each active one. doDataExchange(true)
 * writes the editors back, creating a transformation the first time its checkbox is saved ticked.
 * The load must come before any save, because it sets the object store the save uses.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

public class PrePostSourcePanel
	extends WAPropertyTab
{
	/**
	 * Supplies the labels, mnemonics and tooltips, all read from keys starting with
	 * "PrePostSourceTab.".
	 */
	private static WAdminResource bundle = new WAdminResource(PrePostSourcePanel.class);

	protected SourceCodePanel m_pnlPreSource,m_pnlPostSource;
	protected WAPanel m_pnlCodeGen;
	protected JCheckBox m_cbPreProcess,m_cbPostProcess;
	protected TitledBorder m_titledBorder; 
	/**
	 * The job being edited. When it is null, validateData returns true and doDataExchange only
	 * resets the change state and the undo history.
	 */
	protected AbstractTransformation m_mdJob;
	/**
	 * Stays null until a load finds a "PreProcess" transformation or a save with the checkbox
	 * ticked creates one. After that it is reused, so later saves do not create a second object.
	 */
	protected Transformation m_mdPreProcess=null;
	protected Transformation m_mdPostProcess=null;
	protected AssociationList m_mdTransSources,m_mdTransTargets;
	/**
	 * Set only by doDataExchange(false). A save that must create a transformation passes this
	 * store to MdObjectFactory, so a load has to run first.
	 */
	protected MdObjectStore m_mdStore;
	protected Text m_sourceCode;
	protected HashMap m_hmServerContexts;
	/**
	 * Becomes true after the first load, so the deep metadata fetch runs once per panel instance.
	 */
	protected boolean m_bgottenData = false;	
	/**
	 * Remembered so that enablePanel cannot re-enable the widgets of a read-only tab.
	 */
	protected boolean m_bEditable = true;

	public PrePostSourcePanel(AbstractTransformation mdJob)
	{
		m_mdJob = mdJob;
		// Must follow initialize, because layoutWidgets adds the components that initialize
		// creates.
		initialize();
		layoutWidgets();
	}

	protected void initialize()
	{
		m_cbPreProcess = new JCheckBox();
		m_cbPostProcess = new JCheckBox();
		m_titledBorder = new TitledBorder(bundle.getString("PrePostSourceTab.SourcePanelTitle"));
		m_pnlCodeGen = new com.ralnoro.workspace.WAPanel();
		m_pnlPreSource = new com.ralnoro.wadmin.visuals.SourceCodePanel();
		m_pnlPostSource = new com.ralnoro.wadmin.visuals.SourceCodePanel();

		m_cbPreProcess.setText(bundle.getString("PrePostSourceTab.PreProcess"));
		m_cbPostProcess.setText(bundle.getString("PrePostSourceTab.PostProcess"));
		
		// Uses the first character of the resource string. An empty string would throw
		// StringIndexOutOfBoundsException here.
		m_cbPreProcess.setMnemonic(bundle.getString("PrePostSourceTab.PreProcess.mnem").charAt(0));
		m_cbPostProcess.setMnemonic(bundle.getString("PrePostSourceTab.PostProcess.mnem").charAt(0));

		m_cbPreProcess.setToolTipText(bundle.getString("PrePostSourceTab.PreProcessToolTip"));
		m_cbPostProcess.setToolTipText(bundle.getString("PrePostSourceTab.PostProcessToolTip"));

		// Registers both checkboxes and both editors with the inherited change tracking, so user
		// edits mark the tab as changed.
		listenForDataChangesTo(m_cbPreProcess);
		listenForDataChangesTo(m_cbPostProcess);
		listenForDataChangesTo(m_pnlPreSource);
		listenForDataChangesTo(m_pnlPostSource);

		// Clicking a checkbox turns user-written mode on or off in its editor.
		// doDataExchange(false) repeats this logic because setSelected does not fire action
		// events.
		m_cbPreProcess.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (m_cbPreProcess.isSelected())
						m_pnlPreSource.enableUserWritten();
					else
						m_pnlPreSource.disableUserWritten();
				}
			});

		m_cbPostProcess.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (m_cbPostProcess.isSelected())
						m_pnlPostSource.enableUserWritten();
					else
						m_pnlPostSource.disableUserWritten();
				}
			});
	}

	protected void layoutWidgets()
	{
		// Lays out a single column of four rows: pre checkbox, pre editor, post checkbox, post
		// editor. Each editor has a 16-pixel left inset so it sits indented under its checkbox.
		m_pnlCodeGen.setLayout(new java.awt.GridBagLayout());
		m_pnlCodeGen.setBorder(m_titledBorder);
		
		m_pnlCodeGen.add(m_cbPreProcess,
			new java.awt.GridBagConstraints(	0, 
												0, 
												1, 
												1, 
												1, 
												0, 
												GridBagConstraints.WEST, 
												GridBagConstraints.NONE, 
												new java.awt.Insets(0, 0, 0, 0), 
												0, 
												0));

		m_pnlCodeGen.add(m_pnlPreSource,
			new java.awt.GridBagConstraints(	0, 
												1, 
												1, 
												1, 
												1, 
												0, 
												GridBagConstraints.WEST, 
												GridBagConstraints.BOTH, 
												new java.awt.Insets(5, 16, 5, 5), 
												0, 
												0));

		m_pnlCodeGen.add(m_cbPostProcess,
			new java.awt.GridBagConstraints(	0, 
												2, 
												1, 
												1, 
												1, 
												0, 
												GridBagConstraints.WEST, 
												GridBagConstraints.NONE, 
												new java.awt.Insets(5, 0, 0, 0), 
												0, 
												0));

		m_pnlCodeGen.add(m_pnlPostSource,
			new java.awt.GridBagConstraints(	0, 
												3, 
												1, 
												1, 
												1, 
												0, 
												GridBagConstraints.WEST, 
												GridBagConstraints.BOTH, 
												new java.awt.Insets(5, 16, 5, 5), 
												0, 
												0));

		// The code group takes row 0 with weighty 0. The empty WAPanel below it has weighty 1 and
		// absorbs the extra height, which keeps the group pinned to the top.
		this.setLayout(new java.awt.GridBagLayout());
		this.add(m_pnlCodeGen,					
			new java.awt.GridBagConstraints(	0, 
												0, 
												1, 
												1, 
												1, 
												0, 
												GridBagConstraints.NORTHWEST, 
												GridBagConstraints.HORIZONTAL, 
												new java.awt.Insets(0, 0, 0, 0), 
												0, 0));
		this.add(new WAPanel(),					
			new java.awt.GridBagConstraints(	0, 
												1, 
												1, 
												1, 
												1, 
												1, 
												GridBagConstraints.NORTHWEST, 
												GridBagConstraints.BOTH, 
												new java.awt.Insets(5, 0, 0, 0), 
												0, 0));
	}

	/** 
	 * Validate that the tab currently has valid data.  Validation consists of
	 * ensuring that changes can be successfully put into the metadata.
	 *
	 * @return true if the data is valid, else false.
	 */
	public boolean validateData()
	{
		// Only editors whose checkbox is ticked are validated. Text in an unticked editor is not
		// checked, because its transformation is saved as inactive.
		if (m_mdJob != null)
		{
			if (m_cbPreProcess.isSelected())
			{
				if (!m_pnlPreSource.validateData())
					return false;
			}
			if (m_cbPostProcess.isSelected())
			{
				if (!m_pnlPostSource.validateData())
					return false;
			}
		}

		return true;
	}

	/**
	 * Changes relationship between this tab and the job metadata.
	 *
	 * @param direction If true then transfer data to the
	 *         job metadata.  If false then transfer it to the GUI
	 *         widgets.
	 * @return True if data transfer was successful.
	 */
	public boolean doDataExchange(boolean direction) throws MdException
	{
		if (direction)
		{
			if (m_mdJob != null)
			{
				// The editor writes its widget contents into its Text object before getTextObject
				// is read below. This happens even when the checkbox is unticked.
				m_pnlPreSource.doDataExchange(true);
				if (m_cbPreProcess.isSelected())
				{
					if (m_mdPreProcess == null)
					{
						m_mdPreProcess = (Transformation)MdObjectFactory.createComplexMetadataObject(
															m_mdStore, 
															null,
															"PreProcess", 
															"Transformation", 
															m_mdJob.getRepositoryID(), 
															null);
						//we create new form, so we don't need to populate all props

						AssociationList mdSource = m_mdJob.getTransformationSources();
						// If the job has no source list, a new list holding the job is set as the
						// pre-process's source transformations. Otherwise the pre-process is
						// appended to the job's existing list.
						if (mdSource == null)
						{
							mdSource = new AssociationList("SourceTransformations");
							mdSource.add(m_mdJob);
							m_mdPreProcess.setSourceTransformations(mdSource);
						}
						else
							mdSource.add(m_mdPreProcess);

						m_mdPreProcess.setTransformRole("PreProcess");
					}

					// An unticked checkbox later sets IsActive to 0 instead of removing the
					// object, so ticking it again reuses the same transformation.
					m_mdPreProcess.setIsActive(1);
					AssociationList mdSourceCodeList = m_mdPreProcess.getSourceCodes();
					// flushAll is called before the editor's current Text is added, so the list is
					// rebuilt from the editor on every save. If the editor has no Text, nothing is
					// added.
					mdSourceCodeList.flushAll();

					Text mdSourceCode = m_pnlPreSource.getTextObject();
					if (mdSourceCode != null)
						mdSourceCodeList.add(mdSourceCode);
					mdSourceCodeList.setState(16);
				}
				else if (m_mdPreProcess != null)
					m_mdPreProcess.setIsActive(0);

				// Mirrors the pre-process steps for the post-process, using the job's
				// transformation targets instead of its sources.
				m_pnlPostSource.doDataExchange(true);
				if (m_cbPostProcess.isSelected())
				{
					if (m_mdPostProcess == null)
					{
						m_mdPostProcess = (Transformation)MdObjectFactory.createComplexMetadataObject(
															m_mdStore, 
															null,
															"PostProcess", 
															"Transformation", 
															m_mdJob.getRepositoryID(), 
															null);
						//we create new form, so we don't need to populate all props

						AssociationList mdTarget = m_mdJob.getTransformationTargets();
						if (mdTarget == null)
						{
							mdTarget = new AssociationList("TargetTransformations");
							mdTarget.add(m_mdJob);
							m_mdPostProcess.setTargetTransformations(mdTarget);
						}
						else
							mdTarget.add(m_mdPostProcess);

						m_mdPostProcess.setTransformRole("PostProcess");
					}

					m_mdPostProcess.setIsActive(1);
					AssociationList mdSourceCodeList = m_mdPostProcess.getSourceCodes();
					mdSourceCodeList.flushAll();

					Text mdSourceCode = m_pnlPostSource.getTextObject();
					if (mdSourceCode != null)
						mdSourceCodeList.add(mdSourceCode);
					mdSourceCodeList.setState(16);
				}
				else if (m_mdPostProcess != null)
					m_mdPostProcess.setIsActive(0);
			}
		}
		else
		{
			if(m_mdJob != null)
			{
				//get the needed associations and properties from job
				m_mdStore = (MdObjectStore)m_mdJob.getObjectStore();
				m_mdTransSources = m_mdJob.getTransformationSources();
								
				// Stops at the first Transformation whose role is "PreProcess". The checkbox is
				// ticked only when that object's IsActive is 1.
				for(int i=0;i<m_mdTransSources.size();i++)
				{
					Root mdObj = (Root)m_mdTransSources.get(i);
					if(mdObj instanceof Transformation)
					{
						Transformation mdTrans = (Transformation)mdObj;
						if(mdTrans.getTransformRole().equals("PreProcess"))
						{
							m_mdPreProcess = mdTrans;
							if(mdTrans.getIsActive() == 1)
								m_cbPreProcess.setSelected(true);
							break;
						}
					}
				}
								
				// A found transformation that has source code binds that Text to the editor.
				// Otherwise the editor receives only the object store.
				if(m_mdPreProcess!= null)
				{
					Text mdSrcCode = m_mdPreProcess.getSourceCode();
					if(mdSrcCode == null)
						m_pnlPreSource.setMetadataStore(m_mdStore);
					else
						m_pnlPreSource.setMetadataObject(mdSrcCode);
				}
				else
				{
					//we may have gotten a complete template
					m_pnlPreSource.setMetadataStore(m_mdStore);
				}

				// The same search and binding as above, for the "PostProcess" role among the job's
				// targets.
				m_mdTransTargets = m_mdJob.getTransformationTargets();
				
				for(int i=0;i<m_mdTransTargets.size();i++)
				{
					Root mdObj = (Root)m_mdTransTargets.get(i);
					if(mdObj instanceof Transformation)
					{
						Transformation mdTrans = (Transformation)mdObj;
						if(mdTrans.getTransformRole().equals("PostProcess"))
						{
							m_mdPostProcess = mdTrans;
							if(mdTrans.getIsActive() == 1)
								m_cbPostProcess.setSelected(true);
							break;
						}
					}
				}
								
				if(m_mdPostProcess!= null)
				{
					Text mdSrcCode = m_mdPostProcess.getSourceCode();
					if(mdSrcCode == null)
						m_pnlPostSource.setMetadataStore(m_mdStore);
					else
						m_pnlPostSource.setMetadataObject(mdSrcCode);
				}
				else
				{
					//we may have gotten a complete template
					m_pnlPostSource.setMetadataStore(m_mdStore);
				}

				// On the first load only, both transformations are reloaded with the association
				// filter limited to "SourceCode" and the template string below. The returned
				// objects replace the fields, and each editor is rebound to the reloaded source
				// code when it has any.
				if (!m_bgottenData)
				{
					//load the source code association of the pre and post process transformations
					String sTemplate = "<Templates><Transformation><SourceCode/></Transformation>"
						+ "<File><Directories/></File></Templates>";
					Vector mdAssociationFilter = new Vector();
					mdAssociationFilter.add("SourceCode");
		
					m_mdPreProcess = (Transformation)MetadataUtil.getMetadataAllDepths(
																		m_mdPreProcess,
																		(Root)null, // root object
																		mdAssociationFilter, // association filter
																		sTemplate,
																		12);
					m_mdPostProcess = (Transformation)MetadataUtil.getMetadataAllDepths(
																		m_mdPostProcess,
																		(Root)null, // root object
																		mdAssociationFilter, // association filter
																		sTemplate,
																		12);
					m_bgottenData = true;
					if (m_mdPreProcess != null && m_mdPreProcess.getSourceCode() != null)
						m_pnlPreSource.setMetadataObject(m_mdPreProcess.getSourceCode());
					if (m_mdPostProcess != null && m_mdPostProcess.getSourceCode() != null)
						m_pnlPostSource.setMetadataObject(m_mdPostProcess.getSourceCode());
				}

				// Runs after all the binding above, so the widgets show the Text each editor ended
				// up with.
				m_pnlPreSource.doDataExchange(false);
				m_pnlPostSource.doDataExchange(false);

				//do visuals
				if(m_cbPreProcess.isSelected())
					m_pnlPreSource.enableUserWritten();
				else
					m_pnlPreSource.disableUserWritten();

				if(m_cbPostProcess.isSelected())
					m_pnlPostSource.enableUserWritten();
				else
					m_pnlPostSource.disableUserWritten();
			}
		}

		// Both directions end by clearing the changed flag and discarding undo edits, so undo
		// cannot reach back across a load or a save.
		setDataChanged(false);
		getWAUndoManager().discardAllEdits();
		return true;
	}

	/**
	 * Sets whether the widgets on this panel can be edited.
	 *
	 * @param bEditable if true then the widgets are enabled for editing.
	 */
	public void setEditable(boolean bEditable)
	{
		// Enables or disables each checkbox and editor directly, regardless of whether the
		// checkbox is ticked.
		super.setEditable(bEditable);

		m_bEditable = bEditable;

		m_cbPreProcess.setEnabled(bEditable);
		m_pnlPreSource.setEditable(bEditable);
		m_cbPostProcess.setEnabled(bEditable);
		m_pnlPostSource.setEditable(bEditable);
	}
	
	private void disablePanel()
	{
		m_pnlCodeGen.setEnabled(false);
		m_pnlPreSource.disableAll();
		m_pnlPostSource.disableAll();
	}	
	
	private void enablePanel()
	{
		// Does nothing on a read-only tab. Otherwise it re-enables only the editors whose checkbox
		// is ticked and leaves the other editors as they are.
		if ( m_bEditable )
		{
			m_pnlCodeGen.setEnabled(true);
			if (m_cbPreProcess.isSelected())
				m_pnlPreSource.enableAll();
			if (m_cbPostProcess.isSelected())
				m_pnlPostSource.enableAll();
		}
	}
}
