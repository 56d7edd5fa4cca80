package com.ralnoro.wadmin.reports.jobdoc.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a directory (the layout templates of the job documentation).
 */
public class DirectorySelectorDialog {

    private static WAdminResource bundle = new WAdminResource(DirectorySelectorDialog.class);

    private final Component m_parent;
    private final String m_sStartPath;
    private String m_sFilePath;

    /**
     * @param parent the component the dialog is shown over
     * @param sStartPath the directory shown first ("" for the user's default)
     */
    public DirectorySelectorDialog(Component parent, String sStartPath) {
        m_parent = parent;
        m_sStartPath = sStartPath;
        m_sFilePath = sStartPath;
    }

    /**
     * Shows the dialog.
     *
     * @return true when the user picked a directory
     */
    public boolean showSelectDialog() {
        JFileChooser chooser = new JFileChooser((m_sStartPath == null || m_sStartPath.length() == 0) ? null : new File(m_sStartPath));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(bundle.getString("DirectorySelectorDialog.Title.txt"));
        if (chooser.showDialog(m_parent, bundle.getString("DirectorySelectorDialog.Select.txt")) != JFileChooser.APPROVE_OPTION)
            return false;
        m_sFilePath = chooser.getSelectedFile().getPath();
        return true;
    }

    /** @return the directory picked (the start directory until one is) */
    public String getFilePath() {
        return m_sFilePath;
    }
}
