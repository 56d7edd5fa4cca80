package com.ralnoro.workspace;

/**
 * A long operation run through an {@link OpRequestUI} (e.g. with executeWithCancel): it reports
 * its progress in the request's dialog and polls whether the user cancelled it.
 */
public abstract class WsAbstractOperation implements Runnable
{
    /** The request that runs the operation. */
    protected final OpRequestUI m_request;

    /**
     * Creates the operation.
     * @param request the request that runs it
     */
    protected WsAbstractOperation(OpRequestUI request)
    {
        m_request = request;
    }

    /**
     * Tells whether the user cancelled the operation.
     * @return true once cancelled
     */
    public boolean isOperationCancelled()
    {
        return m_request != null && m_request.isCancelled();
    }

    /**
     * Shows a progress message.
     * @param message the message
     */
    protected void updateProgress(String message)
    {
        if (m_request != null)
            m_request.setMessage(message);
    }
}
