package com.ralnoro.wadmin.mdsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.visuals.OtherJobsFixture;

import java.util.Vector;

import org.junit.Test;

/**
 * Tools &gt; Find on the repository, through the model and access object that the find window
 * drives (a search statement sets the used repositories, types and attribute condition, then the
 * model gathers the results).
 */
public class FindTest
{
    private static final OtherJobsFixture FX = new OtherJobsFixture("FND");

    /** The model as WAFind builds it, with one statement as WAFindView.setFilterCriteria applies it. */
    private static Vector find(String type, String attr, int condition, String value, boolean bCase)
    {
        WAFindAccessCMR access = new WAFindAccessCMR();
        WAFindModel model = new WAFindModel(access);
        model.setRepositories(access.getRepositories());
        model.populateTypes();
        model.deselectTypes();
        model.setWAFindSelectInfo(type, 0, new WAFindSelectInfo(attr, condition, value, bCase));
        model.setUseSelect(type, true);
        model.setTypeUsed(type, true);
        return model.refreshResults();
    }

    @Test
    public void findByNameReturnsTheTable()
    {
        Vector results = find("PhysicalTable", "Name", WAFindSelectInfo.CONDITION_EQUALS, "fnd_source", false);
        assertEquals(1, results.size());
        WAFindMetadata found = (WAFindMetadata) results.get(0);
        assertEquals(FX.source.getFQID(), found.getFQID());
        assertEquals("Foundation", found.getRepositoryName());
    }

    @Test
    public void caseSensitiveConditionComparesWithCase()
    {
        assertEquals(0, find("PhysicalTable", "Name", WAFindSelectInfo.CONDITION_CONTAINS, "fnd_", true).size());
        assertEquals(2, find("PhysicalTable", "Name", WAFindSelectInfo.CONDITION_CONTAINS, "FND_", true).size());
    }

    @Test
    public void filterColumnClassIsTheValueClass()
    {
        WAFindFiltersModel model = new WAFindFiltersModel();
        WAFindInfo info = new WAFindInfo("PhysicalTable", "PhysicalTable", "Table", true);
        info.addWAFindSelectInfo(new WAFindSelectInfo("Name", 1, "abc", false));
        model.setFindObject(info);
        assertEquals(String.class, model.getColumnClass(WAFindFiltersModel.COL_ATTR));
        assertEquals(Boolean.class, model.getColumnClass(WAFindFiltersModel.COL_CASE));
    }
}
