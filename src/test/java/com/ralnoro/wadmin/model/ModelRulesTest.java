/*
 * Checks two table-model rules against the tables of an OtherJobsFixture: WAdminDataSource keeps
 * one entry per table, and MiningModelColumnsTableModel shows a column's analytic level as a
 * String.
 */
package com.ralnoro.wadmin.model;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Root;
import com.ralnoro.wadmin.visuals.OtherJobsFixture;

import org.junit.Test;

/**
 * Rules of the table-structure and expression-builder models.
 */
public class ModelRulesTest
{
    private static final OtherJobsFixture FX = new OtherJobsFixture("MOD");

    @Test
    public void dataSourceTakesATableOnce() throws Exception
    {
        WAdminDataSource source = new WAdminDataSource();
        source.addTable(FX.source);
        source.addTable(FX.source);
        source.addTable(FX.target);
        // Three adds with the source table twice give two items, so the repeated table is not
        // added again.
        assertEquals(2, source.getItemCount());
        assertEquals(FX.source, source.getTable(FX.source.getFQID()).getUnderlyingTable());
    }

    @Test
    public void miningLevelIsShownAsText() throws Exception
    {
        // The second column, index 1, gets an AnalyticColumn whose level is INTERVAL, so row 1 of
        // the model must show that text.
        Column amount = (Column) FX.source.getColumns().get(1);
        Root analytic = FX.create("AMOUNT", "AnalyticColumn");
        analytic.setAttribute("Level", "INTERVAL");
        amount.getAssociation("AnalyticColumns").add(analytic);
        MiningModelColumnsTableModel model = new MiningModelColumnsTableModel();
        model.setDataTable(FX.source);
        model.moveDataToModel();
        assertEquals(String.class, model.getColumnClass(MiningModelColumnsTableModel.LEVEL_COLUMN));
        assertEquals("INTERVAL", model.getValueAt(1, MiningModelColumnsTableModel.LEVEL_COLUMN));
    }
}
