/*
 * A wizard tab that edits the user-written source code of an external table through an embedded
 * SourceCodePanel. A view exchange loads data from the EFIDataModel into the panel, and a store
 * exchange writes it back; storing also names a new table after the chosen source file when that
 * file has changed. A flag set by onBack keeps the current view contents when the tab is shown
 * again instead of reloading them, and the next store clears it.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Text;
import com.ralnoro.wadmin.visuals.SourceCodePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.awt.BorderLayout;

public class UserWrittenExternalTablePanel extends WsDescriptionWizardTab {

	private static final WAdminResource bundle = new WAdminResource(UserWrittenExternalTablePanel.class);
	private EFIDataModel m_mdlTable;
	private SourceCodePanel m_pnlSource;
	/**
	 * Set by onBack and cleared by moveDataToStore; while set, moveDataToView does nothing.
	 */
	private boolean m_preserveView;

	public UserWrittenExternalTablePanel(EFIDataModel mdlTable) {
		super(bundle.getString("UserWrittenExternalTablePanel.Description.txt"));
		m_mdlTable = mdlTable;
		m_preserveView = false;
		setHelpProduct("wdb");
		setHelpTopic("source_code_external");
		initialize();
	}
	
	protected void initialize() {	
		m_pnlSource = new SourceCodePanel();
		setLayout(new BorderLayout());
		add(m_pnlSource, BorderLayout.CENTER);
	}

	/**
	 * false loads the view and true writes the store; failures surface as MdException and
	 * otherwise the result is true.
	 */
	public boolean doDataExchange(boolean bToStore) throws MdException {
		if (!bToStore) {
			moveDataToView();
		} else {
			moveDataToStore();
		}
		
		return true;
	}
	
	/**
	 * On Next, a store failure is shown to the user rather than rethrown.
	 */
	public void onNext() {
		try {
			moveDataToStore();
		} catch (MdException e){
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
	}
	
	public void onBack() {
		m_preserveView = true;
	}

	public void populateStore() throws MdException {
		m_mdlTable.populateStore();
	}

	public void moveDataToView() throws MdException {
		if (m_preserveView) {
			return;
		}
		// Change listening is off while the panel is filled, so the load does not count as an
		// edit.
		setListeningForChanges(false);
	
		m_pnlSource.setMetadataStore((MdObjectStore) m_mdlTable.getExternalTable().getObjectStore());
	
		Text text = m_mdlTable.getUserWrittenSourceCodeText();
	
		// With no source text, the panel keeps its current object and still runs its view
		// exchange.
		if (text != null) {
			m_pnlSource.setMetadataObject(text);
		}
		m_pnlSource.doDataExchange(false);
		setListeningForChanges(true);
	}

	public void moveDataToStore() throws MdException  {
		m_preserveView = false;		
		// The old file name is read before the panel writes back so it can be compared afterwards:
		// a File gives its file name, another Text its name, and no text gives "".
		Text textOld = m_mdlTable.getUserWrittenSourceCodeText();
		String strOldFileName;
		
		if (textOld instanceof File) {
			strOldFileName = ((File) textOld).getFileName();
		} else if (textOld != null) {
			strOldFileName = textOld.getName();
		} else {
			strOldFileName = "";
		}
	
		// The panel must run its store exchange before getTextObject returns the edited object.
		m_pnlSource.doDataExchange(true);
		Text textNew = m_pnlSource.getTextObject();
		m_mdlTable.setUserWrittenSourceCodeText(textNew);
		
		String strNewFileName = textNew.getName();
		if (textNew instanceof File) {
			strNewFileName = ((File) textNew).getFileName();
		}
		if (strNewFileName == null) {
			strNewFileName = "";
		}
		
		// Name a new table after its source file, shortened to the last 60 characters
		ExternalTable erdEFI = m_mdlTable.getExternalTable();
		if (erdEFI.isNewObject() && !strNewFileName.equals(strOldFileName)) 
		{
			int nLength = strNewFileName.length();
			// Only names longer than 60 characters are cut. A 75-character path keeps its last 60
			// characters; then everything up to and including the first backslash, or the first
			// slash if there is none, is dropped, which removes a cut-off leading directory name.
			if (nLength > 60) 
			{
				strNewFileName = strNewFileName.substring(nLength-60,nLength);
				int nEndPos = strNewFileName.indexOf('\\');
				if (nEndPos == -1) 
				{
					nEndPos = strNewFileName.indexOf('/');
				}
				if (nEndPos != -1) 
				{
					strNewFileName = strNewFileName.substring(nEndPos+1, strNewFileName.length());
				}
			}
			erdEFI.setName(strNewFileName);
		}
	}

	public boolean validateData() 
	{
		return m_pnlSource.validateData();
	}
	
	public void setEditable(boolean bState) 
	{
		super.setEditable(bState);
		m_pnlSource.setEditable(bState);
	}
}
