/*
 * Wraps an OptionsPanel in a property tab. The constructors record the metadata object, the
 * prototype type, the prototype file name, the XML and the help map ID. _initialize then picks
 * which OptionsPanel constructor to call, and _layoutWidgets fills the whole tab with that panel.
 * The setters forward to the panel. doDataExchange either writes the panel into the store, or
 * populates the store and then loads the view while change listening is off. validateData is
 * answered entirely by the panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.visuals.OptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * OptionsPropertyTab is a panel designed to display the options of a
 * metadata object.
 */

public class OptionsPropertyTab extends WAPropertyTab {
    protected OptionsPanel m_attrPanel = null;

    protected CMetadata m_metadata = null;
    protected String m_prototypeType = null;
    protected String m_prototypeFileName = null;
    protected String m_XML = null;
    /**
     * Default help topic. Constructors and setHelpMapID replace it only with a non-blank value, so
     * a null or whitespace argument keeps "options_tab".
     */
    protected String m_helpMapID = "options_tab";

    /**
     * Constructor
     */
    public OptionsPropertyTab(CMetadata object) {
        // m_prototypeType stays null here, so _initialize builds the panel from the metadata
        // object alone.
        m_metadata = object;
        _initialize();
        _layoutWidgets();
        setHelpTopic(m_helpMapID);
    }

    /**
     * Constructor.
     */
    public OptionsPropertyTab(CMetadata object, String prototypeType) {
        m_metadata = object;
        m_prototypeType = prototypeType;
        _initialize();
        _layoutWidgets();
        setHelpTopic(m_helpMapID);
    }

    /**
     * Constructor.
     */
    public OptionsPropertyTab(CMetadata object,
                              String prototypeType,
                              String helpMapID) {
        m_metadata = object;
        // Trimming means an argument such as "   " compares equal to "" and is rejected, leaving
        // the default ID in place.
        if (helpMapID != null &&
            helpMapID.trim().compareTo("") != 0)
            m_helpMapID = helpMapID;
        // The help topic is set before _initialize, unlike the first two constructors, which set
        // it after layout.
        setHelpTopic(m_helpMapID);
        m_prototypeType = prototypeType;
        _initialize();
        _layoutWidgets();
    }

    /**
     * Constructor.
     */
    public OptionsPropertyTab(String prototypeType,
                              String prototypeFileName,
                              CMetadata object) {
        // No help ID is passed, so m_helpMapID keeps its non-null default and _initialize takes
        // the branch that passes the file name together with "options_tab".
        m_metadata = object;
        m_prototypeFileName = prototypeFileName;
        m_prototypeType = prototypeType;
        _initialize();
        _layoutWidgets();
    }

    /**
     * Constructor.
     */
    public OptionsPropertyTab(String prototypeType,
                              String prototypeFileName,
                              CMetadata object,
                              String helpMapID) {
        m_metadata = object;
        m_prototypeFileName = prototypeFileName;
        if (helpMapID != null &&
            helpMapID.trim().compareTo("") != 0)
            m_helpMapID = helpMapID;
        setHelpTopic(m_helpMapID);
        m_prototypeType = prototypeType;
        _initialize();
        _layoutWidgets();
    }

    /**
     * Constructor.
     */
    public OptionsPropertyTab(CMetadata object, String prototypeType,
                              String xml, String helpMapID) {
        m_metadata = object;
        if (helpMapID != null &&
            helpMapID.trim().compareTo("") != 0)
            m_helpMapID = helpMapID;
        setHelpTopic(m_helpMapID);
        m_prototypeType = prototypeType;
        m_XML = xml;
        _initialize();
        _layoutWidgets();
    }

    /** Create the widgets. */
    protected void _initialize() {

        // With no prototype type, the file name, XML and help ID are all ignored when the panel is
        // built.
        if (m_prototypeType == null) {
            m_attrPanel = new OptionsPanel(m_metadata);
        } else {
            // A prototype file name takes precedence; m_XML is not consulted on this branch.
            if (m_prototypeFileName != null && m_helpMapID != null)
                m_attrPanel = new OptionsPanel(m_prototypeType,
                                               m_prototypeFileName, m_metadata,
                                               m_helpMapID);
            else if (m_prototypeFileName != null && m_helpMapID == null) {
                m_attrPanel = new OptionsPanel(m_prototypeType,
                                               m_prototypeFileName, m_metadata);
            } else {
                // Without a file name, m_XML decides the constructor. With no XML the panel gets
                // the metadata, type and help ID; with XML it also receives that string.
                if (m_helpMapID == null && m_XML == null)
                    m_attrPanel = new OptionsPanel(m_metadata,
                                                   m_prototypeType);
                else if (m_helpMapID != null && m_XML == null)
                    m_attrPanel = new OptionsPanel(m_metadata, m_prototypeType,
                                                   m_helpMapID);
                else
                    m_attrPanel = new OptionsPanel(m_metadata, m_prototypeType,
                                                   m_XML, m_helpMapID);
            }
        }
        // Registers the panel with this tab's change listening, which doDataExchange switches off
        // while the view is being loaded.
        super.listenForDataChangesTo(m_attrPanel);

        // The panel is handed the undo manager returned by getWAUndoManager.
        m_attrPanel.setWAUndoManager(getWAUndoManager());
    }

    /**
     * Set the prefix used for accessing the prototype.
     * @param prefix - prototype prefix
     */
    public void setPrototypeType(String prefix) {
        m_attrPanel.setPrototypeType(prefix);
    }


    /**
     * Set the prototype filename.
     * @param fileName
     */
    public void setPrototypeFileName(String fileName) {
        m_attrPanel.setPrototypeFileName(fileName);
    }

    /**
     * Set the help mapID
     * @param helpMapID
     */
    public void setHelpMapID(String helpMapID) {
        // The same blank check as the constructors applies here; a blank argument re-applies the
        // current ID to both the tab's help topic and the panel.
        if (helpMapID != null && helpMapID.trim().compareTo("") != 0)
            m_helpMapID = helpMapID;
        setHelpTopic(m_helpMapID);
        m_attrPanel.setHelpMapID(m_helpMapID);
    }

    /**
     * Set the XML to be used for creating the PropertySet.
     * @param XML
     */
    public void setXML(String XML) {
        m_attrPanel.setXML(XML);
    }

    /**
     * Overrides this method to enable the widgets on this panel.
     * @param editable <code>true</code> to enable the widgets, <code>false</code> if not
     */
    public void setEditable(boolean editable) {
        m_attrPanel.setEditable(editable);
    }

    /** Layout the widgets */
    protected void _layoutWidgets() {
        setLayout(new GridBagLayout());

        add(m_attrPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Exchange data between the object store and the user view.
     * <p>Transfers data to (<code>storeData == true</code>)
     * or from the object store.</p>
     */
    public boolean doDataExchange(boolean storeData) throws MdException {
        boolean success = true;

        if (storeData) {
            // storeData true writes the view into the store and then clears this tab's changed
            // flag.
            m_attrPanel.moveDataToStore();
            setDataChanged(false);
        } else {
            // The store is populated and marked populated before the view is filled. The finally
            // block turns listening back on even if moveDataToView throws.
            m_attrPanel.populateStore();
            setStorePopulated(true);
            try {
                setListeningForChanges(false);
                m_attrPanel.moveDataToView();
            } finally {
                setListeningForChanges(true);
            }
        }
        // Always true on return; any failure reaches the caller as an MdException from the panel
        // instead.
        return success;
    }

    /**
     * Check properties panel for validity errors.
     * @return boolean - Whether contents are valid
     */
    public boolean validateData() {
        return m_attrPanel.validateData();
    }
}
