/*
 * Lists the repositories new objects may go in and lets the user pick one. Entries come from
 * MetadataUtil.getRepositories(), and project repositories (RepositoryType PROJECT) are dropped
 * unless the panel was built to include them. moveDataToView refills the list and preselects the
 * repository held as wizard data REPOSITORY, or else the workspace default. It does this with
 * change listening off, so the refill is not taken as a user edit. A user selection, and every
 * moveDataToStore call, writes the chosen repository back to REPOSITORY, but only when the panel
 * sits inside a WAWizardDialog.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * The repositories the user may put new objects in. Inside a wizard the chosen repository is
 * the wizard data REPOSITORY (the default repository until the user chooses another).
 */
public class RepositoryPanel extends WAPanel
{
    private static final WAdminResource bundle = WAdminResource.getBundle(RepositoryPanel.class);

    protected final boolean m_bIncludeProjects;
    protected final DefaultListModel m_model = new DefaultListModel();
    protected final JList m_list = new JList(m_model);

    /**
     * @param bIncludeProjects true to list project repositories too
     */
    public RepositoryPanel(boolean bIncludeProjects)
    {
        super(new BorderLayout(0, 4));
        m_bIncludeProjects = bIncludeProjects;
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list holds CMetadata objects, so the renderer shows their names; any other value is
        // passed on and shown as it is.
        m_list.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus)
            {
                Object text = value instanceof CMetadata ? ((CMetadata) value).getName() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        m_list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Ignores intermediate events while a selection is still adjusting, and changes
                // made while listening is off, such as the programmatic selection in
                // moveDataToView.
                if (e.getValueIsAdjusting() || !isListeningForChanges())
                    return;
                publishSelection();
                setDataChanged(true);
            }
        });
        add(new JLabel(bundle.getString("RepositoryPanel.Repositories.txt")), BorderLayout.NORTH);
        add(new JScrollPane(m_list), BorderLayout.CENTER);
    }

    /** @return the chosen repository, or null */
    public CMetadata getSelectedRepository()
    {
        return (CMetadata) m_list.getSelectedValue();
    }

    private WAWizardDialog getWizard()
    {
        // The wizard is found through the window that holds the panel, so this is null until the
        // panel is shown in a WAWizardDialog, and null in any other window.
        Container c = getTopLevelAncestor();
        return c instanceof WAWizardDialog ? (WAWizardDialog) c : null;
    }

    private void publishSelection()
    {
        WAWizardDialog wizard = getWizard();
        // With no wizard or no selection, the REPOSITORY value already stored is left untouched.
        if (wizard != null && getSelectedRepository() != null)
            wizard.replaceWizardData("REPOSITORY", getSelectedRepository());
    }

    private static boolean isProject(CMetadata repos)
    {
        // The match ignores case, so "Project" also counts; a repository without the attribute is
        // never a project.
        String type = repos.getAttribute("RepositoryType");
        return type != null && type.equalsIgnoreCase("PROJECT");
    }

    public void moveDataToView() throws MdException
    {
        // The caller's listening state is saved and put back in the finally block, so a failing
        // getRepositories() cannot leave listening switched off.
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            m_model.clear();
            List repositories = MetadataUtil.getRepositories();
            for (Iterator it = repositories.iterator(); it.hasNext();)
            {
                CMetadata repos = (CMetadata) it.next();
                if (m_bIncludeProjects || !isProject(repos))
                    m_model.addElement(repos);
            }
            WAWizardDialog wizard = getWizard();
            Object current = wizard != null ? wizard.getWizardData("REPOSITORY") : null;
            // A missing or non-CMetadata wizard value falls back to the workspace default
            // repository.
            if (!(current instanceof CMetadata))
                current = Workspace.getWorkspace().getDefaultRepository();
            // Entries are matched by FQID rather than by reference. If the wanted repository was
            // filtered out or is null, nothing is selected here. If several share the FQID, the
            // last one is selected.
            for (int i = 0; current != null && i < m_model.size(); i++)
            {
                if (((CMetadata) m_model.get(i)).getFQID().equals(((CMetadata) current).getFQID()))
                    m_list.setSelectedIndex(i);
            }
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        // The preselection in moveDataToView is made with listening off and is never published, so
        // this call makes sure REPOSITORY holds the shown choice even when the user never touched
        // the list.
        publishSelection();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // Disabling the list blocks selection changes, so a read-only panel cannot alter
        // REPOSITORY.
        m_list.setEnabled(bEditable);
    }
}
