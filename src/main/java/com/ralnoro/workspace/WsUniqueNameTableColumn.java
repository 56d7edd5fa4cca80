package com.ralnoro.workspace;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Column of names that must not be empty and must differ from the names in the other rows
 * (ignoring case unless told otherwise). New rows get the first free name made from the format string, e.g.
 * "Untitled1", "Untitled2".
 */
public class WsUniqueNameTableColumn extends WsStringTableColumn
{
    private static WAdminResource bundle = new WAdminResource(WsUniqueNameTableColumn.class);

    /** The model whose rows the names must differ from. */
    protected WsAbstractTableModel m_mdlTable;

    /** The pattern of new names; {0} is replaced by a number. */
    protected String m_sFormatString;

    /** Whether names differing only in case count as different. */
    protected boolean m_bCaseSensitive = false;

    public WsUniqueNameTableColumn(WsAbstractTableModel model, int iModelIndex, String sHeader, int iWidth)
    {
        this(model, iModelIndex, sHeader, iWidth, -1);
    }

    public WsUniqueNameTableColumn(WsAbstractTableModel model, int iModelIndex, String sHeader, int iWidth,
                                   int iMaxCharacters)
    {
        super(iModelIndex, sHeader, iWidth, iMaxCharacters);
        m_mdlTable = model;
        m_sFormatString = bundle.getString("WsUniqueNameTableColumn.DefaultName.fmt");
    }

    public void setFormatString(String sFormat)
    {
        m_sFormatString = sFormat;
    }

    public void setCaseSensitive(boolean bCaseSensitive)
    {
        m_bCaseSensitive = bCaseSensitive;
    }

    /** The first name made from the format string that no row uses yet. */
    public Object getDefaultValue()
    {
        for (int i = 1; ; i++)
        {
            String sName = MessageFormat.format(m_sFormatString, new Object[] {Integer.toString(i)});
            if (validateNameUniqueness(sName, -1))
                return sName;
        }
    }

    /** Refuses an empty name and a name another row uses, telling the user why. */
    public boolean validateValue(Object value, WsAbstractTableModel model, int iRow)
    {
        String sName = value == null ? "" : value.toString().trim();
        if (sName.length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("WsUniqueNameTableColumn.EmptyName.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!validateNameUniqueness(sName, iRow))
        {
            MessageUtil.displayMessage(bundle.messageString("WsUniqueNameTableColumn.DuplicateName.fmt", sName), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * True when no row other than <code>iEditRow</code> (-1 for a row not yet in the model)
     * holds the name.
     */
    protected boolean validateNameUniqueness(String sName, int iEditRow)
    {
        if (m_mdlTable == null)
            return true;
        int iColumn = getModelIndex();
        for (int i = 0; i < m_mdlTable.getRowCount(); i++)
        {
            if (i == iEditRow)
                continue;
            Object o = m_mdlTable.getValueAt(i, iColumn);
            if (o != null && (m_bCaseSensitive ? o.toString().trim().equals(sName) : o.toString().trim().equalsIgnoreCase(sName)))
                return false;
        }
        return true;
    }
}
