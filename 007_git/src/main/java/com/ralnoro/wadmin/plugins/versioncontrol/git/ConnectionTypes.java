package com.ralnoro.wadmin.plugins.versioncontrol.git;

/**
 * The constant names are lowercase, so valueOf needs an exact match such as "https".
 */
public enum ConnectionTypes {	
	// SSH connection
	ssh, 
	
	// HTTP connection
	http, 
	
	// HTTPS connection
	https
}
