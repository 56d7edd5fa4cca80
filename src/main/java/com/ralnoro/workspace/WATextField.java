package com.ralnoro.workspace;

import javax.swing.JTextField;

/**
 * Text field of the workspace: selects its text when it gains the focus, can limit the number
 * of characters, can act as a label or a read-only field, and can remember its text in the
 * application defaults ({@link #saveItem(String)}, {@link #loadItem(String)}).
 */
public class WATextField extends JTextField
{
    /** Behaviour: editable field. */
    public static final int EDITABLE = WsTextComponentAdapter.EDITABLE;
    /** Behaviour: looks like a label. */
    public static final int LABEL = WsTextComponentAdapter.LABEL;
    /** Behaviour: read-only field. */
    public static final int READ_ONLY = WsTextComponentAdapter.READ_ONLY;

    protected WsTextComponentAdapter m_adapter;

    public WATextField()
    {
        this("", 0);
    }

    public WATextField(int columns)
    {
        this("", columns);
    }

    public WATextField(String text)
    {
        this(text, 0);
    }

    public WATextField(String text, int columns)
    {
        super(text, columns);
        m_adapter = new WsTextComponentAdapter(this);
    }

    public void setMaxCharacters(int iMax)
    {
        m_adapter.setMaxCharacters(iMax);
    }

    public int getMaxCharacters()
    {
        return m_adapter.getMaxCharacters();
    }

    /** {@link #EDITABLE}, {@link #LABEL} or {@link #READ_ONLY}. */
    public void setBehavior(int iBehavior)
    {
        m_adapter.setBehavior(iBehavior);
    }

    public int getBehavior()
    {
        return m_adapter.getBehavior();
    }

    public void setAutoSelect(boolean bAutoSelect)
    {
        m_adapter.setAutoSelect(bAutoSelect);
    }

    /** Shows the text kept under the name in the application defaults, if any. */
    public void loadItem(String sKey)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null)
            return;
        String value = defaults.getPropertyString(sKey, null);
        if (value != null)
            setText(value);
    }

    /** Keeps the text under the name in the application defaults. */
    public void saveItem(String sKey)
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults != null)
            defaults.setPropertyString(sKey, getText());
    }
}
