/* Stand-in for the maker's entities library: makes globally unique identifiers. */
package com.ralnoro.entities;

import java.util.Locale;
import java.util.UUID;

/**
 * Unique identifiers.
 */
public class GUID {

    private GUID() {
    }

    /**
     * Makes a new identifier, such as "3F2504E0-4F89-11D3-9A0C-0305E82C3301".
     *
     * @return the identifier
     */
    public static String newGUID() {
        return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
    }
}
