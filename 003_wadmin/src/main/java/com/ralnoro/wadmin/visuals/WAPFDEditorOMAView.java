package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Job;
import com.ralnoro.wadmin.pfd.PFDCodegenEditorPropertyTab;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * WAPFDEditorOMAView is a customized subclass of WsEditorOMAView that shows
 * a PFD tab for a Job.
 * 
 * @see WAPFDPropertyTab
 */
public class WAPFDEditorOMAView extends WsEditorOMAView {

	/**
	 * The property tab for PFD
	 */
	protected WAPropertyTab m_tabPFD;

	protected Job m_oJob;

	protected ArrayList m_outputTables = null;

	protected PFDCodegenEditorPropertyTab m_pcEditorTab = null;

	private static WAdminResource bundle = new WAdminResource(WAPFDEditorOMAView.class);

	/**
	 * @param metadata
	 *            The Job metadata object to be viewed.
	 */
	public WAPFDEditorOMAView(Job metadata) {
		// Without an output table list, null is passed through to the PFD tab.
		this(metadata, null);
	}

	public WAPFDEditorOMAView(Job metadata, ArrayList outputTables) {
		super();
		m_oJob = metadata;
		m_outputTables = outputTables;
	}

	/**
	 * setFrame passes a frame to our base class, then plants the editor tab's
	 * data changed listener in the internal frame.
	 */
	public void setFrame(WAInternalFrame frame) {
		super.setFrame(frame);
        // m_pcEditorTab is assigned only in createEditorPropertyTab. That method must have run
        // before setFrame, or this line throws NullPointerException.
        frame.addPropertyChangeListener(m_pcEditorTab.createDataChangedListener());
        // The tab group loads a tab once, so the editor tab regenerates the code itself
        // when it is shown again after the diagram changed.
        getTabGroup().getTabbedPane().addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                if (getTabGroup().getSelectedTab() == m_pcEditorTab && getTabGroup().isTabLoaded(m_pcEditorTab)
                        && m_pcEditorTab.willGenerateCode())
                    m_pcEditorTab.generateCode(false, true);
            }
        });
	}
    
	/**
	 * getFrameTitle returns a custom prefix followed by the Job name and the
	 * appserver name.
	 * 
	 * @return The frame title.
	 */
	protected String getFrameTitle() {
		Workspace.getWorkspace();
		String appName = Workspace.getAppServerName();
		// For example, with job name N, server S and status R, the title is "<prefix> : N : S: R".
		// The status part is omitted when the status is null or empty.
		String title = bundle.getString("WAPFDEditorOMAView.Title.txt") + " : " + m_metadata.getName() + " : " + appName;

		if (m_sStatus != null && m_sStatus.length() > 0)
		{
			title += ": " + m_sStatus;
		}

		return title;
	}

	/**
	 * getFrameIcon returns the icon to use for this view's frame.
	 * 
	 * @return The icon.
	 */
	protected Icon getFrameIcon() {
		return bundle.getImageIcon("WAPFDEditorOMAView.icon.image");
	}

	/**
	 * createTabs instantiates all the tabs this view will display.
	 */
	protected void createTabs() {
		super.createTabs();
		// super.createTabs runs first, so the editor tab it produces can be wired into the PFD tab
		// in createPFDPropertyTab.
		m_tabPFD = createPFDPropertyTab();
	}

	/**
	 * createTabGroup puts the created tabs into a new tab group.
	 * 
	 * @return The tab group. */
	 
	protected WAPropertyTabGroup createTabGroup() {
		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		// The PFD tab always comes first; the editor, log and output tabs follow only when
		// present.
		tabs.addTab(m_tabPFD.getName(), m_tabPFD);

		if (m_bEditorPresent == true) {
			tabs.addTab(m_tabEditor.getName(), m_tabEditor);
		}

		//do we want to show the log?
		if (m_bLogPresent == true) {
			tabs.addTab(m_tabLog.getName(), m_tabLog);
		}

		//do we want to show the output?
		if (m_bOutputPresent == true) {
			tabs.addTab(m_tabOutput.getName(), m_tabOutput);
		}
		return tabs;
	}

	protected WAPropertyTab createPFDPropertyTab(){
		WAPFDPropertyTab tab = new WAPFDPropertyTab(m_metadata, m_outputTables);
		tab.setName(bundle.getString("WAPFDEditorOMAView.PFDTab.title.txt"));
		// m_tabEditor must be a PFDCodegenEditorPropertyTab, or this cast fails.
		tab.setEditorTab((PFDCodegenEditorPropertyTab) m_tabEditor);
		tab.setOwningView(this);
		return tab;
	}
	
	/**
	 * createEditorPropertyTab creates and returns the WsEditorPropertyTab for
	 * this view.
	 * 
	 * @return The tab for this view.
	 */
	protected WsEditorPropertyTab createEditorPropertyTab() {	
        m_pcEditorTab = new PFDCodegenEditorPropertyTab(m_oJob);
        m_pcEditorTab.setOwningView(this);
		return m_pcEditorTab;
	}

	/**
	 * isEditorShownByDefault determines if the editor tab is shown by default.
	 * 
	 * @return true
	 */
	public boolean isEditorShownByDefault() {
		return true;
	}

	/**
	 * isLogShownByDefault determines if the log tab is shown by default.
	 * 
	 * @return true
	 */
	protected boolean isLogShownByDefault() {
		return true;
	}

	/**
	 * isOutputShownByDefault determines if the Output tab is shown by default.
	 * 
	 * @return false
	 */
	protected boolean isOutputShownByDefault() {
		return false;
	}

	public PFDPanel getPFDPanel() {
		// This cast holds because createPFDPropertyTab builds a WAPFDPropertyTab. After dispose,
		// m_tabPFD is null and this call throws NullPointerException.
		return ((WAPFDPropertyTab)m_tabPFD).getPFDPanel();
	}
    
    /**
     * dispose drops the PFD tab reference to make things easier for the GC.
     */
    public void dispose() {
        m_tabPFD = null;
        super.dispose();
    }
}
