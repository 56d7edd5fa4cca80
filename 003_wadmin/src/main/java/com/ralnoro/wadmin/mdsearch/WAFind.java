package com.ralnoro.wadmin.mdsearch;

/**
 * Tools &gt; Find: builds the find model on the repository (its repositories and searchable types)
 * and the find window, and shows it.
 */
public class WAFind {

    private final WAFindView m_view;

    public WAFind() {
        WAFindAccessCMR access = new WAFindAccessCMR();
        WAFindModel model = new WAFindModel(access);
        model.setRepositories(access.getRepositories());
        model.populateTypes();
        m_view = new WAFindView(model);
    }

    public void addResultsListener(WAFindResultsListener listener) {
        m_view.addResultsListener(listener);
    }

    /** Shows the find window. */
    public void showFind() {
        m_view.setVisible(true);
        m_view.toFront();
    }
}
