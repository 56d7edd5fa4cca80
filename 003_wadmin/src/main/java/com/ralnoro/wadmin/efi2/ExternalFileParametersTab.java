/*
 * Shows one of three format subpanels (delimited, fixed width, user written) in a card layout, all
 * built on the same table model. moveDataToView picks the subpanel from the model's format and
 * makes it current. Validation, storing and help then go only to that current subpanel, while
 * editability and populateStore go to all three. m_pnlCurrent is set only in moveDataToView, so
 * that call must come before validateData, moveDataToStore or the help getters.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.CardLayout;

public class ExternalFileParametersTab extends WsDescriptionWizardTab
{
    private static final String DELIMITED_PANEL     = "Delimited";
    private static final String FIXEDWIDTH_PANEL    = "FixedWidth";
    private static final String USERWRITTEN_PANEL   = "UserWritten";

    private ExternalTableDataModel m_mdlTable;
    private DelimitedExternalTablePanel m_pnlDelimited;
    private FixedWidthExternalTablePanel m_pnlFixedWidth;
    private UserWrittenExternalTablePanel m_pnlUserWritten;
    /**
     * Subpanel now shown by the card layout; null until moveDataToView runs.
     */
    private WAPanel m_pnlCurrent;

    private CardLayout m_cards;

    public ExternalFileParametersTab(ExternalTableDataModel theModel)
    {
        // initialize the local variables
        m_mdlTable = theModel;

        // set the help data
        setHelpProduct("wdb");
        setHelpTopic("ExternalFileParametersTab");

        initialize();
    }

    protected void initialize()
    {
        // create the real panels
        m_pnlDelimited = new DelimitedExternalTablePanel(m_mdlTable);
        m_pnlFixedWidth = new FixedWidthExternalTablePanel(m_mdlTable);
        m_pnlUserWritten = new UserWrittenExternalTablePanel(m_mdlTable);

        m_cards = new CardLayout();
        this.setLayout(m_cards);

        this.add(m_pnlDelimited, DELIMITED_PANEL);
        this.add(m_pnlFixedWidth, FIXEDWIDTH_PANEL);
        this.add(m_pnlUserWritten, USERWRITTEN_PANEL);
    }

    /**
     * Help comes from the visible subpanel, so the topic set in the constructor is not what this
     * getter returns.
     */
    public String getHelpTopic()
    {
        return m_pnlCurrent.getHelpTopic();
    }

    public String getHelpProduct()
    {
        return m_pnlCurrent.getHelpProduct();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);

        m_pnlDelimited.setEditable(bEditable);
        m_pnlFixedWidth.setEditable(bEditable);
        m_pnlUserWritten.setEditable(bEditable);
    }

    public boolean validateData()
    {
        return m_pnlCurrent.validateData();
    }

    /**
     * All three subpanels populate, not just the visible one.
     */
    public void populateStore() throws MdException
    {
        // for all panels, force them to populate store
        m_pnlDelimited.populateStore();
        m_pnlFixedWidth.populateStore();
        m_pnlUserWritten.populateStore();
    }

    public void moveDataToView() throws MdException, java.rmi.RemoteException // passes on the subpanel's RemoteException
    {
        setListeningForChanges(false);

        // Delimited is tested first, so a model reporting both delimited and fixed width shows the
        // delimited card; any other format falls to user written.
        if (m_mdlTable.isDelimited())
        {
            m_cards.show(this, DELIMITED_PANEL);
            m_pnlCurrent = m_pnlDelimited;
        }
        else if (m_mdlTable.isFixedWidth())
        {
            m_cards.show(this, FIXEDWIDTH_PANEL);
            m_pnlCurrent = m_pnlFixedWidth;
        }
        else
        {
            // user written
            m_pnlCurrent = m_pnlUserWritten;
            m_cards.show(this, USERWRITTEN_PANEL);
        }

        // forward the call to the appropriate subpanel
        m_pnlCurrent.moveDataToView();
        // The current subpanel is registered while listening is off, so loading its values does
        // not mark this tab changed.
        listenForDataChangesTo(m_pnlCurrent);

        setListeningForChanges(true);
    }

    public void moveDataToStore() throws MdException, java.rmi.RemoteException // passes on the subpanel's RemoteException, as moveDataToView
    {
        // forward the call to the appropriate subpanel
        m_pnlCurrent.moveDataToStore();
        // Cleared after the subpanel stores, so the tab reads unchanged until the next edit.
        setDataChanged(false);
    }
}
