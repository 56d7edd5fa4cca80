package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;

import java.util.List;

/**
 * Finds the libraries of tables and the application servers on which libraries can be used.
 * A library is deployed to server contexts (its DeployedComponents); it is assigned on a server
 * with a LIBNAME statement built from its engine, libref and the folder or schema it uses.
 */
public class LibraryUtil
{
    private LibraryUtil()
    {
    }

    /**
     * Returns the library of a table, preferring one deployed to a server context.
     * @param table the table
     * @param context the server context, may be null
     * @return the library, null when the table is in no library
     */
    public static SASLibrary getLibrary(DataTable table, ServerContext context)
    {
        if (table == null)
            return null;
        List packages = table.getTablePackages();
        SASLibrary first = null;
        if (packages != null)
        {
            for (int i = 0; i < packages.size(); i++)
            {
                Object o = packages.get(i);
                if (!(o instanceof SASLibrary))
                    continue;
                SASLibrary library = (SASLibrary) o;
                if (context == null || isDeployedTo(library, context))
                    return library;
                if (first == null)
                    first = library;
            }
        }
        if (first == null && table.getTablePackage() instanceof SASLibrary)
            first = (SASLibrary) table.getTablePackage();
        return first;
    }

    /**
     * Returns the first library among the packages of a table, for a table in a database schema
     * the library that uses the schema.
     * @param tablePackages the table's packages (TablePackages)
     * @return the library, null when there is none
     */
    public static SASLibrary findLibraryForTable(List tablePackages)
    {
        if (tablePackages == null)
            return null;
        for (int i = 0; i < tablePackages.size(); i++)
        {
            if (tablePackages.get(i) instanceof SASLibrary)
                return (SASLibrary) tablePackages.get(i);
            if (tablePackages.get(i) instanceof DatabaseSchema)
            {
                SASLibrary library = findLibraryForTable(((DatabaseSchema) tablePackages.get(i)).getUsedByPackages());
                if (library != null)
                    return library;
            }
        }
        return null;
    }

    /**
     * Returns the library through which a client reaches a library from a server context: the
     * library itself, since every server of the repository can assign it.
     * @param library the library
     * @param context the server context
     * @return the library to assign, null when none is given
     */
    public static SASLibrary getClientLibrary(SASLibrary library, ServerContext context)
    {
        return library;
    }

    /**
     * Returns the library through which a client reaches a library from an application server.
     * @param library the library
     * @param server the application server
     * @return the library to assign
     */
    public static SASLibrary getClientLibrary(SASLibrary library, AppServer server)
    {
        return getClientLibrary(library, server == null ? null : server.getServerContext());
    }

    /**
     * Returns an application server with a library assigned: one of the library's server
     * context, else of the default server context.
     * @param library the library
     * @return the server
     * @throws AppServerException when the library cannot be assigned
     */
    public static AppServer interactiveAccessPath(SASLibrary library)
    {
        return interactiveAccessPath(library, (AppServer) null);
    }

    /**
     * Returns an application server with a library assigned: the given one when the library is
     * deployed to its server context (or to none), else one of the library's server context.
     * @param library the library
     * @param server the server to use when possible
     * @return the server
     * @throws AppServerException when the library cannot be assigned
     */
    public static AppServer interactiveAccessPath(SASLibrary library, AppServer server)
    {
        AppServer result = server;
        ServerContext context = getDeployedContext(library);
        if (server == null || (context != null && !isDeployedTo(library, server.getServerContext())))
            result = new AppServer(context == null ? "" : context.getFQID());
        assign(result, library);
        return result;
    }

    /**
     * Returns an application server with a library assigned: the given one when the library is
     * deployed to its server context (or to none), else one of the library's server context.
     * @param library the library
     * @param server the server to use when possible
     * @return the server
     * @throws WsAppServerLibraryException when the library cannot be assigned
     */
    public static WsAppServer interactiveAccessPath(SASLibrary library, WsAppServer server)
    {
        WsAppServer result = server;
        ServerContext context = getDeployedContext(library);
        if (server == null || (context != null && !isDeployedTo(library, server.getServerContext())))
            result = new WsAppServer(context == null ? "" : context.getFQID());
        try
        {
            assign(result, library);
        }
        catch (AppServerException e)
        {
            throw new WsAppServerLibraryException(e.getMessage(), e);
        }
        return result;
    }

    private static void assign(AppServer server, SASLibrary library)
    {
        if (library != null && !server.isLibrefAssigned(library))
            server.assignLibref(library);
    }

    /**
     * Returns the LIBNAME statement that assigns a library: its libref, engine, and the folder
     * it uses (quoted) or the database schema it uses (SCHEMA= option).
     * @param library the library
     * @return the statement
     */
    public static String getLibnameStatement(SASLibrary library)
    {
        StringBuffer sb = new StringBuffer("libname ");
        sb.append(library.getLibref());
        String engine = library.getEngine();
        if (engine != null && engine.trim().length() > 0 && !"BASE".equalsIgnoreCase(engine.trim()))
            sb.append(' ').append(engine.trim());
        AssociationList using = library.getUsingPackages();
        if (using != null)
        {
            for (int i = 0; i < using.size(); i++)
            {
                Object o = using.get(i);
                if (o instanceof Directory && ((Directory) o).getDirectoryName() != null)
                {
                    sb.append(" \"").append(((Directory) o).getDirectoryName()).append('"');
                    break;
                }
                if (o instanceof DatabaseSchema && ((DatabaseSchema) o).getSchemaName().length() > 0)
                {
                    sb.append(" schema=").append(((DatabaseSchema) o).getSchemaName());
                    break;
                }
            }
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * Tells whether passwords of generated library code come from authentication domains: when
     * the servers support it and the option UseAuthDomainForLibraryGen (default true) is on.
     * @return true to use authentication domains
     */
    public static boolean isApplicationUsingAuthDomainForPasswords()
    {
        Workspace ws = Workspace.getWorkspace();
        return ws.isGlobalAuthDomainSupported()
            && ws.getAppDefaultsFile().getPropertyBoolean("UseAuthDomainForLibraryGen", true);
    }

    /** The first server context the library is deployed to, null when none. */
    private static ServerContext getDeployedContext(SASLibrary library)
    {
        AssociationList deployed = library == null ? null : library.getDeployedComponents();
        if (deployed == null)
            return null;
        for (int i = 0; i < deployed.size(); i++)
        {
            if (deployed.get(i) instanceof ServerContext)
                return (ServerContext) deployed.get(i);
        }
        return null;
    }

    /** Whether the library is deployed to the server context (a library deployed nowhere is everywhere). */
    private static boolean isDeployedTo(SASLibrary library, ServerContext context)
    {
        AssociationList deployed = library.getDeployedComponents();
        if (deployed == null || deployed.isEmpty() || context == null)
            return true;
        for (int i = 0; i < deployed.size(); i++)
        {
            Object o = deployed.get(i);
            if (o instanceof CMetadata && context.getFQID().equals(((CMetadata) o).getFQID()))
                return true;
        }
        return false;
    }
}
