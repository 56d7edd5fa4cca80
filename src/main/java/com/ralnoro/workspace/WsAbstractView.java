package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.OMAView;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

/**
 * A view shown in an internal frame of the workspace desktop. The view makes the frame's main
 * panel ({@link #createMainPanel()}), its title and icon, and says whether the frame shows its
 * OK/Cancel/Apply/Help buttons. {@link WsViewFactory} attaches a view to a frame; the frame then
 * asks the view to load, validate, apply and clean up. A view is an {@link OMAView}: an object
 * view keeps its object in the inherited <code>m_metadata</code> and can be put in the object's
 * view list.
 */
public abstract class WsAbstractView extends OMAView
{
    /** The frame showing the view. */
    protected WAInternalFrame m_frame;

    /** The panel made by {@link #createMainPanel()}. */
    protected WAPanel m_pnlMain;

    protected boolean m_bEditable = true;

    /** Makes the panel the frame shows. */
    protected abstract WAPanel createMainPanel();

    /** The frame's main panel, made on first call. */
    public WAPanel getMainPanel()
    {
        if (m_pnlMain == null)
            m_pnlMain = createMainPanel();
        return m_pnlMain;
    }

    /** The title of the frame. */
    protected String getFrameTitle()
    {
        return "";
    }

    /** The icon of the frame; null for the default. */
    protected Icon getFrameIcon()
    {
        return null;
    }

    /** True when the frame shows its OK/Cancel/Apply/Help buttons. */
    protected boolean shouldFrameButtonsPanelBeVisible()
    {
        return true;
    }

    /** The prefix of the names under which the view keeps its settings. */
    protected String getDefaultsPrefix()
    {
        return getClass().getName();
    }

    public WAInternalFrame getFrame()
    {
        return m_frame;
    }

    /** Called when the view is attached to its frame. */
    public void setFrame(WAInternalFrame frame)
    {
        m_frame = frame;
    }

    /** Shows the current title and icon in the frame. */
    public void updateFrameTitle()
    {
        if (m_frame != null)
        {
            m_frame.setTitle(getFrameTitle());
            Icon icon = getFrameIcon();
            if (icon != null)
                m_frame.setFrameIcon(icon);
        }
    }

    /** Loads the view's data; false when it could not be read. */
    public boolean loadData()
    {
        try
        {
            boolean bOk = getMainPanel().doDataExchange(false);
            getMainPanel().setDataChanged(false);
            return bOk;
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            return false;
        }
    }

    /** Checks the user's input. */
    public boolean validateData()
    {
        return getMainPanel().validateData();
    }

    /** Validates and saves the user's changes; false keeps the frame open. */
    public boolean applyChanges()
    {
        if (!validateData())
            return false;
        try
        {
            return getMainPanel().doDataExchange(true);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
    }

    /** True when the user changed something not yet applied. */
    public boolean hasDataChanged()
    {
        return m_pnlMain != null && m_pnlMain.hasDataChanged();
    }

    /** Registers a listener for the changed flag of the view's panels. */
    public void addDataChangedListener(PropertyChangeListener l)
    {
        getMainPanel().addPropertyChangeListener(WAPanel.DATA_CHANGED_PROPERTY, l);
    }

    /** Asks whether the frame may close. */
    public boolean canClose()
    {
        return m_pnlMain == null || m_pnlMain.canClose();
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
        if (m_pnlMain != null)
            m_pnlMain.setEditable(bEditable);
    }

    /** The undo manager of the part of the view the user works in. */
    public WAUndoManager getWAUndoManager()
    {
        return getMainPanel().getWAUndoManager();
    }

    /** Called when the frame becomes active (true) or inactive. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        if (m_pnlMain != null)
            m_pnlMain.updateWorkspaceUIComponents(bActive);
    }

    /** Lets the panels save their settings before the frame closes. */
    public void saveSettingsAndCleanUp()
    {
        if (m_pnlMain != null)
            m_pnlMain.saveSettingsAndCleanUp();
    }

    /** Frees the view once its frame is closed. */
    public void dispose()
    {
        m_pnlMain = null;
        m_frame = null;
    }
}
