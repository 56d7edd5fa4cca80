/*
 * Runs "git remote show origin" to print details of the origin remote; execute returns that text,
 * or a fixed result if a known phrase such as "Logon failed" appears.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITRemoteShowOrigin extends AbstractGITCommand {
	private String fileName;
	public GITRemoteShowOrigin(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}
	
	public void setPara(String fileName){
		this.fileName=fileName;
	}
	
	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("remote");
		commandArgs.add("show");
		commandArgs.add("origin");
		return commandArgs;
	}
}
