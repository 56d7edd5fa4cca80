/* Stand-in for the DBMS behind the application server's SQL pass-through: of the code submitted to
 * a session it answers PROC SQL's CREATE TABLE name AS SELECT ... FROM CONNECTION TO
 * engine(DBMS::Indexes | DBMS::PrimaryKeys | DBMS::ForeignKeys(...)) from the metadata repository,
 * as the SQL stand-in answers the dictionary tables: the WORK table name gets the indexes, the
 * primary key columns or the foreign keys that refer to the keys of the first registered table of
 * the name the call gives, and no rows when the repository holds none. */
package com.ralnoro.iom.SAS;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.information.metadata.RepositoryObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The catalog calls of the pass-through, each with the columns DBMS catalogs answer:
 * {@code Indexes("", schema, table)}: COLUMN_NAME, INDEX_NAME, SEQ_IN_INDEX, UNIQUE;
 * {@code PrimaryKeys("", schema, table)}: COLUMN_NAME;
 * {@code ForeignKeys("", schema, table, "", "", "")}: PKCOLUMN_NAME, FKTABLE_NAME, FKCOLUMN_NAME.
 */
class LocalPassThrough {

    private static final Pattern CALL = Pattern.compile("CREATE\\s+TABLE\\s+(?:WORK\\.)?(\\w+)\\s+AS\\s+SELECT\\s+(.*?)"
        + "\\s+FROM\\s+CONNECTION\\s+TO\\s+\\w+\\s*\\(\\s*DBMS::(\\w+)\\s*\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"");

    /**
     * Makes the WORK tables that the pass-through queries of code create.
     *
     * @return the NOTE lines for the log
     */
    static List run(String code, LocalDataStep work) {
        List notes = new ArrayList();
        Matcher m = CALL.matcher(code);
        while (m.find()) {
            List args = new ArrayList();
            for (Matcher a = ARGUMENT.matcher(m.group(4)); a.find();) {
                args.add(a.group(1));
            }
            List rows;
            try {
                rows = rows(m.group(3), args.size() > 2 ? (String) args.get(2) : "");
            } catch (Exception e) {
                notes.add("ERROR: The metadata repository cannot be read: " + e.getMessage());
                continue;
            }
            String[] names = m.group(2).trim().toUpperCase(Locale.ROOT).split("\\s*,\\s*");
            boolean[] numeric = new boolean[names.length];
            int[] lengths = new int[names.length];
            List table = new ArrayList();
            for (int r = 0; r < rows.size(); r++) {
                Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    row[c] = ((Map) rows.get(r)).get(names[c]);
                }
                table.add(row);
            }
            for (int c = 0; c < names.length; c++) {
                numeric[c] = names[c].equals("SEQ_IN_INDEX") || names[c].equals("UNIQUE");
                lengths[c] = numeric[c] ? 8 : 32;
            }
            work.putTable(m.group(1), new LocalDataStep.WorkTable(names, numeric, lengths, table));
            notes.add("NOTE: Table WORK." + m.group(1).toUpperCase(Locale.ROOT) + " created, with " + table.size()
                + " rows and " + names.length + " columns.");
        }
        return notes;
    }

    /** The answer of a catalog call on the registered table of a name: rows of column name to value. */
    private static List rows(String call, String tableName) throws Exception {
        List rows = new ArrayList();
        CMetadata table = null;
        List all = RepositoryObjects.getObjects(RepositoryObjects.newStore(), "PhysicalTable");
        for (int i = 0; i < all.size() && table == null; i++) {
            if (name((CMetadata) all.get(i), "SASTableName", "TableName").equalsIgnoreCase(tableName)) {
                table = (CMetadata) all.get(i);
            }
        }
        if (table == null) {
            return rows;
        }
        if (call.equalsIgnoreCase("Indexes")) {
            List indexes = RepositoryObjects.association(table, "Indexes");
            for (int i = 0; i < indexes.size(); i++) {
                CMetadata index = (CMetadata) indexes.get(i);
                List columns = RepositoryObjects.association(index, "Columns");
                for (int c = 0; c < columns.size(); c++) {
                    rows.add(row(new Object[] {"COLUMN_NAME", name((CMetadata) columns.get(c), "SASColumnName", "ColumnName"),
                        "INDEX_NAME", name(index, "IndexName", "Name"), "SEQ_IN_INDEX", new Double(c + 1),
                        "UNIQUE", new Double(isTrue(RepositoryObjects.attribute(index, "IsUnique")) ? 1 : 0)}));
                }
            }
            return rows;
        }
        List keys = RepositoryObjects.association(table, "UniqueKeys");
        for (int k = 0; k < keys.size(); k++) {
            CMetadata key = (CMetadata) keys.get(k);
            if (call.equalsIgnoreCase("PrimaryKeys") && isTrue(RepositoryObjects.attribute(key, "IsPrimary"))) {
                List columns = RepositoryObjects.association(key, "KeyedColumns");
                for (int c = 0; c < columns.size(); c++) {
                    rows.add(row(new Object[] {"COLUMN_NAME", name((CMetadata) columns.get(c), "SASColumnName", "ColumnName")}));
                }
            } else if (call.equalsIgnoreCase("ForeignKeys")) {
                List foreign = RepositoryObjects.association(key, "ForeignKeys");
                for (int f = 0; f < foreign.size(); f++) {
                    CMetadata referring = RepositoryObjects.first((CMetadata) foreign.get(f), "Table");
                    List pairs = RepositoryObjects.association((CMetadata) foreign.get(f), "KeyAssociations");
                    for (int p = 0; p < pairs.size() && referring != null; p++) {
                        CMetadata pair = (CMetadata) pairs.get(p);
                        rows.add(row(new Object[] {
                            "PKCOLUMN_NAME", name(RepositoryObjects.first(pair, "UniqueKeyColumn"), "SASColumnName", "ColumnName"),
                            "FKTABLE_NAME", name(referring, "SASTableName", "TableName"),
                            "FKCOLUMN_NAME", name(RepositoryObjects.first(pair, "ForeignKeyColumn"), "SASColumnName", "ColumnName")}));
                    }
                }
            }
        }
        return rows;
    }

    private static Map row(Object[] pairs) {
        Map row = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** The first non-empty of two attributes, else the object's name; "" for no object. */
    private static String name(CMetadata object, String first, String second) throws Exception {
        if (object == null) {
            return "";
        }
        String name = RepositoryObjects.firstAttribute(object, new String[] {first, second});
        return name.length() > 0 ? name : object.getName();
    }

    private static boolean isTrue(String flag) {
        String s = flag.trim();
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes");
    }
}
