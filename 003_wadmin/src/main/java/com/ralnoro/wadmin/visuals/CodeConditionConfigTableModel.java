package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the Property list of one metadata Group, found by name. Each row holds a visible name and
 * a hidden Property object. The Property is null for rows added in the table but not yet saved.
 */
class CodeConditionConfigTableModel extends WsAbstractTableModel
{
   protected MdObjectStore m_oStore;
   protected String m_strGroupName;
   protected String m_strPropertyRole;
   protected Group m_mdPropertyGroup;
   protected List m_lInitialProperties;
   protected Property m_mdDefaultProperty;
   protected WsUniqueNameTableColumn m_colPropertyName;

   // Some useful column indexes.
   protected static final int NAME_COLUMN = 0;
   /**
    * The hidden column comes right after the single visible one, at index COLUMN_COUNT.
    */
   protected static final int METADATA_COLUMN = 1;

   // The count of columns used.
   protected static final int COLUMN_COUNT = 1;
   protected static final int HIDDEN_COLUMN_COUNT = 1;

   /**
    * Constructor.
    * @param strNameColumnLabel the label for the simplified
    * "name" column.
    */
   public CodeConditionConfigTableModel( String strNameColumnLabel, String strGroupName, String strPropertyRole )
   {
      m_strGroupName = strGroupName;
      m_strPropertyRole = strPropertyRole;
      // Create the label column.
      m_colPropertyName = new WsUniqueNameTableColumn( this, NAME_COLUMN, strNameColumnLabel, 200 );
      // Property names are limited to 50 characters.
      m_colPropertyName.setMaximumCharacters(50);

      // The columns in the table.
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

      // Add the visible columns.
      m_aColumns[NAME_COLUMN] = m_colPropertyName;

      // Add the metadata column.
      m_aColumns[METADATA_COLUMN] = new WsMetadataTableColumn();
   }

   /**
    * @return the number of viewable columns.
    */
   public int getColumnCount()
   {
      return COLUMN_COUNT;
   }

   /**
    * @return the number of hidden columns.
    */
   public int getHiddenColumnCount()
   {
      return HIDDEN_COLUMN_COUNT;
   }

   protected void setColumnFormatString( String strFormatString )
   {
      m_colPropertyName.setFormatString( strFormatString );
   }

   public void setStore( MdObjectStore oStore )
   {
      m_oStore = oStore;
   }

   public void populateStore() throws MdException
   {
      // The query runs once. Later calls return at once while the store is marked populated.
      if (isStorePopulated())
      {
         return;
      }

      String xmlSelect = "<XMLSELECT Search=\"Group[@Name=\'"+m_strGroupName+"\']\"/>";
      // Only Id, Name and Desc are fetched, plus the Members and Properties associations.
      String xmlTemplate = "<TEMPLATES>" +
                              "<Group Id=\"\" Name=\"\" Desc=\"\">" +
                              "<Members/>" +
                              "<Properties/>" +
                              "</Group>" +
                           "</TEMPLATES>";
      String query = xmlSelect+xmlTemplate;

      List l = MetadataUtil.getMetadataObjectsSubset(m_oStore,
                                                     Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                                     "Group", 24972, query);
      // Only the first matching group is used. If none matches, m_mdPropertyGroup stays null and
      // the load and save methods do nothing.
      if (l.size() >0)
      {
         m_mdPropertyGroup = (Group)l.get(0);
      }
      setStorePopulated( true );
   }

   public void moveDataToModel() throws MdException
   {
      // Clear the existing table if any.
      clear();

      // don't need to do anything if we didn't find the group.
      if (m_mdPropertyGroup == null)
      {
         return;
      }

      AssociationList alProperties= m_mdPropertyGroup.getProperties();
      //keep a reference to the initial property list, so that we can remove unused props on moveDataToStore
      m_lInitialProperties = alProperties;
      // The first property of the group supplies the OwningType for properties created in
      // moveDataToStore.
      m_mdDefaultProperty = (alProperties.size() > 0) ? (Property)alProperties.get(0) : null;

      for (int i=0; i<alProperties.size(); i++)
      {
         Property mdProperty = (Property)alProperties.get(i);
         List rowData = new ArrayList();
         // Row layout follows the column indexes: the name at NAME_COLUMN, the Property at
         // METADATA_COLUMN.
         rowData.add(mdProperty.getName());
         rowData.add(mdProperty);
         m_lData.add(rowData);
      }
      fireTableModelPopulated();
   }

   public void moveDataToStore() throws MdException
   {
      // don't need to do anything if we didn't find the group.
      if (m_mdPropertyGroup == null)
      {
         return;
      }

      List lkeepProperties = new ArrayList();

      // Set the values of the Property objects if they have been changed by the user.
      // Create new Property objects if necessary.
      for (int i = 0; i < getRowCount(); i++)
      {
         // Get the Property object.
         Property mdProperty = (Property)getValueAt(i, METADATA_COLUMN);
         String strRowLabel;

         // A null Property marks a row added in the table since the last load or save.
         if (mdProperty != null)
         {
            // Existing object - modify it.
            strRowLabel = (String)getValueAt(i, NAME_COLUMN);
            // On rename, Name, Desc and PropertyName are kept equal. Rows with an unchanged name
            // are not touched.
            if (!mdProperty.getName().equals(strRowLabel))
            {
               mdProperty.setName(strRowLabel);
               mdProperty.setDesc(strRowLabel);
               mdProperty.setPropertyName(strRowLabel);
            }
         }
         else
         {
            // New object - create it and add it to the group.
            strRowLabel = (String)getValueAt(i, NAME_COLUMN);

            mdProperty = (Property)MdObjectFactory
                  .createComplexMetadataObject(m_oStore, strRowLabel, "Property",
                                               Workspace.getWorkspace().getDefaultRepositoryId());

            mdProperty.setDesc(strRowLabel);
            // New properties are expert, updateable and visible. They take the role given to the
            // constructor.
            mdProperty.setIsExpert(1);
            mdProperty.setIsUpdateable(1);
            mdProperty.setIsVisible(1);
            mdProperty.setPropertyName(strRowLabel);
            mdProperty.setPropertyRole(m_strPropertyRole);
            if (m_mdDefaultProperty != null)
            {
               mdProperty.setOwningType(m_mdDefaultProperty.getOwningType());
            }

            AssociationList alProperties = m_mdPropertyGroup.getProperties();
            alProperties.add(mdProperty);

            // Update the model as well.
            setValueAt( mdProperty, i, METADATA_COLUMN );
         }  /* end else */

         //keep a list of the Property object that were maintained to process on deletion
         lkeepProperties.add(mdProperty);
      }
      // Walk through the initial list from retrieved objects
      // Delete if the obj has not been updated/added above (ie not in lkeepProperties)
      for (int i=0; i< m_lInitialProperties.size(); i++)
      {
         Property mdProperty = (Property)m_lInitialProperties.get(i);
         //if this is not listed on the list of props to keep delete it
         if (!lkeepProperties.contains(mdProperty))
         {
            //remove any prop value rows
            List lDelValues = mdProperty.getProperties();
            for (int j=0; j<lDelValues.size(); j++)
            {
               m_oStore.removeObjectFromStore((Property)lDelValues.get(j), "");
               j--;
            }

            m_oStore.removeObjectFromStore(mdProperty, "");
            i--;
         }
      }
   }

   /**
    * Returns true for all cells in the table except cells in the metadata column with non-updateable
    * Property objects.
    * @param row row index.
    * @param column column index.
    * @return flag indicating whether the specified cell is editable.
    */
   public boolean isCellEditable(int row, int column)
   {
      // Editability is decided per row. Every cell of a row whose Property is not updateable is
      // read-only. New rows are always editable.
      Property mdTest = (Property)getValueAt(row, METADATA_COLUMN);
      return ((mdTest == null) || (mdTest.getIsUpdateable() == 1));
   }

   /**
    * Returns an array containing the simplified names of the rows in the table.
    * @return array of String objects.
    */
   protected String[] getNameValues()
   {
      String[] astrRetVal = new String[getRowCount()];

      for (int i = 0; i < astrRetVal.length; i++)
      {
         astrRetVal[i] = (String)getValueAt(i, NAME_COLUMN);
      }  /* end for */
      return astrRetVal;
   }

   /**
    * Finds the Property object with the specified property (form) name.
    * @param strPropertyName the property name (form).
    * @return the corresponding Property object, or null if not found.
    */
   protected Property getPropertyObject( String strPropertyName )
   {
      for (int i = 0; i < getRowCount(); i++)
      {
         // The first row with a matching name wins. Null is returned both when no row matches and
         // when the matching row is not yet saved.
         if (getValueAt(i, NAME_COLUMN).equals(strPropertyName))
         {
            return (Property)getValueAt(i, METADATA_COLUMN);
         }
      }
      return null;
   }
}
