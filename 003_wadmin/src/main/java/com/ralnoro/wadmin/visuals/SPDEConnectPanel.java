package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

/**
 * A Panel showing the libref and path of a SAS SPDE library.
 */
public class SPDEConnectPanel extends LibraryDetailsPanel {
    private static WAdminResource bundle;

    public SPDEConnectPanel() {
        super("SPDE", "LIBREF", "PATH", "", false);
        // The static bundle is only assigned when a panel is constructed, so it stays null until
        // the first instance exists.
        bundle = new WAdminResource(SPDEConnectPanel.class);
    }

    /**
     * The showHiddenNodes flag is ignored; this builds the same panel as the no-argument
     * constructor.
     */
    public SPDEConnectPanel(boolean showHiddenNodes) {
        this();
    }

    /**
     * Only the load direction (save == false) does any work. Saving changes nothing and still
     * reports success. The panel must sit inside a WAWizardDialog, or the cast of its top-level
     * ancestor fails.
     */
    public boolean doDataExchange(boolean save) throws MdException {
        // get the object store from the wizard
        MdObjectStore store = (MdObjectStore) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("OBJECTSTORE");

        // if retrieving data to put in the UI
        if (save == false) {
            // put library name in the UI
            m_textField1.setText(m_library.getLibref());

            // get the path off the engine
            AssociationList engines = m_library.getUsingPackages();
            // With no using package the path field is cleared, so an earlier value does not
            // linger.
            if (!engines.isEmpty()) {
                // Only the first using package is read, and it must be a Directory.
                Directory engine = (Directory) engines.get(0);
                // Fills in the engine's metadata before its directory name is read.
                MetadataUtil.getMetadataAllDepths(engine, null, null, "", 8);
                m_textField2.setText(engine.getDirectoryName());
            } else {
                m_textField2.setText("");
            }

        }
        return true;
    }

    // the library metadata is always accepted
    protected boolean validateLibraryMetadata() {
        return true;
    }
}
