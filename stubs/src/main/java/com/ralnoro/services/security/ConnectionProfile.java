/* Stand-in for the maker's security services library: a saved connection profile (metadata
 * server host, port, user id, password) read from a properties file. */
package com.ralnoro.services.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A connection profile: the properties file the name gives (a path), or else
 * {@code <wadmin.home>/profiles/<name>.properties} (wadmin.home defaults to ~/.wadmin). Keys:
 * host, port, userid, password.
 */
public class ConnectionProfile {

    private final Properties m_properties;

    private ConnectionProfile(Properties properties) {
        m_properties = properties;
    }

    /**
     * Loads a profile.
     *
     * @param profile the profile's name or the path of its file
     * @return the profile
     * @throws IOException when the profile's file cannot be found or read
     */
    public static ConnectionProfile loadProfile(String profile) throws IOException {
        File file = new File(profile);
        if (!file.isFile()) {
            String home = System.getProperty("wadmin.home",
                    System.getProperty("user.home") + File.separator + ".wadmin");
            file = new File(new File(home, "profiles"), profile + ".properties");
        }
        if (!file.isFile()) {
            throw new FileNotFoundException("Connection profile not found: " + profile);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return new ConnectionProfile(properties);
    }

    /**
     * Returns a value of the profile, or null when it has none.
     *
     * @param key host, port, userid or password
     * @return the value
     */
    public String getProperty(String key) {
        return m_properties.getProperty(key);
    }
}
