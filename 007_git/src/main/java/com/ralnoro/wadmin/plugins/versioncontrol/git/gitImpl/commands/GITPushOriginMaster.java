/*
 * Runs git push origin master through the AbstractGITCommand base, which receives the properties.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Pushes local master to the remote named origin, which GITRemoteAddOrigin registers.
 */
public class GITPushOriginMaster extends AbstractGITCommand{

	public GITPushOriginMaster(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}


	@Override
	protected List<String> getArgus() {
		// The arguments are fixed, so the pushed remote and branch never vary with the properties.
		List<String> commandArgs = new ArrayList<String>();	
		commandArgs.add("push");
		commandArgs.add("origin");
		commandArgs.add("master");
		return commandArgs;
	}
}
