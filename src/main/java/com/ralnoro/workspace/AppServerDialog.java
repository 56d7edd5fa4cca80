/*
 * A modal dialog that asks for a name, a description and a default flag, then defines an
 * application server from them. On OK it creates a ServerContext object in the workspace's default
 * repository through a new object store, sets its description and calls updatedMetadataAll on the
 * store. It then hands the context to the given AppServer and, if the box is ticked, records the
 * context's FQID as the default server. The caller reads getReturnValue once the modal dialog has
 * closed.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog that defines an application server: a new server context of the default
 * repository, given to the {@link AppServer} on OK and, when asked, made the default server.
 */
public class AppServerDialog extends JDialog
{
    /** Return value after OK. */
    public static final int OK = 1;

    /** Return value after Cancel. */
    public static final int CANCEL = 2;

    private static final WAdminResource bundle = WAdminResource.getBundle(AppServerDialog.class);

    private final AppServer m_server;

    private final JTextField m_txtName = new JTextField(30);

    private final JTextField m_txtDesc = new JTextField(30);

    private final JCheckBox m_chkDefault = new JCheckBox(bundle.getString("AppServerDialog.Default.txt"));

    /**
     * Starts as CANCEL, so closing the window, pressing Cancel or a failed OK all report CANCEL;
     * only a completed onOK sets OK.
     */
    private int m_iReturnValue = CANCEL;

    /**
     * Creates the dialog.
     * @param owner the owner window
     * @param server the server to define
     * @param message the text shown above the fields
     */
    public AppServerDialog(Frame owner, AppServer server, String message)
    {
        // The true argument makes the dialog modal.
        super(owner, bundle.getString("AppServerDialog.Title.txt"), true);
        m_server = server;

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The message label spans both columns; a null message shows as an empty label.
        gbc.gridwidth = 2;
        fields.add(new JLabel(message == null ? "" : message), gbc);
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        fields.add(new JLabel(bundle.getString("AppServerDialog.Name.txt")), gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        fields.add(m_txtName, gbc);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        fields.add(new JLabel(bundle.getString("AppServerDialog.Description.txt")), gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        fields.add(m_txtDesc, gbc);
        gbc.gridx = 1;
        // The checkbox sits in column 1 under the text fields and keeps their horizontal fill.
        gbc.gridy = 3;
        fields.add(m_chkDefault, gbc);

        JButton btnOk = new JButton(bundle.getString("AppServerDialog.OK.txt"));
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOK();
            }
        });
        JButton btnCancel = new JButton(bundle.getString("AppServerDialog.Cancel.txt"));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_iReturnValue = CANCEL;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(btnOk);
        // The dialog is sized before it is placed, since centring on the owner uses that size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Tells how the dialog was closed.
     * @return OK (1) or CANCEL (2)
     */
    public int getReturnValue()
    {
        return m_iReturnValue;
    }

    private void onOK()
    {
        String name = m_txtName.getText().trim();
        // A blank or whitespace-only name shows a warning and leaves the dialog open, with the
        // return value unchanged.
        if (name.length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("AppServerDialog.NoName.txt"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        Workspace ws = Workspace.getWorkspace();
        MdObjectStore store = MdObjectFactory.createObjectStore();
        try
        {
            ServerContext context = (ServerContext) MdObjectFactory.createComplexMetadataObject(
                store, name, "ServerContext", ws.getDefaultRepositoryId());
            context.setDesc(m_txtDesc.getText().trim());
            // The store call comes before the context reaches the server or the defaults file, so
            // those steps run only if it throws no MdException.
            store.updatedMetadataAll();
            m_server.setServerContext(context);
            if (m_chkDefault.isSelected())
                ws.getAppDefaultsFile().setPropertyString("AppServer.Default", context.getFQID());
        }
        catch (MdException e)
        {
            // On MdException the error is shown and the dialog stays open with CANCEL; steps that
            // ran before the failure are not undone here.
            MessageUtil.displayMetadataExceptionMessage(e, "Creating");
            return;
        }
        // OK is set only after every step in the try block has finished.
        m_iReturnValue = OK;
        dispose();
    }
}
