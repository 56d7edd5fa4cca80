/*
 * A table for the extended-attribute model, built with a null first argument and then given that
 * model.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.WAExtAttrTableModel;
import com.ralnoro.workspace.WATable;

public class WAExtAttrTable extends WATable
{

   public WAExtAttrTable(WAExtAttrTableModel model)
   {
      super(null, true);
      setModel(model);
   }
}
