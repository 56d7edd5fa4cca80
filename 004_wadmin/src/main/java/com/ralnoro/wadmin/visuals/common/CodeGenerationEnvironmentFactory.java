package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.other.IServer;

/**
 * Makes the environment a run of code generation works in: the job and the server its code is
 * generated for.
 */
public class CodeGenerationEnvironmentFactory {

    private static final CodeGenerationEnvironmentFactory s_instance = new CodeGenerationEnvironmentFactory();

    private CodeGenerationEnvironmentFactory() {
    }

    /** @return the factory */
    public static CodeGenerationEnvironmentFactory getInstance() {
        return s_instance;
    }

    /**
     * @param job the job whose code (or one of whose steps' code) is generated
     * @param server the server the code runs on, or null for the job's own
     * @return a new environment
     */
    public ICodeGenerationEnvironment createCodeGenerationEnvironment(IJob job, IServer server) {
        IServer serverForJob = (server == null && job != null) ? job.getExecutionServer() : server;
        return new CodeGenerationEnvironment(job, serverForJob);
    }
}
