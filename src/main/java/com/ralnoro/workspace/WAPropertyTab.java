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
    public WAPropertyTab()
    {
        super();
    }

    public WAPropertyTab(LayoutManager layout)
    {
        super(layout);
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
