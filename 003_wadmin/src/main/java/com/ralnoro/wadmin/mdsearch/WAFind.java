package com.ralnoro.wadmin.mdsearch;

/**
 * Tools &gt; Find: builds the find model on the repository (its repositories and searchable types)
 * and the find window, and shows it.
 */
public class WAFind {

    private final WAFindAccessCMR m_access;
    private final WAFindModel m_model;
    private final WAFindView m_view;

    public WAFind() {
        m_access = new WAFindAccessCMR();
        m_model = new WAFindModel(m_access);
        m_model.setRepositories(m_access.getRepositories());
        m_model.populateTypes();
        m_view = new WAFindView(m_model);
    }

    public void addResultsListener(WAFindResultsListener listener) {
        m_view.addResultsListener(listener);
    }

    public void removeResultsListener(WAFindResultsListener listener) {
        m_view.removeResultsListener(listener);
    }

    public WAFindModel getModel() {
        return m_model;
    }

    public WAFindView getView() {
        return m_view;
    }

    /** Shows the find window. */
    public void showFind() {
        m_view.setVisible(true);
        m_view.toFront();
    }
}
