/*
 * Drives a git command-line client through command objects built from the shared properties,
 * keeping a local clone of a remote repository and recording archive files in it. setProperties
 * must run before anything else, because it creates handlerUtil, rooted at the repository path,
 * for all file copying and deleting. login fixes the working path, then runs git status. If no
 * repository is reported, it inits, adds and checks the origin remote, pulls, and creates, commits
 * and pushes Archives.xml when it is missing. checkIn and checkOut stage and commit single files,
 * getVersion hard-resets to a version and copies the package out, and update pulls. Success is
 * judged by matching each command's text output against fixed strings, mostly required at position
 * 0.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl;

import com.ralnoro.wadmin.plugins.versioncontrol.git.AbstractVCSHandler;
import com.ralnoro.wadmin.plugins.versioncontrol.git.GITConstantKey;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITAddCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITCommitCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITConfigCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITInitCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITLogCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITPullOriginCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITPushOriginMaster;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITRemoteAddOrigin;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITRemoteShowOrigin;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITResetHardOriginMaster;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITRmFileCommand;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITStatusCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 
 * Class GITHandler is a subclass of AbstractVCSHandler
 */
public class GITHandler extends AbstractVCSHandler {

	  /**
	   * Created anew by each setProperties call, so it is null until then.
	   */
	  public GITHandlerUtil handlerUtil;
	  private Logger LOG = Logger.getLogger(GITHandler.class);

	  /**
	   * Cache for getLocalRootPath. login and setLocalRootPath set it directly, and
	   * getLocalRootPath derives it only while it is null.
	   */
	  private String workingPath;

	    /**
	     * Copies the file into the local repository (or deletes it), adds it and commits it.
	     * 
	     * @param filePath  	The path of the archive
	     * @param message the commit message
	     * @param doCopy true to copy the file, false to delete it
	     * @return true if the check-in succeeded
	     */
	    @Override
	    protected boolean checkIn(String filePath, String message, boolean doCopy) throws IOException {
	    	
	        LOG.info("====>  GITHandler.checkIn() method <==== ");
	        boolean flag = true;
	        String relativePath = "";
	        // With doCopy the copy's outcome never changes the result, so only a failed delete
	        // makes flag false.
	        if (doCopy) {
		          relativePath = handlerUtil.copyFileToLocal(filePath);
		        }
		        else {
		          flag = handlerUtil.deleteFileDirectory(filePath);
		        }	        
	        
	      // The add runs in both branches, and its output is only logged.
	      GITAddCommand commandAdd = new GITAddCommand(properties);
	      commandAdd.setPara(filePath);
	      String result2 = commandAdd.execute();
	      LOG.info("commandAdd: " + result2);
	      
	        // The commit is skipped only after a failed delete. Its output is not inspected, so
	        // true is returned whatever git printed.
	        if (flag) {
	          GITCommitCommand commandCommit = new GITCommitCommand(properties);
	          commandCommit.setPara(filePath, message);
	          String result = commandCommit.execute();
	          LOG.info("commandCommit: " + result);
	        }
	        LOG.info("====>  GITHandler.checkIn()? " + flag + "  <==== ");        
	        return flag;
	    }

	    /**
	     * Removes the file from the repository and commits the removal.
	     * 
	     * @param filePath  	The path of the archive
	     * @param message the commit message
	     * @return always true
	     */
	    @Override
	    protected boolean checkOut(String filePath, String message) {
	    	
	        LOG.info("====>  GITHandler.checkOut() method <==== ");
	        boolean flag = true;
	        
	        // The outputs of rm and commit are only logged, so nothing in this method can set flag
	        // to false.
	        GITRmFileCommand gitRmFileCommand =new GITRmFileCommand(properties);
	        gitRmFileCommand.setPara(filePath);
	        String gitRmFileCommandResult = gitRmFileCommand.execute();
	        LOG.info("gitRmFileCommand: " + gitRmFileCommandResult);
	        
	        GITCommitCommand gitCommitCommand = new GITCommitCommand(properties);
	        gitCommitCommand.setPara(filePath, message);
	        String  gitCommitCommandString = gitCommitCommand.execute();
	        LOG.info("gitCommitCommand: " + gitCommitCommandString);
	        
	        LOG.info("====>  GITHandler.checkOut()? " + flag + "  <==== ");        
	        return flag;
	    }

		/**
		 * Returns the text after the first "r" that starts a line following one or more line
		 * breaks in the log output. For example, "header\nr1234 | x" gives "1234". Output with no
		 * such line gives null.
		 */
		@Override
		protected String getWorkingVersion(String filePath) {
			
			GITLogCommand commandLog = new GITLogCommand(properties);
			commandLog.setPara(filePath);
			String resultStatus = commandLog.execute();
			Pattern pattern = Pattern.compile("[\\r\\n]+r([^\\s]+)");
			Matcher matcher = pattern.matcher(resultStatus);
			
			if (!matcher.find()) {
				return null;
			}
			
			return  matcher.group(1);
		}

		@Override
		protected boolean renameFile(String spkName, String targetPath) throws IOException {
		    return handlerUtil.renameFile(spkName, targetPath);
		}

		@Override
		protected boolean deleteFile(String targetPath) throws IOException {
		    return handlerUtil.deleteFileDirectory(targetPath);
		}

		@Override
		protected boolean copyFile(String sourcePath, String targetPath) throws IOException {
		    // The result is always true. A failed copy surfaces only as an IOException from
		    // handlerUtil.copyFile.
		    boolean flag = true;
		    File sourceFile = new File(sourcePath);
		    File targetFile = new File(targetPath);
		    handlerUtil.copyFile(sourceFile, targetFile);
		    return flag;
		}

		@Override
		protected boolean getVersion(String version, String spkName, String targetPath) throws IOException {
	
		    boolean   flag = false;
		    	    
		    LOG.info("====>  GITHandler.getVersion() method <==== ");
		    GITResetHardOriginMaster gitResetHardOriginMaster = new GITResetHardOriginMaster(properties, version);
		    String gitResetHardOriginMasterResult = gitResetHardOriginMaster.execute();
		    LOG.info("gitResetHardOriginMaster: " + gitResetHardOriginMasterResult);

		    LOG.info("flag: " + (gitResetHardOriginMasterResult.indexOf("HEAD is now at " + version.substring(0, 6)) == 0));
		    // Success requires the reset output to begin with "HEAD is now at " plus the first six
		    // characters of version. For example, version "a1b2c3d4" expects "HEAD is now at
		    // a1b2c3". A version shorter than six characters makes substring throw
		    // StringIndexOutOfBoundsException.
		    if (gitResetHardOriginMasterResult.indexOf("HEAD is now at " + version.substring(0, 6)) == 0) {
		      // copyFileDirectory runs both before and after copyLocalFileTo, and only the second
		      // result is logged.
		      handlerUtil.copyFileDirectory(spkName);
		      try {
		        handlerUtil.copyLocalFileTo(spkName, targetPath);
		        flag = true;
		      } catch (IOException e) {
		        e.printStackTrace();
		      }
		      
		      //renew
		      LOG.info("refresh directory: " + handlerUtil.copyFileDirectory(spkName));		      
		      
		      LOG.info("flag: " + (!getLocalRootPath().equals(properties.getProperty("LocalRootPath"))));
		      // When the working path differs from the raw LocalRootPath, the package is also
		      // copied from the working path into LocalRootPath.
		      if (!getLocalRootPath().equals(properties.getProperty("LocalRootPath"))) {
		        handlerUtil.copyFile(new File(getLocalRootPath(), spkName), new File(properties.getProperty("LocalRootPath"), spkName));
		      }
		      
		      // The pull after the copies has its output logged only, so it never changes the
		      // result.
		      GITPullOriginCommand gitPullOriginCommand = new GITPullOriginCommand(properties);
		      String gitPullOriginCommandResult =  gitPullOriginCommand.execute();
		      LOG.info("gitPullOriginCommand: " + gitPullOriginCommandResult);
		      
		      // The result stays false if copyLocalFileTo threw above.
		    }
	        LOG.info("====>  GITHandler.getVersion()? " + flag + "  <==== ");     
		    return flag;	
		}

		@Override
		protected boolean login() {
		    // This captures the working path from before setLocalRootPath below replaces it. The
		    // https branch later reads it again.
		    String localRootPath = getLocalRootPath();
			 boolean flag = false;
			 
		        LOG.info("====>  GITHandler.login() method <==== ");     
		        // LocalRootPath + "gitPlugin/gitRepo/", e.g. "C:\tmp\" gives
		        // "C:\tmp\gitPlugin\gitRepo\". This replaces any cached working path.
		        String newLocalRootPath1 = properties.getProperty("LocalRootPath");
		        String hostname = properties.getProperty("Repository");
		        StringBuffer fullPath = new StringBuffer(getGitRepoPath(newLocalRootPath1) + File.separator);
		        String localRootPath1 = fullPath.toString(); 
		        // The new path is stored before any command runs, so getLocalRootPath returns it
		        // for the rest of login, since workingPath is no longer null.
		        setLocalRootPath(localRootPath1);
		        
		        handlerUtil.deleteGitDirectory(localRootPath1);
		        GITStatusCommand gitStatusCommand = new GITStatusCommand(properties);
		        String gitStatusCommandResult = gitStatusCommand.execute();
				LOG.info("gitStatusCommand:" + gitStatusCommandResult);
				LOG.info("flag: " + (gitStatusCommandResult.indexOf("FATAL: NOT A GIT REPOSITORY (OR ANY OF THE PARENT DIRECTORIES): .GIT") == 0));
				// Only status output beginning with this exact upper-case text takes the init
				// path. Any other output goes straight to the checks at the end.
				if (gitStatusCommandResult.indexOf("FATAL: NOT A GIT REPOSITORY (OR ANY OF THE PARENT DIRECTORIES): .GIT") == 0) {
				 	  GITInitCommand gitInitCommand = new GITInitCommand(properties);
				      String gitInitCommandResult = gitInitCommand.execute();
				 	  LOG.info("gitInitCommand:" + gitInitCommandResult);
				      
				      // The config listing is only logged.
				      LOG.info("gitConfigCommand:" + new GITConfigCommand(properties, new String[]{"--list"}).execute());
				    
				      LOG.info("flag: " + (gitInitCommandResult.indexOf("Initialized empty Git repository") == 0));
				      // Output saying "Reinitialized" fails this test, so the remote
				      // setup is skipped.
				      if (gitInitCommandResult.indexOf("Initialized empty Git repository") >= 0) {
				      
				        GITRemoteAddOrigin gitRemoteAddOrigin = new GITRemoteAddOrigin(properties);
				        String gitRemoteAddOriginResult = gitRemoteAddOrigin.execute();
				        LOG.info("gitRemoteAddOrigin: " + gitRemoteAddOriginResult);
				        
				        GITRemoteShowOrigin gitRemoteShowOrigin = new GITRemoteShowOrigin(properties);
				        String gitRemoteShowOriginResult = gitRemoteShowOrigin.execute();
				        LOG.info("gitRemoteShowOrigin: " + gitRemoteShowOriginResult);
				        
				        LOG.info("flag: " + (gitRemoteShowOriginResult.indexOf("* remote origin") == 0));
				        // All three markers must be present, and "Push  URL: " is matched with its
				        // two spaces.
				        if (
				          (gitRemoteShowOriginResult.contains("* remote origin")) && 
				          (gitRemoteShowOriginResult.contains("Fetch URL: ")) && 
				          (gitRemoteShowOriginResult.contains("Push  URL: "))
				        ) {
				           
				          GITPullOriginCommand gitPullOriginCommand = new GITPullOriginCommand(properties);
				          String gitPullOriginCommandResult = gitPullOriginCommand.execute(); 
				          LOG.info("gitPullOriginCommand: " + gitPullOriginCommandResult);
				          
				          BufferedReader bufReader = new BufferedReader(
				        	        new StringReader(gitPullOriginCommandResult));
				          	String line = null; 
				              try {
				              // Each line of the pull output is scanned for the untracked-files
				              // error. When the line after it starts with Archives.xml once tabs
				              // are removed, that file is deleted and the pull is rerun. The loop
				              // keeps reading the first output, while the rerun's output replaces
				              // the variable that is logged later.
				              while((line = bufReader.readLine()) != null) 
				              {
				            	  if(
				                      (line.indexOf("error: The following untracked working tree files would be overwritten by merge:") == 0))
				                      {
				                LOG.info("buffreader: " + line);
				               
				                line = bufReader.readLine();
				                if(
				                     ((line.replace("\t","")).indexOf("Archives.xml") == 0))
				                {
				                 handlerUtil.deleteFileDirectory("Archives.xml");
				                gitPullOriginCommandResult = gitPullOriginCommand.execute();
				                }
				                }
				              }
				              } catch (IOException e) {
				        	e.printStackTrace();
				        	LOG.info("e.printStackTrace()");
				        	LOG.info(e.getMessage());
				        }
				        
				          
				          LOG.info("Archive.xml exists()? " +  (new File(localRootPath1, "Archives.xml").exists()));
				          // With no Archives.xml after the pull, one is created, committed, pushed
				          // and pulled back. If it cannot be created or committed, login fails.
				          if(!(new File(localRootPath1, "Archives.xml").exists())){
				            LOG.info("******************init commit Archives.xml***********");
				            try {
				              
				            	// If archListModel cannot create the file, login returns false at
				            	// once, skipping the push and the final checks.
				            	if (!archListModel.createFile()) {
				            	  return false;
				            	}
				            // The result of checkIn is kept in flag. It is overwritten with true
				            // below whenever ConnectionType is https, ssh or http.
				            flag =  checkIn(new File(localRootPath1, "Archives.xml").toString(), "init commit of Archives.xml", true);
				            LOG.info("init commit Archives.xml flag: " + flag);
				            
				            // The push publishes the initial commit, and the pull that follows
				            // only logs its output.
				            GITPushOriginMaster gitPushOriginMaster = new GITPushOriginMaster(properties);
				            String resultGITPushOriginMaster = gitPushOriginMaster.execute();
				            LOG.info("gitPushOriginMaster: " + resultGITPushOriginMaster);
				            
				            GITPullOriginCommand gitPullOriginCommandInitXml= new GITPullOriginCommand(properties);
				            String gitPullOriginCommandInitXmlResult = gitPullOriginCommand.execute(); 
				            LOG.info("gitPullOriginCommandInitXmlResult: " + gitPullOriginCommandInitXmlResult);
				            
				            LOG.info("******************init commit Archives.xml END***********");
				            } catch (IOException e) {
				              e.printStackTrace();
				              return false;
				            }
				          }
				      
				          LOG.info("gitPullOriginCommand: " + gitPullOriginCommandResult);
				          
				          String newLocalRootPath =  properties.getProperty("LocalRootPath");
				          String hostname1 = properties.getProperty("Hostname");
				          String connection = properties.getProperty("ConnectionType");
				          // All three connection branches pass the repository path, not the raw
				          // LocalRootPath, to copyDirectory.
				          newLocalRootPath = localRootPath1;
				          // At most one of the three branches matches. Each sets flag true and
				          // calls copyDirectory twice, logging only the second result. Any other
				          // ConnectionType leaves flag as checkIn set it, or false.
				          if ((properties.getProperty("ConnectionType")).equals("https")) {
				            LOG.info("connection " + properties.getProperty("ConnectionType") + " established");
				            flag = true;
				            // This now returns localRootPath1, because workingPath was set above.
				            localRootPath = getLocalRootPath();
				            System.out.println(localRootPath);
				            
				            localRootPath = getLocalRootPath();
				            System.out.println(localRootPath);
				            handlerUtil.copyDirectory(newLocalRootPath, true);//copy 
				            //renew
				            LOG.info("refresh directory: " + handlerUtil.copyDirectory(newLocalRootPath, true));
				          }
				          
				          if ((properties.getProperty("ConnectionType")).equals("ssh")) {
				            LOG.info("connection " + properties.getProperty("ConnectionType") + " established");
				            flag = true;
				            handlerUtil.copyDirectory(newLocalRootPath, true);//copy 
				            
				      
				          //renew
				            LOG.info("refresh directory: " + handlerUtil.copyDirectory(newLocalRootPath, true));
				          }
				          if ((properties.getProperty("ConnectionType")).equals("http")) {
				            LOG.info("connection " + properties.getProperty("ConnectionType") + " established");
				            flag = true;
				            handlerUtil.copyDirectory(newLocalRootPath, true);//copy
				            
				         
				          //renew
				            LOG.info("refresh directory: " + handlerUtil.copyDirectory(newLocalRootPath, true));
				          
				          }
				        }
				      }
				    }
				  
				// These checks read the first status output. Output beginning with "On branch
				// master" skips the init path and still succeeds. At most one of the three
				// prefixes can start the output, so their order does not decide the result.
				if (gitStatusCommandResult.indexOf("On branch master") == 0) {
					flag = true;
				}
				if (gitStatusCommandResult.indexOf("Reinitialized") == 0) {
					flag = true;
				}
				if (gitStatusCommandResult.indexOf("Cannot run program") == 0) {
					flag = false;
				}
				LOG.info("====>  GITHandler.login() ? " + flag + "  <==== ");     
			    return flag;
		}

		@Override
		protected void quit() {
		    // No session is held, so quitting does nothing.
		    return;
		}

		@Override
		protected boolean update(String filePath, boolean doCopy) {
			
		    boolean flag = false;
		    
		        LOG.info("====>  GITHandler.update() method <==== ");     
		        GITPullOriginCommand gitPullOriginCommand = new GITPullOriginCommand(properties);
				String gitPullOriginCommandResult = gitPullOriginCommand.execute();
				LOG.info("gitPullOriginCommand: " + gitPullOriginCommandResult);
		      
		      LOG.info("ifupdate: " +
		          "From " + properties.getProperty("ConnectionType") + "://" + properties.getProperty("Hostname") + ":" + properties.getProperty("Port") + properties.getProperty("Repository")); 
		      
		      if (gitPullOriginCommandResult.indexOf("From " + properties.getProperty("ConnectionType") + "://" + properties.getProperty("Hostname") + ":" + properties.getProperty("Port") + properties.getProperty("Repository")) == 0) {
		        
		        flag = true;
		        // The copy happens only for a non-null filePath with doCopy set. Its result is
		        // ignored.
		        if ((flag) && (filePath != null) && (doCopy)) {
		        
		          handlerUtil.copyFileDirectory(filePath);
		        }
		      }  
		    
		    LOG.info("====>  GITHandler.update() ? " + flag + "  <==== ");
		    
		    return flag;
		}

		@Override
		public boolean isConfigurationCorrect() {
		    // Runs the full login, including its side effects: resetting the working path, the
		    // deletion, and possibly init, commit and push.
		    return login();
		}

		@Override
		protected  String  getLocalRootPath() {
			
		    // Computed only while nothing has set the cache. After login, the login path is
		    // returned as is.
		    if (workingPath == null) {
		      // LocalRootPath must be present, because the StringBuilder is built from it
		      // directly.
		      StringBuilder buf = new StringBuilder(properties.getProperty("LocalRootPath"));
		      // An empty LocalRootPath gives just a backslash, with no gitPlugin suffix.
		      if (buf.length() == 0) {
		        buf.append("\\");
		      } else {
		    	  // Prepends a separator, unlike login and setProperties, e.g. "C:\tmp" gives
		    	  // "C:\tmp\gitPlugin\gitRepo\".
		    	  buf.append(File.separator + "gitPlugin" + File.separator + "gitRepo" + File.separator);
		      }
		      workingPath = buf.toString();
		         // For a path starting with "git@", the text from "@" up to the last ":" becomes a
		         // space, "git :" becomes a backslash, and ".git" is removed. For example,
		         // "git@h:t/r.git\gitPlugin\gitRepo\" becomes "\t/r\gitPlugin\gitRepo\". Each
		         // replace acts on every occurrence.
		         if(workingPath.indexOf("git@") == 0){
		                workingPath = workingPath.replace(workingPath.substring(workingPath.indexOf("@"),workingPath.lastIndexOf(":")), " ");
		                workingPath = workingPath.replace("git :", "\\");
		                workingPath = workingPath.replace(".git", "");
		          
		        }
		        else if((workingPath.indexOf("http:") == 0 || workingPath.indexOf("https:") == 0) && workingPath.lastIndexOf(".com") >= 0){
		            workingPath = workingPath.replace(workingPath.substring(workingPath.indexOf("http"),workingPath.lastIndexOf(".com")), "");
		            workingPath = workingPath.replace(".com", "");
		            workingPath = workingPath.replace(".git", "");
		          }
		    }
		    return workingPath;
		}

		protected void setLocalRootPath(String path) {
			// Passing null makes the next getLocalRootPath call derive the path again.
			workingPath = path;
		}

		@Override
		protected Properties   initProperties() {
			return GITConstantKey.initProperties();
		}

		@Override
		protected boolean isPropertiesValid(Properties properties) {
			return GITConstantKey.isValid(properties);
		}

	    @Override
	    public void setProperties(Properties properties)
	    {
	        // The superclass call comes first, because the lines below read this.properties.
	        super.setProperties(properties);
	        String rootPath = this.properties.getProperty("LocalRootPath");
	        String hostname = this.properties.getProperty("Hostname");
	        String connection = this.properties.getProperty("ConnectionType");
	        // handlerUtil is rooted at the same getGitRepoPath form plus separator that login
	        // stores as the working path, so the two agree after login.
	        StringBuffer fullPath = new StringBuffer(getGitRepoPath(rootPath) + File.separator);
	        String localRootPath = fullPath.toString(); 
	        handlerUtil = new GITHandlerUtil(localRootPath);    
	    }
}
