package com.ralnoro.codegen;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.SyncStep;

import java.util.List;

/**
 * Code of a return code check: for each code condition event of the step, a macro that runs the
 * event's true actions when the condition holds. The condition is the event's own condition, or
 * the value of the code condition of that name in the repository's CodeActionCombos group; an
 * action's code is its value, or its property name when it has no value.
 */
public class ReturnCodeCheck
{
    private ReturnCodeCheck()
    {
    }

    /** Appends the return code check's code for the synchronisation step. */
    public static void executeUtility(CodegenRequest request, SyncStep step) throws MdException
    {
        if (addCodeConditions(request, step) == 0)
            request.addComment("The return code check has no actions.");
    }

    /**
     * Appends the checks of the code condition events of a step; answers how many were written.
     */
    static int addCodeConditions(CodegenRequest request, AbstractTransformation step)
    {
        AssociationList events = step.getTriggeredEvents();
        int count = 0;
        for (int e = 0; events != null && e < events.size(); e++)
        {
            if (!(events.get(e) instanceof Event))
                continue;
            Event event = (Event) events.get(e);
            if (!"CodeCondition".equals(event.getDesc()))
                continue;
            String condition = event.getCondition();
            if (condition == null || condition.trim().length() == 0)
                condition = findDefinedCondition(step, event.getName());
            if (condition == null || condition.trim().length() == 0)
                request.fail("The code condition " + event.getName() + " of " + step.getName() + " has no condition.");
            List actions = getTrueActions(event);
            if (actions.isEmpty())
                continue;
            count++;
            String macro = SasName.toValid("etls_rc" + Integer.toHexString(Math.abs((step.getName() + count).hashCode())) + "_" + count);
            request.addComment("Return code check: " + event.getName());
            request.addLine("%macro " + macro + ";");
            request.addLine("   %if " + condition.trim() + " %then %do;");
            for (int a = 0; a < actions.size(); a++)
                request.addLine("      " + actions.get(a));
            request.addLine("   %end;");
            request.addLine("%mend " + macro + ";");
            request.addLine("%" + macro + ";");
        }
        return count;
    }

    /** The code of the actions in the event's "True Actions" property set. */
    static List getTrueActions(Event event)
    {
        List actions = new java.util.ArrayList();
        AssociationList sets = event.getPropertySets();
        for (int s = 0; sets != null && s < sets.size(); s++)
        {
            PropertySet set = (PropertySet) sets.get(s);
            if (!"True Actions".equals(set.getName()))
                continue;
            AssociationList props = set.getSetProperties();
            for (int p = 0; props != null && p < props.size(); p++)
            {
                Property action = (Property) props.get(p);
                String code = CodeGenUtil.firstNonBlank(action.getDefaultValue(), action.getPropertyName());
                if (code.length() > 0)
                    actions.add(code.endsWith(";") ? code : code + ";");
            }
        }
        return actions;
    }

    /** The value of the named code condition in the repository's CodeActionCombos group. */
    static String findDefinedCondition(AbstractTransformation step, String name)
    {
        try
        {
            MdObjectStore store = (MdObjectStore) step.getObjectStore();
            String select = "<XMLSELECT Search=\"Group[@Name='CodeActionCombos']\"/>"
                + "<TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/></Group></TEMPLATES>";
            List groups = MetadataUtil.getMetadataObjectsSubset(store, "A0000001." + step.getRepositoryID(),
                                                                "Group", 24972, select);
            for (int g = 0; groups != null && g < groups.size(); g++)
            {
                List members = ((Group) groups.get(g)).getMembers();
                for (int m = 0; members != null && m < members.size(); m++)
                {
                    Object member = members.get(m);
                    List props = member instanceof Group ? ((Group) member).getMembers() : null;
                    for (int p = 0; props != null && p < props.size(); p++)
                    {
                        if (!(props.get(p) instanceof Property))
                            continue;
                        Property prop = (Property) props.get(p);
                        if ("codecondition".equals(prop.getPropertyRole()) && name.equals(prop.getName()))
                            return prop.getDefaultValue();
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            // no definitions to look up
        }
        return null;
    }
}
