/*
 * Moves files between a local root folder and other places on disk: copying files in, renaming,
 * deleting and copying folder contents. Relative names are resolved against the localRootPath
 * given to the constructor, which is the state all methods share. copyFileToLocal,
 * copyFileDirectory and copyLocalFileTo go through copyFile, which streams bytes in 256-byte
 * chunks, while copyDirectory uses Commons IO's FileUtils.copyFile. deleteGitDirectory and
 * deleteDirectory walk a folder tree, deleting plain files through deleteDirectoryRecursive and
 * each subfolder after its contents.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class GITHandlerUtil {
	
	/**
	 * Root folder for relative names; copyFileToLocal compares it with a parent path plus a
	 * separator, so it should end in a separator.
	 */
	private String localRootPath;
	
	
	public GITHandlerUtil(String localRootPath) {
		this.localRootPath = localRootPath;
	}

	/**
	 * Only a path containing a separator is copied in. The parent plus the separator must equal
	 * localRootPath exactly to count as already local, so localRootPath needs a trailing
	 * separator. Returns just the name, e.g. "C:\\a\\b.sas" gives "b.sas".
	 */
	public String copyFileToLocal(String filePath) throws IOException {
		File sourceFile = new File(filePath);
		// A bare name such as "b.sas" has no separator and is taken to be in localRootPath
		// already, so nothing is copied.
		if (filePath.indexOf(File.separatorChar)!=-1){
			// remote file
			if (! (sourceFile.getParent()+File.separator).equals(localRootPath)){
				// not in local directory, copy to
				copyFile(sourceFile, new File(localRootPath,sourceFile.getName()));
			}
		}
		return sourceFile.getName();
	}
	
	/**
	 * Missing parent folders and the target file are created first. An existing target is
	 * overwritten from the start; a file is not copied onto itself.
	 */
	public void copyFile(File sourceFile, File targetFile) throws IOException {
		// Comparing canonical files catches one file reached by two spellings, e.g. "a/./b.sas"
		// and "a/b.sas"; opening the output stream first would truncate the source to zero bytes
		// before it is read.
		if (sourceFile.getCanonicalFile().equals(targetFile.getCanonicalFile())) return;
		if (!targetFile.exists()){
			// targetFile needs a parent part: getParent returns null for a bare name, and new
			// File(null) throws NullPointerException.
			File targetPath = new File(targetFile.getParent());
			if (!targetPath.exists()){
				targetPath.mkdirs();
			}
			targetFile.createNewFile();
		}
        FileOutputStream fos = new FileOutputStream(targetFile);
        FileInputStream  fis = new FileInputStream(sourceFile);
        
        // copy using IO buffer 
        int BUFFER_SIZE = 256;
        byte[] buffer = new byte[BUFFER_SIZE];
        int size = 0;
        // read returns how many bytes it filled, so only that many are written; a 600-byte file is
        // copied as 256, 256 and 88.
        while((size=fis.read(buffer))!=-1){
        	fos.write(buffer,0,size);
        }
        fis.close();
        fos.flush();
        fos.close();
        
	}

	/*重命名文件*/
    public boolean renameFile(String sourceFile, String targetPath) throws IOException
    {
    	boolean flag = false;
    	// The source is resolved under localRootPath, while targetPath is used as given.
    	File srcFile = new File(localRootPath, sourceFile);
    	File trgFile =  new File(targetPath);
    	// Equal path strings mean there is nothing to do and false is returned; the check is
    	// textual, so two spellings of one path still reach renameTo.
    	if (!srcFile.toString().equals(trgFile.toString())){	 
	    	// An existing target is removed first by passing only its name to deleteFileDirectory,
	    	// which resolves it under localRootPath; in both branches renameTo's result becomes
	    	// the return value.
	    	if(trgFile.exists())
	    	{
	    		//如果目标文件存在，则删除目标
	    		deleteFileDirectory(trgFile.getName());
	    		System.out.println("file exist, deleting target.");
	    		flag = srcFile.renameTo(trgFile);
		    	if(flag)
		        	System.out.println("File "+sourceFile+"renamed to "+trgFile);
	    	}
	    	else {
	    		flag = srcFile.renameTo(trgFile);
		    	if(flag)
		        	System.out.println("File "+sourceFile+"renamed to "+trgFile);
	    	}
    	}
    	return flag;
    }

    /**
     * Empties gitDirectory without removing the folder itself: subfolders are emptied by
     * deleteDirectory and then deleted, plain files go through deleteDirectoryRecursive.
     */
    public boolean deleteGitDirectory(String gitDirectory) {
    	boolean flag = false;
    	File gitDir = new File(gitDirectory);
    	File[] files = gitDir.listFiles();
    	// listFiles gives null when the path is not a readable directory, which ends the call
    	// here.
    	if (files==null){
    		return false;
    	}
    	
    	for (File file : files)
        {
            if (file.isDirectory())
            {
                deleteDirectory(file.getAbsolutePath());
                // File.delete removes only an empty folder, so the recursive call clears the
                // contents first.
                file.delete();
            }
            else
            {
            	deleteDirectoryRecursive(file.getAbsolutePath());
            }
        }
    	return flag;
    }

    /**
     * gitDirectory must name an existing, listable directory, because the result of listFiles is
     * iterated without a null check.
     */
    public boolean deleteDirectory(String gitDirectory) {
    	boolean flag = false; 
    	File gitDir = new File(gitDirectory);
    	File[] files = gitDir.listFiles();
    	for (File file : files)
        {
            if (file.isDirectory())
            {
                deleteDirectory(file.getAbsolutePath());
                file.delete();
            }
            else
            {
            	deleteDirectoryRecursive(file.getAbsolutePath());
            }
        }
    	
    	return flag;
    }

    
    /**
     * Deletes one path as given; true means the path existed before delete was called.
     */
    public boolean deleteDirectoryRecursive(String sourceString) {
    	boolean flag = false; 
    	File targetFile = new File(sourceString);
    	if(targetFile.exists())
    	{
    		targetFile.delete();
    		flag = true;
    	}
    	else
    	{
    		flag = false;
    		System.out.println("targetFile " + targetFile +" not exists.");
    	}
    	
    	return flag;
    }
    
    /**
     * Same as deleteDirectoryRecursive, but the name is resolved under localRootPath.
     */
    public boolean deleteFileDirectory(String sourceString) {
    	boolean flag = false; 
    	File targetFile = new File(localRootPath,sourceString);
    	if(targetFile.exists())
    	{
    		targetFile.delete();
    		flag = true;
    	}
    	else
    	{
    		flag = false;
    		System.out.println("targetFile " + targetFile +" not exists.");
    	}
    	
    	return flag;
    }
    
    /**
     * Copies localRootPath/name to the same name in the parent of localRootPath, e.g. root "/w/r/"
     * and "a.sas" give "/w/a.sas"; an IOException is printed and the call returns false.
     */
    public boolean copyFileDirectory(String sourceString) {
    	boolean flag = false; 
    	File sourceFile = new File(localRootPath,sourceString);
    	String parentDirStr = new File(localRootPath).getParent();
    	File parentFile = new File(parentDirStr, sourceString);
		try {
			// copy source file to its parent folder
			copyFile(sourceFile,  parentFile);
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return flag;
    }
    
    public boolean copyDirectory(String gitDirectory, boolean copyArchives) {
    	boolean flag = false; 
    	if (gitDirectory.charAt(gitDirectory.length()-1) != '\\' && gitDirectory.charAt(gitDirectory.length()-1) != '/'){
    		gitDirectory = gitDirectory + "/";
    	}
    	File gitDir = new File(gitDirectory);
    	// gitDirectory must be an existing directory, since files is iterated without a null
    	// check.
    	File[] files = gitDir.listFiles();
    	String namefile = "";
    	// File drops the trailing separator added above, so this is the folder that holds
    	// gitDirectory; each entry is copied there, e.g. "/w/r" sends "/w/r/x.sas" to "/w/x.sas".
    	String parentDirStr = gitDir.getParent();
    	File parentDir = new File(localRootPath, parentDirStr);

    	// With copyArchives only ".git" is skipped; otherwise "Archives.xml" is skipped as well.
    	if (copyArchives)
    	{
        	for (File file : files)
            {
        	    namefile = file.getName();
        	    if (!namefile.equals(".git"))
        	    {
        	    	String destStr = parentDirStr+"/" + namefile;
        	    	File source = file;
        	    	File dest = new File(destStr);
        	        try {
        	            // A failed copy is printed and the loop goes on with the next entry.
        	            FileUtils.copyFile(source, dest);
        	        } catch (IOException e) {
        	            e.printStackTrace();
        	        }
        	    }
            }
    	}
    	else
    	{
	    	for (File file : files)
	        {
	    	    namefile = file.getName();
	    	    //将不需要同步的路径排除掉
	    	    if (!namefile.equals(".git") && !namefile.equals("Archives.xml"))
	    	    {
	    	    	String destStr = parentDirStr+"/" + namefile;
	    	    	File source = file;
	    	    	File dest = new File(destStr);
	    	        try {
	    	            FileUtils.copyFile(source, dest);
	    	        } catch (IOException e) {
	    	            e.printStackTrace();
	    	        }
	    	    }
	        }
    	}
    	
    	return flag;
    }

	/**
	 * With a null targetPath the target is localRootPath plus the relative path, which is the
	 * source itself when localRootPath ends in a separator; copyFile then returns without copying.
	 */
	public void copyLocalFileTo(String localRelativePath, String targetPath) throws IOException {
		File sourceFile = new File(localRootPath,localRelativePath);
		if (targetPath ==null){
			targetPath = localRootPath+localRelativePath;
		}
		File targetFile = new File(targetPath);
		copyFile(sourceFile, targetFile);
	}

}
