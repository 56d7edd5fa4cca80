/* Stand-in for the application server's SQL processor: parses a SELECT statement and answers it
 * from the tables MVATables supplies (the dictionary tables and registered tables, all read from
 * the metadata repository). */
package com.ralnoro.rio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One SELECT statement, as the callers write them: {@code SELECT * | col [FORMAT=..], ...
 * FROM lib.member [(options)] [WHERE col = 'value' | col IN ('value', ...) [AND ...]]
 * [ORDER BY col [ASC|DESC], ...]}.
 * Strings compare as the server does: trailing blanks do not count.
 */
class MVAQuery {

    /** A parsed SQL token. */
    static class Token {
        static final int WORD = 0;
        static final int STRING = 1;
        static final int NUMBER = 2;
        static final int SYMBOL = 3;

        final int m_kind;
        final String m_text;

        Token(int kind, String text) {
            m_kind = kind;
            m_text = text;
        }

        boolean is(String word) {
            return (m_kind == WORD || m_kind == SYMBOL) && m_text.equalsIgnoreCase(word);
        }
    }

    /** A table to query: its columns and rows (Object[] per row, in column order). */
    static class Table {
        final MVAColumn[] m_columns;
        final List m_rows;

        Table(MVAColumn[] columns, List rows) {
            m_columns = columns;
            m_rows = rows;
        }

        int index(String name) {
            for (int i = 0; i < m_columns.length; i++) {
                if (m_columns[i].getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Answers the tables a query names. */
    interface TableSource {
        /**
         * Returns the table libref.member (libref upper case; WORK when none was written).
         */
        Table getTable(String libref, String member) throws SQLException;
    }

    /** A value computed from a row. */
    interface Operand {
        Object value(Table table, Object[] row) throws SQLException;
    }

    /** A condition on a row. */
    interface Condition {
        boolean test(Table table, Object[] row) throws SQLException;
    }

    private final List m_tokens;
    private int m_pos;

    private MVAQuery(List tokens) {
        m_tokens = tokens;
    }

    /**
     * Runs the query against the tables of source.
     *
     * @return the result: columns and rows
     */
    static Table run(String sql, TableSource source) throws SQLException {
        MVAQuery query = new MVAQuery(tokenize(sql));
        return query.select(source);
    }

    // ------------------------------------------------------------------ tokens

    static List tokenize(String sql) throws SQLException {
        List tokens = new ArrayList();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuffer s = new StringBuffer();
                int j = i + 1;
                while (true) {
                    if (j >= n) {
                        throw new SQLException("Unbalanced quotes in: " + sql);
                    }
                    char d = sql.charAt(j);
                    if (d == c) {
                        if (j + 1 < n && sql.charAt(j + 1) == c) {
                            s.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    s.append(d);
                    j++;
                }
                i = j + 1;
                if (i < n && (sql.charAt(i) == 'n' || sql.charAt(i) == 'N')
                        && (i + 1 >= n || !Character.isLetterOrDigit(sql.charAt(i + 1)))) {
                    // a name literal such as 'my col'n
                    tokens.add(new Token(Token.WORD, s.toString()));
                    i++;
                } else {
                    tokens.add(new Token(Token.STRING, s.toString()));
                }
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))
                    && (tokens.isEmpty() || ((Token) tokens.get(tokens.size() - 1)).m_kind != Token.WORD))) {
                int j = i;
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.'
                        || sql.charAt(j) == 'e' || sql.charAt(j) == 'E')) {
                    j++;
                }
                tokens.add(new Token(Token.NUMBER, sql.substring(i, j)));
                i = j;
            } else if (Character.isLetter(c) || c == '_' || c == '&' || c == '%') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'
                        || sql.charAt(j) == '&' || sql.charAt(j) == '%')) {
                    j++;
                }
                tokens.add(new Token(Token.WORD, sql.substring(i, j)));
                i = j;
            } else {
                tokens.add(new Token(Token.SYMBOL, String.valueOf(c)));
                i++;
            }
        }
        while (!tokens.isEmpty() && ((Token) tokens.get(tokens.size() - 1)).is(";")) {
            tokens.remove(tokens.size() - 1);
        }
        return tokens;
    }

    private Token peek() {
        return m_pos < m_tokens.size() ? (Token) m_tokens.get(m_pos) : null;
    }

    private boolean peekIs(String word) {
        Token t = peek();
        return t != null && t.is(word);
    }

    private Token take() throws SQLException {
        Token t = peek();
        if (t == null) {
            throw new SQLException("The statement ends too early.");
        }
        m_pos++;
        return t;
    }

    private void expect(String word) throws SQLException {
        Token t = take();
        if (!t.is(word)) {
            throw new SQLException("Syntax error: expected " + word + " but found " + t.m_text + ".");
        }
    }

    private boolean accept(String word) {
        if (peekIs(word)) {
            m_pos++;
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ SELECT

    private Table select(TableSource source) throws SQLException {
        expect("SELECT");
        List items = new ArrayList();
        boolean star = false;
        do {
            if (accept("*")) {
                star = true;
                continue;
            }
            items.add(columnName());
            if (accept("FORMAT")) {
                expect("=");
                skipFormat();
            }
        } while (accept(","));
        expect("FROM");
        String first = take().m_text;
        String libref = "WORK";
        String member = first;
        if (accept(".")) {
            libref = first;
            member = take().m_text;
        }
        if (accept("(")) {
            skipParens();
        }
        Table table = source.getTable(libref.toUpperCase(Locale.ROOT), member);
        Condition where = null;
        if (accept("WHERE")) {
            where = condition();
        }
        List order = new ArrayList();
        if (accept("ORDER")) {
            expect("BY");
            do {
                int index = column(table, columnName());
                boolean descending = accept("DESC");
                if (!descending) {
                    accept("ASC");
                }
                order.add(new int[] {index, descending ? 1 : 0});
            } while (accept(","));
        }
        if (peek() != null) {
            throw new SQLException("Syntax error near " + peek().m_text + ".");
        }

        // result columns
        List columns = new ArrayList();
        List indexes = new ArrayList();
        if (star) {
            for (int i = 0; i < table.m_columns.length; i++) {
                columns.add(table.m_columns[i]);
                indexes.add(new Integer(i));
            }
        }
        for (int i = 0; i < items.size(); i++) {
            int index = column(table, (String) items.get(i));
            columns.add(table.m_columns[index]);
            indexes.add(new Integer(index));
        }
        List rows = new ArrayList();
        for (int r = 0; r < table.m_rows.size(); r++) {
            Object[] row = (Object[]) table.m_rows.get(r);
            if (where == null || where.test(table, row)) {
                rows.add(row);
            }
        }
        sort(rows, order);
        List result = new ArrayList();
        for (int r = 0; r < rows.size(); r++) {
            Object[] row = (Object[]) rows.get(r);
            Object[] out = new Object[indexes.size()];
            for (int c = 0; c < out.length; c++) {
                out[c] = row[((Integer) indexes.get(c)).intValue()];
            }
            result.add(out);
        }
        return new Table((MVAColumn[]) columns.toArray(new MVAColumn[columns.size()]), result);
    }

    /** Sorts rows by the ORDER BY keys (column index, 1 when descending). */
    private static void sort(List rows, final List order) {
        if (order.isEmpty()) {
            return;
        }
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                for (int i = 0; i < order.size(); i++) {
                    int[] key = (int[]) order.get(i);
                    int c = compareValues(((Object[]) a)[key[0]], ((Object[]) b)[key[0]]);
                    if (c != 0) {
                        return key[1] == 1 ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    private String columnName() throws SQLException {
        String name = take().m_text;
        if (accept(".")) {
            name = take().m_text;
        }
        return name;
    }

    private static int column(Table table, String name) throws SQLException {
        int index = table.index(name);
        if (index < 0) {
            throw new SQLException("ERROR: The following columns were not found in the contributing tables: "
                    + name + ".");
        }
        return index;
    }

    private void skipFormat() throws SQLException {
        Token t = take();
        if (t.is("$")) {
            take();
        }
        // a format such as $CHAR20. or BEST12.2 or DATE9.
        while (peek() != null && (peekIs(".") || peek().m_kind == Token.NUMBER)) {
            take();
        }
    }

    private void skipParens() throws SQLException {
        int depth = 1;
        while (depth > 0) {
            Token t = take();
            if (t.is("(")) {
                depth++;
            } else if (t.is(")")) {
                depth--;
            }
        }
    }

    // ------------------------------------------------------------------ conditions

    /** {@code operand = operand | operand IN (operand, ...) [AND ...]}: the conditions the callers write. */
    private Condition condition() throws SQLException {
        final Operand left = operand();
        final List values = new ArrayList();
        if (accept("IN")) {
            expect("(");
            do {
                values.add(operand());
            } while (accept(","));
            expect(")");
        } else {
            expect("=");
            values.add(operand());
        }
        final Condition more = accept("AND") ? condition() : null;
        return new Condition() {
            public boolean test(Table t, Object[] row) throws SQLException {
                Object v = left.value(t, row);
                boolean found = false;
                for (int i = 0; i < values.size() && !found; i++) {
                    found = compareValues(v, ((Operand) values.get(i)).value(t, row)) == 0;
                }
                return found && (more == null || more.test(t, row));
            }
        };
    }

    /** A quoted string or a column. */
    private Operand operand() throws SQLException {
        Token t = take();
        if (t.m_kind == Token.STRING) {
            final String s = t.m_text;
            return new Operand() {
                public Object value(Table table, Object[] row) {
                    return s;
                }
            };
        }
        if (t.m_kind != Token.WORD) {
            throw new SQLException("Syntax error near " + t.m_text + ".");
        }
        String name = t.m_text;
        if (accept(".")) {
            name = take().m_text;
        }
        final String column = name;
        return new Operand() {
            public Object value(Table table, Object[] row) throws SQLException {
                return row[column(table, column)];
            }
        };
    }

    // ------------------------------------------------------------------ values

    static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double) {
            return MVAResultSet.numberText(((Double) v).doubleValue());
        }
        return v.toString();
    }

    /** Compares as the server does: numbers by value, text without trailing blanks. */
    static int compareValues(Object a, Object b) {
        if (a instanceof Double && b instanceof Double) {
            return ((Double) a).compareTo((Double) b);
        }
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Double || b instanceof Double) {
            try {
                return Double.compare(Double.parseDouble(text(a).trim()), Double.parseDouble(text(b).trim()));
            } catch (NumberFormatException e) {
                // compare as text
            }
        }
        return text(a).replaceAll("\\s+$", "").compareTo(text(b).replaceAll("\\s+$", ""));
    }
}
