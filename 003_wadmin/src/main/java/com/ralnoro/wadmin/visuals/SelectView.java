/*
 * Builds the property tabs shown for a Transformation: General, Sort By and Column Mappings, with
 * the last one bound to the transformation's first step. If any exception occurs while building,
 * its stack trace is printed and createView returns null instead of a tab group.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

public class SelectView extends WorkspaceOMAView {

    private static WAdminResource bundle =
        new WAdminResource(SelectView.class);

    public WAPropertyTabGroup createView() {
        super.createView();

        try {
            WAPropertyTabGroup pt_Table = new WAPropertyTabGroup();

            pt_Table.addTab(bundle.getString
                ("WAGeneralPropertyTab.Title.txt"), new
                    WAGeneralPropertyTab(m_metadata));

            pt_Table.addTab(bundle.getString("SASSortByPropertyTab.title.txt"),
                new SASSortByPropertyTab((Transformation)m_metadata));

            // Assumes m_metadata is a Transformation with at least one step; a failing cast or
            // lookup is caught below.
            TransformationStep transStep = (TransformationStep) ((Transformation) m_metadata).getSteps().get(0);
            pt_Table.addTab(bundle.getString("ColumnMappingsPropertyTab.Title.txt"),
                new ColumnMappingsPropertyTab(transStep) );

            return pt_Table;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
