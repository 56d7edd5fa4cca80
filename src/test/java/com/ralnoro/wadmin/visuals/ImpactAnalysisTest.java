package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.PhysicalTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * Impact analysis of a table, as its tree popup opens it (the report tab of the impact view).
 */
public class ImpactAnalysisTest
{
    @Test
    public void impactOfTheSourceTableShowsTheJobAndTheTarget() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("IMP");
        PhysicalTable table = (PhysicalTable) OtherJobsFixture.reread(fx.source.getFQID());
        ImpactAnalysisReportTab tab = new ImpactAnalysisReportTab(table, null, true);
        tab.populateStore();
        tab.moveDataToView();
        List names = names(((javax.swing.JTree) DesignerFixture.find(tab, javax.swing.JTree.class)).getModel());
        assertTrue(names.toString(), names.contains("IMP load"));
        assertTrue(names.toString(), names.contains("IMP_TARGET"));
    }

    /** A row added by name holds no Column, so it gives none. */
    @Test
    public void aRowAddedByNameGivesNoColumn()
    {
        ImpactTableModel model = new ImpactTableModel();
        model.addRow("ORDERS", "Load", "Orders table", "Load Orders", null);
        assertNull(model.getColumn(0));
    }

    /** The texts of the nodes of a tree model, depth first. */
    static List names(TreeModel model)
    {
        List out = new ArrayList();
        collect(model, model.getRoot(), out);
        return out;
    }

    private static void collect(TreeModel model, Object node, List out)
    {
        out.add(String.valueOf(node));
        for (int i = 0; i < model.getChildCount(node); i++)
            collect(model, model.getChild(node, i), out);
    }
}
