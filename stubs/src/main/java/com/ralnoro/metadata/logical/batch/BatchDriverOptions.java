/* Stand-in for the metadata client library: the command-line options every batch driver takes
   (connection profile, metadata host, port, user and password, help); the drivers' own option
   classes add theirs. */
package com.ralnoro.metadata.logical.batch;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Common batch driver options.
 */
public class BatchDriverOptions extends Options {

    private static final long serialVersionUID = 1L;

    protected BatchDriverOptions() {
        addOption(new Option("profile", true, "connection profile to use"));
        addOption(new Option("host", true, "metadata server host"));
        addOption(new Option("port", true, "metadata server port"));
        addOption(new Option("user", true, "user name"));
        addOption(new Option("password", true, "password"));
        addOption(new Option("help", false, "show this help"));
    }
}
