/* Stand-in for the maker's Swing remote file selector: chooses files on the application server's
 * machine. The application server stand-in runs on this machine, so its files are the local
 * files. */
package com.ralnoro.swing.visuals.remotefileselector;

import com.ralnoro.iom.SAS.IWorkspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser panel for a server's files. File types map a label to an extension ("sas") or
 * to "*" for all files; the first type is the one shown first.
 */
public class IFileServiceSelectorPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JFileChooser m_chooser;
    private List m_selected;

    /**
     * Creates the panel.
     *
     * @param initialPath    the folder (or file) shown first ("" for the user's home)
     * @param workspace      the server session whose files are chosen
     * @param fileTypes      label to extension ("*" all files); may be null
     * @param multiSelection true to allow several files
     */
    public IFileServiceSelectorPanel(String initialPath, IWorkspace workspace, Map fileTypes,
            boolean multiSelection) {
        super(new BorderLayout());
        m_chooser = new JFileChooser();
        m_chooser.setMultiSelectionEnabled(multiSelection);
        if (initialPath != null && initialPath.length() > 0) {
            File initial = new File(initialPath);
            if (initial.isDirectory()) {
                m_chooser.setCurrentDirectory(initial);
            } else {
                m_chooser.setSelectedFile(initial);
            }
        }
        if (fileTypes != null && !fileTypes.isEmpty()) {
            m_chooser.setAcceptAllFileFilterUsed(false);
            FileFilter first = null;
            for (Iterator it = fileTypes.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                FileFilter filter = filter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                m_chooser.addChoosableFileFilter(filter);
                if (first == null) {
                    first = filter;
                }
            }
            m_chooser.setFileFilter(first);
        }
        m_chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                    m_selected = new ArrayList();
                    File[] files = m_chooser.isMultiSelectionEnabled() ? m_chooser.getSelectedFiles()
                            : new File[] {m_chooser.getSelectedFile()};
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null) {
                            m_selected.add(files[i].getAbsolutePath());
                        }
                    }
                } else {
                    m_selected = null;
                }
                Window window = SwingUtilities.getWindowAncestor(IFileServiceSelectorPanel.this);
                if (window != null) {
                    window.dispose();
                }
            }
        });
        add(m_chooser, BorderLayout.CENTER);
    }

    private static FileFilter filter(final String label, final String extension) {
        return new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory() || "*".equals(extension)) {
                    return true;
                }
                String ext = extension.startsWith(".") ? extension.substring(1) : extension;
                return f.getName().toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT));
            }

            public String getDescription() {
                return label;
            }
        };
    }

    /**
     * Shows a selector panel in a dialog and answers the chosen files.
     *
     * @param parent          the component the dialog belongs to
     * @param title           the dialog's title
     * @param modal           true for a modal dialog
     * @param mode            0 to open files, 1 to name a file to save
     * @param initialPath     the folder shown first (used when the panel has none)
     * @param workspace       the server session
     * @param filesMustExist  true when only existing files may be chosen
     * @param directoriesOnly true to choose folders instead of files
     * @param panel           the panel shown
     * @return the chosen paths (ArrayList of String), or null when cancelled
     */
    public static List showDialog(Component parent, String title, boolean modal, int mode, String initialPath,
            IWorkspace workspace, boolean filesMustExist, boolean directoriesOnly, IFileServiceSelectorPanel panel) {
        JFileChooser chooser = panel.m_chooser;
        chooser.setDialogType(mode == 1 ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (initialPath != null && initialPath.length() > 0 && chooser.getSelectedFile() == null) {
            chooser.setCurrentDirectory(new File(initialPath));
        }
        Window owner = parent == null ? null
                : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        JDialog dialog = new JDialog(owner, title);
        dialog.setModal(modal);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        panel.m_selected = null;
        dialog.setVisible(true);
        List selected = panel.m_selected;
        if (selected != null && filesMustExist && mode != 1) {
            for (Iterator it = selected.iterator(); it.hasNext();) {
                if (!new File((String) it.next()).exists()) {
                    it.remove();
                }
            }
        }
        return selected;
    }
}
