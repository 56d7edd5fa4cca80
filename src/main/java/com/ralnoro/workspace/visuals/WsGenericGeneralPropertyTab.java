/*
 * Lays out four read-only text fields in a grid, one labelled row each, and fills them from the
 * metadata object passed to the constructor when moveDataToView runs.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Advanced tab of a property view: what identifies the object in the repository (metadata
 * type, id, full id and repository), read only.
 */
public class WsGenericGeneralPropertyTab extends WAPropertyTab
{
    private static WAdminResource bundle = new WAdminResource(WsGenericGeneralPropertyTab.class);

    protected CMetadata m_metadata;
    protected WATextField m_txtType;
    protected WATextField m_txtId;
    protected WATextField m_txtFQID;
    protected WATextField m_txtRepository;

    public WsGenericGeneralPropertyTab(CMetadata metadata)
    {
        super(new GridBagLayout());
        m_metadata = metadata;
        m_txtType = field();
        m_txtId = field();
        m_txtFQID = field();
        m_txtRepository = field();
        // Each addRow call returns the next free row, so the fields land in rows 0 to 3 and the
        // filler panel in row 4.
        int row = 0;
        row = addRow(row, m_txtType, "WsGenericGeneralPropertyTab.Type");
        row = addRow(row, m_txtId, "WsGenericGeneralPropertyTab.Id");
        row = addRow(row, m_txtFQID, "WsGenericGeneralPropertyTab.FQID");
        row = addRow(row, m_txtRepository, "WsGenericGeneralPropertyTab.Repository");
        // The filler spans both columns with both weights at 1.0, so it takes all extra space and
        // keeps the rows packed at the top.
        add(new JPanel(), new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setHelpProduct("shared");
        setHelpTopic("advanced_tab");
    }

    private static WATextField field()
    {
        WATextField f = new WATextField();
        f.setBehavior(WATextField.READ_ONLY);
        return f;
    }

    private int addRow(int row, WATextField field, String sKey)
    {
        // The label sits in column 0 with no weight, while its field in column 1 has weightx 1.0
        // and stretches horizontally with the tab's width.
        add(WsUIUtilities.createLabelForComponent(field, bundle, sKey), new GridBagConstraints(0, row, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        return row + 1;
    }

    public void moveDataToView() throws MdException
    {
        // With no metadata, the fields keep whatever text they already hold, which is empty unless
        // set earlier.
        if (m_metadata == null)
            return;
        m_txtType.setText(m_metadata.getCMetadataType());
        m_txtId.setText(m_metadata.getId());
        m_txtFQID.setText(m_metadata.getFQID());
        m_txtRepository.setText(m_metadata.getRepositoryID());
    }
}
