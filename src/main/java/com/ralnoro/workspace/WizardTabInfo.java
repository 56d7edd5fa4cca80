package com.ralnoro.workspace;

import javax.swing.ImageIcon;

/**
 * A page of a wizard as {@link WATransitionWizardModel} knows it: its title, its tag (the name
 * transitions refer to), the page itself, the picture shown beside it and whether Finish may be
 * pressed while it is shown.
 */
public class WizardTabInfo
{
    protected String m_sTitle;
    protected String m_sTag;
    protected WAPropertyTab m_tab;
    protected ImageIcon m_image;
    protected boolean m_bFinishEnabled;

    public WizardTabInfo(String sTitle, String sTag, WAPropertyTab tab, ImageIcon image, boolean bFinishEnabled)
    {
        m_sTitle = sTitle;
        m_sTag = sTag;
        m_tab = tab;
        m_image = image;
        m_bFinishEnabled = bFinishEnabled;
    }

    /** The page's title, shown as the wizard's window title. */
    public String getTitle()
    {
        return m_sTitle;
    }

    /** The name transitions use for this page. */
    public String getTag()
    {
        return m_sTag;
    }

    public WAPropertyTab getTab()
    {
        return m_tab;
    }

    public ImageIcon getImage()
    {
        return m_image;
    }

    /** True when Finish may be pressed on this page. */
    public boolean isFinishEnabled()
    {
        return m_bFinishEnabled;
    }

    public String toString()
    {
        return m_sTag;
    }
}
