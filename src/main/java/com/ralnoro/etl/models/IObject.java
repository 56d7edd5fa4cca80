package com.ralnoro.etl.models;

import java.io.PrintStream;
import java.util.List;

/**
 * An object of the ETL model: it has an id, a name and a description, belongs to one model,
 * tracks whether it changed and tells notify listeners about its changes.
 */
public interface IObject
{
    String getID();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    IModel getModel();

    boolean isNew();

    boolean isChanged();

    void setChanged(boolean bChanged);

    boolean isComplete();

    List getReasonsIncomplete();

    boolean hasWarnings();

    List getWarnings();

    void addNotifyListener(INotifyListener lsnr);

    void removeNotifyListener(INotifyListener lsnr);

    String getUserProperty(String name);

    void setUserProperty(String name, String value);

    void removeUserProperty(String name);

    /** The names of the user properties. */
    String[] getUserPropertyNames();

    void dump(PrintStream strm);

    void dispose();
}
