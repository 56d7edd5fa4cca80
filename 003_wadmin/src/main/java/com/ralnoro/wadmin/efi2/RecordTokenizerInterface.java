package com.ralnoro.wadmin.efi2;

import java.util.List;

/**
 * Splits one record (a line of an external file) into its field values.
 */
public interface RecordTokenizerInterface {

    /** Sets the record the next {@link #splitRecord()} splits. */
    void setRecord(String record);

    /** @return the field values of the record, as Strings */
    List splitRecord();
}
