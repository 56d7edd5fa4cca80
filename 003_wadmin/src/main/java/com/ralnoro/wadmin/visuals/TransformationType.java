package com.ralnoro.wadmin.visuals;

import java.net.URL;

import javax.swing.Icon;

/**
 * Describes one transformation type of the newer job model, as offered to the user: its type id
 * (the id the job model's transform plug-ins create transforms by), name, description, Process
 * Library category and icons. The transform plug-ins return these from
 * <code>TransformationVisualsFactoryPluginInterface.getTransformationTypes()</code>.
 */
public interface TransformationType {

    /** @return the type id the transform models are created by */
    String getTypeID();

    /** @return the name shown to the user */
    String getName();

    /** @return the description shown to the user */
    String getDescription();

    /** @return the dot-separated Process Library folder of the type */
    String getCategory();

    /**
     * @param size 16 or 24
     * @return the icon of that size
     */
    Icon getIcon(int size);

    /**
     * @param size 16 or 24
     * @return where the icon of that size is loaded from, or null
     */
    URL getIconURL(int size);
}
