package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;

import java.rmi.RemoteException;

/**
 * Base of the panels that show details of the objects of a job and keep their selection in step
 * with the selection elsewhere (the diagram, or a list of steps). While the panel itself changes
 * its selection it says so ({@link #isSelectionInProgress()}), so that it does not react to the
 * echo of its own change.
 */
public abstract class AbstractDetailsTab extends WAPanel {

    private boolean m_bSelectionInProgress;

    /** An empty details panel. */
    protected AbstractDetailsTab() {
    }

    /**
     * Select the rows or nodes that show the objects.
     *
     * @param aObjects objects of the job
     */
    public abstract void setSelectedModelObjects(IObject[] aObjects);

    /** @param bInProgress true while the panel changes its own selection */
    protected void setSelectionInProgress(boolean bInProgress) {
        m_bSelectionInProgress = bInProgress;
    }

    /** @return true while the panel changes its own selection */
    public boolean isSelectionInProgress() {
        return m_bSelectionInProgress;
    }

    /** The panel works on the job model directly, so there is no store to fill. */
    public void populateStore() throws MdException, RemoteException {
    }

    /** The panel shows the job model directly, so there is nothing to move. */
    public void moveDataToView() throws MdException, RemoteException {
    }

    /** Edits go to the job model at once, so there is nothing to move. */
    public void moveDataToStore() throws MdException, RemoteException {
    }
}
