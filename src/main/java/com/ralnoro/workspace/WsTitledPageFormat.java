package com.ralnoro.workspace;

import java.awt.print.PageFormat;

/**
 * Page format that carries a title, printed at the top of each page by
 * {@link WsComponentPrinter}.
 */
public class WsTitledPageFormat extends PageFormat
{
    protected String m_sTitle;

    public WsTitledPageFormat(String sTitle)
    {
        super();
        m_sTitle = sTitle;
    }

    public String getTitle()
    {
        return m_sTitle;
    }

    public void setTitle(String sTitle)
    {
        m_sTitle = sTitle;
    }

    public Object clone()
    {
        WsTitledPageFormat f = (WsTitledPageFormat) super.clone();
        f.m_sTitle = m_sTitle;
        return f;
    }
}
