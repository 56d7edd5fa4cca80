package com.ralnoro.codegen;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.SyncStep;

import java.util.List;

/**
 * Code of a return code check: for each code condition event of the step, a macro that runs the
 * event's true actions when the condition holds. The condition is the event's own condition, the
 * "%if (&trans_rc ...) %then" the Status Handling tab writes, tested against the step's return
 * code; an action's code is its value, or its property name when it has no value, and the None
 * action has none.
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
                request.fail("The code condition " + event.getName() + " of " + step.getName() + " has no condition.");
            List actions = getTrueActions(event);
            if (actions.isEmpty())
                continue;
            count++;
            String macro = SasName.toValid("etls_rc" + Integer.toHexString(Math.abs((step.getName() + count).hashCode())) + "_" + count);
            request.addComment("Return code check: " + event.getName());
            request.addLine("%let trans_rc = &syscc;");
            request.addLine("%macro " + macro + ";");
            request.addLine("   " + condition.trim() + " %do;");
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
                if (code.length() > 0 && !"None".equals(action.getPropertyName()))
                    actions.add(code.endsWith(";") ? code : code + ";");
            }
        }
        return actions;
    }
}
