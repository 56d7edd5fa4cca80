/*
 * Command-line driver that generates code for metadata jobs and then deploys them, or redeploys
 * their existing deployed jobs, to a batch server. main builds the object, whose constructor
 * parses the options into fields and into one reusable argument array. initialize validates the
 * options, connects to the metadata server and may open a workspace server. Then either every job
 * found by a type search or each named object path is walked. For each job, getSource generates
 * the code, the code is uploaded into the source directory, and AppMethods runs with the shared
 * argument array, whose trailing slots and some value slots are overwritten for that job; a static
 * return code keeps the first nonzero result across jobs and becomes the exit status.
 */
package com.ralnoro.etl.migration.batch;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.GenerateSource;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.logical.DateParser;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.promotion.AbstractPromotionDriver;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.impl.JobImpl;
import com.ralnoro.metadata.remote.impl.TreeImpl;
import com.ralnoro.plugins.InvalidPluginDirectoryException;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.scheduler.api.oma.CommandUtilities;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.api.servers.IWorkspaceServer;
import com.ralnoro.scheduler.cli.AppMethods;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.security.ConnectionProfile;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.ParseException;

/**
 * Extends the promotion driver and uses its _commandLine, _options, _help, _server and logger,
 * calling its parse and initialize first from the overrides here.
 */
public class BatchJobDeployment extends AbstractPromotionDriver {

  private static WAdminResource bundle = new WAdminResource(CodeGenerator.class);
  private String m_metaMachine;
  private String m_metaPort;

  private String m_metaUser;
  private String m_metaPassword;
  private String m_metaRepositoryName;
  private String m_deployType;
  private String m_serverUser;
  private String m_serverPassword;
  private String m_serverMachine;
  private int m_serverPort;
  private String m_batchServerName;
  private String m_jobID;
  private String m_sourceDir;
  private String m_deploymentDir;

  private MdObjectStore m_store;
  
  private String m_repos;
  private String m_fileName = null;
  private int m_targetOS;
  private IWorkspace m_workspace;
  
  private String m_metaServerID;
  private String m_appServerName;
  
  /**
   * Read from the bundle once at class load; writeFile passes it to String.split, so it is treated
   * as a regular expression.
   */
  private static String LINE_SEPARATOR = bundle.getString("CodeGenerator.LineSeparator.txt");
  /**
   * Shared return code for the whole run. getChildren raises it to 4 for a missing path, and
   * deployJob and reDeployJob keep the first nonzero value seen: each saves it, resets it to 0 for
   * its own work and restores the saved value in finally when that value was nonzero.
   */
  private static int m_rc;
 
  /**
   * Compared ignoring case against the deploytype option; validateArguments rejects anything else,
   * and every branch treats a value that is not deploy as redeploy.
   */
  private static String DEPLOY_TYPE = "deploy";
  private static String REDEPLOY_TYPE = "redeploy";
  
  private String m_strBatchHost;
  private String m_strBatchPort;
  
  /**
   * Raw since option; when it is empty or absent every job passes the date filter, otherwise a job
   * is kept only when it was modified strictly after it.
   */
  private String m_sinceDate;
  /**
   * Display path of the current job's folder, written by getSource as a side effect and read by
   * reDeployJob when it has no path of its own.
   */
  private String m_missingPath;
  
  
  private String m_folderPath;
  private boolean m_recursive;
  
  //default to authentication domain
  private boolean m_bauthdomain=true;

  //default to disabling performance stats
  private boolean m_bdisablePerfStats = true;
  
  /**
   * Values of the objects option, static so that main can read them after construction; a single
   * "/" selects every job.
   */
  private static String[] m_objectPaths = null;
  
  /**
   * Options forwarded to AppMethods as flag and value pairs, plus a final -silent, built once in
   * parse.
   */
  ArrayList m_argsToAppMethods;
  /**
   * Array form of m_argsToAppMethods with two trailing null slots for redeploy or four for deploy.
   * The per-job methods fill those slots and overwrite some value slots in place, so one array is
   * reused and each job's values replace the previous job's.
   */
  private String[] randyArgs;
  
  /**
   * Loaded by setConnectionProfile; null when loading failed.
   */
  protected ConnectionProfile m_connectionProfile;
  
  /**
   * Application server that getSource uses to pick the code generation server; set by
   * getAndCreateAppServerFromName or created lazily from m_metaServerID.
   */
  WsAppServer m_wsAppServer;
	/**
	 * Lazily built values shared by every instance; see getPopulateTemplate and
	 * getPopulateAttributes.
	 */
	private static String s_strTemplate = null;
	private static List s_lAttributes = null;

   /**
   * Constructor for the BatchJobDeployment object
   */
  private BatchJobDeployment() {
    setLogContextName("com.ralnoro.etl.migration.batch");        //$NON-NLS-1$
    setLogFilePrefix("BatchJobDeployment");                //$NON-NLS-1$
  }

  /**
   * Constructor for the BatchJobDeployment object
   *
   * On entry: args = the command-line arguments
   *
   * @param args the command-line arguments
   *
   * @exception ParseException if the arguments cannot be parsed
   */
  public BatchJobDeployment(String[] args)
  throws ParseException,
  MissingOptionException {
    // Order matters: parse must fill the metadata host, port and credentials before they are
    // handed to the base class. With no arguments parse only sets help, so null connection values
    // are passed on.
    this();
    parse(args);
    setConnection(m_metaMachine, m_metaPort);
    setCredential(m_metaUser, m_metaPassword);
  }

  /**
   * Command-line invocation method.
   *
   * @param args the command-line arguments
   *
   * @exception ParseException if the arguments cannot be parsed
   */
  public static void main(String args[]) throws ParseException, MissingOptionException {
	// m_rc is static, so it is reset here before any job runs.
	m_rc = 0;
    int rc = 0;
    BatchJobDeployment codeGen = null;

    // Construction happens outside the try. A ParseException, a MissingOptionException or a
    // NumberFormatException from a non-numeric serverport therefore leaves main directly rather
    // than through the exit code 99 path.
    codeGen = new BatchJobDeployment(args);
    try {
      // get the resources and initialize
      codeGen.initialize();
      codeGen.validateSetup();
    

      if (codeGen.m_folderPath != null && codeGen.m_folderPath.length() > 0)
    	codeGen.getLogger().info(bundle.formatString("BatchJobDeployment.FolderSpecified.fmt", codeGen.m_folderPath));
    	
      if (codeGen.m_deployType.equalsIgnoreCase(DEPLOY_TYPE)) 
    	  codeGen.getLogger().info(bundle.getString("BatchJobDeployment.DeploySpecified.txt"));
      else
    	  codeGen.getLogger().info(bundle.getString("BatchJobDeployment.RedeploySpecified.txt"));
      
      // An explicit metaserverid wins. Otherwise the application server is looked up by its exact
      // name, and if that fails the run stops with 99 before any job is touched; validateArguments
      // has already ensured that one of the two was given.
      if (codeGen.m_metaServerID == null || codeGen.m_metaServerID.isEmpty()) {
    	  boolean bFoundAppServer = codeGen.getAndCreateAppServerFromName(codeGen.m_appServerName);
    	  if (! bFoundAppServer) {
    		  codeGen.getLogger().error(bundle.getString("BatchJobDeployment.UnableToInstantiateAppServer.Error.txt"));
    		  System.exit(99);
    	  }
      }
      
      // Exactly one object path equal to "/" means all jobs, found through a type search. A "/"
      // mixed with other paths is an error that exits with 99 before any path is processed.
      if (m_objectPaths.length == 1 && m_objectPaths[0].equalsIgnoreCase(String.valueOf('/')))
        {
    	    codeGen.getLogger().info(bundle.getString("BatchJobDeployment.AllJobs.txt"));
            codeGen.processAllJobs();
        }
      else
    	{
    	  //if the objects parameter contains the / for all jobs, but multiple patterns were also specified, inform the user and exit.
    	  for (int i=0; i<m_objectPaths.length; i++) {
    		if (m_objectPaths[i].equalsIgnoreCase(String.valueOf('/'))) {
    		  codeGen.getLogger().error(bundle.getString("BatchJobDeployment.Error.AllJobs.txt"));
    		  codeGen.getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.Terminating.txt"));
    		  System.exit(99);
    		}
    	  }
    	  
    	  for (int i=0; i<m_objectPaths.length; i++)
    	    {
    		   if (m_objectPaths[i].equalsIgnoreCase(String.valueOf('/')))
    			   codeGen.getLogger().info(bundle.getString("BatchJobDeployment.Error.AllJobs.txt"));
    		   
    		   // Each path is resolved against its parent folder (see processParentPath) in the
    		   // order given. A missing path only raises the return code and does not stop the
    		   // loop.
    		   codeGen.processParentPath(codeGen._server, m_objectPaths[i], codeGen.m_recursive);
    		}
    	
      
      }
      
      codeGen.getLogger().info(bundle.getString("CodeGenerator.ExecutionCompleteTag.txt"));
    } catch (Exception e) {
      // A service or remote error while listing folders ends the run with 99 here. Errors for a
      // single job are caught inside deployJob and reDeployJob and never reach this handler.
      codeGen.getLogger().error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), e);
      System.exit(99);
    }
    
    // The base class return code is ORed in, so the exit status is the bitwise union: for example,
    // m_rc 4 with a base code of 2 gives 6.
    rc = codeGen.getReturnCode();
    m_rc |= rc;

    if (m_rc == 0)
      System.exit(0);
    else
      System.exit(m_rc);
  }

  /**
   * Generates code for the job whose id is in m_jobID, so callers must set m_jobID first. Each
   * call reinitialises the workspace singletons and connection properties, loads the job model
   * from the metadata server, records the job's folder path in m_missingPath, picks the server
   * through m_wsAppServer and returns the generated text. Every checked failure is rethrown as a
   * SchedulerException with the original as its cause.
   */
  private String getSource()
  throws
    RemoteException,
    SchedulerException {

    // Created here only when main did not already resolve one by application server name.
    if (m_wsAppServer == null) {
  	  m_wsAppServer = WsAppServer.createAppServer(m_metaServerID);
    }

	// Local job object used only to carry m_jobID into the model lookup.
	JobImpl m_job = new JobImpl();
    m_job.setId(m_jobID);
    // The workspace file is replaced on every call, so the host and port below must be written
    // again each time.
    Workspace.getWorkspace().setWorkspaceFile(new WorkspaceFile());
    Workspace.setAppVersions(new String [] {"4.903", "4.902", "4.901", "4.9", "4.8", "4.7", "4.3", "4.2"});
    Workspace.setAppPathName("SASDataIntegrationStudio");
    
    WorkspaceFile wsFile = Workspace.getWorkspace().getWorkspaceFile();
    if (wsFile != null)
    { wsFile.setPropertyString("host", m_metaMachine);
      wsFile.setPropertyString("port", m_metaPort);
    }
    
    Workspace workspace = Workspace.getWorkspace();
    WorkspaceFile appDefaultsFile = workspace.getAppDefaultsFile();
    // The useauthdomain option only sets this default for library code; it is true unless the
    // option says false.
    appDefaultsFile.setPropertyBoolean("UseAuthDomainForLibraryGen", m_bauthdomain); 
    
    DesignTimeJobModel model = null;
    ICodeGenerationEnvironment cg = null;

    try {
      model = 
    		DesignTimeJobModel.createModelForExistingJob(m_job.getId());
      model.loadFromOMR(Workspace.getWorkspace().getMdObjectFactory());

      IFolder folder = model.getJob().getFolder();
      // When the job has no folder, m_missingPath keeps whatever an earlier call stored.
      if (folder != null)
      	m_missingPath = folder.getPathUrl().getDisplayPath();

      IServer server = GenerateSource.getServerForAppServer(model, m_wsAppServer);
      cg = CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(model.getJob(), server);
    } catch (MdException e) {
      rethrowAsSchedulerException(e);
	}

    String sourceString = null;
	// generate code
	try {

	// always enable authentication domain
      Workspace.getWorkspace().setGlobalAuthDomainSupported(true);
	  // m_bdisablePerfStats defaults to true and becomes false only when disableperfstats is given
	  // as false, ignoring case.
	  sourceString = GenerateSource.genSource(m_bdisablePerfStats, model, cg);
	} catch (CodegenException e) {
	  rethrowAsSchedulerException(e);
	} catch (MdException e) {
	  rethrowAsSchedulerException(e);
	} catch (BadServerDefinitionException e) {
	  rethrowAsSchedulerException(e);
	} catch (BadLibraryDefinitionException e) {
	  rethrowAsSchedulerException(e);
	} catch (ServerException e) {
	  rethrowAsSchedulerException(e);
	} 
    return sourceString;
  }

  /**
   * Always throws: it wraps e with its localized message and keeps e as the cause, so no caller
   * code after this call runs on that path.
   */
  private void rethrowAsSchedulerException(Exception e)
  throws SchedulerException {
      SchedulerException se = new SchedulerException(e.getLocalizedMessage());
      se.initCause(e);
      throw se;
  }
  
  private MissingOptionException createMissingOptionExcetpion() {
	 MissingOptionException se = new MissingOptionException("an option is missing"  );
      
      return se;
  }
  /**
   * Parses the command-line arguments and builds the argument list for AppMethods.
   *
   * @param args the command-line arguments
   *
   * @exception ParseException if the arguments cannot be parsed
   */
  @Override
  protected void parse(String[] args) throws ParseException, MissingOptionException
  {
	// Runs on every construction; the list and _options are set before the empty-argument check,
	// so help mode still has an empty list.
	m_argsToAppMethods = new ArrayList();
    _options = new BatchJobDeploymentOptions();
    
    // only display help when no arguments
    if ((args == null) || (args.length == 0)) {
      _help = true;
      return;
    }

    // The base parse fills _commandLine using the options object set just above.
    super.parse(args);
    
    // A named profile supplies host, port, user and password and is forwarded as -profile; in that
    // case the four explicit metadata options are not read at all.
    String sProfile = _commandLine.getOptionValue("profile");
    if (sProfile != null && sProfile.length() > 0)
    {
    	setConnectionProfile(sProfile);
    	// setConnectionProfile swallows load errors and leaves the profile null, which becomes
    	// this ParseException.
    	if (m_connectionProfile == null)
    		throw new ParseException("The connection profile could not be loaded: " + sProfile);
    	m_metaMachine = m_connectionProfile.getProperty("host");
    	m_metaPort = m_connectionProfile.getProperty("port");
    	m_metaUser = m_connectionProfile.getProperty("userid");
    	m_metaPassword = m_connectionProfile.getProperty("password");
    	m_argsToAppMethods.add("-profile");
    	m_argsToAppMethods.add(sProfile);
    }
    else
    {
    	// get command-line parameters
    	m_metaMachine = _commandLine.getOptionValue("metaserver");
    	m_metaPort = _commandLine.getOptionValue("metaport");
	    m_metaUser = _commandLine.getOptionValue("metauser");
	    m_metaPassword = _commandLine.getOptionValue("metapass");
	    // Only non-empty values are forwarded, as the flag followed by its value.
	    if (m_metaMachine != null && m_metaMachine.length() > 0) {
	    	m_argsToAppMethods.add("-metaserver");
	    	m_argsToAppMethods.add(m_metaMachine);
	    }
	    if (m_metaPort != null && m_metaPort.length() > 0) {
	    	m_argsToAppMethods.add("-metaport");
	    	m_argsToAppMethods.add(m_metaPort);
	    }
	    if (m_metaUser != null && m_metaUser.length() > 0) {
	    	m_argsToAppMethods.add("-metauser");
	    	m_argsToAppMethods.add(m_metaUser);
	    }
	    if (m_metaPassword != null && m_metaPassword.length() > 0) {
	    	m_argsToAppMethods.add("-metapass");
	    	m_argsToAppMethods.add(m_metaPassword);
	    }
    }

    m_metaServerID = _commandLine.getOptionValue("metaserverid");
    if (m_metaServerID != null && m_metaServerID.length() > 0) {
    	m_argsToAppMethods.add("-metaserverid");
    	m_argsToAppMethods.add(m_metaServerID);
    }
    
    // Not forwarded to AppMethods; main uses it only to find the application server.
    m_appServerName = _commandLine.getOptionValue("appservername");
    
    
    // Falls back to the metadata user only when the option is absent. An empty value adds no
    // -username and leaves m_serverUser as "". For example, serverusername given as "" with
    // metauser u1 adds no flag, while omitting the option adds -username u1.
    m_serverUser = _commandLine.getOptionValue("serverusername");
    if (m_serverUser != null && m_serverUser.length() > 0) {
    	m_argsToAppMethods.add("-username");
    	m_argsToAppMethods.add(m_serverUser);
    } else if (m_serverUser == null) {
    	m_argsToAppMethods.add("-username");
    	m_argsToAppMethods.add(m_metaUser);
    	m_serverUser = m_metaUser;
    }

    // Same fallback rule as the user: absent means the metadata password is used, while empty
    // forwards nothing.
    m_serverPassword = _commandLine.getOptionValue("serverpassword");
    if (m_serverPassword != null && m_serverPassword.length() > 0) {
    	m_argsToAppMethods.add("-password");
    	m_argsToAppMethods.add(m_serverPassword);
    } else if (m_serverPassword == null) {
    	m_argsToAppMethods.add("-password");
    	m_argsToAppMethods.add(m_metaPassword);
    	m_serverPassword = m_metaPassword;
    }

    // Always forwarded, as "" when absent, so that reDeployJob has a -servermachine value slot to
    // fill with the batch host; m_serverMachine is never null after this line.
    m_serverMachine = _commandLine.getOptionValue("servermachine");
    if (m_serverMachine == null) m_serverMachine = "";
    m_argsToAppMethods.add("-servermachine");
	m_argsToAppMethods.add(m_serverMachine);

    // A non-numeric value throws NumberFormatException from parse. An absent value means 0, which
    // validateArguments rejects for deploy and which makes populateHostAndPort take the port from
    // metadata.
    m_serverPort = 
    _commandLine.getOptionValue("serverport") != null ?
    Integer.parseInt( _commandLine.getOptionValue("serverport") ) 
	: 0;
    
    String s_serverPort = Integer.toString(m_serverPort);
    // Port 0 is forwarded as "" so that reDeployJob can overwrite the slot with m_strBatchPort.
    if (m_serverPort == 0)
    	s_serverPort = "";
    
    m_argsToAppMethods.add("-serverport");
	m_argsToAppMethods.add(s_serverPort);

    m_batchServerName = _commandLine.getOptionValue("batchserver");
    if (m_batchServerName != null && m_batchServerName.length() > 0) {
    	m_argsToAppMethods.add("-batchserver");
    	m_argsToAppMethods.add(m_batchServerName);
    }
    
    m_metaRepositoryName = _commandLine.getOptionValue("metarepository");
    if (m_metaRepositoryName != null && m_metaRepositoryName.length() > 0) {
    	m_argsToAppMethods.add("-metarepository");
    	m_argsToAppMethods.add(m_metaRepositoryName);
    }
    
    m_deploymentDir = _commandLine.getOptionValue("deploymentdir");
    if (m_deploymentDir != null && m_deploymentDir.length() > 0) {
    	m_argsToAppMethods.add("-deploymentdir");
    	m_argsToAppMethods.add(m_deploymentDir);
    }

    // The source directory is passed on as -sysin
    m_sourceDir = 
	_commandLine.getOptionValue("sourcedir");
    if (m_sourceDir != null && m_sourceDir.length() > 0) {
    	m_argsToAppMethods.add("-sysin");
    	m_argsToAppMethods.add(m_sourceDir);
    }
    
    m_deployType = _commandLine.getOptionValue("deploytype");
    m_folderPath = _commandLine.getOptionValue("folder");
    // For deploy, -folder is always present: either the given folder or an empty placeholder that
    // deployJob replaces with the job's path. For redeploy it is present only when a folder was
    // given.
    if (m_folderPath != null 
    	&& m_folderPath.length() > 0) {
    	m_argsToAppMethods.add("-folder");
    	m_argsToAppMethods.add(m_folderPath);
    } else if (m_deployType != null
    	&& m_deployType.equalsIgnoreCase(DEPLOY_TYPE)) {
    	m_argsToAppMethods.add("-folder");
    	m_argsToAppMethods.add("");
    }
    
    m_recursive = _commandLine.hasOption("recursive"); 
    
    // Any value other than false, ignoring case, keeps authentication domain use on.
    String useauth = _commandLine.getOptionValue("useauthdomain");
    if (useauth != null) {
      if (useauth.equalsIgnoreCase("false"))
        {m_bauthdomain = false;}
      else
        {m_bauthdomain = true;}
      }

      // look for Disable Performance Stats setting
      String perfstats = _commandLine.getOptionValue("disableperfstats"); //$NON-NLS-1$
      if (perfstats != null) {
        if (perfstats.equalsIgnoreCase("false"))                            //$NON-NLS-1$
          {m_bdisablePerfStats = false;}
        else
          {m_bdisablePerfStats = true;}
        }    
    
    m_sinceDate = _commandLine.getOptionValue("since");
    // Static and read by main; null when the option is absent, which validateArguments reports.
    m_objectPaths = _commandLine.getOptionValues("objects");
    
    // Appended last, before the reserved slots, so the per-job values always come after it.
    m_argsToAppMethods.add("-silent");
    
    // reserve slots at the end for the per-job arguments
    int argsToAdd = 2;
    if (m_deployType != null && m_deployType.equalsIgnoreCase(DEPLOY_TYPE)) {
    	argsToAdd = 4;
    }
    // Because the target array is longer than the list, toArray copies the list into its start and
    // leaves the extra slots null. For example, 20 entries for deploy give a length of 24 with
    // indices 20 to 23 null.
    randyArgs = (String[])m_argsToAppMethods.toArray(new String[m_argsToAppMethods.size()+argsToAdd]);
    randyArgs.toString();
    
  }

  /**
   * Writes outString to m_fileName, one piece per LINE_SEPARATOR match, each followed by the
   * platform line separator. String.split drops trailing empty pieces, so trailing blank lines are
   * not written. IO errors are logged, not thrown.
   */
  private void writeFile(String outString)
  {
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(new File(m_fileName)));
      String[] out = outString.split(LINE_SEPARATOR);

      for (int i=0; i < out.length; i++) {
        bw.write(out[i]);
        bw.newLine();
      }
      bw.close();
    } catch (IOException e) {
      _logger.error("An error occurred while attempting to write the file to disk.", e);
    }
  }
  
  /**
   * Returns the file's lines in order without line terminators. A missing or unreadable file is
   * logged and yields the lines read so far, possibly none; any other Throwable returns those
   * lines without logging.
   */
  private String[] readFromLocalFile(String inFile)
  {
    ArrayList args = new ArrayList();
    try {
      BufferedReader br = new BufferedReader(new FileReader(new File(inFile)));
      String curLine;
      
      while ((curLine = br.readLine()) != null) {
        args.add(curLine);
      }
      
      br.close();
    } catch (IOException e) {
      _logger.error(bundle.getString("CodeGenerator.FileReadError.txt"), e);     
    } catch (Throwable e) {
      return (String[])args.toArray(new String[args.size()]);
    }
    
    return (String[])args.toArray(new String[args.size()]);
  }
/**
 * Resolves one object path by listing its parent folder and looking for a child named like the
 * last segment. For example, "/A/B/Load" lists "/A/B/" and looks for "Load". A matching folder is
 * handed whole to processPath; a matching job is deployed or redeployed with path "/A/B". With
 * recursive set and a job match, the same name is then tried in each sibling folder, such as
 * "/A/B/Daily/Load", and on downward. Only the first match is handled.
 */
private void processParentPath(ServerInterface server, String path, boolean recursive)
throws  ServiceException,
        RemoteException
{
	String metadataID = "";
	
	// Keeps the trailing slash; a path with no slash gives an empty parent, because lastIndexOf
	// returns -1.
	String parentPath = path.substring(0, path.lastIndexOf("/")+1);

	List lChildren = getChildren(server, parentPath);
	
	if( lChildren != null)
      for (Iterator iterator = lChildren.iterator(); iterator.hasNext();) {
		Object child = iterator.next();
		
		if (child instanceof Folder) {
		  Folder folder = (Folder) child;
		  TreeImpl treeNode = (TreeImpl) folder.getRepositoryEntity();

		  String name = treeNode.getName();
		  // Exact, case-sensitive name match; other children are skipped.
		  if (!name.equals(path.substring(path.lastIndexOf("/")+1)))
			  continue;
		  
		  metadataID = treeNode.getFQID();

		  _logger.info(bundle.getString("CodeGenerator.FolderTag.txt") + name + ":" + metadataID);

		  // The full original path is listed again, this time as the folder whose contents are
		  // processed.
		  processPath(server, path, recursive);
		  
		  return;
		} else if (child instanceof Metadata) {
			Metadata md = (Metadata) child;

			if (md.getRepositoryEntity() instanceof JobImpl) {
			  JobImpl job = (JobImpl) md.getRepositoryEntity();
			  String name = job.getName();
			  if (!name.equals(path.substring(path.lastIndexOf("/")+1)))
				  continue;
			  
			  metadataID = job.getFQID();
			  
				//check to see if we're limiting jobs based on modified timestamp
				boolean bProcessJob = shouldJobBeDeployedBasedOnDate(job);
				
				// With no since date the filter always passes and nothing is logged. A skipped job
				// continues the scan, so a later child with the same name can still match.
				if (m_sinceDate != null && !m_sinceDate.isEmpty())
				{
					if (!bProcessJob)
					{
						_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeNotProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
						continue;
					} else {
						_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
					}
				}
				
				if (bProcessJob) {
					if (m_deployType.equalsIgnoreCase(DEPLOY_TYPE))
						deployJob(job, metadataID, name, path.substring(0, path.lastIndexOf("/")));
					else
						reDeployJob(job, metadataID, name, path.substring(0, path.lastIndexOf("/")));
				}
				
				// Runs whether or not the job itself was deployed above; for each sibling folder
				// the path folder/jobname is built under the same parent.
				if (recursive) {
					for (Iterator it2 = lChildren.iterator(); it2.hasNext();) {

		                Object child2 = it2.next();
		                if (child2 instanceof Folder) {
		                    Folder folder = (Folder) child2;
		                    TreeImpl treeNode = (TreeImpl) folder.getRepositoryEntity();

			                String name2 = treeNode.getName();			
			                
			                
			    		    String newPath = path.substring(0, path.lastIndexOf("/")+1) + name2 + "/" + name;

			    		    processParentPath(server, newPath, recursive);
			                
		                }
					}
				}
				
				return;
			} 
		  }
	}
	 
}

/**
 * Deploys or redeploys every job directly inside path, passing path itself as the job's folder,
 * and descends into subfolders only when recursive is set. Children that are neither folders nor
 * jobs are ignored, and a missing path returns after getChildren has logged it. A null path throws
 * ServiceException.
 */
private void processPath(ServerInterface server, String path, boolean recursive) 
throws  ServiceException,
        RemoteException
{
	if (path == null) throw new ServiceException( bundle.getString("BatchJobDeployment.NoObjects.txt") );
	
	List lChildren = getChildren(server, path);
	if( lChildren != null)
        for( int j = 0; j < lChildren.size(); j++ ) { 
			Object child = lChildren.get(j);
			
			if (child instanceof Folder) {
			  Folder folder = (Folder) child;
			  TreeImpl treeNode = (TreeImpl) folder.getRepositoryEntity();
          
			  String name = treeNode.getName();
			  // For example, children of "/A" named "B" give "/A/B".
			  String newPath = path + "/" + name;

			  if (recursive)
	              processPath(server, newPath, recursive);
			} 
			else if (child instanceof Metadata) {
				Metadata md = (Metadata) child;
				
				if (md.getRepositoryEntity() instanceof JobImpl) {
				  JobImpl job = (JobImpl) md.getRepositoryEntity();
				  String metadataID = job.getFQID();
				  
					String name = job.getName();
					//check to see if we're limiting jobs based on modified timestamp
					boolean bProcessJob = shouldJobBeDeployedBasedOnDate(job);
					
					if (m_sinceDate != null && !m_sinceDate.isEmpty())
					{
						if (!bProcessJob)
						{
							_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeNotProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
							continue;
						} else {
							_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
						}
					}
					
					if (bProcessJob) {
						if (m_deployType.equalsIgnoreCase(DEPLOY_TYPE))
							deployJob(job, metadataID, name, path);
						else
							reDeployJob(job, metadataID, name, path);
					}
				}
			  }
		}
                     
}
/**
 * Lists the children of the folder at path on the metadata server, or returns null when nothing is
 * found there.
 */
private List getChildren(ServerInterface server, String path) throws ServiceException, RemoteException
{

	// Append a trailing slash to paths that end with ')'
    if (path.endsWith(")"))
    	path += "/";
    
    //Create path url
      PathUrl url = PathUrl.newPathUrlFromAbsolutePath(server, path);
      // A path that does not name its type is looked up as a folder.
      if (url.getType() == null){
        url.setType("Folder");
      }

      //See if path exists on server and return object
      MetadataInterface mi = server.getObjectByPath(url);
      if (mi == null)
      {
    	  _logger.warn(bundle.formatString("BatchJobDeployment.ObjectNotFound.fmt", path));
    	  // A missing path sets m_rc to 4 unless an earlier failure is kept, and returns null, and
    	  // callers then skip it.
    	  if (m_rc == 0) m_rc = 4;
          return null;
      }
        
      // The object found is treated as a folder and its children are returned in the order the
      // server gives.
      return ((FolderInterface) mi).getChildren();
}

/**
 * Generates, uploads and deploys one job. It sets m_jobID for getSource, resolves the job's folder
 * when no path is given, writes the code to name.sas in the source directory on the workspace
 * server, fills the four reserved argument slots and runs the deploy through AppMethods. Every
 * exception is caught and logged, so one failing job does not stop the walk.
 */
private void deployJob(Job job, String metadataID, String name, String path)
{
  m_jobID = metadataID;
  // Example: an earlier job left 3 and this one gets 9. m_rc is 9 during this call and 3 again
  // after finally; had the earlier value been 0, this job's 9 would stay.
  int prevRc = m_rc;
  
  try   
  {
	m_rc = 0;
	
	String jobPath = "";
	// processAllJobs can pass "" for a job with no parents; the path is then rebuilt from the
	// job's browse parents.
	if (path == null
    	|| path.isEmpty()) {
		
		SimpleObject theJob = getJob(job.getFQID());
	
		SimpleBrowseObject populatedJob = populate((SimpleBrowseObject)theJob);
		jobPath = getFolderLocation(populatedJob);
		
        path = jobPath;
	}
	
	_logger.info(bundle.formatString("BatchJobDeployment.ProcessingJobForDeploy.fmt", name, path));
	
	String sourceString = getSource();
	
    // The file name is the job name plus .sas in the source directory, built for the target OS set
    // by initialize.
    m_fileName = 
      CommandUtilities.
      createFullPath(m_sourceDir, name+".sas", m_targetOS);

    // An upload failure on a fresh m_rc of 0 gives 6, and the AppMethods result below is then not
    // stored.
    if (!CommandUtilities.saveToRemoteFile(m_workspace, m_fileName, m_targetOS, sourceString)){
      m_rc |= 6;
    }

    // These four slots were reserved only when deploytype is deploy, which is the only case that
    // calls deployJob.
    randyArgs[randyArgs.length-4]="-name";
       
    randyArgs[randyArgs.length-3]=name;

    randyArgs[randyArgs.length-2]="-jobid";
    randyArgs[randyArgs.length-1]=metadataID;

    // The reserved slots are filled above before this scan, and a flag's value is always the next
    // slot.
    for (int i=0;i<randyArgs.length;i++) {
      //The logic accounts for the fact that -sysin and -sourcedir attempt to point to the same thing.
      if (randyArgs[i].equals("-sysin") || randyArgs[i].equals("-sourcedir")) {
        randyArgs[i]="-sysin";
        randyArgs[i+1]=m_fileName;
      }
      // Only when no folder option was given does the placeholder take this job's folder path.
      if ((randyArgs[i].equals("-folder")) && m_folderPath == null) {
          randyArgs[i+1]=path;
      }
    }
    
    AppMethods handle = new AppMethods(randyArgs);
    
    // The result is stored in m_rc unless the upload already failed. Only the exact values below
    // get their own message; any other value is not logged here.
    int deployRc = handle.deployDataStepBatchProgram(false);
    if (m_rc == 0) m_rc = deployRc;

    if (m_rc == 0){
      _logger.info(bundle.formatString("CodeGenerator.CompleteTag.txt", name));

    } else if (m_rc == 1) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_CIRCULAR_DEPENDENCIES.txt"));
    } else if (m_rc == 2) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_WORKSPACESERVER.txt"));  
    } else if (m_rc == 3) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_JOB.txt")); 
    } else if (m_rc == 4) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_REPORT.txt"));  
    } else if (m_rc == 5) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_BUILD_FLOW.txt"));  
    } else if (m_rc == 6) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_FILE.txt"));  
    } else if (m_rc == 7) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_CREATE_JOB.txt"));
    } else if (m_rc == 8) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_DETERMINE_DIR.txt"));   
    } else if (m_rc == 9) {
      _logger.warn(bundle.formatString("CodeGenerator.ERROR_DUPLICATE_JOB.txt", name));    
    } else if (m_rc == 10) {
      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_FLOW.txt"));  
    } else if (m_rc == 11) {   
      _logger.warn(bundle.getString("CodeGenerator.ERROR_FLOW_NOT_SCHEDULED.txt")); 
    } else if (m_rc == 14) {   
        _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_BATCHSERVER.txt")); 
    } else if (m_rc == 99) {   
        _logger.warn(bundle.getString("CodeGenerator.ERROR_UNEXPECTED_EXCEPTION.txt")); 
    }


  } catch (Exception e) {
    _logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), e);
  } finally {
    if (prevRc != 0) m_rc = prevRc;
  }
}

/**
 * Validates the options and sets up connections before any job runs. After the base initialize and
 * the help check, it exits with 99 on invalid arguments, connects to the metadata server and
 * resolves the repository id and object store. When a batch server and machine are given, it
 * checks the batch server by name and, with a nonzero port, prepares a workspace server. Plugins
 * load next; the workspace connection comes last and also exits with 99 on failure.
 */
@Override
public void initialize() 
throws  ServiceException,LogicalTypeException, RemoteException{
	super.initialize();
	if (_help) return;
    IWorkspaceServer iworkserver = null;
    
     startUpMessages();
     boolean validated = validateArguments();
     if (!validated)
   	 {
   		  getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.Terminating.txt"));
   		  System.exit(99);
   	 }

    // login to metadata server
    try {
      MdFactory factory = new MdFactoryImpl();
      
      factory.makeOMRConnection(m_metaMachine, m_metaPort, m_metaUser, m_metaPassword);
        

	  // m_repos and m_store are used later by the batch server lookups here and in
	  // setUpWorkspaceServerForRedeploy.
	  m_repos = factory.getRepositoryUtil().getRepositoryIDFromName(m_metaRepositoryName);
	  m_store = factory.createObjectStore();
	  
	  if (m_batchServerName != null 
	     && m_batchServerName.length() > 0
		 && m_serverMachine != null
		 && m_serverMachine.length() > 0
	  )
      {
		ServerComponent batchserver = null;
        // The first server whose name matches, ignoring case, is taken.
        for (Iterator it = MetaUtilities.getBatchServers(1, m_store, m_repos).iterator(); it.hasNext();)
        {
		  ServerComponent sc = (ServerComponent)it.next();
		  if (sc.getName().compareToIgnoreCase(m_batchServerName) == 0)
		  { batchserver = sc;
			break;
		  }
		}
	
        if (batchserver == null)
        {
        	getLogger().error(bundle.formatString("BatchJobDeployment.BatchServerNameNotValid.fmt", m_batchServerName));
        	getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.Terminating.txt"));
        	System.exit(99);
        }
		
        // For deploy, validateArguments already requires a nonzero port, a machine and a batch
        // server, so this block always runs there. For redeploy without them, populateHostAndPort
        // connects once per deployed job instead.
        if (m_serverPort != 0)
        {
	       m_targetOS = 
	        CommandUtilities.getTargetOSForBatchServer(batchserver);
		   iworkserver = 
		    new IWorkspaceServer((ServerContext)null,
				  "440196D4-90F0-11D0-9F41-00A024BB830C",
			 	   m_serverMachine, m_serverPort);
        }
      }
      
      initializePlugins();
      
      
      
    } catch (Exception e) {
      _logger.error(bundle.getString("CodeGenerator.MetadataInitError.txt"), e);
      System.exit(99);
    }

    // initialize workspace
    if (iworkserver != null)
    try {
      // m_workspace stays null when makeConnection returns false rather than throwing.
      m_workspace = null;
      if (iworkserver.makeConnection(m_serverUser, m_serverPassword))
      {
	      m_workspace = iworkserver.getWorkspace();
      }
    } catch (Exception e) {
      _logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"), e);
      System.exit(99);
    }
  }
  /**
   * Loads plugins from the workspace plugin directory, or from plugins under the current directory
   * when none is set, plus any directory named by the AddPluginDir system property, and registers
   * the loader with the workspace and the object factory. Returns null on success. An invalid
   * directory installs an empty loader and returns the logged warning text instead of failing.
   */
  private String initializePlugins() {
      try
      {
          ArrayList lPluginDirs = new ArrayList();
          String pluginsDir = Workspace.getWorkspace().getPluginsDir();
          if( pluginsDir != null )
          {
              lPluginDirs.add(pluginsDir);
          } else
          {
              lPluginDirs.add(System.getProperty("user.dir") + System.getProperty("file.separator") + "plugins");
          }
          String sAdditionalPluginDir = System.getProperty("AddPluginDir");
          if( sAdditionalPluginDir != null )
          {
              lPluginDirs.add(sAdditionalPluginDir);
          }
          PluginLoader plLoader = new PluginLoader(lPluginDirs);
          plLoader.initializePlugins();
          Workspace.getWorkspace().setPluginLoader(plLoader);
          ObjectFactory.initializePlugins(plLoader);
          return null;
      }
      catch(InvalidPluginDirectoryException e)
      {
          String strPluginError = bundle.getString("BatchJobDeployment.Warning.NoPluginDirectory.txt");
          getLogger().warn(strPluginError);
          PluginLoader plLoader = new PluginLoader();
          Workspace.getWorkspace().setPluginLoader(plLoader);
          return strPluginError;
      }
  }
  
  

   /**
    * Load errors are printed and leave m_connectionProfile null, which parse turns into a
    * ParseException.
    */
   public void setConnectionProfile(String profile) {
        try {
            m_connectionProfile = ConnectionProfile.loadProfile(profile);
        } catch (IOException e) {
            e.printStackTrace();
            m_connectionProfile = null;
        }
    }
  
  /**
   * Returns the deployed jobs linked to job, or null after logging a metadata or remote failure;
   * reDeployJob treats null as nothing to redeploy.
   */
  public AssociationList getJFJobsFromAJob(Job job)
  {
  	try
  	{
  		return job.getJFJobs();
  	} catch (MdException e) {
  		_logger.error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), e);
  	} catch (RemoteException e) {
  		_logger.error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), e);
  	}
  	return null;

  }

  /**
   * Points the run at the batch server of one deployed job. It reads the deployed job's info,
   * finds its batch server in metadata and that server's TCP/IP connection, and uses the
   * servermachine and serverport options when given, otherwise the metadata host and port. It then
   * opens a workspace session there. Returns 0 on success; a missing workspace afterwards throws
   * SchedulerException, so reDeployJob skips that deployed job.
   */
  protected int populateHostAndPort(JFJob jfjob, Job job) 
  throws 	RemoteException, MdException, SchedulerException
  {
	JobInfo jobInfo = MetaUtilities.getJobInfo(jfjob);
	
	MdObjectStore m_store = (MdObjectStore)job.getObjectStore();
	// The repository id is the first eight characters of the job's FQID; for "ABCDEFGH.JOB00001"
	// it is "ABCDEFGH". These locals hide the fields of the same names.
	String m_repos = job.getFQID().substring(0, 8);
	
    DeployedJob djob = new DeployedJob(jobInfo, m_store, m_repos);
    
    BatchServerInfo bsinfo = 
    MetaUtilities.getBatchServer(djob.getBatchServer());
    
    String batchServerName = bsinfo.getNameDataBinding();
    
    String reposid =
        Workspace.getWorkspace().
          getDefaultRepository().getId();
    
    ServerComponent mdSC =
    MetaUtilities.getBatchServerComponent(bsinfo, m_store, reposid);
    

    TCPIPConnection tcpip = 
    IWorkspaceServer.getTCPIPConnection(mdSC, "440196D4-90F0-11D0-9F41-00A024BB830C");
 
    
    
    // m_serverMachine is never null after parse, so an empty value means the option was absent.
    m_strBatchHost = m_serverMachine;
    int port = 0;
    
    port = m_serverPort;
    
    if (m_serverMachine.isEmpty())
        m_strBatchHost = tcpip.getHostName();
    
    // m_strBatchPort is set only here and only for port 0, which is the only case in which
    // reDeployJob reads it.
    if (m_serverPort == 0) {
    	port = tcpip.getPort();
    	m_strBatchPort = Integer.toString(port);
    }

    setUpWorkspaceServerForRedeploy(m_strBatchHost, port, batchServerName);
    if (m_workspace == null)
    	throw new SchedulerException(bundle.getString("CodeGenerator.WorkspaceInitError.txt"));
    
    return 0;
  }

  /**
   * Finds the batch server named batchServerName among those in m_repos, ignoring case, to set
   * m_targetOS, then connects a workspace server at host and port with the server credentials. An
   * exception while connecting exits with 99; a metadata or remote error during the lookup leaves
   * m_workspace null for the caller to report.
   */
  private void setUpWorkspaceServerForRedeploy(String host, int port, String batchServerName)
  {
		try {
	        
			ServerComponent batchserver = null;
	        for (Iterator it = MetaUtilities.getBatchServers(1, m_store, m_repos).iterator(); it.hasNext();)
	        {
			  ServerComponent sc = (ServerComponent)it.next();
			  if (sc.getName().compareToIgnoreCase(batchServerName) == 0)
			  { batchserver = sc;
				break;
			  }
			}

			m_targetOS = CommandUtilities.getTargetOSForBatchServer(batchserver);
			
			IWorkspaceServer iworkserver = null;
			iworkserver = 
					new IWorkspaceServer((ServerContext)null,
							  "440196D4-90F0-11D0-9F41-00A024BB830C",
						 	   host, port);
			  
			// initialize workspace
			  try {
			    m_workspace = null;
			    if (iworkserver.makeConnection(m_serverUser, m_serverPassword))
			    {
				      m_workspace = iworkserver.getWorkspace();
			    }
			  } catch (Exception e) {
			    _logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"), e);
			    System.exit(99);
			  }
		} catch (MdException ex) {
			_logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"), ex);
			m_workspace = null;
		} catch (RemoteException ex) {
			_logger.error(bundle.getString("CodeGenerator.WorkspaceInitError.txt"), ex);
			m_workspace = null;
		}

  }
  
  /**
   * Converts a count of seconds since 1 January 1960 into a Date. For example, "315619200" gives 0
   * seconds after 1970, that is Date(0), while "0" gives negative milliseconds, a moment in 1960.
   * A non-numeric string throws NumberFormatException, and the cast to long truncates fractional
   * milliseconds toward zero.
   */
  private Date parseDate(String sDate) {
	    double secondsSince1Jan1960 = Double.parseDouble( sDate );
	    
	    //The Date constructor takes milliseconds since 1 January 1970; the input is seconds since 1 January 1960

	    double secondsSince1Jan1970 = secondsSince1Jan1960 - 315619200.0;
	    
	    long millisecondsSince1Jan1970 = (long) (secondsSince1Jan1970 * 1000.0);
	    
	    Date date = new Date(millisecondsSince1Jan1970);

	    return date;
  }
  
  /**
   * Decides whether a job passes the since filter. With no since value it returns true. Otherwise
   * the job's metadata update time must be strictly later than the parsed since value, or, when
   * the parser returns a DatePeriod, later by that period's before test. Remote or parse failures
   * are logged and give false, so a since value that cannot be parsed skips every job.
   */
  private boolean shouldJobBeDeployedBasedOnDate(Job job)
  {
		if( m_sinceDate == null || m_sinceDate.length() == 0)
		{
			return true;
		}
		try {
			String sUpdatedDate = job.getMetadataUpdated();
	        
			Date modifyDate = WsMetadataUtil.parseDate(sUpdatedDate);

			DateParser parser = DateParser.getInstance();
			
			DateFormat.getDateTimeInstance();
			

			Date beginDate = parser.parseDate( m_sinceDate );

			boolean after;

			if( (Object) beginDate instanceof DatePeriod )
			{
				after = ((DatePeriod)(Object)beginDate).before(modifyDate);
			} else
			{
				after = modifyDate.after(beginDate);
			}
			
			return after;
		} catch (RemoteException e) {
			_logger.info(e);
		} catch (java.text.ParseException pe) {
			_logger.info(pe);
		}

		return false;

  }
  
  
  /**
   * Builds an object's folder path by following the first parent at each level up to the top,
   * prepending "/name" each time. For example, parents Projects and then Shared give
   * "/Shared/Projects". A folder with no parents gives "/", and any other object with no parents
   * gives "".
   */
  protected String getFolderLocation(SimpleBrowseObject browse)
  {
		BrowseMetadataInterface browseObject = browse.getBrowseObject();
		
		// check for parent folder (if there's parents then we're
		// in the SAS Folders tree
		BrowseMetadataInterface parentFolder = null;
		List parents = browseObject.getParents();
		char pathSeparator = '/';
		if( parents != null && parents.size() > 0 )
		{
			parentFolder = (BrowseMetadataInterface)parents.get(0);
		
			// construct the path for the object if it's a SAS Folder
			StringBuffer path = new StringBuffer();
			while( parentFolder != null )
			{
				path.insert(0, pathSeparator + parentFolder.getName());
		
				List parentList = parentFolder.getParents();
				if( parentList != null && parentList.size() > 0 )
				{
					parentFolder = (BrowseMetadataInterface)parentList.get(0);
				} else
				{
					parentFolder = null;
				}
			}
		
			return path.toString();
		} else if ( browseObject.isAFolder() ){
			return String.valueOf(pathSeparator);
		}
		
		
		return "";
  }
  
  /**
   * Fixed template text for the associated objects that populate requests; built once and shared
   * through a static field.
   */
  protected String getPopulateTemplate()
	{
		if( s_strTemplate == null ) {
			
			StringBuffer template = new StringBuffer();
			template.append("<PropertySet><Properties/><SetProperties/></PropertySet>");  //$NON-NLS-1$
			template.append("<ResponsibleParty><Persons/></ResponsibleParty>");  //$NON-NLS-1$
			template.append("<Tree Name=\"\"><ParentTree/><ResponsibleParties/><SoftwareComponents/><PropertySets/></Tree>");  //$NON-NLS-1$
			s_strTemplate = template.toString();
		}
		return s_strTemplate;
	}


  /**
   * Association names requested with the object; built once into a static list that every caller
   * shares, so callers must not change it.
   */
  protected List getPopulateAttributes()
	{
		if( s_lAttributes == null ) {
			s_lAttributes = new ArrayList();
			s_lAttributes.add("PropertySets");  //$NON-NLS-1$
			s_lAttributes.add("ResponsibleParties");  //$NON-NLS-1$
			s_lAttributes.add("Trees");			    //$NON-NLS-1$
		}
		return s_lAttributes;
	}

  /**
   * Refetches a browse object with its property sets, responsible parties and trees filled in, so
   * that getFolderLocation can walk its parent tree. It joins the object's own request XML with
   * the fixed template, sends the request with fixed flags to the authentication server under the
   * key "id/type" and wraps the result. A ServiceException is logged, and the original object is
   * then returned unchanged.
   */
  public SimpleBrowseObject populate(SimpleBrowseObject m_browseObject)
  throws MdException, RemoteException
  {
		StringBuffer sbTemplate = new StringBuffer();
		sbTemplate.append("<Templates>");  //$NON-NLS-1$

		String objectXML =
			Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(m_browseObject.getMetadataType(), m_browseObject.getID(), null, getPopulateAttributes());
		sbTemplate.append(objectXML);

		sbTemplate.append(getPopulateTemplate());

		sbTemplate.append("</Templates>");  //$NON-NLS-1$
		String template = sbTemplate.toString();

		int mdFlags = -2080350180;


		try {
			ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

			Filter filter = new Filter();
			filter.setExplicitSearchString("", objectXML);
			filter.setOMRTemplate(template);
			filter.setOMRFlags(mdFlags);

			String sKey = m_browseObject.getID() + "/" + m_browseObject.getMetadataType();
			BrowseMetadataInterface root = server.browseFetch(sKey, filter);
			m_browseObject = new SimpleBrowseObjectImpl(root);

		} catch (ServiceException ex) {

			_logger.info(ex);

		}
		
		return m_browseObject;
  }

  /**
   * Redeploys every deployed job linked to job. For each one it connects to that deployed job's
   * batch server through populateHostAndPort and reads its folder for logging. It then generates
   * fresh code and uploads it under the deployed job's first source file name when there is one,
   * else name.sas. Finally it runs the redeploy through AppMethods with the two reserved slots and
   * the host, port, folder and source values rewritten. A failure in the setup step skips that
   * deployed job; the return code rule matches deployJob.
   */
  private void reDeployJob(Job job, String metadataID, String name, String path)
  {
	 // null means the lookup failed. An empty list passes this check, and the loop below then does
	 // nothing.
	 AssociationList list = getJFJobsFromAJob(job);
	 if (list == null) { _logger.info(bundle.formatString("BatchJobDeployment.Redeploy.NoDeployedJobsFound.fmt", name)); return; }
	 String jobPath = "";

	try {
		// Errors while resolving the path are only logged; the loop still runs with whatever path
		// remains.
		if (path == null
	    	|| path.isEmpty()) {
			
			SimpleObject theJob = getJob(job.getFQID());
		
			SimpleBrowseObject populatedJob = populate((SimpleBrowseObject)theJob);
			jobPath = getFolderLocation(populatedJob);
			path = jobPath;
			
		}
			
    	
		if (list.isEmpty())
			_logger.info(bundle.formatString("BatchJobDeployment.Redeploy.NoDeployedJobsFound.fmt", name));
		else
			_logger.info(bundle.formatString("BatchJobDeployment.RedeployingJobs.fmt", name, path));
    
	} catch (RemoteException e) {
		_logger.info(e);
	} catch (MdException e1) {
		_logger.info(e1);
	}
	

      for (int i=0; i<list.size(); i++)   {
	    String sJFJobFolder = "";
        JFJob oJfJob = (JFJob)list.get(i);
        
        try{
            // If this step fails, the error is logged and the deployed job is skipped.
            populateHostAndPort(oJfJob, job);
            
            
    		SimpleObject jJob = geJFJob(oJfJob.getFQID());
    		SimpleBrowseObject populatedJob = populate((SimpleBrowseObject)jJob);
    		sJFJobFolder = getFolderLocation(populatedJob);            
            
        } catch (MdException e) {
    		_logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), e);
    		continue;
        } catch (RemoteException ex) {
        	_logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), ex);
        	continue;
		} catch (SchedulerException ex) {
        	_logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), ex);
        	continue;
		}
                
    	  // Set inside the loop because getSource reads m_jobID; the same job's code is
    	  // regenerated for each deployed job.
    	  m_jobID = metadataID;
    	  int prevRc = m_rc;
    	  
    	  try   
    	  {
    		m_rc = 0;
    		
    		String sourceString = getSource();

    		// An empty path falls back to the folder that getSource just recorded for this job.
    		if (path.isEmpty())
    		    path = m_missingPath;
    	    _logger.info(bundle.formatString("BatchJobDeployment.ProcessingDeployedJobForRedeploy.fmt", oJfJob.getName(), sJFJobFolder));
    	    
    		AssociationList sourceCodes = oJfJob.getSourceCodes();
    		
    		String s_existingFileName = "";
    		
			// Only the first source code association is checked, and it is used only when it is a
			// file object.
			if( sourceCodes.size() > 0)
		      { 
			  	Object sc = sourceCodes.get(0);
			  	
        	    if (sc instanceof com.ralnoro.metadata.remote.File) {
	        	      com.ralnoro.metadata.remote.File fi = (com.ralnoro.metadata.remote.File) sc;
	        	      s_existingFileName = fi.getFileName();
        	    }
		      }
			
			if (s_existingFileName == null || s_existingFileName.isEmpty()) {
				// Without a usable existing name, the same name.sas rule as in deployJob applies.
				m_fileName =
	    	      CommandUtilities.
	    	      createFullPath(m_sourceDir, name+".sas", m_targetOS);
			} else {
				m_fileName =
		    	      CommandUtilities.
		    	      createFullPath(m_sourceDir, s_existingFileName, m_targetOS);	
			}
	        if (!CommandUtilities.saveToRemoteFile(m_workspace, m_fileName, m_targetOS, sourceString)){
	          m_rc |= 6;
	        }
    	    
    	    
    	    
            // Redeploy reserved exactly two trailing slots in parse, and these lines overwrite
            // them for each deployed job.
            randyArgs[randyArgs.length-2]="-redeployedjobid";
            randyArgs[randyArgs.length-1]=oJfJob.getFQID();
            
            //The logic accounts for the fact that -sysin and -sourcedir attempt to point to the same thing.
            for (int b=0;b<randyArgs.length;b++) {
              if (randyArgs[b].equals("-sysin") || randyArgs[b].equals("-sourcedir")) {
                randyArgs[b]="-sysin";
                randyArgs[b+1]=m_fileName;
              }
              
              if (randyArgs[b].equals("-folder") && (m_folderPath == null || m_folderPath.length() == 0)) {
            	  randyArgs[b+1]=path;
              }
              
              // The host and port slots were forwarded empty when the options were absent; they
              // now take the values populateHostAndPort found for this deployed job.
              if (randyArgs[b].equals("-servermachine") && m_serverMachine.length() == 0) {
            	  randyArgs[b+1]=m_strBatchHost;
              }
              
              if (randyArgs[b].equals("-serverport") && m_serverPort == 0) {
            	  randyArgs[b+1]=m_strBatchPort;
              }              
            }

            AppMethods handle = new AppMethods(randyArgs);
            int redeployRc = handle.redeployDataStepBatchProgram();
            if (m_rc == 0) m_rc = redeployRc;
            
    	    if (m_rc == 0){
    		      _logger.info(bundle.formatString("BatchJobDeployment.RedeployCompleteTag.fmt", oJfJob.getName()));
    	    } else if (m_rc == 1) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_CIRCULAR_DEPENDENCIES.txt"));
    	    } else if (m_rc == 2) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_WORKSPACESERVER.txt"));  
    	    } else if (m_rc == 3) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_JOB.txt")); 
    	    } else if (m_rc == 4) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_REPORT.txt"));  
    	    } else if (m_rc == 5) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_BUILD_FLOW.txt"));  
    	    } else if (m_rc == 6) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_WRITE_FILE.txt"));  
    	    } else if (m_rc == 7) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_CREATE_JOB.txt"));
    	    } else if (m_rc == 8) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_DETERMINE_DIR.txt"));   
    	    } else if (m_rc == 9) {
    	      _logger.warn(bundle.formatString("CodeGenerator.ERROR_DUPLICATE_JOB.txt", name));    
    	    } else if (m_rc == 10) {
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_UNABLE_TO_SUBMIT_FLOW.txt"));  
    	    } else if (m_rc == 11) {   
    	      _logger.warn(bundle.getString("CodeGenerator.ERROR_FLOW_NOT_SCHEDULED.txt")); 
    	    } else if (m_rc == 14) {   
    	        _logger.warn(bundle.getString("CodeGenerator.ERROR_NO_BATCHSERVER.txt")); 
    	    } else if (m_rc == 99) {   
    	        _logger.warn(bundle.getString("CodeGenerator.ERROR_UNEXPECTED_EXCEPTION.txt")); 
    	    }

    	    } catch (Exception e) {
    	      _logger.error(bundle.formatString("CodeGenerator.GenericError.txt", name, metadataID), e);
    	    } finally {
    	      if (prevRc != 0) m_rc = prevRc;
    	    }
	}

  }
  
  /**
   * Handles the "/" case. It searches the server for every object of type Job, converts each
   * browse result into a job object with its trees, works out its folder path, applies the since
   * filter and then deploys or redeploys it. Per-job failures are caught inside deployJob and
   * reDeployJob; a search, remote or conversion failure is logged and ends the walk for the jobs
   * that remain.
   */
  public void processAllJobs() {
      try {
          Filter filter = new Filter();
          filter.setType("Job");
          Filter m_browseFilter = new Filter();
          // The template and flags start from a fresh default Filter's values, with extra bits
          // ORed onto its flags.
          filter.setOMRTemplate(m_browseFilter.getOMRTemplate());
          OMIServer m_server =
              (OMIServer)Workspace.getWorkspace().getUserContext().
                  getAuthServer();
          final String TEMPLATE_ROW_COUNT =
              "<Templates>" + "   <Job>" + "      <Trees/>" + "   </Job>" +
              "</Templates>";
          filter.setOMRFlags(m_browseFilter.getOMRFlags() |
                             0x80 | 0x100 |
                             0x2000);
          List lObjects = m_server.browseSearch(filter);
          Iterator iterObjects = lObjects.iterator();
          while (iterObjects.hasNext()) {
              BrowseMetadataInterface browseObj =
                  (BrowseMetadataInterface)iterObjects.next();
              SimpleBrowseObject simpleObj =
                  new SimpleBrowseObjectImpl(browseObj);

              Job job =
                  (Job)ObjectConverter.getInstance().convertToJOMAObject(m_store,
                                                                         simpleObj,
                                                                         TEMPLATE_ROW_COUNT);
              
              // Can be "" for a job with no parents, in which case deployJob and reDeployJob
              // resolve the path again.
              String jobPath = getFolderLocation(simpleObj);
              String jobName = job.getName();
              String jobID = job.getFQID();
              
			  boolean bProcessJob = shouldJobBeDeployedBasedOnDate(job);
			  
			  if (m_sinceDate != null && !m_sinceDate.isEmpty())
			  {
				if (!bProcessJob)
				{
					_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeNotProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
					continue;
				} else {
					_logger.warn(bundle.formatString("BatchJobDeployment.JobWillBeProcessedBasedOnDate.fmt", job.getName(), job.getMetadataUpdated(), m_sinceDate));
				}
			  }
				
			  
			  if (bProcessJob) {
				if (m_deployType.equalsIgnoreCase(DEPLOY_TYPE))
				    deployJob(job, jobID, jobName, jobPath);
				else
					reDeployJob(job, jobID, jobName, jobPath);
			  }
          }

      } catch (ServiceException ex) {
          _logger.error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), ex);
      } catch (RemoteException ex) {
          _logger.error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), ex);
	} catch (MdException e) {
		_logger.error(bundle.getString("CodeGenerator.GenericErrorDeployingJobs.txt"), e);
	}
  }
  
  
  /**
   * Checks the options in a fixed order and returns false at the first problem after logging it,
   * which initialize turns into exit code 99. It requires metaserverid or appservername, a
   * repository name that exists on the server (ignoring case), a source directory, a deploytype of
   * deploy or redeploy, and at least one object path. Deploy also needs a nonzero server port, a
   * server machine, a batch server and a deployment directory.
   */
  public boolean validateArguments(){

	  if ((m_metaServerID == null || m_metaServerID.isEmpty())
			  && (m_appServerName == null || m_appServerName.isEmpty())) {
		  getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.metaserverid.txt"));
		  return false;

	  } 
	  
     if (m_metaRepositoryName == null
	     || m_metaRepositoryName.isEmpty())
     {
  	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.metarepository.txt"));
  	   return false;
     }
     
     boolean bFoundRepName = false;
     try {
			// A metadata or remote error while listing repositories is printed and leaves the name
			// unfound, so validation fails with the bad repository message.
			for (Iterator i = 
				Workspace.getMdFactory().getOMIUtil().getRepositories().iterator();
	     	    i.hasNext();)
			{
	               CMetadata repos = (CMetadata) i.next();
				if (repos.getName().equalsIgnoreCase(m_metaRepositoryName))
				{
					bFoundRepName = true;
					break;
				}
	    	}
	} catch (RemoteException e) {
		e.printStackTrace();
	} catch (MdException e) {
		e.printStackTrace();
	}
     if (! bFoundRepName)
     {
  	   getLogger().error(bundle.formatString("BatchJobDeployment.BadArgument.metarepository.fmt", m_metaRepositoryName));
  	   return false;
     }
	  if (m_sourceDir == null
		  || m_sourceDir.isEmpty())
	  {
   	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.sourcedir.txt"));
   	   return false;
	  }
	  
	  if (m_deployType == null
		  || m_deployType.isEmpty())
	  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.deploytype.txt"));
    	   return false;
	  } else if (!(m_deployType.equalsIgnoreCase(DEPLOY_TYPE) || m_deployType.equalsIgnoreCase(REDEPLOY_TYPE))) {
		  getLogger().error(bundle.getString("BatchJobDeployment.BadArgument.deploytype.txt"));
		  return false;
	  }
	  
	  if (m_objectPaths == null
		  || m_objectPaths.length == 0)
	  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.objects.txt"));
    	   return false;
	  } 
	  
	  if (m_deployType.equalsIgnoreCase(DEPLOY_TYPE)) {
		  if (m_serverPort == 0)
		  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.serverport.txt"));
    	   return false;
		  }

		  if (m_serverMachine == null
				  || m_serverMachine.isEmpty())
		  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.servermachine.txt"));
    	   return false;
		  }

		  if (m_batchServerName == null
				  || m_batchServerName.isEmpty())
		  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.batchserver.txt"));
    	   return false;
		  }

		  if (m_deploymentDir == null
				  || m_deploymentDir.isEmpty())
		  {
    	   getLogger().error(bundle.getString("BatchJobDeployment.MissingArgument.deploymentdir.txt"));
    	   return false;
		  }
	  }
	  
	  return true;
  }
  
  public void startUpMessages()
  {
	// generate intro
	  getLogger().info(bundle.getString("BatchJobDeployment.Initializing.txt"));

  }
  
  /**
   * Returns a browse wrapper for the deployed job with this id, fetched under the key "id/JFJob".
   * It returns null when the id is null or empty, when the object no longer exists, when the fetch
   * returns nothing, or after logging a lookup error.
   */
  protected SimpleObject geJFJob(String jfJobID)
  {
	  SimpleObject theJFJob = null;
	
      if( jfJobID != null && jfJobID.length() > 0 )
      {
          try
		{
              // check that the deployed job still exists
			  if( WsMetadataUtil.doesObjectExist(jfJobID, "JFJob") )
			  {
                  String sKey = jfJobID + "/" + "JFJob";
                  BrowseMetadataInterface browseObject = Workspace.getWorkspace().getUserContext().getAuthServer().browseFetch(sKey, null);
				  if( browseObject != null )
				  {
					  theJFJob = new SimpleBrowseObjectImpl(browseObject);
				  }
			  }
		} catch (ServiceException e) {
			_logger.info(e);
		} catch (RemoteException e) {
			_logger.info(e);
		} catch (MdException e) {
			_logger.info(e);
		} 
      }
	
      return theJFJob;
  }

  /**
   * Same lookup as geJFJob but for the type Job. deployJob and reDeployJob pass the result
   * straight to populate.
   */
  protected SimpleObject getJob(String jobID)
  {
      SimpleObject library = null;
     	
      if( jobID != null && jobID.length() > 0 )
      {
          try
		{
              // check that the job still exists
			  if( WsMetadataUtil.doesObjectExist(jobID, "Job") )
			  {
                  String sKey = jobID + "/" + "Job";
                  BrowseMetadataInterface browseObject = Workspace.getWorkspace().getUserContext().getAuthServer().browseFetch(sKey, null);
				  if( browseObject != null )
				  {
					  library = new SimpleBrowseObjectImpl(browseObject);
				  }
			  }
		} catch (ServiceException e) {
			_logger.info(e);
		} catch (RemoteException e) {
			_logger.info(e);
		} catch (MdException e) {
			_logger.info(e);
		} 
      }
	
      return library;
 }
  
  /**
   * Scans the application servers known to _server for the first one whose name equals
   * appServerName exactly, including case, and creates m_wsAppServer from its identifier. Returns
   * false when none matches, when appServerName is null, or after logging a lookup error.
   */
  public boolean getAndCreateAppServerFromName(String appServerName) {
	  
	  ServerContextInterface[] servers = new ServerContextInterface[0];
	  
	  try {
			servers = WsAppServer.getAppServers(_server);
			
			for (ServerContextInterface sc : servers)
			{
				if (sc.getName().equals(appServerName)) {
					String appServID = sc.getIdentifier();
					m_wsAppServer = WsAppServer.createAppServer(appServID);
					return true;
				}
			}
		} catch (ServiceException ex) {
			getLogger().error(bundle.getString("BatchJobDeployment.UnableToInstantiateAppServer.Error.txt"), ex);
		} catch (RemoteException ex) {
			getLogger().error(bundle.getString("BatchJobDeployment.UnableToInstantiateAppServer.Error.txt"), ex);
		} catch (MdException ex) {
			getLogger().error(bundle.getString("BatchJobDeployment.UnableToInstantiateAppServer.Error.txt"), ex);
		}

	  
	  return false;
  }
}
