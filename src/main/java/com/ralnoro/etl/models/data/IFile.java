package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.other.IServer;

/**
 * A file.
 */
public interface IFile extends IDataObject
{
    String getFileName();

    void setFileName(String sFileName);

    String getTextRole();

    void setTextRole(String sRole);

    /** The server the file is on (a Hadoop server for HDFS files), or null for local files. */
    IServer getAccessServer();

    void setAccessServer(IServer server);
}
