package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expressions of mappings and conditions as they are stored: every reference to a source column
 * is kept as a token naming the column's id, <code>%COLUMN{&lt;id&gt;}%</code>, so that renaming a
 * column does not break the expression. Tokenizing finds the column names of an expression
 * (plain SAS names, matched in any case, and name literals such as 'my col'n, matched in case when
 * asked; outside string literals and comments, not followed by "(" as function names are);
 * detokenizing puts the columns' current names back.
 */
public class ExpressionParser
{
    private static final Pattern TOKEN = Pattern.compile("%COLUMN\\{([^}]*)\\}%");

    private ExpressionParser()
    {
    }

    /**
     * Turns the column names of an expression into tokens.
     * @param expression the expression as written
     * @param columns the columns it may refer to (Column)
     * @param target a List to receive the columns referred to, or the map the expression is for
     * @param bQuote true when column names are written as name literals when needed
     * @param bCaseSensitive true when names must match in case
     * @return the expression with tokens
     */
    public static String tokenizeString(String expression, List columns, Object target, boolean bQuote,
                                        boolean bCaseSensitive)
    {
        if (expression == null)
            return null;
        List found = target instanceof List ? (List) target : new ArrayList();
        StringBuffer out = new StringBuffer();
        int i = 0;
        int n = expression.length();
        while (i < n)
        {
            char c = expression.charAt(i);
            if (c == '/' && i + 1 < n && expression.charAt(i + 1) == '*')
            {
                int end = expression.indexOf("*/", i + 2);
                end = end < 0 ? n : end + 2;
                out.append(expression, i, end);
                i = end;
            }
            else if (c == '\'' || c == '"')
            {
                int end = closingQuote(expression, i);
                boolean bLiteral = end < n && (expression.charAt(end) == 'n' || expression.charAt(end) == 'N')
                    && (end + 1 >= n || !Character.isJavaIdentifierPart(expression.charAt(end + 1)));
                if (bLiteral)
                {
                    String name = expression.substring(i + 1, end - 1).replace(doubled(c), String.valueOf(c));
                    Column column = find(columns, name, bCaseSensitive);
                    if (column != null)
                    {
                        out.append(token(column));
                        add(found, column);
                        i = end + 1;
                        continue;
                    }
                    end++;
                }
                out.append(expression, i, end);
                i = end;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int end = i + 1;
                while (end < n && (Character.isLetterOrDigit(expression.charAt(end)) || expression.charAt(end) == '_'))
                    end++;
                String name = expression.substring(i, end);
                boolean bQualified = i > 0 && expression.charAt(i - 1) == '.';
                boolean bFunction = nextNonBlank(expression, end) == '(';
                Column column = bQualified || bFunction ? null : find(columns, name, false);
                if (column != null)
                {
                    out.append(token(column));
                    add(found, column);
                }
                else
                {
                    out.append(name);
                }
                i = end;
            }
            else
            {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /**
     * Puts the current names of the columns back into a stored expression.
     * @param stored the expression with tokens
     * @param map the feature map or classifier map the expression belongs to (its sources give
     *            the columns)
     * @param bQuote true to write names that are not regular SAS names as name literals
     * @return the expression as shown and as it goes into code
     */
    public static String detokenizeString(String stored, Object map, boolean bQuote)
    {
        if (stored == null)
            return null;
        List columns = sourceColumns(map);
        Matcher m = TOKEN.matcher(stored);
        StringBuffer out = new StringBuffer();
        while (m.find())
        {
            String id = m.group(1);
            Column column = findById(columns, id);
            String name;
            if (column != null)
                name = column.getSASColumnName() != null ? column.getSASColumnName() : column.getName();
            else
                name = m.group(0);
            if (column != null && bQuote)
                name = DBMSNamesUtil.getQuotedString(name, false);
            m.appendReplacement(out, Matcher.quoteReplacement(name));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String token(Column column)
    {
        return "%COLUMN{" + column.getFQID() + "}%";
    }

    private static void add(List found, Column column)
    {
        if (!found.contains(column))
            found.add(column);
    }

    private static Column find(List columns, String name, boolean bCaseSensitive)
    {
        if (columns == null)
            return null;
        for (int i = 0; i < columns.size(); i++)
        {
            if (!(columns.get(i) instanceof Column))
                continue;
            Column column = (Column) columns.get(i);
            String colName = column.getSASColumnName() != null ? column.getSASColumnName() : column.getName();
            if (colName != null && (bCaseSensitive ? colName.equals(name) : colName.equalsIgnoreCase(name)))
                return column;
        }
        return null;
    }

    private static Column findById(List columns, String id)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            Object o = columns.get(i);
            if (o instanceof Column && id.equals(((Column) o).getFQID()))
                return (Column) o;
        }
        CMetadata object = MdObjectFactory.getStore().getObject(id);
        return object instanceof Column ? (Column) object : null;
    }

    /** The columns the sources of a map offer. */
    private static List sourceColumns(Object map)
    {
        List columns = new ArrayList();
        if (map instanceof FeatureMap)
        {
            columns.addAll(((FeatureMap) map).getFeatureSources());
        }
        else if (map instanceof ClassifierMap)
        {
            AssociationList sources = ((ClassifierMap) map).getClassifierSources();
            for (int i = 0; sources != null && i < sources.size(); i++)
            {
                if (sources.get(i) instanceof DataTable)
                    columns.addAll(((DataTable) sources.get(i)).getColumns());
            }
        }
        else if (map instanceof List)
        {
            columns.addAll((List) map);
        }
        return columns;
    }

    private static int closingQuote(String s, int start)
    {
        char q = s.charAt(start);
        int i = start + 1;
        while (i < s.length())
        {
            if (s.charAt(i) == q)
            {
                if (i + 1 < s.length() && s.charAt(i + 1) == q)
                {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return s.length();
    }

    private static String doubled(char c)
    {
        return new String(new char[] { c, c });
    }

    private static char nextNonBlank(String s, int from)
    {
        for (int i = from; i < s.length(); i++)
        {
            if (!Character.isWhitespace(s.charAt(i)))
                return s.charAt(i);
        }
        return 0;
    }
}
