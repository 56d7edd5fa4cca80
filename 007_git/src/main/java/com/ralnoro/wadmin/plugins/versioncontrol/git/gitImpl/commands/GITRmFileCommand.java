/*
 * Removes one file from the index and the work tree with "git rm"; setPara keeps only the last
 * name of the path. Without a name, no argument follows "rm".
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITRmFileCommand extends AbstractGITCommand {
	private String fileName;

	public GITRmFileCommand(Properties properties) {

		super(properties);
		this.clientCommand = true;
	}

	public void setPara(String fileName) {
		this.fileName = new File(fileName).getName();
	}

	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();
		commandArgs.add("rm");
		if (fileName != null && !fileName.equals("")) {
			commandArgs.add(fileName);
		}
		return commandArgs;
	}
}
