package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * Last page of a wizard: a summary of what Finish will do, made of the wizard data
 * <code>FINISHINFO</code> and the text each page passed through gives with
 * <code>createFinishString()</code>.
 */
public class WizardFinishTab extends WsDescriptionWizardTab
{
    private static WAdminResource bundle = new WAdminResource(WizardFinishTab.class);

    protected WATextArea m_txtSummary;

    public WizardFinishTab()
    {
        this(bundle.getString("WizardFinishTab.Description.txt"));
    }

    public WizardFinishTab(String sDescription)
    {
        super(sDescription);
        setLayout(new BorderLayout());
        m_txtSummary = new WATextArea();
        m_txtSummary.setEditable(false);
        m_txtSummary.setLineWrap(true);
        m_txtSummary.setWrapStyleWord(true);
        m_txtSummary.setFont(new Font("Monospaced", Font.PLAIN, m_txtSummary.getFont().getSize()));
        add(new JScrollPane(m_txtSummary), BorderLayout.CENTER);
        setHelpProduct("shared");
        setHelpTopic("wiz_finish_win");
    }

    /** Collects the summary from the wizard and its pages. */
    public void moveDataToView() throws MdException
    {
        showSummary();
    }

    /**
     * Shows the wizard's <code>FINISHINFO</code> and the pages' texts; when they give none, the
     * object the wizard makes (<code>MASTEROBJECT</code>, with its columns) and its group.
     */
    private void showSummary()
    {
        StringBuffer sb = new StringBuffer();
        Component top = getTopLevelAncestor();
        if (top instanceof WAWizardDialog)
        {
            WAWizardDialog wizard = (WAWizardDialog) top;
            Object info = wizard.getWizardData("FINISHINFO");
            if (info != null && info.toString().trim().length() > 0)
                sb.append(info.toString().trim()).append("\n\n");
            List tabs = wizard.getVisitedTabs();
            for (int i = 0; i < tabs.size(); i++)
            {
                WAPropertyTab tab = (WAPropertyTab) tabs.get(i);
                if (tab == this)
                    continue;
                String s = tab.createFinishString();
                if (s != null && s.trim().length() > 0)
                    sb.append(s.trim()).append("\n\n");
            }
            Object master = wizard.getWizardData("MASTEROBJECT");
            Object group = wizard.getWizardData("GROUP");
            if (sb.length() == 0 && master instanceof CMetadata)
            {
                CMetadata object = (CMetadata) master;
                sb.append(bundle.messageString("WizardFinishTab.Name.fmt", object.getName())).append('\n');
                String sDesc = object.getDesc();
                if (sDesc != null && sDesc.length() > 0)
                    sb.append(bundle.messageString("WizardFinishTab.Description.fmt", sDesc)).append('\n');
                if (group instanceof CMetadata)
                {
                    String sGroup = ((CMetadata) group).getName();
                    sb.append(bundle.messageString("WizardFinishTab.Group.fmt", sGroup)).append('\n');
                }
                if (master instanceof DataTable)
                {
                    List columns = ((DataTable) master).getColumns();
                    StringBuffer names = new StringBuffer();
                    for (int i = 0; i < columns.size(); i++)
                        names.append(i > 0 ? ", " : "").append(((Column) columns.get(i)).getSASColumnName());
                    sb.append(bundle.messageString("WizardFinishTab.Columns.fmt", names.toString()));
                }
            }
        }
        m_txtSummary.setText(sb.toString().trim());
        m_txtSummary.setCaretPosition(0);
    }

    /**
     * The page is shown anew each time, so its summary is always current; the summary is made here
     * even where a subclass leaves moveDataToView empty.
     */
    public boolean doDataExchange(boolean bToStore) throws MdException
    {
        if (!bToStore)
        {
            setStorePopulated(false);
            showSummary();
        }
        return true;
    }
}
