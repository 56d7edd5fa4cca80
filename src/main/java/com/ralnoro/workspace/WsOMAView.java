package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdStore;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A view of one metadata object (the view's document, the inherited <code>m_metadata</code>),
 * shown as the tabs of the group {@link #createView()} returns. Applying saves the opened tabs
 * and writes the object with <code>updateMetadataAll()</code>. The view owns the object's
 * store: closing the view disposes it.
 */
public class WsOMAView extends WsAbstractView
{
    private static WAdminResource bundle = new WAdminResource(WsOMAView.class);

    /** The tabs made by {@link #createView()}. */
    protected WAPropertyTabGroup m_tabGroup;

    /** True when closing the view disposes the object's store. */
    protected boolean m_bOwnsStore = true;

    public WsOMAView()
    {
    }

    /** The object shown. */
    public CMetadata getMetadataObject()
    {
        return m_metadata;
    }

    public void setMetadataObject(CMetadata metadata)
    {
        m_metadata = metadata;
    }

    /** The object shown (the view's document). */
    public CMetadata getDocument()
    {
        return m_metadata;
    }

    /** Makes the view the view of another object, whose store the view does not own. */
    public void setDocument(CMetadata metadata)
    {
        m_metadata = metadata;
        m_bOwnsStore = false;
        updateFrameTitle();
    }

    /** Makes the tabs of the view; the base view has none. */
    public WAPropertyTabGroup createView()
    {
        return new WAPropertyTabGroup();
    }

    /** The tabs of the view, or null before the main panel was made. */
    public WAPropertyTabGroup getTabGroup()
    {
        return m_tabGroup;
    }

    /** The main panel holds the tabbed pane of {@link #createView()}. */
    protected WAPanel createMainPanel()
    {
        m_tabGroup = createView();
        if (m_tabGroup == null)
            m_tabGroup = new WAPropertyTabGroup();
        if (m_frame != null)
            m_tabGroup.setTabbedPane(m_frame.createTabbedPane());
        JTabbedPane pane = m_tabGroup.getTabbedPane();
        WAPanel pnl = new WAPanel(new BorderLayout());
        pnl.add(pane, BorderLayout.CENTER);
        if (!m_bEditable)
            m_tabGroup.setEditable(false);
        return pnl;
    }

    /** "Properties of &lt;name&gt;" by default. */
    protected String getFrameTitle()
    {
        if (m_metadata == null)
            return "";
        return bundle.messageString("WsOMAView.Title.fmt", m_metadata.getName());
    }

    /** The icon of the object's metadata type. */
    protected Icon getFrameIcon()
    {
        if (m_metadata == null)
            return null;
        return WAdminResource.getTypeIcon(m_metadata.getCMetadataType());
    }

    public boolean loadData()
    {
        getMainPanel();
        if (m_tabGroup == null)
            return super.loadData();
        return m_tabGroup.loadSelectedTab();
    }

    public boolean validateData()
    {
        getMainPanel();
        if (m_tabGroup == null)
            return super.validateData();
        return m_tabGroup.validateData();
    }

    /** Saves the opened tabs (or the main panel) and writes the object. */
    public boolean applyChanges()
    {
        getMainPanel();
        try
        {
            if (m_tabGroup == null)
            {
                if (!super.applyChanges())
                    return false;
            }
            else
            {
                if (!m_tabGroup.validateData() || !m_tabGroup.saveData())
                    return false;
            }
            if (m_metadata != null)
                m_metadata.updateMetadataAll();
            updateFrameTitle();
            return true;
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
    }

    public boolean hasDataChanged()
    {
        if (m_tabGroup == null)
            return super.hasDataChanged();
        return m_tabGroup.hasDataChanged();
    }

    public void addDataChangedListener(PropertyChangeListener l)
    {
        getMainPanel();
        if (m_tabGroup == null)
            super.addDataChangedListener(l);
        else
            m_tabGroup.addDataChangedListener(l);
    }

    public boolean canClose()
    {
        if (m_tabGroup == null)
            return super.canClose();
        return m_tabGroup.canClose();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        if (m_tabGroup != null)
            m_tabGroup.setEditable(bEditable);
    }

    /** The undo manager of the selected tab. */
    public WAUndoManager getWAUndoManager()
    {
        getMainPanel();
        if (m_tabGroup == null)
            return super.getWAUndoManager();
        WAPropertyTab tab = m_tabGroup.getSelectedTab();
        return tab == null ? null : tab.getWAUndoManager();
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        if (m_tabGroup == null)
            super.updateWorkspaceUIComponents(bActive);
        else
            m_tabGroup.updateWorkspaceUIComponents(bActive);
    }

    public void saveSettingsAndCleanUp()
    {
        if (m_tabGroup == null)
            super.saveSettingsAndCleanUp();
        else
            m_tabGroup.saveSettingsAndCleanUp();
    }

    /** Disposes the tabs and, when the view owns it, the object's store. */
    public void dispose()
    {
        if (m_tabGroup != null)
            m_tabGroup.dispose();
        m_tabGroup = null;
        if (m_bOwnsStore && m_metadata != null)
        {
            MdStore store = m_metadata.getObjectStore();
            if (store != null)
                store.dispose();
        }
        m_metadata = null;
        super.dispose();
    }
}
