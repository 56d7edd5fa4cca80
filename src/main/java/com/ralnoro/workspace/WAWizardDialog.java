package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A wizard: pages shown one at a time with Back, Next, Finish, Cancel and Help buttons.
 * <p>
 * Pages are added with {@link #addTab(String, String, WAPropertyTab, String, ImageIcon, boolean)}
 * and linked by a {@link WATransitionWizardModel}; without transitions they follow in the order
 * added. Next validates the current page, calls its <code>onNext()</code>, moves to the next page
 * and loads it with <code>doDataExchange(false)</code>. Finish validates the current page, saves
 * every page passed through with <code>doDataExchange(true)</code> and calls
 * {@link #writeMetadata()}, which by default writes the wizard data <code>MASTEROBJECT</code>.
 * <p>
 * Pages share values through the wizard data. The wizard seeds <code>OBJECTSTORE</code> with a
 * new object store (disposed if the wizard is cancelled) and <code>REPOSITORY</code> with the
 * default repository.
 */
public class WAWizardDialog extends WAStandardDialog
{
    /** Return value: the wizard was finished. */
    public static final int FINISH = OK;

    private static WAdminResource bundle = new WAdminResource(WAWizardDialog.class);

    /** The route through the pages. */
    protected WATransitionWizardModel m_WizardModel;

    /** Shows the current page. */
    protected WizardPanel m_pnlWizard;

    /** The object the wizard creates or edits, read from MASTEROBJECT when finishing. */
    protected CMetadata m_oMetadata;

    protected JButton m_btnBack;
    protected JButton m_btnNext;
    protected JButton m_btnFinish;

    /** Values the pages share, by name. */
    protected Map m_wizardData = new HashMap();

    /** Pages cleaned up when the wizard is cancelled even if never shown. */
    protected List m_cleanupOnCancel = new ArrayList();

    /** The store this wizard created for OBJECTSTORE. */
    private MdObjectStore m_ownStore;

    /** True when the last writeMetadata() could not write the master object. */
    private boolean m_bWriteFailed;

    public WAWizardDialog(Frame owner, String title)
    {
        this(owner, title, true);
    }

    public WAWizardDialog(Frame owner, boolean modal)
    {
        this(owner, "", modal);
    }

    public WAWizardDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        m_WizardModel = new WATransitionWizardModel();
        m_pnlWizard = new WizardPanel();
        m_btnBack = WsUIUtilities.createButton(bundle, "WAWizardDialog.Back", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { backPressed(); }
        });
        m_btnNext = WsUIUtilities.createButton(bundle, "WAWizardDialog.Next", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { nextPressed(); }
        });
        m_btnFinish = WsUIUtilities.createButton(bundle, "WAWizardDialog.Finish", new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { finishPressed(); }
        });
        m_ownStore = MdObjectFactory.createObjectStore();
        m_wizardData.put("OBJECTSTORE", m_ownStore);
        m_wizardData.put("REPOSITORY", Workspace.getWorkspace().getDefaultRepository());
    }

    // ------------------------------------------------------------------
    // pages and route
    // ------------------------------------------------------------------

    /**
     * Adds a page.
     *
     * @param sTitle the page title, shown as window title while the page is shown
     * @param sTag the name transitions use for the page
     * @param tab the page
     * @param sImageName name of the picture file (the picture itself is given)
     * @param image the picture shown beside the page
     * @param bFinishEnabled true when Finish may be pressed on this page
     */
    public void addTab(String sTitle, String sTag, WAPropertyTab tab, String sImageName,
                       ImageIcon image, boolean bFinishEnabled)
    {
        WizardTabInfo info = new WizardTabInfo(sTitle, sTag, tab, image, bFinishEnabled);
        m_WizardModel.addTab(info);
        m_pnlWizard.addPanel(info);
    }

    /** Replaces the route; pages added before are carried over. */
    public void setWizardModel(WATransitionWizardModel model)
    {
        List tabs = m_WizardModel.getTabs();
        m_WizardModel = model;
        for (int i = 0; i < tabs.size(); i++)
        {
            WizardTabInfo info = (WizardTabInfo) tabs.get(i);
            if (model.getTab(info.getTag()) == null)
                model.addTab(info);
        }
    }

    /** The page shown now. */
    public WAPropertyTab getCurrentTab()
    {
        WizardTabInfo info = m_WizardModel.getCurrent();
        return info == null ? null : info.getTab();
    }

    /** The pages passed through, from the first to the current one. */
    public List getVisitedTabs()
    {
        List infos = m_WizardModel.getVisitedTabs();
        List tabs = new ArrayList(infos.size());
        for (int i = 0; i < infos.size(); i++)
            tabs.add(((WizardTabInfo) infos.get(i)).getTab());
        return tabs;
    }

    /** Registers a page to be cleaned up when the wizard is cancelled. */
    public void addTabToCleanupOnCancel(WAPropertyTab tab)
    {
        if (!m_cleanupOnCancel.contains(tab))
            m_cleanupOnCancel.add(tab);
    }

    // ------------------------------------------------------------------
    // wizard data
    // ------------------------------------------------------------------

    public Object getWizardData(String sName)
    {
        return m_wizardData.get(sName);
    }

    /** Stores a value under the name, replacing any value stored before. */
    public void addWizardData(String sName, Object value)
    {
        m_wizardData.put(sName, value);
    }

    public void replaceWizardData(String sName, Object value)
    {
        m_wizardData.put(sName, value);
    }

    public void removeWizardData(String sName)
    {
        m_wizardData.remove(sName);
    }

    /** Names the object the wizard creates; it is written when the wizard finishes. */
    public void setMasterObject(Object master)
    {
        m_wizardData.put("MASTEROBJECT", master);
    }

    /** Moves a new object into the repository chosen in the wizard (REPOSITORY). */
    public void fixupID(CMetadata object)
    {
        CMetadata repository = (CMetadata) getWizardData("REPOSITORY");
        if (repository != null)
            fixupID(object, repository.getFQID());
    }

    /**
     * Moves a new object into the repository with the given FQID. The repository's id is the
     * part of its FQID after the first 9 characters (e.g. <code>A0000001.A5XXXXXX</code>).
     */
    public void fixupID(CMetadata object, String sRepositoryFQID)
    {
        if (object == null || sRepositoryFQID == null || !object.isNewObject())
            return;
        String sReposId = RepositoryUtil.repositoryId(sRepositoryFQID);
        if (!sReposId.equals(object.getRepositoryID()))
            object.setRepositoryID(sReposId);
    }

    // ------------------------------------------------------------------
    // building
    // ------------------------------------------------------------------

    protected void initialize()
    {
        WAPanel body = new WAPanel(new BorderLayout(10, 0));
        body.add(m_pnlWizard, BorderLayout.CENTER);
        body.add(m_pnlWizard.getImageLabel(), BorderLayout.WEST);
        m_pnlMain = body;
        super.initialize();
    }

    protected void updateButtonsPanel()
    {
        if (m_pnlButtons == null)
            return;
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());
        m_pnlButtons.add(m_btnBack);
        m_pnlButtons.add(m_btnNext);
        m_pnlButtons.add(m_btnFinish);
        m_pnlButtons.add(m_btnCancel);
        if (m_bHelpButtonVisible)
            m_pnlButtons.add(m_btnHelp);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
        updateButtons();
    }

    /** Enables Back, Next and Finish for the current page. */
    protected void updateButtons()
    {
        WizardTabInfo current = m_WizardModel.getCurrent();
        boolean bNext = m_WizardModel.hasNext();
        m_btnBack.setEnabled(m_WizardModel.hasPrevious());
        m_btnNext.setEnabled(bNext);
        m_btnFinish.setEnabled(current != null && (current.isFinishEnabled() || !bNext));
        JButton dflt = bNext ? m_btnNext : m_btnFinish;
        if (getRootPane() instanceof WARootPane)
            ((WARootPane) getRootPane()).setRealDefaultButton(dflt);
        else
            getRootPane().setDefaultButton(dflt);
    }

    /** Shows the first page when the wizard opens. */
    protected boolean doDataExchange(boolean bSave)
    {
        if (bSave)
            return true;
        WizardTabInfo first = m_WizardModel.start();
        if (first == null)
            return true;
        m_pnlWizard.showPanel(first);
        setTitle(first.getTitle());
        doDataExchangeOnCurrentPanel(false);
        updateButtons();
        return true;
    }

    protected boolean validateData()
    {
        WAPropertyTab tab = getCurrentTab();
        return tab == null || tab.validateData();
    }

    /** Loads (false) or saves (true) the page shown now; errors are shown to the user. */
    protected boolean doDataExchangeOnCurrentPanel(boolean bSave)
    {
        WAPropertyTab tab = getCurrentTab();
        if (tab == null)
            return true;
        try
        {
            return tab.doDataExchange(bSave);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, bSave ? "Writing" : "Reading");
            return false;
        }
    }

    // ------------------------------------------------------------------
    // navigation
    // ------------------------------------------------------------------

    private void nextPressed()
    {
        onNext();
        updateButtons();
    }

    private void backPressed()
    {
        onBack();
        updateButtons();
    }

    private void finishPressed()
    {
        if (onFinish())
        {
            m_eReturnValue = FINISH;
            closeDialog();
        }
    }

    /** Validates the current page and moves to the next one. */
    protected void onNext()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            WAPropertyTab tab = getCurrentTab();
            if (tab == null || !tab.validateData())
                return;
            tab.onNext();
            WizardTabInfo info = m_WizardModel.next();
            if (info == null)
                return;
            setTitle(info.getTitle());
            m_pnlWizard.showPanel(info);
            doDataExchangeOnCurrentPanel(false);
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Moves back to the previous page; the page left keeps what the user entered. */
    protected void onBack()
    {
        WAPropertyTab tab = getCurrentTab();
        if (tab != null)
            tab.onBack();
        WizardTabInfo info = m_WizardModel.back();
        if (info == null)
            return;
        setTitle(info.getTitle());
        m_pnlWizard.showPanel(info);
    }

    /**
     * Validates the current page, saves every page passed through and writes the result.
     * @return true when the wizard may close
     */
    protected boolean onFinish()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            WAPropertyTab current = getCurrentTab();
            if (current != null && !current.validateData())
                return false;
            List tabs = getVisitedTabs();
            for (int i = 0; i < tabs.size(); i++)
            {
                if (!((WAPropertyTab) tabs.get(i)).doDataExchange(true))
                    return false;
            }
            m_oMetadata = (CMetadata) getWizardData("MASTEROBJECT");
            m_bWriteFailed = false;
            writeMetadata();
            return !m_bWriteFailed;
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
            return false;
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Writes the wizard's master object to its store. */
    protected void writeMetadata()
    {
        if (m_oMetadata == null)
            return;
        try
        {
            m_oMetadata.updateMetadataAll();
        }
        catch (MdException e)
        {
            m_bWriteFailed = true;
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
        }
    }

    /** Enter on a page means Next, or Finish on the last page. */
    protected boolean onOk()
    {
        if (m_WizardModel.hasNext())
        {
            nextPressed();
            return false;
        }
        if (m_btnFinish.isEnabled())
            finishPressed();
        return false;
    }

    /** Cancels the wizard: cleans up the pages and disposes the wizard's own store. */
    protected boolean onCancel()
    {
        List tabs = getVisitedTabs();
        for (int i = 0; i < m_cleanupOnCancel.size(); i++)
        {
            if (!tabs.contains(m_cleanupOnCancel.get(i)))
                tabs.add(m_cleanupOnCancel.get(i));
        }
        for (int i = 0; i < tabs.size(); i++)
            ((WAPropertyTab) tabs.get(i)).saveSettingsAndCleanUp();
        m_cleanupOnCancel.clear();
        if (m_ownStore != null && getWizardData("OBJECTSTORE") == m_ownStore)
        {
            m_ownStore.dispose();
            m_wizardData.remove("OBJECTSTORE");
        }
        m_ownStore = null;
        return true;
    }

    protected void closeDialog()
    {
        if (m_eReturnValue == FINISH)
        {
            List tabs = getVisitedTabs();
            for (int i = 0; i < tabs.size(); i++)
                ((WAPropertyTab) tabs.get(i)).saveSettingsAndCleanUp();
        }
        setVisible(false);
        dispose();
    }

    protected void onHelp()
    {
        WAPropertyTab tab = getCurrentTab();
        String sTopic = tab != null && tab.getHelpTopic() != null ? tab.getHelpTopic() : m_sHelpTopic;
        String sProduct = tab != null && tab.getHelpProduct() != null ? tab.getHelpProduct() : m_sHelpProduct;
        Workspace.getWorkspace().showHelp(sProduct, sTopic, this);
    }

    /**
     * The part of the wizard that shows the pages: the description of the current page over
     * the page, with the page's picture beside them.
     */
    public class WizardPanel extends JPanel
    {
        private final CardLayout m_cards = new CardLayout();
        private final JPanel m_pnlCards = new JPanel(m_cards);
        private final JTextArea m_txtDescription = new JTextArea();
        private final JLabel m_lblImage = new JLabel();

        public WizardPanel()
        {
            super(new BorderLayout(0, 10));
            m_txtDescription.setEditable(false);
            m_txtDescription.setFocusable(false);
            m_txtDescription.setLineWrap(true);
            m_txtDescription.setWrapStyleWord(true);
            m_txtDescription.setOpaque(false);
            m_txtDescription.setFont(UIManager.getFont("Label.font"));
            m_txtDescription.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            m_lblImage.setVerticalAlignment(JLabel.TOP);
            m_lblImage.setBorder(BorderFactory.createLineBorder(Color.gray));
            m_pnlCards.setPreferredSize(new Dimension(450, 350));
            add(m_txtDescription, BorderLayout.NORTH);
            add(m_pnlCards, BorderLayout.CENTER);
        }

        /** The label showing the picture of the current page. */
        public JLabel getImageLabel()
        {
            return m_lblImage;
        }

        /** Adds a page to the cards. */
        public void addPanel(WizardTabInfo info)
        {
            m_pnlCards.add(info.getTab(), info.getTag());
        }

        /** The page shown, whose description changes are followed. */
        private WAPropertyTab m_shownTab;

        private final java.beans.PropertyChangeListener m_lsnrDescription = new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent e)
            {
                showDescription((String) e.getNewValue());
            }
        };

        private void showDescription(String sDescription)
        {
            m_txtDescription.setText(sDescription == null ? "" : sDescription);
            m_txtDescription.setVisible(sDescription != null && sDescription.length() > 0);
            revalidate();
        }

        /** Shows the page with its description and picture. */
        public void showPanel(WizardTabInfo info)
        {
            WAPropertyTab tab = info.getTab();
            if (tab.getParent() != m_pnlCards)
                m_pnlCards.add(tab, info.getTag());
            if (m_shownTab != null)
                m_shownTab.removePropertyChangeListener("description", m_lsnrDescription);
            m_shownTab = tab;
            tab.addPropertyChangeListener("description", m_lsnrDescription);
            showDescription(tab.getDescription());
            m_lblImage.setIcon(info.getImage());
            m_lblImage.setVisible(info.getImage() != null);
            m_cards.show(m_pnlCards, info.getTag());
            revalidate();
            repaint();
        }
    }
}
