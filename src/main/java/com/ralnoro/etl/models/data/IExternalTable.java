package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;

/**
 * A table read from or written to an external file.
 */
public interface IExternalTable extends ITable
{
    IStructuredExternalFile getFile();

    /** Called before (true) and after (false) columns are imported; the model keeps nothing of it. */
    void setIsImporting(boolean bImporting);
}
