/*
 * Describes the Hive Transform as a selectable transformation type, reading its icons, tooltip,
 * category, name and description from the resource bundle once at construction and serving them
 * from fields afterwards; its type ID is the model's transformation class.
 */
package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Describes the Hive Transform as a transformation type.
 * 
 */
public class HiveType implements TransformationType {

    private static WAdminResource bundle = WAdminResource.getBundle(HiveType.class);

    private ImageIcon m_icon16;
    private ImageIcon m_icon24;
    private String m_tooltip;
    private String m_category;
    private String m_name;
    private String m_description;

    /**
     * All six values are looked up here once, so every getter only returns a stored field.
     */
    public HiveType() {
        m_icon16 = bundle.getImageIcon("Hive.image16");
        m_icon24 = bundle.getImageIcon("Hive.image24");
        m_tooltip = bundle.getString("Hive.ToolTip.txt");
        m_category = bundle.getString("Hive.Category.txt");
        m_name = bundle.getString("Hive.Name.txt");
        m_description = bundle.getString("Hive.Description.txt");
    }

    public String getCategory() {
        return m_category;
    }

    public String getDescription() {
        return m_description;
    }

    @Override
    public Icon getIcon( int size ) {
        // Any size other than 16 falls back to the 24-pixel icon; for example, a request for 32
        // returns m_icon24.
        if (size == 16) {
            return m_icon16;
        } else {
            return m_icon24;
        }
    }

    public URL getIconURL( int size ) {
        return null;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public String getTypeID() {
        // Shares HiveTransformModel's class constant, so this type and the model resolve to the
        // same transformation class.
        return HiveTransformModel.TRANSFORMATION_CLASS;
    }
}
