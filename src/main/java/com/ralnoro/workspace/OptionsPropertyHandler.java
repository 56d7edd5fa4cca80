package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;
import java.util.List;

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
     * Returns the options as they go into code, separated by blanks, each as NAME=value: those of
     * the set, then the object's own properties with the role OPTIONS (a table's options).
     * @return the options, empty when there are none
     */
    public String getOptionsString()
    {
        return getOptionsString(false);
    }

    /**
     * Returns the options as they go into code, separated by blanks.
     * @param bFlags true for procedure options: one set to YES or left empty as its name alone,
     *        one set to NO not at all; false for data set options, each set one as NAME=value
     * @return the options, empty when there are none
     */
    public String getOptionsString(boolean bFlags)
    {
        StringBuffer sb = new StringBuffer();
        List properties = new ArrayList();
        if (getPropertySet() != null)
            properties.addAll(getPropertySet().getSetProperties());
        AssociationList own = m_object == null ? null : m_object.getAssociation("Properties");
        for (int i = 0; own != null && i < own.size(); i++)
        {
            if (own.get(i) instanceof Property && OPTIONS.equalsIgnoreCase(((Property) own.get(i)).getPropertyRole()))
                properties.add(own.get(i));
        }
        for (int i = 0; i < properties.size(); i++)
        {
            if (!(properties.get(i) instanceof Property))
                continue;
            Property property = (Property) properties.get(i);
            String value = property.getDefaultValue() == null ? "" : property.getDefaultValue().trim();
            if (property.getPropertyName() == null || (bFlags ? value.equalsIgnoreCase("NO") : value.length() == 0))
                continue;
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(property.getPropertyName());
            if (!bFlags || (value.length() > 0 && !value.equalsIgnoreCase("YES")))
                sb.append('=').append(value);
        }
        return sb.toString();
    }
}
