package com.ralnoro.workspace;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Root;

/**
 * The DBMS naming options of a table, kept in its property set with role DBMSNames: whether
 * names are case sensitive (CaseSensitive) and may contain special characters
 * (SpecialCharacters), each "Y" or "N". Names of a table with either option need quotes in code.
 */
public class DBMSNamesPropertyHandler
{
    /** Role and name of the set. */
    public static final String DBMSNAMES = "DBMSNames";

    /** Property: names are case sensitive. */
    public static final String CASE_SENSITIVE = "CaseSensitive";

    /** Property: names may contain special characters. */
    public static final String SPECIAL_CHARACTERS = "SpecialCharacters";

    private DBMSNamesPropertyHandler()
    {
    }

    /**
     * Records the naming options of a table.
     * @param table the table
     * @param caseSensitive "Y" when names are case sensitive, null to leave it unset
     * @param specialCharacters "Y" when names may contain special characters, null to leave it unset
     */
    public static void createDBMSNamesPropertySet(Root table, String caseSensitive, String specialCharacters)
    {
        PropertyHandler handler = new PropertyHandler(table, DBMSNAMES, true);
        if (caseSensitive != null)
            handler.setSpecificProperty(CASE_SENSITIVE, caseSensitive);
        if (specialCharacters != null)
            handler.setSpecificProperty(SPECIAL_CHARACTERS, specialCharacters);
    }

    /**
     * Tells whether the names of a table need quotes.
     * @param table the table
     * @return true when its names are case sensitive or may contain special characters
     */
    public static boolean needQuotes(DataTable table)
    {
        if (table == null)
            return false;
        PropertyHandler handler = new PropertyHandler(table, DBMSNAMES, false);
        return PropertyHandler.isYes(handler.getSpecificProperty(CASE_SENSITIVE))
            || PropertyHandler.isYes(handler.getSpecificProperty(SPECIAL_CHARACTERS));
    }

    /**
     * Returns the special characters option of a table.
     * @param table the table
     * @return "Y", "N", or null when unset
     */
    public static String getSpecCharPropertyValue(DataTable table)
    {
        return table == null ? null : new PropertyHandler(table, DBMSNAMES, false).getSpecificProperty(SPECIAL_CHARACTERS);
    }
}
