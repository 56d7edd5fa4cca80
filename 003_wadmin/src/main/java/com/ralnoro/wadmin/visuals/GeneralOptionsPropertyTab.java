/*
 * Builds the general options tab: a column of checkboxes, a tooltip on/off checkbox with a delay
 * spinner, and a refresh-views combo box, all labelled from the resource bundle. The constructor
 * creates the widgets and then places them on a four-column grid. doDataExchange copies values
 * between the widgets and the application-defaults file taken from the workspace. Loading reads
 * each key with a fallback value; saving writes each key back and applies the tooltip settings at
 * once. Both directions also pass through to the embedded DBMS-names panel, which
 * saveSettingsAndCleanUp stops watching for data changes.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;

public class GeneralOptionsPropertyTab extends WAPropertyTab 
{
	/*--------------------------------------------------------------
	 * Resource bundle access data
	 *--------------------------------------------------------------*/
	private static WAdminResource bundle = 
      new WAdminResource(GeneralOptionsPropertyTab.class
        );

 
	/**
	 * Keeps the delay spinner and its label enabled only while Show Tooltips is ticked. It reacts
	 * only to actions on the checkbox, so the load branch of doDataExchange sets the same state
	 * itself.
	 */
	class checkboxToolTipListener implements ActionListener
	{
		 public void actionPerformed(ActionEvent evt) {
  		   m_spnTooltipDelay.setEnabled(m_ckbShowTooltips.isSelected());
  		   m_lblTooltipDelay.setEnabled(m_ckbShowTooltips.isSelected());
		 }
	}

  protected JCheckBox m_ckbShowTipOfDay;
  protected JCheckBox m_ckbSaveChangesPrompt;
  protected JCheckBox m_ckbShowOutputTabInEditor;

  protected JCheckBox m_ckbShowEditorTabInPFD;
  protected JCheckBox m_ckbShowLogTabInPFD;
  protected JCheckBox m_ckbShowOutputTabInPFD;

  protected JCheckBox m_ckbLoadWorkspaceOnStartup;
  
  protected JCheckBox m_ckbShowTooltips;
  protected JSpinner m_spnTooltipDelay;
  protected JLabel m_lblTooltipDelay;
  
  protected JLabel m_lblRefreshViewsPrompt;
  /**
   * Its selected index, not its text, is what doDataExchange stores under RefreshViews.
   */
  protected WAComboBox m_cmbRefreshViewsPrompt;
    
  protected JCheckBox m_ckbEncodePasswords;
  protected JCheckBox m_ckbEnableMacroVariables;
  protected JCheckBox m_ckbEnableDuplicateNameWarnings;

  protected DBMSNamesPropertiesPanel m_DBMSNamesPanel; 

	/**
	 * These initializers run before the constructor body, so initialize can already read the
	 * stored tooltip delay from the defaults file. Every read and write in this tab goes through
	 * that one file.
	 */
	protected Workspace m_workspace = Workspace.getWorkspace();
  protected WorkspaceFile m_appDefaultsFile = m_workspace.getAppDefaultsFile();
 
	public GeneralOptionsPropertyTab() 
	{
	  super();
    // initialize must run first, because layoutWidgets adds the fields it creates and
    // Container.add throws NullPointerException on a null component.
    initialize();
    layoutWidgets();
	}

  protected void initialize()
  {
    m_ckbShowTipOfDay = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowTipOfDay.txt"));
    // Each mnemonic is the first character of its .mnem entry, so an empty entry throws
    // StringIndexOutOfBoundsException here.
    m_ckbShowTipOfDay.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowTipOfDay.mnem").charAt(0) );
    m_ckbShowTipOfDay.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowTipOfDay.tooltip.txt") );
        
    m_ckbSaveChangesPrompt = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.SaveDataChangesPrompt.txt"));
    m_ckbSaveChangesPrompt.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.SaveDataChangesPrompt.mnem").charAt(0) );
    m_ckbSaveChangesPrompt.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.SaveDataChangesPrompt.tooltip.txt") );
    
    m_ckbShowOutputTabInEditor = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInEditor.txt"));
    m_ckbShowOutputTabInEditor.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInEditor.mnem").charAt(0) );
    m_ckbShowOutputTabInEditor.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInEditor.tooltip.txt") );

    m_ckbShowEditorTabInPFD = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowEditorTabInPFD.txt"));
    m_ckbShowEditorTabInPFD.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowEditorTabInPFD.mnem").charAt(0) );
    m_ckbShowEditorTabInPFD.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowEditorTabInPFD.tooltip.txt") );

    m_ckbShowLogTabInPFD = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowLogTabInPFD.txt"));
    m_ckbShowLogTabInPFD.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowLogTabInPFD.mnem").charAt(0) );
    m_ckbShowLogTabInPFD.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowLogTabInPFD.tooltip.txt") );
    
    m_ckbShowOutputTabInPFD = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInPFD.txt"));
    m_ckbShowOutputTabInPFD.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInPFD.mnem").charAt(0) );
    m_ckbShowOutputTabInPFD.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowOutputTabInPFD.tooltip.txt") );
    
    m_ckbLoadWorkspaceOnStartup = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.LoadWorkspaceOnStartup.txt"));
    m_ckbLoadWorkspaceOnStartup.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.LoadWorkspaceOnStartup.mnem").charAt(0) );
    m_ckbLoadWorkspaceOnStartup.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.LoadWorkspaceOnStartup.tooltip.txt") );

    m_DBMSNamesPanel = new DBMSNamesPropertiesPanel(null, false, true);

    m_ckbEncodePasswords = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.EncodePasswords.txt"));
    m_ckbEncodePasswords.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.EncodePasswords.mnem").charAt(0) );
    m_ckbEncodePasswords.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.EncodePasswords.tooltip.txt") );

    m_ckbEnableMacroVariables = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.EnableMacroVariables.txt"));
    m_ckbEnableMacroVariables.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.EnableMacroVariables.mnem").charAt(0) );
    m_ckbEnableMacroVariables.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.EnableMacroVariables.tooltip.txt") );
                 
    m_ckbEnableDuplicateNameWarnings = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.EnableDuplicateNameWarnings.txt"));
    m_ckbEnableDuplicateNameWarnings.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.EnableDuplicateNameWarnings.mnem").charAt(0) );
    m_ckbEnableDuplicateNameWarnings.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.EnableDuplicateNameWarnings.tooltip.txt") );
    
    m_ckbShowTooltips = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowTooltips.txt"));
    m_ckbShowTooltips.setMnemonic( bundle.getString("GeneralOptionsPropertyTab.ShowTooltips.mnem").charAt(0) );
    m_ckbShowTooltips.setToolTipText( bundle.getString("GeneralOptionsPropertyTab.ShowTooltips.tooltip.txt") );

	  // The spinner starts from the stored delay, with 750 as the fallback argument, and allows 0
	  // to 5000 in steps of 10. The SpinnerNumberModel constructor throws IllegalArgumentException
	  // if the stored value lies outside that range.
	  m_spnTooltipDelay = new JSpinner(new SpinnerNumberModel(m_appDefaultsFile.getPropertyInt("Workspace.TooltipDelay", 750),0,5000,10));
    m_lblTooltipDelay = new JLabel(bundle.getString("GeneralOptionsPropertyTab.TooltipDelay.txt"));
    m_lblTooltipDelay.setDisplayedMnemonic(bundle.getString("GeneralOptionsPropertyTab.TooltipDelay.mnem").charAt(0));
    m_lblTooltipDelay.setToolTipText(bundle.getString("GeneralOptionsPropertyTab.TooltipDelay.tooltip.txt"));
    m_lblTooltipDelay.setLabelFor(m_spnTooltipDelay);
    m_ckbShowTooltips.addActionListener(new checkboxToolTipListener());
   
    m_cmbRefreshViewsPrompt = new WAComboBox();
    // Item order fixes the stored RefreshViews integer: Always is 0, Prompt is 1 and Never is 2.
    // Picking Never saves 2, so reordering these lines would change the meaning of values already
    // saved.
    m_cmbRefreshViewsPrompt.addItem(bundle.getString("Common.Always.txt"));
    m_cmbRefreshViewsPrompt.addItem(bundle.getString("Common.Prompt.txt"));
    m_cmbRefreshViewsPrompt.addItem(bundle.getString("Common.Never.txt"));
    m_lblRefreshViewsPrompt = new JLabel(bundle.getString("GeneralOptionsPropertyTab.RefreshViewsPrompt.txt"));
    m_lblRefreshViewsPrompt.setDisplayedMnemonic(bundle.getString("GeneralOptionsPropertyTab.RefreshViewsPrompt.mnem").charAt(0));
    m_lblRefreshViewsPrompt.setLabelFor(m_cmbRefreshViewsPrompt);
    m_cmbRefreshViewsPrompt.setToolTipText(bundle.getString("GeneralOptionsPropertyTab.RefreshViewsPrompt.tooltip.txt"));   
    
    setHelpTopic( "options_general_tab" );
  }
    
  protected void layoutWidgets()
  {
		// The grid has four columns. Rows 0 to 6 span all of them, and rows 7 to 10 sit in column
		// 0 only. Row 11 puts the tooltip checkbox, delay label and spinner in columns 0, 2 and 3,
		// and row 12 gives the label and the combo two columns each.
		setLayout(new GridBagLayout());

    add( m_ckbShowTipOfDay, new GridBagConstraints(0,0,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0) );
    add( m_ckbSaveChangesPrompt, new GridBagConstraints(0,1,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbShowOutputTabInEditor, new GridBagConstraints(0,2,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbShowEditorTabInPFD, new GridBagConstraints(0,3,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbShowLogTabInPFD, new GridBagConstraints(0,4,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbShowOutputTabInPFD, new GridBagConstraints(0,5,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbLoadWorkspaceOnStartup, new GridBagConstraints(0,6,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );

    add( m_DBMSNamesPanel, new GridBagConstraints(0,7,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );

    add( m_ckbEncodePasswords, new GridBagConstraints(0,8,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbEnableMacroVariables, new GridBagConstraints(0,9,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );
    add( m_ckbEnableDuplicateNameWarnings, new GridBagConstraints(0,10,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0) );

    add( m_ckbShowTooltips, new GridBagConstraints(0,11,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,5),0,0) );
    add( m_lblTooltipDelay, new GridBagConstraints(2,11,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,5),0,0) );
    // Only the spinner has a weightx on this row, so any extra width goes to it rather than to the
    // label.
    add( m_spnTooltipDelay, new GridBagConstraints(3,11,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0),0,0) );
    
    add( m_lblRefreshViewsPrompt, new GridBagConstraints(0,12,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,5),0,0) );
    add( m_cmbRefreshViewsPrompt, new GridBagConstraints(2,12,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0),0,0) );

    add( new JPanel(), new GridBagConstraints(0,13,4,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0) ); // placeholder to make it float up top
  }

	/**
	 * Always accepts; nothing on this tab is checked before doDataExchange.
	 */
	public boolean validateData()
	{
    // do nothing...
    return true;
	}
	
	/**
	 * Copies values between the widgets and the defaults file in the direction saveData picks,
	 * then lets the DBMS-names panel do the same. It returns true unless a call throws
	 * MdException.
	 */
	public boolean doDataExchange( boolean saveData ) throws MdException
	{
		if( saveData ) 
		{			
			// store the values in the appDefaults file
      m_appDefaultsFile.setPropertyBoolean("TipOfDayDialog.show", m_ckbShowTipOfDay.isSelected());
      m_appDefaultsFile.setPropertyBoolean("PromptAboutDataChanged", m_ckbSaveChangesPrompt.isSelected());      
      // Stores the combo position rather than its text, so the saved value does not depend on the
      // bundle's language; for example, Prompt saves 1.
      m_appDefaultsFile.setPropertyInt("RefreshViews", m_cmbRefreshViewsPrompt.getSelectedIndex() );
      
      m_appDefaultsFile.setPropertyBoolean("com.ralnoro.workspace.visuals.WsEditorOMAView.ShowOutput", m_ckbShowOutputTabInEditor.isSelected());

      m_appDefaultsFile.setPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowEditor", m_ckbShowEditorTabInPFD.isSelected());
      m_appDefaultsFile.setPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowLog", m_ckbShowLogTabInPFD.isSelected());
      m_appDefaultsFile.setPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowOutput", m_ckbShowOutputTabInPFD.isSelected());
      
      m_appDefaultsFile.setPropertyBoolean("ReloadLastWorkspace", m_ckbLoadWorkspaceOnStartup.isSelected());

      m_appDefaultsFile.setPropertyBoolean("Workspace.ShowTooltips", m_ckbShowTooltips.isSelected());
      m_appDefaultsFile.setPropertyBoolean("Workspace.EncodePasswords", m_ckbEncodePasswords.isSelected());
      m_appDefaultsFile.setPropertyBoolean("Workspace.EnableMacroVariables", m_ckbEnableMacroVariables.isSelected());
      m_appDefaultsFile.setPropertyBoolean("Workspace.EnableDuplicateNameWarnings", m_ckbEnableDuplicateNameWarnings.isSelected());
      
      // The model was built from int arguments, so its value is an Integer and this cast holds.
      int tooltipDelay = ((Integer)(m_spnTooltipDelay.getValue())).intValue();
      // The delay is handed to the running workspace as well as persisted to the defaults file.
      m_workspace.setTooltipDelay(tooltipDelay);
 			m_appDefaultsFile.setPropertyInt("Workspace.TooltipDelay", tooltipDelay);

      // Switches tooltips on or off for the whole application through Swing's shared
      // ToolTipManager.
      ToolTipManager.sharedInstance().setEnabled(m_ckbShowTooltips.isSelected());
		}
		else
		{
			// The second argument of each getter is the fallback for a missing key. For example, a
			// fresh defaults file leaves Show Tip Of Day ticked and Show Output In Editor clear.
			m_ckbShowTipOfDay.setSelected(m_appDefaultsFile.getPropertyBoolean("TipOfDayDialog.show", true));
      m_ckbSaveChangesPrompt.setSelected(m_appDefaultsFile.getPropertyBoolean("PromptAboutDataChanged", true));
      m_cmbRefreshViewsPrompt.setSelectedIndex(m_appDefaultsFile.getPropertyInt("RefreshViews", 0));
      m_ckbShowOutputTabInEditor.setSelected(m_appDefaultsFile.getPropertyBoolean("com.ralnoro.workspace.visuals.WsEditorOMAView.ShowOutput", false));

      m_ckbShowEditorTabInPFD.setSelected(m_appDefaultsFile.getPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowEditor", true));
      m_ckbShowLogTabInPFD.setSelected(m_appDefaultsFile.getPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowLog", true));
      m_ckbShowOutputTabInPFD.setSelected(m_appDefaultsFile.getPropertyBoolean("com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowOutput", false));
      
      m_ckbLoadWorkspaceOnStartup.setSelected(m_appDefaultsFile.getPropertyBoolean("ReloadLastWorkspace", true));
    
      m_ckbShowTooltips.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.ShowTooltips", true));
      m_ckbEncodePasswords.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.EncodePasswords", true));
      m_ckbEnableMacroVariables.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.EnableMacroVariables", false));
      m_ckbEnableDuplicateNameWarnings.setSelected(m_appDefaultsFile.getPropertyBoolean("Workspace.EnableDuplicateNameWarnings", false));
 
      m_spnTooltipDelay.setValue(new Integer(m_appDefaultsFile.getPropertyInt("Workspace.TooltipDelay", 750)));
      // setSelected above fires no ActionEvent, so the listener does not run and the enabled state
      // is copied here by hand.
      m_spnTooltipDelay.setEnabled(m_ckbShowTooltips.isSelected());
      m_lblTooltipDelay.setEnabled(m_ckbShowTooltips.isSelected());
		}		

    // Runs in both directions after this tab's own fields, so the panel's settings are loaded or
    // saved together with them.
    m_DBMSNamesPanel.doDataExchange(saveData);
		return true;
  }

  public void saveSettingsAndCleanUp() 
  {
    super.saveSettingsAndCleanUp();
    // Ends data-change listening on the embedded panel after the superclass version has run.
    stopListeningForDataChangesTo(m_DBMSNamesPanel);
  }  
  
}
