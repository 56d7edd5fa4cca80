/*
 * Runs a GITHandler through its main operations against a repository chosen by properties,
 * printing each result. Built-in defaults can be overridden from a properties file given as the
 * first argument. The remaining steps run only if login succeeds, in this order: commit a mock
 * package, list archives, edit the last archive, retrieve it and remove it. Edit, retrieve and
 * remove all act on the last entry of the archive list, so the commit comes first.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.GITHandler;
import com.ralnoro.workspace.plugins.ArchiveInfo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class TestMain {

	/**
	 * Just a class to test the AbstractVCSHandler and its impl. The first argument, when given,
	 * names a properties file whose settings (the handler's keys, plus SpkFile and RetrievePath
	 * for the mock package and the retrieved copy) replace the ones below.
	 */
	public static void main(String[] args) throws IOException {

		AbstractVCSHandler handler = new GITHandler();
		Properties         properties = initProperties();
		// Keys in the file replace defaults of the same name, and other defaults stay. A missing
		// or unreadable file throws IOException out of main, and try-with-resources closes the
		// reader.
		if (args.length > 0) try (FileReader reader = new FileReader(args[0])) { properties.load(reader); }
		
		// This must run before login, because GITHandler.setProperties creates the handlerUtil
		// that login and every file operation use.
		handler.setProperties(properties);
		
		boolean			isLogin  = handler.login();
		
		System.out.println("\n\nLogin in : " + isLogin);

		if (isLogin) {
	
				File mockSPK = new File(properties.getProperty("SpkFile", "c:\\tmp\\tmp.spk"));
			if (!mockSPK.exists()) {
				try {
					// A failure to create the file is only printed. The append below still opens
					// the file in append mode, which also tries to create it.
					if(!mockSPK.createNewFile())
						throw new Exception("Just failed.");
				} catch (Exception e) {
					System.out.println("Failed to create mock spk file for " + e.getLocalizedMessage());
				}
			}
			
			try {
				// Append mode adds one new dated line on each run, so the package content differs
				// from what was last committed.
				FileWriter fw = new FileWriter(mockSPK, true);
				fw.write("\n" + new Date());
				fw.flush();
				fw.close();
			} catch (IOException e) {
				System.out.println("Failed to append date to mock spk file for " + e.getLocalizedMessage());
			}
			
			Vector <PathUrl> urls = new Vector <PathUrl> ();
			urls.add(new PathUrl ("SBIP://METASERVER/demouser/New job1(job)"));
			urls.add(new PathUrl ("SBIP://METASERVER/demouser/New job2(job)"));

			// The archive names two object paths, and the commit uses the absolute path of the
			// mock package.
			boolean isCommitOK = handler.commit(
					new ArchiveInfo ("Mock Name", "Mock Description", "userID", new Date(), null, urls), 
					mockSPK.getAbsolutePath());
			System.out.println("Commit in d: " + isCommitOK);
			
			System.out.println("\nTest GET ARCHIVES");
			ArchiveInfo	lastItem = null;
			List <ArchiveInfo>	archs = handler.getArchives();
			System.out.println("Result size: " + archs.size());
			// If getArchives returns an empty list, index size-1 is -1 and get throws
			// IndexOutOfBoundsException.
			lastItem = archs.get(archs.size() -  1);
			
			
			System.out.println("The commit date of the last itemis: " + lastItem.getDate());
			
			System.out.println("\n\nTest Edit ARCHIVES");
			ArchiveInfo	newArchInfo = new ArchiveInfo("Mock New Name", "Mock New Description", "userID", new Date(), null, new Vector <PathUrl> ());
			// The replacement carries a new name and description and an empty path list.
			boolean isEditOK = handler.edit(lastItem, newArchInfo);			
			System.out.println("Edit: " + isEditOK);
			// The list is read again so that lastItem is the edited entry, shown by printing its
			// new name.
			archs = handler.getArchives();
			lastItem = archs.get(archs.size() -  1);
			System.out.println("Now the last item is : " + lastItem.getName());

			System.out.println("\n\nTest RETRIEVE ARCHIVES");
			// Without a RetrievePath key, the hard-coded fallback path is used.
			boolean isRetrieveOK  = handler.retrieve(lastItem, properties.getProperty("RetrievePath", "c:\\home\\testuser\\newTmp.spk"));
			System.out.println("Retrieve Test: " + isRetrieveOK);

			System.out.println("\n\nTest REMOVE ARCHIVES");
			boolean isRemoveOK = handler.remove(lastItem);
			System.out.println("Remove : " + isRemoveOK);
		}

	}
	
	/**
	 * The local repository is LocalRootPath + "gitPlugin/gitRepo". "VSProgam" is spelled as the
	 * key is read.
	 */
	private static  Properties initProperties() {
		// These seven keys cover the handler's connection settings only. SpkFile and RetrievePath
		// are left out, so main uses its inline fallbacks unless a file supplies them.
		Properties  cfg = new Properties();
		cfg.setProperty("VSProgam", "C:\\progs\\PortableGit\\cmd\\git.exe");
		cfg.setProperty("ConnectionType", "https");
		cfg.setProperty("Username", "jdoe");
		cfg.setProperty("Hostname", "gitlab.example");
		cfg.setProperty("Repository", "/jdoe/git-sas-di");
		cfg.setProperty("LocalRootPath", "C:\\Users\\jdoe\\AppData\\Local\\Temp\\");
		cfg.setProperty("Port", "443");
		return cfg;
	}

}
