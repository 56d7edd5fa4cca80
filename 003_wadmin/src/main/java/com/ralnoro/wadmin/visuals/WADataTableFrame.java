/*
 * Internal frame that shows the data of one physical table in a WADataTablePanel. The constructor
 * registers the frame in the table's view list and builds the panel. If the read failed, it
 * disposes the frame at once. Otherwise it lays out the panel and shows the frame. Dispose removes
 * the frame from the view list, cleans up the panel and disposes the table's object store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

public class WADataTableFrame extends WAInternalFrame {

    private static WAdminResource bundle = new WAdminResource(
        WADataTableFrame.class );

    protected WADataTablePanel tablePanel = null;

    protected GridBagLayout gridbag = null;

    protected GridBagConstraints c = null;

    // kept as a member for use in dispose
    protected PhysicalTable table = null;

    protected String strTitle =
        bundle.getString("WADataTableFrame.ViewData.Title.txt");

    public WADataTableFrame(PhysicalTable mdTable) {
        // The title is the bundle message for the view-data key, formatted with the table name.
        super(
            bundle.messageString(
                "WADataTableFrame.ViewData.Title.txt",
                mdTable.getName()),
            true,
            true,
            true,
            true);

        table = mdTable; // save for use elsewhere.
        setDefaultsName(this.getClass().getName());

        List mdViewlistVector = table.getViewList();

        if (mdViewlistVector != null) {
            // Dispose removes this entry again, and it also runs on the failed-read path.
            mdViewlistVector.add(this);
        }

        initialize();

        // Depends on initialize having set tablePanel.
        if (!initializedOK()) {
            dispose();
        } else {
            layoutWidgets();

            // The panel is added and the frame shown only when the panel is visible.
            if (tablePanel.isVisible()) {
                getContentPane().add(tablePanel);
                setFrameIcon(WAdminResource.getTypeIcon(table));

                setVisible(true);

                // Packing after the panel is added sizes the frame to the panel's preferred size.
                pack();
            }
        }
    }

    public void layoutWidgets() {
        gridbag = new GridBagLayout();
        c = new GridBagConstraints();

        getContentPane().setLayout(gridbag);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.RELATIVE;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the panel takes the rest of the
        // column.
        c.gridheight = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        // Only stores the constraints; the constructor adds the panel later, and the layout uses
        // them then.
        gridbag.setConstraints(tablePanel, c);
    }

    public boolean initializedOK() {
        // True only when a result set exists and the model reports no read error.
        return (tablePanel.rsltSet != null
            && tablePanel.getTableModel().isErrorOnRead() == false);
    }

    public void initialize() {
        tablePanel = new WADataTablePanel(table);

    }

    public void dispose() {
        // remove this frame from the table's view list

        if (table != null) {
            List mdViewlistVector = table.getViewList();

            if (mdViewlistVector != null) {
                mdViewlistVector.remove(this);
            }
        }

        // Relies on initialize having run, which the constructor ensures before any dispose.
        tablePanel.saveSettingsAndCleanUp();

        if (table != null) {
            MdStore mdo = table.getObjectStore();

            if (mdo != null) {
                mdo.dispose();
                mdo = null;

            }
        }

        super.dispose();

        MdObjectFactory.dumpDetailHashMap();

    }

    public Component getDefaultFocusComponent() {
        // Uses the panel's focus component, or the frame itself when the panel returns null.
        Component fe = tablePanel.getDefaultFocusComponent();

        if (fe != null) {
            return fe;
        }

        return this;
    }
}
