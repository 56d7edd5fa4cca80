package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * General tab of a property view: the name and description of the object (saved to the
 * repository with the view), and optionally its metadata type.
 */
public class WAGeneralPropertyTab extends WAPropertyTab
{
    private static WAdminResource bundle = new WAdminResource(WAGeneralPropertyTab.class);

    protected CMetadata m_metadata;
    protected WAGeneralPanel m_pnlGeneral;
    protected WATextField m_txtType;

    public WAGeneralPropertyTab(CMetadata metadata)
    {
        this(metadata, null, false, false, true, true);
    }

    public WAGeneralPropertyTab(CMetadata metadata, String sNote)
    {
        this(metadata, sNote, false, false, true, true);
    }

    /**
     * @param metadata the object
     * @param sNote text shown above the fields; null for none
     * @param bShowType shows the object's metadata type
     * @param bReadOnly the name and description cannot be changed
     * @param bShowDescription shows the description field
     * @param bHelp gives the tab the general help topic
     */
    public WAGeneralPropertyTab(CMetadata metadata, String sNote, boolean bShowType, boolean bReadOnly,
                                boolean bShowDescription, boolean bHelp)
    {
        super(new BorderLayout());
        m_metadata = metadata;
        m_pnlGeneral = new WAGeneralPanel(null, sNote, bReadOnly, !bShowDescription, false);
        m_pnlGeneral.setMetadataObject(metadata);
        listenForDataChangesTo(m_pnlGeneral);
        add(m_pnlGeneral, BorderLayout.CENTER);
        if (bShowType)
        {
            m_txtType = new WATextField();
            m_txtType.setBehavior(WATextField.READ_ONLY);
            JLabel lbl = WsUIUtilities.createLabelForComponent(m_txtType, bundle, "WAGeneralPropertyTab.Type");
            JPanel pnl = new JPanel(new GridBagLayout());
            pnl.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            pnl.add(m_txtType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            add(pnl, BorderLayout.SOUTH);
        }
        if (bHelp)
        {
            setHelpProduct("shared");
            setHelpTopic("general_tab");
        }
    }

    public void moveDataToView() throws MdException
    {
        m_pnlGeneral.moveDataToView();
        if (m_txtType != null && m_metadata != null)
            m_txtType.setText(m_metadata.getCMetadataType());
    }

    public void moveDataToStore() throws MdException
    {
        m_pnlGeneral.moveDataToStore();
    }

    public boolean validateData()
    {
        return m_pnlGeneral.validateData();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_pnlGeneral.setEditable(bEditable);
    }
}
