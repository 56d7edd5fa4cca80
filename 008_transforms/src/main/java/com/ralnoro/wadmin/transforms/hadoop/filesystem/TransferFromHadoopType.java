/*
 * Describes the from-Hadoop transfer for the transformation catalog. Its category, name,
 * description and icons are read from the resource bundle once, at construction. The type ID is
 * the model's TRANSFORMATION_CLASS, which ties this catalog entry to
 * TransferFromHadoopTransformModel.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TransferFromHadoopType implements TransformationType {
    
	private static WAdminResource bundle = WAdminResource.getBundle(TransferFromHadoopType.class);

	private ImageIcon m_icon16;
    private ImageIcon m_icon24;

    private String m_category;
    private String m_name;
    private String m_description;

    public TransferFromHadoopType() {
    	m_icon16 = bundle.getImageIcon("TransferFromHadoop.image16");  
    	m_icon24 = bundle.getImageIcon("TransferFromHadoop.image24");  

    	m_category = bundle.getString("TransferFromHadoop.Category.txt");
        m_name = bundle.getString("TransferFromHadoop.Name.txt");
        m_description = bundle.getString("TransferFromHadoop.Description.txt");
    }

    public String getCategory() {
        return m_category;
    }

    public String getDescription() {
        return m_description;
    }

    @Override
    public Icon getIcon(int iconSize) {
        // Any size other than 16 gets the 24-pixel icon, whereas the adapter returns null for
        // other sizes.
        return (iconSize == 16) ? m_icon16 : m_icon24;
    }

    /**
     * No URL is given for any size; callers must use the icons from getIcon.
     */
    public URL getIconURL(int iconSize) {
        return null;
    }
    
    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public String getTypeID() {
        return TransferFromHadoopTransformModel.TRANSFORMATION_CLASS;
    }
}
