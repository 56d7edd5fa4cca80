/*
 * A modal dialog that collects a document title and URI in two text fields. The caller fills the
 * fields with the setters, shows the dialog, and reads the result with the getters. OK succeeds
 * only when validateData finds both fields non-empty; otherwise it shows an error message about
 * the first empty field. Cancel always returns true.
 */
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

public class WADocumentEditor extends WAStandardDialog {
    protected WAdminResource bundle = new WAdminResource(WADocumentEditor.class);
    JTextField m_titleField;
    JTextField m_URIField;
    /**
     * Sets the width of both fields, measured in columns.
     */
    final int DISPLAY_LENGTH = 40;

    public WADocumentEditor(Dialog dialog, String s) {
        super(dialog, s, true);
        init();
    }

    public WADocumentEditor(Frame frame, String s) {
        super(frame, s, true);
        init();
    }

    public void init() {
        // Fills the main panel field inherited from the standard dialog.
        m_pnlMain = new WAPanel();

        m_titleField = new JTextField(DISPLAY_LENGTH);
        m_URIField = new JTextField(DISPLAY_LENGTH);

        // set the field label panel
        JPanel fieldLabelPnl = new JPanel();
        // GridLayout(0,1) gives a single column with one row per component, so label i lines up
        // with field i only if both panels add their components in the same order.
        fieldLabelPnl.setLayout(new GridLayout(0,1));
        fieldLabelPnl.add(new JLabel(bundle.getString("BusinessRules.Types.Documents.Fields.Title")));
        fieldLabelPnl.add(new JLabel(bundle.getString("BusinessRules.Types.Documents.Fields.URI")));

        // set the controls panel
        JPanel fieldPnl = new JPanel();
        fieldPnl.setLayout(new GridLayout(0,1));
        fieldPnl.add(m_titleField);
        fieldPnl.add(m_URIField);

        m_pnlMain.add(fieldLabelPnl, BorderLayout.CENTER);
        // The labels take the CENTER region and the fields sit to their EAST.
        m_pnlMain.add(fieldPnl, BorderLayout.EAST);

        addKeyListeners(m_pnlMain,m_KeyHandler);
    }

    public String getDocTitle() {
        return m_titleField.getText();
    }
    public String getDocURI() {
        return m_URIField.getText();
    }
    public void setDocTitle(String s) {
        m_titleField.setText(s);
    }
    public void setDocURI(String s) {
        m_URIField.setText(s);
    }

    /**
     * The result of OK is simply the validation result.
     */
    protected boolean onOk() {
        return validateData();
    }

    protected boolean onCancel() {
        return true;
    }

	protected boolean validateData() {
	        // The title is checked first, so only one message appears per attempt; text made only
	        // of spaces passes, because only length zero is rejected.
	        if(m_titleField.getText().length() == 0)
	        {
	            // With a null parent the message box is not tied to this dialog's window.
	            JOptionPane.showMessageDialog(null,
	                                          bundle.getString("BusinessRules.Types.Documents.Error.NoTitle"),
	                                          bundle.getString("BusinessRules.Types.Documents.ErrorTitle"),
	                                          JOptionPane.ERROR_MESSAGE);
	            return false;
	        }

	        if(m_URIField.getText().length() == 0)
	        {
	            JOptionPane.showMessageDialog(null,
	                                          bundle.getString("BusinessRules.Types.Documents.Error.NoURI"),
	                                          bundle.getString("BusinessRules.Types.Documents.ErrorTitle"),
	                                          JOptionPane.ERROR_MESSAGE);
	            return false;
	        }
	        
	        return true;
	}
}
