/*
 * Stages one file, or everything, with "git add". setPara keeps only the last name of the path,
 * e.g. "/w/a/b.sas" becomes "b.sas", so the file is found in the work directory; a null or empty
 * name gives the argument ".".
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITAddCommand extends AbstractGITCommand {
	private String fileName;

	public GITAddCommand(Properties properties) {

		super(properties);
		this.clientCommand = true;
	}

	public void setPara(String fileName) {
		this.fileName = new File(fileName).getName();
	}

	@Override
	protected List<String> getArgus() {
		List<String> commandArgs = new ArrayList<String>();
		commandArgs.add("add");
		if (fileName == null || fileName.equals("")) {
			commandArgs.add(".");
		} else {
			commandArgs.add(fileName);
		}
		return commandArgs;
	}
}
