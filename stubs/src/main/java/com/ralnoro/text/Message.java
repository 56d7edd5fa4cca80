/* Stand-in for the maker's text library: formats a message read from a resource bundle. */
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message formatting helpers.
 */
public class Message {

    private Message() {
    }

    /**
     * Reads the pattern stored under key in the bundle and fills its {n} slots with args.
     * A key the bundle lacks is used as the pattern itself.
     *
     * @param bundle the resource bundle
     * @param key    the key of the pattern
     * @param args   the values for the slots
     * @return the formatted message
     */
    public static String format(ResourceBundle bundle, String key, Object... args) {
        String pattern = key;
        if (bundle != null) {
            try {
                pattern = bundle.getString(key);
            } catch (MissingResourceException e) {
                pattern = key;
            }
        }
        return MessageFormat.format(pattern, args);
    }
}
