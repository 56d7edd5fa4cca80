package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IWorkTable;

/**
 * A work table: a table of library WORK that a step writes for the next step.
 */
public class BaseWorkTable extends BasePhysicalTable implements IWorkTable
{
    public BaseWorkTable(String sID, IModel model)
    {
        super(sID, model);
        setLibrary("WORK", "BASE", "");
        setChanged(true);
    }

    public String getOMRType()
    {
        return "WorkTable";
    }

    /** The member name of a work table: its name made into a SAS name. */
    public String getMemberName()
    {
        String s = super.getMemberName();
        if (s == null || s.length() == 0)
            s = "W" + getID().replaceAll("[^A-Za-z0-9]", "");
        s = s.replaceAll("[^A-Za-z0-9_]", "_");
        if (Character.isDigit(s.charAt(0)))
            s = "_" + s;
        return s.length() > 32 ? s.substring(0, 32) : s;
    }
}
