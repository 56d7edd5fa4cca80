/*
 * Adds a copy-versus-move flag to Hadoop statement transforms; implementers fire
 * MOVE_OPERATION_CHANGED when the flag changes.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;

public interface ITransferHadoopTransform extends IHadoopStatementTransform {

	public static final String MOVE_OPERATION_CHANGED = "move_operation_changed";

	public boolean isMoveOperation();
	public void setIsMoveOperation(boolean isMove);
}
