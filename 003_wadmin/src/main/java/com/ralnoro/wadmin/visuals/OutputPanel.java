/*
 * Builds a panel with three mutually exclusive output radio buttons followed by three labelled
 * combo boxes, arranged in six GridBagLayout rows with an optional titled border. Each constructor
 * stores the border flag before calling jbInit, which reads it, so that order matters. The combo
 * boxes start empty and no listeners are attached here, so other code reads choices from the
 * package-visible fields.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class OutputPanel extends JPanel 
{
    TitledBorder titledBorder1;
    JLabel jHostSource;
    JComboBox jComboHostLoc;
    JLabel jLibrary;
    JComboBox jComboLibrary;
    JLabel jPath;
    JComboBox jComboPath;
    /**
     * Read only in jbInit; when true, a titled border taken from the resource bundle is applied.
     */
    boolean m_fBorder;

    // Panel controls
    JRadioButton jNoOutput;
    JRadioButton jTemp;
    JRadioButton jUser;

    // Layout Manager
    GridBagLayout gridBagLayout1;

    static WAdminResource bundle = new WAdminResource(OutputPanel.class);

    public OutputPanel( boolean border )
    {
	// Any exception thrown while building the controls is printed and swallowed, so construction
	// never fails but the panel may be left partly built.
	try{
	    m_fBorder = border;
	    jbInit();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    /**
     * Same as OutputPanel(false): no border.
     */
    public OutputPanel()
    {
	try{
	    m_fBorder = false;
	    jbInit();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception
    {
	// Create the layout manager
	gridBagLayout1 = new GridBagLayout();

	// Set panel properties
	this.setLayout( gridBagLayout1 );
	if( m_fBorder )
	{
	    titledBorder1 = new TitledBorder(
		bundle.getString("OutputPanel.Title"));
	    this.setBorder( titledBorder1 );
	}
	
	// Create the output panel controls
	jNoOutput = new JRadioButton( 
	    bundle.getString("OutputPanel.NoOutput"), true );
	jNoOutput.setToolTipText( 
	    bundle.getString("OutputPanel.NoOutputToolTip") );

	jTemp = new JRadioButton( 
	    bundle.getString("OutputPanel.Temp"), false );
	jTemp.setToolTipText( 
	    bundle.getString("OutputPanel.TempToolTip") );

	jUser = new JRadioButton( 
	    bundle.getString("OutputPanel.User"), false );
	jUser.setToolTipText( 
	    bundle.getString("OutputPanel.UserToolTip") );

	// The group keeps at most one of the three buttons selected; jNoOutput starts selected because
	// it is constructed with true.
	ButtonGroup bsvg = new ButtonGroup();
	bsvg.add( jNoOutput );
	bsvg.add( jTemp );
	bsvg.add( jUser );

	// The label and tooltip texts reuse the TableProcessAuxTab keys of this class's bundle.
	jHostSource = new JLabel(
	    bundle.getString("TableProcessAuxTab.StoredHost"));
	jComboHostLoc = new JComboBox();
	jComboHostLoc.setToolTipText(
	    bundle.getString("TableProcessAuxTab.StoredHostToolTip"));
		
	jLibrary = new JLabel(
	    bundle.getString("TableProcessAuxTab.StoredLibrary"));
	jComboLibrary = new JComboBox();
	jComboLibrary.setToolTipText(
	    bundle.getString("TableProcessAuxTab.StoredLibraryToolTip"));

	jPath = new JLabel(
	    bundle.getString("TableProcessAuxTab.StoredPath"));
	jComboPath = new JComboBox();
	jComboPath.setToolTipText(
	    bundle.getString("TableProcessAuxTab.StoredPathToolTip"));

	// Add the controls to the layout
	int row = 0;
	// Rows come from pre-incrementing row: the radio buttons take rows 0 to 2 across all three
	// columns, then each label opens a new row (3, 4, 5) that its combo box shares without
	// incrementing.
	this.add( jNoOutput, 
	    new GridBagConstraints( 0, row, 3, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jTemp, 
	    new GridBagConstraints( 0, ++row, 3, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jUser, 
	    new GridBagConstraints( 0, ++row, 3, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		new Insets(5,18,0,0), 0, 0 ));
	// Labels sit in column 0 with no weight or fill, so the combo box in columns 1 and 2 takes all
	// extra width through its weightx of 1.0.
	this.add( jHostSource, 
	    new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jComboHostLoc, 
	    new GridBagConstraints( 1, row, 2, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jLibrary, 
	    new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jComboLibrary, 
	    new GridBagConstraints( 1, row, 2, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jPath, 
	    new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		new Insets(5,18,0,0), 0, 0 ));
	this.add( jComboPath, 
	    new GridBagConstraints( 1, row, 2, 1, 1.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(5,18,0,0), 0, 0 ));
    }
}
