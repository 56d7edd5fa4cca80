package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.other.IServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks over several tables.
 */
public class TableUtil
{
    private TableUtil()
    {
    }

    /**
     * True when all tables' libraries are assigned on the same servers: on the given server when
     * one is given, or else on one server they all share. Tables whose library names no server
     * count as being on every server.
     */
    public static boolean hasEqualDeployedComponents(IServer server, IPhysicalTable[] aTables)
        throws BadLibraryDefinitionException
    {
        if (aTables == null || aTables.length == 0)
            return true;
        Set common = null;
        for (int i = 0; i < aTables.length; i++)
        {
            if (aTables[i] == null)
                continue;
            if (aTables[i].getLibref(server) == null || aTables[i].getLibref(server).length() == 0)
                throw new BadLibraryDefinitionException("The library of " + aTables[i].getName() + " has no libref");
            if (!(aTables[i] instanceof BasePhysicalTable))
                continue;
            List lIDs = ((BasePhysicalTable)aTables[i]).getDeployedComponentIDs();
            if (lIDs.isEmpty())
                continue;
            if (server != null && !lIDs.contains(server.getID()))
                return false;
            if (common == null)
                common = new HashSet(lIDs);
            else
                common.retainAll(lIDs);
            if (common.isEmpty())
                return false;
        }
        return true;
    }
}
