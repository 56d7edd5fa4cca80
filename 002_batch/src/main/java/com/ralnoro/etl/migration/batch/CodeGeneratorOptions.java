/*
 * Defines the command-line options for a code generator batch driver by extending a batch driver
 * options base and registering twelve Apache Commons CLI options in its constructor. Each option
 * takes one value, is marked required, and gets its description and placeholder text from a
 * localized resource bundle looked up by key. The public name constants are both the flags typed
 * on the command line and the keys used to read parsed values back. A Commons CLI parser given
 * this set rejects a command line that omits any of the twelve.
 */
package com.ralnoro.etl.migration.batch;

import com.ralnoro.workspace.WAdminResource;

import org.apache.commons.cli.Option;

/**
 *  A class containing the command line arguments to use with the Code Generator
 *   driver.
 */
public class CodeGeneratorOptions extends com.ralnoro.metadata.logical.batch.BatchDriverOptions {
	/**
	 * Fixed so serialized instances stay compatible as long as the class keeps the same shape.
	 */
	private static final long serialVersionUID = 1979196953043038865L;
	
	/**
	 * One bundle per class, created when the class loads and shared by every instance; it supplies
	 * every description and argument-name string below.
	 */
	private static WAdminResource m_bundle = new WAdminResource(CodeGeneratorOptions.class);
	
    /**
     * Each constant is passed as the option's short name, so it is written as "-metaserver value";
     * renaming one changes the flag users type and any lookup that uses the constant.
     */
    public static final String OPTION_METASERVER = "metaserver";
    public static final String OPTION_METAPORT = "metaport";
    public static final String OPTION_METAUSER = "metauser";
    public static final String OPTION_METAPASSWORD = "metapass";
	public static final String OPTION_METAREPOSITORYNAME = "metarepository";
	public static final String OPTION_SERVERMACHINE = "servermachine";
	public static final String OPTION_SERVERPORT = "serverport";
	public static final String OPTION_BATCHSERVER = "batchserver";
	public static final String OPTION_METASERVERID = "metaserverid";
	public static final String OPTION_MANIFEST = "manifest";
	public static final String OPTION_DEPLOYMENTDIR = "deploymentdir";
	public static final String OPTION_SOURCEDIR = "sourcedir";

	/**
	 * Calls the base constructor first so its options exist, then adds these; the single opt
	 * variable is reassigned to a new Option each time, so earlier registered options are left
	 * untouched.
	 */
	protected CodeGeneratorOptions() {
        super();
        // The true argument means the option takes exactly one value, e.g. "-metaserver host1"
        // yields "host1".
        Option opt = new Option(OPTION_METASERVER, true, m_bundle.getString("CodeGeneratorOptions.MetaServer.Desc.txt")); //$NON-NLS-1$
        // The argument name is only the placeholder shown in generated help, such as "-metaserver
        // <name>".
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaServer.ArgName.notrans")); //$NON-NLS-1$
        // Required, so parsing fails with a missing-option error if the flag is absent.
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_METAPORT, true, m_bundle.getString("CodeGeneratorOptions.MetaPort.Desc.txt")); //$NON-NLS-1$
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaPort.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_METAUSER, true, m_bundle.getString("CodeGeneratorOptions.MetaUser.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaUser.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_METAPASSWORD, true, m_bundle.getString("CodeGeneratorOptions.MetaPass.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaPass.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_METAREPOSITORYNAME, true, m_bundle.getString("CodeGeneratorOptions.MetaRepository.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaRepository.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        // The same pattern of one value, localized text and required repeats for each remaining
        // option, differing only in name constant and bundle keys.
        opt = new Option(OPTION_SERVERMACHINE, true, m_bundle.getString("CodeGeneratorOptions.ServerMachine.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerMachine.ArgName.notrans")); //$NON-NLS-1$ 
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_SERVERPORT, true, m_bundle.getString("CodeGeneratorOptions.ServerPort.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.ServerPort.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_BATCHSERVER, true, m_bundle.getString("CodeGeneratorOptions.BatchServer.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.BatchServer.ArgName.notrans")); //$NON-NLS-1$ 
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_METASERVERID, true, m_bundle.getString("CodeGeneratorOptions.MetaServerID.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.MetaServerID.ArgName.notrans")); //$NON-NLS-1$ 
        opt.setRequired(true);
        addOption(opt);
                
        // The manifest value is kept as raw text here; this class does not check that the path
        // exists.
        opt = new Option(OPTION_MANIFEST, true, m_bundle.getString("CodeGeneratorOptions.Manifest.Desc.txt")); //$NON-NLS-1$ 
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.Manifest.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        opt = new Option(OPTION_DEPLOYMENTDIR, true, m_bundle.getString("CodeGeneratorOptions.DeploymentDir.Desc.txt")); //$NON-NLS-1$
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.DeploymentDir.ArgName.notrans")); //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
        
        // The last option added; both directory values are stored unchecked, like every other
        // option in this set.
        opt = new Option(OPTION_SOURCEDIR, true, m_bundle.getString("CodeGeneratorOptions.SourceDir.Desc.txt")); //$NON-NLS-1$
        opt.setArgName(m_bundle.getString("CodeGeneratorOptions.SourceDir.ArgName.notrans"));       //$NON-NLS-1$
        opt.setRequired(true);
        addOption(opt);
    }
}
