/*
 * Lays out a message panel with GridBagLayout: an optional full-width separator on the top row,
 * then a bulb icon in column 0 and wrapping message text in column 1. iGridRow tracks the row
 * where the icon and text go, so both move down one row when the separator is present. The
 * one-argument constructor always asks for the separator.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class FeatureMessagePanel extends JPanel
{
	protected JLabel m_bulbIcon;
	/**
	 * Stays null when the panel is built without a separator.
	 */
	protected JSeparator m_separator;
	protected WATextArea m_messageText;

  static WAdminResource bundle = new WAdminResource(FeatureMessagePanel.class);

	public FeatureMessagePanel(String sMessage)
	{
		this(sMessage, true);
	}

	public FeatureMessagePanel(String sMessage, boolean bAddSeparator)
	{
	  super();

		GridBagLayout grid = new GridBagLayout();

		this.setLayout( grid );

		// Example: with a separator, the icon and text sit on row 1; without one, on row 0.
		int iGridRow = 0;

		if( bAddSeparator )
		{
			m_separator = new JSeparator();

			GridBagConstraints separatorConstraints = new GridBagConstraints();
			separatorConstraints.gridx = 0;
			separatorConstraints.gridy = iGridRow;
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the separator spans every
			// column to the end of its row.
			separatorConstraints.gridwidth = 0;
			separatorConstraints.fill = separatorConstraints.HORIZONTAL;

			separatorConstraints.insets = new Insets( 0, 12, 0, 12 );
			grid.setConstraints( m_separator, separatorConstraints );
			this.add( m_separator );

			iGridRow++;
		}

		//--------------------------------------------------------------------------------

		ImageIcon icon = bundle.getImageIcon( "Common.BlueBulb.image" );

		m_bulbIcon = new JLabel( icon );

		GridBagConstraints bulbConstraints = new GridBagConstraints();
		bulbConstraints.gridx = 0;
		bulbConstraints.gridy = iGridRow;
		// The icon spans two rows from the current one and is anchored top-left with no fill, so
		// it keeps its natural size at the top.
		bulbConstraints.gridheight = 2;
		bulbConstraints.anchor = bulbConstraints.NORTHWEST;
		bulbConstraints.fill = bulbConstraints.NONE;

		bulbConstraints.insets = new Insets( 8, 16, 5, 0 );
		grid.setConstraints( m_bulbIcon, bulbConstraints );
		this.add( m_bulbIcon );

		//--------------------------------------------------------------------------------

		m_messageText = new WATextArea(sMessage, 2, 30);
		m_messageText.setBehavior( 1 );
		// Word wrap and line wrap, no border and the panel's own background make the text area
		// read as a label rather than an input box.
		m_messageText.setWrapStyleWord( true );
		m_messageText.setLineWrap( true );
		m_messageText.setBorder( null );
		m_messageText.setBackground( getBackground() );

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 1;
		labelConstraints.gridy = iGridRow;
		// With weightx 1 the text column takes all extra width, so the message widens with the
		// panel while the icon column keeps its size.
		labelConstraints.weightx = 1;
		labelConstraints.anchor = labelConstraints.WEST;
		labelConstraints.fill = labelConstraints.HORIZONTAL;

		labelConstraints.insets = new Insets( 10, 25, 6, 16 );
		grid.setConstraints( m_messageText, labelConstraints );
		this.add( m_messageText );
	}
}
