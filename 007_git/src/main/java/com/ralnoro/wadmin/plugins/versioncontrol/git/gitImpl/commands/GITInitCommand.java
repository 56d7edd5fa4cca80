/*
 * Runs "git init" in the work directory; a repeated init prints "Reinitialized", which execute
 * maps to a fixed result string.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITInitCommand extends AbstractGITCommand {

	public GITInitCommand(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}


	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("init");
		return commandArgs;
	}
}
