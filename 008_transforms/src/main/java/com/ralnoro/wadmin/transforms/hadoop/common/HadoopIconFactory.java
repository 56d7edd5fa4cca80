/*
 * Hands out one shared instance that looks up icons in this class's resource bundle by key; the
 * public constants are the bundle keys for the add, delete, new-row and delete-rows images.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class HadoopIconFactory
{
   private static final WAdminResource bundle = WAdminResource.getBundle(HadoopIconFactory.class);
   public static final String ADD_ICON = "HadoopIconFactory.Add.image";
   public static final String DELETE_ICON = "HadoopIconFactory.Delete.image";
   public static final String ROWNEW_ICON = "HadoopIconFactory.RowNew.image";
   public static final String ROWSDELETE_ICON = "HadoopIconFactory.RowsDelete.image";
   private static HadoopIconFactory m_instance;

   private HadoopIconFactory()
   {
   }

   public static HadoopIconFactory getInstance()
   {
      // Created on the first call; every later call returns that same instance.
      if (m_instance == null) {
         m_instance = new HadoopIconFactory();
      }
      return m_instance;
   }

   public Icon getIcon(String key)
   {
      // The key goes to the bundle unchanged.
      return bundle.getIcon(key);
   }
}
