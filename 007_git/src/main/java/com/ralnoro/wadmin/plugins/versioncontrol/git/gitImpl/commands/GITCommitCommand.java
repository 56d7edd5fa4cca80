/*
 * Commits one file with a message through "git commit -m". setPara reduces the path to its file
 * name, and a null or empty message becomes "no message". The message is wrapped in quotes, which
 * execute strips again, so git gets it as one argument.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GITCommitCommand extends AbstractGITCommand {
	private String fileName;
	private String msg;

	public GITCommitCommand(Properties properties) {

		super(properties);
		this.clientCommand = true;
	}

	public void setPara(String fileName , String msg) {
		this.fileName = new File(fileName).getName();
		this.msg = msg;
	}

	@Override
	protected List<String> getArgus() {
		if (msg == null || msg.length() == 0) {
			msg = "no message";
		}
		List<String> commandArgs = new ArrayList<String>();
		commandArgs.add("commit");
		commandArgs.add("-m");
		commandArgs.add("\"" + msg + "\"");
		// setPara must run before execute, since fileName goes into the list unchecked.
		commandArgs.add(fileName);
		return commandArgs;
	}
}
