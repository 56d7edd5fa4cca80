package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;

import java.util.regex.Pattern;

/**
 * Quoting of table and column names: SAS name literals ('my name'n) in SAS code, the DBMS's
 * quotes in pass-through code; regular names stay as they are.
 */
public class DBMSNamesUtil
{
    private static final Pattern SAS_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,31}");

    private DBMSNamesUtil()
    {
    }

    /** True for a name that needs no quotes. */
    public static boolean isRegularName(String sName)
    {
        return sName != null && SAS_NAME.matcher(sName).matches();
    }

    /** The name, quoted when needed: "name" for pass-through, else 'name'n. */
    public static String getQuotedString(String sName, boolean bPassThru)
    {
        if (sName == null || isRegularName(sName))
            return sName;
        if (bPassThru)
            return "\"" + sName.replace("\"", "\"\"") + "\"";
        return "'" + sName.replace("'", "''") + "'n";
    }

    /** The name, quoted when needed, with the table's DBMS quotes for pass-through. */
    public static String getQuotedString(String sName, BasePhysicalTable table, boolean bPassThru)
    {
        return getQuotedName(sName, table, true, bPassThru);
    }

    /** The name as it goes into code: unchanged without quoting, else quoted when needed. */
    public static String getQuotedName(String sName, IPhysicalTable table, boolean bQuoting, boolean bPassThru)
    {
        if (!bQuoting || sName == null || isRegularName(sName))
            return sName;
        if (bPassThru && table != null && table.getDBMSType() != null)
            return table.getDBMSType().quoteName(sName);
        return getQuotedString(sName, bPassThru);
    }
}
