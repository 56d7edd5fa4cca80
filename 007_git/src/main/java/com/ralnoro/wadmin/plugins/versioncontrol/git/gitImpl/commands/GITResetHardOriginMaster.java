/*
 * Runs "git reset --hard" to the commit given as SHA1, discarding local changes to tracked files
 * in the work directory. SHA1 is public and is read each time getArgus builds the list.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITResetHardOriginMaster extends AbstractGITCommand {

	public String SHA1;
	
	public GITResetHardOriginMaster(Properties properties, String SHA1) {
		super(properties);
		this.clientCommand = false;
		this.SHA1 = SHA1;
	}


	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("reset");
		commandArgs.add("--hard");
		commandArgs.add(SHA1);
		return commandArgs;
	}
}
