/*
 * A read-only view of a repository SASLibrary. loadFromOMR fills the libref and engine, and there
 * are no setters or save override here.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 * A library (SASLibrary of the repository): its libref and engine.
 */
public class BaseLibrary extends AbstractPersistableObject
{
    private String m_sLibref = "";
    private String m_sEngine = "BASE";

    public BaseLibrary(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "SASLibrary";
    }

    public String getLibref()
    {
        return m_sLibref;
    }

    public String getEngine()
    {
        return m_sEngine;
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        // A missing libref becomes "" rather than null.
        m_sLibref = mdo.getAttribute("Libref") == null ? "" : mdo.getAttribute("Libref");
        String sEngine = mdo.getAttribute("Engine");
        // A missing or empty engine becomes BASE, the same as the field's default.
        m_sEngine = sEngine == null || sEngine.length() == 0 ? "BASE" : sEngine;
        setChanged(false);
    }

    public String toString()
    {
        // A library named "Sales" with libref SALES prints as "Sales (SALES)".
        return getName() + " (" + m_sLibref + ")";
    }
}
