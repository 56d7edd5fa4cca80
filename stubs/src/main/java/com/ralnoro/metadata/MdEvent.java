/* Stand-in for the metadata client library: the event a store or object reports changes with. */
package com.ralnoro.metadata;

import java.util.EventObject;

/**
 * A metadata change event: its source (the store concerned is given, not kept: nothing reads it).
 */
public class MdEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public MdEvent(Object source, MdStore store) {
        super(source);
    }
}
