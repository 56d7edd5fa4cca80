/*
 * Lists the history of one path with "git log -- name"; the "--" makes git read the name as a path
 * even if it matches a branch. setPara must run before execute.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITLogCommand extends AbstractGITCommand {
	private String fileName;
	public GITLogCommand(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}
	
	public void setPara(String fileName){
		this.fileName=fileName;
	}
	
	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("log");
		commandArgs.add("--");
		commandArgs.add(fileName);
		return commandArgs;
	}
}
