/*
 * Declares the command-line switches for batch job deployment on top of those inherited from
 * BatchDriverOptions. The constructor runs the parent setup first, then registers each switch,
 * building every commons-cli Option from one of the name constants below. Most descriptions and
 * argument names come from a shared resource bundle, keyed by the option's purpose plus a
 * ".Desc.txt" or ".ArgName.notrans" suffix. Callers refer to parsed values through the same public
 * constants, so each constant is both the switch name and its lookup key.
 */
package com.ralnoro.etl.migration.batch;

import com.ralnoro.metadata.logical.batch.BatchDriverOptions;
import com.ralnoro.workspace.WAdminResource;

import org.apache.commons.cli.Option;

/**
 * The batch job deployment command line options
 */
public class BatchJobDeploymentOptions extends BatchDriverOptions {

	/**
	 * Fixed serialization id, so serialized forms of these options stay compatible as long as it
	 * is kept unchanged.
	 */
	private static final long serialVersionUID = 1979196953043038865L;

	/**
	 * Static and shared by every instance, so it is created once when the class loads. It is built
	 * from CodeGeneratorOptions.class, which is why every key read below starts with
	 * "CodeGeneratorOptions.".
	 */
	private static WAdminResource m_bundle = new WAdminResource(CodeGeneratorOptions.class);

	/**
	 * Each constant is the literal switch name typed after the dash, for example "-metaserver
	 * host", and also the key a parser uses to fetch that value back.
	 */
	public static final String OPTION_METASERVER = "metaserver"; 

	public static final String OPTION_METAPORT = "metaport";

	public static final String OPTION_METAUSER = "metauser";

	public static final String OPTION_METAPASSWORD = "metapass";

	public static final String OPTION_METAREPOSITORYNAME = "metarepository";
	
	/**
	 * Unlike the other switches, this one may take many values; see its registration in the
	 * constructor.
	 */
	public static final String OPTION_OBJECTS = "objects";
	
	public static final String OPTION_SERVERMACHINE = "servermachine";

	public static final String OPTION_SERVERPORT = "serverport";

	public static final String OPTION_BATCHSERVER = "batchserver";

	public static final String OPTION_METASERVERID = "metaserverid";

	public static final String OPTION_MANIFEST = "manifest";

	public static final String OPTION_DEPLOYMENTDIR = "deploymentdir";

	public static final String OPTION_SOURCEDIR = "sourcedir";

	public static final String OPTION_DEPLOYTYPE = "deploytype";

	public static final String OPTION_FOLDER = "folder";

	public static final String OPTION_SINCE_DATE = "since";

	public static final String OPTION_SERVERUSERNAME = "serverusername";

	public static final String OPTION_SERVERPASSWORD = "serverpassword";

	public static final String OPTION_APPSERVERNAME = "appservername";
	
	/**
	 * Registered as a plain flag: its presence is the value and it takes no argument.
	 */
	public static final String OPTION_RECURSIVE = "recursive";
	
	public static final String OPTION_AUTHDOMAIN = "useauthdomain";
	
	/**
	 * Despite reading like an on/off switch, it is registered with an argument, so a value must
	 * follow it on the command line.
	 */
	public static final String OPTION_DISABLEPERFSTATS = "disableperfstats";
	

	/**
	 * Protected, so instances come only from subclasses or from code in this package.
	 */
	protected BatchJobDeploymentOptions() {
		// The parent's options are registered first; any name added below that equals an inherited
		// one would then replace it.
		super();
		
		// One variable is reused for every Option, so each block must be fully configured and
		// added before the next assignment.
		Option opt;
		opt = new Option(OPTION_OBJECTS, true, "objects to be exported");
		opt.setArgName(OPTION_OBJECTS);
		// UNLIMITED_VALUES lets "-objects a b c" collect all three values rather than just "a".
		// Its description and argument name are literals, not bundle entries.
		opt.setArgs(Option.UNLIMITED_VALUES);
		this.addOption(opt);
		
		// The ".Desc.txt" key supplies the help text, and the ".notrans" key below supplies the
		// placeholder shown for the value, for example "-metaserver <name>".
		opt = new Option(OPTION_METASERVER, true,m_bundle.getString("CodeGeneratorOptions.MetaServer.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaServer.ArgName.notrans"));
		// Every switch taking a value here is optional, so parsing succeeds when it is absent and
		// the caller must handle a missing value.
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_METAPORT, true,m_bundle.getString("CodeGeneratorOptions.MetaPort.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaPort.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_METAUSER, true,m_bundle.getString("CodeGeneratorOptions.MetaUser.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaUser.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_METAPASSWORD, true,m_bundle.getString("CodeGeneratorOptions.MetaPass.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaPass.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_METAREPOSITORYNAME, true,m_bundle.getString("CodeGeneratorOptions.MetaRepository.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaRepository.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		// Connection details for the target server, separate from the metadata server settings
		// registered above.
		opt = new Option(OPTION_SERVERMACHINE, true,m_bundle.getString("CodeGeneratorOptions.ServerMachine.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerMachine.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_SERVERPORT, true,m_bundle.getString("CodeGeneratorOptions.ServerPort.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerPort.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_BATCHSERVER, true,m_bundle.getString("CodeGeneratorOptions.BatchServer.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.BatchServer.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_METASERVERID, true,m_bundle.getString("CodeGeneratorOptions.MetaServerID.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaServerID.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_MANIFEST, true,m_bundle.getString("CodeGeneratorOptions.Manifest.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.Manifest.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_DEPLOYMENTDIR, true,m_bundle.getString("CodeGeneratorOptions.DeploymentDir.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.DeploymentDir.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_SOURCEDIR, true,m_bundle.getString("CodeGeneratorOptions.SourceDir.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.SourceDir.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_DEPLOYTYPE, true,m_bundle.getString("CodeGeneratorOptions.DeploymentType.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.DeploymentType.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_FOLDER, true,m_bundle.getString("CodeGeneratorOptions.Folder.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.Folder.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		// Its value is stored as given; nothing here checks its format.
		opt = new Option(OPTION_SINCE_DATE, true,m_bundle.getString("CodeGeneratorOptions.SinceDate.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.SinceDate.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_SERVERUSERNAME, true,m_bundle.getString("CodeGeneratorOptions.ServerUserName.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerUserName.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		// Takes its value directly on the command line, like the metadata password above.
		opt = new Option(OPTION_SERVERPASSWORD, true,m_bundle.getString("CodeGeneratorOptions.ServerPassword.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerPassword.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);

		opt = new Option(OPTION_APPSERVERNAME, true,m_bundle.getString("CodeGeneratorOptions.AppServerName.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.AppServerName.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);
		
		// This two-argument constructor creates an option with no argument, so no argument name is
		// set for it.
		opt = new Option(OPTION_RECURSIVE, m_bundle.getString("CodeGeneratorOptions.Recursive.Desc.txt"));
		this.addOption(opt);
		
		// The constant's text "useauthdomain" is the switch name, while its bundle keys use
		// "AuthDomainName".
		opt = new Option(OPTION_AUTHDOMAIN, true,m_bundle.getString("CodeGeneratorOptions.AuthDomainName.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.AuthDomainName.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);
		
		// Last registered, so the help listing ends with this entry if it keeps registration
		// order.
		opt = new Option(OPTION_DISABLEPERFSTATS, true,m_bundle.getString("CodeGeneratorOptions.PerfStatsName.Desc.txt"));
		opt.setArgName(m_bundle.getString("CodeGeneratorOptions.PerfStatsName.ArgName.notrans"));
		opt.setRequired(false);
		this.addOption(opt);
	}
}
