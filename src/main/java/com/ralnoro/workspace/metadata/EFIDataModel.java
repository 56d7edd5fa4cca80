package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The data of an external table (a table kept in a flat file) and the code that reads it.
 * <p>
 * Where the data is kept:
 * <ul>
 * <li>the file: the table's OwningFile, a File whose FileName is the file's path and whose
 * DeployedComponents hold the server context of the application server the file is read on
 * (and, for the FTP and HTTP access methods, the FTP or HTTP server);</li>
 * <li>the delimiters of a delimited file: the File's attribute Delimiter (the characters
 * themselves);</li>
 * <li>everything else about reading the file: the table's property set with role
 * {@link #PROPERTY_SET_ROLE}, one property a setting (names in the PROP_ constants; flags
 * "YES"/"NO");</li>
 * <li>whether column names are case sensitive or may hold special characters: the table's
 * DBMSNames property set (see {@link DBMSNamesPropertyHandler});</li>
 * <li>the code of a user-written external table: the Text (a TextStore holding the code, or a
 * File naming it) in the table's SourceCode association;</li>
 * <li>its external format file: see {@link ExternalFormatFileUtil}.</li>
 * </ul>
 * Setters write to the table's objects right away (in the table's store; the caller saves the
 * store), getters read them, so several models of one table agree.
 * <p>
 * Tables made by the external file interface of earlier releases (their settings are
 * properties of the table itself, e.g. FileFormat) are legacy objects this model does not read
 * ({@link #isLegacyEFIObject(ExternalTable)}).
 */
public class EFIDataModel
{
    /** Role (and name) of the property set with the table's reading settings. */
    public static final String PROPERTY_SET_ROLE = "EFI";

    /** The table a data step writes when none is named. */
    public static final String DEFAULT_OUTPUT_TABLE = "work.etls_EFITable";

    /** Access method: the file is read by the application server from its file system. */
    public static final String ACCESS_DEFAULT = "DEFAULT";
    /** Access method: the "file" is a command whose output is read. */
    public static final String ACCESS_PIPE = "PIPE";
    /** Access method: the file is read from an FTP server. */
    public static final String ACCESS_FTP = "FTP";
    /** Access method: the file is read from a URL. */
    public static final String ACCESS_HTTP = "HTTP";

    /** File type values. */
    public static final String TYPE_DELIMITED = "DELIMITED";
    public static final String TYPE_FIXED = "FIXED";

    public static final String PROP_VERSION = "EFIVersion";
    public static final String PROP_FILE_TYPE = "FileType";
    public static final String PROP_CONSEC_DELIM = "ConsecutiveDelimiters";
    public static final String PROP_MULTI_PER_LINE = "MultipleRecordsPerLine";
    public static final String PROP_MISSOVER = "Missover";
    public static final String PROP_FIXED_PAD = "Pad";
    public static final String PROP_FIXED_TRUNCOVER = "Truncover";
    public static final String PROP_LRECL = "LogicalRecordLength";
    public static final String PROP_START_RECORD = "StartRecord";
    public static final String PROP_NUMBER_OBS = "NumberOfObservations";
    public static final String PROP_ENCODING = "Encoding";
    public static final String PROP_INFILE_OPTIONS = "InfileOptions";
    public static final String PROP_INFILE_OVERRIDE = "InfileOverride";
    public static final String PROP_INFILE_OVERRIDE_TEXT = "InfileOverrideText";
    public static final String PROP_MISSING_NUMERIC = "MissingValuesNumeric";
    public static final String PROP_MISSING_SPECIAL = "MissingValuesSpecial";
    public static final String PROP_CREATE_VIEW = "CreateView";
    public static final String PROP_ACCESS_METHOD = "AccessMethod";

    /** Attribute of the File with the delimiters. */
    public static final String ATTR_DELIMITER = "Delimiter";

    /** Association of the table with the code of a user-written table. */
    public static final String ASSOC_SOURCE_CODE = "SourceCode";

    /** The application defaults key of the delimiters last chosen (the delimited panel's). */
    private static final String DEFAULT_DELIMITERS_KEY = "DelimitedExternalTablePanel.Delimiters";

    private static final String YES = "YES";
    private static final String NO = "NO";

    private ExternalTable m_table;
    private PropertyHandler m_props;
    private boolean m_bCreateNewTable;
    private WsAppServer m_appServer;

    /** A model without a table; give it one with {@link #setExternalTable(ExternalTable)}. */
    public EFIDataModel()
    {
    }

    // ------------------------------------------------------------------ the table

    /**
     * Tells the model its table is a new one (set before the table): it is given its file and
     * the default settings.
     * @param bCreateNewTable true for a new table
     */
    public void setCreateNewTable(boolean bCreateNewTable)
    {
        m_bCreateNewTable = bCreateNewTable;
    }

    /**
     * Sets the table.
     * @param table the table
     */
    public void setExternalTable(ExternalTable table)
    {
        setExternalTable(table, false);
    }

    /**
     * Sets the table.
     * @param table the table
     * @param loadProperties true to read the table's objects now ({@link #populateStore()})
     */
    public void setExternalTable(ExternalTable table, boolean loadProperties)
    {
        dispose();
        m_table = table;
        m_props = table == null ? null : new PropertyHandler(table, PROPERTY_SET_ROLE, true);
        if (table != null && m_bCreateNewTable)
            initializeNewTable();
        if (loadProperties)
            populateStore();
    }

    /**
     * Returns the table.
     * @return the table
     */
    public ExternalTable getExternalTable()
    {
        return m_table;
    }

    /**
     * Reads the table's objects (its file, settings and columns) into its store.
     */
    public void populateStore()
    {
        if (m_table == null)
            return;
        if (!m_table.isNewObject())
            MetadataUtil.getMetadataAllDepths(m_table, null, null, null, 0);
        File file = m_table.getOwningFile();
        if (file != null)
            file.getDeployedComponents();
        m_table.getColumns();
        m_props = new PropertyHandler(m_table, PROPERTY_SET_ROLE, true);
        if (m_bCreateNewTable)
            initializeNewTable();
    }

    /** Gives a new table its file, server and default settings (once). */
    private void initializeNewTable()
    {
        if (m_props.getSpecificProperty(PROP_VERSION) != null)
            return;
        m_props.setSpecificProperty(PROP_VERSION, "2");
        m_props.setSpecificProperty(PROP_ACCESS_METHOD, ACCESS_DEFAULT);
        m_props.setSpecificProperty(PROP_START_RECORD, "1");
        File file = getFile(true);
        if (serverContextOf(file) == null)
        {
            ServerContext context = new WsAppServer(WsAppServer.getDefaultAppServerFQID()).getServerContext();
            if (context != null)
                file.getDeployedComponents().add(0, context);
        }
    }

    /**
     * Tells whether a table was made by the external file interface of an earlier release: its
     * settings are properties of the table itself (FileFormat, Delimiter, ...), which this model
     * does not read.
     * @param table the table
     * @return true for such a table
     */
    public static boolean isLegacyEFIObject(ExternalTable table)
    {
        if (table == null)
            return false;
        if (PropertyHandler.findPropertySet(table, PROPERTY_SET_ROLE) != null)
            return false;
        AssociationList properties = table.getProperties();
        for (int i = 0; properties != null && i < properties.size(); i++)
        {
            Object o = properties.get(i);
            if (o instanceof Property && "FileFormat".equalsIgnoreCase(nameOf((Property) o)))
                return true;
        }
        return false;
    }

    private static String nameOf(Property property)
    {
        String name = property.getPropertyName();
        return name == null || name.length() == 0 ? property.getName() : name;
    }

    /**
     * The columns of the table.
     * @return the columns (Column objects), in order
     */
    public List getColumns()
    {
        return m_table == null ? new ArrayList() : m_table.getColumns();
    }

    /** Releases the application server the model opened. */
    public void dispose()
    {
        if (m_appServer != null)
        {
            m_appServer.dispose();
            m_appServer = null;
        }
    }

    // ------------------------------------------------------------------ the file

    /**
     * The table's file, made when asked for and missing.
     * @param bCreate true to make a missing file
     * @return the file, null when missing and not to be made
     */
    protected File getFile(boolean bCreate)
    {
        if (m_table == null)
            return null;
        File file = m_table.getOwningFile();
        if (file == null && bCreate)
        {
            MdStore store = m_table.getObjectStore();
            String name = m_table.getName() == null || m_table.getName().length() == 0 ? "File" : m_table.getName();
            file = (File) MdObjectFactory.createComplexMetadataObject(store, name, "File", m_table.getRepositoryID());
            file.setFileName("");
            m_table.getAssociation("OwningFile").add(file);
        }
        return file;
    }

    /**
     * The path of the file (or the command of a pipe, the URL of the HTTP access method).
     * @return the path, empty when none
     */
    public String getFilename()
    {
        File file = getFile(false);
        return file == null ? "" : nvl(file.getFileName());
    }

    /**
     * Sets the path of the file.
     * @param fileName the path
     */
    public void setFileName(String fileName)
    {
        File file = getFile(true);
        if (file == null)
            return;
        file.setFileName(fileName == null ? "" : fileName);
        String base = ExternalFormatFileUtil.baseName(fileName);
        if (base.length() > 0)
            file.setName(base);
    }

    // ------------------------------------------------------------------ kind of file

    /**
     * Tells whether the file's fields are separated by delimiters.
     * @return true for a delimited file
     */
    public boolean isDelimited()
    {
        String type = getProperty(PROP_FILE_TYPE);
        if (type == null || type.length() == 0)
        {
            // A table made elsewhere (e.g. by the job models) without the setting: delimited
            // when its file has delimiters.
            File file = getFile(false);
            String delimiters = file == null ? null : file.getAttribute(ATTR_DELIMITER);
            return delimiters != null && delimiters.length() > 0;
        }
        return TYPE_DELIMITED.equalsIgnoreCase(type);
    }

    /**
     * Sets whether the file's fields are separated by delimiters.
     * @param bDelimited true for a delimited file
     */
    public void setDelimited(boolean bDelimited)
    {
        if (bDelimited)
            setProperty(PROP_FILE_TYPE, TYPE_DELIMITED);
        else if (isDelimited())
            setProperty(PROP_FILE_TYPE, TYPE_FIXED);
    }

    /**
     * Tells whether the file's fields are at fixed positions.
     * @return true for a fixed width file
     */
    public boolean isFixedWidth()
    {
        return TYPE_FIXED.equalsIgnoreCase(getProperty(PROP_FILE_TYPE));
    }

    /**
     * Sets whether the file's fields are at fixed positions.
     * @param bFixedWidth true for a fixed width file
     */
    public void setFixedWidth(boolean bFixedWidth)
    {
        if (bFixedWidth)
            setProperty(PROP_FILE_TYPE, TYPE_FIXED);
        else if (isFixedWidth())
            setProperty(PROP_FILE_TYPE, TYPE_DELIMITED);
    }

    /**
     * Tells whether the table is read by code the user wrote.
     * @return true for a user-written table
     */
    public boolean isUserWritten()
    {
        return getUserWrittenSourceCodeText() != null;
    }

    /**
     * The code of a user-written table: a TextStore holding it, or a File naming it.
     * @return the text, null when the table is not user-written
     */
    public Text getUserWrittenSourceCodeText()
    {
        if (m_table == null)
            return null;
        AssociationList code = m_table.getAssociation(ASSOC_SOURCE_CODE);
        if (code == null || code.isEmpty())
            return null;
        Object o = code.get(0);
        return o instanceof Text ? (Text) o : null;
    }

    /**
     * Sets the code of a user-written table.
     * @param text a TextStore holding the code or a File naming it; null makes the table no
     *        user-written one
     */
    public void setUserWrittenSourceCodeText(Text text)
    {
        if (m_table == null)
            return;
        AssociationList code = m_table.getAssociation(ASSOC_SOURCE_CODE);
        if (code.size() == 1 && code.get(0) == text)
            return;
        code.removeAllElements();
        if (text != null)
        {
            if (text.getTextRole() == null || text.getTextRole().length() == 0)
                text.setTextRole("SourceCode");
            code.add(text);
        }
    }

    // ------------------------------------------------------------------ delimited files

    /**
     * The delimiters of a delimited file (the characters themselves, e.g. ",\t").
     * @return the delimiters; for a new table without any, the ones last chosen (else a comma)
     */
    public String getDelimiterValue()
    {
        File file = getFile(false);
        String value = file == null ? null : file.getAttribute(ATTR_DELIMITER);
        if ((value == null || value.length() == 0) && m_table != null && m_table.isNewObject())
        {
            String last = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(DEFAULT_DELIMITERS_KEY);
            return last == null || last.length() == 0 ? "," : last;
        }
        return nvl(value);
    }

    /**
     * Sets the delimiters of a delimited file.
     * @param delimiters the characters
     */
    public void setDelimiterValue(String delimiters)
    {
        File file = getFile(true);
        if (file != null)
            file.setAttribute(ATTR_DELIMITER, delimiters == null ? "" : delimiters);
    }

    public boolean isConsecDelim()
    {
        return getFlag(PROP_CONSEC_DELIM, false);
    }

    /**
     * Sets whether consecutive delimiters count as one (else each delimiter ends a field, and
     * two in a row make an empty value).
     */
    public void setConsecDelim(boolean bValue)
    {
        setFlag(PROP_CONSEC_DELIM, bValue);
    }

    public boolean isMultiPerLine()
    {
        return getFlag(PROP_MULTI_PER_LINE, false);
    }

    /** Sets whether a line of the file holds several records. */
    public void setMultiPerLine(boolean bValue)
    {
        setFlag(PROP_MULTI_PER_LINE, bValue);
    }

    public boolean isMissover()
    {
        return getFlag(PROP_MISSOVER, false);
    }

    /**
     * Sets whether fields missing at the end of a line are set missing (else they are read
     * from the next line).
     */
    public void setMissover(boolean bValue)
    {
        setFlag(PROP_MISSOVER, bValue);
    }

    // ------------------------------------------------------------------ fixed width files

    public boolean isFixedPad()
    {
        return getFlag(PROP_FIXED_PAD, false);
    }

    /** Sets whether short lines are padded with blanks to the record length. */
    public void setFixedPad(boolean bValue)
    {
        setFlag(PROP_FIXED_PAD, bValue);
    }

    public boolean isFixedTruncover()
    {
        return getFlag(PROP_FIXED_TRUNCOVER, false);
    }

    /** Sets whether fields a short line does not reach are set missing. */
    public void setFixedTruncover(boolean bValue)
    {
        setFlag(PROP_FIXED_TRUNCOVER, bValue);
    }

    /**
     * The logical record length (LRECL).
     * @return the length, 0 when not set
     */
    public int getLogicalRecordLength()
    {
        return getInt(PROP_LRECL, 0);
    }

    public void setLogicalRecordLength(int length)
    {
        setProperty(PROP_LRECL, String.valueOf(length));
    }

    // ------------------------------------------------------------------ reading

    /**
     * The first record read (1 is the first line of the file).
     * @return the record number
     */
    public int getStartRecord()
    {
        return Math.max(1, getInt(PROP_START_RECORD, 1));
    }

    public void setStartRecord(int record)
    {
        setProperty(PROP_START_RECORD, String.valueOf(record));
    }

    /**
     * How many records are read.
     * @return the number, 0 for all
     */
    public int getNumberObservations()
    {
        return Math.max(0, getInt(PROP_NUMBER_OBS, 0));
    }

    public void setNumberObservations(int number)
    {
        setProperty(PROP_NUMBER_OBS, String.valueOf(number));
    }

    /**
     * The encoding of the file.
     * @return the encoding name, empty for the server's
     */
    public String getInfileEncodingText()
    {
        return nvl(getProperty(PROP_ENCODING));
    }

    public void setInfileEncoding(String encoding)
    {
        setProperty(PROP_ENCODING, encoding == null ? "" : encoding.trim());
    }

    /**
     * Further INFILE options, added to the generated statement as written.
     * @return the options, empty when none
     */
    public String getInfileOptionsText()
    {
        return nvl(getProperty(PROP_INFILE_OPTIONS));
    }

    public void setInfileOptions(String options)
    {
        setProperty(PROP_INFILE_OPTIONS, options == null ? "" : options);
    }

    /**
     * Tells whether the INFILE statement the user wrote replaces the generated one.
     * @return true when overridden
     */
    public boolean isInfileOverriden()
    {
        return getFlag(PROP_INFILE_OVERRIDE, false);
    }

    /**
     * The INFILE statement the user wrote.
     * @return the statement, empty when none
     */
    public String getInfileOverrideText()
    {
        return nvl(getProperty(PROP_INFILE_OVERRIDE_TEXT));
    }

    /**
     * Sets whether the INFILE statement the user wrote replaces the generated one.
     * @param bOverride true to use the user's statement
     * @param text the statement
     */
    public void setInfileOverride(boolean bOverride, String text)
    {
        setFlag(PROP_INFILE_OVERRIDE, bOverride);
        setProperty(PROP_INFILE_OVERRIDE_TEXT, text == null ? "" : text);
    }

    /**
     * The numeric values that mean missing, as the user wrote them (e.g. "-999, 9999").
     * @return the text, empty when none
     */
    public String getMissingValuesNumeric()
    {
        return nvl(getProperty(PROP_MISSING_NUMERIC));
    }

    public void setMissingValuesNumericString(String values)
    {
        setProperty(PROP_MISSING_NUMERIC, values == null ? "" : values);
    }

    /**
     * The characters read as special missing values of numeric fields (e.g. "AB_").
     * @return the characters, empty when none
     */
    public String getMissingValuesSpecial()
    {
        return nvl(getProperty(PROP_MISSING_SPECIAL));
    }

    public void setMissingValuesSpecial(String characters)
    {
        setProperty(PROP_MISSING_SPECIAL, characters == null ? "" : characters);
    }

    public boolean isCaseSensitiveColumnNamesEnabled()
    {
        return isYes(dbmsNames().getSpecificProperty(DBMSNamesPropertyHandler.CASE_SENSITIVE));
    }

    public void setCaseSensitiveColumnNamesEnabled(boolean bValue)
    {
        if (m_table != null)
            DBMSNamesPropertyHandler.createDBMSNamesPropertySet(m_table, bValue ? "Y" : "N", null);
    }

    public boolean isSpecialCharactersInColumnNamesEnabled()
    {
        return isYes(dbmsNames().getSpecificProperty(DBMSNamesPropertyHandler.SPECIAL_CHARACTERS));
    }

    public void setSpecialCharactersInColumnNamesEnabled(boolean bValue)
    {
        if (m_table != null)
            DBMSNamesPropertyHandler.createDBMSNamesPropertySet(m_table, null, bValue ? "Y" : "N");
    }

    private PropertyHandler dbmsNames()
    {
        return new PropertyHandler(m_table, DBMSNamesPropertyHandler.DBMSNAMES, false);
    }

    /**
     * Tells whether the data step makes a view (read when used) rather than a table.
     * @return true for a view
     */
    public boolean isCreateView()
    {
        return getFlag(PROP_CREATE_VIEW, false);
    }

    public void setCreateView(boolean bValue)
    {
        setFlag(PROP_CREATE_VIEW, bValue);
    }

    // ------------------------------------------------------------------ access method

    private String getAccessMethod()
    {
        String method = getProperty(PROP_ACCESS_METHOD);
        return method == null || method.length() == 0 ? ACCESS_DEFAULT : method.toUpperCase(Locale.ENGLISH);
    }

    private void setAccessMethod(String method, boolean bValue)
    {
        if (bValue)
            setProperty(PROP_ACCESS_METHOD, method);
        else if (method.equals(getAccessMethod()))
            setProperty(PROP_ACCESS_METHOD, ACCESS_DEFAULT);
    }

    public boolean isDefaultAccessMethod()
    {
        return ACCESS_DEFAULT.equals(getAccessMethod());
    }

    public void setDefaultAccessMethod(boolean bValue)
    {
        setAccessMethod(ACCESS_DEFAULT, bValue);
        if (bValue)
            setAccessServer(null);
    }

    public boolean isPipeAccessMethod()
    {
        return ACCESS_PIPE.equals(getAccessMethod());
    }

    public void setPipeAccessMethod(boolean bValue)
    {
        setAccessMethod(ACCESS_PIPE, bValue);
        if (bValue)
            setAccessServer(null);
    }

    public boolean isFtpAccessMethod()
    {
        return ACCESS_FTP.equals(getAccessMethod());
    }

    public void setFtpAccessMethod(boolean bValue)
    {
        setAccessMethod(ACCESS_FTP, bValue);
    }

    public boolean isHttpAccessMethod()
    {
        return ACCESS_HTTP.equals(getAccessMethod());
    }

    public void setHttpAccessMethod(boolean bValue)
    {
        setAccessMethod(ACCESS_HTTP, bValue);
    }

    /**
     * The FTP servers of the repositories (deployed components whose product is FTP), read into
     * the table's store.
     * @return the servers (DeployedComponent)
     */
    public List getFtpServers()
    {
        return serversOfKind("FTP");
    }

    /**
     * The HTTP servers of the repositories (deployed components whose product is HTTP or a web
     * server), read into the table's store.
     * @return the servers (DeployedComponent)
     */
    public List getHttpServers()
    {
        return serversOfKind("HTTP");
    }

    /**
     * The FTP server the file is read from.
     * @return the server, null when none (or another access method)
     */
    public DeployedComponent getFtpServer()
    {
        return isFtpAccessMethod() ? getAccessServer() : null;
    }

    public void setFtpServer(DeployedComponent server)
    {
        setAccessServer(server);
    }

    /**
     * The HTTP server the file is read from.
     * @return the server, null when none (or another access method)
     */
    public DeployedComponent getHttpServer()
    {
        return isHttpAccessMethod() ? getAccessServer() : null;
    }

    public void setHttpServer(DeployedComponent server)
    {
        setAccessServer(server);
    }

    /** The FTP or HTTP server among the file's deployed components. */
    private DeployedComponent getAccessServer()
    {
        File file = getFile(false);
        AssociationList servers = file == null ? null : file.getDeployedComponents();
        for (int i = 0; servers != null && i < servers.size(); i++)
        {
            Object o = servers.get(i);
            if (o instanceof DeployedComponent && !(o instanceof ServerContext))
                return (DeployedComponent) o;
        }
        return null;
    }

    private void setAccessServer(DeployedComponent server)
    {
        File file = getFile(server != null);
        if (file == null)
            return;
        AssociationList servers = file.getDeployedComponents();
        for (int i = servers.size() - 1; i >= 0; i--)
        {
            Object o = servers.get(i);
            if (o != server && o instanceof DeployedComponent && !(o instanceof ServerContext))
                servers.remove(i);
        }
        if (server != null && !servers.contains(server))
            servers.add(server);
    }

    private List serversOfKind(String kind)
    {
        List out = new ArrayList();
        MdStore store = m_table == null ? MdObjectFactory.getStore() : m_table.getObjectStore();
        List repositories = MetadataUtil.getRepositories();
        for (int r = 0; r < repositories.size(); r++)
        {
            CMetadata repos = (CMetadata) repositories.get(r);
            List components = MetadataUtil.getMetadataObjectsSubset(store, repos.getFQID(), "DeployedComponent", 16, null);
            for (int i = 0; i < components.size(); i++)
            {
                Object o = components.get(i);
                if (!(o instanceof DeployedComponent) || o instanceof ServerContext || out.contains(o))
                    continue;
                if (isServerOfKind((DeployedComponent) o, kind))
                    out.add(o);
            }
        }
        return out;
    }

    private static boolean isServerOfKind(DeployedComponent server, String kind)
    {
        String[] texts = { server.getProductName(), server.getAttribute("ClassIdentifier"), server.getName() };
        for (int i = 0; i < texts.length; i++)
        {
            String t = texts[i] == null ? "" : texts[i].toUpperCase(Locale.ENGLISH);
            if (t.indexOf(kind) >= 0)
                return true;
            if ("HTTP".equals(kind) && t.indexOf("WEB SERVER") >= 0)
                return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ application server

    /**
     * The server context of the application server the file is read on.
     * @return the server context, null when the table names none
     */
    public DeployedComponent getAppServerDC()
    {
        return serverContextOf(getFile(false));
    }

    private static ServerContext serverContextOf(File file)
    {
        AssociationList servers = file == null ? null : file.getDeployedComponents();
        for (int i = 0; servers != null && i < servers.size(); i++)
        {
            Object o = servers.get(i);
            if (o instanceof ServerContext)
                return (ServerContext) o;
        }
        return null;
    }

    /**
     * Sets the application server the file is read on.
     * @param server the server context; null for the default server
     */
    public void updateAppServer(CMetadata server)
    {
        File file = getFile(server != null);
        if (file != null)
        {
            AssociationList servers = file.getDeployedComponents();
            for (int i = servers.size() - 1; i >= 0; i--)
            {
                if (servers.get(i) instanceof ServerContext && servers.get(i) != server)
                    servers.remove(i);
            }
            if (server != null && !servers.contains(server))
                servers.add(0, server);
        }
        dispose();
    }

    /**
     * The application server the file is read on: the table's, else the default one (the user
     * is told when there is none).
     * @return the server, null when there is none
     */
    public WsAppServer getAppServer()
    {
        return getAppServer(true);
    }

    /**
     * The application server the file is read on.
     * @param bUseDefault true to answer the default server when the table names none (and tell
     *        the user when there is none at all)
     * @return the server, null when there is none
     */
    public WsAppServer getAppServer(boolean bUseDefault)
    {
        if (m_appServer != null && !m_appServer.isKilled())
            return m_appServer;
        DeployedComponent context = getAppServerDC();
        if (context != null)
        {
            WsAppServer server = WsAppServer.createAppServer(context.getFQID());
            if (server.getServerContext() != null)
            {
                m_appServer = server;
                return server;
            }
        }
        if (!bUseDefault)
            return null;
        m_appServer = WsAppServer.createDefaultAppServer(true);
        return m_appServer;
    }

    // ------------------------------------------------------------------ format files

    /**
     * The external format file the table's columns were imported from (its own, or the shared
     * description made from a COBOL copybook).
     * @return the File, null when none
     */
    public File getExternalFormatFile()
    {
        if (m_table == null)
            return null;
        ExternalFormatFileUtil util = formatFileUtil();
        File file = util.getAssociatedFormatFile(ExternalFormatFileUtil.EFF_ROLE, m_table);
        return file != null ? file : util.getAssociatedFormatFile(ExternalFormatFileUtil.COBOL_ROLE, m_table);
    }

    /**
     * Records the external format file the table's columns were imported from; a format file
     * recorded before is dropped.
     * @param path the path of the format file on the application server
     */
    public void setExternalFormatFile(String path)
    {
        if (m_table == null)
            return;
        cleanupFormatFileMD();
        if (path == null || path.trim().length() == 0)
            return;
        File file = (File) MdObjectFactory.createComplexMetadataObject(m_table.getObjectStore(),
                                                                        ExternalFormatFileUtil.baseName(path), "File",
                                                                        m_table.getRepositoryID());
        file.setFileName(path.trim());
        file.setTextRole(ExternalFormatFileUtil.EFF_ROLE);
        file.getObjects().add(m_table);
        DeployedComponent server = getAppServerDC();
        if (server != null)
            file.getDeployedComponents().add(server);
    }

    /**
     * Records that the table's columns were imported from the description made from a COBOL
     * copybook; a format file recorded before is dropped.
     * @param cobolFormatFile the description (see {@link ExternalFormatFileUtil#getCobolFormatFiles()})
     */
    public void buildFormatFileAssociation(File cobolFormatFile)
    {
        if (m_table == null)
            return;
        cleanupFormatFileMD();
        if (cobolFormatFile != null && !ExternalFormatFileUtil.describes(cobolFormatFile, m_table))
            cobolFormatFile.getObjects().add(m_table);
    }

    /**
     * Drops the record of the format file the table's columns were imported from: the table's
     * own format file is deleted, a shared COBOL description no longer names the table.
     */
    public void cleanupFormatFileMD()
    {
        if (m_table == null)
            return;
        ExternalFormatFileUtil util = formatFileUtil();
        File eff = util.getAssociatedFormatFile(ExternalFormatFileUtil.EFF_ROLE, m_table);
        if (eff != null)
        {
            eff.getObjects().remove(m_table);
            eff.delete();
        }
        File cobol = util.getAssociatedFormatFile(ExternalFormatFileUtil.COBOL_ROLE, m_table);
        while (cobol != null)
        {
            AssociationList objects = cobol.getObjects();
            for (int i = objects.size() - 1; i >= 0; i--)
            {
                Object o = objects.get(i);
                if (o == m_table || (o instanceof CMetadata && m_table.getFQID().equals(((CMetadata) o).getFQID())))
                    objects.remove(i);
            }
            File next = util.getAssociatedFormatFile(ExternalFormatFileUtil.COBOL_ROLE, m_table);
            cobol = next == cobol ? null : next;
        }
    }

    private ExternalFormatFileUtil formatFileUtil()
    {
        ExternalFormatFileUtil util = new ExternalFormatFileUtil();
        util.setStore(m_table.getObjectStore());
        util.setFQID(m_table.getFQID());
        return util;
    }

    // ------------------------------------------------------------------ code

    /**
     * The INFILE statement that reads the file with the table's settings (or the statement the
     * user wrote instead).
     * @return the statement, ending with a semicolon
     */
    public String getInfileStatement()
    {
        if (isInfileOverriden())
        {
            String text = getInfileOverrideText().trim();
            return text.endsWith(";") ? text : text + ";";
        }
        StringBuffer sb = new StringBuffer("infile ").append(quote(getFilename().trim()));
        if (isPipeAccessMethod())
            sb.append(" pipe");
        else if (isFtpAccessMethod())
        {
            sb.append(" ftp");
            String host = hostOf(getFtpServer());
            if (host != null)
                sb.append(" host=").append(quote(host));
        }
        else if (isHttpAccessMethod())
            sb.append(" url");

        int lrecl = getLogicalRecordLength();
        if (lrecl > 0)
            sb.append(" lrecl=").append(lrecl);
        String encoding = getInfileEncodingText();
        if (encoding.length() > 0)
            sb.append(" encoding=").append(quote(encoding));
        int first = getStartRecord();
        if (first > 1)
            sb.append(" firstobs=").append(first);
        int count = getNumberObservations();
        if (count > 0)
            sb.append(" obs=").append(first + count - 1);
        if (isDelimited())
        {
            sb.append(" dlm=").append(delimiterLiteral(getDelimiterValue()));
            if (!isConsecDelim())
                sb.append(" dsd");
            if (isMissover())
                sb.append(" missover");
        }
        else if (isFixedWidth())
        {
            if (isFixedPad())
                sb.append(" pad");
            if (isFixedTruncover())
                sb.append(" truncover");
        }
        else if (isMissover())
            sb.append(" missover");
        String options = getInfileOptionsText().trim();
        if (options.length() > 0)
            sb.append(' ').append(options);
        return sb.append(';').toString();
    }

    /**
     * The DATA step that reads the file into a table (or view) with the table's columns; for a
     * user-written table, the user's code (the table it makes last is the result).
     * @param outputTable the table to write; empty for {@link #DEFAULT_OUTPUT_TABLE}
     * @return the code
     */
    public StringBuffer getDataStep(String outputTable)
    {
        StringBuffer sb = new StringBuffer();
        if (isUserWritten())
        {
            Text text = getUserWrittenSourceCodeText();
            if (text instanceof TextStore)
                sb.append(nvl(((TextStore) text).getStoredText()));
            else if (text instanceof File)
                sb.append("%include ").append(quote(nvl(((File) text).getFileName()))).append(";");
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
                sb.append('\n');
            return sb;
        }

        String out = outputTable == null || outputTable.trim().length() == 0 ? DEFAULT_OUTPUT_TABLE : outputTable.trim();
        boolean bQuote = isCaseSensitiveColumnNamesEnabled() || isSpecialCharactersInColumnNamesEnabled();
        List columns = getColumns();

        if (bQuote)
            sb.append("options validvarname=any;\n");
        sb.append("data ").append(out);
        if (isCreateView() && !out.equalsIgnoreCase("_null_"))
            sb.append(" / view=").append(out);
        sb.append(";\n");

        String special = getMissingValuesSpecial().trim();
        if (special.length() > 0)
        {
            sb.append("   missing");
            for (int i = 0; i < special.length(); i++)
            {
                char c = special.charAt(i);
                if (Character.isLetter(c) || c == '_')
                    sb.append(' ').append(c);
            }
            sb.append(";\n");
        }

        sb.append("   ").append(getInfileStatement()).append('\n');

        // attributes of the columns
        for (int i = 0; i < columns.size(); i++)
        {
            Column col = (Column) columns.get(i);
            sb.append("   attrib ").append(columnName(col, bQuote));
            boolean bChar = isCharacter(col);
            int length = col.getSASColumnLength();
            if (length > 0)
                sb.append(" length=").append(bChar ? "$" : "").append(length);
            String format = formatName(col.getSASFormat());
            if (format != null)
                sb.append(" format=").append(format);
            String informat = formatName(col.getSASInformat());
            if (informat != null)
                sb.append(" informat=").append(informat);
            String label = col.getDesc();
            if (label != null && label.trim().length() > 0)
                sb.append(" label=").append(quote(label.trim()));
            sb.append(";\n");
        }

        // the input statement
        if (!columns.isEmpty())
        {
            sb.append("   input");
            int next = 1;
            for (int i = 0; i < columns.size(); i++)
            {
                Column col = (Column) columns.get(i);
                sb.append("\n      ");
                boolean bChar = isCharacter(col);
                String informat = formatName(col.getSASInformat());
                if (isFixedWidth())
                {
                    int begin = col.getBeginPosition();
                    int end = col.getEndPosition();
                    if (begin <= 0)
                        begin = next;
                    int width = end >= begin ? end - begin + 1 : Math.max(1, col.getSASColumnLength());
                    next = begin + width;
                    sb.append('@').append(begin).append(' ').append(columnName(col, bQuote)).append(' ');
                    if (informat != null && !hasWidth(informat))
                        informat = null;
                    sb.append(informat != null ? informat : (bChar ? "$" : "") + width + ".");
                }
                else
                {
                    sb.append(columnName(col, bQuote));
                    if (informat != null)
                        sb.append(" :").append(informat);
                    else if (bChar)
                        sb.append(" $");
                }
            }
            if (isDelimited() && isMultiPerLine())
                sb.append(" @@");
            sb.append(";\n");
        }

        // numeric values that mean missing
        List missing = numericMissingValues();
        if (!missing.isEmpty())
        {
            StringBuffer list = new StringBuffer();
            for (int i = 0; i < missing.size(); i++)
                list.append(i == 0 ? "" : " ").append(missing.get(i));
            for (int i = 0; i < columns.size(); i++)
            {
                Column col = (Column) columns.get(i);
                if (isCharacter(col))
                    continue;
                String name = columnName(col, bQuote);
                sb.append("   if ").append(name).append(" in (").append(list).append(") then ").append(name)
                  .append(" = .;\n");
            }
        }
        sb.append("run;\n");
        return sb;
    }

    private List numericMissingValues()
    {
        List out = new ArrayList();
        String[] tokens = getMissingValuesNumeric().split("[,;\\s]+");
        for (int i = 0; i < tokens.length; i++)
        {
            String t = tokens[i].trim();
            if (t.length() == 0)
                continue;
            try
            {
                Double.parseDouble(t);
                out.add(t);
            }
            catch (NumberFormatException e)
            {
                // not a number: left out
            }
        }
        return out;
    }

    private static boolean isCharacter(Column col)
    {
        String type = col.getSASColumnType();
        return type != null && type.trim().toUpperCase(Locale.ENGLISH).startsWith("C");
    }

    private String columnName(Column col, boolean bQuote)
    {
        String name = col.getSASColumnName();
        if (name == null || name.length() == 0)
            name = col.getName();
        return bQuote ? DBMSNamesUtil.getQuotedString(name, false) : name;
    }

    /** A format or informat name as it goes into code (ending with a period), null for none. */
    private static String formatName(String format)
    {
        if (format == null)
            return null;
        String f = format.trim();
        if (f.length() == 0)
            return null;
        if (f.indexOf('.') < 0)
            f = f + ".";
        return f;
    }

    /** Tells whether an informat has a width (e.g. "$char10." or "8.2"). */
    private static boolean hasWidth(String informat)
    {
        String f = informat.substring(0, informat.indexOf('.'));
        return f.length() > 0 && Character.isDigit(f.charAt(f.length() - 1));
    }

    /** The delimiters as a SAS literal: quoted, or in hexadecimal when not all printable. */
    static String delimiterLiteral(String delimiters)
    {
        String d = delimiters == null || delimiters.length() == 0 ? "," : delimiters;
        boolean printable = true;
        for (int i = 0; i < d.length(); i++)
        {
            char c = d.charAt(i);
            if (c < 0x20 || c > 0x7e)
                printable = false;
        }
        if (printable)
            return quote(d);
        StringBuffer hex = new StringBuffer("'");
        for (int i = 0; i < d.length(); i++)
        {
            String h = Integer.toHexString(d.charAt(i) & 0xff).toUpperCase(Locale.ENGLISH);
            hex.append(h.length() == 1 ? "0" : "").append(h);
        }
        return hex.append("'x").toString();
    }

    private static String hostOf(DeployedComponent server)
    {
        if (server == null)
            return null;
        String host = server.getAttribute("HostName");
        if (host == null || host.length() == 0)
            host = server.getAttribute("Host");
        if (host == null || host.length() == 0)
            host = server.getName();
        return host == null || host.length() == 0 ? null : host;
    }

    private static String quote(String s)
    {
        return "'" + (s == null ? "" : s.replaceAll("'", "''")) + "'";
    }

    // ------------------------------------------------------------------ properties

    private String getProperty(String name)
    {
        return m_props == null ? null : m_props.getSpecificProperty(name);
    }

    private void setProperty(String name, String value)
    {
        if (m_props == null)
            return;
        String old = m_props.getSpecificProperty(name);
        if (old != null && old.equals(value))
            return;
        m_props.setSpecificProperty(name, value);
    }

    private boolean getFlag(String name, boolean bDefault)
    {
        String value = getProperty(name);
        return value == null || value.length() == 0 ? bDefault : isYes(value);
    }

    private void setFlag(String name, boolean bValue)
    {
        setProperty(name, bValue ? YES : NO);
    }

    private int getInt(String name, int iDefault)
    {
        String value = getProperty(name);
        if (value == null || value.trim().length() == 0)
            return iDefault;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return iDefault;
        }
    }

    private static boolean isYes(String value)
    {
        return value != null && (value.equalsIgnoreCase(YES) || value.equalsIgnoreCase("Y") || value.equals("1")
                                 || value.equalsIgnoreCase("true"));
    }

    private static String nvl(String s)
    {
        return s == null ? "" : s;
    }
}
