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
 * A dialog for editing the title and text of a note
 */

public class WANoteEditor extends WAStandardDialog {
    /**
     * Field initializers run after the WAStandardDialog constructor returns but before init(), so
     * the labels built in init() can read this bundle.
     */
    protected WAdminResource bundle  = new WAdminResource(WANoteEditor.class);
    
    JTextField m_titleField;
    JTextField m_contentField;
    final int DISPLAY_LENGTH = 40;
    
    /**
     * Constructor
     *
     * @param parent  the parent dialog
     * @param title   the base title of the dialog
     */
    public WANoteEditor(Dialog parent, String title) {
        // The third argument makes the dialog modal.
        super(parent,title,true);
    	init();
    } //-- WANoteEditor
    
    public WANoteEditor(Frame parent,String title) {
    	super(parent,title,true);
    	init();
    }
    /** 
     * create a panel and then place the components in the right places.
     */
    public void init() {
    	// Labels and fields sit in two GridLayout(0,1) columns and are matched by row index. A new
    	// field needs its label added at the same position.
    	m_pnlMain = new WAPanel();
    	// DISPLAY_LENGTH sets the preferred width in columns. It does not limit the length of the
    	// text.
    	m_titleField = new JTextField(DISPLAY_LENGTH);
    	m_contentField = new JTextField(DISPLAY_LENGTH);
    	
    	JPanel leftPanel = new JPanel();
    	leftPanel.setLayout(new GridLayout(0,1));
    	leftPanel.add(new JLabel(bundle.getString("BusinessRules.Types.Notes.Fields.Title")));
    	leftPanel.add(new JLabel(bundle.getString("BusinessRules.Types.Notes.Fields.Text")));
    	
    	JPanel rightPanel = new JPanel();
    	rightPanel.setLayout(new GridLayout(0,1));
    	rightPanel.add(m_titleField);
    	rightPanel.add(m_contentField);
    	
    	m_pnlMain.add(leftPanel, BorderLayout.CENTER);
    	m_pnlMain.add(rightPanel, BorderLayout.EAST);
    	addKeyListeners(m_pnlMain,m_KeyHandler);
    }
    
    /**
    * @return note title
    */
    public String getNoteTitle() {
    	return m_titleField.getText();
    }

   /**
    * @return note text
    */
    public String getNoteText() {
    	return m_contentField.getText();
    }
    
    public void setNoteTitle(String title) {
    	m_titleField.setText(title);
    }
   
    public void setNoteText(String content) {
    	m_contentField.setText(content);
    }

   /**
    * Default implementation invokes validateData().
    * @see WAStandardDialog#onOk
    * @return true if the dialog can be closed.
    */
    protected boolean onOk() {
    	// Returning false keeps the dialog open with the entered values intact.
    	return validateData();
    }
    
    /**
     * Default implementation always returns true.
     * @see WAStandardDialog#onCancel
     * @return true if the dialog can be closed.
     */
    protected boolean onCancel() {
    	return true;
    }


   /**
    * Called to validate the data before the dialog is closed.
    * @return boolean
    */
    protected boolean validateData()
    {
      // The title is checked first, so when both fields are empty only the title error appears.
      // Whitespace-only text has a nonzero length and passes.
      if (m_titleField.getText().length() == 0) {
        JOptionPane.showMessageDialog(null,
                                          bundle.getString("BusinessRules.Types.Notes.Error.NoTitle"),
                                          bundle.getString("BusinessRules.Types.Notes.ErrorTitle"),
                                          JOptionPane.ERROR_MESSAGE);

        return false;
      }

      if (m_contentField.getText().length() == 0) {
        JOptionPane.showMessageDialog(null,
                                          bundle.getString("BusinessRules.Types.Notes.Error.NoText"),
                                          bundle.getString("BusinessRules.Types.Notes.ErrorTitle"),
                                          JOptionPane.ERROR_MESSAGE);

        return false;
      }

      return true;
    }
 
}
