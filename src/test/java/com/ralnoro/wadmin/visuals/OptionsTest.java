package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.File;

import org.junit.Test;

/**
 * Tools &gt; Options: a value changed on the General tab and saved is shown again when the tab
 * is opened anew, and the application's defaults file keeps it.
 */
public class OptionsTest
{
    @Test
    public void optionChangedAndReopenedKeepsItsValue() throws Exception
    {
        new OtherJobsFixture("OPT");
        GeneralOptionsPropertyTab tab = new GeneralOptionsPropertyTab();
        tab.doDataExchange(false);
        boolean bShown = tab.m_ckbShowTipOfDay.isSelected();
        tab.m_ckbShowTipOfDay.setSelected(!bShown);
        tab.doDataExchange(true);

        GeneralOptionsPropertyTab reopened = new GeneralOptionsPropertyTab();
        reopened.doDataExchange(false);
        assertEquals(!bShown, reopened.m_ckbShowTipOfDay.isSelected());

        Workspace.getWorkspace().getAppDefaultsFile().save();
        WorkspaceFile saved = new WorkspaceFile(new File(OtherJobsFixture.DIR, "wadmin.properties"));
        assertEquals(!bShown, saved.getPropertyBoolean("TipOfDayDialog.show", bShown));
    }
}
