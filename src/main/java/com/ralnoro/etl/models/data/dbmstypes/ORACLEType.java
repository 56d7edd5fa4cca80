/*
 * Describes Oracle as a DBMS type: bulk load and truncate are supported, pass-through SQL puts no
 * keyword between a table and its alias, and columns map to varchar2 or number.
 */
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IColumn;

/**
 * DBMS type Oracle. Oracle: bulk load, truncate; no AS before table aliases in pass-through.
 */
public class ORACLEType extends BaseDBMSType
{
    public ORACLEType()
    {
        super("Oracle", 1, "ORACLE");
    }

    public boolean isBulkloadSupported()
    {
        return true;
    }

    public boolean isTruncateSupported()
    {
        return true;
    }

    public String getTableAliasKeyword(boolean bPassThru)
    {
        // In pass-through the table and its alias are joined by a single space, as in "emp e";
        // otherwise " as " is used.
        return bPassThru ? " " : " as ";
    }

    public String getNativeColumnType(IColumn column)
    {
        if ((column.getType() == IColumn.CHARACTER))
            return "varchar2(" + column.getLength() + ")";
        return "number";
    }
}
