package com.ralnoro.wadmin.transforms.hadoopfilewriter;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class describes the types of information related to this transformation type.
 */
public class HadoopFileWriterType implements TransformationType
{
    private static WAdminResource bundle = WAdminResource.getBundle( HadoopFileWriterType.class );

    private ImageIcon m_icon16;
    private ImageIcon m_icon24;
    private String m_tooltip;
    private String m_category;
    private String m_name;
    private String m_descripe;

    /**
     * Constructor
     */
    public HadoopFileWriterType()
    {
        // Resources are loaded once per instance here; the getters only return the stored values.
        m_icon16 = bundle.getImageIcon( "FileWriter.image16" ); //$NON-NLS-1$
        m_icon24 = bundle.getImageIcon( "FileWriter.image24" ); //$NON-NLS-1$
        m_tooltip = bundle.getString( "FileWriter.ToolTip.txt" ); //$NON-NLS-1$
        m_category = bundle.getString( "FileWriter.Category.txt" ); //$NON-NLS-1$
        m_name = bundle.getString( "FileWriter.Name.txt" ); //$NON-NLS-1$
        m_descripe = bundle.getString( "FileWriter.Description.txt" ); //$NON-NLS-1$
    }

    /**
     * Return the category
     */
    public String getCategory()
    {
        return m_category;
    }

    /**
     * Return the description
     */
    public String getDescription ()
    {
        return m_descripe;
    }

    /**
     * Return the icon for the provided size.
     */
    public Icon getIcon( int size )
    {
        // Any size other than 16 returns the 24 icon, whereas the adapter returns null for unknown
        // sizes.
        if (size == 16)
        {
            return m_icon16;
        }
        return m_icon24;
    }

    /**
     * Return the icon URL for the provided size; no URL is available.
     */
    public URL getIconURL( int size )
    {
        // No URL is provided for any size.
        return null;
    }

    /**
     * Return the name
     */
    public String getName ()
    {
        return m_name;
    }

    /**
     * Return the type ID
     */
    public String getTypeID()
    {
        return HadoopFileWriterTransformModel.getTransformTypeID();
    }
}
