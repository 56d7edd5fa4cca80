/*
 * Holds the wizard and property-tab state for an external table on top of EFIDataModel. This state
 * covers the settings for sampling rows of the file to guess its layout, default format strings
 * for character and numeric columns, a column count and two flags about the chosen file. Sample
 * rows are loaded through a GuessingRowsModel that is given this model, and the longest sampled
 * line is read back as a suggested record length. The setExternalTable overloads show metadata
 * errors in a message instead of throwing them.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.metadata.EFIDataModel;

/**
 * The data behind the external table properties and data wizard.
 *
 */
public class ExternalTableDataModel extends EFIDataModel
{
    /**
     * First record to sample, 1 by default.
     */
    private int m_startGuessingRecord;
    /**
     * How many records to sample, 200 by default.
     */
    private int m_nGuessingRecords;
    private String m_sDefaultCharacterFormat;
    private String m_sDefaultCharacterInformat;
    private String m_sDefaultNumericFormat;
    private String m_sDefaultNumericInformat;
    /**
     * Not set by the constructor, so it reads 0 until setColumnsPerRecord is called.
     */
    private int m_nColumnsPerRecord;
    
    // Record length used when no better value is known.
    private static int DEFAULT_LOGICAL_RECORD_LENGTH = 256;
    
    // Largest logical record length accepted.
    private static int MAXIMUM_LOGICAL_RECORD_LENGTH = 32760;

    /**
     * Built with a reference to this model; it is the source of the longest sampled line length.
     */
    private GuessingRowsModel m_guessingRowsModel;
    
    /** Whether a new file has been selected. */
    private boolean m_hasSelectedNewFile = false;
    /**
     * Read by the fixed-width panel, which loads sample rows only when this is true and the
     * default access method is in use.
     */
    private boolean m_fileExists = false;
    
    public ExternalTableDataModel()
    {
        super();
        
        m_startGuessingRecord = 1;
        m_nGuessingRecords = 200;
        // Character format and informat both default to "$", while the numeric ones default to the
        // empty string.
        m_sDefaultCharacterFormat = "$";
        m_sDefaultCharacterInformat = "$";
        m_sDefaultNumericFormat = "";
        m_sDefaultNumericInformat = "";
        
        // Created last, after the sampling defaults are set, because it is handed this model.
        m_guessingRowsModel = new GuessingRowsModel(this);
    }

    public void setExternalTable(ExternalTable t)
    {
        // An MdException is caught and shown as a message, so callers never receive it and cannot
        // tell from the call that it failed.
        try
        {
            super.setExternalTable(t);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    public void setExternalTable(ExternalTable t, boolean loadProperties)
    {
        try
        {
            // Same handling as the single-argument overload, with loadProperties passed through
            // unchanged.
            super.setExternalTable(t, loadProperties);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }
    
    public void setStartGuessingRecord(int n)
    {
        m_startGuessingRecord = n;
    }
    
    public int getStartGuessingRecord() 
    {
        return m_startGuessingRecord;
    }
    
    public void setGuessingRecords(int n)
    {
        m_nGuessingRecords = n;
    }
    
    public int getGuessingRecords()
    {
        return m_nGuessingRecords;
    }

    public void setDefaultCharacterFormat(String sValue)
    {
        m_sDefaultCharacterFormat = sValue;
    }
    
    public String getDefaultCharacterFormat()
    {
        return m_sDefaultCharacterFormat;
    }
    
    public void setDefaultCharacterInformat(String sValue)
    {
        m_sDefaultCharacterInformat = sValue;
    }
    
    public String getDefaultCharacterInformat()
    {
        return m_sDefaultCharacterInformat;
    }
    
    public void setDefaultNumericFormat(String sValue)
    {
        m_sDefaultNumericFormat = sValue;
    }
    
    public String getDefaultNumericFormat()
    {
        return m_sDefaultNumericFormat;
    }
    
    public void setDefaultNumericInformat(String sValue)
    {
        m_sDefaultNumericInformat = sValue;
    }
    
    public String getDefaultNumericInformat()
    {
        return m_sDefaultNumericInformat;
    }
    
    public static int getDefaultLogicalRecordLength()
    {
        return DEFAULT_LOGICAL_RECORD_LENGTH;
    }
    
    public static int getMaximumLogicalRecordLength()
    {
        return MAXIMUM_LOGICAL_RECORD_LENGTH;
    }
    
    public int getMaximumGuessingRowLength()
    {
        // Delegates to the rows model; the fixed-width panel reads it right after calling
        // loadGuessingRows.
        return m_guessingRowsModel.getMaximumLineLength();
    }
    
    public int getColumnsPerRecord()
    {
        return m_nColumnsPerRecord;
    }
    
    public void setColumnsPerRecord(int nColumns)
    {
        m_nColumnsPerRecord = nColumns;
    }
    
    public void loadGuessingRows()
        throws GuessingRowsModel.StartValueTooLargeException
    {
        // StartValueTooLargeException reaches the caller; the fixed-width panel catches it and
        // goes on to compute a length from the default and maximum.
        m_guessingRowsModel.loadRows();
    }

    public void setSelectedNewFile(boolean hasSelectedNewFile)
    {
        // Cleared by the fixed-width panel's onBack, which lets that panel keep its fields on the
        // next moveDataToView.
        m_hasSelectedNewFile = hasSelectedNewFile;
    }

    public boolean hasSelectedNewFile()
    {
        return m_hasSelectedNewFile;
    }
    
    public void setFileExists(boolean fileExists)
    {
        m_fileExists = fileExists;
    }

    public boolean fileExists()
    {
        return m_fileExists;
    }

}
