package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

/**
 * Editor view for the code of a transformation step
 */
public class PFDStepEditorOMAView extends WsEditorOMAView
{
	private static WAdminResource bundle =
	    new WAdminResource(PFDStepEditorOMAView.class);

	//________________________________________________________________________________________
	//
	//                                                           OMA SPECIFIC MEMBER VARIABLES
	//________________________________________________________________________________________

	protected TransformationStep m_oTS;

	//________________________________________________________________________________________
	//
	//                                                                 PUBLIC PROCESSOR ROUTINES
	//________________________________________________________________________________________

	/**
	 * PFDStepEditorOMAView
	 */
	public PFDStepEditorOMAView(TransformationStep oTS) {
		super();

		m_oTS = oTS;

		// setup OMA service flags
		m_bEditorPresent = true;

		// Only the editor pane is shown; this view has no log or output pane.
		m_bLogPresent    = false;
		m_bOutputPresent = false;
	}


	/**
	 * getFrameTitle
	 */
	protected String getFrameTitle() {
		// The frame title embeds the step name, so m_oTS must be non-null by the time the frame is
		// titled.
		return bundle.messageString("PFDStepEditorOMAView.Frame.title.fmt", 
		                         m_oTS.getName());
	}


	/**
	 * createEditorPropertyTab
	 */
	// always returns its own tab so no need to call base class
	protected WsEditorPropertyTab createEditorPropertyTab() {

		// The tab edits this view's step, and setOwningView links it back to this view.
		WsEditorPropertyTab ptab = new PFDCodegenEditorPropertyTab(m_oTS);
		ptab.setOwningView(this);

		// hide the submit action
		ptab.setSubmitActionVisible(false);

		return ptab;
	}


	/**
	 * getDefaultsPrefix is overridden to share the defaults of WsEditorOMAView
	 */
	protected String getDefaultsPrefix() {
	    // Returning the base class name makes this view read and write the same defaults entries
	    // as WsEditorOMAView. Changing it would give the step editor its own separate settings.
	    return WsEditorOMAView.class.getName();
	}


}
