/*
 * Generates source code for stored metadata jobs and deploys each one as a batch program. main
 * parses the command line and connects to the metadata and workspace servers in initialize. It
 * then reads a manifest of folder or job paths and walks each path through processParentPath and
 * processPath, which call deployJob for every job they select. deployJob sets m_jobID, which
 * getSource reads to build the code; it then saves the code remotely and passes the shared m_args
 * array to AppMethods for deployment. Return codes collect in the static m_rc, which is combined
 * with getReturnCode to form the process exit code.
 */
package com.ralnoro.etl.migration.batch;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.GenerateSource;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.promotion.AbstractPromotionDriver;
import com.ralnoro.metadata.promotion.RB;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.impl.JobImpl;
import com.ralnoro.metadata.remote.impl.TreeImpl;
import com.ralnoro.plugins.InvalidPluginDirectoryException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.scheduler.api.oma.CommandUtilities;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.api.servers.IWorkspaceServer;
import com.ralnoro.scheduler.cli.AppMethods;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.text.Message;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.ParseException;

/**
 * Inherits option parsing, connection and credential settings, logging, _help and the _server
 * handle that main passes to processParentPath.
 */
public class CodeGenerator extends AbstractPromotionDriver
{
	/** resource bundle to use for processing messages */
	private static WAdminResource bundle = new WAdminResource(CodeGenerator.class);
	
	/**
	 * The meta* fields, set by parse, are used twice: by the constructor for the inherited
	 * connection and by initialize for its own metadata factory connection.
	 */
	private String m_metaMachine;
	private String m_metaPort;
	private String m_metaUser;
	private String m_metaPassword;
	private String m_metaRepositoryName;
	/**
	 * Credentials for the workspace server connection opened at the end of initialize.
	 */
	private String m_serverUser;
	private String m_serverPassword;
	private String m_serverMachine;
	/**
	 * Zero when the serverport option is absent.
	 */
	private int m_serverPort;
	/**
	 * Matched by name, ignoring case, against the batch servers in the repository to find the
	 * target OS.
	 */
	private String m_batchServerName;
	/**
	 * Set by deployJob before each getSource call; getSource reads it instead of taking a
	 * parameter, so the two calls must stay in that order.
	 */
	private String m_jobID;
	private String m_sourceDir;
	private String m_deploymentDir;
	/**
	 * The original arguments followed by seven slots that deployJob overwrites for each job.
	 */
	private String[] m_args;
	private MdObjectStore m_store;
	private String m_repos;
	/**
	 * Full remote path of the current job's generated source, set in deployJob and substituted as
	 * the -sysin value.
	 */
	private String m_fileName = null;
	/**
	 * Target OS of the chosen batch server, used both to build the file path and to save the file.
	 */
	private int m_targetOS;
	/**
	 * Workspace obtained in initialize; deployJob writes source files through it, so initialize
	 * must succeed before any job is processed.
	 */
	private IWorkspace m_workspace;
	/**
	 * Static because the static main reads it after the constructor has parsed the options.
	 */
	private static String m_manifestFile;
	private String m_metaServerID;
	/**
	 * Used as a regular expression by String.split in writeFile.
	 */
	private static String LINE_SEPARATOR = bundle.getString("CodeGenerator.LineSeparator.txt");
	/**
	 * Every character in this string marks a manifest path's last segment as a regex pattern in
	 * processParentPath.
	 */
	private static String REGEX_CHARS = bundle.getString("CodeGenerator.RegexChars.txt");
	/**
	 * Shared by every deployment in the run; it keeps the first failing code of any job or path,
	 * so the exit code reflects that failure plus getReturnCode.
	 */
	private static int m_rc;

	private CodeGenerator() {
		super();
		setLogFilePrefix("CodeGenerator");
	}

    /**
     * parse must run before setConnection and setCredential, because they read the fields that
     * parse fills.
     */
    public CodeGenerator(String[ ] args) throws ParseException, MissingOptionException 
    {
        this();
        parse(args);
        setArgs(args);
        setConnection(m_metaMachine, m_metaPort);
        setCredential(m_metaUser, m_metaPassword);
    }

    public static void main(String[] args) throws ParseException, MissingOptionException
	{
		// Reset so each run starts from success; getChildren and deployJob only overwrite it while
		// it is still zero.
		m_rc = 0;
        CodeGenerator codeGen = null;
        
        // Created outside the try, so option errors propagate as exceptions instead of exiting
        // with 99.
        codeGen = new CodeGenerator(args);
        
		try 
		{
	            // initialize exits the process with 99 itself on connection failures, so execution
	            // only reaches the manifest loop with a live workspace.
	            codeGen.initialize();
	        	codeGen.validateSetup();
	
	    		String[] paths = codeGen.readFromLocalFile(m_manifestFile);
	
	    		for (int i = 0; i < paths.length; i++) 
	    		{
	                // A trailing " -r" means recursive; for example "/Shared/Jobs -r" is processed
	                // as "/Shared/Jobs" with recursive true, cutting at the last " -r".
	                if (paths[i].contains(" -r")) codeGen.processParentPath(codeGen._server, paths[i].substring(0,paths[i].lastIndexOf(" -r")), true);
	                else codeGen.processParentPath(codeGen._server, paths[i], false);
	    		}
	            codeGen.getLogger().info(bundle.getString("CodeGenerator.ExecutionCompleteTag.txt"));
		}	
		catch (Exception e1)
		{
			codeGen.getLogger().error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), e1);
			// Any exception while processing the manifest stops the whole run, even if some jobs
			// were already deployed.
			System.exit(99);
		}
		
        // Bitwise OR, so for example a path failure of 4 combined with a driver code of 0 exits
        // with 4.
        m_rc |= codeGen.getReturnCode();
        System.exit(m_rc);
	}

    private void setArgs(String[] args) 
    {
    	// add 7 more entries for deployment specific arguments
		m_args = new String[args.length + 7];
		for (int i = 0; i < args.length; i++) m_args[i] = args[i];

	}

	/**
	 * Builds the model for the job in m_jobID from metadata and generates its code for the server
	 * tied to m_metaServerID.
	 */
	private String getSource() throws RemoteException, SchedulerException
	{
        //create an appserver record
        WsAppServer wsAppServer = WsAppServer.createAppServer(m_metaServerID);
        JobImpl m_job = new JobImpl();
        m_job.setId(m_jobID);
        
        // A fresh WorkspaceFile is installed on every call before app defaults are read.
        Workspace.getWorkspace().setWorkspaceFile(new WorkspaceFile());
        Workspace workspace = Workspace.getWorkspace();
        WorkspaceFile appDefaultsFile = workspace.getAppDefaultsFile();
        // Defaults to true when the property is absent.
        boolean bOverrideAndDisableStatisticsForJobOnDeployment = appDefaultsFile.getPropertyBoolean("OverrideAndDisableStatisticsForJobOnDeployment", true);
        
        DesignTimeJobModel model = null;
        ICodeGenerationEnvironment cg = null;
		try {
			model = DesignTimeJobModel.createModelForExistingJob(m_job.getId());
	        model.loadFromOMR(Workspace.getWorkspace().getMdObjectFactory());
	        IServer server = GenerateSource.getServerForAppServer(model, wsAppServer);
	        cg = 
	            CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(model.getJob(), server);
		} catch (MdException e) {
			// This always throws, so a null model never reaches genSource.
			rethrowAsSchedulerException(e);
		}
        
		// Initialized to null only so the compiler accepts the return, since it cannot see that
		// every catch below throws.
		String sourceString = null;
        try
        {
        	sourceString = 
	            GenerateSource.genSource(bOverrideAndDisableStatisticsForJobOnDeployment, model, cg);
        }
        catch (CodegenException e) { rethrowAsSchedulerException(e); }
        catch (MdException e) { rethrowAsSchedulerException(e); }
        catch (BadServerDefinitionException e) { rethrowAsSchedulerException(e); }
        catch (BadLibraryDefinitionException e) { rethrowAsSchedulerException(e); }
        catch (ServerException e) { rethrowAsSchedulerException(e); }
		return sourceString;
	}

    /**
     * Wraps checked generation and metadata failures in a SchedulerException with the original
     * kept as its cause, so callers handle one exception type.
     */
    private void rethrowAsSchedulerException(Exception e)
            throws SchedulerException {
        SchedulerException se = new SchedulerException(e.getLocalizedMessage());
        se.initCause(e);
        throw se;
    }

    @Override
    protected void parse(String[ ] args) throws ParseException, MissingOptionException 
    {
        // Set before the empty check so help output has options even when no arguments are given.
        _options = new CodeGeneratorOptions();

        if (args == null || args.length == 0) {
            // With no arguments, every field below stays null and initialize returns right after
            // the parent initialization.
            _help = true;
        } 
        else
        {
            super.parse(args);

            m_metaMachine = _commandLine.getOptionValue("metaserver");
            m_metaPort = _commandLine.getOptionValue("metaport");
            m_metaUser = _commandLine.getOptionValue("metauser");
            m_metaPassword = _commandLine.getOptionValue("metapass");
            m_manifestFile = _commandLine.getOptionValue("manifest");
            m_metaServerID = _commandLine.getOptionValue("metaserverid");
            m_serverUser = _commandLine.getOptionValue("user");
            m_serverPassword = _commandLine.getOptionValue("password");
            m_serverMachine = _commandLine.getOptionValue("servermachine");
            // A non-numeric value makes parseInt throw NumberFormatException out of the
            // constructor.
            m_serverPort = _commandLine.getOptionValue("serverport") != null ? Integer.parseInt(_commandLine.getOptionValue("serverport")) : 0;
            m_batchServerName = _commandLine.getOptionValue("batchserver");
            m_metaRepositoryName = _commandLine.getOptionValue("metarepository");
            m_deploymentDir = _commandLine.getOptionValue("deploymentdir");
            m_sourceDir = _commandLine.getOptionValue("sourcedir");
        }
    }
    
	private void writeFile(String outString)
	{
        try 
        {
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(m_fileName)));
            
            // Each piece is written with the platform line separator, so text split on
            // LINE_SEPARATOR is rewritten with local line endings.
            String[] out = outString.split(LINE_SEPARATOR);
            for (int i = 0; i < out.length; i++)
            {
            	bw.write(out[i]);
            	bw.newLine();
            }
            bw.close();
		} 
        catch (IOException e) 
        {
			// Write errors are only logged and do not change the return code.
			_logger.error("An error occurred while attempting to write the file to disk.", e);
		}        
	}
	
	/**
	 * Returns one entry per line, blank lines included. A read error ends the run with 99.
	 */
	private String[] readFromLocalFile(String inFile)
	{
		ArrayList args = new ArrayList();
        try 
        {
			BufferedReader br = new BufferedReader(new FileReader(new File(inFile)));
			String curLine;
		
	        while ((curLine = br.readLine()) != null)
	        {
	        	args.add(curLine);
	        }
            br.close();
		} 
        catch (IOException e)
        {
			_logger.error(bundle.getString("CodeGenerator.FileReadError.txt"), e);
			System.exit(99);
		}
        // Lines are returned in file order, so jobs are deployed in manifest order.
        return (String[])args.toArray(new String[args.size()]);
	}
	
	/**
	 * Resolves the last segment of the path against the children of its parent folder.
	 * The first child whose name matches is handled: a folder is processed with processPath,
	 * a job is deployed (and, when recursive, the same job name is looked up in each sibling folder).
	 * If the last segment contains regex characters, every job whose name matches it is deployed.
	 */
	private void processParentPath(ServerInterface server, String path, boolean recursive) throws ServiceException, RemoteException
	{
	    Folder folder = null;
	    TreeImpl tf = null;
	    Metadata md = null;
	    JobImpl job = null;
	    String name = null;
	    String metadataID = null;
	    boolean bRegex = false;
	    String regexString = null;
	    boolean bExactJob = false;
	    
		// Keeps the trailing slash; for "/A/B/Job1" the parent is "/A/B/" and the last segment is
		// "Job1". A path with no slash gives an empty parent and uses the whole path as the
		// segment.
		String parentPath = path.substring(0,path.lastIndexOf("/") + 1);
		List lChildren;
		lChildren = getChildren(server, parentPath);
    	// Null means getChildren could not resolve the parent and has already recorded code 4 if
    	// none was set.
    	if (lChildren != null)
    	{
    	    for (Iterator iterator = lChildren.iterator(); iterator.hasNext();) 
    	    {
                Object child = iterator.next();
                if (child instanceof Folder) 
                {
                    folder = (Folder) child;
                    tf = (TreeImpl)folder.getRepositoryEntity();
                    name = tf.getName();
                    if (name.equals(path.substring(path.lastIndexOf("/") + 1))) 
                    {
                        metadataID = tf.getFQID();
                        _logger.info(bundle.getString("CodeGenerator.FolderTag.txt") + name + ":" + metadataID);
                        // The whole path is passed, so processPath lists the matched folder
                        // itself, not its parent.
                        processPath(server, path, recursive);
                        break;
                    }
                }
                else if (child instanceof Metadata) 
                {
                    md = (Metadata) child;
                    if (md.getRepositoryEntity() instanceof JobImpl) 
                    {
                        job = (JobImpl) md.getRepositoryEntity();
    
                        name = job.getName();
                        if (name.equals(path.substring(path.lastIndexOf("/") + 1))) 
                        {
                            metadataID = job.getFQID();
                            // The folder passed excludes the trailing slash; for "/A/B/Job1" it is
                            // "/A/B".
                            deployJob(metadataID, name, path.substring(0,path.lastIndexOf("/")));
                            bExactJob = true;
                            if (recursive)
                            {
                                //subfolder now needs to be added
                        	    for (Iterator iteratorF = lChildren.iterator(); iteratorF.hasNext();) 
                        	    {
                        	        Object childF = iteratorF.next();
                        	        if (childF instanceof Folder)
                        	        {
                        	            folder = (Folder) childF;
                        	            tf = (TreeImpl)folder.getRepositoryEntity();
                        	            String newPath = "";
                        	            String newFolder = tf.getName();
                        	            // For sibling folder F this builds "/A/B/F/Job1", so the
                        	            // same job name is searched one level down in every
                        	            // sibling folder, and further down through recursion.
                        	            newPath = path.substring(0, path.lastIndexOf("/") + 1) + newFolder + "/" + name;
                        	            processParentPath(server, newPath, recursive);
                        	        }
                        	    }
                            }
                            // Only the first child whose name matches is handled, whether folder
                            // or job.
                            break;
                        }
                    }
                }
    	    }

    	    // Need to scan for matches based upon the inner child
    	    // Assume that the incoming folder may contain a regex string
    	    for (int i = 0; i < REGEX_CHARS.length(); i++)
    	    {
            	// Recomputed on every pass with the same value; bRegex becomes true if any
            	// REGEX_CHARS character appears in the segment.
            	regexString = path.substring(path.lastIndexOf("/") + 1);
            	if (regexString.contains(REGEX_CHARS.substring(i, i + 1)))
            		bRegex = true;
    	    }
    	    
    	    // Skipped when an exact job name matched, but still runs after an exact folder match
    	    // if the segment has regex characters.
    	    if (bRegex && !bExactJob)
    	    {
    	        // The segment is compiled as given, and matches() needs the whole job name to
    	        // match; for example "Load.*" matches "LoadSales" but not "XLoad".
    	        Pattern p = Pattern.compile(regexString);
        	    for (Iterator iterator = lChildren.iterator(); iterator.hasNext();) 
        	    {
                    Object child = iterator.next();
                    if (child instanceof Metadata) 
                    {
                        md = (Metadata) child;

                        if (md.getRepositoryEntity() instanceof JobImpl) 
                        {
                            job = (JobImpl) md.getRepositoryEntity();
                            name = job.getName();
                            Matcher matcher = p.matcher(name);
                            if (matcher.matches())
                            {
                                metadataID = job.getFQID();
                                deployJob(metadataID, name, path.substring(0,path.lastIndexOf("/")));
                            }
                        }
                        else if (recursive)
                        {
                            if (child instanceof Folder)
                            {
                                folder = (Folder) child;
                                tf = (TreeImpl)folder.getRepositoryEntity();
                                String newPath = "";
                        	    String newFolder = tf.getName();
                        	    // Applies the same pattern one folder level down, building parent
                        	    // + "/" + folder + "/" + pattern.
                        	    newPath = path.substring(0,path.lastIndexOf("/")) + "/" + newFolder + "/" + regexString;
                        	    processParentPath(server, newPath, recursive);
                            }
                        }
                    }
                }
    	    }
    	}
	}
	
	/**
	 * Deploys every job found directly in the folder at path and descends into subfolders only
	 * when recursive is true.
	 */
	private void processPath(ServerInterface server, String path, boolean recursive) throws ServiceException, RemoteException
	{
	    Folder folder = null;
	    TreeImpl tf = null;
	    Metadata md = null;
	    JobImpl job = null;
	    String metadataID = null;
	    String name = null;
        
	    if (path == null) 
	        throw new ServiceException(RB.getStringResource("BatchExporter.NoObjects.txt"));

	    List lChildren = getChildren(server, path);
	    if (lChildren != null) 
	    {
	        for (int j = 0; j < lChildren.size(); j++) 
	        {
	            Object child = lChildren.get(j);
	            if (child instanceof Folder) 
	            {
	                folder = (Folder) child;
	                tf = (TreeImpl) folder.getRepositoryEntity();
	                name = tf.getName();
	                // Joined with "/", so a path ending in a slash would give a double slash in
	                // child paths and in logged folder names.
	                String newPath = path + "/" + name;
	                if (recursive)
	                {
	                    processPath(server, newPath, recursive);
	                }
	            } 
	            else if (child instanceof Metadata) 
	            {
	                md = (Metadata) child;
	                if (md.getRepositoryEntity() instanceof JobImpl) 
	                {
	                    job = (JobImpl) md.getRepositoryEntity();
	                    metadataID = job.getFQID();
	                    name = job.getName();
	                    deployJob(metadataID, name, path);
	                }
	            }
	        }
	    }
	}
	
	private List getChildren(ServerInterface server, String path) throws ServiceException, RemoteException
	{
	    List lChildren = null;
	    
        // Paths without a type are treated as folders, so manifest entries need no type suffix.
        PathUrl url = PathUrl.newPathUrlFromAbsolutePath(server, path);

        if (url.getType() == null)
        {
            // assume tree node if no type on the path
            url.setType("Folder"); 
        }

        MetadataInterface mi = server.getObjectByPath(url);
        if (mi == null)
        {
            // folder not found
            _logger.warn(Message.format(RB.getResources(), "BatchExporter.ObjectNotFound.fmt.txt", path));
            // A missing path does not stop the run; the first such miss sets exit code 4 unless an
            // earlier failure already set m_rc.
            if (m_rc == 0) m_rc = 4;
        } 
        else
        {
            // rip the children from the object
    		lChildren = ((FolderInterface) mi).getChildren();
        }
		return lChildren;
	}
	
	private void deployJob(String metadataID, String name, String path)
	{
		_logger.info(bundle.getString("CodeGenerator.ProcessingTag.txt") + path + "/" + name + " (" + metadataID + ")");
		
		// Must be set before getSource, which reads it.
		m_jobID = metadataID;
		String sourceString = null;
		
		try 
		{
			// This job's own code is kept here, so its messages below reflect only this job.
			int rc = 0;
			sourceString = getSource();
	        // The file is named after the job, so two jobs with the same name write to the same
	        // file in m_sourceDir.
	        m_fileName = CommandUtilities.createFullPath(m_sourceDir, name + ".sas", m_targetOS);
	        if (!CommandUtilities.saveToRemoteFile(m_workspace, m_fileName, m_targetOS, sourceString))
	        {
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_FILE.txt"));
	            // Deployment still goes ahead when the save fails.
	            if (m_rc == 0) m_rc = 6;
	        }

	        // append the deployment specific arguments
	        m_args[m_args.length - 5] = "-name";
	        m_args[m_args.length - 4] = name;
	        m_args[m_args.length - 3] = "-jobid";
	        m_args[m_args.length - 2] = metadataID;
	        m_args[m_args.length - 7] = "-folder";
	        m_args[m_args.length - 6] = path;
	        // These slots are overwritten for every job, so values from an earlier job never carry
	        // over.
	        m_args[m_args.length - 1] = "-silent";
	        
	        // point a sysin or sourcedir argument at the generated source file
	        // and rename the user argument to username

	        for (int i = 0; i < m_args.length; i++)
	        {
	            // After the first job, "-sourcedir" has become "-sysin", so later jobs still match
	            // here and get their own file name.
	            if ( (m_args[i].equals("-sysin")) || (m_args[i].equals("-sourcedir")) )
	            {
	            	m_args[i] = ("-sysin");
	                m_args[i + 1] = m_fileName;
	            }
	            
	        	// Once renamed, later jobs no longer match "-user", so the rename happens only
	        	// once per run.
	        	if (m_args[i].equals("-user")){
	                m_args[i] = ("-username");
	            }      
	        }

	        AppMethods handle = new AppMethods(m_args);
	        // The chain below matches this deployment's own code; m_rc keeps the first failure.
	        rc = handle.deployDataStepBatchProgram(false);
	        // A failed deployment does not stop later jobs; their codes are logged but only the
	        // first non-zero code is kept.
	        if (m_rc == 0) m_rc = rc;

	        // Each known code logs one message; codes without a branch here, such as 12 or 13, log
	        // nothing.
	        if (rc == 0)
	            _logger.info(bundle.formatString("CodeGenerator.CompleteTag.txt", name));
	        else if (rc == 1)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_CIRCULAR_DEPENDENCIES.txt"));
	        else if (rc == 2)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_WORKSPACESERVER.txt"));
	        else if (rc == 3)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_JOB.txt"));
	        else if (rc == 4)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_REPORT.txt"));
	        else if (rc == 5)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_BUILD_FLOW.txt"));
	        else if (rc == 6)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_FILE.txt"));
	        else if (rc == 7)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_CREATE_JOB.txt"));
	        else if (rc == 8)
	        	_logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_DETERMINE_DIR.txt"));
	        else if (rc == 9)
	        	_logger.warn(bundle.formatString("CodeGenerator.ERROR_DUPLICATE_JOB.txt", name));
	        else if (rc == 10)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_FLOW.txt"));
	        else if (rc == 11)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_FLOW_NOT_SCHEDULED.txt"));
	        else if (rc == 14)
	            _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_BATCHSERVER.txt"));
	        else if (rc == 99)
	        	_logger.warn(bundle.getString("CodeGenerator.ERROR_UNEXPECTED_EXCEPTION.txt"));
		} 
		catch (Exception e) 
		{
			// Exceptions from generation, saving or deployment are logged per job and leave m_rc
			// unchanged, so the run continues with the next job.
			_logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), e);
		}
	}
	
	@Override
	public void initialize() throws ServiceException, LogicalTypeException, RemoteException
	{
	    // Runs first so help mode still gets the parent setup before returning.
	    super.initialize();
	    if (_help) return;

	    IWorkspaceServer iworkserver = null;

	    try
	    {
            MdFactory factory = new MdFactoryImpl();
            factory.makeOMRConnection(m_metaMachine, m_metaPort, m_metaUser, m_metaPassword);
            // The repository name from the options is turned into the ID that the batch server
            // lookup needs.
            m_repos = factory.getRepositoryUtil().getRepositoryIDFromName(m_metaRepositoryName);

            m_store = factory.createObjectStore();
            ServerComponent batchserver = null;
            
            Iterator it = MetaUtilities.getBatchServers(1, m_store, m_repos).iterator();
            while (it.hasNext()) 
            {
            	ServerComponent sc = (ServerComponent)it.next();
            	// Takes the first batch server whose name matches, ignoring case; if none matches,
            	// batchserver stays null.
            	if (sc.getName().compareToIgnoreCase(m_batchServerName) == 0)
            	{
            		batchserver = sc;
            		break;
            	}
            }
            
            m_targetOS = CommandUtilities.getTargetOSForBatchServer(batchserver);
            
	        iworkserver = new IWorkspaceServer((ServerContext) null, 
	        		"440196D4-90F0-11D0-9F41-00A024BB830C", m_serverMachine, m_serverPort);
	        
	        // Plugins load after the metadata connection and before any job model is built in
	        // getSource; the returned warning text is not used here.
	        this.initializePlugins();
	    } 
	    catch (Exception e1) 
	    {
			_logger.error(bundle.getString("CodeGenerator.MetadataInitError.txt"), e1);
			// Any failure above ends the process with 99, so the workspace connection below is
			// only attempted after this setup succeeds.
			System.exit(99);
		}

        try 
        {
            m_workspace = null;
            // If the connection is refused, the run ends with 99.
            if (iworkserver.makeConnection(m_serverUser, m_serverPassword)) 
            {
                m_workspace = iworkserver.getWorkspace();
            }
            else
            {
                _logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"));
                System.exit(99);
            }
        } 
        catch (Exception e1) 
        {
            _logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"), e1);
            System.exit(99);
        }	    
	}
    
    /**
     * Returns the warning text when the plugin directory is invalid, otherwise null.
     */
    private String initializePlugins()
    {
        String strPluginError = null;
        // initialize the plugins from the plugin directories
        try
        {
            ArrayList lPluginDirs = new ArrayList();
            // Falls back to a "plugins" directory under the working directory when the workspace
            // has no plugins directory.
            String pluginsDir = Workspace.getWorkspace().getPluginsDir();
            if (pluginsDir != null)
                lPluginDirs.add(pluginsDir);
            else
                lPluginDirs.add(System.getProperty("user.dir") + System.getProperty("file.separator") + "plugins");
            
            // The AddPluginDir system property adds one more directory after the default one.
            String sAdditionalPluginDir = System.getProperty("AddPluginDir");
            if( sAdditionalPluginDir != null )
            {
                lPluginDirs.add(sAdditionalPluginDir);
            }
            PluginLoader plLoader = new PluginLoader(lPluginDirs);
            plLoader.initializePlugins();
            Workspace.getWorkspace().setPluginLoader(plLoader);
            ObjectFactory.initializePlugins(plLoader);
        }
        catch (InvalidPluginDirectoryException e)
        {
            strPluginError = RB.getStringResource("BatchETLMigration.Warning.NoPluginDirectory.txt");
            getLogger().warn(strPluginError);
            // After an invalid directory, an empty loader is still registered so later Workspace
            // calls find one, but ObjectFactory is not given plugins.
            PluginLoader plLoader = new PluginLoader();
            Workspace.getWorkspace().setPluginLoader(plLoader);
        }
        return strPluginError;
    }
}
