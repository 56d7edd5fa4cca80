/*
 * Options panel for the job documentation report. Its constructor writes host, user, date and
 * date-time into the shared GlobalProperties singleton, then builds the controls. The use-default
 * checkbox turns the read-only layout field and the Browse button on or off and writes the chosen
 * template directory to GlobalProperties. Browse fills that field from a directory dialog. The
 * caller reads the choices through isDefaultLayout, getTemplateDirectory and isAllTables.
 */
package com.ralnoro.wadmin.reports.jobdoc.visuals;

import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class JobDocPanel extends WAPanel {
	private static WAdminResource bundle = new WAdminResource(JobDocPanel.class);

	private JCheckBox m_chkUseDefault = null;

	private WATextField m_txtLayout = null;

	private JCheckBox m_chkIncludeAll = null;

	private JButton m_btnBrowse;

	private WsAbstractAction m_actBrowse;

	private ReportingController m_controller;

	/**
	 * Creates a new instance of JobDocPanel class
	 */
	public JobDocPanel(ReportingController controller) {
		m_controller = controller;

		// initialise global props
		GlobalProperties.instance().setCalledFromConsole(false);
		GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
		GlobalProperties.instance().setUsername(Workspace.getWorkspace().getUsername());
		Date d = new Date();
		// The same Date instance is used for both strings, so the date and the date-time describe
		// one moment; the LONG styles follow the default locale.
		GlobalProperties.instance().setDate(DateFormat.getDateInstance(DateFormat.LONG).format(d));
		GlobalProperties.instance().setDatetime(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d));

		this.setHelpProduct("wdb");
		this.setHelpTopic("reports_options_job");

		initialize();
	}

	// Builds the Panel
	protected void initialize() {
		// Create the controls on the panel
		m_chkUseDefault = WsUIUtilities.createCheckBox(bundle, "JobDocPanel.UseDefault", 5);
		// Starts checked, so the field is read-only and Browse disabled, matching the listener's
		// checked branch; no template directory is written to GlobalProperties until the box is
		// toggled.
		m_chkUseDefault.setSelected(true);
		m_chkUseDefault.addActionListener(new cUseDefaultListener());

		m_txtLayout = new WATextField();
		m_txtLayout.setEditable(false);

		m_actBrowse = new BrowseAction();
		m_btnBrowse = new JButton(m_actBrowse);
		m_btnBrowse.setEnabled(false);

		m_chkIncludeAll = WsUIUtilities.createCheckBox(bundle, "JobDocPanel.IncludeAll", 5);
		m_chkIncludeAll.setSelected(true);

		// layout the page
		this.setLayout(new GridBagLayout());

		this.add(m_chkUseDefault, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// weightx 1.0 makes the layout field take the extra horizontal width of the row.
		this.add(m_txtLayout, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		// Grid column 4 puts the button to the right of the field; columns 1 to 3 hold nothing and
		// take no width.
		this.add(m_btnBrowse, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// weighty 1.0 gives this last row all extra vertical space, so the rows above stay at
		// their preferred heights.
		this.add(m_chkIncludeAll, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	}

	protected void doShowFileSelectorDialog(WATextField txt) {
		DirectorySelectorDialog fsd = new DirectorySelectorDialog(this, txt.getText());

		// The field changes only when the dialog is confirmed; a cancel keeps the previous text.
		if (fsd.showSelectDialog()) {
			txt.setText(fsd.getFilePath());
		}
	}

	public boolean isDefaultLayout() {
		return m_chkUseDefault.isSelected();
	}

	public String getTemplateDirectory() {
		return m_txtLayout.getText();
	}

	public boolean isAllTables() {
		return m_chkIncludeAll.isSelected();
	}

	// Browse button click action
	private class BrowseAction extends WsAbstractAction {
		public BrowseAction() {
			super(bundle, "JobDocPanel.Action.Browse", 0);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				JobDocPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				doShowFileSelectorDialog(m_txtLayout);
			}
			finally {
				// Restored in finally so the wait cursor does not remain if the dialog throws.
				JobDocPanel.this.setCursor(Cursor.getDefaultCursor());
			}

		}
	}

	// listener for the use default action event
	private class cUseDefaultListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (!m_chkUseDefault.isSelected()) {
				m_txtLayout.setEditable(true);
				m_btnBrowse.setEnabled(true);
				// Here isDefaultLayout is false, so the field's current text is stored; text typed
				// or browsed later reaches GlobalProperties only when the box is toggled again.
				GlobalProperties.instance().setTemplatedirectory(isDefaultLayout() ? "" : "" + JobDocPanel.this.getTemplateDirectory());
			} else {
				m_txtLayout.setEditable(false);
				m_btnBrowse.setEnabled(false);
				// Here isDefaultLayout is true, so the stored template directory is the empty
				// string.
				GlobalProperties.instance().setTemplatedirectory(isDefaultLayout() ? "" : "" + JobDocPanel.this.getTemplateDirectory());
			}
		}

	}
}
