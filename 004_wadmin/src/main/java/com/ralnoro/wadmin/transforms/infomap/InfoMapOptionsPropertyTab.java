/*
 * Joins the options panel and the filters panel into one tab and passes each of the tab's calls on
 * to them: populating, reading, storing, validating, change checks and the editable state. The
 * options sit at the top and the filters fill the rest of the tab.
 */
package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAUndoManager;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * The Options tab of an InfoMap step: the information map's name and folder path above, its
 * filters below.
 */
public class InfoMapOptionsPropertyTab extends WAPropertyTab {

    private final InfoMapOptionsPanel m_pnlOptions;
    private final InfoMapFiltersPanel m_pnlFilters;

    /**
     * @param metaObject the InfoMap step
     */
    public InfoMapOptionsPropertyTab(CMetadata metaObject) {
        super(new BorderLayout(0, 5));
        m_pnlOptions = new InfoMapOptionsPanel(metaObject);
        m_pnlFilters = new InfoMapFiltersPanel(metaObject);
        add(m_pnlOptions, BorderLayout.NORTH);
        add(m_pnlFilters, BorderLayout.CENTER);
        // Only the filters panel is registered here; edits in the options panel are caught through
        // its own hasDataChanged instead.
        listenForDataChangesTo(m_pnlFilters);
        setHelpProduct("wdb");
        setHelpTopic("infomap_options");
    }

    public void populateStore() throws MdException, RemoteException {
        m_pnlOptions.populateStore();
        m_pnlFilters.populateStore();
        // The store counts as populated only after both panels have filled it.
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException, RemoteException {
        m_pnlOptions.moveDataToView();
        m_pnlFilters.moveDataToView();
    }

    public void moveDataToStore() throws MdException, RemoteException {
        m_pnlOptions.moveDataToStore();
        m_pnlFilters.moveDataToStore();
    }

    /** Both panels' checks: a name and path, and an expression for each filter. */
    public boolean validateData() {
        // Because of the short-circuit, the filters are not checked at all when the options fail.
        return m_pnlOptions.validateData() && m_pnlFilters.validateData();
    }

    public boolean hasDataChanged() {
        return m_pnlOptions.hasDataChanged() || m_pnlFilters.hasDataChanged() || super.hasDataChanged();
    }

    public void setWAUndoManager(WAUndoManager manager) {
        super.setWAUndoManager(manager);
        // Only the filters panel receives the undo manager.
        m_pnlFilters.setWAUndoManager(manager);
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_pnlOptions.setEditable(bEditable);
        m_pnlFilters.setEditable(bEditable);
    }

    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);
        m_pnlFilters.updateWorkspaceUIComponents(bActive);
    }

    public void saveSettingsAndCleanUp() {
        // The filters panel cleans up before the base tab does.
        m_pnlFilters.saveSettingsAndCleanUp();
        super.saveSettingsAndCleanUp();
    }
}
