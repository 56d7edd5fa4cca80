/* Stand-in for the metadata client library: the texts of the promotion (batch) drivers, read
   from com/ralnoro/metadata/promotion/PropertyBundle.properties. */
package com.ralnoro.metadata.promotion;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource texts of the batch drivers.
 */
public final class RB {

    private static ResourceBundle s_bundle;

    private RB() {
    }

    /** The bundle of texts. */
    public static synchronized ResourceBundle getResources() {
        if (s_bundle == null) {
            s_bundle = ResourceBundle.getBundle("com.ralnoro.metadata.promotion.PropertyBundle");
        }
        return s_bundle;
    }

    /** The text stored under the key; a missing key is returned as it is. */
    public static String getStringResource(String key) {
        try {
            return getResources().getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
