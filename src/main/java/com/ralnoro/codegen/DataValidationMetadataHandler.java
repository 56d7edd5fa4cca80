package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads and writes the checks of a data validation step, one validation type at a time, as the
 * rows the validation tables show, and tells where each value sits in a row.
 * <p>
 * Types and their rows:
 * <ul>
 * <li>Missing: column name, action, expression | change, column.</li>
 * <li>Duplicate: column names, table, action | column list.</li>
 * <li>Invalid: column name, lookup table name, lookup column name, blanks, action, expression |
 * change, column, lookup column, lookup table.</li>
 * <li>Custom: name, condition | assignments, exception flag and action for the false and the
 * true outcome (index pairs [false, true]); an assignment row (types TRUE and FALSE, and the
 * assignment indices of a Custom handler) holds column name, type, assign string | meta type,
 * expression, translation table, from column, to column, set-value-to text and flag, exception
 * flag, column.</li>
 * </ul>
 * In the metadata each row is a property set of the classifier map with set role
 * "DataValidation" and the type as property set name; its properties hold the row's values by
 * name, with metadata objects (columns, tables) as the properties' associated objects.
 * Assignment rows are property sets named "Custom.TRUE" or "Custom.FALSE" tied to their custom
 * row by number.
 */
public class DataValidationMetadataHandler
{
    public static final String MISSING = "Missing";
    public static final String DUPLICATE = "Duplicate";
    public static final String INVALID = "Invalid";
    public static final String CUSTOM = "Custom";

    /** Set role of the property sets that hold validation rows. */
    public static final String SET_ROLE = "DataValidation";

    public static final String ACTION_ERROR_TABLE = "Move row to error table";
    public static final String ACTION_EXCEPTION_TABLE = "Write row to exception table";
    public static final String ACTION_CHANGE_VALUE = "Change value to";
    public static final String ACTION_ABORT = "Abort job";
    public static final String ACTION_LOG = "Write message to log";
    public static final String ACTION_NONE = "No action";
    public static final String ACTION_REMOVE_DUPLICATES = "Remove duplicate rows";

    public static final String TABLE_SOURCE = "Source rows";
    public static final String TABLE_TARGET = "Target table";

    /** The value kind of an assignment that translates through a table (else an expression). */
    public static final String META_TRANSLATION = "Translation";

    // row layouts
    private static final String[] MISSING_KEYS = {"ColumnName", "Action", "Expression", "Change", "Column"};
    private static final String[] DUPLICATE_KEYS = {"ColumnNames", "Table", "Action", "ColumnList"};
    private static final String[] INVALID_KEYS = {"ColumnName", "LookupTableName", "LookupColumnName", "Blanks",
                                                  "Action", "Expression", "Change", "Column", "LookupColumn",
                                                  "LookupTable"};
    private static final String[] CUSTOM_KEYS = {"Name", "Condition", "AssignFalse", "AssignTrue", "ExceptionFalse",
                                                 "ExceptionTrue", "ActionFalse", "ActionTrue"};
    private static final String[] ASSIGN_KEYS = {"ColumnName", "Type", "AssignString", "MetaType", "Expression",
                                                 "TransTable", "TransFrom", "TransTo", "TransSetValueTo",
                                                 "TransSetValueToFlag", "TransException", "Column"};

    protected String m_type;
    protected ClassifierMap m_classifierMap;
    protected DataTable m_targetTable;

    public DataValidationMetadataHandler(String validationType)
    {
        m_type = validationType;
    }

    public ClassifierMap getClassifierMap()
    {
        return m_classifierMap;
    }

    public void setClassifierMap(ClassifierMap map)
    {
        m_classifierMap = map;
        m_targetTable = null;
    }

    /** The store of the classifier map. */
    public MdObjectStore getStore()
    {
        return m_classifierMap == null ? null : m_classifierMap.getObjectStore();
    }

    /** The table the checks apply to: the classifier map's first target. */
    public DataTable getTargetTable()
    {
        if (m_targetTable == null)
            makeTargetTable();
        return m_targetTable;
    }

    /** Finds the target table of the classifier map again. */
    public void makeTargetTable()
    {
        m_targetTable = null;
        if (m_classifierMap == null)
            return;
        Object target = CodeGenUtil.getTarget(m_classifierMap);
        if (target instanceof DataTable)
            m_targetTable = (DataTable) target;
    }

    /** The columns of a table. */
    public List makeColumnList(DataTable table)
    {
        return table == null ? new ArrayList() : CodeGenUtil.getColumns(table);
    }

    /** The column names joined for display: "A, B, C". */
    public String getColumnNames(List columns)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; columns != null && i < columns.size(); i++)
        {
            Object o = columns.get(i);
            String name = o instanceof Column ? ((Column) o).getSASColumnName() : String.valueOf(o);
            sb.append(i > 0 ? ", " : "").append(name);
        }
        return sb.toString();
    }

    /** The display text of a translation: "TABLE: FROM -> TO". */
    public String makeAssignString(PhysicalTable table, Column from, Column to)
    {
        String t = table == null ? "" : table.getName();
        String f = from == null ? "" : from.getSASColumnName();
        String c = to == null ? "" : to.getSASColumnName();
        return t + ": " + f + " -> " + c;
    }

    /** The stored text for a blanks answer ("Yes" blanks are valid, "No" they are not). */
    public String getBlanksTranslatedValue(String answer)
    {
        return "Yes".equalsIgnoreCase(answer) ? "Yes" : "No";
    }

    /** The actions offered for the validation type. */
    public List getActionList()
    {
        if (is(MISSING) || is(INVALID))
            return Arrays.asList(new String[] {ACTION_ERROR_TABLE, ACTION_EXCEPTION_TABLE, ACTION_CHANGE_VALUE,
                                               ACTION_ABORT, ACTION_LOG});
        if (is(DUPLICATE))
            return Arrays.asList(new String[] {ACTION_REMOVE_DUPLICATES, ACTION_ERROR_TABLE, ACTION_EXCEPTION_TABLE,
                                               ACTION_ABORT, ACTION_LOG});
        return Arrays.asList(new String[] {ACTION_NONE, ACTION_ERROR_TABLE, ACTION_ABORT, ACTION_LOG});
    }

    /** The position of the change-value action in the action list, or -1. */
    public int getChangeAction()
    {
        return getActionList().indexOf(ACTION_CHANGE_VALUE);
    }

    /** Where duplicates are looked for. */
    public List getTableList()
    {
        return Arrays.asList(new String[] {TABLE_SOURCE, TABLE_TARGET});
    }

    // ------------------------------------------------------------------ row layout

    private boolean is(String type)
    {
        return type.equalsIgnoreCase(m_type);
    }

    private boolean isAssignLayout()
    {
        return is(CUSTOM) || is("TRUE") || is("FALSE");
    }

    /** The value keys of a row of this handler's type. */
    protected String[] getKeys()
    {
        if (is(MISSING))
            return MISSING_KEYS;
        if (is(DUPLICATE))
            return DUPLICATE_KEYS;
        if (is(INVALID))
            return INVALID_KEYS;
        if (is(CUSTOM))
            return CUSTOM_KEYS;
        return ASSIGN_KEYS;
    }

    private int indexOf(String key)
    {
        String[] keys = isAssignLayout() ? ASSIGN_KEYS : getKeys();
        return Arrays.asList(keys).indexOf(key);
    }

    private int rowIndexOf(String key)
    {
        return Arrays.asList(getKeys()).indexOf(key);
    }

    /** Number of values in a row of this type. */
    public int getNumValues()
    {
        return getKeys().length;
    }

    /** Number of values in an assignment row. */
    public int getNumValues2()
    {
        return ASSIGN_KEYS.length;
    }

    public int getColumnNameIndex()
    {
        return indexOf("ColumnName");
    }

    /** The column (for Duplicate: the column names shown). */
    public int getColumnIndex()
    {
        return is(DUPLICATE) ? rowIndexOf("ColumnNames") : indexOf("Column");
    }

    public int getActionIndex()
    {
        return rowIndexOf("Action");
    }

    public int getExpressionIndex()
    {
        return indexOf("Expression");
    }

    public int getChangeIndex()
    {
        return rowIndexOf("Change");
    }

    public int getTableIndex()
    {
        return rowIndexOf("Table");
    }

    public int getColumnListIndex()
    {
        return rowIndexOf("ColumnList");
    }

    public int getLookupTableIndex()
    {
        return rowIndexOf("LookupTable");
    }

    public int getLookupTableNameIndex()
    {
        return rowIndexOf("LookupTableName");
    }

    public int getLookupColumnIndex()
    {
        return rowIndexOf("LookupColumn");
    }

    public int getLookupColumnNameIndex()
    {
        return rowIndexOf("LookupColumnName");
    }

    public int getBlanksIndex()
    {
        return rowIndexOf("Blanks");
    }

    public int getNameIndex()
    {
        return rowIndexOf("Name");
    }

    public int getConditionIndex()
    {
        return rowIndexOf("Condition");
    }

    /** Indices [false, true] of the assignment lists of a custom row. */
    public int[] getAssignIndex()
    {
        return new int[] {rowIndexOf("AssignFalse"), rowIndexOf("AssignTrue")};
    }

    /** Indices [false, true] of the exception flags of a custom row. */
    public int[] getExceptionIndex()
    {
        return new int[] {rowIndexOf("ExceptionFalse"), rowIndexOf("ExceptionTrue")};
    }

    /** Indices [false, true] of the actions of a custom row. */
    public int[] getCustomActionIndex()
    {
        return new int[] {rowIndexOf("ActionFalse"), rowIndexOf("ActionTrue")};
    }

    public int getTypeIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("Type");
    }

    public int getAssignStringIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("AssignString");
    }

    public int getMetaTypeIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("MetaType");
    }

    public int getTransTableIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransTable");
    }

    public int getTransFromIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransFrom");
    }

    public int getTransToIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransTo");
    }

    public int getTransSetValueToIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransSetValueTo");
    }

    public int getTransSetValueToFlagIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransSetValueToFlag");
    }

    public int getTransExceptionIndex()
    {
        return Arrays.asList(ASSIGN_KEYS).indexOf("TransException");
    }

    // ------------------------------------------------------------------ metadata

    /** The rows of this handler's type, read from the classifier map. */
    public List getMetadataValues() throws MdException
    {
        List rows = new ArrayList();
        if (m_classifierMap == null)
            return rows;
        List sets = getRowSets(m_type);
        for (int i = 0; i < sets.size(); i++)
        {
            PropertySet set = (PropertySet) sets.get(i);
            List row = readRow(set, getKeys());
            if (is(CUSTOM))
            {
                String number = readNumber(set);
                int[] assign = getAssignIndex();
                row.set(assign[0], readAssignRows("FALSE", number));
                row.set(assign[1], readAssignRows("TRUE", number));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Replaces the rows of this handler's type in the classifier map. */
    public void setMetadataValues(List rows) throws MdException
    {
        if (m_classifierMap == null)
            return;
        removeRowSets(m_type);
        if (is(CUSTOM))
        {
            removeRowSets(CUSTOM + ".TRUE");
            removeRowSets(CUSTOM + ".FALSE");
        }
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            List row = (List) rows.get(i);
            if (row == null)
                continue;
            String number = String.valueOf(i);
            writeRow(m_type, number, row, getKeys());
            if (is(CUSTOM))
            {
                int[] assign = getAssignIndex();
                writeAssignRows("FALSE", number, (List) row.get(assign[0]));
                writeAssignRows("TRUE", number, (List) row.get(assign[1]));
            }
        }
    }

    private List readAssignRows(String outcome, String number)
    {
        List rows = new ArrayList();
        List sets = getRowSets(CUSTOM + "." + outcome);
        for (int i = 0; i < sets.size(); i++)
        {
            PropertySet set = (PropertySet) sets.get(i);
            Property parent = findProperty(set, "Parent");
            if (parent != null && number.equals(parent.getDefaultValue()))
                rows.add(readRow(set, ASSIGN_KEYS));
        }
        return rows;
    }

    private void writeAssignRows(String outcome, String number, List rows)
    {
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            List row = (List) rows.get(i);
            if (row == null)
                continue;
            PropertySet set = writeRow(CUSTOM + "." + outcome, String.valueOf(i), row, ASSIGN_KEYS);
            addProperty(set, "Parent", number);
        }
    }

    /** The row sets of the type, in row order. */
    private List getRowSets(String type)
    {
        List sets = new ArrayList();
        AssociationList all = m_classifierMap.getPropertySets();
        for (int i = 0; all != null && i < all.size(); i++)
        {
            if (!(all.get(i) instanceof PropertySet))
                continue;
            PropertySet set = (PropertySet) all.get(i);
            if (SET_ROLE.equals(set.getSetRole()) && type.equalsIgnoreCase(set.getPropertySetName()))
                sets.add(set);
        }
        Collections.sort(sets, new Comparator() {
            public int compare(Object a, Object b)
            {
                return number((PropertySet) a) - number((PropertySet) b);
            }
        });
        return sets;
    }

    private int number(PropertySet set)
    {
        try
        {
            return Integer.parseInt(readNumber(set));
        }
        catch (NumberFormatException e)
        {
            return Integer.MAX_VALUE;
        }
    }

    private String readNumber(PropertySet set)
    {
        Property p = findProperty(set, "Row");
        return p == null || p.getDefaultValue() == null ? "" : p.getDefaultValue();
    }

    private void removeRowSets(String type)
    {
        List sets = getRowSets(type);
        AssociationList all = m_classifierMap.getPropertySets();
        for (int i = 0; i < sets.size(); i++)
        {
            PropertySet set = (PropertySet) sets.get(i);
            all.remove(set);
            AssociationList props = set.getSetProperties();
            for (int p = props.size() - 1; p >= 0; p--)
                ((Property) props.get(p)).delete();
            set.delete();
        }
    }

    private List readRow(PropertySet set, String[] keys)
    {
        List row = new ArrayList();
        for (int k = 0; k < keys.length; k++)
        {
            Property p = findProperty(set, keys[k]);
            row.add(p == null ? null : readValue(p));
        }
        return row;
    }

    private Object readValue(Property p)
    {
        String kind = p.getPropertyRole();
        String value = p.getDefaultValue();
        if ("Boolean".equals(kind))
            return Boolean.valueOf(value);
        if ("Object".equals(kind) || "List".equals(kind))
        {
            List objects = new ArrayList();
            AssociationList assoc = p.getAssociatedObjects();
            for (int i = 0; assoc != null && i < assoc.size(); i++)
                objects.add(assoc.get(i));
            if ("List".equals(kind))
                return objects;
            return objects.isEmpty() ? null : objects.get(0);
        }
        return value;
    }

    private PropertySet writeRow(String type, String number, List row, String[] keys)
    {
        MdObjectStore store = getStore();
        PropertySet set = (PropertySet) MdObjectFactory.createComplexMetadataObject(store, type, "PropertySet",
                                                                                   m_classifierMap.getRepositoryID());
        set.setSetRole(SET_ROLE);
        set.setPropertySetName(type);
        m_classifierMap.getPropertySets().add(set);
        addProperty(set, "Row", number);
        for (int k = 0; k < keys.length && k < row.size(); k++)
        {
            Object value = row.get(k);
            if (value == null)
                continue;
            if (value instanceof List && keys[k].startsWith("Assign"))
                continue;
            Property p = addProperty(set, keys[k], null);
            if (value instanceof Boolean)
            {
                p.setPropertyRole("Boolean");
                p.setDefaultValue(value.toString());
            }
            else if (value instanceof List)
            {
                p.setPropertyRole("List");
                List list = (List) value;
                for (int i = 0; i < list.size(); i++)
                    p.getAssociatedObjects().add(list.get(i));
            }
            else if (value instanceof String)
            {
                p.setPropertyRole("String");
                p.setDefaultValue((String) value);
            }
            else
            {
                p.setPropertyRole("Object");
                p.getAssociatedObjects().add(value);
            }
        }
        return set;
    }

    private Property addProperty(PropertySet set, String name, String value)
    {
        Property p = (Property) MdObjectFactory.createComplexMetadataObject(getStore(), name, "Property",
                                                                           m_classifierMap.getRepositoryID());
        p.setPropertyName(name);
        if (value != null)
            p.setDefaultValue(value);
        set.getSetProperties().add(p);
        return p;
    }

    private static Property findProperty(PropertySet set, String name)
    {
        AssociationList props = set.getSetProperties();
        for (int i = 0; props != null && i < props.size(); i++)
        {
            if (props.get(i) instanceof Property && name.equals(((Property) props.get(i)).getPropertyName()))
                return (Property) props.get(i);
        }
        return null;
    }
}
