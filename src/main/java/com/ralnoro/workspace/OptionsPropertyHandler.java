package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.CMetadata;

/**
 * The OPTIONS property set of an object: options of a job (e.g. MACROS), a step, a library, or
 * the data set options of a table, each a property whose value is YES, NO or a text.
 */
public class OptionsPropertyHandler extends PropertyHandler
{
    /** Role and name of the set. */
    public static final String OPTIONS = "OPTIONS";

    /**
     * Handles the OPTIONS set of an object, creating it when an option is written.
     * @param object the object
     */
    public OptionsPropertyHandler(CMetadata object)
    {
        super(object, OPTIONS, true);
    }

    /**
     * Handles the OPTIONS set of an object.
     * @param object the object
     * @param bCreate true to create the set when an option is written and it is missing
     */
    public OptionsPropertyHandler(CMetadata object, boolean bCreate)
    {
        super(object, OPTIONS, bCreate);
    }

    /**
     * Returns the options as they go into code, separated by blanks: an option set to YES as its
     * name alone, one set to NO not at all, any other as NAME=value.
     * @return the options, empty when there are none
     */
    public String getOptionsString()
    {
        StringBuffer sb = new StringBuffer();
        if (getPropertySet() == null)
            return "";
        AssociationList properties = getPropertySet().getSetProperties();
        for (int i = 0; properties != null && i < properties.size(); i++)
        {
            if (!(properties.get(i) instanceof Property))
                continue;
            Property property = (Property) properties.get(i);
            String value = property.getDefaultValue();
            if (property.getPropertyName() == null || value == null || value.trim().length() == 0)
                continue;
            if (value.trim().equalsIgnoreCase("NO"))
                continue;
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(property.getPropertyName());
            if (!value.trim().equalsIgnoreCase("YES"))
                sb.append('=').append(value.trim());
        }
        return sb.toString();
    }
}
