package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Diagram adapter of the SQL create table and insert rows transforms, and base of the delete and
 * update ones ({@link PhysicalTableSQLTransformAdapter}). Its tabs: General, the transform's own
 * tabs (here the mappings), Options, Table Options, Process, Pre- and Postprocessing, Parameters,
 * Notes and the generated code.
 */
public class SQLTransformAdapter extends AbstractDataTransformAdapter
{
    private final IDataTransform m_transform;
    private final String m_sHelpID;

    /**
     * @param transform the transform
     * @param sHelpID the help topic of its options tab
     */
    public SQLTransformAdapter(IDataTransform transform, String sHelpID)
    {
        super(transform);
        m_transform = transform;
        m_sHelpID = sHelpID;
    }

    /**
     * Adds the tabs that come between General and Options.
     *
     * @param lTabs the tabs built so far
     */
    protected void addTransformTabs(List lTabs)
    {
        lTabs.add(createMappingsTab(false));
    }

    protected WAPropertyTab[] getPropertyTabs()
    {
        List lTabs = new ArrayList();
        lTabs.add(new GeneralTab(m_transform));
        addTransformTabs(lTabs);
        IPromptModel options = null;
        try
        {
            options = m_transform.getOptionModel();
        }
        catch (Exception e)
        {
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        if (options != null)
        {
            OptionsTab optionsTab = new OptionsTab(options, m_sHelpID, false);
            optionsTab.setHelpProduct("wdb");
            optionsTab.setHelpTopic(m_sHelpID);
            lTabs.add(optionsTab);
        }
        lTabs.add(new TransformTableOptionsTab(m_transform, null, false));
        lTabs.add(new ProcessTab(m_transform, true, false));
        lTabs.add(new PrePostCodeTab(m_transform));
        lTabs.add(new ParameterTab(m_transform));
        lTabs.add(new NotesTab(m_transform));
        addAdvancedTabs(lTabs, m_transform, false);
        return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    }
}
