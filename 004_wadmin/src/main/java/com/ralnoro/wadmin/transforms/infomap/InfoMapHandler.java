package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Where an InfoMap step keeps its settings: the property set of role {@link #PROPERTYSET_ROLE_OPTION}
 * holds the information map's name and folder path, the one of role
 * {@link #PROPERTYSET_ROLE_FILTER} one property per filter (name, expression as default value,
 * description). The options tab writes them, the code generator reads them here.
 */
public final class InfoMapHandler {

    /** Set role of the property set holding the information map's name and path. */
    public static final String PROPERTYSET_ROLE_OPTION = "option";
    /** Set role of the property set holding the filters. */
    public static final String PROPERTYSET_ROLE_FILTER = "filter";
    /** Property name of the information map's name. */
    public static final String INFOMAP_NAME = "InformationMapName";
    /** Property name of the metadata folder the information map is saved in. */
    public static final String INFOMAP_PATH = "InformationMapPath";

    private InfoMapHandler() {
    }

    /**
     * The properties of the step's first property set with the role (ignoring case).
     *
     * @param step the InfoMap step
     * @param sRole PROPERTYSET_ROLE_OPTION or PROPERTYSET_ROLE_FILTER
     * @return the properties (Property), empty when the step has no such set
     */
    public static List getProperties(CMetadata step, String sRole) {
        List out = new ArrayList();
        AssociationList sets = step.getAssociation("PropertySets");
        for (int i = 0; sets != null && i < sets.size(); i++) {
            PropertySet set = (PropertySet) sets.get(i);
            if (sRole.equalsIgnoreCase(set.getSetRole())) {
                AssociationList props = set.getAssociation("Properties");
                for (int j = 0; props != null && j < props.size(); j++)
                    out.add(props.get(j));
                break;
            }
        }
        return out;
    }

    /**
     * The value of the option (trimmed), or null when the step does not set it.
     *
     * @param step the InfoMap step
     * @param sName INFOMAP_NAME or INFOMAP_PATH
     * @return the value
     */
    public static String getOption(CMetadata step, String sName) {
        List props = getProperties(step, PROPERTYSET_ROLE_OPTION);
        for (int i = 0; i < props.size(); i++) {
            Property p = (Property) props.get(i);
            if (p.getName() != null && p.getName().trim().equalsIgnoreCase(sName))
                return (p.getDefaultValue() == null) ? null : p.getDefaultValue().trim();
        }
        return null;
    }
}
