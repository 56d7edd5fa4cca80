package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAPropertyTabGroup;

import org.junit.Test;

/**
 * Data validation rules: a new rule's dialog panel, opened from the Missing Values tab of a step's
 * properties, offers the columns of the step's target.
 */
public class DataValidationTest
{
    @Test
    public void aNewMissingValueRuleOffersTheTargetsColumns() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("DVR");
        Root activity = (Root) fx.job.getAssociation("JobActivities").get(0);
        CMetadata step = (CMetadata) activity.getAssociation("Steps").get(0);
        DataValidationPropertyTab tab = new DataValidationPropertyTab(step, "Missing");
        WAPropertyTabGroup group = new WAPropertyTabGroup();
        group.addTab("Missing Values", tab);
        group.loadTab(tab);

        DataValidationMissingEditPanel rule = (DataValidationMissingEditPanel) tab.m_table.getEditPanel(tab.m_table.getModel().newRow());
        rule.doDataExchange(false);
        assertEquals(2, rule.m_cmbColumn.getItemCount());
    }
}
