package com.ralnoro.workspace;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * The types of columns: as stored (SASColumnType "C" or "N") and as shown (Character, Numeric),
 * their icons, the formats and informats offered by default, and checks of format names.
 */
public class WsColumnMetadataUtil
{
    /** The value of a format or informat cell that holds none. */
    public static final String NONE = "";

    private static final WAdminResource bundle = WAdminResource.getBundle(WsColumnMetadataUtil.class);

    private static final String DATA_CHARACTER = "C";

    private static final String DATA_NUMERIC = "N";

    /** Optional $, optional name (not ending in a digit), width, period, decimals. */
    private static final Pattern FORMAT_NAME = Pattern.compile("\\$?([A-Za-z_]([A-Za-z0-9_]*[A-Za-z_])?)?\\d*\\.\\d*");

    /*
     * The defaults offered by the external-file column guessing (003 AutoColumnsPanel): the name
     * of a format with its period, to which the guessed width (and decimals) are added, after a
     * "none" entry that keeps the guessed informat.
     */
    private static final String[] CHARACTER_INFORMATS = { null, "$.", "$CHAR.", "$UPCASE." };
    private static final String[] CHARACTER_FORMATS = { null, "$.", "$CHAR.", "$UPCASE." };
    private static final String[] NUMERIC_INFORMATS = { null, "BEST.", "COMMA.", "DATE.", "DATETIME.", "TIME.",
        "YYMMDD.", "MMDDYY.", "DDMMYY." };
    private static final String[] NUMERIC_FORMATS = { null, "BEST.", "COMMA.", "DOLLAR.", "PERCENT.", "DATE.",
        "DATETIME.", "TIME.", "YYMMDD." };

    private WsColumnMetadataUtil()
    {
    }

    /**
     * Returns the stored type of character columns.
     * @return "C"
     */
    public static String getDataCharacterType()
    {
        return DATA_CHARACTER;
    }

    /**
     * Returns the stored type of numeric columns.
     * @return "N"
     */
    public static String getDataNumericType()
    {
        return DATA_NUMERIC;
    }

    /**
     * Returns the shown type of character columns.
     * @return the text, e.g. Character
     */
    public static String getViewCharacterType()
    {
        return bundle.getString("WsColumnMetadataUtil.Character.txt");
    }

    /**
     * Returns the shown type of numeric columns.
     * @return the text, e.g. Numeric
     */
    public static String getViewNumericType()
    {
        return bundle.getString("WsColumnMetadataUtil.Numeric.txt");
    }

    /**
     * Returns the shown types, character first.
     * @return the types
     */
    public static String[] getViewTypes()
    {
        return new String[] { getViewCharacterType(), getViewNumericType() };
    }

    /**
     * Returns the shown type of a column.
     * @param column the column
     * @return the shown type
     */
    public static String getColumnViewTypeString(Column column)
    {
        return isColumnTypeNumeric(column) ? getViewNumericType() : getViewCharacterType();
    }

    /**
     * Tells whether a shown type is the character type.
     * @param viewType the shown type
     * @return true for Character
     */
    public static boolean isColumnViewTypeCharacter(String viewType)
    {
        return getViewCharacterType().equalsIgnoreCase(viewType);
    }

    /**
     * Tells whether a column is a character column.
     * @param column the column
     * @return true for type C
     */
    public static boolean isColumnTypeCharacter(Column column)
    {
        return column != null && DATA_CHARACTER.equalsIgnoreCase(column.getSASColumnType());
    }

    /**
     * Tells whether a column is a numeric column.
     * @param column the column
     * @return true for type N
     */
    public static boolean isColumnTypeNumeric(Column column)
    {
        return column != null && DATA_NUMERIC.equalsIgnoreCase(column.getSASColumnType());
    }

    /**
     * Sets the stored type of a column from a shown type.
     * @param column the column
     * @param viewType the shown type
     */
    public static void updateType(Column column, String viewType)
    {
        String type = isColumnViewTypeCharacter(viewType) ? DATA_CHARACTER : DATA_NUMERIC;
        if (!type.equalsIgnoreCase(column.getSASColumnType()))
            column.setSASColumnType(type);
    }

    /**
     * Returns the icon of a column's type.
     * @param column the column
     * @return the icon
     */
    public static ImageIcon getColumnTypeIcon(Column column)
    {
        return getColumnTypeIcon(column == null ? null : column.getSASColumnType());
    }

    /**
     * Returns the icon of a stored type.
     * @param dataType "C" or "N"
     * @return the icon
     */
    public static ImageIcon getColumnTypeIcon(String dataType)
    {
        return DATA_NUMERIC.equalsIgnoreCase(dataType) ? bundle.getImageIcon("WsColumnMetadataUtil.Numeric.image")
            : bundle.getImageIcon("WsColumnMetadataUtil.Character.image");
    }

    /**
     * Returns the icon of a shown type.
     * @param viewType the shown type
     * @return the icon
     */
    public static ImageIcon getColumnViewTypeIcon(String viewType)
    {
        return getColumnTypeIcon(isColumnViewTypeCharacter(viewType) ? DATA_CHARACTER : DATA_NUMERIC);
    }

    /** The names with the "none" text in their first place. */
    private static java.util.List withNone(String[] names)
    {
        java.util.List list = new java.util.ArrayList(java.util.Arrays.asList(names));
        list.set(0, bundle.getString("WsColumnMetadataUtil.None.txt"));
        return list;
    }

    /**
     * Returns the character informats offered by default.
     * @return the informats
     */
    public static java.util.List getDefaultCharacterInformats()
    {
        return withNone(CHARACTER_INFORMATS);
    }

    /**
     * Returns the character formats offered by default.
     * @return the formats
     */
    public static java.util.List getDefaultCharacterFormats()
    {
        return withNone(CHARACTER_FORMATS);
    }

    /**
     * Returns the numeric informats offered by default.
     * @return the informats
     */
    public static java.util.List getDefaultNumericInformats()
    {
        return withNone(NUMERIC_INFORMATS);
    }

    /**
     * Returns the numeric formats offered by default.
     * @return the formats
     */
    public static java.util.List getDefaultNumericFormats()
    {
        return withNone(NUMERIC_FORMATS);
    }

    /**
     * Tells whether an informat name is well formed for a stored type: character informats
     * start with $, numeric ones do not.
     * @param name the informat, e.g. $CHAR10.
     * @param dataType "C" or "N"
     * @return true when valid
     */
    public static boolean isInformatNameValid(String name, String dataType)
    {
        return isFormatNameValid(name, dataType);
    }

    /**
     * Tells whether a format name is well formed for a stored type: character formats start
     * with $, numeric ones do not.
     * @param name the format, e.g. COMMA10.2
     * @param dataType "C" or "N"
     * @return true when valid
     */
    public static boolean isFormatNameValid(String name, String dataType)
    {
        if (name == null)
            return false;
        String s = name.trim();
        if (!FORMAT_NAME.matcher(s).matches())
            return false;
        boolean bCharacter = s.startsWith("$");
        return DATA_CHARACTER.equalsIgnoreCase(dataType) ? bCharacter : !bCharacter;
    }

    /**
     * Makes a copy of a column in a store: a new column of a repository with the original's
     * attributes.
     * @param column the column
     * @param store the store of the copy
     * @param repositoryId the 8-character id of the copy's repository
     * @return the copy
     */
    public static Column createMetadataColumnCopy(Column column, MdObjectStore store, String repositoryId)
    {
        Column copy = (Column) MdObjectFactory.createComplexMetadataObject(store, column.getName(), "Column", repositoryId);
        Map attributes = column.getAttrs();
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            String name = String.valueOf(e.getKey());
            if (!"Id".equals(name) && !"MetadataCreated".equals(name) && !"MetadataUpdated".equals(name)
                && e.getValue() != null)
                copy.setAttribute(name, String.valueOf(e.getValue()));
        }
        return copy;
    }
}
