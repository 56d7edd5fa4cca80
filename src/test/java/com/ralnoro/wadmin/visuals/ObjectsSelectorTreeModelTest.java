/*
 * Builds a fresh ObjectsSelectorTreeModel over a new object store before each test. The model
 * shows every repository, one inventory node (All Tables, for PhysicalTable), and has its root and
 * repository nodes expanded. Tests walk down by node text with names, loading each node on the
 * way, and compare the lists of children. In the first test, a change of the trees or types shown
 * is followed by expandRootNode before the walk is repeated. The w9-selector sample is loaded once
 * for the class and restored at the end.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WsTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object selectors' tree: inventory nodes list every object of their type, the custom tree
 * lists groups with the members of the types shown, tables list their columns (by type, in table
 * order or sorted), and finding a column loads only what leads to it.
 */
public class ObjectsSelectorTreeModelTest
{
    /**
     * The store the model reads. findingAColumnLoadsOnlyItsTable also queries it directly, so the
     * column passed to find comes from the same store as the model.
     */
    private MdObjectStore m_store;
    private ObjectsSelectorTreeModel m_model;

    @BeforeClass
    public static void sample() throws Exception
    {
        DesktopFixture.useSample("w9-selector");
    }

    @AfterClass
    public static void restore() throws Exception
    {
        DesktopFixture.restore();
    }

    @Before
    public void model()
    {
        // Both store and model are made anew before each test, so loaded or expanded nodes never
        // carry over from one test to the next.
        m_store = MdObjectFactory.createObjectStore();
        m_model = new ObjectsSelectorTreeModel(m_store);
        m_model.setRepositoriesToShow(MetadataUtil.getRepositories());
        m_model.addInventoryNodes(new String[] { "All Tables" }, new String[] { "PhysicalTable" });
        m_model.expandRootNode();
        m_model.expandRepositoryNodes();
    }

    /** The names of the children of the node at the path (loading each node on the way). */
    private List names(String... path)
    {
        WsTreeNode node = m_model.getNodeRoot();
        for (int p = 0; p < path.length; p++)
        {
            // Children are matched by toString and the first match wins; a missing step fails with
            // the path element as its message.
            WsTreeNode next = null;
            for (int i = 0; i < node.getChildCount() && next == null; i++)
            {
                if (path[p].equals(node.getChildAt(i).toString()))
                    next = (WsTreeNode) node.getChildAt(i);
            }
            assertNotNull(path[p], next);
            node = next;
            // Each node on the path is loaded before the next step reads its children, so the
            // names returned come from a loaded node.
            m_model.load(node);
        }
        List names = new ArrayList();
        for (int i = 0; i < node.getChildCount(); i++)
            names.add(node.getChildAt(i).toString());
        return names;
    }

    @Test
    public void inventoryAndGroupsListTheObjectsOfTheTypesShown()
    {
        // By default Foundation lists the inventory node, then the Warehouse and Mining Results
        // groups; after the switch to the custom tree only Warehouse is left beside All Tables.
        assertEquals(Arrays.asList("All Tables", "Warehouse", "Mining Results"), names("Foundation"));
        m_model.setTreesToShow(ObjectsSelectorPanel.CUSTOM_TREE);
        m_model.expandRootNode();
        assertEquals(Arrays.asList("All Tables", "Warehouse"), names("Foundation"));
        assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), names("Foundation", "All Tables"));
        assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), names("Foundation", "Warehouse", "Source Tables"));
        // Jobs is empty while only tables are shown, and lists Load Orders once Job is the type
        // shown.
        assertEquals(Arrays.asList(), names("Foundation", "Warehouse", "Jobs"));
        m_model.setTypesToShow(new String[] { "Job" });
        m_model.expandRootNode();
        assertEquals(Arrays.asList("Load Orders"), names("Foundation", "Warehouse", "Jobs"));
    }

    @Test
    public void tablesListTheirColumnsOfTheTypeChosenInTableOrderOrSorted()
    {
        // The CUSTOMERS columns come in table order, CUST_ID, NAME, CITY, and sorted as CITY,
        // CUST_ID, NAME. With only character columns and no sorting, CUST_ID drops out and NAME,
        // CITY keep the table order.
        assertEquals(Arrays.asList("CUST_ID", "NAME", "CITY"), names("Foundation", "All Tables", "CUSTOMERS"));
        m_model.setSortColumns(true);
        assertEquals(Arrays.asList("CITY", "CUST_ID", "NAME"), names("Foundation", "All Tables", "CUSTOMERS"));
        m_model.setColumnTypeToShow(ObjectsSelectorPanel.CHARACTER_COLUMNS);
        m_model.setSortColumns(false);
        assertEquals(Arrays.asList("NAME", "CITY"), names("Foundation", "All Tables", "CUSTOMERS"));
    }

    @Test
    public void findingAColumnLoadsOnlyItsTable()
    {
        // ORDERS is fetched straight from the store with an XMLSELECT on its name, and AMOUNT is
        // picked from its Columns association; amount stays null if no column has that name.
        Root orders = (Root) MetadataUtil.getMetadataObjectsSubset(m_store, null, "PhysicalTable", 0,
            "<XMLSELECT search=\"@Name='ORDERS'\"/>").get(0);
        Root amount = null;
        for (int i = 0; i < orders.getAssociation("Columns").size(); i++)
        {
            Root c = (Root) orders.getAssociation("Columns").get(i);
            if ("AMOUNT".equals(c.getName()))
                amount = c;
        }
        // find with true must build the path down to the column while the CUSTOMERS sibling stays
        // unexpanded, and a second find with false must return the very same node.
        WsTreeNode found = m_model.find(amount, true);
        assertEquals("AMOUNT", found.toString());
        TreeNode table = found.getParent();
        assertEquals("ORDERS", table.toString());
        WsTreeNode customers = (WsTreeNode) table.getParent().getChildAt(0);
        assertEquals("CUSTOMERS", customers.toString());
        assertEquals(false, customers.hasExpanded());
        assertSame(found, m_model.find(amount, false));
    }
}
