package com.ralnoro.codegen;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.OptionsPropertyHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers the generators share: the transform class of a step, SAS references of tables,
 * libraries and columns, user-written code, options, row selections and the column mappings of a
 * classifier map.
 */
public class CodeGenUtil
{
    /** The WORK library's libref. */
    public static final String WORK = "work";

    private CodeGenUtil()
    {
    }

    // ------------------------------------------------------------------ steps

    /**
     * The transform class of a step: the default value of its Class property, else its transform
     * role.
     */
    public static String getPluginClass(TransformationStep step)
    {
        AssociationList props = step.getProperties();
        for (int i = 0; props != null && i < props.size(); i++)
        {
            Object o = props.get(i);
            if (o instanceof Property && "Class".equalsIgnoreCase(((Property) o).getPropertyName()))
            {
                String value = ((Property) o).getDefaultValue();
                if (value != null && value.trim().length() > 0)
                    return value.trim();
            }
        }
        return step.getTransformRole();
    }

    /**
     * The tables a step reads (sources) or writes (targets) through its classifier maps.
     */
    public static List getStepTables(TransformationStep step, boolean sources)
    {
        List tables = new ArrayList();
        AssociationList maps = step.getTransformations(false);
        for (int i = 0; maps != null && i < maps.size(); i++)
        {
            if (!(maps.get(i) instanceof ClassifierMap))
                continue;
            ClassifierMap map = (ClassifierMap) maps.get(i);
            AssociationList list = sources ? map.getClassifierSources(false) : map.getClassifierTargets(false);
            for (int j = 0; list != null && j < list.size(); j++)
            {
                if (!tables.contains(list.get(j)))
                    tables.add(list.get(j));
            }
        }
        return tables;
    }

    /**
     * Whether a step or map is switched off: only an IsActive value of 0 that was set counts, an
     * unset one means active.
     */
    public static boolean isInactive(AbstractTransformation t)
    {
        String value = t.getAttribute("IsActive");
        return value != null && value.trim().equals("0");
    }

    /** The first source table of a classifier map, or null. */
    public static Object getSource(ClassifierMap map)
    {
        AssociationList sources = map.getClassifierSources(false);
        return sources == null || sources.isEmpty() ? null : sources.get(0);
    }

    /** The first target table of a classifier map, or null. */
    public static Object getTarget(ClassifierMap map)
    {
        AssociationList targets = map.getClassifierTargets(false);
        return targets == null || targets.isEmpty() ? null : targets.get(0);
    }

    /** A source table, or a failure naming the map. */
    public static Object requireSource(CodegenRequest request, ClassifierMap map)
    {
        Object source = getSource(map);
        if (source == null)
            request.fail(map.getName() + " has no source table.");
        return source;
    }

    /** A target table, or a failure naming the map. */
    public static Object requireTarget(CodegenRequest request, ClassifierMap map)
    {
        Object target = getTarget(map);
        if (target == null)
            request.fail(map.getName() + " has no target table.");
        return target;
    }

    // ------------------------------------------------------------------ tables and libraries

    /**
     * The SAS reference of a table, LIBREF.NAME: a physical or work table in its library (the
     * library is noted for its LIBNAME statement), a table without library in WORK.
     */
    public static String getTableRef(CodegenRequest request, Object table)
    {
        if (table instanceof PhysicalTable)
        {
            PhysicalTable pt = (PhysicalTable) table;
            String name = pt instanceof WorkTable ? getWorkTableName((WorkTable) pt)
                : SasName.toValid(firstNonBlank(pt.getSASTableName(), pt.getName()));
            SASLibrary lib = getLibrary(pt);
            if (lib == null || lib.getLibref() == null || lib.getLibref().trim().length() == 0)
                return WORK + "." + name;
            if (request != null)
                request.useLibrary(lib);
            return lib.getLibref().trim() + "." + name;
        }
        if (table instanceof CMetadata)
            return WORK + "." + SasName.toValid(((CMetadata) table).getName());
        return WORK + "._unknown";
    }

    /** The table reference followed by the table's data set options, when it has any. */
    public static String getTableRefWithOptions(CodegenRequest request, Object table)
    {
        String ref = getTableRef(request, table);
        String options = table instanceof CMetadata ? getOptionsString((CMetadata) table) : "";
        return options.length() > 0 ? ref + " (" + options + ")" : ref;
    }

    /** The member name of a work table: its SAS table name, else one made from its id. */
    public static String getWorkTableName(WorkTable table)
    {
        String name = table.getSASTableName();
        if (name != null && name.trim().length() > 0)
            return SasName.toValid(name.trim());
        String id = table.getId();
        if (id == null || id.length() == 0)
            id = table.getFQID();
        if (id == null || id.length() == 0)
            return SasName.toValid("W_" + table.getName());
        return SasName.toValid("W" + id.replaceAll("[^A-Za-z0-9_]", ""));
    }

    /**
     * The SAS library that holds a physical table: one of its table packages, or the library
     * that uses the table's database schema.
     */
    public static SASLibrary getLibrary(PhysicalTable table)
    {
        List packages = new ArrayList();
        Object single = table.getTablePackage();
        if (single != null)
            packages.add(single);
        AssociationList list = table.getTablePackages();
        for (int i = 0; list != null && i < list.size(); i++)
            packages.add(list.get(i));
        for (int i = 0; i < packages.size(); i++)
        {
            if (packages.get(i) instanceof SASLibrary)
                return (SASLibrary) packages.get(i);
        }
        for (int i = 0; i < packages.size(); i++)
        {
            if (packages.get(i) instanceof DatabaseSchema)
            {
                AssociationList users = ((DatabaseSchema) packages.get(i)).getUsedByPackages();
                for (int j = 0; users != null && j < users.size(); j++)
                {
                    if (users.get(j) instanceof SASLibrary)
                        return (SASLibrary) users.get(j);
                }
            }
        }
        return null;
    }

    /**
     * The LIBNAME statement of a library: engine, the directories it uses and its options; null
     * for a pre-assigned library and for a SAS library that names no directory.
     */
    public static String getLibnameStatement(SASLibrary lib)
    {
        if (lib.getIsPreassigned() == 1)
            return null;
        String libref = lib.getLibref();
        if (libref == null || libref.trim().length() == 0 || libref.trim().equalsIgnoreCase(WORK))
            return null;
        StringBuffer sb = new StringBuffer("libname ").append(libref.trim());
        String engine = lib.getEngine();
        if (engine != null && engine.trim().length() > 0)
            sb.append(' ').append(engine.trim());
        List paths = new ArrayList();
        AssociationList packages = lib.getUsingPackages();
        for (int i = 0; packages != null && i < packages.size(); i++)
        {
            if (packages.get(i) instanceof Directory)
            {
                String dir = ((Directory) packages.get(i)).getDirectoryName();
                if (dir != null && dir.trim().length() > 0)
                    paths.add(quote(dir.trim()));
            }
        }
        if (paths.size() == 1)
            sb.append(' ').append(paths.get(0));
        else if (paths.size() > 1)
        {
            sb.append(" (");
            for (int i = 0; i < paths.size(); i++)
                sb.append(i > 0 ? " " : "").append(paths.get(i));
            sb.append(')');
        }
        String options = getOptionsString(lib);
        if (options.length() > 0)
            sb.append(' ').append(options);
        boolean baseEngine = engine == null || engine.trim().length() == 0 || engine.trim().equalsIgnoreCase("BASE")
            || engine.trim().toUpperCase().startsWith("V");
        if (paths.isEmpty() && options.length() == 0 && baseEngine)
            return null;
        return sb.append(';').toString();
    }

    // ------------------------------------------------------------------ columns

    /** The columns of a table. */
    public static List getColumns(Object table)
    {
        List cols = new ArrayList();
        AssociationList list = null;
        if (table instanceof DataTable)
            list = ((DataTable) table).getColumns();
        else if (table instanceof ExternalTable)
            list = ((ExternalTable) table).getColumns();
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (list.get(i) instanceof Column)
                cols.add(list.get(i));
        }
        return cols;
    }

    /** The SAS name of a column (its SAS column name, else its name). */
    public static String getColumnName(Column column)
    {
        return SasName.toValid(firstNonBlank(column.getSASColumnName(), column.getName()));
    }

    /** Whether a column holds characters. */
    public static boolean isCharacter(Column column)
    {
        String type = column.getSASColumnType();
        return type != null && type.trim().toUpperCase().startsWith("C");
    }

    /** The LENGTH statement item of a column: "name $ 20" or "name 8". */
    public static String getLengthSpec(String name, Column column)
    {
        int length = column.getSASColumnLength();
        if (isCharacter(column))
            return name + " $ " + (length > 0 ? length : 8);
        return name + " " + (length >= 3 && length <= 8 ? length : 8);
    }

    /** The missing value of a column's type. */
    public static String getMissingValue(Column column)
    {
        return isCharacter(column) ? "' '" : ".";
    }

    /** A format or informat with its closing dot, or null when blank. */
    public static String getFormatName(String format)
    {
        if (format == null || format.trim().length() == 0)
            return null;
        String f = format.trim();
        return f.indexOf('.') >= 0 ? f : f + ".";
    }

    /** Whether the list holds the object, compared by FQID where the objects have one. */
    public static boolean containsMetadata(List list, Object o)
    {
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (sameObject(list.get(i), o))
                return true;
        }
        return false;
    }

    /** Whether two metadata objects are the same, by identity or FQID. */
    public static boolean sameObject(Object a, Object b)
    {
        if (a == b)
            return true;
        if (a instanceof CMetadata && b instanceof CMetadata)
        {
            String fa = ((CMetadata) a).getFQID();
            return fa != null && fa.length() > 0 && fa.equals(((CMetadata) b).getFQID());
        }
        return false;
    }

    // ------------------------------------------------------------------ mappings

    /**
     * The mapping of each target column of a classifier map: the feature map whose targets hold
     * the column gives either an expression (its source code) or a source column; a target
     * column without feature map stays unmapped.
     */
    public static List getMappings(ClassifierMap map, Object target)
    {
        return getMappings(map, target, null);
    }

    /**
     * The mappings of the target's columns as seen from one source table (null: from all): a
     * target column takes the first feature map with source columns of that source (with no
     * source given, the first feature map), and its expression only when all its source columns
     * belong to the source.
     */
    public static List getMappings(ClassifierMap map, Object target, Object source)
    {
        List mappings = new ArrayList();
        AssociationList featureMaps = map.getFeatureMaps(false);
        List targetColumns = getColumns(target);
        for (int i = 0; i < targetColumns.size(); i++)
        {
            Column col = (Column) targetColumns.get(i);
            Mapping m = new Mapping(col);
            for (int f = 0; featureMaps != null && f < featureMaps.size(); f++)
            {
                if (!(featureMaps.get(f) instanceof FeatureMap))
                    continue;
                FeatureMap fm = (FeatureMap) featureMaps.get(f);
                if (!containsMetadata(fm.getFeatureTargets(false), col))
                    continue;
                List fromSource = new ArrayList();
                boolean foreign = false;
                AssociationList sources = fm.getFeatureSources(false);
                for (int s = 0; sources != null && s < sources.size(); s++)
                {
                    if (!(sources.get(s) instanceof Column))
                        continue;
                    if (source == null || sameObject(((Column) sources.get(s)).getTable(), source))
                        fromSource.add(sources.get(s));
                    else
                        foreign = true;
                }
                if (source != null && fromSource.isEmpty())
                    continue;
                Text code = fm.getSourceCode();
                if (!foreign && code instanceof TextStore)
                {
                    String text = ((TextStore) code).getStoredText();
                    if (text != null && text.trim().length() > 0)
                        m.expression = detokenize(text, fm).trim();
                }
                m.featureMap = fm;
                m.sources.addAll(fromSource);
                break;
            }
            mappings.add(m);
        }
        return mappings;
    }

    /**
     * The detokenized form of an expression stored with its column tokens for a feature map, or
     * of a condition stored for a classifier map (the context).
     */
    public static String detokenize(String text, Object context)
    {
        return ExpressionParser.detokenizeString(text, context, false);
    }

    /** The text of the row selector's code, detokenized, or null when it has none. */
    public static String getRowSelectorText(RowSelector selector, ClassifierMap map)
    {
        if (selector == null)
            return null;
        Text text = selector.getSourceCode();
        if (!(text instanceof TextStore))
            return null;
        String stored = ((TextStore) text).getStoredText();
        if (stored == null || stored.trim().length() == 0)
            return null;
        return detokenize(stored, map).trim();
    }

    /** The row selector of a classifier map (its associated one, else the first listed), or null. */
    public static RowSelector getRowSelector(ClassifierMap map)
    {
        RowSelector selector = map.getAssociatedRowSelector();
        if (selector != null)
            return selector;
        AssociationList selectors = map.getAssociatedRowSelectors(false);
        if (selectors != null && !selectors.isEmpty() && selectors.get(0) instanceof RowSelector)
            return (RowSelector) selectors.get(0);
        return null;
    }

    /** The WHERE condition of a classifier map's row selector, or null. */
    public static String getWhereClause(ClassifierMap map)
    {
        return getRowSelectorText(getRowSelector(map), map);
    }

    // ------------------------------------------------------------------ text and options

    /**
     * The code of a source-code object: the text of a text store, or an %include of a file.
     */
    public static String getCodeText(Text text)
    {
        if (text == null)
            return null;
        if (text instanceof TextStore)
            return ((TextStore) text).getStoredText();
        if (text instanceof File)
        {
            String path = getFilePath((File) text);
            return path == null ? null : "%include " + quote(path) + ";";
        }
        return null;
    }

    /** The full path of a file: its first directory joined with its file name. */
    public static String getFilePath(File file)
    {
        String name = file.getFileName();
        if (name == null || name.trim().length() == 0)
            return null;
        AssociationList dirs = file.getDirectories();
        if (dirs != null && !dirs.isEmpty() && dirs.get(0) instanceof Directory)
        {
            String dir = ((Directory) dirs.get(0)).getDirectoryName();
            if (dir != null && dir.trim().length() > 0)
            {
                dir = dir.trim();
                String sep = dir.endsWith("/") || dir.endsWith("\\") ? "" : "/";
                return dir + sep + name.trim();
            }
        }
        return name.trim();
    }

    /** The options of a step, table or library as SAS option text ("" when none). */
    public static String getOptionsString(CMetadata object)
    {
        return new OptionsPropertyHandler(object, false).getOptionsString().trim();
    }

    /** The procedure options of the step whose code is being generated ("" when there is none). */
    public static String getStepOptions(CodegenRequest request)
    {
        return request.getCurrentStep() != null
            ? new OptionsPropertyHandler(request.getCurrentStep(), false).getOptionsString(true).trim() : "";
    }

    /** A SAS string literal. */
    public static String quote(String s)
    {
        return "\"" + (s == null ? "" : s.replaceAll("\"", "\"\"")) + "\"";
    }

    static String firstNonBlank(String a, String b)
    {
        if (a != null && a.trim().length() > 0)
            return a.trim();
        return b == null ? "" : b.trim();
    }

    /**
     * How one target column is filled: by an expression, from source columns, or not at all.
     */
    public static class Mapping
    {
        /** The target column. */
        public Column target;
        /** The feature map that fills it, or null. */
        public FeatureMap featureMap;
        /** The expression, or null when the column is copied from a source column. */
        public String expression;
        /** The source columns of the feature map. */
        public List sources = new ArrayList();

        Mapping(Column target)
        {
            this.target = target;
        }

        /** The target column's SAS name. */
        public String getTargetName()
        {
            return getColumnName(target);
        }

        /** The single source column the column is copied from, or null. */
        public Column getDirectSource()
        {
            if (expression != null || sources.isEmpty())
                return null;
            return (Column) sources.get(0);
        }

        /** The SAS expression that computes the column's value. */
        public String getValueExpression()
        {
            if (expression != null)
                return expression;
            if (!sources.isEmpty())
                return getColumnName((Column) sources.get(0));
            return getMissingValue(target);
        }
    }
}
