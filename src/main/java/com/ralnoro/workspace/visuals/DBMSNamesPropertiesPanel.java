package com.ralnoro.workspace.visuals;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

/**
 * How the names of a table are written to its database: case sensitive, and with special
 * characters. For a table the options live in its DBMSNames property set
 * ({@link DBMSNamesPropertyHandler}); without a table (the Options dialog, new tables of the
 * source designers) they are the application defaults DBMSNames.CaseSensitive and
 * DBMSNames.SpecialCharacters. Values are "Y" or "N".
 */
public class DBMSNamesPropertiesPanel extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(DBMSNamesPropertiesPanel.class);

    /** Application default keys. */
    public static final String DEFAULT_CASE_KEY = "DBMSNames.CaseSensitive";
    public static final String DEFAULT_SPECCHAR_KEY = "DBMSNames.SpecialCharacters";

    protected Root m_table;
    protected boolean m_bSASTable;
    protected final boolean m_bSaveDefaults;
    protected final JCheckBox m_ckbCase = new JCheckBox();
    protected final JCheckBox m_ckbSpecChar = new JCheckBox();

    /** The options of new tables, starting from the application defaults. */
    public DBMSNamesPropertiesPanel()
    {
        this(null, false, false);
    }

    /** The options of a table. */
    public DBMSNamesPropertiesPanel(Root table)
    {
        this(table, false, false);
    }

    /**
     * @param table the table, or null for the defaults
     * @param bSASTable true for a SAS table, whose names are not case sensitive
     * @param bSaveDefaults true to save the choice as the application defaults (without table)
     */
    public DBMSNamesPropertiesPanel(Root table, boolean bSASTable, boolean bSaveDefaults)
    {
        super(new GridLayout(0, 1, 0, 2));
        m_table = table;
        m_bSaveDefaults = bSaveDefaults;
        m_ckbCase.setText(bundle.getString("DBMSNamesPropertiesPanel.CaseSensitive.txt"));
        m_ckbSpecChar.setText(bundle.getString("DBMSNamesPropertiesPanel.SpecialCharacters.txt"));
        setBorder(BorderFactory.createTitledBorder(bundle.getString("DBMSNamesPropertiesPanel.Title.txt")));
        add(m_ckbCase);
        add(m_ckbSpecChar);
        listenForDataChangesTo(m_ckbCase);
        listenForDataChangesTo(m_ckbSpecChar);
        setSASTable(bSASTable);
    }

    /** Shows the options of another table (the next load reads them). */
    public void setMetadataObject(Root table)
    {
        m_table = table;
        setStorePopulated(false);
    }

    /** A SAS table's names are never case sensitive, so that option is off and locked. */
    public void setSASTable(boolean bSASTable)
    {
        m_bSASTable = bSASTable;
        if (bSASTable)
            m_ckbCase.setSelected(false);
        m_ckbCase.setEnabled(isEditable() && !bSASTable);
    }

    /** Clears both options (engines that do not use them). */
    public void setPanelClear(boolean bClear)
    {
        if (bClear)
        {
            m_ckbCase.setSelected(false);
            m_ckbSpecChar.setSelected(false);
        }
    }

    /** @return "Y" when names are case sensitive, else "N" */
    public String getCaseValue()
    {
        return m_ckbCase.isSelected() ? "Y" : "N";
    }

    /** @return "Y" when names may contain special characters, else "N" */
    public String getSpecCharValue()
    {
        return m_ckbSpecChar.isSelected() ? "Y" : "N";
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_ckbCase.setEnabled(bEditable && !m_bSASTable);
        m_ckbSpecChar.setEnabled(bEditable);
    }

    private static WorkspaceFile defaults()
    {
        return Workspace.getWorkspace() == null ? null : Workspace.getWorkspace().getAppDefaultsFile();
    }

    /** Nothing to read ahead: the data is read when shown. */
    public void populateStore() throws MdException
    {
    }

    public void moveDataToView() throws MdException
    {
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            if (m_table != null)
            {
                PropertyHandler handler = new PropertyHandler(m_table, DBMSNamesPropertyHandler.DBMSNAMES, false);
                m_ckbCase.setSelected(!m_bSASTable
                                      && PropertyHandler.isYes(handler.getSpecificProperty(DBMSNamesPropertyHandler.CASE_SENSITIVE)));
                m_ckbSpecChar.setSelected(PropertyHandler.isYes(handler.getSpecificProperty(DBMSNamesPropertyHandler.SPECIAL_CHARACTERS)));
            }
            else if (defaults() != null)
            {
                m_ckbCase.setSelected(!m_bSASTable && defaults().getPropertyBoolean(DEFAULT_CASE_KEY, false));
                m_ckbSpecChar.setSelected(defaults().getPropertyBoolean(DEFAULT_SPECCHAR_KEY, false));
            }
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        if (m_table != null)
            DBMSNamesPropertyHandler.createDBMSNamesPropertySet(m_table, getCaseValue(), getSpecCharValue());
        else if (m_bSaveDefaults && defaults() != null)
        {
            defaults().setPropertyBoolean(DEFAULT_CASE_KEY, m_ckbCase.isSelected());
            defaults().setPropertyBoolean(DEFAULT_SPECCHAR_KEY, m_ckbSpecChar.isSelected());
        }
    }

    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();
        if (m_ckbCase.isSelected())
            sb.append(m_ckbCase.getText()).append('\n');
        if (m_ckbSpecChar.isSelected())
            sb.append(m_ckbSpecChar.getText()).append('\n');
        return sb.toString();
    }
}
