package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;

/**
 * The General tab of an object of the job model: its name and description.
 */
public class GeneralTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(GeneralTab.class);

    private final IObject m_object;
    private final WATextField m_txtName = new WATextField();
    private final WATextArea m_txtDescription = new WATextArea();

    /**
     * @param obj the object
     */
    public GeneralTab(IObject obj) {
        m_object = obj;
        setName(bundle.getString("GeneralTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("general_tab");

        layOutNameAndDescription(this, bundle.getString("GeneralTab.Name.txt"), m_txtName,
            bundle.getString("GeneralTab.Description.txt"), m_txtDescription);

        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
    }

    /**
     * Lays out a labelled name field above a labelled, wrapping description area.
     *
     * @param pnl the panel, given a GridBagLayout
     * @param sNameLabel the label of the name field
     * @param txtName the name field
     * @param sDescriptionLabel the label of the description area
     * @param txtDescription the description area
     */
    public static void layOutNameAndDescription(JComponent pnl, String sNameLabel, WATextField txtName,
        String sDescriptionLabel, WATextArea txtDescription) {
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);
        JLabel lblName = new JLabel(sNameLabel);
        lblName.setLabelFor(txtName);
        JLabel lblDescription = new JLabel(sDescriptionLabel);
        lblDescription.setLabelFor(txtDescription);

        pnl.setLayout(new GridBagLayout());
        pnl.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnl.add(txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnl.add(lblDescription, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnl.add(new JScrollPane(txtDescription), new GridBagConstraints(0, 2, 2, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    /** Shows the object's name and description. */
    public void moveDataToView() {
        setListeningForChanges(false);
        try {
            m_txtName.setText(m_object.getName());
            m_txtDescription.setText(m_object.getDescription());
        } finally {
            setListeningForChanges(true);
        }
    }

    /** The name may not be empty. */
    public boolean validateData() {
        if (m_txtName.getText().trim().length() == 0) {
            MessageUtil.displayMessage(bundle.getString("GeneralTab.NameRequired.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Writes the name and description to the object. */
    public void moveDataToStore() {
        String sName = m_txtName.getText().trim();
        if (!sName.equals(m_object.getName()))
            m_object.setName(sName);
        String sDescription = m_txtDescription.getText();
        if (!sDescription.equals(m_object.getDescription() == null ? "" : m_object.getDescription()))
            m_object.setDescription(sDescription);
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_txtName.setEditable(bEditable);
        m_txtDescription.setEditable(bEditable);
    }
}
