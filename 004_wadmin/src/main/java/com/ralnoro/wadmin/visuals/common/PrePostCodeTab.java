/*
 * Edits a step's pre-processing and post-processing code in two monospaced text areas, each in a
 * titled pane. moveDataToView loads both from the step with change listening off, and
 * moveDataToStore sets each one back only when its text differs from the step's current code, with
 * null code treated as empty text.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Precode and Postcode tab of a step: code the user writes to run before and after the code
 * the step generates.
 */
public class PrePostCodeTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(PrePostCodeTab.class);

    private final ITransform m_transform;
    private final WATextArea m_txtPreCode = new WATextArea();
    private final WATextArea m_txtPostCode = new WATextArea();

    /**
     * @param transform the step
     */
    public PrePostCodeTab(ITransform transform) {
        // Two rows in one column with a 10-pixel gap give the two panes equal halves of the tab's
        // height.
        super(new GridLayout(2, 1, 0, 10));
        m_transform = transform;
        setName(bundle.getString("PrePostCodeTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("prepost_tab");
        add(createPane(m_txtPreCode, "PrePostCodeTab.PreCode.txt"));
        add(createPane(m_txtPostCode, "PrePostCodeTab.PostCode.txt"));
        listenForDataChangesTo(m_txtPreCode);
        listenForDataChangesTo(m_txtPostCode);
    }

    private JPanel createPane(JTextArea txt, String sKey) {
        txt.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(bundle.getString(sKey)));
        pnl.add(new JScrollPane(txt), BorderLayout.CENTER);
        return pnl;
    }

    public void moveDataToView() {
        // Loading with listening off keeps setText from marking the tab changed.
        setListeningForChanges(false);
        try {
            m_txtPreCode.setText(nvl(m_transform.getPreProcessCode()));
            m_txtPostCode.setText(nvl(m_transform.getPostProcessCode()));
        } finally {
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore() {
        // Comparing against the null-mapped value means a step with no code and an empty area is
        // left untouched instead of being set to an empty string.
        if (!m_txtPreCode.getText().equals(nvl(m_transform.getPreProcessCode())))
            m_transform.setPreProcessCode(m_txtPreCode.getText());
        if (!m_txtPostCode.getText().equals(nvl(m_transform.getPostProcessCode())))
            m_transform.setPostProcessCode(m_txtPostCode.getText());
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_txtPreCode.setEditable(bEditable);
        m_txtPostCode.setEditable(bEditable);
    }

    /**
     * Maps null to empty text for both display and comparison.
     */
    private static String nvl(String s) {
        return (s == null) ? "" : s;
    }
}
