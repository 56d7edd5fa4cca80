package com.ralnoro.wadmin.visuals;

import com.ralnoro.graphics.components.pfd.PFDScrollView;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.pfd.PFDCodegenEditorPropertyTab;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsExternalDataPropertyTabInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Tab that shows a PFDPanel inside a PFDScrollView; editing, data movement, UI updates and closing
 * are all delegated to that panel.
 */
public class WAPFDPropertyTab extends WAPropertyTab implements WsExternalDataPropertyTabInterface {

	/**
	 * Resource bundle for localization
	 */
	private static WAdminResource bundle = new WAdminResource(WAPFDPropertyTab.class);

	/**
	 * Panel that shows the PFD
	 */
	protected PFDPanel m_cmpPFDPanel;

	protected WAJobSpecificView m_cmpJobPopulator;


	protected CMetadata m_metadata;

	protected ArrayList m_outputTables = null;

	/**
	 * Constructor used for viewing a Metadata object.
	 * 
	 * @param metadata
	 *            The Metadata object to view
	 */
	public WAPFDPropertyTab(CMetadata metadata) {
		this(metadata, null);
	}

	public WAPFDPropertyTab(CMetadata metadata, ArrayList outputTables) {
		super();
		m_metadata = metadata;
		m_outputTables = outputTables;
		initialize();
		layoutWidgets();
	}

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_cmpPFDPanel.setEditable(bEditable);
	}

	/**
	 * The data on this tab is always valid.
	 * 
	 * @return true
	 */
	public boolean validateData() {
		return true;
	}

	/**
	 * Populates the store through the PFD panel, once.
	 * 
	 * @exception MdException
	 */
	public void populateStore() throws MdException {

		// The store is populated once only. The flag is set only after the panel succeeds, so if
		// the panel throws, the flag stays unset and the next call tries again.
		if (!isStorePopulated()) {

			m_cmpPFDPanel.populateStore();
			
			setStorePopulated(true);
		}
	}

	/**
	 * Take update module and data from store with data in ui fields
	 * 
	 * @exception MdException
	 */
	public void moveDataToView() throws MdException {
		// loading the data isn't a user change, so turn off change
		// listening while we assign data.
		setListeningForChanges(false);

		try {
			m_cmpPFDPanel.moveDataToView();
		} finally {
			setListeningForChanges(true);
		}
	}

	/**
	 * Take update module and data from ui fields and populate store.
	 * 
	 * @exception MdException
	 */
	public void moveDataToStore() throws MdException {
		m_cmpPFDPanel.moveDataToStore();
	}

	/**
	 * notification that this view is being activated or deactivated, so
	 * location of cut, copy, paste, and delete components must be notified.
	 * 
	 * @param bOnOff
	 *            true if this view is being activated.
	 */
	public void updateWorkspaceUIComponents(boolean bOnOff) {
		super.updateWorkspaceUIComponents(bOnOff);
		m_cmpPFDPanel.updateWorkspaceUIComponents(bOnOff);
	}

	/**
	 * Gives the PFD panel a chance to persist its settings.
	 */
	public void saveSettingsAndCleanUp() {
		m_cmpPFDPanel.saveSettingsAndCleanUp();
	}

	/**
	 * Return the preferred focus component to the framework.
	 * 
	 * @return the PFD panel
	 */
	public Component getDefaultFocusComponent() {
		return m_cmpPFDPanel;
	}

	/**
	 * Called by other components to verify that the tab's views can be closed.
	 * 
	 * Returns true if the tab can be closed, otherwise false
	 */

	public boolean canClose() {
		// The tab may close only if the panel manages to close all of its child frames.
		return m_cmpPFDPanel.closeAllChildFrames();
	}

	public void setEditorTab(PFDCodegenEditorPropertyTab editorTabRef) {
		m_cmpPFDPanel.setEditorTab(editorTabRef);
	}

	public PFDPanel getPFDPanel(){
		return m_cmpPFDPanel;
	}
	public void setOwningView(WAPFDEditorOMAView view) {
		m_cmpPFDPanel.setOwningView(view);
	}

	public WAPFDEditorOMAView getOwningView() {
		// Returns whatever view was passed to setOwningView, cast back to WAPFDEditorOMAView.
		return (WAPFDEditorOMAView)m_cmpPFDPanel.getOwningView();
	}

	/*
	 * (non Javadoc): Method declared in WsExternalDataPropertyTabInterface.
	 */
	public String getContentsName() {
		return bundle.getString("WAPFDEditorOMAView.PFDTab.title.txt");
	}

	public boolean getSaveContentsDefault() {
		return true;
	}

	/**
	 * Returns true only after the data has reached the store. On MdException, a message is shown
	 * and false is returned.
	 */
	public boolean saveExternalData() {

		// Validate data.
		if (!validateData())
			return false;

		try {
			// save data
			moveDataToStore();
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); 
			return false;
		}

		// successful
		return true;
	}

	/**
	 * initialize sets internal vars for processing
	 */
	protected void initialize() {

		// m_metadata and m_outputTables are set by the constructor before this runs, because the
		// panel is built from them. The panel must be created and initialized before its help
		// settings are read and before layoutWidgets wraps it.
		m_cmpPFDPanel = new PFDPanel(m_metadata, m_outputTables);
		m_cmpPFDPanel.initialize();
		m_cmpPFDPanel.setParentPanel(this);
		// The help topic and product come from the panel, so they are read only after initialize.
		setHelpTopic(m_cmpPFDPanel.getHelpTopic());
		setHelpProduct(m_cmpPFDPanel.getHelpProduct());
	}

	protected void layoutWidgets() {
		setLayout(new BorderLayout());
		add(new PFDScrollView(m_cmpPFDPanel));
		setPreferredSize(new Dimension(400, 200));
	}

	/**
	 * When creating, don't save data until user chooses ok
	 */
	public boolean noSaveSaysDontWrite() {
		return true;
	}

	public String getTabTypeName() {
		return bundle.getString("WAPFDPropertyTab.ViewName.txt");
	}

}
