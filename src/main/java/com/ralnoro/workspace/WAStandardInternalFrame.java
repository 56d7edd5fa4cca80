package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame that shows a view over a row of OK, Cancel, Apply and Help buttons.
 * <p>
 * OK applies the view's changes and closes the frame, Apply applies them and keeps it open,
 * Cancel closes without applying. Closing the frame otherwise asks first whether to save
 * unapplied changes (unless the application default <code>PromptAboutDataChanged</code> is off,
 * in which case they are dropped). A change in the view enables Apply and is announced as the
 * frame's bound property <code>dataChanged</code>.
 */
public class WAStandardInternalFrame extends WAInternalFrame
{
    private static WAdminResource bundle = new WAdminResource(WAStandardInternalFrame.class);

    protected JPanel m_pnlButtons;
    protected JButton m_btnOk;
    protected JButton m_btnCancel;
    protected JButton m_btnApply;
    protected JButton m_btnHelp;

    /** Undo manager used when the frame shows no view. */
    protected WAUndoManager m_undoManager;

    private boolean m_bEditable = true;
    private boolean m_bClosing = false;

    public WAStandardInternalFrame()
    {
        this("");
    }

    public WAStandardInternalFrame(String title)
    {
        super(title, true, true, true, true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_btnOk = WsUIUtilities.createButton(bundle, "WAStandardDialog.OK", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { onOk(); }
        });
        m_btnCancel = WsUIUtilities.createButton(bundle, "WAStandardDialog.Cancel", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { closeFrame(false); }
        });
        m_btnApply = WsUIUtilities.createButton(bundle, "WAStandardDialog.Apply", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { onApply(); }
        });
        m_btnHelp = WsUIUtilities.createButton(bundle, "WAStandardDialog.Help", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { onHelp(); }
        });
        m_btnApply.setEnabled(false);
        m_pnlButtons = new JPanel(new WsButtonsLayout());
        m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e) { closeFrame(true); }
            public void internalFrameActivated(InternalFrameEvent e) { updateWorkspaceUIComponents(true); }
            public void internalFrameDeactivated(InternalFrameEvent e) { updateWorkspaceUIComponents(false); }
        });
    }

    /**
     * Shows the view: its main panel above the buttons (when the view wants them), its title
     * and its icon.
     */
    public void attachView(WsAbstractView view)
    {
        m_view = view;
        view.m_frame = this;
        WAPanel pnlMain = view.getMainPanel();
        view.setFrame(this);
        Container content = getContentPane();
        content.removeAll();
        content.setLayout(new BorderLayout());
        content.add(pnlMain, BorderLayout.CENTER);
        if (view.shouldFrameButtonsPanelBeVisible())
            content.add(m_pnlButtons, BorderLayout.SOUTH);
        setTitle(view.getFrameTitle());
        Icon icon = view.getFrameIcon();
        if (icon != null)
            setFrameIcon(icon);
        view.setEditable(m_bEditable && view.isEditable());
        updateButtonsPanel();
        view.addDataChangedListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean bChanged = Boolean.TRUE.equals(evt.getNewValue());
                if (bChanged)
                    m_btnApply.setEnabled(isEditable());
                firePropertyChange(WAPanel.DATA_CHANGED_PROPERTY, !bChanged, bChanged);
            }
        });
    }

    /** Shows OK and Apply only while the view may be edited. */
    protected void updateButtonsPanel()
    {
        m_pnlButtons.removeAll();
        if (isEditable())
            m_pnlButtons.add(m_btnOk);
        m_pnlButtons.add(m_btnCancel);
        if (isEditable())
            m_pnlButtons.add(m_btnApply);
        m_pnlButtons.add(m_btnHelp);
        getRootPane().setDefaultButton(isEditable() ? m_btnOk : m_btnCancel);
        m_pnlButtons.revalidate();
        m_pnlButtons.repaint();
    }

    /** Applies the view's changes; true when they were saved. */
    protected boolean onApply()
    {
        if (m_view == null)
            return true;
        if (!m_view.applyChanges())
            return false;
        m_btnApply.setEnabled(false);
        return true;
    }

    /** Applies the changes and closes the frame. */
    protected void onOk()
    {
        if (onApply())
            closeFrame(false);
    }

    protected void onHelp()
    {
        String sTopic = null;
        String sProduct = null;
        if (m_view instanceof WsOMAView && ((WsOMAView) m_view).getTabGroup() != null)
        {
            WAPropertyTab tab = ((WsOMAView) m_view).getTabGroup().getSelectedTab();
            if (tab != null)
            {
                sTopic = tab.getHelpTopic();
                sProduct = tab.getHelpProduct();
            }
        }
        else if (m_view != null && m_view.getMainPanel() != null)
        {
            sTopic = m_view.getMainPanel().getHelpTopic();
            sProduct = m_view.getMainPanel().getHelpProduct();
        }
        Workspace.getWorkspace().showHelp(sProduct, sTopic, this);
    }

    /**
     * Closes the frame unless the view objects. With <code>bAsk</code> true, unapplied changes
     * are offered for saving first.
     * @return true when the frame was closed
     */
    public boolean closeFrame(boolean bAsk)
    {
        if (m_bClosing)
            return false;
        if (m_view != null)
        {
            if (!m_view.canClose())
                return false;
            if (bAsk && isEditable() && m_view.hasDataChanged() && isPromptingAboutChanges())
            {
                int answer = JOptionPane.showInternalConfirmDialog(this,
                    bundle.messageString("WAStandardInternalFrame.SaveChanges.fmt", getTitle()),
                    getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
                    return false;
                if (answer == JOptionPane.YES_OPTION && !m_view.applyChanges())
                    return false;
            }
        }
        m_bClosing = true;
        saveSettingsAndCleanUp();
        // hidden and disposed while the view is still there, so that its deactivation reaches it
        setVisible(false);
        dispose();
        if (m_view != null)
        {
            WsAbstractView view = m_view;
            view.saveSettingsAndCleanUp();
            WsViewFactory.removeView(view);
            m_view = null;
            view.dispose();
        }
        return true;
    }

    private boolean isPromptingAboutChanges()
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        return defaults == null || defaults.getPropertyBoolean("PromptAboutDataChanged", true);
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** A read-only frame shows no OK or Apply button. */
    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
        if (m_view != null)
            m_view.setEditable(bEditable);
        updateButtonsPanel();
    }

    /** The undo manager of the part of the view the user works in. */
    public WAUndoManager getWAUndoManager()
    {
        if (m_view != null)
        {
            WAUndoManager mgr = m_view.getWAUndoManager();
            if (mgr != null)
                return mgr;
        }
        if (m_undoManager == null)
            m_undoManager = new WAUndoManager();
        return m_undoManager;
    }
}
