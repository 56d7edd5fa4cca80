/*
 * Shows a modal dialog around the advanced settings panel of an external table. When OK is
 * accepted, it copies the chosen record mapping and missing values into the panel's fields and
 * into the table's properties. The constructor builds the panel and shows the dialog. Because the
 * dialog is modal, the constructor returns only after OK or Cancel has disposed it; the caller
 * then reads getExtAttDlgFlag and getFileAttributesPanel. OK first runs two validators that show
 * their own warnings, and exitValue carries their result over to validateData.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <P>
 * This Component is used for creating advance settings dialog  for the Flat File Description dialog.
 * </P>
 */
public class WAExternalFileAttributesDialog extends WAStandardDialog implements ActionListener

{

    /**
     * Built in showAttributesPanel; the OK handler reads its controls directly.
     */
    protected WAExternalFileAttributesPanel attributesPanel; // reference to attributesPanel
    /**
     * True only after an OK that passed validation, and false after Cancel, so callers can tell
     * whether the panel's values were accepted.
     */
    protected boolean extAttDlgFlag = false;
    /**
     * When OK is accepted, its MappingInfo, NumberOfRows, NMissValue and CMissValue properties get
     * new default values.
     */
    protected ExternalTable extTab;
    /**
     * True when the last OK validation found an invalid value.
     */
    boolean exitValue = false;
    boolean isdelim;

    /** resource bundle support */
	static WAdminResource bundle = new WAdminResource(WAExternalFileAttributesDialog.class) ;

	 /**
     * Creates the advanced settings dialog for an external table and shows it.
     * @param owner The owner frame of the dialog box.
     * @param		metadata The external table whose properties are edited.
     * @param		isDelim Whether the file is delimited.
     */
    public WAExternalFileAttributesDialog(JFrame owner, CMetadata metadata, boolean isDelim)
    {
        super(owner, "", true); // modal; the title is set next
        setTitle(bundle.getString("WAExternalFileAttributesDialog.AdvanceDialog.Dialog.Title"));
        setHelpProduct("wdb");
        setHelpTopic("advanced_settings2_win");
        // Metadata of any other type fails here with a ClassCastException.
        extTab = (ExternalTable)metadata;
        isdelim = isDelim;
        // Must follow the two assignments above, because the panel reads extTab and isdelim while
        // it is being built.
        showAttributesPanel();
    }

    public void showAttributesPanel()
    {
        attributesPanel = new WAExternalFileAttributesPanel(extTab, isdelim);
        setMainPanel(attributesPanel);
        setLocation(350,275);
        m_btnOk.addActionListener(this);
        m_btnCancel.addActionListener(this);
        // The dialog is modal, so this call blocks until actionPerformed calls dispose.
        show();
    }

    /**
     * The three move steps are empty, so false comes only from an MdException thrown by them.
     */
    public boolean doDataExchange(boolean toStore)
    {
        try
        {
            if(toStore)
            {
                moveDataToStore();
            }
            else
            {
                moveDataToView();
                populateStore();
            }

            return true;
        }
        catch(MdException ex)
        {
        }

        return false;
    }

    public void moveDataToStore() throws MdException
    {

    }

    public void moveDataToView() throws MdException
    {

    }

    public void populateStore() throws MdException
    {
    }

    public void actionPerformed(ActionEvent ae)
    {
        String str = "";
        AssociationList propsList = null;
        Object obj = ae.getSource();

        try
        {
            // If reading the properties throws, the stack trace is printed and propsList stays
            // null.
            propsList = extTab.getProperties();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(obj == m_btnOk)
        {
            // This listener runs before the dialog's own OK handling, which then calls
            // validateData(). A failure is kept in exitValue, so validateData() fails at once.
            // The validators return true on error and show their own message.
            // Because of short-circuiting, the special values are checked only when the numeric
            // ones pass, so one click shows at most one message.
            exitValue = validateNumericmissingvalues() || validateSpecialmissingvalues();
            if(!exitValue)
            {
                // One record per row stores MappingInfo "1", NumberOfRows "0" and a column count
                // of 0.
                if(attributesPanel.oneRecordRadio.isSelected() == true)
                {
                    attributesPanel.setExtFileOneRec(true);
                    attributesPanel.setExtFileNoOfCols(0);

                    for( int i=0; i < propsList.size(); i++ )
                    {
                        Property pColScale = (Property)propsList.elementAt(i);
                        str = pColScale.getPropertyName();
                        if( str.equalsIgnoreCase("MappingInfo"))
                            pColScale.setDefaultValue("1");
                        if( str.equalsIgnoreCase("NumberOfRows"))
                            pColScale.setDefaultValue("0");

                    }
                }
                else
                {
                    attributesPanel.setExtFileOneRec(false);
                    // For multiple records, a spin value of 5 stores MappingInfo "0", NumberOfRows
                    // "5" and a column count of 5.
                    attributesPanel.setExtFileNoOfCols(attributesPanel.multipleRowsSpin.getValue());

                    for( int i=0; i < propsList.size(); i++ )
                    {
                        Property pColScale = (Property)propsList.elementAt(i);
                        str = pColScale.getPropertyName();
                        if( str.equalsIgnoreCase("MappingInfo"))
                            pColScale.setDefaultValue("0");
                        if( str.equalsIgnoreCase("NumberOfRows"))
                        {
                            pColScale.setDefaultValue(String.valueOf(attributesPanel.multipleRowsSpin.getValue()));
                            attributesPanel.setExtFileNoOfCols(attributesPanel.multipleRowsSpin.getValue());
                        }
                    }
                }

                // Both values are stored only if each is at most 11 characters long. For example,
                // "-99 -98 -97" (11 characters) is stored, while "-99 -98 -970" (12) leaves both
                // properties and both panel fields as they were.
                if( attributesPanel.specialCombo.getSelectedItem().toString().length() <= 11 &&
                    attributesPanel.numericText.getText().toString().length() <= 11)
                {
                    attributesPanel.setExtFileNumVal(attributesPanel.numericText.getText());
                    attributesPanel.setExtFileSpecVal((String)attributesPanel.specialCombo.getSelectedItem());

                    for(int i=0; i< propsList.size(); i++)
                    {
                        Property pColScale = (Property)propsList.elementAt(i);
                        str = pColScale.getPropertyName();

                        if( str.equalsIgnoreCase("NMissValue"))
                            pColScale.setDefaultValue(attributesPanel.numericText.getText());
                        if(str.equalsIgnoreCase("CMissValue"))
                            pColScale.setDefaultValue((String)attributesPanel.specialCombo.getSelectedItem() );
                    }

                }

                // The flag is set even when the length check skipped storing the missing values.
                setExtAttDlgFlag(true);
                dispose();
            }
        }

        if(obj == m_btnCancel)
        {
            // Cancel leaves the properties and the panel's fields untouched.
            setExtAttDlgFlag(false);
            dispose();
        }

        if(obj == m_btnHelp)
            onHelp();
    }

    public WAExternalFileAttributesPanel getFileAttributesPanel ()
    {
        return this.attributesPanel;
    }

    /**
     * Splits the numeric text on spaces and requires every token to parse as an int. For example,
     * "-99 999" passes, while "-99 x" stops at "x", focuses the field and shows the invalid number
     * warning. It returns true on error.
     */
    private boolean validateNumericmissingvalues()
    {
        boolean flag = false;
        String msg = "";
        String selTxt = attributesPanel.numericText.getText();
        StringTokenizer stok = new StringTokenizer(selTxt, " ");
        // Blank text yields no tokens, so the loop does not run and the text passes.
        int numTok = stok.countTokens();


        for(int j=0; j < numTok; j++)
        {

            String seltok = stok.nextToken();
            try{
                // Values outside the int range fail too; for example, "3000000000" is rejected.
                Integer.parseInt(seltok);
            }
            catch(NumberFormatException me)
            {
                if( selTxt.length() == 0)
                    flag = false;
                else{
                    flag = true;
                    attributesPanel.numericText.grabFocus();
                    msg = "WAExternalFileAttributesPanel.ErrorMessage.InvalidNumber.txt";
                }
                break;
            }
        }
        if(flag)
            MessageUtil.displayMessage(bundle.getString(msg), JOptionPane.WARNING_MESSAGE);
        return flag;
    }

    /**
     * Splits the special value text on spaces and requires each token to be one letter or an
     * underscore. For example, "A _ B" passes, while "AB" or "." focuses the combo and shows the
     * invalid value warning. It returns true on error.
     */
    private boolean validateSpecialmissingvalues()
    {
        boolean flag = false;
        String msg = "";
        char selchar;

        // Reads the text in the combo's editor rather than the combo's selected item.
        String selTxt = attributesPanel.specialCombo.getEditor().getItem().toString();
        StringTokenizer stok = new StringTokenizer(selTxt, " ");
        int numTok = stok.countTokens();

        for(int j=0; j<numTok; j++)
        {

            String splVal = stok.nextToken();

            if(splVal.length() > 1)
            {
                flag = true;
                attributesPanel.specialCombo.grabFocus();
                msg = "WAExternalFileAttributesPanel.ErrorMessage.InvalidValue.txt";
                break;
            }

            // At this point the token has exactly one character: longer tokens broke out above,
            // and StringTokenizer never returns empty tokens.
            selchar = splVal.charAt(0);
            if( (!(selchar == '_')) && (!(Character.isLetter(selchar))))
            {
                flag = true;
                attributesPanel.specialCombo.grabFocus();
                msg = "WAExternalFileAttributesPanel.ErrorMessage.InvalidValue.txt";
                break;
            }

        }
        if( flag == true)
        {
            MessageUtil.displayMessage(bundle.getString(msg), JOptionPane.WARNING_MESSAGE);

        }
        return flag;
    }

    /**
     * Returns true only when both kinds of missing value pass. When the OK listener's check of
     * this click failed (exitValue), it returns false without a second message.
     */
    public boolean validateData()
    {
        if(exitValue || validateNumericmissingvalues()  || validateSpecialmissingvalues())
        {
            exitValue = true;
            return false;
        }
        else
        {
            return true;
        }
    }
    public void setExtAttDlgFlag(boolean flag)
    {
        extAttDlgFlag = flag;
    }

    /**
     * False until an accepted OK, and false again after Cancel.
     */
    public boolean getExtAttDlgFlag()
    {
        return extAttDlgFlag;
    }


}
