/*
 * Describes the Transfer To Hadoop entry in the transformation type list, taking its category,
 * name, description and icons from the resource bundle and its type ID from the model's
 * TRANSFORMATION_CLASS.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TransferToHadoopType implements TransformationType {
	private static WAdminResource bundle = WAdminResource.getBundle(TransferToHadoopType.class);
	private ImageIcon m_icon16 = 
		bundle.getImageIcon("TransferToHadoop.image16");  //$NON-NLS-1$

	private ImageIcon m_icon24 = 
		bundle.getImageIcon("TransferToHadoop.image24");  //$NON-NLS-1$

	private String m_category = bundle.getString("TransferToHadoop.Category.txt"); //$NON-NLS-1$
	private String m_name = bundle.getString("TransferToHadoop.Name.txt"); //$NON-NLS-1$
	private String m_description = bundle.getString("TransferToHadoop.Description.txt"); //$NON-NLS-1$

	public String getCategory() { return m_category; }
	public String getDescription() { return m_description; }

	public Icon getIcon(int size) {
		// Any size other than 16 falls back to the 24-pixel icon.
		return (size == 16) ? m_icon16 : m_icon24;
	}

	public URL getIconURL(int size) {
		// not supported, return null
		return null;
	}

	public String getName() { return m_name; }

	/**
	 * Sharing the model's class constant ties this type entry to the same key the adapter uses to
	 * look up its icons.
	 */
	public String getTypeID() { return TransferToHadoopTransformModel.TRANSFORMATION_CLASS; }
}
