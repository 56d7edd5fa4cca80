/*
 * Lets the user choose a job's checkpoint state library and alternate temporary library from the
 * repository's libraries. moveDataToView fills both combo boxes with the same entries, led by a
 * shared "none" entry that holds null, and then selects the job's current libraries. validateData
 * rejects the choice unless both boxes hold a library, and moveDataToStore writes both selections
 * to the job. The private helpers select and selected map between combo entries and library
 * objects.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Sets a job up for restarting at checkpoints: the library that keeps the checkpoints' state and
 * the library that takes the work tables instead of the temporary library, so that they outlive a
 * failed run. Both are libraries of the repository.
 */
public class CheckpointSetupPanel extends WAPanel {

    private static final WAdminResource bundle = WAdminResource.getBundle(CheckpointSetupPanel.class);

    private final IJob m_job;
    private final WAComboBox m_cmbStateLibrary = new WAComboBox();
    private final WAComboBox m_cmbTempLibrary = new WAComboBox();

    /**
     * @param job the job
     */
    public CheckpointSetupPanel(IJob job) {
        m_job = job;
        setLayout(new GridBagLayout());
        JLabel lblState = new JLabel(bundle.getString("CheckpointSetupPanel.StateLibrary.txt"));
        lblState.setLabelFor(m_cmbStateLibrary);
        JLabel lblTemp = new JLabel(bundle.getString("CheckpointSetupPanel.TempLibrary.txt"));
        lblTemp.setLabelFor(m_cmbTempLibrary);
        add(new JLabel(bundle.getString("CheckpointSetupPanel.Description.txt")), new GridBagConstraints(0, 0, 2, 1,
            1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        add(lblState, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));
        add(m_cmbStateLibrary, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        add(lblTemp, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        add(m_cmbTempLibrary, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        listenForDataChangesTo(m_cmbStateLibrary);
        listenForDataChangesTo(m_cmbTempLibrary);
    }

    /** Lists the repository's libraries and selects the job's. */
    public void moveDataToView() {
        // Change tracking is switched off while the boxes are filled so that this code's own
        // selections are not taken as user edits; the finally block turns it back on, even after
        // an error.
        setListeningForChanges(false);
        // The adapter is created for this call only and disposed in the finally block.
        OMRAdapter omr = new OMRAdapter(m_job.getModel(), Workspace.getMdFactory(), "CheckpointSetupPanel");
        try {
            m_cmbStateLibrary.removeAllItems();
            m_cmbTempLibrary.removeAllItems();
            // A single "none" instance, holding null, is added to both boxes; each library's entry
            // below is likewise shared between the two boxes.
            DisplayableItem none = new DisplayableItem<Object>(bundle.getString("CheckpointSetupPanel.None.txt"), null);
            m_cmbStateLibrary.addItem(none);
            m_cmbTempLibrary.addItem(none);
            List lLibraries = omr.getOMRObjectsOfType("SASLibrary");
            for (int i = 0; i < lLibraries.size(); i++) {
                Object library = omr.acquireObject((Root) lLibraries.get(i));
                // If the acquired object is not an IObject, the name of the raw repository object
                // is shown instead, and the entry still holds whatever was acquired.
                String sName = (library instanceof IObject) ? ((IObject) library).getName()
                                                            : ((Root) lLibraries.get(i)).getName();
                DisplayableItem item = new DisplayableItem<Object>(sName, library);
                m_cmbStateLibrary.addItem(item);
                m_cmbTempLibrary.addItem(item);
            }
            select(m_cmbStateLibrary, m_job.getCheckpointStateLibrary());
            select(m_cmbTempLibrary, m_job.getAlternateTemporaryLibrary());
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } finally {
            omr.dispose();
            setListeningForChanges(true);
        }
    }

    /** Restarting needs both libraries. */
    public boolean validateData() {
        // An empty selection or the "none" entry both yield null here, so either one blocks the
        // save.
        if (selected(m_cmbStateLibrary) == null || selected(m_cmbTempLibrary) == null) {
            MessageUtil.displayMessage(bundle.getString("CheckpointSetupPanel.BothRequired.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Gives the job the chosen libraries. */
    public void moveDataToStore() {
        // Whatever is selected is stored, null included; it is validateData that turns down a
        // missing library.
        m_job.setCheckpointStateLibrary(selected(m_cmbStateLibrary));
        m_job.setAlternateTemporaryLibrary(selected(m_cmbTempLibrary));
    }

    private static void select(WAComboBox cmb, Object library) {
        for (int i = 0; i < cmb.getItemCount(); i++) {
            Object obj = ((DisplayableItem) cmb.getItemAt(i)).getObject();
            // A match is either the same instance or an IObject with an equal ID. When the job has
            // no library (null), the "none" entry at index 0 matches because its object is null
            // too.
            if (obj == library || (obj instanceof IObject && library instanceof IObject
                && ((IObject) obj).getID().equals(((IObject) library).getID()))) {
                cmb.setSelectedIndex(i);
                return;
            }
        }
        // With no match, the box falls back to the "none" entry, which validateData then rejects.
        cmb.setSelectedIndex(0);
    }

    private static Object selected(WAComboBox cmb) {
        Object item = cmb.getSelectedItem();
        // Returns null when the box has no selection, and the entry's object otherwise.
        return (item == null) ? null : ((DisplayableItem) item).getObject();
    }
}
