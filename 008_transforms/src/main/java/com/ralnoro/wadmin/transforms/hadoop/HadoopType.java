/*
 * Supplies the palette description of the Hadoop transformation: its localized name, description,
 * tooltip, category and two icons, all read from the bundle when an instance is created. The type
 * id comes from HadoopTransformModel.TRANSFORMATION_CLASS.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Describes the Hadoop transformation type.
 */
public class HadoopType implements TransformationType 
{
    
    private static WAdminResource bundle = WAdminResource.getBundle(HadoopType.class);
    
	private ImageIcon m_icon16 = bundle.getImageIcon("Hadoop.image16");
	private ImageIcon m_icon24 = bundle.getImageIcon("Hadoop.image24");
	private String m_tooltip = bundle.getString("Hadoop.ToolTip.txt");
    private String m_category = bundle.getString("Hadoop.Category.txt");
	private String m_name = bundle.getString("Hadoop.Name.txt");
	private String m_description = bundle.getString("Hadoop.Description.txt");
	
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
    	// Any size other than 16, for example 32, gets m_icon24; unlike the adapter, this method
    	// never returns null for an unknown size.
    	if(size == 16) {
    		return m_icon16;
    	}
		return m_icon24;
	}
    
    public URL getIconURL(int size)
    {
    	// Returns null for every size.
    	return null;
    }
    
	public String getName() 
	{
		return m_name;
	}

	public String getTypeID() 
	{
		return HadoopTransformModel.TRANSFORMATION_CLASS;
	}
}
