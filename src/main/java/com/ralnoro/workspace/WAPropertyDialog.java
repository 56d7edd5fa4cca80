package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JTabbedPane;

/**
 * Modal or modeless dialog that edits the properties of one metadata object, either in a single
 * main panel ({@link #setMainPanel(WAPanel)}) or in tabs ({@link #addTab(String, WAPropertyTab)}).
 * OK validates and saves the panel or every opened tab, then writes the object to its store
 * with <code>updateMetadataAll()</code>.
 */
public class WAPropertyDialog extends WAStandardDialog
{
    /** The object edited by the dialog. */
    protected CMetadata m_metadata;

    /** The store the edited object belongs to, when the caller names it. */
    protected MdObjectStore m_objectStore;

    /** The tabs, when the dialog shows more than one panel. */
    protected WAPropertyTabGroup m_tabGroup;

    public WAPropertyDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public WAPropertyDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public void setMetadataObject(CMetadata metadata)
    {
        m_metadata = metadata;
    }

    public CMetadata getMetadataObject()
    {
        return m_metadata;
    }

    /** The store of the edited object; it is passed on to the dialog's panels. */
    public void setObjectStore(MdObjectStore store)
    {
        m_objectStore = store;
        if (m_tabGroup != null)
        {
            for (int i = 0; i < m_tabGroup.getTabCount(); i++)
                m_tabGroup.getTab(i).setObjectStore(store);
        }
        else if (getMainPanel() != null)
        {
            getMainPanel().setObjectStore(store);
        }
    }

    /** Shows a single panel, which works in the dialog's store when one was set. */
    public void setMainPanel(WAPanel panel)
    {
        super.setMainPanel(panel);
        if (panel != null && m_objectStore != null && m_tabGroup == null)
            panel.setObjectStore(m_objectStore);
    }

    public MdObjectStore getObjectStore()
    {
        return m_objectStore;
    }

    /** Adds a tab; the dialog's main panel becomes the tabbed pane of all tabs. */
    public void addTab(String sTitle, WAPropertyTab tab)
    {
        if (m_tabGroup == null)
        {
            m_tabGroup = new WAPropertyTabGroup();
            WAPanel pnl = new WAPanel(new BorderLayout());
            JTabbedPane pane = m_tabGroup.getTabbedPane();
            pane.setPreferredSize(new Dimension(450, 450));
            pnl.add(pane, BorderLayout.CENTER);
            setMainPanel(pnl);
        }
        m_tabGroup.addTab(sTitle, tab);
        // the tabs get room for the largest tab (up to 1000 x 750)
        JTabbedPane tabs = m_tabGroup.getTabbedPane();
        Dimension want = tab.getPreferredSize();
        Dimension have = tabs.getPreferredSize();
        tabs.setPreferredSize(new Dimension(Math.max(have.width, Math.min(want.width + 24, 1000)),
                                            Math.max(have.height, Math.min(want.height + 64, 750))));
        if (m_objectStore != null)
            tab.setObjectStore(m_objectStore);
        if (m_sHelpTopic == null)
            m_sHelpTopic = tab.getHelpTopic();
        if (m_sHelpProduct == null)
            m_sHelpProduct = tab.getHelpProduct();
    }

    /** The tabs of the dialog, or null when it shows a single panel. */
    public WAPropertyTabGroup getTabGroup()
    {
        return m_tabGroup;
    }

    protected boolean validateData()
    {
        if (m_tabGroup != null)
            return m_tabGroup.validateData();
        return super.validateData();
    }

    protected boolean doDataExchange(boolean bSave)
    {
        if (m_tabGroup == null)
            return super.doDataExchange(bSave);
        if (!bSave)
            return m_tabGroup.loadSelectedTab();
        try
        {
            return m_tabGroup.saveData();
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
    }

    /** Saves the panels, then writes the edited object. */
    protected boolean onOK()
    {
        return super.onOK() && writeMetadata();
    }

    protected boolean onApply()
    {
        return super.onApply() && writeMetadata();
    }

    /** Writes the edited object to its store; errors are shown to the user. */
    protected boolean writeMetadata()
    {
        if (m_metadata == null)
            return true;
        try
        {
            m_metadata.updateMetadataAll();
            return true;
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
    }

    protected boolean isContentChanged()
    {
        if (m_tabGroup != null)
            return m_tabGroup.hasDataChanged();
        return super.isContentChanged();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        if (m_tabGroup != null)
            m_tabGroup.setEditable(bEditable);
    }

    protected void closeDialog()
    {
        if (m_tabGroup != null)
            m_tabGroup.saveSettingsAndCleanUp();
        super.closeDialog();
    }
}
