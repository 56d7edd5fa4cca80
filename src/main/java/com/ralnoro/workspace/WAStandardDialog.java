package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Dialog with a main panel over a row of standard buttons (OK, Cancel, Apply, Close, Help).
 * <p>
 * The dialog is built when first shown: {@link #initialize()} and {@link #layoutWidgets()} run
 * once, then the main panel's data is loaded with <code>doDataExchange(false)</code>. OK
 * validates and saves the main panel ({@link #onOk()}); the return value tells the caller how the
 * dialog was closed: {@link #OK}, {@link #CANCEL}, or {@link #APPLY} when changes were applied and
 * the dialog then cancelled.
 */
public class WAStandardDialog extends javax.swing.JDialog
{
    /** Return value: closed with OK. */
    public static final int OK = 1;
    /** Return value: closed with Cancel (or the window's close box). */
    public static final int CANCEL = 2;
    /** Return value: changes were applied, then the dialog was cancelled. */
    public static final int APPLY = 3;

    private static WAdminResource bundle = new WAdminResource(WAStandardDialog.class);

    /** How the dialog was closed. */
    protected int m_eReturnValue = CANCEL;

    /** The panel shown above the buttons. */
    protected WAPanel m_pnlMain;

    /** The panel holding the buttons. */
    protected JPanel m_pnlButtons;

    protected JButton m_btnOk;
    protected JButton m_btnCancel;
    protected JButton m_btnApply;
    protected JButton m_btnClose;
    protected JButton m_btnHelp;

    /** Enter presses OK (or the default button), Escape cancels. */
    protected KeyListener m_KeyHandler;

    protected boolean m_bEditable = true;
    protected boolean m_bOkButtonVisible = true;
    protected boolean m_bCancelButtonVisible = true;
    protected boolean m_bApplyButtonVisible = false;
    protected boolean m_bCloseButtonVisible = false;
    protected boolean m_bHelpButtonVisible = true;

    protected String m_sHelpTopic;
    protected String m_sHelpProduct;

    private boolean m_bInitialized = false;
    private boolean m_bChangesSaved = false;
    private boolean m_bLaidOut = false;
    private Border m_oldMainPanelBorder;

    public WAStandardDialog(Frame owner, String title)
    {
        this(owner, title, true);
    }

    /** A dialog without title (the subclass sets it). */
    public WAStandardDialog(Frame owner, boolean modal)
    {
        this(owner, "", modal);
    }

    public WAStandardDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        createStandardButtons();
    }

    public WAStandardDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        createStandardButtons();
    }

    public WAStandardDialog(Frame owner, String title, boolean modal, WAPanel mainPanel)
    {
        this(owner, title, modal);
        setMainPanel(mainPanel);
    }

    public WAStandardDialog(Dialog owner, String title, boolean modal, WAPanel mainPanel)
    {
        this(owner, title, modal);
        setMainPanel(mainPanel);
    }

    /** The root pane knows the button Enter presses even while a text field has the focus. */
    protected JRootPane createRootPane()
    {
        return new WARootPane();
    }

    private void createStandardButtons()
    {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_btnOk = WsUIUtilities.createButton(bundle, "WAStandardDialog.OK", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { okPressed(); }
        });
        m_btnCancel = WsUIUtilities.createButton(bundle, "WAStandardDialog.Cancel", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { cancelPressed(); }
        });
        m_btnApply = WsUIUtilities.createButton(bundle, "WAStandardDialog.Apply", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { applyPressed(); }
        });
        m_btnClose = WsUIUtilities.createButton(bundle, "WAStandardDialog.Close", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { cancelPressed(); }
        });
        m_btnHelp = WsUIUtilities.createButton(bundle, "WAStandardDialog.Help", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { onHelp(); }
        });
        m_KeyHandler = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    e.consume();
                    cancelPressed();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER && !(e.getSource() instanceof JButton)
                         && !(e.getSource() instanceof javax.swing.JTextArea))
                {
                    JButton dflt = getRootPane().getDefaultButton();
                    if (dflt != null && dflt.isEnabled())
                    {
                        e.consume();
                        dflt.doClick();
                    }
                }
            }
        };
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { cancelPressed(); }
        });
    }

    // ------------------------------------------------------------------
    // building
    // ------------------------------------------------------------------

    /** Creates the widgets; runs once, before {@link #layoutWidgets()}. */
    protected void initialize()
    {
        m_bInitialized = true;
        if (m_pnlButtons == null)
            m_pnlButtons = new JPanel(new WsButtonsLayout());
        if (m_pnlMain == null)
            m_pnlMain = new WAPanel(new BorderLayout());
    }

    /** Places the main panel over the buttons. */
    protected void layoutWidgets()
    {
        m_bLaidOut = true;
        placeMainPanelAndButtons();
    }

    /** Puts the main panel over the buttons; setMainPanel uses it, not the overridable layoutWidgets. */
    private void placeMainPanelAndButtons()
    {
        Container content = getContentPane();
        content.removeAll();
        content.setLayout(new BorderLayout());
        if (m_pnlMain != null)
            content.add(m_pnlMain, BorderLayout.CENTER);
        if (m_pnlButtons != null)
        {
            m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
            content.add(m_pnlButtons, BorderLayout.SOUTH);
        }
        updateButtonsPanel();
    }

    /** Puts the visible buttons into the buttons panel and picks the default button. */
    protected void updateButtonsPanel()
    {
        if (m_pnlButtons == null)
            return;
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        if (!(m_pnlButtons.getLayout() instanceof WsButtonsLayout))
            m_pnlButtons.setLayout(new WsButtonsLayout());
        JButton dflt = null;
        if (m_bOkButtonVisible)
        {
            m_pnlButtons.add(m_btnOk);
            dflt = m_btnOk;
        }
        if (m_bCancelButtonVisible)
        {
            m_pnlButtons.add(m_btnCancel);
            if (dflt == null)
                dflt = m_btnCancel;
        }
        if (m_bApplyButtonVisible)
            m_pnlButtons.add(m_btnApply);
        if (m_bCloseButtonVisible)
        {
            m_pnlButtons.add(m_btnClose);
            if (dflt == null)
                dflt = m_btnClose;
        }
        if (m_bHelpButtonVisible)
            m_pnlButtons.add(m_btnHelp);
        if (getRootPane() instanceof WARootPane)
            ((WARootPane) getRootPane()).setRealDefaultButton(dflt);
        else
            getRootPane().setDefaultButton(dflt);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.revalidate();
        m_pnlButtons.repaint();
    }

    /** Adds the key listener to the component and all components inside it. */
    protected void addKeyListeners(Component c, KeyListener l)
    {
        if (c == null || l == null)
            return;
        c.removeKeyListener(l);
        c.addKeyListener(l);
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                addKeyListeners(children[i], l);
        }
    }

    /** Removes the key listener from the component and all components inside it. */
    protected void removeKeyListeners(Component c, KeyListener l)
    {
        if (c == null || l == null)
            return;
        c.removeKeyListener(l);
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                removeKeyListeners(children[i], l);
        }
    }

    /** Builds the dialog if needed, loads the main panel's data and shows the dialog. */
    public void show()
    {
        if (!isVisible())
        {
            if (!m_bInitialized)
                initialize();
            if (!m_bLaidOut)
                layoutWidgets();
            if (m_pnlMain != null)
            {
                if (!isEditable())
                    m_pnlMain.setEditable(false);
                if (!doDataExchange(false))
                    return;
                m_pnlMain.setDataChanged(false);
                addKeyListeners(m_pnlMain, m_KeyHandler);
            }
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.show();
    }

    public void setVisible(boolean b)
    {
        if (b)
            show();
        else
            super.setVisible(false);
    }

    // ------------------------------------------------------------------
    // main panel
    // ------------------------------------------------------------------

    public WAPanel getMainPanel()
    {
        return m_pnlMain;
    }

    /** Shows the panel above the buttons; the panel's help topic becomes the dialog's default. */
    public void setMainPanel(WAPanel panel)
    {
        if (m_pnlMain != null && m_pnlMain != panel)
            restoreMainPanelBorder();
        m_pnlMain = panel;
        if (panel != null)
        {
            m_oldMainPanelBorder = panel.getBorder();
            Border pad = BorderFactory.createEmptyBorder(10, 10, 0, 10);
            panel.setBorder(m_oldMainPanelBorder == null ? pad
                            : BorderFactory.createCompoundBorder(pad, m_oldMainPanelBorder));
            if (m_sHelpTopic == null)
                m_sHelpTopic = panel.getHelpTopic();
            if (m_sHelpProduct == null)
                m_sHelpProduct = panel.getHelpProduct();
        }
        if (m_bLaidOut)
            placeMainPanelAndButtons();
    }

    /** Gives the main panel back the border it had before it was put into the dialog. */
    public void restoreMainPanelBorder()
    {
        if (m_pnlMain != null)
            m_pnlMain.setBorder(m_oldMainPanelBorder);
    }

    // ------------------------------------------------------------------
    // data
    // ------------------------------------------------------------------

    /** Checks the main panel's input. */
    protected boolean validateData()
    {
        return m_pnlMain == null || m_pnlMain.validateData();
    }

    /** Loads (false) or saves (true) the main panel; errors are shown to the user. */
    protected boolean doDataExchange(boolean bSave)
    {
        if (m_pnlMain == null)
            return true;
        try
        {
            return m_pnlMain.doDataExchange(bSave);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, bSave ? "Writing" : "Reading");
            return false;
        }
    }

    /** True when the user changed the data, whether or not the changes were saved since. */
    public boolean hasDataChanged()
    {
        return m_bChangesSaved || isContentChanged();
    }

    /** True when the main panel holds unsaved changes. */
    protected boolean isContentChanged()
    {
        return m_pnlMain != null && m_pnlMain.hasDataChanged();
    }

    // ------------------------------------------------------------------
    // buttons
    // ------------------------------------------------------------------

    /**
     * Called when OK is pressed; true closes the dialog with {@link #OK}. By default runs
     * {@link #onOK()}.
     */
    protected boolean onOk()
    {
        return onOK();
    }

    /** Default OK handling: validates and saves the main panel. */
    protected boolean onOK()
    {
        if (!validateData())
            return false;
        return doDataExchange(true);
    }

    /** Called when Cancel is pressed; true closes the dialog. */
    protected boolean onCancel()
    {
        return true;
    }

    /** Called when Apply is pressed: validates and saves, and keeps the dialog open. */
    protected boolean onApply()
    {
        if (!validateData())
            return false;
        return doDataExchange(true);
    }

    /** Shows the help topic of the dialog. */
    protected void onHelp()
    {
        Workspace.getWorkspace().showHelp(m_sHelpProduct, m_sHelpTopic, this);
    }

    private void okPressed()
    {
        boolean bChanged = isContentChanged();
        if (onOk())
        {
            m_bChangesSaved |= bChanged;
            m_eReturnValue = OK;
            closeDialog();
        }
    }

    private void cancelPressed()
    {
        if (onCancel())
        {
            if (m_eReturnValue != APPLY)
                m_eReturnValue = CANCEL;
            closeDialog();
        }
    }

    private void applyPressed()
    {
        boolean bChanged = isContentChanged();
        if (onApply())
        {
            m_bChangesSaved |= bChanged;
            m_eReturnValue = APPLY;
            if (m_pnlMain != null)
                m_pnlMain.setDataChanged(false);
        }
    }

    /** Hides and disposes the dialog after letting the main panel save its settings. */
    protected void closeDialog()
    {
        if (m_pnlMain != null)
            m_pnlMain.saveSettingsAndCleanUp();
        setVisible(false);
        dispose();
    }

    /** How the dialog was closed: {@link #OK}, {@link #CANCEL} or {@link #APPLY}. */
    public int getReturnValue()
    {
        return m_eReturnValue;
    }

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** Making the dialog read-only hides OK and Apply; a caller may show OK again afterwards. */
    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
        if (!bEditable)
            m_bOkButtonVisible = m_bApplyButtonVisible = false;
        if (m_pnlMain != null)
            m_pnlMain.setEditable(bEditable);
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public void setOKButtonVisible(boolean b)
    {
        m_bOkButtonVisible = b;
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public void setCancelButtonVisible(boolean b)
    {
        m_bCancelButtonVisible = b;
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public void setApplyButtonVisible(boolean b)
    {
        m_bApplyButtonVisible = b;
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public void setCloseButtonVisible(boolean b)
    {
        m_bCloseButtonVisible = b;
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public void setHelpButtonVisible(boolean b)
    {
        m_bHelpButtonVisible = b;
        if (m_bLaidOut)
            updateButtonsPanel();
    }

    public String getHelpTopic()
    {
        return m_sHelpTopic;
    }

    public void setHelpTopic(String sTopic)
    {
        m_sHelpTopic = sTopic;
    }

    public String getHelpProduct()
    {
        return m_sHelpProduct;
    }

    public void setHelpProduct(String sProduct)
    {
        m_sHelpProduct = sProduct;
    }
}
