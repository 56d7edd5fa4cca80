/*
 * Wizard tab that offers a choice of source DBMS type and a titled group holding a source code
 * panel. The choices live only in this tab's own controls. doDataExchange forwards a load to a
 * separate connection panel and saves nothing, and validateData accepts any state.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAComboBox;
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

public class TDJobTab extends WsDescriptionWizardTab {

	private static WAdminResource m_bundle = new WAdminResource( TDJobTab.class );
	/**
	 * Created with the flag false; the load in doDataExchange is the only call made on it.
	 */
	private DBMSConnectPanel m_appPanel = new DBMSConnectPanel( false );

	
	private WAComboBox m_comboDBMS;
	private SourceCodePanel m_sourceCodePanel;
	
	public TDJobTab( ) {
		super(  m_bundle.getString("TDJobTab.Top.txt"));
		_initialize();
	}
	
	/**
	 * Only drops references, so the tab must not be used after this.
	 */
	public void saveSettingsAndCleanUp(){
		m_appPanel = null;
		m_comboDBMS = null; 
		m_sourceCodePanel = null;

	}
	public void _initialize() {
		setLayout( new GridBagLayout() );
		
		JLabel dbmsLabel = new JLabel(m_bundle.getString("TDJobTab.DBType.txt") );
		
		// The default below is chosen by position (index 6), so inserting or reordering entries
		// before "SAS" changes which entry is preselected.
		String[] strDBMS = {"SAP/R3","Oracle","PeopleSoft","Baan","Siebel","Sybase","SAS","DB2","DB2UDB","COBOL","External File","Informix","SQL Server","Teradata","Database - other"};
		m_comboDBMS = new WAComboBox( strDBMS );
		m_comboDBMS.setSelectedIndex( 6 ); // by default, SAS is selected
	
		JPanel sourcePanel = new JPanel();
		sourcePanel.setBorder(BorderFactory.createTitledBorder(m_bundle.getString("TDJobTab.SourcePanel.txt")));
	
		m_sourceCodePanel = new SourceCodePanel();
		
		JButton defJob = new JButton( m_bundle.getString("TDJobTab.Define.txt") );
		defJob.setMnemonic( m_bundle.getString("TDJobTab.Define.mnem").charAt( 0 ) );
		defJob.setToolTipText( m_bundle.getString("TDJobTab.Define.Tooltip.txt") );
		defJob.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
	
			}
		});
		
		//Create the layout for the source code panel
		sourcePanel.setLayout( new GridBagLayout() );
		// Inside the titled group, the code panel spans a 3x3 block and takes all extra space, and
		// the define button is placed at column 1, row 2.
		sourcePanel.add( m_sourceCodePanel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.BOTH,
									new Insets( 5, 6, 2, 5 ),
									0, 0));

		sourcePanel.add( defJob, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.HORIZONTAL,
									new Insets( 5, 6, 2, 5 ),
										0, 0 ) );

		//Create the layout for the panel
		add( dbmsLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
		
		add( m_comboDBMS, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
		
		// Rows 1 to 3 stack the label, the combo and the source group. The group spans four rows
		// but stretches only horizontally, because its weighty is 0.
		add( sourcePanel, new GridBagConstraints(0, 3, 3, 4, 1.0, 0.0,
							   GridBagConstraints.NORTHWEST,
							   GridBagConstraints.HORIZONTAL,
							   new Insets( 6, 6, 6, 5 ), 0, 0));
	}
	
	/**
	 * A load passes false to the connection panel, while a save returns true without writing
	 * anything.
	 */
	public boolean doDataExchange( boolean save ) throws MdException {
		
		if ( !save ) {
			m_appPanel.doDataExchange( save );
		}
	
		return true;
		
	}
	
	/**
	 * No input is checked, so Next is never blocked by this tab.
	 */
	public boolean validateData() {
		return true;
	}
	
}
