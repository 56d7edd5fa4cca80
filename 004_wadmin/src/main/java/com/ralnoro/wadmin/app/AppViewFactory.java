package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.wadmin.drill.DrillEvent;
import com.ralnoro.wadmin.drill.DrillListener;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.undo.UndoManager;

/**
 * Opens the views of the newer editors: a job in the job editor (its diagram in a window of the
 * desktop), a web page, the analysis of a column.
 */
public class AppViewFactory {

    private static final WAdminResource bundle = WAdminResource.getBundle(AppViewFactory.class);

    private static AppViewFactory s_instance;

    private AppViewFactory() {
    }

    /** @return the factory */
    public static synchronized AppViewFactory getInstance() {
        if (s_instance == null)
            s_instance = new AppViewFactory();
        return s_instance;
    }

    /**
     * Show a web page in the system's browser.
     *
     * @param sURL the page
     */
    public void showURL(String sURL) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(sURL));
                return;
            }
        } catch (IOException ex) {
            Workspace.getDefaultLogger().error("Cannot open " + sURL, ex);
        } catch (URISyntaxException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        MessageUtil.displayMessage(bundle.formatString("AppViewFactory.NoBrowser.fmt", sURL), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Show what a column of a table of a job is: its table, type, length, informat and format.
     *
     * @param column the column
     */
    public void showAnalysisView(IColumn column) {
        StringBuffer sb = new StringBuffer();
        sb.append(bundle.getString("AppViewFactory.Analysis.Table.txt")).append(' ')
          .append(column.getTable() == null ? "" : column.getTable().getName()).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Column.txt")).append(' ').append(column.getName()).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Type.txt")).append(' ')
          .append((column.getType() == IColumn.CHARACTER) ? WsColumnMetadataUtil.getDataCharacterType() : WsColumnMetadataUtil.getDataNumericType()).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Length.txt")).append(' ').append(column.getLength()).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Informat.txt")).append(' ').append(nvl(column.getInformat())).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Format.txt")).append(' ').append(nvl(column.getFormat())).append('\n');
        sb.append(bundle.getString("AppViewFactory.Analysis.Description.txt")).append(' ').append(nvl(column.getDescription()));
        JTextArea txt = new JTextArea(sb.toString());
        txt.setEditable(false);
        JOptionPane.showMessageDialog(Workspace.getWorkspace(), txt,
            bundle.formatString("AppViewFactory.Analysis.Title.fmt", column.getName()), JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Open a job of the repository in the job editor: a window of the desktop with the job's
     * diagram and a Save button. The user opens jobs used as steps in windows of their own.
     *
     * @param sJobID the job's id
     * @return the job's diagram tab, or null when the job could not be loaded
     */
    public DiagramTab showJobEditor(String sJobID) {
        final DiagramTab tab = new DiagramTab(sJobID);
        if (!tab.load()) {
            tab.saveSettingsAndCleanUp();
            return null;
        }
        showDiagram(tab);
        return tab;
    }

    private void showDiagram(final DiagramTab tab) {
        final JInternalFrame frame = new WAInternalFrame(tab.getDiagramPanel().getJobModel().getJob().getName(), true, true, true, true);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JButton(new AbstractAction(bundle.getString("AppViewFactory.Save.txt")) {
            public void actionPerformed(ActionEvent e) {
                tab.save();
            }
        }));
        tab.setToolBar(bar);
        JComponent content = (JComponent) frame.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(tab, BorderLayout.CENTER);
        tab.addReference(frame);
        // Edit > Undo and Redo act on the undo manager the selected frame names: the job model's.
        frame.putClientProperty(UndoManager.class, tab.getDiagramPanel().getJobModel().getUndoManager());
        tab.addDrillListener(new DrillListener() {
            public void drilled(DrillEvent ev) {
                if (ev.getDrillComponent() instanceof DiagramTab)
                    showDiagram((DiagramTab) ev.getDrillComponent());
            }
        });
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                tab.updateWorkspaceUIComponents(true);
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
                tab.updateWorkspaceUIComponents(false);
            }

            public void internalFrameClosing(InternalFrameEvent e) {
                if (tab.hasDataChanged()) {
                    int eAnswer = JOptionPane.showConfirmDialog(frame,
                        bundle.formatString("AppViewFactory.SaveChanges.fmt", frame.getTitle()),
                        frame.getTitle(), JOptionPane.YES_NO_OPTION);
                    if (eAnswer == JOptionPane.YES_OPTION)
                        tab.save();
                }
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                tab.removeReference(frame);
            }
        });
        frame.setSize(700, 500);
        Workspace.getWorkspace().getDesktopWindowHandle().addCascaded(frame);
        frame.setVisible(true);
    }

    private static String nvl(String s) {
        return (s == null) ? "" : s;
    }
}
