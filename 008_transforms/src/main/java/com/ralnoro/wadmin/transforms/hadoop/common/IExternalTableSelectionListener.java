/*
 * Callback through which a table panel reports selection change events.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

public interface IExternalTableSelectionListener
{
   public void selectionChanged( ExternalTableSelectionEvent event );
}
