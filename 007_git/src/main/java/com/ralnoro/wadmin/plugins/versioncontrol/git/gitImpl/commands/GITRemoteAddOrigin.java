/*
 * Registers the configured repository as the remote named "origin". The https, ssh and http
 * connection types each give the same four arguments; any other type leaves the list empty, so
 * vsProgram runs with no arguments.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import com.ralnoro.wadmin.plugins.versioncontrol.git.ConnectionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITRemoteAddOrigin extends AbstractGITCommand {

	public GITRemoteAddOrigin(Properties properties) {
		super(properties);
		this.clientCommand = false;
	}


	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();	
		// connectionType must not be null, since equals is called on it; each check compares with
		// the toString of a ConnectionTypes constant.
		if (connectionType.equals(ConnectionTypes.https.toString())){
			commandArgs.add("remote");
			commandArgs.add("add");
			commandArgs.add("origin");
			commandArgs.add(repository);
		}
		
		if (connectionType.equals(ConnectionTypes.ssh.toString())){
			commandArgs.add("remote");
			commandArgs.add("add");
			commandArgs.add("origin");
			commandArgs.add(repository);
		}
		
		if (connectionType.equals(ConnectionTypes.http.toString())){
			commandArgs.add("remote");
			commandArgs.add("add");
			commandArgs.add("origin");
			commandArgs.add(repository);
		}
		return commandArgs;
	}

}
