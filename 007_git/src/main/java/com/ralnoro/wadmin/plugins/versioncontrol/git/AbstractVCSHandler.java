package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITLog1FormatH;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands.GITPushOriginMaster;
import com.ralnoro.workspace.plugins.ArchiveInfo;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * SPK Archive plugin for Git 
 */
public abstract class AbstractVCSHandler {
	
	/** Properties - the product can work with them */
	protected Properties properties;
	
	/** ConnectionTypes - the handled of connections */
	protected ConnectionTypes connectionTypes;
	
	/** 'Archive List' model class */
	protected ArchiveListModel archListModel;
	
	/**
	 * One logger per handler instance, named after this base class rather than the concrete
	 * subclass.
	 */
	private Logger LOG = Logger.getLogger(AbstractVCSHandler.class);
	
	/**
	 * Creates a new instance of AbstractVCSHandler
	 */
	public AbstractVCSHandler() {
		
		// Initialization the Archive List object
		this.archListModel = new ArchiveListModel();

		
		// sets the default connection configuration properties 
		this.properties = this.initProperties();
	}

	/**
	 * This method is implemented as an accessor method for the property data member.
	 * A client of the ArchiveHandler is allowed to retrieve the currently held property
	 * set.
	 *
	 * @return a properties object instance
	 */
	public Properties getProperties() {
		// Returns a clone, so the extern classes do not modify this property directly!
        return cloneProperties(properties);
	}
	
    /**
     * This method is implemented as a mutator method for the properties data member.
     * A client of the ArchiveHandler is allowed to change the property set at run time.
     * Note that if the new properties are invalid - the change will not be done!
     *
     * @param properties  the new properties object instance
     */
    public void setProperties(Properties properties) {
    	// Only when all required properties values are set
    	if (this.isPropertiesValid(properties)) {
    		// Clones the properties - to prevent the changes from external classes
    		this.properties = cloneProperties(properties);
    	}
    	
    	// This runs even when the new set was rejected above, so the directory setup is redone
    	// from the properties already held.
    	String localRootPath = this.properties.getProperty("LocalRootPath");
    	this.properties.getProperty("Repository");
    	
    	StringBuffer sb = new StringBuffer(getGitRepoPath(localRootPath));
    	localRootPath = (localRootPath == null) ? null : sb.toString();
    	
    	/** defaults to 'C:\temp\gitPlugin\gitRepo' */
    	if (localRootPath == null) {
    		localRootPath = "C:\\temp\\gitPlugin\\gitRepo";
    	}
    	
    	File localFile = new File(localRootPath);
    	/* If the directory does not exist - create it */
    	if (!localFile.exists()) {
    		// mkdir creates only the last level; setLocatlRoot below goes through createFile,
    		// which uses mkdirs and creates any missing parents.
    		localFile.mkdir();
    	}
    	
        // sets the path to Archive List according to the local root that was set in the properties
        this.archListModel.setLocatlRoot(localRootPath);   	
    }
    
    /**
     * The plug-in's local Git repository under a root folder: root/gitPlugin/gitRepo.
     *
     * @param localRootPath the root folder (LocalRootPath)
     * @return the repository's path, without a trailing separator
     */
    protected static String getGitRepoPath(String localRootPath) {
        return new File(new File(localRootPath, "gitPlugin"), "gitRepo").getPath();
    }

    // A private method which copies the property values of a given properties object
    private Properties cloneProperties(Properties targetProps)
    {
        // propertyNames also lists keys that come only from the defaults, so the copy is one flat
        // set with those defaults folded in.
        Enumeration<?> keyNames = targetProps.propertyNames();
        Properties props = new Properties();

        while (keyNames.hasMoreElements()) {
          String key = (String) keyNames.nextElement();
          String value = targetProps.getProperty(key);
          props.setProperty(key, value);
        }
        return props;
    }

    /**
     * This method will perform a specific operation to initialize a property object instance
     *
     * @return a specific property class instance
     */
    protected abstract Properties initProperties();
    
    /**
     * Use this method inside setProperties() to validate the properties before change them
     * 
     * @see #setProperties(Properties)
     * @param properties The properties that needs to be validated
     * @return true if all needed properties are set, false otherwise
     */
    protected abstract boolean isPropertiesValid(Properties properties);
    
    /**
     * Returns the local root of the project
     */
    protected abstract String getLocalRootPath();
    
    /**
     *  Signing into the version control system
     * @return true if connected
     */    
    protected abstract boolean login();

 
    /**
     * This method will perform an add operation.
     *
     * @param fileName the name of the checked-out file
     * @param description the description of this commit
     * @param isNew if the file is a new one to the version control system
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean checkIn(String fileName, String description, boolean isNew) throws IOException;
    
    /**
     * This method will perform a delete operation.
     *
     * @param fileName
     * @param description
     * @return true if completed successfully, false otherwise
     */
    protected abstract boolean checkOut(String fileName, String description);
    
   
    /**
     * This method will check if a modification was done on a working version of the given file.
     *
     * @param fileName
     * @return the working version information of the given file
     */
    protected abstract String getWorkingVersion(String fileName);    
    
    /**
     * Brings the latest version of the parameter file. 
     *
     * @param fileName The file to be updated
     * @param isCreateDirectory If true should recursivelly create directories
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean update(String fileName, boolean isCreateDirectory) throws IOException;
    
    /**
     * Brings a specific version of the parameter file.
     *
     * @param version the chosen version of the archive
     * @param fileName the file's name of a specific sourcecode archive.
     * @param targetPath the path to put the retrieved file in, may be null
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean getVersion(String version, String fileName, String targetPath) throws IOException;    

    /**
     * This method will perform a rename operation.
     *
     * @param oldName
     * @param newName
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean renameFile(String oldName, String newName) throws IOException;

    /**
     * This method will perform an delete operation.
     *
     * @param fileName
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean deleteFile(String fileName) throws IOException;
    
    /**
     * This method will perform an copy file operation.
     * 
     * @param oldPath
     * @param newPath
     * @return true if completed successfully, false otherwise
     * @exception IOException if failed to access project file.
     */
    protected abstract boolean copyFile(String oldPath, String newPath) throws IOException;
    
    /**
     * This method will perform a quit operation.
     */
    protected abstract void quit();
    
    /** 
     * @return whether config is correct or not 
    */
    public abstract boolean isConfigurationCorrect();
    
    /** 
     * Commits a new archive and records it in the 'Archive List'.
     * @return true if completed successfully, false otherwise
    */
    public boolean commit(ArchiveInfo curArchive, String spkFileName) {
		LOG.info("====>  AbstractVCSHandler.commit() method <==== ");

    			// Each step overwrites this flag, so the value returned is the result of the last
    			// step that ran.
    			boolean isSuccess = false;
    			  	
			// Only the bare name is used for update and the list entry, e.g. "C:\out\a.spk"
			// becomes "a.spk". checkIn gets the full path.
			String spkName = new File(spkFileName).getName();
			LOG.info("spkname: " + spkName);
			
			try {    
				/* 
				 * Step 1: Updates the archive file to ensure that the local copy is up-to-date
				 */		     
				isSuccess = update(spkName, false);
		
				/**
				 * Step 2: add the archive to the version control system
				 */    

				isSuccess = checkIn(spkFileName, curArchive.getDescription(), true);
				if (!isSuccess) {
					return false;
				}
				
				/*git log -1 --format=%H */
				GITLog1FormatH gitLog1FormatH = new GITLog1FormatH(properties);
				// Read straight after the package check-in and before the list check-in, so the
				// hash recorded is the package commit's. Moving it later would record the list
				// commit instead.
				String getSH1 = gitLog1FormatH.execute();
				LOG.info("gitLog1FormatH: " + getSH1);
				
				/* set the VERSION number with the Version from git commit */
				curArchive.setVersion(getSH1);
				
				/**
				 * Step 3: Updates the 'Archive List' file
				 */
				try {			
					// Update the 'Archive List' file at the server
					isSuccess = update(archListModel.getArchiveListPath(), false);					
					// Edit the info of this archive
					archListModel.updateArchiveList(curArchive, spkName);
					
					// The list file was already saved by updateArchiveList, so this check-in
					// commits the new entry.
					isSuccess = checkIn(this.archListModel.getArchiveListPath(), "[ARCHIVE] "+curArchive.getDescription(), true);
					
					// Only the list check-in result gates the push. On failure the commits stay
					// local.
					if (isSuccess) {
						GITPushOriginMaster gitPushOriginMaster = new GITPushOriginMaster(properties);
						String resultGITPushOriginMaster = gitPushOriginMaster.execute();
						LOG.info("gitPushOriginMaster: " + resultGITPushOriginMaster);
					}
					
				} catch (Exception e) {					
					// Parser and transformer errors from the list step end up here. The package
					// commit made above is not undone.
					e.printStackTrace();
					isSuccess = false;
				}
				
			} catch (IOException e1) {
				// Reached when update or checkIn throws an IOException in the package steps.
				e1.printStackTrace();
				isSuccess = false;
			}
		    LOG.info("====>  AbstractVCSHandler.commit()? "+isSuccess+"  <==== ");
			return isSuccess;
    }
    
    /** 
     * Replaces an archive with a new one and updates the 'Archive List'.
     * @return true if completed successfully, false otherwise
     */
    public boolean edit(ArchiveInfo oldArchive, ArchiveInfo newArchive) {
    	LOG.info("====>  AbstractVCSHandler.edit() method <==== ");

    	boolean isSuccess = false;
    	
    	try {    		
    		// For example, an archive named "Foo" gives "Foo.spk". filePath joins it directly to
    		// getLocalRootPath, so that path must end with a separator.
    		String fileName = newArchive.getName() + ".spk";
    		String filePath = getLocalRootPath() + fileName;
    		    	    	
        	/**
        	 * Step 1: Updates the local copy to ensure that it is up-to-date
        	 */
        	isSuccess = update(null, false);
        	
        	/**
        	 * Step 2: get the old version of the archive package
        	 */
        	isSuccess = getVersion(oldArchive.getVersion(), this.archListModel.getPackageName(oldArchive), null);
        	LOG.info("archive getVersion: " + oldArchive.getVersion());
        	
        	// The source file of the archive file.
        	String srcFilePath = new File(new File(this.getLocalRootPath()).getParent().toString(), oldArchive.getName()) + ".spk";
        	// The destination file which to be copied to
        	String destFile =  new File(this.getLocalRootPath(), oldArchive.getName()) + ".spk";
        	// With local root "C:\temp\gitPlugin\gitRepo" and old name "Old", this copies
        	// "C:\temp\gitPlugin\Old.spk" to "C:\temp\gitPlugin\gitRepo\Old.spk".
        	isSuccess = copyFile(srcFilePath, destFile);
        	
        	LOG.info("copyFile " + new File(new File(this.getLocalRootPath()).getParent().toString(), oldArchive.getName()).toString() + " to " + new File(this.getLocalRootPath(), oldArchive.getName()).toString());
        	
        	// getPackageName looks up the in-memory list, so it uses whatever readFromFile last
        	// loaded.
        	isSuccess = renameFile(this.archListModel.getPackageName(oldArchive), filePath);
        	
        	// Only the rename result decides whether the check-out, check-in and list update run.
        	if (isSuccess) {
					/** Step 2: check out the old version of archive */
					isSuccess = checkOut(this.archListModel.getPackageName(oldArchive), "[DELETED] "+ this.archListModel.getPackageName(oldArchive)+" "+oldArchive.getVersion());		

					/** Step 3: check in the new version of archive */
					isSuccess = checkIn(filePath, newArchive.getDescription(), true);
					if (!isSuccess) {
						return false;
					}
					
					/* Step 4: set the version according to the git commit*/
					/*git log -1 --format=%H */
					GITLog1FormatH gitLog1FormatH = new GITLog1FormatH(properties);
					// Taken before the list is edited, so the new entry records the hash of the
					// new package commit.
					String getSH1 = gitLog1FormatH.execute();
					LOG.info("gitLog1FormatH: " + getSH1);
					
					/* set the VERSION number with the Version from git commit */
					newArchive.setVersion(getSH1); 
					
					/** Step 5: update 'Arch List' */
				    isSuccess = this.archListModel.edit(oldArchive, newArchive, fileName);
				    
				    // archListModel.edit has already written the file. Its result gates the list
				    // check-in, which in turn gates the push.
				    if (isSuccess) {
				    	isSuccess = checkIn(this.archListModel.getArchiveListPath(), "[ARCHIVE] " + newArchive.getDescription(), true);
				    	
				    	if (isSuccess) {
							GITPushOriginMaster gitPushOriginMaster = new GITPushOriginMaster(properties);
							String resultGITPushOriginMaster = gitPushOriginMaster.execute();
							LOG.info("gitPushOriginMaster: " + resultGITPushOriginMaster);
				    	}				    	
				    }
        	}
    	} catch (Exception e) {
    		// This also catches runtime exceptions, e.g. a NullPointerException when the list was
    		// never read.
    		e.printStackTrace();
    		isSuccess = false;
    	}
		LOG.info("====>  AbstractVCSHandler.edit()?" + isSuccess + "  <==== ");
		return isSuccess;
    }
    
    /** 
     * @return 'Archive List' file content in List format
     */
    public List<ArchiveInfo> getArchives() {
        // Stays null on any failure, so callers get null rather than an empty list.
        List<ArchiveInfo> list = null;		
		try {
			// The result of update is ignored; the list is read from the local file either way.
			update(this.archListModel.getArchiveListPath(), false);
			list = this.archListModel.getArchivesFromList();
			System.out.println(this.archListModel.getArchivesFromList());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return list;
    }
    
    /** 
     * Removes an archive from the 'Archive List', deleting its package if it is the latest commit of it.
     * @return true if completed successfully, false otherwise
     */
    public boolean remove(ArchiveInfo currArchive) {    	
    	LOG.info("====>  AbstractVCSHandler.remove() method <==== ");

    	boolean isSuccess = false;
    	
    	try {
    		/* latest commit hash for the archive's spk file */
    		GITLog1FormatH gitLog1FormatH = new GITLog1FormatH(properties);
    		// Limits the log to "<name>.spk", so the hash is that of the last commit touching this
    		// package.
    		gitLog1FormatH.setPara(currArchive.getName() + ".spk");
    		String gitLog1FormatHString = gitLog1FormatH.execute();
			LOG.info("gitLog1FormatH:" + gitLog1FormatHString);
			LOG.info("flag gitLog1FormatHString.equals(archive.getVersion()): " + gitLog1FormatHString.equals(currArchive.getVersion()));
			
			// The package file is deleted only when this entry records the latest commit of it.
			// Otherwise only the list entry is removed.
			if (gitLog1FormatHString.equals(currArchive.getVersion())) {
				/** Step 1: delete curPkgName spk file */
				isSuccess = this.deleteFile(this.archListModel.getPackageName(currArchive));
				isSuccess = this.checkOut(this.archListModel.getPackageName(currArchive), "[DELETED] "+ this.archListModel.getPackageName(currArchive) + " " + currArchive.getVersion());
			}	
			
			/** Step 2: delete the pkg info line from 'Arch List' */
		    isSuccess = this.archListModel.remove(currArchive);
		    
		    // Only the list check-in result gates the push; the results of the earlier steps are
		    // overwritten.
		    isSuccess = this.checkIn(this.archListModel.getArchiveListPath(), "[ARCHIVE] "+currArchive.getDescription(), true);
		    
			if (isSuccess) {
				GITPushOriginMaster gitPushOriginMaster = new GITPushOriginMaster(properties);
				String resultGITPushOriginMaster = gitPushOriginMaster.execute();
				LOG.info("gitPushOriginMaster: " + resultGITPushOriginMaster);
			}
			
		} catch (Exception e) {
    		e.printStackTrace();
    		isSuccess = false;
    	}
    	LOG.info("====>  AbstractVCSHandler.remove()? " + isSuccess + "  <==== ");
		return isSuccess;
    }
    
    /** 
     * @return the previous version of this archive
     */
    public ArchiveInfo getPreviousArchive(ArchiveInfo currArchive) {    	
    	ArchiveInfo preArchive = null;     	
    	
    	try {
    		// Entries whose name matches ignoring case, in file order.
    		List<ArchiveInfo> list = this.archListModel.getArchivesFromList(currArchive);
    		
    		// Defaults to 0, so both "no match" and "first entry" fall through to return null.
    		int currentIndex = 0;
    		
    		for (int i = 0; i < list.size(); i++) {
    			ArchiveInfo archiveInfo = list.get(i);
    			// Matches on Date equality, which compares the exact millisecond. The entry at
    			// index 2 matching gives the one at index 1.
    			if (archiveInfo.getDate().equals(currArchive.getDate())) {
    				currentIndex = i;
    				break;
    			}    			
    		}
    		
    		if (currentIndex > 0)
    			return list.get(currentIndex - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Reached only when there is no earlier entry or the lookup failed.
    	return preArchive;
    }

    /** 
     * Retrieves the given version of an archive.
     * @return true if completed successfully, false otherwise.
     */
    public boolean retrieve(ArchiveInfo archive, String localPath) {
    	LOG.info("====>  AbstractVCSHandler.retrive() method <==== ");
		String version = archive.getVersion();
		LOG.info("version: " + version);
		
		boolean isSuccess = false;
		
		try {
			// The return value is getVersion's result. The push output below is only logged.
			isSuccess = getVersion(version, this.archListModel.getPackageName(archive), localPath);
			LOG.info("flag: " + isSuccess);
			GITPushOriginMaster gitPushOriginMaster = new GITPushOriginMaster(properties);
			String resultGITPushOriginMaster = gitPushOriginMaster.execute();
			LOG.info("gitPushOriginMaster: " + resultGITPushOriginMaster);
		}catch(Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
    }
}
