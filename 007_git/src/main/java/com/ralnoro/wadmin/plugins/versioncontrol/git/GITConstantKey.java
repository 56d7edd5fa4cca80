/*
 * Holds the property names under which Git settings are stored, a default settings set, and simple
 * field checks. initProperties returns a fresh Properties filled with defaults taken from
 * GITClientConfigPanel's constants. Each validate method returns null for an accepted value and a
 * message otherwise. isValid chains three of them and stops at the first failure.
 */
package com.ralnoro.wadmin.plugins.versioncontrol.git;

import com.ralnoro.workspace.WAdminResource;

import java.util.Properties;

public class GITConstantKey {

	/**
	 * GITClientConfigPanel.testConnection reads this key by its literal text, so the two spellings
	 * must stay identical.
	 */
	public static final String VSPROGAM_KEY = "VSProgam"; //$NON-NLS-1$
	
    public static final String CONNECTION_TYPE_KEY = "ConnectionType"; //$NON-NLS-1$
    
    public static final String USER_NAME_KEY = "Username"; //$NON-NLS-1$

    public static final String PASSWORD_KEY = "Password"; //$NON-NLS-1$

    public static final String HOST_NAME_KEY = "Hostname"; //$NON-NLS-1$

    /**
     * testConnection also reads this key, and LOCAL_ROOT_PATH_KEY, by literal text.
     */
    public static final String REPOSITORY_KEY = "Repository"; //$NON-NLS-1$

    public static final String PORT_KEY = "Port"; //$NON-NLS-1$
    
    public static final String LOCAL_ROOT_PATH_KEY = "LocalRootPath"; //$NON-NLS-1$

    /**
     * Messages here come from the panel's bundle, so they share one resource with the panel's
     * labels.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(GITClientConfigPanel.class);
    
    /**
     * Every call returns a new object holding all eight keys. User name, password, host and
     * repository start as empty strings, and the port as the text "22".
     */
    public static Properties initProperties(){
    	Properties properties = new Properties();
    	
    	properties.setProperty(VSPROGAM_KEY, GITClientConfigPanel.DEFAULT_GIT_INSTALL);
    	properties.setProperty(CONNECTION_TYPE_KEY, GITClientConfigPanel.DEFAULT_CONNECTION_TYPE);
    	properties.setProperty(USER_NAME_KEY, ""); //$NON-NLS-1$
    	properties.setProperty(PASSWORD_KEY, ""); //$NON-NLS-1$
    	properties.setProperty(HOST_NAME_KEY, ""); //$NON-NLS-1$
    	properties.setProperty(REPOSITORY_KEY, ""); //$NON-NLS-1$
    	
    	properties.setProperty(LOCAL_ROOT_PATH_KEY, GITClientConfigPanel.TEMPDIR);
    	properties.setProperty(PORT_KEY, Integer.toString(GITClientConfigPanel.DEFAULT_PORT));
    	
		return properties;
    	
    }
    
    /**
     * The && chain runs the checks in order (program path, local root, host name) and stops at the
     * first non-null message. For example, an empty root path returns false without the host being
     * checked.
     */
    public static boolean isValid(Properties properties) {
    	
    	String result = null;
    	boolean flag = 
    	((result = validateProgramPath(properties.getProperty(VSPROGAM_KEY))) == null)
    	&& ((result = validateLocalRootPath(properties.getProperty(LOCAL_ROOT_PATH_KEY))) == null)
    	&& ((result = validateServerAddress(properties.getProperty(HOST_NAME_KEY))) == null);
    	
        return flag;
    }
    
    /**
     * Only null or empty text is rejected. Text of spaces alone counts as filled, because nothing
     * is trimmed here.
     */
    public static String validateProgramPath(String programPath)
    {
        if(programPath == null || programPath.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.ProgramPathEmpty.txt");
        }

        return null;
    }
    
    public static String validateLocalRootPath(String localPath)
    {
        if(localPath == null || localPath.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.LocalRootPathEmpty.txt");
        }

        return null;
    }
    
    
    public static String validateServerAddress(String serverAddress)
    {
        if(serverAddress == null || serverAddress.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.ServerAddressEmpty.txt");
        }

        return null;
    }
    
    public static String validateRepository(String repository)
    {
        if(repository == null || repository.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.RepositoryEmpty.txt");
        }

        return null;
    }
    
    public static String validateModuleName(String module)
    {
        if(module == null || module.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.ModuleNameEmpty.txt");
        }

        return null;
    }
    
    /**
     * Accepts any text Integer.parseInt reads, including "-1" or "70000". Non-numeric text such as
     * "22a" returns the fixed text "Error port" rather than a bundle message.
     */
    public static String validatePort(String port)
    {
        if(port == null || port.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.PortEmpty.txt");
        }else{
        	try{  
        		Integer.parseInt(port);  
        		return null;  
        	 }  
        	 catch(NumberFormatException nfe){  
        		 return "Error port";
        	 }  
        }
    }
        
    public static String validateUserName(String uname)
    {
        if(uname == null || uname.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.UserNameEmpty.txt");
        }

        return null;
    }
    
    public static String validatePassword(String pwd)
    {
        if(pwd == null || pwd.length() == 0)
        {
            return bundle.getString("GITClientConfigPanel.PasswordEmpty.txt");
        }

        return null;
    }

}
