/*
 * Shows the loader process steps that feed a physical table and where their code comes from.
 * Reading pulls the table's source classifier maps from metadata once, with an XML template. It
 * then fills the process combo with maps whose transform role is "Loader". From the selected map
 * it sets the inactive checkbox, the generation radio buttons, the source-type subpanel of the
 * shared SourceCodePanel and the execution-host combo. The constructor must call initialize before
 * layoutWidgets, because layout places the widgets that initialize creates. The radio buttons'
 * listeners switch the source panel's user-written controls on or off.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASCatalogEntry;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class TableSourcePropertyTab extends WAPropertyTab
{
  /**
   * The bundle is keyed by this class.
   */
  static WAdminResource bundle = new WAdminResource(TableSourcePropertyTab.class);


/**
 * Source panel
 */
    SourceCodePanel	m_pnlsource;
    /**
     * Titled panel that groups the two generation radio buttons above the source panel; it gets
     * its contents in layoutWidgets.
     */
    WAPanel			m_pnlCodeGen;
    JRadioButton		m_rbAutoJen;
    JRadioButton		m_rbUserWritten;
    /**
     * Makes the two radio buttons mutually exclusive for user clicks; doDataExchange still sets
     * both buttons explicitly.
     */
    ButtonGroup		m_grpCodeGen;
    TitledBorder		m_titledBorder;
    TitledBorder		m_titledBorder2;
    JLabel			m_lblExecution;
    /**
     * Holds the DeployedComponent compute locations of the selected loader map.
     */
    WAComboBox		m_comboExecution;
    JLabel			m_loadProcesslabel;
    /**
     * Holds only ClassifierMaps whose transform role is "Loader"; its selection drives every other
     * widget on a read.
     */
    WAComboBox		m_loadProcess;
    JCheckBox		m_inactivateProcessStep;
    JButton			m_loadOptions;
    JButton			m_newHost;
    
    /**
     * Starts as the caller's table and is replaced by the object returned from the first metadata
     * fetch, so later getters read the loaded associations.
     */
    PhysicalTable	m_table;
    /**
     * Guards the metadata fetch so each tab instance performs it at most once.
     */
    private boolean	m_bgottenData = false;
    
    /**
     * Widgets must exist before they are laid out, so initialize runs before layoutWidgets.
     */
    public TableSourcePropertyTab(PhysicalTable table)                                                                                        
    {                                                                                                                                       
        super();                                                                                                                            
        m_table = table ;                                                                                                                      
        initialize();
        layoutWidgets();
    }

    /**
     * Validity is decided entirely by the source panel; the radio buttons and combos add no
     * checks.
     */
    public boolean validateData() {
    	return m_pnlsource.validateData();
    }
    
    /**
     * With bWrite false, metadata is copied into the widgets; with bWrite true, only the source
     * panel's getters are called. Both paths return true, and failures show up only as an
     * MdException from the metadata fetch.
     */
    public boolean doDataExchange (boolean bWrite)
    throws MdException
    {
        if (!bWrite)	
        {
    		if (!m_bgottenData)
			{		
			    // Names the association to load for each metadata type: a classifier's source
			    // maps, a map's source code, a catalog entry's catalogs, a catalog's packages and
			    // a file's directories.
			    String template =   "<Templates><Classifier><SourceClassifierMaps/></Classifier>"+
	                "<ClassifierMap><SourceCode/></ClassifierMap>"+
	                "<SASCatalogEntry><AssociatedSASCatalogs/></SASCatalogEntry>"+
	                "<SASCatalog><UsingPackages/></SASCatalog>"+
	                "<File><Directories/>"+
	                "</File></Templates>";
				Vector assoc = new Vector();
				
			    // SourceClassifierMaps is the only association followed from the table itself; the
			    // template covers the deeper levels.
			    assoc.add("SourceClassifierMaps");

			    m_table = (PhysicalTable) MetadataUtil.getMetadataAllDepths( 	m_table,
			                 										null,
			                                                                assoc,
			                                                                template,
			                                                                12);
				// Set only after the fetch returns, so an MdException leaves it false and the next
				// read tries again.
				m_bgottenData=true;
			}
    		
        	// Every combo is emptied on each read, so repeated reads do not append duplicate
        	// entries.
        	m_loadProcess.removeAllItems();
        	m_comboExecution.removeAllItems();
        	m_pnlsource.getSASPanel().getSASLibraryComboBox().removeAllItems();
        	m_pnlsource.getSASPanel().getSASHostLocComboBox().removeAllItems();
        	m_pnlsource.getSASPanel().getSASCatEntryComboBox().removeAllItems();
        	AssociationList associations = m_table.getSourceClassifierMaps(false);
        	for (int a=0; a<associations.size(); a++)
        	{
        		ClassifierMap map = (ClassifierMap) associations.get(a);
        		String role = map.getTransformRole();
        		// The role match ignores case, so "loader" and "LOADER" both qualify; maps with a
        		// null or different role are skipped.
        		if (role != null && role.equalsIgnoreCase("Loader"))
        			m_loadProcess.addItem(map);
        	}
        	
        	Object selected = m_loadProcess.getSelectedItem();
    		// With no Loader map the selection is null; the checkbox and radio buttons then keep
    		// whatever state they had before.
    		if (selected != null)
    		{
        		ClassifierMap map = (ClassifierMap) selected;  
        		// An IsActive value of 0 means the step is inactive, so the checkbox is ticked;
        		// any other value clears it.
        		if (map.getIsActive()==0)
        			m_inactivateProcessStep.setSelected(true);
        		else
        			m_inactivateProcessStep.setSelected(false);
        		
        		// An IsUserDefined value of 0 selects auto-generation; any nonzero value selects
        		// user-written. setSelected fires no ActionEvent, so the listeners from initialize
        		// do not run here.
        		if (map.getIsUserDefined()==0)
        		{
        			m_rbAutoJen.setSelected(true);
        			m_rbUserWritten.setSelected(false);
        		}
        		else
        		{
        			m_rbAutoJen.setSelected(false);
        			m_rbUserWritten.setSelected(true);
        		}
        		
        		Text sourceCode = map.getSourceCode();
        		if (sourceCode != null)
        		{
        			// The runtime type of the source code picks the subpanel: TextStore gives
        			// "Metadata" and panel 3, File gives "Text" and panel 1, SASCatalogEntry gives
        			// "SAS" and panel 2.
        			if (sourceCode instanceof TextStore)
        			{
        				m_pnlsource.getSourceTypeCombo().setSelectedItem("Metadata");
        				m_pnlsource.setSourcePanel(3);
        				m_pnlsource.getMetaPanel().setMetaName(sourceCode.getName());
        				m_pnlsource.getMetaPanel().setMetaDesc(sourceCode.getDesc());
        			}
        			else if (sourceCode instanceof File)
        			{
        				m_pnlsource.getSourceTypeCombo().setSelectedItem("Text");
        				m_pnlsource.setSourcePanel(1);
        			}
        			else if (sourceCode instanceof SASCatalogEntry)
        			{
        				m_pnlsource.getSourceTypeCombo().setSelectedItem("SAS");
        				m_pnlsource.setSourcePanel(2);
        				
        				SASCatalogEntry catEntry = (SASCatalogEntry)sourceCode;
        	        	// Lists the libraries of the entry's catalog; items that are not
        	        	// SASLibrary instances are skipped.
        	        	AssociationList catAssoc =  catEntry.getAssociatedSASCatalog().getLibraries(); 
        	            
        	            for (int j =0;j< catAssoc.size();j++)
        	            {
        	            	Root lib = (Root)  catAssoc.get(j);
        	                if (lib instanceof SASLibrary)
        	                	m_pnlsource.getSASPanel().getSASLibraryComboBox().addItem((SASLibrary) lib);
        	            }

        	            if (catEntry.getIsNameFullyQualified()==0) 
        	            {
        	                
        	            }
        	            
        	            // Host locations come only from the library the combo has selected, not
        	            // from every library added above.
        	            Object select = m_pnlsource.getSASPanel().getSASLibraryComboBox().getSelectedItem();
        	            if (select != null)
        	            {
        			        AssociationList deployedLocs = ((SASLibrary) select).getDeployedComponents();
        			        for (int i=0;i<deployedLocs.size();i++)
        			        {
        	                    m_pnlsource.getSASPanel().getSASHostLocComboBox().addItem((DeployedComponent) deployedLocs.get(i));
        			        }
        	            }
        	            // The catalog entry combo holds just this one entry.
        	            m_pnlsource.getSASPanel().getSASCatEntryComboBox().addItem(catEntry);
        			}
        		
        			// Execution hosts are filled only when the map has source code; a map without
        			// source code leaves this combo empty.
        			AssociationList executionHosts = map.getComputeLocations();
        			for (int a=0; a<executionHosts.size(); a++)
        			{
        				DeployedComponent dc = (DeployedComponent) executionHosts.get(a);
        				m_comboExecution.addItem(dc);
        			}
         		} 			
    		}
        }
        else
        {
            // These getter results are not stored or written back by this tab.
            m_pnlsource.getSourceType();
            m_pnlsource.getLibrary();
            m_pnlsource.getCatEntry();
        }
        return true;
    }
    
    /**
     * @see com.ralnoro.workspace.WAPropertyTab#initialize()
     */
    protected void initialize() 
    {
        // Creates each widget, sets texts, mnemonics and tooltips from the bundle, and wires the
        // radio listeners.
        m_pnlsource = new SourceCodePanel();
        
        m_rbAutoJen = new JRadioButton();
        m_rbUserWritten = new JRadioButton();
        
        m_grpCodeGen = new ButtonGroup();
        
        m_titledBorder = new TitledBorder(bundle.getString("TableProcessSourceTab.SourcePanelTitle"));
        
        m_pnlCodeGen = new WAPanel();
        
        m_lblExecution = new JLabel();
        m_comboExecution = new WAComboBox();
        m_loadProcess = new WAComboBox();
        m_loadProcesslabel = new JLabel();

        m_inactivateProcessStep = new JCheckBox();
        m_loadOptions = new JButton();
        m_newHost = new JButton();
        
        m_grpCodeGen.add(m_rbAutoJen);
        m_grpCodeGen.add(m_rbUserWritten);
        
        m_rbAutoJen.setText(bundle.getString("TableProcessSourceTab.AutoGenerate"));
        m_rbUserWritten.setText(bundle.getString("TableProcessSourceTab.UserWritten"));
        
        m_lblExecution.setText(bundle.getString("TableProcessSourceTab.ExecutionHost"));
        
        m_loadProcesslabel.setText(bundle.getString("TableSourcePropertyTab.Process.txt"));

        m_inactivateProcessStep.setText("Inactivate this process step");
        
        m_loadOptions.setText(bundle.getString("TableSourcePropertyTab.LoadOptions.txt"));
        m_newHost.setText(bundle.getString("TableSourcePropertyTab.New.txt"));
        
        // Each mnemonic is the first character of its bundle string, so an empty string throws
        // StringIndexOutOfBoundsException.
        m_rbAutoJen.setMnemonic(bundle.getString("TableProcessSourceTab.AutoGenerate.mnem").charAt(0));
        m_rbUserWritten.setMnemonic(bundle.getString("TableProcessSourceTab.UserWritten.mnem").charAt(0));
        m_lblExecution.setDisplayedMnemonic(bundle.getString("TableProcessSourceTab.ExecutionHost.mnem").charAt(0));
        
        m_rbAutoJen.setToolTipText(bundle.getString("TableProcessSourceTab.AutoGenerateToolTip"));
        m_rbUserWritten.setToolTipText(bundle.getString("TableProcessSourceTab.UserWrittenToolTip"));
        m_comboExecution.setToolTipText(bundle.getString("TableProcessSourceTab.ExecutionHostToolTip"));
        
        // Lets the label's mnemonic move focus to the execution combo.
        m_lblExecution.setLabelFor(m_comboExecution);
        
        m_loadProcesslabel.setLabelFor(m_loadProcess);
        
        // Fires on user clicks; choosing auto-generation turns off the source panel's user-written
        // controls.
        m_rbAutoJen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (m_rbAutoJen.isSelected())
                    m_pnlsource.disableUserWritten();
            }
        });
        
        // Choosing user-written turns those controls back on.
        m_rbUserWritten.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (m_rbUserWritten.isSelected())
                    m_pnlsource.enableUserWritten();
            }
        });
    }

    /**
     * @see com.ralnoro.workspace.WAPropertyTab#layoutWidgets()
     */
    protected void layoutWidgets() 
    {
        // Builds three stacked rows: the process selector with the host row nested under it, then
        // the generation panel, then the checkbox beside the load-options button.
        m_pnlCodeGen.setLayout(new GridBagLayout());
        m_pnlCodeGen.setBorder(m_titledBorder);

        m_pnlCodeGen.add(m_rbAutoJen, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                0, 0, 0, 0), 0, 0));
        m_pnlCodeGen.add(m_rbUserWritten, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                0, 0, 0, 0), 0, 0));
        m_pnlCodeGen.add(m_pnlsource, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                0, 0, 0, 0), 0, 0));

        setLayout(new GridBagLayout());
        
        WAPanel pnlButtons2 = new WAPanel();
        pnlButtons2.setLayout(new GridBagLayout());
        pnlButtons2.add(m_inactivateProcessStep, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));           
        pnlButtons2.add(m_loadOptions, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
        
        WAPanel pnlButtons = new WAPanel();
        pnlButtons.setLayout(new GridBagLayout());
        pnlButtons.add(m_lblExecution, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));           
        // A weight of 10 against the button's 1 gives the host combo most of the extra width.
        pnlButtons.add(m_comboExecution, new GridBagConstraints(1, 0, 1, 1, 10.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,20,0,0), 0, 0));
        pnlButtons.add(m_newHost, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
        
        WAPanel pnlButtons3 = new WAPanel();
        pnlButtons3.setLayout(new GridBagLayout());
        pnlButtons3.add(m_loadProcesslabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));           
        pnlButtons3.add(m_loadProcess, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
        // The 55-pixel left inset indents the host row under the process combo; the generation
        // panel at 307 uses the same indent.
        pnlButtons3.add(pnlButtons, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,55,0,0), 0, 0));           
        
        add(pnlButtons3, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        add(m_pnlCodeGen, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,55,0,0), 0, 0));
        add(pnlButtons2, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
        
        // One fixed size keeps the New and Load Options buttons equal, and it is passed to the
        // source panel so its buttons match.
        Dimension btnSize = new Dimension(112, 27);
        m_newHost.setPreferredSize(btnSize);
        m_newHost.setMinimumSize(btnSize);
        m_newHost.setMaximumSize(btnSize);
        
        m_loadOptions.setPreferredSize(btnSize);
        m_loadOptions.setMinimumSize(btnSize);
        m_loadOptions.setMaximumSize(btnSize);
        
        m_pnlsource.setButtonSize(btnSize);        
    }

}
