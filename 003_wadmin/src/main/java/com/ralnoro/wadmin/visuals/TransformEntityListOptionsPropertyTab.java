package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;

import java.util.Map;

/**
 * The list of options of a step of a generated transform with an entity: the step's option
 * values, and for each option of the transform the step has not set, the option's default.
 */
public class TransformEntityListOptionsPropertyTab extends TransformListOptionsPropertyTab {

    /** @param metadata the step */
    public TransformEntityListOptionsPropertyTab(CMetadata metadata) {
        super(metadata);
    }

    protected void collectOptions(Map options) throws MdException {
        super.collectOptions(options);
        if (!(m_metadata instanceof TransformationStep))
            return;
        Entity entity = MacroPluginUtilities.getEntityFromTransform((TransformationStep) m_metadata);
        AttributeDescriptorInterface[] descriptors = entity == null ? new AttributeDescriptorInterface[0]
            : entity.getAttributeDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            String name = descriptors[i].getName();
            if (name.startsWith(MacroOptionsModel.ATTRIBUTE_OPTION_PREFIX))
                name = name.substring(MacroOptionsModel.ATTRIBUTE_OPTION_PREFIX.length());
            else
                continue;
            if (!options.containsKey(name))
                options.put(name, descriptors[i].getDefault() == null ? "" : String.valueOf(descriptors[i].getDefault()));
        }
    }
}
