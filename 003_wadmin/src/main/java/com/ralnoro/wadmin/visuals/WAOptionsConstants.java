package com.ralnoro.wadmin.visuals;

/**
 * Holds option keys and defaults only; the private constructor prevents instances.
 */
public class WAOptionsConstants {

	// This defines the option key that enables duplicate name warnings.
	public static final String DUPLICATE_NAME_WARNINGS = "Workspace.EnableDuplicateNameWarnings";

	// These are the default values that can be used by other applications if the
	// option isn't set.
	public static final boolean DUPLICATE_NAME_WARNINGS_DEFAULT_STATE = false;

	private WAOptionsConstants() {
	}

}
