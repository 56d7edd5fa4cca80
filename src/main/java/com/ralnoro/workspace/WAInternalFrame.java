package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

/**
 * An internal frame of the workspace desktop. A frame may show a view ({@link #getOMAView()}),
 * remembers its size under a defaults name, and is told when it becomes the active window
 * ({@link #updateWorkspaceUIComponents(boolean)}).
 */
public class WAInternalFrame extends JInternalFrame
{
    /** The view shown in the frame, if any. */
    protected WsAbstractView m_view;

    /** Name under which the frame's size is kept in the application defaults. */
    protected String m_sDefaultsName;

    public WAInternalFrame()
    {
        this("", true, true, true, true);
    }

    public WAInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
                           boolean iconifiable)
    {
        super(title, resizable, closable, maximizable, iconifiable);
    }

    /**
     * Shows the view: its main panel, its title and its icon. The view knows its frame before
     * it builds its main panel.
     */
    public void attachView(WsAbstractView view)
    {
        m_view = view;
        view.m_frame = this;
        getContentPane().add(view.getMainPanel());
        view.setFrame(this);
        setTitle(view.getFrameTitle());
        Icon icon = view.getFrameIcon();
        if (icon != null)
            setFrameIcon(icon);
    }

    /** The view shown in the frame when it shows a metadata object, else null. */
    public WsOMAView getOMAView()
    {
        return (m_view instanceof WsOMAView) ? (WsOMAView) m_view : null;
    }

    /** Makes the tabbed pane the frame's view shows its tabs in. */
    public JTabbedPane createTabbedPane()
    {
        return new JTabbedPane();
    }

    /** Names the entries that keep the frame's size. */
    public void setDefaultsName(String sName)
    {
        m_sDefaultsName = sName;
    }

    /**
     * With true, gives the frame the size kept under its defaults name, if one was kept.
     */
    public void useDefaultSize(boolean bUse)
    {
        if (!bUse || m_sDefaultsName == null)
            return;
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null)
            return;
        int w = defaults.getPropertyInt(m_sDefaultsName + ".Width", -1);
        int h = defaults.getPropertyInt(m_sDefaultsName + ".Height", -1);
        if (w > 0 && h > 0)
            setSize(new Dimension(w, h));
    }

    /** Keeps the frame's size under its defaults name. */
    protected void saveDefaultSize()
    {
        if (m_sDefaultsName == null || isIcon() || isMaximum())
            return;
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults != null && getWidth() > 0 && getHeight() > 0)
        {
            defaults.setPropertyInt(m_sDefaultsName + ".Width", getWidth());
            defaults.setPropertyInt(m_sDefaultsName + ".Height", getHeight());
        }
    }

    /** The component that takes the focus when the frame is activated. */
    public Component getDefaultFocusComponent()
    {
        return this;
    }

    /** Called when the frame becomes the active window (true) or stops being it. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        if (m_view != null)
            m_view.updateWorkspaceUIComponents(bActive);
    }

    /** Saves settings and frees resources before the frame goes away. */
    public void saveSettingsAndCleanUp()
    {
        saveDefaultSize();
    }

    /** Sets whether the frame's view may be edited. */
    public void setEditable(boolean bEditable)
    {
        if (m_view != null)
            m_view.setEditable(bEditable);
    }

    public boolean isEditable()
    {
        return m_view == null || m_view.isEditable();
    }
}
