/*
 * Builds the panel of the advanced settings dialog. A file mapping group holds one-record and
 * multiple-record radio buttons and a row-count spin box; a missing value group holds a numeric
 * text field and an editable combo of special values. The constructor stores the metadata and
 * delimited flag, then initialize lays out the controls, fills the combo from the resource bundle
 * and loads the table's properties through assignValues. The extFile fields are not set here: the
 * owning dialog writes them through the setters on OK, and callers read them back through the
 * getters.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WASpinBox;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <P>
 * This Component is used for creating advance settings panel  for the Flat File Description dialog.
 * </P>
 */
public class WAExternalFileAttributesPanel extends WAPanel implements ActionListener

{
    protected JPanel fileMappingPanel;
    protected JPanel missingValuePanel;
    protected JRadioButton oneRecordRadio;
    protected JRadioButton multipleRecordRadio;
    protected JLabel numberRowsLabel;
    /**
     * Set to 0 and disabled whenever one record is selected, both when loading and from the radio
     * listener.
     */
    protected WASpinBox multipleRowsSpin;
    protected JLabel numericLabel;
    protected JLabel specialLabel;
    protected JTextField numericText;
    protected WAComboBox specialCombo;
    protected CMetadata m_metadata;
    /**
     * Slot 0 is never filled; the choices use indexes 1 to the count read from the bundle.
     */
    protected String [] specialChoices;
    protected String strdlmValues = bundle.getString("delimiters.notrans");
    /**
     * Parsed when the object is created, so bundle text that is not an integer throws
     * NumberFormatException. initialize overwrites this value.
     */
    protected Integer ITemp = Integer.valueOf(strdlmValues);
    protected boolean extFileOneRec, fileLocPanFixedRad;
    /**
     * Holds the row count the dialog stored on OK, or 0 for one record.
     */
    protected int extFileNoOfCols;
    /**
     * Stay empty until the dialog stores the missing values.
     */
    protected String extFileNumVal = "", extFileSpecVal = "";
    protected WAExternalFileAttributesPanel waExtFileAttrPan;
    /**
     * When false, assignValues forces one record per row whatever the stored mapping says.
     */
    protected boolean delimitedVal;

    /** resource bundle support */
    static WAdminResource bundle = new WAdminResource(WAExternalFileAttributesPanel.class) ;

    /* Default Constructor*/
     public WAExternalFileAttributesPanel()
     {
     }

    /**
     * Constructor which takes Metadata as Arguments.
     * <P>
     * The Metadata holds the properties of the table which are
     * needed.
     * </P>
     * @param       metadata The external table whose properties are shown.
     * @param       isDelim Whether the file is delimited.
     */
    public WAExternalFileAttributesPanel(CMetadata metadata, boolean isDelim)
    {
 	m_metadata = metadata;
        delimitedVal = isDelim;
        // Must run after both assignments, because assignValues reads m_metadata and delimitedVal.
        initialize();
    }

    public void initialize()
    {
        setLayout(new GridBagLayout());

        TitledBorder tb = new TitledBorder(bundle.getString("WAExternalFileAttributesDialog.AdvanceDialog.FileMapping.Groupbox.txt"));
        TitledBorder tb1 = new TitledBorder(bundle.getString("WAExternalFileAttributesDialog.AdvanceDialog.RecordInput.Groupbox.txt"));
        TitledBorder tb2 = new TitledBorder(bundle.getString("WAExternalFileAttributesDialog.AdvanceDialog.MissingValue.Groupbox.txt"));

       	GridBagLayout gridBagL = new GridBagLayout();
        GridBagLayout gridBagL2 = new GridBagLayout();

        fileMappingPanel = new JPanel();
        fileMappingPanel.setBorder(tb);
        fileMappingPanel.setLayout(gridBagL);

        missingValuePanel = new JPanel();
        missingValuePanel.setBorder(tb2);
        missingValuePanel.setLayout(gridBagL2);
        missingValuePanel.setPreferredSize(new Dimension(270, 100));

        oneRecordRadio = new JRadioButton();
        oneRecordRadio.setText(bundle.getString("WAExternalFileAttributesDialog.Radio.oneRecord.txt"));
        oneRecordRadio.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Radio.oneRecord.ToolTip.txt"));
        // Takes the first character of the bundle text as the mnemonic.
        oneRecordRadio.setMnemonic(bundle.getString("WAExternalFileAttributesDialog.Radio.oneRecord.mnem").charAt(0));

        multipleRecordRadio = new JRadioButton();
        multipleRecordRadio.setText(bundle.getString("WAExternalFileAttributesDialog.Radio.multipleRecord.txt"));
        multipleRecordRadio.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Radio.multipleRecord.ToolTip.txt"));
        multipleRecordRadio.setMnemonic(bundle.getString("WAExternalFileAttributesDialog.Radio.multipleRecord.mnem").charAt(0));

        numberRowsLabel = new JLabel();
        numberRowsLabel.setText(bundle.getString("WAExternalFileAttributesDialog.Label.numberRows.txt"));
        numberRowsLabel.setDisplayedMnemonic(bundle.getString("WAExternalFileAttributesDialog.Label.numberRows.mnem").charAt(0));

        // Starts disabled; only a multiple-record selection enables it.
        multipleRowsSpin = new WASpinBox(0, 999999999, 1, 1, 999999998);
        multipleRowsSpin.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.SpinBox.multipleRowsSpin.ToolTip.txt"));
        multipleRowsSpin.setEnabled(false);
        numberRowsLabel.setLabelFor(multipleRowsSpin);
        numberRowsLabel.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.SpinBox.multipleRowsSpin.ToolTip.txt"));

        numericLabel = new JLabel();
        numericLabel.setText(bundle.getString("WAExternalFileAttributesDialog.Label.Numeric.txt"));
        numericLabel.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Text.Numeric.ToolTip.txt"));
        numericLabel.setDisplayedMnemonic(bundle.getString("WAExternalFileAttributesDialog.Label.Numeric.mnem").charAt(0));

        specialLabel = new JLabel();
        specialLabel.setText(bundle.getString("WAExternalFileAttributesDialog.Label.Special.txt"));
        specialLabel.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Combo.Special.ToolTip.txt"));
        specialLabel.setDisplayedMnemonic(bundle.getString("WAExternalFileAttributesDialog.Label.Special.mnem").charAt(0));

        numericText = new JTextField();
        numericText.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Text.Numeric.ToolTip.txt"));
        numericText.setPreferredSize(new Dimension(100, 20));
        numericLabel.setLabelFor(numericText);

        specialCombo = new WAComboBox();
        specialCombo.setToolTipText(bundle.getString("WAExternalFileAttributesDialog.Combo.Special.ToolTip.txt"));
        specialCombo.setPreferredSize(new Dimension(126, 20));
        specialLabel.setLabelFor(specialCombo);

        // Editable so that typed values outside the list are possible; the dialog validates the
        // typed text on OK.
        specialCombo.setEditable(true);
        ButtonGroup buttonGroup1 = new ButtonGroup();
        ButtonGroup buttonGroup2 = new ButtonGroup();

        // The group keeps the two mapping radios mutually exclusive.
        buttonGroup1.add(oneRecordRadio);
        buttonGroup1.add(multipleRecordRadio);

        add(fileMappingPanel, new GridBagConstraints(0, 0, 2, 2, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 13, 0));
        add(missingValuePanel, new GridBagConstraints(0, 4, 2, 2, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 13, 0));

        fileMappingPanel.add(oneRecordRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        fileMappingPanel.add(multipleRecordRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 10), 0, 0));
        fileMappingPanel.add(numberRowsLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 22, 5, 0), 0, 0));
        fileMappingPanel.add(multipleRowsSpin, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 20, -5));

        missingValuePanel.add(numericLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 6, 1), 0, 0));
        missingValuePanel.add(numericText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 1, 6, 100), 60, 0));
        missingValuePanel.add(specialLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 5, 1), 0, 0));
        missingValuePanel.add(specialCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 1, 0, 100), - 24, 0));

        // The number of special choices comes from the bundle.
        ITemp = Integer.valueOf(bundle.getString("specialmiss.notrans"));
        int num = (ITemp).intValue();
        // The array length is the count plus one; a count of 3 gives length 4, with slots 1 to 3
        // filled.
        specialChoices = new String[num+1];
        for(int i=1;i<=num;i++)
        {
            // Builds a bundle key from a prefix, the index, "." and a suffix. That key is then
            // looked up again, so the shown text also comes from the bundle.
            String str1 = bundle.getString("WAExternalFileAttributesPanel.Special.InitialText.txt.notrans") + Integer.toString(i) + "." + bundle.getString("WAExternalFileLocationPanel.notrans.txt.notrans");
            specialChoices[i] = bundle.getString(str1);
            specialCombo.addItem(specialChoices[i]);
        }

        // Calling setSelected, as assignValues does, fires no action event. This is why
        // assignValues sets the spin box state itself rather than relying on this listener.
        oneRecordRadio.addActionListener(this);
        multipleRecordRadio.addActionListener(this);


        // Runs last, so that every control it fills already exists.
        assignValues(this.m_metadata);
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

    /**
     * Copies the table's MappingInfo, NumberOfRows, NMissValue and CMissValue properties into the
     * controls, then applies the delimited rule.
     */
    public void assignValues(CMetadata obj)
    {
        String str = "";
        AssociationList propsList = null;
        ExternalTable  extTab = (ExternalTable)obj;

        try
        {
            // On an exception, propsList stays null; the loop condition then skips loading, but
            // the delimited rule below still runs.
            propsList = extTab.getProperties();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        for(int i=0; propsList != null && i<propsList.size();i++)
        {
            Property p = (Property)propsList.elementAt(i);
            str = p.getPropertyName();
            if( str.equalsIgnoreCase("MappingInfo"))
            {
                // Non-numeric text throws NumberFormatException. Values other than 0 and 1 leave
                // the radios unchanged.
                if(Integer.parseInt(p.getDefaultValue()) == 1)
                {
                    oneRecordRadio.setSelected(true);
                    multipleRowsSpin.setValue(0);
                    multipleRowsSpin.setEnabled(false);
                }
                else if(Integer.parseInt(p.getDefaultValue()) == 0)
                {
                                multipleRecordRadio.setSelected(true);
                                multipleRecordRadio.setEnabled(true);
                    multipleRowsSpin.setEnabled(true);
                }
            }
            if( str.equalsIgnoreCase("CMissValue"))
                specialCombo.setSelectedItem(p.getDefaultValue());

            if(str.equalsIgnoreCase("NMissValue"))
                numericText.setText(p.getDefaultValue());

            if(str.equalsIgnoreCase("NumberOfRows"))
                multipleRowsSpin.setValue(Integer.parseInt(p.getDefaultValue()));

        }
        // A file that is not delimited always gets one record per row, overriding the stored
        // mapping and row count.
        if( delimitedVal)
        {
            oneRecordRadio.setEnabled(true);
            multipleRecordRadio.setEnabled(true);
        }
        else
        {
            oneRecordRadio.setSelected(true);
            multipleRowsSpin.setValue(0);
            multipleRowsSpin.setEnabled(false);
            multipleRecordRadio.setEnabled(false);
    }
    }

    /**
     * Keeps the spin box enabled only while multiple records are selected.
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object obj = ae.getSource();

        if(obj == oneRecordRadio)
        {
            multipleRecordRadio.setSelected(false);
            multipleRowsSpin.setEnabled(false);
            // Resetting the value means switching back to multiple records starts from 0.
            multipleRowsSpin.setValue(0);
        }
	    if(obj == multipleRecordRadio)
	    {
	        multipleRecordRadio.setSelected(true);
	        // The spin box keeps its current value, which may be 0 after a switch from one record.
	        multipleRowsSpin.setEnabled(true);
	    }
    }
    public boolean getExtFileOneRec()
    {
        return extFileOneRec;
    }

    /**
     * The value comes from the dialog's OK handler: the spin value for multiple records, or 0 for
     * one record.
     */
    public int getExtFileNoOfCols()
    {
        return extFileNoOfCols;
    }

    public String getExtFileNumVal()
    {
        return extFileNumVal;
    }

    public String getExtFileSpecVal()
    {
        return extFileSpecVal;
    }

    public boolean getFileLocPanFixedRad()
    {
        // Changes only through setFileLocPanFixedRad; it is false until that is called.
        return fileLocPanFixedRad;
    }

    public void setExtFileNoOfCols(int val)
    {
        extFileNoOfCols = val;
    }

    public void setExtFileOneRec(boolean val)
    {
        extFileOneRec = val;
    }
    public void setExtFileNumVal(String strval)
    {
        extFileNumVal = strval;
    }
    public void setExtFileSpecVal(String strval)
    {
        extFileSpecVal = strval;
    }
    public void setFileLocPanFixedRad(boolean val)
    {
        fileLocPanFixedRad = val;
    }

}
