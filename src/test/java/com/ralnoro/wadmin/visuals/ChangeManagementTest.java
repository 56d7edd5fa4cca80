/*
 * Tests change management against a project repository added with a metadata request. The first
 * test writes a profile file before the workspace connects, and then checks the user recorded on a
 * checked-out copy. The second test checks out a table through the change-management tree, changes
 * the copy and checks it in with a change name and description. It then reads the history model of
 * the original. Both tests change the workspace's ProjectRepository setting, so the @After method
 * clears it and reconnects, leaving later tests outside any project.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Change management in a project repository through the change-management tree (check out, then
 * check in with a change name and description) and the history dialog's table.
 */
public class ChangeManagementTest
{
    @After
    public void leaveTheProject()
    {
        // Clears the project setting before reconnecting, so the reconnect leaves the project.
        Workspace.getWorkspace().getWorkspaceFile().setPropertyString("ProjectRepository", "");
        Workspace.getWorkspace().getConnected(false, false);
    }

    @Test
    public void aStartChecksOutAsTheUserOfTheProfileFile() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("CU");
        fx.save();
        MetadataUtil.DoRequest("<AddRepository Name=\"W30 Project\" Desc=\"\" Type=\"PROJECT\"/>", false);
        // The profile names the project repository and a user. It is written in ISO-8859-1 into
        // WadminFixture.DIR under the workspace's profile file name.
        Files.write(new File(WadminFixture.DIR, Workspace.PROFILE_FILE_NAME).toPath(),
            "ProjectRepository=W30 Project\nuser=Ann\n".getBytes("ISO-8859-1"));
        Workspace ws = Workspace.getWorkspace();
        // the start connects before anything has read the profile
        ws.setWorkspaceFile(null);
        ws.getConnected(true, false);
        WAdminTree_ChangeManagement tree = new WAdminTree_ChangeManagement();
        Vector out = new Vector();
        out.add(MdObjectFactory.createObjectStore().getObject(fx.source.getFQID()));
        // Checkout copies the source table into the project repository and locks the original.
        tree.checkoutItems(out);
        Root copy = (Root) MdObjectFactory.createObjectStore().getObjectsByType(ws.getProjectRepository().getFQID(), "PhysicalTable").get(0);
        // The lock owner of the copy resolves to the user named in the profile, not to the
        // workspace's default user.
        assertEquals("Ann", tree.getUserNameOfPersonWhoOwnsObject(copy.getLockedBy()));
    }

    @Test
    public void checkOutChangeCheckInAndTheHistoryListsBoth() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("CM");
        // A tree is added to the source's trees before saving; the copy must keep this group.
        fx.source.getTrees().add(fx.create("CM Tables", "Tree"));
        fx.save();
        MetadataUtil.DoRequest("<AddRepository Name=\"W12 Project\" Desc=\"\" Type=\"PROJECT\"/>", false);
        Workspace ws = Workspace.getWorkspace();
        // Setting the project in the workspace file and reconnecting turns change management on,
        // as the next assertion requires.
        ws.getWorkspaceFile().setPropertyString("ProjectRepository", "W12 Project");
        ws.getConnected(false, false);
        assertEquals(Workspace.CHANGEMANAGEMENT_ON, ws.getChangeManagementState());

        WAdminTree_ChangeManagement tree = new WAdminTree_ChangeManagement();
        Vector out = new Vector();
        MdObjectStore store = MdObjectFactory.createObjectStore();
        out.add(store.getObject(fx.source.getFQID()));
        tree.checkoutItems(out);

        List copies = MdObjectFactory.createObjectStore().getObjectsByType(ws.getProjectRepository().getFQID(), "PhysicalTable");
        // Exactly one physical table is in the project repository, so the copy at index 0 is the
        // checked-out source.
        assertEquals(1, copies.size());
        CMetadata copy = (CMetadata) copies.get(0);
        // the copy names who holds it, as the tree shows on selecting it
        assertEquals(ws.getUsername(), tree.getUserNameOfPersonWhoOwnsObject(((Root) copy).getLockedBy()));
        // the history of the locked original names who checked it out
        ObjectHistoryDialog.ObjectHistoryModel locked =
            new ObjectHistoryDialog.ObjectHistoryModel(null, OtherJobsFixture.reread(fx.source.getFQID()));
        locked.setupModel();
        // The newest history row is the last one; column 3 holds the user.
        assertEquals(ws.getUsername(), locked.getValueAt(locked.getRowCount() - 1, 3));
        // the copy keeps its foundation group, and the Projects tree lists it (to be checked in)
        WAdminTree_Project projects = new WAdminTree_Project();
        projects.initialize();
        // The project node has one child, named after the source table that CM prefix gives,
        // CM_SOURCE.
        assertEquals(Arrays.asList("CM_SOURCE"), DesktopFixture.childNames(projects, "W12 Project"));
        copy.setDesc("Sales of the day");
        // The description is written to the store, so check-in carries it to the original.
        copy.getObjectStore().updatedMetadataAll();

        // The fields that the check-in dialog would fill are set directly: the objects to check
        // in, the change name and the description.
        tree.m_objectArray = new Vector();
        tree.m_objectArray.add(copy);
        tree.m_strChangeName = "Described";
        tree.m_strChangeDesc = "Added a description";
        tree.doThreadedCheckin();

        CMetadata original = OtherJobsFixture.reread(fx.source.getFQID());
        assertEquals("Sales of the day", original.getDesc());
        // After check-in, the project repository holds no physical table.
        assertTrue(MdObjectFactory.createObjectStore().getObjectsByType(ws.getProjectRepository().getFQID(), "PhysicalTable").isEmpty());

        ObjectHistoryDialog.ObjectHistoryModel history = new ObjectHistoryDialog.ObjectHistoryModel(null, original);
        history.setupModel();
        // Two history rows; column 1 must hold both the check-in's change name and the table's
        // name.
        assertEquals(2, history.getRowCount());
        List names = new Vector();
        for (int i = 0; i < history.getRowCount(); i++)
            names.add(history.getValueAt(i, 1));
        assertTrue(names.toString(), names.contains("Described") && names.contains("CM_SOURCE"));
    }
}
