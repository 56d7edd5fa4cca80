package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;

/**
 * Helpers of the transformations: names of work tables and the DBMS a table lives in.
 */
public class TransformUtil
{
    private static int s_iCounter;

    private TransformUtil()
    {
    }

    /**
     * Makes a new, unique name for a work table: W followed by 7 hexadecimal characters.
     * @return the name
     */
    public static synchronized String createWorkTableName()
    {
        s_iCounter++;
        long value = (System.currentTimeMillis() * 31 + s_iCounter) & 0xFFFFFFFL;
        String hex = Long.toHexString(value).toUpperCase();
        while (hex.length() < 7)
            hex = "0" + hex;
        return "W" + hex;
    }

    /**
     * Makes a new, unique name for the i-th work table of a step.
     * @param index the position of the table
     * @return the name
     */
    public static String createWorkTableName(int index)
    {
        String base = createWorkTableName();
        String suffix = String.valueOf(index);
        return base.substring(0, 1) + base.substring(Math.min(base.length(), 1 + suffix.length())) + suffix;
    }

    /**
     * Returns the DBMS product a table lives in: the product of the database server its package
     * is deployed to, else its library's engine; "SAS" for SAS libraries.
     * @param table the table
     * @return the product name, null for a table in no library or schema yet (a new table)
     */
    public static String getDBMSProductName(PhysicalTable table)
    {
        AssociationList packages = table == null ? null : table.getTablePackages();
        if (packages == null || packages.isEmpty())
            return null; // PhysicalStoragePane reads the library of a "SAS" table
        for (int i = 0; i < packages.size(); i++)
        {
            if (!(packages.get(i) instanceof DeployedDataPackage))
                continue;
            AssociationList components = ((DeployedDataPackage) packages.get(i)).getDeployedComponents();
            for (int c = 0; components != null && c < components.size(); c++)
            {
                Object o = components.get(c);
                if (o instanceof DeployedComponent && !(o instanceof ServerContext))
                {
                    String product = ((DeployedComponent) o).getProductName();
                    if (product != null && product.trim().length() > 0)
                        return product.trim();
                }
            }
        }
        return getClientDBMSProductName(table);
    }

    /**
     * Returns the DBMS product as the SAS client sees it: the engine of the table's library;
     * "SAS" for SAS libraries.
     * @param table the table
     * @return the product name
     */
    public static String getClientDBMSProductName(PhysicalTable table)
    {
        SASLibrary library = table == null ? null : LibraryUtil.findLibraryForTable(table.getTablePackages());
        String engine = library == null ? null : library.getEngine();
        if (engine == null || engine.trim().length() == 0 || engine.equalsIgnoreCase("BASE")
            || engine.trim().toUpperCase().matches("V[0-9]+"))
            return "SAS";
        return engine.trim().toUpperCase();
    }
}
