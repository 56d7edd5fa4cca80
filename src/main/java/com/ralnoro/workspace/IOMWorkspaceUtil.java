package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/**
 * Helpers for the services of an application server session.
 */
public class IOMWorkspaceUtil
{
    private IOMWorkspaceUtil()
    {
    }

    /**
     * Writes text into a file of the server, replacing the file.
     * @param files the server's file service
     * @param fileName the file's name
     * @param directory the folder of the file on the server
     * @param text the text to write
     * @param serverName the server's name, for messages
     * @return true when written
     * @throws GenericError when the file cannot be written
     */
    public static boolean saveToRemoteFile(IFileService files, String fileName, String directory, String text,
                                           String serverName) throws GenericError
    {
        String path = fileName;
        if (directory != null && directory.length() > 0)
        {
            char last = directory.charAt(directory.length() - 1);
            path = directory + (last == '/' || last == '\\' ? "" : "/") + fileName;
        }
        StringHolder assigned = new StringHolder();
        IFileref ref = files.AssignFileref("", "", path, "", assigned);
        ITextStream stream = null;
        try
        {
            stream = ref.OpenTextStream(StreamOpenMode.StreamOpenModeForWriting, 32767);
            stream.Write(text == null ? "" : text);
        }
        finally
        {
            if (stream != null)
                stream.Close();
            files.DeassignFileref(ref.Name());
        }
        Workspace.getDefaultLogger().debug("Wrote " + path + " on " + serverName);
        return true;
    }
}
