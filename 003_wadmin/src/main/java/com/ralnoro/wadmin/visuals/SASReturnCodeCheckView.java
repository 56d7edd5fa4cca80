/*
 * Builds the property window for the return code check step without calling the base createView.
 * It collects three code-action labels for the code condition tab and returns a group of seven
 * tabs, each bound to m_metadata.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class SASReturnCodeCheckView extends com.ralnoro.workspace.WorkspaceOMAView {

    private static WAdminResource bundle = new WAdminResource(SASReturnCodeCheckView.class);

    public WAPropertyTabGroup createView() {

        // Labels are added in the order 1, 2, 3, and the code condition tab receives them in that
        // order.
        List sasRunNodeCustomActions = new ArrayList();

        sasRunNodeCustomActions.add(bundle.getString("SASReturnCodeCheckView.CodeActionCombo1.notrans"));
        sasRunNodeCustomActions.add(bundle.getString("SASReturnCodeCheckView.CodeActionCombo2.notrans"));
        sasRunNodeCustomActions.add(bundle.getString("SASReturnCodeCheckView.CodeActionCombo3.notrans"));


        WAPropertyTabGroup runNodeTabGroup = new WAPropertyTabGroup();
        runNodeTabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        runNodeTabGroup.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, sasRunNodeCustomActions));
        // Uses the single-argument constructor, whereas the loader view passes four extra
        // arguments.
        runNodeTabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata));
        // The options tab is identified by the step name "SASReturnCodeCheck", its template file
        // and the id "options_tab_rc".
        runNodeTabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("SASReturnCodeCheck", "Options_SASReturnCodeCheck_Template.xml", m_metadata, "options_tab_rc"));
        runNodeTabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
        runNodeTabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
        runNodeTabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));

        return runNodeTabGroup;


    }
} // end of class
