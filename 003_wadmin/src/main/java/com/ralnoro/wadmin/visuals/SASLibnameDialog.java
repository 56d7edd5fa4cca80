/*
 * A modal dialog that shows the libname statement of a SAS library. It is owned by the workspace
 * window, and its whole main panel is built from the library it is given. The panel computes the
 * statement in populateStore and shows it in moveDataToView, so the text is only as current as the
 * last populateStore call. The dialog is made non-editable, which matches a validateData that has
 * nothing to reject.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class SASLibnameDialog
	extends WAStandardDialog
{
	
	/**
	 * This will have the translations of used text
	 */
	private static WAdminResource bundle = new WAdminResource(SASLibnameDialog.class);

	    
    // CONSTRUCTORS
    // ------------

    public SASLibnameDialog(SASLibrary store)
    {
        // The true argument makes the dialog modal over the workspace window.
        super(   Workspace.getWorkspace(),
                 bundle.messageString("SASLibnameDialog.Title.txt"),
                 true);
        setMainPanel(new cSASLibnamePanel(store));
 
        // The libname text can only be read, not changed.
        setEditable( false );
        setHelpProduct( "wdb" );
        setHelpTopic( "display_libname" );
    }


    // NESTED CLASSES
    // --------------

    class cSASLibnamePanel
        extends WAPanel
    {

        // MEMBERS
        // -------

		protected CMetadata			m_metadata;

		protected JLabel			m_labelField;
		protected JScrollPane		m_labelScroll;

		protected WATextArea			m_libnameField;
		protected JScrollPane		m_libnameScroll;


		// temporary data 

		protected String			m_sLibname;

	
        // CONSTRUCTORS
        //-------------

	    public cSASLibnamePanel(CMetadata _metadata )
	    {
	    	m_metadata = _metadata;
	        initialize();
	        layoutWidgets();
	    }


        // PUBLIC METHODS
        // --------------

        public void initialize()
        {
            // The label text is formatted with the library's name.
            m_labelField = new JLabel( bundle.messageString( "SASLibnameDialog.LibnameLabel.fmt", m_metadata.getName()) );

            m_libnameField = new WATextArea();
            m_libnameField.setLineWrap( true );
            m_libnameField.setWrapStyleWord( true );
            m_libnameField.setBehavior( 2 );
            m_libnameField.setAutoSelect(false);
            
            Font libfont = m_libnameField.getFont();

            // Keeps the area's current style and size but switches to a monospaced family, so the
            // columns of the statement line up.
            m_libnameField.setFont( new Font("Monospaced", libfont.getStyle(), libfont.getSize()) );

            m_libnameScroll = new JScrollPane( m_libnameField );
            m_libnameScroll.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
            // Only the preferred size is fixed; the grid weights below let the area grow with the
            // dialog.
            m_libnameScroll.setPreferredSize( new Dimension(500, 200) );

        	setLayout( new GridBagLayout() );

        	// Use only the width from this one 
        	add( m_labelField, new GridBagConstraints(
        		0, 0, 1, 1, 1.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        		new Insets( 0, 0, 0, 0 ), 0, 0) );

            // populate the remainder with huge height and width
        	add( m_libnameScroll, new GridBagConstraints(
        		0, 1, 1, 1, 1.0, 1.0,
        		GridBagConstraints.WEST, GridBagConstraints.BOTH,
        		new Insets( 2, 0, 0, 0 ), 0, 0) );
        }


        public void moveDataToView()
        {
            // If populateStore has not run, m_sLibname is still null when it is set here. Moving
            // the caret to 0 makes the view start at the top of a long statement.
            m_libnameField.setText( m_sLibname );
            m_libnameField.setCaretPosition(0);
        }


        public boolean validateData()
        {
            return true;
        }

    
        public void populateStore() throws MdException
        {

			// The cast holds for panels built by this dialog, whose constructor takes a
			// SASLibrary. The encoding flag comes from the workspace defaults property
			// Workspace.EncodePasswords and is true when that property is absent.
			m_sLibname = MdModelUtil.accessPath((SASLibrary) m_metadata, Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EncodePasswords", true));
        }
    } 
}
