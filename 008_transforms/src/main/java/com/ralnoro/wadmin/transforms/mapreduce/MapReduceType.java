/*
 * Describes the MapReduce transformation for the visuals layer. The name, category, description,
 * tooltip and both icons are read from the resource bundle once, in the constructor, and the
 * getters then serve them from fields.
 */
package com.ralnoro.wadmin.transforms.mapreduce;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * MapReduce transformation type.
 */
public class MapReduceType implements TransformationType
    {
    // --------------------------------------------------------------------
    // Static Fields                                                      
    // --------------------------------------------------------------------
    private static WAdminResource bundle = WAdminResource.getBundle(MapReduceType.class);

    // --------------------------------------------------------------------
    // Fields                                                        
    // --------------------------------------------------------------------
    private ImageIcon m_icon16;
    private ImageIcon m_icon24;
    private String m_tooltip;
    private String m_category;
    private String m_name;
    private String m_description;
    
    // --------------------------------------------------------------------
    // Constructors                                                       
    // --------------------------------------------------------------------    
    public MapReduceType()
        {
        // Both icon sizes are loaded eagerly, and getIcon only chooses between these two.
        m_icon16 = bundle.getImageIcon("MapReduce.image16");
        m_icon24 = bundle.getImageIcon("MapReduce.image24");
        m_tooltip = bundle.getString("MapReduce.ToolTip.txt");
        m_category = bundle.getString("MapReduce.Category.txt");
        m_name = bundle.getString("MapReduce.Name.txt");
        m_description = bundle.getString("MapReduce.Description.txt");
        }

    // --------------------------------------------------------------------
    // Methods                                                       
    // --------------------------------------------------------------------
    // Inherited from TransformationType
    public String getCategory()
        {
        return m_category;
        }


    public String getDescription()
        {
        return m_description;
        }

    public Icon getIcon(int size)
        {
        // Any size other than 16 gets the 24-pixel icon, so getIcon(32) and getIcon(0) both return
        // m_icon24.
        return (size == 16) ? m_icon16 : m_icon24;               
        }

    public URL getIconURL(int size)
        {
        // No URL is supplied for any size.
        return null;
        }

    public String getName()
        {
        return m_name;
        }

    public String getTypeID()
        {
        // Same string that MapReducePlugin uses as its transform model type ID.
        return "MapReduce";
        }

    } // end class MapReduceType
