/*
 * Builds the fixed arguments "status" and "origin" for execute, which runs git in the work
 * directory; no property or setPara call changes this list.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Status output containing "On branch master" makes execute return "On branch master".
 */
public class GITStatusCommand extends AbstractGITCommand {
	private String fileName;
	public GITStatusCommand(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}
	
	public void setPara(String fileName){
		this.fileName=fileName;
	}
	
	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("status");
		commandArgs.add("origin");
		return commandArgs;
	}

}
