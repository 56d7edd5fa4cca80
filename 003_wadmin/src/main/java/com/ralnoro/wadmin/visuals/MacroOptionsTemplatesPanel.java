package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.Macro2;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MacroOptionsTemplatesPanel extends WAPanel {
   
    private static WAdminResource bundle
        = new WAdminResource(MacroOptionsTemplatesPanel.class);
    
	protected static final String TEMPLATE_TYPE_INPUT = "Input";
	protected static final String TEMPLATE_TYPE_OUTPUT = "Output";

    protected static final boolean DEFAULT_SUPPORT_INPUTS = false;
    protected static final boolean DEFAULT_SUPPORT_OUTPUTS = false;

    protected static final String TEMPLATES_ATTRIBUTE_DESCRIPTOR_NAME = "TEMPLATES";
    
    // Components
	private WAPanel m_pnlInputs;
    private JCheckBox m_ckbMultipleInputs;
	private WsAbstractAction m_actDefineInputs;
	private JButton m_btnDefineInputs;
    private WAIntTextField m_txtMinInputs;
    private WAIntTextField m_txtMaxInputs;
    private JLabel m_lblMinInputs;
    private JLabel m_lblMaxInputs;
	private WAPanel m_pnlOutputs;
    private JCheckBox m_ckbMultipleOutputs;
	private WsAbstractAction m_actDefineOutputs;
	private JButton m_btnDefineOutputs;
    private WAIntTextField m_txtMinOutputs;
    private WAIntTextField m_txtMaxOutputs;    
    private JLabel m_lblMinOutputs;
    private JLabel m_lblMaxOutputs;

    // Data
	private Prototype m_oMetadata;
	private AttributeDescriptor m_oAttributeDescriptor;
    
    // Lists of Macro Names and Prompts
    private List m_listOfInputMacroNames = null;
    private List m_listOfInputMacroPrompts = null;
    private List m_listOfOutputMacroNames = null;
    private List m_listOfOutputMacroPrompts = null;
    
    // the list of association property objects
    private ArrayList m_listOfInputAssociations = null;
    private ArrayList m_listOfOutputAssociations = null;

    // store for parsing objects
    private MdObjectStore m_childStore = null; 

	//*********************************************************************
	/**
	 *	Constructor.
	 */
	public MacroOptionsTemplatesPanel( Prototype metadata )
	{
	    m_oMetadata = metadata;
		initialize();
	}


	//*********************************************************************
	/**
	 *	Initialize GUI components and layout.
	 */
    protected void initialize()
    {
		// Multiple Inputs Group
		m_pnlInputs = new WAPanel();
		m_pnlInputs.setBorder( WsUIUtilities.createTitledBorder( bundle.getString( "MacroOptionsTransformPropertiesTab.InputsPanel.title" )));      
		m_ckbMultipleInputs = WsUIUtilities.createCheckBox (bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.MultipleInputs");
		// Starting selected is only the state before the first moveDataToView. That method clears
		// the box when the transform has no associations of that kind.
		m_ckbMultipleInputs.setSelected( true );
        listenForDataChangesTo( m_ckbMultipleInputs );
        m_actDefineInputs = new cDefineTemplatesAction( this, bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.DefineInputs", TEMPLATE_TYPE_INPUT );
		m_btnDefineInputs = WsUIUtilities.createTextButton( m_actDefineInputs );
        m_txtMinInputs = new WAIntTextField();
        m_txtMinInputs.setText( "1" );
        // Ten characters hold 2147483647, the largest int. A negative value keeps one character
        // for the sign.
        m_txtMinInputs.setMaxCharacters( 10 );
        m_lblMinInputs = WsUIUtilities.createLabelAndToolTipForComponent( m_txtMinInputs,
                                                                         bundle,
                                                                         "MacroOptionsTransformPropertiesTab.InputsPanel.MinimumInputs" );
        listenForDataChangesTo( m_txtMinInputs );
		m_txtMaxInputs = new WAIntTextField();
        m_txtMaxInputs.setText( "1" );
        m_txtMaxInputs.setMaxCharacters( 10 );
		m_lblMaxInputs = WsUIUtilities.createLabelAndToolTipForComponent( m_txtMaxInputs,
                                                                         bundle,
                                                                         "MacroOptionsTransformPropertiesTab.InputsPanel.MaximumInputs" );
        listenForDataChangesTo( m_txtMaxInputs );

		// Multiple Outputs Group
		m_pnlOutputs = new WAPanel();
		m_pnlOutputs.setBorder( WsUIUtilities.createTitledBorder( bundle.getString( "MacroOptionsTransformPropertiesTab.OutputsPanel.title" )));                                
		m_ckbMultipleOutputs = WsUIUtilities.createCheckBox (bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.MultipleOutputs");
		m_ckbMultipleOutputs.setSelected( true );
        listenForDataChangesTo( m_ckbMultipleOutputs );
        m_actDefineOutputs = new cDefineTemplatesAction( this, bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.DefineOutputs", TEMPLATE_TYPE_OUTPUT );
		m_btnDefineOutputs = WsUIUtilities.createTextButton( m_actDefineOutputs );
        m_txtMinOutputs = new WAIntTextField();
        m_txtMinOutputs.setText( "1" );
        m_txtMinOutputs.setMaxCharacters( 10 );
        m_lblMinOutputs = WsUIUtilities.createLabelAndToolTipForComponent( m_txtMinOutputs,
                                                                         bundle,
                                                                         "MacroOptionsTransformPropertiesTab.OutputsPanel.MinimumOutputs" );
        listenForDataChangesTo( m_txtMinOutputs );
		m_txtMaxOutputs = new WAIntTextField();
        m_txtMaxOutputs.setText( "1" );
        m_txtMaxOutputs.setMaxCharacters( 10 );
		m_lblMaxOutputs = WsUIUtilities.createLabelAndToolTipForComponent( m_txtMaxOutputs,
                                                                         bundle,
                                                                         "MacroOptionsTransformPropertiesTab.OutputsPanel.MaximumOutputs" );
        listenForDataChangesTo( m_txtMaxOutputs );
        
        // Add listener to multiple inputs and outputs checkboxes
        m_ckbMultipleInputs.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent _ae )
            {
               setInputsEnabled();
            }
            
        } );
        m_ckbMultipleOutputs.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent _ae )
            {
               setOutputsEnabled();
            }
            
        } );

		// Build Input Options Panel
        m_pnlInputs.setLayout( new GridBagLayout());
        // Row 0 splits four columns into two halves, the checkbox and the define button. Row 1
        // alternates label and field, and only the fields take extra width.
        m_pnlInputs.add( m_ckbMultipleInputs,
                        new GridBagConstraints( 0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 5 ), 0, 0 ));
        m_pnlInputs.add( m_btnDefineInputs,
                        new GridBagConstraints( 2, 0, 2, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ));
        m_pnlInputs.add( m_lblMinInputs,
                        new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ));
        m_pnlInputs.add( m_txtMinInputs,
                        new GridBagConstraints( 1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
        m_pnlInputs.add( m_lblMaxInputs,
                        new GridBagConstraints( 2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 5 ), 0, 0 ));
        m_pnlInputs.add( m_txtMaxInputs,
                        new GridBagConstraints( 3, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
    
		// Build Output Options Panel
        m_pnlOutputs.setLayout( new GridBagLayout());
        m_pnlOutputs.add( m_ckbMultipleOutputs,
                        new GridBagConstraints( 0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 5 ), 0, 0 ));
        m_pnlOutputs.add( m_btnDefineOutputs,
                        new GridBagConstraints( 2, 0, 2, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ));
        m_pnlOutputs.add( m_lblMinOutputs,
                        new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ));
        m_pnlOutputs.add( m_txtMinOutputs,
                        new GridBagConstraints( 1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
        m_pnlOutputs.add( m_lblMaxOutputs,
                        new GridBagConstraints( 2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 5 ), 0, 0 ));
        m_pnlOutputs.add( m_txtMaxOutputs,
                        new GridBagConstraints( 3, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ));
    
		// Add panel to main panel
		setLayout( new GridBagLayout());
        add( m_pnlInputs,
			   new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ));
        // Only the outputs panel has vertical weight. Extra height therefore collects in the
        // second row, and both panels stay packed at the top.
        add( m_pnlOutputs,
			   new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ));

		setPreferredSize( new Dimension( 550, 200 ));

        // Create the lists for the inputs and outputs
        m_listOfInputAssociations = new ArrayList();
        m_listOfInputMacroNames = new ArrayList();
        m_listOfInputMacroPrompts = new ArrayList();
        m_listOfOutputAssociations = new ArrayList();
        m_listOfOutputMacroNames = new ArrayList();
        m_listOfOutputMacroPrompts = new ArrayList();
    }

	//*********************************************************************
	/**
	 *	Clears the Attribute Descriptor when there is no metadata object.
	 *
	 *	@exception	com.ralnoro.metadata.MdException	thrown if problem accessing metadata
	 */
	public void populateStore() throws MdException
	{
		// With metadata present this leaves the descriptor as it is.
		if ( m_oMetadata == null ) {
			m_oAttributeDescriptor = null;
        }
        
	}

	//*********************************************************************
	/**
	 *	Initialize display components with metadata.
	 */
	public void moveDataToView() throws MdException
	{
		// Change tracking is off while the components are filled, so loading values does not count
		// as an edit. It is switched back on at the end.
		setListeningForChanges( false );
        
        // Each call to moveDataToView replaces the parsing store, so the previous one is disposed
        // first.
        if ( m_childStore != null )
            m_childStore.dispose();

        // This requires m_oMetadata to be non-null, unlike populateStore and moveDataToStore,
        // which check it.
        m_childStore = MdObjectFactory.createObjectStore( m_oMetadata.getObjectStore(),
                "MacroOptionsTemplatesPanelParsingStore" );

        // Get all input and output association properties of the transform
        MacroPluginUtilities.getAllAssociationProperties( m_childStore,
                                                          m_oMetadata,
                                                          m_listOfInputAssociations,
                                                          m_listOfOutputAssociations );

        // If inputs are defined, update the min/max number of inputs
		if ( m_listOfInputAssociations.size() > 0 ) 
		{
            // The limits are read from the first association only, so all associations of one kind
            // are assumed to share them.
            AssociationProperty ap = (AssociationProperty)m_listOfInputAssociations.get( 0 );
            
            int min = ap.getMinimum();
            int max = ap.getMaximum();
			// A stored minimum of -1 loads with the checkbox cleared. The minimum field still
			// receives -1.
			m_ckbMultipleInputs.setSelected( min != -1 );
			m_txtMinInputs.setValue( min );
            // A stored maximum of 0 is shown as an empty field. An empty maximum skips the
            // max-below-min and too-many-defined checks in validateData.
            if ( max == 0 )
                m_txtMaxInputs.setText( "" );
            else
                m_txtMaxInputs.setValue( max );

            // if there is no existing list of MacroNames and MacroPrompts
            // e.g. from the DefineInputs dialog then build from the association props
            // if there is an existing list then assume this was from the DefineInputsDialog and prompts
            // have been set but maybe not in-sync with the property name
            if (m_listOfInputMacroNames.isEmpty() )
            {
                for ( int ii=0; ii<m_listOfInputAssociations.size(); ii++)
                {
                    AssociationProperty listItem = (AssociationProperty) m_listOfInputAssociations.get( ii );
                    // The default template is skipped, so the name list can be shorter than the
                    // association list. Names and prompts get one entry each and stay
                    // index-aligned.
                    if ( !MacroPluginUtilities.isTemplateDefault(listItem) )
                    {
                        m_listOfInputMacroNames.add( MacroPluginUtilities.getMacroNameFromProperty( listItem ) );
                        // use the property name as the prompt
                        m_listOfInputMacroPrompts.add( listItem.getName() );
                    }
                }
            }
		}
		else 
		{
			m_ckbMultipleInputs.setSelected( DEFAULT_SUPPORT_INPUTS );
		}
		// This must run after the checkbox state is set, because the enabling depends on it.
		setInputsEnabled();

		// If outputs are defined, update the min/max number of outputs
		if ( m_listOfOutputAssociations.size() > 0 ) 
		{
            AssociationProperty ap = (AssociationProperty)m_listOfOutputAssociations.get( 0 );
            
            int min = ap.getMinimum();
            int max = ap.getMaximum();
			m_ckbMultipleOutputs.setSelected( min != -1 );
			m_txtMinOutputs.setValue( min );
			if ( max == 0 )
                m_txtMaxOutputs.setText( "" );
            else
                m_txtMaxOutputs.setValue( max );

            // if there is no existing list of MacroNames and MacroPrompts
            // e.g. from the DefineOutputs dialog then build from the association props
            // if there is an existing list then assume this was from the DefineOutputs dialog and prompts
            // have been set but maybe not in-sync with the property name
            if (m_listOfOutputMacroNames.isEmpty() )
            {
                for ( int ii=0; ii<m_listOfOutputAssociations.size(); ii++)
                {
                    AssociationProperty listItem = (AssociationProperty) m_listOfOutputAssociations.get( ii );
                    if ( !MacroPluginUtilities.isTemplateDefault(listItem) )
                    {
                        m_listOfOutputMacroNames.add( MacroPluginUtilities.getMacroNameFromProperty( listItem ) );
                        // use the property name as the prompt
                        m_listOfOutputMacroPrompts.add( listItem.getName() );
                    }
                }
            }
		}
		else 
		{
			m_ckbMultipleOutputs.setSelected( DEFAULT_SUPPORT_OUTPUTS );
		}
		setOutputsEnabled();

		setListeningForChanges( true );
	}

	//*********************************************************************
	/**
	 *	Transfer data from components to metadata object.
	 */
	public void moveDataToStore() throws MdException
	{
		// If the data from this panel has not been changed, then no need to
		// execute the rest of this method.
		if ( hasDataChanged() == false ) {
			// The parsing store is no longer needed, so it is disposed before returning, as on the
			// save paths below.
			if ( m_childStore != null )
				m_childStore.dispose();
			return;
        }

        if ( m_oMetadata != null )
        {
            // if this transform was created prior to 9.1.4,
            // then no changes can be stored at this time
            if ( Macro2.getEntityContainerFromPrototype( m_oMetadata ) == null )
            {
                // The panel stays marked as changed on this path, because setDataChanged(false)
                // below is never reached.
                Util.printOutputln( "unable to save options for pre-9.1.4 transform" );
                if ( m_childStore != null )
                    m_childStore.dispose();
                return;
            }

            // go through the lists and add the input and output association
            // properties and remove any that were removed
            MacroPluginUtilities.populateAssociationProperties( m_oMetadata, this );

            // get rid of temp store as we are done parsing through objects
            if ( m_childStore != null )
                m_childStore.dispose();
        
        }

        // This is reached only when there is no metadata object or after the properties were
        // written.
        setDataChanged( false );
    }

    //*********************************************************************
	/**
	 *	Validates the minimum and maximum values and the number of
     *  defined templates.
     */
    public boolean validateData()
    {
        // Checks run in a fixed order and stop at the first failure: parse the minimum, parse the
        // maximum, the unlimited rule, maximum below minimum, then the template count. Each
        // failure shows a message and returns false. All but the template-count failure move focus
        // to the offending field.
        int numDef;
        boolean bOK = true;
        
        // if there is something in the min and max then check that
        // we indeed have integers and min <= max
        if ( m_ckbMultipleInputs.isSelected() )
		{
            if ( m_txtMinInputs.getText().length() > 0 )
            {
                // throws if the text is not a valid integer
                try
                {
                    m_txtMinInputs.getValue2();
                }
                catch( WAIntTextField.IllegalIntegerException illegalIntegerException )
                {
                    MessageUtil.displayMessage( bundle.messageString( "MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMinInputs.getText() ),
								   bundle.getString( "MacroOptionsEditPanel.IntegerException.Error.title.txt" ),
								   JOptionPane.ERROR_MESSAGE );
                    m_txtMinInputs.requestFocus();   
                    bOK = false;
                    return bOK;
                }
                
            } 	

            if ( m_txtMaxInputs.getText().length() > 0 )
            {
                // throws if the text is not a valid integer
                try
                {
                    m_txtMaxInputs.getValue2();
                }
                catch( WAIntTextField.IllegalIntegerException illegalIntegerException )
                {
                    MessageUtil.displayMessage( bundle.messageString( "MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMaxInputs.getText() ),
								   bundle.getString( "MacroOptionsEditPanel.IntegerException.Error.title.txt" ),
								   JOptionPane.ERROR_MESSAGE );
                    m_txtMaxInputs.requestFocus();
                    bOK = false;
                    return bOK;

                }
            }

            // do min and max values conflict? 
			// if something set in max  
            String maxStr = m_txtMaxInputs.getText();
            int maxLen = maxStr.length();
			
			// if the minimum is unlimited, the maximum must be unlimited too
			if ( getMinInputs() == -1 && getMaxInputs() != -1)
			{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.InputUnlimited.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.InputUnlimited.title"),					
					JOptionPane.ERROR_MESSAGE);
				m_txtMaxInputs.requestFocus();
				bOK = false;
				return bOK;
			}
            else if ( maxLen > 0 && getMaxInputs() < getMinInputs() )
            {
                MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.txt"),
                    bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.title"),					
                    JOptionPane.ERROR_MESSAGE);
                m_txtMaxInputs.requestFocus();
                bOK = false;
                return bOK;
            
            }		
            			
            numDef = 0;
			// The list cannot be null here because the checkbox is selected, but the guard keeps
			// numDef at 0 if it were.
			if (getListOfMacroNames(true) != null)
			{
				numDef = getListOfMacroNames(true).size();
			} 

            // if the max is less than the number of templates already defined
            if (maxLen > 0 && numDef > 0 && getMaxInputs() < numDef)
            {   
                MessageUtil.displayMessage( bundle.getString( "MacroOptionsTemplatesPanel.TooManyDefined.txt" ),
                                            bundle.getString( "MacroOptionsTemplatesPanel.TooManyDefined.title" ),					
                                            JOptionPane.ERROR_MESSAGE );
                bOK = false;
                return bOK;
            }
		}
			
		// This is the same sequence of checks as for inputs, applied to the output fields and
		// list.
		if ( m_ckbMultipleOutputs.isSelected() )
		{
          
            if ( m_txtMinOutputs.getText().length() > 0 )
            {
                // throws if the text is not a valid integer
                try
                {
                    m_txtMinOutputs.getValue2();
                }
                catch( WAIntTextField.IllegalIntegerException illegalIntegerException )
                {
                    MessageUtil.displayMessage( bundle.messageString( "MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMinOutputs.getText() ),
								   bundle.getString( "MacroOptionsEditPanel.IntegerException.Error.title.txt" ),
								   JOptionPane.ERROR_MESSAGE );
                    m_txtMinOutputs.requestFocus();
                    bOK = false;
                    return bOK;
                }
            } 	

            if ( m_txtMaxOutputs.getText().length() > 0 )
            {
                // throws if the text is not a valid integer
                try
                {
                    m_txtMaxOutputs.getValue2();
                }
                catch( WAIntTextField.IllegalIntegerException illegalIntegerException )
                {
                    MessageUtil.displayMessage( bundle.messageString( "MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMaxOutputs.getText() ),
								   bundle.getString( "MacroOptionsEditPanel.IntegerException.Error.title.txt" ),
								   JOptionPane.ERROR_MESSAGE );
                    m_txtMaxOutputs.requestFocus();
                    bOK = false;
                    return bOK;
                }
            }

            // do min and max values conflict? 
			// if something set in max  
            String maxStr = m_txtMaxOutputs.getText();
            int maxLen = maxStr.length();
			
			// if the minimum is unlimited, the maximum must be unlimited too
			if ( getMinOutputs() == -1 && getMaxOutputs() != -1)
			{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.OutputUnlimited.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.OutputUnlimited.title"),					
					JOptionPane.ERROR_MESSAGE);
				m_txtMaxOutputs.requestFocus();
				bOK = false;
				return bOK;
			}
            else if ( maxLen > 0 && getMaxOutputs() < getMinOutputs() )
            {
                MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.txt"),
                    bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.title"),					
                    JOptionPane.ERROR_MESSAGE);
                m_txtMaxOutputs.requestFocus();
                bOK = false;
                return bOK;
            
            }		

            numDef = 0;
			if (getListOfMacroNames(false) != null)
			{
				numDef = getListOfMacroNames(false).size();
			} 
			
            // if the max is less than the number of templates already defined
            if (maxLen > 0 && numDef > 0 && getMaxOutputs() < numDef)
            {   
                MessageUtil.displayMessage( bundle.getString( "MacroOptionsTemplatesPanel.TooManyDefined.txt" ),
                                            bundle.getString( "MacroOptionsTemplatesPanel.TooManyDefined.title" ),					
                                            JOptionPane.ERROR_MESSAGE );
                bOK = false;
                return bOK;
            
            }
		}
        return bOK;
    }

	//*********************************************************************
	/**
	 *	Set components editable or not.
	 *
	 *	@param	_bEditable boolean if components should be editable.
	 */
	 public void setEditable( boolean _bEditable )
	{
		// super.setEditable must run first. setInputsEnabled and setOutputsEnabled read
		// isEditable() and would otherwise use the old state.
		super.setEditable( _bEditable );
        setInputsEnabled();
        setOutputsEnabled();
        // The checkboxes follow the editable flag directly, whatever their own selection state.
        m_ckbMultipleInputs.setEnabled( _bEditable );
        m_ckbMultipleOutputs.setEnabled( _bEditable );
	}


	//*********************************************************************
	/**
	 *	Get the main Attribute Descriptor used to remember template info.
	 */
	public AttributeDescriptor getAttributeDescriptor()
	{
		return m_oAttributeDescriptor;
	}


	//*********************************************************************
	/**
	 *	Set the metadata object.
	 */
	public void setMetadataObject( Prototype metadata )
	{
		m_oMetadata = metadata;
	}


	//*********************************************************************
	/**
	 *	Get the minimum number of inputs 
	 */
	public int getMinInputs()
	{
		// A cleared checkbox reports 0 whatever the field holds.
		if ( m_ckbMultipleInputs.isSelected() )
			return m_txtMinInputs.getValue();
        return 0;
	}


	//*********************************************************************
	/**
	 *	Get the maximum number of inputs
	 */
	public int getMaxInputs()
	{
		if ( m_ckbMultipleInputs.isSelected() )
			return m_txtMaxInputs.getValue();
        return 0;
	}


	//*********************************************************************
	/**
	 *	Get the minimum number of outputs 
	 */
	public int getMinOutputs()
	{
		if ( m_ckbMultipleOutputs.isSelected() )
			return m_txtMinOutputs.getValue();
        return 0;
	}


	//*********************************************************************
	/**
	 *	Get the maximum number of outputs
	 */
	public int getMaxOutputs()
	{
		if ( m_ckbMultipleOutputs.isSelected() )
			return m_txtMaxOutputs.getValue();
        return 0;
	}


	//*********************************************************************
	/**
	 *	Set the inputs controls enabled or not, depending on the
	 *  settings of the dialog.
	 */
	protected void setInputsEnabled()
	{
		// The fields are editable only when the box is checked and the panel is editable.
		boolean bSelected = m_ckbMultipleInputs.isSelected() && isEditable();
	                
		m_lblMinInputs.setEnabled( bSelected );
		m_lblMaxInputs.setEnabled( bSelected );
		m_txtMinInputs.setEditable( bSelected );
		m_txtMaxInputs.setEditable( bSelected );
		// The define action ignores editability and depends only on the checkbox. The templates
		// can then still be viewed in a read-only dialog, which receives the panel's editable
		// state.
		m_actDefineInputs.setEnabled( m_ckbMultipleInputs.isSelected());
	}

 
	//*********************************************************************
	/**
	 *	Set the outputs controls enabled or not, depending on the
	 *  settings of the dialog.
	 */
	protected void setOutputsEnabled()
	{
		boolean bSelected = m_ckbMultipleOutputs.isSelected() && isEditable();
	                
		m_lblMinOutputs.setEnabled( bSelected );
		m_lblMaxOutputs.setEnabled( bSelected );
		m_txtMinOutputs.setEditable( bSelected );
		m_txtMaxOutputs.setEditable( bSelected );
		m_actDefineOutputs.setEnabled( m_ckbMultipleOutputs.isSelected());
	}


	//*********************************************************************
	/**
	 *  Returns a list of the macro names of all the input or output macros.
	 */
	public List getListOfMacroNames( boolean _bIsInput )
	{
		// Returns null when the checkbox for that kind is cleared, so callers must test for null.
		// Otherwise it returns the panel's own list, not a copy.
		List listMacroNames = null;
		if ( _bIsInput )
		{
			if ( m_ckbMultipleInputs.isSelected() )
				listMacroNames = m_listOfInputMacroNames;
		}
		else 
		{
			if ( m_ckbMultipleOutputs.isSelected() )
				listMacroNames = m_listOfOutputMacroNames;
		}

		return listMacroNames;
	}


	//*********************************************************************
	/**
	 *  Returns a list of the macro prompts of all the input or output macros.
	 */
	public List getListOfMacroPrompts( boolean _bIsInput )
	{
		List listMacroPrompts = null;
		if ( _bIsInput )
		{
			if ( m_ckbMultipleInputs.isSelected() )
				listMacroPrompts = m_listOfInputMacroPrompts;
		}
		else 
		{
			if ( m_ckbMultipleOutputs.isSelected() )
				listMacroPrompts = m_listOfOutputMacroPrompts;
		}

		return listMacroPrompts;
	}


	//*********************************************************************
	/**
	 *  Define Templates Dialog Action
	 */
	protected static class cDefineTemplatesAction extends WsAbstractAction
	{
		protected boolean m_bIsInputTemplate;
        private final MacroOptionsTemplatesPanel owner;
		/**
		 * The type must be TEMPLATE_TYPE_INPUT or TEMPLATE_TYPE_OUTPUT. Any other value logs a
		 * message and is treated as input.
		 */
		public cDefineTemplatesAction( MacroOptionsTemplatesPanel _owner, WAdminResource bundle, String action, String type )
		{
			super( bundle, action );
            owner = _owner;
			if ( type.equals( TEMPLATE_TYPE_INPUT ) )
				m_bIsInputTemplate = true;
			else if ( type.equals( TEMPLATE_TYPE_OUTPUT ) )
				m_bIsInputTemplate = false;
			else 
			{
				Util.printOutputln( "illegal template type; defaulting to input" );
				m_bIsInputTemplate = true;
			}
		}
		
		public void actionPerformed( ActionEvent _ae )
		{
			String strTitle;
			if ( m_bIsInputTemplate )
				strTitle = bundle.getString( "MacroOptionsTransformPropertiesTab.DefineTemplateDialog.Input.title" );
			else
				strTitle = bundle.getString( "MacroOptionsTransformPropertiesTab.DefineTemplateDialog.Output.title" );
            
			// A new parsing store is created for each opening of the dialog. It is disposed after
			// the dialog closes, whether or not the user accepted.
			MdObjectStore parseStore = MdObjectFactory.createObjectStore( owner.m_oMetadata.getObjectStore(),
					"MacroOptionsDefineTemplatesPanelParsingStore" );
			MacroOptionsDefineTemplatesPanel defPanel = new MacroOptionsDefineTemplatesPanel( parseStore, m_bIsInputTemplate, owner.m_oMetadata );

            // if any template objects have been defined then put it into the define templates
			if ( m_bIsInputTemplate )
            {
                // Only non-empty lists are handed over. The cast needs them to be ArrayLists, as
                // created in initialize or as returned by an earlier dialog.
                if ( owner.m_listOfInputMacroNames != null && owner.m_listOfInputMacroNames.size() > 0 )
				{
                    defPanel.setMacroNamesList( (ArrayList)owner.m_listOfInputMacroNames );
                    defPanel.setMacroPromptsList( (ArrayList)owner.m_listOfInputMacroPrompts );
                }
            }
            else
            {
                if ( owner.m_listOfOutputMacroNames != null && owner.m_listOfOutputMacroNames.size() > 0 )
				{
					defPanel.setMacroNamesList( (ArrayList)owner.m_listOfOutputMacroNames );
                    defPanel.setMacroPromptsList( (ArrayList)owner.m_listOfOutputMacroPrompts );
                }
            }

			// The dialog is modal, so show() returns only after it is closed.
			WAStandardDialog dialog = new WAStandardDialog( Workspace.getWorkspace(), 
															strTitle, 
															true,
															defPanel );
			dialog.setResizable( true );
            dialog.setEditable( owner.isEditable() );
			dialog.show();
			// Only OK applies the dialog's lists and marks the panel changed.
			// Otherwise the panel's lists and maximum stay untouched.
			if ( dialog.getReturnValue() == WAStandardDialog.OK ) 
			{
				owner.setDataChanged( true );
				// The count comes from the names list. The prompts list is assumed to have the
				// same length.
				int numDefinedTemplates = defPanel.getMacroNamesList().size();
				if ( m_bIsInputTemplate ) 
				{
					owner.m_listOfInputMacroNames = defPanel.getMacroNamesList();
					owner.m_listOfInputMacroPrompts = defPanel.getMacroPromptsList();
		            // raise the max count if it does not exceed the number of templates defined
			        if ( owner.m_txtMaxInputs.getValue() <= numDefinedTemplates )
				        owner.m_txtMaxInputs.setValue( numDefinedTemplates );
				}
				else 
				{
					owner.m_listOfOutputMacroNames = defPanel.getMacroNamesList();
					owner.m_listOfOutputMacroPrompts = defPanel.getMacroPromptsList();
		            // raise the max count if it does not exceed the number of templates defined
			        if ( owner.m_txtMaxOutputs.getValue() <= numDefinedTemplates )
				        owner.m_txtMaxOutputs.setValue( numDefinedTemplates );
				}
			}

            parseStore.dispose();
			dialog.dispose();
		}
	}
}
