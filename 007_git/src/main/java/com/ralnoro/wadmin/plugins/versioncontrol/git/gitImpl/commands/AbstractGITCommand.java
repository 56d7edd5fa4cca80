/*
 * Runs the git program as a child process for one command and turns its output into a result
 * string. The constructor reads connection settings from the Properties through loadProperties, so
 * these fields are set before a subclass constructor body runs. Subclasses supply the arguments
 * through getArgus, and execute starts vsProgram in getWorkDirectory with stderr merged into
 * stdout. Reading stops at the first of several known phrases, which gives a fixed result and
 * shows a message; otherwise all lines are returned joined by newlines. Subclasses that override
 * NeedGlobalOption also get a repository URL appended.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git.gitImpl.commands;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractGITCommand {

	/**
	 * Builds one argument from repository plus "/" and targetFileName when that name is set; e.g.
	 * repository "C:/repo" and "a.sas" give "C:/repo/a.sas". A repository containing "http" is
	 * prefixed with connectionType, hostname and port.
	 */
	private List<String> getGlogalArgus() {
		String _workPath = targetFileName;
		if (_workPath == null) {
			_workPath = "";
		}
		if (_workPath.length() > 0) {
			_workPath = "/" + _workPath;
		}
		List<String> args = new ArrayList<String>();
		if (repository.indexOf("http") >= 0) {
			args.add(connectionType + "://" + hostname + ":" + port + repository + _workPath);
		} else {
			args.add(repository + _workPath);
		}
		return args;
	}

	protected Properties properties;

	protected String vsProgram;
	protected String connectionType;
	protected String username;
	protected String password;
	protected String hostname;
	protected String repository;
	protected int port;
	protected String localRootPath;
	protected boolean clientCommand;
	protected String targetFileName;

	public AbstractGITCommand(Properties properties) {
		this.properties = properties;
		loadProperties();
	}

	protected abstract List<String> getArgus();

	/**
	 * Returns false here, so the URL from getGlogalArgus is added only by subclasses that override
	 * this.
	 */
	protected boolean NeedGlobalOption() {
		return false;
	}

	private static WAdminResource bundle = WAdminResource.getBundle(AbstractGITCommand.class);

	public String execute() {
		// The work directory is created on demand, since ProcessBuilder.start throws an
		// IOException when its directory does not exist.
		File workPath = getWorkDirectory();
		if (!workPath.exists()) {
			workPath.mkdirs();
		}
		try {

			List<String> runArgs = new ArrayList<String>();
			runArgs.add(vsProgram);
			// The commands quote an argument as on a Windows command line, where the quotes only
			// group words; they are not passed on.
			for (String arg : getArgus())
				runArgs.add(arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"") ? arg.substring(1, arg.length() - 1) : arg);
			if (NeedGlobalOption()) {
				runArgs.addAll(getGlogalArgus());
			}

			System.out.println();
			ProcessBuilder pb = new ProcessBuilder(runArgs);

			Map<String, String> env = pb.environment();
			// The output checks below look for English phrases, so the child's locale is set
			// through LC_ALL.
			env.put("LC_ALL", "en");

			pb.directory(workPath);
			// Merging stderr lets error lines such as "fatal: ..." reach the same read loop, and
			// no second stream is left unread.
			pb.redirectErrorStream(true);
			Process p = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			StringBuilder outputResult = new StringBuilder();
			// The checks run in order on each line and the first match returns at once, before
			// that line is stored; e.g. output "x" then "On branch master" returns "On branch
			// master". "Cannot run program" matches only at the start of a line.
			while ((line = in.readLine()) != null) {
				if (line.indexOf("Logon failed") >= 0) {
					String result = "Error";
					MessageUtil.displayMessage(bundle.getString("AbstractGITCommand.TestConnection.Failed4.txt"));
					return result;
				}
				if (line.indexOf("On branch master") >= 0) {
					String result = "On branch master";
					MessageUtil.displayMessage(bundle.getString("AbstractGITCommand.TestConnection.Success2.txt"));
					return result;
				}
				if (line.indexOf("Reinitialized") >= 0) {
					String result = "Reinitialized local repository";
					MessageUtil.displayMessage(bundle.getString("AbstractGITCommand.TestConnection.Success3.txt"));
					return result;
				}
				if (line.indexOf("Cannot run program") == 0) {
					String result = "Cannot run program";
					MessageUtil.displayMessage(bundle.getString("AbstractGITCommand.TestConnection.Failed5.txt"));
					return result;
				}
				if (outputResult.length() > 0) {
					outputResult.append("\n");

				}
				outputResult.append(line);

				// An "Authentication realm:" line is kept in the result and then reading stops.
				if (line.indexOf("Authentication realm:") >= 0) {
					break;
				}
			}

			// destroy ends the child if it is still running.
			p.destroy();

			String result = outputResult.toString();
			// Output that starts with "fatal: " is returned upper-cased, e.g. "fatal: x" becomes
			// "FATAL: X".
			if (result.indexOf("fatal: ") == 0) {
				result = result.toUpperCase();
			}
			System.out.println(result);
			return result;
		} catch (IOException e) {
			// An IOException, such as from starting a program that cannot be found, is returned as
			// its message instead of being thrown.
			return e.getMessage();
		}
	}

	/**
	 * A fixed subpath under localRootPath.
	 */
	protected File getWorkDirectory() {
		String _repository = "gitPlugin" + File.separator + "gitRepo";
		// E.g. root "/w/" gives "/w/gitPlugin/gitRepo".
		return new File(localRootPath, _repository);
	}

	private void loadProperties() {

		// A missing key leaves its field null; LocalRootPath must be present, since length() is
		// called on it below.
		vsProgram = properties.getProperty("VSProgam");
		connectionType = properties.getProperty("ConnectionType");
		username = properties.getProperty("Username");
		password = properties.getProperty("Password");
		hostname = properties.getProperty("Hostname");
		repository = properties.getProperty("Repository");
		localRootPath = properties.getProperty("LocalRootPath");
		// port is fixed at 22 rather than read from the properties; getGlogalArgus puts it into
		// URLs for http repositories.
		port = 22;

		// Adds a trailing separator so later concatenation keeps one. An empty value is
		// left unchanged.
		if (localRootPath.length() > 0 && localRootPath.charAt(localRootPath.length() - 1) != File.separatorChar) {
			localRootPath = localRootPath + File.separator;
		}
	}

}
