/*
 * Asks git log for the short hash (%h) of the latest commit, either overall or touching the given
 * file. fileName starts empty so getArgus works without setPara; a null passed to setPara fails at
 * length().
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITLog1FormatH  extends AbstractGITCommand {
	private String fileName = "";
	public GITLog1FormatH(Properties properties) {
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
		commandArgs.add("-1");
		commandArgs.add("--format=format:%h");
		if (fileName.length() > 0) commandArgs.add(fileName);
		return commandArgs;
	}
}
