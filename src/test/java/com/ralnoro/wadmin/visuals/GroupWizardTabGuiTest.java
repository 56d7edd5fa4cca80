package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.impl.MdRepository;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The group page of the New Object wizards (job, note, document): in a new repository, which has
 * no group yet, the wizard goes on without one (GROUP empty: the wizard puts the object in its
 * default group, made on first use); where there are groups, one must be chosen. Needs a display:
 * the page sits in a wizard dialog.
 */
public class GroupWizardTabGuiTest
{
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    @Test
    public void aNewRepositoryNeedsNoGroupChosen() throws Exception
    {
        DesktopFixture.useSample("f2-groups");
        MdRepository.get().addRepository("New", "", "FOUNDATION");
        DesktopFixture.onEdt(new Callable()
        {
            public Object call() throws Exception
            {
                assertTrue(page(repository("New")).validateData());
                assertFalse("the sample has groups: one must be chosen", page(repository("Foundation")).validateData());
                return null;
            }
        });
    }

    /** The group page of a wizard over the repository, filled. */
    private static GroupWizardTab page(CMetadata repository) throws Exception
    {
        WAWizardDialog wizard = new WAWizardDialog(Workspace.getWorkspace(), "New Object");
        wizard.addWizardData("REPOSITORY", repository);
        GroupWizardTab tab = new GroupWizardTab();
        wizard.getContentPane().add(tab);
        tab.doDataExchange(false);
        assertNull(wizard.getWizardData("GROUP"));
        return tab;
    }

    private static CMetadata repository(String sName)
    {
        List repositories = MetadataUtil.getRepositories();
        for (int i = 0; i < repositories.size(); i++)
        {
            if (sName.equals(((CMetadata) repositories.get(i)).getName()))
                return (CMetadata) repositories.get(i);
        }
        return null;
    }
}
