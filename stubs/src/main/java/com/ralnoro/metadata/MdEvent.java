/* Stand-in for the metadata client library: the event a store or object reports changes with. */
package com.ralnoro.metadata;

import java.util.EventObject;

/**
 * A metadata change event: its source and the store concerned.
 */
public class MdEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient MdStore m_store;

    public MdEvent(Object source, MdStore store) {
        super(source);
        m_store = store;
    }

    /** The store whose objects changed. */
    public MdStore getStore() {
        return m_store;
    }
}
