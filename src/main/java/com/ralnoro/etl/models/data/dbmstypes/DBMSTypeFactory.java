/*
 * Keeps one list of DBMS type instances, built on the first getInstance call and searched in
 * insertion order by name, engine or numeric id. The SAS type sits in a static field, so
 * getDefaultType works without the singleton, and the same instance is the fallback of
 * getDBMSTypeForEngine.
 */
package com.ralnoro.etl.models.data.dbmstypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The DBMS types, found by name, engine or id.
 */
public class DBMSTypeFactory
{
    private static DBMSTypeFactory s_instance;
    private static final IDBMSType s_default = new SASType();

    private List m_lTypes = new ArrayList();

    private DBMSTypeFactory()
    {
        // Order matters because lookups return the first match. For example, DB2 matches
        // DB2UNXPCType before DB2OS390Type, since both have engine DB2 and UNIX/PC is added
        // earlier.
        m_lTypes.add(s_default);
        m_lTypes.add(new ORACLEType());
        m_lTypes.add(new DB2UNXPCType());
        m_lTypes.add(new DB2OS390Type());
        m_lTypes.add(new TERADATAType());
        m_lTypes.add(new SQLSVRType());
        m_lTypes.add(new HADOOPType());
        m_lTypes.add(new SPARKType());
        m_lTypes.add(new SASHDATType());
        m_lTypes.add(new SASIOLAType());
        m_lTypes.add(new SASIOIMPType());
        m_lTypes.add(new SASIOHWQType());
        m_lTypes.add(new SASIOPIType());
        m_lTypes.add(new SPDSType());
        m_lTypes.add(new ODBCType());
    }

    /**
     * Synchronized so concurrent first calls build only one list.
     */
    public static synchronized DBMSTypeFactory getInstance()
    {
        if (s_instance == null)
            s_instance = new DBMSTypeFactory();
        return s_instance;
    }

    /** The type of SAS data sets. */
    public static IDBMSType getDefaultType()
    {
        return s_default;
    }

    /** The type with this name or engine (any case), or null. */
    public IDBMSType getDBMSType(String sName)
    {
        if (sName == null)
            return null;
        for (Iterator it = m_lTypes.iterator(); it.hasNext();)
        {
            IDBMSType t = (IDBMSType)it.next();
            // Matching either the display name or the engine means DB2 z/OS finds the z/OS type by
            // name, while DB2 finds the first DB2 engine.
            if (sName.equalsIgnoreCase(t.getDBMSTypeName()) || sName.equalsIgnoreCase(t.getEngine()))
                return t;
        }
        return null;
    }

    public IDBMSType getDBMSType(int iID)
    {
        for (Iterator it = m_lTypes.iterator(); it.hasNext();)
        {
            IDBMSType t = (IDBMSType)it.next();
            // The first type with the id wins; an unknown id gives null.
            if (t.getDBMSTypeID() == iID)
                return t;
        }
        return null;
    }

    /** The type of a library engine: SAS for BASE, V9 and unknown engines. */
    public IDBMSType getDBMSTypeForEngine(String sEngine)
    {
        // Never returns null: a null, empty, V9 or BASE engine and any engine not found all give
        // the SAS type.
        if (sEngine == null || sEngine.length() == 0 || "V9".equalsIgnoreCase(sEngine) || "BASE".equalsIgnoreCase(sEngine))
            return s_default;
        IDBMSType t = getDBMSType(sEngine);
        return t != null ? t : s_default;
    }
}
