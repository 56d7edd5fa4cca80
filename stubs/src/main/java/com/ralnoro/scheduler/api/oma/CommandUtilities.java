/* Stand-in for the maker's scheduling library: helpers to name and write a deployed job's code
 * file on the batch server's machine (this machine: files are written through the application
 * server stand-in's file service). */
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;

import java.io.File;
import java.rmi.RemoteException;

import org.omg.CORBA.StringHolder;

/**
 * File helpers for deployment. The target operating system decides the path separator.
 */
public class CommandUtilities {

    /** Target operating system: Windows (paths with '\'). */
    public static final int TARGET_OS_WINDOWS = 1;
    /** Target operating system: Unix (paths with '/'). */
    public static final int TARGET_OS_UNIX = 2;

    private CommandUtilities() {
    }

    /**
     * Returns the operating system of a batch server's machine. The stand-in runs every server
     * on this machine, so this machine's system is answered.
     *
     * @param batchServer the batch server (may be null)
     * @return TARGET_OS_WINDOWS or TARGET_OS_UNIX
     * @throws MdException     never by the stand-in
     * @throws RemoteException never by the stand-in
     */
    public static int getTargetOSForBatchServer(ServerComponent batchServer) throws MdException, RemoteException {
        return File.separatorChar == '\\' ? TARGET_OS_WINDOWS : TARGET_OS_UNIX;
    }

    /**
     * Joins a directory and a file name for the target system.
     *
     * @param directory the directory (may be null or empty)
     * @param fileName  the file name
     * @param targetOS  TARGET_OS_WINDOWS or TARGET_OS_UNIX
     * @return the path
     */
    public static String createFullPath(String directory, String fileName, int targetOS) {
        if (directory == null || directory.length() == 0) {
            return fileName;
        }
        char separator = targetOS == TARGET_OS_WINDOWS ? '\\' : '/';
        char last = directory.charAt(directory.length() - 1);
        if (last == '/' || last == '\\') {
            return directory + fileName;
        }
        return directory + separator + fileName;
    }

    /**
     * Writes code into a file through a session's file service.
     *
     * @param workspace the session (null: nothing is written)
     * @param fileName  the path of the file
     * @param targetOS  the target system
     * @param source    the code
     * @return true when the file was written
     */
    public static boolean saveToRemoteFile(IWorkspace workspace, String fileName, int targetOS, String source) {
        if (workspace == null || fileName == null || source == null) {
            return false;
        }
        IFileService files = workspace.FileService();
        StringHolder assigned = new StringHolder();
        try {
            ITextStream stream = files.AssignFileref("", "DISK", fileName, "", assigned)
                    .OpenTextStream(StreamOpenMode.StreamOpenModeForWriting, 0);
            stream.Write(source.endsWith("\n") ? source : source + "\n");
            stream.Close();
            files.DeassignFileref(assigned.value);
            return true;
        } catch (GenericError e) {
            return false;
        }
    }
}
