package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  a Property Sheet Tab for the LoaderOptions tab
 */
public class LoaderOptionsPropertyTab extends WAPropertyTab implements ChangeListener {
    /**
     * The bundle is keyed on this class.
     */
    WAdminResource bundle = 
        new WAdminResource(LoaderOptionsPropertyTab.class);;
    LoaderOptionsPanel attrPanel = null;
    CMetadata m_metadata = null;

    /**
     * Any exception from setup is printed and not rethrown, so the tab is still constructed.
     */
    public LoaderOptionsPropertyTab(CMetadata md) {
        super();

        try {
            m_metadata = md;
            initialize();
            layoutWidgets();
        } catch (Exception ex) {
            ex.printStackTrace();

            return;
        }
    }

    protected void initialize() {
        attrPanel = new LoaderOptionsPanel(m_metadata);
        // The tab subscribes to its panel so that every panel change event marks the tab as
        // changed.
        attrPanel.addChangeListener(this);
    }

    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
        add(attrPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                              GridBagConstraints.NORTHWEST, 
                                              GridBagConstraints.BOTH, 
                                              new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Validate changed data for saving
     *
     * @return boolean is validate successful
     */
    public boolean validateData() {
        // The panel's result is not checked; this method always returns true.
        attrPanel.validateData();
        return true;
    }

    /**
     *  DDE panel data for saving
     *
     * @param toStore is dde to store
     * @return boolean was the dde successful
     * @throws MdException
     */
    public boolean doDataExchange(boolean toStore) throws MdException {
        attrPanel.doDataExchange(toStore);
        // The changed flag is cleared only when storing. Loading into the view leaves it as it
        // was.
        if(toStore) {
            setDataChanged(false);
        }
        return true;
    }

    /**
     * This method is called when the underlying attribute panel has detected a change.
     *
     * @param e the ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        // Any change event marks the tab dirty, whatever the event carries.
        setDataChanged(true);
    }
}
