package com.ralnoro.etl.models.data.externalfile;

import com.ralnoro.etl.models.data.IFile;

/**
 * The file of an external table: how its records are laid out.
 */
public interface IStructuredExternalFile extends IFile
{
    /** The field delimiter of a delimited file, or "" for fixed-width records. */
    String getDelimiter();

    void setDelimiter(String sDelimiter);
}
