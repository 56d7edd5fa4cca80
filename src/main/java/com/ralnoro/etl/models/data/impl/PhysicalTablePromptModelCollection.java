package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.impl.BasePromptModel;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.net.URL;

/**
 * The options a step sets on one table (data set options): the base table options
 * (res/TableOptions_Base_Template.xml beside this class) and those of the table's DBMS type
 * (res/TableOptions_&lt;DBMS type name&gt;_Template.xml, when there is one).
 */
public class PhysicalTablePromptModelCollection extends BasePromptModel
{
    /** The option whose value is written as it is (free text). */
    public static final String ADDITIONAL_OPTIONS = "AdditionalOptions";

    private IPhysicalTable m_table;

    public PhysicalTablePromptModelCollection(IPhysicalTable table)
    {
        m_table = table;
        try
        {
            PromptGroupInterface group = createPromptGroup(
                PhysicalTablePromptModelCollection.class.getResource("res/TableOptions_Base_Template.xml"));
            String sType = table.getDBMSType() == null ? "" : table.getDBMSType().getDBMSTypeName().replaceAll("[^A-Za-z0-9]", "");
            URL url = PhysicalTablePromptModelCollection.class.getResource("res/TableOptions_" + sType + "_Template.xml");
            if (url != null)
                group = combinePromptGroups(createPromptGroup(url), group);
            setPromptGroup(group);
        }
        catch (Exception e)
        {
            ModelLogger.getDefaultLogger().error("Cannot read the table options of " + table.getName(), e);
        }
    }

    public IPhysicalTable getTable()
    {
        return m_table;
    }

    /**
     * The options as text: "name=value" for each option with a value (blank separated); the
     * additional options as they are. All options when aDefinitions is null.
     */
    public String getOptionsString(IPromptDefinitionValue[] aDefinitions, Object server, Object context)
        throws ServerConnectionException, ServiceException
    {
        if (aDefinitions == null)
            aDefinitions = getPromptDefinitionValues();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < aDefinitions.length; i++)
        {
            Object value = aDefinitions[i].getValue();
            if (value == null || value.toString().trim().length() == 0)
                continue;
            if (sb.length() > 0)
                sb.append(' ');
            if (ADDITIONAL_OPTIONS.equals(aDefinitions[i].getName()))
                sb.append(value.toString().trim());
            else
                sb.append(aDefinitions[i].getName()).append('=').append(value.toString().trim());
        }
        return sb.toString();
    }
}
