/*
 * Runs "git config" with the given options passed on in order, e.g. {"user.name", "x"} gives
 * "config user.name x".
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITConfigCommand extends AbstractGITCommand {

	String[] config_options;
	public GITConfigCommand(Properties properties, String [] config_options) {
		super(properties);
		this.clientCommand = false;
		this.config_options = config_options;
	}
	
	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("config");
		// config_options must not be null; an empty array runs plain "git config".
		for (String s:config_options){
			commandArgs.add(s);
		}
		return commandArgs;
	}
}
