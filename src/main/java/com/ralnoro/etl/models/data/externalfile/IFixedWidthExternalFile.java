package com.ralnoro.etl.models.data.externalfile;

/**
 * An external file with fixed-width records.
 */
public interface IFixedWidthExternalFile extends IStructuredExternalFile
{
    /** True when columns may overlap. */
    boolean isOverlapEnabled();

    void setOverlapEnabled(boolean bEnabled);
}
