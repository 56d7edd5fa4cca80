package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for entering a single line of text next to a label.
 * 
 */
public class WALineEditor extends WAStandardDialog {
    /**
     * WAdmin resource bundle.
     */
    protected WAdminResource bundle = new WAdminResource(WANoteEditor.class);

    String m_label;
    JTextField m_textField;

    // Width of the text field in columns
    final int DISPLAY_LENGTH = 40;

    /**
     * Creates the editor with a dialog as its parent.
     * 
     */
    public WALineEditor(Dialog parent, String title, String label) {
        super(parent, title, true);
        m_label = label;
        init();
    }

    /**
     * Creates the editor with a frame as its parent.
     * 
     */
    public WALineEditor(Frame parent, String title, String label) {
        super(parent, title, true);
        m_label = label;
        init();
    }

    /**
     * Get all the visual stuff taken cared of.
     * 
     */
    public void init() {
        m_pnlMain = new WAPanel();

        // The width is given in columns, not pixels.
        m_textField = new JTextField(DISPLAY_LENGTH);
        // Adding the field to pnlRight below moves it out of m_pnlMain, because a Swing component
        // has only one parent.
        m_pnlMain.add(m_textField);

        JPanel pnlLeft = new JPanel();
        // Zero rows with one column means a single column with as many rows as components.
        pnlLeft.setLayout(new GridLayout(0, 1));

        /** A label for the text field. */
        JLabel lblLabel = new JLabel(m_label);
        pnlLeft.add(lblLabel);

        JPanel pnlRight = new JPanel();
        pnlRight.setLayout(new GridLayout(0, 1));

        pnlRight.add(m_textField);

        // add components to the view
        m_pnlMain.add(pnlLeft, BorderLayout.CENTER);

        // In the EAST region the field keeps its preferred 40-column width, and the label in
        // CENTER takes the remaining space.
        m_pnlMain.add(pnlRight, BorderLayout.EAST);

        addKeyListeners(m_pnlMain, m_KeyHandler);

    }

    public String getText() {
        return m_textField.getText();
    }

    public void setText(String text) {
        m_textField.setText(text);
    }

    /*
     * Overridden methods for standard dialog that are setup for different buttons
     */
    protected boolean onOk() {

        // Validate the data - required fields etc
        boolean required = validateData();
        // Returns false when validation fails.
        if (!required) return false;

        return true;
    }

    protected boolean onCancel() {
        return true;
    }

    /*
     * Checks that the text field is not empty
     */
    protected boolean validateData() {
        String fieldEmpty;
        String fieldEmptyTitle;

        // Validate required data

        if (m_textField.getText().length() == 0) {
            fieldEmpty = bundle.getString("BusinessRules.AddFolder.Error.NoName");
            fieldEmptyTitle = bundle.getString("BusinessRules.AddFolder.ErrorTitle");
            // Message type 0 is JOptionPane.ERROR_MESSAGE. A null parent places the message on a
            // default frame rather than over this dialog.
            JOptionPane.showMessageDialog(null, fieldEmpty, fieldEmptyTitle, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

}
