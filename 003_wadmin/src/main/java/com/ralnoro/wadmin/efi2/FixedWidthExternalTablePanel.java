/*
 * Provides the wizard page for fixed-width external files, which covers padding values with
 * blanks, treating unassigned values as missing, and the logical record length. doDataExchange,
 * onNext and the Advanced action move values between the page and the shared
 * ExternalTableDataModel. When no length is stored, or a new file was chosen, the page suggests
 * one from the longest sampled row, clamped between 256 and 32760. The m_preserveView flag, set by
 * onBack and cleared by moveDataToStore, keeps the user's entries from being overwritten when the
 * page is shown again for the same file. All three inputs lock when the model reports the input
 * file as overridden.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FixedWidthExternalTablePanel extends WsDescriptionWizardTab
{
    private static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.efi2.FixedWidthExternalTablePanel.class);

    private ExternalTableDataModel m_mdlTable;

    /**
     * Bold notice, hidden at first; updateComponents shows it whenever the model's input file is
     * overridden.
     */
    private JLabel           m_lblDisabled;
    private JCheckBox        m_ckbPadValuesWithBlanks;
    private JCheckBox        m_ckbUnassignedAsMissing;

    private JLabel           m_lblRecordLength;
    /**
     * Five columns wide; validateData requires text in it and caps the value at the model's
     * maximum.
     */
    private WAIntTextField   m_txtRecordLength;
    
    private WsAbstractAction m_actAdvanced;
    private JButton          m_btnAdvanced;
    
    /**
     * True from onBack until the next moveDataToStore; while it is true, moveDataToView leaves the
     * fields alone unless a new file was selected.
     */
    private boolean m_preserveView;
    
    public FixedWidthExternalTablePanel(ExternalTableDataModel mdlTable)
    {
        super(bundle.getString("FixedWidthExternalTablePanel.Description.txt"));

        m_mdlTable = mdlTable;
        m_preserveView = false;

        setHelpProduct("wdb");
        setHelpTopic("fixed_width_parameters");
        
        initialize();
    }

    /**
     * Initializes the wizard panel.
     */
    protected void initialize()
    {
        // Set up the fields to display.
        m_lblDisabled = new JLabel(bundle.getString("FixedWidthExternalTablePanel.Label.Disabled.txt"));
        m_lblDisabled.setFont(m_lblDisabled.getFont().deriveFont(Font.BOLD));
        m_lblDisabled.setVisible(false);
        
        m_ckbPadValuesWithBlanks = WsUIUtilities.createCheckBox(bundle, "FixedWidthExternalTablePanel.Checkbox.PadValuesWithBlanks");
        m_ckbUnassignedAsMissing = WsUIUtilities.createCheckBox(bundle, "FixedWidthExternalTablePanel.Checkbox.UnassignedAsMissing");
 
        m_txtRecordLength = new WAIntTextField();
        m_txtRecordLength.setColumns(5);
        
        m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent(m_txtRecordLength, bundle, "FixedWidthExternalTablePanel.Label.LogicalRecordLength");
        
        // Allow the user to change the data, and show the status.
        listenForDataChangesTo(m_ckbPadValuesWithBlanks);
        listenForDataChangesTo(m_ckbUnassignedAsMissing);
        listenForDataChangesTo(m_txtRecordLength);

        // The action keeps a reference to this panel so it can validate, store and refresh it.
        m_actAdvanced = new cAdvancedAction(this);
        m_btnAdvanced = new JButton(m_actAdvanced);

        // Add the components.
        this.setLayout(new GridBagLayout());

        // The notice and both check boxes span two columns, while the length label and field share
        // row 3.
        this.add(m_lblDisabled,              new GridBagConstraints(/* column */ 0, /* row */ 0, /* w */ 2, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(0, 0, 5, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_ckbPadValuesWithBlanks,   new GridBagConstraints(/* column */ 0, /* row */ 1, /* w */ 2, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(0, 0, 0, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_ckbUnassignedAsMissing,   new GridBagConstraints(/* column */ 0, /* row */ 2, /* w */ 2, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(5, 0, 0, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_lblRecordLength,          new GridBagConstraints(/* column */ 0, /* row */ 3, /* w */ 1, /* h */ 1, /* rweight */ 0.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(10, 5, 0, 0), /* ix */ 0, /* iy */ 0));
        this.add(m_txtRecordLength,          new GridBagConstraints(/* column */ 1, /* row */ 3, /* w */ 1, /* h */ 1, /* rweight */ 1.0, /* cweight */ 0.0, /* anchor */ GridBagConstraints.WEST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(10, 5, 0, 0), /* ix */ 0, /* iy */ 0));
        // The Advanced button alone has a vertical weight, so it takes the spare height and sits
        // in the bottom-right corner.
        this.add(m_btnAdvanced,              new GridBagConstraints(/* column */ 0, /* row */ 4, /* w */ 2, /* h */ 1, /* rweight */ 1.0, /* cweight */ 1.0, /* anchor */ GridBagConstraints.SOUTHEAST, /* fill */ GridBagConstraints.NONE, /* insets */ new Insets(5, 0, 0, 0), /* ix */ 0, /* iy */ 0));
    }

    /**
     * false fills the fields from the model and true writes them back; no validation runs here,
     * and any normal return is true.
     */
    public boolean doDataExchange(boolean saveAndValidateData)
        throws MdException
    {
        if (!saveAndValidateData)
        {
            moveDataToView();
        }
        else
        {
            moveDataToStore();
        }
        return true;
    }

    /**
     * Stores without validating; a metadata error is shown and not rethrown.
     */
    public void onNext()
    {
        try
        {
            moveDataToStore();
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    public void onBack()
    {
        m_preserveView = true;
        // Clearing this flag while setting m_preserveView makes the next moveDataToView return
        // early unless some other step marks a new file as selected.
        m_mdlTable.setSelectedNewFile(false);
    }
    
    public void populateStore()
        throws MdException
    {
        m_mdlTable.populateStore();
    }
    
    public void moveDataToView()
        throws MdException
    {
        // Example: after onBack with no new file chosen, nothing in the fields changes, so unsaved
        // edits survive.
        if (m_preserveView && !m_mdlTable.hasSelectedNewFile())
            return;

        setListeningForChanges(false);

        m_ckbPadValuesWithBlanks.setSelected(m_mdlTable.isFixedPad());
        m_ckbUnassignedAsMissing.setSelected(m_mdlTable.isFixedTruncover());

        // If the logical record length was already set, use that value.
        // Otherwise, load the guessing records and use the length of the longest one,
        // kept between the default and the maximum logical record length.
        if ((m_mdlTable.getLogicalRecordLength() > 0) && !m_mdlTable.hasSelectedNewFile())
        {
            // The stored length wins only when it is positive and the file was not just replaced;
            // a new file always leads to a fresh suggestion.
            m_txtRecordLength.setValue(m_mdlTable.getLogicalRecordLength());
        }
        else
        {
            // Sampling needs the default access method and an existing file; otherwise the plain
            // default of 256 is used.
            if (m_mdlTable.isDefaultAccessMethod() && m_mdlTable.fileExists())
            {
                try
                {
                    // The sample rows are reloaded on each refresh that reaches this branch.
                    m_mdlTable.loadGuessingRows();
                }
                catch (GuessingRowsModel.StartValueTooLargeException e)
                {
                    // just use the default or maximum values below
                }

                int iGuess1 = m_mdlTable.getDefaultLogicalRecordLength();
                int iGuess2 = m_mdlTable.getMaximumGuessingRowLength();
                // Example: a longest row of 400 gives 400, a longest row of 100 gives 256, and a
                // longest row of 40000 is cut to 32760 by the check below.
                int iGuess = Math.max(iGuess1, iGuess2);
                
                if (iGuess > m_mdlTable.getMaximumLogicalRecordLength())
                {
                    iGuess = m_mdlTable.getMaximumLogicalRecordLength();
                }
                
                m_txtRecordLength.setValue(iGuess);
            }
            else
            {
                m_txtRecordLength.setValue(m_mdlTable.getDefaultLogicalRecordLength());
            }
        }

        // Enabled states are refreshed after the values, so an overridden input file still shows
        // its values but with the inputs locked.
        updateComponents();
        setListeningForChanges(true);
    }

    public void moveDataToStore()
        throws MdException
    {
        // Storing ends the preserve-view state, so the next moveDataToView reads from the model
        // again.
        m_preserveView = false;
        
        m_mdlTable.setFixedPad(m_ckbPadValuesWithBlanks.isSelected());
        m_mdlTable.setFixedTruncover(m_ckbUnassignedAsMissing.isSelected());
        // The value is stored without a check here; callers that need the length checked call
        // validateData first, as the Advanced action does.
        m_mdlTable.setLogicalRecordLength(m_txtRecordLength.getValue());
        
        // Clears the changed flag after all three values are in the model.
        setDataChanged(false);
    }

    /**
     * Checks run in order and stop at the first failure, which shows an error and moves focus to
     * the length field.
     */
    public boolean validateData()
    {
        // Record length is required.
        if (m_txtRecordLength.getText().length() <= 0)
        {
            MessageUtil.displayMessage(bundle.getString("FixedWidthExternalTablePanel.Error.MissingRecordLength.txt"), JOptionPane.ERROR_MESSAGE);
            m_txtRecordLength.requestFocus();
            return false;
        }
        
        // Value cannot exceed the maximum logical record length.
        if(m_txtRecordLength.getValue() > m_mdlTable.getMaximumLogicalRecordLength())
        {
            MessageUtil.displayMessage(bundle.getString("FixedWidthExternalTablePanel.Error.InvalidRecordLength.txt"), JOptionPane.ERROR_MESSAGE);
            m_txtRecordLength.requestFocus();
            return false;
        }

        return true;
    }

    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        // Enabled states also depend on the input file override, so they are recomputed instead of
        // being set directly from editable.
        updateComponents();
    }
    
    private void updateComponents()
    {
        // Example: an editable page with an overridden input file gives false, so all three inputs
        // are disabled and the notice is shown.
        boolean bEditable = isEditable() && !m_mdlTable.isInfileOverriden();

        m_ckbPadValuesWithBlanks.setEnabled(bEditable);
        m_ckbUnassignedAsMissing.setEnabled(bEditable);
        m_txtRecordLength.setEnabled(bEditable);
        
        m_lblDisabled.setVisible(m_mdlTable.isInfileOverriden());
    }                                        
    
    /**
     * Internal class that handles actions fired from the Advanced button.
     */
    private static class cAdvancedAction extends WsAbstractAction
    {
        /**
         * Holds an explicit reference to the panel, because the nested class is static and has no
         * implicit outer instance.
         */
        private final FixedWidthExternalTablePanel outer;

        public cAdvancedAction(FixedWidthExternalTablePanel _outer)
        {
            // Resources are read from the panel's bundle under the Advanced key, and both flags
            // are passed as false.
            super(bundle, "FixedWidthExternalTablePanel.Action.Advanced", /*checkbox*/ false, /*toggle*/false);
            outer = _outer;
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // Validate data before processing.
            if (!outer.validateData())
            {
                return;
            }
            try
            {
                // Values are stored before the dialog opens, so the advanced panel works from the
                // current page settings.
                outer.moveDataToStore();
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                return;
            }

            // The dialog is created as modal and parented to the workspace window, and its return
            // value is read right after show.
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("FixedWidthExternalTablePanel.AdvancedDialog.Title.txt"), /*modal*/true);
            // The advanced panel receives the same shared model instance as this page.
            AdvancedExternalFileParametersPanel panel = new AdvancedExternalFileParametersPanel(outer.m_mdlTable);
            dlg.setMainPanel(panel);
            dlg.show();
            
            // Only when the dialog returns OK are the enabled states and the disabled label
            // refreshed from the model.
            if (dlg.getReturnValue() == WAStandardDialog.OK)
                outer.updateComponents();
        }
        
    }
}
