package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

/**
 * Generates the code of a whole job.
 */
public class GenerateSource
{
    private GenerateSource()
    {
    }

    /**
     * The model of the server (server context) the application server stands for, read from the
     * repository, or null when the application server names none.
     */
    public static IServer getServerForAppServer(DesignTimeJobModel model, WsAppServer appServer)
        throws MdException, RemoteException
    {
        if (appServer == null)
            return null;
        Object context = appServer.getServerContext();
        if (!(context instanceof Root))
            return null;
        IPersistableObject server = model.getOMRAdapter().acquireObject(((Root)context).getFQID());
        return server instanceof IServer ? (IServer)server : null;
    }

    /**
     * The job's code: its header, each step's code in order, its footer.
     *
     * @param bDisablePerformanceStatistics leave statistics collection out of the code
     */
    public static String genSource(boolean bDisablePerformanceStatistics, DesignTimeJobModel model,
        ICodeGenerationEnvironment env) throws CodegenException, MdException, RemoteException,
        BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        IJob job = model.getJob();
        if (job == null)
            throw new CodegenException("The job is not loaded");
        env.setDisablePerformanceStatistics(bDisablePerformanceStatistics);
        return job.getCompleteCode(env).getCode();
    }
}
