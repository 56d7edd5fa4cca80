/* Stand-in for the metadata server: evaluates the search expression of an XMLSELECT option on
   metadata objects. Supported: an optional type test ("*" or a type name) with a bracketed
   condition, or a bare condition; conditions combine with and/or/not and parentheses; a
   comparison is @Attribute =, !=, contains or ? (contains) 'literal'; an association path
   such as Assoc/Type[condition]/Assoc/*[condition] is true when some object is reached. */
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed XMLSELECT search expression.
 */
public final class XMLSelect {

    private static final Pattern SEARCH = Pattern.compile(
        "<\\s*XMLSELECT\\b[^>]*?\\bsearch\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);

    /** A node of the parsed expression. */
    private interface Expr {
        boolean test(CMetadata o);
    }

    private final String m_strText;
    private final Expr m_expr;
    private int m_pos;
    private boolean m_bTypeTest;

    private XMLSelect(String text) {
        m_strText = text;
        m_expr = parseTop();
    }

    /**
     * The search of the XMLSELECT element in an options string, or null when it has none (or
     * the search is empty).
     */
    public static XMLSelect fromOptions(String options) {
        if (options == null) {
            return null;
        }
        Matcher m = SEARCH.matcher(options);
        if (!m.find()) {
            return null;
        }
        String s = m.group(2) != null ? m.group(2) : m.group(3);
        s = s.replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&");
        return s.trim().length() == 0 ? null : new XMLSelect(s);
    }

    /** True when the search starts with a type name (not "*" or a bare condition). */
    public boolean hasTypeTest() {
        return m_bTypeTest;
    }

    /** True when the object matches the search. */
    public boolean matches(CMetadata o) {
        return m_expr.test(o);
    }

    // ------------------------------------------------------------------ parsing

    private MdException error(String what) {
        return new MdException("XMLSELECT search \"" + m_strText + "\": " + what + " at " + m_pos);
    }

    private void skip() {
        while (m_pos < m_strText.length() && Character.isWhitespace(m_strText.charAt(m_pos))) {
            m_pos++;
        }
    }

    private boolean peek(char c) {
        skip();
        return m_pos < m_strText.length() && m_strText.charAt(m_pos) == c;
    }

    private void expect(char c) {
        if (!peek(c)) {
            throw error("'" + c + "' expected");
        }
        m_pos++;
    }

    private String name() {
        skip();
        int start = m_pos;
        while (m_pos < m_strText.length()
            && (Character.isLetterOrDigit(m_strText.charAt(m_pos)) || m_strText.charAt(m_pos) == '_')) {
            m_pos++;
        }
        if (start == m_pos) {
            throw error("name expected");
        }
        return m_strText.substring(start, m_pos);
    }

    private boolean keyword(String word) {
        skip();
        int end = m_pos + word.length();
        if (end <= m_strText.length() && m_strText.substring(m_pos, end).equalsIgnoreCase(word)
            && (end == m_strText.length() || !Character.isLetterOrDigit(m_strText.charAt(end)))) {
            m_pos = end;
            return true;
        }
        return false;
    }

    private Expr parseTop() {
        skip();
        Expr e;
        if (peek('@') || peek('(')) {
            e = parseOr();
        } else {
            final String type = peek('*') ? consumeStar() : name();
            m_bTypeTest = !"*".equals(type);
            Expr cond = null;
            if (peek('[')) {
                m_pos++;
                cond = parseOr();
                expect(']');
            }
            final Expr c = cond;
            e = new Expr() {
                public boolean test(CMetadata o) {
                    return typeMatches(o, type) && (c == null || c.test(o));
                }
            };
        }
        skip();
        if (m_pos != m_strText.length()) {
            throw error("unexpected text");
        }
        return e;
    }

    private String consumeStar() {
        m_pos++;
        return "*";
    }

    private Expr parseOr() {
        List<Expr> all = new ArrayList<Expr>();
        all.add(parseAnd());
        while (keyword("or")) {
            all.add(parseAnd());
        }
        return join(all, true);
    }

    private Expr parseAnd() {
        List<Expr> all = new ArrayList<Expr>();
        all.add(parseUnary());
        while (keyword("and")) {
            all.add(parseUnary());
        }
        return join(all, false);
    }

    /** One operand as itself; several joined by OR (any holds) or by AND (all hold). */
    private static Expr join(final List<Expr> all, final boolean any) {
        if (all.size() == 1) {
            return all.get(0);
        }
        return new Expr() {
            public boolean test(CMetadata o) {
                for (Expr e : all) {
                    if (e.test(o) == any) {
                        return any;
                    }
                }
                return !any;
            }
        };
    }

    private Expr parseUnary() {
        if (keyword("not")) {
            final Expr inner = parseUnary();
            return new Expr() {
                public boolean test(CMetadata o) {
                    return !inner.test(o);
                }
            };
        }
        if (peek('(')) {
            m_pos++;
            Expr e = parseOr();
            expect(')');
            return e;
        }
        if (peek('@')) {
            return parseComparison();
        }
        return parsePath();
    }

    private Expr parseComparison() {
        expect('@');
        final String attr = name();
        skip();
        final String op;
        if (m_strText.startsWith("!=", m_pos)) {
            op = "!=";
            m_pos += 2;
        } else if (peek('=')) {
            op = "=";
            m_pos++;
        } else if (peek('?')) {
            op = "contains";
            m_pos++;
        } else if (keyword("contains")) {
            op = "contains";
        } else {
            throw error("comparison expected");
        }
        final String value = literal();
        return new Expr() {
            public boolean test(CMetadata o) {
                String v = attributeOf(o, attr);
                if (v == null) {
                    v = "";
                }
                if ("=".equals(op)) {
                    return v.equalsIgnoreCase(value);
                }
                if ("!=".equals(op)) {
                    return !v.equalsIgnoreCase(value);
                }
                return v.toLowerCase().indexOf(value.toLowerCase()) >= 0;
            }
        };
    }

    private String literal() {
        skip();
        if (m_pos >= m_strText.length()) {
            throw error("literal expected");
        }
        char q = m_strText.charAt(m_pos);
        if (q != '\'' && q != '"') {
            int start = m_pos;
            while (m_pos < m_strText.length() && !Character.isWhitespace(m_strText.charAt(m_pos))
                && m_strText.charAt(m_pos) != ']' && m_strText.charAt(m_pos) != ')') {
                m_pos++;
            }
            return m_strText.substring(start, m_pos);
        }
        int end = m_strText.indexOf(q, m_pos + 1);
        if (end < 0) {
            throw error("unterminated literal");
        }
        String s = m_strText.substring(m_pos + 1, end);
        m_pos = end + 1;
        return s;
    }

    /** Assoc/Type[cond]/Assoc/Type[cond]...: true when some object is reached. */
    private Expr parsePath() {
        final List<String> assocs = new ArrayList<String>();
        final List<String> types = new ArrayList<String>();
        final List<Expr> conds = new ArrayList<Expr>();
        while (true) {
            assocs.add(name());
            String type = null;
            Expr cond = null;
            if (peek('/')) {
                m_pos++;
                type = peek('*') ? consumeStar() : name();
                if (peek('[')) {
                    m_pos++;
                    cond = parseOr();
                    expect(']');
                }
            } else if (peek('[')) {
                m_pos++;
                cond = parseOr();
                expect(']');
                type = "*";
            }
            types.add(type);
            conds.add(cond);
            if (type != null && peek('/')) {
                m_pos++;
                continue;
            }
            break;
        }
        return new Expr() {
            public boolean test(CMetadata o) {
                return reach(o, 0, assocs, types, conds);
            }
        };
    }

    private static boolean reach(CMetadata o, int step, List<String> assocs, List<String> types, List<Expr> conds) {
        if (step == assocs.size()) {
            return true;
        }
        String assoc = assocs.get(step);
        List members = new ArrayList(o.getAssociation(assoc));
        for (Object m : members) {
            if (!(m instanceof CMetadata)) {
                continue;
            }
            CMetadata c = (CMetadata) m;
            String type = types.get(step);
            Expr cond = conds.get(step);
            if (type != null && !typeMatches(c, type)) {
                continue;
            }
            if (cond != null && !cond.test(c)) {
                continue;
            }
            if (reach(c, step + 1, assocs, types, conds)) {
                return true;
            }
        }
        return false;
    }

    static boolean typeMatches(CMetadata o, String type) {
        return "*".equals(type) || MdTypes.isA(o.getCMetadataType(), type);
    }

    /** The attribute's value; names are matched ignoring case (@ID is the id). */
    static String attributeOf(CMetadata o, String attr) {
        if ("id".equalsIgnoreCase(attr)) {
            return o.getFQID();
        }
        if ("name".equalsIgnoreCase(attr)) {
            return o.getName();
        }
        if ("desc".equalsIgnoreCase(attr)) {
            return o.getDesc();
        }
        String v = o.getAttribute(attr);
        if (v != null) {
            return v;
        }
        java.util.Map attrs = o.getAttrs();
        for (Object k : attrs.keySet()) {
            if (((String) k).equalsIgnoreCase(attr)) {
                return (String) attrs.get(k);
            }
        }
        return null;
    }
}
