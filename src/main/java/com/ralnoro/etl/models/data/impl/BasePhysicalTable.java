/*
 * Describes a table of a library and builds the names that generated code uses for it. loadFromOMR
 * finds the library either directly or through a DatabaseSchema. From it, load captures the
 * libref, engine, joined options, server ids and the first database server. Load also reduces
 * indexes and unique keys to string arrays and upper-case names. The DBMS type is derived lazily
 * from the engine and cleared whenever the library is set or reloaded. Name methods use the DBMS
 * name and schema under pass-through and libref.member otherwise, quoting with this table's rules.
 * saveToOMR writes back only the member and DBMS names.
 */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.data.dbmstypes.DBMSTypeFactory;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A table of a library. From the repository it reads its member name (SASTableName), its DBMS
 * name (TableName), its library (TablePackage: a SASLibrary, or a DatabaseSchema used by one) with
 * the library's libref, engine, options (property set LibraryOptions) and servers
 * (DeployedComponents), and its indexes (Indexes, each with its Columns).
 */
public class BasePhysicalTable extends BaseTable implements IPhysicalTable
{
    /**
     * Empty means getMemberName falls back to the table's name.
     */
    private String m_sMemberName = "";
    /**
     * Used only for pass-through names; when empty, the member name is used instead.
     */
    private String m_sDBMSName = "";
    /**
     * WORK until a library is loaded or set.
     */
    private String m_sLibref = "WORK";
    private String m_sEngine = "BASE";
    private String m_sLibraryOptions = "";
    private String m_sSchemaName = "";
    /**
     * Cached result of the factory lookup for m_sEngine; null means it must be looked up again.
     */
    private IDBMSType m_dbmsType;
    private IServer m_databaseServer;
    private List m_lDeployedComponentIDs = new ArrayList();
    /**
     * Each entry is a String[] holding the index name, then "UNIQUE" or "", then the index's
     * column names.
     */
    private List m_lIndexes = new ArrayList();
    /**
     * Upper-case names of the columns of every unique key, so lookups upper-case the name being
     * tested.
     */
    private List m_lKeyColumnNames = new ArrayList();

    public BasePhysicalTable(String sID, IModel model)
    {
        super(sID, model);
    }

    public String getOMRType()
    {
        return "PhysicalTable";
    }

    public IDBMSType getDBMSType()
    {
        // The lookup is cached until setLibrary or loadFromOMR clears it.
        if (m_dbmsType == null)
            m_dbmsType = DBMSTypeFactory.getInstance().getDBMSTypeForEngine(m_sEngine);
        return m_dbmsType;
    }

    public void setDBMSType(IDBMSType type)
    {
        // An explicitly set type lasts only until the next setLibrary or loadFromOMR.
        m_dbmsType = type;
    }

    /** The member name (defaults to the name). */
    public String getMemberName()
    {
        return m_sMemberName.length() > 0 ? m_sMemberName : getName();
    }

    public void setMemberName(String sName)
    {
        m_sMemberName = sName == null ? "" : sName;
        // The event carries the argument as given, possibly null, while the field holds "".
        fireModelChangedEvent("PhysicalTable:MemberNameChanged", sName);
    }

    public String getLibref(IServer server)
    {
        // The server argument is not used; the same libref is returned for any server.
        return m_sLibref;
    }

    public void setLibrary(String sLibref, String sEngine, String sOptions)
    {
        m_sLibref = sLibref;
        m_sEngine = sEngine == null || sEngine.length() == 0 ? "BASE" : sEngine;
        m_sLibraryOptions = sOptions == null ? "" : sOptions;
        // Clearing the cache makes getDBMSType resolve the new engine. It also discards a type set
        // through setDBMSType.
        m_dbmsType = null;
        fireModelChangedEvent("PhysicalTable:LibraryChanged", sLibref);
    }

    public String getEngine()
    {
        return m_sEngine;
    }

    public String getLibraryOptions()
    {
        return m_sLibraryOptions;
    }

    public IServer getDatabaseServer()
    {
        return m_databaseServer;
    }

    public String getSchemaName()
    {
        return m_sSchemaName;
    }

    public DatabaseSchema getDatabaseSchema()
    {
        // A new DatabaseSchema object is built on each call.
        return new DatabaseSchema(m_sSchemaName);
    }

    /** Ids of the servers the table's library is assigned on. */
    public List getDeployedComponentIDs()
    {
        // Returns the live list, which loadFromOMR clears and refills when it finds a library.
        return m_lDeployedComponentIDs;
    }

    public String getTableName(boolean bQuote, boolean bPassThru)
    {
        // With member ORDERS and DBMS name OrderLines, pass-through gives OrderLines and SAS code
        // gives ORDERS. An empty DBMS name gives ORDERS in both cases.
        String sName = bPassThru && m_sDBMSName.length() > 0 ? m_sDBMSName : getMemberName();
        return bQuote ? DBMSNamesUtil.getQuotedString(sName, this, bPassThru) : sName;
    }

    public String getFullName()
    {
        return m_sLibref + "." + getMemberName();
    }

    /**
     * libref.member, or with pass-through the DBMS name with its schema; names are quoted when
     * asked and needed.
     */
    public String getFullNameQuotedAsNeeded(IServer server, boolean bQuote, boolean bPassThru)
        throws BadLibraryDefinitionException
    {
        // A null or empty libref is rejected here; the ICodeSegment overloads catch this and fall
        // back to the bare member name.
        if (m_sLibref == null || m_sLibref.length() == 0)
            throw new BadLibraryDefinitionException("The library of " + getName() + " has no libref");
        if (bPassThru)
        {
            String sTable = getTableName(bQuote, true);
            // Unquoted, schema dbo with table OrderLines gives "dbo.OrderLines"; without a schema
            // it is just "OrderLines". Outside pass-through the result is always libref.member,
            // for example "LIB.ORDERS".
            if (m_sSchemaName.length() > 0)
                return (bQuote ? DBMSNamesUtil.getQuotedString(m_sSchemaName, this, true) : m_sSchemaName) + "." + sTable;
            return sTable;
        }
        return m_sLibref + "." + getTableName(bQuote, false);
    }

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment)
    {
        return getFullNameQuotedAsNeeded(codeSegment, false);
    }

    public String getFullNameQuotedAsNeeded(ICodeSegment codeSegment, boolean bPassThru)
    {
        try
        {
            // The server and the quoting choice both come from the code segment.
            return getFullNameQuotedAsNeeded(codeSegment.getCurrentServer(), codeSegment.isQuoting(), bPassThru);
        }
        catch (BadLibraryDefinitionException e)
        {
            // Without a libref, generated code refers to the table by its unqualified member name.
            return getMemberName();
        }
    }

    public List getIndexes()
    {
        return m_lIndexes;
    }

    public IColumn[] getKeyColumns()
    {
        List l = new ArrayList();
        IColumn[] aCols = getColumns();
        // Columns keep the table's column order; a column is selected when its upper-cased name is
        // a key name.
        for (int i = 0; i < aCols.length; i++)
            if (m_lKeyColumnNames.contains(aCols[i].getName().toUpperCase()))
                l.add(aCols[i]);
        return (IColumn[])l.toArray(new IColumn[l.size()]);
    }

    /** True when the column is in the key or in an index. */
    public boolean isColumnUsedInConstraint(IColumn column)
    {
        String sName = column.getName().toUpperCase();
        if (m_lKeyColumnNames.contains(sName))
            return true;
        for (Iterator it = m_lIndexes.iterator(); it.hasNext();)
        {
            String[] a = (String[])it.next();
            // Starts at 2 to skip the index name and the uniqueness marker.
            for (int i = 2; i < a.length; i++)
                if (a[i].equalsIgnoreCase(sName))
                    return true;
        }
        return false;
    }

    public void genTableExist(ICodeSegment codeSegment)
    {
        // etls_tableExist is the same default existence variable that IDBMSType.create assumes.
        genTableExist(codeSegment, "etls_tableExist");
    }

    public void genTableExist(ICodeSegment codeSegment, String sMacroVariable)
    {
        // The existence check always uses the non-pass-through libref.member name.
        codeSegment.genTableExist(getFullNameQuotedAsNeeded(codeSegment, false), sMacroVariable);
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        m_sMemberName = nvl(mdo.getAttribute("SASTableName"));
        m_sDBMSName = nvl(mdo.getAttribute("TableName"));
        AssociationList lPackages = mdo.getAssociation("TablePackage");
        Root library = null;
        // Schema and server are reset on each load, but libref, engine, options and server ids
        // keep their previous values when no library is found.
        m_sSchemaName = "";
        m_databaseServer = null;
        if (!lPackages.isEmpty())
        {
            Root pkg = (Root)lPackages.get(0);
            // For a schema, the library is the first package that uses it, or none when the schema
            // is unused.
            if ("DatabaseSchema".equals(pkg.getCMetadataType()))
            {
                m_sSchemaName = nvl(pkg.getAttribute("SchemaName"));
                AssociationList lLibs = pkg.getAssociation("UsedByPackages");
                library = lLibs.isEmpty() ? null : (Root)lLibs.get(0);
            }
            else
                library = pkg;
        }
        if (library != null)
        {
            m_sLibref = nvl(library.getAttribute("Libref"));
            m_sEngine = nvl(library.getAttribute("Engine"));
            // An empty engine becomes BASE, as in setLibrary.
            if (m_sEngine.length() == 0)
                m_sEngine = "BASE";
            // Options are joined as key=value pairs separated by spaces, for example A=1 and B=2
            // give "A=1 B=2", in the map's iteration order.
            Map options = omr.getPropertyValues(omr.findPropertySet(library, "LibraryOptions"));
            StringBuffer sb = new StringBuffer();
            for (Iterator it = options.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry)it.next();
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            m_sLibraryOptions = sb.toString();
            m_lDeployedComponentIDs.clear();
            AssociationList lServers = library.getAssociation("DeployedComponents");
            for (int i = 0; i < lServers.size(); i++)
            {
                Root server = (Root)lServers.get(i);
                // The id of every deployed component is kept, whatever its metadata type.
                m_lDeployedComponentIDs.add(server.getFQID());
                // Only the first ServerComponent that resolves to an IServer becomes the database
                // server.
                if (m_databaseServer == null && "ServerComponent".equals(server.getCMetadataType()))
                {
                    IPersistableObject obj = omr.acquireObject(server);
                    if (obj instanceof IServer)
                        m_databaseServer = (IServer)obj;
                }
            }
        }
        m_lIndexes.clear();
        AssociationList lIndexes = mdo.getAssociation("Indexes");
        for (int i = 0; i < lIndexes.size(); i++)
        {
            Root index = (Root)lIndexes.get(i);
            AssociationList lCols = index.getAssociation("Columns");
            List l = new ArrayList();
            // The index name comes from IndexName when it is non-empty, otherwise from the
            // object's name. IsUnique "1" becomes "UNIQUE", and any other value becomes "".
            l.add(nvl(index.getAttribute("IndexName")).length() > 0 ? index.getAttribute("IndexName") : index.getName());
            l.add("1".equals(index.getAttribute("IsUnique")) ? "UNIQUE" : "");
            for (int c = 0; c < lCols.size(); c++)
            {
                Root col = (Root)lCols.get(c);
                String sCol = nvl(col.getAttribute("SASColumnName"));
                // Each column name prefers SASColumnName and otherwise uses the object's name.
                l.add(sCol.length() > 0 ? sCol : col.getName());
            }
            m_lIndexes.add(l.toArray(new String[l.size()]));
        }
        m_lKeyColumnNames.clear();
        AssociationList lKeys = mdo.getAssociation("UniqueKeys");
        for (int i = 0; i < lKeys.size(); i++)
        {
            AssociationList lCols = ((Root)lKeys.get(i)).getAssociation("KeyedColumns");
            for (int c = 0; c < lCols.size(); c++)
                m_lKeyColumnNames.add(((Root)lCols.get(c)).getName().toUpperCase());
        }
        // Dropping the cached type lets the freshly loaded engine decide it.
        m_dbmsType = null;
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        mdo.setAttribute("SASTableName", getMemberName());
        // The DBMS name is written only when set, so an empty one leaves the stored TableName as
        // it was.
        if (m_sDBMSName.length() > 0)
            mdo.setAttribute("TableName", m_sDBMSName);
        setChanged(false);
    }
}
