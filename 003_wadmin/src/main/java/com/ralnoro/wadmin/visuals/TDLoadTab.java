/*
 * Wizard tab that lets the user pick a transform type and shows a source code panel inside a
 * titled group. Its only output is the selected transform type, which onNext stores in the
 * wizard's data under "TRANSFORMTYPE". Data exchange and validation always succeed and move
 * nothing between the controls and any metadata object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TDLoadTab extends WsDescriptionWizardTab {

	private static WAdminResource m_bundle = new WAdminResource( TDLoadTab.class );
	
	private WAComboBox m_comboTransformType;
	private SourceCodePanel m_sourceCodePanel;
	
	public TDLoadTab() {
		super(  m_bundle.getString("TDLoadTab.Top.txt"));
		_initialize();
	}
	
	/**
	 * Only drops references, so the tab must not be used after this.
	 */
	public void saveSettingsAndCleanUp(){
		m_comboTransformType = null;
		m_sourceCodePanel = null;
	}
	public void _initialize() {
		
		setLayout( new GridBagLayout() );
		
		// create the label for the combination box
		JLabel comBoxLabel = new JLabel(m_bundle.getString("TDLoadTab.TransformType.txt") );
		// Created with no entries, and this class adds none.
		m_comboTransformType = new WAComboBox();
		
		
		// create the button and set its properties
		JButton btnDefine = new JButton( m_bundle.getString("TDLoadTab.Define.txt") );
		btnDefine.setMnemonic( m_bundle.getString("TDLoadTab.Define.mnem").charAt( 0 ) );
		btnDefine.setToolTipText( m_bundle.getString("TDLoadTab.Define.Tooltip.txt") );
		btnDefine.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
	
			}
		});
	
		// create a group box to hold the source code panel and button
		JPanel sourcePanel = new JPanel();
		sourcePanel.setBorder(BorderFactory.createTitledBorder(m_bundle.getString("TDLoadTab.SourcePanel.txt")));
		
		// create the source code panel
		m_sourceCodePanel = new SourceCodePanel();
	
		// create the button and set its properties
		JButton btnSourceDefine = new JButton( m_bundle.getString("TDLoadTab.Define.txt") );
		// Reuses the label, mnemonic and tooltip keys of btnDefine, so both buttons read
		// identically.
		btnSourceDefine.setMnemonic( m_bundle.getString("TDLoadTab.Define.mnem").charAt( 0 ) );
		btnSourceDefine.setToolTipText( m_bundle.getString("TDLoadTab.Define.Tooltip.txt") );
		btnSourceDefine.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
	
			}
		});
	
		//Create the layout for the source code panel
		sourcePanel.setLayout( new GridBagLayout() );
		sourcePanel.add( m_sourceCodePanel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.BOTH,
									new Insets( 5, 6, 2, 5 ),
									0, 0));

		sourcePanel.add( btnSourceDefine, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.HORIZONTAL,
									new Insets( 5, 6, 2, 5 ),
										0, 0 ) );
		
		//Create the layout for the panel
		add( comBoxLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
		
		add( m_comboTransformType, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
		
		// Unlike in TDJobTab, the group has weighty 1.0, but its fill is HORIZONTAL. Its cell
		// receives the extra vertical space while the group keeps its preferred height, anchored
		// top-left.
		add( sourcePanel, new GridBagConstraints(0, 3, 3, 4, 1.0, 1.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
		
	}
	
	/**
	 * Nothing is loaded or saved here; the transform type reaches the wizard only through onNext.
	 */
	public boolean doDataExchange( boolean save ) throws MdException {
		
		return true;
		
	}

	/**
	 * The ancestor is looked up on every call, so the tab must be inside a WAWizardDialog, and the
	 * cast assumes the combo's items are Strings.
	 */
	public void onNext() {

		(( WAWizardDialog ) getTopLevelAncestor() ).addWizardData(
												"TRANSFORMTYPE",
												( String ) m_comboTransformType.getSelectedItem() );
	}
	
	/**
	 * No input is checked, so Next is never blocked by this tab.
	 */
	public boolean validateData() {
		return true;
	}
	
}
