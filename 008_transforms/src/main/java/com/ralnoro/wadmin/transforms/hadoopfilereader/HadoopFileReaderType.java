/*
 * Palette entry for the Hadoop file reader. Each instance loads its name, description, category,
 * tooltip and two icons from the resource bundle when it is constructed, and it reports the
 * transform model's type ID.
 */
package com.ralnoro.wadmin.transforms.hadoopfilereader;

import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HadoopFileReaderType implements TransformationType
{
      private static WAdminResource bundle = WAdminResource.getBundle(HadoopFileReaderType.class);
      private ImageIcon m_icon16 = bundle.getImageIcon("FileReader.image16");
      private ImageIcon m_icon24 = bundle.getImageIcon("FileReader.image24");     

      private String m_tooltip = bundle.getString("FileReader.ToolTip.txt");
      private String m_category = bundle.getString("FileReader.Category.txt");
      private String m_name = bundle.getString("FileReader.Name.txt");
      private String m_descripe = bundle.getString("FileReader.Description.txt");
      
      public String getCategory()
      {
         return m_category;
      }
   
      public String getDescription()
      {
         return m_descripe;
      }
   
      public Icon getIcon(int size)
      {
         // Any size other than 16, such as 24 or 32, gets the icon loaded under the image24 key.
         if(size == 16)
            return m_icon16;
         else
            return m_icon24;
      }
   
      public URL getIconURL(int size)
      {
         // No icon URL is given for any size, even though both icons are available.
         return null;
      }
   
      public String getName()
      {
         return m_name;
      }
   
      public String getTypeID()
      {
         return HadoopFileReaderTransformModel.getTransformTypeID();
      } 

}
