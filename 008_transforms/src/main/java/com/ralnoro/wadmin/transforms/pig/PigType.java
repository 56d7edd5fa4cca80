package com.ralnoro.wadmin.transforms.pig;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The PigType class describes an 'Pig' transformation type.
 *
 * @see TransformationType
 *
 */
public class PigType implements TransformationType {

    /* The resource bundle for this class */
    private static WAdminResource bundle =WAdminResource.getBundle(PigType.class);

    /* The work space icons associated with an Pig. */
    private ImageIcon m_icon16 = bundle.getImageIcon("Pig.image16");
    private ImageIcon m_icon24 = bundle.getImageIcon("Pig.image24");

    /* The tooltip, transformation category, name and description */
    private String m_tooltip = bundle.getString("Pig.ToolTip.txt");
    /**
     * These strings are looked up once per instance, when it is constructed, so later bundle
     * changes are not reflected.
     */
    private String m_category = bundle.getString("Pig.Category.txt");
    private String m_name = bundle.getString("Pig.Name.txt");
    private String m_description = bundle.getString("Pig.Description.txt");


    /**
    * Returns the type identifier of this transformation type
    *
    * @return the type identifier
    */
    @Override
    public String getTypeID(){
        // The identifier is a fixed literal rather than a bundle lookup, so it stays the same in
        // every locale, unlike the name and category.
        return "Pig";
    }

    /**
    * Returns the category of this transformation type
    * @return the category of this transformation type
    */
    public String getCategory(){
        return m_category;
    }

    /**
     * Returns a short but hopefully readable name for this transformation.
     * @return a short but hopefully readable name for this transformation.
     */
    @Override
    public String getName(){
        return m_name;
    }

    /**
     * Returns a description for this transformation.
     * @return a description for this transformation.
     */
    public String getDescription(){
        return m_description;
    }

    /**
     * Returns an icon of the specified size to display in the user interface.
     * @return a icon of the specified size to display in the user interface.
     */
    @Override
    public Icon getIcon(int size){
        // Only an exact size of 16 selects the small icon; every other value, including 0,
        // negative sizes or 32, falls back to the 24-pixel icon.
        if (size == 16)
            return m_icon16;
        else
            return m_icon24;
    }

    /**
     * Returns the URL of an icon of the specified size to display in the user interface.
     * @return always null; no icon URL is provided.
     */
    public URL getIconURL(int size){
        return null;
    }
}
