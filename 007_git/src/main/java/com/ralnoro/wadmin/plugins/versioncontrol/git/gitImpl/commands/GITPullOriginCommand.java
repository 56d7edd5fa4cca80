/*
 * Runs "git pull origin master", fetching the remote master branch and merging it into the current
 * branch of the work directory.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITPullOriginCommand extends AbstractGITCommand {
	public GITPullOriginCommand(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}


	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("pull");
		commandArgs.add("origin");
		commandArgs.add("master");
		return commandArgs;
	}

}
