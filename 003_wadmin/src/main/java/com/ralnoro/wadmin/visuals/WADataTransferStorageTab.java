/*
 * Builds the storage pane for the table behind a data transfer, either a PhysicalTable directly or
 * a TransformationStep's target table. The pane is then registered with the base tab for
 * data-change notification.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.MessageUtil;

/** PhysicalStorageTab customized for DataTransfer (NativeTables, etc).
 *
 */
public class WADataTransferStorageTab extends WAPhysicalStorageTab implements MdObjectListener
{

   public WADataTransferStorageTab(CMetadata c)
   {
      super(c);
   }

   protected void initialize()
   {

   try {

      if ( m_metadata instanceof PhysicalTable) {
         m_physicalStoragePane = new PhysicalStoragePane ( m_metadata, true );
      }
      else if ( m_metadata instanceof TransformationStep)
      {
         // Assumes the step has a first transformation that is a ClassifierMap whose first target
         // is a PhysicalTable; otherwise get or the cast throws an unchecked exception not caught
         // here.
         ClassifierMap classifierMap = (ClassifierMap) ((TransformationStep)m_metadata).getTransformations().get(0);
         PhysicalTable table = (PhysicalTable) classifierMap.getClassifierTargets().get(0);
         m_physicalStoragePane = new PhysicalStoragePane(table, true);
      }

      // For metadata of any other type, the pane field keeps whatever value it held before this
      // call.
      super.listenForDataChangesTo ( m_physicalStoragePane );
   } catch (MdException md) {
         md.printStackTrace();
         MessageUtil.displayMetadataExceptionMessage(md, "Reading");
      }

   }

}
