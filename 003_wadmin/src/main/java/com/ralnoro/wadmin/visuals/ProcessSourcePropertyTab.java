package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

// ============================================================
//                      ProcessSourcePropertyTab
// ============================================================
/**
 * The Class ProcessSourcePropertyTab.
 */
public class ProcessSourcePropertyTab extends WAPropertyTab {
	
	/** The process source panel. */
	protected ProcessSourcePanel psp;
    
    /** The transformation metadata. */
    protected AbstractTransformation m_Metadata;
    
    // Should the 'Auto-generate Name' checkbox be displayed.
    /** The m_b allow auto gen. */
    protected boolean m_bAllowAutoGen = true;
    
    // Should the data location combo be displayed.
    /** The m_b hide data location. */
    protected boolean m_bHideDataLocation = false;
    
    /** The m_b hide inactivate. */
    protected boolean m_bHideInactivate  = false ;
    
    /** The m_b hide execution host. */
    protected boolean m_bHideExecutionHost  = false ;
    
    /** The m_b allow multiple data location selection. */
    private boolean m_bAllowMultipleDataLocationSelection = false;

    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Constructor that specifies whether auto generation of the transformation
     * name is allowed.
     *
     * @param metadata the metadata
     * @param bAllowAutoGen the b allow auto gen
     */
    public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen) {
        // The cast throws ClassCastException unless the metadata is an AbstractTransformation. A
        // null value passes the cast and is handed on to the panel.
        m_Metadata = (AbstractTransformation) metadata;
        this.m_bAllowAutoGen = bAllowAutoGen;

        // The flags must be set before initialize(), because the panel reads them only when it is
        // built. layoutWidgets() must follow initialize(), because it adds psp, which does not
        // exist until then.
        initialize();
        layoutWidgets();
    } // End of ProcessSourcePropertyTab

    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Standard constructor.
     *
     * @param metadata the metadata
     */
    public ProcessSourcePropertyTab(CMetadata metadata) {
        this(metadata, true);
    }
    
    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Constructor that specifies whether auto generation of the transformation
     * name is allowed.
     *
     * @param metadata the metadata
     * @param bAllowAutoGen the b allow auto gen
     * @param strDataLocationType the str data location type
     */
    public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String strDataLocationType) {
        m_Metadata = (AbstractTransformation) metadata;
        this.m_bAllowAutoGen = bAllowAutoGen;
        // Any non-empty data location type hides the data location combo, and its value is not
        // used beyond that. An empty string leaves the combo visible. A null string throws
        // NullPointerException.
        if ( strDataLocationType.length () > 0 ) {
            m_bHideDataLocation = true;
        }
        initialize();
        layoutWidgets();
    } // End of ProcessSourcePropertyTab

    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Constructor that specifies whether auto generation of the transformation
     * name is allowed.
     *
     * @param metadata the metadata
     * @param bAllowAutoGen the b allow auto gen
     * @param strDataLocationType the str data location type
     * @param bHideInactivate the b hide inactivate
     */
    public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String strDataLocationType, boolean bHideInactivate) {
        m_Metadata = (AbstractTransformation) metadata;
        this.m_bAllowAutoGen = bAllowAutoGen;
        if ( strDataLocationType.length () > 0 ) {
            m_bHideDataLocation = true;
        }
        this.m_bHideInactivate = bHideInactivate ;
        initialize();
        layoutWidgets();
    } // End of ProcessSourcePropertyTab
    
    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Constructor that specifies whether auto generation of the transformation
     * name is allowed.
     *
     * @param metadata the metadata
     * @param bAllowAutoGen the b allow auto gen
     * @param strDataLocationType the str data location type
     * @param bHideInactivate the b hide inactivate
     * @param bHideExecutionHost the b hide execution host
     */
    public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String strDataLocationType, boolean bHideInactivate, boolean bHideExecutionHost) {
        m_Metadata = (AbstractTransformation) metadata;
        this.m_bAllowAutoGen = bAllowAutoGen;
        if ( strDataLocationType.length () > 0 ) {
            m_bHideDataLocation = true;
        }
        this.m_bHideInactivate = bHideInactivate ;
        this.m_bHideExecutionHost = bHideExecutionHost  ;
        initialize();
        layoutWidgets();
    } // End of ProcessSourcePropertyTab
    
    // ------------------------------------------------------------
    //                    ProcessSourcePropertyTab
    // ------------------------------------------------------------
    /**
     * Constructor that specifies whether auto generation of the transformation
     * name is allowed.
     *
     * @param metadata the metadata
     * @param bAllowAutoGen the b allow auto gen
     * @param strDataLocationType the str data location type
     * @param bHideInactivate the b hide inactivate
     * @param bHideExecutionHost the b hide execution host
     * @param bAllowMultDataLocSelect the b allow mult data loc select
     */
    public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String strDataLocationType, boolean bHideInactivate, boolean bHideExecutionHost, boolean bAllowMultDataLocSelect) {
        m_Metadata = (AbstractTransformation) metadata;
        this.m_bAllowAutoGen = bAllowAutoGen;
        // This is the only constructor that can turn on multiple data location selection.
        this.m_bAllowMultipleDataLocationSelection = bAllowMultDataLocSelect;
        if ( strDataLocationType.length () > 0 ) {
            m_bHideDataLocation = true;
        }
        this.m_bHideInactivate = bHideInactivate ;
        this.m_bHideExecutionHost = bHideExecutionHost  ;
        initialize();
        layoutWidgets();
    } // End of ProcessSourcePropertyTab

    // ------------------------------------------------------------
    //                           validateData
    // ------------------------------------------------------------
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#validateData()
     */
    public boolean validateData() {
        // Validation is left entirely to the panel.
        return (psp.validateData());
    } // End of validateData()

    // ------------------------------------------------------------
    //                           initialize
    // ------------------------------------------------------------
    /**
     * Initialize.
     */
    protected void initialize() {
        setHelpTopic("process_tab");

        // The panel copies the flags at construction. Changing the fields later does not change
        // what the panel shows.
        psp = new ProcessSourcePanel(
                m_Metadata,
                m_bAllowAutoGen,
                m_bHideDataLocation,
                m_bHideInactivate,
                m_bHideExecutionHost,
                m_bAllowMultipleDataLocationSelection);
        // The panel records its edits in the tab's own undo manager.
        psp.setWAUndoManager(getWAUndoManager());
        // Edits in the panel mark this tab as changed, so the tab's data-changed state follows the
        // panel.
        super.listenForDataChangesTo(psp);
    } // End of initialize

    // ------------------------------------------------------------
    //                           layoutWidgets
    // ------------------------------------------------------------
    /**
     * Layout widgets.
     */
    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
        // ------------------------------------------------------------
        //                       LAYOUT PROCESS PANEL
        // ------------------------------------------------------------
        add(psp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    } // End of layoutWidgets

    // ------------------------------------------------------------
    //                           doDataExchange
    // ------------------------------------------------------------
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean bSave) throws MdException {
        // The panel both loads and saves. If it throws MdException, the changed flag is not
        // cleared. Otherwise the flag is cleared after loading as well as after saving, and the
        // method always returns true.
        psp.doDataExchange(bSave);
        setDataChanged(false);
        return true;
    } // End of doDataExchange(bSave)
    
    // ------------------------------------------------------------
    //                           setEditable
    // ------------------------------------------------------------
    public void setEditable (boolean bEditable) {
        // The panel's editable state is kept in step with the tab's.
        super.setEditable(bEditable);
        psp.setEditable(bEditable);
    }

	/**
	 * This returns the live panel that the tab uses, so calls on it affect this tab.
	 */
	public ProcessSourcePanel getProcessPanel() {
		return psp;
	}

}
