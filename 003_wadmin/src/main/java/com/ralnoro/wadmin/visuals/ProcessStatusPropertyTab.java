/*
 * Builds a read-only status tab for a process run. It shows labelled text fields for status,
 * return code, scheduled start, actual start and actual end, with log and output buttons beside
 * the first two fields. Both constructors lay everything out once through jbInit. The one that
 * takes a message also adds a FeatureMessagePanel below the fields when that message is not null.
 * Labels, tooltips and button captions all come from the shared resource bundle, under keys that
 * start with ProcessStatusPropertyTab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProcessStatusPropertyTab extends WAPropertyTab {

	/**
	 * Layout of the tab itself, which holds the field panel in row 0 and the optional message
	 * panel in row 1.
	 */
	GridBagLayout gridBagLayout1;

	JButton jEditLog;
	JButton jEditList;
	JLabel jLabelStatus;
	JLabel jLabelReturnCode;
	JLabel jLabelScheduledStart;
	JLabel jLabelActualStart;
	JLabel jLabelActualEnd;
	JTextField jTextStatus;
	JTextField jTextReturnCode;
	JTextField jTextScheduledStart;
	JTextField jTextActualStart;
	JTextField jTextActualEnd;
	
	/**
	 * Text for the optional FeatureMessagePanel; it stays null when the no-argument constructor is
	 * used, so jbInit then adds no message panel.
	 */
	String m_strFeatureMessage;

	/**
	 * Shared by every instance and loaded once, when the class is initialised.
	 */
	static WAdminResource bundle = new WAdminResource(ProcessStatusPropertyTab.class);

	// ---------------------------------------------------------------
	// ProcessStatusPropertyTab
	// ---------------------------------------------------------------
	/**
	 * Creates the process status tab.
	 * 
	 * @param strFeatureMessage Message regarding missing features that will be displayed below the status fields
	 */
	public ProcessStatusPropertyTab(String strFeatureMessage) {
		try {
			// The message must be set before jbInit, because jbInit reads it to decide whether to
			// add the message panel.
			m_strFeatureMessage = strFeatureMessage;
			jbInit();
		} catch (Exception e) {
			// Any exception from building the widgets is only printed, so the tab is still
			// created, possibly with only some of its widgets added.
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------
	// ProcessStatusPropertyTab
	// ---------------------------------------------------------------
	/**
	 * Creates the process status tab.
	 */
	public ProcessStatusPropertyTab() {
		try {
			jbInit();
		} catch (Exception e) {
			// As in the other constructor, a failure is printed and the partly built tab is kept.
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------
	// jbInit
	// ------------------------------------------------------------
	private void jbInit() throws Exception {
		gridBagLayout1 = new GridBagLayout();
		setLayout(gridBagLayout1);
		
		GridBagLayout gridBagTab = new GridBagLayout();
		// Inner three-column grid: the label goes in column 0, the field in column 1, and either a
		// button or the second cell of the field's span in column 2.
		JPanel jPanelTab = new JPanel(gridBagTab);

		jLabelStatus = new JLabel(bundle.getString("ProcessStatusPropertyTab.Status"));
		jLabelReturnCode = new JLabel(bundle.getString("ProcessStatusPropertyTab.ReturnCode"));
		jLabelScheduledStart = new JLabel(bundle.getString("ProcessStatusPropertyTab.ScheduledStart"));
		jLabelActualStart = new JLabel(bundle.getString("ProcessStatusPropertyTab.ActualStart"));
		jLabelActualEnd = new JLabel(bundle.getString("ProcessStatusPropertyTab.ActualEnd"));

		// The runs of spaces give each field a non-zero preferred width before any real value is
		// set; every field is made non-editable because it only displays status.
		jTextStatus = new JTextField("           ");
		jTextStatus.setToolTipText(bundle.getString("ProcessStatusPropertyTab.StatusToolTip"));
		jTextStatus.setEditable(false);
		jTextReturnCode = new JTextField("         ");
		jTextReturnCode.setToolTipText(bundle.getString("ProcessStatusPropertyTab.ReturnCodeToolTip"));
		jTextReturnCode.setEditable(false);
		jTextScheduledStart = new JTextField("        ");
		jTextScheduledStart.setToolTipText(bundle.getString("ProcessStatusPropertyTab.ScheduledStartToolTip"));
		jTextScheduledStart.setEditable(false);
		jTextActualStart = new JTextField("         ");
		jTextActualStart.setToolTipText(bundle.getString("ProcessStatusPropertyTab.ActualStartToolTip"));
		jTextActualStart.setEditable(false);
		jTextActualEnd = new JTextField("             ");
		jTextActualEnd.setToolTipText(bundle.getString("ProcessStatusPropertyTab.ActualEndToolTip"));
		jTextActualEnd.setEditable(false);
		
		String strLog = bundle.getString("ProcessStatusPropertyTab.LogButton");
		jEditLog = new JButton(strLog);
		jEditLog.setToolTipText(bundle.getString("ProcessStatusPropertyTab.LogButtonToolTip"));
		
		String strList = bundle.getString("ProcessStatusPropertyTab.OutputButton");
		jEditList = new JButton(strList);
		jEditList.setToolTipText(bundle.getString("ProcessStatusPropertyTab.OutputButtonToolTip"));
		
		jPanelTab.add(jLabelStatus, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		// Weight 1.0 lets the status field take the extra width, and ipadx 40 widens its minimum
		// size; the return code field below uses the same values.
		jPanelTab.add(jTextStatus, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 40, 0));
		jPanelTab.add(jEditLog, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		
		jPanelTab.add(jLabelReturnCode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		jPanelTab.add(jTextReturnCode, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 40, 0));
		jPanelTab.add(jEditList, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		
		jPanelTab.add(jLabelScheduledStart, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		// With gridwidth 2 the scheduled start field also covers column 2, since rows 2 to 4 have
		// no button; the two fields below do the same.
		jPanelTab.add(jTextScheduledStart, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		
		jPanelTab.add(jLabelActualStart, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		jPanelTab.add(jTextActualStart, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		
		jPanelTab.add(jLabelActualEnd, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		jPanelTab.add(jTextActualEnd, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		
		// Weight y 0.0 keeps the field panel at its preferred height at the top rather than
		// stretching it.
		add(jPanelTab, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		if (m_strFeatureMessage != null) {
			// A gridheight of 0 is GridBagConstraints.REMAINDER, which makes this the last cell in
			// its column, and weight y 1.0 hands it the leftover height; the top inset of 30
			// separates it from the fields.
			add(new FeatureMessagePanel(m_strFeatureMessage), 
					new GridBagConstraints(0, 1, 1, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 0, 0), 0, 0));
		}
	}
}
