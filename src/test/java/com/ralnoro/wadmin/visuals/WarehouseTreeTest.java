/*
 * Tests the Warehouse tree of one sample repository. sample() loads the sample and finds
 * Foundation. It stores a "Notes" group that has no parent, plus a "Weekly checks" text store made
 * a member of the application root group. The tests build trees on the EDT and compare child node
 * names with and without member nodes. They check that getApplicationRoot with true makes the root
 * group and one SoftwareComponent only once, and that CustomTreeUtilities adds and removes a
 * sub-group. The last test checks that a grouped object has an empty mining path. restore() puts
 * the desktop fixture back after all tests.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.impl.MdRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Warehouse tree's levels: a repository node stands for the repository's top level (groups
 * without a parent, the application root group's sub-groups and members; the root group itself is
 * not shown), and asking for the group of a repository node makes the application's root group
 * once.
 */
public class WarehouseTreeTest
{
    /**
     * The Foundation repository, found once in sample() and read by every test.
     */
    private static CMetadata s_foundation;

    @BeforeClass
    public static void sample() throws Exception
    {
        DesktopFixture.useSample("w9-warehouse");
        s_foundation = repository("Foundation");
        MdObjectStore store = MdObjectFactory.createObjectStore();
        // The repository id passed to the factory is the FQID with its first nine characters
        // dropped.
        String sReposId = s_foundation.getFQID().substring(9);
        // a group without a parent, as the designers' default groups are made, and a note in the root group
        MdObjectFactory.createComplexMetadataObject(store, "Notes", "Tree", sReposId);
        Root note = (Root) MdObjectFactory.createComplexMetadataObject(store, "Weekly checks", "TextStore", sReposId);
        // With false, the root group is looked up but not made, so this relies on the sample
        // already holding one.
        note.getTrees().add(WAdminTree_Warehouse.getApplicationRoot(s_foundation, false));
        // The objects are written with updatedMetadataAll before the store is disposed, so later
        // stores and trees can read them.
        store.updatedMetadataAll();
        store.dispose();
    }

    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    /**
     * Walks the repositories in order and returns the first with this exact name, or null when
     * none matches.
     */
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

    /**
     * The tree is built and initialized on the EDT. setVectorOfRepositories and
     * setAddingMemberNodes must come before initialize. bMembers decides whether member nodes are
     * shown beside groups.
     */
    private static WAdminTree_Warehouse tree(final boolean bMembers) throws Exception
    {
        return DesktopFixture.onEdt(new Callable()
        {
            public Object call()
            {
                WAdminTree_Warehouse tree = new WAdminTree_Warehouse();
                tree.setVectorOfRepositories(Collections.singletonList(s_foundation));
                tree.setAddingMemberNodes(bMembers);
                tree.initialize();
                return tree;
            }
        });
    }

    @Test
    public void aRepositoryShowsItsTopLevelGroupsAndTheRootGroupsMembers() throws Exception
    {
        // With members, the root group's member "Weekly checks" sits beside the top-level groups,
        // and the root group itself is not a node. Names are expected in sorted order.
        assertEquals(Arrays.asList("Jobs", "Notes", "Source Tables", "Weekly checks"),
            DesktopFixture.childNames(tree(true), "Foundation"));
        WAdminTree_Warehouse groupsOnly = tree(false);
        // Without members, only groups are shown. "Source Tables" has no sub-groups, so its child
        // list is empty.
        assertEquals(Arrays.asList("Jobs", "Notes", "Source Tables"), DesktopFixture.childNames(groupsOnly, "Foundation"));
        assertEquals(Collections.emptyList(), DesktopFixture.childNames(groupsOnly, "Foundation", "Source Tables"));
    }

    @Test
    public void theRootGroupOfARepositoryIsMadeOnce() throws Exception
    {
        // A new repository has no root group, which gives the first-time case for
        // getApplicationRoot.
        MdRepository.get().addRepository("Second", "", "FOUNDATION");
        CMetadata second = repository("Second");
        // false returns null here, because nothing is made without true.
        assertNull(WAdminTree_Warehouse.getApplicationRoot(second, false));
        Tree root = WAdminTree_Warehouse.getApplicationRoot(second, true);
        // A second call with true returns the group made by the first call, compared by FQID.
        assertEquals(root.getFQID(), WAdminTree_Warehouse.getApplicationRoot(second, true).getFQID());
        List components = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.createObjectStore(), second.getFQID(),
            "SoftwareComponent", 0, "");
        // Exactly one SoftwareComponent exists after two calls with true, and its ClassIdentifier
        // names TheAppWA.
        assertEquals(1, components.size());
        assertEquals(TheAppWA.class.getName(), ((CMetadata) components.get(0)).getAttribute("ClassIdentifier"));
    }

    @Test
    public void aGroupAddedUnderTheRootGroupIsItsSubGroupUntilRemoved() throws Exception
    {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        // The root group is read into the same store that makes "Archive", so both objects belong
        // to one store.
        Tree root = (Tree) store.getObject(WAdminTree_Warehouse.getApplicationRoot(s_foundation, false).getFQID());
        Tree archive = (Tree) MdObjectFactory.createComplexMetadataObject(store, "Archive", "Tree", root.getRepositoryID());
        CustomTreeUtilities.addTree(root, archive);
        assertTrue(root.getSubTrees().contains(archive));
        assertEquals(root, archive.getParentTree());
        // After removeTree, the root group no longer lists the archive. The store is disposed
        // without writing, so nothing is saved.
        CustomTreeUtilities.removeTree(archive);
        assertFalse(root.getSubTrees().contains(archive));
        store.dispose();
    }

    @Test
    public void aGroupedObjectOfARepositoryWithoutMiningTreesHasNoMiningPath() throws Exception
    {
        // get(0) expects the note added in sample() to be the root group's first member.
        Root note = (Root) OtherJobsFixture.reread(((CMetadata) WAdminTree_Warehouse.getApplicationRoot(s_foundation, false)
            .getMembers().get(0)).getFQID());
        assertEquals(Collections.emptyList(), MiningTreeUtilities.getPath(note));
    }
}
