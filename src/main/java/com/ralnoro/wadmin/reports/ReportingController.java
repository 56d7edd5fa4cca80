/*
 * Shows the reports offered by the plug-in list in a window where the user picks one, sets its
 * output directory and file name, opens its options and runs it. The list is sorted by category,
 * then name, and copied once when the window is built. Each change of selection refreshes the
 * description, the file name field and the enabled state of the buttons. Running copies the fields
 * into the picked report before calling its onSelected, and viewReport opens a written output in
 * the browser after checking that the file exists.
 */
package com.ralnoro.wadmin.reports;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Reports window: lists the reports (the plug-ins that extend AbstractReport) by category and
 * name, shows the description of the one picked, takes its output path and file name, opens its
 * options and runs it. {@link #viewReport(URL)} shows a report's output.
 */
public class ReportingController extends WAPanel {

    /**
     * Texts of the window come from the bundle of this class, keyed as
     * "ReportingController.<Name>.txt" or ".fmt".
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(ReportingController.class);

    /**
     * The constructor's own copy of the reports, so later changes to the caller's list do not
     * reach the window.
     */
    private final List m_lReports;
    private JList m_lstReports;
    private JTextArea m_txtDescription;
    private WATextField m_txtPath;
    private WATextField m_txtFileName;
    private JButton m_btnBrowse;
    private JButton m_btnOptions;
    private JButton m_btnRun;

    /** The window over the reports of the plug-in list. */
    public ReportingController() {
        // Loads and sorts the plug-in reports once, when the window is built.
        this(getReports());
    }

    /**
     * @param lReports the reports (AbstractReport) to offer
     */
    public ReportingController(List lReports) {
        // Copying before initialize matters: initialize builds the JList from this list.
        m_lReports = new ArrayList(lReports);
        setHelpProduct("wdb");
        setHelpTopic("reports_window");
        initialize();
    }

    /**
     * The reports of the plug-in list, by category and name.
     *
     * @return list of AbstractReport
     */
    public static List getReports() {
        // Copied into a new ArrayList so sorting does not touch the plug-in loader's list.
        List lReports = new ArrayList(Workspace.getWorkspace().getPluginLoader().getPlugins(AbstractReport.class));
        Collections.sort(lReports, new Comparator() {
            public int compare(Object o1, Object o2) {
                AbstractReport r1 = (AbstractReport) o1;
                AbstractReport r2 = (AbstractReport) o2;
                // Compares case-insensitively, and String.valueOf turns a null category into
                // "null" so the sort cannot fail on it. For example, "Jobs"/"Beta" and
                // "jobs"/"alpha" tie on category and are then ordered by name, putting "alpha"
                // first.
                int c = String.valueOf(r1.getCategory()).compareToIgnoreCase(String.valueOf(r2.getCategory()));
                return (c != 0) ? c : String.valueOf(r1.getName()).compareToIgnoreCase(String.valueOf(r2.getName()));
            }
        });
        return lReports;
    }

    /** Opens the Reports window over the desktop. */
    public static void showReportsWindow() {
        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("ReportingController.Title.txt"), true);
        // The dialog is built with a new controller, so each opening reloads the plug-in reports.
        dialog.setMainPanel(new ReportingController());
        dialog.setOKButtonVisible(false);
        dialog.setCancelButtonVisible(false);
        dialog.setCloseButtonVisible(true);
        dialog.setResizable(true);
        // The dialog is disposed only once show returns.
        dialog.show();
        dialog.dispose();
    }

    /**
     * Shows the output of a report in the system's browser; nothing when there is none.
     *
     * @param url the report's output
     */
    public static void viewReport(URL url) {
        if (url == null)
            return;
        // Uses the decoded file path of the URL to test whether the output exists.
        String sPath = getFilePath(url);
        if (!new File(sPath).exists()) {
            MessageUtil.displayMessage(bundle.formatString("ReportingController.NoOutput.fmt", sPath), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The browser gets the original URL, not the decoded path.
        AppViewFactory.getInstance().showURL(url.toString());
    }

    /**
     * The URI path is decoded while URL.getPath keeps escapes, so file:/tmp/my%20out/index.html
     * gives "/tmp/my out/index.html", the name File can find. The raw URL path is the fallback
     * when the URL is not a valid URI or has no path.
     */
    private static String getFilePath(URL url) {
        try {
            String sPath = url.toURI().getPath();
            return (sPath != null) ? sPath : url.getPath();
        } catch (URISyntaxException e) {
            return url.getPath();
        }
    }

    protected void initialize() {
        // The list holds the report objects themselves, so getSelectedValue returns an
        // AbstractReport.
        m_lstReports = new JList(m_lReports.toArray());
        m_lstReports.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_lstReports.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                AbstractReport report = (AbstractReport) value;
                // Each entry reads "Category: Name", with the report's small icon, which may be
                // null, and its description as the tool tip.
                setText(report.getCategory() + ": " + report.getName());
                setIcon(report.getIcon());
                setToolTipText(report.getDescription());
                return this;
            }
        });
        // Any selection change, including one made through setSelectedReport, refreshes the fields
        // and buttons below.
        m_lstReports.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateForSelection();
            }
        });

        m_txtDescription = new JTextArea(3, 30);
        m_txtDescription.setEditable(false);
        m_txtDescription.setLineWrap(true);
        m_txtDescription.setWrapStyleWord(true);
        m_txtDescription.setOpaque(false);

        // The path field is never changed by a selection, so the directory typed for one report
        // carries over to the next.
        m_txtPath = new WATextField();
        m_txtFileName = new WATextField();
        m_btnBrowse = new JButton(new AbstractAction(bundle.getString("ReportingController.Browse.txt")) {
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });
        m_btnOptions = new JButton(new AbstractAction(bundle.getString("ReportingController.Options.txt")) {
            public void actionPerformed(ActionEvent e) {
                AbstractReport report = getSelectedReport();
                if (report != null)
                    report.showOptionsDialog(ReportingController.this);
            }
        });
        m_btnRun = new JButton(new AbstractAction(bundle.getString("ReportingController.Run.txt")) {
            public void actionPerformed(ActionEvent e) {
                runSelectedReport();
            }
        });

        JPanel pnlOutput = new JPanel(new GridBagLayout());
        // Row 0 holds the path label, the stretching path field and Browse, and row 1 the file
        // name field spanning two columns so it lines up with the path field and Browse.
        pnlOutput.add(new JLabel(bundle.getString("ReportingController.Path.txt")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        pnlOutput.add(m_txtPath, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        pnlOutput.add(m_btnBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlOutput.add(new JLabel(bundle.getString("ReportingController.FileName.txt")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        pnlOutput.add(m_txtFileName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(m_btnOptions);
        pnlButtons.add(m_btnRun);
        pnlOutput.add(pnlButtons, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        JPanel pnlSouth = new JPanel(new BorderLayout(0, 5));
        pnlSouth.add(m_txtDescription, BorderLayout.NORTH);
        pnlSouth.add(pnlOutput, BorderLayout.CENTER);

        setLayout(new BorderLayout(0, 5));
        add(new JScrollPane(m_lstReports), BorderLayout.CENTER);
        add(pnlSouth, BorderLayout.SOUTH);

        // Selecting the first report fires the listener, which fills the fields.
        if (!m_lReports.isEmpty())
            m_lstReports.setSelectedIndex(0);
        // Still needed for an empty list, where no selection event fires: it leaves every button
        // disabled and the fields empty.
        updateForSelection();
    }

    /**
     * Every button is enabled only while a report is picked, which is what lets browse and the
     * Options action use the selection without a null check. The file name field shows the
     * report's own stored file name and can be edited only when the report allows it.
     */
    private void updateForSelection() {
        AbstractReport report = getSelectedReport();
        boolean bReport = (report != null);
        m_txtDescription.setText(bReport ? report.getDescription() : "");
        m_txtFileName.setText(bReport ? report.getFileName() : "");
        m_txtFileName.setEditable(bReport && report.isFileNameFieldEditable());
        m_btnBrowse.setEnabled(bReport);
        m_btnOptions.setEnabled(bReport);
        m_btnRun.setEnabled(bReport);
    }

    private void browse() {
        AbstractReport report = getSelectedReport();
        // The chooser opens at the directory already typed in the path field.
        JFileChooser chooser = new JFileChooser(m_txtPath.getText());
        chooser.setFileSelectionMode(report.isLocalBrowse() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (chooser.showDialog(this, bundle.getString("ReportingController.Select.txt")) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        // A local browse picks a directory, which becomes the path. Otherwise a file is picked,
        // and it is split into its directory and name: picking /out/docs/report.html sets the path
        // to /out/docs and, if the name may be edited, the file name to report.html.
        if (report.isLocalBrowse()) {
            m_txtPath.setText(file.getPath());
        } else {
            m_txtPath.setText(file.getParent());
            if (report.isFileNameFieldEditable())
                m_txtFileName.setText(file.getName());
        }
    }

    /** @return the reports offered */
    public List getReportList() {
        // A read-only view of the copied list, in sorted order.
        return Collections.unmodifiableList(m_lReports);
    }

    /** @return the report picked in the list, or null */
    public AbstractReport getSelectedReport() {
        return (AbstractReport) m_lstReports.getSelectedValue();
    }

    /** @param report the report to pick in the list */
    public void setSelectedReport(AbstractReport report) {
        m_lstReports.setSelectedValue(report, true);
    }

    /** @param sPath the output path shown */
    public void setOutputPath(String sPath) {
        m_txtPath.setText(sPath);
    }

    /** Runs the picked report with the output path and file name shown. */
    public void runSelectedReport() {
        // Does nothing when no report is picked.
        AbstractReport report = getSelectedReport();
        if (report == null)
            return;
        // The path is trimmed before it is stored, and AbstractReport turns null into "".
        report.setPath(m_txtPath.getText().trim());
        // A report whose file name cannot be edited keeps its own name, and the field's text is
        // ignored.
        if (report.isFileNameFieldEditable())
            report.setFileName(m_txtFileName.getText().trim());
        // The report runs only after its path and file name are set, since onSelected reads them.
        report.onSelected();
    }
}
