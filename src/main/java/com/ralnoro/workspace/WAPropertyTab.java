package com.ralnoro.workspace;

import java.awt.LayoutManager;

/**
 * A page of a property view, property dialog or wizard.
 * <p>
 * The hosting window drives the data life cycle inherited from {@link WAPanel}: the tab is
 * loaded with <code>doDataExchange(false)</code> when first shown, checked with
 * <code>validateData()</code> and saved with <code>doDataExchange(true)</code> on OK or Apply.
 * Inside a wizard the tab is also told when the user leaves it with Next ({@link #onNext()}) or
 * Back ({@link #onBack()}), and contributes a line to the summary page
 * ({@link #createFinishString()}).
 */
public class WAPropertyTab extends WAPanel
{
    /** The text a wizard shows above the page; null or empty for none. */
    protected String m_sDescription;

    public WAPropertyTab()
    {
        super();
    }

    /** A page with a description, which a wizard shows above it. */
    public WAPropertyTab(String sDescription)
    {
        super();
        m_sDescription = sDescription;
    }

    public WAPropertyTab(LayoutManager layout)
    {
        super(layout);
    }

    /** The text a wizard shows above the page. */
    public String getDescription()
    {
        return m_sDescription;
    }

    /** Changes the description; a wizard showing the page follows ("description" property). */
    public void setDescription(String sDescription)
    {
        String old = m_sDescription;
        m_sDescription = sDescription;
        firePropertyChange("description", old, sDescription);
    }

    /** Called by a wizard after the tab validated and before the next page is shown. */
    public void onNext()
    {
    }

    /** Called by a wizard before the previous page is shown. */
    public void onBack()
    {
    }

    /** Text this page adds to a wizard's summary page; empty when it adds nothing. */
    public String createFinishString()
    {
        return "";
    }

    /** Frees what the tab holds once its window is gone. */
    public void dispose()
    {
    }
}
