/*
 * Builds a property tab that stacks three sub-panels over one shared ExternalTableDataModel: the
 * file location panel, an application server chooser and the access method panel. Each lifecycle
 * call is passed on to the three panels in a fixed order. moveDataToView first selects the model's
 * application server in the chooser, then refreshes every panel with change listening switched
 * off. The chosen server is written to the model during validateData rather than moveDataToStore,
 * so validation must run before the store step for a server change to reach the model.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ExternalFileTab extends WAPropertyTab
{
    private static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.efi2.ExternalFileTab.class);

    private ExternalFileLocationPanel m_pnlLocation;
    private WsAppServerPanel          m_pnlAppServer;
    private AccessMethodTab           m_pnlAccessMethod;

    private ExternalTableDataModel    m_mdlTable;
    
    public ExternalFileTab(ExternalTableDataModel mdlTable)
    {
        setHelpProduct("wdb");
        setHelpTopic("external_file_location_tab");
        
        initialize(mdlTable);
    }

    private void initialize(ExternalTableDataModel mdlTable)
    {
        m_mdlTable = mdlTable;
        
        // Build the component.
        m_pnlLocation = new ExternalFileLocationPanel(mdlTable, false);
        m_pnlAppServer = new WsAppServerPanel();
        m_pnlAppServer.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.ApplicationServer.txt")));
        m_pnlAppServer.setUpdateDefault(false);
        // The server panel receives the object store of the model's external table; the cast
        // throws a ClassCastException if that store is not an MdObjectStore.
        m_pnlAppServer.setReturnStore((MdObjectStore) m_mdlTable.getExternalTable().getObjectStore());
        
        m_pnlAccessMethod = new AccessMethodTab(mdlTable);
        m_pnlAccessMethod.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ExternalFileTab.TitledBorder.AccessMethod.txt")));

        // Allow the user to change the data, and show the status.
        listenForDataChangesTo(m_pnlLocation);
        // All three panels are registered, so an edit in any of them counts as a change to this
        // tab.
        listenForDataChangesTo(m_pnlAppServer);
        listenForDataChangesTo(m_pnlAccessMethod);
        
        this.setLayout(new GridBagLayout());
        
        this.add(m_pnlLocation, new GridBagConstraints(/* column */ 0, /* row */ 0, /* w */ 1, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.HORIZONTAL, /* insets */ new Insets(0, 0, 0, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_pnlAppServer, new GridBagConstraints(/* column */ 0, /* row */ 1, /* w */ 1, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.HORIZONTAL, /* insets */ new Insets(5, 0, 0, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_pnlAccessMethod, new GridBagConstraints(/* column */ 0, /* row */ 2, /* w */ 1, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.HORIZONTAL, /* insets */ new Insets(5, 0, 0, 0), /* ix */ 0, /* iy */ 0));
        // An empty filler panel in row 3 is the only cell with a vertical weight of 1.0, and it
        // fills both ways, so it takes all spare height and keeps the three panels packed at the
        // top.
        this.add(new JPanel(), new GridBagConstraints(/* column */ 0, /* row */ 3, /* w */ 1, /* h */ 1, /* rweight */ 1.0, /* cweight */ 1.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.BOTH, /* insets */ new Insets(0, 0, 0, 0), /* ix */ 0, /* iy */ 0));
    }

    /**
     * Populates the model's store first, then lets the server and access method panels add theirs;
     * the location panel takes no part here.
     */
    public void populateStore()
        throws MdException
    {
        m_mdlTable.populateStore();
        m_pnlAppServer.populateStore();
        m_pnlAccessMethod.populateStore();
    }
    
    public void moveDataToView()
        throws MdException
    {
        // Listening is off while the fields are filled from the model, and is turned back on after
        // the last panel is filled.
        setListeningForChanges(false);

        // Set the value for the app server combo box.
        ServerContext server = (ServerContext) m_mdlTable.getAppServerDC();
        // With no server in the model, the chooser keeps whatever selection it already had.
        if (server != null)
        {
            // The server is selected by FQID before the panel's own moveDataToView runs.
            m_pnlAppServer.setSelectedServerFQID(server.getFQID());
        }
        
        m_pnlLocation.moveDataToView();
        m_pnlAppServer.moveDataToView();
        m_pnlAccessMethod.moveDataToView();

        setListeningForChanges(true);
    }

    public void moveDataToStore()
        throws MdException
    {
        // Only the location and access method panels are stored here; the server panel was already
        // stored, and copied to the model, in validateData.
        m_pnlLocation.moveDataToStore();
        m_pnlAccessMethod.moveDataToStore();
        // Clears this tab's changed flag once both panels have written their values.
        super.setDataChanged(false);
    }

    public boolean validateData()
    {
        // A failing server check returns at once, before anything is stored and before the other
        // panels are validated.
        if (!m_pnlAppServer.validateData())
        {
            return false;
        }
        try
        {
            // Validation has a side effect: the selected server is stored and written to the model
            // even if the later location or access method checks fail.
            m_pnlAppServer.moveDataToStore();
            m_mdlTable.updateAppServer(m_pnlAppServer.getSelectedServer());
        }
        catch (MdException e)
        {
            // A metadata error while storing the server is shown, and it fails validation.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
        // Short-circuits, so the access method panel is validated only if the location panel
        // passes.
        return m_pnlLocation.validateData() && m_pnlAccessMethod.validateData();
    }

    public void setEditable(boolean editable)
    {
        // The tab's own state is set first, then the same flag is pushed to each panel.
        super.setEditable(editable);

        m_pnlLocation.setEditable(editable);
        m_pnlAppServer.setEditable(editable);
        m_pnlAccessMethod.setEditable(editable);
    }

    public void saveSettingsAndCleanUp()
    {
        m_pnlLocation.saveSettingsAndCleanUp();
        m_pnlAppServer.saveSettingsAndCleanUp();
        m_pnlAccessMethod.saveSettingsAndCleanUp();
    }

}
