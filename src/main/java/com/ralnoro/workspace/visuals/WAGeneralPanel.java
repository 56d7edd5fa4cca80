package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The name and description of a metadata object, with an optional note above them. Loading shows
 * the object's name and description; saving writes them back. The name must not be empty; the
 * name of an entity must also be a valid SAS name.
 */
public class WAGeneralPanel extends WAPanel
{
    private static WAdminResource bundle = new WAdminResource(WAGeneralPanel.class);

    /** Longest name and description the panel takes. */
    public static final int MAX_NAME = 60;
    public static final int MAX_DESC = 200;

    protected CMetadata m_metadata;
    protected WATextField m_txtName;
    protected WATextArea m_txtDescription;
    protected JLabel m_lblName;
    protected JLabel m_lblDescription;
    protected JTextArea m_txtNote;
    protected boolean m_bReadOnly;
    protected boolean m_bHideDescription;
    protected boolean m_bEntity;

    /**
     * @param sTitle title of the border around the panel; null for none
     * @param bReadOnly the name and description cannot be changed
     * @param bHideDescription shows the name only
     * @param bEntity the name must be a valid SAS name
     */
    public WAGeneralPanel(String sTitle, boolean bReadOnly, boolean bHideDescription, boolean bEntity)
    {
        this(sTitle, null, bReadOnly, bHideDescription, bEntity);
    }

    /** As the four-argument constructor, with a note shown above the fields. */
    public WAGeneralPanel(String sTitle, String sNote, boolean bReadOnly, boolean bHideDescription, boolean bEntity)
    {
        super(new GridBagLayout());
        m_bReadOnly = bReadOnly;
        m_bHideDescription = bHideDescription;
        m_bEntity = bEntity;
        if (sTitle != null)
            setBorder(WsUIUtilities.createTitledBorder(sTitle));
        m_txtName = new WATextField();
        m_txtName.setMaxCharacters(MAX_NAME);
        m_lblName = WsUIUtilities.createLabelAndToolTipForComponent(m_txtName, bundle, "WAGeneralPanel.Name");
        m_txtDescription = new WATextArea(3, 30);
        m_txtDescription.setLineWrap(true);
        m_txtDescription.setWrapStyleWord(true);
        m_txtDescription.setMaxCharacters(MAX_DESC);
        m_lblDescription = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDescription, bundle, "WAGeneralPanel.Description");
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
        int row = 0;
        if (sNote != null && sNote.length() > 0)
        {
            m_txtNote = new WATextArea(sNote);
            ((WATextArea) m_txtNote).setBehavior(WATextField.LABEL);
            add(m_txtNote, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        }
        add(m_lblName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        add(m_txtName, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        if (!bHideDescription)
        {
            add(m_lblDescription, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            add(new JScrollPane(m_txtDescription), new GridBagConstraints(1, row++, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        setEditable(!bReadOnly);
    }

    /** The object whose name and description are shown. */
    public void setMetadataObject(CMetadata metadata)
    {
        m_metadata = metadata;
    }

    public CMetadata getMetadataObject()
    {
        return m_metadata;
    }

    public WATextField getNameComponent()
    {
        return m_txtName;
    }

    public WATextArea getDescriptionComponent()
    {
        return m_txtDescription;
    }

    public String getText()
    {
        return m_txtName.getText().trim();
    }

    public String getDescription()
    {
        return m_txtDescription.getText();
    }

    /** Nothing to read ahead: the data is read when shown. */
    public void populateStore() throws MdException
    {
    }

    public void moveDataToView() throws MdException
    {
        if (m_metadata == null)
            return;
        m_txtName.setText(m_metadata.getName());
        String desc = m_metadata.getDesc();
        m_txtDescription.setText(desc == null ? "" : desc);
    }

    public void moveDataToStore() throws MdException
    {
        if (m_metadata == null || m_bReadOnly)
            return;
        String name = m_txtName.getText().trim();
        if (!name.equals(m_metadata.getName()))
            m_metadata.setName(name);
        String desc = m_txtDescription.getText();
        if (!m_bHideDescription && !desc.equals(m_metadata.getDesc() == null ? "" : m_metadata.getDesc()))
            m_metadata.setDesc(desc);
    }

    /** The name must not be empty; an entity's name must be a SAS name. */
    public boolean validateData()
    {
        String name = m_txtName.getText().trim();
        if (name.length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("WAGeneralPanel.Error.NoName.txt"), JOptionPane.ERROR_MESSAGE);
            m_txtName.requestFocusInWindow();
            return false;
        }
        if (m_bEntity && !name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}"))
        {
            MessageUtil.displayMessage(bundle.messageString("WAGeneralPanel.Error.NotSASName.fmt", name), JOptionPane.ERROR_MESSAGE);
            m_txtName.requestFocusInWindow();
            return false;
        }
        return true;
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        boolean b = bEditable && !m_bReadOnly;
        m_txtName.setEditable(b);
        m_txtDescription.setEditable(b);
    }
}
