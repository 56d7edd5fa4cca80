package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.workspace.OpRequestUI;

/**
 * Lets a logical-object operation of the metadata client (check out, check in, fetch, clear
 * project) ask the progress dialog of the workspace whether the user has cancelled it.
 */
public class OperationUIAdapter implements OperationUserInteractionInterface {

    private OpRequestUI m_opUI;

    /**
     * @param opUI the progress dialog the operation runs under
     */
    public OperationUIAdapter(OpRequestUI opUI) {
        m_opUI = opUI;
    }

    /**
     * @return true once the user has pressed Cancel on the progress dialog
     */
    public boolean isOperationCancelled() {
        return m_opUI != null && m_opUI.isCancelled();
    }
}
