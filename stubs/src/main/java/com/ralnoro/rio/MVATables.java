/* Stand-in for the application server's SQL processor: the tables a query can name, read from
 * the metadata repository. The dictionary tables (DICTIONARY.TABLES, COLUMNS, INDEXES,
 * TABLE_CONSTRAINTS, CONSTRAINT_COLUMN_USAGE, REFERENTIAL_CONSTRAINTS) list the registered
 * libraries' (by libref) registered tables and those tables' registered columns, indexes and keys; a registered table lib.member answers its
 * registered columns and no rows (the stand-in holds no data); WORK.member is a table the session's
 * DATA steps made from a file (com.ralnoro.iom.SAS.LocalDataStep). */
package com.ralnoro.rio;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds query tables from the repository; each query reads the repository afresh.
 */
class MVATables implements MVAQuery.TableSource {

    private static final String[] TABLE_TYPES = {"PhysicalTable", "ExternalTable"};

    /** A registered table: its library, name and repository object. */
    private static class TableEntry {
        final String m_libref;
        final String m_name;
        final CMetadata m_table;

        TableEntry(String libref, String name, CMetadata table) {
            m_libref = libref;
            // member names are upper case in the dictionary, as the server stores them
            m_name = name.toUpperCase(Locale.ROOT);
            m_table = table;
        }
    }

    /** The session whose WORK library is read, or null. */
    private final com.ralnoro.iom.SAS.IWorkspace m_workspace;

    MVATables(com.ralnoro.iom.SAS.IWorkspace workspace) {
        m_workspace = workspace;
    }

    public MVAQuery.Table getTable(String libref, String member) throws SQLException {
        String name = member.toUpperCase(Locale.ROOT);
        if (libref.equals("WORK") && m_workspace instanceof com.ralnoro.iom.SAS.LocalWorkspace) {
            com.ralnoro.iom.SAS.LocalDataStep.WorkTable work =
                ((com.ralnoro.iom.SAS.LocalWorkspace) m_workspace).getWorkTable(name);
            if (work != null) {
                MVAColumn[] columns = new MVAColumn[work.m_names.length];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = new MVAColumn(work.m_names[i], work.m_numeric[i], work.m_lengths[i], "");
                }
                return new MVAQuery.Table(columns, work.m_rows);
            }
        }
        try {
            MdObjectStore store = RepositoryObjects.newStore();
            if (libref.equals("DICTIONARY")) {
                return dictionary(store, name);
            } else {
                Map libraries = libraries(store);
                CMetadata library = (CMetadata) libraries.get(libref);
                if (library != null) {
                    List tables = tables(library, libref);
                    for (int i = 0; i < tables.size(); i++) {
                        TableEntry entry = (TableEntry) tables.get(i);
                        if (entry.m_name.equalsIgnoreCase(member)) {
                            return registeredTable(entry.m_table);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            SQLException se = new SQLException("ERROR: The metadata repository cannot be read: " + e.getMessage());
            se.initCause(e);
            throw se;
        }
        throw new SQLException("ERROR: File " + libref + "." + name + ".DATA does not exist.");
    }

    // ------------------------------------------------------------------ repository reading

    /** Returns the registered libraries by upper-case libref. */
    private static Map libraries(MdObjectStore store) throws Exception {
        Map result = new LinkedHashMap();
        List list = RepositoryObjects.getObjects(store, "SASLibrary");
        for (int i = 0; i < list.size(); i++) {
            CMetadata library = (CMetadata) list.get(i);
            String libref = RepositoryObjects.attribute(library, "Libref").trim().toUpperCase(Locale.ROOT);
            if (libref.length() > 0 && !result.containsKey(libref)) {
                result.put(libref, library);
            }
        }
        return result;
    }

    /** Returns the tables registered in a library (directly or in a schema the library uses). */
    private static List tables(CMetadata library, String libref) throws Exception {
        List packages = new ArrayList();
        packages.add(library);
        packages.addAll(RepositoryObjects.association(library, "UsingPackages"));
        List found = new ArrayList();
        List ids = new ArrayList();
        for (int p = 0; p < packages.size(); p++) {
            List tables = RepositoryObjects.association((CMetadata) packages.get(p), "Tables");
            for (int t = 0; t < tables.size(); t++) {
                CMetadata table = (CMetadata) tables.get(t);
                if (!ids.contains(table.getFQID())) {
                    ids.add(table.getFQID());
                    found.add(new TableEntry(libref, tableName(table), table));
                }
            }
        }
        // tables that name the library as their package, when the library does not list them
        MdObjectStore store = library.getObjectStore();
        for (int k = 0; k < TABLE_TYPES.length; k++) {
            List all = RepositoryObjects.getObjects(store, TABLE_TYPES[k]);
            for (int t = 0; t < all.size(); t++) {
                CMetadata table = (CMetadata) all.get(t);
                if (ids.contains(table.getFQID())) {
                    continue;
                }
                List owners = RepositoryObjects.association(table, "TablePackage");
                for (int p = 0; p < packages.size(); p++) {
                    if (RepositoryObjects.contains(owners, (CMetadata) packages.get(p))) {
                        ids.add(table.getFQID());
                        found.add(new TableEntry(libref, tableName(table), table));
                        break;
                    }
                }
            }
        }
        return found;
    }

    private static String tableName(CMetadata table) throws Exception {
        String name = RepositoryObjects.firstAttribute(table, new String[] {"SASTableName", "TableName"});
        return name.length() > 0 ? name : table.getName();
    }

    private static String columnName(CMetadata column) throws Exception {
        String name = RepositoryObjects.firstAttribute(column, new String[] {"SASColumnName", "ColumnName"});
        return name.length() > 0 ? name : column.getName();
    }

    private static boolean isCharacter(CMetadata column) throws Exception {
        return RepositoryObjects.attribute(column, "SASColumnType").trim().equalsIgnoreCase("C");
    }

    private static int length(CMetadata column) throws Exception {
        String text = RepositoryObjects.firstAttribute(column, new String[] {"SASColumnLength", "ColumnLength"});
        try {
            int n = (int) Double.parseDouble(text.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // fall through to the default
        }
        return isCharacter(column) ? 1 : 8;
    }

    private static boolean isTrue(String flag) {
        String s = flag.trim();
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes");
    }

    // ------------------------------------------------------------------ registered tables

    private static MVAQuery.Table registeredTable(CMetadata table) throws Exception {
        List columns = RepositoryObjects.association(table, "Columns");
        MVAColumn[] result = new MVAColumn[columns.size()];
        for (int i = 0; i < result.length; i++) {
            CMetadata column = (CMetadata) columns.get(i);
            result[i] = new MVAColumn(columnName(column), !isCharacter(column), length(column),
                    RepositoryObjects.attribute(column, "Desc"));
        }
        return new MVAQuery.Table(result, new ArrayList());
    }

    // ------------------------------------------------------------------ dictionary tables

    private static MVAColumn chr(String name, int length) {
        return new MVAColumn(name, false, length, "");
    }

    private static MVAColumn num(String name) {
        return new MVAColumn(name, true, 8, "");
    }

    private static Double number(double d) {
        return new Double(d);
    }

    private MVAQuery.Table dictionary(MdObjectStore store, String table) throws Exception {
        Map libraries = libraries(store);
        List rows = new ArrayList();
        List entries = new ArrayList();
        for (java.util.Iterator it = libraries.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            entries.addAll(tables((CMetadata) e.getValue(), (String) e.getKey()));
        }
        if (table.equals("TABLES")) {
            for (int i = 0; i < entries.size(); i++) {
                TableEntry t = (TableEntry) entries.get(i);
                String memtype = RepositoryObjects.attribute(t.m_table, "MemberType").toUpperCase(Locale.ROOT);
                List columns = RepositoryObjects.association(t.m_table, "Columns");
                String rowsText = RepositoryObjects.attribute(t.m_table, "NumRows");
                double nobs;
                try {
                    nobs = Double.parseDouble(rowsText);
                } catch (NumberFormatException e) {
                    nobs = -1;
                }
                rows.add(new Object[] {t.m_libref, t.m_name, memtype.length() > 0 ? memtype : "DATA",
                    RepositoryObjects.attribute(t.m_table, "Desc"), nobs < 0 ? null : number(nobs),
                    number(columns.size())});
            }
            return new MVAQuery.Table(new MVAColumn[] {chr("LIBNAME", 8), chr("MEMNAME", 32), chr("MEMTYPE", 8),
                chr("MEMLABEL", 256), num("NOBS"), num("NVAR")}, rows);
        }
        if (table.equals("COLUMNS")) {
            for (int i = 0; i < entries.size(); i++) {
                TableEntry t = (TableEntry) entries.get(i);
                List columns = RepositoryObjects.association(t.m_table, "Columns");
                for (int c = 0; c < columns.size(); c++) {
                    CMetadata column = (CMetadata) columns.get(c);
                    boolean character = isCharacter(column);
                    boolean nullable = !"0".equals(RepositoryObjects.attribute(column, "IsNullable").trim());
                    rows.add(new Object[] {t.m_libref, t.m_name, "DATA", columnName(column),
                        character ? "char" : "num", number(length(column)), number(c + 1),
                        RepositoryObjects.attribute(column, "Desc"),
                        RepositoryObjects.attribute(column, "SASFormat"),
                        RepositoryObjects.attribute(column, "SASInformat"),
                        nullable ? "no" : "yes"});
                }
            }
            return new MVAQuery.Table(new MVAColumn[] {chr("LIBNAME", 8), chr("MEMNAME", 32), chr("MEMTYPE", 8),
                chr("NAME", 32), chr("TYPE", 4), num("LENGTH"), num("VARNUM"), chr("LABEL", 256),
                chr("FORMAT", 49), chr("INFORMAT", 49), chr("NOTNULL", 3)}, rows);
        }
        if (table.equals("INDEXES")) {
            for (int i = 0; i < entries.size(); i++) {
                TableEntry t = (TableEntry) entries.get(i);
                List indexes = RepositoryObjects.association(t.m_table, "Indexes");
                for (int x = 0; x < indexes.size(); x++) {
                    CMetadata index = (CMetadata) indexes.get(x);
                    String indexName = RepositoryObjects.attribute(index, "IndexName");
                    if (indexName.length() == 0) {
                        indexName = index.getName();
                    }
                    List columns = RepositoryObjects.association(index, "Columns");
                    String usage = columns.size() == 1 ? "SIMPLE" : "COMPOSITE";
                    for (int c = 0; c < columns.size(); c++) {
                        rows.add(new Object[] {t.m_libref, t.m_name, "DATA",
                            columnName((CMetadata) columns.get(c)), usage, indexName,
                            number(columns.size() == 1 ? 0 : c),
                            isTrue(RepositoryObjects.attribute(index, "IsNoMiss")) ? "yes" : "",
                            isTrue(RepositoryObjects.attribute(index, "IsUnique")) ? "yes" : ""});
                    }
                }
            }
            return new MVAQuery.Table(new MVAColumn[] {chr("LIBNAME", 8), chr("MEMNAME", 32), chr("MEMTYPE", 8),
                chr("NAME", 32), chr("IDXUSAGE", 9), chr("INDXNAME", 32), num("INDXPOS"), chr("NOMISS", 3),
                chr("UNIQUE", 3)}, rows);
        }
        if (table.equals("TABLE_CONSTRAINTS") || table.equals("CONSTRAINT_COLUMN_USAGE")
                || table.equals("REFERENTIAL_CONSTRAINTS")) {
            return constraints(entries, table);
        }
        throw new SQLException("ERROR: File DICTIONARY." + table + ".DATA does not exist.");
    }

    /** The three constraint tables: keys, not-null columns and foreign keys of each table. */
    private static MVAQuery.Table constraints(List entries, String table) throws Exception {
        List tableRows = new ArrayList();
        List usageRows = new ArrayList();
        List refRows = new ArrayList();
        Map keyNames = new LinkedHashMap();
        // unique and primary keys first: foreign keys refer to them by name
        for (int i = 0; i < entries.size(); i++) {
            TableEntry t = (TableEntry) entries.get(i);
            List keys = RepositoryObjects.association(t.m_table, "UniqueKeys");
            for (int k = 0; k < keys.size(); k++) {
                CMetadata key = (CMetadata) keys.get(k);
                String type = isTrue(RepositoryObjects.attribute(key, "IsPrimary")) ? "PRIMARY" : "UNIQUE";
                String name = key.getName();
                keyNames.put(key.getFQID(), new String[] {name, t.m_name});
                tableRows.add(new Object[] {t.m_libref, t.m_name, t.m_libref, name, type});
                addUsage(usageRows, t, name, RepositoryObjects.association(key, "KeyedColumns"));
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            TableEntry t = (TableEntry) entries.get(i);
            List columns = RepositoryObjects.association(t.m_table, "Columns");
            int notNull = 0;
            for (int c = 0; c < columns.size(); c++) {
                CMetadata column = (CMetadata) columns.get(c);
                if ("0".equals(RepositoryObjects.attribute(column, "IsNullable").trim())) {
                    notNull++;
                    String name = "_NM" + (notNull < 10 ? "000" : notNull < 100 ? "00" : "0") + notNull + "_";
                    tableRows.add(new Object[] {t.m_libref, t.m_name, t.m_libref, name, "NOT NULL"});
                    List one = new ArrayList();
                    one.add(column);
                    addUsage(usageRows, t, name, one);
                }
            }
            List foreign = RepositoryObjects.association(t.m_table, "ForeignKeys");
            for (int k = 0; k < foreign.size(); k++) {
                CMetadata key = (CMetadata) foreign.get(k);
                String name = key.getName();
                tableRows.add(new Object[] {t.m_libref, t.m_name, t.m_libref, name, "FOREIGN"});
                addUsage(usageRows, t, name, RepositoryObjects.association(key, "KeyedColumns"));
                CMetadata partner = RepositoryObjects.first(key, "PartnerUniqueKey");
                String[] partnerName = partner == null ? null : (String[]) keyNames.get(partner.getFQID());
                refRows.add(new Object[] {t.m_libref, name, t.m_libref,
                    partnerName == null ? (partner == null ? "" : partner.getName()) : partnerName[0],
                    "RESTRICT", "RESTRICT"});
            }
        }
        if (table.equals("TABLE_CONSTRAINTS")) {
            return new MVAQuery.Table(new MVAColumn[] {chr("TABLE_CATALOG", 8), chr("TABLE_NAME", 32),
                chr("CONSTRAINT_CATALOG", 8), chr("CONSTRAINT_NAME", 32), chr("CONSTRAINT_TYPE", 8)}, tableRows);
        }
        if (table.equals("CONSTRAINT_COLUMN_USAGE")) {
            return new MVAQuery.Table(new MVAColumn[] {chr("TABLE_CATALOG", 8), chr("TABLE_NAME", 32),
                chr("COLUMN_NAME", 32), chr("CONSTRAINT_CATALOG", 8), chr("CONSTRAINT_NAME", 32)}, usageRows);
        }
        return new MVAQuery.Table(new MVAColumn[] {chr("CONSTRAINT_CATALOG", 8), chr("CONSTRAINT_NAME", 32),
            chr("UNIQUE_CONSTRAINT_CATALOG", 8), chr("UNIQUE_CONSTRAINT_NAME", 32), chr("UPDATE_RULE", 16),
            chr("DELETE_RULE", 16)}, refRows);
    }

    private static void addUsage(List rows, TableEntry t, String constraint, List columns) throws Exception {
        for (int c = 0; c < columns.size(); c++) {
            rows.add(new Object[] {t.m_libref, t.m_name, columnName((CMetadata) columns.get(c)), t.m_libref,
                constraint});
        }
    }
}
