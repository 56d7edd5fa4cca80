package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.visuals.OptionsPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * OptionsDialog is designed to display the options
 * of a metadata object.
 */
public class OptionsDialog extends WAPropertyDialog {
	protected OptionsPanel m_libraryPanel;

	/** Information string for the object being modified */
	protected String m_strInfo;
	CMetadata m_object;

	protected String m_strPrototypeName= null;
    protected String m_strPrototypeFile= null;
	protected String m_helpMapID = null;
    protected String m_helpProduct = null;
    /**
     * Defaults to true; only the eight-argument constructor changes it.
     */
    protected boolean m_usePropertySet=true;
	/**
	 * Constructor for the object.
	 * @param d Parent JDialog.
	 * @param strInfo List of information about the object
	 * @param object the CMetadata object being modified
	 */
	public OptionsDialog(Dialog d, String strInfo, CMetadata object, String prototypeName, String prototypeFile) {
		// Each constructor assigns its fields before _initialize, which reads them to build the
		// panel; _layoutWidgets needs m_libraryPanel, so it must come after.
		super(d, strInfo, true);
		m_object = object;
		m_strPrototypeName = prototypeName;
        m_strPrototypeFile = prototypeFile;
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Constructor for the object.
	 * @param f Parent JFrame.
	 * @param strInfo List of information about the object
	 * @param object the CMetadata object being modified
	 */
	public OptionsDialog(Frame f, String strInfo, CMetadata object, String prototypeName, String prototypeFile) {
		super(f, strInfo, true);
		m_object = object;
		m_strPrototypeName = prototypeName;
        m_strPrototypeFile = prototypeFile;
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Constructor for the object.
	 * @param f Parent JFrame.
	 * @param strInfo List of information about the object
	 * @param object the CMetadata object being modified
	 * @param prototypeName String - prototype name
	 * @param prototypeFile String - prototype file name
	 * @param helpMapID  -  ID from the help map file
	 * @param helpProduct - help product name
	 */
	public OptionsDialog(Frame f, String strInfo, CMetadata object, String prototypeName, String prototypeFile, String helpMapID, String helpProduct) {
		super(f, strInfo, true);
		m_object = object;
		m_strPrototypeName = prototypeName;
        m_strPrototypeFile = prototypeFile;
		m_helpMapID = helpMapID;
        m_helpProduct = helpProduct;
		_initialize();
		_layoutWidgets();
	}
	
		/**
	 * Constructor for the object.
	 * @param f Parent JFrame.
	 * @param strInfo List of information about the object
	 * @param object the CMetadata object being modified
	 * @param prototypeName String - prototype name
	 * @param prototypeFile String - prototype file name
	 * @param helpMapID  -  ID from the help map file
	 * @param helpProduct - help product name
	 * @param usePropertySet - whether the options panel uses a property set
	 */
	public OptionsDialog(Frame f, String strInfo, CMetadata object, String prototypeName, String prototypeFile, String helpMapID, String helpProduct, 
		boolean usePropertySet) {
		super(f, strInfo, true);
		m_object = object;
		m_strPrototypeName = prototypeName;
        m_strPrototypeFile = prototypeFile;
		m_helpMapID = helpMapID;
        m_helpProduct = helpProduct;
        m_usePropertySet=usePropertySet;
		_initialize();
		_layoutWidgets();
	}
	
	/**
	 * Determine if the data in the options panel has been marked as changed.
	 *
	 * @return <code>true</code> if the data has changed
	 */
	public boolean getDataChanged() {
		return m_libraryPanel.hasDataChanged();
	}
	/** Create the widgets. */
	protected void _initialize() {
		// Built before super.initialize() so the panel exists, fully configured, before the
		// dialog's own setup.
		m_libraryPanel = new OptionsPanel(m_object,m_strPrototypeName);
        m_libraryPanel.setPrototypeFileName(m_strPrototypeFile);
        m_libraryPanel.setUsePropertySet(m_usePropertySet);
		// A help map id is passed whenever it is non-null, even when empty; a help product is
		// passed only when it is non-null and non-empty.
		if (m_helpMapID != null){
			m_libraryPanel.setHelpMapID(m_helpMapID);
		}
        if (m_helpProduct != null && m_helpProduct.compareTo("") !=0){
            m_libraryPanel.setHelpProduct(m_helpProduct);
        }
		super.initialize();
	}

	/** Layout the widgets */
	protected void _layoutWidgets() {
		super.layoutWidgets();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_libraryPanel, BorderLayout.CENTER);
		// The panel is both placed in the content pane and registered as the main panel.
		setMainPanel(m_libraryPanel);
	}

}
