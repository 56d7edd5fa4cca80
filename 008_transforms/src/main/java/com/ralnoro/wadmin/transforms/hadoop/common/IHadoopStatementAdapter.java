/*
 * Diagram node adapter contract for Hadoop statement transforms, which adds a property tab for the
 * statement.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IDataTransformNodeAdapter;
import com.ralnoro.workspace.WAPropertyTab;

public interface IHadoopStatementAdapter extends IDataTransformNodeAdapter,
    ISourceInvalidMessage
{
   WAPropertyTab getStatementPropertyTab();
}
