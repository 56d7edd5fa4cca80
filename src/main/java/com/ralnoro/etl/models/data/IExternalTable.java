package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;

/**
 * A table read from or written to an external file.
 */
public interface IExternalTable extends ITable
{
    IStructuredExternalFile getFile();

    /** True while columns are being imported (changes are not checked then). */
    boolean isImporting();

    void setIsImporting(boolean bImporting);
}
