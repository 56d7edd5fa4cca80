package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Class definition MacroOptionsTransformPropertiesTab is a
 * panel in the wizard for a Macro transformation. The user specifies the
 * details of the macro call here. If the user chooses to edit an existing 
 * transformation, the detail options are displayed in this panel.
 * 
 */
public class MacroOptionsTransformPropertiesPanel extends WAPanel
{

    private static WAdminResource bundle 
        = new WAdminResource( MacroOptionsTransformPropertiesPanel.class );
    
    /** Number of columns to display for the filename field **/
    protected static final int FILENAME_COLUMNS_DISPLAYED = 30;
                                                
    /** Default for registering the macros on the server **/
    protected static final boolean DEFAULT_REGISTER_ON_SERVER = true;
    
    /** Default for saving the macros to a local file **/
    protected static final boolean DEFAULT_SAVE_TO_LOCAL_FILE = false;
    
    // view fields
    protected MacroOptionsTemplatesPanel m_pnlTemplates;
    
    protected JCheckBox m_ckbRegisterOnServer;
    protected JCheckBox m_ckbSaveToLocalFile;
    protected WATextField m_txtFilename; 
    protected JLabel m_lblFilename;
    protected WsAbstractAction m_actBrowse;
    protected JButton m_btnBrowse;
    
    // non-view fields -- model fields
    
    protected WAWizardDialog m_wzdParent = null;
    protected Prototype m_oPrototype = null;

    /**
     * Constructs a MacroOptionsPanel. This constructor should be used
     * when this component is within a MacroPluginWizard.
     * 
     * @param parent parent This is the MacroPluginWizard.
     */
    public MacroOptionsTransformPropertiesPanel( WAWizardDialog parent )
    {
        setHelpTopic( "tgwizard_options" );
        m_wzdParent = parent;
        // The prototype comes from the wizard data under "PROTOTYPE". It is handed to the
        // templates panel in initialize, and a later setMetadataObject does not replace that copy
        // until populateStore runs.
        m_oPrototype = (Prototype) m_wzdParent.getWizardData( "PROTOTYPE" );
        initialize();
    }

    /**
     * Constructs a MacroOptionsPanel. This constructor should be used
     * when an existing Transformation Plug-in is being reviewed and edited.
     * 
     * @param prototype prototype This is the Transformation Plug-in 
     * being modified.
     */
    public MacroOptionsTransformPropertiesPanel( Prototype prototype )
    {
        setHelpTopic( "tgwizard_options" );
        m_oPrototype = prototype;
        initialize();
    }

    /**
     * Sets up all the view commponents.
     * 
     */
    protected void initialize()
    {
        
        m_pnlTemplates = new MacroOptionsTemplatesPanel( m_oPrototype );
        m_ckbRegisterOnServer = new JCheckBox( "", DEFAULT_REGISTER_ON_SERVER );
        

        // filename and browse button are created but no longer placed on this screen
        m_txtFilename = new WATextField();
        m_txtFilename.setColumns( FILENAME_COLUMNS_DISPLAYED );
        m_lblFilename = WsUIUtilities.createLabelAndToolTipForComponent(
                m_txtFilename, bundle, 
                "MacroOptionsTransformPropertiesTab.FilenameLabel" );
        m_actBrowse = new cBrowseAction( this );
        m_btnBrowse = WsUIUtilities.createTextButton( m_actBrowse );
        
        // put the components on the view
        setLayout( new GridBagLayout() );
        int row = 0; int col = 0;
        // The templates panel is the only component placed. It spans 3 columns and 6 rows, and its
        // vertical weight of 1 gives it all the extra height while filling across.
        add( m_pnlTemplates, new GridBagConstraints( col, row,
                                                 3, 6,
                                                 0.0d, 1.d,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets( 0, 0, 5, 0 ),
                                                 0, 0 ) );
        

    }
    
 
    /**
     * The panel data items are moved between the model objects
     * and the view component that represents them.
     * 
     * @param toTable (true) view to model (false) model to view
     * @return boolean (true) if successful (false) otherwise
     * @exception MdException thrown by metadata value object
     */
    public boolean doDataExchange( boolean toTable ) throws MdException
    {
        if( toTable )
        {
            moveDataToStore( );
        }
        else
        {
            // The store must be refilled from the prototype before the view is drawn from it.
            // Otherwise the view would show whatever the store last held.
            populateStore();
            moveDataToView( );
        }
        return true;
    }
 
    /**
     * Populates the templates panel store from the prototype.
     */
    public void populateStore() throws MdException
    {

        // setMetadataObject on this panel changes only the local field. The current prototype
        // reaches the templates panel here, so a prototype set after construction takes effect on
        // the next model-to-view exchange.
        m_pnlTemplates.setMetadataObject( m_oPrototype );
        m_pnlTemplates.populateStore();

    }    
    
    /**
     * Moves the stored data to the templates panel view.
     */
    public void moveDataToView() throws MdException
    {
        m_pnlTemplates.moveDataToView();
    }

    /**
     * Moves the templates panel view data to the store.
     */
    public void moveDataToStore() throws MdException
    {        
        m_pnlTemplates.moveDataToStore();
    }

    /**
     * Validates the templates panel data.
     */
    public boolean validateData()
    {
        return m_pnlTemplates.validateData();
    }    
    
    
    /**
     * This method sets the metadata object associated with the panel.
     * It is used by the MacroPluginWizrad to set the Prototype after
     * it has been created
     * @param prototype The Prototype to set.
     */
    public void setMetadataObject( Prototype prototype )
    {
        m_oPrototype = prototype;
    }
    
    /**
     * This method lets that caller know if the panel is editable or not.
     * It is called from both inside and out
     * @param editable if true, then the screen is editable.
     */
    public void setEditable( boolean editable )
    {
        m_pnlTemplates.setEditable( editable );
    }

    /**
     * This method creates the string for the wizard finish panel.
     * @return A string that summarizes the created plugin. It is meant for
     * the user to review.
     */
    public String createFinishString()
    {
        int max = getMaxInputs();
        String maxInputStr = Integer.toString( max );
        // A maximum of -1 is shown as the localized "unlimited" text instead of a number.
        if ( max == -1 )
        {
            maxInputStr = bundle.getString( "MacroPluginWizard"
                + ".Unlimited.Finish.txt" );
        }
        int min = getMinInputs();
        // A minimum of -1 is shown as 0. For example, min -1 and max -1 give "0" and the unlimited
        // text.
        if ( min == -1 )
        {
            min = 0;
        }
        StringBuffer sb = new StringBuffer();
        sb.append( bundle.getString( "MacroPluginWizard"
                + ".Inputs.Finish.txt" ) );
        sb.append( "\n  " );
        sb.append( bundle.messageString( "MacroPluginWizard"
            + ".MinMax.Finish.txt", Integer.toString( min ), maxInputStr ) );
        // Names and prompts are read as parallel lists by index. The prompt list must be non-null
        // and at least as long as the name list, or the loop throws.
        List macroNames = this.getListOfMacroNames( true );
        List promptNames = this.getListOfMacroPrompts( true );
        // A null name list skips the per-macro lines but still prints the min and max line.
        if ( macroNames != null )
        {
            for( int i = 0; i < macroNames.size(); i++ )
            {
                sb.append( "\n  " );
                sb.append( bundle.messageString( "MacroPluginWizard"
                    + ".MacroNames.Finish.txt", (String)macroNames.get( i ) ) );
                sb.append( "\n    " );
                sb.append( bundle.messageString( "MacroPluginWizard"
                    + ".PromptNames.Finish.txt", (String)promptNames.get( i ) ) );
            }
        }
        // maxInputStr and min are reused here for the outputs, so every output value is recomputed
        // before it is appended.
        max = getMaxOutputs();
        maxInputStr = Integer.toString( max );
        if ( max == -1 )
        {
            maxInputStr = bundle.getString( "MacroPluginWizard"
                + ".Unlimited.Finish.txt" );
        }
        min = getMinOutputs();
        if ( min == -1 )
        {
            min = 0;
        }
        sb.append( "\n\n" );
        sb.append( bundle.getString( "MacroPluginWizard"
            + ".Outputs.Finish.txt" ) );
        sb.append( "\n  " );
        sb.append( bundle.messageString( "MacroPluginWizard"
            + ".MinMax.Finish.txt", Integer.toString( min ), maxInputStr ) );
        // The same parallel-list rule applies to the output names and prompts.
        macroNames = this.getListOfMacroNames( false );
        promptNames = this.getListOfMacroPrompts( false );
        if ( macroNames != null )
        {
            for( int i = 0; i < macroNames.size(); i++ )
            {
                sb.append( "\n  " );
                sb.append( bundle.messageString( "MacroPluginWizard"
                    + ".MacroNames.Finish.txt", (String)macroNames.get( i ) ) );
                sb.append( "\n    " );
                sb.append( bundle.messageString( "MacroPluginWizard"
                    + ".PromptNames.Finish.txt", (String)promptNames.get( i ) ) );
            }
        }
        sb.append( "\n\n" );
        return sb.toString();
    }

    public boolean isSaveToLocalFile()
    {
        return false;
    }

    /**
     * Returns the templates panel.
     * @return The templates panel.
     */
    public MacroOptionsTemplatesPanel getTemplatesPanel()
    {
        return m_pnlTemplates;
    }

    public int getMinInputs()
    {
        return m_pnlTemplates.getMinInputs();
    }

    public int getMaxInputs()
    {
        return m_pnlTemplates.getMaxInputs();
    }

    public int getMinOutputs()
    {
        return m_pnlTemplates.getMinOutputs();
    }

    public int getMaxOutputs()
    {
        return m_pnlTemplates.getMaxOutputs();
    }

    public String getLocalFilename()
    {
        return m_txtFilename.getText();
    }

    /**
     * This method gets the list of macro names from the parsed template. 
     * @param inputs Return the inputs names. If false, then it will return
     * the output names.
     * @return The list of macro names.
     */
    public List getListOfMacroNames( boolean inputs )
    {
        return m_pnlTemplates.getListOfMacroNames( inputs );
    }

    /**
     * This method gets the list of macro prompts from the parsed template. 
     * @param inputs Return the inputs prompts. If false, then it will return
     * the output prompts.
     * @return The list of macro prompts.
     */
    public List getListOfMacroPrompts( boolean inputs )
    {
        return m_pnlTemplates.getListOfMacroPrompts( inputs );
    }

    public boolean isRegisterOnServer()
    {
        return m_ckbRegisterOnServer.isSelected();
    }

    public AttributeDescriptor getAttributeDescriptor()
    {
        return m_pnlTemplates.getAttributeDescriptor();
    }

    /**
     * Static nested class, so it reaches the panel through the owner passed in rather than through
     * an enclosing instance.
     */
    protected static class cBrowseAction
            extends WsAbstractAction
    {
        private final MacroOptionsTransformPropertiesPanel owner;
        
        public cBrowseAction( MacroOptionsTransformPropertiesPanel dlg )
        {
            super( bundle, "MacroOptionsTransformPropertiesTab"
                    + ".BrowseFiles" );
            owner=dlg;
        }

        public void actionPerformed( ActionEvent e )
        {
            JFileChooser fileChooser = new JFileChooser();
            // The text field changes only when the user approves the dialog. Cancelling leaves the
            // previous filename in place.
            if ( fileChooser.showSaveDialog( Workspace.getWorkspace() ) 
                 == JFileChooser.APPROVE_OPTION )
            {
                try
                {
                    // getCanonicalPath resolves the chosen file against the file system, which is
                    // why it can throw IOException.
                    owner.m_txtFilename
                        .setText( fileChooser.getSelectedFile()
                            .getCanonicalPath());
                }
                catch( IOException ioe )
                {
                    // On failure the field keeps its old text and only a message is shown.
                    MessageUtil
                        .displayMessage( bundle.getString(
                                "MacroOptionsTransformPropertiesTab"
                            + ".BrowseFiles.Error.IOException.txt" ), bundle
                            .getString(
                                    "MacroOptionsTransformPropertiesTab"
                                + ".BrowseFiles.Error.IOException.title" ),
                                JOptionPane.WARNING_MESSAGE );
                }
            }
        }
    }

    /**
     * The text field is made read-only rather than disabled, while the label and the browse action
     * are disabled.
     */
    protected void setSaveToLocalFileEnabled( boolean val )
    {
        m_lblFilename.setEnabled( val );
        m_txtFilename.setEditable( val );
        m_actBrowse.setEnabled( val );
    }
}
