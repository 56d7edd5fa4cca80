/* Stand-in for the maker's query (expression builder) library: the source of the tables a query
 * reads (an implementation supplies the tables, columns and SQL dialect). */
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.MessageHandler;

import java.util.Hashtable;

/**
 * A data source: a container of tables with its SQL dialect. Messages (errors found while
 * adding tables and so on) go to its message handler.
 */
public abstract class DataSource implements DataSourceContainer {

    /** Where the data source reports its messages. */
    protected MessageHandler m_messages;

    /** Passwords of password-protected tables, by table name. */
    protected Hashtable m_passwordList = new Hashtable();

    /**
     * Creates a data source.
     *
     * @param messages where messages go
     */
    protected DataSource(MessageHandler messages) {
        m_messages = messages == null ? new MessageHandler() : messages;
    }

    /**
     * Returns where the data source reports its messages.
     *
     * @return the message handler
     */
    public MessageHandler getMessageHandler() {
        return m_messages;
    }

    /**
     * Whether table names need their parent's name before them (library.table).
     *
     * @return false: the tables stand directly in the data source
     */
    public boolean getHasMultipleLayers() {
        return false;
    }

    /**
     * Releases the data source.
     */
    public abstract void close();

    /**
     * Runs a query text.
     *
     * @param query the text
     */
    public abstract void execute(String query);

    /**
     * Returns the SQL generator for a query on this data source.
     *
     * @param query the query
     * @return the generator
     */
    public abstract SqlLogic getSqlLogic(Query query);

    /**
     * Returns the SQL dialect's properties.
     *
     * @return the properties
     */
    public abstract SqlProperties getProperties();

    /**
     * Returns the table with the given identifier, or null.
     *
     * @param id the identifier
     * @return the table
     */
    public abstract DataSourceTable getTable(String id);

    /**
     * Returns the column with the given qualified name, or null.
     *
     * @param qualifiedName table identifier, catalog separator, column name
     * @return the column
     */
    public abstract DataSourceColumn getColumn(String qualifiedName);
}
